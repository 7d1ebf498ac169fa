/*
 * Settings dialog for a FileServer. It adds the welcome file, the local favicon switch, the
 * document root and a Browse button to the common server fields; inputs refer to fields of server
 * by dotted name. Browse issues the loadd command, which opens a directory chooser at the current
 * docroot and writes the chosen directory back into server.docroot and its text field.
 */
package hu.solmelia.app.httpd;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;
import hu.solmelia.net.httpd.sun.FileServer;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class FileServerDialog extends ServerDialog {
	
	FileServerDialog(Main app) {super(app);}

	
	/**
	 * The cast holds only because Main.showDialog pairs this dialog with FileServer instances
	 * alone.
	 */
	FileServer server() {
		return (FileServer)server;}
	
	@Override
	protected void addLines(JPanel lines) {
		super.addLines(lines);
		addTextInput(lines,"server.welcome","Welcome file",20);
		lines.add(createCheck("server.favicon","Local favicon.ico"));
		addTextInput(lines,"server.docroot","Files path",20);
		lines.add(createButton("Browse...","loadd"));}
		
	public void loaddCommand(Job job) {
		JFileChooser openChooser= new JFileChooser();
		openChooser.setApproveButtonText("Open");
		String path= Args.userPath(server().docroot);
		openChooser.setCurrentDirectory(new File(path));
		openChooser.setApproveButtonText("Select"); 
		openChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		FileFilter filter=	new FileFilter() {
			@Override
			public boolean accept(File f) { return f.isDirectory();}
			@Override
			public String getDescription() {return "Directory of served files";}};
		int chosen= openChooser.showOpenDialog(dialog);
		if (chosen == JFileChooser.APPROVE_OPTION) {
			File file= openChooser.getSelectedFile();
			try {
				// If Args.safePath throws, docroot keeps its old value and the job reports the
				// error.
				server().docroot=Args.safePath(file.getPath());
				updateText("server.docroot");}
			catch (Exception any) {job.error(any);}}}}
