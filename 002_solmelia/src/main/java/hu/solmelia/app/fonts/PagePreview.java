/*
 * Paints save.demo with the page's cell images. Red lines are drawn every page.height pixels as
 * line guides, then the text flows from x=20 and wraps at a newline or at the component width.
 */
package hu.solmelia.app.fonts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class PagePreview extends JComponent
{	
	private Main main;
	
	public PagePreview(Main main)
	{
		this.main = main;
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(400, 200);
	}
	
	@Override
	public void paint(Graphics graphics)
	{
		Graphics2D g = (Graphics2D)graphics;
		
		if (main.helpers.quality)
		{
			g.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		}
		
		if (main.helpers.anti)
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		}
		else
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		
		int xs = getWidth();
		int ys = getHeight();
		
		int x0 = 20;
		int x = x0;
		int dy = main.page.height;
		int y = dy;
		
		g.setColor(Color.red);
		// The dy > 0 check keeps the loop from running forever while the page is unmeasured and
		// its height is 0.
		while (dy > 0 && y < ys)
		{
			g.drawLine(x, y, x+xs, y);
			y += dy;
		}
		
		y = dy;
		
		for (char c: main.save.demo.toCharArray())
		{
			Character c1 = c;
			if (c1.equals('\n'))
			{
				y += dy;
				x = x0;
				continue;
			}
			Cell cell = main.page.byChar.get(c1);
			// Characters without a cell are skipped. A drawn character advances by the cell's
			// advance plus save.xadv, and spaces add save.spacex on top.
			if (cell == null) continue;
			
			int adv = cell.intAdvance();

			adv += main.save.xadv;
			if (c1.equals(' ')) 
			{
				adv += main.save.spacex;
			}
			
			int idx = cell.intDx();
			int idy = cell.intDy();
			
			// Wraps when drawing at the cell's x offset with this advance would pass the right
			// edge.
			if (x+adv+idx > xs) 
			{
				x = x0;
				y += dy;
			}
			
			g.drawImage(cell.image, x+idx, y+idy, null);
			x += adv;
		}
	}
}
