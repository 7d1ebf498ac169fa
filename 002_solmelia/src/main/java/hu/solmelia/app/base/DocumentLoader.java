/*
 * Loads a document on a SwingWorker thread and reports its progress in the main frame's bar.
 * startLoad records the file, sets the total to its byte length and executes. doInBackground
 * passes this object to main.getLoaded as the ProgressReport, and each report call adds to the
 * running count and becomes a SwingWorker progress event. propertyChange relays those events to
 * the bar. done installs the result on the event thread and always finishes with main.loadEnded.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Calc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;
import javax.swing.SwingWorker.StateValue;

public class DocumentLoader  extends SwingWorker<BaseDocument,Integer> implements PropertyChangeListener, ProgressReport {
    
    BaseApplication     main;
    protected File      file;
    long                total;
    long                progress;
    
    protected DocumentLoader(BaseApplication m) {
        main = m;
        addPropertyChangeListener(this);
    }
    
    public void startLoad(File f) {
        this.file = f;
        start(file.length());
        execute();
    }
    
    // SwingWorker

    @Override
    public BaseDocument doInBackground() throws Exception {
        return main.getLoaded(this);
    }

    @Override
    public void done() {
        try {
            // get throws ExecutionException if getLoaded threw. setDocument comes first because
            // the lines that follow act on the new main.doc.
            main.setDocument(get());
            main.doc.saved = true;
            main.applySaved();
            main.update();
            main.doc.setLoadedName(main.doc.getNoExt(file.getName()));
        } catch (InterruptedException e) {

        } catch (ExecutionException e) {
            String why = null;
            Throwable cause = e.getCause();
            if (cause != null) {
                why = cause.getMessage();
            } else {
                why = e.getMessage();
            }
            System.err.println("Error retrieving file: " + why);
        }
        main.loadEnded();
    }

    // ProgressReport
    
    @Override
    public void start(long all) {
        total = all;
        progress = 0;
    }

    @Override
    public void report(int amount) {
        progress += amount;
        // With a total of 2000 and reports of 500 and 700, progress becomes 1200. setProgress
        // accepts only 0..100, and its events reach propertyChange on the event thread, possibly
        // merged.
        setProgress(Calc.percent(progress, total));
    }

    @Override
    public void stop() {
    }

    @Override
    public void propertyChange(PropertyChangeEvent ev) {
        String name = ev.getPropertyName();
        if ("progress".equals(name)) {
            main.frame.bar.progress((int) ev.getNewValue(),100);
        } else if ("state".equals(name)) {
            Object state = ev.getNewValue();
            // The state value is a SwingWorker.StateValue enum, not a String.
            if (StateValue.DONE.equals(state)) {
                // When the worker finishes, progress(0,0) resets the bar.
                main.frame.bar.progress(0,0);
            }
            main.frame.out.println("load:" + ev.getNewValue());
        }
    }

    
}
