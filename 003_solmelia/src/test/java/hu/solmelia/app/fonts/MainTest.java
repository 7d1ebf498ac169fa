/*
 * Starts the font tool once for the class, with its boot path in a temporary folder, waits for its
 * glow dialog and sets the tool's path there. Tests type command lines into the frame's job shell
 * and run Swing work through invokeAndWait. Dialogs and file choosers are answered from helper
 * threads that poll the open windows. One application and folder serve every test, so each test
 * begins with new and turns off the flags it set.
 */
package hu.solmelia.app.fonts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import hu.solmelia.app.base.BaseApplication;
import hu.solmelia.base.shell.Args;

/**
 * The font tool's window, driven through its commands, side controls, dialogs and file choosers.
 */
public class MainTest {
	static Main app;
	static File home;

	@BeforeClass
	public static void startApp() throws Exception {
		home = Files.createTempDirectory("fonttool").toFile();
		// Set before main runs, so the application starts with the temporary folder as its boot
		// path.
		Args.bootPath = home.getPath();
		Main.main(new String[0]);
		// main leaves the running application in BaseApplication.global.
		app = (Main) BaseApplication.global;
		while (app.glowd == null) Thread.sleep(50);
		// Files written by pub and save, and relative names given to load, resolve in home, where
		// the tests read them.
		enter("path " + home.getPath());
	}

	static void enter(String line) {
		app.frame.jobShell.enter(line);
	}

	static String output(String line) {
		StringWriter w = new StringWriter();
		// Like enter, but the command's output goes to the writer and comes back as text.
		app.frame.jobShell.enter(line, w);
		return w.toString();
	}

