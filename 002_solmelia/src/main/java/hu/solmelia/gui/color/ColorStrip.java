/*
 * Keeps color keys sorted by percent from 0 to 100 and turns them into an array of steps colors by
 * blending each pair of neighbouring keys. add and remove keep the order and renumber each key's
 * index, which getPrev and getNext rely on.
 */
package hu.solmelia.gui.color;

import hu.solmelia.base.shell.Hex;
import hu.solmelia.base.shell.Job;
import hu.solmelia.pix.Argb;

import java.util.ArrayList;
import java.util.List;

// Strip lista ből színek a szegmensekre. 
public class ColorStrip {

	public int steps = 10;
	List<ColorKey> keys = new ArrayList<ColorKey>();

	public ColorStrip() {
		clear();
	}

	/**
	 * Leaves half-transparent white at 0 and opaque black at 100, both marked fixed.
	 */
	public void clear() {
		keys.clear();
		int white = 0xFFFFFFFF;
		white = Argb.changeAlpha(white, 127);
		add(white, 0);
		add(0xFF000000, 100);
		getFirst().fix = true;
		getLast().fix = true;
	}

	/**
	 * The first key is its own previous key, just as getNext returns the last key for the last.
	 */
	ColorKey getPrev(ColorKey k) {
		ColorKey prev = getFirst();
		if (k.index > 0)
			prev = keys.get(k.index-1);
		return prev;
	}

	ColorKey getNext(ColorKey k) {
		ColorKey next = getLast();
		if (k.index < keys.size()-1)
			next = keys.get(k.index+1);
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
	 * Inserts before the first key with a higher percent, so the order holds: keys at 0, 50 and
	 * 100 take a new key at 30 at index 1. A key already at that percent only takes the new color
	 * and is returned in place of the given one.
	 */
	public ColorKey add(ColorKey key) {
		boolean end = true;
		int index = 0;
		for (ColorKey k : keys) {
			if (k.percent < key.percent) {
				index++;
				continue;
			}
			if (k.percent == key.percent) {
				k.argb = key.argb;
				return k; // már van ott egy
			}
			end = false;
			break;
		}
		if (end)
			keys.add(key);
		else
			keys.add(index, key);
		renumber();
		return key;
	}

	void renumber() {
		for (int i=0; i<keys.size(); i++) {
			keys.get(i).index = i;
		}
	}

	// ha nem fix, akkor ki lehet trölni
	// 1-99 között ahol van
	public void remove(int percent) {
		// Keys at 0 and 100 can't be removed here, so the ends set by clear stay.
		if (percent <= 0 || percent >= 100)
			return;
		boolean found = false;
		int removeIndex = 0;
		for (ColorKey k : keys) {
			if (k.percent == percent) {
				found = true;
				break;
			}
			removeIndex++;
		}
		if (found) {
			keys.remove(removeIndex);
			renumber();
		}
	}
	
	// feldarabolja a lista kijelölt szegmenseit 
	public int[] getStrip() {
		double full = steps;
		double one = full / 100.0;
		int[] body = new int[steps];
		int di = 0;
		
		ColorKey from = null;
		for (ColorKey k : keys) {
			if (from == null) {
				from = k;
				continue;
			}
			// Each pair gets its share of steps, rounded up. With 10 steps, keys at 0 and 100 give
			// dp 10 and d 11, and d is cut to 10 to fit the array.
			long dp = Math.round(Math.ceil(one * (k.percent - from.percent)));
			if (dp > 0) {
				int d = (int)dp + 1; // egy hozzá, hogy legyen a szegmensek között átfedés
				if (di+d >= steps) // elég eddig? 
					d = steps - di;
				int[] part = Argb.getRange(new Argb(from.argb), new Argb(k.argb), d);
				
				System.arraycopy(part, 0, body, di, part.length);
				// The next part starts on the last color of this one and overwrites it.
				di += part.length - 1; // levontunk egyet, ezt az átfedést
			}
			from = k;
		}
		return body;
	}

	/**
	 * Writes the keys in the order that addCommand reads them back, percent and then color.
	 */
	public void appendToFile(StringBuilder b, String prefix) {
		b.append("\n. "+prefix+" clear");
		for (ColorKey k : keys) {
			b.append("\n. "+prefix+" add "+k.percent+" 0x");
			Hex.appendHexInt(b, k.argb);
		}
		b.append('\n');
	}

	public void addCommand(Job job) {
		int at = job.args.shiftInt();
		int color = job.args.shiftInt();
		add(color, at);
	}

	public void clearCommand(Job job) {
		clear();
	}

	public void lsiCommand(Job job) {
		StringBuilder b = new StringBuilder();
		int[] s = getStrip();
		for (int i : s) {
			b.append(i).append(",");
		}
		job.println(b.toString());
	}

	public void lssCommand(Job job) {
		int s[] = getStrip();
		for (int i : s) {
			job.println(Hex.getHexString(i));
		}
	}
	
	public void lsCommand(Job job) {
		for (ColorKey k : keys) {
			job.println(k.percent+"% "+Hex.getHexString(k.argb));
		}
	}

}
