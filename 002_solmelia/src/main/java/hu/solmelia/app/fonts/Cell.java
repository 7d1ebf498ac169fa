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

/**
 * One character printed on an image.
 */
public class Cell {
    static final DirectArray emptyPixels = new DirectArray (1, 1);
    /**
     * Back reference to the page.
     */
    Page page;
    /**
     * The rendered pixels.
     */
    BufferedImage image;
    DirectArray pixels;
    /**
     * The glyph used for this cell.
     */
    char[] glyph = new char[1];
    /**
     * The cell can not be placed into the page.
     */
    boolean noplace;
    /**
     * The position of the encoded glyph on the page.
     */
    int x0, y0;
    /**
     * Visual size of the glyph.
     */
    Rectangle2D bounds;
    /**
     * The upper, left corner and the size of the visual shape of the encoded glyph.
     */
    int dx, dy, xs, ys;
    /**
     * The shape of the encoded glyph to fill and/or stroke.
     */
    Shape shape;
    /**
     * The advance of the glyph.
     */
    private double advance;
    /**
     * The advance of the glyph made by the glow.
     */
    double glowAdvance;
    /**
     * The measured pixel bounds had a negative width or height.
     */
    boolean negative;


    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        appendValues(b, null);
        return b.toString();
    }

    /**
     *
     * @param b    The String builder where to add strings
     * @param save Save data object holding the extra advance values, may be null.
     */
    void appendValues(StringBuilder b, Save save) {
        // The exported advance is the rounded glyph plus glow advance, then the user's extra xadv;
        // spaces also get spacex.
        int xadv = intAdvance();
        if (save != null) {
            xadv += save.xadv;
            if (glyph[0] == ' ')
                xadv += save.spacex;
        }
        appendValueTo(b, "xadvance", xadv);
        appendValueTo(b, "x", x0);
        appendValueTo(b, "chnl", 0);
        // Offsets are shifted by 2 pixels, and yoffset is measured from the page base line.
        appendValueTo(b, "yoffset", dy + page.base + 2);
        appendValueTo(b, "y", y0);
        appendValueTo(b, "xoffset", dx + 2);
        appendValueTo(b, "id", (int) glyph[0]);
        appendValueTo(b, "page", 0);
        appendValueTo(b, "height", ys);
        appendValueTo(b, "width", xs);
    }

    /**
     * Appends a name='value' pair followed by a space to the string builder.
     *
     * @param b     where it is added to
     * @param name  of the property
     * @param value of the property
     */
    static void appendValueTo(StringBuilder b, String name, Object value) {
        b.append(name).append("='").append(value).append("' ");
    }

    Cell(Page on, char c) {
        page = on;
        glyph[0] = c;
    }

    /**
     * Returns the (very first) glyph stored by this cell.
     * @return the very first character it holds, the visual id of the cell.
     */
    int getId() {
        return glyph[0];
    }

    /**
     * Get the advance of this glyph rounded to integer.
     *
     * @return The advance of the glyph rounded to integer.
     */
    int intAdvance() {
        return toInt(advance + glowAdvance);
    }

    /**
     * Get the horizontal offset of the upper left corner of this glyph's visual shape
     * from the drawing point.
     *
     * @return the horizontal offset of the visual shape.
     */
    int intDx() {
        return dx;
    }

    /**
     * Get the vertical offset of the upper left corner of this glyph's visual shape
     * from the drawing point.
     *
     * @return the vertical offset of the visual shape.
     */
    int intDy() {
        return dy;
    }

    /**
     * Get the dimensions of this glyph using the graphics environment to measure.
     *
     * @param g A valid Graphics2D object that has the font and the rendering hints set.
     *          The currently set font will be used to determine the font and the advance.
     *          The other graphic context attributes are irrelevant.
     */
    void measure(Graphics2D g) {
        Font f = g.getFont();
        // Only the first char of the glyph array is laid out, left to right, so a bracket is not
        // mirrored.
        GlyphVector gv = f.layoutGlyphVector(g.getFontRenderContext(), glyph, 0, 1,
            Font.LAYOUT_NO_START_CONTEXT | Font.LAYOUT_NO_LIMIT_CONTEXT);
        GlyphMetrics gm = gv.getGlyphMetrics(0);
        advance = gm.getAdvanceX();
        shape = gv.getOutline();

        Rectangle box = gv.getPixelBounds(g.getFontRenderContext(), 0, 0);
        dx = box.x;
        dy = box.y;
        xs = box.width;
        // A negative size is clamped to zero and remembered, so the render image is never created
        // with a negative size.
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
     * Generate the content of {@link #image} for the glyph.
     * This method needs to be called after {@link #measure} because it needs xs and ys set there.
     * <p/>
     * After this method executed {@link #dx}, {@link #dy}, {@link #xs} and {@link #ys}
     * are corrected to the clipped and effected image.
     *
     * @param save This object holds all the parameters given by the user to set up the cell
     *             in the page.
     */
    void setRenderImage(Save save) {

        int margin = save.settings.corrector;

        // The working image is the measured glyph box plus a margin of corrector pixels on every
        // side, so antialiasing and stroke edges that fall outside the pixel bounds are not cut
        // off.
        int width = xs + margin + margin;
        int height = ys + margin + margin;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) img.getGraphics();
        g.setFont(save.getFont());
        // Shifts the drawing point so the glyph's pixel box starts at (margin, margin); dx and dy
        // are usually negative or zero, e.g. dx = -1, margin = 2 gives a shift of 3.
        g.translate(margin - dx, margin - dy);
        save.render.setHints(g);
        save.stroke.setStroke(g);
        render(g, save);
        g.dispose();
        // Pixels are copied out as packed ARGB ints, one row of width values after another.
        pixels = new DirectArray(width, height, img.getRGB(0, 0, width, height, null, 0, width));

        //1. clip the fully transparent edges
        Rectangle clip = pixels.alphaClip();
        int sdx = 0;
        int sdy = 0;
        glowAdvance = 0.0;

        // A glyph with no visible pixels is replaced by the shared 1x1 array, so outline, glow and
        // shadow are skipped for it.
        if (pixels.empty()) {
            pixels = emptyPixels;
        } else {
            //2. outline
            if (save.shadow.out) {
                pixels.outline(save.shadow.outline);
                sdx = save.shadow.outline;
                sdy = save.shadow.outline;
            }

            if (save.glow.enable) {
                if (save.glow.advance100 > 0) {
                    glowAdvance = save.glow.width;
                    // Example: glow width 4 with advance100 = 150 adds 6.0 to the advance.
                    glowAdvance *= save.glow.advance100 / 100.0;
                }
                pixels.outerglow(save.glow.width, save.glow.strip.getStrip(), save.glow.dx, save.glow.dy);
                // Each effect adds its own growth, so the offsets move by all enabled effects.
                sdx += save.glow.width;
                sdy += save.glow.width;
            }
            //3. combine with the shadow
            if (save.shadow.show) {
                int xs = pixels.width;
                int ys = pixels.height;
                pixels = pixels.getWithShadow(save.shadow.shear, save.shadow.scale, save.shadow.alpha);
                // The shadow may enlarge the image; the growth is taken as the size difference
                // before and after, on the left only when the shadow leans left.
                if (save.shadow.shear < 0) sdx += pixels.width - xs;
                sdy += pixels.height - ys;
            }
        }

        //4.1 recalculate dx dy, xs ys
        xs = pixels.width;
        ys = pixels.height;
        //4.2 modify dx dy
        dx -= margin - clip.x + sdx;
        dy -= margin - clip.y + sdy;

        //5. convert the image:
        image = pixels.createBufferedImage();
    }

    /**
     * Method that actually pass Graphics commands to render the actual glyph.
     *
     * @param g    A valid g with the {@link #shape} already generated for the glyph.
     * @param save The data save object to be used for the glyph.
     */
    void render(Graphics2D g, Save save) {
        // With fillon the stroke colour is drawn and filled first as a backdrop, then the fill is
        // drawn on top, offset by filldx and filldy when set.
        if (save.stroke.fillon) {
            if (save.canSetColor(g, Colors.STROKE)) {
                g.draw(shape);
                g.fill(shape);
            }
            if (save.canSetColor(g, Colors.FILL)) {
                // The translate stays on g after this call, so anything drawn afterwards is
                // shifted too.
                if (save.stroke.filldx != 0 || save.stroke.filldy != 0)
                    g.translate(save.stroke.filldx, save.stroke.filldy);
                g.fill(shape);
            }
        } else {
            if (save.canSetColor(g, Colors.FILL)) {
                g.fill(shape);
            }
            if (save.canSetColor(g, Colors.STROKE))
                g.draw(shape);
        }
    }

    /**
     * Round double to int with the closest integer math round.
     *
     * @param v The double value to convert to integer.
     * @return integer value of the double value.
     */
    static int toInt(double v) {
        // Halves round up: 2.5 gives 3, -2.5 gives -2.
        return (int) Math.round(v);
    }


}
