/*
 * Runs user command lines. A plain line is queued and executed one at a time by run, on whatever
 * thread calls it. A line starting with "^" starts at once on its own thread; one starting with
 * "&" starts on the single background thread, if that thread is free. With trusted set, each job's
 * source becomes Trust.very.
 */
package hu.solmelia.base.shell;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class JobRunner implements Runnable {
    protected SimpleCommander shell;
    BlockingQueue<Job> jobs = new LinkedBlockingQueue<>();
    Thread bg;
    public boolean trusted = true;

    public JobRunner() {
        this(new Commander());
    }

    public JobRunner(SimpleCommander commander) {
        shell = commander;
    }

    /**
     * Counts only queued jobs; a job that run has already taken is no longer counted.
     */
    public boolean busy() {
        return jobs.size() > 0;
    }

    public void enter(String line) {
        boolean bgjob = false;
        boolean nice = false;
        if (line.startsWith("^")) {
            line = line.substring(1);
            nice = true;
        } else if (line.startsWith("&")) {
            line = line.substring(1);
            if (bg != null && bg.isAlive()) {
                // The refusal is itself queued as an ErrorJob, so it comes out in order with the
                // other queued output.
                enter(shell.hostJob(new ErrorJob("cannot run " + line + " " + bg.getName() + " still running")));
                return;
            }
            bgjob = true;
        }

        Args a = new Args(line);
        Job job = shell.newJob(a);

        // Only an empty command gives noJob; an unknown name yields an ErrorJob, which still runs.
        if (SimpleCommander.notFound(job)) {
            return;
        }

        if (nice) {
            if (trusted) job.source = Trust.very;
            Thread fg = new Thread(job, "fgjob-" + line);
            fg.start();
        } else if (bgjob) {
            if (trusted) job.source = Trust.very;
            bg = new Thread(job, "bgjob-" + line);
            bg.start();
        } else {
            enter(job);
        }
    }

    protected void enter(Job job) {
        if (trusted) job.source = Trust.very;
        jobs.offer(job);
    }

    @Override
    public void run() {
        // Never returns; an interrupt while waiting is swallowed, and the loop takes the next job.
        for (; ; ) {
            try {
                Job job = jobs.take();
                job.run();
            } catch (InterruptedException e) {
            }
        }
    }
}
