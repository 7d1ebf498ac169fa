package hu.solmelia.base.shell;

/**
 * Trust level of a command source: untrusted sources may run nothing, weak-trusted ones no
 * administration.
 */
public interface Trust {
    /**
     * Shared instances, so callers can pass these instead of making new ones.
     */
    Trust none = new NoneTrust();
    Trust very = new VeryTrust();

    boolean untrusted();

    boolean weakTrusted();
}
