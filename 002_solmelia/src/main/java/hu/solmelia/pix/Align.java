/*
 * Holds alignment as bit flags, one pair for horizontal and one for vertical, and turns them into
 * an offset within a larger box. Both bits of a pair mean centered, and no bit gives 0.
 */
package hu.solmelia.pix;

import hu.solmelia.base.shell.Job;

public class Align {

	public static final int left = 0x1;
	public static final int right = 0x2;
	static final int horizontal = left | right;
	public static final int top = 0x4;
	public static final int bottom = 0x08;
	static final int vertical = top | bottom;
	public static final int center = horizontal | vertical;

	public static final Align CENTER = new Align(center); // központosított
	
	public int bits = 0;
	
	void center() {
		bits = center;
	}
	
	/**
	 * With intoWidth 100 and width 30, left gives 0, right gives 70 and both bits give 35.
	 */
	public int getAlignedX(int intoWidth, int width) {
		int a = bits & horizontal;
		if (a == left)
			return 0;
		else if (a == right)
			return intoWidth - width;
		else if (a == horizontal)
			return (intoWidth - width) / 2;
		return 0;
	}

	public int getAlignedY(int intoHeight, int height) {
		int a = bits & vertical;
		if (a == top)
			return 0;
		else if (a == bottom)
			return intoHeight - height;
		else if (a == vertical)
			return (intoHeight - height) / 2;
		return 0;
	}

	public Align() {
	}
	
	public Align(int b) {
		bits = b;
	}
	
	Align clear() {
		bits = 0;
		return this;
	}
	
	/**
	 * Applies each argument in order, so a "clear" drops the flags set before it.
	 */
	public void setCommand(Job job) {
		int n = job.args.size();
		for (int i=0; i<n; i++)
			set(job.args.shift());
	}
	
	void set(String name) {
		if (name == null)
			return;
		// Names match ignoring case, flags add up, and unknown names leave the bits as they are.
		if (name.equalsIgnoreCase("left"))
			bits |= left;
		else if (name.equalsIgnoreCase("right"))
			bits |= right;
		else if (name.equalsIgnoreCase("center"))
			bits |= horizontal;
		else if (name.equalsIgnoreCase("top"))
			bits |= top;
		else if (name.equalsIgnoreCase("bottom"))
			bits |= bottom;
		else if (name.equalsIgnoreCase("middle"))
			bits |= vertical;
		else if (name.equalsIgnoreCase("clear"))
			bits = 0;
	}
	
}
