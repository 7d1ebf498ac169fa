/*
 * Tests Hex conversions between bytes, hex text, ints and colours.
 */
package hu.solmelia.base.shell;

import static org.junit.Assert.*;

import java.awt.Color;
import org.junit.Test;

public class HexTest {

    @Test
    public void bytesEncodeAndDecode() {
        byte[] data = {0, 15, -1, 0x7f};
        assertEquals("000fff7f", Hex.encode(data));
        // Spaces and colons are skipped, and upper-case digits are accepted. "abc" drops the
        // unpaired last digit, and "a" alone gives no bytes.
        assertArrayEquals(data, Hex.decode("00 0f:FF 7f"));
        assertArrayEquals(new byte[] {(byte) 0xab}, Hex.decode("abc"));
        assertEquals(0, Hex.decode("a").length);
    }

    @Test
    public void numbersAndColours() {
        assertEquals("ffffffff", Hex.getHexString(-1));
        assertEquals(0x0a1b, Hex.parseInt("0a:1b"));
        // Hue 1/3 with full saturation and brightness is pure green, written without '#'.
        // getHexColor adds '#' and uses upper case.
        assertEquals("00FF00", Hex.toHexColor(1f / 3, 1f, 1f));
        assertEquals("#0102FF", Hex.getHexColor(new Color(1, 2, 255)));
    }
}
