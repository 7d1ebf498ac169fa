/*
 * Holds an image as one ARGB int per pixel in row-major order (index = y*width + x) and offers
 * copying, painting, cropping, rotation, scaling, outline, glow, shadow, dithering and conversion
 * to AWT images. Most operations that change size build a new pixel array and then update width
 * and height together, so the array length and the dimensions stay matched. setAs and the int[]
 * constructor share an array rather than copy it. Visibility, alpha and colour mixing rules all
 * come from Argb, and out-of-image reads go through getRanged.
 */
package hu.solmelia.pix;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectArray extends BaseArray {
	/**
	 * The masks match the pixel layout: alpha in the top byte, then red, green and blue.
	 * createImageProducer uses this model.
	 */
	static ColorModel cm=new DirectColorModel(32,0xff0000,0xff00,0xff,0xff000000);
	/**
	 * Flat (dx,dy) pairs for the eight neighbours, with the centre left out. countAround reads
	 * them two at a time.
	 */
	static int[] aroundxy={-1,-1,0,-1,1,-1,-1,0,1,0,-1,1,0,1,1,1};
	int[] argb;
	// --- instance creation ---
	public DirectArray(){}
	public DirectArray(int xs,int ys){
		super(xs,ys);
		// A new image starts with every pixel 0, meaning alpha 0 everywhere.
		fill(0);
		}
	/**
	 * The given array becomes this image's pixels, so later writes show up in both places.
	 */
	public DirectArray(int xs,int ys,int[] pix){
		width=xs;height=ys;argb=pix;
		}
	/**
	 * Each non-null plane needs at least width*height entries. A missing colour plane gives 0, and
	 * a missing alpha plane gives byte -1, which is 0xff (fully opaque).
	 */
	public DirectArray(int xs,int ys,byte[]r,byte[]g,byte[]b,byte[]a){
		width=xs;height=ys;
		int n=width*height;
		argb=new int[n];
		for(int i=0;i<n;i++){
			byte red=(r==null)?0:r[i];
			byte green=(g==null)?0:g[i];
			byte blue=(b==null)?0:b[i];
			byte alpha=(a==null)?-1:a[i];
			argb[i]=Argb.bytes(red,green,blue,alpha);
			}
	 }
	 
	// --- properties ---
	public boolean nullSize(){if(argb==null)return true;if(argb.length==0)return true;return false;}
	@Override
	void makeArray(){argb=new int[width*height];}
	@Override
	void makeNullArray(){argb=null;}
	@Override
	boolean nullArray(){return argb==null;}
	/**
	 * The twin's array is shared, not duplicated, so writes through either object change both.
	 */
	public void setAs(DirectArray twin){argb=twin.argb;width=twin.width;height=twin.height;}
	@Override
	public int get(int index){return argb[index];}
	public int[] getArray(){return argb;}
	
	// --- copy ---
	public void splitTo(DirectArray into,int sx0,int sy0,int xs,int ys){
		int si0=sx0+sy0*width;
		int di=0;
		for(int y=0;y<ys;y++){
			int si=si0;
			for(int x=0;x<xs;x++){
				into.argb[di++]=argb[si++];
				}
			si0+=width;
			}
		}
	/**
	 * Grows the image by dx on the left and right and by dy on the top and bottom. For example,
	 * 10x8 with border(2,1) becomes 14x10 with the old pixels at (2,1) and a zero margin.
	 */
	public void border(int dx,int dy){
		DirectArray bigger=new DirectArray(width+dx+dx,height+dy+dy);
		copyTo(bigger,dx,dy);
		setAs(bigger);
		}

	public void copyTo(DirectArray into,Align a){
		int dx=a.getAlignedX(into.width,width);
		int dy=a.getAlignedY(into.height,height);
		copyTo(into,dx,dy);
		}
	/**
	 * Copies every pixel, transparent ones included, with no clipping. The whole source must fit
	 * inside into at (dx,dy).
	 */
	public void copyTo(DirectArray into,int dx,int dy){
		int si=0;
		int di0=dy*into.width+dx;
		for(int y=0;y<height;y++){
			int di=di0;
			for(int x=0;x<width;x++){
				into.argb[di++]=argb[si++];
			}
			di0+=into.width;
			}
		}
	public void paintTo(DirectArray into,int dx,int dy){
		paintTo(into,dx,dy,false);
		}
	/**
	 * Unlike copyTo, this clips against the target. Without mixing, only visible pixels are
	 * written. With mixing, a source pixel with alpha up to 200 over a target with alpha of at
	 * least 10 is mixed in twice; every other pixel overwrites the target, even a transparent one.
	 */
	public void paintTo(DirectArray into,int dx,int dy,boolean alphaMix){
		int si=0;
		int di0=dy*into.width+dx;
		for(int y=0;y<height;y++){
			int di=di0;
			// Rows above the target still advance the source index by a full row, so the later
			// rows stay aligned.
			if((y+dy)<0){si+=width;di0+=into.width;continue;}
			if((y+dy)>=into.height)break;
			for(int x=0;x<width;x++){
				if((x+dx)<0){di++;si++;continue;}
				if((x+dx)>=into.width){di++;si++;continue;}
				int p=argb[si++];
				if(alphaMix){
					int s=into.argb[di];
					if(Argb.alpha(p)<=200&&Argb.alpha(s)>=10){
						Argb solid=new Argb(p);
						Argb shadow=new Argb(into.argb[di]);
						solid.alphaMix(shadow);
						solid.alphaMix(shadow);
						into.argb[di]=solid.get();
						}
					else into.argb[di]=p;
					}
				else if(Argb.visible(p))into.argb[di]=p;
				di++;
			}
			di0+=into.width;
			}
		}
	/**
	 * Draws each visible pixel as a size by size square at (px0+x*size, py0+y*size).
	 */
	public void paint(Graphics g,int px0,int py0,int size){
		int si=0;
		int py=py0;
		for(int y=0;y<height;y++){
			int px=px0;
			for(int x=0;x<width;x++){
				int p=argb[si++];
				if(Argb.visible(p)){g.setColor(Argb.getAlphaColor(p));
					g.fillRect(px,py,size,size);
					}
				px+=size;
				}
			py+=size;
			}
		}
		
	
	// --- process ---
	public void rotateLeft(){
		int[] s=argb;
		// makeArray runs before width and height are swapped; this is fine because only their
		// product sets the array size.
		makeArray();
		int sxs=width;
		int sys=height;
		width=sys;
		height=sxs;
		int di0=width*(height-1);
		int si=0;
		for(int y=0;y<sys;y++){
			int di=di0;
			for(int x=0;x<sxs;x++){
				argb[di]=s[si++];
				di-=width;
				}
			di0++;
			}
		}
	/**
	 * Mirrors left to right. di starts one past the end of the row and walks backwards while si
	 * walks forwards.
	 */
	public void mirror(){
		int[] s=argb;
		makeArray();
		int si=0;
		for(int y=0;y<height;y++){
			int di=si+width;
			for(int x=0;x<width;x++){
				di--;
				argb[di]=s[si];
				si++;
				}
			}
		}
	public void outline(){outline(0);
		}
	/**
	 * getOutline adds 1 on each side, and each round adds 1 more. With size=2 the outline is
	 * width+6 wide, so this image is painted over it at size+1 and keeps its fill inside the ring.
	 */
	public void outline(int size){
		DirectArray outline=getOutline();
		for(int i=0;i<size;i++){
			DirectArray more=outline.getOutline();
			// more is 2 pixels larger than outline, so growing outline by 1 on each side makes the
			// two the same size. more can then be painted at (0,0) with no offset.
			outline.border(1,1);
			more.paintTo(outline,0,0);
			}
		paintTo(outline,size+1,size+1);
		setAs(outline);
		}
	public void outerglow(int size,int[] alphas){outerglow(size,alphas,size,size);
		}
	/**
	 * The glow is 2*size larger in each dimension. This image is alpha-mixed onto the glow at
	 * (dx,dy). Growing this image by size on each side then makes it match the glow's size, so
	 * copyTo at (0,0) replaces it whole.
	 */
	public void outerglow(int size,int[] alphas,int dx,int dy){
		DirectArray outer=getOuterglow(size,alphas);
		paintTo(outer,dx,dy,true);
		border(size,size);
		outer.copyTo(this,0,0);
		}
	/**
	 * Output coordinates are source coordinates shifted by max. Each output pixel takes its
	 * squared distance d2 to the nearest visible source pixel and computes v=(max²-d2)/max², which
	 * Argb.getRanged maps into pal. For example, with max=4 and d2=4, v=0.75. Pixels with no match
	 * stay 0. Tolerancy 8 never triggers lookAround's early exit, because countAround returns at
	 * most 8.
	 */
	public DirectArray getFilledglow(int max,int[] pal){
		double max2=max*max;
		MatchAt at=new MatchAt();
		DirectArray d=new DirectArray(width+max+max,height+max+max);
		for(int y=0;y<d.height;y++){
			for(int x=0;x<d.width;x++){
				lookAround(x,y,max,at,8);
				if(at.found){
					double v=max2-at.match;
					v/=max2;
					d.set(x,y,Argb.getRanged(pal,v));
					}
				}
			}
		return d;
		}
	/**
	 * The body is the same as getFilledglow: v falls from 1 on visible pixels towards 0 at
	 * distance max, and pixels with no match stay 0.
	 */
	public DirectArray getOuterglow(int max,int[] pal){
		double max2=max*max;
		MatchAt at=new MatchAt();
		DirectArray d=new DirectArray(width+max+max,height+max+max);
		for(int y=0;y<d.height;y++){
			for(int x=0;x<d.width;x++){
				lookAround(x,y,max,at,8);
				if(at.found){
					double v=max2-at.match;
					v/=max2;
					d.set(x,y,Argb.getRanged(pal,v));
					}
				}
			}
		return d;
		}
	/**
	 * Builds an image 2 pixels larger whose pixels turn opaque black only where the matching
	 * source pixel (x-1,y-1) has alpha 0 but one of its four direct neighbours is visible. The
	 * result is a 1-pixel ring hugging the shape.
	 */
	public DirectArray getOutline(){
		DirectArray d=new DirectArray(width+2,height+2);
		for(int y=0;y<d.height;y++){
			int sy=y-1;
			for(int x=0;x<d.width;x++){
				int sx=x-1;
				int sp=getRanged(sx,sy);
				if(Argb.alpha0(sp))if(visibleAround(sx,sy))d.set(x,y,0xff000000);
					}
				}
		return d;
		}

	public boolean visibleAround(int x,int y){
		if(Argb.visible(getRanged(x-1,y)))return true;
		if(Argb.visible(getRanged(x+1,y)))return true;
		if(Argb.visible(getRanged(x,y-1)))return true;
		if(Argb.visible(getRanged(x,y+1)))return true;
		return false;
		}
	/**
	 * Returns 0 to 8, the number of visible pixels among the eight neighbours.
	 */
	public int countAround(int x,int y){
		int count=0;
		int n=aroundxy.length/2;
		int at=0;
		for(int i=0;i<n;i++){
			int ax=aroundxy[at++];
			int ay=aroundxy[at++];
			if(Argb.visible(getRanged(x+ax,y+ay)))count++;
			}
		return count;
		}
	/**
	 * The centre must reach alphaMin (>=) or the result is 0. Neighbours count only if their alpha
	 * is strictly above alphaMin. The window is (2*max+1)² minus the centre, so max=1 gives at
	 * most 8.
	 */
	public int countSolidAround(int ax,int ay,int max,int alphaMin){
		int count=0;
		int ox=ax-max;
		int oy=ay-max;
		if(Argb.alpha(getRanged(ax,ay))<alphaMin)return 0;//not a solid pixel
		int yn=max+max+1;
		for(int y=oy,yc=0;yc<yn;yc++,y++){
			int xn=max+max+1;
			for(int x=ox,xc=0;xc<xn;xc++,x++){
				int p=getRanged(x,y);
				if(ax==x&&ay==y)continue;//don't check self
				if(Argb.alpha(p)>alphaMin)count++;
				}
			}
		return count;
		}
	public void lookAround(int ax,int ay,int max,MatchAt at){lookAround(ax,ay,max,at,7);
		}
	/**
	 * (ax,ay) is in output space, and source pixel (x-max,y-max) sits at output (x,y). If the
	 * source pixel under (ax,ay) is visible with more than tolerancy visible neighbours, it counts
	 * as interior and found stays false. Otherwise the search keeps the closest visible pixel with
	 * d2 < max². The strict test means ties keep the first match in scan order, and a pixel
	 * exactly max away is never matched.
	 */
	public void lookAround(int ax,int ay,int max,MatchAt at,int tolerancy){
		at.found=false;
		int ox=ax-max;
		int oy=ay-max;
		if(Argb.visible(getRanged(ox,oy))){
			int pixels=countAround(ox,oy);
			if(pixels>tolerancy)return;
			}
		int dmax2=max*max;
		for(int y=oy,yc=0,yn=max+max+1;yc<yn;yc++,y++){
			for(int x=ox,sy=y-max,xc=0,xn=max+max+1;xc<xn;xc++,x++){
				int sx=x-max;
				if(Argb.visible(getRanged(sx,sy))){
					int dx=x-ax;
					int dy=y-ay;
					int d2=(dx*dx)+(dy*dy);
					if(d2<dmax2){
						at.x=x;at.y=y;
						at.match=d2;
						at.found=true;
						dmax2=d2;
						}
					}
				}
			}
		}
		 
	/**
	 * Reports whether row y has a pixel visible at threshold a0.
	 */
	public boolean visibleX(int y,int a0){
		int si=y*width;
		for(int x=0;x<width;x++){
			if(Argb.visible(argb[si++],a0))return true;
			}
		return false;
		}
	public boolean visibleY(int x,int a0){
		int si=x;
		for(int y=0;y<height;y++){
			if(Argb.visible(argb[si],a0))return true;
			si+=width;
			}
		return false;
		}
	public Rectangle alphaClip(int a0){return alphaClip(false,a0);}
	public Rectangle alphaClip(){return alphaClip(false,0);}
	/**
	 * getAlphaRect may already have called setNullSize when nothing is visible, which makes
	 * empty() true and skips the crop.
	 */
	public Rectangle alphaClip(boolean topleft,int a0){
		Rectangle a=getAlphaRect(topleft,a0);
		if(empty())return nullRect;
		clip(a.x,a.y,a.width,a.height);
		return a;
		}
	/**
	 * Scans columns from the left and right and rows from the top and bottom for the first ones
	 * with a visible pixel. For example, if visible columns are 3..6 in a width of 10, then x0=3,
	 * x1=7 and the width is 4. With topleft set, x0 and y0 stay 0, so the rectangle keeps the
	 * origin.
	 */
	public Rectangle getAlphaRect(boolean topleft,int a0){
		boolean empty=true;
		int x0=0;
		if(!topleft){
			for(int x=0;x<width;x++){
				if(visibleY(x0,a0)){empty=false;break;}
				x0++;
				}
			if(empty){
				setNullSize();
				return nullRect;
				}
			}
		int x1=width;
		for(int x=0;x<width;x++){
			if(visibleY(x1-1,a0)){empty=false;break;}
			x1--;
			}
		if(empty){
			setNullSize();
			return nullRect;
			}
		int y0=0;
		if(!topleft){
			for(int y=0;y<height;y++){
				if(visibleX(y0,a0)){empty=false;break;}
				y0++;
				}
			if(empty){
				setNullSize();
				return nullRect;
				}
			}
		int y1=height;
		for(int y=0;y<height;y++){
			if(visibleX(y1-1,a0)){empty=false;break;}
			y1--;
			}
		if(empty){
			setNullSize();
			return nullRect;
			}
		int xs=(x1-x0);
		int ys=(y1-y0);
		return new Rectangle(x0,y0,xs,ys);
		}
	public void clipTo(DirectArray b,int x0,int y0){
		clipTo(b,x0,y0,b.width,b.height);
		}
	/**
	 * b is resized first, then xs pixels from each source row are copied. There is no bounds check
	 * on the block.
	 */
	public void clipTo(DirectArray b,int x0,int y0,int xs,int ys){
		b.setSize(xs,ys);
		int si=y0*width+x0;
		int di=0;
		for(int y=0;y<ys;y++){
			System.arraycopy(argb,si,b.argb,di,xs);
			si+=width;
			di+=xs;
			}
		}
	/**
	 * Crops in place to the block at (x0,y0), replacing the array.
	 */
	public void clip(int x0,int y0,int xs,int ys){
		int[]nu=new int[xs*ys];
		int si=y0*width+x0;
		int di=0;
		for(int y=0;y<ys;y++){
			System.arraycopy(argb,si,nu,di,xs);
			si+=width;
			di+=xs;
			}
		argb=nu;
		width=xs;
		height=ys;
		}
	/**
	 * Starts from pixel si and alpha-mixes in each direct neighbour that lies inside the image,
	 * one after another.
	 */
	int around(int si,int x,int y){
		Argb c=new Argb(argb[si]);
		if(x>0)c.alphaMix(new Argb(argb[si-1]));
		if(x<(width-1))c.alphaMix(new Argb(argb[si+1]));
		if(y>0)c.alphaMix(new Argb(argb[si-width]));
		if(y<(height-1))c.alphaMix(new Argb(argb[si+width]));
		return c.get();
		}
	/**
	 * Keeps the top-left pixel of each 2x2 cell, or that pixel mixed with its neighbours when mix
	 * is set. An odd last row or column is dropped, so 5x3 becomes 2x1.
	 */
	public void halfSize(boolean mix){
		int yn=height/2;
		int xn=width/2;
		int[]half=new int[xn*yn];
		int si0=0;
		int di=0;
		for(int y=0;y<yn;y++){
			int si=si0;
			for(int x=0;x<xn;x++){
				if(mix)half[di++]=around(si,x*2,y*2);
				else half[di++]=argb[si];
				si+=2;
				}
			si0+=width;
			si0+=width;
			}
		argb=half;
		width=xn;
		height=yn;
		}

	// --- shadow ---
	public DirectArray getWithShadow(float fx,float fy,float dark){
		DirectArray shadow=getJustShadow(fx,fy,dark);
		DirectArray with=new DirectArray(Math.max(width,shadow.width),Math.max(height,shadow.height));
		shadow.copyTo(with,0,with.height-shadow.height);
		if(fx<0)paintTo(with,shadow.width-width,with.height-height,true);
		else paintTo(with,0,with.height-height,true);
		return with;
		}
	/**
	 * The shadow height is height*fy. Each shadow row y reads source row y/fy and is shifted by dx
	 * per row. For example, with height 10, fy 0.5 and fx 0.4: 5 rows, 4 extra columns, dx=0.8,
	 * offsets 4,3,2,1,0 and source rows 0,2,4,6,8.
	 */
	public DirectArray getJustShadow(float fx,float fy,float dark){
		int dys=(int)(height*fy);
		if(dys<=0)return new DirectArray();
		int dxs=(int)(Math.ceil(height*Math.abs(fx)));
		float dx=(height*fx)/dys;
		DirectArray shadow=new DirectArray(width+dxs,dys);
		float di0=(fx<0)?0:dxs;
		for(int y=0;y<shadow.height;y++){
			int si=((int)(y/fy))*width;
			int di=(int)di0;
			for(int x=0;x<width;x++){
				shadow.argb[di++]=Argb.getShadow(argb[si++],dark);
				}
			di0+=shadow.width;
			di0-=dx;
			}
		return shadow;
		}
	 
	// --- alphas ---
	public byte[] getAlpha(){
		byte[] ab=new byte[argb.length];
		for(int i=0;i<argb.length;i++)ab[i]=(byte)Argb.alpha(argb[i]);
		return ab;
		}
	public void setAlpha(int i,int a){argb[i]=Argb.changeAlpha(argb[i],a);}
	public void setAlpha(int a){
		for(int i=0;i<argb.length;i++)setAlpha(i,a);
		}
	/**
	 * A pixel is cleared to 0 wherever from has alpha 0. from needs at least as many pixels as
	 * this image.
	 */
	public void setAlpha(DirectArray from){
		for(int i=0;i<argb.length;i++){
			int a=Argb.alpha(from.argb[i]);
			if(a==0)argb[i]=0;
			else setAlpha(i,a);
			}
		}
	public void setBlackAlpha(){
		for(int i=0;i<argb.length;i++){
			argb[i]=Argb.getBlackAlpha(argb[i]);
			}
		}
	public void alphaClean(){
		for(int i=0;i<argb.length;i++){
			if(Argb.alpha0(argb[i]))argb[i]=0;
			}
		}
		
	// --- dif ---
	public int dif(DirectArray next,int tolerance){
		int sum=0;
		for(int i=0;i<argb.length;i++){
			int pa=argb[i];
			int pb=next.argb[i];
			int pd=Argb.getDif(pa,pb);
			if(pd<tolerance)pb=0;
			else sum+=pd;
			argb[i]=pb;
			}
		return sum;
		}
	/**
	 * Works like the other dif, but writes into into and leaves this image unchanged.
	 */
	public void dif(DirectArray into,DirectArray next,int tolerance){
		for(int i=0;i<argb.length;i++){
			int pa=argb[i];
			int pb=next.argb[i];
			int pd=Argb.getDif(pa,pb);
			if(pd<tolerance)pb=0;
			into.argb[i]=pb;
			}
		}

	// --- fill ---
	public boolean mono(){
		int p=argb[0];
		for(int i=0;i<argb.length;i++){
			if(argb[i]!=p)return false;
			}
		return true;
		}
	public void fill(int p){for(int i=0;i<argb.length;i++)argb[i]=p;}
	/**
	 * Draws a dotted 1-pixel rectangle alternating black and white, with opposite edges in
	 * opposite phase. There is no clipping, so r must lie inside the image.
	 */
	public void frame(Rectangle r){
		int d=width*(r.height-1);
		int di0=r.y*width+r.x;
		int di=di0;
		for(int x=0;x<r.width;x++){
			argb[di]=(x%2==0)?0xff000000:0xffffffff;
			argb[di+d]=(x%2==0)?0xffffffff:0xff000000;
			di++;
			}
		d=r.width-1;
		di=di0;
		for(int y=0;y<r.height;y++){
			argb[di]=(y%2==0)?0xff000000:0xffffffff;
			argb[di+d]=(y%2==0)?0xffffffff:0xff000000;
			di+=width;
			}
		}
	/**
	 * Sets border pixels to p only where they are fully transparent.
	 */
	public void frame(int p){
		int d=width*(height-1);
		for(int x=0;x<width;x++){
			if(Argb.alpha0(argb[x]))argb[x]=p;
			if(Argb.alpha0(argb[x+d]))argb[x+d]=p;
			}
		d=width-1;
		for(int y=0,di=0;y<height;y++){
			if(Argb.alpha0(argb[di]))argb[di]=p;
			if(Argb.alpha0(argb[di+d]))argb[di+d]=p;
			di+=width;
			}
		}
	public void read(int pos,InputStream in)throws Exception{argb[pos]=in.read();}
	
	// --- alpha with mask ---
	public void grayAlpha(DirectArray mask){
		int n=argb.length;
		for(int i=0;i<n;i++){
			Argb a=new Argb(mask.argb[i]);
			int lum=a.getLum();
			if(lum>0)argb[i]=Argb.changeAlpha(argb[i],lum);
			else argb[i]=Argb.changeAlpha(0,lum);
			}
		}
	/**
	 * Writes four bytes per pixel in the order alpha, blue, green, red.
	 */
	public void writeABGR(OutputStream out)throws Exception{
		int n=argb.length;
		for(int i=0;i<n;i++){
			int p=argb[i];
			out.write(Argb.alpha(p));
			out.write(Argb.blue(p));
			out.write(Argb.green(p));
			out.write(Argb.red(p));
			}
		}
	 // --- for BaseArray ---
	@Override
	public void set(int pos,int pixel){argb[pos]=pixel;}
	/**
	 * There is no bounds check: an x past the row edge writes into the neighbouring row.
	 */
	@Override
	public void set(int x,int y,int pixel){argb[(y*width)+x]=pixel;}
	
	// --- image convert ---
	public BufferedImage createBufferedImage(){
		BufferedImage img=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0,0,width,height,argb,0,width);
		return img;
		}
	public Image createImage(){
		Toolkit t=Toolkit.getDefaultToolkit();
		return t.createImage(createImageProducer());
		}
	public ImageProducer createImageProducer() {
		return new MemoryImageSource(width,height,cm,argb,0,width);
		}
	/**
	 * getScaled has to run before setSize because it reads the current pixels and dimensions.
	 */
	public void resize(int xs,int ys){
		if(xs==width&&ys==height)return;
		BufferedImage scaled=getScaled(xs,ys);
		setSize(xs,ys);
		scaled.getRGB(0,0,xs,ys,argb,0,xs);
		}
	public static BufferedImage getScaled(int xs,int ys,BufferedImage img){
		AffineTransform scaler=new AffineTransform();
		double scaleX=xs;scaleX/=img.getWidth(null);
		double scaleY=ys;scaleY/=img.getHeight(null);
		scaler.setToScale(scaleX,scaleY);
		BufferedImage scaled=new BufferedImage(xs,ys,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d=scaled.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.drawRenderedImage(img,scaler);
		g2d.dispose();
		return scaled;
		}
	public BufferedImage getScaled(int xs,int ys){
		AffineTransform scaler=new AffineTransform();
		double scaleX=xs;
		scaleX/=width;
		double scaleY=ys;
		scaleY/=height;
		scaler.setToScale(scaleX,scaleY);
		BufferedImage scaled=new BufferedImage(xs,ys,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d=scaled.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.drawRenderedImage(createBufferedImage(),scaler);
		g2d.dispose();
		return scaled;
		}
	public void resize(int max){
		BufferedImage scaled=getScaled(max);
		int xs=scaled.getWidth();
		int ys=scaled.getHeight();
		setSize(xs,ys);
		try{scaled.getRGB(0,0,xs,ys,argb,0,xs);}
		catch(Exception e){
			System.out.println("Cant scale xs:"+xs+" ys:"+ys);
			System.out.println("Because "+e);
			}
		}
	/**
	 * The longer side is scaled to max and the aspect ratio is kept; square images take the height
	 * branch. For example, 200x100 with max 50 gives scale 0.25 and a 50x25 result, with sizes
	 * rounded up.
	 */
	public BufferedImage getScaled(int max){
		AffineTransform scaler=new AffineTransform();
		double scaleX,scaleY;
		if(width>height){
			scaleX=max;scaleX/=width;
			scaleY=scaleX;
			}
		else{
			scaleY=max;scaleY/=height;
			scaleX=scaleY;
			}
		double nx=width;nx*=scaleX;
		int xs=(int)Math.ceil(nx);
		double ny=height;ny*=scaleY;
		int ys=(int)Math.ceil(ny);
		scaler.setToScale(scaleX,scaleY);
		BufferedImage scaled=new BufferedImage(xs,ys,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d=scaled.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.drawRenderedImage(createBufferedImage(),scaler);
		g2d.dispose();
		return scaled;
		}

	// --- dither ---
	void alphaFilter(){
		int n=argb.length;
		for(int i=0;i<n;i++){
			if(Argb.alpha0(argb[i]))argb[i]=0;
			}
	 }
	/**
	 * Error diffusion in scan order: the error between the wanted and the chosen palette colour is
	 * spread in sixteenths, 7 to the right, 1 down-right, 5 down and 3 down-left. These go only to
	 * pixels not yet visited, and only inside the image.
	 */
	void dither(Palette p){
		int mixed=0;
		for(int y=0;y<height;y++){
			for(int x=0;x<width;x++){
				int need=get(x,y);
				int index=Palette.getDifIndex(p,need);
				int found=p.get(index);
				set(x,y,found);
				Argb a0=new Argb(need);
				Argb b0=new Argb(found);
				Argb err=a0;
				err.sub(b0);
				if((x+1)<width){
					mixed=getMixed(get(x+1,y),err,7);set(x+1,y,mixed);
					if((y+1)<height){
						mixed=getMixed(get(x+1,y+1),err,1);set(x+1,y+1,mixed);
						}
					}
				if((y+1)<height){
					mixed=getMixed(get(x,y+1),err,5);set(x,y+1,mixed);
					if((x-1)>=0){
						mixed=getMixed(get(x-1,y+1),err,3);set(x-1,y+1,mixed);
						}
					}
				}
			}
		}
	private static int getMixed(int argb,Argb err,int mul){
		Argb a=new Argb(argb);
		// err is copied first so that scaling it here does not change the shared error used by the
		// other three neighbours.
		err=new Argb(err);
		err.mul(mul);
		err.div(16);
		a.add(err);
		a.normalize();
		return a.get();
		}
	}
