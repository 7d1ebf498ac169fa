/*
 * Passes lines to another LinePrinter, adding an owner prefix and filtering them by two flags.
 * mute suppresses trace and info, silent suppresses only trace, and error always prints. The plain
 * println and print calls bypass both flags.
 */
package hu.solmelia.base.shell;

public class Log implements LinePrinter {
    public boolean mute;
    public boolean silent;
    String owner;
    LinePrinter out = LinePrinter.adapter;

    public Log() {
    }

    public Log(String owner) {
        this.owner = owner;
    }

    /**
     * With no printer attached, the log counts as muted whatever mute says.
     */
    public boolean muted() {
        if (out == LinePrinter.adapter)
            return true;
        return mute;
    }

    public void setName(String name) {
        owner = name;
    }

    public void setOut(LinePrinter p) {
        out = p;
    }

    /**
     * A Throwable's message goes back through p, so it gets the owner prefix, while each stack
     * frame is printed without one.
     */
    void p(Object o) {
        if (o instanceof Throwable) {
            Throwable t = (Throwable) o;
            p("*** " + t.getMessage());
            StackTraceElement[] se = t.getStackTrace();
            for (StackTraceElement s : se) {
                out.println(s.toString());
            }
            return;
        }
        if (Args.empty(owner)) {
            out.println(Args.getString(o));
        } else {
            out.println(owner + " " + o);
        }
    }

    public void trace(Object o) {
        if (mute)
            return;
        if (silent)
            return;
        p(o);
    }

    public void error(Object o) {
        if (o instanceof Throwable) {
            Throwable t = (Throwable) o;
            p("*** " + t.getMessage());
            StackTraceElement[] se = t.getStackTrace();
            for (StackTraceElement s : se) {
                out.println(s.toString());
            }
        } else {
            p("*** " + o);
        }
    }

    public void info(Object o) {
        if (mute)
            return;
        p(o);
    }

    @Override
    public void println(String line) {
        out.println(line);
    }

    @Override
    public void println() {
        out.println();
    }

    @Override
    public void print(String substring) {
        out.print(substring);
    }
}
