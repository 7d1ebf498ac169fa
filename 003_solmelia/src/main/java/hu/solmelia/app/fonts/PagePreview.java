/*
 * Shows the demo text from save.demo set with the page's cell images, over red guide lines spaced
 * by the font's line height. Characters are found through page.byChar; those without a cell are
 * skipped, a newline starts a new line, and a glyph that would pass the right edge wraps first.
 * The antialias and quality hints come from helpers.
 */
package hu.solmelia.app.fonts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class PagePreview extends JComponent {
  private Main main;
  
  public PagePreview(Main main) {
    this.main = main;
  }
  
  public Dimension getPreferredSize() {
    return new Dimension(400, 200);
  }

  public void paint(Graphics g1) {
    Graphics2D g = (Graphics2D)g1;
    if(main.helpers.quality) g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    if(main.helpers.anti) g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    else g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    int xs = getWidth(), ys = getHeight();
    int x0 = 20;
    // Rows are page.height apart, which is zero before prepare; then no guide lines are drawn.
    int x = x0, dy = main.page.height, y = dy;
    g.setColor(Color.red);
    // A line height of 20 in a 70 tall panel gives lines at 20, 40 and 60.
    while(dy > 0 && y < ys) {
      g.drawLine(x, y, x + xs, y);
      y += dy;
    }
    y = dy;
    char[] cs = main.save.demo.toCharArray();
    for(char c : cs) {
      Character c1 = c;
      if(c1.equals('\n')) {
        y += dy;
        x = x0;
      } else {
        Cell cell = main.page.byChar.get(c1);
        if(cell != null) {
          int adv = cell.intAdvance();
          int idx = cell.intDx();
          int idy = cell.intDy();
          // Wraps when the offset plus advance would pass the right edge; x then moves by the
          // advance only, so dx shifts the drawing without changing the spacing.
          if(x + adv + idx > xs) {
            x = x0;
            y += dy;
          }
          g.drawImage(cell.image, x + idx, y + idy, null);
          x += adv;
        }
      }
    }
  }
}
