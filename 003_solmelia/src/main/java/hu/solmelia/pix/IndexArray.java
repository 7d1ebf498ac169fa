package hu.solmelia.pix;

import java.awt.Rectangle;

/**
 * A byte indexed colorspace buffer with no color information.
 */
public class IndexArray extends ByteIndexArray {

	static final long serialVersionUID = 2893251472533952646L;

	/**
	 * Creates an empty array.  
	 */
	public IndexArray () {
	}

	/**
	 * Creates an empty array of the given size. To be filled later.  
	 */
	public IndexArray (int xs, int ys) {
		super (xs, ys);
	}

	/**
	 * Constructs from an array with given size. 
	 */
	public IndexArray (int xs, int ys, byte[] pixels) {
		super (xs, ys);
		set (pixels);
	}

	/** 
	 * Copy this entire image to another at the specified coordinates.
	 */
	public void copyTo (IndexArray into, int dx, int dy) {
		int si = 0;
		// No bounds checks; this image must fit inside into at dx, dy or an index exception is
		// thrown.
		int di0 = dy * into.width + dx;
		for (int y = 0; y < height; y++) {
			int di = di0;
			for (int x = 0; x < width; x++)
				into.pixs [di++] = pixs [si++];
			di0 += into.width;
		}
	}
	
	/** 
	 * Elementwise integer-xor this entire image to another at the specified coordinates.
	 */
	public void xorTo (IndexArray into, int dx, int dy) {
		int si = 0;
		int di0 = dy * into.width + dx;
		for (int y = 0; y < height; y++) {
			int di = di0;
			for (int x = 0; x < width; x++)
				into.pixs [di++] ^= pixs [si++];
			di0 += into.width;
		}
	}
	
	/**
	 * Copy this image over an other, except transparent pixels.
	 */
	public void paintTo (IndexArray into, int dx, int dy) {
		int si = 0;
		int di0 = dy * into.width + dx;
		for (int y = 0; y < height; y++) {
			int di = di0;
			for (int x = 0; x < width; x++) {
				byte p = pixs [si];
				// Index 0 is the transparent colour and never overwrites the target.
				if (p != 0)
					into.pixs [di] = p;
				++di; ++si;
			}
			di0 += into.width;
		}
	}

	/**
	 * Visibility of a horizontal line.
	 */
	public boolean visibleX (int y) {
		int si = y * width;
		for (int x = 0; x < width; x++)
			if (pixs [si++] != 0)
				return true;
		return false;
	}

	/**
	 * Visibility of a vertical line.
	 */
	public boolean visibleY (int x) {
		int si = x;
		for (int y = 0; y < height; y++) {
			if (pixs [si] != 0)
				return true;
			si += width;
		}
		return false;
	}

	/**
	 * Clips the image to the bounding box of its nontransparent pixels.
	 * @return the kept area, or the null rectangle if there is no such pixel
	 */
	public Rectangle alphaClip () {
		boolean empty = true;  // no nontransparent pixel
		
		int x0 = 0;
		for (int x = 0; x < width; x++) {
			// Scans from the left for the first column with a nonzero pixel; an all-zero image
			// returns the null rectangle after clearing the size.
			if (visibleY (x0)) {
				empty = false;
				break;  // we have found nontransparent vertical line
			}
			++x0;
		}
		if (empty) {
			setNullSize();
			return nullRect;
		}
		
		// Later empty checks cannot fire once a visible column exists, since the same pixel bounds
		// every side.
		int x1 = width;
		for (int x = 0; x < width; x++) {
			if (visibleY (x1-1)) {
				empty = false;
				break;  // we have found nontransparent vertical line
			}
			--x1;
		}
		if (empty) {
			setNullSize();
			return nullRect;
		}
		
		int y0 = 0;
		for (int y = 0; y < height; y++) {
			if (visibleX (y0)) {
				empty = false;
				break;  // we have found nontransparent horizontal line
			}
			++y0;
		}
		if (empty) {
			setNullSize();
			return nullRect;
		}
		
		int y1 = height;
		for (int y = 0; y < height; y++) {
			if (visibleX (y1-1)) {
				empty = false;
				break;  // we have found nontransparent horizontal line
			}
			--y1;
		}
		if (empty) {
			setNullSize();
			return nullRect;
		}
		
		// Bounds are exclusive at x1 and y1, so this is the real extent.
		int xs = x1 - x0;
		int ys = y1 - y0;
		clip (x0, y0, xs, ys);
		return new Rectangle(x0, y0, xs, ys);
	}

	void clip (int x0, int y0, int xs, int ys) {
		// Copies row by row because a clipped row is shorter than the source stride.
		byte nu [] = new byte [xs*ys];
		int si = y0 * width + x0;
		int di = 0;
		for (int y = 0; y < ys; y++) {
			System.arraycopy (pixs, si, nu, di, xs);
			si += width;
			di += xs;
		}
		pixs = nu;
		width = xs;
		height = ys;
	}
	
	/**
	 * Fills up the entire image.
	 */
	public void fill (byte p) {
		for (int i = 0; i < pixs.length; i++)
			pixs [i] = p;
	}
	
	/**
	 * Fills up the transparent pixels of the border.
	 */
	public void frame (int filler) {
		byte p = (byte)filler;
		// Offset of the last row; height or width of 0 gives a negative index and throws.
		int d = width * (height - 1);
		for (int x = 0; x < width; x++) {
			if (pixs [x] == 0)
				pixs [x] = p;
			if (pixs [x+d] == 0)
				pixs [x+d] = p;
		}
		d = width - 1;
		int di = 0;
		for (int y = 0; y < height; y++) {
			if (pixs [di] == 0)
				pixs [di] = p;
			if (pixs [di+d] == 0)
				pixs [di+d] = p;
			di += width;
		}
	}
}
