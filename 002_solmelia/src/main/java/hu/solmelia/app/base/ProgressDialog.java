/*
 * Shows a small modeless dialog with a caption, a 0–100 progress bar and a Cancel button, and can
 * be tied to a SwingWorker. start shows the dialog with a caption, and end hides and disposes it.
 * Of the TraceLine methods, trace replaces the caption and progress sets the bar. Both queue their
 * work on the Swing event thread so background code can call them, while error and tray discard
 * their input. The Cancel button's "cancel" command goes through actionPerformed to a Commander
 * built around this dialog. cancelCommand closes the dialog and, when a worker is attached,
 * cancels it.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Calc;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.TraceLine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ProgressDialog extends JDialog implements TraceLine, ActionListener, PropertyChangeListener {
    
    protected SwingWorker   worker;
    protected BaseApplication main;
    protected JLabel        top;
    protected JProgressBar  bar;
    protected Commander     shell;
    public JButton        cancelButton;
    
    public ProgressDialog(BaseApplication m,String title) {
        super(m.frame,title, false);
        main = m;
        construct();
    }
    
    protected void construct() {
        shell = new Commander(this);
        shell.out = main.frame.out;
        // The window's own close control does nothing; the dialog goes away through end.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        JPanel root = new JPanel(new BorderLayout(5,15));
        root.setPreferredSize(new Dimension(200,180));
        root.setBorder(BorderFactory.createEmptyBorder(15, 5,5,15));
        top = new JLabel("name");
        top.setHorizontalAlignment(JLabel.CENTER);
        root.add(top, BorderLayout.NORTH);
        // The bar's 0..100 range matches the percentage that progress computes.
        bar = new JProgressBar(0,100);
        JPanel center = new JPanel();
        center.add(bar);
        root.add(center,BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        cancelButton = createButton("Cancel", "cancel");
        buttons.add(cancelButton);
        root.add(buttons,BorderLayout.SOUTH);
        getContentPane().add(root);
        pack();
        
        // Placed after pack so the final size is known when the dialog is centred on the frame.
        setLocationRelativeTo(main.frame);
    }
    
    protected JButton createButton(String label,String command) {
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
    
    public void start(String name) {
        info(name);
        setVisible(true);
    }
    
    public void start(String name, SwingWorker w) {
        // The worker is stored before the dialog is shown, so cancelCommand can reach it once
        // Cancel is visible.
        worker = w;
        start(name);
        worker.addPropertyChangeListener(this);
    }
    
    public void end() {
        setVisible(false);
        dispose();
    }

    @Override
    public void trace(Object o) {
        // The caption is set later on the event thread, and o.toString runs then, so it shows o's
        // state at that moment; o must not be null.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                top.setText(o.toString());
            }
        });
    }

    @Override
    public void error(Object o) {
    }

    @Override
    public void tray(Object o) {
    }

    @Override
    public void progress(final long now, final long all) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // now and all are final so the queued Runnable can capture them.
                bar.setValue(Calc.percent(now, all));
            }
        });
    }
    
    
    public void cancelCommand(Job j) {
        // The dialog closes first; cancel(true) then interrupts the worker if it is running.
        // worker is null when only start(String) was used.
        end();
        if(worker != null ) worker.cancel(true);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source instanceof AbstractButton) {
            String command = ((AbstractButton) source).getActionCommand();
            shell.enter(command);
        }
    }
        
    @Override
    public void propertyChange(PropertyChangeEvent ev) {
        ev.getPropertyName();
        ev.getNewValue();
    }

    
}
