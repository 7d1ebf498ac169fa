/*
 * An interface for objects whose Trust can be read and replaced.
 */
package hu.solmelia.base.shell;

public interface HasTrust {

    public Trust getTrust();

    public void setTrust(Trust trust);

}
