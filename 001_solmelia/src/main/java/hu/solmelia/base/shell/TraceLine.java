package hu.solmelia.base.shell;

/**
 * Status line sink: a main trace text, a short tray text, errors and progress.
 */
public interface TraceLine {
    /**
     * Shared do-nothing status line.
     */
    TraceLine adapter = new TraceLine() {
        // Every method ignores its argument, so it can stand in where no status line exists.
        public void trace(Object o) {
        }

        public void error(Object o) {
        }

        public void tray(Object o) {
        }

        public void progress(long now, long all) {
        }
    };

    void trace(Object o);

    void error(Object o);

    void tray(Object o);

    void progress(long now, long all);

    /**
     * Empty unless an implementer has something to clear.
     */
    default void clear() {
    }
}
