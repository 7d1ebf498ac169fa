/*
 * Starts a small command shell window. The constructor creates a CommanderFrame, places this
 * component in its center and makes this object the target of the frame's job shell. main wraps
 * the component in a Commander inside a SystemShell and runs one job built from the command-line
 * arguments between batchInit and batchStart. Only afterwards does it mark the frame shown and
 * call make. The command methods write their output to the Job they receive.
 */
package hu.solmelia.gui.shell;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.SysCommands;
import hu.solmelia.base.shell.SystemShell;
import hu.solmelia.base.shell.WordParser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class Main extends Component {
   Dimension size = new Dimension(600,400);
   public CommanderFrame frame;
   public static void main(String[] args) throws Exception{
      Main m = new Main();
      Args a = new Args(args);
      SystemShell ss = new SystemShell(new Commander(m));
      ss.jobs.batchInit();
      Job j = ss.jobs.getJob(a);
      j.run();
      ss.jobs.batchStart();
      m.frame.shown = true;
      m.frame.make();
   }
   /**
    * Instance initializers run before the constructor body, so sys is already set when the frame
    * is built, even though it is declared after main.
    */
   public SysCommands sys = SysCommands.get();
   Main() {
      frame = new CommanderFrame();
      frame.setCenter(this);
      frame.closeCommand = "quit";
      frame.jobShell.setTarget(this);
   }
   public void quitCommand(Job job) {
      System.exit(0);
   }
   public void aCommand(Job job) {
      int n = job.args.size();
      for (int i=0;i<n;i++) {
         // Each argument is printed with its zero-based position, e.g. "i:0 [foo]", so quoting and
         // splitting of the command line can be checked.
         job.println("i:"+i+" ["+job.args.get(i)+"]");
      }
   }
   public void ldsCommand(Job job) {
      String t = job.args.shift("`3`\".\"");
      job.println(t);
      WordParser w = new WordParser();
      w.set(t);
      // lastWord is tested before each nextWord, so a string for which lastWord is already true
      // prints nothing after the whole string itself.
      while (!w.lastWord()) {
         job.println(w.nextWord());
      }
   }
   public void paint(Graphics g) {
      // Draws a fixed raised rectangle, 40 by 60 at (10,30), whatever the component's actual size.
      g.draw3DRect(10,30,40,60,true);
   }
   public Dimension getPreferredSize() {
      return size;
   }
}
