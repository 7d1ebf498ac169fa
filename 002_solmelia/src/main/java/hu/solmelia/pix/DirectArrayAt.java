package hu.solmelia.pix;

import java.awt.Rectangle;
import java.io.Serializable;

// Olyan kép, aminek adott a szélessége, pozíciója.
public class DirectArrayAt extends DirectArray implements Cloneable, Serializable, SizeAt {

	@Override
	public void appendCsv(StringBuilder b) {
		super.appendCsv(b);
		b.append(',').append(dx).append(',').append(dy);
	}

	/**
	 * The anchor point inside the image, in its own pixels; the image is placed so that this point
	 * sits on the target position.
	 */
	public int dx; // pozíció a képen belül
	public int dy;

	public DirectArrayAt() {}
	
	public DirectArrayAt(int xs, int ys, int[] body) {
		super(xs, ys, body);
	}
	
	public DirectArrayAt(int xs, int ys) {
		super(xs, ys);
	}

	public DirectArrayAt(DirectArray p) {
		// The anchor defaults to the bottom center.
		this(p, p.width/2, p.height); // alja közepére
	}
	
	public DirectArrayAt(DirectArray p, int x, int y) {
		// The pixel array is shared with p, not copied.
		argb = p.argb;
		width = p.width;
		height = p.height;
		dx = x;
		dy = y;
	}
	
	public void border(int x, int y) {
		super.border(x, y);
		dx += x;
		dy += y;
	}

	@Override
	public void mirror() {
		super.mirror();
		// After a horizontal flip the anchor mirrors too. Example: width 10, dx 3 becomes 7.
		dx = width - dx; // tükrösödik a pozíció is
	}

	public void setAlign(Align a) {
		int align = a.bits;
		int x = align & Align.horizontal;
		if (x == Align.horizontal)
			dx = width/2;
		else if (x == Align.left)
			dx = 0;
		else if (x == Align.right)
			dx = width;
		int y = align & Align.vertical;
		if (y == Align.vertical)
			dy = height/2;
		else if (y == Align.top)
			dy = 0;
		else if (y == Align.bottom)
			dy = height;
	}

	public void toBottomCenter() {
		dx = width / 2;
		dy = height;
	}
	
	public void toCenter() {
		dx = width / 2;
		dy = height / 2;
	}
	
	public void translate(int x, int y) {
		dx += x;
		dy += y;
	}
	
	@Override
	public void setAt(int x, int y) {
		dx = x;
		dy = y;
	}
	
	public int getX() {
		return dx;
	}
	
	public int getY() {
		return dy;
	}
	
	public Object clone() {
		try {
			DirectArrayAt copy = (DirectArrayAt)super.clone();
			// A deep copy of the pixels, so the clone can be edited on its own.
			copy.argb = new int[size()];
			System.arraycopy(argb, 0, copy.argb, 0, size());
			return copy;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	public Rectangle alphaClip(int a0) {
		Rectangle rect = super.alphaClip(a0);
		// After cropping, the anchor is moved by the crop offset so that it still points at the
		// same image pixel.
		dx -= rect.x;
		dy -= rect.y;
		return rect;
	}

	// Az átlátszó részeket levágja róla, de a dx, dy pozíciót úgy korrigálja, hogy az eredeti kép bit-map-jára mutasson
	public Rectangle alphaClip() {
		Rectangle rect = super.alphaClip();
		dx -= rect.x;
		dy -= rect.y;
		return rect;
	}

	@Override
	public void halfSize(boolean mix) {
		super.halfSize(mix);
		// The anchor is halved along with the image size, and integer division rounds it down.
		dx /= 2;
		dy /= 2;
	}

	public void toShadow(float fx, float fy, float d) {
		DirectArray shd = super.getJustShadow(fx, fy, d);
		// Shadow growth at the bottom moves the anchor down by the extra height.
		dy += shd.height - height;
		if (fx < 0) // ha balra árnyékol, akkor a pozícióját el kell tolni jobbra
			dx += shd.width - width;
		// The image becomes the shadow, pixels and size alike.
		argb = shd.argb;
		width = shd.width;
		height = shd.height;
	}

	public void addShadow(float fx, float fy, float d) {
		DirectArray shd = getWithShadow(fx, fy, d);
		if (fx < 0) // ha balra árnyékol, akkor a pozícióját el kell tolni jobbra
			dx += shd.width - width;
		if (shd.height > height)
			dy += shd.height - height;
		argb = shd.argb;
		width = shd.width;
		height = shd.height;
		// The shadowed image is cropped at the end, and alphaClip moves the anchor along with it.
		alphaClip();
	}

	public DirectArrayAt getShadow(float fx, float fy, float d) {
		DirectArray shd = super.getJustShadow(fx, fy, d);
		int sdy = dy + shd.height - height;
		int sdx = dx;
		if (fx < 0) // ha balra árnyékol, akkor a pozícióját el kell tolni jobbra
			sdx += shd.width - width;
		Rectangle r = shd.alphaClip();
		// The anchor is corrected both for the shadow offset and for the crop of the shadow image.
		return new DirectArrayAt(shd, sdx-r.x, sdy-r.y);
	} 
	
}
