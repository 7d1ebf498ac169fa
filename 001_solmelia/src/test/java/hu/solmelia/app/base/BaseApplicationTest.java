package hu.solmelia.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;

/**
 * The plain window saves its command-batch document and opens it back.
 */
public class BaseApplicationTest {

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
        waitFor(() -> app.progress != null);
        app.shell.enter("path " + folder);
        app.shell.enter("save first");
        File saved = new File(folder, "first.txt");
        waitFor(() -> app.doc.saved && saved.exists());
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("\nver 1\n"));

        BaseDocument before = app.doc;
        app.shell.enter("load first");
        waitFor(() -> app.doc != before);
        assertNotSame(before, app.doc);
        assertEquals("first", app.doc.getName());
        app.frame.dispose();
    }

    static boolean probedUntrusted;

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
        DocumentLoader loader = new DocumentLoader(app);
        loader.file = probe;
        app.getLoaded(loader);
        assertTrue(probedUntrusted);
    }
}
