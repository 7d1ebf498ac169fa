/*
 * Tests Frontend start and stop over real localhost sockets. freePort asks the system for an
 * unused port, status sends one request and returns the HTTP code, and server sets a mount. The
 * tests cover these cases: a server with need false is not served, a server added while running
 * appears after a restart, a bound port leaves the Frontend FAILED with its cause shown, and a
 * mount without a slash fails and frees the port. FileServer must refuse a folder, the favicon
 * unless enabled, and a path that climbs out of its docroot.
 */
package hu.solmelia.net.httpd.sun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.StringLinePrinter;

/**
 * The Frontend's start and stop, and the File server's refusals.
 */
public class FrontendTest {

	static int freePort() throws Exception {
		// Port 0 lets the system pick a port. The socket is closed on return, so the Frontend can
		// bind that port.
		try(ServerSocket s=new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static int status(Frontend f,String path) throws Exception {
		// getResponseCode returns error codes such as 404 without throwing.
		HttpURLConnection c=(HttpURLConnection)new URL("http://localhost:"+f.port+path).openConnection();
		int code=c.getResponseCode();
		c.disconnect();
		return code;
	}

	static Server server(Server s,String mount) {
		s.mount=mount;
		return s;
	}

	@Test
	public void stopsAfterServersDisabledOrAddedAndStartsAgain() throws Exception {
		Frontend f=new Frontend();
		f.port=freePort();
		f.add(server(new TimeServer(),"/time"));
		Server off=server(new EchoServer(),"/off");
		off.need=false;
		f.add(off);
		f.start();
		assertEquals(Frontend.Life.WORK,f.life);
		assertEquals(404,status(f,"/off"));
		// Added while the Frontend is working, and checked only after the restart below.
		f.add(server(new EchoServer(),"/late"));
		f.stop();
		assertEquals(Frontend.Life.STOPPED,f.life);
		assertTrue(f.canStart());
		f.start();
		assertEquals(200,status(f,"/late"));
		f.stop();
		assertEquals(Frontend.Life.STOPPED,f.life);
	}

	@Test
	public void takenPortFailsWithTheCause() throws Exception {
		// The socket holds the port for the whole test, so start must fail to bind it.
		try(ServerSocket taken=new ServerSocket(0)) {
			Frontend f=new Frontend();
			f.port=taken.getLocalPort();
			f.add(new TimeServer());
			f.start();
			assertEquals(Frontend.Life.FAILED,f.life);
			Job job=new Job() {
				public void run() {
				}
			};
			StringLinePrinter out=new StringLinePrinter();
			job.out=out;
			// showFailure prints the stored cause to the job's out, and it is expected to name
			// BindException.
			f.showFailure(job);
			assertTrue(out.toString(),out.toString().contains("BindException"));
		}
	}

	@Test
	public void mountWithoutSlashFailsAndLeavesThePortFree() throws Exception {
		Frontend f=new Frontend();
		f.port=freePort();
		f.add(server(new TimeServer(),"time"));
		f.start();
		assertEquals(Frontend.Life.FAILED,f.life);
		// Binding the same port succeeds only if the failed start released it.
		new ServerSocket(f.port).close();
	}

	@Test
	public void fileServerFindsOnlyFilesUnderItsFolder() throws Exception {
		File root=Files.createTempDirectory("docs").toFile();
		File sub=new File(root,"sub");
		sub.mkdir();
		Files.writeString(new File(root,"favicon.ico").toPath(),"icon");
		// A file beside the docroot, named after it, is the target of the ../ request.
		Files.writeString(new File(root.getParentFile(),root.getName()+".txt").toPath(),"beside");
		FileServer s=new FileServer();
		s.docroot=root.getPath();
		Frontend f=new Frontend();
		f.port=freePort();
		f.add(server(s,"/docs"));
		f.start();
		try {
			assertEquals(404,status(f,"/docs/sub"));
			assertEquals(404,status(f,"/docs/favicon.ico"));
			// Until favicon is switched on, favicon.ico is answered with 404 even though the file
			// exists.
			s.favicon=true;
			assertEquals(200,status(f,"/docs/favicon.ico"));
			assertEquals(404,status(f,"/docs/../"+root.getName()+".txt"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			f.stop();
		}
	}
}
