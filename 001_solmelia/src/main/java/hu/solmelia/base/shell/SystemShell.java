package hu.solmelia.base.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Console shell: runs each line of the standard input as a command of jobs, until the end of the
 * input or quit.
 */
public class SystemShell implements Runnable {
    public Commander jobs;

    public SystemShell(Commander commander) {
        jobs = commander;
        // Building a shell redirects the commander's output to the console, replacing any printer
        // it had.
        jobs.out = SystemLinePrinter.one;
    }

    public void println(String line) {
        jobs.out.println(line);
    }

    @Override
    public void run() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                Job job = jobs.getJob(new Args(line));
                // Lines typed at the console run with full trust.
                job.source = Trust.very;
                job.run();
                // The quit line is run first; the loop ends only after it.
                if (line.equals("quit"))
                    break;
            }
        } catch (IOException e) {
            println("input closed " + e);
        }
    }
}
