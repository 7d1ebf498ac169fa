/*
 * Text command interpreter that turns one command word plus its arguments into a Job against a
 * target object. It works through reflection on public fields and on public methods named with a
 * "Command" suffix that take a Job. getSingleJob first expands =(field) and $(var) macros in the
 * arguments through setVars, unless the word is "=-". It then dispatches on built-in words and the
 * prefixes "?", "$", "!", "." and "=", and otherwise looks up a method on the current target. The
 * defs set and vars map are shared by the conditional, definition and variable commands.
 * savedTarget remembers the original target while "." has moved to a sub-object. The .init and
 * .start boot files are named after the main target's class under Args.bootPath.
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
 * Simple command interpreter for editing fields and calling methods on objects.
 * This is mainly an interface to fields and methods of its target object through text.
 * Functions:
 * - lists public fields and their values
 * - assigns field specified by dotted name
 * - invokes methods named with a "Command" suffix taking a Job parameter
 * of the target object or of its sub objects
 * - runs file "batches", for init or start scripts
 * - simple conditional jobs based on defined names, vars and field values
 * @see LinePrinter
 * @see SimpleCommander
 */
public class Commander extends SimpleCommander {
  /**
   * Printed in the batchInit report lines.
   */
  static final String revision = "20468";
  static final Job denyJob = new ErrorJob("access is denied");

  /**
   * Names added by "!" and "$ name" and tested by "?"; as a HashSet, listing order is not
   * insertion order.
   */
  private Set<String> defs = new HashSet<String>();
  /**
   * Variables set by "$ name value", substituted into arguments by $(name) macros and tested by
   * "?$".
   */
  private Map<String, String> vars = new HashMap<String, String>();

  /**
   * Target in effect before the first "." switch; null while on the original target. Only the
   * first switch saves it, so ".." returns straight to the original even after nested switches.
   */
  private Object savedTarget;

  /**
   * Filled only by bind; byclass is keyed by exact runtime class, so binding a second object of
   * the same class replaces the first there while byname keeps both under their names.
   */
  Map<String, Object> byname = new HashMap<String, Object>();
  Map<Class<?>, Object> byclass = new HashMap<Class<?>, Object>();

  public Commander() {
  }

  public Commander(Object mainTarget) {
    super(mainTarget);
  }

  /**
   * Stays on the original object while "." has moved the current target to a sub-object.
   */
  public Object getMainTarget(){
    return savedTarget == null ? getTarget() : savedTarget;
  }

  public Object boundAs(String name){
    return byname.get(name);
  }

  public Object boundAs(Class<?> c){
    return byclass.get(c);
  }

  /**
   * Both maps are filled before boundTo is called, so a Binding can already look itself up from
   * its callback.
   */
  public void bind(String name, Object value){
    byname.put(name, value);
    byclass.put(value.getClass(), value);
    if (value instanceof Binding) {
      ((Binding)value).boundTo(this);
    }
  }

  /**
   * The name comes from Binding.bindAs, otherwise the fully qualified class name.
   */
  public void bind(Object o){
    String bindas;
    if (o instanceof Binding) {
      bindas = ((Binding)o).bindAs();
    } else {
      bindas = o.getClass().getName();
    }
    bind(bindas, o);
  }

  /**
   * Produces text such as "var: a=1,b=2" and appends nothing when there are no vars.
   */
  public void appendVars(StringBuilder sb){
    boolean first = true;
    for (Map.Entry<String, String> var : vars.entrySet()) {
      if (first) {
        sb.append("var: ");
        first = false;
      } else {
        sb.append(',');
      }
      sb.append(var.getKey()).append('=').append(var.getValue());
    }
  }

  public void appendDefs(StringBuilder sb){
    boolean first = true;
    for (String  name : defs) {
      if (first) {
        sb.append("def: ");
        first = false;
      } else {
        sb.append(',');
      }
      sb.append(name);
    }
  }

  public String getVar(String name){
    if (name == null) return null;
    return vars.get(name);
  }

  public void define(String name) {
    defs.add(name);
  }

  public boolean defined(String name) {
    if (name == null) return false;
    return defs.contains(name);
  }

  String bootFilename(){
    return bootFilename(getMainTarget().getClass());
  }

  public static String bootFilename(Class<?> c){
    return bootFilename(c.getName());
  }

  public static String rootPath(){
    return rootPath(null);
  }

  /**
   * A null or empty name yields the bare boot path; otherwise the name is joined with the platform
   * separator.
   */
  private static String rootPath(String name){
    String path = Args.bootPath;
    if (name == null || name.length() == 0) return path;
    return path + File.separator + name;
  }

