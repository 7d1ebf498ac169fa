/*
 * Dialog for the drop shadow: a show toggle, intensity from 0 to 1, scale from 0 to 3, shear from
 * -3 to 3, and an outline toggle with an integer width.
 */
package hu.solmelia.app.fonts;

import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ShadowDialog extends MainDialog {

    ShadowDialog(Main m) {
	super(m, "Drop Shadow Settings");
	construct();
    }

    @Override
    protected void addLines(JPanel lines) {
	lines.add(createCheck("save.shadow.show", "Dropshadow"));
	// Arguments after the label are the maximum, then the minimum of the field.
	lines.add(getFloatInputPanel("save.shadow.alpha", "Intensity", 1.0F, 0.0F));

	lines.add(getFloatInputPanel("save.shadow.scale", "Scale", 3.0F, 0.0F));
	lines.add(getFloatInputPanel("save.shadow.shear", "Shear", 3.0F, -3.0F));
	lines.add(new JSeparator());
	lines.add(createCheck("save.shadow.out", "Outline"));
	lines.add(getIntInputPanel("save.shadow.outline", "Width", 10));
    }
}
