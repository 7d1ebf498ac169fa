/*
 * Static integer helpers: bit masks, a 16-bit rotate-and-xor checksum, clamped percentages and
 * rounding up to a power of two.
 */
package hu.solmelia.base.shell;

public class Calc {

	
	public static int nthbit(int n) {
		int bit = 1;
		for (int i=0; i<n; i++) { bit = bit<<1; }
		return bit;
	}
	
	public static int crc16(int sum, byte[] array) {
		return crc16(sum, array, 0, array.length);
	}
	
	/**
	 * Folds length bytes, starting at index, into sum one at a time.
	 */
	public static int crc16(int sum, byte[] array, int index, int length) {
		int n = length;
		for (int i=0; i<n; i++) {
			sum = crc16(sum, array[index++]);
		}
		return sum;
	}
	
	/**
	 * Rotates sum left within 16 bits and xors in next's low byte: for example, sum 0x8000 with
	 * next 0x01 gives 0x10001, which xor 1 and masking turn into 0.
	 */
	public static int crc16( int sum, int next) {
		int crc16 = sum;
		crc16 = crc16 << 1;
	    if ((crc16 & 0x10000) != 0) crc16 = crc16 | 1;
	    crc16 = (crc16 ^ (next & 0xFF)) & 0xFFFF;
	    return crc16;
	}
	
	// progress percentage clamp
	public static int percent(long now, long all) {
		long perc = now * 100;
		// A zero total counts as complete: now 50 of 200 gives 25, and any now with all 0 gives
		// 100.
		if (all == 0) perc = 100;
		else {
			perc = perc / all;
			if (perc<0) perc = 0;
			else if (perc >100) perc = 100;
		}
		return (int)perc;
	}
	
	public static int next2(int i) {
		if (i<0) throw new IllegalArgumentException("Negativ round ^2:"+i);
		int power = 1;
		// Returns the smallest power of two not below i: 0 and 1 give 1, and 5 gives 8.
		for (int shift=0; shift<32; shift++,power<<=1) {
			if (power >= i) return power;
		}
		return power;
	}

	
	
}
