/*
 * Builds a tiny PSD byte by byte and reads it through Psd, checking the width, the layer's name
 * and rectangle, and the packed ARGB pixels; a stored ImageMagick file and a wrong signature are
 * covered as well.
 */
package hu.solmelia.pix.psd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.StringLinePrinter;

/**
 * Reads the layers of a small RGB PSD written here.
 */
public class PsdTest {

    /**
     * A 2x1 RGB image with one layer at (1,0): red, green, blue raw and alpha RLE packed, after a
     * 1x1 user mask when mask is set.
     */
    static byte[] psd(String sign, boolean mask) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes(sign);
        // Version 1 and six reserved bytes, then 3 channels, height 1, width 3, depth 8 and colour
        // mode 3 for RGB.
        out.writeShort(1);
        out.write(new byte[6]);
        out.writeShort(3);
        out.writeInt(1);
        out.writeInt(3);
        out.writeShort(8);
        out.writeShort(3);
        // The colour mode data and image resource sections are empty.
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1);
        out.writeInt(0);
        out.writeShort(1);
        // Layer rectangle as top, left, bottom, right: 0, 1, 1, 3 gives the 2x1 layer at (1,0).
        out.writeInt(0);
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(3);
        // Each channel record is an id and a length; the mask has id -2 and length 3, a 2 byte
        // compression code plus its one pixel.
        out.writeShort(mask ? 5 : 4);
        if (mask) {
            out.writeShort(-2);
            out.writeInt(3);
        }
        for (int id : new int[] {-1, 0, 1, 2}) {
            out.writeShort(id);
            out.writeInt(0);
        }
        out.writeBytes("8BIMnorm");
        // Opacity 255, then clipping, flags and a filler byte.
        out.write(new byte[] {(byte) 255, 0, 0, 0});
        // Extra data: mask data length, blending ranges length with its 40 bytes, then the Pascal
        // name logo.
        out.writeInt(4 + 4 + 40 + 1 + 4);
        out.writeInt(0);
        out.writeInt(40);
        for (int i = 0; i < 10; i++) out.writeInt(0xFFFF);
        out.writeByte(4);
        out.writeBytes("logo");
        if (mask) {
            // Mask channel data: raw compression and its single byte, which the reader has to
            // skip.
            out.writeShort(0);
            out.writeByte(99);
        }
        // Alpha channel in RLE: one row of 2 bytes, where -1 repeats 0x80 twice.
        out.writeShort(1);
        out.writeShort(2);
        out.write(new byte[] {-1, (byte) 0x80});
        // Red, green and blue follow raw, each with compression code 0.
        out.writeShort(0);
        out.write(new byte[] {10, 20});
        out.writeShort(0);
        out.write(new byte[] {30, 40});
        out.writeShort(0);
        out.write(new byte[] {50, 60});
        return bytes.toByteArray();
    }

    @Test
    public void layerChannelsBecomePixels() throws Exception {
        Job job = new Job();
        job.out = new StringLinePrinter();
        Psd psd = new Psd();
        psd.read(new ByteArrayInputStream(psd("8BPS", false)), job);
        assertEquals(3, psd.xs);
        assertEquals(1, psd.countLayers());
        PixelLayer layer = psd.getLayer(0);
        assertEquals("logo", layer.name);
        assertEquals("[1,0] 2*1 channels: 4 alpha: -1", layer.toString());
        // First pixel: alpha 0x80, red 10, green 30, blue 50 gives 0x800a1e32.
        assertEquals(0x800a1e32, layer.body.get(0));
        assertEquals(0x8014283c, layer.body.get(1));
    }

    /** A user mask stored before the colours has its own 1x1 rectangle, not the layer's 2x1. */
    @Test
    public void userMaskIsSkippedByItsStoredLength() throws Exception {
        Psd psd = new Psd();
        psd.read(new ByteArrayInputStream(psd("8BPS", true)), new Job());
        assertEquals(0x800a1e32, psd.getLayer(0).body.get(0));
        assertEquals(0x8014283c, psd.getLayer(0).body.get(1));
    }

    /** rle.psd: ImageMagick's 3x1 RLE layer of rgba(10,20,30,0.5); its rows end in the no-op -128. */
    @Test
    public void imageMagickRleLayerReads() throws Exception {
        Psd psd = new Psd();
        psd.read(getClass().getResourceAsStream("rle.psd"), new Job());
        PixelLayer layer = psd.getLayer(0);
        assertEquals(0x800a141e, layer.body.get(0));
        // rgba(10,20,30,0.5) packs to 0x800a141e, and the last of the three pixels matches the
        // first.
        assertEquals(0x800a141e, layer.body.get(2));
    }

    @Test
    public void otherFileIsRefused() throws Exception {
        try {
            new Psd().read(new ByteArrayInputStream(psd("GIF8", false)), new Job());
            fail();
        } catch (Exception e) {
            // The message quotes only the first byte read, G.
            assertEquals("Expected: 8BPS , got G.", e.getMessage());
        }
    }
}
