/*
 * Line printer that writes to a file through a FileWriter, replacing any existing content; the
 * constructor throws if the file cannot be opened.
 */
package hu.solmelia.base.io;

import hu.solmelia.base.shell.WriterLinePrinter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** list into file as printer */

public class FileLinePrinter extends WriterLinePrinter {
		
	public FileLinePrinter(File f) throws IOException { super(new FileWriter(f)); }
	
}
