/*
 * Contract for objects carrying an integer id that IdMap assigns.
 */
package hu.solmelia.base.brace;

public interface HasId {
	int getId();
	void setId(int id);
}
