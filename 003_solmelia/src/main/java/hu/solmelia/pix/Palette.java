package hu.solmelia.pix;

import java.awt.image.IndexColorModel;
import java.io.Serializable;

/**
 * A color table for pixel data.
 */
public interface Palette extends Serializable {

	String FILENAME = "Palette.object";
	
	public boolean opaq (int index);

	public void set (int index, int rgb);

	public void set (int index, int r, int g, int b);
    
    public void set (int index, int a, int r, int g, int b);

    public int get (int index);

	public Argb getArgb (int index);

	public int size();

	public IndexColorModel getColorModel();

	public Palette getPart (int from, int to);

	/** Returns absolute matching or -1. */
	public static int getIndex (Palette p, int rgb) {
		// Exact match compares all channels through Argb.equals, so alpha must match too.
		Argb o = new Argb (rgb);
		int n = p.size();
		for (int i = 0; i < n; i++) {
			Argb a = p.getArgb (i);
			if (a.equals (o))
				return i;
		}
		return -1;
	}

	/** Returns the nearest color index by weighted distance, or -1 for an empty palette. */
	public static int getWdIndex (Palette p, int rgb) {
		Argb o = new Argb (rgb);
		double min = Double.MAX_VALUE;
		int index = -1;
		int n = p.size();
		for (int i = 0; i < n; i++) {
			Argb a = p.getArgb (i);
			double dif = a.wdiff2 (o);
			// Strictly smaller keeps the lowest index among equally near colors.
			if (dif < min) {
				index = i;
				min = dif;
			}
		}
		return index;
	}

	/** Returns the nearest color index by RGB distance, or -1 for an empty palette. */
	public static int getDifIndex (Palette p, int rgb) {
		Argb o = new Argb (rgb);
		long min = Long.MAX_VALUE;
		int index = -1;
		int n = p.size();
		for (int i = 0; i < n; i++) {
			Argb a = p.getArgb (i);
			// The current minimum is passed along as a bound: the distance sum stops once it
			// is passed.
			long dif = a.rgbdiff2 (o, min);
			if (dif < min) {
				index = i;
				min = dif;
			}
		}
		return index;
	}
}
