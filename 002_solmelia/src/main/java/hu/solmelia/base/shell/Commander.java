/*
 * Turns parsed command lines into Job objects and holds the shell state those jobs change: a set
 * of defined names, a map of string variables, a remembered root target for descending into
 * fields, and registries of bound components by name and by class. getSingleJob first expands
 * =(field) and $(var) macros in place through setVars, then handles the built-in commands (.echo,
 * .norep, .error, .batch, !, ?, $, =, =-, .help, .., .). Any other command becomes a reflective
 * call of a public method named command plus "Command" taking a Job. Dotted paths such as a.b.c
 * are resolved through public fields by getDottedField. Init and start batch files are found under
 * Args.bootPath using the main target's class name.
 */
package hu.solmelia.base.shell;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * command line parser
 */
public class Commander extends SimpleCommander {

    /**
     * Interface for a bindable component
     */
    static public interface Binding {

        /**
         * override to specify a different key for binding manager
         *
         * @return key for binding - usually class name
         */
        public String bindAs();

        /**
         * called when added to a shell
         *
         * @param shell the binding shell
         */
        public void boundTo(Commander shell);
    }

    /**
     * Printed in the batchInit messages so the log shows which revision ran the init file.
     */
    static final String revision = "20468";

    static final Job denyJob = new ErrorJob("access is denied");

    /**
     * Names added by define, by "! name" and by "$ name", removed by "! !name", and tested by the
     * "?" commands.
     */
    private Set<String> defs;

    /**
     * Variable values by name; $(name) macros in setVars read them, "$" lists them, and "$ name
     * value" sets them.
     */
    private Map<String, String> vars;

    /**
     * Non-null only while the shell is on a sub-object after "."; it keeps the target from before
     * the first descent, so ".." always returns to the root in one step.
     */
    private Object savedTarget;

    /**
     * Filled by bind, keyed by bindAs for Binding objects and by class name for others.
     */
    Map<String, Object> byname;

    /**
     * Keyed by the exact runtime class, so binding a second object of the same class replaces the
     * first here.
     */
    Map<Class<?>, Object> byclass;

    /**
     * main target sets up automatically
     */
    public Commander(Object mainTarget) {
        super(mainTarget);
        // Both constructors create the same empty collections; only the handling of the main
        // target differs, and that is left to the superclass.
        defs = new HashSet<String>();
        vars = new HashMap<String, String>();
        byname = new HashMap<String, Object>();
        byclass = new HashMap<Class<?>, Object>();
    }

    /**
     * main target must be set after creation
     */
    public Commander() {
        super();
        defs = new HashSet<String>();
        vars = new HashMap<String, String>();
        byname = new HashMap<String, Object>();
        byclass = new HashMap<Class<?>, Object>();
    }

    public Object getMainTarget() {
        // While descended, the remembered root is returned, so boot file names stay tied to the
        // root target's class and not to the current sub-object.
        if (savedTarget == null) {
            return getTarget();
        }
        return savedTarget;
    }

    /**
     * get bound target by key - usually name of interface
     * usually this is the class name for singletons
     *
     * @param as key for returning
     * @return previously bound target
     */
    @Override
    public Object boundAs(String as) {
        // Returns null when nothing was bound under the key.
        return byname.get(as);
    }

    @Override
    public Object boundAs(Class<?> as) {
        // Matches only the exact class that bind stored through getClass; asking with a superclass
        // or an interface does not find the instance.
        return byclass.get(as);
    }

    @Override
    public void bind(String as, Object me) {
        // Both maps are filled before boundTo runs, so a component can already look itself and
        // earlier bindings up from inside boundTo.
        byname.put(as, me);
        byclass.put(me.getClass(), me);
        if (me instanceof Binding)
            ((Binding) me).boundTo(this);
    }

    @Override
    public void bind(Object me) {
        String key;
        // The key comes from the component itself when it implements Binding, otherwise from its
        // class name.
        if (me instanceof Binding)
            key = ((Binding) me).bindAs();
        else
            key = me.getClass().getName();
        bind(key, me);
    }

