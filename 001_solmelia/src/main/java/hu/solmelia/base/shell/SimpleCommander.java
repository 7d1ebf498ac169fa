/*
 * Turns text lines into Job objects and runs them synchronously on the calling thread. The first
 * word of a line names a public method "<word>Command(Job)" on the target object, found by
 * reflection, and "::" joins several commands into a MultiJob. getJob passes each job through
 * hostJob to wire it to this commander's printer and status line. The entry points add a trust
 * source, a writer or a batch file position before running, and batch reads a whole file of such
 * lines.
 */
package hu.solmelia.base.shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.List;

public class SimpleCommander {
    /**
     * Shared job returned for an empty command name. It has no method, so running it does nothing,
     * and notFound tests for it by identity.
     */
    public static final Job noJob = new Job();
    static final Job nodefJob = new Job();
    /**
     * When set, enter(line, writer, source) refuses untrusted and weak-trusted sources before
     * parsing.
     */
    public boolean very;
    Object main;

    public static boolean notFound(Job job) {
        return job == noJob;
    }

    public LinePrinter out = LinePrinter.adapter;
    public TraceLine report = TraceLine.adapter;
    /**
     * When set, jobs get the discarding TraceLine.adapter instead of this commander's report.
     */
    boolean norep;

    /**
     * With no target given, commands are looked up on this object itself.
     */
    public SimpleCommander() {
        setTarget(this);
    }

    public SimpleCommander(Object m) {
        setTarget(m);
    }

    public void setTarget(Object m) {
        main = m;
    }

    public Object getTarget() {
        return main;
    }

    public Job newEmptyJob() {
        Job j = new Job();
        j.shell = this;
        j.target = getTarget();
        j.out = out;
        return j;
    }

    /**
     * The binding, variable and definition methods do nothing in this class and return null or
     * false.
     */
    public Object boundAs(String name) {
        return null;
    }

    public Object boundAs(Class<?> c) {
        return null;
    }

    public void bind(String name, Object value) {
    }

    public void bind(Object o) {
    }

    public void appendVars(StringBuilder b) {
    }

    public void appendDefs(StringBuilder b) {
    }

    public String getVar(String name) {
        return null;
    }

    public void define(String name) {

    }

    public boolean defined(String name) {
        return false;
    }

    public void batch(File f) throws IOException {
        batch(f, Trust.none);
    }

    public void batch(File f, Object trust) throws IOException {
        batch(f, trust, true);
    }

    /**
     * With ignore set, a missing file is skipped and failed lines do not stop the run; with it
     * false, either case throws IOException.
     */
    public void batch(File f, Object trust, boolean ignore) throws IOException {
        if (!f.exists()) {
            if (ignore) {
                out.println("skip batch " + f);
                return;
            }
            throw new IOException("not found batch file:" + f);
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
            int lineNumber = 0;
            for (;;) {
                String line = reader.readLine();
                line = Args.commentTrim(line);

                if (line == null||line.equals(".end")) break;
                // Counted before the empty-line check, so lineNumber matches the physical line in
                // the file for error messages.
                ++lineNumber;

                if (line.length() == 0) continue;

                Args a = new Args(line);

                Job job = newJob(a);
                job.setBatch(f, lineNumber);
                // Every line of the file runs with the same trust object, which is Trust.none when
                // batch(f) is used.
                job.source = trust;
                job.run();
                if (job.hadError && !ignore)
                    throw new IOException("batch error");

            }
        }
    }

    public void enterFrom(String line, Object source) {
        Job job = newJob(new Args(line));
        if (job == noJob)
            return;
        job.source = source;
        enter(job);
    }

    public void enter(String line) {
        Job job = newJob(new Args(line));
        if (job == noJob)
            return;
        enter(job);
    }

    public void execute(Args args) {
        enter(newJob(args));
    }

    protected void enter(Job job) {
        job.shell = this;
        job.run();
    }

    public void enter(String line, Writer w) {
        enter(line, w, null);
    }

    public Job enter(String line, Writer w, Object source) {
        // A refused source gets a short marker on the writer and a null result, and no command is
        // parsed.
        if (very) {
            if (Job.untrusted(source)) {
                try {
                    w.write("oops");
                } catch (Exception e) {
                }
                return null;
            } else if (Job.weakTrusted(source)) {
                try {
                    w.write("ooops");
                } catch (Exception e) {
                }
                return null;
            }
        }
        Job job = newJob(new Args(line));
        if (job == noJob)
            return null;
        // Output goes to the writer through a WriterLinePrinter, which is flushed only after the
        // job finishes.
        WriterLinePrinter jobOut = new WriterLinePrinter(w);
        job.out = jobOut;
        job.source = source;
        enter(job);
        jobOut.flush();
        return job;
    }

    public Job newJob(String line) {
        return getJob(new Args(line));
    }

    public Job newJob(Args args) {
        return getJob(args);
    }

    /**
     * Resolves the parent's args against another target, and the job inherits the parent's
     * printer, status lines, shell and trust source.
     */
    public Job newJob(Job parent, Object targetObject) {
        Job j = getJob(parent.args, targetObject);
        // An empty command gives noJob. When the parent prints somewhere, a fresh method-less Job
        // is used instead, so the assignments below never touch the shared noJob.
        if (j == noJob) {
            if (parent.out == LinePrinter.adapter) {
                return noJob;
            }
            j = new Job();
        }
        j.out = parent.out;
        // With norep set, the job reports nowhere; the commander keeps its own status line.
        if (norep)
            j.report = TraceLine.adapter;
        else
            j.report = parent.report;
        j.hidden = parent.hidden;
        j.shell = parent.shell;
        j.source = parent.source;
        return j;
    }

    public Job getJob(Args args) {
        Job j = getJob(args, main);
        hostJob(j);
        return j;
    }

    public Job hostJob(Job j) {
        j.out = out;
        j.shell = this;
        if (norep)
            j.report = TraceLine.adapter;
        else
            j.report = report;
        return j;
    }

    public Job getJob(Args args, Object targetObject) {
        // A null from split means there is no "::" separator, so the line is a single command.
        List<Args> more = args.split("::");
        if (more == null) {
            return getSingleJob(args, targetObject);
        }

        MultiJob multi = new MultiJob();
        for (Args a : more) {
            Job j = getSingleJob(a, targetObject);
            if (j == nodefJob) {
                break;
            }
            // Parts are wired here to this commander's printer and report, so a printer set later
            // on the returned MultiJob does not reach them.
            hostJob(j);
            multi.add(j);
        }
        return multi;
    }

    Job getSingleJob(Args args, Object targetObject) {

        // The job keeps this same Args object after shift, and the command reads from it.
        String methodName = args.shift();

        if (methodName == null || methodName.length() == 0) {
            return noJob;
        }

        // commands are public methods named "<name>Command" taking a Job
        Class<?> targetClass = targetObject.getClass();
        Method m = null;
        try {
            // Example: "list a b" looks up a public listCommand(Job); getMethod also finds public
            // methods inherited from superclasses.
            m = targetClass.getMethod(methodName + "Command", Job.class);
        } catch (NoSuchMethodException notFound) {
            // An unknown name gives an ErrorJob rather than noJob, so notFound is false and
            // callers still run it.
            return new ErrorJob("what " + methodName + " ?");
        }

        Job job = new Job();
        job.args = args;
        job.target = targetObject;
        job.out = out;
        job.method = m;
        return job;
    }

}
