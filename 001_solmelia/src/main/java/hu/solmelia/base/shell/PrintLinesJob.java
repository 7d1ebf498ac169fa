/*
 * Collects lines, stored as their toString text at the time of add, and prints each to out in
 * order when run.
 */
package hu.solmelia.base.shell;

import java.util.LinkedList;
import java.util.List;

public class PrintLinesJob extends Job {

    List<String> lines = new LinkedList<>();

    void add(Object line) {
        lines.add(line.toString());
    }

    @Override
    public void run() {
        for (String line : lines) {
            out.println(line);
        }
    }
}
