/*
 * Discards all output; Job, Log and SimpleCommander start with it as their printer.
 */
package hu.solmelia.base.shell;

public class LinePrinterAdapter implements LinePrinter {
    @Override
    public void println(String line) {

    }

    @Override
    public void print(String line) {

    }

    @Override
    public void println() {

    }
}
