/*
 * Base for the handlers that Frontend mounts: handle runs the subclass's serve and then counts a
 * success or a failure. An exception is logged, not thrown on, and the listener is told after
 * every request. need decides whether Frontend creates a context at mount. startsIn keeps that
 * context and renames the log after the mount and short name.
 */
package hu.solmelia.net.httpd.sun;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Log;

import java.io.IOException;
import java.util.List;

public abstract class Server implements HttpHandler {

	public static class Counter {
		int access;
		int failed;
		
		public String reportLine() {
			return "access: "+access+" fail: "+failed;
		}
	}
	
	public static interface Listener {
		public void served(Server s);
		
		/**
		 * This listener does nothing and is the default, so handle can call served without a null
		 * check.
		 */
		public static final Listener adapter=new Listener() {
			public void served(Server s) {
				
			}
		};
	}
	
	Listener listener=Listener.adapter;
	public boolean need=true;
	public String mount="/";
	public Log log=new Log();
	/** The context of the running start, null when not served. */
	HttpContext context;
	
	@Override
	public String toString() {
		return mount+" ("+getShortName()+ ")";
	}

	/**
	 * Cuts the name at the last "Server": "FileServer" gives "File", and a name without "Server"
	 * comes back whole.
	 */
	public String getShortName() {
		String name=Args.getShortName(getClass());
		int at=name.lastIndexOf("Server");
		if(at==-1) return name;
		return name.substring(0,at);
	}

	Counter count=new Counter();
	
	public Counter counter() {
		return count;
	}
	
	public void setListener(Listener l) {
		listener=l;
	}
	
	public void applyChanges() throws Exception {
		
	}

	void startsIn(Frontend boss,HttpContext mine) throws Exception {
		context=mine;
		log.setName(toString());
		log.info("serving from "+mount);
	}
	
	public void addStatusLines(List<String> lines) {
		lines.add(toString());
		lines.add("enable: "+need);
		lines.add("mount: "+mount);
		lines.add("mute: "+log.muted());
	}
	
	@Override
	public void handle(HttpExchange exc) {
		try {
			serve(exc);
			// Access is counted only when serve returns normally; a thrown exception counts as
			// failed instead.
			count.access++;
		} catch(Exception any) {
			count.failed++;
			log.info(any);
		}
		// Runs after success and after failure alike.
		listener.served(this);
	}
	
	/**
	 * Sends 200 with the body's length. A HEAD reply has no body: -1 tells the JDK so.
	 * @return true when the body is to be written
	 */
	protected boolean sendOk(HttpExchange exc,long length) throws IOException {
		boolean head=exc.getRequestMethod().equals("HEAD");
		exc.sendResponseHeaders(200,head ? -1 : length);
		return !head;
	}
	
	protected abstract void serve(HttpExchange exc) throws Exception;
}
