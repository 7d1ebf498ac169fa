package hu.solmelia.app.httpd;

import hu.solmelia.net.httpd.sun.Server;

import javax.swing.JPanel;

public class ServerDialog extends MainDialog {

	public Server server;

	ServerDialog(Main app) {
		this(app,"Server settings",true);}

	ServerDialog(Main app,String title,boolean blocking) {
		super(app,title,blocking);
		construct();}


	@Override
	protected void addLines(JPanel lines) {
		lines.add(createCheck("server.need","Enabled"));
		lines.add(createCheck("server.log.mute","No trace"));
		lines.add(createCheck("server.log.silent","Moderate trace"));
		addTextInput(lines,"server.mount","Mount",20);}	
	
	/**
	 * The typed values are set first. A failure while applying the settings is shown on the
	 * application bar instead of being thrown.
	 */
	@Override
	protected void applyChanges() {
		super.applyChanges();
		try {server.applyChanges();}
		catch (Exception e) {main.bar(e);}}}