  public static String bootFilename(String className){
    return bootFilename(className, null);
  }

  /**
   * The extension is appended as given, with no dot added, so a class a.B with ext ".init" gives
   * bootPath/a.B.init.
   */
  public static String bootFilename(String className, String ext){
    String filename = rootPath(className);
    if (Args.empty(ext)) return filename;
    return filename + ext;
  }

  /**
   * Gets the boot path appended with the main target class name
   * and ".init" extension
   * @param makeSure
   * - true if creates diroctory if not exists
   * @return a file named path_tocustomerobject.init
   * @throws Exception
   */
  public File getInitFile(boolean makeSure) throws Exception{
    // With makeSure, a missing boot directory is created along with its parents, and a regular
    // file at that path raises IllegalStateException.
    if (makeSure) {
      File target = new File(rootPath());
      if (target.exists()) {
        if (target.isFile()) {
          throw new IllegalStateException("not a directory " + target);
        }
      } else {
        target.mkdirs();
      }
    }
    return getInitFile();
  }

  /**
   * Uses getMainTarget, so the name stays that of the original target's class after "." switches.
   */
  public File getInitFile() throws IOException{
    return new File(bootFilename()+".init");
  }

  public boolean batchInit() throws IOException{
    return batchInit(Trust.none);
  }

  /**
   * A missing file is only reported and gives false; the no-argument forms use Trust.none.
   */
  public boolean batchInit(Trust trust) throws IOException{
    File f = getInitFile();
    if (f.exists()) {
      out.println( " init on " + revision + ": ["+f+"]");
      batch(f, trust);
      return true;
    } else {
      out.println( " cant init " + revision + ": ["+f+"]");
      return false;
    }
  }

  public boolean batchStart() throws IOException{
    return batchStart(Trust.none);
  }

  public boolean batchStart(Trust trust) throws IOException{
    File f = new File(bootFilename()+".start");
    if (f.exists()) {
      out.println( " start: ["+f+"]");
      batch(f, trust);
      return true;
    } else {
      out.println( " cant start: ["+f+"]");
      return false;
    }
  }

