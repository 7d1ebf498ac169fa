/*
 * Converts between bytes or ints and lowercase hex text, and turns HSB or Color values into
 * six-digit RGB hex. The encode methods and getHexString build on appendHexByte, which writes two
 * digits per byte. parseInt and decode share getHex, read digits in pairs and skip any character
 * that is not a hex digit.
 */
package hu.solmelia.base.shell;

import java.awt.Color;

public class Hex {
    public static String hexs = "0123456789abcdef";

    public static String encode(byte[] bytes) {
        return encode(bytes, 0, bytes.length);
    }

    /**
     * Writes length bytes starting at offset, two digits each with no separators, so {0x0a, -1}
     * gives "0aff".
     */
    public static String encode(byte[] bytes, int offset, int length) {
        StringBuilder b = new StringBuilder();
        appendHexDumpTo(b, bytes, offset, length);
        return b.toString();
    }

    public static String getHexString(int i) {
        StringBuilder b=new StringBuilder();
        appendHexInt(b, i);
        return b.toString();
    }

    /**
     * Writes the most significant byte first and always eight digits, so 0x1234 gives "00001234"
     * and -1 gives "ffffffff".
     */
    public static void appendHexInt(StringBuilder b, int value) {
        appendHexByte(b, value >> 24);
        appendHexByte(b, value >> 16);
        appendHexByte(b, value >> 8);
        appendHexByte(b, value);
    }

    public static void appendHexByte(StringBuilder b, int value) {
            // Masking maps a negative byte into 0..255, so -1 becomes 255 and prints "ff"; values
            // below 16 get a leading zero.
            value &= 255;
            if (value < 16) {
                b.append('0');
                b.append(hexs.charAt(value));
            } else {
                b.append(hexs.charAt(value >> 4));
                b.append(hexs.charAt(value & 0xF));
            }
    }

    public static void appendHexDumpTo(StringBuilder b, byte[] bytes, int from, int count) {
        for (int i = 0; i < count; i++) {
            final int value = bytes[from++];
            appendHexByte(b, value);
        }
    }

    /**
     * Each digit pair forms a byte that is shifted into v, so "01ff" gives 0x01 and then 0x1ff =
     * 511. An unpaired last digit is ignored. Past four bytes the oldest fall off the left, so
     * "12345678ab" gives 0x345678ab.
     */
    public static int parseInt(CharSequence hex) {
        int v = 0;
        int b = 0;
        int n = hex.length();
        boolean next = false;
        for (int i = 0; i < n; i++) {
            char c = hex.charAt(i);
            int digit = getHex(c);
            if (digit != -1) {
                if (next) {
                    b <<= 4;
                    b |= digit;
                    v <<= 8;
                    v |= b;
                    next = false;
                } else {
                    b = digit;
                    next = true;
                }
            }
        }
        return v;
    }

    /**
     * Non-digit characters are skipped, so "ab:cd" gives {0xab, 0xcd}.
     */
    public static byte[] decode(CharSequence hex) {
        int n = hex.length();
        // (n + 1) / 2 is an upper bound, since every byte needs two hex characters, and leaves a
        // slot for an unpaired last digit.
        byte[] big = new byte[(n + 1) / 2];
        int at = 0;
        byte b = 0;
        boolean next = false;
        for (int i = 0; i < n; i++) {
            char c = hex.charAt(i);
            int digit = getHex(c);
            if (digit != -1) {
                b = (byte) digit;
                if (next) {
                    // The compound shift narrows back to byte, so "a5" goes 10, then (byte)160 =
                    // -96, then -96 | 5 = -91, which is 0xa5.
                    big[at] <<= 4;
                    big[at] |= b;
                    at++;
                    next = false;
                } else {
                    big[at] = b;
                    next = true;
                }
            }
        }
        // An odd digit count leaves at below big.length, and copying only at bytes drops the
        // unpaired digit, so "abc" returns {0xab}.
        if (at == big.length) {
            return big;
        } else {
            byte[] smaller = new byte[at];
            System.arraycopy(big, 0, smaller, 0, at);
            return smaller;
        }
    }

    /**
     * Returns 0..15 for a digit in either case, and -1 for anything else, which both parsers skip.
     */
    static int getHex(int c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else {
            switch (c) {
                case 'a':
                case 'A':
                    return 10;
                case 'b':
                case 'B':
                    return 11;
                case 'c':
                case 'C':
                    return 12;
                case 'd':
                case 'D':
                    return 13;
                case 'e':
                case 'E':
                    return 14;
                case 'f':
                case 'F':
                    return 15;
                default:
                    return -1;
            }
        }
    }

    public static String toHexColor(float h, float s, float b) {
        StringBuilder sb = new StringBuilder();
        appendHexColor(sb, h, s, b);
        return sb.toString();
    }

    public static void appendHexColor(StringBuilder sb, float hue, float saturation, float brightness) {
        int r = 0, g = 0, b = 0;
        if (saturation == 0.0f) {
            // Grey case: all three components are brightness scaled to 255 and truncated by the
            // cast, so 0.5 gives 127.
            int i = (int) (brightness * 255.0f);
            b = g = r = i;
        } else {
            // Only the fractional part of the hue counts, so 1.25 acts as 0.25 and -0.25 as 0.75.
            // Multiplying by 6 picks one of six sectors, and f is the position within it.
            double h = (hue - Math.floor(hue)) * 6.0f;
            double f = h - Math.floor(h);
            double p = brightness * (1.0 - saturation);
            double q = brightness * (1.0f - saturation * f);
            double t = brightness * (1.0f - saturation * (1.0f - f));
            // Example: hue 0.5, saturation 1, brightness 1 gives h = 3, f = 0, p = 0, q = 1, so
            // case 3 yields r 0, g 255, b 255.
            switch ((int) h) {
                case 0:
                    r = (int) (brightness * 255.0f);
                    g = (int) (t * 255.0f);
                    b = (int) (p * 255.0f);
                    break;
                case 1:
                    r = (int) (q * 255.0f);
                    g = (int) (brightness * 255.0f);
                    b = (int) (p * 255.0f);
                    break;
                case 2:
                    r = (int) (p * 255.0f);
                    g = (int) (brightness * 255.0f);
                    b = (int) (t * 255.0f);
                    break;
                case 3:
                    r = (int) (p * 255.0f);
                    g = (int) (q * 255.0f);
                    b = (int) (brightness * 255.0f);
                    break;
                case 4:
                    r = (int) (t * 255.0f);
                    g = (int) (p * 255.0f);
                    b = (int) (brightness * 255.0f);
                    break;
                case 5:
                    r = (int) (brightness * 255.0f);
                    g = (int) (p * 255.0f);
                    b = (int) (q * 255.0f);
                    break;
            }
        }
        appendHexColor(sb, r, g, b);
    }

    /**
     * Each component goes through Text.format with the pattern "02X". Nothing is prepended here,
     * while getHexColor adds '#'.
     */
    public static void appendHexColor(StringBuilder sb, int r, int g, int b) {
        sb.append(Text.format("02X", r));
        sb.append(Text.format("02X", g));
        sb.append(Text.format("02X", b));
    }

    public static String getHexColor(Color c) {
        StringBuilder sb = new StringBuilder();
        sb.append('#');
        appendHexColor(sb, c.getRed(), c.getGreen(), c.getBlue());
        return sb.toString();
    }
}
