/*
 * Read-side contract of a list: indexed elements, a local context object, and reading objects from
 * its entries.
 */
package hu.solmelia.base.brace;

public interface ReadList {

	Object classRead() throws Exception;

	void read(Object p) throws Exception;

	Object getLocal();
	
	Object get(int index);
	
	int size();
	
}
