package hu.solmelia.gui.shell;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.JobRunner;
import hu.solmelia.base.shell.SimpleCommander;

import javax.swing.SwingUtilities;

/**
 * Jobrunner, amely a <code>@</code> kezdetű sorokat
 * a Swing eseményszálon futtatja.
 */
public class SwingRunner extends JobRunner {
	SwingRunner(SimpleCommander shell) {
		super(shell);
	}

	/**
	 * A <code>@</code> kezdetű sor parancsa az eseményszálon fut,
	 * a többi a szokásos módon.
	 */
	public void enter(String line) {
		// A leading @ is stripped and the job is queued on the Swing event thread instead of the
		// usual runner; an unknown command is dropped silently.
		if(line.startsWith("@")) {
			line=line.substring(1);
			Args a=new Args(line);
			Job j=shell.newJob(a);
			if(SimpleCommander.notFound(j)) return;
			SwingUtilities.invokeLater(j);
			return;
		}
		super.enter(line);
	}

}
