/*
 * Checks the project's Base64 against java.util.Base64 for inputs of 1 to 9 bytes, which covers
 * each remainder of the length modulo 3 and so each padding case. Encoded text is also expected to
 * decode back to the same bytes, and a CR LF inside the text is expected to be skipped.
 */
package hu.solmelia.base.io;

import static org.junit.Assert.*;

import java.util.Random;
import org.junit.Test;

public class Base64Test {

    @Test
    public void matchesTheStandardAlphabetAndDecodesBack() {
        // The fixed seed makes every run use the same bytes, so a failure repeats.
        Random random = new Random(7);
        for (int n = 1; n < 10; n++) {
            byte[] data = new byte[n];
            random.nextBytes(data);
            String encoded = Base64.encodeString(data);
            assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded);
            assertArrayEquals(data, Base64.decode(encoded));
        }
    }

    @Test
    public void lineBrokenPiecesDecode() {
        assertEquals("hello", Base64.decodeString("aGVs\r\nbG8="));
    }
}