    @Override
    public void appendVars(StringBuilder b) {

        // The flag writes the "var: " prefix once and a comma before each later entry; an empty
        // map appends nothing. For vars a=1 and b=2 the output is "var: a=1,b=2", in HashMap
        // iteration order.
        boolean first = true;
        for (Map.Entry<String, String> var : vars.entrySet()) {
            if (first) {
                b.append("var: ");
                first = false;
            } else {
                b.append(',');
            }
            b.append(var.getKey()).append('=').append(var.getValue());
        }
    }

    @Override
    public void appendDefs(StringBuilder b) {

        // Same prefix-and-comma pattern as appendVars; with no defined names nothing is appended.
        boolean first;
        first = true;
        for (String name : defs) {
            if (first) {
                b.append("def: ");
                first = false;
            } else {
                b.append(',');
            }
            b.append(name);
        }

    }

    @Override
    public String getVar(String name) {
        // A null name returns null without touching the map.
        if (name == null) {
            return null;
        }
        return vars.get(name);
    }

    @Override
    public void define(String name) {
        defs.add(name);
    }

    @Override
    public boolean defined(String name) {
        // A null name counts as not defined.
        if (name == null) {
            return false;
        }
        return defs.contains(name);
    }

    /**
     * @return boot path file name for the class of the main target
     */
    String bootFilename() {
        return bootFilename(getMainTarget().getClass());
    }

    /**
     * @param c any class - return /bootPath/class_name
     * @return boot path file name for the class
     */
    public static String bootFilename(Class<?> c) {
        return bootFilename(c.getName());
    }

    /**
     * @return program root path
     */
    public static String rootPath() {
        return rootPath(null);
    }

    /**
     * @param name file name inside the root path, may be empty
     * @return program root path, joined with name by a file separator if name is given
     */
    private static String rootPath(String name) {
        String v = Args.bootPath;
        // A null or empty name yields the bare root path.
        if (name == null || name.length() == 0) {
            return v;
        }
        // For example, a root of /opt/app and the name a.B give /opt/app, then the platform
        // separator, then a.B.
        return v + File.separator + name;
    }

    /**
     * @param className any class name - return /bootPath/class_name
     * @return boot path file name for the class name
     */
    public static String bootFilename(String className) {
        return bootFilename(className, null);
    }

    /**
     * @param className any class name - return /bootPath/class_name
     * @param ext optional extension appended to the file name
     * @return boot path file name for the class name
     */
    public static String bootFilename(String className, String ext) {

        String filename = rootPath(className);
        // The extension is appended as given, with no dot added, so callers pass ".cfg" style
        // suffixes; a.B with ".cfg" becomes the root path, separator, then a.B.cfg.
        if (Args.empty(ext)) {
            return filename;
        }
        return filename + ext;
    }

    public File getInitFile(boolean mkDir) throws Exception {
        // With mkDir the root directory is created when absent; a regular file at that path is
        // rejected, because the init file must sit inside a directory.
        if (mkDir) {
            File target = new File(rootPath());
            if (!target.exists()) {
                target.mkdirs();
            } else if (target.isFile()) {
                throw new IllegalStateException("not a directory " + target);
            }
        }
        return getInitFile();
    }

    public File getInitFile() throws IOException {
        // The init file is the main target's boot file name with ".init" appended.
        return new File(bootFilename() + ".init");
    }

    public boolean batchInit() throws IOException {
        // With no trust argument the batch runs at Trust.none.
        return batchInit(Trust.none);
    }

    public boolean batchInit(Trust ltd) throws IOException {
        File f = getInitFile();
        // A missing init file is reported and returns false instead of throwing; an existing one
        // is run as a batch at the given trust level.
        if (f.exists()) {
            out.println(" init on " + revision + ": [" + f + "]");
            batch(f, ltd);
            return true;
        } else {
            out.println(" cant init " + revision + ": [" + f + "]");
            return false;
        }

    }