  /**
   * Determines next job from 'run next command once' or 'current' context.
   * Context is important for if-Jobs.
   * For sub target comamnds it builds and executes them on target object
   * util has one method name with one adaptive job parameter ending with "Command"
   * or dumps fields of the one target object.
   * Job can be ErrorJob, PrintJob or another Job build upon a rest of the
   * args, all with a common target object reference.
   */
  Job getSingleJob(Args args, Object targetObject){
    // Set by "." or ".."; when non-null, a PrintJob with this text is returned instead of a method
    // call.
    String report = null;
    String methodName = args.shift();
    if (methodName == null || methodName.length() == 0) return noJob;

    // The second and third characters act as modifiers, as in "?$", "?=", "?!", "$!" and "$?"; a
    // space stands in for them when the word is shorter.
    char c1 = methodName.length() > 1 ? methodName.charAt(1) : ' ';
    char c2 = methodName.length() > 2 ? methodName.charAt(2) : ' ';
    // Every word other than "=-" has its macros expanded before argc is taken, so argc counts the
    // expanded arguments.
    if (methodName.equals("=-")) {
      out.println("=- skip vars " + args);
    } else {
      setVars(args);
    }
    int argc = args.size();
    if (methodName.equals(".echo")) {
      return new PrintJob(args.getLine());
    }
    if (methodName.equals(".norep")) {
      if (norep) {
        norep = false;
        return new PrintJob("trace reporting enabled");
      } else {
        norep = true;
        return new PrintJob("trace reporting disabled");
      }
    }
    if (methodName.equals(".error")) {
      return new ErrorJob(args.getLine());
    }
    // The path goes through Args.userPath; an optional "!" after it sets ignore on the BatchJob.
    if (methodName.equals(".batch")) {
      String filename = Args.userPath(args.shift());
      File f = new File(filename);
      if (f.exists()) {
        BatchJob bj = new BatchJob(f);
        bj.ignore = "!".equals(args.shift());
        return bj;
      } else {
        return new ErrorJob("file not found", f);
      }
    }
	// "! name" yields a job that adds name to defs, and "! !name" one that removes it. defs change
	// only when the job runs; any other argument count gives noJob.
	if (methodName.equals("!")) {
      if (argc == 1) {
        final String name = args.shift();
        if (name.startsWith("!")) {
          final String undef = name.substring(1);
    	  return new Job(){
            public void run(){
              defs.remove(undef);
            }
          };
        } else {
    	  return new Job(){
            public void run(){
              defs.add(name);
             }
          };
        }
      }
      return noJob;
    }
    // A bare "?" lists defs. Otherwise the first argument is tested: as a def, as a var with "?$",
    // or as a field of main with "?=". A '!' in the second or third position inverts the result.
    // When true, the remaining arguments are parsed as a job on the same target, otherwise
    // nodefJob is returned. Example: "?$! home .echo x" echoes only if var home is absent.
    if (methodName.charAt(0) == '?') {
      Job j = noJob;
      if (argc == 0) {
        StringBuilder sb = new StringBuilder();
        appendDefs(sb);
        j = new PrintJob(sb.toString());
      } else {
        String name = args.shift();
        boolean found = false;
        if (c1 == '$') {
          found = vars.containsKey(name);
        } else if (c1 == '=') {
          try {
            TargetField f = getDottedField(name, main);
            if (f == null) {
              return new ErrorJob("no such field " + name);
            } else if (argc == 2) {
              found = f.like(args.shift());
            } else {
              found = ! f.is0();
            }
          } catch (Exception e){
            return new ErrorJob("cant get field " + name);
          }
        } else {
          found = defs.contains(name);
        }
        if (c1 == '!' || c2 == '!') {
          found = !found;
        }
        if (found) {
          j = getJob(args, targetObject);
        } else {
          j = nodefJob;
        }
      }
      return j;
    }
    // A bare "$" lists each var on a line, followed by the count. "$! name" removes a var and
    // errors at parse time if it is absent. "$ name" alone adds name to defs. "$ name value" sets
    // a var, and "$? name value" sets it only when absent. An empty value gives noJob.
    if (methodName.charAt(0) == '$') {
      if (argc==0) {
        PrintLinesJob lines = new PrintLinesJob();
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Map.Entry<String, String> e : vars.entrySet()) {
          sb.setLength(0);
          sb.append(e.getKey()).append(' ').append(e.getValue());
          lines.add(sb);
          n++;
        }
        lines.add(n);
        return lines;
      }
      final String name = args.shift();
      if (argc==1) {
        if (c1 == '!') {
          String v = vars.get(name); 
          if (v == null) {
            return new ErrorJob("vars " + name + " not found");
          }
          return new Job(){
            public void run(){
              vars.remove(name);
            }
          };
        } else {
          return new Job(){
            public void run(){
              defs.add(name);
            }
          };
        }
      }
      final String value = args.shift();
      if (Args.notEmpty(value)) {
        if (c1 == '?') {
          if (vars.containsKey(name)) return noJob;
        } 
          
        return new Job(){
          public void run(){
            vars.put(name,value);
          }
        };
      }
      return noJob;
    }
    // With no arguments handleField dumps the target's fields; a missing field surfaces as
    // NoSuchFieldException and becomes an ErrorJob.
    if (methodName.equals("=") || methodName.equals("=-")) {
      try {
        return handleField(args, targetObject);
      } catch (NoSuchFieldException notFound) {
        return new ErrorJob("no field like " + notFound.getMessage());
      } catch (Exception any) {
        return new ErrorJob(methodName, any);
      }
    }
    // May be replaced below when "." redirects the command to a field's object.
    Class<?> targetClass= targetObject.getClass();

    if (methodName.equals(".help")) {
      if (args.empty()) {
        return new HelpJob(main);
      } else {
        String targetName = args.get(0);
        try {
          Object on = getDottedTarget(targetName, targetObject);
          if (on == null) {
            return new ErrorJob("no such field " + targetName);
          } else {
            return new HelpJob(on);
          }
        } catch (NoSuchFieldException notFound) {
          return new ErrorJob("no such field " + targetName);
        } catch (Exception any) {
          return new ErrorJob(targetName, any);
        }
      }
    }

