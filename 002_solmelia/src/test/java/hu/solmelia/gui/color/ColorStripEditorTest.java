/*
 * Drives a colour strip editor through the buttons and spinner beside it and through synthetic
 * drags, counting listener calls in changes. JUnit makes a new instance for each test, so every
 * test starts from a new panel. Setup builds the panel, sets a new strip and the listener, then
 * calls edit.
 */
package hu.solmelia.gui.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;

import org.junit.Before;
import org.junit.Test;

/**
 * The colour strip editor as the Glow dialog makes it: a strip panel whose editor reports to a
 * strip listener.
 */
public class ColorStripEditorTest {
	ColorStripPanel panel = new ColorStripPanel();
	ColorStripEditor editor = panel.editor;
	/**
	 * The spinner test expects exactly 1, so nothing in setup may call the listener.
	 */
	int changes;

	@Before
	public void edit() {
		panel.construct();
		editor.strip = new ColorStrip();
		editor.listen = strip -> changes++;
		panel.edit();
	}

	/**
	 * Depth-first search that returns the first component of the type, or null if none matches.
	 * When text is not null, each type match is cast to AbstractButton to compare its caption, so
	 * text may only be given with button types.
	 */
	static <T extends Component> T find(Container in, Class<T> type, String text) {
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText())))
				return type.cast(c);
			T t = c instanceof Container ? find((Container)c, type, text) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	void press(String caption) {
		find(editor.getParent(), AbstractButton.class, caption).doClick();
	}

	void drag(int x) {
		// Calls the drag handler directly with button 1 held at y 80 and no press before it; x may
		// lie outside the editor.
		editor.mouseDragged(new MouseEvent(editor, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, 80, 0, false));
	}

	@Test
	public void removeLeavesTheSelectionInTheStrip() {
		press("Add");
		press("Add");
		press("Remove");
		assertTrue(editor.strip.keys.contains(editor.selected));
		press("Remove");
		assertEquals(2, editor.strip.keys.size());
	}

	@Test
	public void stepsSpinnerReportsTheChange() {
		find(editor.getParent(), JSpinner.class, null).setValue(20);
		assertEquals(20, editor.strip.steps);
		assertEquals(1, changes);
	}

	@Test
	public void dragKeepsTheKeysInOrder() {
		editor.strip.add(0xff00ff00, 40);
		editor.strip.add(0xff0000ff, 50);
		editor.setSize(340, 100);
		editor.paint(new BufferedImage(340, 100, BufferedImage.TYPE_INT_ARGB).getGraphics());
		drag(140); // on the 40% key
		drag(175); // over the 50% key's marker
		drag(-10); // left of the strip
		// Strict less-than: after the drags no two keys may share a percent or change order.
		for (int i = 1; i < editor.strip.keys.size(); i++)
			assertTrue(editor.strip.keys.get(i-1).percent < editor.strip.keys.get(i).percent);
	}
}
