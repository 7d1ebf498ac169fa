/*
 * Checks that forward right after entering a line gives an empty string, while back walks to
 * earlier lines and forward returns toward the latest.
 */
package hu.solmelia.base.shell;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinesHistoryTest {

    @Test
    public void forwardRightAfterEnteringALine() {
        LinesHistory history = new LinesHistory();
        history.enter("one");
        assertEquals("", history.forward());
        history.enter("two");
        assertEquals("", history.forward());
        assertEquals("two", history.back());
        assertEquals("one", history.back());
        assertEquals("two", history.forward());
    }
}
