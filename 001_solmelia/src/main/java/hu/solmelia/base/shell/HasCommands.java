/*
 * An interface with one method that returns a commands object, typed as Object.
 */
package hu.solmelia.base.shell;

public interface HasCommands {
    public Object getCommands();
}
