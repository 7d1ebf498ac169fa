/*
 * Paints the string save.letters in the component's font, centred horizontally. It first draws an
 * optional background, then a box at the text's visual bounds, then the filled and stroked outline
 * in the colours held by save.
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

class FontPreview extends JComponent {

    private Main main;

    public FontPreview(Main main) {
        this.main = main;
    }

    void edit() {
        setFont(main.save.getFont());
    }

    /**
     * Returns false only when the colour slot is null and no fallback is given. In every other
     * case it sets the colour, preferring the saved one.
     */
    boolean canSetColor(Graphics g, Colors c, Color cant) {
        Color color = main.save.colors[c.index];
        if (color == null) {
            if (cant == null)
                return false;
            else
                color = cant;
        }
        g.setColor(color);
        return true;
    }

    @Override
    public void paint(Graphics g1) {
        Graphics2D g = (Graphics2D) g1;
        main.save.render.setHints(g);
        int xs = getWidth();
        int ys = getHeight();

        //create the background
        if (canSetColor(g, Colors.BG, null)) {
            g.fillRect(0, 0, xs, ys);
        }
        //create the measuring box
        Font f = getFont();
        g.setFont(f);
        GlyphVector gv = f.layoutGlyphVector(
                g.getFontRenderContext(),
                main.save.letters.toCharArray(),
                0, main.save.letters.length(),
                Font.LAYOUT_NO_START_CONTEXT | Font.LAYOUT_NO_LIMIT_CONTEXT);

        Rectangle2D bounds = gv.getVisualBounds();
        // For example, a component 300 wide and text bounds 120 wide give ox = 90, leaving 90
        // pixels on each side.
        double ox = (xs - bounds.getWidth()) / 2;
        // Centres the text horizontally and puts its baseline at mid height.
        g.translate(ox, ys / 2);
        g.draw(bounds);
        Shape s = gv.getOutline();
        // A black fallback means the glyphs are always filled and stroked, even when those colours
        // are unset.
        canSetColor(g, Colors.FILL, Color.black);
        g.fill(s);
        canSetColor(g, Colors.STROKE, Color.black);
        g.draw(s);
    }
}
