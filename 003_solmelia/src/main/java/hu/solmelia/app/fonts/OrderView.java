/*
 * Paints the page in the main window, centred and scaled by save.scale, with optional helper
 * guides, background pattern and page frame; while save.sparrow is set it paints the imported data
 * instead. Each paint stores the component size in size and page.viewWidth, which Page.order uses
 * as the row width when save.maxx is 0, and then prepares the page before drawing.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.gui.paint.RombusFiller;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

public class OrderView extends JComponent {
   Main main;
   public Dimension size = new Dimension(512, 300);
   AtomicBoolean firstTime = new AtomicBoolean(true);
   RombusFiller filler = new RombusFiller();
   OrderView(Main m) { 
      main = m;
   }
   public Dimension getPreferredSize() {
      return size;
   }
   public void paint(Graphics g1) {
      Graphics2D g2 = (Graphics2D)g1;
      if(firstTime.compareAndSet(true, false))
         g2.getRenderingHints();
      Page page = main.page;
      Save save = main.save;
      Helpers helpers = main.helpers;
      int xs = getWidth(), ys = getHeight();
      size.width = xs;
      page.viewWidth = xs;
      size.height = ys;
      if(save.sparrow) {
         main.sparrow.paint(g2);
         return;
      }
      if(main.helpers.rombus) {
         filler.fill(g1, xs, ys);
      }
      page.prepare(save);
      // centers the scaled page in the view
      int x0 = (xs - page.getScaledWidth(save))/2;
      int y0 = (ys - page.getScaledHeight(save))/2;
      if(save.canSetColor(g1, Colors.BG))
         g1.fillRect(x0, y0, page.getScaledWidth(save), page.getScaledHeight(save));
      g2.translate(x0, y0);
      // With behind set the guides are drawn first, so the cells cover them.
      if(helpers.behind) {
         page.drawLines(g2, save);
         page.drawCells(g2, save);
      } else {
         page.drawCells(g2, save);
         page.drawLines(g2, save);
      }
      if (helpers.page) {
         g2.setColor(Color.orange);
         int pxs = page.orderedWidth * save.scale;
         int pys = page.size.height * save.scale;
         // The frame sits one pixel outside the scaled page on every side.
         g2.drawRect(-1, -1, pxs + 2, pys + 2);
      }
   }
}