    // Restores the saved original target and clears savedTarget; on the original target it only
    // reports.
    if ("..".equals(methodName)) {
      if (savedTarget == null){
        report = "on main " + getTarget().getClass().getName();
      } else {
        report = "back from " + getTarget().getClass().getName() +
            " to "+ savedTarget.getClass().getName();
        setTarget(savedTarget);
        savedTarget = null;
      }
    }
    // With no argument it reports the position along with identity hashes. With one argument the
    // current target switches to that dotted field. With more, the next word runs once on the
    // field's object without switching; for example ". db open x" calls openCommand on the current
    // target's db field with args [x].
    if (methodName.equals(".")) {
      if (args.size() > 0) {
        String targetName = args.get(0);
        try {
          Object on = getDottedTarget(targetName, targetObject);
          if (on == null) {
            return new ErrorJob("null field " + targetName);
          } else if (args.size() == 1) {
            if (savedTarget == null) {
              savedTarget = getTarget();
            }
            setTarget(on);
            targetObject = on;
            targetClass = on.getClass();
            report = "on " + getTarget().getClass().getName() + " above " + savedTarget.getClass().getName();
          } else {
            args.shift(); // remove 1st
            targetObject = on;
            targetClass = on.getClass();
            methodName = args.shift();
          }
        } catch (NoSuchFieldException notFound) {
          return new ErrorJob("no such field " + targetName);
        } catch (Exception any) {
          return new ErrorJob(targetName, any);
        }
      } else {
        if (savedTarget == null) {
          report = "on main " + getTarget().getClass().getName() + " shell " + System.identityHashCode(this) +
              " main " + System.identityHashCode(getTarget());
        } else {
          report = "on " + getTarget().getClass().getName() + " above " + savedTarget.getClass().getName();
        }
      }
    }
    Job job;
    if (report == null){
      Method m = null;
      try {
        // getMethod finds public methods only, including inherited ones, taking exactly one Job
        // parameter; the job is only built here, with the remaining args.
        m = targetClass.getMethod(methodName+"Command", Job.class);
        job = new Job();
        job.args = args;
        job.method = m;
      } catch (NoSuchMethodException notFound) {
        job = new ErrorJob("what " + methodName + " ?");
      }
    } else {
      job = new PrintJob(report);
    }
    // Applies to every job built in this final step, including PrintJob and ErrorJob.
    job.target = targetObject;
    job.out = out;
    return job;
  }

  /**
   * Each argument is rescanned until neither =(dotted.field) nor $(name) is found, so a
   * substitution that yields another macro is expanded too. The macro object is shared across
   * arguments, so the first failure ends processing of all remaining ones and is logged only when
   * it carries an exception.
   */
  public void setVars(Args args){
    VarsMacro macro = new VarsMacro();
    int n= args.size();
    for (int i = 0; i < n; i++) {
      String arg = args.get(i);
      boolean changed = false;
      boolean fieldFound, varFound;
      do {
        fieldFound = macro.find(arg, "=(", ")");
        if (fieldFound) {
          setField(macro);
          if (macro.failed){
            break;
          }
          arg = macro.word;
        }
        varFound = macro.find(arg, "$(", ")");
        if (varFound) {
          setVar(macro);
          arg = macro.word;
        }
        changed = changed || fieldFound || varFound;
      } while (fieldFound || varFound);
      if (changed) {
        args.set(i, arg);
      }
      if (macro.failed){
        if (macro.fail==null) {
          return;
        }
        Logger.getLogger(Commander.class.getName()).log(Level.SEVERE,
            "not found", macro.fail);
        return;
      }
    }
  }

  boolean setVar(VarsMacro macro){
    return macro.replaced(vars.get(macro.name));
  }

  /**
   * A missing field records the failure and substitutes null; any other exception records it
   * without substituting and returns false.
   */
  private boolean setField(VarsMacro macro) {
    try {
      Object o = getDottedTarget(macro.name);
      return macro.replaced(o);
    } catch (NoSuchFieldException notFound){
      macro.failure(notFound);
      return macro.replaced(null);
    } catch (Exception ex){
      macro.failure(ex);
      return false;
    }
  }

  public void appendFieldCommands(StringBuilder sb) throws Exception{
    appendFieldCommands("", getTarget(), sb);
  }

  public void appendFieldCommands(
      String prefix, Object target, StringBuilder sb
  ) throws Exception{
    appendFieldCommands("=", prefix, target, sb);
  }

  /**
   * Emits one "command prefix.name value" line per flat public non-null field and recurses into
   * non-flat values, with the field name appended to the prefix; fields rejected by
   * TargetField.notTarget are skipped.
   */
  public void appendFieldCommands(
      String command, String prefix, Object target, StringBuilder sb
  ) throws Exception{
    WordParser word = new WordParser();
    Field[] all = target.getClass().getFields();
    for( Field f : all) {
      String name = f.getName();
      if (TargetField.notTarget(f)) continue;
      Object value = f.get(target);
      if (value==null) continue;
      if (TargetField.flat(value)) {
        sb.append(command);
        sb.append(' ');
        if (prefix.length()>0){
          sb.append(prefix);
          sb.append('.');
        }
        sb.append(name);
        sb.append(' ');
        word.quoteTo(sb, value);
        sb.append('\n');
      } else {
        if (Args.notEmpty(prefix)) {
          name = prefix+"."+name;
        }
        appendFieldCommands(command, name, value, sb);
      }
    }
  }

  /**
   * Names are space-separated and read from main; a null value is still written, through
   * Args.quote.
   */
  public void appendFieldCommands(StringBuilder sb, String fieldNames) throws Exception{
    Args fieldArgs = new Args();
    fieldArgs.setSeparated(fieldNames, ' ');
    final int n = fieldArgs.size();
    for (int i = 0; i<n; i++) {
      String name = fieldArgs.get(i);
      Object o = getDottedTarget(name);
      sb.append("= ").append(name).append(' ');
      fieldArgs.quote(o, sb);
      sb.append('\n');
    }
  }

  /**
   * Any lookup failure prints its stack trace and yields false; the int variant below behaves the
   * same.
   */
  public boolean canSetBoolFieldValue(String dottedName, boolean value ){
    try {
      TargetField tf = getDottedField(dottedName, main);
      return tf.canSetBool(value);

    } catch (Exception any){
      any.printStackTrace();
    }
    return false;
  }

  public boolean canSetIntFieldValue(String dottedName, int value ){
    try {
      TargetField tf = getDottedField(dottedName, main);
      return tf.canSetInt(value);
    } catch (Exception any){
      any.printStackTrace();
    }
    return false;
  }

  /**
   * Returns null both when the field holds null and when the lookup fails.
   */
  public Object getFieldValue(String dottedName){
    try {
      return getDottedTarget(dottedName);
    } catch (Exception e){
      return null;
    }
  }

  public Object getDottedTarget(String dottedName) throws Exception{
    return getDottedTarget(dottedName, main);
  }

  Object getDottedTarget(String dottedName, Object targetObject)
  throws Exception{
    TargetField found = getDottedField(dottedName, targetObject);
    if (found == null) {
      return null;
    }
    // Happens when dottedName has no tokens, for example "" or ".", because the walk loop never
    // runs.
    if (found.field == null) {
      return null;
    }
    return found.field.get(found.target);
  }

  public Job handleField(Args args) throws Exception{
    return handleField(args, main);
  }

  public static String getFieldsDump(Object target) throws Exception{
    StringBuilder sb = new StringBuilder();
    appendFieldsDumpTo(sb, target);
    return sb.toString();
  }

  public static void appendFieldsDumpTo(StringBuilder sb, Object target) throws Exception{
    WordParser word = new WordParser();
    Class<?> type = target.getClass();
    Field[] all = type.getFields();
    for( Field f : all) {
      if (TargetField.notTarget(f)) continue;
      sb.append("= ");
      sb.append(f.getName());
      sb.append(' ');
      word.quoteTo(sb,f.get(target));
      sb.append('\n');
    }
  }

  public Job handleField(Args args, Object target) throws Exception{
    return handleField(args, target, out);
  }

  /**
   * No arguments gives a PrintJob of all public fields; otherwise the first argument names the
   * field and the rest go to the FieldJob.
   */
  public static Job handleField(Args args, Object target, LinePrinter out) throws Exception{
    if (args.empty()) {
      String dump = getFieldsDump(target);
      return new PrintJob(dump);
    }
    String dottedName = args.shift();
    TargetField found = getDottedField(dottedName, target);
    if (found==null) {
      return new ErrorJob("no such field " + dottedName);
    } else if (TargetField.notTarget(found.field)) {
      return new ErrorJob("not accessible " + dottedName);
    }
    return new FieldJob(found, args);
  }

  /**
   * Walks the tokens, reading each field from the object reached so far, but never reads the last
   * one. "a.b.c" gives TargetField(target.a.b, field c). A null intermediate throws "<name> is
   * null", and an unknown or non-public name makes getField throw NoSuchFieldException. A non-null
   * result is always returned.
   */
  static TargetField getDottedField(String dottedName, Object targetObject) throws Exception{
    StringTokenizer s = new StringTokenizer(dottedName, ".");
    Field field = null;
    String name = null;
    Object on = targetObject;
    while (s.hasMoreTokens()) {
      if (field != null) {
        on = field.get(on);
      }
      if (on == null) {
        throw new Exception(name+" is null");
      }
      name = s.nextToken();
      field = on.getClass().getField(name);
    }
    return new TargetField(on, field, dottedName);
  }

  /**
   * Callback interface for objects bound to a Commander
   */
  public static interface Binding {
    /**
     * Called by bind after both registries already hold the object.
     */
    void boundTo(Commander commander);
    /**
     * Supplies the name used by bind(Object).
     */
    String bindAs();
  }

}
