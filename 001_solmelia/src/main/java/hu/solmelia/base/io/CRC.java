/*
 * Computes the standard reflected CRC-32 over byte arrays, strings, files and streams, optionally
 * copying the data or reporting progress. It also scrambles data with a keystream built from the
 * same table. Stream paths read 4096-byte blocks, feed each byte through addTo starting from all
 * ones, and invert at the end. A Scrambler keeps its seed and offset across calls, so scrambling
 * again with the same starting seed restores the data.
 */
package hu.solmelia.base.io;

import hu.solmelia.base.shell.TraceLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * fast CRC and file scrambler
 *
 */
public class CRC
{
	/**
	 * Buffer size for every stream loop in this class.
	 */
	static final int BLOCK = 4096;

	// CRC table

	private static int[] crcTable = new int[256];
	static {
		// Each entry is its byte value run through eight reflected shift-and-xor steps.
		for (int i = 0; i < 256; i++) {
			int val = i;
			for (int j = 0; j < 8; j++) {
				if ((val & 1) != 0) {
					val = (val >>> 1) ^ 0xedb88320;
				} else {
					val = val >>> 1;
				}
			}
			crcTable[i] = val;
		}
	}

	// byte based

	public static int crc(byte[] b) { return crc(b, 0, b.length); }

	public static int crc(byte[] b, int offset, int size) {
		int crc=0xffffffff;
		for (int i = 0; i < size; i++) 
			crc = addTo(crc, b[offset++]);
		return (~crc);
	}

	public static int addTo(int crc, int b) {
		 // Only the low eight bits of crc ^ b index the table, so sign-extended negative bytes and
		 // offsets above 255 are reduced to a byte.
		 return (crc >>> 8) ^ crcTable[(crc ^ b) & 0xff];
	}
	
	// CRC + file scramble

	public static int copy(File src, File dst) throws Exception {
		try (FileInputStream in = new FileInputStream(src);
			FileOutputStream out = new FileOutputStream(dst)) {
			return copy(in, out);
		}
	}
	
	/**
	 * Closes both streams before returning, so the caller cannot write more to out afterwards.
	 */
	public static int copy(InputStream in, OutputStream out) throws IOException {
		int crc=0xffffffff;
		byte block[] = new byte[BLOCK];
		int readed = -1;
		for (;;) {
			readed = in.read(block);
			if (readed == -1)
				break;
			if (readed == block.length) {
				for (int i = 0; i < block.length; i++) 
					crc = addTo(crc, block[i]);
				out.write(block);
			}
			else {
				for (int i = 0; i < readed; i++) 
					crc = addTo(crc, block[i]);
				out.write(block, 0, readed);
			}
		}
		crc ^= 0xffffffff;
		in.close();
		out.close();
		return crc;
	}

	public static class Scrambler {
		
		int seed;
		int offset;
		
		public Scrambler(int seed) {
			this.seed = seed;
			offset = 0;
		}
		
		public void scramble(byte[] buf) { scramble(buf, 0, buf.length); }
		
		/**
		 * Each byte is XORed with the top eight bits of the seed after the seed advances by the
		 * running offset; the keystream does not depend on the data.
		 */
		public void scramble(byte[] buf, int ofs, int size) {
			while (--size >= 0) {
				seed = CRC.addTo(seed, offset++);
				buf[ofs++] ^= (seed >>> 24);
			}
		}
		
	}
	
	public static class StreamScrambler extends Scrambler {
		
		OutputStream out;
		
		public StreamScrambler(int seed, OutputStream out) {
			super(seed);
			this.out = out;
		}
		
		/**
		 * Output goes to the stream given at construction and is left open for the caller.
		 */
		public void scramble(File src) throws Exception {
			try (InputStream in = new FileInputStream(src)) {
				scramble(in);
			}
		}
		
		public void scramble(InputStream in) throws Exception {
			byte block[] = new byte[BLOCK];
			int readed = -1;
			for (;;) {
				readed = in.read(block);
				if (readed == -1)
					break;
				if (readed == block.length) {
					scramble(block);
					out.write(block);
				}
				else {
					scramble(block, 0, readed);
					out.write(block, 0, readed);
				}
			}
		}

	}

	// helper

	public static int calc(String s) {
		// Uses the platform default charset, so non-ASCII strings can give different results on
		// different platforms.
		byte[] b = s.getBytes();
		return crc(b);
	}

	public static int calc(File src) throws Exception {
		try (FileInputStream in = new FileInputStream(src)) {
			return calc(in);
		}
	}

	/**
	 * Shows the file name, then passes the file length as the total so progress is reported.
	 */
	public static int calc(File src, TraceLine bar) throws Exception {
		long total = src.length();
		bar.trace(src.getName());
		try (FileInputStream in = new FileInputStream(src)) {
			return calc(in, bar, total);
		}
	}

	public static int calc(InputStream in) throws IOException { return calc(in, TraceLine.adapter, 0); }
	
	/**
	 * Progress is reported only when total is positive; the stream is closed and the bar cleared
	 * before returning.
	 */
	public static int calc(InputStream in, TraceLine bar, long total) throws IOException {
		bar.tray("CRC");
		int crc=0xffffffff;
		byte block[] = new byte[BLOCK];
		int readed = -1;
		long now = 0;
		if (total > 0) bar.progress(0, total);
		for (;;) {
			readed = in.read(block);
			if (readed == -1)
				break;
			if (total > 0) {
				now += readed;
				bar.progress(now, total);
			}
			if (readed == block.length) {
				for (int i = 0; i < block.length; i++) 
					crc = addTo(crc, block[i]);
			}
			else {
				for (int i = 0; i < readed; i++) 
					crc = addTo(crc, block[i]);
			}
		}
		crc ^= 0xffffffff;
		in.close();
		bar.clear();
		return crc;
	}
	
}
