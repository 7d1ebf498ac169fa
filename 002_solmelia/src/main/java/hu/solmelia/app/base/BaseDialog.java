/*
 * Builds a Swing dialog owned by the application frame: construct lays out Ok and Cancel buttons
 * at the bottom, a vertical box filled by addLines in the center and addFinal extras, then packs
 * it. edit runs prepare and updateUI and then shows the dialog, while okCommand and cancelCommand
 * run apply or cancel and then hide it. construct must run before edit so the content pane holds
 * the panels.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base swing dialog.
 * Two buttons: Ok and Cancel at bottom.
 * Common graphical interface for application.
 */
public class BaseDialog extends BaseUI {

    boolean never = true;
    protected JDialog dialog;
    protected BaseDialog(BaseApplication app, String title, boolean modal) {
        super(app);
        dialog = new JDialog(app.frame, title, modal);
    }

    protected void construct() {
        afterFrameMade();
        // Regions sit 5 pixels apart horizontally and 15 vertically, inside a border of 15 top, 5
        // left, 5 bottom and 15 right.
        JPanel rootPanel = new JPanel(new BorderLayout(5, 15));
        rootPanel.setBorder(BorderFactory.createEmptyBorder(15, 5, 5, 15));
        JPanel buttons = new JPanel();
        addOkButtons(buttons);
        rootPanel.add(buttons, BorderLayout.SOUTH);
        addCenter(rootPanel);
        addFinal(rootPanel);
        dialog.getContentPane().add(rootPanel);
        dialog.pack();
    }

    public boolean isVisible() {
        return dialog.isVisible();
    }

    /**
     * Empty by default; subclasses override it to discard pending edits before the dialog hides.
     */
    protected void cancel() {}

    public void okCommand(Job job) {
        apply();
        end();
    }

    public void cancelCommand(Job job) {
        cancel();
        end();
    }

    /**
     * Only hides the dialog, so a later edit reshows the same components.
     */
    protected void end() {
        dialog.setVisible(false);
    }

    protected void addOkButtons(JPanel buttons) {
        buttons.add(createButton("Ok", "ok"));
        buttons.add(createButton("Cancel", "cancel"));
    }

    protected void addCenter(JPanel root) {
        JPanel lines = new JPanel();
        lines.setLayout(new javax.swing.BoxLayout(lines, javax.swing.BoxLayout.Y_AXIS));
        addLines(lines);
        lines.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        root.add(lines, BorderLayout.CENTER);
    }
    /**
     * To add htmlLines (or anything else) into lines BoxLayout.
     * @param lines
     */
    protected void addLines(JPanel lines) {
    }

    protected void addFinal(JPanel root) {

    }
    /**
     * Heritage hook: called on ready state and before edit stage.
     */
    protected void prepare() {

    }

    /**
     * prepare and updateUI run before setVisible, because a modal dialog blocks on setVisible
     * until it is hidden.
     */
    public void edit() {
        prepare();
        updateUI();
        if (never) {
            never = false;
        }
        dialog.setVisible(true);
    }


}
