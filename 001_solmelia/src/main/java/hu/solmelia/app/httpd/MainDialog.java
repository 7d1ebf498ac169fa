/*
 * Base of the httpd dialogs; save is re-read from Main on each dialog call because documents get
 * replaced.
 */
package hu.solmelia.app.httpd;

import hu.solmelia.app.base.BaseDialog;

public class MainDialog extends BaseDialog {

	public Save save= main().save;

	Main main() {return (Main) main;}
	
	MainDialog(Main app,String title) {
		this(app,title,true);}

	MainDialog(Main app,String title,boolean block) {
		super(app,title,block);}

	@Override
	public void dialog() {
		save=main().save;
		super.dialog();}

}
