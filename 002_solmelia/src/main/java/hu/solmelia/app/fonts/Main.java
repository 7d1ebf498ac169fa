/*
 * Runs a Swing tool that turns a font and a set of letters into one bitmap page plus an XML
 * descriptor of the glyphs. The current document is a Save, which holds the font, letters, colors,
 * layout and export options. The shared settings and helpers objects are wired into each Save by
 * prepare(). applyLetters rebuilds the Page's cells from the letters, and getRenderImage lays them
 * out and draws them. The xxxCommand methods receive a shell Job. pubCommand and pubdCommand write
 * the PNG and XML pair, and loadsdCommand and sparCommand rebuild the setup from an imported .fnt
 * file.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.app.base.BaseApplication;
import hu.solmelia.app.base.BaseDocument;
import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Main extends BaseApplication
{
	@Override
	protected int getBuildCount() 
	{
		return 28;
	}
	
	@Override
	protected String getRecentFeatures() 
	{
		return "Xadvance export fix. Export settings. Drop shadow fix. Glow Dx, Dy.";
	}
	
	@Override
	protected String getWindowTitle() 
	{
		return "Font generator";
	}
	
	/**
	 * These are the same objects for every document, because prepare() assigns them into each
	 * Save. appendInit writes their fields as commands under the names "settings" and "helpers".
	 */
	public Settings settings = new Settings();
	public Helpers helpers = new Helpers();
	
	OrderView view;
	
	FontDialog fontd;
	TextDialog textd;
	ColorDialog colord;
	RenderDialog renderd;
	HelpersDialog helperd;
	SizeDialog sized;
	DemoDialog demod;
	ShadowDialog shadowd;
	GlowDialog glowd;
	ExportDialog exd;
	
	/**
	 * The current document, set only through setDocument. Nearly every method dereferences it, so
	 * they assume a document has been set.
	 */
	public Save save;
	
	@Override
	protected BaseDocument getNewDocument()
	{
		Save s = new Save();
		prepare(s);
		return s;
	}
	
	@Override
	protected void setDocument(BaseDocument d)
	{
		super.setDocument(d);
		// The document must be a Save; any other BaseDocument fails this cast.
		save = (Save)d;
	}
	
	@Override
	protected void prepare(BaseDocument d)
	{
		super.prepare(d);
		Save s = (Save)d;
		s.settings = settings;
		s.helpers = helpers;
		// Reads frame.out, so prepare needs the frame to exist already.
		s.setOut(frame.out);
	}
	
	/**
	 * Holds one cell per distinct letter. applyLetters fills it, and getRenderImage measures and
	 * lays it out again on each export.
	 */
	public Page page = new Page();
	
	FontPreview newFontPreview() { return new FontPreview(this); }
	ColorPreview newColorPreview() { return new ColorPreview(this); }
	
	public SparrowReader sparrow = new SparrowReader();
	
	@Override
	public void update()
	{
		view.repaint();
	}
	
	Color getColor(Colors c)
	{
		return save.colors[c.index];
	}
	
	/**
	 * Colors are stored by Colors.index and may be null when unset; this overload substitutes fail
	 * in that case.
	 */
	Color getColor(Colors c, Color fail)
	{
		Color color = save.colors[c.index];
		return color == null ? fail : color;
	}
	
	void setColor(Colors c, Color color)
	{
		save.colors[c.index] = color;
		update();
	}
	
	@Override
	protected void applySaved()
	{
		super.applySaved();
		
		// Pushes the loaded save.scale back into the Zoom spinner.
		frame.setValue("save.scale");
		
		// The font is applied before the letters, and applyLetters ends with update(), so the view
		// repaints with both in place.
		save.tryLoadFont();
		applyFont();
		applyLetters();
	}
		
	void applyLetters()
	{
		applyLetters(save.letters);
	}
	
	/**
	 * Keeps only the first occurrence of each character, in order. For example, "abca" gives the
	 * cells a, b, c and rewrites save.letters to "abc", so the stored letters always match
	 * page.cells. An empty string leaves the page with no cells.
	 */
	void applyLetters(String letters)
	{
		Set<Character> filter = new HashSet<Character>();
		page.clear();
		StringBuilder b = new StringBuilder();
		for (char c: letters.toCharArray())
		{
			if (filter.add(c))
			{
				b.append(c);
				page.addCell(c);
			}
		}
		save.letters = b.toString();
		update();
	}
	
	void applyFont()
	{
		view.setFont(save.getFont());
		update();
	}
	
	/**
	 * Copies the font's name, size and style into the Save, which then rebuilds the font through
	 * save.getFont() in applyFont().
	 */
	void applyFont(Font f)
	{
		save.font = f.getName();
		save.size = f.getSize();
		save.style = f.getStyle();
		applyFont();
	}
	
	public static void main(String[] args) throws Exception
	{	
		// Sets the look and feel before construct() builds any Swing component, so all of them use
		// it.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		
		new Main().construct();
	}
	
	@Override
	protected void prepareFrame()
	{
		view = new OrderView(this);
		frame.setCenter(view);
		// The command strings match the handler methods below by name, for example "@fontd" and
		// fontdCommand.
		frame.addCommandButton("@fontd", "Select Font...");
		frame.addCommandButton("@textd", "Letters...");
		frame.addCommandButton("@sized", "Sizes...");
		frame.addCommandButton("@colord", "Colors...");
		frame.addCommandButton("@shadowd", "Shadow...");
		frame.addCommandButton("@glowd", "Glow...");
		frame.addCommandButton("@demod", "Preview...");
		frame.addCommandButton("@renderd", "Renders...");
		frame.addCommandButton("@exd", "Export settings...");
		// Binds the zoom spinner to save.scale with the range 1 to 8.
		frame.addSpinner("save.scale", "Zoom", 1, 8);
		frame.addCheck("remind", "Remind");
		frame.addCheck("ignoreLoad", "Tolerant Open");
		frame.addCheck("save.sparrow", "Show Import");
		frame.addMenu("File", "New", "new");
		frame.addMenu("File", "Open", "@loadd");
		frame.addMenu("File", "Import", "@loadsd");
		frame.addMenu("File", "New as Imported", "spar");
		frame.addMenu("File", "Export", "@pub");
		frame.addMenu("File", "Export as", "@pubd");
		frame.addMenu("File", "Save", "save");
		frame.addMenu("File", "Save as", "@saved");
		frame.addMenu("File", "Quit", "q");
	}
	
	@Override
	protected void afterFrameMade()
	{
		// The dialog fields stay null until this runs, and the xxxdCommand methods below
		// dereference them.
		fontd = new FontDialog(this);
		sized = new SizeDialog(this);
		colord = new ColorDialog(this);
		demod = new DemoDialog(this);
		renderd = new RenderDialog(this);
		helperd = new HelpersDialog(this);
		textd = new TextDialog(this);
		shadowd = new ShadowDialog(this);
		glowd = new GlowDialog(this);
		exd = new ExportDialog(this);
		
		super.afterFrameMade();
	}

	
	public void textdCommand(Job job)
	{
		textd.edit();
	}
	
	public void fontdCommand(Job job)
	{
		fontd.edit();
	}
	
	public void sizedCommand(Job job)
	{
		sized.edit();
	}
	
	public void colordCommand(Job job)
	{
		colord.edit();
	}
	
	public void demodCommand(Job job)
	{
		demod.edit();
	}
	
	public void renderdCommand(Job job)
	{
		renderd.edit();
	}
	
	public void helperdCommand(Job job)
	{
		helperd.edit();
	}
	
	public void shadowdCommand(Job job)
	{
		shadowd.edit();
	}
	
	public void glowdCommand(Job job)
	{
		glowd.edit();
	}
	
	public void exdCommand(Job job)
	{
		exd.edit();
	}
	
	@Override
	protected void appendInit(StringBuilder b) throws Exception
	{
		super.appendInit(b);
		
		b.append("\n\n# Global settings\n");
		frame.jobShell.appendFieldCommands("settings", settings, b);
		
		b.append("\n\n# Helper settings\n");
		frame.jobShell.appendFieldCommands("helpers", helpers, b);
	}
	
	/**
	 * The argument defaults to "m". A result of 0 from Args.getInt is taken as "not a number", so
	 * "65" looks up id 65 ('A') and "m" looks up 109. It reports the imported char with that id,
	 * if there is one, and every page cell whose getId() matches.
	 */
	public void idCommand(Job job)
	{
		String c = job.args.shift("m");
		int id = Args.getInt(c);
		// not a number: use the code of the first character
		if (id==0) id = c.charAt(0);
		job.println("Char: "+((char)id)+" Id:"+id);
		
		SparrowReader.Char sc = sparrow.chars.get(id);
		if (sc == null)
		{
			job.error("id: "+id+" not found in sparrow");
		}
		else
		{
			job.println(sc.toString());
		}
		
		for (Cell cell: page.cells)
		{
			if (cell.getId()==id)
			{
				job.println(cell);
			}
		}
	}
	
	/**
	 * Requires a successful import. It refills the letters from the imported ids and combines bold
	 * and italic into the style bits (both set gives Font.BOLD|Font.ITALIC = 3). It clears
	 * save.useloaded before applying the named font. Setting maxy to 0 makes Page.order grow the
	 * height to fit.
	 */
	public void sparCommand(Job job)
	{
		if (sparrow.notLoaded())
		{
			job.error("not loaded");
			return;
		}
		
		applyLetters(sparrow.ids.toString());
		
		int style = 0;
		if (sparrow.bold) style |= Font.BOLD;
		if (sparrow.italic) style |= Font.ITALIC;
		
		save.useloaded = false;
		applyFont(new Font(sparrow.fontName, style, sparrow.fontSize));
		
		save.render.anti = sparrow.anti;
		save.setLoadedName(sparrow.loadedAs);
		
		save.maxx = sparrow.scaledSize.width;
		save.maxy = 0;
		update();
	}
	
	void saveImage(String name) throws Exception
	{
		// The image is written to name + ".png", which is the file name the XML's page element
		// refers to.
		File f = newFile(name+".png");
		
		BufferedImage img = getRenderImage();
		ImageIO.write(img, "png", f);
	}
	
	/**
	 * Off the Swing thread, this re-enters itself on the event thread through invokeAndWait. The
	 * one-element array carries a checked exception out of the lambda so it can be rethrown here,
	 * and the return stops a second export.
	 */
	public void pubCommand(Job job) throws Exception
	{
		// The view lays out the same cells on the Swing thread, so a typed export runs there too.
		if (!SwingUtilities.isEventDispatchThread())
		{
			Exception[] failure = new Exception[1];
			SwingUtilities.invokeAndWait(() -> {
				try { pubCommand(job); } catch (Exception e) { failure[0] = e; }
			});
			if (failure[0] != null) throw failure[0];
			return;
		}
		// The name defaults to save.pub and falls back to the loaded document's name when empty.
		// It is stored in save.pub before publishing because publishTo writes save.pub + ".png"
		// into the descriptor.
		String name = job.args.shift(save.pub);
		
		if (Args.empty(name)) name = save.getLoadedName();
		save.pub = name;
		
		saveImage(name);
		
		File f = newFile(BaseDocument.addExt(name, save.export.ext));
		Loading.saveString(f, getPublishString());
		job.println(name+" exported as "+f.getPath());
	}
	
	public void pubdCommand(Job job) throws Exception
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Specify a file to export");
		chooser.setApproveButtonText("Export");
		chooser.setCurrentDirectory(new File(getPath()));
		int userSelection = chooser.showSaveDialog(frame);
		
		if (userSelection == JFileChooser.APPROVE_OPTION) 
		{
			File file = chooser.getSelectedFile();
			setPathAsFile(file);
			
			// save.pub gets the bare name without the export extension. The PNG is then resolved
			// through newFile(name), while the XML goes to the chosen path with the extension
			// added.
			String name = BaseDocument.getNoExt(file.getName(), save.export.ext);
			save.pub = name;
			
			String filename = Save.addExt(file.getPath(), save.export.ext);
			
			saveImage(name);
			Loading.saveString(filename, getPublishString());
			
			job.println(filename+" exported as "+file.getPath());
		}
	}
	
	public void loadfCommand(Job job) throws Exception
	{
		// Defaults to "nuku1.ttf". The file is parsed as TrueType, and try-with-resources closes
		// the stream even when parsing fails.
		String filename = job.args.shift("nuku1.ttf");
	
		Font f;
		try (InputStream in = new FileInputStream(filename))
		{
			f = Font.createFont(Font.TRUETYPE_FONT, in);
		}
		save.loadedFont = f;
		update();
	}
	
	public void loadsdCommand(Job job)
	{
		JFileChooser openChooser = new JFileChooser();
		openChooser.setCurrentDirectory(new File(getPath()));
		openChooser.setApproveButtonText("Import");
		
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Sparrow generated", "fnt");
		openChooser.setFileFilter(filter);
		
		int choosen = openChooser.showOpenDialog(frame);

		if (choosen == JFileChooser.APPROVE_OPTION) 
		{
			File file = openChooser.getSelectedFile();
			try
			{
				setPathAsFile(file);
				
				// The reader is cleared first so a failed load cannot leave an earlier import in
				// place. Load errors are reported to the job instead of being thrown, and the view
				// repaints only while "Show Import" (save.sparrow) is on.
				sparrow.clear();
				sparrow.load(file, job);
				if (sparrow.notLoaded())
				{
					job.error(file, "Can't import");
				}
				else
				{
					job.printDone(sparrow.loadedAs, "Imported");
				}
				
				if (save.sparrow) update(); 
			}
			catch (Exception any)
			{
				job.error(any);
			}
		}
	}
	
	public void lsCommand(Job job) throws Exception
	{
		job.println(save.getFileString());
		job.println("File: "+save.getLoadedName());
	}
	
	/**
	 * Lists one line of values per cell, including cells that did not fit on the page.
	 */
	public void lscCommand(Job job) throws Exception
	{
		StringBuilder b = new StringBuilder();
		for (Cell c: page.cells)
		{
			c.appendValues(b, save);
			b.append('\n');
		}
		job.println(b.toString());
	}
	
	public void scaleCommand(Job job)
	{
		// Adds the step, which defaults to 1, so "scale -1" lowers the zoom. The new value becomes
		// the job result and is pushed to the spinner.
		save.scale += job.args.shiftInt(1);
		job.result = save.scale;
		frame.setValue("save.scale");
		update();
	}
	
	BufferedImage getRenderImage()
	{
		// prepare() measures and lays out the page first, because the image size comes from the
		// layout.
		page.prepare(save);
		
		BufferedImage img = new BufferedImage(
			page.getWidth(), page.getHeight(), 
			BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		// An ARGB image starts transparent, so the background is filled only when canSetColor
		// accepts the BG color. drawCells then paints only the placed cells.
		if (save.canSetColor(g, Colors.BG))
		{
			g.fillRect(0, 0, page.getWidth(), page.getHeight());
		}
		page.drawCells(g);
		g.dispose();
		return img;
	}
	
	String getPublishString()
	{
		StringBuilder b = new StringBuilder();
		publishTo(b);
		return b.toString();
	}
	
	/**
	 * Writes the info, common, pages and chars elements. Padding repeats save.border four times
	 * and spacing repeats save.gap twice, so a border of 2 gives padding='2,2,2,2'. The face is
	 * the font name when export.fontface is set. Otherwise it is export.facename, or the document
	 * name when that is empty.
	 */
	void publishTo(StringBuilder b)
	{
		b.append("<?xml version='1.0'?>\n");
		b.append(" <font>\n");
		
		b.append("  <info");
		appendIntValue(b, "aa", 1);
		appendIntValue(b, "size", save.size);
		appendIntValue(b, "smooth", (save.render.anti ? 1 : 0));
		appendIntValue(b, "stretchH", 100);
		appendIntValue(b, "bold", (save.isBold() ? 1 : 0));
		
		appendIntValues(b, "padding", save.border, 4);
		appendIntValues(b, "spacing", save.gap, 2);
		
		b.append(" charset='' ");
		
		appendIntValue(b, "italic", (save.isItalic() ? 1 : 0));
		appendIntValue(b, "unicode", 0);
		
		if (save.export.fontface)
		{
			appendIntValue(b, "face", save.font);
		}
		else
		{
			String name = Args.empty(save.export.facename) ? save.getName() : save.export.facename;
			appendIntValue(b, "face", name);
		}
		
		b.append("/>\n");
		
		b.append("  <common");
		appendIntValue(b, "scaleW", page.getWidth());
		appendIntValue(b, "packed", 0);
		appendIntValue(b, "pages", 1);
		appendIntValue(b, "lineHeight", page.getLineHeight());
		appendIntValue(b, "scaleH", page.getHeight());
		appendIntValue(b, "base", page.getBaseLine());
		b.append("/>\n");
		
		b.append("  <pages>\n   <page id='0' file='"+save.pub+".png'/>\n  </pages>\n");
		
		int count = 0;
		// The count skips unplaced cells, the same way the loop below does, so it matches the
		// number of char elements written.
		for (Cell c: page.cells) if (!c.noplace) ++count;
		b.append("  <chars count='"+count+"'>\n");
		
		for (Cell c: page.cells)
		{
			if (c.noplace) continue;
			b.append("   <char ");
			c.appendValues(b, save);
			b.append("/>\n");
		}
		
		b.append("  </chars>\n");
		
		b.append(" </font>\n");
	}
	
	/**
	 * Repeats the string form of o count times, separated by commas. For example, ("spacing", 1,
	 * 2) appends " spacing='1,1'", and a count of 0 gives " spacing=''".
	 */
	void appendIntValues(StringBuilder b, String name, Object o, int count)
	{
		b.append(' ').append(name).append('=');
		b.append('\'');
		for (int i=0; i<count; ++i)
		{
			b.append(o);
			if (i<count-1) b.append(',');
		}
		b.append('\'');
	}
	
	/**
	 * Appends the string form of o as a quoted attribute, for example " size='32'". The value is
	 * inserted without any escaping.
	 */
	void appendIntValue(StringBuilder b, String name, Object o)
	{
		b.append(' ').append(name).append('=');
		b.append('\'');
		b.append(o);
		b.append('\'');
	}
}
