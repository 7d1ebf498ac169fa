/*
 * Runs ShellApplication with standard input and output replaced, then checks the printed text.
 */
package hu.solmelia.app.base;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import hu.solmelia.base.shell.Args;

/**
 * The console shell runs its arguments, then each line of the standard input.
 */
public class ShellApplicationTest {

    @Test
    public void argumentsThenInputLinesRun() throws Exception {
        Args.bootPath = Files.createTempDirectory("boot").toString();
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Three input lines: set v to 3, echo it through the $(v) macro, then give an unknown
        // command.
        System.setIn(new ByteArrayInputStream("$ v 3\n.echo v=$(v)\nnosuch\n".getBytes()));
        System.setOut(new PrintStream(bytes, true));
        try {
            // construct returns once the byte input ends, and the finally block restores the real
            // streams even if it throws.
            new ShellApplication().construct(new String[] {".echo", "first"});
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        String out = bytes.toString();
        // With (?s) the .* spans lines, and the output must end with the error line for nosuch.
        assertTrue(out, out.matches("(?s).*first\n.*v=3\n\\*\\*\\* what nosuch \\?\n"));
    }
}
