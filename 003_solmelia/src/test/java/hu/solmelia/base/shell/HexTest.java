/*
 * Checks that Hex.decode drops an unpaired last digit: "abc" gives one byte and "a" none.
 */
package hu.solmelia.base.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexTest {

    @Test
    public void unpairedLastDigitIsDropped() {
        assertArrayEquals(new byte[] {(byte) 0xab}, Hex.decode("abc"));
        assertEquals(0, Hex.decode("a").length);
    }
}
