/*
 * Carries one command invocation: the parsed args, the target object and reflected method, the
 * output printer, the status lines and the trust source. run invokes the method on the target with
 * the job itself as the only argument, so the command reads args and writes to out through it.
 * Errors are caught, printed with the batch location when one is set, and flagged in hadError.
 * Trust checks delegate to source, and printDone reports the time elapsed since run started.
 */
package hu.solmelia.base.shell;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Job implements Runnable, Trust {
    long t0;
    Method method;
    public boolean hadError;
    /**
     * source is the object trust is judged from; target is the object the method is invoked on.
     */
    public Object source,target,result;
    public SimpleCommander shell;

    public static void ok(LinePrinter out, Object message) {
        out.println("OK " + message);
    }

    public static void err(LinePrinter out, Object message) {
        out.println("ERROR " + message);
        if (message instanceof Throwable) {
            println(out, message);
        }
    }

    public Args args = Args.empty;
    public LinePrinter out = LinePrinter.adapter;
    public TraceLine report = TraceLine.adapter;
    public TraceLine hidden = TraceLine.adapter;
    File batchFile;
    int batchLine;

    void setBatch(File f, int lineNumber) {
        batchFile = f;
        batchLine = lineNumber;
    }

    public String getBatchPath() {
        if (batchFile == null)
            return null;
        return batchFile.getAbsolutePath();
    }

    /**
     * Only Trust and HasTrust sources can vouch for themselves; any other object, null included,
     * counts as untrusted.
     */
    static boolean untrusted(Object src) {
        if (src instanceof Trust) {
            return ((Trust) src).untrusted();
        }
        if (src instanceof HasTrust) {
            return ((HasTrust) src).getTrust().untrusted();
        }
        return true;
    }

    /**
     * Non-Trust sources default to false here, but untrusted already returns true for them, so
     * weakTrustReported still refuses them.
     */
    static boolean weakTrusted(Object src) {
        if (src instanceof Trust) {
            return ((Trust) src).weakTrusted();
        }
        if (src instanceof HasTrust) {
            return ((HasTrust) src).getTrust().weakTrusted();
        }
        return false;
    }

    @Override
    public boolean untrusted() {
        return untrusted(source);
    }

    @Override
    public boolean weakTrusted() {
        return weakTrusted(source);
    }

    /**
     * Returns true after printing "access denied", so a command can return early; false means it
     * may go on.
     */
    public boolean trustReported() {
        if (untrusted()) {
            error("access denied");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stricter than trustReported, because weak-trusted sources are refused as well.
     */
    public boolean weakTrustReported() {
        if (untrusted() || weakTrusted()) {
            error("administration access denied");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void run() {
        // Jobs built without a method, such as SimpleCommander.noJob, do nothing.
        if (method == null) {
            return;
        }
        // Start time for printDone; while it stays 0, printDone prints a plain "Done".
        t0 = System.currentTimeMillis();
        safeRun(method, target);
    }

    protected void safeRun(Method m) {
        safeRun(m, target);
    }

    protected void safeRun(Method m, Object t) {
        try {
            m.invoke(t, this);
        } catch (InvocationTargetException jobEx) {
            error(jobEx.getCause());
            hadError = true;
        } catch (Exception any) {
            error(any);
            hadError = true;
        }
    }

    /**
     * Each call sets the tray to "ERROR", and the message is traced last, so it ends up as the
     * visible trace line.
     */
    public void error(Object o, String message) {
        error(o);
        error(message);
        report.tray("ERROR");
        report.trace(message);
    }

    public void error(Object o) {
        // Set before the null check, so error(null) still marks the tray.
        report.tray("ERROR");

        if (o == null) {
            return;
        }
        if (o instanceof Throwable) {
            out.println("*** Stack trace");
            report.trace("check Console for details");
            println(out, o);
        } else {
            report.trace(o.toString());
            out.println("*** " + o);
        }
        // The location comes from setBatch, which is called only for jobs read by batch.
        if (batchFile == null) {
            return;
        }
        out.println(" File: " + batchFile);
        out.println(" Line: " + batchLine);
    }

    public void printDone(String trace, String tray) {
        if (tray == null) tray = "Done";
        report.trace(trace);
        report.tray(tray);
        out.println();
    }

    public void printDone() {
        report.tray("Done");
        printDone(out);
    }

    public void printDone(LinePrinter o) {
        String done;
        // Example: if this call comes 1500 ms after run set t0, the line is "Done in " plus
        // Args.watchString(1500).
        if (t0 == 0) {
            done = "Done";
        } else {
            done = "Done in " + Args.watchString(System.currentTimeMillis() - t0);
        }

        o.println();
        o.println(done);
    }

    public void println(Object o) {
        println(out, o);
    }

    public static void println(LinePrinter out, Object o) {
        if (out == null) {
            return;
        }
        if (o == null) {
            out.println("null");
        } else if (o instanceof Throwable) {
            out.println(getStackTrace(o));
        } else {
            out.println(o.toString());
        }
    }

    public static String getStackTrace(Object any) {
        if (any == null)
            return "null";
        if (any instanceof Throwable) {
            // printStackTrace writes into a CharArrayWriter, so the whole trace, causes included,
            // comes back as one string.
            CharArrayWriter chars = new CharArrayWriter();
            PrintWriter out = new PrintWriter(chars);
            ((Throwable) any).printStackTrace(out);
            out.flush();
            String trace = chars.toString();
            out.close();
            return trace;
        } else {
            return any.toString();
        }
    }

}
