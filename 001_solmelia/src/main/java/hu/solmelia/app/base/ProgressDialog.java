/*
 * Shows a non-modal dialog with a caption, a 0 to 100 progress bar and a Cancel button, and acts
 * as a TraceLine so background code can report through it. trace, progress and clear post their
 * updates with invokeLater, so any thread may call them; error and tray do nothing. Button clicks
 * are entered as commands into a Commander built on this dialog, so Cancel runs cancelCommand.
 * start shows the dialog and can remember a SwingWorker, which cancel then interrupts; end hides
 * and disposes the dialog.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ProgressDialog extends JDialog implements TraceLine,ActionListener,PropertyChangeListener {
	/**
	 * Stays null when the dialog was started with a name only; cancel then just closes the dialog.
	 */
	protected SwingWorker worker;
	protected BaseApplication main;
	protected JLabel top;
	protected JProgressBar bar;
	/**
	 * Turns button action commands into calls on this dialog, such as "cancel" into cancelCommand;
	 * its output goes to the frame's output.
	 */
	protected Commander shell;
	public JButton cancelButton;

	public ProgressDialog(BaseApplication app,String title) {
		super(app.frame,title,false);
		main=app;
		construct();}
	
	protected void construct() {
		shell=new Commander(this);
		shell.out=main.frame.out;
		// Closing the window does nothing, so the Cancel button is the only way to close it.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JPanel root= new JPanel(new BorderLayout(5,15));
		root.setPreferredSize(new Dimension (300,180));
		root.setBorder(BorderFactory.createEmptyBorder(15, 5, 5, 15));

		top= new JLabel("name");
		top.setHorizontalAlignment(SwingConstants.CENTER);
		root.add(top,BorderLayout.NORTH);

		// The range 0 to 100 matches the percentage that progress computes.
		bar= new JProgressBar(0,100);
		JPanel center= new JPanel();
		center.add(bar);
		root.add(center,BorderLayout.CENTER);

		JPanel buttons=new JPanel();
		cancelButton= createButton("Cancel","cancel");
		buttons.add(cancelButton);
		root.add(buttons,BorderLayout.SOUTH);

		getContentPane().add(root);
		pack();
		setLocationRelativeTo(main.frame);}

	protected JButton createButton(String label, String command) {
		JButton button= new JButton(label);
		prepareButton(button, label, command);
		return button;}
	/**
	 * Buttons are not handled directly; each click reaches actionPerformed and then the shell.
	 */
	void prepareButton(AbstractButton button,String label,String command) {		
		button.setActionCommand(command);
		button.addActionListener(this);}

	public void info(String text) {
		top.setText(text);}
	public void start(String name) {
		// When Args.notEmpty rejects the name, the caption keeps its current text.
		if (Args.notEmpty(name)) {info(name);}
		setVisible(true);}
	/**
	 * Keeps the worker so that Cancel can interrupt it.
	 */
	public void start(String name,SwingWorker task) {
		worker=task;
		start(name);
		worker.addPropertyChangeListener(this);}
	public void end() {
		setVisible(false);
		dispose();}

	public void trace(Object o) {
		SwingUtilities.invokeLater(()->{top.setText(o.toString());});
	}
	public void error(Object o) {}
	public void tray(Object o) {}
	public void progress(long now, long all) {
		SwingUtilities.invokeLater(()->{
			bar.setValue(Calc.percent(now,all));});}
	public void clear() {
		SwingUtilities.invokeLater(()->{bar.setValue(0);top.setText("");});}

	/**
	 * cancel(true) lets SwingWorker interrupt the worker's thread if it is still running.
	 */
	protected void cancel() {
		end();
		if (worker!=null) {worker.cancel(true);}}
	public void cancelCommand(Job job) {
		cancel();}

	/**
	 * Only button sources are handled; their action command, for example "cancel", is entered into
	 * the shell.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source= e.getSource();
		if (source instanceof AbstractButton) {
			String command= ((AbstractButton)source).getActionCommand();
			shell.enter(command);}}

	@Override
	public void propertyChange(PropertyChangeEvent ev) {
	}

}
