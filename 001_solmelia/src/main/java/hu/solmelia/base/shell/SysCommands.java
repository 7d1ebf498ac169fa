package hu.solmelia.base.shell;

/**
 * The system commands, one object shared by every program of the process.
 */
public class SysCommands {
    private static SysCommands one;

    /**
     * Synchronized, so two threads asking first still share one instance.
     */
    public static synchronized SysCommands get() {
        if (one == null)
            one = new SysCommands();
        return one;
    }
}
