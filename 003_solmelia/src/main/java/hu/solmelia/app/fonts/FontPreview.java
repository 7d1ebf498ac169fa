/*
 * Paints the sample letters in the component's own font, which FontDialog sets, using the save's
 * colors. edit loads the save's font, and apply hands the current font to main.applyFont.
 */
package hu.solmelia.app.fonts;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Preview the font
 */
class FontPreview extends JComponent {

    private Main main;

    public FontPreview(Main main) {
        this.main = main;
    }

    void edit() {
        setFont(main.save.getFont());
    }

    void apply() {
        main.applyFont(getFont());
    }

    /**
     * Returns false only when both the slot and cant are null; otherwise it sets the slot's color,
     * or cant in its place.
     */
    boolean canSetColor(Graphics g, Colors c, Color cant) {
        Color color = main.save.colors[c.index];
        if (color == null) {
            if (cant == null) {
                return false;
            }
            color = cant;
        }
        g.setColor(color);
        return true;
    }

    /**
     * Renders the sample letters with the previewed font
     */
    @Override
    public void paint(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        main.save.render.setHints(g);
        int xs = getWidth();
        int ys = getHeight();
        if (canSetColor(g, Colors.BG, null)) {
            g.fillRect(0, 0, xs, ys);
        }
        Font f = getFont();
        g.setFont(f);
        final GlyphVector gv = f.
                layoutGlyphVector(g.getFontRenderContext(), main.save.letters.toCharArray(), 0,
                main.save.letters.length(),
                Font.LAYOUT_NO_START_CONTEXT | Font.LAYOUT_NO_LIMIT_CONTEXT);
        Rectangle2D bounds = gv.getVisualBounds();
        double ox = (xs - bounds.getWidth()) / 2.0;
        g.translate(ox, ys / 2);
        // The visual bounds are outlined in whatever color is current at this point, before the
        // fill and stroke colors are set.
        g.draw(bounds);
        Shape s = gv.getOutline();
        // Fill and stroke fall back to black, so the letters still show when those colors are
        // invisible.
        canSetColor(g, Colors.FILL, Color.black);
        g.fill(s);
        canSetColor(g, Colors.STROKE, Color.black);
        g.draw(s);
    }
}
