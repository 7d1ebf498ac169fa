/*
 * A HashSet of strings with bulk adding, brace serialization as one nested child list, and a
 * helper that reserves a unique name. The write and read methods mirror StringList: names go into
 * a child list appended to the target, and reading takes that child from index 0. getDifferent
 * both checks and adds, so repeated calls with one base name yield the base first, then suffixed
 * variants.
 */
package hu.solmelia.base.brace;

import java.util.HashSet;

public class StringSet extends HashSet<String> implements Bracer.Able {

	public StringSet() { super(); }
	
	public StringSet(String ...names) {
		add(names);
	}
	
	public void setAs(StringSet other) {
		clear();
		add(other);
	}
	
	/**
	 * True only if at least one name was not already in the set.
	 */
	public boolean add(StringSet other) {
		boolean added = false;
		for (String name : other)
			added |= add(name);
		return added;
	}
	
	public void add(String ...names) {
		for (String name : names)
			add(name);
	}

	public void appendTo(StringBuilder b) {
		for (String name : this) {
			b.append(' ').append(name);
		}
	}
	
	@Override
	public void braceWrite(WriteList to) throws Exception {
		WriteList names = to.newList();
		for (String name : this) {
			// Null names are left out of the written list, so they do not survive a write and
			// read.
			if (name == null)
				continue;
			names.add(name);
		}
		to.add(names);
	}
	
	@Override
	public void braceRead(ReadList list) throws Exception {
		clear();
		ReadList names = (ReadList)list.get(0);
		int n = names.size();
		for (int i = 0; i < n; i++) {
			Object name = names.get(i);
			if (name != null)
				add(name.toString());
		}
	}

	/**
	 * For a taken "x", tries "x_a0" through "x_a9" and reserves the first free one; after ten
	 * taken variants it throws.
	 */
	public String getDifferent(String name) {
		String differentName = name;
		if (contains(name)) {
			int n = 10;
			for (int i = 0; i < n; i++) {
				differentName = name + "_a" + i;
				if (!contains(differentName)) {
					add(differentName);
					return differentName;
				}
			}
			throw new IllegalStateException("cant find different name for " + name + " last " + differentName);
		}
		add(name);
		return name;
	}
	
}
