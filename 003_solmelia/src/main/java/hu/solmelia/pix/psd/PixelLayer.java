/*
 * Holds one layer of a layered image: its rectangle, channel table, blend data and name from a
 * header record, and later its pixels. Psd calls readHeader for every layer before it calls
 * readBody for any of them, in the same order, because the stream keeps all records ahead of the
 * channel data. readBody decodes the channels with ChannelReader and wraps them for painting, or
 * skips them when the layer exceeds limit. Until pixels are loaded, paint draws a red crossed box
 * instead.
 */
package hu.solmelia.pix.psd;

import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.LinePrinter;
import hu.solmelia.pix.DirectArray;
import hu.solmelia.pix.DirectArrayAt;

import java.awt.Color;
import java.awt.Graphics;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class PixelLayer {
    /**
     * The largest width or height readBody will decode; Psd sets it from its sizeLimit before
     * reading.
     */
    public int limit;

    public int x, y, w, h;
    public int nChan;
    /**
     * chanID and chanLength are parallel arrays of nChan entries in stream order; chanLength is
     * the stored byte count of that channel's data.
     */
    public int chanID[];
    public int chanLength[];
    public String blend;
    public int alpha, clip, bits, fill;
    public DirectArrayAt body;

    public String name;

    void paint(Graphics g) {
        if (body == null) {
            g.setColor(Color.red);
            g.drawRect(0, 0, w, h);
            g.drawLine(0, 0, w, h);
            g.drawLine(w, 0, 0, h);
        }
        else {
            body.paint(g, 0, 0, 1);
        }
    }

    @Override
    public String toString() {
        return "[" + x + "," + y + "] " + w + "*" + h + " channels: " + nChan + " alpha: " + alpha;
    }

    /**
     * The rectangle is stored as top, left, bottom, right, so h and w are differences; a top of 10
     * and a bottom of 60 give h 50.
     */
    void readHeader(DataInputStream in, Job job) throws Exception {
        y = in.readInt();
        x = in.readInt();
        h = in.readInt() - y;
        w = in.readInt() - x;
        nChan = in.readShort();
        chanID = new int[nChan];
        chanLength = new int[nChan];
        for(int j = 0; j < nChan; j++) {
            int id = in.readShort();
            chanLength[j] = in.readInt();
            chanID[j] = id;
        }
        // After the channel table come the fixed mark, a four-character blend key and four single
        // bytes kept as alpha, clip, bits and fill.
        Psd.readString(in, "8BIM");
        blend = Psd.readString(in, 4);
        alpha = in.readByte();
        clip = in.readByte();
        bits = in.readByte();
        fill = in.readByte();
        
        // The rest of the record is a length-prefixed block read whole, so the stream stays
        // aligned even when no name can be parsed from it.
        byte skip[] = Psd.safeSkip(in);
        DataInputStream namein = new DataInputStream(new ByteArrayInputStream(skip));
        
        name = readName(namein);
    }

    /**
     * Returns null unless the block opens with the ints 0 and 40 followed by ten ints equal to
     * 0xFFFF. The next signed byte gives the name length, and a negative length yields an empty
     * string.
     */
    String readName(DataInputStream in) throws Exception {
        if (notExpected(in, 0)) return null;
        if (notExpected(in, 40)) return null;
        for(int i = 0; i < 10; i++) {
            if (notExpected(in, 0xFFFF)) return null;
        }
        int length = in.readByte();
        return Psd.readString(in, length);
    }

    boolean notExpected(DataInputStream in,int expect) throws Exception {
        if (in.readInt() == expect) return false;
        return true;
    }

    /**
     * Both branches consume every channel's data in order, so the next layer's body starts at the
     * right place.
     */
    void readBody(DataInputStream in, LinePrinter out) throws Exception {
        if (w < 0 || h < 0) {
            throw new Exception("Invalid layer size " + w + " x " + h);
        }
        if (w > limit || h > limit) {
            for(int j = 0; j < nChan; j++) {
                // a user mask has its own rectangle, so it is skipped by its stored length
                if (chanID[j] < -1) in.skipNBytes(chanLength[j]);
                else skipChannel(in);
            }
            out.println("oversized layer " + w + " x " + h + " > " + limit);
            return;
        }
        // One reader serves every channel because all channels share this layer's w and h.
        // Channels 0, 1, 2 and -1 become red, green, blue and alpha, and any of them missing from
        // the table is passed to DirectArray as null.
        ChannelReader reader = new ChannelReader(w, h);
        byte[] r = null, g = null, b = null, a = null;
        for(int j = 0; j < nChan; j++) {

            int id = chanID[j];

            switch(id) {
                case 0 : r = reader.read(in); break;
                case 1 : g = reader.read(in); break;
                case 2 : b = reader.read(in); break;
                case -1: a = reader.read(in); break;
                default:
                    // other channels are dropped, skipped by their stored length, as a user mask
                    // has its own rectangle
                    in.skipNBytes(chanLength[j]);
            }
        }
        DirectArray pixels = new DirectArray(w, h, r, g, b, a);
        body = new DirectArrayAt(pixels);
    }

    /**
     * Moves past one channel without decoding it. Raw data is w*h bytes, computed as a long so
     * large sizes cannot overflow. Run-length data is the sum of its row lengths. Because skip may
     * return 0, a single readByte forces progress and throws EOFException at the end of the
     * stream.
     */
    private void skipChannel(DataInputStream in) throws Exception {
        int compression = in.readShort();
        long n = 0;
        if (compression == 0) {
            n = (long) w * h;
        }
        else if (compression == 1) {
            for(int i = 0; i < h; i++) {
                int len = in.readShort();
                if (len < 0) throw new Exception("Invalid line length: " + len);
                n += len;
            }
        }
        else {
            throw new Exception("Unkown compression: " + compression);
        }
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                in.readByte();
                s = 1;
            }
            n -= s;
        }
    }

    /**
     * Returns b, or a new zero-filled w*h array when b is null.
     */
    byte[] mayFill(byte[] b) {
        if (b == null) {
            b = new byte[w * h];
        }
        return b;
    }

    /**
     * Like mayFill(byte[]), but fills a new array with the low byte of pattern: 255 sets every
     * byte to -1, and pattern 0 returns the zeroed array as it is.
     */
    byte[] mayFill(byte[] b, int pattern) {
        if (b == null) {
            b = new byte[w * h];
            if (pattern == 0) return b;
            byte bp = (byte) pattern;
            for(int i = 0; i < w * h; i++) b[i] = bp;

        }
        return b;
    }
}
