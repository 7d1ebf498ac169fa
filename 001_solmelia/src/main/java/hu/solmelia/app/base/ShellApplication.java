/*
 * Runs a console application driven by a Commander shell. construct runs the command-line
 * arguments as a job, calls the beforeStart hook, then runs the batch start file and prints
 * whether it started, was missing or failed. Finally it enters the SystemShell's interactive loop.
 * Public methods ending in Command, such as quitCommand, are the commands the shell can call.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.SystemShell;

import java.io.FileNotFoundException;

public class ShellApplication {
	public static ShellApplication global;

	public Commander shell;
	public SystemShell system;

	public static void main(String args[]) throws Exception {
		ShellApplication app= new ShellApplication();
		app.construct(args);}

	protected void error(Object message) {
		// Messages sent before construct has created the shell are dropped.
		if (shell==null) {return;}
		shell.out.println("*** "+message);}

	protected void beforeStart() throws Exception { }

	public void construct(String args[]) throws Exception {
		shell= new Commander(this);
		system= new SystemShell(shell);
		shell.batchInit();
		Job job=shell.newJob(new Args(args));
		job.run();
		beforeStart();
		try {
			if (shell.batchStart()) {system.println("started");}
		} catch (FileNotFoundException fnf) {
			system.println("no start file");
		} catch (Exception any) {
			system.println("cant start file "+any);}
		start();}

	protected void start() {
		system.println("running in "+ Args.userPath());
		system.println("enter command .help for a little help");
		system.run();
	}
	
	public void quitCommand(Job job) {System.exit(0);}

}
