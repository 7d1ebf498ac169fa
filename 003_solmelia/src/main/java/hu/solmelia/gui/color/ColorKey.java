/*
 * A color stop: an ARGB value at a percent position, drawn as a pentagon marker holding a swatch
 * of its color. The Drawer is made on the first draw, so select finds no hit until the key has
 * been painted, and hits test the polygon from the last paint.
 */
package hu.solmelia.gui.color;

import hu.solmelia.pix.Argb;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public class ColorKey {
	public int argb;
	public int percent;
	/**
	 * Position in the strip's list, kept current by ColorStrip.renumber; getPrev and getNext read
	 * it.
	 */
	int index;
	boolean fix;
	Drawer drawer;

	
	
	public ColorKey() {
		super();
	}

	public ColorKey(int c, int p) {
		argb=c;
		percent=p;
	}

	void setColor(Color c) {
		Argb a=new Argb(c);
		argb=a.get();
	}
	
	boolean select(int x,int y) {
		if(drawer==null)
			return false;
		return drawer.selected(x,y);
	}
	
	void draw(Graphics g, int px,int py,boolean selected) {
		if(drawer==null)
			drawer=new Drawer(10);
		drawer.draw(g, px, py);
		if(selected)
			drawer.drawSelection(g);
	}	
	
	class Drawer {
		Polygon poly;
		int[] xs=new int[5];
		int[] ys=new int[5];
		int[] inxs=new int[3];
		int[] inys=new int[3];
		int d;
		int dd;
		public Drawer() {
			this(15);
		}
		public Drawer(int size) {
			d=size;
			dd=d+d;
		}
		/**
		 * With d=10 the tip is at (x0,y0), shoulders at x0±10, y0+10 and base at y0+20; the
		 * selection triangle (r=7) spans y0+4 to y0+11.
		 */
		void setPointsAt(int x0,int y0) {
			int r=(d*3)/4;
			int top=4;
			inxs[0]=x0-r;
			inys[0]=y0+r+top;
			inxs[1]=x0;
			inys[1]=y0+top;
			inxs[2]=x0+r;
			inys[2]=y0+r+top;
			xs[0]=x0-d;
			ys[0]=y0+d;
			xs[1]=x0;
			ys[1]=y0;
			xs[2]=x0+d;
			ys[2]=y0+d;
			xs[3]=x0+d;
			ys[3]=y0+dd;
			xs[4]=x0-d;
			ys[4]=y0+dd;
			poly=new Polygon(xs,ys,xs.length);
		}
		void draw(Graphics g, int px, int py) {
			draw(g, px, py, Color.black, Color.white);
		}
		void draw(Graphics g, int px, int py, Color out, Color bg) {
			setPointsAt(px, py);
			g.setColor(fix?Color.lightGray:bg);
			g.fillPolygon(xs,ys,xs.length);
			g.setColor(out);
			g.drawPolygon(xs,ys,xs.length);
			g.setColor(Argb.getColor(argb));
			// Inset 2 pixels into the lower box: for d=10 it covers px-8..px+8 and py+12..py+18.
			g.fillRect(px-d+2,py+d+2,dd-4,d-4);
		}	
		void drawSelection(Graphics g) {
			g.setColor(Color.black);
			g.fillPolygon(inxs,inys,inxs.length);
		}	
		
		boolean selected(int x, int y) {
			if(poly==null)
				return false;
			return poly.contains(x, y);
		}
	}
}
