package hu.solmelia.base.bio;

import hu.solmelia.base.brace.ReadList;

import java.io.IOException;
import java.io.OutputStream;

/*
      Binary List Format
      ==================

   tags:
      0LLL xxxx - string, LLL = number of length bytes, xxxx = short length
      0LLL 1xxx - list, same length coding
      101A AAAA - dictionary index 0 .. 31
      110A AAAA - dictionary index 32 .. 63
      1110 LLLL - big dictionary index in LLLL bytes
      1111 0000 - null
      1111 LLLL - byte array, length in LLLL bytes

   multi byte numbers are little-endian
*/

public class BiliWriter {

    Bili bili;
    OutputStream out;

    BiliWriter(OutputStream listOut, Bili b) {
        out = listOut;
        bili = b;
    }

    /**
     * Write a ReadList or the native object to the stream.
     *
     * Other objects are written as null, byte arrays, dictionary
     * indexes or strings converted to UTF-8 bytes.
     */
    public void write(Object next) throws IOException {
        // A list is written as its header followed by each element in turn, and nested lists are
        // written the same way.
        if (next instanceof ReadList) {
            ReadList list = (ReadList) next;
            int size = list.size();
            writeLength(size, true);
            for (int i = 0; i < size; i++) {
                write(list.get(i));
            }
        } else {
            if (next == null) {
                out.write(0xf0);
                return;
            }
            if (next instanceof byte[]) {
                byte[] bytes = (byte[]) next;
                int length = bytes.length;
                int sizeBytes = countArrayLength(length);
                // Arrays always use at least 1 length byte, so their tag is never 0xf0, which is
                // the null tag. For example, a 300-byte array is written as 0xf2 0x2c 0x01
                // followed by its data.
                out.write(0xf0 + sizeBytes);
                writeLengthBytes(length, sizeBytes);
                out.write(bytes);
                return;
            }
            String s = next.toString();
            // Every call adds 1 to the word's score in the dictionary, even while writing.
            int index = bili.getIndex(s);
            if (index == -1) {
                // not in the dictionary
                byte[] utf = s.getBytes("UTF-8");
                writeLength(utf.length, false);
                out.write(utf);
            } else if (index < 32) {
                out.write(0xa0 + index);
            } else if (index <64){
                out.write(0xc0 + index - 32);
            } else {
                // For example, index 300 is written as 0xe2 0x2c 0x01.
                int sizeBytes = countLength(index);
                out.write(0xe0 + sizeBytes);
                writeLengthBytes(index, sizeBytes);
            }
        }
    }

    /*
     * Message header length encoding
     */

    /**
     * Write the tag and the length of a list or a string.
     */
    void writeLength(int length, boolean isList) throws IOException {
        // Lengths under 16 fit in the tag itself. For example, a 5-element list is written as the
        // single byte 0x15.
        int listOr = isList ? 0x10 : 0;
        int sizeBytes = countLength(length);
        if (sizeBytes == 0) {
            // only one byte - length bits
            out.write(listOr | length);
            return;
        }
        // For example, a string of 200 bytes is written as 0x20 followed by 0xc8.
        out.write((sizeBytes << 5) | listOr);
        writeLengthBytes(length, sizeBytes);
    }

    /**
     * Write the length bytes, low byte first.
     *
     * @param length the length to write
     */
    void writeLengthBytes(int length) throws IOException {
        writeLengthBytes(length, countLength(length));
    }

    void writeLengthBytes(int length, int sizeBytes) throws IOException {
        for (int i = 0; i < sizeBytes; i++) {
            // OutputStream.write(int) keeps only the low 8 bits, so the length goes out one byte
            // at a time, low byte first.
            out.write(length);
            length >>= 8;
        }
    }

    /**
     * Arrays leave four bits only.
     */
    static int countArrayLength(int length) {
        // This always returns at least 1, which keeps array tags apart from the null tag.
        if (length < 256) return 1;
        if (length < 65536) return 2;
        if (length < 16777216) return 3;
        return 4;
    }

    /**
     * Three bits count to the code.
     */
    static int countLength(int length) {
        // This returns 0 only for lengths under 16, which fit in the tag. For example, 200 needs 1
        // byte and 70000 needs 3.
        int bytes = 0;
        if ((length & 0xff000000) != 0)
            bytes = 4;
        else if ((length & 0x00ff0000) != 0)
            bytes = 3;
        else if ((length & 0x0000ff00) != 0)
            bytes = 2;
        else if ((length & 0x000000f0) != 0)
            bytes = 1;
        return bytes;
    }

}
