/*
 * Keeps color stops inserted in percent order, starting with opaque black at 0 and opaque white at
 * 100, and samples them into steps ARGB values by blending neighboring pairs through
 * Argb.getRange. Each list change is followed by renumber, so a key's index matches its position
 * for getPrev and getNext. appendToFile writes the stops as clear and add commands that the
 * command methods below read back.
 */
package hu.solmelia.gui.color;

import hu.solmelia.base.shell.Hex;
import hu.solmelia.base.shell.Job;
import hu.solmelia.pix.Argb;

import java.util.ArrayList;
import java.util.List;

public class ColorStrip {
	public int steps=10;
	List<ColorKey> keys=new ArrayList<ColorKey>();

	public ColorStrip() {
		clear();
	}

	public void clear() {
		keys.clear();
		add(0xFF000000, 0);
		add(0xFFFFFFFF, 100);
		getFirst().fix=true;
		getLast().fix=true;
	}

	ColorKey getPrev(ColorKey k) {
		ColorKey prev=getFirst();
		if(k.index>0)
			prev=keys.get(k.index-1);
		return prev;
	}
	
	ColorKey getNext(ColorKey k) {
		ColorKey next=getLast();
		if(k.index<keys.size()-1)
			next=keys.get(k.index+1);
		return next;
	}
	
	ColorKey getLast() {
		return keys.get(keys.size()-1);
	}
	
	ColorKey getFirst() {
		return keys.get(0);
	}
	
	ColorKey add(int argb, int percent) {
		return add(new ColorKey(argb, percent));
	}
	
	/**
	 * Inserts before the first key with a larger percent: 50 into keys at 0 and 100 lands at index
	 * 1. An equal percent only recolors that existing key and returns it, dropping the passed key.
	 */
	public ColorKey add(ColorKey key) {
		boolean end=true;
		int index=0;
		for(ColorKey k:keys)
		{
			if(k.percent<key.percent)
			{
				index++;
				continue;
			}
			if(k.percent==key.percent)
			{
				k.argb=key.argb;
				return k;
			}			
			end=false;
			break;
		}
		if(end)
			keys.add(key);
		else
			keys.add(index,key);
		renumber();
		return key;
	}
	
	void renumber() {
		for(int i=0;i<keys.size();i++) {
			keys.get(i).index=i;
		}
	}
	
	/**
	 * Percents at or outside 0 and 100 are ignored, which shields the endpoints; an unknown
	 * percent does nothing.
	 */
	public void remove(int percent) {
		if(percent<=0)
			return;
		if(percent>=100)
			return;
		boolean found=false;
		int removeIndex=0;
		for(ColorKey k:keys)
		{
			if(k.percent==percent)
			{
				found=true;
				break;
			}			
			removeIndex++;
		}
		if(found) {
			keys.remove(removeIndex);
			renumber();
		}
	}

	public int[] getStrip() {
		double full=steps;
		double one=full/100d;
		int[] body=new int[steps];
		int di=0;
		ColorKey from=null;
		for(ColorKey k:keys)
		{
			if(from==null) {
				from=k;
				continue;
			}
			// Samples for this gap, rounded up; the +1 and the part.length-1 advance make
			// neighbors share their boundary sample. With steps 10 and stops at 0, 50, 100, if
			// each part is d long, the first fills 0..5 and the second, cut from 6 to 10-5, fills
			// 5..9. Equal percents give dp 0 and are skipped.
			long dp=Math.round(Math.ceil(one*(k.percent-from.percent)));
			if(dp>0) {
				int d=((int)dp)+1;
				if(di+d>=steps)
					d=steps-di;
				int[] part=Argb.getRange(
							new Argb(from.argb), new Argb(k.argb),
							d);
				System.arraycopy(part, 0, body, di, part.length);
				di+=part.length-1;
			}
			from=k;
		}
		return body;
	}

	
	public void appendToFile(StringBuilder b, String prefix) {
		b.append("\n. "+prefix+" clear");
		for(ColorKey k:keys)
		{
			// Percent then color, the order in which addCommand shifts its two ints.
			b.append("\n. "+prefix+" add " + k.percent + " 0x");
			Hex.appendHexInt(b, k.argb);
		}
		b.append('\n');
	}
	
	//#commands ->
	public void addCommand(Job job) {
		int at=job.args.shiftInt();
		int color=job.args.shiftInt();
		add(color,at);
	}
	public void clearCommand(Job job) {
		clear();
	}
	public void lsiCommand(Job job) {
		StringBuilder b=new StringBuilder();
		int[] s=getStrip();
		for(int i:s)
		{
			b.append(i);
			b.append(",");
		}
		job.println(b.toString());
	}
	public void lssCommand(Job job) {
		int[] s=getStrip();
		for(int i:s)
			job.println(Hex.getHexString(i));
	}
	public void lsCommand(Job job) {
		for(ColorKey k:keys)
		{
			job.println(k.percent+"% "+Hex.getHexString(k.argb));
		}
	}
	//#commands <-
	
}
