/*
 * A nested node of the brace list format; children made by newList share its root, so getLocal
 * sees one context object at every depth, while reading and writing go through ListApplier and
 * ListWriter.
 */
package hu.solmelia.base.brace;

import java.util.ArrayList;
import java.util.List;

class BraceList extends ObjectList implements ReadWriteList {

	RootBraceList root;

	List<Object> list = new ArrayList<>();

	@Override
	public Object getLocal() {
		return root.local;
	}

	@Override
	public void read(Object o) throws Exception {
		ListApplier.apply(o, this);
	}

	@Override
	public Object classRead() throws Exception {
		return ListApplier.strictApplier.classRead(this);
	}

	@Override
	public void write(Object o, boolean newlist) throws Exception {
		// With newlist the value goes into a fresh child list that is added as one element;
		// otherwise its entries are appended here directly.
		if (newlist) {
			WriteList in = newList();
			ListWriter.writeTo(in, o);
			add(in);
		} else {
			ListWriter.writeTo(this, o);
		}
	}

	@Override
	public void classWrite(Object o, boolean newlist) throws Exception {
		if (newlist) {
			WriteList in = newList();
			ListWriter.classWriteTo(in, o);
			add(in);
		} else {
			ListWriter.classWriteTo(this, o);
		}
	}

	@Override
	public WriteList newList() {
		BraceList l = new BraceList();
		l.root = root;
		return l;
	}
}
