/*
 * Keeps elements in one ArrayList and layers helpers over it: null-returning reads for bad
 * indexes, insertion before a given element, moving an element to the front or one step up or
 * down, and random picks. Subclasses still supply getElementClass from ClassList.
 */
package hu.solmelia.base.brace;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractClassList<E> implements ClassList<E> {

	protected List<E> list = new ArrayList<E>();

	public List<E> getList() {
		return list;
	}

	public void reset(List<E> ls) {
		clear();
		list.addAll(ls);
	}

	public boolean empty() {
		return list.isEmpty();
	}

	public int size() {
		return list.size();
	}

	public boolean invalid(int i) {
		return i < 0 || i >= size();
	}

	public E get(int i) {
		return list.get(i);
	}

	/**
	 * Unlike get, an index outside 0..size-1 yields null instead of throwing.
	 */
	public E getRanged(int i) {
		if (i >= 0 && i < size()) return list.get(i);
		return null;
	}

	public void clear() {
		list.clear();
	}

	public void add(E c) {
		list.add(c);
	}

	/**
	 * Inserts before the first equal element; if before is absent, indexOf gives -1 and the add
	 * throws.
	 */
	public void add(E c, E before) {
		int at = list.indexOf(before);
		list.add(at, c);
	}

	public boolean has(E c) {
		return list.contains(c);
	}

	public void remove(E c) {
		list.remove(c);
	}

	public void removeAt(int i) {
		list.remove(i);
	}

	public void removeLast() {
		int last = size() - 1;
		if (last >= 0) list.remove(last);
	}

	public E getFirst() {
		if (empty()) return null;
		return get(0);
	}

	public E getLast() {
		int last = size() - 1;
		if (last < 0) return null;
		return get(last);
	}

	/**
	 * For [a, b, c], top(c) removes c and reinserts it before a, giving [c, a, b]; an absent
	 * element leaves the list unchanged.
	 */
	public void top(E c) {
		int at = getIndex(c);
		if (at == -1) return;
		this.removeAt(at);
		if (empty()) this.add(c);
		else this.add(c, getFirst());
	}

	public void up(int index) {
		if (index > 0) {
			E swap = get(index);
			list.set(index, get(index - 1));
			list.set(index - 1, swap);
		}
	}

	public void dn(int index) {
		int last = size() - 1;
		if (index < last) {
			E swap = get(index);
			list.set(index, get(index + 1));
			list.set(index + 1, swap);
		}
	}

	public List<E> cloneList() {
		return new ArrayList<E>(list);
	}

	public E getRandom() {
		if (size() < 2) return getFirst();
		return get((int) (Math.random() * size()));
	}

	public int getIndex(E c) {
		return list.indexOf(c);
	}
}
