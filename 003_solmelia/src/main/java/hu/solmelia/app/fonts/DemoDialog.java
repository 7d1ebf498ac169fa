/*
 * Edits the demo text in a text area above a page preview. Each insert, remove or change writes
 * the text into save.demo and repaints the preview. edit keeps the old text, and cancel restores
 * it after hiding the dialog.
 */
package hu.solmelia.app.fonts;

import java.awt.BorderLayout;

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
        // The text is filled in before the listener is added, so building the dialog runs no
        // apply.
        texts.setText(main().save.demo);
        texts.getDocument().addDocumentListener(this);
        preview = new PagePreview(main());
        root.add(preview, BorderLayout.CENTER);
        root.add(texts, BorderLayout.NORTH);
    }

    @Override
    public void edit() {
        cancelDemo = main().save.demo;
        // This setText fires document events, so apply runs and stores the same text again.
        texts.setText(main().save.demo);
        super.edit();
    }

    @Override
    protected void cancel() {
        setVisible(false);
        main().save.demo = cancelDemo;
    }

    @Override
    protected void apply() {
        main().save.demo = texts.getText();
        preview.repaint();
    }

    // DocumentListener --------------------------------------------------------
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
