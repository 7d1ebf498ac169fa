package hu.solmelia.pix.tga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import hu.solmelia.pix.DirectArray;

/**
 * Reads TGA files written here, as an image tool reads them from disk.
 */
public class TgaFileTest {

    static void header(ByteArrayOutputStream out, String id, int type, int xs, int ys, int bits, int descriptor) {
        // 18-byte header: ID length, colour map type 0, image type, 5 colour map bytes, 4 origin
        // bytes, then width and height as little-endian shorts with only the low byte set, so
        // sizes stay below 256.
        out.writeBytes(new byte[] {(byte) id.length(), 0, (byte) type, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            (byte) xs, 0, (byte) ys, 0, (byte) bits, (byte) descriptor});
        out.writeBytes(id.getBytes());
    }

    static DirectArray read(ByteArrayOutputStream bytes) throws Exception {
        // readPixels takes a path, so the bytes go through a temp file.
        File f = File.createTempFile("pix", ".tga");
        f.deleteOnExit();
        Files.write(f.toPath(), bytes.toByteArray());
        return new TgaFile().readPixels(f.getPath());
    }

    /** 32 bit raw after an image ID, rows stored bottom up: the first stored row is the lowest. */
    @Test
    public void rawBottomUp32BitKeepsAlpha() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Type 2 is raw true colour; descriptor 8 gives 8 alpha bits, and bit 5 clear means
        // bottom-up rows.
        header(out, "id", 2, 2, 2, 32, 8);
        out.writeBytes(new byte[] {1, 2, 3, (byte) 0x80, 4, 5, 6, (byte) 0xff});
        out.writeBytes(new byte[] {7, 8, 9, 0, 10, 11, 12, 0x40});
        DirectArray pixels = read(out);
        assertEquals(2, pixels.width);
        // Stored B,G,R,A bytes become ARGB ints: 1,2,3,0x80 gives 0x80030201; the first stored row
        // comes last.
        assertArrayEquals(new int[] {0x00090807, 0x400c0b0a, 0x80030201, 0xff060504}, pixels.getArray());
    }

    /** 24 bit RLE, top down: a run and a raw packet each reach over a row end. */
    @Test
    public void rlePacketsRunOverRowEnds() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Type 10 is RLE true colour; descriptor 32 sets bit 5, rows top-down; with no alpha every
        // pixel gets 0xff.
        header(out, "", 10, 3, 2, 24, 32);
        // High bit set: one colour repeated 3+1 = 4 times, filling row 0 and the first pixel of
        // row 1.
        out.writeBytes(new byte[] {(byte) (0x80 | 3), 0x11, 0x22, 0x33});
        // Header 1: a raw packet of 2 pixels finishing row 1.
        out.writeBytes(new byte[] {1, 1, 2, 3, 4, 5, 6});
        int a = 0xff332211;
        assertArrayEquals(new int[] {a, a, a, a, 0xff030201, 0xff060504}, read(out).getArray());
    }
}
