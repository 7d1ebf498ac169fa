package hu.solmelia.base.shell;

/**
 * Full trust: both normal and administration access are allowed.
 */
public class VeryTrust implements Trust {

    public VeryTrust() {
    }

    @Override
    public String toString() {
        return "trusted";
    }

    @Override
    public boolean untrusted() {
        return false;
    }

    @Override
    public boolean weakTrusted() {
        // False here means administration is allowed too, not only weak trust.
        return false;
    }
}
