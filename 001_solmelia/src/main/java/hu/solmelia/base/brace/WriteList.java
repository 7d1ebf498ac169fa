/*
 * Write-side contract: append values, write objects or classes, and create child lists.
 */
package hu.solmelia.base.brace;

public interface WriteList {

	void classWrite(Object o, boolean applyClass) throws Exception;

	void write(Object o, boolean pair) throws Exception;

	Object getLocal();

	void add(Object o);

	WriteList newList();

	int size();
	
}
