/*
 * Checks that getShortFilename gives the last name with its leading separator and no extension,
 * and does not take a dot in a folder name for one.
 */
package hu.solmelia.base.shell;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ArgsTest {

    @Test
    public void shortFilenameInADottedFolder() {
        assertEquals(File.separator + "name", Args.getShortFilename("dir.d" + File.separator + "name"));
        assertEquals(File.separator + "name", Args.getShortFilename("dir" + File.separator + "name.txt"));
    }
}
