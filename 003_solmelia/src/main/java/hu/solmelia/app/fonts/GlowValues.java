package hu.solmelia.app.fonts;

import hu.solmelia.gui.color.ColorStrip;

public class GlowValues {

    public boolean enable;
    public int width;
    /**
     * percentage of the glow width added to the advance
     */
    public int advance100 = 100;
    public ColorStrip strip = new ColorStrip();
}
