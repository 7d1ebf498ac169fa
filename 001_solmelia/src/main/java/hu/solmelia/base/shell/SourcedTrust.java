/*
 * A Trust that can also return the object it came from.
 */
package hu.solmelia.base.shell;

public interface SourcedTrust extends Trust {
    Object getTrustSource();
}
