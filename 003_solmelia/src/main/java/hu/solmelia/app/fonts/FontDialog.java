/*
 * Picks the family, point size and style of the main font. The family list comes from the local
 * graphics environment, and the size and style inputs are bound to the edit Save through the paths
 * edit.size and edit.style. Each settled selection builds a new Font for the preview. apply runs
 * the base apply and then hands the preview's font to main.applyFont.
 */
package hu.solmelia.app.fonts;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows font edit dialog
 * 
 */
public class FontDialog extends MainDialog implements ListSelectionListener {

    Font font;
    JList nameInput;
    FontPreview preview;
    /**
     * Working copy of the font settings, loaded from main's save in edit.
     */
    public Save edit = new Save();

    public FontDialog(Main m) {
        super(m, "Font Selection");
        construct();
    }

    @Override
    protected void addCenter(JPanel root) {
        font = main().save.getFont();
        GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontNames = e.getAvailableFontFamilyNames();
        nameInput = new JList(fontNames);

        // The first selection is made while adjusting and before the listener is added, so it
        // starts no update.
        nameInput.setValueIsAdjusting(true);
        nameInput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        nameInput.setSelectedValue(font.getName(), true);
        nameInput.setValueIsAdjusting(false);
        nameInput.addListSelectionListener(this);
        JScrollPane nameList = new JScrollPane(nameInput);
        nameList.setMinimumSize(new Dimension(300, 100));
        nameList.setMaximumSize(new Dimension(300, 500));
        JPanel previewPanel = new JPanel();
        previewPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        preview = main().newFontPreview();
        preview.setPreferredSize(new Dimension(300, 100));
        previewPanel.add(preview);
        JPanel centerPane = new JPanel(new BorderLayout());
        centerPane.add(nameList, BorderLayout.CENTER);
        centerPane.add(preview, BorderLayout.NORTH);
        root.add(centerPane, BorderLayout.CENTER);
        JPanel sizePane = new JPanel();
        sizePane.add(getIntInputPanel("edit.size",
                "Choose point size:", main().settings.fontSizeMax));
        // The labels follow the order of Font's style values 0 to 3: plain, bold, italic, and bold
        // with italic.
        sizePane.add(createCombo("edit.style", "Plain", "Bold", "Italic", "Bold Italic"));
        root.add(sizePane, BorderLayout.NORTH);
    }

    @Override
    public void edit() {
        // Settings are copied first, so edit.size and edit.style match the save before the base
        // edit runs.
        edit.setFontAs(main().save);
        font = main().save.getFont();
        nameInput.setSelectedValue(font.getFamily(), true);
        preview.setFont(font);
        super.edit();
    }

    @Override
    protected void apply() {
        super.apply();
        preview.apply();
    }

    // ListSelectionListener ---------------------------------------------------
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events that are still adjusting are skipped, so a drag through the list rebuilds the
        // font only once, after it settles.
        if (!e.getValueIsAdjusting()) {
            update();
        }
    }

    @Override
    protected void update() {
        // If nothing is selected the name is null, and Font then uses its default family.
        font = new Font((String) nameInput.getSelectedValue(),
                edit.style, edit.size);
        preview.setFont(font);
        preview.repaint();
    }
}
