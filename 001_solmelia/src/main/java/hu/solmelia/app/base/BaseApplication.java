/*
 * Runs a Swing application that pairs a command shell with a main frame and one working document,
 * with loading, saving, undo and a version check. `construct` builds the frame, points the shell
 * at this object, creates an empty document and runs the init batch. The frame then calls
 * `swingMade`, which may auto-load the last saved file and runs the start batch. Methods ending in
 * `Command` take a `Job` and read arguments from `job.args`; menus and buttons name them without
 * the suffix, such as `new` and `q`. Saves and loads run off the event thread and record success
 * in `doc.saved`, and a finished load enters `afterload` on `frame.jobs`. Undo keeps byte
 * snapshots of the document in a bounded list, with access synchronized on `undos`.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.bio.Bili;
import hu.solmelia.base.brace.Bracer;
import hu.solmelia.base.brace.ListApplier;
import hu.solmelia.base.brace.Lists;
import hu.solmelia.base.brace.ReadList;
import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.HasTraceLine;
import hu.solmelia.base.shell.How;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.SysCommands;
import hu.solmelia.base.shell.Text;
import hu.solmelia.base.shell.Trust;
import hu.solmelia.gui.shell.CommanderFrame;

import java.awt.Desktop;
import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 A minimal swing application with shell and load/save. Only for inheritance.
*/

public class BaseApplication implements CommanderFrame.MadeNotifier {
    /**
     * Set by the constructor. The static `printThread` reads `global.silent`, so an instance must
     * exist before it is called.
     */
    public static BaseApplication global;

    public static void main(String [] args) throws Exception {
		// `construct` is kept out of the constructor so that subclass field initializers have run
		// before overridden hooks such as `getWindowTitle` and `prepareFrame` are used.
		new BaseApplication().construct();
	}

    // the version loaded from version.txt
    protected BuildVersion localVersion = new BuildVersion();

    // the recent version on the web site
    protected BuildVersion recentVersion = new BuildVersion();

    // the swing icon added to the frame
    protected ImageIcon icon;

    // where open/save dialog shows from where will start
    private String dialogPath;

    // was choosen a directory to saving
    private boolean dialogPathChoosen;

    public SysCommands sys = SysCommands.get();

    // the command line
	public Commander shell;

    // the main window
	public CommanderFrame frame;

    // save the init file on exit
    public boolean remind = true;

    // do commands without confirmation dialog
    public boolean sure;

    // silent mode, do not print the thread traces
    public boolean silent;

    // nover flag, kept in the init file
    public boolean nover;

    // passed to the shell batch when loading a shell format document
    public boolean ignoreLoad;

    // the working document
	public BaseDocument doc;

    // indicate that the work should be finished after saving
    private boolean lastSave;

    // better be overriden. generate and consume a braced text
    // must say is it declared or not
    protected boolean isBinaryDocument() {
        return false;
    }

    // analize and convert byte arrays
    protected Bili bili = new Bili();

    // progress reporting for parsing/restoring binary data
    protected ProgressReportBar progress;

    // dialog for making new
    protected NewDocumentDialog newDialog;

	protected BaseApplication() { global = this; }

    /**
     * `printThread` comes first, and it needs `global`, which the constructor has set. The frame
     * must exist before `newDocument`, because `prepareNew` reads `frame.out`. `batchInit` runs
     * before the frame is made. If its batch holds the `path` and `file` lines that `appendInit`
     * writes, `dialogPath`, `doc.file` and `doc.saved` are set before `autoLoading` checks them.
     */
    protected void construct() throws Exception {
		printThread();
		frame = new CommanderFrame(getWindowTitle());
        frame.icon = icon;
        
		shell = frame.jobShell;
        shell.setTarget(this);
        newDocument();

		frame.shown = true;
		frame.closeCommand = "q";
        frame.jobShell.batchInit();
        loadLocalVersion();
        
        prepareFrame();
        frame.make();
	}

    public BuildVersion getLocalVersion() {
        return localVersion;
    }
    
    
    public BuildVersion getRecentVersion() {
        return recentVersion;
    }

    /**
     * Only a `Point` is shown, turned into a text pair on the tray. Any other object, or a missing
     * frame or bar, is ignored.
     */
    public void tray(Object o) {
        if(frame == null || frame.bar == null) return;
        if (o instanceof Point) frame.bar.tray(Text.pair((Point)o));
    }

    /**
     * A document is prefixed with the dialog path, as in `"<path> / <trace>"`. A `HasTraceLine`
     * supplies its own trace text, and any other object uses `toString`. A `How` is also printed
     * to the console.
     */
    public void bar(Object o) {
        if(frame == null || frame.bar == null) return;
        String prefix = "";
        if (o instanceof BaseDocument) prefix = getDialogPath() + " / ";
        if (o instanceof HasTraceLine)
            frame.bar.trace(prefix + ((HasTraceLine)o).getTraceLine());
        else frame.bar.trace(prefix + o);
        if (o instanceof How) println(o);
    }

