/*
 * Lets the user type the demo text shown in a page preview. Every change to the text area goes
 * through apply, which writes the text into main().save.demo and repaints the preview, so edits
 * show at once. edit keeps the previous text so that cancel can put it back.
 */
package hu.solmelia.app.fonts;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DemoDialog extends MainDialog implements DocumentListener {
    JTextArea texts;
    public PagePreview preview;
    String cancelDemo;

    DemoDialog(Main m) {
        super(m, "Type demo text");
        construct();
    }

    @Override
    protected void addCenter(JPanel root) {
        texts = new JTextArea(3, 20);
        texts.setLineWrap(true);
        texts.setText(main().save.demo);
        texts.getDocument().addDocumentListener(this);
        Font f = new Font(Font.DIALOG, Font.PLAIN, 24);
        texts.setFont(f);
        preview = new PagePreview(main());
        root.add(preview, BorderLayout.CENTER);
        root.add(texts, BorderLayout.NORTH);
    }

    @Override
    public void edit() {
        // The snapshot must be taken before setText, because setText fires document events that
        // run apply and overwrite save.demo.
        cancelDemo = main().save.demo;
        texts.setText(main().save.demo);
        super.edit();
    }

    @Override
    protected void cancel() {
        main().save.demo = cancelDemo;
        super.cancel();
    }

    @Override
    protected void apply() {
        main().save.demo = texts.getText();
        preview.repaint();
    }

    /**
     * Each document event applies the whole text again. For example, one typed character causes
     * one save and one repaint.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        apply();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        apply();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        apply();
    }
}
