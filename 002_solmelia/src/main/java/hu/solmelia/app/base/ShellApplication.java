/*
 * Runs a command-line shell. construct builds a Commander around this object and a SystemShell on
 * top of it, runs the program arguments as a first job, calls the beforeStart hook, tries the
 * batch start file, and then start hands control to system.run. Subclasses can override
 * beforeStart, start or quitCommand, as DbShellApplication does to close its connector.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.SystemShell;

import java.io.FileNotFoundException;

public class ShellApplication {
    
    public static ShellApplication global;
    
    public static void main(String[] args) throws Exception {
        ShellApplication m = new ShellApplication();
        m.construct(args);
    }
    
    public  Commander   shell;
    public   SystemShell system;
    
    public ShellApplication() {
    }
    
    protected void beforeStart() throws Exception {}
    
    public void construct(String[] args) throws Exception {
        shell = new Commander(this);
        system = new SystemShell(shell);
        shell.batchInit();
        Job j = shell.newJob(new Args(args));
        j.run();

        beforeStart();
        try {
            // Start-file failures are printed rather than thrown, so start still runs.
            if (shell.batchStart()) system.println("started");
        } catch (FileNotFoundException fnf) {
            system.println("no start file");
        } catch (Exception any){
            system.println("cant start file "+any);
        }
        start();
    }
    
    protected void start() {
        system.println("running in " + Args.userPath());
        system.println("enter command .help for a little help");
        system.run();
    }
    
    public void quitCommand(Job job) {
        // Ends the JVM with status 0; overrides release their resources before calling this.
        System.exit(0);
    }
    
}
