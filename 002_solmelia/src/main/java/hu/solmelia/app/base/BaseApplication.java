package hu.solmelia.app.base;

import hu.solmelia.base.bio.Bili;
import hu.solmelia.base.brace.Bracer;
import hu.solmelia.base.brace.ReadList;
import hu.solmelia.base.brace.TolerantListReader;
import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.Trust;
import hu.solmelia.gui.shell.CommanderFrame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Heritage for simple applications.
 * Having Commander shell, ProgressBar, Open/Save dialogs,
 * GUI fields, Load/Save, command line with preference
 * initialisation, start in batch-file.
 * Catch and load batch-file after application frame made, and show log content into
 * the console at frame creation time.
 */
public class BaseApplication implements CommanderFrame.MadeNotifier {
    /**
     * Application main
     * @param gs
     */
    public static void main(String[] gs) throws Exception {
        // The look and feel is set before any Swing component exists, and construct() sets it
        // again.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        new BaseApplication().construct();
    }
    /** Global application instance, can be heritaged. */
    public static BaseApplication global;
    /** Working directory of application, cached between dialogs. */
    String dialogPath;
    /** One common: Commander instance per application */
    public Commander shell;
    /** Main frame of application */
    public CommanderFrame frame;
    /** Remind users state on exit */
    public boolean remind = true;
    /** Document, as heritage of BaseDocument. */
    public BaseDocument doc;
    /** passed to the batch loading of documents */
    public boolean ignoreLoad;
    /** @return true if document is saved and loaded in binary form */
    protected boolean isBinaryDocument() { return false; }
    /** serialization ability for document save and load */
    protected Bili bili = new Bili();
    /** Progress bar, used for read/write and stream actions, and can be heritaged. */
    protected ProgressReportBar progress;
    /** Protected constructor, as root of mainframe instance. @see frame */
    protected BaseApplication() {
        // The last instance built becomes the global one, so a subclass reaches it through this
        // field without any extra registration.
        global = this;
    }

    /**
     * Constructor shares common graphical frame fields,
     * and file loading.
     */
    protected void construct() throws Exception {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        // The order matters here. The frame supplies the shell, and the shell's target must be set
        // before newDocument(), because prepare() reads frame.out. Buttons and menus are added
        // before batchInit() and make() build the window.
        frame = new CommanderFrame(getWindowTitle());
        shell = frame.jobShell;
        shell.setTarget(this);
        newDocument();
        frame.shown = true;
        frame.closeCommand = "q";
        prepareFrame();
        frame.jobShell.batchInit();
        frame.make();
    }

    /**
     * swingMade, hook, will be called after the frame made.
     */
    @Override
    public void swingMade() {
        // This runs once the frame is made, so frame.out and frame.bar exist at this point.
        frame.out.println("Build " + getBuildCount() + ". Features: " + getRecentFeatures());
        frame.out.println(getPath());
        // Saved field values are applied before afterFrameMade(), because autoloading depends on
        // doc.saved and doc.file, which the init batch may have set.
        applySaved();
        // The progress bar is created only here. Binary save or load started before swingMade()
        // would find progress still null.
        progress = new ProgressReportBar(frame.bar);
        /** serialization progress bar */
        bili.local = progress;
        afterFrameMade();
        // After an auto-load, the start batch waits for that load to end.
        if (!startAfterLoad) {
            startBatch();
        }
    }

    /** True while the launch's auto-load runs; loadEnded then runs the start batch. */
    boolean startAfterLoad;

    void loadEnded() {
        if (startAfterLoad) {
            startBatch();
        }
    }

    void startBatch() {
        startAfterLoad = false;
        try {
            // A missing start file is reported as a normal condition rather than as an error. Any
            // other failure is printed and startup continues.
            if (frame.jobShell.batchStart()) {
                frame.out.println("started");
            }
        } catch (FileNotFoundException fnf) {
            frame.out.println("no start file");
        } catch (Exception any) {
            frame.out.println("cant start file " + any);
        }
    }

    /**
     * Heritage custom method, called before the frame built.
     * Define menus, buttons, checkboxes, forms on the frame.
     * @see prepareFrame for predefined idea.
     */
    protected void prepareFrame() {
        frame.addCommandButton("q", "Quit!");
        frame.addCheck("remind", "Remind");
        frame.addMenu("File", "New", "new");
        frame.addMenu("File", "Open", "@loadd");
        frame.addMenu("File", "Save", "save");
        frame.addMenu("File", "Save as", "@saved");
        frame.addMenu("File", "Quit", "q");
    }

