/*
 * Progress sink: start sets a total, report adds amounts and stop ends. adapter ignores every
 * call.
 */
package hu.solmelia.app.base;

public interface ProgressReport {
	void start(long total);
	void report(int amount);
	void stop();

	ProgressReport adapter= new ProgressReport() {
		@Override
		public void start(long total) {}
		@Override
		public void report(int amount) {}
		@Override
		public void stop() {}};

}
