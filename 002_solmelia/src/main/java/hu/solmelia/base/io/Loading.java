/*
 * Static helpers for file, stream and byte-array I/O. They cover reading and writing text, copying
 * streams and files, MD5, CRC16 and zip CRC32 checksums, gzip and Java serialization to and from
 * byte arrays, and packing integers big-endian or low-byte-first ("Intel"). BLOCK is the only
 * shared state, and it is a constant. Methods that open a stream or file themselves usually close
 * it; streams passed in are left open, except in loadString, which closes its reader.
 */
package hu.solmelia.base.io;

import hu.solmelia.base.shell.Calc;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A legtöbb visszadobó metódusa IOException-t dob.
 */
public class Loading {

	/**
	 * Buffer size, in bytes, for the block-wise copy and checksum loops.
	 */
	public static final int BLOCK = 1024;

	/**
	 * On a system whose separator is not '/', backslashes become slashes: a\b gives a/b.
	 */
	public static String slashPath(String name) {
		if (File.separatorChar == '/') {
			return name;
		}
		return name.replace('\\', '/');
	}
	
	/**
	 * Any status other than 200, redirects included, throws. The body is decoded with the platform
	 * default charset.
	 */
	public static String downloadString(String filename) throws Exception {

		URL url = new URL(filename);
		HttpURLConnection con = (HttpURLConnection)url.openConnection();

		int code = con.getResponseCode();

		if (code != 200) {
			throw new Exception("Not OK <" + filename + "> but " + code);
		}

		int length = con.getContentLength();

		InputStream in = con.getInputStream();

		byte[] got;
		// getContentLength returns -1 when the server sends no length header.
		if (length < 0) {
			// unknown content length: read until end of stream
			got = in.readAllBytes();
		} else {
			got = new byte[length];
			readAll(in, got);
		}

		return new String(got);
	}
	
	/**
	 * The file and Loader variants pass endl = true, so each line ends in '\n'. The InputStream
	 * variant joins lines with no separator: "a\r\nb" gives "a\nb\n" or "ab".
	 */
	public static String loadString(String filename, Loader loader) throws Exception {
		return  loadString(loader.getInputStream(filename), true);
	}
		

	public static String loadString(File file) throws IOException {
		return  loadString(new FileInputStream(file), true);
	}

	public static String loadString(String filename) throws IOException {
		return  loadString(new FileInputStream(filename), true);
	}

	public static String loadString(InputStream in) throws IOException {
		return  loadString(in, false);
	}
	
