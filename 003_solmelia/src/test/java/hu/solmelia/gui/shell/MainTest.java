/*
 * Drives the shell demo two ways: through main with command-line words while System.out is
 * captured, and through a Main instance whose job shell output goes into a string as lines are
 * entered.
 */
package hu.solmelia.gui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.LinePrinter;

/**
 * The shell demo: arguments run before the window shows, the shell line runs its commands.
 */
public class MainTest {

    @Test
    public void argumentsRunBeforeTheWindowShows() throws Exception {
        Args.bootPath = Files.createTempDirectory("boot").toString();
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            Main.main(new String[] {"a", "x", "y"});
        } finally {
            // Restored in finally so later tests print to the real stream even when main throws.
            System.setOut(old);
        }
        // Checked with contains, since main may print more; the captured text doubles as the
        // failure message, and x and y come back numbered from zero.
        assertTrue(bytes.toString(), bytes.toString().contains("i:0 [x]\ni:1 [y]\n"));
    }

    @Test
    public void ldsPrintsTheWordsOfItsSpecAndFieldTestsRunTheirCommand() {
        Main m = new Main();
        StringBuilder out = new StringBuilder();
        m.frame.jobShell.out = new LinePrinter() {
            public void println(String line) {
                out.append(line).append('\n');
            }

            public void println() {
                out.append('\n');
            }

            public void print(String text) {
                out.append(text);
            }
        };
        m.frame.jobShell.enter("lds");
        m.frame.jobShell.enter("lds \"`3`a b c\"");
        // Bare lds prints its default spec, then its one word; the quoted spec is echoed, then
        // printed as the lines a b and c.
        assertEquals("`3`\".\"\n\".\"\n`3`a b c\na b\nc\n", out.toString());
        out.setLength(0);
        for (String line : new String[] {"= frame.shown true", "?= frame.shown .echo yes",
            "?= frame.shown true :: .echo same", "?= frame.shown false :: .echo other",
            "= frame.shown false", "?= frame.shown .echo no"})
            m.frame.jobShell.enter(line);
        // Only two lines print while frame.shown is true: the bare test and the comparison with
        // true; the comparison with false and the test after the reset stay silent.
        assertEquals("yes\nsame\n", out.toString());
        m.frame.dispose();
    }
}
