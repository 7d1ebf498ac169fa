/*
 * Holds HasId objects in a TreeMap keyed by id, so values come out in ascending id order. add
 * gives the lowest free id from 1 to an object whose id is 0. braceWrite writes each element as
 * its own nested, class-tagged list, and braceRead rebuilds the map from such lists.
 */
package hu.solmelia.base.brace;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class IdMap<E extends HasId> implements Bracer.Able {

	Map<Integer,E> map = new TreeMap<>();

	public Collection<E> values() {
		return map.values();
	}
	
	synchronized E get(int id) {
		return map.get(id);
	}
	
	public synchronized E add(E o) {
		int id = o.getId();
		if(id == 0) {
			id = newId();
			o.setId(id);
		}
		// Returns the element replaced under that id, or null.
		return map.put(id, o);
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
	
	/**
	 * Tries ids 1 to size and returns the first one missing: with ids {1,2,4} it returns 3, and
	 * with {1,2,3} it returns 4.
	 */
	private int newId() {
		int n = map.size();
		int last = 1;
		for(int i = 0; i < n; i++) {
			HasId o = map.get(last);
			if(o == null) return last;
			last++;
		}
		return last;
	}

	@Override
	public synchronized void braceWrite(WriteList to) throws Exception {
		for(HasId o : map.values()) 	to.classWrite(o, true);
	}

	@Override
	public synchronized void braceRead(ReadList list) throws Exception {
		// Clears first, so the map ends up holding only the elements that were read.
		map.clear();
		int n = list.size();
		for(int i = 0; i < n; i++) {
			ReadList p = (ReadList) list.get(i);
			@SuppressWarnings("unchecked")
			E o = (E) p.classRead();
			map.put(o.getId(), o);
		}
	}
}
