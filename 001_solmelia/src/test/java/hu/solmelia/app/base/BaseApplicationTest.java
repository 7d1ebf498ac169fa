/*
 * Drives BaseApplication through its command shell against temporary folders: a save-and-load
 * round trip, failed saves for text and binary documents, and a loaded document command that must
 * run untrusted. Tests that construct the application first point Args.bootPath at a fresh folder,
 * and waitFor polls because command effects show up later.
 */
package hu.solmelia.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;

/**
 * The plain window saves its command-batch document and opens it back.
 */
public class BaseApplicationTest {

    /**
     * Polls up to 100 times, 50 ms apart, for about five seconds, then fails unless done has
     * become true.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void documentIsSavedAndOpenedBack() throws Exception {
        Args.bootPath = Files.createTempDirectory("boot").toString();
        File folder = Files.createTempDirectory("docs").toFile();
        BaseApplication app = new BaseApplication();
        app.construct();
        // A non-null progress is taken as the sign that construct has finished.
        waitFor(() -> app.progress != null);
        app.shell.enter("path " + folder);
        app.shell.enter("save first");
        File saved = new File(folder, "first.txt");
        waitFor(() -> app.doc.saved && saved.exists());
        // The saved text must contain the line ver 1.
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("\nver 1\n"));

        BaseDocument before = app.doc;
        app.shell.enter("load first");
        // load replaces doc with a new object rather than refilling the old one.
        waitFor(() -> app.doc != before);
        assertNotSame(before, app.doc);
        assertEquals("first", app.doc.getName());
        app.frame.dispose();
    }

    /**
     * A failed write leaves the document unsaved, so save-and-quit stays open; the binary save
     * also closes its progress dialog.
     */
    @Test
    public void failedSaveLeavesTheDocumentUnsaved() throws Exception {
        failSave(new BaseApplication());
        failSave(new BaseApplication() {
            protected boolean isBinaryDocument() {
                return true;
            }
        });
    }

    static void failSave(BaseApplication app) throws Exception {
        Args.bootPath = Files.createTempDirectory("boot").toString();
        File folder = Files.createTempDirectory("docs").toFile();
        app.construct();
        waitFor(() -> app.progress != null);
        app.shell.enter("path " + folder);
        app.shell.enter("save first");
        waitFor(() -> app.doc.saved);
        // A folder named second.txt occupies the path the file would be written to, so saving
        // second fails.
        new File(folder, "second.txt").mkdir();
        app.shell.enter("save second");
        waitFor(() -> !app.doc.saved);
        // The binary save's progress dialog must be closed as well.
        waitFor(() -> Arrays.stream(Window.getWindows())
                .noneMatch(w -> w instanceof ProgressDialog && w.isVisible()));
        app.frame.dispose();
    }

    static boolean probedUntrusted;

    /**
     * Records whether the job reaching probeCommand was untrusted; probedUntrusted starts false,
     * so the test passes only if that call happened with an untrusted job.
     */
    public static class ProbeDocument extends BaseDocument {
        public void probeCommand(Job job) {
            probedUntrusted = job.untrusted();
        }
    }

    @Test
    public void shellDocumentCommandsRunUntrusted() throws Exception {
        File probe = File.createTempFile("probe", ".txt");
        Files.write(probe.toPath(), "probe\n".getBytes());
        BaseApplication app = new BaseApplication() {
            protected BaseDocument getNewDocument() {
                return new ProbeDocument();
            }

            protected void prepareNew(BaseDocument d) {
            }
        };
        // The loader is given the probe file directly, with no window built; its single line,
        // probe, is the command expected to reach probeCommand.
        DocumentLoader loader = new DocumentLoader(app);
        loader.file = probe;
        app.getLoaded(loader);
        assertTrue(probedUntrusted);
    }
}
