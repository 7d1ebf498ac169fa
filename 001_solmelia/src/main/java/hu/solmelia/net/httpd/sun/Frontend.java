/*
 * Serves a list of Server handlers from one JDK HttpServer on one port and tracks the lifecycle in
 * life. start builds a fresh HttpServer and creates a context at each enabled server's mount. It
 * then binds and starts the server, and any exception sets FAILED and keeps the cause for
 * showFailure. stop halts at once and removes only the contexts that the last start made. The pool
 * commands pick the executor for the next start, where null means the HttpServer default.
 */
package hu.solmelia.net.httpd.sun;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import hu.solmelia.base.brace.Bracer;
import hu.solmelia.base.brace.ObjectList;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.Log;
import hu.solmelia.net.http.MimeMap;

import java.net.InetSocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Frontend implements Bracer.Aware {
	public void beforeWriteList() {
	}

	/**
	 * Called after a Bracer read, which moves a new instance to LOADED.
	 */
	public void afterReadList() {
		life=Life.LOADED;
	}

	public static enum Life {
		NEW("New"),
		LOADED("Loaded"),
		START("Starts"),
		FAILED("Failed"),
		WORK("Serving"),
		STOPS("Stopping"),
		STOPPED("Stopped");
		public final String caption;
		Life(String cap) {
			caption=cap;
		}
	}

	public Life life=Life.NEW;
	Exception startFailure;
	
	public int port=8080;
	public int backlog=10;
	public ObjectList servers=new ObjectList();
	public Log log=new Log("Frontend");
	
	MimeMap mime=new MimeMap();

	HttpServer httpServer;
	Executor pool;
	
	WorkerThreads workers=new WorkerThreads();
	
	public Frontend() {
		mime.setMainTypes();
	}
	
	public boolean started() {
		return life==Life.WORK;
	}
	
	public boolean canStop() {
		return life==Life.WORK;
	}
	
	/**
	 * Start is allowed only from NEW, LOADED or STOPPED and only with at least one server; START,
	 * WORK, STOPS and FAILED return false.
	 */
	public boolean canStart() {
		switch(life) {
			case NEW:
			case LOADED:
			case STOPPED:
				if(servers.notEmpty()) return true;
				// FALL TO FALSE
			default:
				return false;
		}
	}
	
	public void clear() {
		servers.clear();
		// Clearing also forgets a pool chosen by the commands, so the next start uses the default
		// executor.
		pool=null;
		life=Life.NEW;
	}
	
	public void add(Server s) {
		servers.add(s);
	}
	
	/**
	 * Needs the httpServer from an earlier start; canStop reports whether one is serving.
	 */
	public void stop() {
		life=Life.STOPS;
		// A delay of 0 stops the server without waiting for exchanges that are still running.
		httpServer.stop(0);
		int n=servers.size();
		for(int i=0;i<n;i++) {
			Server s=(Server)servers.get(i);
			// Only the contexts of this start: a server disabled or added since has none.
			if(s.context==null) continue;
			log.info("stops "+s);
			httpServer.removeContext(s.context);
			s.context=null;
		}
		log.info("stopped");
		life=Life.STOPPED;
	}
	
	public void start() {
		try {
			startFailure=null;
			life=Life.START;
			startServers();
			life=Life.WORK;
		} catch(Exception e) {
			startFailure=e;
			life=Life.FAILED;
			log.info("Failed to start: "+e);
		}
	}
	
	public void showFailure(Job job) {
		if(life==Life.FAILED) {
			if(startFailure==null) job.error("Failed to start");
			else job.error(startFailure);
		}
	}
	
	private void startServers() throws Exception {
		log.info("Starting");
		// create() makes an unbound server, so contexts can be added before bind.
		httpServer=HttpServer.create();
		int n=servers.size();
		for(int i=0;i<n;i++) {
			Server s=(Server)servers.get(i);
			s.context=null;
			if(s.need) {
				HttpContext c=httpServer.createContext(s.mount,s);
				s.startsIn(this, c);
			}
		}
		// Bound after the contexts are made, so a mount or startsIn that fails leaves the port free.
		InetSocketAddress addr=new InetSocketAddress(port);
		httpServer.bind(addr,backlog);
		httpServer.setExecutor(pool);
		httpServer.start();
	}
	
	public void poolCommand(Job j) {
		if(pool==null) j.println("default pool");
		else j.println("pool :"+pool.getClass()+" #"+System.identityHashCode(pool));
	}
	
	public void fixpoolCommand(Job j) {
		// The thread count is read from the job's arguments with shiftInt(10), and the threads are
		// made by the workers factory.
		int max=j.args.shiftInt(10);
		pool=Executors.newFixedThreadPool(max, workers);
	}
	
	public void cachedpoolCommand(Job j) {
		pool=Executors.newCachedThreadPool(workers);
	}
	
	public void defpoolCommand(Job j) {
		pool=null;
	}
}
