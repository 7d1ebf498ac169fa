/*
 * Desktop HTTP server application whose document is a Save holding one Frontend with its list of
 * servers. Menu and tool entries issue shell commands handled by the methods ending in Command.
 * add creates a server from a class name, shows its settings dialog and keeps the server only if
 * the dialog is confirmed. After a load or a new document, every server is wired to the side list
 * and to the frame's output, and the tool label shows the Frontend's life caption. Replacing or
 * clearing the document stops a running frontend first.
 */
package hu.solmelia.app.httpd;

import hu.solmelia.app.base.BaseApplication;
import hu.solmelia.app.base.BaseDocument;
import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;
import hu.solmelia.net.httpd.sun.FileServer;
import hu.solmelia.net.httpd.sun.Frontend;
import hu.solmelia.net.httpd.sun.Server;

import java.io.File;
import javax.swing.SwingUtilities;

public class Main extends BaseApplication {
	ServerList side;
	FrontendDialog settingsd;
	public Save save;
	
	@Override
	protected int getBuildCount() {
		return 30;}

	@Override
	protected String getRecentFeatures() {
		return "Local favicon, Common code base, Show in browser. Simplified "; }

	@Override
	protected BaseDocument getNewDocument() {
		return new Save(this);}

	@Override
	protected void setDocument(BaseDocument d) {
		// The old document's frontend is stopped before the reference to it is replaced.
		if (save!=null && save.front.canStop()) {save.front.stop();}
		save=(Save)d;
		super.setDocument(d);}

	void afterLoadServer(Object o) {
		Server s= (Server)o;
		madein(s);}
	
	/**
	 * Makes the side list the server's listener and sends its log to the frame's output under the
	 * server's own name. This runs for every loaded server and for each new one before its dialog
	 * opens.
	 */
	void madein(Server s) {
		s.setListener(side);
		s.log.setOut(frame.out);
		s.log.setName(s.toString());}
	
	@Override
	protected void afterLoad() {
		// Servers are wired before side.afterLoad runs.
		save.front.servers.stream().forEach( this::afterLoadServer);
		side.afterLoad();
		save.front.log.setOut(frame.out);
		super.afterLoad();
		showStatus();}
	
	@Override
	protected void swingAfterLoad() {
		super.swingAfterLoad();
		showStatus();}

	public static void main(String args[]) throws Exception {
		Main app= new Main();
		app.construct();}

	@Override
	protected String getWindowTitle() {
		return "Desktop HTTP server";}

	@Override
	protected void prepareFrame() {
		frame.addMenu("File","New","new");
		frame.addMenu("File","Open","@loadd");
		frame.addMenu("File","Save","save");
		frame.addMenu("File","Save as","@saved");
		frame.addMenu("File","Quit","q");
		frame.addMenu("Edit","Frontend...","@settings");
		frame.addMenu("Edit","Add File server","@add File");
		frame.addMenu("Edit","Add Echo server","@add Echo");
		frame.addMenu("Edit","Add Time server","@add Time");
		frame.addTool("Show!","html");
		frame.addToolSeparator();
		frame.addTool("\u25b6\ufe0e","start");
		frame.addTool("\u25fc\ufe0e","stop");
		frame.addToolSeparator();
		frame.addToolLabel("State","state");

		side= new ServerList(this);
		side.construct();
		frame.setLeft(side.mainPanel);}

	@Override
	protected void afterFrameMade() {
		settingsd= new FrontendDialog(this);
		super.afterFrameMade();
		save.front.log.setOut(frame.out);
		frame.bar.tray("Ready");}

	public void settingsCommand(Job job) throws Exception {
		settingsd.dialog();}

	public void addCommand(Job job) throws Exception {
		// The first argument picks the class in the Frontend's package: "Echo" becomes that
		// package's EchoServer, while a name already ending in Server is used as is. The class
		// needs a public no-argument constructor, and the mount is the lowercased name, so add
		// Echo mounts at /echo.
		String name= job.args.shift("File");
		String pack= Args.getPackageName(save.front.getClass());
		String fullname;
		if (name.endsWith("Server")) {
			fullname=pack+"."+name;
		} else {fullname=pack+"."+name+"Server";}
		Server s=(Server) Class.forName(fullname).getConstructor().newInstance();
		s.mount="/"+name.toLowerCase();
		addServer(s);}

	void addFileServer(File path) {
		FileServer server= new FileServer();
		server.docroot=path.getPath();
		server.mount= Loading.lastSlashPart(server.docroot);
		addServer(server);}
		
	void addServer(Server server) {
		// The first server of an empty frontend gets the root mount, replacing the one it was
		// given.
		if (save.front.servers.size()==0) {server.mount="/";}
		madein(server);
		MainDialog dialog=showDialog(server);
		// When dialog.doNot() is true, the server is dropped and nothing is added.
		if (dialog!=null && ! dialog.doNot()) {
			save.front.add(server);
			side.add(server);
			side.showLast();
			showStatus();}}

	/**
	 * File servers get FileServerDialog so their extra fields show. The dialog is returned so that
	 * addServer can check its outcome; a null server returns null.
	 */
	MainDialog showDialog(Server s) {
		if (s==null) {return null;}
		ServerDialog sd;
		if ( s instanceof FileServer) {
			sd=new FileServerDialog(this);
		} else {sd=new ServerDialog(this);}

		sd.server=s;
		sd.dialog();
		return sd;}

	void showStatus() {
		frame.setToolLabel("state",save.front.life.caption);}

	public void stopCommand(Job job) throws Exception {
		if (save.front.canStop()) {save.front.stop();}
		showStatus();}

	public void startCommand(Job job) {
		// Cannot start is reported, and the status and showFailure still run in both cases.
		if (save.front.canStart()) {save.front.start();}
		else {job.error("Cant start");}
		showStatus();
		save.front.showFailure(job);}
	
	public void clearCommand(Job job) {
		clear();
		showStatus();}
	
	@Override
	public void newCommand(Job job) {
		// The old frontend is stopped and emptied before a fresh document replaces it; afterLoad
		// wires the new one, and the Swing part runs later on the event thread.
		clear();
		newDocument();
		afterLoad();
		SwingUtilities.invokeLater(this::swingAfterLoad);}
	
	void clear() {
		// A running frontend is stopped before its server list and the side panel are cleared.
		if (save.front.canStop()) {save.front.stop();}
		save.front.clear();
		side.clear();}
	
	
	public void lsCommand(Job job) {
		save.front.servers.stream().forEach(
				o->{job.out.println(o.toString());});}
	
	public void htmlCommand(Job job) throws Exception {
		Server s= side.getSelected();
		if (s==null) {job.error("no server selected");return;}
		String url= "http://localhost";
		if (save.front.port != 80) {
			url=url+":"+save.front.port;}
		url=url+s.mount;
		if (s instanceof FileServer) {
			FileServer fs= (FileServer)s;
			if (Args.notEmpty(fs.welcome)) {
				if (!url.endsWith("/")) {url=url+"/";}
				url=url+fs.welcome;}}
		// The browser opens only while the frontend's life is WORK; otherwise the error names the
		// current caption.
		if (save.front.life==Frontend.Life.WORK) {
			job.println("Show "+url);
			showUrl(url);
		} else {job.error("Cant show "+url+" server just "+save.front.life.caption);}}

}
