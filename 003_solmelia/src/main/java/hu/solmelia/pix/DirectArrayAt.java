package hu.solmelia.pix;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A standard truecolor 32-bit direct colorspace I/O buffer built over
 * {@link DirectArray}, with a hotpoint.
 */
public class DirectArrayAt extends DirectArray implements Cloneable, 
    Serializable, SizeAt {

	public int ox, oy;   // the picture originally was shifted by these amount

	// when we paint a responsive image onto another's place,
	// then recalculate origo by the difference in size
	void setOrigo (Rectangle r, int w, int h) {
		// Shifts the origin by the size difference minus twice the clip offset, so a clipped image
		// stays anchored when painted over the unclipped one's place; e.g. w=10, r.x=2, r.width=5
		// adds 10-4-5=1.
		ox += w - 2*r.x - r.width;
		oy += h - 2*r.y - r.height;
	}

	// contains the hot point
	public int dx, dy;

	@Override
	public void appendCsv (StringBuilder b) {
	    super.appendCsv(b);
	    // Hotpoint follows the fields written by the superclass, so readers of this row expect two
	    // more values at the end.
	    b.append (',').append(dx).append(',').append(dy);
	}
	
	/**
	 * Creates an empty array param. with all zeros.
	 */
	public DirectArrayAt () {
	}

	/**
	 * Creates an empty array of the given size. To be filled later.  
	 */
	public DirectArrayAt (int xs, int ys) {
		width = xs;
		height = ys;
		// No overflow check; width*height must fit in an int.
		argb = new int [width*height];
	}

	/**
	 * Constructs from a generic array, with hotpoint at bottom center: xs/2, ys.
	 */
	public DirectArrayAt (DirectArray p) {
		this (p, p.width/2, p.height);
	}

	/**
	 * Constructs from a generic array, with hotpoint at x, y. 
	 */
	public DirectArrayAt (DirectArray p, int x, int y) {
		// Shares the pixel array with p, so later edits to either show in both.
		argb = p.argb;
		width = p.width;
		height = p.height;
		dx = x;
		dy = y;
	}
        
    @Override
	public void border (int x, int y) {
        super.border(x, y);
		// Added border moves the picture right and down, so the hotpoint moves with it.
		dx += x;
		dy += y;
    }

    @Override
    public void mirror() {
        super.mirror();
        // Horizontal flip maps x to width-x; e.g. width 10, dx 3 becomes 7.
        dx = width - dx;
    }
    
	/**
	 * Sets hotpoint position.
	 * @param alignment X alignment+Y alignment.
	 */
	public void setAlign (Align alignment) {
	    int align = alignment.bits;
		// Low two bits pick X (1 left, 2 right, 3 center), the next two pick Y; a value of 0
		// leaves that coordinate unchanged.
		switch (align & 3) {
		case 3: dx = width / 2; break;
		case 1: dx = 0; break;
		case 2: dx = width; break;
		}
		switch (align & (3<<2)) {
		case (3<<2): dy = height / 2; break;
		case (1<<2): dy = 0; break;
		case (2<<2): dy = height; break;
		}
	}

	public void toBottomCenter () {
    	dx = width / 2;
    	dy = height;
	}
	
	public void toCenter () {
    	dx = width / 2;
    	dy = height / 2;
	}

	/**
	 * Translates hotpoint.
	 */
	public void translate (int x, int y) {
		dx += x; dy += y;
	}

	/**
	 * Sets hotpoint.
	 */
	@Override
	public void setAt (int x, int y) {
		dx = x;
		dy = y;
	}

	public int getX () { return dx; }
	public int getY () { return dy; }
	
	/**
	 * Makes a separate copy with own int array with the hotpoint info.
	 */
    @Override
    public Object clone () {
    	try {
    		DirectArrayAt copy = (DirectArrayAt)super.clone();
    		// A fresh array is needed because Object.clone copies only the reference to argb.
    		copy.argb = new int [size()];
    		System.arraycopy (argb, 0, copy.argb, 0, size());
    		return copy;
    	} catch (CloneNotSupportedException e) {
    		return null;
    	}
    }
	
	@Override
	public Rectangle alphaClip (int alphaLevel) {
	    // Size before clipping is kept because setOrigo needs the old width and height.
	    int w = width, h = height;
	    Rectangle rect = super.alphaClip (alphaLevel);
		dx -= rect.x;
		dy -= rect.y;
		setOrigo (rect, w, h);
        return rect;
	}

	@Override
	public Rectangle alphaClip() {
	    int w = width, h = height;
	    Rectangle rect = super.alphaClip();
		dx -= rect.x;
		dy -= rect.y;
		setOrigo (rect, w, h);
        return rect;
	}

    @Override
    public void halfSize (boolean mix) {
        // The hotpoint is simply halved with integer division.
        super.halfSize(mix);
        dx /= 2; dy /= 2;
    }
    
    /**
     * Transforms into a shadow image.
     * @param fx the X distance 
     * @param fy the Y distance (positive normally)
     */
    public void toShadow (float fx, float fy, float d) {
    	DirectArray shd = super.getJustShadow (fx, fy, d);
    	// The shadow grows the picture downward, so the hotpoint moves by the added height; only
    	// for a negative fx does it also move right.
    	dy += shd.height - height;
    	if (fx < 0)
    		dx += shd.width - width;
    	argb = shd.argb;
    	width = shd.width;
    	height = shd.height;
    }

    /**
     * Creates a shadow under the image, and integrates into image.
     * @param fx the X distance 
     * @param fy the Y distance (positive normally)
     * @param d the fade distance (0 makes straight)
     */
    public void addShadow (float fx, float fy, float d) {
    	DirectArray shd = getWithShadow (fx, fy, d);
    	if (fx < 0)
    		dx += shd.width - width;
    	if (shd.height > height)
    		dy += shd.height - height;
    	argb = shd.argb;
    	width = shd.width;
    	height = shd.height;
    	// Clipping also moves the hotpoint and origin to match the trimmed area.
    	alphaClip();   // probably the hotpoint needs corrections
    }
    
    /**
     * Creates a separate shadow image.
     * @param fx the X distance 
     * @param fy the Y distance (positive normally)
     */
    public DirectArrayAt getShadow (float fx, float fy, float d) {
    	DirectArray shd = super.getJustShadow (fx, fy, d);
    	// Hotpoint in shadow coordinates, then moved again by the clip offset so it stays on the
    	// same spot.
    	int sdy = dy + shd.height - height;
    	int sdx = dx;
    	if (fx < 0)
    		sdx += shd.width - width;
    	Rectangle r = shd.alphaClip();
    	return new DirectArrayAt (shd, sdx - r.x, sdy - r.y);
    }
}
