/*
 * Abstract base for width×height pixel buffers kept as one row-major array. The subclass owns the
 * storage through makeArray, makeNullArray and nullArray, and implements get and set by flat
 * index. This class maps (x,y) to y*width+x and handles sizing. The constructors and setSize store
 * width and height before asking the subclass to allocate, so makeArray can read them.
 */
package hu.solmelia.pix;

import java.awt.Rectangle;

/** width and height of memarrays */
public abstract class BaseArray {
   final static Rectangle nullRect = new Rectangle();
   public int width=0,height=0;
   public void appendCsv(StringBuilder b) {
      b.append(width).append(',').append(height);
   }
   public String toString() {
      StringBuilder b = new StringBuilder();
      appendCsv(b);
      return b.toString();
   }
   /**
    * makeNullArray runs from this superclass constructor, before any field initializers of the
    * subclass.
    */
   BaseArray() {
      setNullSize();
   }
   BaseArray(int xs,int ys) {
      width=xs;
      height=ys;
      makeArray();
   }
   public int getWidth() {return width;}
   public int getHeight() {return height;}
   public boolean empty() {
      // True when there is no storage or both sides are zero; a 5×0 array that has storage is not
      // empty.
      return nullArray() || (width==0 && height==0);
   }
   /** use this function when really test the 'need clip' case.*/
   public boolean validClip(Rectangle r) {
      // Example: for a 100×50 array, a 100×40 rectangle needs clipping and a 100×50 one does not;
      // a zero-sized rectangle never does.
      if (r.width==0 || r.height==0)
         return false;
      return r.width < width || r.height < height;
   }
   public boolean inside(int x,int y) {
      return x>=0 && x < width
          && y>=0 && y < height;
   }
   /**
    * No bounds check is made here; an x beyond the width wraps into the next row, and only
    * getRanged checks coordinates.
    */
   public void set(int x,int y,int pixel) {
      set(y*width+x,pixel);
   }
   abstract public void set(int i,int pixel);
   public int getRanged(int x,int y) {
      return getRanged(x,y,0);
   }
   public int getRanged(int x,int y,int failover) {
      // Example: on a 10×10 array, getRanged(10,3,7) returns 7 without touching the storage.
      if (x < 0 || x > width-1 || y < 0 || y> height-1)
         return failover;
      return get(x,y);
   }
   public int get(int x,int y) {
      return get(y*width+x);
   }
   abstract public int get(int i);
   public void setSize(int xs,int ys) {
      width=xs;
      height=ys;
      // Storage is freed only when both sides are zero; 5×0 allocates an empty array.
      if (width==0 && height==0)
         makeNullArray();
      else
         makeArray();
   }
   public void setNullSize() {
      width=0;
      height=0;
      makeNullArray();
   }
   public int size() {return width*height;}
   abstract boolean nullArray();
   abstract void makeNullArray();
   abstract void makeArray();
}
