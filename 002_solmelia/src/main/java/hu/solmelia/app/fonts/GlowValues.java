package hu.solmelia.app.fonts;

import hu.solmelia.gui.color.ColorStrip;

public class GlowValues {
    public boolean enable;
    /**
     * Width of the glow in pixels.
     */
    public int width;
    /**
     * Percent of the glow width added to the advance; 100 adds the full width, 0 or less adds
     * none.
     */
    public int advance100 = 100;

    /**
     * Amount of pixels the glowing area is moved.
     */
    public int dx, dy;
    public ColorStrip strip = new ColorStrip();
}
