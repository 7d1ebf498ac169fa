/*
 * Holds HasId objects in a TreeMap keyed by id, so they are written in ascending id order, and
 * gives a free id to objects added with id 0. Reading clears the map and re-keys each read object
 * by its own id.
 */
package hu.solmelia.base.brace;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class IdMap<E extends HasId> implements Bracer.Able {

	Map<Integer, E> map = new TreeMap<>();

	public Collection<E> values() {
		return map.values();
	}

	public synchronized boolean has(E o) {
		return map.containsKey(o.getId());
	}

	public synchronized E get(int id) {
		return map.get(id);
	}

	public synchronized E add(E o) {
		int id = o.getId();
		if (id == 0) {
			id = newId();
			o.setId(id);
		}
		// Returns the object previously stored under that id, which this one replaces, or null.
		return map.put(id, o);
	}

	public boolean empty() {
		return map.isEmpty();
	}

	public synchronized int size() {
		return map.size();
	}

	public synchronized E remove(int id) {
		return map.remove(id);
	}

	public synchronized void clear() {
		map.clear();
	}

	// first free id above the current size
	private int newId() {
		// Tries size+1 upward across size+1 candidates; n entries cannot fill n+1 slots, so one is
		// free, e.g. ids {1, 2, 5} give 4.
		int n = map.size();
		int last = n;
		for (int i = 0; i <= n; i++) {
			last++;
			HasId o = map.get(last);
			if (o == null) return last;
		}
		return last;
	}

	@Override
	public synchronized void braceWrite(WriteList to) throws Exception {
		for (HasId o : map.values()) {
			to.classWrite(o, true);
		}
	}

	@Override
	public synchronized void braceRead(ReadList list) throws Exception {
		Object o;
		map.clear();
		int n = list.size();
		for (int i = 0; i < n; i++) {
			ReadList p = (ReadList) list.get(i);
			o = p.classRead();
			HasId fo = (HasId) o;
			map.put(fo.getId(), (E) fo);
		}
	}
}
