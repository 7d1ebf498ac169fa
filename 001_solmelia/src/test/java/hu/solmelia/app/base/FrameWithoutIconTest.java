package hu.solmelia.app.base;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.swing.JPanel;

import org.junit.Test;

import hu.solmelia.base.shell.TraceLine;
import hu.solmelia.gui.shell.CommanderFrame;

/**
 * A frame made from a subclass outside the shell package finds no logo.gif beside it.
 */
public class FrameWithoutIconTest {

    @Test
    public void frameIsBuiltWithoutItsIcon() {
        // The anonymous subclass lives in this package, so the icon lookup beside it finds
        // nothing.
        CommanderFrame frame = new CommanderFrame("No icon") {
        };
        frame.shellwindow = true;
        frame.setCenter(new JPanel());
        frame.make();
        assertNull(frame.consoleIcon);
        // The frame still gets its own status line, not the shared do-nothing one.
        assertNotSame(TraceLine.adapter, frame.bar);
        frame.dispose();
    }
}
