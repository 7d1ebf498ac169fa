/*
 * Decodes one image channel of w by h bytes from a stream, stored either raw or as run-length
 * packets per row. A 16-bit compression code comes first. For code 1, every row's byte count is
 * read up front, then each row is read into a scratch buffer and expanded into the channel at
 * offset row*w. Unknown codes and bad row lengths raise exceptions.
 */
package hu.solmelia.pix.psd;

import hu.solmelia.base.io.Loading;

import java.io.DataInputStream;

class ChannelReader {
    /**
     * size is w*h, the length of every array read returns.
     */
    int w, h, size;

    ChannelReader(int w, int h) {
        this.w = w;
        this.h = h;
        size = w * h;
    }
    byte[] read(DataInputStream in) throws Exception {
        byte[] body = new byte[size];
        int compression = in.readShort();
        if (compression == 0) {
            Loading.readAll(in, body);
        }
        else
        if (compression == 1) {
            // All h row lengths come before any row data, so they are collected first; readShort
            // is signed, so a length above 32767 arrives negative and is rejected below.
            int lineLengths[] = new int[h];
            for(int i = 0; i < h; i++) {
                lineLengths[i] = in.readShort();
            }
            byte[] s = new byte[w * 2];
            int pos = 0;
            for(int i = 0; i < h; i++) {
                int len = lineLengths[i];
                if (len < 0 || len > s.length) {
                    throw new Exception("Invalid line length: " + len);
                }
                Loading.readAll(in, s, 0, len);
                decodeRLE(s, 0, len, body, pos);
                // pos always advances by exactly w, so row i starts at i*w whatever the previous
                // row decoded to.
                pos += w;
            }
        }
        else {
            throw new Exception("Unkown compression: " + compression);
        }



        return body;
    }
    /**
     * A control byte n from 0 to 127 copies the next n+1 bytes. A negative n repeats the next byte
     * 1-n times, so -3 gives 4 copies, and -128 is passed over. Bounds are checked against the
     * whole dst array, not one row.
     */
    void decodeRLE(byte[] src, int sindex, int slen, byte[] dst, int dindex) {
        int max = sindex + slen;
        while(sindex < max) {
            byte b = src[sindex++];
            int n = b;
            if (n == -128) continue;
            if (n < 0) {
                n = 1 - n;
                if (sindex >= max || dindex + n > dst.length) {
                    throw new IllegalArgumentException("RLE data exceeds channel size");
                }
                b = src[sindex++];
                for(int i = 0; i < n; i++) {
                    dst[dindex++] = b;
                }
            }
            else {
                n++;
                if (sindex + n > max || dindex + n > dst.length) {
                    throw new IllegalArgumentException("RLE data exceeds channel size");
                }
                System.arraycopy(src, sindex, dst, dindex, n);
                dindex += n;
                sindex += n;
            }
        }
    }
}
