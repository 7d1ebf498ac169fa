/*
 * Turns done and total counts into a clamped whole percent, blank for a zero total, stored as the
 * label's text.
 */
package hu.solmelia.gui.shell;

/** A folyamat százalékos állását mutató címke
 */
class ProgressLabel extends TrayLabel {
	ProgressLabel(int width, int height) {
		super(width, height);
	}

	void progress(long prog,long all) {
		if(all==0) content="";
		else {
			if(prog<0) prog=0L;
			long perc=((prog*100L)/all);
			if(perc<0) perc=0;
			else if(perc>100) perc=100;
			content=String.valueOf(perc)+"%";
		}
	}
}
