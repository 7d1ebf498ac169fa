/*
 * Lets the user pick a font, either from those installed in the local graphics environment or from
 * a TrueType file, then set its size and style and see a preview. The list shows the names of
 * getAllFonts in array order, so a list index picks the matching entry of fonts. update builds the
 * working font from the loaded font or from the selected system font and gives it to the preview.
 * apply passes that font to main().applyFont. A loaded file stores its font and path in save.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FontDialog extends MainDialog implements ListSelectionListener {

    Font font;

    /**
     * The input component in which the user sets the font name.
     */
    JList nameInput;
    FontPreview preview;

    Font[] fonts;

    JLabel loadedName;


    public FontDialog(Main m) {
        super(m, "Font Selection");
        construct();
    }

    @Override
    protected void addCenter(JPanel root) {
        font = main().save.getFont();
        GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
        fonts = e.getAllFonts();
        // fontNames runs parallel to fonts, so update can turn the selected index straight into a
        // Font.
        String[] fontNames = new String[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            Font f = fonts[i];
            fontNames[i] = f.getName();
        }
        nameInput = new JList(fontNames);
        nameInput.setValueIsAdjusting(true);
        nameInput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        nameInput.setSelectedValue(font.getName(), true);
        nameInput.setValueIsAdjusting(false);
        // The listener is attached only after the initial selection, so that preselection does not
        // run update while the dialog is still being built.
        nameInput.addListSelectionListener(this);
        JScrollPane nameList = new JScrollPane(nameInput);

        nameList.setMinimumSize(new Dimension(300, 100));
        nameList.setMaximumSize(new Dimension(300, 500));
        JPanel previewPanel = new JPanel();
        preview = main().newFontPreview();
        preview.setPreferredSize(new Dimension(300, 200));

        previewPanel.add(preview);
        JPanel centerPane = new JPanel(new BorderLayout());
        centerPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel loadPanel = new JPanel(new BorderLayout());
        loadPanel.add(createCheck("save.useloaded", "Use loaded: "), BorderLayout.WEST);
        loadedName = new JLabel();
        loadPanel.add(loadedName, BorderLayout.CENTER);
        centerPane.add(loadPanel, BorderLayout.SOUTH);
        centerPane.add(nameList, BorderLayout.CENTER);
        centerPane.add(preview, BorderLayout.NORTH);
        root.add(centerPane, BorderLayout.CENTER);

        JPanel sizePane = new JPanel();
        sizePane.add(getIntInputPanel("save.size", "Choose point size:", main().settings.fontSizeMax));
        sizePane.add(createCombo("save.style",
                "Plain", "Bold", "Italic",
                "Bold Italic", "None"
        ));
        root.add(sizePane, BorderLayout.NORTH);
    }

    @Override
    protected void addOkButtons(JPanel buttons) {
        buttons.add(createButton("Ok", "ok"));
        buttons.add(createButton("Load font..", "loadfd"));
    }

    @Override
    public void edit() {
        save = main().save;
        font = main().save.getFont();
        nameInput.setSelectedValue(save.font, true);
        // The label is updated only when a font has already been loaded; otherwise it keeps its
        // previous text.
        if (save.loadedFont != null) loadedName.setText(save.loadedFont.getFontName());
        preview.setFont(font);
        super.edit();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Ignoring adjusting events means update runs once for each finished selection, not for
        // every intermediate step.
        if (!e.getValueIsAdjusting())
            update();
    }

    @Override
    protected void update() {

        int at = nameInput.getSelectedIndex();
        Font f;
        // A loaded font takes priority only when useloaded is set and a font was actually loaded.
        // Otherwise the list selection is used, and the first font is taken when nothing is
        // selected (index -1).
        if (save.useloaded && save.loadedFont != null)
            f = save.loadedFont;
        else {
            if (at < 0) at = 0;
            f = fonts[at];
        }
        // Styles 0 to 3 are Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC. A larger value keeps the
        // base font's own style and changes only its size.
        if (save.style > 3)
            font = f.deriveFont((float) save.size);
        else
            font = f.deriveFont(save.style, save.size);
        preview.setFont(font);
        preview.repaint();
    }

    @Override
    protected void apply() {
        super.apply();
        main().applyFont(font);
    }

    public void loadfdCommand(Job job) {
        JFileChooser openChooser = new JFileChooser();
        // The chooser opens in the folder returned by main.getPath().
        openChooser.setCurrentDirectory(new File(main.getPath()));
        openChooser.setApproveButtonText("Load");
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Truetype font", "ttf");
        openChooser.setFileFilter(filter);

        int choosen = openChooser.showOpenDialog(main.frame);
        if (choosen == JFileChooser.APPROVE_OPTION) {
            File file = openChooser.getSelectedFile();
            try (InputStream in = new FileInputStream(file)) {
                // The stream is closed also when createFont fails; errors go to job.error.
                save.loadedFont = Font.createFont(Font.TRUETYPE_FONT, in);
                // The path is recorded only after createFont succeeds, so a failed load keeps the
                // previous font and path.
                save.fontpath = file.getPath();
                loadedName.setText(save.loadedFont.getFontName());
                // Refreshing makes the preview show the new font when "Use loaded" is checked.
                update();
            } catch (Exception any) {
                job.error(any);
            }
        }
    }
}
