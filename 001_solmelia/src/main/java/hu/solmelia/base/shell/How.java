/*
 * Records the outcome of an action as a status object. The good and failed overloads set the
 * fields that toString and getSmiley later read to describe success or failure.
 */
package hu.solmelia.base.shell;

public class How {
    /**
     * This is a single shared instance, so any good or failed call on it changes the status seen
     * by every holder.
     */
    public static final How good = new How();
    boolean bad;
    public String doing = "New";
    Object what;
    Object why;

    @Override
    public String toString() {
        if (bad) {
            return "Failed while " + doing + " of " + what + " because " + why;
        }
        return "Ok, " + doing + " " + what;
    }

    public How() {
    }

    public How(String action, Object subject) {
        doing = action;
        what = subject;
    }

    public boolean notGood() {
        return bad;
    }

    public static String getSmiley(boolean good) {
        return good ? "\u263A\uFE0E" : "\u2639\uFE0E";
    }

    public String getSmiley() {
        if (bad) {
            return "\u2639\uFE0E";
        }
        return "\u263A\uFE0E";
    }

    public void failed() {
        bad = true;
    }

    public void failed(Object why) {
        bad = true;
        this.why = why;
    }

    public void failedWith(Object what, Object why) {
        bad = true;
        this.what = what;
        this.why = why;
    }

    /**
     * Calls good first so all three fields are replaced, then marks the failure; the order matters
     * because good clears bad.
     */
    public void failed(String how, Object what, Object why) {
        good(how, what, why);
        bad = true;
    }

    /**
     * Resets to success with doing set to "Ok", and clears what and why.
     */
    public void good() {
        good("Ok", null, null);
    }

    public void good(String how) {
        bad = false;
        doing = how;
    }

    public void good(String how, Object what) {
        good(how, what, null);
    }

    public void good(String how, Object what, Object why) {
        bad = false;
        doing = how;
        this.what = what;
        this.why = why;
    }
}
