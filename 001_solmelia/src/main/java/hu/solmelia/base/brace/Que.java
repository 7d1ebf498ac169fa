package hu.solmelia.base.brace;

// asynchron que

// que.get() sleeps till objects came 
// both get() and add() cares to user synchronized-s of que

public class Que {

	protected ObjectList waits;

	public synchronized int size() { return waits.size(); }
	
	public Que() { waits = new ObjectList(); }

	/**
	 * Blocks until an element arrives. Interrupts are swallowed, so the thread keeps waiting.
	 * Takes the most recently added element, which makes this LIFO.
	 */
	public synchronized Object get() {
		while (waits.empty()) {
			try { wait(); }
			catch (InterruptedException e) {}
		}
		return waits.removeLast();
	}

	/**
	 * Caller must hold the monitor. A null element stored in the list would throw here.
	 */
	private boolean removedEqual(Object waiter) {
		int n = waits.size();
		for (int i = 0; i < n; i++) {
			Object has = waits.get(i);
			if (has.equals(waiter)) {
				waits.remove(i);		// removed
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An equal waiter already queued is moved to the top instead of being duplicated; notify wakes
	 * only one getter.
	 */
	public synchronized void add(Object waiter) { 
		removedEqual(waiter);
		waits.add(waiter);
		notify();
	}

}
