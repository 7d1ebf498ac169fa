/*
 * Handles 32-bit ARGB pixels in two forms: static bit operations on packed ints (alpha in bits
 * 24-31, red 16-23, green 8-15, blue 0-7) and a mutable Argb object holding the four channels as
 * separate ints. The object converts to and from packed ints through set(int) and get(). It
 * converts to java.awt.Color through a cached Color that colorChanged clears, and to brace lists
 * through braceWrite and braceRead. Channel arithmetic works on the int fields, and only some of
 * it clamps to 0..255; normalize clamps afterwards. Static helpers build palettes, gradients and
 * shadow pixels as packed int arrays.
 */
package hu.solmelia.pix;

import hu.solmelia.base.brace.Bracer;
import hu.solmelia.base.brace.ReadList;
import hu.solmelia.base.brace.WriteList;
import hu.solmelia.base.shell.Args;

import java.awt.Color;

/** parts of a 32 bit integer argb data.*/
public class Argb implements Bracer.Able {
   /**
    * Converts a 0..100 percentage to 0..255: 100 gives 255.0 and 50 gives 127.5.
    */
   static final double v100x255 = 255.0/100.0;
   public static final int MAX = 255;
   static final int MASK = 255; //byte-hoz
   /**
    * AMASK is 0xFF000000, and each X mask is the complement of its channel mask, for clearing that
    * channel.
    */
   public static final int AMASK = -1 << 24;
   static final int AXMASK = AMASK^-1;
   public static final int  RMASK = MASK << 16;
   static final int  RXMASK = RMASK^-1;
   public static final int  GMASK = MASK <<  8;
   static final int  GXMASK = GMASK^-1;
   public static final int  BMASK = MASK;
   static final int  BXMASK = BMASK^-1;
   public static final int  CMASK = RMASK|GMASK|BMASK;
   /**
    * -1 has every bit set, so WHITE is opaque white, 0xFFFFFFFF; BLACK is opaque black,
    * 0xFF000000.
    */
   public static final int  WHITE = -1;
   public static final int  BLACK = -1 << 24;

