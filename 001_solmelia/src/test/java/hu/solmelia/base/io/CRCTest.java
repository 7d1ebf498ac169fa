/*
 * Tests CRC against java.util.zip.CRC32: the standard CRC-32 check value for "123456789", a stream
 * longer than one CRC.BLOCK, and copy, which must return the checksum and write every byte.
 * Scrambler must be its own inverse for a given seed.
 */
package hu.solmelia.base.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.CRC32;
import org.junit.Test;

public class CRCTest {

    @Test
    public void checkValueOfCrc32() {
        assertEquals(0xcbf43926, CRC.calc("123456789"));
    }

    @Test
    public void streamsOverSeveralBlocksMatchCrc32() throws Exception {
        // Two full blocks plus 5 bytes, so the last read is a partial block.
        byte[] data = new byte[CRC.BLOCK * 2 + 5];
        new Random(3).nextBytes(data);
        CRC32 expected = new CRC32();
        expected.update(data);
        // CRC32.getValue returns the 32 bits in a long, and the cast gives the same int that
        // CRC.calc returns.
        assertEquals((int) expected.getValue(), CRC.calc(new ByteArrayInputStream(data)));
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        assertEquals((int) expected.getValue(), CRC.copy(new ByteArrayInputStream(data), copied));
        assertArrayEquals(data, copied.toByteArray());
    }

    @Test
    public void scramblingTwiceWithTheSameSeedRestores() {
        byte[] data = "plain bytes".getBytes();
        // scramble changes the array in place. A second Scrambler with the same seed 9 must
        // restore the text.
        new CRC.Scrambler(9).scramble(data);
        assertNotEquals("plain bytes", new String(data));
        new CRC.Scrambler(9).scramble(data);
        assertEquals("plain bytes", new String(data));
    }
}
