package hu.solmelia.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

/**
 *  Relative path based Loader that can open both files and
 *  resource. Resources are loaded relative toclass
 */

public class SingleLoader implements Loader {
	
	/**
	 * Shows "class:" plus the host for resource loaders and "local:" for file loaders, with "."
	 * when no folder is set.
	 */
	@Override
	public String toString() {
		if (host!=null) return "class:"+host+"/"+
				(folder==null? ".":folder); 
		return "local:"+(folder==null? ".":folder); 
		
	}
	
	Class<?> host;
	String folder;
	
	public SingleLoader() {}
	
	/**
	 * Create local file based Loader of relative path
	 * where '.' is leaf
	 * 
	 * @param folder
	 */
	public SingleLoader(String folder) {
		setFolder(folder);
	}
	
	void setFolder(String folder) {
		// Keeps the rule that a set folder always ends with File.separator, so fullname can simply
		// concatenate. A null folder throws here.
		if (folder.endsWith(File.separator)) {
			this.folder = folder;
		} else {
			this.folder = folder+File.separator;
		}
	}
	
	/**
	 * Create resource based Loader based on resource-host,
	 * where '.' is resource-host's package
	 * 
	 * @param host Host of loader
	 */
	public SingleLoader(Class<?> host) {
		this.host = host;
	}
	
	/**
	 * Create resource based Loader based on resource-host,
	 * where "" is resource-host's package
	 * 
	 * @param host Host of loader
	 * @param folder Default resource sub-path
	 */
	public SingleLoader(Class<?> host, String folder) {
		// Goes through setFolder, so a null folder also fails in this constructor.
		this(folder);
		this.host = host;
	}
	
	@Override
	public Loader subloader(String subfolder) {
		String newFolder;
		// The new folder passes through setFolder again, e.g. folder "a/" with subfolder "b" gives
		// "a/b/".
		if (folder==null) newFolder = subfolder;
		else newFolder = folder+subfolder;
		if (host==null) return new SingleLoader(newFolder);
		return new SingleLoader(host,newFolder);
	}
	
	@Override
	public boolean local() {
		return host==null;
	}

	@Override
	public String fullname(String filename) {
		if (folder==null) return filename;
		return folder+filename;
	}
	
	@Override
	public URL getURL(String filename) throws Exception {
		if (filename==null) {
			throw new IllegalArgumentException("no file defined");
		}
		if (local()) {
			throw new IllegalArgumentException("no URL from ."); 
		}
		String name = fullname(filename);
		// The name is resolved by Class.getResource, relative to the host's package unless it
		// starts with '/'.
		URL url = host.getResource(name);
		if (url==null) {
			throw new FileNotFoundException(name); 
		} else {
			return url;
		}
	}
	
	@Override
	public InputStream getInputStream(String filename) throws Exception {
		if (filename==null) {
			throw new IllegalArgumentException("no file defined");
		}
		
		String name = fullname(filename);
		if (local()) {
			// A relative name here resolves against the process working directory.
			return new FileInputStream(name);
		} else {
			InputStream in = host.getResourceAsStream(name);
			if (in==null) {
				// The message carries the host class name, because the name alone is relative to
				// its package.
				throw new FileNotFoundException(host.getName()+"/"+name);
			} else { 
				return in;
			}
		}
	}
	
}
