/*
 * Keeps an alignment as bit flags and turns it into offsets for placing an item of a given size
 * inside a larger area. The horizontal axis uses left and right, and the vertical axis uses top
 * and bottom. Having both bits of an axis means centering on that axis. Words taken from a Job's
 * arguments are OR-ed in one by one and accumulate until "clear".
 */
package hu.solmelia.pix;

import hu.solmelia.base.shell.Job;

/**stores a horizontal, vertical or both-way alignment
on initialization its START. The 'center' flag means
its alignment to the centor(s) */
public class Align {
   static final int left   =1;
   static final int right  =2;
   static final int horizontal =right|left;
   static final int top =4;
   static final int bottom =8;
   static final int vertical =bottom|top;
   public static final int center =vertical|horizontal;
   public int bits=0;
   void center() {bits=center;}
   /**
    * Example: with both horizontal bits set, intoWidth 100 and width 30 give (100-30)/2 = 35;
    * right alone gives 70; no horizontal bit gives 0, the same as left.
    */
   public int getAlignedX(int intoWidth,int width) {
      int m = bits&horizontal;
      if (m==left)
         return 0;
      if (m==right)
         return intoWidth-width;
      if (m==horizontal)
         return (intoWidth-width)/2;
      return 0;
   }
   public int getAlignedY(int intoHeight,int height) {
      int m = bits&vertical;
      if (m==top)
         return 0;
      if (m==bottom)
         return intoHeight-height;
      if (m==vertical)
         return (intoHeight-height)/2;
      return 0;
   }
   Align clear() {
      bits=0;
      return this;
   }
   /**
    * The argument count is read once, and shift is called that many times, so every argument is
    * applied in order.
    */
   public void setCommand(Job job) {
      int n = job.args.size();
      for (int i=0;i<n;i++)
         set(job.args.shift());
   }
   /**
    * Bits only accumulate, so "left" followed by "right" sets both and centers horizontally;
    * unknown words and null are ignored.
    */
   void set(String name) {
      if (name==null)
         return;
      if (name.equalsIgnoreCase("left")) {
         bits|=left;
      } else
      if (name.equalsIgnoreCase("right")) {
         bits|=right;
      } else
      if (name.equalsIgnoreCase("center")) {
         // "center" sets only the horizontal pair and "middle" only the vertical pair, while
         // center() sets both axes at once.
         bits|=horizontal;
      } else
      if (name.equalsIgnoreCase("top")) {
         bits|=top;
      } else
      if (name.equalsIgnoreCase("bottom")) {
         bits|=bottom;
      } else
      if (name.equalsIgnoreCase("middle")) {
         bits|=vertical;
      } else
      if (name.equalsIgnoreCase("clear")) {
         bits=0;
      }
   }
}
