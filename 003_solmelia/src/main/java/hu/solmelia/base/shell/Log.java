package hu.solmelia.base.shell;

/**
 * Simple log to LinePrinter interface.
 * @see LinePrinter
 */
public class Log implements LinePrinter {
  /**
   * Setting it true causes that it prints nothing.
   */
  public boolean mute;
  /**
   * Setting it true causes that it doesnt trace - prints meesages which are for
   * tracing commands and such notes.
   */
  public boolean silent;
  String owner;
  LinePrinter out = adapter;

  public Log() {
  }

  public Log(String owner) {
    this.owner = owner;
  }

  /**
   * The child log writes through this log with its own owner prefix.
   */
  public Log getLog(String name){
    Log l = new Log(name);
    l.setOut(this);
    return l;
  }
  
  public void setOut(LinePrinter p) {
    out = p;
  }

  /**
   * Throwables print their message and then one line per stack frame; other values get an owner
   * prefix when one is set.
   */
  void p(Object o) {
    if (o instanceof Throwable) {
      Throwable t = (Throwable) o;
      p("*** " + t.getMessage());
      StackTraceElement[] se = t.getStackTrace();
      for (StackTraceElement s : se) {
        out.println(s.toString());
      }
    } else if (Args.empty(owner)) {
      out.println(Args.getString(o));
    } else {
      out.println(owner + " " + o);
    }
  }

  /**
   * Trace output is suppressed by either mute or silent, while info output only by mute.
   */
  public void trace(Object o) {
    if (mute) return;
    if (silent) return;
    p(o);
  }

  public void info(Object o) {
    if (mute) return;
    p(o);
  }

  public void println(String line) {
    out.println(line);
  }

  public void println() {
    out.println();    
  }

  public void print(String substring) {
    out.print(substring);    
  }
}
