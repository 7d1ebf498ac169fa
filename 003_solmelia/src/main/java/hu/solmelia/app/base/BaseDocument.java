/*
 * Holds a document's name and saves or loads its state as commands run through its own Commander:
 * getFileString writes a dated header, a ver line, the field commands and any subclass extras, and
 * loading runs such a file so that verCommand checks the version. Static helpers add or strip the
 * extension, which subclasses choose.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.LinePrinter;

import java.util.Date;

public class BaseDocument{
	
	protected Commander shell;
	String file;
	
	/**
	 * Set from getVersion at construction and replaced by the number read from the ver line.
	 */
	int loadVersion = getVersion();
	
	protected BaseDocument(){
		shell = new Commander(this);
		file = autofilename();
	}
	public void setOut(LinePrinter out) {
		shell.out = out;
	}
	
	protected int getVersion(){
		return 1;
	}
	protected  String autofilename() {
		return "auto";
	}
	protected  String getExtension() {
		return "txt";
	}
		
	public String getNoExt(String filename) {
		return getNoExt(filename,getExtension());
	}
	/**
	 * Case-sensitive; with "txt", map.txt gives map and map.dat stays unchanged.
	 */
	public static String getNoExt(String filename,String extension) {
		if(filename.endsWith("."+extension)) {
			return filename.substring(0,filename.length()-extension.length()-1);
		}
		return filename;
	}
	
	public String addExt(String name) {
		return addExt(name,getExtension());
	}
	
	/**
	 * With "txt", map gives map.txt and map.txt stays as it is.
	 */
	public static String addExt(String name,String extension) {
		if(name.endsWith("."+extension)) {
			return name;
		}
		return name+"."+extension;
	}
	
	protected void appendToFile(StringBuilder b) throws Exception{
		
	}
	
	public String getFileString() throws Exception{
		final StringBuilder b = new StringBuilder();
		b.append("// saved by "+new Date());
		b.append("\nver "+getVersion()+"\n");
		shell.appendFieldCommands(b);
		appendToFile(b);
		return b.toString();
	}
	
	
	/**
	 * A mismatch is reported and marks the job with hadError, e.g. file version 2 against expected
	 * 1.
	 */
	public void verCommand(Job j) {
		loadVersion = j.args.shiftInt();
		if(loadVersion!=getVersion()) {
			j.error("Version missmatch, try: "+loadVersion+" expected:"+getVersion());
			j.hadError = true;
		}
	}
	
	public void setLoadedName(String name) {
		this.file = name;
	}
	public String getLoadedName() {
		return this.file;
	}
}
