/*
 * Loads an XML fnt bitmap font together with its page images so they can be previewed. A load call
 * clears the old data, then parses the XML with SAX (external entities and DTDs off) through
 * FntHandler. FntHandler reads the info and common values and fills the pages and chars maps and
 * the ids string. Next, each page image is read from the fnt file's folder, and every char's
 * rectangle is cut from its page. The preview either draws a string char by char along a baseline
 * or draws the whole page layout with each char's metrics.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a font in the XML fnt format together with its page images.
 */
public class SparrowReader extends DefaultHandler
{
	static BufferedImage notLoadedImage;

	// === LOAD VALUES ===
	/**
	 * Base filename (without ext)!
	 */
	String loadedAs;

	boolean anti, bold, italic;
	int stretchH;
	int lineHeight, pageCount;
	String fontName;
	int fontSize;

	// === DATA VALUES ===
	Dimension scaledSize = new Dimension();
	// == PARSE VALUES ===
	int base;
	/**
	 * Keyed by the char id from the file, which is the character code that paintTextAt looks up.
	 */
	Map<Integer, Char> chars = new HashMap<>();
	Map<Integer, Page> pages = new HashMap<>();

	// a string with the ids of the loaded chars
	StringBuilder ids = new StringBuilder();

	// === FUNCTIONS ===
	// ---
	boolean notLoaded()
	{
		// Any missing part counts as not loaded. For example, a file without a common element
		// leaves scaledSize at 0×0.
		return this.pages.isEmpty() || this.scaledSize.width <= 0 || this.scaledSize.height <= 0
				|| this.chars.isEmpty();
	}

	void clear()
	{
		// The handler clears chars and pages when it meets their elements, but it only appends to
		// ids and never resets scaledSize. This clear keeps a second load from mixing with the
		// first.
		this.chars.clear();
		this.pages.clear();
		this.scaledSize.setSize(0, 0);
		this.ids.setLength(0);
	}

	// --- TERM COMMANDS ---
	public void loadCommand(Job job)
			throws Exception
	{
		clear();
		String filename = job.args.shift("my");
		// appends if not exists
		filename = Save.addExt(filename, "fnt");
		load(new File(filename), job);
		job.printDone(this.loadedAs, "Loaded");
	}

	static String getName(File f)
	{
		// Cuts from the last dot, so "font.fnt" gives "font". A name with no dot makes substring
		// throw.
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return name.substring(0, dot);
	}

	// --- loading and handlers ---
	void load(File file, Job job)
			throws Exception
	{
		this.loadedAs = getName(file);
		// opens the file as XML, without external entities
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = factory.newSAXParser();
		try (InputStream in = new FileInputStream(file))
		{
			FntHandler handler = new FntHandler(job);
			parser.parse(in, handler);
			// Page files are resolved next to the fnt file. For a bare file name the parent is
			// null, and File(null, name) then resolves like the name alone. The crop has to follow
			// the parse because it needs both maps filled.
			loadPages(file.getParentFile());
		}
	}

	public void lsCommand(Job job)
	{
		// Prints each char with its attributes in name='value' form.
		this.chars.values().stream().forEach(job::println);
	}

	void loadPages(File path)
			throws Exception
	{
		for (Page p : this.pages.values())
		{
			p.loadImage(path);
		}
		cropChars();
	}

	void cropChars()
	{
		for (Char c : this.chars.values())
		{
			// Chars of zero width or height, such as a space, get no image but keep their advance.
			BufferedImage pageImage = this.pages.get(c.page).image;
			if (c.width == 0 || c.height == 0)
			{
				// not shown
				c.image = null;
			}
			else
			{
				// getSubimage shares pixels with the page image instead of copying, and it throws
				// if the rectangle reaches past the page.
				c.image = pageImage.getSubimage(c.x, c.y, c.width, c.height);
			}
		}
	}

	// --- preview ---
	/**
	 * Renders the loaded letters at xy on a base line, one by one.
	 * Returns false if nothing is loaded.
	 */
	public boolean paintTextAt(Graphics g, int x, int y)
	{
		// ids holds the chars in file order, so this previews every loaded char.
		String text = this.ids.toString();
		return paintTextAt(g, text, x, y);
	}

