/*
 * Reads a layered image file. It checks the signature, version 1, 8-bit depth and mode 3, skips
 * the colour mode and image resource blocks, then reads the layer count. read builds a PixelLayer
 * per layer, passes sizeLimit to each, and fills every header before reading any body. The static
 * helpers read length-prefixed blocks and fixed strings, and PixelLayer uses them too.
 */
package hu.solmelia.pix.psd;

import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Job;

import java.io.DataInputStream;
import java.io.InputStream;

//TODO load merged image
public class Psd {
    /**
     * The maximum layer width or height that gets decoded; it is copied into each layer's limit.
     */
    public int sizeLimit = 512;
    public boolean dropmono;

    public String sign;
    public int version, channels;
    public int xs, ys;
    public int depth;
    public int mode, layerSectionLength;
    public int layerCount;
    PixelLayer layers[];

    /**
     * Returns 0 before a layer section has been read, and also when that section was empty.
     */
    public int countLayers() {
        if (layers == null) return 0;
        return layers.length;
    }

    public PixelLayer getLayer(int index) {
        if (layers == null) return null;
        // index is not range checked, so a value outside 0 to countLayers()-1 throws
        // ArrayIndexOutOfBoundsException.
        return layers[index];
    }

    public void read(InputStream byteStream, Job job) throws Exception {
        DataInputStream in = new DataInputStream(byteStream);


        sign = readString(in, "8BPS");
        
        version = in.readShort();
        if (version != 1) {
            throw new Exception("Unsupported version got: " + version + ", expected 1");
        }

        // The six bytes between the version and the channel count are passed over.
        in.skip(6);
        channels = in.readShort();
        ys = in.readInt();
        xs = in.readInt();
        depth = in.readShort();
        if (depth != 8) {
            throw new Exception("Unsupported bit depth got: " + depth + ", expected 8");
        }
        mode = in.readShort();
        if (mode != 3) {
            throw new Exception("Unsupported bit mode got: " + mode + ", expected 3");
        }

        // color mode data
        safeSkip(in);

        //image resources
        safeSkip(in);

        //layer mask
        layerSectionLength = in.readInt();
        // A zero-length section means there are no layers; layers stays null, so countLayers
        // returns 0 and getLayer returns null.
        if (layerSectionLength == 0) return;
        // The length of the layer info block is read but not used.
        in.readInt();

        //Layer information
        int n = in.readShort();
        // The count is a signed short whose sign is dropped here, so -3 gives 3 layers.
        if (n < 0) {
            n = Math.abs(n);
            //first channel contains the transparency info
        }
        //TODO replace, maybe collect them into an array. But there is no full layer count is know
        layerCount = n;
        layers = new PixelLayer[n];

        for(int i = 0; i < n; i++) {
            PixelLayer info = new PixelLayer();
            info.limit = sizeLimit;
            info.readHeader(in, job);
            layers[i] = info;
        }
        // Bodies report skipped oversized layers through job.out.
        for(int i = 0; i < n; i++) {
            layers[i].readBody(in, job.out);
        }
        
    }

    /**
     * Reads a 32-bit length, then exactly that many bytes, and returns them so the caller can
     * parse the block; a negative length fails when the array is created.
     */
    static byte[] safeSkip(DataInputStream in) throws Exception {
        int stepOver = in.readInt();
        byte skip[] = new byte[stepOver];
        Loading.readAll(in, skip);
        return skip;
    }

    /**
     * Reads mark.length() bytes and throws at the first mismatch, with the bytes read so far in
     * the message; on success the returned text equals mark.
     */
    static String readString(DataInputStream in, String mark) throws Exception {
        int n = mark.length();
        StringBuilder got = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = (char) in.readByte();
            got.append(c);
            if (mark.charAt(i) != c) {
                throw new Exception("Expected: " + mark + " , got " + got + ".");
            }
        }
        return got.toString();
    }

    /**
     * Reads n bytes and turns each one into a char by a plain cast; an n of 0 or less gives an
     * empty string.
     */
    static String readString(DataInputStream in, int n) throws Exception {
        StringBuilder b = new StringBuilder(n);
        for(int i = 0; i < n; i++) {
            b.append((char) in.readByte());
        }
        return b.toString();
    }

}
