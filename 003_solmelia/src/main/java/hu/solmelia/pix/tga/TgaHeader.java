/*
 * Parses the fixed 18-byte header of a TGA image and keeps its fields for TgaFile. read consumes
 * the header, then skips the image ID and the colour map so the stream is left at the first pixel.
 * readPixel turns 3- or 4-byte pixels into one packed int, and rleType tells the decoder whether
 * packet bytes come before the pixels.
 */
package hu.solmelia.pix.tga;

import java.awt.Point;
import java.io.InputStream;

public class TgaHeader {
    int idSize, indexMode;
    static final int NO_IMAGE_TYPE = 0;
    static final int INDEXED_TYPE = 1;
    static final int RGB_TYPE = 2;
    static final int MONO_TYPE = 3;
    // indexed 9
    // RGB 10
    // Monochrome 11
    static final int RLE_INDEXED_TYPE = 9;
    static final int RLE_RGB_TYPE = 10;
    static final int RLE_MONO_TYPE = 11;
    /**
     * Holds one of the type codes above as read from the header.
     */
    int type;

    //color map spec
    int colorIndex, colorCount, colorBits;

    //image spec
    int pixelBits, pixelSize;

    /**
     * True when rows are stored from the top; otherwise the bottom row comes first.
     */
    boolean topLeft = false;
    Point corner = new Point();
    /**
     * size.x is the width and size.y the height, in pixels.
     */
    Point size = new Point();
    // attr bits: 3 - 0
    int alphaBits;

    // two bits, 7 - 6
    static final int NO_INTERLEAVE = 0;
    static final int TWO_WAY_INTERLEAVE = 64;
    static final int FOUR_WAY_INTERLEAVE = 128;

    int interleave;


    /**
     * Reads a little-endian 16-bit value with the low byte first, so 0x20 followed by 0x03 gives
     * 800.
     */
    int readWord(InputStream in) throws Exception {
        int ret = in.read();
        return ret | in.read() << 8;
    }


    /**
     * Fields are read in stream order, and the stream ends at the pixel data: an ID of 0 bytes and
     * 256 colour entries of 24 bits make it skip 768 bytes.
     */
    void read(InputStream in) throws Exception {
        idSize = in.read();
        indexMode = in.read();
        type = in.read();
        colorIndex = readWord(in);
        colorCount = readWord(in);
        colorBits = in.read();
        corner.x = readWord(in);
        corner.y = readWord(in);
        size.x = readWord(in);
        size.y = readWord(in);
        pixelBits = in.read();
        // Bytes per pixel, rounded up: 24 bits give 3, 32 give 4 and 16 give 2.
        pixelSize = (pixelBits + 7) >> 3;

        // From the descriptor byte, & 3 keeps only the two lowest bits, bit value 32 marks a top
        // origin, and the top two bits give the interleave as 0, 64 or 128.
        int bits = in.read();
        alphaBits = bits & 3;

        topLeft = (bits & 32) == 32;
        interleave = bits & 192;
        // the image ID and the color map stand between the header and the pixels
        in.skip(idSize + colorCount * ((colorBits + 7) >> 3));
    }

    /**
     * Packs one pixel with the first byte in bits 0-7, the second in bits 8-15 and the third in
     * bits 16-23. A 3-byte pixel keeps 0xFF in the top byte from the starting -1 << 24, while a
     * 4-byte pixel takes its top byte from the fourth byte. Any other width throws.
     */
    int readPixel(InputStream in) throws Exception {
        int ret = -1 << 24;
        if (pixelSize == 4) {
            ret = in.read();
            ret |= in.read() << 8;
            ret |= in.read() << 16;
            ret |= in.read() << 24;
        }
        else if (pixelSize == 3) {
            ret |= in.read();
            ret |= in.read() << 8;
            ret |= in.read() << 16;
        }
        else {
            throw new RuntimeException("not supported pixel width:" + pixelSize);
        }
        return ret;
    }

    /**
     * True only for types 9, 10 and 11, the run-length variants.
     */
    boolean rleType() {
        return type == RLE_INDEXED_TYPE || type == RLE_RGB_TYPE || type == RLE_MONO_TYPE;
    }

    /**
     * Unknown codes come back as "unhandled" followed by the number.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case NO_IMAGE_TYPE:
                return "No type information";
            case INDEXED_TYPE:
                return "Indexed";
            case RGB_TYPE:
                return "RGB direct";
            case MONO_TYPE:
                return "Monochrome";
            case RLE_INDEXED_TYPE:
                return "RLE compressed indexed";
            case RLE_RGB_TYPE:
                return "RLE compressed RGB";
            case RLE_MONO_TYPE:
                return "RLE compressed Monochrome";
            default:
                return "unhandled " + type;
        }
    }

    public int bytePerPixel() {
        return pixelSize;
    }

    /**
     * The origin word is appended straight after the corner point, on the same line.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("id size\t").append(idSize);
        b.append("\nindex mode\t").append(indexMode);
        b.append("\ntype\t").append(getTypeName(type));
        b.append("\ncolor index\t").append(colorIndex);
        b.append("\ncolor count\t").append(colorCount);
        b.append("\ncolor size\t").append(colorBits);
        b.append("\npixel size\t").append(pixelBits);
        b.append("\ncorner\t ").append(corner);
        b.append(topLeft ? "top" : "bottom");
        b.append("\nsize\t").append(size);
        b.append("\ninterleave\t").append(interleave);
        b.append("\nalphabits\t").append(alphaBits);
        return b.toString();
    }
}
