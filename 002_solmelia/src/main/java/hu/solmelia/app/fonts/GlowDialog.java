/*
 * Edits the outer-glow settings: enable, width, x and y offsets, an advance correction in percent,
 * and a colour strip. A page preview is set as the colour chooser's preview panel. Any change,
 * including edits to the strip reported through changed, prepares the page again with save and
 * repaints the preview.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.gui.color.ColorStrip;
import hu.solmelia.gui.color.ColorStripPanel;
import hu.solmelia.gui.color.StripListener;

import java.awt.BorderLayout;
import java.awt.Label;

import javax.swing.JPanel;

public class GlowDialog extends MainDialog implements StripListener {
    ColorStripPanel colors;
    public PagePreview preview;

    GlowDialog(Main m) {
        super(m, "Outer glow Settings");
        construct();
    }

    @Override
    public void edit() {
        // Each edit binds the strip editor to the current save's glow strip and registers this
        // dialog, so strip edits reach changed.
        colors.editor.strip = main().save.glow.strip;
        colors.editor.listen = this;
        colors.edit();
        super.edit();
    }

    @Override
    protected void construct() {
        // The strip panel and the preview are created before delegating to super.construct, since
        // addCenter places colors into the layout.
        colors = new ColorStripPanel();
        colors.construct();
        preview = new PagePreview(main());
        colors.chooser.setPreviewPanel(preview);
        colors.editor.strip = save.glow.strip;
        super.construct();
    }

    @Override
    protected void addCenter(JPanel root) {
        JPanel top = new JPanel();
        top.add(createCheck("save.glow.enable", "Enable"));
        top.add(getIntInputPanel("save.glow.width", "Width", 20));
        top.add(getIntInputPanel("save.glow.dx", "dX", -3, 20));
        top.add(getIntInputPanel("save.glow.dy", "dY", 0, 20));
        top.add(getIntInputPanel("save.glow.advance100", "Advance Correction", 300));
        top.add(new Label("%"));
        root.add(top, BorderLayout.NORTH);
        root.add(colors, BorderLayout.CENTER);
    }

    @Override
    protected void update() {
        super.update();
        // The page is prepared again before the repaint so the preview shows glyphs rendered with
        // the new glow values.
        main().page.prepare(save);
        preview.repaint();
    }

    @Override
    public void changed(ColorStrip source) {
        update();
    }
}
