/*
 * Buffers all output in memory. println ends each line with '\n' and print adds raw text; toString
 * returns everything so far, and clear empties the buffer.
 */
package hu.solmelia.base.shell;

public class StringLinePrinter implements LinePrinter {
    StringBuilder b = new StringBuilder();

    @Override
    public String toString() {
        return b.toString();
    }

    public void clear() {
        b.setLength(0);
    }

    @Override
    public void println(String line) {
        b.append(line).append('\n');
    }

    @Override
    public void println() {
        b.append('\n');
    }

    @Override
    public void print(String substring) {
        b.append(substring);
    }
}