	public boolean paintTextAt(Graphics g, String text, int x, int y)
	{
		if (notLoaded())
		{
			return false;
		}

		Point at = new Point(x, y);
		g.setColor(Color.gray);
		// A 400-pixel gray line marks the baseline at y.
		g.drawLine(x, y, x + 400, y);

		for (char c : text.toCharArray())
		{
			// Characters missing from the font are skipped and do not move the pen.
			Char loaded = this.chars.get((int) c);
			// skip not existing
			if (loaded != null)
			{
				// paintAt moves at.x forward by the char's advance, so the shared point carries
				// the pen position to the next char.
				loaded.paintAt(g, at);
			}
		}
		return true;
	}

	void paint(Graphics2D g)
	{
		if (notLoaded())
		{
			g.setColor(Color.cyan);
			g.fillRect(1, 1, 198, 98);
			g.setColor(Color.red);
			g.drawString("Not loaded", 50, 50);
			return;
		}
		g.setColor(Color.gray);
		// Fills the page area of scaleW by scaleH, then draws each char at its own page rectangle,
		// showing the atlas layout.
		g.fillRect(0, 0, this.scaledSize.width, this.scaledSize.height);
		for (Char c : this.chars.values())
		{
			c.paint(g);
		}

	}

	// ***
	// === INNER CLASSES ===
	// ***

	static class Page
	{
		int id;
		String filename;
		/**
		 * The loaded image!
		 */
		BufferedImage image;

		/**
		 * Reads the page id and image file name from a page element.
		 */
		void setAs(Attributes a)
		{
			this.id = Args.getInt(a.getValue("id"));
			this.filename = a.getValue("file");
		}

		void loadImage(File path)
				throws Exception
		{
			// from that path
			File f = new File(path, this.filename);
			this.image = ImageIO.read(f);
		}
	}

	/**
	 * a Rectangle extended with an id!
	 */
	class Char extends Rectangle
	{

		/**
		 * Rectangle supplies x, y, width and height, the char's box on its page image.
		 */
		int id;
		int xadv;
		int chnl;
		Point offset = new Point();
		/**
		 * Id of the page holding the image of this char
		 */
		int page;
		/**
		 * The char cropped from its page image, used for rendering.
		 * Null if the char has no size.
		 */
		BufferedImage image;

		// ---
		public void paintAt(Graphics g, Point at)
		{
			int x = at.x + this.offset.x;
			// Top of the image is the baseline y plus yoffset minus the font base. For example,
			// at.y 100, yoffset 5 and base 16 give 89.
			int y = (at.y + this.offset.y) - base;
			if (this.image != null)
			{
				g.drawImage(this.image, x, y, null);
			}
			at.x += this.xadv;
		}

		/**
		 * Paints this char at its place on the page, with its metrics.
		 */
		public void paint(Graphics g)
		{
			// Displays
			// rect              light gray
			// image if any      as is
			// advance           red
			// offset            cyan
			// base              yellow

			g.setColor(Color.lightGray);
			g.drawRect(this.x, this.y, this.width, this.height);
			if (this.image != null)
			{
				g.drawImage(this.image, this.x, this.y, null);
			}
			g.setColor(Color.red);
			g.drawLine(this.x + this.xadv, this.y, this.x + this.xadv, this.y + this.height);
			g.setColor(Color.cyan);
			int dx = this.offset.x;
			// dy is yoffset minus base, so box.y - dy is the baseline. For example, y 40, yoffset
			// 5 and base 16 put it at 51. The cyan line runs at the origin x (x - xoffset) from
			// the box top down to the baseline, and the yellow line runs along the baseline out to
			// the advance.
			int dy = this.offset.y - base;
			g.drawLine(this.x - dx, this.y, this.x - dx, this.y - dy);
			g.setColor(Color.yellow);
			g.drawLine(this.x - dx, this.y - dy, this.x + this.xadv, this.y - dy);
		}

		// ---
		@Override
		public String toString()
		{
			StringBuilder b = new StringBuilder();
			appendValues(b);
			return b.toString();
		}

