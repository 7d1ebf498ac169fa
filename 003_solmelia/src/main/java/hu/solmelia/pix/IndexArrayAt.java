package hu.solmelia.pix;

import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * An {@link IndexArray} with a hotpoint.
 */
public class IndexArrayAt extends IndexArray implements Cloneable,
    Serializable, SizeAt {

    static final long serialVersionUID = -1312983522568502375L;

    public void writeBinary (DataOutputStream dos) throws IOException {
		// Sizes and hotpoint are written as 16-bit shorts, so values outside the short range lose
		// their high bits.
		dos.writeShort (width);
		dos.writeShort (height);
		byte[] pixels = getByteArray();
		dos.write (pixels);
		dos.writeShort (dx);
		dos.writeShort (dy);
	}
	// contains the hot point
	int dx=0, dy=0;

	/**
	 * Creates an empty array.
	 */
	public IndexArrayAt () {
	}

	/**
	 * Wraps an IndexArray, sharing its pixels, with hotpoint at x, y.
	 */
	public IndexArrayAt (IndexArray host, int x, int y) {
		super (host.width, host.height);
		// Pixels are shared with host, not copied.
		pixs = host.pixs;
		dx = x;
		dy = y;
	}

	/**
	 * Creates an empty array of the given size with hotpoint at x, y. To be filled later.  
	 */
	public IndexArrayAt (int xs, int ys, int x, int y) {
		super (xs, ys);
		dx = x;
		dy = y;
	}

	/**
	 * Sets hotpoint.
	 */
	@Override
	public void setAt (int x, int y) {
		dx = x;
		dy = y;
	}

	/**
	 * Translates hotpoint.
	 */
	public void translate (int x, int y) {
		dx += x; dy += y;
	}

	public int getX () { return dx; }
	public int getY () { return dy; }
	
	/**
	 * Makes a separate copy with own index array with the hotpoint info.
	 */
    @Override
    public Object clone () {
    	try {
    		IndexArrayAt copy = (IndexArrayAt)super.clone();
    		// Own pixel copy, so the clone can be changed without touching the original.
    		copy.pixs = pixs.clone();
    		return copy;
    	} catch (CloneNotSupportedException e) {
    		return null;
    	}
    }

	/**
	 * Xor two indexed image together. We suppose equal palette. 
	 */
	public static IndexArrayAt xor (IndexArrayAt p1, IndexArrayAt p2) {
		int xs, ys, p1x, p1y, p2x, p2y, hotx, hoty;
		// Both images are placed so their hotpoints coincide; the one with the smaller hotpoint is
		// offset by the difference.
		if (p1.dx > p2.dx) {
			p1x = 0;
			p2x = p1.dx - p2.dx;
			if (p1.width > p2x + p2.width)
				xs = p1.width;
			else
				xs = p2x + p2.width;
		} else {
			p2x = 0;
			p1x = p2.dx - p1.dx;
			if (p2.width > p1x + p1.width)
				xs = p2.width;
			else
				xs = p1x + p1.width;
		}		
		if (p1.dy > p2.dy) {
			p1y = 0;
			p2y = p1.dy - p2.dy;
			if (p1.height > p2y + p2.height)
				ys = p1.height;
			else
				ys = p2y + p2.height;
		} else {
			p2y = 0;
			p1y = p2.dy - p1.dy;
			if (p2.height > p1y + p1.height)
				ys = p2.height;
			else
				ys = p1y + p1.height;
		}
		// The hotpoint of the result is the shared hotpoint, at p1's hotpoint plus p1's offset.
		hotx = p1.dx + p1x;
		hoty = p1.dy + p1y;
		IndexArrayAt p = new IndexArrayAt (xs, ys, hotx, hoty);
		// Zero fill is the transparent background where neither image reaches.
		p.fill ((byte)0);
		p1.copyTo (p, p1x, p1y);
		p2.xorTo (p, p2x, p2y);
		return p;
	}
	
	@Override
	public Rectangle alphaClip () {
	    Rectangle rect = super.alphaClip();
        dx -= rect.x;
        dy -= rect.y;
        return rect;
	}
}
