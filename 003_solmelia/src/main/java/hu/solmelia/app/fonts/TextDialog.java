/*
 * Dialog for editing the letters to render. The text area is reloaded from the save on each edit,
 * and the buttons clear it or append character ranges. apply passes the edited text to
 * main().applyLetters, and cancel passes back the letters saved when editing began.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TextDialog extends MainDialog
{
	JTextArea texts;
	String cancelLetters;

	TextDialog(Main m)
	{
		super(m, "Enter letters");
		construct();
	}

	@Override
	protected void addCenter(JPanel root)
	{
		this.texts = new JTextArea(5, 20);
		this.texts.setLineWrap(true);
		this.texts.setText(main().save.letters);
		root.add(this.texts, BorderLayout.CENTER);
	}

	@Override
	protected void addFinal(JPanel root)
	{
		JPanel buttons = new JPanel();
		buttons.add(createButton("Clear", "clear"));
		buttons.add(createButton("ABC", "Abc"));
		buttons.add(createButton("abc", "abc"));
		buttons.add(createButton("0-9", "nums"));
		buttons.add(createButton("ASCII", "ascii"));
		root.add(buttons, BorderLayout.NORTH);
	}

	@Override
	public void edit()
	{
		// save for reset
		this.cancelLetters = main().save.letters;
		// Reloads so the area shows the current letters, not leftovers from an earlier edit.
		this.texts.setText(main().save.letters);
		super.edit();
	}

	public void clearCommand(Job j)
	{
		this.texts.setText("");
	}

	public void numsCommand(Job j)
	{
		appendChars('0', '9');
	}

	public void AbcCommand(Job j)
	{
		appendChars('A', 'Z');

	}

	public void abcCommand(Job j)
	{
		appendChars('a', 'z');
	}

	public void asciiCommand(Job j)
	{
		// Space to tilde appends the 95 printable ASCII characters, codes 32 to 126.
		appendChars(' ', '~');
	}

	// ---
	void appendChars(char from, char till)
	{
		StringBuilder b = new StringBuilder();
		// Loops over ints so the loop ends even if till is the largest char value. A char counter
		// would wrap around and never exceed it.
		int c0 = from;
		int c1 = till;
		for (int c = c0; c <= c1; c++)
		{
			b.append((char) c);
		}
		// Appends at the end rather than replacing, so ranges can be combined, e.g. ABC then 0-9.
		this.texts.append(b.toString());
	}

	@Override
	protected void apply()
	{
		main().applyLetters(this.texts.getText());
	}

	@Override
	protected void cancel()
	{
		// Restores the letters saved in edit, undoing any apply made while the dialog was open.
		main().applyLetters(this.cancelLetters);
	}
}