    public boolean batchStart() throws IOException {
        return batchStart(Trust.none);
    }

    public boolean batchStart(Trust ltd) throws IOException {
        // Same naming as the init file but with ".start"; a missing start file returns false
        // without printing anything.
        File f = new File(bootFilename() + ".start");
        if (f.exists()) {
            out.println(" starting: [" + f + "]");
            batch(f, ltd);
            return true;
        } else {
            return false;
        }
    }

    /**
     * return Job for a single command line
     * override for other objects
     *
     * @param allv args, [0] is the command
     * @param targetObject object the command runs on
     * @return simple job from command line
     */
    @Override
    Job getSingleJob(final Args allv, Object targetObject) {

        // Set only by the "." and ".." branches; when non-null the line becomes a PrintJob of this
        // text and no command method is looked up.
        String report = null;
        // After this shift allv holds only the arguments, so argc below excludes the command word.
        String command = allv.shift();
        if (command == null || command.length() == 0) {
            return noJob;
        }

        // The second and third characters act as modifiers for "?" and "$", as in "?!", "?=" or
        // "$?"; a space stands in when the command is shorter.
        final char p0 = command.length() > 1 ? command.charAt(1) : ' ';
        final char p1 = command.length() > 2 ? command.charAt(2) : ' ';
        // "=-" skips macro expansion so literal =(...) or $(...) text can be assigned to a field;
        // every other command has its macros replaced in place before the arguments are counted.
        if (command.equals("=-")) {
            out.println("=- skip vars " + allv);
        } else {
            setVars(allv);
        }

        final int argc = allv.size();

        if (command.equals(".echo")) {
            return new PrintJob(allv.getLine());
        }

        if (command.equals(".norep")) {
            // The flag is flipped now, while the job is built; the returned job only prints the
            // new state.
            if (norep) {
                norep = false;
                return new PrintJob("trace reporting enabled");
            } else {
                norep = true;
                return new PrintJob("trace reporting disabled");
            }
        }

        if (command.equals(".error")) {
            return new ErrorJob(allv.getLine());
        }

        if (command.equals(".batch")) {
            // The first argument is the file name, passed through Args.userPath; a following "!"
            // argument sets the batch job's ignore flag.
            String fn = Args.userPath(allv.shift());
            File f = new File(fn);
            if (f.exists()) {
                final BatchJob bj = new BatchJob(f);
                bj.ignore = "!".equals(allv.shift());
                return bj;
            }
            return new ErrorJob("file not found", f);
        }

        if (command.equals("!")) {
            // Only exactly one argument is used: "! name" defines name and "! !name" removes it.
            // Both changes happen when the job runs, and any other count gives noJob.
            if (argc == 1) {
                final String name = allv.shift();
                if (name.startsWith("!")) {
                    final String undef = name.substring(1);
                    return new Job() {

                        @Override
                        public void run() {
                            defs.remove(undef);
                        }
                    };
                } else {
                    return new Job() {
                        @Override
                        public void run() {
                            defs.add(name);
                        }
                    };
                }
            }
            return noJob;
        }

        // "?" alone prints the defined names. Otherwise it tests a condition and, when it holds,
        // builds the remaining arguments into a new job on the same target. For example, "?$ x
        // .echo hi" prints hi only if variable x exists, and "?! debug .echo off" runs only when
        // debug is not defined.
        if (command.charAt(0) == '?') {
            Job j = noJob;
            if (argc == 0) {
                StringBuilder b = new StringBuilder();
                appendDefs(b);
                j = new PrintJob(b.toString());
            } else {

                final String name = allv.shift();

                boolean yes = false;
                // The second character picks what is tested: '$' checks the variables, '=' checks
                // a field, and anything else checks the defined names.
                if (p0 == '$') {
                    yes = vars.containsKey(name);
                } else if (p0 == '=') {
                    try {
                        // Field tests always resolve from the main target, not from the current
                        // target.
                        TargetField f = getDottedField(name, main);
                        if (f == null) {
                            return new ErrorJob("no such field " + name);
                        }
                        // With exactly two arguments the second is used up as the value compared
                        // through like, leaving nothing to run. Otherwise the field must be
                        // non-zero according to is0, and the rest of the line is the command.
                        if (argc == 2) {
                            yes = f.like(allv.shift());
                        } else {
                            yes = !f.is0();
                        }
                    } catch (Exception x) {
                        // Any reflection failure while reading the field becomes an error job, not
                        // an exception.
                        return new ErrorJob("cant get field " + name);
                    }
                } else {
                    yes = defs.contains(name);
                }

                // A '!' in either the second or the third position negates the test, so "?!" and
                // "?=!" both invert.
                if (p0 == '!' || p1 == '!') {
                    yes = !yes;
                }

                if (yes)

                    j = getJob(allv, targetObject);
                else {

                    // A false condition yields nodefJob instead of running the rest of the line.
                    j = nodefJob;
                }
            }
            return j;

        } else if (command.charAt(0) == '$') {
            // "$" alone lists each variable as "name value" and then adds the count of lines
            // listed.
            if (argc == 0) {
                PrintLinesJob lines = new PrintLinesJob();
                StringBuilder b = new StringBuilder();
                int n = 0;
                for (Map.Entry<String, String> e : vars.entrySet()) {
                    b.setLength(0);
                    b.append(e.getKey()).append(' ').append(e.getValue());
                    lines.add(b);
                    n++;
                }
                lines.add(n);
                return lines;
            }

            final String name = allv.shift();

            if (argc == 1) {
                // "$! name" removes a variable, but only if it exists at the moment the job is
                // built; a missing one gives an error job right away.
                if (p0 == '!') {
                    final String v = vars.get(name);
                    if (v == null) {
                        return new ErrorJob("vars " + name + " not found");
                    } else {
                        return new Job() {

                            @Override
                            public void run() {
                                vars.remove(name);
                            }
                        };
                    }
                } else {
                    // A plain "$ name" with no value adds name to the defined names, not to the
                    // variables.
                    return new Job() {
                        @Override
                        public void run() {
                            defs.add(name);
                        }
                    };
                }
            }

            final String value = allv.shift();

            // An empty value gives noJob, so this command cannot set a variable to an empty
            // string.
            if (Args.empty(value)) {
                return noJob;
            }
            // "$? name value" sets the variable only when it is absent; the check is made now,
            // while the job is built.
            if (p0 == '?') {
                if (vars.containsKey(name)) {
                    return noJob;
                }
            }
            return new Job() {

                @Override
                public void run() {
                    vars.put(name, value);
                }
            };
        } else if (command.equals("=") || command.equals("=-")) {
            // Both field commands go to handleField; the NoSuchFieldException message holds the
            // missing field name.
            try {
                return handleField(allv, targetObject);
            } catch (NoSuchFieldException x) {
                return new ErrorJob("no field like " + x.getMessage());
            } catch (Exception x) {
                return new ErrorJob(command, x);
            }
        }

        Method m = null;
        Job job = null;

        Class<?> oc = targetObject.getClass();

        // ".help" alone gives help for the main target; with an argument, help for that dotted
        // field of the current target.
        if (command.equals(".help")) {
            if (allv.empty()) {
                return new HelpJob(main);
            }
            String targetName = allv.get(0);
            try {
                Object on = getDottedTarget(targetName, targetObject);
                if (on == null) {
                    return new ErrorJob("no such field " + targetName);
                }
                return new HelpJob(on);
            } catch (NoSuchFieldException x) {
                return new ErrorJob("no such field " + targetName);
            } catch (Exception x) {
                return new ErrorJob(targetName, x);
            }
        }

        // ".." restores the root target if one was saved; either way a report is set, so the line
        // only prints and no method is looked up.
        if ("..".equals(command)) {
            if (savedTarget == null) {
                report = "on main " + getTarget().getClass().getName();
            } else {
                report = "back from "
                        + getTarget().getClass().getName() + " to "
                        + savedTarget.getClass().getName();
                setTarget(savedTarget);
                savedTarget = null;
            }
        }

        if (command.equals(".")) {
            // With one argument the current target moves to that field's value, and savedTarget
            // keeps only the first original target. With more arguments the rest of the line runs
            // once on the field value without moving; for example ". sub reset" calls resetCommand
            // on sub. With no argument the current position is reported.
            if (allv.size() > 0) {
                String targetName = allv.get(0);
                Object on;
                try {
                    on = getDottedTarget(targetName, targetObject);
                    if (on == null) {
                        return new ErrorJob("null field " + targetName);
                    }
                    if (allv.size() == 1) {
                        if (savedTarget == null) {
                            savedTarget = getTarget();
                        }
                        setTarget(on);
                        targetObject = on;
                        oc = targetObject.getClass();
                        report = "on "
                                + getTarget().getClass().getName() + " above "
                                + savedTarget.getClass().getName();
                    } else {
                        // Drops the target name so that the next word becomes the command used by
                        // the method lookup below.
                        allv.shift();
                        targetObject = on;
                        oc = targetObject.getClass();
                        command = allv.shift();
                    }
                } catch (NoSuchFieldException x) {
                    return new ErrorJob("no such field " + targetName);

                } catch (Exception x) {
                    return new ErrorJob(targetName, x);
                }
            } else if (savedTarget == null) {
                report = "on main "
                        + getTarget().getClass().getName()
                        + " shell " + System.identityHashCode(this)
                        + " main " + System.identityHashCode(getTarget());
            } else {
                report = "on "
                        + getTarget().getClass().getName() + " above "
                        + savedTarget.getClass().getName();
            }
        }

        if (report == null) {
            try {
                // For example, the command "start" looks up a public startCommand(Job), possibly
                // inherited, on the target's class; the Job carries the remaining arguments and
                // the method to call.
                m = oc.getMethod(command + "Command", Job.class);
                job = new Job();
                job.args = allv;
                job.method = m;
            } catch (NoSuchMethodException x) {
                job = new ErrorJob("what " + command + " ?");
            }
        } else {
            job = new PrintJob(report);
        }

        // Every job that reaches this point gets the target and output stream, including print and
        // error jobs; the earlier returns leave these unset.
        job.target = targetObject;
        job.out = out;
        return job;
    }

