/*
 * Top-level list holding a local object; each child list it creates records this list as its root.
 */
package hu.solmelia.base.brace;

public class RootBraceList extends BraceList {

	public Object local;
	
	public Object getLocal() { return local; }
	
	public WriteList newList() {
		BraceList l = new BraceList();
		l.root = this;
		return l;
	}

}
