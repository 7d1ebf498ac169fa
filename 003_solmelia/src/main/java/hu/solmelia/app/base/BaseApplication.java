/*
 * Runs a Swing application shell around one replaceable document: main sets the system look and
 * feel, and construct builds a CommanderFrame, creates the document, adds buttons and menus, runs
 * the shell's batch init and makes the frame. swingMade then prints status, auto-loads the current
 * document file and runs the batch start file. The public methods ending in Command match the
 * command strings the menus and buttons issue, with this object set as the shell's target. Loading
 * runs a file as commands on the document's shell, saving writes the document's field commands,
 * and closing writes an init file of path, file and frame commands for the next start.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.Trust;
import hu.solmelia.gui.shell.CommanderFrame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

public class BaseApplication implements CommanderFrame.MadeNotifier {

	/**
	 * Holds the most recently constructed instance, set in the constructor.
	 */
	public static BaseApplication global;
			
	public static void main(String[] args) throws Exception {
	   
	    UIManager.setLookAndFeel(
	            UIManager.getSystemLookAndFeelClassName());

        BaseApplication program = new BaseApplication();
        program.construct();
    }
	public	CommanderFrame frame;
	public Commander shell;
	public BaseDocument doc;
	/**
	 * Directory used for dialogs, relative file names and the init file's path line; filled lazily
	 * by getPath when empty.
	 */
	String dialogPath;
	/**
	 * Toggled by the "remind" check; when false, closing skips writing the init file.
	 */
	public boolean remind = true;
	public boolean ignoreLoad;
	
	protected BaseApplication() {
		global = this;
	}

	/**
	 * The document is created before batchInit, because init commands such as file and path read
	 * doc and dialogPath.
	 */
	protected void construct() throws Exception {	
		frame = new CommanderFrame(getWindowTitle());
		shell = frame.jobShell;
		shell.setTarget(this);
		newDocument();
		 frame.shown = true;
		 frame.closeCommand = "q";
		  prepareFrame();
		  frame.jobShell.batchInit();
		  frame.make();		
	}	
	
	@Override
	public void swingMade() {
		// Called after the frame is built; the order matters because applySaved must follow the
		// auto-load so reloaded side values override the loaded document.
		frame.out.println("Build "+getBuildCount()+". "
		  		+"Features: "+getRecentFeatures());
		frame.out.println(getPath());
		if(autoLoaded()) {
			frame.out.println("auto loaded "+doc.file);
		}
		applySaved();
		afterFrameMade();
		try{
			frame.jobShell.batchStart();
		} catch(FileNotFoundException fnf){
			frame.out.println("no start file");
		} catch(Exception any){
			frame.out.println("cant start file "+any);	
		};
	}
	protected void prepareFrame() {
		frame.addCommandButton("q","Quit!");
		frame.addCheck("remind","Remind");
		frame.addMenu("File", "New", "new");	
		frame.addMenu("File", "Open", "@loadd");
		frame.addMenu("File", "Save", "save");	
		frame.addMenu("File", "Save as", "@saved");
		frame.addMenu("File", "Quit", "q");	
	}
	protected void afterFrameMade() {
		
	}
	/**
	 * Pushes the frame's current side-command values back into the freshly created or loaded
	 * document and the remind flag.
	 */
	protected void applySaved() {
		Set<String> names = frame.getSideCommands();
		for (String name : names) {
			// Only side commands under "doc." or "save." (the font tools' document) are reapplied,
			// because the document object is replaced on new and load while the other values stay.
			if(name.startsWith("doc.") || name.startsWith("save.")) frame.setValue(name);
		}
		frame.setValue("remind");
	}
	protected void newDocument() {
		doc = new BaseDocument();
		doc.setOut(frame.out);
	}
	protected int getBuildCount() {
		return 1;
	}
	protected String getRecentFeatures() {
		return "Generic application frame";
	}
	protected String getWindowTitle() {
		return "Application";
	}
	/**
	 * Falls back to Args.userPath() when no path was set, and keeps it so later calls return the
	 * same directory.
	 */
	public String getPath() {
		if(Args.empty(dialogPath)) {
			dialogPath = Args.userPath();
		}
		return dialogPath;
	}
	
	protected File newFile(String filename) {
		return new File(getPath(),filename);
	}
	
	/**
	 * Keeps only the parent directory, so the next open or save dialog starts where the last file
	 * was.
	 */
	public void setPathAsFile(File f) {
		dialogPath = f.getParentFile().getPath();
	}
	
	public void pathCommand(Job job) {
		String p = job.args.shift();
		if(Args.notEmpty(p)) dialogPath = p;
	}
	/**
	 * Exits the process in every case: status 1 if writing the init file throws, otherwise 0.
	 */
	public void shellcloseCommand(Job job) {
		try {
			if(remind) {
				File f = frame.jobShell.getInitFile(true);
				FileWriter out = new FileWriter(f);
				StringBuilder b = new StringBuilder();
				appendInit(b);
				out.write(b.toString());
				out.close();
				System.out.println("init saved");
			}
		} catch(Exception any) {
			System.exit(1);
		}
		System.exit(0);
	}
	
	/**
	 * Named to match the "q" string used by the Quit button, the Quit menu and closeCommand.
	 */
	public void qCommand(Job job) {
		shellcloseCommand(job);
	}
	
	/**
	 * Writes the lines that pathCommand and fileCommand read back on the next start; for example
	 * doc.file "auto" becomes the line file "auto".
	 */
	protected void appendInit(StringBuilder b) throws Exception{
		b.append("# autogenerated manual edit will lost on app exit\n");
		if(Args.notEmpty(dialogPath)) {
			b.append("\npath \""+Args.safePath(dialogPath)+"\"\n");
		}
		b.append("\nfile \""+doc.file+"\"\n");
		frame.appendInitCommands("frame", b);
	}

	/**
	 * Sets the document name only if the name plus extension exists in the current path, so "auto"
	 * needs auto.txt there.
	 */
	public void fileCommand(Job job) {
		String p = job.args.shift();
		if(Args.notEmpty(p)) {
			File f = newFile(doc.addExt(p));
			if(f.exists()) doc.file = p;			
		}
	}
	
	/**
	 * Replaces the document, then reapplies the saved side values and lets subclasses refresh.
	 */
	public void newCommand(Job job) {
		newDocument();
		applySaved();
		update();
	}

	public void saveCommand(Job job) throws Exception {
		// With no argument the current document name is used, and the extension is added if
		// absent.
		String filename = job.args.shift(doc.file);
		File f = newFile(doc.addExt(filename));
		Loading.saveString(f, doc.getFileString());
		job.println(filename + " saved");
	}

	public void savedCommand(Job job) throws Exception{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Specify a file to save");
		chooser.setApproveButtonText("Save");

		chooser.setCurrentDirectory(new File(getPath()));
		int userSelection = chooser.showSaveDialog(frame);
		if(userSelection == JFileChooser.APPROVE_OPTION){
			File file = chooser.getSelectedFile();
			// The stored name drops the extension while the written file gets it, so choosing map
			// saves map.txt and records map.
			doc.file = doc.getNoExt(file.getName());
			setPathAsFile(file);
			String filename = doc.addExt(file.getPath());
			Loading.saveString(filename, doc.getFileString());
			job.println(filename + " saved");
		}
	}

	public void loaddCommand(Job job) {
		JFileChooser openChooser = new JFileChooser();
		openChooser.setCurrentDirectory(new File(getPath()));
		openChooser.setApproveButtonText("Open");
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Font map files",doc.getExtension());
		openChooser.setFileFilter(filter);
		int choosen = openChooser.showOpenDialog(frame);
		if (choosen == JFileChooser.APPROVE_OPTION) { 
			File file = openChooser.getSelectedFile();
			try {
				// The directory is remembered before loading, so it sticks even if the load fails.
				setPathAsFile(file);
				if(loaded(file)) {
					applySaved();
					job.println("Loaded "+doc.file);
				}
			} catch(Exception any){
				job.error(any);
			}
		}
	}
	
	public void loadCommand(Job job) throws Exception {
		// The name is resolved against getPath as given; unlike autoLoaded, no extension is added.
		String filename = job.args.shift();
		if(Args.empty(filename)) {
			job.error("missing filename");
			return;
		}
		File f = newFile(filename);
		if(loaded(f)) {
			applySaved();
			job.println(filename + " loaded");
		}
	}
	
	/**
	 * Tries the current document name plus extension in the current path, e.g. auto.txt.
	 */
	boolean autoLoaded() {
		return loaded(newFile(doc.addExt(doc.file)));
	}
	
	/**
	 * Returns false for a missing file or any exception, which callers use to skip applySaved.
	 */
	boolean loaded(File f){
		try {
			if(!f.exists()) return false;
			// The file runs as an untrusted batch of commands on the document's own shell, like the
			// boot files; it can set any field reachable from the document.
			doc.shell.batch(f,Trust.none,ignoreLoad);
			// After a load the name is stored without extension, e.g. map.txt becomes map.
			doc.file = doc.getNoExt(f.getName());
			frame.bar.trace(doc.file);
			return true;
		} catch(Exception any) {
			Job.err(frame.out,any);
			return false;
		}
	}
	
	/**
	 * Hook that subclasses override to refresh after the document or a setting changes.
	 */
	public void update() {
		
	}
}