    /**
     * replace =(dotted.field) and $(var) macros in the args
     *
     * @param arg args to update in place
     */
    public void setVars(Args arg) {

        // One macro parser serves all arguments, so its failed state carries over from word to
        // word.
        VarsMacro m = new VarsMacro();

        int n = arg.size();
        for (int i = 0; i < n; i++) {
            String s = arg.get(i);

            boolean changed = false;
            boolean a;
            boolean b;

            // Each pass expands a field macro first and then a variable macro, and passes repeat
            // while either kind was found, so a word with several macros, or a value containing
            // another macro, is expanded over several passes.
            do {
                a = m.find(s, "=(", ")");

                if (a) {
                    setField(m);
                    // A failed field lookup stops work on this word; whatever has been expanded so
                    // far is still written back below.
                    if (m.failed) {
                        break;
                    }
                    s = m.word;
                }

                b = m.find(s, "$(", ")");

                if (b) {
                    setVar(m);
                    s = m.word;
                }

                changed = changed || a || b;
            } while (a || b);
            // Only changed words are written back into the arguments.
            if (changed) {
                arg.set(i, s);
            }
            // After any failure the remaining arguments are left unexpanded; the failure is logged
            // only when an exception was recorded.
            if (m.failed) {
                if (m.fail == null) {
                    return;
                }
                Logger.getLogger(Commander.class.getName()).log(Level.SEVERE,
                        "not found", m.fail);
                return;
            }
        }
    }

