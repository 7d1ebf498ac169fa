/*
 * Drives one Commander over a Target object and collects what it prints in a StringLinePrinter.
 * run clears the printer, enters each line in order and returns the text, so variables, flags,
 * field values and the current position carry over from line to line and from call to call within
 * a test. Words run the matching Command method, for example "a" runs aCommand. Other lines set,
 * show and test fields with the = forms, silence the status line, step into fields, and run batch
 * and init files.
 */
package hu.solmelia.base.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * The shell language as a window's shell line runs it: one Commander on a target object.
 */
public class CommanderTest {

    /**
     * Its public fields are what the = lines read and set, and its Command methods are what plain
     * words run.
     */
    public static class Target {
        public String name = "none";
        public int count;
        public boolean on;
        public Inner inner = new Inner();

        /**
         * Prints each argument with its index, so a test can see exactly how a line was split into
         * words.
         */
        public void aCommand(Job job) {
            int n = job.args.size();
            for (int i = 0; i < n; i++)
                job.println("i:" + i + " [" + job.args.get(i) + "]");
        }

        public void hiCommand(Job job) {
            job.println("hi");
        }
    }

    /**
     * Reached from Target through the inner field, either by a dotted name such as inner.depth or
     * by stepping in with ". inner".
     */
    public static class Inner {
        public int depth = 2;

        public void whereCommand(Job job) {
            job.println("inner " + depth);
        }
    }

    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh Target and
     * Commander.
     */
    Target target = new Target();
    Commander shell = new Commander(target);
    StringLinePrinter out = new StringLinePrinter();

    @Before
    public void setUp() {
        // The printer is swapped in before any line runs, so every reply lands in out.
        shell.out = out;
    }

    String run(String... lines) {
        out.clear();
        for (String line : lines)
            shell.enter(line);
        return out.toString();
    }

    @Test
    public void commandsVarsFlagsAndChains() {
        assertEquals("i:0 [x]\ni:1 [y]\n", run("a x y"));
        // "$ v 5" sets the variable v, and $(v) expands to its value inside a later line.
        assertEquals("5\n", run("$ v 5", ".echo $(v)"));
        // "! flag" sets a flag, and ? runs the rest of the line only when the named flag is set.
        // "! !flag" clears it again, and ?! runs only when the flag is not set.
        assertEquals("yes\n", run("! flag", "? flag .echo yes", "? nothing .echo no"));
        assertEquals("", run("! !flag", "? flag .echo yes"));
        assertEquals("gone\n", run("?! flag .echo gone"));
        // :: chains two commands on one line, and each runs with its own arguments.
        assertEquals("i:0 [1]\ni:0 [2]\n", run("a 1 :: a 2"));
        assertEquals("*** what nosuch ?\n", run("nosuch"));
        // .help is expected to list each command word indented by two spaces.
        assertTrue(run(".help").contains("  a\n"));
    }

    @Test
    public void fieldsAreSetShownTestedAndExpanded() throws Exception {
        // Everything after the field name becomes the value, so name gets "two words". 0x10 sets
        // count to 16, and the dotted name reaches inner.depth.
        run("= name two words", "= count 0x10", "= on true", "= inner.depth 7");
        assertEquals("two words", target.name);
        assertEquals(16, target.count);
        assertTrue(target.on);
        assertEquals(7, target.inner.depth);
        assertEquals("inner.depth 7\n", run("= inner.depth"));
        // ?= with a value compares it with the field. Only the first line matches, because count
        // is 16, not 3.
        assertEquals("eq\n", run("?= count 16 :: .echo eq", "?= count 3 :: .echo ne"));
        assertEquals("yes\n", run("?= on .echo yes", "?=! on .echo no"));
        // "a set" runs because on is true. After on is set to false, "a unset" prints nothing.
        assertEquals("i:0 [set]\n", run("?= on a set", "= on false", "?= on a unset"));
        // =(name) expands to the field's current value inside a line.
        assertEquals("depth is 7\n", run(".echo depth is =(inner.depth)"));
        assertTrue(run("= nosuch 1").contains("no field like nosuch"));
        // A bare = lists every field as a "= name value" line.
        assertTrue(run("=").contains("= count 16\n"));
        // A FieldJob run on its own prints the field's name and value.
        FieldJob show = new FieldJob(new TargetField(target, Target.class.getField("count")));
        show.out = out;
        out.clear();
        show.run();
        assertEquals("count 16\n", out.toString());
    }

    @Test
    public void norepSilencesTheStatusLineUntilTypedAgain() {
        StringBuilder traced = new StringBuilder();
        // Only trace calls are recorded, so the test sees just what reaches the status line.
        shell.report = new TraceLine() {
            public void trace(Object o) {
                traced.append(o).append(';');
            }

            public void error(Object o) {
            }

            public void tray(Object o) {
            }

            public void progress(long now, long all) {
            }
        };
        // Each .norep switches silencing, so "one" is expected to be silenced and "two", after the
        // second .norep, to be traced again.
        run(".norep", ".error one", ".norep", ".error two");
        assertFalse(traced.toString(), traced.toString().contains("one"));
        assertTrue(traced.toString(), traced.toString().contains("two"));
    }

    @Test
    public void stepsIntoFieldsAndBack() {
        assertEquals("inner 2\n", run(". inner where"));
        run(". inner");
        assertEquals("inner 2\n", run("where"));
        run("..");
        assertEquals("i:0 [back]\n", run("a back"));
    }

    @Test
    public void batchFileRunsEachLine() throws Exception {
        File f = File.createTempFile("batch", ".txt");
        f.deleteOnExit();
        try (FileWriter w = new FileWriter(f)) {
            // The batch skips the # line, sets w, runs a, and then stops at .end, so "a never"
            // produces nothing. w is still set on the next call.
            w.write("# a comment\n$ w 7\na from batch\n.end\na never\n");
        }
        assertEquals("i:0 [from]\ni:1 [batch]\n", run(".batch " + f.getPath()));
        assertEquals("7\n", run(".echo $(w)"));
        // A missing batch file is expected to be reported in the output, not thrown.
        assertTrue(run(".batch /no/such/file").contains("file not found"));
    }

    @Test
    public void initFileIsReplayedFromTheBootFolder() throws Exception {
        // bootPath is static and shared, so the finally block puts it back for later tests.
        String old = Args.bootPath;
        Args.bootPath = Files.createTempDirectory("boot").toString();
        try {
            // With no init file, batchInit returns false. Once the file under the temp boot folder
            // is written, it returns true and replays "= count 42".
            assertFalse(shell.batchInit());
            try (FileWriter w = new FileWriter(shell.getInitFile(true))) {
                w.write("= count 42\n");
            }
            assertTrue(shell.batchInit());
            assertEquals(42, target.count);
        } finally {
            Args.bootPath = old;
        }
    }
}
