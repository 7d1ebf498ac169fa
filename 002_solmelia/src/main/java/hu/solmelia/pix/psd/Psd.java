package hu.solmelia.pix.psd;

import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Job;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * PSD image
 */
public class Psd {

	/**
	 * Layers
	 */
	PixelLayer[] layers;
	/**
	 * Image limit, passed on to each layer
	 */
	public int sizeLimit = 1024;
	/**
	 * Drop mono flag
	 */
	public boolean dropmono;
	/**
	 * PSD sign is {@code 8BPS}
	 */
	public String sign;
	/**
	 * Format version, only 1 is supported
	 */
	public int version;
	/**
	 * Image channels
	 */
	public int channels;
	/**
	 * Image width
	 */
	public int xs;
	/**
	 * Image height
	 */
	public int ys;
	/**
	 * Bit depth
	 */
	public int depth;
	/**
	 * Image mode
	 */
	public int mode;
	/**
	 * Layer section length; no layers are read when zero
	 */
	public int layerSectionLength;
	/**
	 * Number of layers
	 */
	public int layerCount;

	/**
	 * Count layers
	 *
	 * @return number of layers
	 */
	public int countLayers() {
		if ( layers == null ) {
			return 0;
		}
		return layers.length;
	}

	/**
	 * Get layer by index
	 *
	 * @param index
	 *            0 - indexed
	 * @return layer
	 */
	public PixelLayer getLayer( int index ) {
		if ( layers == null ) {
			return null;
		}
		return layers[index];
	}

	/**
	 * Read a PSD
	 *
	 * @param byteStream
	 *            with bytes
	 * @param job
	 *            job used while reading the layers
	 * @throws Exception
	 *             I/O problems or unsupported format
	 */
	public void read( InputStream byteStream, Job job ) throws Exception {

		// DataInputStream reads big-endian values, which is the byte order PSD uses throughout.
		DataInputStream in = new DataInputStream( byteStream );

		sign = readString( in, "8BPS" );
		version = in.readShort();
		if ( version != 1) {
			throw new Exception( "Unsupported version got: " + version + ", expected 1" );
		}
		// Six reserved header bytes follow the version.
		in.skip( 6 );
		channels = in.readShort();
		// PSD stores the height (rows) before the width (columns), so ys is read first.
		ys = in.readInt();
		xs = in.readInt();
		depth = in.readShort();
		if ( depth != 8 ) {
			throw new Exception( "Unsupported bit depth got: " + depth + ", expected 8" );
		}
		mode = in.readShort();
		if ( mode != 3 ) {
			throw new Exception( "Unsupported bit mode got: " + mode + ", expected 3" );
		}

		// Skips two length-prefixed blocks in file order: color mode data, then image resources.
		safeSkip( in );
		safeSkip( in );

		// Layer section length:
		layerSectionLength = in.readInt();
		// With no layer section, layers stays null, so countLayers() returns 0 and getLayer()
		// returns null.
		if ( layerSectionLength == 0 ) {
			return;
		}

		// Unused length field
		in.readInt();
		// A negative count is valid in PSD. It is widened to int first, so even -32768 becomes
		// 32768 without overflow.
		int n = in.readShort();
		if ( n < 0 ) {
			n = Math.abs( n );
		}
		layerCount = n;

		layers = new PixelLayer[n];

		// Read headers
		for ( int i = 0; i < n; i++ ) {
			PixelLayer info = new PixelLayer();
			info.limit = sizeLimit;

			info.readHeader( in, job );
			layers[i] = info;
		}

		// Read data
		for ( int i = 0; i < n; i++ ) {
			layers[i].readBody( in, job.out );
		}
	}

	/**
	 * Read a length {@code stepOver}, then read that many bytes.
	 *
	 * @param in
	 *            stream
	 * @return bytes
	 * @throws Exception
	 *             I/O problems
	 */
	static byte[] safeSkip( DataInputStream in ) throws Exception {
		int stepOver = in.readInt();
		if ( stepOver < 0 ) {
			throw new Exception( "Invalid section length: " + stepOver );
		}
		// Reads at most 8192 bytes per step, so a large declared length is never allocated up
		// front. A length of 0 returns an empty array.
		byte[] chunk = new byte[Math.min( stepOver, 8192 )];
		ByteArrayOutputStream skip = new ByteArrayOutputStream( chunk.length );
		int left = stepOver;
		while ( left > 0 ) {
			int k = Math.min( left, chunk.length );
			// Throws EOFException if the stream ends before the declared length.
			in.readFully( chunk, 0, k );
			skip.write( chunk, 0, k );
			left -= k;
		}
		return skip.toByteArray();
	}

	/**
	 * Read string.
	 *
	 * @param in
	 *            stream
	 * @param mark
	 *            to be read
	 * @return string that was read
	 * @throws Exception
	 *             I/O problems
	 */
	static String readString( DataInputStream in, String mark )
			throws Exception {
		int n = mark.length();
		StringBuilder got = new StringBuilder();
		for ( int i = 0; i < n; i++ ) {
			char c = (char) in.readByte();
			got.append( c );
			if ( mark.charAt( i ) != c ) {
				throw new Exception( "Expected: " + mark + " , got " + got
						+ "." );
			}
		}
		return got.toString();
	}

	/**
	 * Read string
	 *
	 * @param in
	 *            stream
	 * @param n
	 *            number of bytes
	 * @return string
	 * @throws Exception
	 *             I/O problems
	 */
	static String readString( DataInputStream in, int n ) throws Exception {
		StringBuilder b = new StringBuilder( n );
		for ( int i = 0; i < n; i++ ) {
			b.append( (char) in.readByte() );
		}
		return b.toString();
	}
}
