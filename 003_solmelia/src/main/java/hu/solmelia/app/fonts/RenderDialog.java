/*
 * Edits the render flags in save.render through check boxes bound to its fields by path, and
 * offers a Default button that resets them. The check boxes fill the dialog's lines, and the
 * button row sits at the north of the root panel.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class RenderDialog extends MainDialog {
    Map<String, JCheckBox> byname = new HashMap<String, JCheckBox>();
    RenderDialog(Main m) {
        super(m, "Render flags");
        construct();
    }
    protected void addLines(JPanel lines) { 
        lines.add(createCheck("save.render.good", "Quality"));
        lines.add(createCheck("save.render.alfa", "Alpha"));
        lines.add(createCheck("save.render.color", "Color"));
        lines.add(createCheck("save.render.diet", "Dithering"));
        lines.add(createCheck("save.render.frac", "Fraction"));
        lines.add(createCheck("save.render.anti", "Antialising"));
        lines.add(createCheck("save.render.tanti", "Text only"));
        lines.add(createCheck("save.render.antif", "by Font"));
        lines.add(createCheck("save.render.lcd", "LCD optimisation"));
        lines.add(createCheck("save.render.hori", "LCD horizontal"));
        lines.add(createCheck("save.render.bgr", "LCD Blue Green Red"));
        lines.add(createCheck("save.render.stroke", "Stroke"));
        lines.add(createCheck("save.render.pure", "Pure"));
    }
    protected void addFinal(JPanel root) { 
        JPanel buttons = new JPanel();
        buttons.add(createButton("Default", "reset"));
        root.add(buttons, BorderLayout.NORTH);
    }
    /**
     * The "reset" button runs this: the flags return to their defaults, updateUI refreshes the
     * dialog and update repaints the view.
     */
    public void resetCommand(Job j) {
        save.render.reset();
        updateUI();
        update();
    }
}
