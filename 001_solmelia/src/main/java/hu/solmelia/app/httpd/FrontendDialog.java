/*
 * Modal dialog that edits the current document's Frontend: listen port, socket backlog and trace
 * switches.
 */
package hu.solmelia.app.httpd;

import hu.solmelia.net.httpd.sun.Frontend;

import javax.swing.JPanel;

public class FrontendDialog extends MainDialog {

	public Frontend front= main().save.front;

	FrontendDialog(Main app) {
		super(app,"Frontend settings",true);
		construct();}

	@Override
	public void dialog() {
		// Re-read on each opening, because a new or loaded document brings a different Frontend.
		front=main().save.front;
		super.dialog();}
	
	@Override
	protected void addLines(JPanel lines) {
		addInput(lines,"front.port","Listen port",65535);
		addInput(lines,"front.backlog","Server Socket backlog",100);
		lines.add(createCheck("front.log.mute","No trace"));
		lines.add(createCheck("front.log.silent","Moderate trace"));}

}
