/*
 * Sends every line printer call straight to System.out; the shared instance one is what the
 * console shell installs as its commander's output.
 */
package hu.solmelia.base.shell;

/**
 * Prints lines to the standard output.
 */
public class SystemLinePrinter implements LinePrinter {
    public static final SystemLinePrinter one = new SystemLinePrinter();

    @Override
    public void println(String line) {
        System.out.println(line);
    }

    @Override
    public void println() {
        System.out.println();
    }

    @Override
    public void print(String text) {
        System.out.print(text);
    }
}
