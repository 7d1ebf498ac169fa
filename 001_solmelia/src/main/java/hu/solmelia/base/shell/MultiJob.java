/*
 * Runs the parts of a "::" line in order on the calling thread; one part's hadError does not stop
 * the next.
 */
package hu.solmelia.base.shell;

import java.util.LinkedList;
import java.util.List;

public class MultiJob extends Job {

    List<Job> jobs = new LinkedList<>();

    void add(Job job) {
        jobs.add(job);
    }

    @Override
    public void run() {
        for (Job j : jobs)
            j.run();
    }
}
