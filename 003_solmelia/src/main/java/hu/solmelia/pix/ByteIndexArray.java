/*
 * Stores one byte per pixel in a row-major array of width*height entries, read back as an unsigned
 * value from 0 to 255. The values serve as indices into a colour table or as generic pixel values.
 * The array can be handed to AWT as a MemoryImageSource with a caller-supplied ColorModel.
 */
package hu.solmelia.pix;

import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;

/** index-array to a color table or a generic pixel array. */
public class ByteIndexArray extends BaseArray {
   static final long serialVersionUID = -2926680695363526389L;
   byte[] pixs;
   ByteIndexArray() {};
   ByteIndexArray(int xs,int ys) {
      super(xs,ys);
   }
   void makeArray() {
      pixs = new byte[width*height];
   }
   void makeNullArray() {
      pixs=null;
   }
   boolean nullArray() {
      return pixs==null;
   }
   public byte[] getByteArray() {
      return pixs;
   }
   public int get(int i) {
      // The &255 makes stored bytes read as 0..255 instead of -128..127.
      return pixs[i]&255;
   }
   public void set(int i,int pixel) {
      // Only the low 8 bits are kept, so 256 is stored as 0 and 300 as 44.
      pixs[i] = (byte)pixel;
   }
   public void set(byte[] bytes) {
      // Passing the array itself is a no-op; any other source must hold at least size() bytes.
      if (bytes==pixs)
         return;
      System.arraycopy(bytes,0,pixs,0,size());
   }
   public void set(int[] ints) {
      int n = size();
      for (int i=0;i<n;i++)
         pixs[i] = (byte)ints[i];
   }
   public void fill(int intPix) {
      byte pix = (byte) intPix;
      int n = size();
      for (int i=0;i<n;i++)
         pixs[i] = pix;
   }
   /**
    * XORs in place, pixel by pixel; x must hold at least size() entries.
    */
   public void xorArray(ByteIndexArray x) {
      int n = size();
      for (int i=0;i<n;i++)
         pixs[i] ^= x.pixs[i];
   }
   public ImageProducer getImageProducer(ColorModel cm) {
      // Offset 0 and a scanline of width match the row-major layout used by get and set.
      return new MemoryImageSource(width, height, cm,
                                   pixs, 0, width);
   }
}