   public static int color(int pix) {
      return pix&CMASK;
   }
   /**
    * No masking is done, so values outside 0..255 spill into the neighbouring channel; for example
    * b = 256 adds 1 to green.
    */
   public static int ints(int r,int g,int b,int a) {
      r= (a<<24)
        |(r<<16)
        |(g<<8)
        |b;
      return r;
   }
   public static int bytes(byte r,byte g,byte b,byte a) {
      // The &MASK turns a signed byte such as -1 into 255 before shifting, so no sign bits leak
      // upward.
      return (a&MASK)<<24
              |(r&MASK)<<16
              |(g&MASK)<<8
              |(b&MASK);
   }
   public static Color getColor(int rgb) {
      // Masking off alpha makes the resulting Color always opaque; getAlphaColor keeps the alpha.
      return new Color(rgb&CMASK);
   }
   public static Color getAlphaColor(int argb) {
      return new Color(argb,true);
   }
   static int range(int v) {
      if (v > MAX)
         return MAX;
      if (v < 0)
         return 0;
      return v;
   }
   public static int alpha(int color) {
      // >> is an arithmetic shift, so the mask is needed: 0xFF000000 >> 24 is -1, and -1 & 255 is
      // 255.
      return (color >> 24)&MASK;
   }
   public static int red(int color) {
      return (color >> 16)&MASK;
   }
   public static int green(int color) {
      return (color >> 8)&MASK;
   }
   public static int blue(int color) {
      return (color)&MASK;
   }
   /**
    * newalfa is not masked, so it should be in 0..255; the colour bits are kept and the old alpha
    * is dropped.
    */
   public static int changeAlpha(int color,int newalfa) {
      color &= CMASK;
      color |= (newalfa << 24);
      return color;
   }
   public static boolean alpha0(int color) {
      return (color&AMASK)==0;
   }
   public static boolean visible(int color) {
      return (color&AMASK)!=0;
   }
   /**
    * The test is strictly greater, so an alpha equal to aboveValue counts as not visible.
    */
   public static boolean visible(int color,int aboveValue) {
      int a = color>>24;
      a &= MASK;
      return a > aboveValue;
   }
   public static boolean opaq(int color) {
      return (color&AMASK)==AMASK;
   }
   /**
    * The result is black with a scaled alpha: alpha 200 and ratio 0.5 give 100 << 24. A product
    * above 255 clamps to opaque black, and a fully transparent input stays 0.
    */
   public static int getShadow(int color,double ratio) {
      int alfa = color & AMASK;
      if (alfa == 0)
         return 0;
      double al = alpha(color) * ratio;
      if (al > 255.0)
         return -1<<24;
      return ((int)al)<<24;
   }
   public static int getShadow(int color) {
      int alfa = color & AMASK;
      if (alfa == 0)
         return 0;
      // Halves the alpha and drops the colour: alpha 200 (0xC8) shifted right becomes 0xE4 in the
      // top byte, and masking with 0x7F leaves 100.
      return (color>>1)&0x7f000000;
   }
   public String toString() {
      // An opaque colour prints without alpha, e.g. "[255,0,0]"; any other prints "[255,0,0]&128".
      if (alpha==255)
         return "["+red+","+green+","+blue+"]";
      return "["+red+","+green+","+blue+"]&"+alpha;
   }
   int alpha,red,green,blue;
   transient Color lastColor;
   /**
    * The default is opaque black.
    */
   public Argb() {
      red=green=blue=0;
      alpha=255;
   }
   public Argb(Argb i) {
      setAs(i);
   }
   public Argb(int i) {
      set(i);
   }
   public Argb(Color c) {
      setColor(c);
   }
   public Argb(int ir,int ig,int ib) {
      set(ir,ig,ib);
   }
   public Argb(int ir,int ig,int ib,int ia) {
      set(ir,ig,ib,ia);
   }
   /**
    * The weights sum to 1.0, so white gives sqrt(255² × 1.0) = 255 and black gives 0.
    */
   public int brightness() {
      double r2 = 0.241 * red * red;
      double g2 = 0.691 * green * green;
      double b2 = 0.068 * blue * blue;
      return (int)(Math.sqrt(r2+g2+b2));
   }
   /** weighted rgb squared distance */
   public double wdiff2(Argb o) {
      double mg = red + o.red;
      mg /= 2.0;
      int dR = red - o.red;
      int dG = green - o.green;
      int dB = blue - o.blue;
      double r = 2 + (mg / 256.0);
      double g = 4;
      double b = 2 + ((255.0 - mg)/256.0);
      return (r * dR * dR) + (g * dG * dG) + (b * dB * dB);
   }
   /** weighted argb squared distance, capped at morethan */
   public long rgbdiff2(Argb o,long morethan) {
      long all=0;
      long dif = red - o.red;
      dif = (dif * dif) + (dif * dif);
      all += dif;
      if (all > morethan)
         return morethan;
      dif = green - o.green;
      dif = (dif * dif) + (dif * dif) + (dif * dif) + (dif * dif);
      all += dif;
      if (all > morethan)
         return morethan;
      dif = blue - o.blue;
      dif = (dif * dif) + (dif * dif);
      all += dif;
      if (all > morethan)
         return morethan;
      dif = alpha - o.alpha;
      dif = (dif * dif) + (dif * dif) + (dif * dif) + (dif * dif);
      all += dif;
      if (all > morethan)
         return morethan;
      return all;
   }
   /**
    * Drops the cached Color so the next getColor builds one from the current channels.
    */
   private void colorChanged() {
      lastColor = null;
   }
   public void setAs(Argb i) {
      if (this == i)
         return;
      this.alpha=i.alpha;
      this.red=i.red;
      this.green=i.green;
      this.blue=i.blue;
      colorChanged();
   }
   /**
    * The fields are not masked, so the packed value is exact only while each channel is in 0..255;
    * after mul or add(Argb), call normalize first.
    */
   public int get() {
      return (alpha<<24)
              |(red<<16)
              |(green<<8)
              |blue;
   }
   public void set(int ri) {
      alpha=alpha(ri);
      red=red(ri);
      green=green(ri);
      blue=blue(ri);
      colorChanged();
   }
   static int abs(int b) {
      if (b<0)
         return -b;
      return b;
   }
   public static int getDif(int c1,int c2) {
      // The alpha difference does not count; the result is the mean RGB difference.
      Argb a=new Argb(c1),b=new Argb(c2);
      int dr=abs(a.getRed()-b.getRed());
      int dg=abs(a.getGreen()-b.getGreen());
      int db=abs(a.getBlue()-b.getBlue());
      return (dr+dg+db)/3;
   }
   public static int getBlackAlpha(int i) {
      // Opaque-enough colours (alpha above 230) are returned unchanged. Others are blended onto
      // black and made opaque: alpha 128 and red 200 give red 200 × 128/255 = 100, with alpha 255.
      Argb a = new Argb(i);
      int a0 = a.getAlpha();
      if (a0 > 230)
         return i;
      double e = a.getAlpha();
      e /= 255;
      double r = a.getRed();
      double g = a.getGreen();
      double b = a.getBlue();
      r *= e;
      g *= e;
      b *= e;
      a.setRed((int)r);
      a.setGreen((int)g);
      a.setBlue((int)b);
      a.setAlpha(255);
      return a.get();
   }
   public void set(int ir,int ig,int ib) {
      red=ir;
      green=ig;
      blue=ib;
      colorChanged();
   }
   public void set(int ir,int ig,int ib,int ia) {
      red=ir;
      green=ig;
      blue=ib;
      alpha=ia;
      colorChanged();
   }
   public int getRed() {return red;}
   /** optimizes out if the new value is the old one.*/
   public void setRed(int v) {
      if (red==v)
         return;
      red=v;
      colorChanged();
   }
   public int getGreen() {return green;}
   public void setGreen(int v) {
      if (green == v)
         return;
      green=v;
      colorChanged();
   }
   public int getBlue() {return blue;}
   public void setBlue(int v) {
      if (blue == v)
         return;
      blue=v;
      colorChanged();
   }
   public int getAlpha() {return alpha;}
   /**
    * colorChanged is not called here; getColor builds its Color from RGB only.
    */
   public void setAlpha(int v) {alpha=v;}
   /**
    * The given Color itself is cached, so getColor returns that same instance, with its alpha,
    * until a channel changes.
    */
   public void setColor(Color co) {
      setRed(co.getRed());
      setGreen(co.getGreen());
      setBlue(co.getBlue());
      setAlpha(co.getAlpha());
      lastColor = co;
   }
   boolean isBlack() {
      return red==0 && green==0 && blue==0;
   }
   boolean isWhite() {
      return red==255 && green==255 && blue==255;
   }
   public Color getColor() {
      if (lastColor == null)
         lastColor = new Color(red,green,blue);
      return lastColor;
   }
   public void alphaMix(Argb mix) {
      // Averages RGB weighted by the two alphas, and the alpha becomes their plain mean. Example:
      // red 255 at alpha 255 mixed with red 0 at alpha 85 gives red 255/1.333 = 191 and alpha 170.
      // If both alphas are 0, the result is 0/0 = NaN, which the int cast turns into 0.
      float a = getAlpha()/255.0f;
      float am = mix.getAlpha()/255.0f;
      float ac = a+am;
      setRed((int)((a*getRed()
                   +am*mix.getRed())/ac));
      setGreen((int)((a*getGreen()
                     +am*mix.getGreen())/ac));
      setBlue((int)((a*getBlue()
                    +am*mix.getBlue())/ac));
      setAlpha((getAlpha()+mix.getAlpha())/2);
   }
   void normalize() {
      red = range(red);
      green = range(green);
      blue = range(blue);
      alpha = range(alpha);
   }
   int addMax(int rr,int d) {
      return Math.min(rr+d,MAX);
   }
   int subMin(int rr,int d) {
      return Math.max(rr-d,0);
   }
   /**
    * Each RGB channel stops at 255; alpha is untouched.
    */
   public void add(int d) {
      setRed( addMax(getRed(),d) );
      setGreen( addMax(getGreen(),d) );
      setBlue( addMax(getBlue(),d) );
   }
   public void add(int i,int d) {
      set(i, addMax(get(i),d) );
   }
   /**
    * mul, div and the Argb forms of add and sub do not clamp, and div by 0 throws
    * ArithmeticException.
    */
   public void mul(int m) {
      red *= m;
      green *= m;
      blue *= m;
      alpha *= m;
      colorChanged();
   }
   public void div(int m) {
      red /= m;
      green /= m;
      blue /= m;
      alpha /= m;
      colorChanged();
   }
   public void sub(Argb b) {
      red -= b.red;
      green -= b.green;
      blue -= b.blue;
      alpha -= b.alpha;
      colorChanged();
   }
   public void add(Argb b) {
      red += b.red;
      green += b.green;
      blue += b.blue;
      alpha += b.alpha;
      colorChanged();
   }
   public void sub(int d) {
      setRed( subMin(getRed(),d) );
      setGreen( subMin(getGreen(),d) );
      setBlue( subMin(getBlue(),d) );
   }
   public void sub(int i, int d) {
      set(i,subMin(get(i),d)) ;
   }
   public int get(int i) {
      // Only the low two bits select the channel: 0 is red, 1 green, 2 blue, 3 alpha, so index 4
      // selects red again.
      switch (i&3) {
         case 0:
         return getRed();
         case 1:
         return getGreen();
         case 2:
         return getBlue();
         case 3:
         return getAlpha();
      }
      return -1;
   }
   public void set(int i,int v) {
      switch (i&3) {
         case 0:
         setRed(v);
         break;
         case 1:
         setGreen(v);
         break;
         case 2:
         setBlue(v);
         break;
         case 3:
         setAlpha(v);
         break;
      }
   }
   public int getLum() {
      return (red+green+blue)/3;
   }
   /**
    * All three channels move by the same difference, with clamping, so the mean can miss the
    * target. For example, (250,100,100) has a mean of 150; asking for 200 gives (255,150,150),
    * with a mean of 185.
    */
   public void setLum(int v) {
      int e = getLum();
      if (v > e) {
         int d = v - e;
         add(d);
      } else {
         int d = e - v;
         sub(d);
      }
   }
   /** like setLum() but without setting this colorball*/
   public Color getLumColor(int v) {
      Argb t = new Argb(this);
      t.setLum(v);
      return t.getColor();
   }
   public float[] toHSB() { //[hue][sat][bri] [0..1]
      float[] hsb = new float[3];
      Color.RGBtoHSB(getRed(),getGreen(),getBlue(),hsb);
      return hsb;
   }
   /**
    * Hue, saturation and brightness are printed as rounded percentages, e.g. "[0,100,100]" for
    * pure red.
    */
   public String toHsbString() {
      float[] hsb = new float[3];
      Color.RGBtoHSB(getRed(),getGreen(),getBlue(),hsb);
      StringBuilder b = new StringBuilder();
      b.append('[');
      b.append(Math.round(hsb[0]*100));
      b.append(',');
      b.append(Math.round(hsb[1]*100));
      b.append(',');
      b.append(Math.round(hsb[2]*100));
      b.append(']');
      return b.toString();
   }
   public boolean equals(Object c) {
      // Only the four channel ints are compared; the cached Color plays no part.
      if (! (c instanceof Argb))
         return false;
      if (c==this)
         return true;
      Argb o=(Argb)c;
      return alpha==o.alpha
          && red==o.red
          && green==o.green
          && blue==o.blue;
   }
   public void braceWrite(WriteList to) {
      to.add(red);
      to.add(green);
      to.add(blue);
      // Alpha is written only when it is non-zero, and braceRead resets to 0 first, so a
      // transparent colour round-trips as three values.
      if (alpha != 0)
         to.add(alpha);
   }
   /**
    * Four or more values give RGBA, and three give RGB with alpha 0. One or two values are read as
    * a single packed ARGB int from the first value, and an empty list leaves all channels 0.
    */
   public void braceRead(ReadList from) {
      set(0);
      int n = from.size();
      if (n > 3) {
         red   = Args.getInt(from.get(0));
         green = Args.getInt(from.get(1));
         blue  = Args.getInt(from.get(2));
         alpha = Args.getInt(from.get(3));
      } else
      if (n > 2) {
         red   = Args.getInt(from.get(0));
         green = Args.getInt(from.get(1));
         blue  = Args.getInt(from.get(2));
      } else
      if (n > 0) {
         int i = Args.getInt(from.get(0));
         set(i);
      }
      colorChanged();
   }
   /**
    * Maps a fraction onto the array: with length 4, 0.5 gives index 2. Values of 0 or less give
    * the first entry, and values of 1 or more give the last.
    */
   public static int getRanged(int[] range,double one) {
      double size = range.length;
      int i = (int)(size*one);
      if (i <= 0)
         return range[0];
      int last = range.length-1;
      if (i >= range.length)
         return range[last];
      return range[i];
   }
   /**
    * Samples a table of percentages into size alpha-only black pixels; the last entry always comes
    * from the table's last value. Example: 10 percentages and size 5 give step 2, so indices 0, 2,
    * 4 and 6 are read, then index 9; a value of 50 becomes alpha 127.
    */
   public static int[] getAlphaRange100(int[] v100,int size) {
      double a=0;
      double step = v100.length;
      step /= size;
      int[] pal = new int[size];
      int l = size-1;
      for (int i=0;i<l;i++) {
         int si = (int)a;
         double v = v100[si];
         v *= v100x255;
         int vi = (int)v;
         pal[i] = Argb.changeAlpha(0,vi);
         a += step;
      }
      double v = v100[v100.length-1];
      v *= v100x255;
      int vi = (int)v;
      pal[l] = Argb.changeAlpha(0,vi);
      return pal;
   }
   /**
    * Builds a linear gradient across steps-1 intervals and sets the last entry to exactly to.
    * Example: black to white in 3 steps gives red 0, then 127 (127.5 truncated), then 255. With
    * steps 1 the loop does not run, and the single entry is to.
    */
   public static int[] getRange(Argb from,Argb to,int steps) {
      int[] pal = new int[steps];
      int dn = steps -1;
      float da = to.getAlpha()-from.getAlpha();
      da /= dn;
      float dr = to.getRed()-from.getRed();
      dr /= dn;
      float dg = to.getGreen()-from.getGreen();
      dg /= dn;
      float db = to.getBlue()-from.getBlue();
      db /= dn;
      float a = from.getAlpha();
      float r = from.getRed();
      float g = from.getGreen();
      float b = from.getBlue();
      for (int i=0; i<dn; i++) {
         pal[i] = new Argb((int)r,(int)g,(int)b,(int)a).get();
         a+=da;
         r+=dr;
         g+=dg;
         b+=db;
      }
      pal[dn] = to.get();
      return pal;
   }
}
