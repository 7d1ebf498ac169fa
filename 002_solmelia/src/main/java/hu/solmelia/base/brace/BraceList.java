/*
 * Nested list used when reading and writing brace data: every list made through newList shares one
 * root, so getLocal returns the same value at any depth. Reading and writing go through ListReader
 * and ListWriter.
 */
package hu.solmelia.base.brace;

import java.util.ArrayList;
import java.util.List;

class BraceList implements ReadWriteList {
    RootBraceList root;
    List<Object> list = new ArrayList<>();

    @Override
    public Object getLocal() {
	return root.local;
    }

    @Override
    public void read(Object o) throws Exception {
	ListReader.read(o, this);
    }

    @Override
    public Object classRead() throws Exception {
	return ListReader.classRead(this);
    }

    @Override
    public void write(Object o, boolean newlist) throws Exception {
	// With newlist the object is written into a child list that is added as one element; otherwise
	// its values go straight into this list.
	if (newlist) {
	    WriteList in = newList();
	    ListWriter.writeTo(in, o);
	    add(in);
	} else ListWriter.writeTo(this, o);
    }

    @Override
    public void classWrite(Object o, boolean newlist) throws Exception {
	if (newlist) {
	    WriteList in = newList();
	    ListWriter.classWriteTo(in, o);
	    add(in);
	} else ListWriter.classWriteTo(this, o);
    }

    @Override
    public WriteList newList() {
	// The child shares the root but is not added here; callers add it themselves.
	BraceList l = new BraceList();
	l.root = root;
	return l;
    }

    @Override
    public void add(Object o) {
	list.add(o);
    }

    @Override
    public Object get(int index) {
	return list.get(index);
    }

    @Override
    public int size() {
	return list.size();
    }
}
