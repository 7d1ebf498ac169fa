/*
 * Builds the drop shadow dialog, binding each save.shadow field by its path to a checkbox or a
 * number input: show, intensity, scale, shear, outline toggle and outline width.
 */
package hu.solmelia.app.fonts;

import javax.swing.JPanel;

public class ShadowDialog extends MainDialog
{
	ShadowDialog(Main m)
	{
		super(m, "Drop Shadow Settings");
		construct();
	}

	@Override
	protected void addLines(JPanel lines)
	{
		lines.add(createCheck("save.shadow.show", "Dropshadow"));
		lines.add(getFloatInputPanel("save.shadow.alpha", "Intensity", 1, 0));
		lines.add(getFloatInputPanel("save.shadow.scale", "Scale", 3, 0));
		lines.add(getFloatInputPanel("save.shadow.shear", "Shear", 3, -3));
		lines.add(createCheck("save.shadow.out", "Outline"));
		lines.add(getIntInputPanel("save.shadow.outline", "Width", 10));
	}
}
