/*
 * Writes a one-layer RGB PSD into a byte array with DataOutputStream, whose big-endian fields
 * match the format, and reads it back with Psd. The checks cover the layer's name, bounds and
 * pixels, a sizeLimit that drops the body and logs it, and the refusal of depth 16. A last test
 * checks DirectArray's alpha clip and outer glow.
 */
package hu.solmelia.pix.psd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.StringLinePrinter;
import hu.solmelia.pix.DirectArray;

/**
 * Reads the RGB layers of a small PSD written here, as an image tool reads them.
 */
public class PsdTest {

    /** One 2x2 layer at (1,1): red raw, green RLE packed, blue raw, no alpha channel. */
    static byte[] psd(int depth) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Header: signature, version 1, six reserved bytes, 3 channels, height and width 3, the
        // depth under test, then colour mode 3, which is RGB.
        out.writeBytes("8BPS");
        out.writeShort(1);
        out.write(new byte[6]);
        out.writeShort(3);
        out.writeInt(3);
        out.writeInt(3);
        out.writeShort(depth);
        out.writeShort(3);
        // Empty colour mode data and image resources, then the layer section lengths and a signed
        // layer count of -1, whose absolute value is the one layer.
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1);
        out.writeInt(0);
        out.writeShort(-1);
        // Bounds top 1, left 1, bottom 3, right 3 make a 2x2 layer at (1,1).
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(3);
        out.writeInt(3);
        out.writeShort(3);
        for (int id = 0; id < 3; id++) {
            out.writeShort(id);
            out.writeInt(0);
        }
        // Extra data length 52: a 4-byte empty mask length, a 4-byte blending range length of 40
        // with its 40 bytes, and the Pascal name of 1 length byte plus "top".
        out.writeBytes("8BIMnorm");
        out.write(new byte[] {(byte) 255, 0, 0, 0});
        out.writeInt(4 + 4 + 40 + 1 + 3);
        out.writeInt(0);
        out.writeInt(40);
        for (int i = 0; i < 10; i++) out.writeInt(0xFFFF);
        out.writeByte(3);
        out.writeBytes("top");
        out.writeShort(0);
        out.write(new byte[] {10, 20, 30, 40});
        // Green is RLE: one short count per row, then -1,50 repeats 50 twice and 1,60,70 copies
        // two bytes, giving 50,50,60,70.
        out.writeShort(1);
        out.writeShort(2);
        out.writeShort(3);
        out.write(new byte[] {-1, 50, 1, 60, 70});
        out.writeShort(0);
        out.write(new byte[] {1, 2, 3, 4});
        return bytes.toByteArray();
    }

    static Job job(StringLinePrinter out) {
        Job job = new Job();
        job.out = out;
        return job;
    }

    @Test
    public void layerChannelsBecomeOpaquePixels() throws Exception {
        Psd psd = new Psd();
        psd.read(new ByteArrayInputStream(psd(8)), job(new StringLinePrinter()));
        assertEquals(1, psd.countLayers());
        PixelLayer top = psd.getLayer(0);
        assertEquals("top", top.name);
        assertEquals("[1,1] 2*2 channels: 3 alpha: -1", top.toString());
        // Each pixel is 0xff followed by red, green and blue from the three channels, so 10, 50
        // and 1 give 0xff0a3201.
        int[] expected = {0xff0a3201, 0xff143202, 0xff1e3c03, 0xff284604};
        for (int i = 0; i < 4; i++) assertEquals(expected[i], top.body.get(i));

        psd.sizeLimit = 1;
        StringLinePrinter out = new StringLinePrinter();
        psd.read(new ByteArrayInputStream(psd(8)), job(out));
        assertNull(psd.getLayer(0).body);
        assertTrue(out.toString(), out.toString().contains("oversized layer 2 x 2 > 1"));
    }

    @Test
    public void otherDepthIsRefused() {
        try {
            new Psd().read(new ByteArrayInputStream(psd(16)), job(new StringLinePrinter()));
        } catch (Exception e) {
            assertEquals("Unsupported bit depth got: 16, expected 8", e.getMessage());
            return;
        }
        throw new AssertionError("read a 16 bit PSD");
    }

    @Test
    public void clippedPixelsKeepTheirPlaceAndGlowGrowsAround() {
        int[] pix = new int[5 * 4];
        pix[2 * 5 + 1] = 0xff000000;
        pix[2 * 5 + 2] = 0xff000000;
        DirectArray a = new DirectArray(5, 4, pix);
        assertEquals(new Rectangle(1, 2, 2, 1), a.alphaClip());
        assertEquals(2, a.width);
        a.outerglow(2, new int[] {0xffff0000, 0x80ff0000, 0x40ff0000}, 2, 2);
        // The glow adds two pixels on each side, taking the width from 2 to 6 and the height from
        // 1 to 5, so the first kept pixel lands at (2,2).
        assertEquals(6, a.width);
        assertEquals(5, a.height);
        assertEquals(0xff000000, a.get(2 * 6 + 2));
        assertTrue((a.get(2 * 6 + 1) >>> 24) != 0);
        assertEquals(0, a.get(0) >>> 24);
    }
}
