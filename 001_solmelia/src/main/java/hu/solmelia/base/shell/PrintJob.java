/*
 * Job that prints fixed text to out instead of invoking a command method.
 */
package hu.solmelia.base.shell;

public class PrintJob extends Job {

    String content;

    PrintJob(String toPrint) {
        content = toPrint;
    }

    @Override
    public void run() {
        out.println(content);
    }
}