    /**
     * Heritage custom method, we already have progress bar and batch file,
     * also active window. Available to hook autoloading, and else actions after
     * the frame constructed.
     */
    protected void afterFrameMade() {
        // When the document was saved and has a file name, loading starts in the background, and
        // this message follows the start rather than the completion.
        if (autoLoading()) {
            frame.out.println("auto loading " + doc.file);
        }
    }

    /**
     * Apply saved value of doc fields and the remind check.
     */
    protected void applySaved() {
        // Side commands of the document, prefixed "doc." or "save.", are reapplied, plus the remind
        // check. Other frame fields keep their current values.
        Set<String> names = frame.getSideCommands();
        for (String name : names) {
            if (name.startsWith("doc.") || name.startsWith("save.")) {
                frame.setValue(name);
            }
        }
        frame.setValue("remind");
    }

    /**
     * Gets the new empty document, and prepares it's usable utilities for current app.
     * @return new document
     */
    protected BaseDocument getNewDocument() {
        BaseDocument document = new BaseDocument();
        prepare(document);
        return document;
    }

    /**
     * Heritage custom method to define common ground properties of document prepared.
     * @param document
     */
    protected void prepare(BaseDocument document) {
        // Every new or loaded document prints to the frame console, so the frame must already
        // exist before any document is prepared.
        document.shell.out = frame.out;
    }

    protected void setDocument(BaseDocument document) {
        // The document is prepared a second time here, even when it came from getNewDocument(), so
        // it gets the frame output in either case.
        prepare(document);
        doc = document;
    }

    protected void newDocument() {
        setDocument(getNewDocument());
    }

    protected int getBuildCount() { return 1; }
    /**
     * Changes of the recent build, or project status.
     * @return features line
     */
    protected String getRecentFeatures() { return "Generic application frame"; }
    /**
     * Heritage custom method, to give up the window title labeled.
     * @return Title of application frame window
     */
    protected String getWindowTitle() { return "Application"; }

    /**
     * @return common default path of files.
     */
    public String getPath() {
        // The first request falls back to the user path and caches it for later dialogs.
        if (Args.empty(dialogPath)) {
            dialogPath = Args.userPath();
        }
        return dialogPath;
    }
//
// mainstream
//
    /**
     * Creates file instance of recent default path
     * @param filename name of file (without path)
     * @return abstract representation of filename
     */
    protected File newFile(String filename) {
        return new File(getPath(), filename);
    }
    /**
     * Sets dialog (application default) path as parent path of file
     * @param f
     */
    public void setPathAsFile(File f) {
        // This throws if the file has no parent, for example a bare name.
        dialogPath = f.getParentFile().getPath();
    }
    /**
     * Command of Setting or just showing current default path.
     * @param job
     */
    public void pathCommand(Job job) {
        // With no argument the current path is printed. It may print null before getPath() has
        // been called. An empty argument leaves the path unchanged.
        if (job.args.empty()) {
            job.println(dialogPath);
        } else {
            String path = job.args.shift();
            if (Args.notEmpty(path)) {
                dialogPath = path;
            }
        }
    }

    /**
     * Command to quit application by shell
     * @param job
     */
    public void shellcloseCommand(Job job) {
        try {
            if (remind) {
                // The init file is rewritten from the current state only when remind is on. A
                // failure while writing exits with status 1, success with status 0.
                File f = frame.jobShell.getInitFile(true);
                FileWriter out = new FileWriter(f);
                StringBuilder b = new StringBuilder();
                appendInit(b);
                out.write(b.toString());
                out.close();
                System.out.println("init saved");
            }
        } catch (Exception any) {
            System.exit(1);
        }
        System.exit(0);
    }

    /**
     * Command: close application (without any invincible dialog where remind is on)
     * @param job
     */
    public void qCommand(Job job) {
        shellcloseCommand(job);
    }

    /**
     * Command: asks confirmation by dialog, then closes the application.
     * @see Commander
     * @param job
     */
    public void quitdCommand(Job job) {
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(frame, "Are you sure?", "Quit", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
            qCommand(job);
        }
    }

    /**
     * Commands to shell, save field commands and our own path and doc commands.
     */
    protected void appendInit(StringBuilder b) throws Exception {
        // The whole init file is regenerated on exit, so manual edits to it are overwritten.
        b.append("# autogenerated manual edit will lost on app exit\n");
        if (Args.notEmpty(dialogPath)) {
            b.append("\npath \"" + Args.safePath(dialogPath) + "\"\n");
        }
        // The file command is written only for a saved document, so autoloading on the next start
        // never points at a file that was never written.
        if (doc.saved) {
            b.append("\nfile \"" + doc.file + "\"\n");
        }
        frame.appendInitCommands("frame", b);
    }

