/*
 * Decodes the binary list format written by BiliWriter from a stream into a WriteList, turning
 * dictionary indices back into words through the Bili it was made with. readTo(WriteList) reads
 * one top-level item and then closes the stream. The recursive readTo reads a tag byte and chooses
 * null, dictionary word, byte array, UTF-8 string or nested list, recursing once per list element.
 * The elements of the top-level list go straight into the target instead of into a new sublist.
 */
package hu.solmelia.base.bio;

import hu.solmelia.base.brace.WriteList;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class BiliReader {

    InputStream in;
    Bili bili;

    /**
     * Write to a BraceList out the contents of the stream.
     *
     */
    BiliReader(InputStream readFrom, Bili b) {
        in = readFrom;
        bili = b;
    }

    public void readTo(WriteList to) throws IOException {
        readTo(to, true);
        in.close();
    }

    /**
     * root is true only for the outermost call, so only nested lists get their own WriteList.
     */
    void readTo(WriteList to, boolean root) throws IOException {
        // skip if empty list
        int tag = in.read();
        // An empty stream adds nothing.
        if (tag == -1)
            return;
        tag = tag & 0xff;
        // Checked before the byte-array branch, because 0xf0 would also match (tag & 0xf0) == 0xf0
        // there.
        if (tag == 0xf0) {
            // null
            to.add(null);
            return;
        }
        // e.g. tag 0xa5 gives word 5 and tag 0xc3 gives word 35.
        if ((tag & 0xe0) == 0xa0) {
            // dictionary index 0 .. 31
            to.add(word(tag & 0x1f));
        } else if ((tag & 0xe0) == 0xc0) {
            // dictionary index 32 .. 63
            to.add(word((tag & 0x1f) + 32));
        } else if ((tag & 0xf0) == 0xe0) {
            // big dictionary index
            int index = readInt(tag & 0x1f);
            to.add(word(index));
        } else if ((tag & 0xf0) == 0xf0) {
            // binary array
            int n = readInt(tag & 0xf);
            byte[] bin = readBytes(n);
            to.add(bin);
        } else {

            // Only tags with the top bit clear reach here; bit 4 set means a list, clear means a
            // string.
            int n = readLength(tag);
            if ((tag & 0x10) == 0) {
                byte[] utf = readBytes(n);
                String s = new String(utf, "UTF-8");
                to.add(s);
            } else {
                // A nested list is filled through newList and then added to its parent as one
                // element.
                WriteList sub = root ? to : to.newList();
                for (int i = 0; i < n; i++)
                    readTo(sub, false);
                if (!root)
                    to.add(sub);
            }
        }
    }

    private String word(int index) throws IOException {
        try {
            return bili.getWord(index);
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("dictionary index out of range: " + index);
        }
    }

    /**
     * The declared length is read in chunks of at most 8192 bytes and the buffer starts at most
     * that large; a stream that ends early throws EOFException.
     */
    private byte[] readBytes(int n) throws IOException {
        if (n < 0)
            throw new IOException("negative length: " + n);
        ByteArrayOutputStream bo = new ByteArrayOutputStream(Math.min(n, 8192));
        byte[] buf = new byte[8192];
        int left = n;
        while (left > 0) {
            int got = in.read(buf, 0, Math.min(left, buf.length));
            if (got < 0)
                throw new EOFException();
            bo.write(buf, 0, got);
            left -= got;
        }
        return bo.toByteArray();
    }

    /**
     * Bits 5 and 6 count the length bytes that follow; zero means the length is the low four bits,
     * e.g. 0x13 is a list of 3, while 0x30 followed by 0x14 is a list of 20.
     */
    int readLength(int nfield) throws IOException {
        int n = (nfield >> 5) & 7;
        if (n ==0) {
            return nfield & 0b1111;
        }
        return readInt(n);
    }

    /**
     * Read an n byte little-endian number.
     */
    int readInt(int n) throws IOException {
        // e.g. n = 2 with bytes 0x34 0x12 gives 0x1234.
        int data, next;
        next = in.read();
        data = next & 0xff;
        if (n > 1) {
            next = in.read() << 8;
            data |= next & 0xff00;
            if (n > 2) {
                next = in.read() << 16;
                data |= next & 0xff0000;
                if (n > 3) {
                    next = in.read() << 24;
                    data |= next & 0xff000000;
                }
            }
        }
        return data;
    }


}
