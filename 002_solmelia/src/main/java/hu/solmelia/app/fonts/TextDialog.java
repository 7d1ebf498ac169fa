/*
 * Dialog for editing the letters to render: a text area plus buttons that clear it or append
 * character ranges. The text is loaded and remembered on each edit, Apply passes the area's text
 * to the main window, and Cancel passes the remembered letters back.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TextDialog extends MainDialog {

    JTextArea texts;
    String cancelLetters;

    TextDialog(Main m) {
	super(m, "Enter letters");
	construct();
    }

    @Override
    protected void addCenter(JPanel root) {
	texts = new JTextArea(5, 20);
	texts.setLineWrap(true);
	texts.setText(main().save.letters);
	Font f = new Font(Font.DIALOG, Font.PLAIN, 24);
	texts.setFont(f);
	root.add(texts, BorderLayout.CENTER);
    }

    @Override
    protected void addFinal(JPanel root) {
	JPanel buttons = new JPanel();
	buttons.add(createButton("Clear", "clear"));
	buttons.add(createButton("ABC", "Abc"));
	buttons.add(createButton("abc", "abc"));
	buttons.add(createButton("0-9", "nums"));
	buttons.add(createButton("ASCII", "ascii"));
	root.add(buttons, BorderLayout.NORTH);
    }

    @Override
    public void edit() {
	// Remembered before showing, so cancel can restore the letters as they were when this edit
	// began; the area is reloaded too, since the dialog and its text area outlive one edit.
	cancelLetters = main().save.letters;
	texts.setText(main().save.letters);
	super.edit();
    }

    public void clearCommand(Job j) {
	texts.setText("");
    }

    public void numsCommand(Job j) {
	appendChars('0', '9');
    }

    public void AbcCommand(Job j) {
	appendChars('A', 'Z');
    }

    public void abcCommand(Job j) {
	appendChars('a', 'z');
    }

    public void asciiCommand(Job j) {
	// Space to tilde is 32 to 126, so this appends 95 printable characters.
	appendChars(' ', '~');
    }

    /**
     * Appends every character from 'from' to 'till' inclusive after the current text: '0' to '9'
     * gives ten.
     */
    void appendChars(char from, char till) {
	StringBuilder b = new StringBuilder();
	int c0 = from, c1 = till;
	for (int c = c0; c <= c1; c++)
	    b.append((char)c);
	texts.append(b.toString());
    }

    @Override
    protected void apply() {
	main().applyLetters(texts.getText());
    }

    @Override
    protected void cancel() {
	main().applyLetters(cancelLetters);
    }
}
