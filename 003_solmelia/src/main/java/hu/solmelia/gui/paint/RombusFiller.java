/*
 * Tiles a drawing area with diamonds in two alternating colors. For each diamond, fill sets the
 * corners in the shared xs and ys arrays through setPointsAt, then passes them to fillPolygon.
 */
package hu.solmelia.gui.paint;

import java.awt.Color;
import java.awt.Graphics;

public class RombusFiller {

  // for java.awt.Polygon
  int xs[] = new int[4];
  int ys[] = new int[4];
  int cell;
  int twoCells;
  Color colorA, colorB;

  public RombusFiller() {
    this(40);
  }

  public RombusFiller(int size) {
    this(size, Color.lightGray, Color.gray);
  }

  public RombusFiller(int size, Color colorA, Color colorB) {
    cell = size;
    twoCells = cell + cell;
    this.colorA = colorA;
    this.colorB = colorB;
  }

  /**
   * Corners run top, right, bottom, left of a diamond filling the twoCells square whose top-left
   * is x0, y0.
   */
  void setPointsAt(int x0, int y0) {
    xs[0] = x0 + cell;
    ys[0] = y0;
    xs[1] = x0 + twoCells;
    ys[1] = y0 + cell;
    xs[2] = x0 + cell;
    ys[2] = y0 + twoCells;
    xs[3] = x0;
    ys[3] = y0 + cell;
  }

  public void fill(Graphics g, int width, int height) {
    // Example: width 100, size 40 gives twoCells 80, xn 3 and x0 -10.
    int xn = width / twoCells + 2;
    int yn = height / cell + 3;
    int x0 = -(width % twoCells)/2;
    int y0 = -(height % twoCells)/2;
    int px, py; // offset x, y
    py = y0 - cell;
    for (int y=0; y<yn; y++) {
      // Rows step down by only cell, so odd rows, shifted left by cell, fill the gaps between
      // even-row diamonds.
      if ((y & 1) == 0) {
        px = x0;
        g.setColor(colorA);
      } else {
        px = x0 - cell;
        g.setColor(colorB);
      }
      for (int x=0; x<xn; x++) {
        setPointsAt(px, py);
        g.fillPolygon(xs, ys, 4);
        px+=twoCells;
      }
      py += cell;
    }
  }

}
