/*
 * Holds the stroke, fill offset, cap and join values. Parallel arrays map a combo index to its
 * label and to its BasicStroke constant. setStroke installs a stroke only when extra is on. Cap,
 * join and miter are used only when caps is also on; otherwise a plain width stroke with
 * BasicStroke defaults applies.
 */
package hu.solmelia.app.fonts;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

/**
 * Stroke settings
 */
public class StrokeValues
{
	static String[] CAPS = {"Cap Butt", "Cap Round", "Cap Square"};
	/**
	 * Same order as CAPS, so the combo index picks the matching constant. An index outside 0 to 2
	 * throws.
	 */
	static int[] CAPV = {BasicStroke.CAP_BUTT, BasicStroke.CAP_ROUND, BasicStroke.CAP_SQUARE};
	static String[] JOINS = {"Join Bevel", "Join Miter", "Join Round"};
	static int[] JOINV = {BasicStroke.JOIN_BEVEL, BasicStroke.JOIN_MITER, BasicStroke.JOIN_ROUND};

	// extra line
	public boolean extra;
	public float width = 1;
	// fill before
	public boolean fillon;
	public float filldx, filldy;
	// caps joins
	public boolean caps;
	public int join;
	public int cap;
	public float miter = 1;

	// ---
	int getCap()
	{
		return getCap(this.cap);
	}

	int getJoin()
	{
		return getJoin(this.join);
	}

	static int getCap(int index)
	{
		return CAPV[index];
	}

	static int getJoin(int index)
	{
		return JOINV[index];
	}

	void setStroke(Graphics2D g)
	{
		// only if stroke, caps and join are optional
		if (this.extra)
		{
			BasicStroke stroke;
			if (this.caps)
			{
				// BasicStroke rejects a miter limit below 1, which is why miter starts at 1.
				stroke = new BasicStroke(this.width, getCap(), getJoin(), this.miter);
			}
			else
			{
				stroke = new BasicStroke(this.width);
			}
			// When extra is off the graphics keep whatever stroke they already had.
			g.setStroke(stroke);
		}
	}
}
