package hu.solmelia.base.brace;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs ReadList and WriteList with one ArrayList, so nested lists are stored as BraceList
 * elements in order.
 */
class BraceList implements ReadWriteList {

	List<Object> list = new ArrayList<>();

	/**
	 * The lists of this part carry no local object.
	 */
	@Override
	public Object getLocal() {
		return null;
	}

	/**
	 * Provides basic list fill from ReadList. With {@link Bracer.Able} context.
	 *
	 * @param to       object to fill by readList.
	 * @throws Exception
	 * @see Bracer.Able#braceRead(ReadList)
	 */
	public void read(Object to) throws Exception {
		ListReader.read(to, this);
	}

	public Object classRead() throws Exception {
		return ListReader.classRead(this);
	}

	/**
	 * Simple way to add elements to list. With {@link Bracer.Able} context.
	 *
	 * @param from any object or null.
	 * @see Bracer.Able#braceWrite(WriteList)
	 */
	public void write(Object from, boolean newlist) throws Exception {
		if(newlist) {
			WriteList in = newList();
			ListWriter.writeTo(in, from);
			add(in);
		} else {
			ListWriter.writeTo(this, from);
		}
	}

	/**
	 * Same nesting rule as write, but goes through classWriteTo, which classRead relies on to
	 * build a new object.
	 */
	public void classWrite(Object from, boolean newlist) throws Exception {
		if(newlist) {
			WriteList in = newList();
			ListWriter.classWriteTo(in, from);
			add(in);
		} else {
			ListWriter.classWriteTo(this, from);
		}
	}


	@Override
	public WriteList newList() {
		return new BraceList();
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
