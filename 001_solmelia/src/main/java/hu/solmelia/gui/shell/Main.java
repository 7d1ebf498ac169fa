package hu.solmelia.gui.shell;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.SysCommands;
import hu.solmelia.base.shell.SystemShell;
import hu.solmelia.base.shell.WordParser;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/* Ez a példaprogi megmutatja a rendszer ötleteit és beállítását.
 */
public class Main extends JComponent {

	Dimension size=new Dimension(600,400);
	
	/**
	 * A keret, a főablak
	 */
	public CommanderFrame frame;
	
	/**
	 * Indítás: a parancssori argumentumokat parancsként futtatja,
	 * majd megjeleníti a keretet.
	 * @param args a futtatandó parancs
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		Main m=new Main();
		Args parsedArgs=new Args(args);
		// The jobs are run in batch mode first and the frame is shown only afterwards, so
		// command-line commands execute before the window appears.
		SystemShell ss=new SystemShell(new Commander(m));
		ss.jobs.batchInit();
		Job j=ss.jobs.getJob(parsedArgs);
		j.run();
		ss.jobs.batchStart();

		m.frame.shown=true;
		m.frame.make();
	}
	
	/**
	 * A rendszerparancsok
	 */
	public SysCommands sys;
	
	Main() {
		sys=SysCommands.get();
		
		frame=new CommanderFrame();
		frame.setCenter(this);

		// A keret bezárásakor futó parancs
		frame.closeCommand="quit";
		
		// Makes methods of this object named after a command plus "Command" reachable from the
		// frame's shell, as with quit, a and lds below.
		frame.jobShell.setTarget(this);
	}
	
	public void quitCommand(Job job) {
		System.exit(0);
	}
	
	public void aCommand(Job job) {
		int n=job.args.size();
		for(int i=0;i<n;i++)
			job.println("i:"+i+" ["+job.args.get(i)+"]");
	}
	
	public void ldsCommand(Job job) {
		// With no argument the spec defaults to a backquoted 3 followed by a quoted dot, giving
		// sample input for the word parser.
		String spec=job.args.shift("`3`\".\"");
		job.println(spec);
		WordParser wp=new WordParser();
		wp.set(spec);
		// lastWord is tested before each nextWord, so an empty spec prints no words.
		while(!wp.lastWord()) {
			job.println(wp.nextWord());
		}
	}

	/*
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		return size;
	}
	
	/*
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		g.draw3DRect(10, 30, 40, 60, true);
	}
}
