package hu.solmelia.base.io;

import hu.solmelia.base.brace.StringList;
import hu.solmelia.base.shell.How;
import hu.solmelia.base.shell.LinePrinter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Source building with various helper functions
 *
 */

public class SourceBuilder {
	
	public How how = new How();
	public AssetMap assets = new AssetMap();
	
	protected String dform = "%.6f";
	protected StringBuilder source = new StringBuilder();
	List<Part> parts = new LinkedList<>(); 
	
	Map<String,Object> single = new HashMap<>();
	Map<String,StringList> multi = new HashMap<>();
	
	String path;
	List<File> saved = new LinkedList<>();
	
	@Override public String toString() {
		return source.toString();
	}
	
	public String getFileList() {
		StringBuilder b = new StringBuilder();
		saved.forEach(f -> b.append(f.getName()).append('\n'));
		
		return b.toString();
	}
	
	public int countParts() {
		return parts.size();
	}
	
	/**
	 * Only the parts present when the pass starts are built, since n is read first. Parts added
	 * during build wait for another call, and countParts shows whether any were added.
	 */
	public void appendParts() {
		// parts may add new parts!!!
		int n = parts.size();
		for (int i=0; i<n; i++) {
			Part p = parts.get(i);
			p.build(this,i);
		}
	}
	
	/**
	 * A part is added only if no listed part has the same source name. The first one is kept and a
	 * later duplicate is dropped without notice.
	 */
	public void addPart(Part newPart) {
		 Part has = parts.stream()
			.filter(part -> part.getSourceName().equals(newPart.getSourceName()))
			.findFirst()
			.orElse(null);
		 
		if (has==null) parts.add(newPart);
	}
	
	/**
	 * Count saved file
	 * 
	 * @return # of saved files
	 */
	public int countFiles() {
		return saved.size();
	}
	
	/**
	 * List saved files
	 * 
	 * @param out Output for list
	 */
	public void listFiles(LinePrinter out) {
		saved.forEach(f -> out.println(f.toString()));
	}

	/**
	 * Clear text buffer but not the path, files or variables
	 */
	public void clearText() {
		source.setLength(0);
	}
	
	/**
	 * Set the root path for saving files
	 * @param root folder where files will be saved
	 */
	public void setPath(String root) {
		this.path = root;
	}
	
	/**
	 * Save texbuffer to file
	 * 
	 * @param filename  filename using in use folder
	 * @throws Exception Any exception
	 */
	public void save(String filename) throws Exception {
		save(filename, this);
	}
	
	public void saved(File file) {
		saved.add(file);
	}
	
	/**
	 * Save to text file. Doesn't close the builder 
	 * 
	 * @param filename  filename using in use folder
	 * @param b Builder containing the text to be saved
	 * @throws Exception Any exception
	 */
	public void save(String filename, SourceBuilder b) throws Exception {
		// With no path set, the file is taken relative to the working directory.
		File file = new File(path,filename);
		Loading.saveString(file, b.toString());
		saved.add(file);
	}
	
	/**
	 * Returns true on failure, after reporting it through how; no exception leaves this method.
	 */
	public boolean cantSave(String filename, SourceBuilder b) {
		try {
			save(filename,b); return false;
		} catch (Exception e) {
			how.failed("can't save", b, e);
		}
		return true;
	}

	
	/**
	 * ext is both the file suffix and the ImageIO format name. The file name is stored under
	 * "imgfile" for later text to use.
	 */
	public void save(String imgfilename, String ext, BufferedImage img) throws Exception {
		String filename = imgfilename+"."+ext;
		File file = new File(path,filename);
		ImageIO.write(img, ext, file);
		saved.add(file);
		put("imgfile",filename);
	}


	/**
	 * Shares rather than copies the path, the saved list and both variable maps, so files and
	 * variables recorded by either builder show up in both. The text buffer and parts stay
	 * separate.
	 */
	public void setAs(SourceBuilder as) {
		this.path = as.path;
		this.saved = as.saved;
		this.single = as.single;
		this.multi = as.multi;
	}


	public void put(String name, Object value) {
		single.put(name, value);
	}
	
	public Object get(String name) {
		return single.get(name);
	}

	public void add(String name, int value) {
		add(name,String.valueOf(value));
	}
	
	public void add(String name, String value) {
		StringList vals = multi.get(name);
		if (vals==null) {
			vals = new StringList();
			multi.put(name, vals);
		}
		vals.add(value);
	}
	
	/**
	 * Returns null both when the name was never added and when its list is empty.
	 */
	public String getOne(String name) {
		StringList all = multi.get(name);
		if (all==null || all.isEmpty()) return null; 
		else return all.get(0);
	}
	
	public StringList getAll(String name) {
		return multi.get(name);
	}
	
	public StringBuilder append(char c) {
		return source.append(c);
	}
	
	public StringBuilder append(String s) {
		return source.append(s);
	}
	
	public StringBuilder quote(Object name) {
		source.append("\"");
		appendEscaped(name.toString());
		source.append("\"");
		return source;
	}
	
	public StringBuilder next() {
		return append(',');
	}
	
	public StringBuilder newLine() {
		return append('\n');
	}
	
	/**
	 * escape and escaped are parallel tables. A character found at index k in escape is written as
	 * a backslash plus escaped.charAt(k), e.g. '\n' becomes "\n". Both must keep the same order
	 * and length.
	 */
	static String escape = "\"\\/\b\f\n\r\t"; 
	static String escaped = "\"\\/bfnrt"; 
	
	static void escape(CharSequence s, StringBuilder b) {
		int n = s.length();
		for (int i=0; i<n; i++) {
			char ch = s.charAt(i);
			int at = escape.indexOf(ch);
			if (at < 0) {
				if (ch >= 0x20 && ch < 127) b.append(ch);
				else {
					Formatter f = new Formatter(b);
					f.format("\\u%04X", (int) ch);
					f.close();
				}
			} else {
				b.append('\\').append(escaped.charAt(at));
			}
		}
	}

	public static String escape(String s) {
		StringBuilder b = new StringBuilder();
		escape(s,b);
		return b.toString();
	}
	
	public StringBuilder appendEscaped(CharSequence s) {
		escape(s,source);
		return source;
	}
	
	public interface Part {
		String getSourceName();
		void build(SourceBuilder sourceBuilder, int i);
	}

	
	
}