    public static String loadString(InputStream in, boolean endl) throws IOException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(in));

		return loadString(reader, endl);
	}

    
    /**
     * A végén bezárja a reader-t.
     */
	public static String loadString(BufferedReader reader, boolean endl) throws IOException {
		// readLine strips '\n', '\r' and "\r\n", so the original line endings are lost.
		StringBuilder b = new StringBuilder();

		for (;;) {
			String line = reader.readLine();
			if (line == null) {
				break;
			}
			b.append(line);
			if (endl) {
				b.append('\n');
			}
		}

		reader.close();
		
		return b.toString();
	}
	
	public static void saveString(File file, String text) throws Exception {
		// Overwrites the file, using the platform default charset.
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}
	
	public static void saveString(String filename, String text) throws Exception {
		FileWriter w = new FileWriter(filename);
		w.write(text);
		w.close();
	}

	/**
	 * Ha nem sikerül !!! akkor is csak IOException!
	 */
	public static void copy(InputStream in, OutputStream out, int length)
			throws IOException {
		// Copies exactly length bytes and asks for no more than remain, so bytes past the range
		// stay in the stream. For 2500 bytes, reads ask for up to 1024, 1024, then 452, and a
		// short read just loops again. An early end of stream throws.
		byte[] block = new byte[BLOCK];
		int remain = length;
		for (;;) {
			int readed;
			if (remain > BLOCK) {
				readed = in.read(block);
			} else {
				readed = in.read(block, 0, remain);
			}
			if (readed == -1) {
				throw new IOException("unexpected end of file");
			}
			if (readed == BLOCK) {
				out.write(block);
			} else {
				out.write(block, 0, readed);
			}
			remain -= readed;
			if (remain == 0) {
				break;
			}
			if (remain < 0) {
				throw new IOException("unexpected end of file");
			}
		}
	}

	public static BigInteger getMD5(String filename) throws Exception {

		// Hashes the whole file through a read-only memory mapping.
		MessageDigest md = MessageDigest.getInstance("md5");

		RandomAccessFile f = new RandomAccessFile(filename, "r");

		FileChannel channel = f.getChannel();
		ByteBuffer buffer;
		buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, (int) channel
				.size());
		md.update(buffer);
		byte[] digest = md.digest();

		f.close();

		// Signum 1 keeps the 128-bit digest non-negative even when its top bit is set.
		return new BigInteger(1, digest);
	}

	/**
	 * Folds the stored CRC of each file entry, in entry order, into one CRC32. Directories and
	 * entries with unknown CRC (-1) are skipped.
	 */
	public static long getZipCrc32(File source) throws IOException {

		CRC32 sum = new CRC32();

		ZipFile zipfile = new ZipFile(source);

		try {
			Enumeration<? extends ZipEntry> en = zipfile.entries();

			while (en.hasMoreElements()) {
				ZipEntry entry = en.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				long crc = entry.getCrc();

				if (crc == -1) {
					continue;
				}

				// Feeds the CRC low byte first: 0x11223344 feeds 0x44, 0x33, 0x22, 0x11.
				for (int i = 0; i < 4; i++) {
					sum.update((byte) ((crc >> (8 * i)) & 0xff));
				}

			}
		} finally {
			zipfile.close();
		}
		return sum.getValue();
	}

	/**
	 * Ha nem sikerül !!! akkor is csak IOException!
	 */
	public static int getCrc16(File file) throws IOException {

		InputStream in = new FileInputStream(file);

		int crc = getCrc16(in);

		in.close();

		return crc;
	}

	/**
	 * Ha nem sikerül !!! akkor is csak IOException!
	 */
	public static int getCrc16(InputStream in) throws IOException {
		// The running value starts at 0, and only the filled part of a short last block is passed
		// to Calc.crc16. The stream is not closed here.
		byte[] block = new byte[BLOCK];
		int readed = -1;
		int sum = 0;
		for (;;) {
			readed = in.read(block);
			if (readed == -1) {
				break;
			}
			if (readed == BLOCK) {
				sum = Calc.crc16(sum, block);
			} else {
				sum = Calc.crc16(sum, block, 0, readed);
			}
		}

		return sum;
	}

	/**
	 * Ha nem sikerül !!! akkor is csak IOException!
	 */
	public static int copy(File fin, OutputStream out) throws IOException {

		FileInputStream in = new FileInputStream(fin);

		int n = copy(BLOCK, in, out);

		in.close();

		return n;
	}

	public static int copy(InputStream in, OutputStream out) throws IOException {
		return copy(BLOCK, in, out);
	}

	/**
	 * Ha nem sikerül !!! akkor is csak IOException!
	 */
	public static int copy(int blockSize, InputStream in, OutputStream out)
			throws IOException {
		// Copies until end of stream and returns the byte count; out is neither flushed nor
		// closed.
		byte[] block = new byte[blockSize];
		int readed = -1;
		int byteCount = 0;
		for (;;) {
			readed = in.read(block);
			if (readed == -1) {
				break;
			}
			if (readed == blockSize) {
				out.write(block);
			} else {
				out.write(block, 0, readed);
			}
			byteCount += readed;
		}

		return byteCount;
	}

	public static byte[] loadArray(String filename) throws IOException {
		File file = new File(filename);
		return loadArray(file);
	}

	public static byte[] loadArray(File file) throws IOException {
		// The array is sized from the file length, then filled by readAll.
		int length = (int) file.length();
		byte[] readed = new byte[length];

		InputStream in = new FileInputStream(file);
		readAll(in, readed);
		in.close();

		return readed;
	}

	public static void saveArray(String filename, byte[] array)
			throws IOException {
		File file = new File(filename);

		OutputStream out = new FileOutputStream(file);
		out.write(array);
		out.close();
	}

	public static void saveArray(File file, byte[] array) throws IOException {
		OutputStream out = new FileOutputStream(file);
		out.write(array);
		out.close();
	}

	/**
	 * Loops because read may return fewer bytes than asked. Returns how many bytes were not
	 * filled: a 10-byte array and a 6-byte stream give 4, and a full read gives 0.
	 */
	public static int readAll(InputStream in, byte[] into) throws IOException {
		int remain = into.length;
		int at = 0;
		for (;;) {
			if (remain <= 0) {
				break;
			}
			int readed = in.read(into, at, remain);
			if (readed == -1) {
				break;
			}
			remain -= readed;
			at += readed;
		}
		return remain;
	}

	/**
	 * Same as above, but for the range starting at index.
	 */
	public static int readAll(InputStream in, byte[] into, int index, int length)
			throws IOException {
		int remain = length;
		int at = index;
		for (;;) {
			if (remain <= 0) {
				break;
			}
			int readed = in.read(into, at, remain);
			if (readed == -1) {
				break;
			}
			remain -= readed;
			at += readed;
		}
		return remain;
	}

	/**
	 * Reads the zipIntArray format: a big-endian int count, then that many big-endian ints.
	 */
	public static int[] unzipIntArray(byte[] zipped) throws IOException {

		ByteArrayInputStream bis = new ByteArrayInputStream(zipped);
		GZIPInputStream git = new GZIPInputStream(bis);
		DataInput di = new DataInputStream(git);

		int n = di.readInt();

		int[] o = new int[n];

		for (int i = 0; i < n; i++) {
			o[i] = di.readInt();
		}

		return o;
	}

	public static byte[] zipIntArray(int[] body) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		GZIPOutputStream got = new GZIPOutputStream(bos);

		DataOutput oo = new DataOutputStream(got);

		oo.writeInt(body.length);

		for (int b : body) {
			oo.writeInt(b);
		}

		// finish writes the gzip trailer without closing, so bos then holds a complete gzip
		// stream.
		got.finish();

		byte[] array = bos.toByteArray();

		return array;
	}

	/**
	 * Java serialization inside gzip; extract reverses it. close flushes the object stream and the
	 * gzip trailer before the bytes are taken.
	 */
	public static byte[] toGzipArray(Serializable o) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		GZIPOutputStream got = new GZIPOutputStream(bos);

		ObjectOutput oo = new ObjectOutputStream(got);
		oo.writeObject(o);
		oo.close();

		byte[] array = bos.toByteArray();

		return array;
	}

	public static Object extract(byte[] array)
			throws IOException,
				ClassNotFoundException {
		ByteArrayInputStream bis = new ByteArrayInputStream(array);
		GZIPInputStream git = new GZIPInputStream(bis);
		ObjectInput oi = new ObjectInputStream(git);

		Object o = oi.readObject();

		oi.close();
		return o;
	}

	/**
	 * Plain Java serialization with no compression; toArray is the writing side.
	 */
	public static Object toObject(byte[] array)
			throws IOException,
				ClassNotFoundException {
		ByteArrayInputStream bis = new ByteArrayInputStream(array);

		ObjectInput oi = new ObjectInputStream(bis);

		Object o = oi.readObject();

		oi.close();

		return o;
	}

	public static byte[] toArray(Serializable o) throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		ObjectOutput oo = new ObjectOutputStream(bos);

		oo.writeObject(o);
		oo.close();

		byte[] array = bos.toByteArray();

		return array;
	}

	/**
	 * Csak akkor másol, ha a cél nem létezik, vagy más a mérete.
	 */
	public static long copyif(File source, File destination) throws IOException {

		// Compares sizes only, so a same-size destination with different content is not copied.
		// The source length is returned in both cases.
		long l = source.length();
		if (destination.exists()) {
			long length = destination.length();
			if (l == length) {
				return l;
			}
		}

		return copy(source, destination);

	}

	/**
	 * Copies through file channels and truncates any existing destination. Returns the source
	 * size.
	 */
	public static long copy(File source, File destination) throws IOException {

		FileInputStream in = null;
		FileOutputStream out = null;

		FileChannel ich = null;
		FileChannel och = null;

		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(destination);

			ich = in.getChannel();
			och = out.getChannel();

			// The lock result is not kept; closing the channel releases any lock it holds.
			och.tryLock();

			long length = ich.size();

			long remains = length;
			long at = 0;

			for (;;) {
				// transferTo may move fewer bytes than asked, so the loop repeats from the new
				// position.
				long copied = ich.transferTo(at, remains, och);
				at += copied;
				remains -= copied;
				if (remains <= 0) {
					break;
				}
			}

			return length;

		} finally {
			// The nested finally still closes in when out.close throws.
			try {
				if (out != null) {
					out.close();
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}
	}

	public static File makeSure(String path) throws IOException {
		File f = new File(path);
		makeSure(f);
		return f;
	}

	/**
	 * Creates the directory and any missing parents. Throws IllegalStateException if the path
	 * already exists as a file.
	 */
	public static void makeSure(File dir) throws IOException {
		if (dir.exists()) {
			if (!dir.isDirectory()) {
				throw new IllegalStateException(dir.toString()
						+ " is already a file");
			}
		} else {
			dir.mkdirs();
		}
	}

	/**
	 * Same as copy(int, ...), but the caller supplies the buffer, so it can be reused across
	 * calls.
	 */
	public static int copy(byte[] block, InputStream in, OutputStream out)
			throws IOException {

		int blockSize = block.length;

		int byteCount = 0;

		for (;;) {
			int readed = in.read(block);
			if (readed == -1) {
				break;
			}

			if (readed == blockSize) {
				out.write(block);
			} else {
				out.write(block, 0, readed);
			}
			byteCount += readed;
		}

		return byteCount;
	}

	/**
	 * Writes 4 big-endian bytes per int: 0x01020304 becomes 01 02 03 04.
	 */
	public static byte[] getBytes(int[] ints) {
		int n = ints.length;

		byte[] body = new byte[4 * n];

		int bi = 0;

		for (int i = 0; i < n; i++) {
			writeInt(ints[i], body, bi);
			bi += 4;
		}

		return body;
	}

	public static int[] getInts(byte[] body) {

		// Trailing bytes beyond a multiple of 4 are ignored: 10 bytes give 2 ints.
		int n = body.length / 4;
		int[] ints = new int[n];
		int bi = 0;

		for (int i = 0; i < n; i++) {

			ints[i] = readInt(body, bi);
			bi += 4;
		}

		return ints;
	}

	/**
	 * Reads an unsigned big-endian 16-bit value; & 0xff stops sign extension, so bytes 0xFF, 0x01
	 * give 0xFF01.
	 */
	public static int readWord(byte[] o, int offset) {
		int at = offset;
		int i = (o[at++]) & 0xff;
		i <<= 8;
		i |= (o[at]) & 0xff;
		return i;
	}

	public static int readInt(byte[] o, int offset) {
		int at = offset;
		int i = (o[at++]) & 0xff;
		i <<= 8;
		i |= (o[at++]) & 0xff;
		i <<= 8;
		i |= (o[at++]) & 0xff;
		i <<= 8;
		i |= (o[at]) & 0xff;
		return i;
	}

	public static void writeInt(int i, byte[] o, int offset) {
		// Fills from the last byte backwards. The signed shift does no harm, because only the low
		// 8 bits are kept each step.
		int at = offset + 3;
		o[at--] = (byte) (i & 0xff);
		i >>= 8;
		o[at--] = (byte) (i & 0xff);
		i >>= 8;
		o[at--] = (byte) (i & 0xff);
		i >>= 8;
		o[at] = (byte) (i & 0xff);
	}

	public static int readIntelInt(InputStream in) throws Exception {
		return (int) readIntel(in, 4);
	}

	public static int readIntelWord(InputStream in) throws Exception {
		return (int) readIntel(in, 2);
	}

	/**
	 * Little-endian: the first byte is least significant, so 0x34, 0x12 gives 0x1234. read returns
	 * 0..255, so no mask is needed, and a -1 throws.
	 */
	public static long readIntel(InputStream in, int bytes) throws Exception {
		long a = 0;
		int rot = 0;
		for (int i = 0; i < bytes; i++) {
			long b = in.read();
			if (b == -1) {
				throw new Exception("EOF in reading " + bytes + " bytes");
			}
			a |= (b) << rot;
			rot += 8;
		}
		return a;
	}

	public static int getIntelWord(byte[] in, int from) {
		return (int) getIntel(in, 2, from);
	}

	public static long getIntel(byte[] in, int bytes, int from) {
		long a = 0;
		int rot = 0;
		for (int i = 0; i < bytes; i++) {
			// Array bytes are signed, so the mask keeps 0x80..0xFF from spreading into the high
			// bits.
			long b = in[i + from] & 0xff;
			a |= (b) << rot;
			rot += 8;
		}
		return a;

	}

	/**
	 * Writes the low byte first, matching readIntel.
	 */
	public static void writeIntelWord(OutputStream o, int i) throws IOException {
		o.write(i & 0xff);
		i >>= 8;
		o.write(i & 0xff);
	}

	public static void writeIntelInt(OutputStream o, int i) throws IOException {
		o.write(i & 0xff);
		i >>= 8;
		o.write(i & 0xff);
		i >>= 8;
		o.write(i & 0xff);
		i >>= 8;
		o.write(i & 0xff);
	}

	public static void writeIntelLong(OutputStream o, long i) throws IOException {
		o.write(((int) i) & 0xff);
		i >>= 8;
		o.write(((int) i) & 0xff);
		i >>= 8;
		o.write(((int) i) & 0xff);
		i >>= 8;
		o.write(((int) i) & 0xff);
		i >>= 8;
		o.write(((int) i) & 0xff);
		i >>= 8;
		o.write(((int) i) & 0xff);
		i >>= 8;
		o.write(((int) i) & 0xff);
		i >>= 8;
		o.write(((int) i) & 0xff);
	}

}
