package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.LinePrinter;

import java.util.Date;

/**
 * Heritage document properties:
 * File, filename+extension, saved flag,
 * and shell utilities
 */
public class BaseDocument {
    /** Shell of the document commands */
    protected Commander shell;
    /** was saved to or loaded from file */
    boolean saved;
    /** file name to be saved */
    String file;
    /** version of loaded file*/
    int loadVersion = getVersion();

    protected BaseDocument() {
        // autofilename() is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialised. The same applies to getVersion() in the field
        // initialiser.
        file = autofilename();
        shell = new Commander(this);
    }

    public void setOut(LinePrinter out) {
        shell.out = out;
    }

    /**
     * version of file type, heritaged
     * @return top version identifier of this document
     */
    protected int getVersion() { return 1; }
    /**
     * File name to use automatically,
     * @return "auto", heritaded
     */
    protected String autofilename() { return "auto"; }

    public String getFilename() {
        // A null or empty name falls back to the automatic name and is stored back, so the default
        // is "auto" giving "auto.txt".
        if (Args.empty(file)) {
            file = autofilename();
        }
        return addExt(file);
    }

    /**
     * kind of document, base extension of files.
     * @return "txt"
     */
    protected String getExtension() { return "txt"; }
    protected String getFileDescription() { return getExtension() + " file"; }
    /**
     * Name of document, from base file, w/o extension.
     */
    public String getName() {
        return getNoExt(file);
    }
    /**
     * File name w/o extension
     * @param filename
     */
    public String getNoExt(String filename) {
        return getNoExt(filename, getExtension());
    }
    /**
     * Utility to filename w/o ext: removes "." and the extension from the end of string.
     * @param filename
     * @param extension
     * @return filename without ext, or file as it was if name don't match the pattern.
     */
    public static String getNoExt(String filename, String extension) {
      // The dot must precede the extension, so "a.txt" gives "a", while "atxt" and "a.TXT" stay
      // unchanged. A null filename throws.
      if (filename.endsWith("." + extension)) {
          return filename.substring(0, filename.length() - extension.length() - 1);
      }
      return filename;
    }

    /**
     * Completes given file name with defined extension.
     * @return file name with the recent file extension.
     */
    public String addExt(String name) {
        return addExt(name, getExtension());
    }

    /**
     * Internal utility, adds extension if required.
     * @param name file name
     * @param extension desired extension
     * @return file name w/ desired extension
     */
    public static String addExt(String name, String extension) {
        // The extension is not doubled, so "a" becomes "a.txt" and "a.txt" stays as it is. The
        // match is case-sensitive.
        if (name.endsWith("." + extension)) {
            return name;
        }
        return name + "." + extension;
    }
    /**
     * Hook: appends document specific content after the common data.
     * @param b
     */
    protected void appendToFile(StringBuilder b) throws Exception {}

    public String getFileString() throws Exception {
        StringBuilder b = new StringBuilder();
        b.append("// saved by " + new Date());
        // The version line comes first, so verCommand can check it before the field commands are
        // replayed on load.
        b.append("\nver " + getVersion() + "\n");
        shell.appendFieldCommands(b);
        appendToFile(b);
        return b.toString();
    }

    /**
     * Command: loading of file version.
     * Judges version match, and appends error if missmatch.
     * @param job
     */
    public void verCommand(Job job) {
        // A mismatch is flagged as an error on the job, but loadVersion keeps the value read from
        // the file.
        loadVersion = job.args.shiftInt();
        if (loadVersion != getVersion()) {
            job.error("Version missmatch, try: " + loadVersion + " expected:" + getVersion());
            job.hadError = true;
        }
    }
    /**
     * Sets file variable from the loaded name, without extension.
     * @see getLoadedName
     * @param name loaded file name.
     */
    public void setLoadedName(String name) {
        file = getNoExt(name);
    }
    /**
     * @see setLoadedName
     * @return loaded directly from setLoadedName filename
     */
    public String getLoadedName() {
        return file;
    }
}
