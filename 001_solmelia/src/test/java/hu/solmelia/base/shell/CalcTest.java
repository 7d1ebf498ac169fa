/*
 * Tests Calc helpers: percent and its clamping, powers of two, and crc16.
 */
package hu.solmelia.base.shell;

import static org.junit.Assert.*;

import org.junit.Test;

public class CalcTest {

    @Test
    public void percentIsClamped() {
        // 1 of 3 truncates to 33. A total of 0 gives 100, and results outside the range are
        // clamped into 0 to 100.
        assertEquals(33, Calc.percent(1, 3));
        assertEquals(100, Calc.percent(5, 0));
        assertEquals(0, Calc.percent(-1, 3));
        assertEquals(100, Calc.percent(7, 3));
    }

    @Test
    public void powersAndSums() {
        // next2 rounds 5 up to 8 and keeps 8 as 8. nthbit(3) is 1 shifted left by 3.
        assertEquals(8, Calc.next2(5));
        assertEquals(8, Calc.next2(8));
        assertEquals(8, Calc.nthbit(3));
        assertEquals(1, Calc.crc16(0x8000, 0));
        assertEquals(6, Calc.crc16(0, new byte[] {1, 0, 2}));
    }
}
