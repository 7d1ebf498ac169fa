/*
 * Prints the report field, set by the caller, to out when run, with no method call.
 */
package hu.solmelia.base.shell;

public class ReportJob extends Job {
    public String report;

    @Override
    public void run() {
        out.println(report);
    }
}
