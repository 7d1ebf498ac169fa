/*
 * Holds HasId objects in a HashMap and tracks lastId, the highest id seen or handed out, so
 * generated ids stay above every explicit one. The written list has one class-written child per
 * entry followed by lastId as its final element.
 */
package hu.solmelia.base.brace;

import hu.solmelia.base.shell.Args;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class IntMap<E extends HasId> implements Bracer.Able {
	
	private int lastId = 0;
	
	Map<Integer, E> map = new HashMap<>();
	
	public synchronized int getLastId() {
		return lastId;
	}
	
	/**
	 * Refuses to lower the mark, which would let newId hand out ids already in use.
	 */
	public synchronized void setLastId(int id) {
		if (id < lastId) throw new IllegalArgumentException("id: " + id + " < " + lastId);
		this.lastId = id;
	}
	
	public Collection<E> values() {
		return map.values();
	}
	
	public synchronized E get(Object key) {
		return get(Args.getInt(key));
	}
	
	public synchronized E get(int id) {
		return map.get(id);
	}
	
	public synchronized E add(E o) {
		int id = o.getId();
		if (id == 0) {
			id = newId();
			o.setId(id);
		} else if (id > lastId) {
			lastId = id;
		}
		return map.put(id, o);
	}
	
	public synchronized int size() {
		return map.size();
	}
	
	public synchronized E remove(E e) {
		return remove(e.getId());
	}
	
	public synchronized E remove(int id) {
		return map.remove(id);
	}
	
	public synchronized void clear() {
		map.clear();
	}
	
	/**
	 * Steps by two, so from lastId 0 the first ids are 2, 4 and 6.
	 */
	private int newId() {
		lastId += 2;
		return lastId;
	}
	
	// the last id is written after the entries
	@Override
	public synchronized void braceWrite(WriteList to) throws Exception {
		for (HasId o : map.values()) {
			to.classWrite(o, true);
		}
		to.add(lastId);
	}
	
	@Override
	public synchronized void braceRead(ReadList list) throws Exception {
		Object o;
		map.clear();
		// The last element is lastId, not an entry, so only size-1 children are read, and lastId
		// is restored from it rather than recomputed.
		int n = list.size()-1;
		for (int i = 0; i < n; i++) {
			ReadList p = (ReadList) list.get(i);
			o = p.classRead();
			HasId fo = (HasId) o;
			map.put(fo.getId(), (E) fo);
		}
		lastId = Args.getInt(list.get(n));
	}
}
