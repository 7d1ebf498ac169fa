/*
 * Swing dialog base that builds its content once, shows it on demand and records whether the user
 * cancelled. construct() assembles a bordered root panel with the button row at the bottom and the
 * subclass's lines stacked in the centre, then packs the JDialog owned by the application frame.
 * dialog() prepares, refreshes and shows it, the ok, apply and cancel commands apply changes
 * and/or hide it, and doNot() reports a cancel afterwards.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class BaseDialog extends BaseUI {

    protected JDialog dialog;
    protected boolean cancelled;
    public Dimension size;

    protected BaseDialog(BaseApplication a, String title, boolean modal) {
        super(a);
        size = new Dimension(320, 200);
        dialog = new JDialog(a.frame, title, modal);
    }

    private boolean firstTime = true;
    private AtomicBoolean constructed = new AtomicBoolean();

    @Override
    protected void construct() {
        // getAndSet makes a second call fail instead of adding a second root panel to the content
        // pane.
        if (constructed.getAndSet(true)) {
            throw new IllegalStateException("Cannot reconstruct: " + this);
        }
        afterFrameMade();
        JPanel rootPanel = new JPanel(new BorderLayout(5, 15));
        rootPanel.setBorder(BorderFactory.createEmptyBorder(15, 25, 5, 25));
        JPanel buttons = new JPanel();
        addOkButtons(buttons);
        rootPanel.add(buttons, BorderLayout.SOUTH);
        addCenter(rootPanel);
        addFinal(rootPanel);
        dialog.getContentPane().add(rootPanel);
        dialog.pack();
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // Only the first refresh centres the dialog on the main frame; later refreshes leave its
        // position alone.
        if (firstTime) {
            firstTime = false;
            firstUpdateUI();
        }
    }

    protected void firstUpdateUI() {
        main.frame.swingByCenter(dialog);
    }

    public boolean isVisible() {
        return dialog.isVisible();
    }

    /**
     * True only after a cancel; dialog() clears it again before each showing.
     */
    public boolean doNot() {
        return cancelled;
    }

    protected void cancel() {
        cancelled = true;
    }

    public void okCommand(Job job) {
        applyChanges();
        end();
    }

    /**
     * Applies without hiding, so the dialog stays open for further edits.
     */
    public void applyCommand(Job job) {
        applyChanges();
    }

    public void cancelCommand(Job job) {
        cancel();
        end();
    }

    protected void end() {
        dialog.setVisible(false);
    }

    protected void addOkButton(JPanel buttons) {
        buttons.add(createButton("Ok", "ok"));
    }

    protected void addApplyButton(JPanel buttons) {
        buttons.add(createButton("Apply", "apply"));
    }

    protected void addCancelButton(JPanel buttons) {
        buttons.add(createButton( "Cancel", "cancel"));
    }

    protected void addOkButtons(JPanel buttons) {
        addOkButton(buttons);
        addCancelButton(buttons);
    }

    @Override
    protected void addCenter(JPanel root) {
        JPanel lines = new JPanel();
        lines.setLayout(new BoxLayout(lines, BoxLayout.Y_AXIS));
        addLines(lines);
        lines.setAlignmentX(Component.LEFT_ALIGNMENT);
        root.add(lines, BorderLayout.CENTER);
    }

    @Override
    protected void addLines(JPanel lines) {
    }

    @Override
    protected void addFinal(JPanel rootPanel) {
    }

    protected void prepareDialog() {
    }

    /**
     * Order matters: the dialog is refreshed and the cancel flag cleared before it is shown; for a
     * modal dialog setVisible(true) blocks until end() hides it, so doNot() can be checked right
     * after this returns.
     */
    public void dialog() {
        noUse();
        prepareDialog();
        updateUi();
        cancelled = false;
        inUse();
        dialog.setVisible(true);
    }
}
