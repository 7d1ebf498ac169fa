package hu.solmelia.serv.db;

/**
 * A connection to a data store that a program holds until it quits.
 */
public interface DataConnector {

    /**
     * Releases the store when the program quits. A failure is thrown to the caller.
     */
    void close() throws Exception;
}
