/*
 * Objects keyed by an int id; nameOf renders that id as decimal text.
 */
package hu.solmelia.base.brace;

public interface HasId {

	int getId();

	void setId(int id);

	static String nameOf(Object o) {
		return String.valueOf(((HasId) o).getId());
	}
}
