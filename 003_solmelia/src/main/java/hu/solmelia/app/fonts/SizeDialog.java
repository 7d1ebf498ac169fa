/*
 * Dialog for the stroke, fill offset, cap and join, border, gap and fixed page size fields of the
 * current save. Inputs are bound by "save.…" path strings, and each input is limited by its own
 * maximum from main().settings. The Autosize button zeroes the fixed size.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class SizeDialog extends MainDialog implements ChangeListener, ItemListener
{
	/**
	 * Captured when the dialog is built. edit re-reads main().save before showing, so the dialog
	 * works on the save object current at that moment.
	 */
	public Save save = main().save;

	SizeDialog(Main m)
	{
		super(m, "Enter sizes");
		construct();
	}

	@Override
	protected void addLines(JPanel lines)
	{
		// fill
		lines.add(createCheck("save.stroke.fillon", "Fill on stroke"));
		// filldMax is negative (-20 by default), as the Settings field notes, so the fill delta
		// limit is passed as a negative value.
		addInput(lines, "save.stroke.filldx", "Fill delta X", main().settings.filldMax);
		addInput(lines, "save.stroke.filldy", "Fill delta Y", main().settings.filldMax);
		// line
		lines.add(createCheck("save.stroke.extra", "Stroke"));
		addInput(lines, "save.stroke.width", "Stroke width", main().settings.strokeMax);
		// caps, miter
		lines.add(createCheck("save.stroke.caps", "Cap and Join"));
		addInput(lines, "save.stroke.miter", "Miter limit", main().settings.miterMax, 1);
		lines.add(createCombo("save.stroke.cap", StrokeValues.CAPS));
		lines.add(createCombo("save.stroke.join", StrokeValues.JOINS));
		// border,gap
		addInput(lines, "save.border", "Border around", main().settings.borderMax);
		addInput(lines, "save.gap", "Gap between", main().settings.gapMax);
		addInput(lines, "save.maxx", "Fixed width", main().settings.pageMax);
		addInput(lines, "save.maxy", "Fixed height", main().settings.pageMax);
	}

	@Override
	protected void addFinal(JPanel root)
	{
		JPanel buttons = new JPanel();
		// The command name "nosize" matches nosizeCommand below.
		buttons.add(createButton("Autosize", "nosize"));
		root.add(buttons, BorderLayout.NORTH);
	}

	@Override
	public void edit()
	{
		this.save = main().save;
		super.edit();
	}

	public void nosizeCommand(Job j)
	{
		// Zero width and height mean automatic size, as documented on the Save fields. updateUI
		// then refreshes the bound inputs to show the zeros.
		this.save.maxx = 0;
		this.save.maxy = 0;
		updateUI();
	}
}
