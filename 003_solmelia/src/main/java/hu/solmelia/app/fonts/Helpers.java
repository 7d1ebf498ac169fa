/*
 * Flags for the page view's helper lines and render options. hide and show switch only the six
 * drawing helpers, while behind, quality, anti and rombus keep their values.
 */
package hu.solmelia.app.fonts;

/**
 * This class stores the helper informations.
 * 
 */
public class Helpers {
    public boolean page;
    public boolean behind;
    public boolean box;
    public boolean base;
    public boolean xadv;
    public boolean dx;
    public boolean dy;
    public boolean quality;
    public boolean anti;
    public boolean rombus;

    void hide() {
        page = false;
        box = false;
        base = false;
        xadv = false;
        dx = false;
        dy = false;
    }

    void show() {
        page = true;
        box = true;
        base = true;
        xadv = true;
        dx = true;
        dy = true;
    }
}
