package hu.solmelia.net.httpd.sun;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;

import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.net.http.MimeMap;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves the files under docroot at its mount, the welcome file for a folder.
 */
public class FileServer extends Server {
	public String docroot;
	public String welcome="index.html";
	/** Serve the favicon.ico files of docroot; without it they are not found. */
	public boolean favicon;

	MimeMap mime;

	@Override
	void startsIn(Frontend boss,HttpContext mine) throws Exception {
		super.startsIn(boss,mine);
		mime=boss.mime;
	}

	/**
	 * The file for a request path, or null when it is not under docroot or not there. An unset
	 * docroot reads as the user path.
	 */
	File find(String mount,String path) {
		Path root=Paths.get(Args.userPath(docroot)).toAbsolutePath().normalize();
		// The mount prefix and leading slashes are cut off so resolve stays relative to root; e.g.
		// mount "/docs" and path "/docs/pic.png" give root/pic.png.
		Path at=root.resolve(path.substring(mount.length()).replaceFirst("^/+","")).normalize();
		// normalize has already folded "..", so a path leaving root fails here and counts as not
		// found.
		if(!at.startsWith(root)) return null;
		File file=at.toFile();
		// With an empty welcome a folder stays a folder and is then not a file, so it is not
		// found.
		if(file.isDirectory() && Args.notEmpty(welcome)) file=new File(file,welcome);
		if(!favicon && file.getName().equals("favicon.ico")) return null;
		return file.isFile() ? file : null;
	}

	@Override
	protected void serve(HttpExchange exc) throws Exception {
		try(exc) {
			File file=find(exc.getHttpContext().getPath(),exc.getRequestURI().getPath());
			if(file==null) {
				log.trace("not found "+exc.getRequestURI());
				// -1 sends the 404 with no body.
				exc.sendResponseHeaders(404,-1);
				return;
			}
			exc.getResponseHeaders().set("Content-Type",mime.getType(file.getName()));
			if(sendOk(exc,file.length())) Loading.copy(file,exc.getResponseBody());
		}
	}
}