		void appendValues(StringBuilder b)
		{
			appendValueTo(b, "xadvance", this.xadv);
			appendValueTo(b, "x", this.x);
			appendValueTo(b, "chnl", this.chnl);
			appendValueTo(b, "yoffset", this.offset.y);
			appendValueTo(b, "y", this.y);
			appendValueTo(b, "xoffset", this.offset.x);
			appendValueTo(b, "id", this.id);
			appendValueTo(b, "page", this.page);
			appendValueTo(b, "height", this.height);
			appendValueTo(b, "width", this.width);
		}

		/**
		 * Produces pairs like xadvance='12' followed by a space.
		 */
		void appendValueTo(StringBuilder b, String name, Object value)
		{
			b.append(name).append("='").append(value).append("' ");
		}

		void setAs(Attributes a)
		{
			// Each attribute goes through Args.getInt into the char's fields and box.
			this.xadv = Args.getInt(a.getValue("xadvance"));
			this.chnl = Args.getInt(a.getValue("chnl"));
			this.offset.x = Args.getInt(a.getValue("xoffset"));
			this.offset.y = Args.getInt(a.getValue("yoffset"));
			this.id = Args.getInt(a.getValue("id"));
			this.x = Args.getInt(a.getValue("x"));
			this.y = Args.getInt(a.getValue("y"));
			this.width = Args.getInt(a.getValue("width"));
			this.height = Args.getInt(a.getValue("height"));
		}
	}

	/**
	 * fnt format into map
	 */
	class FntHandler extends DefaultHandler
	{

		/**
		 * Tracks where the parser is: INIT until the font element, BODY inside it, and PAGES or
		 * CHARS inside those lists. Page and char elements are only accepted in their own state.
		 */
		State stat = State.INIT;
		Job job;

		FntHandler(Job on)
		{
			this.job = on;
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes a)
		{
			// Matching uses the qualified name argument; elements in any other state or with other
			// names are ignored.
			if (this.stat == State.INIT && "font".equals(name))
			{
				this.stat = State.BODY;
			}
			else if (this.stat == State.BODY && "chars".equals(name))
			{
				this.stat = State.CHARS;
				chars.clear();
			}
			else if (this.stat == State.BODY && "info".equals(name))
			{
				fontName = a.getValue("face");
				fontSize = Args.getInt(a.getValue("size"));
				italic = Args.getBool(a.getValue("italic"));
				bold = Args.getBool(a.getValue("bold"));
				anti = Args.getBool(a.getValue("smooth"));
				stretchH = Args.getInt(a.getValue("stretchH"));
			}
			else if (this.stat == State.BODY && "pages".equals(name))
			{
				this.stat = State.PAGES;
				pages.clear();
			}
			else if (this.stat == State.PAGES && "page".equals(name))
			{
				Page p = new Page();
				p.setAs(a);
				pages.put(p.id, p);
			}
			else if (this.stat == State.CHARS && "char".equals(name))
			{
				Char c = new Char();
				c.setAs(a);
				chars.put(c.id, c);
				// The id is cast to char, keeping its low 16 bits, and appended to the preview
				// string.
				ids.append((char) c.id);
			}
			else if (this.stat == State.BODY && "common".equals(name))
			{
				// scaleW and scaleH set the page size, and without them notLoaded stays true. base
				// is the distance that paintAt and paint subtract from yoffset.
				pageCount = Args.getInt(a.getValue("pages"));
				lineHeight = Args.getInt(a.getValue("lineHeight"));
				scaledSize.width = Args.getInt(a.getValue("scaleW"));
				scaledSize.height = Args.getInt(a.getValue("scaleH"));
				base = Args.getInt(a.getValue("base"));
			}
		}

		@Override
		public void endElement(String uri, String localName, String name)
		{
			// Closing a list returns to BODY so that later info, common or list elements are
			// recognized again.
			if (this.stat == State.CHARS && "chars".equals(name))
			{
				this.stat = State.BODY;
			}
			else if (this.stat == State.PAGES && "pages".equals(name))
			{
				this.stat = State.BODY;
			}
		}
	}

	// ***
	// === INNER ENUMS ===
	// ***

	enum State
	{
		INIT, BODY, INFO, PAGES, CHARS, ENDS
	}
}
