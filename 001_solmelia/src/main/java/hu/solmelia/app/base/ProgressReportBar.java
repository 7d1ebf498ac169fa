/*
 * Sums reported amounts and passes the running count with the total to a TraceLine,
 * TraceLine.adapter unless the constructor is given one; stop sends 0 of 0.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.TraceLine;

public class ProgressReportBar implements ProgressReport {

	public TraceLine bar= TraceLine.adapter;
	long total;
	long progress;
	ProgressReportBar() {}
	ProgressReportBar(TraceLine trace) {bar=trace;}

	@Override
	public void start(long all) {
		total=all;
		progress=0;}
	@Override
	public void report(int amount) {
		progress=progress+amount;
		bar.progress(progress,total);}
	@Override
	public void stop() {bar.progress(0,0);}}
