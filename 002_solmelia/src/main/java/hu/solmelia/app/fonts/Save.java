/*
 * Holds the settings of one font map document: font choice, spacing, page limits, effect values
 * and a color per Colors entry, and serves them to drawing code as Font objects and Graphics
 * colors. Shell commands change the font and colors, tryLoadFont can read a TrueType file that
 * getFont then prefers, and appendToFile writes the colors and glow strip out with the document.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.app.base.BaseDocument;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class Save extends BaseDocument {
    @Override
    protected int getVersion() {return 5;}

    @Override
    protected String getExtension() {return "fmap";}

    public String font = Font.DIALOG;
    public int size = 20; // 字号大小
    public int style = Font.PLAIN; //字体样式: PLAIN, BOLD, ITALIC
    public String letters = "Aa.BbCcQjg";
    public String demo = "Aa.BbCcQjg";
    public int xadv;
    public int spacex;
    public int gap;
    public int border;
    public int maxx; // 0 -> no max
    public int maxy;
    public int scale = 1; // zoom
    public RenderFlags render = new RenderFlags();
    public StrokeValues stroke = new StrokeValues(); // Stroking
    public ShadowValues shadow = new ShadowValues(); // Drop Shadow
    public GlowValues glow = new GlowValues(); // Glowing effects
    public ExportValues export = new ExportValues();
    public boolean sparrow = false;

    Settings settings;
    Helpers helpers;
    public String pub;
    /**
     * One slot per Colors entry, where null means transparent; every slot starts null except
     * STROKE, which starts black.
     */
    Color[] colors = new Color[Colors.values().length];
    {
        colors[Colors.STROKE.index] = Color.black;
    }
    Font loadedFont;
    public boolean useloaded;

    /**
     * Returns false and leaves the Graphics color unchanged when the color is transparent, so
     * callers can skip that pass.
     */
    boolean canSetColor(Graphics g, Colors c) {
	Color color = colors[c.index];
	if (color == null) return false;
	g.setColor(color);
	return true;
    }

    boolean isBold() {
	// Bit test: style 3 (BOLD | ITALIC) makes both isBold and isItalic true.
	return (style & Font.BOLD) == Font.BOLD;
    }

    boolean isItalic() {
	return (style & Font.ITALIC) == Font.ITALIC;
    }

    public void colorCommand(Job j) {
	Args a = j.args;
	String name = a.shift();
	Colors c = Colors.valueOf(name);
	// The name is already shifted, so one argument is a packed integer or "transparent", three are
	// red, green and blue; any other count leaves the color unchanged.
	switch(a.size()) {
	case 1:
	    String value = a.shift();
	    if ("transparent".equals(value))
		colors[c.index] = null;
	    else
		colors[c.index] = new Color(Args.getInt(value));
	    break;
	case 3:
	    colors[c.index] = new Color(
		a.shiftInt(),
		a.shiftInt(),
		a.shiftInt());
	    break;
	}
    }

    public void fontCommand(Job j) {
	font = j.args.shift(Font.DIALOG);
	size = j.args.shiftInt(20);
	style = j.args.shiftInt();
    }

    public String fontpath;
    public void setFontAs(Save save) {
	font = save.font;
	size = save.size;
	style = save.style;
    }

    void tryLoadFont() {
	// An empty path leaves loadedFont as it was.
	if (Args.empty(fontpath)) return;

	File file = new File(fontpath);
	if (file.exists()) {
	    try (InputStream in = new FileInputStream(file)) {
		// When createFont throws, the stream is closed, the error is printed and loadedFont
		// keeps its previous value.
		loadedFont = Font.createFont(Font.TRUETYPE_FONT, in);
	    } catch (Exception any) {
		Job.err(shell.out, any);
	    }
	} else shell.out.println("no font file found " + file);
    }

    Font getFont() {
	// The loaded font only counts while useloaded is set; otherwise a font is built from the name.
	if (useloaded && loadedFont != null)
	    return loadedFont.deriveFont(style, size);

	return new Font(font, style, size);
    }

    Font getFont(int st, int sz) {
	// Unlike getFont(), this uses the loaded font whenever one exists, whatever useloaded says.
	if (loadedFont == null) {
	    return new Font(font, st, sz);
	} else return loadedFont.deriveFont(st, sz);
    }

    @Override
    protected void appendToFile(StringBuilder b) throws Exception {
	// Writes one "color NAME r g b" or "color NAME transparent" line per color, the same shape as
	// the three-argument color command; alpha is not written.
	for (Colors c:Colors.values()) {
	    Color color = colors[c.index];
	    b.append("color ").append(c).append(' ');
	    if (color == null) {
		b.append("transparent\n");
	    } else {
		b.append(color.getRed()).append(' ');
		b.append(color.getGreen()).append(' ');
		b.append(color.getBlue()).append('\n');
	    }
	}
	glow.strip.appendToFile(b, "glow.strip");
    }

}
