package hu.solmelia.base.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoadingTest {

    /** A dropped folder mounts at its last name, also when the path has no slash. */
    @Test
    public void lastSlashPartIsAMount() {
        assertEquals("/site", Loading.lastSlashPart("/home/me/site"));
        // A bare name with no slash also gets a leading slash.
        assertEquals("/site", Loading.lastSlashPart("site"));
    }
}
