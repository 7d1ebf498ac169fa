/*
 * Modal progress dialog with a centered status line, a 0 to 100 progress bar showing text, and a
 * button row whose action commands are entered into the dialog's own Commander shell. Worker code
 * reports through the TraceLine methods, which hand each update to the Swing event thread with
 * invokeLater, so they can be called from other threads. start shows the dialog, and because it is
 * modal, setVisible blocks the caller until end hides and disposes it.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Calc;
import hu.solmelia.base.shell.Cancellable;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.TraceLine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class BlockingDialog extends JDialog implements TraceLine, ActionListener {
    protected BaseApplication main;
    protected JLabel top;
    protected JProgressBar bar;
    protected Commander shell;
    public Cancellable cancellable = Cancellable.adapter;
    public JButton cancelButton;
    public boolean cancelled;

    public BlockingDialog(BaseApplication m, String title) {
        // The dialog is modal and owned by the frame; construct runs inside this constructor, so
        // subclass overrides of construct and addButtons run before subclass field initializers.
        super(m.frame, title, true);
        main = m;
        construct();
    }

    protected void construct() {
        shell = new Commander(this);
        shell.out = main.frame.out;
        // The window's close control does nothing; end is what hides the dialog.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JPanel root = new JPanel(new BorderLayout(5, 15));

        root.setPreferredSize(new Dimension(300, 180));

        root.setBorder(BorderFactory.createEmptyBorder(15, 5, 5, 15));

        top = new JLabel("name");
        top.setHorizontalAlignment(JLabel.CENTER);
        root.add(top, BorderLayout.NORTH);
        bar = new JProgressBar(0, 100);
        bar.setBorderPainted(true);
        bar.setStringPainted(true);

        JPanel center = new JPanel();
        center.add(bar);
        root.add(center, BorderLayout.CENTER);

        JPanel buttons = new JPanel();
        addButtons(buttons);
        root.add(buttons, BorderLayout.SOUTH);

        getContentPane().add(root);
        pack();
        setLocationRelativeTo(main.frame);
    }

    /**
     * Subclasses override this to change the button row; the Cancel button sends the line "cancel"
     * to the shell.
     */
    protected void addButtons(JPanel buttons) {
        cancelButton = createButton("Cancel", "cancel");
        buttons.add(cancelButton);
    }

    protected JButton createButton(String label, String command) {
        JButton button = new JButton(label);
        prepareButton(button, label, command);
        return button;
    }

    void prepareButton(AbstractButton button, String label, String command) {
        button.setActionCommand(command);
        button.addActionListener(this);
    }

    public void info(String text) {
        top.setText(text);
    }

    public void start() {
        start("Scanning files");
    }

    public void start(String name) {
        // Resets the flag before showing; a null or empty name keeps the current status text.
        cancelled = false;
        if (Args.notEmpty(name)) info(name);
        setVisible(true);
    }

    public void end() {
        setVisible(false);
        dispose();
    }

    @Override
    public void trace(Object o) {
        SwingUtilities.invokeLater(() -> top.setText(o.toString()));
    }

    @Override
    public void error(Object o) {
    }

    @Override
    public void tray(Object o) {
        SwingUtilities.invokeLater(() -> bar.setString(o.toString()));
    }

    @Override
    public void progress(long now, long all) {
        // The bar's range is 0 to 100, so the result of Calc.percent is used directly as the
        // position.
        SwingUtilities.invokeLater(() -> bar.setValue(Calc.percent(now, all)));
    }

    @Override
    public void clear() {
        SwingUtilities.invokeLater(() -> {
            bar.setValue(0);
            bar.setString("");
            top.setText("");
        });
    }

    protected void cancel() {
        // The flag is set before cancellable is notified, so a check of cancelled during that call
        // already sees true; end then hides and disposes the dialog.
        cancelled = true;
        cancellable.cancelledBy(this);
        end();
    }

    public void cancelCommand(Job j) {
        // The Job argument is ignored.
        cancel();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source instanceof AbstractButton) {
            String command = ((AbstractButton) source).getActionCommand();
            shell.enter(command);
        }
    }
}
