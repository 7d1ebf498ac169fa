/*
 * Edits the outer glow: whether it is on, its width up to 20, an advance correction up to 300
 * percent and a color strip. edit points the strip editor at the save's glow strip and registers
 * this dialog as its listener, so each strip change calls update. update prepares main's page
 * again with the save and repaints the page preview shown inside the chooser.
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
        colors.editor.strip = main().save.glow.strip;
        colors.editor.listen = this;
        colors.edit();
        super.edit();
    }

    @Override
    protected void construct() {
        colors = new ColorStripPanel();
        colors.construct();
        preview = new PagePreview(main());
        colors.chooser.setPreviewPanel(preview);
        // Points the editor at a strip while the dialog is being built; edit later points it at
        // main's save.
        colors.editor.strip = save.glow.strip;
        super.construct();
    }

    @Override
    protected void addCenter(JPanel root) {
        JPanel top = new JPanel();
        top.add(createCheck("save.glow.enable", "Enable"));
        top.add(getIntInputPanel("save.glow.width", "Width", 20));
        top.add(getIntInputPanel("save.glow.advance100", "Advance Correction", 300));
        top.add(new Label("%"));

        root.add(top, BorderLayout.NORTH);
        root.add(colors, BorderLayout.CENTER);
    }

    /**
     * Prepares and repaints the page
     */
    @Override
    protected void update() {
        super.update();
        main().page.prepare(save);
        preview.repaint();
    }

    @Override
    public void changed(ColorStrip source) {
        update();
    }
}