    /**
     * Command: sets or show the current document file name.
     * @param job
     */
    public void fileCommand(Job job) {
        if (job.args.empty()) {
            job.println(doc.file);
            return;
        }
        // The saved flag is reset here and becomes true only if the named file already exists
        // under the default path.
        doc.file = job.args.shift();
        doc.saved = false;
        if (Args.notEmpty(doc.file)) {
            File f = newFile(doc.getFilename());
            if (f.exists()) {
                doc.saved = true;
            }
        }
    }

    /**
     * Command: to create a new document
     * @param job
     */
    public void newCommand(Job job) {
        newDocument();
        applySaved();
        update();
    }

    /**
     * Heritage hook: saves real or test document to defined file
     * @param f
     * @throw Exception on any error
     */
    protected void save(File f) throws Exception {
        Loading.saveString(f, doc.getFileString());
    }

    /**
     * Starting save of document. Decides between binary and text saving,
     * prepares the border gui element for text printed view of result.
     * @see progress
     * @param f target file
     */
    void startSaving(File f) {
        // Text saving runs on a plain thread and marks the document saved only after the write
        // succeeds. Errors go to the console and leave saved unchanged.
        if (isBinaryDocument()) {
            startBinarySaving(f);
        } else {
            frame.bar.tray("Save");
            Thread worker = new Thread("Saving") {
                @Override
                public void run() {
                    try {
                        frame.bar.tray("Saving");
                        frame.bar.trace(doc.getFilename());
                        save(f);
                        doc.saved = true;
                        frame.bar.tray("Saved");
                    } catch (Exception any) {
                        Job.err(frame.out, any);
                    }
                }
            };
            worker.start();
        }
    }

    /**
     * Heritaged binary document save start,
     * @see isBinaryDocument
     * @param f target file
     */
    protected void startBinarySaving(File f) {
        ProgressDialog dialog = new ProgressDialog(this, "Saving");
        SwingWorker<Integer, String> worker = new SwingWorker<Integer, String>() {
            @Override
            public Integer doInBackground() throws Exception {
                // The progress bar is redirected to the dialog, so serialization progress shows
                // there and not in the frame bar.
                progress.bar = dialog;
                // These published stage names are matched in process(). The final "done" has no
                // case there, and the dialog is closed in done().
                publish("list");
                ReadList ls = Bracer.getListOf(doc, progress);
                publish("bytes");
                byte[] bytes = bili.getBytes(ls);
                publish("write");
                Loading.saveArray(f, bytes);
                publish("done");
                return bytes.length;
            }
            @Override
            protected void process(List<String> chunks) {
                for (String i : chunks) {
                    if ("list".equals(i)) {
                        dialog.info("generate");
                    } else if ("bytes".equals(i)) {
                        dialog.info("transfer");
                    } else if ("write".equals(i)) {
                        dialog.info("save");
                    }

                }
            }
            @Override
            public void done() {
                if (isCancelled()) {
                    dialog.end();
                    frame.out.println("dialog cancelled");
                    return;
                }
                try {
                    // The dialog is closed on success, cancel and failure; a failure's reason goes to
                    // the console.
                    int length = get();
                    frame.out.println("Saved "+length+" bytes, file: " + f);
                    dialog.end();
                } catch (InterruptedException ignore) {}
                catch (ExecutionException e) {
                    final Throwable cause = e.getCause();
                    final String why;
                    if (cause != null) {
                        why = cause.getMessage();
                    } else {
                        why = e.getMessage();
                    }
                    dialog.end();
                    frame.out.println("Error saving file: " + why);
                }
            }
        };
        dialog.start(f.getName(), worker);
        worker.execute();
    }

    /**
     * Command: save document at default path, to given name
     * @param job
     */
    public void saveCommand(Job job) {
        // With no argument the document's own file name is used, and the extension is appended
        // only if it is missing.
        String filename = job.args.shift(doc.getFilename());
        File f = newFile(doc.addExt(filename));
        startSaving(f);
    }