    /**
     * Called back once the frame is built; the progress bar and the new-document dialog need the
     * built frame, and the start batch runs last so its commands see a ready application: after
     * an auto-load, once that load has ended.
     */
    public void swingMade() {
		printThread();
		frame.setValues();
		frame.out.println("Build " + getBuildCount() + ". Features: " + getRecentFeatures());
        frame.out.println(getDialogPath());
        // Runs the after-load hook on the empty document made in `construct`, before any auto-load
        // replaces it.
        afterLoad();
        // `progress` must exist before any binary save or load, since both write `progress.bar`.
        // The auto-load in `afterFrameMade` comes after this line.
        progress = new ProgressReportBar(frame.bar);
        bili.local = progress;
        afterFrameMade();
        frame.shellon();
        // When an auto-load was started, the start batch waits for `loadEnded` instead.
        if (!startAfterLoad) startBatch();
	}

    // True while the launch's auto-load runs; loadEnded then runs the start batch.
    boolean startAfterLoad;

    /**
     * Reached after `afterloadCommand` has refreshed the frame, or when `setLoaded` rejects a
     * load. Because `startBatch` clears the flag, later loads do not rerun the start batch.
     */
    void loadEnded() {
        if (startAfterLoad) startBatch();
    }

    /**
     * The flag is cleared before running, so the batch runs at most once per launch. A missing
     * start file is reported as `no start file`, not as an error.
     */
    void startBatch() {
        startAfterLoad = false;
        try {
            if (frame.jobShell.batchStart()) frame.out.println("started");
        } catch (FileNotFoundException fnf) {
            frame.out.println("no start file");
        }catch (Exception any) {
            frame.out.println("cant start file " + any);
        }
    }

    /**
     * Called by `construct` before `frame.make`; subclasses add their own buttons and menus here.
     * Each entry pairs a label with the command it runs.
     */
    protected void prepareFrame() {
        frame.addCommandButton("q","Quit!");
        frame.addCheck("remind","Remind");
        frame.addCheck("sure","Sure");
        frame.addMenu("File", "New", "new");
        frame.addMenu("File", "Open", "@loadd");
        frame.addMenu("File", "Save", "save");
        frame.addMenu("File", "Save as", "@saved");
        frame.addMenu("File", "Quit", "q");
    }

    /**
     * An existing dialog folder may trigger an auto-load of the remembered file. Otherwise
     * `dialogPath` falls back to the user's path, so dialogs never open in a folder that is gone.
     */
    protected void afterFrameMade() {
        newDialog = new NewDocumentDialog(this);
        File home = new File(getDialogPath());
        if (home.exists()) {
            if (autoLoading()) frame.out.println("auto loading " + doc.file);
        } else dialogPath = Args.userPath();
    }

    /**
     * The tool label named `undotext` is the one that `addUndo`, `addSetUndo` and `undoCommand`
     * refresh through `setToolLabel`.
     */
    protected void addUndoTool() {
        frame.addTool("Undo", "undo", "back to the last state");
        frame.addToolLabel("", "undotext");
    }

    /**
     * Routes the document's own shell output to the frame console, so it needs the frame to exist.
     */
    protected void prepareNew(BaseDocument d) {
        d.shell.out = frame.out;
    }

    /**
     * `newDocument`, `setLoaded` and `UndoStep.stepBack` all replace `doc` through this method.
     */
    protected void setDocument(BaseDocument d) {
        doc = d;
    }

	/**
	 * Subclasses return their own document type here. Every new, loaded or restored document comes
	 * from this factory.
	 */
	protected BaseDocument getNewDocument() {
    	return new BaseDocument();
	}

/**
 prepare a document to loading
*/
	BaseDocument getLoadableDocument() {
		// Used for new documents, text loads, binary loads on a worker thread, and undo restores,
		// so each gets the same `construct` and `prepareNew` setup.
		BaseDocument d = getNewDocument();
		d.construct();
        prepareNew(d);
		return d;
	}

	protected final void newDocument() {
		BaseDocument d = getLoadableDocument();
        setDocument(d);
	}

    protected int getBuildCount() {
        return localVersion.build;
    }

    protected String getRecentFeatures() {
        return "Generic application frame";
    }

