/*
 * Shell application that owns a NaivConnector data connector, created in the constructor and
 * closed when the quit command runs.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Job;
import hu.solmelia.serv.db.DataConnector;
import hu.solmelia.serv.db.NaivConnector;

public class DbShellApplication extends ShellApplication {

    public static void main(String[] args) throws Exception {
        ShellApplication m = new DbShellApplication();
        m.construct(args);
    }
        
    public  DataConnector   db;
    
    public DbShellApplication() {
        db = new NaivConnector();
    }
    
    
    @Override
    public void quitCommand(Job job) {
        // A close failure is printed and ignored, so super.quitCommand still ends the program.
        try {
            db.close();
            system.println("closed");
        } catch (Exception any) {
            system.println("ignored close error: "+any);
        }
        super.quitCommand(job);
    }
}
