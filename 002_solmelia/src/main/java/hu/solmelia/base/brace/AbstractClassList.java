/*
 * Base list for ClassList that keeps its elements in an ArrayList and adds removal by position and
 * moves by one step.
 */
package hu.solmelia.base.brace;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractClassList<E> implements ClassList<E> {
    protected List<E> list = new ArrayList<>();

    public List<E> getList() {
	return list;
    }

    @Override
    public E get(int index) {
	return list.get(index);
    }

    @Override
    public void clear() {
	list.clear();
    }

    @Override
    public void add(E o) {
	list.add(o);
    }

    public void removeAt(int index) {
	list.remove(index);
    }

    /**
     * Swaps the element with its upper neighbour; index 0 stays put.
     */
    public void up(int index) {
	if (index > 0) {
	    E swap = get(index);
	    list.set(index, get(index - 1));
	    list.set(index - 1, swap);
	}
    }

    @Override
    public void removeLast() {
	// Does nothing on an empty list.
	int last = size() - 1;
	if (last >= 0)
	    list.remove(last);
    }

    public void dn(int index) {
	int last = size() - 1;
	// Swaps the element with its lower neighbour; the last element stays put.
	if (index < last) {
	    E swap = get(index);
	    list.set(index, get(index + 1));
	    list.set(index + 1, swap);
	}
    }

    @Override
    public int size() {
	return list.size();
    }
}
