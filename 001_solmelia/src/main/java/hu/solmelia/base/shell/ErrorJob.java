/*
 * A job that, when run, passes its optional cause and then its message to error.
 */
package hu.solmelia.base.shell;

public class ErrorJob extends Job {

    String errorMessage;
    Object error;

    ErrorJob(String s) {
        errorMessage = s;
    }

    ErrorJob(String s, Object mayThrowable) {
        this(s);
        error = mayThrowable;
    }

    public void run() {
        error(error);
        error(errorMessage);

    }
}
