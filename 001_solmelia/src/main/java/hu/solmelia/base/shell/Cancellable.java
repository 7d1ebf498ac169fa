/*
 * A callback that is told which source cancelled it; adapter ignores the call.
 */
package hu.solmelia.base.shell;

public interface Cancellable {
	Cancellable adapter = new Cancellable() {
		@Override
		public void cancelledBy(Object source) {}
	};
	
	void cancelledBy(Object source);
}
