/*
 * Runs the batch file through the shell with Trust.none and the ignore flag, passing any exception
 * to error.
 */
package hu.solmelia.base.shell;

import java.io.File;

public class BatchJob extends Job {
		
		boolean ignore;
		private File batch;

		 
		BatchJob(File f) {
			batch = f;
		}
		
		@Override
		public void run() {
			try {
				shell.batch(batch, Trust.none,ignore);
			} catch (Exception any) {
				error(any);
			}
		}
		
	}