	protected String getWindowTitle() {
		return "Application";
	}

/**
 get the initial path to open and save documents
*/
	public String getDialogPath() {
        // Filled lazily from the user path, so callers never get an empty path back, while the
        // field itself stays empty until first asked.
        if (Args.empty(dialogPath)) dialogPath = Args.userPath("~");
		return dialogPath;
	}

/**
 set the dialog path to given directory
*/
    public void setDialogPath(File f) {
        // Takes the file's own path, meaning the file is treated as the folder. Compare
        // `setDialogPathAsFile`, which keeps only the parent.
        dialogPath = f.getPath();
    }

/**
 the document file in the document path
*/
    protected File newDocumentFile() {
        return newDocumentFile(doc.getFilename());
    }

/**
 the file with given name in the document path
 use it if file name is set before saving
 a document with no path yet goes to the dialog path, where open and auto-loading look
*/
    protected File newDocumentFile(String filename) {
        // For example, with `doc.path` set to `/data` the name `report.x` becomes
        // `/data/report.x`. With no `doc.path` it goes to the dialog path instead.
        if (Args.empty(doc.path)) return newFile(filename);
        return new File(doc.path, filename);
    }

    /**
     * Always resolves against the dialog path and ignores `doc.path`. `loadCommand`,
     * `bloadCommand`, `autoLoading` and `fileCommand` use it.
     */
    protected File newFile(String filename) {
        return new File(getDialogPath(), filename);
    }

/**
 save current path to dialogs where the load or save are run
*/
    public void setDialogPathAsFile(File f) {
        // For `/home/u/a.txt` the dialog path becomes `/home/u`.
        dialogPath = f.getParentFile().getPath();
    }

    public void pathCommand(Job job) {
        // With no argument it prints the raw field, which may still be unset if `getDialogPath`
        // has not yet filled it. An empty argument leaves the path unchanged.
        if(job.args.empty()) job.println(dialogPath);
        else {
            String p = job.args.shift();
            if(Args.notEmpty(p)) dialogPath = p;
        }
    }

	public void saveInit() throws Exception {
		// With `remind` off the old init file is kept as it is. Otherwise it is overwritten whole
		// with the text from `appendInit`.
		if(!remind) return;
		File f = frame.jobShell.getInitFile(true);
		FileWriter out = new FileWriter(f);
		StringBuilder b = new StringBuilder();
		appendInit(b);
        out.write(b.toString());
		out.close();
		System.out.println("init saved");
	}

	public void exit() {
		// A failing `saveInit` ends the process with status 1 instead of 0; the JVM exits in both
		// cases.
		try {
			saveInit();
		} catch (Exception any) {	System.exit(1); }
		System.exit(0);
	}

	public void shellcloseCommand(Job job) {
		exit();
	}

    public void qCommand(Job job) {
        shellcloseCommand(job);
    }

    protected void afterSave() {
        // Exits only for a save started by `sq` that succeeded. A failed save leaves `doc.saved`
        // false, so the application stays open.
        if (lastSave && doc.saved) exit();
    }

    public void sqCommand(Job job) {
        lastSave = true;
        saveCommand(job);
    }

    public void quitdCommand(Job job) {
        // The confirmation dialog is skipped when the `sure` flag is on.
        if(sure || JOptionPane.YES_OPTION == JOptionPane.
                showConfirmDialog(frame, "Are you sure?", "Quit",
                                  JOptionPane.YES_NO_OPTION,
                                  JOptionPane.QUESTION_MESSAGE))
            qCommand(job);
    }

	protected void appendInit(StringBuilder b) throws Exception	{
		// The text is a shell batch: a `path` command, a `file` command and the frame's commands,
		// then `= name value` lines such as `= sure true`. The `file` line is written only for a
		// saved document, so the next launch auto-loads only files that exist on disk.
		b.append("# autogenerated manual edit will lost on app exit\n");
		if (Args.notEmpty(dialogPath)) b.append
			("\npath \"" + Args.safePath(dialogPath) + "\"\n");
        if (doc.saved) b.append("\nfile \"" + doc.file + "\"\n");
		frame.appendInitCommands("frame", b);
        b.append("\n= sure " + sure);
        b.append("\n= silent " + silent);
        b.append("\n= nover " + nover);
	}


    public void fileCommand(Job job) {
        // With no argument it prints the current file name. Otherwise it sets the name and marks
        // it saved only if that file already exists in the dialog path. `autoLoading` depends on
        // exactly this flag.
        if (job.args.empty()) {
            job.println(doc.file);
            return;
        }
        doc.file = job.args.shift();
        doc.saved = false;
        if (Args.notEmpty(doc.file)) {
            File f = newFile(doc.getFilename());
            if (f.exists()) doc.saved = true;
        }
    }

	public void println(Object o) {
        // Before the frame exists, output goes to stdout prefixed with the window title. A null is
        // printed as `Null`.
        if (frame == null) System.out.println(getWindowTitle()+": "+o);
        else {
            if (o == null) o = "Null";
            frame.out.println(o.toString());
        }
	}

    public void printError(Throwable error) {
		// Reports the error in three places: a stack trace on stderr, the status bar, and the full
		// trace in the console.
		error.printStackTrace();
        frame.bar.error(error);
		frame.out.println(Text.getStackTrace(error));
    }

