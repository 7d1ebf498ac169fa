/*
 * Builds a BaseApplication whose isBinaryDocument returns true, then sets its path to a temp
 * folder that already holds a directory named second.txt. "save second" is expected to fail there,
 * and the test passes when no ProgressDialog is left visible. waitFor polls a condition and fails
 * if it never holds.
 */
package hu.solmelia.app.base;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import hu.solmelia.base.shell.Args;

/**
 * The plain window saving a binary document.
 */
public class BaseApplicationTest {

    /**
     * Polls at most 100 times with 50 ms sleeps, about 5 seconds. It then asserts once more, so a
     * timeout fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void failedBinarySaveClosesItsDialog() throws Exception {
        Args.bootPath = Files.createTempDirectory("boot").toString();
        File folder = Files.createTempDirectory("docs").toFile();
        new File(folder, "second.txt").mkdir();
        BaseApplication app = new BaseApplication() {
            protected boolean isBinaryDocument() {
                return true;
            }
        };
        app.construct();
        // Commands are entered only after progress has been set by construct.
        waitFor(() -> app.progress != null);
        app.shell.enter("path " + folder);
        app.shell.enter("save second");
        waitFor(() -> Arrays.stream(Window.getWindows())
                .noneMatch(w -> w instanceof ProgressDialog && w.isVisible()));
        // The frame is disposed so no window stays open after the test.
        app.frame.dispose();
    }
}