    /**
     * override for custom vars
     */
    boolean setVar(VarsMacro m) {
        // The value comes from the variables map; an unknown name passes null to replaced.
        return m.replaced(vars.get(m.name));
    }

    private boolean setField(VarsMacro m) {

        try {
            // Field macros resolve from the main target, not from the current target.
            Object v = getDottedTarget(m.name);
            return m.replaced(v);
        } catch (NoSuchFieldException x) {
            // A missing field is recorded and still replaced, with null; any other failure is
            // recorded and leaves the macro in place.
            m.failure(x);
            return m.replaced(null);
        } catch (Exception x) {
            m.failure(x);
            return false;
        }
    }

    /**
     * append field set commands for the current target
     *
     * @param b to append
     * @throws java.lang.Exception
     */
    public void appendFieldCommands(StringBuilder b) throws Exception {
        appendFieldCommands("", getTarget(), b);
    }

    public void appendFieldCommands(String prefix, Object target, StringBuilder b) throws Exception {
        appendFieldCommands("=", prefix, target, b);
    }

    public void appendFieldCommands(String command, String prefix, Object target, StringBuilder b) throws Exception {
        WordParser word = new WordParser();
        // getFields lists public fields only, inherited ones included.
        Field[] all = target.getClass().getFields();

        for (Field f : all) {
            String name = f.getName();
            // Excluded fields and null values produce no command at all.
            if (TargetField.notTarget(f)) {
                continue;
            }
            Object value = f.get(target);
            if (value == null) {
                continue;
            }
            // Flat values produce one command per field; other values are walked recursively with
            // a longer prefix, so a field cfg holding an object whose port is 80 produces "=
            // cfg.port 80".
            if (TargetField.flat(value)) {
                b.append(command);
                b.append(' ');
                if (prefix.length() > 0) {
                    b.append(prefix);
                    b.append('.');
                }
                b.append(name);
                b.append(' ');
                word.quoteTo(b, value);
                b.append('\n');
            } else {
                if (Args.notEmpty(prefix)) {
                    name = prefix + "." + name;
                }
                appendFieldCommands(command, name, value, b);
            }
        }
    }

