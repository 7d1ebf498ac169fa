package hu.solmelia.base.brace;

/**
 * Ability of variable length collecting objects of one class.
 */
public interface ClassList<E> {

	/**
	 * Class of the elements, which a reader can use to build new ones.
	 */
	Class<E> getElementClass();

	/**
	 * @param index where element would be. Zero based.
	 */
	E get(int index);

	/**
	 * Adds an element; the order of add calls decides the index that get uses.
	 */
	void add(E elem);

	void clear();

	int size();

	void removeLast();
}
