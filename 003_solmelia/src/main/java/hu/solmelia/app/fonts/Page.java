/*
 * Holds the glyph cells and lays them out on a page image. prepare measures the font and each cell
 * on a scratch image, then order packs the cells into rows within save.maxx (or the view width)
 * and, if set, save.maxy, marking those that do not fit. The draw methods then paint the placed
 * cells, either unscaled for export or scaled with helper guides for the view; byChar lets the
 * preview find a cell by its character.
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

public class Page {
  int viewWidth;
  public Dimension size = new Dimension();
  /**
   * orderedWidth is the widest used row including its right border; it, not size.width, is the
   * width that gets exported.
   */
  int orderedLines, orderedWidth;
  boolean ordered;
  List<Cell> cells = new ArrayList<>();
  /**
   * A later cell for the same character replaces the earlier one here; applyLetters removes
   * duplicates before adding.
   */
  Map<Character, Cell> byChar = new HashMap<>();
  boolean empty() {
    if(cells.isEmpty()) return true;
    if(size.width == 0) return true;
    if(size.height == 0) return true;
    return false;
  }
  void clear() {
    cells.clear();
    byChar.clear();
    ordered = false;
  }
  void addCell(char c) {
    Cell cell = new Cell(this, c);
    cells.add(cell);
    byChar.put(c, cell);
  }
  public int height, lead, base, maxbase, descent, maxdescent;
  int getLineHeight() {
    return height;
  }
  public int getBaseLine() {
    return base;
  }
  void prepare(Save save) {
    // The image only supplies a Graphics2D carrying the font, hints and stroke for measuring; its
    // side is settings.measure.
    BufferedImage img = new BufferedImage(save.settings.measure, save.settings.measure, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setFont(save.getFont());
    save.render.setHints(g);
    save.stroke.setStroke(g);
    measure(g.getFontMetrics());
    for (Cell c : cells) {
      // Each cell is measured and given its image before order runs, because the layout needs the
      // cell sizes.
      c.measure(g);
      c.setRenderImage(save);
    }
    g.dispose();
    order(save);
  }
  void measure(FontMetrics fm) {
    height = fm.getHeight();
    lead = fm.getLeading();
    base = fm.getAscent();
    maxbase = fm.getMaxAscent();
    descent = fm.getDescent();
    maxdescent = fm.getMaxDescent();
  }
  // lays the cells out in rows; cells that do not fit a fixed height are marked noplace
  void order(Save save) {
    // A limit of 0 means unbounded: the width falls back to the view width, and the height is
    // computed at the end.
    if(save.maxx == 0) size.width = viewWidth;
    else size.width = save.maxx;
    if(save.maxy == 0) size.height = 0;
    else size.height = save.maxy;
    ordered = true;
    orderedWidth = 0;
    orderedLines = 0;
    int x = save.border, y = save.border;
    int maxy = 0;
    for (Cell c : cells) {
          c.noplace = true;
          // With border 1, gap 2, width 20 and cells 5 wide, cells land at x 1 and 8; the third
          // would end at 15 + 7 + 1 = 23 > 20, so the row closes with orderedWidth 16 and a new
          // row starts at x 1, maxy + 2 lower.
          int dx = c.xs + save.gap;
          int nextx = x + dx + save.border;
          if (nextx > size.width) {
          if(orderedWidth < x + save.border) {
            orderedWidth = x + save.border;
          }
              x = save.border;
              y += maxy + save.gap;
              maxy = 0;
        orderedLines++;
            }
          // With a fixed height, a cell that would cross the bottom border stays noplace and the
          // layout is flagged incomplete.
          if(size.height > 0 && y + c.ys + save.border > size.height) {
          ordered = false;
          continue;
          }
          c.x0 = x;
          c.y0 = y;
          x += dx;
          if (c.ys > maxy)
            maxy = c.ys;
          c.noplace = false;
        }
    if(orderedWidth < x + save.border) {
      orderedWidth = x + save.border;
    }
    // Without a fixed height the page grows to the last row plus gap and border.
    if(size.height == 0) {
      size.height = y + maxy + save.gap + save.border;
    }
  }
  /**
   * Draws the placed cells at their unscaled positions, as the export does.
   */
  void drawCells(Graphics g) {
    for (Cell c : cells)
      if (!c.noplace)
        g.drawImage(c.image, c.x0, c.y0, null);
  }
  void drawCells(Graphics g, Save save) {
    for (Cell c : cells) {
      if (c.noplace)
        continue;
      int cx0 = c.x0 * save.scale;
      int cy0 = c.y0 * save.scale;
      // At scale 1 the image is drawn directly; otherwise the cell's pixel data is painted at the
      // given scale.
      if(save.scale == 1)
        g.drawImage(c.image, cx0, cy0, null);
      else
        c.pixels.paint(g, cx0, cy0, save.scale);
    }
  }
  void drawLines(Graphics g, Save save) {
    Helpers helpers = save.helpers;
    for (Cell c : cells) {
      if (c.noplace)
        continue;
      int cx0 = c.x0 * save.scale;
      int cy0 = c.y0 * save.scale;
      int cxs = c.xs * save.scale;
      int cys = c.ys * save.scale;
      int cdx = c.dx * save.scale;
      int cdy = c.dy * save.scale;
      if (save.helpers.box) {
        // Red marks cells flagged negative, blue the others.
        if (c.negative)
          g.setColor(Color.red);
        else g.setColor(Color.blue);
        g.drawRect(cx0, cy0, cxs, cys);
      }
      if (helpers.dy) {
        g.setColor(Color.lightGray);
        g.drawLine(cx0, cy0 - cdy, cx0 + cxs, cy0 - cdy);
      }
      // Glyphs are drawn from a point on the base line, -dy below the cell's top, so the base
      // line meets the shape dy guide.
      if (helpers.base) {
        g.setColor(Color.yellow);
        g.drawLine(cx0, cy0 - cdy, cx0 + cxs, cy0 - cdy);
      }
      if (helpers.dx) {
        g.setColor(Color.cyan);
        g.drawLine(cx0 - cdx, cy0, cx0 - cdx, cy0 + cys);
      }
    }
    // Advance lines are drawn in a second pass, so they lie over every box and guide from the
    // first.
    for (Cell c : cells) {
      if (c.noplace)
        continue;
      if (helpers.xadv) {
        int cx0 = c.x0 * save.scale;
        int cy0 = c.y0 * save.scale;
        int cys = c.ys * save.scale;
        int ca = c.intAdvance() * save.scale;
        g.setColor(Color.red);
        g.drawLine(cx0 + ca, cy0, cx0 + ca, cy0 + cys);
      }
    }
  }
  int getWidth() {
    return orderedWidth;
  }
  int getHeight() {
    return size.height;
  }
  int getScaledWidth(Save save) {
    if(save.scale == 1)
      return orderedWidth;
    return orderedWidth * save.scale;
  }
  int getScaledHeight(Save save) {
    if(save.scale == 1)
      return size.height;
    return size.height * save.scale;
  }
}
