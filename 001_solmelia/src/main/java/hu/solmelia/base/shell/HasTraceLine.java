/*
 * An interface with one method that returns a trace line as a string.
 */
package hu.solmelia.base.shell;

public interface HasTraceLine {

    public String getTraceLine();
}
