/*
 * Converts bytes and ints to lowercase two-digit hex and parses hex text back, treating any
 * non-hex character as a separator. Every encoding path ends in appendHexByte, and both parsers
 * read digits through getHex.
 */
package hu.solmelia.base.shell;

/**
 * Simple hex parsing - unparsing to and from byte arrays
 */
public class Hex {
  /**
   * Indexed by a 0–15 nibble value.
   */
  public static String hexs = "0123456789abcdef";
  
  public static String encode(byte[] bytes){
    return encode(bytes, 0, bytes.length);
  }
  
  public static String encode(byte[] bytes, int offset, int length){
    StringBuilder sb = new StringBuilder();
    appendHexDumpTo(sb, bytes, offset, length);
    return sb.toString();
  }
  
  public static String getHexString(int i){
    StringBuilder sb = new StringBuilder();
    appendHexInt(sb, i);
    return sb.toString();
  }
  
  /**
   * Emits four bytes high first, each masked by appendHexByte, so 0x1234 gives "00001234".
   */
  public static void appendHexInt(StringBuilder sb, int value){
    appendHexByte(sb, value >> 24);
    appendHexByte(sb, value >> 16);
    appendHexByte(sb, value >> 8);
    appendHexByte(sb, value);
  }

  public static void appendHexByte(StringBuilder sb, int value){
    // Masking maps negative byte values into 0–255, so -1 becomes "ff" and 5 becomes "05".
    value &= 0xFF;
    if (value < 0x10) {
      sb.append('0');
      sb.append(hexs.charAt(value));
    } else {
      sb.append(hexs.charAt(value >> 4));
      sb.append(hexs.charAt(value & 0xf));
    }
  }

  /**
   * Reads count bytes starting at from, which must lie within the array.
   */
  public static void appendHexDumpTo(StringBuilder sb, byte[] bytes, int from, int count){
    for (int i=0;i<count;i++){
      int value = bytes[from++];
      appendHexByte(sb, value);
    }
  }

  /**
   * Digits are paired into bytes regardless of separators, and each completed pair is shifted into
   * the low byte. "0a:ff" gives 0x0aff. An unpaired last digit is dropped, and beyond eight digits
   * only the last four bytes remain.
   */
  public static int parseInt(CharSequence hex){
    int result = 0;
    int current = 0;
    for (int i = 0, n = hex.length(), at = 0; i<n; i++){
      char c = hex.charAt(i);
      int digit = getHex(c);
      if (digit == -1) continue; // skip hex separators
      if ((at & 1) == 0) {
        current = digit;
        at++;
      } else {
        current <<= 4;
        current |= digit;
        result <<= 8;
        result |= current;
        at ++;
      }
    }
    return result;
  }

  public static byte[] decode(CharSequence hex){
    int n = hex.length();
    // Sized for the case without separators; skipped separators and an odd trailing digit make the
    // result shorter, so it is trimmed; the extra slot takes an unpaired last digit.
    byte[] big = new byte[(n+1)/2];
    byte[] result;
    int at = 0;
    byte current = 0;
    boolean next = false;
    for (int i = 0; i<n; i++){
      char c = hex.charAt(i);
      int digit = getHex(c);
      if (digit == -1) continue; // skip hex separators
      current = (byte)digit;
      if (next) {
        big[at] <<= 4;
        big[at] |= current;
        at ++;
        next = false;
      } else {
        big[at] = current;
        next = true;
      }
    }
    if (at == big.length) {
      result = big;
    } else {
      result = new byte[at];
      System.arraycopy(big, 0, result, 0, at);
    }
    return result;
  }

  /**
   * Returns -1 for any character that is not a hex digit in either case.
   */
  static int getHex(int c){
    if (c >= '0' && c <= '9') {
      return c - '0';
    }
    switch (c) {
    case 'a': case 'A': return 10;
    case 'b': case 'B': return 11;
    case 'c': case 'C': return 12;
    case 'd': case 'D': return 13;
    case 'e': case 'E': return 14;
    case 'f': case 'F': return 15;
    }
    return -1;
  }
}
