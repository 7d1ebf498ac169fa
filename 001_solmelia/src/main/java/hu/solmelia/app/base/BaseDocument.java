/*
 * Holds a document's file name, extension and version, and turns the document into savable text.
 * The name is stored without its extension and defaults through the overridable autofilename();
 * getFilename() adds the extension back. getFileString() writes either a command script (date
 * comment, a ver line, the shell's field commands, then subclass text) or a Bracer list, chosen by
 * the shellFormat() and niceList() hooks.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.brace.Bracer;
import hu.solmelia.base.brace.ReadList;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.How;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.LinePrinter;

import java.util.Date;

/**
 * Base document that provides the file name methods and the document version.
 */
public class BaseDocument {

    /**
     * Default base name shared by all instances unless autofilename() is overridden.
     */
    static String newFilename = "blank";

    protected String path;

    /**
     * Reads the version from the last entry of a loaded list, expected as a "ver" pair.
     * Returns 0 when no such entry is found.
     */
    static int getVersion(ReadList doc) {
        if (doc == null)
            return 0;
        int size = doc.size();
        if (size < 1)
            return 0;
        // Only the final element is checked: a last entry (ver 3) yields 3, while a last entry
        // that is not a list or has fewer than two items gives 0.
        Object lastLine = doc.get(size - 1);
        if (lastLine instanceof ReadList) {
            ReadList lastList = (ReadList) lastLine;
            if (lastList.size() > 1 && "ver".equals(lastList.get(0))) {
                return Args.getInt(lastList.get(1));
            }
        }
        return 0;
    }

    /**
     * Initialised through the overridable getVersion(), so a subclass override decides this value,
     * and it is set before the constructor body runs.
     */
    public int ver = getVersion();

    protected boolean canReadVersion(int loadver) {
        return loadver == ver;
    }

    /** Shell to apply commands to this document */
    protected Commander shell;
    /** How the document was loaded */
    How loaded = new How();
    /** The file is saved */
    boolean saved;
    /** The document file name without extension */
    String file;

    /**
     * The Commander is created with this document after the default name is set.
     */
    protected BaseDocument() {
        file = autofilename();
        shell = new Commander(this);
    }

    public void setOut(LinePrinter out) {
        shell.out = out;
    }

    protected boolean shellFormat() {
        return true;
    }

    protected boolean niceList() {
        return true;
    }

    /** The document version */
    protected int getVersion() {
        return 1;
    }

    /** @return the default file name */
    protected String autofilename() {
        return newFilename;
    }

    public void setFilename(String filename) {
        // A name such as "notes.txt" is stored as "notes"; an empty name falls back to the
        // default.
        if (Args.empty(filename)) {
            file = autofilename();
        } else {
            file = getNoExt(filename);
        }
    }

    public String getFilename() {
        // Refills an empty name lazily, then appends the extension, so "blank" becomes
        // "blank.txt".
        if (Args.empty(file)) {
            file = autofilename();
        }
        return addExt(file);
    }

    /** The file extension, without the dot */
    protected String getExtension() {
        return "txt";
    }

    /** Description of the file type */
    protected String getFileDescription() {
        return getExtension() + " file";
    }

    public String getName() {
        return getNoExt(file);
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getNoExt(String fileName) {
        return getNoExt(fileName, getExtension());
    }

    public static String getNoExt(String fileName, String ext) {
        // Only a trailing dot plus extension is cut: ("a.txt", "txt") keeps 5 - 3 - 1 = 1 char,
        // giving "a", while "atxt" is returned unchanged.
        if (fileName.endsWith("." + ext)) {
            return fileName.substring(0, fileName.length() - ext.length() - 1);
        } else {
            return fileName;
        }
    }

    public String addExt(String fileName) {
        return addExt(fileName, getExtension());
    }

    public static String addExt(String fileName, String ext) {
        // A name already ending in the extension is returned as is, so repeated calls add it only
        // once.
        if (fileName.endsWith("." + ext)) {
            return fileName;
        } else {
            return fileName + "." + ext;
        }
    }

    protected void appendToFile(StringBuilder sb) throws Exception {
    }

    public String getFileString() throws Exception {
        if (shellFormat()) {
            StringBuilder sb = new StringBuilder();
            // The date comment and ver line come before the field commands, then appendToFile()
            // lets a subclass add trailing text.
            sb.append("// saved by " + new Date());
            sb.append("\nver " + getVersion() + "\n");
            shell.appendFieldCommands(sb);
            appendToFile(sb);
            return sb.toString();
        } else {
            ReadList list = Bracer.getListOf(this);
            if (niceList()) {
                return Bracer.niceList(list);
            } else {
                return Bracer.tinyList(list);
            }
        }
    }

    public void verCommand(Job job) {
        int loadVersion = job.args.shiftInt();
        // Compares against getVersion(), not the ver field; a mismatch is reported and marks the
        // job as failed.
        if (loadVersion != getVersion()) {
            job.error("Version missmatch, try: " + loadVersion + " expected:" + getVersion());
            job.hadError = true;
        }
    }

    public void setLoadedName(String path) {
        // Only the extension is stripped, so any directory part of the argument stays in the
        // stored name.
        file = getNoExt(path);
    }

    public String getLoadedName() {
        return file;
    }

    /*---EVENTS---*/
    protected void construct() {
    }

    protected void afterLoad() {
    }

    protected void beforeSave() {
    }

    public String path() {
        return path;
    }
}
