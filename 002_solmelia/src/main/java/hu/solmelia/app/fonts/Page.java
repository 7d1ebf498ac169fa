/*
 * Keeps the glyph cells both as an ordered list and as a map from character to cell. prepare()
 * sets the font metrics and has each cell measure itself and build its image on a scratch image of
 * settings.measure pixels. It then calls order(), which packs the cells row by row into the page
 * width. Drawing and export read x0, y0 and noplace, which only order() sets, so prepare() must
 * run before any drawing. The drawing methods paint the placed cells at 1:1 for export or scaled
 * for the view, and can add guide lines.
 */
package hu.solmelia.app.fonts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Page
{
	/**
	 * The width used when save.maxx is 0.
	 */
	int viewWidth;
	public Dimension size = new Dimension();
	
	/**
	 * After order(), orderedWidth is the right edge of the widest row including the border, and
	 * orderedLines counts row wraps.
	 */
	int orderedLines;
	int orderedWidth;
	
	/**
	 * Becomes false after clear(), or when a fixed page height left some cell unplaced.
	 */
	boolean ordered;
	
	List<Cell> cells = new ArrayList<Cell>();
	/**
	 * A repeated character would replace the earlier cell here, so the list and the map agree only
	 * for distinct letters, as applyLetters supplies.
	 */
	Map<Character, Cell> byChar = new HashMap<Character, Cell>();
	
	public int height;
	public int lead;
	
	public int base;
	public int maxbase;
	
	public int descent;
	public int maxdescent;
	
	boolean empty()
	{
		if (cells.isEmpty()) return true;
		if (size.width == 0) return true;
		if (size.height == 0) return true;
		return false;
	}
	
	void clear()
	{
		cells.clear();
		byChar.clear();
		ordered = false;
	}
	
	void addCell(char c)
	{
		Cell cell = new Cell(this, c);
		cells.add(cell);
		byChar.put(c, cell);
	}
	
	int getLineHeight()
	{
		return height;
	}
	
	public int getBaseLine()
	{
		return base;
	}
	
	/**
	 * The scratch image exists only to provide a Graphics2D with the document's font, rendering
	 * hints and stroke, so that metrics and glyph sizes match the final render.
	 */
	void prepare(Save save)
	{
		BufferedImage img = new BufferedImage(
			save.settings.measure, save.settings.measure, 
			BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		
		g.setFont(save.getFont());
		save.render.setHints(g);
		save.stroke.setStroke(g);
		
		measure(g.getFontMetrics());
		
		for (Cell c: cells)
		{
			c.measure(g);
			c.setRenderImage(save);
		}
		g.dispose();
		order(save);
	}
	
	void measure(FontMetrics fm)
	{
		height = fm.getHeight();
		lead = fm.getLeading();
		
		base = fm.getAscent();
		maxbase = fm.getMaxAscent();
		
		descent = fm.getDescent();
		maxdescent = fm.getMaxDescent();
	}
	
	/**
	 * Worked example with border 2, gap 1, width 20 and cells 6 wide. The first cell checks
	 * 2+7+2=11, fits at x0=2, and x becomes 9. The second checks 9+7+2=18, fits at x0=9, and x
	 * becomes 16. The third checks 25>20, so it wraps: orderedWidth becomes 18, x returns to 2,
	 * and y moves down by the row's tallest cell plus the gap.
	 */
	void order(Save save)
	{
		if (save.maxx == 0)
		{
			size.width = viewWidth;
		}
		else
		{
			size.width = save.maxx;
		}
		
		if (save.maxy == 0)
		{
			size.height = 0;
		}
		else
		{
			size.height = save.maxy;
		}
		
		ordered = true;
		orderedWidth = 0;
		orderedLines = 0;
		
		int x = save.border;
		int y = save.border;
		int maxy = 0;
		
		for (Cell c: cells)
		{
			// Each cell starts as unplaced, so a cell skipped below stays out of drawing and
			// export.
			c.noplace = true;
			
			int dx = c.xs + save.gap;
			int nextx = x + dx + save.border;
			
			if (nextx > size.width) 
			{
				if (orderedWidth < x + save.border)
				{
					orderedWidth = x + save.border;
				}
				x = save.border;
				y = y + maxy + save.gap;
				maxy = 0;
				++orderedLines;
			}
			
			if (size.height > 0)
			{
				// With a fixed height, a cell that would overflow is skipped without advancing x,
				// so later, shorter cells can still fit.
				if (y + c.ys + save.border > size.height) 
				{
					ordered = false;
					continue;
				}
			}
			
			c.x0 = x;
			c.y0 = y;
			x += dx;
			if (c.ys > maxy) maxy = c.ys;
			c.noplace = false;
		}
		
		if (orderedWidth < x + save.border)
		{
			orderedWidth = x + save.border;
		}
		
		// With no fixed height, the height grows to the last row's bottom plus gap and border.
		if (size.height == 0)
		{
			size.height = y + maxy + save.gap + save.border;
		}
	}
	
	void drawCells(Graphics g)
	{
		for (Cell c: cells)
		{
			if (c.noplace) continue;
			g.drawImage(c.image, c.x0, c.y0, null);
		}
	}
	
	void drawCells(Graphics g, Save save)
	{
		for (Cell c: cells)
		{
			if (c.noplace) continue;
			
			int cx0 = c.x0*save.scale;
			int cy0 = c.y0*save.scale;
			
			// At zoom 1 the cell image is drawn directly. Larger zooms go through the cell's pixel
			// painter with the scale factor.
			if (save.scale == 1)
			{
				g.drawImage(c.image, cx0, cy0, null);
				continue;
			}
			
			c.pixels.paint(g, cx0, cy0, save.scale);
		}
	}
	
	/**
	 * Scales each placed cell's box and offsets by save.scale. The box is red for negative cells
	 * and blue otherwise. The advance lines come in a second pass, so they are drawn over every
	 * other guide.
	 */
	void drawLines(Graphics g, Save save)
	{
		Helpers helpers = save.helpers;
		for (Cell c: cells)
		{
			if (c.noplace) continue;
			
			int cx0 = c.x0*save.scale;
			int cy0 = c.y0*save.scale;
			
			int cxs = c.xs*save.scale;
			int cys = c.ys*save.scale;
			
			int cdx = c.dx*save.scale;
			int cdy = c.dy*save.scale;
			
			if (save.helpers.box)
			{
				if (c.negative)
				{
					g.setColor(Color.red);
				}
				else
				{
					g.setColor(Color.blue);
				}
				g.drawRect(cx0, cy0, cxs, cys);
			}
			
			if (helpers.dy)
			{
				g.setColor(Color.lightGray);
				g.drawLine(cx0, cy0-cdy, cx0+cxs, cy0-cdy);
			}
			
			// Glyphs are drawn from a point on the base line, -dy below the cell's top, so the base
			// line meets the shape dy guide.
			if (helpers.base)
			{
				g.setColor(Color.yellow);
				g.drawLine(cx0, cy0-cdy, cx0+cxs, cy0-cdy);
			}
			
			if (helpers.dx)
			{
				g.setColor(Color.cyan);
				g.drawLine(cx0-cdx, cy0, cx0-cdx, cy0+cys);
			}
		}
		
		for (Cell c: cells)
		{
			if (c.noplace) continue;
			if (!helpers.xadv) continue;
			
			int cx0 = c.x0*save.scale;
			int cy0 = c.y0*save.scale;
			
			int cys = c.ys*save.scale;	
			int ca = c.intAdvance() * save.scale;
			
			g.setColor(Color.red);
			g.drawLine(cx0+ca, cy0, cx0+ca, cy0+cys);
		}
	}
	
	int getWidth()
	{
		return size.width;
	}
	
	int getHeight()
	{
		return size.height;
	}
	
	/**
	 * The width is taken from the packed rows (orderedWidth), while the height uses the full page
	 * height.
	 */
	int getScaledWidth(Save save)
	{
		if (save.scale == 1) return orderedWidth;
		return orderedWidth*save.scale;
	}
	
	int getScaledHeight(Save save)
	{
		if (save.scale == 1) return size.height;
		return size.height*save.scale;
	}
}
