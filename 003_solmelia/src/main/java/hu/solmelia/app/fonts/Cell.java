/*
 * Turns one character into a bitmap cell for a font page and reports where that cell sits. measure
 * lays out the glyph alone at origin 0,0 and keeps its advance, outline and pixel box.
 * setRenderImage must follow: it draws that outline with the save's hints, stroke and colors into
 * a padded ARGB image, applies outline, glow and shadow, and moves dx, dy, xs and ys to match the
 * final image. appendValues prints the result as name='value' pairs, using the owning page's base
 * for yoffset.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.pix.DirectArray;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class Cell {

    /**
     * One shared 1 by 1 array that every cell with no visible pixels points to, so empty cells
     * keep no image of their own size.
     */
    static final DirectArray emptyPixels = new DirectArray(1, 1);
    Page page;
    BufferedImage image;
    DirectArray pixels;
    /**
     * One-element array because layoutGlyphVector takes a char array; getId and the id attribute
     * read its only element.
     */
    char[] glyph = new char[1];
    boolean noplace;
    int x0, y0;
    Rectangle2D bounds;
    int dx, dy;
    int xs, ys;
    Shape shape;
    /**
     * Horizontal advance from the glyph metrics; read only through intAdvance, together with
     * glowAdvance.
     */
    private double advance;
    double glowAdvance;
    /**
     * Set by measure when the pixel box had a negative width or height; that size is then clamped
     * to zero.
     */
    boolean negative;

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        appendValues(b);
        return b.toString();
    }

    /**
     * Writes ten attributes with xoffset as dx + 2 and yoffset as dy + page.base + 2, and chnl and
     * page always 0. Example: dx -3, dy -12 and base 14 give xoffset -1 and yoffset 4.
     */
    void appendValues(StringBuilder b) {
        appendValueTo(b, "xadvance", intAdvance());
        appendValueTo(b, "x", x0);
        appendValueTo(b, "chnl", 0);
        appendValueTo(b, "yoffset", dy + page.base + 2);
        appendValueTo(b, "y", y0);
        appendValueTo(b, "xoffset", dx + 2);
        appendValueTo(b, "id", (int) glyph[0]);
        appendValueTo(b, "page", 0);
        appendValueTo(b, "height", ys);
        appendValueTo(b, "width", xs);
    }

    static void appendValueTo(StringBuilder b, String name, Object value) {
        // Each pair ends with a space, so the finished text has a trailing blank.
        b.append(name).append("='").append(value).append("' ");
    }

    Cell(Page on, char c) {
        page = on;
        glyph[0] = c;
    }

    int getId() {
        return glyph[0];
    }

    /**
     * The sum is rounded, not each part: advance 7.4 plus glowAdvance 6.0 gives 13.
     */
    int intAdvance() {
        return toInt(advance + glowAdvance);
    }

    int intDx() {
        return dx;
    }

    int intDy() {
        return dy;
    }

    /**
     * Measures the given character
     */
    void measure(Graphics2D g) {
        Font f = g.getFont();
        // Laid out left to right, so a bracket is not mirrored; the outline and pixel bounds are
        // taken at origin 0,0.
        GlyphVector gv = f.layoutGlyphVector(g.getFontRenderContext(), glyph, 0, 1,
            Font.LAYOUT_NO_START_CONTEXT | Font.LAYOUT_NO_LIMIT_CONTEXT);
        GlyphMetrics gm = gv.getGlyphMetrics(0);
        advance = gm.getAdvanceX();
        shape = gv.getOutline();
        Rectangle box = gv.getPixelBounds(
                g.getFontRenderContext(), 0, 0);
        dx = box.x;
        dy = box.y;
        xs = box.width;
        if (xs < 0) {
            xs = 0;
            negative = true;
        }
        ys = box.height;
        if (ys < 0) {
            ys = 0;
            negative = true;
        }
    }

    /**
     * Reads shape, dx, dy, xs and ys from measure and then overwrites them, so calling this twice
     * without a new measure shifts dx and dy twice. The canvas is the pixel box padded by
     * corrector d on each side, and the translate puts the box corner at d,d. Example: d 2 and a
     * 6x10 box at -1,-10 give a 10x14 image translated by 3,12.
     */
    void setRenderImage(Save save) {
        int d = save.settings.corrector;
        int width = xs + d + d;
        int height = ys + d + d;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) img.getGraphics();
        g.setFont(save.getFont());
        g.translate(d - dx, d - dy);
        save.render.setHints(g);
        save.stroke.setStroke(g);
        render(g, save);
        g.dispose();
        pixels = new DirectArray(width, height,
                img.getRGB(0, 0, width, height, null, 0, width));

        //  the clip clips the size of the original image
        // (clip = non-transparent area)
        Rectangle r = pixels.alphaClip();
        // sdx and sdy collect how many pixels the effects added on the left and on the top.
        int sdx = 0;
        int sdy = 0;
        // Reset so a glyph without glow, or with no visible pixels, adds nothing to the advance.
        glowAdvance = 0;
        if (pixels.empty()) {
            // empty results are good
            pixels = emptyPixels;
        } else {
            if (save.shadow.out) {
                int xs = pixels.width;
                int ys = pixels.height;
                // Example: an image 10 pixels wide that the outline grows to 14 gives sdx 2.
                pixels.outline(save.shadow.outline);
                // The outline grows every side alike, so the offset is half the change in size.
                sdx = (pixels.width - xs) / 2;
                sdy = (pixels.height - ys) / 2;
            }
            if (save.glow.enable) {
                // Only a positive percentage adds to the advance: width 4 at 150 percent gives
                // glowAdvance 6.0.
                if (save.glow.advance100 > 0) {
                    glowAdvance = save.glow.width;
                    glowAdvance *= save.glow.advance100 / 100.0;
                }
                pixels.outerglow(save.glow.width, save.glow.strip.getStrip());
                // Glow grows every side by its width, so the offset grows by the width itself, not
                // the change in size.
                sdx += save.glow.width;
                sdy += save.glow.width;
            }
            if (save.shadow.show) {
                int xs = pixels.width;
                int ys = pixels.height;
                pixels = pixels.getWithShadow(save.shadow.shear,
                        save.shadow.scale, save.shadow.alpha);
                // The shadow grows the image on the left only when it leans left.
                if (save.shadow.shear < 0) sdx += pixels.width - xs;
                // All of the height growth goes into sdy, which lifts dy by the same amount.
                sdy += pixels.height - ys;
            }
        }
        xs = pixels.width;
        ys = pixels.height;
        // dx becomes dx - d + r.x - sdx. With d 2 and the clip starting at 2, only effect growth
        // moves it: sdx 3 turns dx -1 into -4.
        dx -= d - r.x + sdx;
        dy -= d - r.y + sdy;
        image = pixels.createBufferedImage();
    }

    /**
     * With fillon, the stroke color both outlines and fills the shape, and then the fill color is
     * painted over it, shifted by filldx and filldy. Otherwise the fill goes first and the stroke
     * is drawn on top. Each color is used only when canSetColor returns true.
     */
    void render(Graphics2D g, Save save) {
        if (save.stroke.fillon) {
            if (save.canSetColor(g, Colors.STROKE)) {
                g.draw(shape);
                g.fill(shape);
            }
            if (save.canSetColor(g, Colors.FILL)) {
                if (save.stroke.filldx != 0 || save.stroke.filldy != 0) {
                    g.translate(save.stroke.filldx, save.stroke.filldy);
                }
                g.fill(shape);
            }
        } else {
            if (save.canSetColor(g, Colors.FILL)) {
                g.fill(shape);
            }
            if (save.canSetColor(g, Colors.STROKE)) {
                g.draw(shape);
            }
        }
    }

    /**
     * Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
     */
    static int toInt(double value) {
        return (int) Math.round(value);
    }
}
