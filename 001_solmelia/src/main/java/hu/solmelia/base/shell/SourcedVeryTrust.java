/*
 * VeryTrust that stores a public source object and appends " by " and that source to toString.
 */
package hu.solmelia.base.shell;

public class SourcedVeryTrust extends VeryTrust {

    public Object source;

    @Override
    public String toString() {
        return super.toString()+" by "+source;
    }

    public SourcedVeryTrust() {
    }

    public SourcedVeryTrust(Object s) {
        source = s;
    }
}
