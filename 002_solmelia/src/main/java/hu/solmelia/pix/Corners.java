/*
 * A box given by two corners, which can be grown, moved and scaled.
 */
package hu.solmelia.pix;

public class Corners {

	public int x0;
	public int x1;
	public int y0;
	public int y1;

	public void set(int cx0, int cy0, int cx1, int cy1) {
		x0 = cx0;
		y0 = cy0;
		x1 = cx1;
		y1 = cy1;
	}

	public void setAs(Corners c) {
		set(c.x0, c.y0, c.x1, c.y1);
	}
	
	/**
	 * Grows the box just enough to hold the given one and never shrinks it.
	 */
	public void union(int cx0, int cy0, int cx1, int cy1) {
		if (cx0 < x0)
			x0 = cx0;
		if (cy0 < y0)
			y0 = cy0;
		if (cx1 > x1)
			x1 = cx1;
		if (cy1 > y1)
			y1 = cy1;
	}

	public void translate(int x, int y) {
		x0 += x;
		x1 += x;
		y0 += y;
		y1 += y;
	}
	
	public void union(Corners c) {
		union(c.x0, c.y0, c.x1, c.y1);
	}

	/**
	 * zero means every corner is 0, while empty means the box has no width or no height.
	 */
	public boolean zero() {
		return (x0 == 0 && y0 == 0 && x1 == 0 && y1 == 0);
	}
	
	public boolean empty() {
		return (x1-x0 == 0 || y1-y0 == 0);
	}
	
	/**
	 * Each coordinate is scaled and rounded on its own, so x0 of 3 with sx 0.5 becomes 2.
	 */
	public void scale(double sx, double sy) {
		double d = x0;
		d *= sx;
		x0 = (int)Math.round(d);
		
		d = x1;
		d *= sx;
		x1 = (int)Math.round(d);
		
		d = y0;
		d *= sy;
		y0 = (int)Math.round(d);
		
		d = y1;
		d *= sy;
		y1 = (int)Math.round(d);
	}
}
