/*
 * Starts DbShellApplication in a separate JVM, feeds it shell lines on standard input, and reads
 * its combined output. The connector's open field is tested and shown through db.open, and quit is
 * expected to close the connector, print "closed" and end the process with code 0.
 */
package hu.solmelia.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The console shell with a connector, started as its users start it.
 */
public class DbShellApplicationTest {

    @Test
    public void runsInputLinesAndClosesItsConnectorAtQuit() throws Exception {
        File home = Files.createTempDirectory("db").toFile();
        // The child uses the same java executable and class path as the test. hu.solmelia.home
        // points at a temp folder, and redirectErrorStream merges standard error into the output.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Dhu.solmelia.home=" + home, "-cp", System.getProperty("java.class.path"),
            DbShellApplication.class.getName()).redirectErrorStream(true).start();
        // The first ?= line prints yes. The second does not match, because db.open is true. ".echo
        // after" follows quit and must not appear, since the output has to end with "closed".
        p.getOutputStream().write("?= db.open .echo yes\n?= db.open false :: .echo no\n= db.open\nquit\n.echo after\n".getBytes());
        // Closing the child's input ends its input stream after the lines.
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        assertTrue(out, out.endsWith("yes\ndb.open true\nclosed\n"));
    }
}