    /**
     * Command: open dialog for saving of current document.
     * @see Bracer
     * @param job
     * @throws Exception
     */
    public void savedCommand(Job job) throws Exception {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Specify a file to save");
        chooser.setApproveButtonText("Save");
        chooser.setCurrentDirectory(new File(getPath()));
        int userSelection = chooser.showSaveDialog(frame);
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // The document name is stored without extension, while the saved path gets the
            // extension added if it lacks one.
            doc.file = doc.getNoExt(file.getName());
            setPathAsFile(file);
            String filename = doc.addExt(file.getPath());
            file = new File(filename);
            startSaving(file);
        }
    }
    /**
     * Command: loaddCommand
     * Command: opens file chooser to specify a file to open,
     * start loading if choice made.
     * @param job
     */
    public void loaddCommand(Job job) {
        JFileChooser openChooser = new JFileChooser();
        openChooser.setCurrentDirectory(new File(getPath()));
        openChooser.setApproveButtonText("Open");
        FileNameExtensionFilter filter = new FileNameExtensionFilter(doc.getFileDescription(), doc.getExtension());
        openChooser.setFileFilter(filter);
        int choosen = openChooser.showOpenDialog(frame);
        if (choosen == JFileChooser.APPROVE_OPTION) {
            File file = openChooser.getSelectedFile();
            setPathAsFile(file);
            startLoading(file);
        }
    }

    /**
     * Command: starts loading of document at default path to specific name.
     * @param job
     */
    public void loadCommand(Job job) {
        String filename = job.args.shift();
        if (Args.empty(filename)) {
            job.error("missing filename");
            return;
        }
        File f = newFile(doc.addExt(filename));
        startLoading(f);
    }

    /**
     * Auto loading if document was saved, and file not empty.
     * @return true: file loading started
     */
    boolean autoLoading() {
        // An empty name never autoloads, even when the saved flag is set.
        if (doc.saved && !Args.empty(doc.file)) {
            startAfterLoad = true;
            startLoading(newFile(doc.getFilename()));
            return true;
        }
        return false;
    }

    /**
     * Decides the loading mechanism
     * @param f file loaded
     */
    public void startLoading(File f) {
        if (isBinaryDocument()) {
            startBinaryLoading(f);
        } else {
            DocumentLoader loader = new DocumentLoader(this);
            loader.startLoad(f);
        }
    }

    /**
     * To start background loading
     * @param f target Bili file.
     */
    protected void startBinaryLoading(File f) {
        ProgressDialog dialog = new ProgressDialog(this, "Loading");
        SwingWorker<BaseDocument, Integer> worker = new SwingWorker<BaseDocument, Integer>() {
            @Override
            public BaseDocument doInBackground() throws Exception {
                // The progress is sized by the file length in bytes before reading, and the bar is
                // switched to the dialog only after the whole file is in memory.
                progress.start(f.length());
                BaseDocument document = getNewDocument();
                byte[] bytes = Loading.loadArray(f);
                progress.bar = dialog;
                ReadList ls = bili.getList(bytes);
                // The list is read into a fresh document, so the current document stays untouched
                // until done() replaces it on the event thread.
                TolerantListReader.read(document, ls);
                progress.stop();
                publish(100);
                return document;
            }
            @Override
            protected void process(List<Integer> chunks) {
                for (int i : chunks) {
                    if (i == 100) {
                        dialog.end();
                    }
                }
            }
            @Override
            public void done() {
                dialog.end();
                if (isCancelled()) {
                    frame.out.println("dialog cancelled");
                    return;
                }
                try {
                    BaseDocument loaded = get();
                    // The loaded document is installed first, and then it is marked saved and its
                    // fields are reapplied. Its name is set last from the chosen file without its
                    // extension, so foo.txt gives foo.
                    setDocument(loaded);
                    doc.saved = true;
                    applySaved();
                    update();
                    doc.setLoadedName(doc.getNoExt(f.getName()));
                    frame.bar.trace(doc.getLoadedName());
                } catch (InterruptedException ignore) {}
                 catch (ExecutionException e) {
                    String why = null;
                    Throwable cause = e.getCause();
                    if (cause == null) {
                        Job.err(frame.out, e);
                    } else {
                        Job.err(frame.out, cause);
                    }
                    why = e.getMessage();
                    JOptionPane.showMessageDialog(frame, "Check the console for details.", "Load error", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        dialog.start(f.getName(), worker);
        worker.execute();
    }

    /**
     * Loads document from tolerant text stream.
     * @param loader
     * @return new document
     */
    protected BaseDocument getLoaded(DocumentLoader loader) throws Exception {
        BaseDocument loading = getNewDocument();
        // Loading runs the file as an untrusted shell batch against the new document.
        loading.shell.batch(loader.file, Trust.none, ignoreLoad);
        return loading;
    }

    /**
     * Initiates loading in text format from batch.
     * @param f
     */
    protected void load(File f) throws Exception {
        doc.shell.batch(f, Trust.none, ignoreLoad);
    }

    /**
     * Heritage hook, called after a document is created or loaded.
     */
    public void update() {
    }
}
