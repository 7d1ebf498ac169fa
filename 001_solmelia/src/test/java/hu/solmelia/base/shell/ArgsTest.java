/*
 * Tests Args: getArgs must reflect add and del made after its first call. getShortFilename keeps
 * only the last path part, with the separator in front, and drops a file extension but not a dot
 * in a folder name.
 */
package hu.solmelia.base.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ArgsTest {

    @Test
    public void getArgsFollowsChanges() {
        // "x y" splits at the space into two arguments.
        Args a = new Args("x y");
        assertEquals(2, a.getArgs().length);
        a.add("z");
        assertArrayEquals(new String[] {"x", "y", "z"}, a.getArgs());
        // del(1) removes "y", the element at index 1.
        a.del(1);
        assertArrayEquals(new String[] {"x", "z"}, a.getArgs());
    }

    @Test
    public void shortFilenameInADottedFolder() {
        assertEquals(File.separator + "name", Args.getShortFilename("dir.d" + File.separator + "name"));
        assertEquals(File.separator + "name", Args.getShortFilename("dir" + File.separator + "name.txt"));
    }
}