    public static void printThread() {
        printThread(null);
    }

    public static void printThread(String message) {
        // In silent mode nothing is printed.
        if (global.silent) return;
        StringBuilder line = new StringBuilder(80);
        Thread t = Thread.currentThread();
        if (SwingUtilities.isEventDispatchThread()) line.append("Swing");
        else line.append (t.getName());
        line.append(' ');
        // The no-argument overload adds one stack frame, so index 3 instead of 2 reaches the same
        // caller of the public method.
        StackTraceElement trace = t.getStackTrace() [message==null ? 3 : 2];
        line.append(Args.getShortClassName(trace.getClassName()));
        line.append('.');
        line.append(trace.getMethodName());
        if (Args.notEmpty(message)) {
            line.append(' ');
            line.append(message);
        } else line.append(" enter");
        System.out.println(line);
    }

    public void newCommand(Job job) throws Exception {
        // `invokeAndWait` blocks until the dialog closes, so this command must run on a thread
        // other than the Swing event thread, which `invokeAndWait` refuses.
        SwingUtilities.invokeAndWait
            (newDialog::dialog);
        if (newDialog.cancelled) return;
        File path = new File(newDialog.docpath);
        // A folder picked in the dialog becomes the dialog path only if it exists.
        if (path.exists()) setDialogPath(path);
        newDocument();
        doc.setFilename(newDialog.docname);
        doc.path = newDialog.docpath;
        // Old snapshots belong to the previous document, so the undo history is cleared.
        undos.clear();
        afterLoad();
        updateNew();
        // The Swing refresh runs later, and it in turn enters `afternew`, which saves the new
        // document.
        SwingUtilities.invokeLater(this::swingUpdateNew);
    }

    /**
     * Refreshes the frame for the new document and shows its name and folder. It enters `afternew`
     * only after the message box is closed.
     */
    protected void swingUpdateNew() {
        swingAfterLoad();
        frame.bar.tray("New");
        JOptionPane.showMessageDialog
            (frame, "Name: " + doc.getFilename()
             + " in " + doc.path, "New File", JOptionPane.INFORMATION_MESSAGE);
        frame.jobs.enter("afternew");
    }
/**
 after creating new document, save it
*/
    public void afternewCommand(Job job) {
        // `doc.path` was set from the new-document dialog, so the file is created in the chosen
        // folder.
        startSaving(newDocumentFile());
    }

/**
 called after creating and filling doc, before any saving
*/
    protected void beforeSave() {
        // Also called before every undo snapshot, so snapshots hold the same state a save would
        // write.
        doc.beforeSave();
    }

	void startSaving(final File f) {
        // `beforeSave` runs on the caller's thread before the save path is chosen.
        beforeSave();
        if (isBinaryDocument()) {
            startBinarySaving(f);
            return;
        }
        frame.bar.tray("Save");
		// The text save runs on a plain thread and updates the status bar from that thread.
		// `doc.saved` records whether the write succeeded.
		Thread worker = new Thread("Saving") {
				public void run() {
				try {
				frame.bar.tray("Saving");
                frame.bar.trace(doc.getFilename());
				Loading.saveString(f, doc.getFileString());
				doc.saved = true;
				frame.bar.tray("Saved");
				} catch (Exception any) {
					doc.saved = false;
					Job.err(frame.out, any);
				}
                // Outside the try, so afterSave also runs after a failure; exit then does not
                // happen because doc.saved was set false.
                afterSave();
			}
			};
		worker.start();
	}

/**
 open and start a progress dialog, generataring  the big byte array in the
 background thread to unfrozen gui
*/
    protected void startBinarySaving(final File f) {
        // Each stage publishes a name that `process` turns into a label on the Swing thread:
        // `list`, `bytes` and `write` become generate, transfer and save. `done` gets no label
        // because the dialog is closed in `done()`.
        final ProgressDialog dialog = new ProgressDialog(this, "Saving");
        SwingWorker<Integer, String> worker = new SwingWorker<Integer, String>() {
                public Integer doInBackground() throws Exception {
                    // The progress reporter is pointed at this dialog before `Bracer.getListOf`
                    // starts reporting through it.
                    progress.bar = dialog;
                    publish("list");
                    ReadList ls = Bracer.getListOf(doc, progress);
                    publish("bytes");
                    byte [] bytes = bili.getBytes(ls);
                    publish("write");
                    Loading.saveArray(f, bytes);
                    publish("done");
                    return bytes.length;
                }

                protected void process(List<String> chunks) {
                    for (String i : chunks) {
                        if ("list".equals(i)) dialog.info("generate");
                        else if ("bytes".equals(i)) dialog.info("transfer");
                        else if ("write".equals(i)) dialog.info("save");
                    }
                }

                // Runs on the Swing thread after the background work ends. `get()` rethrows a
                // failure from `doInBackground` wrapped in an `ExecutionException`.
                public void done() {
                    if (isCancelled()) {
                        doc.saved = false;
                        dialog.end();
                        frame.out.println("dialog cancelled");
                    } else {
                        try {
                            int length = get();
                            doc.saved = true;
                            dialog.end();
                            frame.out.println("Saved " + length + " bytes, file: " + f);
                        } catch (InterruptedException e) {
                        } catch (ExecutionException e) {
                            // Prefers the cause's message, since the wrapper's message mostly
                            // repeats the cause.
                            Throwable cause = e.getCause();
                            String why = null;
                            if (cause != null)
                                why = cause.getMessage();
                            else
                                why = e.getMessage();
                            doc.saved = false;
                            dialog.end();
                            frame.out.println("Error saving file: " + why);
                        }
                    }
                    // Runs in every branch; after a cancel or a failure doc.saved was set false so
                    // no exit follows.
                    afterSave();
                }
            };
        dialog.start(f.getName(), worker);
        worker.execute();
    }

