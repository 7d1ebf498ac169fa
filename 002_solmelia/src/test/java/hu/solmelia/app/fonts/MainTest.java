package hu.solmelia.app.fonts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import hu.solmelia.app.base.BaseApplication;
import hu.solmelia.base.shell.Args;

/**
 * The font generator window, driven through its commands, side controls and file dialogs.
 */
public class MainTest {
	static Main app;
	static File home;

	@BeforeClass
	public static void startApp() throws Exception {
		home = Files.createTempDirectory("fonts").toFile();
		Args.bootPath = home.getPath();
		Main.main(new String[0]);
		app = (Main) BaseApplication.global;
		while (app.exd == null) Thread.sleep(50);
		// The export, save and load commands below write and read their files in home.
		enter("path " + home.getPath());
	}

	static void enter(String line) {
		app.frame.jobShell.enter(line);
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Unlike an asserting wait, this only polls for up to about 5 seconds. It then runs an empty
	 * task on the Swing thread, so events already queued there finish before the caller checks.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
		edt(() -> {});
	}

	/** Types a file name into the next file dialog and presses its approve button. */
	static void choose(String button, File file) {
		// Runs on its own thread and is called before the line that opens the dialog. It polls
		// until a showing JDialog exists, then types the path and clicks the named button on the
		// Swing thread.
		new Thread(() -> {
			try {
				JDialog d = null;
				while (d == null) {
					Thread.sleep(50);
					// When several dialogs are showing, the last one in Window.getWindows order is
					// used.
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing()) d = (JDialog) w;
				}
				JDialog dialog = d;
				edt(() -> {
					find(dialog, JTextField.class, null).setText(file.getPath());
					find(dialog, JButton.class, button).doClick();
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			// Text is compared only when given, and the check casts to AbstractButton, so text may
			// be passed only for button types.
			if (type.isInstance(k) && (text == null || text.equals(((javax.swing.AbstractButton) k).getText())))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/**
	 * Returns the showing dialog titled "Outer glow Settings", or null while it is not open.
	 */
	static Window glow() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && "Outer glow Settings".equals(((JDialog) w).getTitle()))
				return w;
		return null;
	}

	/**
	 * A missing or unreadable file reads as "", so wait conditions can poll before the file is
	 * written.
	 */
	static String read(File f) {
		try {
			return Files.readString(f.toPath());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Takes the first name='number' in the tag, negative numbers included, and fails if there is
	 * none.
	 */
	static int attr(String tag, String name) {
		Matcher m = Pattern.compile(name + "='(-?\\d+)'").matcher(tag);
		assertTrue(tag, m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void exportWritesPngAndDescriptorOfTheSameSize() throws Exception {
		enter("new");
		edt(() -> app.applyLetters("ABCabc0123"));
		enter("pub atlas");
		BufferedImage png = ImageIO.read(new File(home, "atlas.png"));
		String xml = Files.readString(new File(home, "atlas.xml").toPath());
		// The text of the <common> tag, whose scaleW and scaleH must equal the PNG's width and
		// height.
		String common = xml.substring(xml.indexOf("<common"), xml.indexOf("/>", xml.indexOf("<common")));
		assertEquals(png.getWidth(), attr(common, "scaleW"));
		assertEquals(png.getHeight(), attr(common, "scaleH"));
		String[] chars = xml.split("<char ");
		// Splitting on "<char " gives the header plus one piece per letter: 10 letters give 11
		// pieces.
		assertEquals(11, chars.length);
		for (int i = 1; i < chars.length; i++) {
			int x = attr(chars[i], "x"), y = attr(chars[i], "y");
			int w = attr(chars[i], "width"), h = attr(chars[i], "height");
			assertTrue(chars[i], x + w <= png.getWidth() && y + h <= png.getHeight());
			boolean ink = false;
			// Each cell must lie inside the image and hold at least one pixel whose alpha, the top
			// 8 bits of getRGB, is not zero.
			for (int py = y; py < y + h; py++)
				for (int px = x; px < x + w; px++)
					ink |= (png.getRGB(px, py) >>> 24) != 0;
			assertTrue(chars[i], ink);
		}
	}

	@Test
	public void typedExportWaitsForTheSwingThreadThatPaintsTheCells() throws Exception {
		enter("new");
		java.util.concurrent.CountDownLatch painting = new java.util.concurrent.CountDownLatch(1);
		// This task holds the Swing thread until the latch is released. The typed pub on its own
		// thread must not have written typed.png within 500 ms, and it must finish once the latch
		// opens.
		SwingUtilities.invokeLater(() -> {
			try { painting.await(); } catch (InterruptedException e) {}
		});
		Thread typed = new Thread(() -> enter("pub typed"));
		typed.start();
		typed.join(500);
		boolean early = new File(home, "typed.png").exists();
		painting.countDown();
		typed.join();
		assertFalse(early);
		assertTrue(new File(home, "typed.png").exists());
	}

	@Test
	public void tooLowPageExportsOnlyTheCellsInside() throws Exception {
		enter("new");
		// With border 2, a page of at most 80 by 30 pixels cannot hold all 10 cells. The export is
		// expected to keep between 2 and 9 of them, and the count attribute must match.
		enter("= save.border 2");
		enter("= save.maxx 80");
		enter("= save.maxy 30");
		edt(() -> app.applyLetters("ABCabc0123"));
		edt(() -> enter("pub low"));
		BufferedImage png = ImageIO.read(new File(home, "low.png"));
		String[] chars = Files.readString(new File(home, "low.xml").toPath()).split("<char ");
		assertTrue(chars.length > 2 && chars.length < 11);
		assertTrue(chars[0].contains("count='" + (chars.length - 1) + "'"));
		// Clearing every exported cell rectangle must leave the whole image transparent, so no ink
		// from cells left out was drawn.
		Graphics2D g = png.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		for (int i = 1; i < chars.length; i++) {
			int x = attr(chars[i], "x"), y = attr(chars[i], "y");
			int w = attr(chars[i], "width"), h = attr(chars[i], "height");
			assertTrue(chars[i], x + w <= png.getWidth() && y + h <= png.getHeight());
			g.fillRect(x, y, w, h);
		}
		for (int y = 0; y < png.getHeight(); y++)
			for (int x = 0; x < png.getWidth(); x++)
				assertEquals(0, png.getRGB(x, y) >>> 24);
	}

	/**
	 * Exports "adv" and returns the first xadvance in its descriptor.
	 */
	static int xadvance() throws Exception {
		edt(() -> enter("pub adv"));
		return attr(read(new File(home, "adv.xml")), "xadvance");
	}

	@Test
	public void glowOffGivesBackItsAdvance() throws Exception {
		enter("new");
		// The glow width is set while glow is off. Turning glow on must add exactly those 4 pixels
		// to the advance, and turning it off must give them back.
		enter("= save.glow.width 4");
		int plain = xadvance();
		enter("= save.glow.enable true");
		assertEquals(plain + 4, xadvance());
		enter("= save.glow.enable false");
		assertEquals(plain, xadvance());
	}

	@Test
	public void removedLettersLeaveThePage() throws Exception {
		enter("new");
		// The repeated a and b are dropped, leaving "abc". Shrinking to "a" must leave one cell
		// and no byChar entry for 'b'.
		edt(() -> app.applyLetters("abcab"));
		assertEquals("abc", app.save.letters);
		edt(() -> app.applyLetters("a"));
		assertEquals(1, app.page.cells.size());
		assertNull(app.page.byChar.get('b'));
	}

	@Test
	public void secondImportReplacesTheFirst() throws Exception {
		enter("new");
		// With ext fnt, pub writes first.fnt and second.fnt. The second export has other letters
		// and size 31.
		enter("= save.export.ext fnt");
		edt(() -> app.applyLetters("ab"));
		enter("pub first");
		edt(() -> app.applyLetters("XYZ"));
		enter("= save.size 31");
		enter("pub second");
		choose("Import", new File(home, "first.fnt"));
		enter("loadsd");
		choose("Import", new File(home, "second.fnt"));
		// Each choose answers the import dialog that the following loadsd opens. After spar, the
		// second import's letters and size are expected, so it replaced the first.
		enter("loadsd");
		enter("new");
		app.save.loadedFont = new Font(Font.MONOSPACED, Font.PLAIN, 12);
		app.save.useloaded = true;
		enter("spar");
		assertEquals("XYZ", app.save.letters);
		assertEquals(31, app.save.size);
		assertEquals(app.save.font, app.save.getFont().getName());
	}

	@Test
	public void savedDocumentOpensBackAfterNew() throws Exception {
		enter("new");
		// The letters include a quote, a backslash and a space, which the saved text must quote.
		edt(() -> app.applyLetters("\"\\ az"));
		// 0x336699 is saved as 51 102 153, and 16776960 is 0xFFFF00, saved as 255 255 0. STROKE is
		// transparent and must come back as null.
		enter(". save color BG 0x336699");
		enter(". save color FILL 16776960");
		enter(". save color STROKE transparent");
		enter(". save.glow.strip clear");
		enter(". save.glow.strip add 0 0xffff0000");
		enter(". save.glow.strip add 100 0xff0000ff");
		enter("= save.glow.enable true");
		enter("= save.shadow.show true");
		enter("= save.scale 3");
		enter("save kept");
		// The old Save is kept, because load must replace it with a new object that has the same
		// letters.
		Save kept = app.save;
		File file = new File(home, "kept.fmap");
		// Saving finishes later, so the test waits until the file holds the BG line.
		waitFor(() -> file.exists() && read(file).contains("color BG 51 102 153"));
		assertTrue(read(file), read(file).contains("color FILL 255 255 0\n"));
		enter("new");
		assertEquals("Aa.BbCcQjg", app.save.letters);
		// sparrow is turned on and shown in the frame before load. Afterwards the Show Import box
		// is expected to be clear.
		enter("= save.sparrow true");
		edt(() -> app.frame.setValue("save.sparrow"));
		enter("load kept");
		waitFor(() -> app.save != kept && app.save.letters.equals(kept.letters));
		assertEquals("\"\\ az", app.save.letters);
		assertEquals(new Color(0x336699), app.save.colors[Colors.BG.index]);
		assertEquals(new Color(0xffff00), app.save.colors[Colors.FILL.index]);
		assertNull(app.save.colors[Colors.STROKE.index]);
		assertArrayEquals(kept.glow.strip.getStrip(), app.save.glow.strip.getStrip());
		assertTrue(app.save.glow.enable && app.save.shadow.show);
		JCheckBox showImport = find(app.frame, JCheckBox.class, "Show Import");
		assertFalse(showImport.isSelected());
		assertEquals(3, ((javax.swing.JSpinner) find(app.frame, javax.swing.JSpinner.class, null)).getValue());
		// The glow editor is opened through invokeLater so the test thread is not held. It is
		// closed once its dialog shows, and it must edit the loaded Save's strip object.
		SwingUtilities.invokeLater(() -> app.glowd.edit());
		waitFor(() -> glow() != null);
		edt(() -> glow().setVisible(false));
		assertSame(app.save.glow.strip, app.glowd.colors.editor.strip);
	}

	@Test
	public void wrongVersionOpensOnlyWhenTolerant() throws Exception {
		enter("new");
		// A file with "ver 4" is not expected to open normally. After 500 ms and a flush of the
		// Swing thread, the Save must be unchanged.
		Files.writeString(new File(home, "old.fmap").toPath(), "ver 4\n= letters old\n");
		Save before = app.save;
		enter("load old");
		Thread.sleep(500);
		edt(() -> {});
		assertSame(before, app.save);
		app.ignoreLoad = true;
		try {
			enter("load old");
			waitFor(() -> app.save.letters.equals("old"));
			assertNotSame(before, app.save);
			assertEquals("old", app.save.letters);
		} finally {
			// app is shared by all tests, so ignoreLoad is reset in finally.
			app.ignoreLoad = false;
		}
	}

	@Test
	public void fontListMovedByKeyShowsTheFontInThePreview() throws Exception {
		Object[] shown = new Object[2];
		edt(() -> {
			javax.swing.JList list = app.fontd.nameInput;
			// Fires the list's selectNextRow action on the Swing thread, as a down key would. The
			// preview's font name must then match the selected entry.
			list.getActionMap().get("selectNextRow").actionPerformed(new java.awt.event.ActionEvent(list, 0, null));
			shown[0] = list.getSelectedValue();
			shown[1] = app.fontd.preview.getFont().getName();
		});
		assertEquals(shown[0], shown[1]);
	}

	/**
	 * The timeout fails the test if painting hangs. With Show Import on and the page height forced
	 * to 0, the preview must paint into an image and return, and the final "new" resets the shared
	 * document.
	 */
	@Test(timeout = 10000)
	public void previewPaintsWhileShowImportKeepsThePageUnmeasured() throws Exception {
		enter("new");
		enter("= save.sparrow true");
		edt(() -> app.update());
		app.page.height = 0;
		PagePreview preview = new PagePreview(app);
		preview.setSize(200, 100);
		preview.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).getGraphics());
		enter("new");
	}
}
