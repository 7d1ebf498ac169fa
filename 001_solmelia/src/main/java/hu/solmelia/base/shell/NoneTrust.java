/*
 * Trust that is both untrusted and weak-trusted, so both of Job's trust checks refuse it.
 */
package hu.solmelia.base.shell;

public class NoneTrust implements Trust {
    @Override
    public String toString() {
        return "not trusted";
    }

    @Override
    public boolean untrusted() {
        return true;
    }

    @Override
    public boolean weakTrusted() {
        return true;
    }
}