	public void saveCommand(Job job) {
		// With no argument the current file name is used. An argument also becomes the document's
		// loaded name.
		String filename = job.args.shift(doc.getFilename());
        doc.setLoadedName(filename);
        // An argument names a file in the document's own folder, or in the dialog path while the
        // document has none; the extension is added if missing.
        File f = newDocumentFile(doc.addExt(filename));
		startSaving(f);
	}

    public void savedCommand(Job job) throws Exception {
        // Both the chosen folder's dialog path and `doc.path` become the chosen folder, so later
        // plain `save` commands write beside this file.
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Specify a file to save");
        chooser.setApproveButtonText("Save");

        chooser.setCurrentDirectory(new File(getDialogPath()));
        int userSelection = chooser.showSaveDialog(frame);
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            doc.setLoadedName(file.getName());
            setDialogPathAsFile(file);
            doc.path = dialogPath;
            // The extension is added to the full chosen path, not just the name.
            String filename = doc.addExt(file.getPath());
            file = new File(filename);
            startSaving(file);
        }
    }

    public void chooseFolder() {
        chooseFolder("Select directory");
    }

    public void chooseFolder(String title) {
        chooseFolder(title, "Open");
    }

    /**
     * Blocks the calling thread until the chooser closes, so it must not be called from the Swing
     * thread. The result is passed through `dialogPathChoosen` for `getChoosenPath`.
     */
    public void chooseFolder(final String title, final String button) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialogPathChoosen = false;
                        JFileChooser openChooser = new JFileChooser();
                        openChooser.setCurrentDirectory
                            (new File(getDialogPath()));
                        openChooser.setFileSelectionMode
                            (JFileChooser.DIRECTORIES_ONLY);
                        openChooser.setDialogTitle(title);
                        openChooser.setApproveButtonText(button);
                        int choosen = openChooser.showOpenDialog(frame);
                        if (choosen == JFileChooser.APPROVE_OPTION) {
                            File file = openChooser.getSelectedFile();
                            setDialogPath(file);
                            dialogPathChoosen = true;
                        }
                    }
                });
        } catch(Exception e) {
            frame.bar.error(e);
        }
    }

    public String getChoosenPath() {
        // The flag is consumed: a second call without a new selection returns null.
        if (dialogPathChoosen) {
            dialogPathChoosen = false;
            return getDialogPath();
        }
        return null;
    }

    public void loaddCommand(Job job) {
        JFileChooser openChooser = new JFileChooser();
        openChooser.setCurrentDirectory(new File(getDialogPath()));
        openChooser.setApproveButtonText("Open");
        // The chooser shows only files with the document's own extension.
        FileNameExtensionFilter filter = new
            FileNameExtensionFilter(doc.getFileDescription(),
                                    doc.getExtension());
        openChooser.setFileFilter(filter);
        int choosen = openChooser.showOpenDialog(frame);
        if (choosen == JFileChooser.APPROVE_OPTION) {
            File file = openChooser.getSelectedFile();
            // The chosen file's folder becomes the dialog path before loading starts.
            setDialogPathAsFile(file);
            startLoading(file);
        }
    }

    public void loadCommand(Job job) {
        // Names are resolved in the dialog path, not in `doc.path`, unlike `saveCommand`.
        String filename = job.args.shift(doc.getFilename());
        filename = doc.addExt(filename);
        if (Args.empty(filename)) {
            job.error("missing filename");
            return;
        }
        File f = newFile(filename);
        startLoading(f);
    }

    public void bloadCommand(Job job) {
        // Always takes the binary path, whatever `isBinaryDocument` says.
        String filename = job.args.shift(doc.getFilename());
        filename = doc.addExt(filename);
        if (Args.empty(filename)) {
            job.error("missing filename");
            return;
        }
        File f = newFile(filename);
        startBinaryLoading(f);
    }
    
    
    boolean autoLoading() {
        // Only a file marked saved, as `fileCommand` does from the init batch, is loaded. The flag
        // is set before loading starts, so the start batch waits for the load.
        if(doc.saved && !Args.empty(doc.file)) {
            startAfterLoad = true;
            startLoading(newFile(doc.getFilename()));
            return true;
        }
        return false;
    }

    public void startLoading(File f) {
        // The text path hands the file to a `DocumentLoader`.
        if (isBinaryDocument()) startBinaryLoading(f);
        else {
            DocumentLoader loader = new DocumentLoader(this);
            loader.startLoad(f);
        }
    }

