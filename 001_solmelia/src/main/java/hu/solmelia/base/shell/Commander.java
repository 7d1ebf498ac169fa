/*
 * Extends the simpler command shell with bindings kept by name and by class, a set of defined
 * flags, string variables, and boot file paths. getSingleJob parses each command: it expands $( )
 * and =( ) macros through setVars, tries the built-in commands, and otherwise calls a public
 * method found by reflection on the current target. A "." command can descend into a field object,
 * saving the main target so that ".." can return to it. Dotted public field chains are resolved by
 * getDottedField. The = command, help, conditionals and the field dump writers all use it.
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

public class Commander extends SimpleCommander {

    /**
     * Printed in both the success line and the missing-file line of batchInit.
     */
    static final String revision = "20468";
    static final Job denyJob = new ErrorJob("access is denied");
    /**
     * Flag names. "! name" adds one, as does a bare "$ name", and "! !name" removes one. "?"
     * commands and defined() test them. Being a HashSet, its listing order is unspecified.
     */
    private Set<String> defs = new HashSet();
    /**
     * String variables, set by "$ name value" and removed by "$! name". Their values replace
     * $(name) macros when setVars expands command arguments.
     */
    private Map<String, String> vars = new HashMap();
    /**
     * The target that was current before the first "." descent into a field object, or null while
     * the shell is on its main target. Only the first descent saves it, so a single ".." always
     * returns here.
     */
    private Object savedTarget;
    /**
     * Bindings kept by name and by exact runtime class, and bind fills both. A later value of the
     * same class replaces the earlier one in byclass, while byname keeps both names.
     */
    Map<String, Object> byname = new HashMap();
    Map<Class<?>, Object> byclass = new HashMap();

    public Commander() {
        super();
    }

    public Commander(Object mainTarget) {
        super(mainTarget);
    }

    /**
     * While the shell is descended, getTarget() is a field object, so the main target is the saved
     * one.
     */
    public Object getMainTarget() {
        if (savedTarget == null)
            return getTarget();
        else
            return savedTarget;
    }

    @Override
    public Object boundAs(String name) {
        return byname.get(name);
    }

    /**
     * Only the exact runtime class is a key. A value bound as a subclass instance is not found
     * through its superclass or its interfaces.
     */
    @Override
    public Object boundAs(Class<?> c) {
        return byclass.get(c);
    }

    public static interface Binding {

        public String bindAs();

        public void boundTo(Commander c);
    }

    /**
     * value must be non-null because its class is used as a key. Binding.boundTo runs only after
     * both maps are updated, so the value can already find itself through boundAs.
     */
    @Override
    public void bind(String name, Object value) {
        byname.put(name, value);
        byclass.put(value.getClass(), value);
        if (value instanceof Binding)
            ((Binding) value).boundTo(this);
    }

    /**
     * Without a Binding name the fully qualified class name is used. For example, binding a
     * java.util.ArrayList makes it boundAs("java.util.ArrayList").
     */
    @Override
    public void bind(Object o) {
        String bindas;

        if (o instanceof Binding)
            bindas = ((Binding) o).bindAs();
        else
            bindas = o.getClass().getName();
        bind(bindas, o);
    }

    /**
     * Writes "var: a=1,b=2", and writes nothing at all when no variables exist. Entries come in
     * HashMap order.
     */
    @Override
    public void appendVars(StringBuilder b) {
        boolean first = true;

        for (Map.Entry<String, String> var : vars.entrySet()) {
            if (first) {
                b.append("var: ");
                first = false;
            } else
                b.append(',');
            b.append(var.getKey()).append('=').append(var.getValue());
        }
    }

    /**
     * Uses the same format as appendVars, for example "def: debug,trace", and writes nothing when
     * no name is defined.
     */
    @Override
    public void appendDefs(StringBuilder b) {
        boolean first = true;

        for (String name : defs) {
            if (first) {
                b.append("def: ");
                first = false;
            } else
                b.append(',');
            b.append(name);
        }
    }

    @Override
    public String getVar(String name) {
        if (name == null)
            return null;
        else
            return vars.get(name);
    }

    @Override
    public void define(String name) {
        defs.add(name);
    }

    @Override
    public boolean defined(String name) {
        if (name == null)
            return false;
        else
            return defs.contains(name);
    }

    /**
     * Base path of the boot files, named after the main target's class, for example bootPath +
     * separator + "com.example.App". Callers append the ".init" or ".start" suffix.
     */
    String bootFilename() {
        return bootFilename(getMainTarget().getClass());
    }

    public static String bootFilename(Class<?> c) {
        return bootFilename(c.getName());
    }

    public static String rootPath() {
        return rootPath(null);
    }

    /**
     * A null or empty name yields the bare boot directory.
     */
    private static String rootPath(String name) {
        String path = Args.bootPath;

        if (name == null || name.length() == 0)
            return path;
        else
            return path + File.separator + name;
    }

    public static String bootFilename(String className) {
        return bootFilename(className, null);
    }

    /**
     * ext is appended exactly as given, with no dot added, so callers pass ".init" rather than
     * "init".
     */
    public static String bootFilename(String className, String ext) {
        String filename = rootPath(className);

        if (Args.empty(ext))
            return filename;
        else
            return filename + ext;
    }

    /**
     * With makeSure, the boot directory is created when it is absent, and an exception is thrown
     * when that path is an ordinary file. The init file itself is not created.
     */
    public File getInitFile(boolean makeSure) throws Exception {
        if (makeSure) {
            File target = new File(rootPath());

            if (target.exists()) {
                if (target.isFile())
                    throw new IllegalStateException("not a directory " + target);
            } else {
                target.mkdirs();
            }
        }
        return getInitFile();
    }

    public File getInitFile() throws IOException {
        return new File(bootFilename() + ".init");
    }

    /**
     * Runs with Trust.none; the Trust overload grants more.
     */
    public boolean batchInit() throws IOException {
        return batchInit(Trust.none);
    }

    /**
     * Runs the <main class>.init file if it exists and returns whether it did. Both outcomes are
     * logged to out.
     */
    public boolean batchInit(Trust trust) throws IOException {
        File f = getInitFile();

        if (f.exists()) {
            out.println(" init on " + revision + ": [" + f + "]");
            batch(f, trust);
            return true;
        }
        out.println(" cant init " + revision + ": [" + f + "]");
        return false;
    }

    public boolean batchStart() throws IOException {
        return batchStart(Trust.none);
    }

    /**
     * Works like batchInit but for the .start file, and prints nothing when that file is absent.
     */
    public boolean batchStart(Trust trust) throws IOException {
        File f = new File(bootFilename() + ".start");

        if (f.exists()) {
            out.println(" starting: [" + f + "]");
            batch(f, trust);
            return true;
        }
        return false;
    }

    /**
     * Turns one command line into a Job against targetObject. The command word is shifted off
     * first and macros in the remaining arguments are expanded. Built-ins are then tried in order:
     * .echo, .norep, .error, .batch, !, ?, $, = and =-, .help, .., and ".". Any other word is
     * looked up as a public method named word + "Command" that takes a Job. Most built-ins only
     * build the job, and their effect on defs or vars happens when it runs.
     */
    @Override
    Job getSingleJob(Args args, Object targetObject) {
        // When set, the result is a PrintJob of this text instead of a method call.
        String report = null;
        String methodName = args.shift();

        if (methodName == null || methodName.length() == 0)
            return noJob;
        // The second and third characters act as modifiers for the ? and $ commands, with a space
        // when the word is too short. For example, "?!" gives c1 '!', and "?$!" gives c1 '$' and
        // c2 '!'.
        char c1 = methodName.length() > 1 ? methodName.charAt(1) : ' ';
        char c2 = methodName.length() > 2 ? methodName
            .charAt(2) : ' ';

        // "=-" leaves $( ) and =( ) macros unexpanded so that a value is stored literally. Every
        // other command has them replaced first.
        if (methodName
            .equals("=-")) {
            out.println("=- skip vars "
                + args);
        } else
            setVars(args);
        // Counted after the command word was shifted, so it covers the arguments only.
        int argc = args.size();
        if (methodName.equals(".echo"))
            return new PrintJob(args.getLine());
        // Each .norep flips the inherited norep flag and reports the new state.
        if (methodName.equals(".norep")) {
            if (norep) {
                norep = false;
                return new PrintJob(
                    "trace reporting enabled");
            } else {
                norep = true;
                return new PrintJob(
                    "trace reporting disabled");
            }
        }
        if (methodName.equals(".error"))
            return new ErrorJob(args.getLine());
        if (methodName.equals(".batch")) {
            // An optional second argument "!" sets ignore on the batch job. A missing file is
            // reported now instead of becoming a job.
            String filename = Args.userPath(args.shift());
            File f = new File(filename);
            if (f.exists()) {
                BatchJob bj = new BatchJob(f);

                bj.ignore = "!"
                    .equals(args.shift());
                return bj;
            } else
                return new ErrorJob("file not found", f);
        }
        // "! name" defines name, and "! !name" undefines it, when the job runs. Any argument count
        // other than one yields noJob.
        if (methodName.equals("!")) {
            if (argc == 1) {
                final String name = args
                    .shift();
                if (name.startsWith("!")) {
                    final String undef = name
                        .substring(1);
                    return new Job() {

                        public void run() {
                            defs.remove(
                                undef);
                        }
                    };
                } else
                    return new Job() {

                        public void run() {
                            defs.add(name);
                        }
                    };
            } else
                return noJob;
        }
        // ? tests a condition and runs the remaining arguments as a nested command only when the
        // condition holds. With no arguments it prints the defined names. Plain ? tests defs, ?$
        // tests vars, and ?= tests a field of main.
        if (methodName.charAt(0) == '?') {
            Job j = noJob;

            if (argc == 0) {
                StringBuilder b = new StringBuilder();

                appendDefs(b);
                j = new PrintJob(b
                    .toString());
            } else {
                final String name = args
                    .shift();
                boolean found = false;

                // For example, "?$ user .echo hi" echoes only when the variable user exists.
                if (c1 == '$')
                    found = vars
                        .containsKey(
                            name);
                else if (c1 == '=') {
                    // ?= resolves a dotted field of main. With exactly two arguments, the name and
                    // a value, the field is compared with the value through like. Otherwise the
                    // field must not be zero according to is0. Lookup errors become an ErrorJob.
                    try {
                        TargetField f = getDottedField(
                            name, main);
                        if (f == null)
                            return new ErrorJob(
                                "no such field "
                                    + name);
                        else if (argc == 2)
                            found = f
                                .like(args
                                    .shift());
                        else
                            found = !f.is0();
                    } catch (Exception e) {
                        return new ErrorJob(
                            "cant get field "
                                + name);
                    }
                } else
                    found = defs
                        .contains(name);
                // A '!' in either modifier position negates the test. For example, "?! debug cmd"
                // runs cmd only when debug is not defined. "?=! level .echo off" echoes only when
                // the field level is zero.
                if (c1 == '!' || c2 == '!')
                    found = !found;
                // The rest of args becomes the nested job, built by getJob against the same
                // target. A false condition yields nodefJob.
                if (found)
                    j = getJob(args,
                        targetObject);
                else
                    j = nodefJob;
            }
            return j;
        } else if (methodName.charAt(0) == '$') {
            if (argc == 0) {
                PrintLinesJob lines = new PrintLinesJob();
                StringBuilder b = new StringBuilder();
                int n = 0;

                for (Map.Entry<String, String> e : vars
                    .entrySet()) {
                    // One builder is cleared and reused for every entry.
                    b.setLength(0);
                    b.append(e.getKey())
                        .append(' ')
                        .append(e
                            .getValue());
                    lines.add(b);
                    n++;
                }
                lines.add(n);
                return lines;
            } else {
                final String name = args
                    .shift();
                // With a single name, "$! name" removes the variable when the job runs, and fails
                // now if the variable does not exist. A bare "$ name" adds the name to defs rather
                // than to vars.
                if (argc == 1) {
                    if (c1 == '!') {
                        String v = vars
                            .get(name);
                        if (v == null)
                            return new ErrorJob(
                                "vars "
                                    + name
                                    + " not found");
                        else
                            return new Job() {

                                public void run() {
                                    vars.remove(
                                        name);
                                }
                            };
                    } else
                        return new Job() {

                            public void run() {
                                defs.add(name);
                            }
                        };
                } else {
                    // "$ name value" sets the variable when the job runs. "$? name value" does
                    // nothing if name already exists at parse time. An empty value yields noJob.
                    final String value = args
                        .shift();
                    if (Args.notEmpty(
                        value)) {
                        if (c1 == '?') {
                            if (vars.containsKey(name))
                                return noJob;
                        }
                        return new Job() {

                            public void run() {
                                vars.put(name,
                                    value);
                            }
                        };
                    } else
                        return noJob;
                }
            }
        } else if (methodName.equals("=") || methodName
            .equals("=-")) {
            try {
                return handleField(args,
                    targetObject);
            } catch (NoSuchFieldException notFound) {
                return new ErrorJob(
                    "no field like "
                        + notFound
                        .getMessage());
            } catch (Exception any) {
                return new ErrorJob(
                    methodName, any);
            }
        }
        // Taken before "." can switch to a field object below.
        Class<?> targetClass = targetObject.getClass();
        // .help alone lists main's commands. With an argument it lists the commands of that dotted
        // field of the current target.
        if (methodName.equals(".help")) {
            if (args.empty())
                return new HelpJob(main);
            String targetName = args.get(0);
            try {
                Object on = getDottedTarget(
                    targetName,
                    targetObject);
                if (on == null)
                    return new ErrorJob(
                        "no such field "
                            + targetName);
                else
                    return new HelpJob(
                        on);
            } catch (NoSuchFieldException notFound) {
                return new ErrorJob(
                    "no such field "
                        + targetName);
            } catch (Exception any) {
                return new ErrorJob(
                    targetName, any);
            }
        }
        // ".." restores the saved main target and clears savedTarget. When the shell is already on
        // main, it only reports that.
        if ("..".equals(methodName))
            if (savedTarget == null)
                report = "on main "
                    + getTarget()
                    .getClass()
                    .getName();
            else {
                report = "back from "
                    + getTarget()
                    .getClass()
                    .getName()
                    + " to "
                    + savedTarget
                    .getClass()
                    .getName();
                setTarget(savedTarget);
                savedTarget = null;
            }
        // ". name" makes the field object the current target for later commands. ". name cmd args"
        // instead runs cmd once on that object: ". db close" calls closeCommand on field db and
        // leaves the target unchanged. With no arguments, "." reports where the shell is,
        // including the identity hashes of the shell and its target.
        if (methodName
            .equals(".")) {
            if (args.size() > 0) {
                String targetName = args
                    .get(0);
                try {
                    Object on = getDottedTarget(
                        targetName,
                        targetObject);
                    if (on == null)
                        return new ErrorJob(
                            "null field "
                                + targetName);
                    else if (args
                        .size() == 1) {
                        // Saved only on the first descent, so after ". a" and then ". b"
                        // savedTarget is still main.
                        if (savedTarget == null)
                            savedTarget = getTarget();
                        setTarget(on);
                        targetObject = on;
                        targetClass = on
                            .getClass();
                        report = "on "
                            + getTarget()
                            .getClass()
                            .getName()
                            + " above "
                            + savedTarget
                            .getClass()
                            .getName();
                    } else {
                        // Drops the field name and takes the next word as the method name. report
                        // stays null, so the method lookup below runs on the field object.
                        args.shift();
                        targetObject = on;
                        targetClass = on
                            .getClass();
                        methodName = args
                            .shift();
                    }
                } catch (NoSuchFieldException notFound) {
                    return new ErrorJob(
                        "no such field "
                            + targetName);
                } catch (Exception any) {
                    return new ErrorJob(
                        targetName, any);
                }
            } else if (savedTarget == null)
                report = "on main "
                    + getTarget()
                    .getClass()
                    .getName()
                    + " shell "
                    + System.identityHashCode(this)
                    + " main "
                    + System.identityHashCode(getTarget());
            else
                report = "on "
                    + getTarget()
                    .getClass()
                    .getName()
                    + " above "
                    + savedTarget
                    .getClass()
                    .getName();
        }
        Job job;
        // Public methods, inherited ones included, are found by the exact signature
        // nameCommand(Job). The Job carries args and the Method. For both kinds of result, target
        // and out are set below.
        if (report == null) {
            Method m = null;

            try {
                m = targetClass.getMethod(
                    methodName + "Command",
                    Job.class);
                job = new Job();
                job.args = args;
                job.method = m;
            } catch (NoSuchMethodException notFound) {
                job = new ErrorJob("what "
                    + methodName + " ?");
            }
        } else
            job = new PrintJob(report);
        job.target = targetObject;
        job.out = out;
        return job;
    }

    /**
     * Expands macros in every argument in place. =(name) becomes the value of the dotted field
     * name of main, and $(name) becomes the value of the variable name.
     */
    public void setVars(Args args) {
        final VarsMacro macro = new VarsMacro();
        int n = args.size();

        for (int i = 0; i < n; i++) {
            String a = args.get(i);
            boolean changed = false;

            // The loop repeats while either pattern is still found, so several macros in one
            // argument, or a replacement that holds another macro, keep expanding.
            while (true) {
                boolean fieldFound = macro.find(
                    a, "=(", ")");
                if (fieldFound) {
                    setField(macro);
                    // A failed field lookup stops this argument before its word is taken, so only
                    // the replacements of earlier passes are kept.
                    if (macro.failed)
                        break;
                    a = macro.word;
                }
                boolean varFound = macro.find(a,
                    "$(", ")");
                if (varFound) {
                    setVar(macro);
                    a = macro.word;
                }
                changed = changed ||
                    fieldFound || varFound;
                if (!fieldFound && !varFound)
                    break;
            }
            if (changed)
                args.set(i, a);
            // One macro object is shared by all arguments, so after a failure the later arguments
            // are left unexpanded. A failure that recorded an exception is logged.
            if (macro.failed) {
                if (macro.fail == null)
                    return;
                else {
                    Logger
                        .getLogger(
                            Commander.class
                                .getName()).log(
                        Level.SEVERE,
                        "not found",
                        macro.fail);
                    return;
                }
            }
        }
    }

    boolean setVar(VarsMacro macro) {
        return macro.replaced(vars
            .get(macro.name));
    }

    /**
     * Resolves against main, not against the current target. A missing field is recorded and
     * replaced by null. Other errors are recorded and return without calling replaced.
     */
    private boolean setField(VarsMacro macro) {
        try {
            Object o = getDottedTarget(
                macro.name);
            return macro.replaced(o);
        } catch (NoSuchFieldException notFound) {
            macro.failure(notFound);
            return macro.replaced(null);
        } catch (Exception ex) {

            macro.failure(ex);
            return false;
        }
    }

    /**
     * Writes the public fields of the current target as "= name value" lines, which the = command
     * can read back.
     */
    public void appendFieldCommands(StringBuilder b) throws Exception {
        appendFieldCommands("", getTarget(), b);
    }

    public void appendFieldCommands(String prefix, Object target, StringBuilder b)
        throws Exception {
        appendFieldCommands("=", prefix, target, b);
    }

    /**
     * Flat non-null values are written with a dotted prefix, for example "= cfg.port 8080" for
     * field port of field cfg. Other non-null objects are recursed into with their name added to
     * the prefix, and null fields are skipped. command replaces the leading "=".
     */
    public void appendFieldCommands(String command, String prefix, Object target,
        StringBuilder b)
        throws Exception {
        WordParser word = new WordParser();
        Field[] all = target.getClass().getFields();

        for (Field f : all) {
            String name = f.getName();
            if (TargetField.notTarget(f))
                continue;
            Object value = f.get(target);
            if (value == null)
                continue;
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
                if (Args.notEmpty(prefix))
                    name = prefix + "." + name;
                appendFieldCommands(command, name, value, b);
            }
        }
    }

    /**
     * fieldNames is space separated. Each name is resolved against main and written as "= name
     * value", so "a b.c" gives two lines.
     */
    public void appendFieldCommands(StringBuilder b, String fieldNames)
        throws Exception {
        Args a = new Args();

        a.setSeparated(fieldNames, ' ');
        int n = a.size();
        for (int i = 0; i < n; i++) {
            String name = a.get(i);
            Object o = getDottedTarget(name);
            b.append("= ").append(name).append(' ');
            a.quote(o, b);
            b.append('\n');
        }
    }

    /**
     * Resolves against main and asks the TargetField whether value can be set. Any failure is
     * printed and answered with false. The two overloads below do the same for boolean and int
     * values.
     */
    public boolean canSetFieldValue(String dottedName, Object value) {
        try {
            TargetField tf = getDottedField(
                dottedName, main);
            return tf.canSet(value);
        } catch (Exception any) {
            any.printStackTrace();
            return false;
        }
    }

    public boolean canSetBoolFieldValue(String dottedName,
        boolean value) {
        try {
            TargetField tf = getDottedField(
                dottedName, main);
            return tf.canSetBool(value);
        } catch (Exception any) {
            any.printStackTrace();
            return false;
        }
    }

    public boolean canSetIntFieldValue(String dottedName,
        int value) {
        try {
            TargetField tf = getDottedField(
                dottedName, main);
            return tf.canSetInt(value);
        } catch (Exception any) {
            any.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null both for a null field and for any lookup failure, so the two cases cannot be
     * told apart.
     */
    public Object getFieldValue(String dottedName) {
        try {
            return getDottedTarget(
                dottedName);
        } catch (Exception e) {
            return null;
        }
    }

    public Object getDottedTarget(String dottedName) throws Exception {
        return getDottedTarget(dottedName, main);
    }

    /**
     * Returns null when no field was resolved, as for an empty name or a name of only dots, which
     * have no tokens.
     */
    Object getDottedTarget(String dottedName, Object targetObject)
        throws Exception {
        TargetField found = getDottedField(dottedName,
            targetObject);
        if (found == null)
            return null;
        if (found.field == null)
            return null;
        else
            return found.field.get(found.target);
    }

    /**
     * Uses main, not the current target that the = command uses.
     */
    public Job handleField(Args args) throws Exception {
        return handleField(args, main);
    }

    public static String getFieldsDump(Object target) throws Exception {
        StringBuilder b = new StringBuilder();

        appendFieldsDumpTo(b, target);
        return b.toString();
    }

    /**
     * Goes one level only, unlike appendFieldCommands. Null values and nested objects are written
     * as their quoted values.
     */
    public static void appendFieldsDumpTo(StringBuilder b, Object target) throws Exception {
        WordParser word = new WordParser();
        Class<?> t = target.getClass();
        Field[] all = t.getFields();

        for (Field f : all) {
            if (TargetField.notTarget(f))
                continue;
            b.append("= ");
            b.append(f.getName());
            b.append(' ');
            word.quoteTo(b, f.get(target));
            b.append('\n');
        }
    }

    /**
     * Hands each flat public value of source to TargetField.canSet for the same-named public field
     * of target. Fields that target lacks, and any failure, are skipped silently.
     */
    public static void setAsFlat(Object source, Object target) {
        Class<?> t = source.getClass();
        Field[] all = t.getFields();

        for (Field field : all) {
            if (TargetField.notTarget(field))
                continue;
            try {
                Object value = field.get(source);
                if (TargetField.flat(value)) {
                    TargetField as = new TargetField(target, target
                        .getClass().getField(
                            field.getName()));
                    as.canSet(value);
                }
            } catch (Exception e) {
            }
        }
    }

    public Job handleField(Args args, Object target) throws Exception {
        return handleField(args, target, out);
    }

    /**
     * With no arguments, dumps all fields. Otherwise the first argument names the dotted field,
     * and the remaining arguments become the value that FieldJob applies. When no arguments
     * remain, FieldJob reports the current value instead.
     */
    public static Job handleField(Args args, Object target, LinePrinter out) throws Exception {
        if (args.empty()) {
            String dump = getFieldsDump(target);
            return new PrintJob(dump);
        }
        String dottedName = args.shift();
        TargetField found = getDottedField(dottedName, target);
        if (found == null)
            return new ErrorJob("no such field " + dottedName);
        if (TargetField.notTarget(found.field))
            return new ErrorJob("not accessible " + dottedName);
        return new FieldJob(found, args);
    }

    /**
     * Walks a dotted chain of public fields. Each token after the first is read from the previous
     * field's value, and the last field is returned together with the object that holds it. A
     * missing name throws NoSuchFieldException. A null link throws with its name: "a.b" with a
     * null gives "a is null".
     */
    static TargetField getDottedField(String dottedName, Object targetObject)
        throws Exception {
        StringTokenizer s = new StringTokenizer(dottedName, ".");
        Field field = null;
        String name = null;
        Object on = targetObject;

        while (s.hasMoreTokens()) {
            if (field != null)
                on = field.get(on);
            if (on == null)
                throw new Exception(name + " is null");
            name = s.nextToken();
            field = on.getClass().getField(name);
        }
        return new TargetField(on, field, dottedName);
    }
}
