/*
 * Edits the background, stroke and fill colors with one JColorChooser, a toggle button for each
 * Colors entry and an Invisible button. The working colors live in the preview's array. edit
 * copies them in from the save, each chooser change writes into the selected entry's slot, and
 * apply copies them back and calls update. A null slot means that color is not drawn.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorDialog extends MainDialog implements ChangeListener {

    JColorChooser chooser;
    Color[] colors = new Color[Colors.values().length];
    /**
     * The entry that chooser changes are written to; it starts at the first Colors value.
     */
    Colors selected;
    ColorPreview preview;
    Color cancelColor;

    ColorDialog(Main m) {
        super(m, "Select color");
        construct();
    }

    @Override
    protected void construct() {
        preview = main().newColorPreview();
        preview.setPreferredSize(new Dimension(400, 100));
        chooser = new JColorChooser();
        chooser.getSelectionModel().addChangeListener(this);
        chooser.setPreviewPanel(preview);
        super.construct();
    }

    @Override
    protected void addCenter(JPanel root) {
        root.add(chooser, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        ButtonGroup bg = new ButtonGroup();
        JToggleButton first = null;
        for (Colors c : Colors.values()) {
            // Each toggle sends "select " plus the enum name, which selectCommand reads back
            // through Colors.valueOf.
            JToggleButton b = createToggleButton(c.caption, "select " + c);
            if (first == null) {
                selected = c;
                first = b;
            }
            buttons.add(b);
            bg.add(b);
        }
        bg.setSelected(first.getModel(), true);
        buttons.add(new JSeparator(JToolBar.VERTICAL));
        buttons.add(createButton("Invisible", "hide"));
        root.add(buttons, BorderLayout.NORTH);
    }

    @Override
    public void edit() {
        preview.edit();
        super.edit();
    }

    /**
     * Clears the selected slot so the color is not drawn; the chooser keeps its color, and the
     * next chooser change fills the slot again.
     */
    public void hideCommand(Job j) {
        preview.colors[selected.index] = null;
        preview.repaint();
    }

    /**
     * An invisible entry takes the chooser's current color. Otherwise the chooser is loaded with
     * the stored color, and its change event writes that same color back.
     */
    public void selectCommand(Job j) {
        String name = j.args.shift();
        selected = Colors.valueOf(name);
        Color c = preview.colors[selected.index];
        if (c == null) {
            c = chooser.getColor();
            preview.colors[selected.index] = c;
        } else {
            chooser.setColor(c);
        }
    }

    @Override
    protected void apply() {
        preview.apply();
        update();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Color color = chooser.getColor();
        preview.colors[selected.index] = color;
    }
}