/**
 open and start a progress dialog, parsing the big byte array in the
 background thread to unfrozen gui
*/
    protected void startBinaryLoading(final File f) {
        // The whole file is read into memory, then parsed into a fresh document on the worker
        // thread. The current `doc` is replaced only in `done()` through `setLoaded`.
        final ProgressDialog dialog = new ProgressDialog(this, "Loading");
        SwingWorker<BaseDocument, Integer> worker = new SwingWorker<BaseDocument, Integer>() {
                public BaseDocument doInBackground() throws Exception {
                    progress.start(f.length());
                    BaseDocument d = getLoadableDocument();
                    byte [] bytes = Loading.loadArray(f);
                    progress.bar = dialog;
                    ReadList ls = bili.getList(bytes);
                    ListApplier.applyTolerant(d, ls);
                    progress.stop();
                    publish(100);
                    return d;
                }

                protected void process(List<Integer> chunks) {
                    // Publishing 100 closes the dialog as soon as parsing ends; `done()` calls
                    // `end()` again as well.
                    for (int i : chunks) if (i == 100) dialog.end();
                }

                public void done() {
                    dialog.end();
                    // A cancelled load keeps the current document.
                    if (isCancelled()) {
                        frame.out.println("dialog cancelled");
                        return;
                    }
                    try {
                        BaseDocument loaded = get();
                        setLoaded(loaded, f);
                    } catch (InterruptedException e) {
                    } catch (ExecutionException e) {
                        Throwable cause = e.getCause();
                        if (cause == null) Job.err(frame.out, e);
                        else Job.err(frame.out, cause);
                        JOptionPane.showMessageDialog
                            (frame, "Check the console for details.",
                             "Load error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            };
        dialog.start(f.getName(), worker);
        worker.execute();
    }
    
    


    protected void setLoaded(BaseDocument loaded, File source) {
        printThread();
        // A rejected load keeps the current document and shows the recorded state. It still calls
        // `loadEnded`, so a pending start batch runs anyway.
        if (loaded.loaded.notGood()) {
            JOptionPane.showMessageDialog(frame, loaded.loaded.toString());
            loadEnded();
            return;
        }

        // Snapshots of the replaced document could not be applied to the new one, so the undo
        // history is cleared.
        undos.clear();
        setDocument(loaded);
        doc.saved = true;
        // The loaded name drops the extension and `doc.path` becomes the source folder, so a later
        // `save` writes back beside the source.
        doc.setLoadedName(doc.getNoExt(source.getName()));
        doc.path = source.getParent();
        frame.jobs.enter("afterload");
    }

/**
 after loading do update swing components
*/
    public void afterloadCommand(Job job) {
        // `invokeLater` runs tasks in order, so `loadEnded`, and with it the start batch, runs
        // only after `swingAfterLoad` has refreshed the frame.
        afterLoad();
        SwingUtilities.invokeLater(this::swingAfterLoad);
        summaryAfterLoad();
        SwingUtilities.invokeLater(this::loadEnded);
    }

    protected void afterLoad() {
        doc.afterLoad();
    }

    protected void swingAfterLoad() {
        Set<String> names = frame.getSideCommands();
        // Only side commands whose names start with `doc.` are refreshed from the new document.
        for (String name : names)
            if (name.startsWith("doc.")) frame.setValue(name);
        frame.setTitle(getWindowTitle() + ": " + doc.getFilename());
    }

/**
 after loading do update swing components
*/
    protected void summaryAfterLoad() {
        frame.bar.trace(doc.path + "  /  " + doc.getLoadedName());
    }

    public static void loadin(Object o, File f) throws Exception {
        // Loads braced text into any object and applies it tolerantly, with no version check.
        String bracedText = Loading.loadString(f);
        ReadList ls = Bracer.getReadList(bracedText);
        ls = Lists.unlist(ls);
        ListApplier.applyTolerant(o, ls);
    }

/**
 load a easy readable but slow document file
 record the loading state in the document
*/
	protected BaseDocument getLoaded(DocumentLoader loader) throws Exception {
        printThread();
		BaseDocument loading  = getLoadableDocument();
        // Each stage is recorded in `loaded`, so when a load fails its state shows how far it got.
        loading.loaded.good("Loading", loader.file);
        // Shell-format documents are run as an untrusted command batch; the others are parsed as
        // braced text and applied only if the version check passes.
        if(loading.shellFormat())
            loading.shell.batch(loader.file, Trust.none, ignoreLoad);
        else {
            String bracedText = Loading.loadString(loader.file);
            loading.loaded.good("Text loaded");
            ReadList ls = Bracer.getReadList(bracedText);
            loading.loaded.good("Format checked");
            ls = Lists.unlist(ls);
            // A version the document cannot read marks the load failed without applying anything.
            // `setLoaded` then shows that state.
            if (loading.canReadVersion(BaseDocument.getVersion(ls)))
                ListApplier.applyTolerant(loading, ls);
            else loading.loaded.failed("Version missmatch, loaded "
                                       + BaseDocument.getVersion(ls) + "<>"
                                       + loading.getVersion());
        }
        return loading;
	}

/**
 do extra things with the new document just before saving
*/
    protected void updateNew() {
        // Called by `newCommand` before the Swing refresh and the automatic save.
        update();
    }

/**
 do extra things after a new document or on the update command
*/
    public void update() {
    }

    /**
     * Runs the same hook a new document gets, on demand.
     */
    public void updateCommand(Job job) {
        update();
    }

    public void wwwCommand(Job job) throws Exception {
        String url = job.args.shift("http://localhost");
        showUrl(url);
    }

    public void showUrl(String url) throws Exception {
        // Where the desktop cannot browse, an exception is thrown instead of returning silently.
        if (Desktop.isDesktopSupported()) {
            final Desktop desktop = Desktop.getDesktop();
            desktop.browse(new URI(url));
            return;
        }
        throw new Exception("desktop browser not supported");
    }

    public void lfsCommand(Job job) throws Exception {
        // Lists every installed look and feel. An optional argument is passed to
        // `UIManager.setLookAndFeel` as a class name.
        UIManager.LookAndFeelInfo [] looks =
            UIManager.getInstalledLookAndFeels();
        Arrays.stream(looks).forEach(job::println);
        if (job.args.empty()) return;
        UIManager.setLookAndFeel(job.args.shift());
    }

    /**
     * One snapshot: the document as bytes plus its `path` and `file`. `what` and `with` form the
     * label that is shown and used for duplicate checks.
     */
    class UndoStep {
        String what, with;
        long time;
        String path, file;
        byte [] step;

        public String toString() {
            StringBuilder b = new StringBuilder();
            b.append(what);
            if (Args.notEmpty(with)) b.append(' ').append(with);
            // Gives the label, the time taken from `Args.watchString`, and the snapshot size.
            b.append(" by ").append(Args.watchString(time)).append(' ');
            b.append(Args.mega(step.length));
            return b.toString();
        }

        String label() {
            StringBuilder b = new StringBuilder();
            b.append(what);
            if (Args.notEmpty(with)) b.append(' ').append(with);
            return b.toString();
        }

        void setStep() throws Exception {
            // `beforeSave` runs first, so the snapshot holds what a save would write.
            time = System.currentTimeMillis();
            path = doc.path;
            file = doc.file;
            beforeSave();
            ReadList ls = Bracer.getListOf(doc);
            step = bili.getBytes(ls);
        }

        void stepBack() throws Exception {
            // Builds a fresh document and restores `path` and `file` from the step. It applies the
            // bytes with `ListApplier.apply`, unlike the tolerant applies used when loading.
            BaseDocument d = getLoadableDocument();
            d.path = path;
            d.file = file;
            ReadList ls = bili.getList(step);
            ListApplier.apply(d, ls);
            setDocument(d);
            afterLoad();
            SwingUtilities.invokeLater(BaseApplication.this::swingAfterLoad);
        }
    }

    class UndoSteps {
        /**
         * `add` removes the oldest entry only when the size already exceeds `MAX`. A list of 20
         * grows to 21; at 21 one entry goes and one comes, so it holds at most 21.
         */
        static final int MAX = 20;
        List<UndoStep> steps = new ArrayList<UndoStep>();
        List<UndoStep> redos = new ArrayList<UndoStep>();
        UndoStep next, last;

        void clear() {
            steps.clear();
            redos.clear();
            next = null;
        }

        void addNext() {
            // A prepared step that was never named through `setUndo(what, with)` is discarded.
            if(next == null) return;
            if (next.what == null) next = null;
            else add(next);
        }

        void add(UndoStep step) {
            // `last` is kept for the duplicate check in `addUndo` and `addSetUndo`.
            redos.clear();
            if(steps.size() > MAX) steps.remove(0);
            steps.add(step);
            next = null;
            last = step;
        }

        UndoStep undo() {
            if (steps.isEmpty()) return null;
            UndoStep undo = steps.remove(steps.size() - 1);
            redos.add(undo);
            // Clearing `last` means the next action with the same label is recorded again.
            last = null;
            return undo;
        }

        UndoStep getNextStep() {
            // The new top of the list after an undo, used to label the undo tool.
            if (steps.isEmpty()) return null;
            else return steps.get(steps.size() - 1);
        }
        
    }

    UndoSteps undos = new UndoSteps();
    final static String noundo = "Nothing to undo";
    String undotext = noundo;




/**
 set a step prepared to a synchronized variable next
 will be taken the snapshot of the doc, to restore later
*/
    public void setUndo() {
        final UndoStep undo = new UndoStep();
        synchronized(undos) {
            try {
                undo.setStep();
                undos.next = undo;
            } catch (Exception e) { printError(e); }
        }
    }

    public void setUndo(String what, Object with) {
        // Ignored when no snapshot was prepared. Unlike the other undo methods, this one does not
        // lock `undos`.
        if (undos.next == null) return;
        undos.next.what = what;
        undos.next.with = Args.toString(with); }

/**
 put the prepared the snapshot to the undo list
*/
    public void addSetUndo(boolean force) {
        // `force` skips the duplicate check. A non-forced step with the same `what` and `with` as
        // the last one is not added, and it stays in `next`.
        synchronized(undos) {
            UndoStep undo = undos.next;
            if(undo == null) return;
            if (force) undos.addNext();
            else {
                UndoStep last = undos.last;
                if(last != null &&
                   Args.equals(undo.what, last.what)
                   && Objects.equals(undo.with, last.with))
                    return;
                undos.addNext();
            }
            frame.setToolLabel("undotext", undo.label());
        }
    }

    public void addUndo(String what) {
        addUndo(what, null);
    }

/**
 take a snapshot of the document to undo an action later
 add the snapshot to the undolist
*/
    public void addUndo(String what, Object with) {
        UndoStep undo = new UndoStep();
        undo.what = what;
        undo.with = Args.toString(with);
        synchronized(undos) {
            try {
                UndoStep last = undos.last;
                if(last != null &&
                   Args.equals(undo.what, last.what)
                   && Objects.equals(undo.with, last.with))
                    return;
                undo.setStep();
                undos.add(undo);
                frame.setToolLabel("undotext", undo.label());
                println("undo recorded " + undo);
            } catch (Exception e) { printError(e); }
        }
    }

/**
 undoing the step sw before this
*/
    public void undoCommand(Job job) {
        // Pops the latest snapshot, which was taken before its action, and restores it, bringing
        // the document back to its state before that action. The tool label then names the next
        // step down, or `Nothing to undo`.
        synchronized(undos) {
            UndoStep last = undos.undo();
            if (last == null) {
                bar(noundo);
                return;
            }
            try {
                last.stepBack();
                UndoStep next = undos.getNextStep();
                frame.setToolLabel("undotext", next == null ? noundo :
                                   next.label());
            } catch (Exception e) { printError(e); }
        }
    }

    protected void loadLocalVersion() {
        // Passes the runtime class, not `BaseApplication`, to `loadString`. A missing text returns
        // early and leaves `localVersion` unloaded.
        try {
            String versionText = Loading.loadString(getClass(), "version.txt");
            if (versionText == null) return;
            Bracer.parse(versionText, localVersion);
            localVersion.loaded = true;
        } catch (Exception any) {
            System.out.println("can't load version.txt: " + any);
        }
    }

    protected void swingCheckVersions() {
        // Shows the notice only when the download succeeded and the remote version is higher than
        // the local one.
        if(recentVersion.loaded && recentVersion.higher(localVersion))
            JOptionPane.showMessageDialog
                (frame, "New version "
                 + recentVersion  + " available!\n You have " + localVersion,
                             "Version check", JOptionPane.INFORMATION_MESSAGE);
    }

    protected void startVersionCheck(String versionTextUrl) {
        // Runs on a daemon thread, so a slow download never keeps the JVM alive. Any failure
        // returns quietly without a dialog, and the notice is posted to the Swing thread.
        Thread checker = new Thread(() -> {
            try {
                String versionText =
                    Loading.downloadString(versionTextUrl);
                Bracer.parse(versionText, recentVersion);
                recentVersion.loaded = true;
            } catch (Exception any) { return; }
            SwingUtilities.invokeLater(BaseApplication.this::
                                       swingCheckVersions);});
        checker.setDaemon(true);
        checker.setName("Version checker");
        checker.start();
    }

    public void versionCommand(Job job) {
        job.println(localVersion);
    }
}
