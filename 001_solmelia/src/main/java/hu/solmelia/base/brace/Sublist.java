/*
 * Read-only view of another ReadList starting at an offset, by default 1 so the first entry is
 * skipped. Indexes are shifted by the offset, and reading and class lookup are handed to
 * ListApplier with this view.
 */
package hu.solmelia.base.brace;

public class Sublist implements ReadList {

	ReadList list;
	int first;
	int size;
	
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(size);
		b.append('[');
		int last = size - 1;
		for (int i = 0; i < size; i++) {
			b.append(get(i));
			if (i < last)
				b.append(' ');
		}
		b.append(']');
		return b.toString();
	}

	public Sublist(ReadList list) { this(list, 1); }
	
	public Sublist(ReadList masterList, int from) {
		list = masterList;
		first = from;
		// The size is fixed here: a master of 5 entries viewed from 1 gives size 4, and later
		// growth of the master is not seen.
		size = list.size() - from;
	}
	
	public Object getLocal() { return list.getLocal(); }
	
	public Object get(int index) { return list.get(first + index); }

	public int size() { return size; }

	public Object classRead() throws Exception { return ListApplier.strictApplier.classRead(this); }

	public void read(Object o)throws Exception { ListApplier.apply(o, this); }
	
}