    /**
     * append all-fields as commands
     *
     * @param b to append
     * @param all field names
     */
    public void appendFieldCommands(StringBuilder b, String all) throws Exception {
        // The names are separated by spaces and each is resolved from the main target; unlike the
        // recursive dump, null values are still written.
        Args a = new Args();
        a.setSeparated(all, ' ');

        int n = a.size();
        for (int i = 0; i < n; ++i) {
            String name = a.get(i);
            Object o = getDottedTarget(name);
            b.append("= ").append(name).append(' ');
            a.quote(o, b);
            b.append('\n');
        }
    }

    /**
     * check whether the field can be set to the value
     *
     * @param f field name
     * @param v value
     * @return false if not found
     */
    public boolean canSetFieldValue(String f, Object v) {
        try {
            // Any failure, such as a missing field, prints the stack trace and returns false.
            TargetField tf = getDottedField(f, main);
            return tf.canSet(v);
        } catch (Exception x) {
            x.printStackTrace();
            return false;
        }
    }

    /**
     * check whether the field can be set to the value
     *
     * @param f field name
     * @param v value
     * @return false if not found
     */
    public boolean canSetBoolFieldValue(String f, boolean v) {
        try {
            TargetField tf = getDottedField(f, main);
            return tf.canSetBool(v);
        } catch (Exception x) {
            x.printStackTrace();
            return false;
        }
    }

    /**
     * check whether the field can be set to the value
     *
     * @param f field name
     * @param v value
     * @return false if not found
     */
    public boolean canSetIntFieldValue(String f, int v) {
        try {
            TargetField tf = getDottedField(f, main);
            return tf.canSetInt(v);
        } catch (Exception x) {
            x.printStackTrace();
            return false;
        }
    }

