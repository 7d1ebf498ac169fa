/*
 * Adds reported amounts to a running count and forwards it with the total to a TraceLine; stop
 * clears the bar with 0 of 0.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.TraceLine;

public class LoadProgress {
	public static LoadProgress adapter= new LoadProgress();

	TraceLine bar= TraceLine.adapter;
	long total;
	long progress; 
	public void start(long fullsize) {
		progress=0;
		total=fullsize;}
	public void report(int amount) {
		progress=progress+amount;
		bar.progress(progress,total);}
	public void stop() {
		bar.progress(0,0);}
	
		

}
