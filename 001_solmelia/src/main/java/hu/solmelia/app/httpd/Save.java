/*
 * Document of the HTTP server application: it holds one Frontend and is saved as version 1 with
 * extension sisi, not in shell format. Version 0 files are also accepted when loading.
 */
package hu.solmelia.app.httpd;

import hu.solmelia.app.base.BaseDocument;
import hu.solmelia.net.httpd.sun.Frontend;

public class Save extends BaseDocument {
	Main main;
	
	@Override
	protected int getVersion() {
		return 1;}

	@Override
	protected String getExtension() {
		return "sisi";}

	public Frontend front= new Frontend();
	

	@Override
	protected boolean shellFormat() {
		return false;}

	Save(Main app) {
		main=app;
		shell.out= main.frame.out;}
	
	@Override
	protected boolean canReadVersion(int loadver) {
		if (	loadver==0) {return true;}
		return	super.canReadVersion(loadver);}}
