/*
 * Holds the persistent settings of a letter map: font name, size and style, the letter and demo
 * strings, spacing, fixed size, scale, the nested render, stroke, shadow and glow values, and one
 * color per Colors slot. The color array is indexed by each Colors value's index, and a null slot
 * means transparent. colorCommand and fontCommand fill these fields from job arguments.
 * appendToFile writes the colors as command-shaped lines, followed by the glow strip.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.app.base.BaseDocument;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Persistent data
 */
public class Save extends BaseDocument
{
	@Override
	protected int getVersion()
	{
		return 5;
	}

	@Override
	protected String getExtension()
	{
		return "fmap";
	}

	Settings settings;
	Helpers helpers;

	// === PERSISTENT VALUES ===

	public String pub;

	// --- font

	/**
	 * The font, used to generate the letters with.
	 */
	public String font = "Dialog";
	public int size = 20;
	public int style = 0;

	// --- characters
	public String letters = "Aa.BbCcQjg";
	public String demo = "Aa.BbCcQjg";

	/**
	 * Gap between characters.
	 */
	public int gap;

	/**
	 * Extra border to add around every character image.
	 */
	public int border;

	/**
	 * Fixed image size in pixels.
	 * Zeros: use automatic size.
	 */
	public int maxx, maxy;

	/**
	 * Scale up
	 */
	public int scale = 1;

	/**
	 * Render: rendering hints.
	 */
	public RenderFlags render = new RenderFlags();

	/**
	 * Stroke: stroke parameters
	 */
	public StrokeValues stroke = new StrokeValues();

	/**
	 * Shadow
	 */
	public ShadowValues shadow = new ShadowValues();

	/**
	 * Glow
	 */
	public GlowValues glow = new GlowValues();

	/**
	 * Sparrow
	 */
	public boolean sparrow = false;

	/**
	 * Colors when saving (where null is transparent)
	 */
	Color[] colors = new Color[Colors.values().length];

	{
		// Only the stroke slot starts with a color (black). Every other slot starts null, so it is
		// transparent until a color command sets it.
		colors[Colors.STROKE.index] = Color.black;
	}


	// === FUNCTIONS ===

	boolean canSetColor(Graphics g, Colors c)
	{
		// A null slot returns false without touching the graphics color, so callers can skip
		// drawing that layer altogether.
		Color color = this.colors[c.index];
		if (color == null)
		{
			return false;
		}
		else
		{
			g.setColor(color);
			return true;
		}
	}

	boolean isBold()
	{
		// Style bit 1 is bold and bit 2 is italic, so style 3 counts as both and style 0 as
		// neither.
		return (this.style & 1) == 1;
	}

	boolean isItalic()
	{
		return (this.style & 2) == 2;
	}

	public void colorCommand(Job j)
	{
		Args a = j.args;
		String name = a.shift();
		// Enum valueOf throws IllegalArgumentException for a name that is not a Colors constant.
		Colors c = Colors.valueOf(name);
		// With one value, it is either "transparent" or a single integer, e.g. 0xFF0000 becomes
		// red through the low 24 bits. With three values they are red, green and blue, each 0 to
		// 255. Any other count leaves the slot unchanged.
		switch (a.size())
		{
			case 1:
				String value = a.shift();
				if ("transparent".equals(value))
				{
					this.colors[c.index] = null;
				}
				else
				{
					this.colors[c.index] = new Color(Args.getInt(value));
				}
				break;
			case 3:
				this.colors[c.index] = new Color(a.shiftInt(), a.shiftInt(), a.shiftInt());
				break;
		}
	}

	public void fontCommand(Job j)
	{
		// A missing name falls back to Dialog and a missing size to 20, matching the field
		// defaults.
		this.font = j.args.shift("Dialog");
		this.size = j.args.shiftInt(20);
		this.style = j.args.shiftInt();
	}

	/**
	 * Copies only the font triple; letters, colors and effects stay as they are.
	 */
	public void setFontAs(Save save)
	{
		this.font = save.font;
		this.size = save.size;
		this.style = save.style;
	}

	Font getFont()
	{
		return new Font(this.font, this.style, this.size);
	}

	@Override
	protected void appendToFile(StringBuilder b)
			throws Exception
	{
		for (Colors c : Colors.values())
		{
			Color color = this.colors[c.index];
			// Writes one line per slot, e.g. "color STROKE 0 0 0", the same shape colorCommand
			// accepts in its three-value form. Alpha is not written.
			b.append("color ").append(c).append(' ');
			if (color == null)
			{
				b.append("transparent\n");
			}
			else
			{
				b.append(color.getRed()).append(' ');
				b.append(color.getGreen()).append(' ');
				b.append(color.getBlue()).append('\n');
			}
		}

		this.glow.strip.appendToFile(b, "glow.strip");
	}
	// === end ===
}