    /**
     * get value of a dotted field
     *
     * @param f dotted field name
     * @return field value, null if not found
     */
    public Object getFieldValue(String f) {
        try {
            // Any failure returns null, so a missing field cannot be told apart from a field
            // holding null.
            return getDottedTarget(f);
        } catch (Exception x) {
            return null;
        }
    }

    /**
     * get value of a dotted field on the main target
     *
     * @param f dotted field name
     * @return field value
     */
    public Object getDottedTarget(String f) throws Exception {
        return getDottedTarget(f, main);
    }

    /**
     * get value of a dotted field on the target object
     *
     * @param f dotted field name
     * @param targetObject object to start from
     * @return field value
     */
    Object getDottedTarget(String f, Object targetObject) throws Exception {
        // An empty path has no tokens, leaves field null, and so returns null instead of throwing.
        TargetField r = getDottedField(f, targetObject);
        if (r == null) {
            return null;
        }
        if (r.field == null) {
            return null;
        }
        return r.field.get(r.target);
    }

    /**
     * evaluate dotted fields as a job
     *
     * @param args first is the dotted field,optional 2 is value
     * @return Job
     */
    public Job handleField(Args args) throws Exception {
        return handleField(args, main);
    }

    /**
     * dump all public fields as set commands
     */
    public static String getFieldsDump(Object t) throws Exception {
        StringBuilder b = new StringBuilder();
        appendFieldsDumpTo(b, t);
        return b.toString();
    }

    /**
     * dump all public fields as set commands
     */
    public static void appendFieldsDumpTo(StringBuilder b, Object t) throws Exception {
        // Only the object's own public fields are dumped, without recursion, and null values are
        // written too.
        WordParser q = new WordParser();
        Class<?> c = t.getClass();
        for (Field n : c.getFields()) {
            if (TargetField.notTarget(n)) {
                continue;
            }
            b.append("= ");
            b.append(n.getName());
            b.append(' ');
            q.quoteTo(b, n.get(t));
            b.append('\n');
        }
    }

    /**
     * evaluate dotted fields as a job
     *
     * @param args first is dotted field,optional 2 is value
     * @return Job
     */
    public Job handleField(Args args, Object targetObject) throws Exception {

        return handleField(args, targetObject, this.out);
    }

    public static Job handleField(Args args, Object targetObject, LinePrinter out) throws Exception {

        // No arguments dumps every public field as "= name value" lines; otherwise the first
        // argument names the field and the remaining ones go to the FieldJob as the optional
        // value.
        if (args.empty()) {
            String dump = getFieldsDump(targetObject);
            return new PrintJob(dump);
        }
        String fieldName = args.shift();

        TargetField r = getDottedField(fieldName, targetObject);
        if (r == null) {
            return new ErrorJob("no such field " + fieldName);
        }
        // Fields that notTarget rejects are refused even though reflection can reach them.
        if (TargetField.notTarget(r.field)) {
            return new ErrorJob("not accessible " + fieldName);
        }
        FieldJob fj = new FieldJob(r, args);

        return fj;
    }

    /**
     * get dotted field on target object
     *
     * @param f dotted fields
     * @return the last field with the object holding it
     */
    static TargetField getDottedField(String f, Object on) throws Exception {

        // Each dot step reads the previous field from the previous object. For "a.b.c" the result
        // is field c together with the object held in a.b. Only public fields are found; an
        // unknown name throws NoSuchFieldException, and a null link throws, naming the field that
        // held it.
        StringTokenizer s = new StringTokenizer(f, ".");

        Field field = null;
        String name = null;

        while (s.hasMoreTokens()) {
            if (field != null) {
                on = field.get(on);
            }
            if (on == null) {
                throw new Exception(name + " is null");
            }
            name = s.nextToken();
            field = on.getClass().getField(name);
        }

        return new TargetField(on, field, f);

    }
}
