/*
 * Converts between bytes or strings and Base64 text using the A-Z, a-z, 0-9, '+', '/' alphabet
 * with '=' padding. String input becomes bytes through the platform default charset, and decoding
 * strings first strips all whitespace so line-broken text is accepted. Encoding packs each three
 * input bytes into four 6-bit values, maps them to characters and pads the tail. Decoding maps
 * characters back to 6-bit values in place and unpacks each four into three bytes.
 */
package hu.solmelia.base.io;

/**
 *  base64 standard encoder/decoder
 *  support handle encoded piece separated by standard LFCR groups
 */

public class Base64 {

	/**
	 * Returns the same string when it holds no whitespace; otherwise a copy is started at the
	 * first whitespace and only non-whitespace follows, so "ab c" becomes "abc".
	 */
	public static String whiteStrip(String s) {
		StringBuilder b = null;
		int n = s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				if (b == null) {
					b = new StringBuilder();
					b.append(s.substring(0, i));	// piece separator ok
				}
			}
			else {
				if (b != null)					// piece separator dropped
					b.append(c);
			}
		}
		if (b == null)
			return s;
		else return b.toString();
	}
	
	public static final String encodeString(String strInput) {
		if (strInput == null)
			return null;

		// getBytes uses the platform default charset, so non-ASCII text can encode differently on
		// different platforms.
		byte[] byteData = strInput.getBytes();

		return new String(encode(byteData));
	}

	public static final byte[] encode(String strInput) {
		if (strInput == null)
			return null;
		byte[] byteData = strInput.getBytes();
		return encode(byteData);
	}

	public static final String encodeString(byte[] byteInput) { return byteInput == null ? null : encodeString(byteInput, 0, byteInput.length); }

	public static final String encodeString(byte[] byteInput, int ofs, int length) {
		if (byteInput == null)
			return null;
		return new String(encode(byteInput, ofs, length));
	}

	public static final String decodeString(String strInput) {
		if (strInput == null)
			return null;
		byte[] byteData = whiteStrip(strInput).getBytes();

		return new String(decode(byteData));
	}

	public static final byte[] decode(String strInput) {
		if (strInput == null)
			return null;
		byte[] byteData = whiteStrip(strInput).getBytes();
		return decode(byteData);
	}
	
	/**
	 * Unlike the String overloads, this does not strip whitespace, so line breaks in the bytes
	 * decode as zero values.
	 */
	public static final String decodeString(byte[] byteInput) {

		if (byteInput == null) {
			return null;
		}

		return new String(decode(byteInput));
	}

	public static final byte[] encode(byte[] byteData) { return byteData == null ? null : encode(byteData, 0, byteData.length); }

	public static final byte[] encode(byte[] byteData, int ofs, int length) {

		byte[] byteDest;
		int iSrcIdx; // index into source (byteData)
		int iDestIdx; // index into destination (byteDest)

		if (byteData == null) {
			return null;
		}
										// byteDest.length must be a multiple of 4 containing '=' encoded padding bytes
		byteDest = new byte[((length + 2) / 3) * 4];

		// Handles only full triples and stops when fewer than three bytes remain; with 4 input
		// bytes it runs once and leaves one byte.
		for (iSrcIdx = ofs, iDestIdx = 0; iSrcIdx < (length + ofs) - 2; iSrcIdx += 3) {
			byteDest[iDestIdx++] = (byte) ((byteData[iSrcIdx]) >>> 2 & 63);
			byteDest[iDestIdx++] = (byte) ((byteData[iSrcIdx + 1]) >>> 4 & 15 | (byteData[iSrcIdx]) << 4 & 63);
			byteDest[iDestIdx++] = (byte) ((byteData[iSrcIdx + 2]) >>> 6 & 3 | (byteData[iSrcIdx + 1]) << 2 & 63);
			byteDest[iDestIdx++] = (byte) (byteData[iSrcIdx + 2] & 63);
		}

		// One leftover byte yields two values and two leftover bytes yield three; the unused
		// positions become '=' below.
		if (iSrcIdx < length + ofs) {
			byteDest[iDestIdx++] = (byte) ((byteData[iSrcIdx]) >>> 2 & 63);
			if (iSrcIdx < ( length + ofs) - 1) {
				byteDest[iDestIdx++] = (byte) ((byteData[iSrcIdx + 1]) >>> 4 & 15 | (byteData[iSrcIdx]) << 4 & 63);
				byteDest[iDestIdx++] = (byte) ((byteData[iSrcIdx + 1]) << 2 & 63);
			}
			else {
				byteDest[iDestIdx++] = (byte) ((byteData[iSrcIdx]) << 4 & 63);
			}
		}

		// iSrcIdx is reused as the output index: 0-25 map to 'A'-'Z', 26-51 to 'a'-'z', 52-61 to
		// '0'-'9', 62 to '+', 63 to '/'.
		for (iSrcIdx = 0; iSrcIdx < iDestIdx; iSrcIdx++) {
			if (byteDest[iSrcIdx] < 26)
				byteDest[iSrcIdx] = (byte) (byteDest[iSrcIdx] + 'A');
			else
			{
				if (byteDest[iSrcIdx] < 52)
					byteDest[iSrcIdx] = (byte) (byteDest[iSrcIdx] + 'a' - 26);
				else
				{
					if (byteDest[iSrcIdx] < 62)
						byteDest[iSrcIdx] = (byte) (byteDest[iSrcIdx] + '0' - 52);
					else
					{
						if (byteDest[iSrcIdx] < 63)
							byteDest[iSrcIdx] = (byte) '+';
						else
							byteDest[iSrcIdx] = (byte) '/';
					}
				}
			}
		}

		// Positions after the written values get '='; 4 input bytes write 6 values, so two '='
		// follow.
		for (; iSrcIdx < byteDest.length; iSrcIdx++) {
			byteDest[iSrcIdx] = (byte) '=';
		}

		return byteDest;
	}

	/**
	 * Changes the given array in place, replacing each character with its 6-bit value; it expects
	 * at least two bytes for the padding check.
	 */
	public static final byte[] decode(byte[] byteData) {
		byte[] byteDest;
		int iSrcIdx; // index into source
		int iDestIdx; // index into destination
		int nullcnt = 0; // skip last <nullcnt> chars of source

		if (byteData == null) {
			return null;
		}

		// Two trailing '=' mean two padding characters, one means one; the second check overrides
		// the first.
		if (byteData[byteData.length - 1] == '=')
			nullcnt = 1;
		if (byteData[byteData.length - 2] == '=')
			nullcnt = 2;
		// Any character outside the alphabet, '=' included, becomes 0.
		for (iSrcIdx = 0; iSrcIdx < byteData.length; iSrcIdx++) {
			if (byteData[iSrcIdx] <= (byte) 'z' && byteData[iSrcIdx] >= (byte) 'a')
				byteData[iSrcIdx] = (byte) (byteData[iSrcIdx] - 'a' + 26);
			else if (byteData[iSrcIdx] <= (byte) 'Z' && byteData[iSrcIdx] >= (byte) 'A')
				byteData[iSrcIdx] = (byte) (byteData[iSrcIdx] - 'A');
			else if (byteData[iSrcIdx] <= (byte) '9' && byteData[iSrcIdx] > (byte) '/')
				byteData[iSrcIdx] = (byte) (byteData[iSrcIdx] - '0' + 52);
			else if (byteData[iSrcIdx] == (byte) '+')
				byteData[iSrcIdx] = 62;
			else if (byteData[iSrcIdx] == (byte) '/')
				byteData[iSrcIdx] = 63;
			else
				byteData[iSrcIdx] = 0;
		}

		// Output length comes from the characters left after padding: 8 characters ending in "=="
		// give (8 - 2) * 3 / 4 = 4 bytes.
		byteDest = new byte[(byteData.length - nullcnt) * 3 / 4];

		// Writes full triples while at least three output bytes remain; high bits beyond eight are
		// dropped by the byte cast.
		for (iSrcIdx = 0, iDestIdx = 0; iDestIdx < byteDest.length - 2; iSrcIdx += 4) {
			byteDest[iDestIdx++] = (byte) ((byteData[iSrcIdx + 1]) >>> 4 & 3 | (byteData[iSrcIdx]) << 2);
			byteDest[iDestIdx++] = (byte) ((byteData[iSrcIdx + 2]) >>> 2 & 15 | (byteData[iSrcIdx + 1]) << 4);
			byteDest[iDestIdx++] = (byte) (byteData[iSrcIdx + 3] & 63 | (byteData[iSrcIdx + 2]) << 6);
		}

		// The last group adds one or two bytes: for 4 output bytes, the loop writes 3 and this
		// step writes the fourth.
		if (iDestIdx < byteDest.length)
			byteDest[iDestIdx++] = (byte) ((byteData[iSrcIdx + 1]) >>> 4 & 3 | (byteData[iSrcIdx]) << 2);
		if (iDestIdx < byteDest.length)

			byteDest[iDestIdx++] = (byte) ((byteData[iSrcIdx + 2]) >>> 2 & 15 | (byteData[iSrcIdx + 1]) << 4);
		return byteDest;
	}

}
