/*
 * Passes every print call on to two line printers, the first before the second, so both receive
 * the same output in the same order.
 */
package hu.solmelia.base.shell;

/**
 * Writes every line to two printers.
 */
public class TeeLinePrinter implements LinePrinter {
    LinePrinter first, second;

    public TeeLinePrinter(LinePrinter one, LinePrinter other) {
        first = one;
        second = other;
    }

    @Override
    public void println(String line) {
        // If the first printer throws, the second gets nothing for that call.
        first.println(line);
        second.println(line);
    }

    @Override
    public void println() {
        first.println();
        second.println();
    }

    @Override
    public void print(String text) {
        first.print(text);
        second.print(text);
    }
}
