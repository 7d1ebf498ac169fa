/*
 * A string-keyed map written as one two-element child list per entry, the name then the value
 * written with its class; reading clears the map and rebuilds it from those pairs.
 */
package hu.solmelia.base.brace;

import java.util.HashMap;

public class ClassNamedMap extends HashMap<String, Object> implements Bracer.Able {

	private static final long serialVersionUID = 1L;

	public ClassNamedMap() {
	}

	public ClassNamedMap(String... pairs) {
		add(pairs);
	}

	/**
	 * Takes alternating keys and values; an odd trailing key is dropped, so add("a", "1", "b")
	 * only puts a=1.
	 */
	public void add(String... pairs) {
		String first = null;
		for (String p : pairs) {
			if (first == null) {
				first = p;
			} else {
				put(first, p);
				first = null;
			}
		}
	}

	@Override
	public void braceWrite(WriteList to) throws Exception {
		Object v;
		for (String name : keySet()) {
			WriteList pair = to.newList();
			pair.add(name);
			v = get(name);
			pair.classWrite(v, true);
			to.add(pair);
		}
	}

	@Override
	public void braceRead(ReadList list) throws Exception {
		Object o;
		clear();
		int n = list.size();
		for (int i = 0; i < n; i++) {
			ReadList pair = (ReadList) list.get(i);
			String name = pair.get(0).toString();
			ReadList v = (ReadList) pair.get(1);
			o = v.classRead();
			put(name, o);
		}
	}
}
