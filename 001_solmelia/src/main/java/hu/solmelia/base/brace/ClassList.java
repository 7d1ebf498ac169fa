/*
 * Minimal list contract that also exposes its element class.
 */
package hu.solmelia.base.brace;

public interface ClassList<E> {

	E get(int index);

	void add(E o);

	void clear();

	int size();

	void removeLast();

	Class<E> getElementClass();
}
