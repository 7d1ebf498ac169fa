package hu.solmelia.app.base;

/**
 * A build number, read from version.txt with Bracer.
 */
public class BuildVersion {
    public int build;
    public boolean loaded;

    public BuildVersion() {
    }

    /**
     * Strictly greater: an equal build number is not higher.
     */
    public boolean higher(BuildVersion other) {
        return build > other.build;
    }

    @Override
    public String toString() {
        return "build " + build;
    }
}
