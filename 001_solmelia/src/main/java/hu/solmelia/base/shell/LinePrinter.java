/*
 * Output sink for lines and partial text; adapter discards everything written to it.
 */
package hu.solmelia.base.shell;

public interface LinePrinter {
    LinePrinter adapter = new LinePrinterAdapter();
    LinePrinter system = SystemLinePrinter.one;

    void println(String line);

    void println();

    void print(String text);
}
