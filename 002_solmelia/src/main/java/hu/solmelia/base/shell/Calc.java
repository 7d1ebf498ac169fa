package hu.solmelia.base.shell;

/**
 * Small numeric helpers: a 16-bit rotating checksum, a clamped percentage and a power-of-two
 * round-up.
 */
public class Calc {

    public static int crc16(int k, byte[] data) {
        return crc16(k, data, 0, data.length);
    }

    public static int crc16(int k, byte[] data, int offset, int length) {
        int c = k;
        // Here length is a count of bytes starting at offset; offset advances with each byte.
        for (int i = 0; i < length; ++i) {
            c = crc16(c, data[offset++]);
        }
        return c;
    }

    public static int crc16(int k, int i8) {
        int c = k;
        // Shifting left and feeding bit 16 back into bit 0 makes a 16-bit rotate; the masking
        // below keeps c in 0..0xFFFF.
        c = c << 1;
        if ((c & 0x10000) != 0)
            c |= 1;
        // Masking with 0xff stops a negative byte from sign-extending into the high bits.
        c ^= i8 & 0xff;
        c = c & 0xFFFF;
        return c;
    }

    public static int percent(long now, long all) {
        long perc = now * 100;
        // A zero total counts as complete, so it gives 100 instead of dividing by zero.
        if (all == 0) {
            perc = 100;
        } else {
            // Clamped to 0..100, e.g. now=150, all=100 gives 150 and is cut to 100.
            perc = perc / all;
            if (perc < 0)
                perc = 0;
            else if (perc > 100)
                perc = 100;
        }
        return (int) perc;
    }

    /**
     * return the smallest power of two (1,2,4,..) not below need
     * return 0 for zero input and 0 for negative input
     */
    public static int next2(int need) {
        if (need <= 0) {
            return 0;
        }
        int p = 1;
        // At most 32 shifts; a need above 2^30 shifts p into the sign bit, and the result is not a
        // power of two that covers need.
        for (int i = 0; i < 32; i++) {
            if (p >= need) {
                break;
            }
            p = p << 1;
        }
        return p;
    }

}