	static void edt(Runnable r) throws Exception {
		// Blocks until r has run on the event thread; an assertion error inside comes back
		// wrapped, so it still fails the test.
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Polls up to 100 times, 50 ms apart, for a showing JDialog with the title, or any dialog when
	 * title is null.
	 */
	static JDialog showing(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && (title == null || title.equals(((JDialog) w).getTitle())))
					return (JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Types a file name into the next file chooser and presses its approve button. */
	static void choose(String button, File file) {
		// Runs on its own thread, started before the command that opens the chooser, so the answer
		// can come while that command runs. The first showing dialog is taken as the chooser.
		new Thread(() -> {
			try {
				JDialog dialog = showing(null);
				edt(() -> {
					find(dialog, JTextField.class, null).setText(file.getPath());
					find(dialog, JButton.class, button).doClick();
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	/** Opens a side dialog as its button does, runs the check on it, then presses the named buttons. */
	static void inDialog(Runnable edit, String title, Runnable check, String... buttons) throws Exception {
		// invokeLater keeps the test thread free while the dialog opens; the check and each button
		// then run on the event thread in order.
		SwingUtilities.invokeLater(edit);
		JDialog d = showing(title);
		edt(check);
		for (String button : buttons)
			edt(() -> find(d, AbstractButton.class, button).doClick());
	}

	/**
	 * Depth-first search; a non-null text is compared with the AbstractButton caption, so it may
	 * only be given with button types.
	 */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	static int attr(String tag, String name) {
		// The space added before the tag lets its first attribute match, and the space before the
		// name keeps a short name from matching the tail of a longer one.
		Matcher m = Pattern.compile(" " + name + "='(-?\\d+)'").matcher(" " + tag);
		assertTrue(tag, m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void exportWritesAPngAndADescriptorOfItsBoxes() throws Exception {
		enter("new");
		edt(() -> app.applyLetters("ABCabc0123"));
		enter("= save.border 2");
		edt(() -> enter("pub atlas"));
		BufferedImage png = ImageIO.read(new File(home, "atlas.png"));
		String fnt = Files.readString(new File(home, "atlas.fnt").toPath());
		String common = fnt.substring(fnt.indexOf("<common"), fnt.indexOf("/>", fnt.indexOf("<common")));
		assertEquals(png.getWidth(), attr(common, "scaleW"));
		assertEquals(png.getHeight(), attr(common, "scaleH"));
		assertTrue(fnt.contains("file='atlas.png'"));
		String[] chars = fnt.split("<char ");
		// Splitting on "<char " gives the text before the first entry plus one piece per letter,
		// so 1 + 10 = 11.
		assertEquals(11, chars.length);
		for (int i = 1; i < chars.length; i++) {
			int x = attr(chars[i], "x"), y = attr(chars[i], "y");
			int w = attr(chars[i], "width"), h = attr(chars[i], "height");
			assertTrue(chars[i], x + w <= png.getWidth() && y + h <= png.getHeight());
			boolean ink = false;
			for (int py = y; py < y + h; py++)
				for (int px = x; px < x + w; px++)
					ink |= (png.getRGB(px, py) >>> 24) != 0;
			assertTrue(chars[i], ink);
		}
	}

	@Test
	public void typedExportWaitsForTheSwingThreadThatPaintsTheCells() throws Exception {
		enter("new");
		// The latch holds the event thread inside a task until countDown, so nothing the export
		// queues there can run.
		java.util.concurrent.CountDownLatch painting = new java.util.concurrent.CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try { painting.await(); } catch (InterruptedException e) {}
		});
		Thread typed = new Thread(() -> enter("pub typed"));
		typed.start();
		// join(500) returns after at most half a second; a PNG that already exists then would mean
		// the export did not wait for the event thread.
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
		enter("= save.border 2");
		enter("= save.maxx 80");
		enter("= save.maxy 30");
		edt(() -> app.applyLetters("ABCabc0123"));
		edt(() -> enter("pub low"));
		BufferedImage png = ImageIO.read(new File(home, "low.png"));
		String[] chars = Files.readString(new File(home, "low.fnt").toPath()).split("<char ");
		// The page exports more than one and fewer than ten char entries, and the header's count
		// equals the number of entries.
		assertTrue(chars.length > 2 && chars.length < 11);
		assertTrue(chars[0].contains("count='" + (chars.length - 1) + "'"));
		Graphics2D g = png.createGraphics();
		// The Clear composite makes each reported box transparent; any ink left afterwards lies
		// outside every exported box.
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

	@Test
	public void importShowsTheLastFileAndNewAsImportedTakesIt() throws Exception {
		enter("new");
		edt(() -> app.applyLetters("ab"));
		enter("pub first");
		edt(() -> app.applyLetters("XYZ"));
		enter("= save.size 31");
		enter("pub second");
		// Each choose is started before loadsd, so Import is pressed while the command runs; the
		// second import replaces the first.
		choose("Import", new File(home, "first.fnt"));
		enter("loadsd");
		choose("Import", new File(home, "second.fnt"));
		enter("loadsd");
		assertEquals("XYZ", app.sparrow.ids.toString());
		assertTrue(output("id X").contains("id='88'"));

		// With save.sparrow on, the view must paint at least one pixel of exactly Color.gray into
		// a 400 x 300 image.
		enter("= save.sparrow true");
		BufferedImage shown = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		edt(() -> app.view.paint(shown.getGraphics()));
		int gray = 0;
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 400; x++)
				gray += shown.getRGB(x, y) == Color.gray.getRGB() ? 1 : 0;
		assertTrue(gray > 0);

		enter("new");
		enter("spar");
		assertEquals("XYZ", app.save.letters);
		assertEquals(31, app.save.size);
		assertEquals("second", app.save.getLoadedName());
	}

	@Test
	public void savedDocumentOpensBackAfterNew() throws Exception {
		enter("new");
		// Quote, backslash, space, a and z are five letters, so the reopened page has five cells.
		edt(() -> app.applyLetters("\"\\ az"));
		enter(". save color BG 0x336699");
		enter(". save color FILL 16776960");
		enter(". save color STROKE transparent");
		enter(". save.glow.strip clear");
		enter(". save.glow.strip add 0 0xffff0000");
		enter(". save.glow.strip add 100 0xff0000ff");
		enter("= save.glow.enable true");
		enter("= save.shadow.show true");
		enter("= save.sparrow true");
		enter("scale 2");
		assertEquals(3, app.save.scale);
		enter("save kept");
		Save kept = app.save;
		String text = Files.readString(new File(home, "kept.fmap").toPath());
		assertTrue(text, text.contains("color BG 51 102 153\n") && text.contains("color FILL 255 255 0\n"));

		// With these values set in the frame, new must reset the zoom spinner to 1 and uncheck
		// Show Import. Opening kept.fmap must then bring back 3 and the check.
		edt(() -> app.frame.setValue("save.scale"));
		edt(() -> app.frame.setValue("save.sparrow"));
		enter("new");
		assertEquals("Aa.BbCcQjg", app.save.letters);
		JCheckBox showImport = find(app.frame, JCheckBox.class, "Show Import");
		JSpinner zoom = find(app.frame, JSpinner.class, null);
		assertFalse(showImport.isSelected());
		assertEquals(1, zoom.getValue());

		choose("Open", new File(home, "kept.fmap"));
		enter("loadd");
		assertEquals("\"\\ az", app.save.letters);
		assertEquals(5, app.page.cells.size());
		assertEquals(new Color(0x336699), app.save.colors[Colors.BG.index]);
		assertEquals(new Color(0xffff00), app.save.colors[Colors.FILL.index]);
		assertNull(app.save.colors[Colors.STROKE.index]);
		assertArrayEquals(kept.glow.strip.getStrip(), app.save.glow.strip.getStrip());
		assertTrue(app.save.glow.enable && app.save.shadow.show);
		assertTrue(showImport.isSelected());
		assertEquals(3, zoom.getValue());
		enter("= save.sparrow false");
	}

	@Test
	public void wrongVersionOpensOnlyWhenTolerant() throws Exception {
		enter("new");
		// A normal load refuses version 4, so the letters stay at the new document's default.
		Files.writeString(new File(home, "old.fmap").toPath(), "ver 4\n= letters old\n");
		enter("load old.fmap");
		assertEquals("Aa.BbCcQjg", app.save.letters);
		// ignoreLoad makes the same file open anyway, giving the letters old and three cells; the
		// finally clears the flag for later tests.
		app.ignoreLoad = true;
		try {
			enter("load old.fmap");
			assertEquals("old", app.save.letters);
			assertEquals(3, app.page.cells.size());
		} finally {
			app.ignoreLoad = false;
		}
	}

	@Test
	public void dialogsOpenedAfterNewEditTheNewDocument() throws Exception {
		enter("new");
		// Dialogs opened after new must edit the new document, so Default turns anti back on in
		// the current save and Cancel leaves the letters unchanged.
		inDialog(() -> app.renderdCommand(null), "Render flags", () -> {}, "Ok");
		enter("new");
		app.save.render.anti = false;
		inDialog(() -> app.renderdCommand(null), "Render flags", () -> {}, "Default", "Ok");
		assertTrue(app.save.render.anti);
		inDialog(() -> app.glowdCommand(null), "Outer glow Settings",
				() -> assertSame(app.save.glow.strip, app.glowd.colors.editor.strip), "Ok");
		inDialog(() -> app.textdCommand(null), "Enter letters", () -> app.textd.texts.setText("ZZZ"), "Cancel");
		assertEquals("Aa.BbCcQjg", app.save.letters);
	}

	@Test
	public void fontListMovedByKeyShowsTheFontInThePreview() throws Exception {
		Object[] shown = new Object[2];
		edt(() -> {
			javax.swing.JList list = app.fontd.nameInput;
			// Runs the list's selectNextRow action, as a Down key press does, then reads the
			// selection and the preview font on the event thread.
			list.getActionMap().get("selectNextRow").actionPerformed(new java.awt.event.ActionEvent(list, 0, null));
			shown[0] = list.getSelectedValue();
			shown[1] = app.fontd.preview.getFont().getFamily();
		});
		assertEquals(shown[0], shown[1]);
	}

	@Test
	public void effectsSurroundTheGlyphWithoutMovingIt() throws Exception {
		enter("new");
		edt(() -> app.applyLetters("l"));
		enter("= save.glow.width 4");
		enter(". save.glow.strip add 100 0xff0000ff");
		enter(". save color FILL 16776960");
		Cell cell = app.page.cells.get(0);
		int[] was = new int[2];
		BufferedImage[] bare = new BufferedImage[1];
		edt(() -> {
			app.page.prepare(app.save);
			bare[0] = cell.image;
			was[0] = cell.dx;
			was[1] = cell.dy;
			app.save.glow.enable = true;
			app.page.prepare(app.save);
		});
		// Glow width 4 pads the image by 4 on the left and top, so both offsets drop by 4 and each
		// opaque glyph pixel moves 4 right and down.
		assertEquals(was[0] - 4, cell.dx);
		assertEquals(was[1] - 4, cell.dy);
		assertGlyphAt(bare[0], cell.image, 4);
		app.save.glow.enable = false;
		enter("= save.shadow.outline 2");
		enter("= save.shadow.out true");
		edt(() -> app.page.prepare(app.save));
		assertEquals(was[0] - 3, cell.dx);
		assertEquals(was[1] - 3, cell.dy);
		assertGlyphAt(bare[0], cell.image, 3);
		enter("= save.glow.enable true");
		enter("= save.shadow.shear 0.5");
		enter("= save.shadow.scale 1");
		enter("= save.shadow.show true");
		edt(() -> app.page.prepare(app.save));
		assertEquals(was[0] - 7, cell.dx);
		assertEquals(was[1] - 7, cell.dy);
		assertGlyphAt(bare[0], cell.image, 7);
		app.save.shadow.out = app.save.shadow.show = app.save.glow.enable = false;
	}

	/**
	 * Every fully opaque pixel of the bare glyph must appear unchanged at the shifted place;
	 * softer edge pixels are skipped, since effects may blend with them.
	 */
	static void assertGlyphAt(BufferedImage bare, BufferedImage image, int shift) {
		for (int y = 0; y < bare.getHeight(); y++)
			for (int x = 0; x < bare.getWidth(); x++)
				if (bare.getRGB(x, y) >>> 24 == 255)
					assertEquals(x + "," + y, bare.getRGB(x, y), image.getRGB(x + shift, y + shift));
	}

	/**
	 * With page height 0, painting must return; the 10 second timeout fails the test if it hangs.
	 */
	@Test(timeout = 10000)
	public void previewPaintsAPageThatWasNeverMeasured() throws Exception {
		enter("new");
		PagePreview preview = new PagePreview(app);
		preview.setSize(200, 100);
		edt(() -> {
			app.page.height = 0;
			preview.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).getGraphics());
		});
	}
}
