package hu.solmelia.serv.db;

/**
 * The plain connector: it holds no outside store, so it is open until closed.
 */
public class NaivConnector implements DataConnector {
    public boolean open = true;

    public NaivConnector() {
    }

    @Override
    public void close() {
        // Cleared on close, so the open state can be read after quit.
        open = false;
    }
}
