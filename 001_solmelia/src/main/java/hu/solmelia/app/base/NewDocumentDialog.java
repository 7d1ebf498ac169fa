/*
 * Modal dialog asking for the file name and directory of a new document. The text inputs refer to
 * the public fields docname and docpath by name, and the input created with "showd" runs
 * showdCommand, which lets the user pick the directory.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class NewDocumentDialog extends BaseDialog {

	public String docpath;
	public String docname;
	
	NewDocumentDialog(BaseApplication app) {
		super(app,"New Document",true);
		construct();}

	@Override
	protected void prepareDialog() {
		// Defaults are set before super.prepareDialog so the inputs start from the application's
		// dialog path and the standard new file name.
		docpath=main.getDialogPath();
		docname=BaseDocument.newFilename;
		super.prepareDialog();}


	@Override
	protected void addLines(JPanel lines) {
		lines.add(new JLabel("File name of the new document without extension."));
		addTextInput(lines,"docname","File name",20);
		lines.add(new JLabel("Path for the document file."));
		addTextInput(lines,"docpath","Files target path","showd");
		lines.add(new JLabel("Leave it empty to use the default path."));}		

	/**
	 * Opens a directory-only chooser at the current docpath; on approval the path goes through
	 * Args.safePath and the text field is refreshed. If safePath throws, docpath stays as it was
	 * and the job reports the error.
	 */
	public void showdCommand(Job job) {
		JFileChooser openChooser= new JFileChooser();
		openChooser.setApproveButtonText("Open");
		String path= docpath;
		openChooser.setCurrentDirectory(new File(path));
		openChooser.setApproveButtonText("Select"); 
		openChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		FileFilter filter=	new FileFilter() {
			@Override
			public boolean accept(File f) { return f.isDirectory();}
			@Override
			public String getDescription() {return "Directory of document file";}};
		int chosen= openChooser.showOpenDialog(dialog);
		if (chosen == JFileChooser.APPROVE_OPTION) {
			File file= openChooser.getSelectedFile();
			try {docpath=Args.safePath(file.getPath());
				updateText("docpath");}
			catch (Exception any) {job.error(any);}}}}
