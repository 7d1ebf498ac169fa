/*
 * Holds the colors being edited and paints a sample with them. edit and apply copy the save's
 * colors in and out one element at a time, so the edits stay local until apply. paint renders into
 * an offscreen ARGB image and then draws that image onto the component.
 */
package hu.solmelia.app.fonts;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

class ColorPreview extends JComponent {

    private Main main;
    Color[] colors = new Color[Colors.values().length];

    public ColorPreview(Main main) {
        this.main = main;
    }

    void edit() {
        for (Colors c : Colors.values()) {
            colors[c.index] = main.save.colors[c.index];
        }
    }

    void apply() {
        for (Colors c : Colors.values()) {
            main.save.colors[c.index] = colors[c.index];
        }
    }

    /**
     * A null color means invisible: nothing is set, and false tells the caller to skip that
     * drawing.
     */
    boolean canSetColor(Graphics g, Colors c) {
        Color color = colors[c.index];
        if (color == null) {
            return false;
        }
        g.setColor(color);
        return true;
    }

    /**
     * Works like the two-argument form, except that a null slot falls back to cant; false comes
     * back only when both are null.
     */
    boolean canSetColor(Graphics g, Colors c, Color cant) {
        Color color = colors[c.index];
        if (color == null) {
            if (cant == null) {
                return false;
            }
            color = cant;
        }
        g.setColor(color);
        return true;
    }

    @Override
    public void paint(Graphics graphics) {
        BufferedImage img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        render(g);
        graphics.drawImage(img, 0, 0, null);
    }

    /**
     * Renders the sample letters with the edited colors
     */
    void render(Graphics2D g) {
        main.save.render.setHints(g);
        int xs = getWidth();
        int ys = getHeight();
        // Without a background color the offscreen image stays transparent there.
        if (canSetColor(g, Colors.BG)) {
            g.fillRect(0, 0, xs, ys);
        }
        Font f = main.save.getFont();
        final GlyphVector gv = f.
                layoutGlyphVector(g.getFontRenderContext(), main.save.letters.toCharArray(), 0,
                main.save.letters.length(),
                Font.LAYOUT_NO_START_CONTEXT | Font.LAYOUT_NO_LIMIT_CONTEXT);
        Rectangle2D bounds = gv.getVisualBounds();
        // Centers the text by its visual width: a width of 400 with 120 of text gives ox 140. The
        // baseline sits at half the height, 50 for a height of 100.
        double ox = (xs - bounds.getWidth()) / 2.0;
        g.translate(ox, ys / 2);
        Shape s = gv.getOutline();
        if (canSetColor(g, Colors.FILL)) {
            g.fill(s);
        }
        if (canSetColor(g, Colors.STROKE)) {
            g.draw(s);
        }
    }
}
