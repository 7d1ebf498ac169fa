/*
 * Dialog for spacing, stroke and page size values; each input is bound to a save field path, and
 * most limits come from the main settings, so changing those limits changes what the fields
 * accept. An extra top button clears the fixed page size.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class SizeDialog extends MainDialog {

    SizeDialog(Main m) {
	super(m, "Enter sizes");
	construct();
    }

    @Override
    protected void addLines(JPanel lines) {
	// Both advance deltas are bounded by 20 and -20.
	addIntInput(lines, "save.xadv", "X Advance delta", 20, -20);
	addIntInput(lines, "save.spacex", "Space X delta", 20, -20);
	lines.add(createCheck("save.stroke.fillon", "Fill on stroke"));
	addInput(lines, "save.stroke.filldx", "Fill delta X",
		 main().settings.filldMax);
	addInput(lines, "save.stroke.filldy", "Fill delta Y",
		 main().settings.filldMax);

	lines.add(createCheck("save.stroke.extra", "Stroke"));
	addInput(lines, "save.stroke.width", "Stroke width",
		 main().settings.strokeMax);
	lines.add(createCheck("save.stroke.caps", "Cap and Join"));
	addInput(lines, "save.stroke.miter", "Miter limit",
		 main().settings.miterMax, 1.0F);
	lines.add(createCombo("save.stroke.cap", StrokeValues.CAPS));
	lines.add(createCombo("save.stroke.join", StrokeValues.JOINS));

	addInput(lines, "save.border", "Border around",
		 main().settings.borderMax);
	addInput(lines, "save.gap", "Gap between",
		 main().settings.gapMax);

	addInput(lines, "save.maxx", "Fixed width",
		 main().settings.pageMax);
	addInput(lines, "save.maxy", "Fixed height",
		 main().settings.pageMax);
    }

    @Override
    protected void addFinal(JPanel root) {
	JPanel buttons = new JPanel();
	buttons.add(createButton("Autosize", "nosize"));
	root.add(buttons, BorderLayout.NORTH);
    }

    /**
     * Zero in maxx and maxy means no fixed page size; updateUI makes the inputs show the new
     * zeros.
     */
    public void nosizeCommand(Job j) {
	save.maxx = 0;
	save.maxy = 0;
	updateUI();
    }
}
