/*
 * An ArrayList of strings with value-based equality, joining with a separator, a length-capped
 * text form, and brace serialization as one nested list. braceWrite packs every element into a new
 * child list and appends that child to the target. braceRead expects that child at index 0 and
 * rebuilds the contents from it.
 */
package hu.solmelia.base.brace;

import java.util.ArrayList;

public class StringList extends ArrayList<String> implements Bracer.Able {

	public String toString() {
		StringBuilder b = new StringBuilder();
		// Output is cut after the first name that pushes the length past 60, then "..." is
		// appended, so the result can be longer than 60.
		appendTo(b, 60);
		return b.toString();
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o instanceof StringList) {
			StringList ol = (StringList)o;
			if (ol.size() == size()) {
				int n = size();
				for (int i = 0; i < n; i++) {
					String o1 = ol.get(i);
					String o2 = get(i);
					// The reference check covers identical strings and both-null pairs; after it,
					// a single null means the lists differ.
					if (o1 != o2) {
						if (o1 == null || o2 == null)
							return false;
						if (!o1.equals(o2))
							return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public String concat(char sep) {
		StringBuilder b = new StringBuilder();
		for (String s : this) {
			// The separator goes in only once something is written, so "a","b" with ',' gives
			// "a,b", but a leading empty string gets no separator after it.
			if (b.length() > 0)
				b.append(sep);
			b.append(s);
		}
		return b.toString();
	}
	
	public StringList() { super(); }
	
	public StringList(String ...names) { add(names); }
	
	public void setAs(StringList other) {
		clear();
		add(other);
	}
	
	/**
	 * Returns true if any name was added; ArrayList.add returns true, so any non-empty other gives
	 * true.
	 */
	public boolean add(StringList other) {
		boolean added = false;
		for (String name : other)
			added |= add(name);
		return added;
	}
	
	public void add(String ...names) {
		for (String name : names)
			add(name);
	}
	
	/**
	 * Every name is preceded by a space, so the text starts with a space when the list is not
	 * empty.
	 */
	public void appendTo(StringBuilder b) {
		for (String name : this) {
			b.append(' ').append(name);
		}
	}
	
	public void appendTo(StringBuilder b, int maxlength) {
		for (String name : this) {
			b.append(' ').append(name);
			// The check follows each append, so the name that crosses maxlength is kept whole
			// before "...".
			if (b.length() > maxlength) {
				b.append("...");
				break;
			}
		}
	}

	public void braceWrite(WriteList to) throws Exception {
		WriteList names = to.newList();
		stream().forEach(names::add);
		to.add(names);
	}

	public void braceRead(ReadList list) throws Exception {
		// Contents are replaced, not merged; null entries are skipped and other objects are stored
		// as their toString text.
		clear();
		ReadList names = (ReadList)list.get(0);
		int n = names.size();
		for (int i = 0; i < n; i++) {
			Object name = names.get(i);
			if (name != null)
				add(name.toString());
		}
	}

}
