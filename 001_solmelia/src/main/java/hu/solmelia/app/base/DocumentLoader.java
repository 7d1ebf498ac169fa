/*
 * Loads a document off the event thread and drives the application's status bar while it does.
 * startLoad records the file, resets the counters with the file's length as the total, and runs
 * the worker; doInBackground hands this loader to the application's getLoaded. Each report becomes
 * SwingWorker's progress property, which this loader also listens to, so the bar updates on the
 * event thread and is cleared once the worker reaches DONE.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Calc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;
import javax.swing.SwingWorker.StateValue;

public class DocumentLoader extends SwingWorker<BaseDocument,Integer> implements PropertyChangeListener,ProgressReport {
	BaseApplication main;
	protected File file;
	long total;
	long progress;

	protected DocumentLoader(BaseApplication app) {
		super();
		main=app;
		// Listening to itself is what carries the progress and state events to the frame's bar.
		addPropertyChangeListener(this);}

	public void startLoad(File path) {
		file=path;
		start(file.length());
		execute();}
	@Override
	public BaseDocument doInBackground() throws Exception {
		return main.getLoaded(this);}

	@Override
	public void done() {
		// Runs on the event thread; a failure prints the cause's message, or the exception's own
		// message if there is no cause, and ends the load.
		try {
			main.setLoaded(get(),file);
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
			String why= null;
			Throwable cause= e.getCause();
			why = Objects.requireNonNullElse(cause, e).getMessage();
			System.err.println("Error retrieving file: " + why);
			main.printError(cause);
			main.loadEnded();}}

	@Override
	public void start(long all) {
		total=all;	
		progress=0;}
	@Override
	public void report(int amount) {
		progress= progress+amount;
		// SwingWorker accepts only 0 to 100 here and throws IllegalArgumentException otherwise.
		setProgress(Calc.percent(progress, total));}
	@Override
	public void stop() {}

	@Override
	public void propertyChange(PropertyChangeEvent ev) {
		String name= ev.getPropertyName();
		if ("progress".equals(name)) {
			main.frame.bar.progress((Integer) ev.getNewValue(),100);
		} else if ("state".equals(name)) {
			Object state= ev.getNewValue();
			if (StateValue.DONE.equals(state)) {
				main.frame.bar.progress(0,0);}}
		}
	}
