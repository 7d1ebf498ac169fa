/*
 * Launches the desktop HTTP server application once in a temporary home and shares it across all
 * tests. The tests drive it by typing shell commands, answer its dialogs from a helper thread and
 * check the results with real HTTP requests to the running Frontend. startApp writes boot files so
 * the launch serves a remembered File server list. Tests that change the list begin with new.
 */
package hu.solmelia.app.httpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.Test;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.StringLinePrinter;
import hu.solmelia.net.httpd.sun.FileServer;
import hu.solmelia.net.httpd.sun.Frontend;
import hu.solmelia.net.httpd.sun.Server;

/**
 * The Desktop HTTP server window, driven through its commands and dialogs.
 */
public class MainTest {
	static Main app;
	static File home, site;
	static StringLinePrinter out=new StringLinePrinter();
	/** What the remembered list answered after the start batch of the launch. */
	static String launchAnswer;

	@BeforeClass
	public static void startApp() throws Exception {
		home=Files.createTempDirectory("httpd").toFile();
		Args.bootPath=home.getPath();
		site=new File(home,"site");
		site.mkdir();
		Files.writeString(new File(site,"index.html").toPath(),"<p>hello</p>");
		// A few bytes are enough, since only the content type of pic.png is checked.
		Files.write(new File(site,"pic.png").toPath(),new byte[] {(byte)0x89,'P','N','G'});
		int port;
		// Opening a socket on port 0 and closing it gives a port that was free a moment ago.
		try(ServerSocket s=new ServerSocket(0)) {
			port=s.getLocalPort();
		}
		// The remembered list holds one File server, mounted at /, serving site with index.html as
		// its welcome file.
		Files.writeString(new File(home,"boot.sisi").toPath(),"[ [front [port "+port+"] [servers "
			+"[hu.solmelia.net.httpd.sun.FileServer [docroot "+site.getPath()+"] [welcome index.html] [mount /]]] ] [ver 1] ]");
		// The init batch sets the folder and opens boot; the start batch then starts the servers.
		Files.writeString(new File(home,"hu.solmelia.app.httpd.Main.init").toPath(),"path \""+home.getPath()+"\"\nfile \"boot\"\n");
		Files.writeString(new File(home,"hu.solmelia.app.httpd.Main.start").toPath(),"start\n");
		Main.main(new String[0]);
		app=(Main)Main.global;
		while(app.settingsd==null) Thread.sleep(50);
		waitFor(()->app.save.front.life==Frontend.Life.WORK);
		// If the servers did not start, the life state is stored instead, so the failed assertion
		// shows it.
		launchAnswer=app.save.front.started() ? get("/","GET",null) : app.save.front.life+"";
		// From here on, shell output goes to out so tests can read it.
		app.frame.jobShell.out=out;
		enter("path "+home.getPath());
	}

	@Test
	public void rememberedListServesAfterTheStartBatch() {
		// The launch batches must leave the remembered File server answering / with its welcome
		// page.
		assertEquals("text/html\n<p>hello</p>",launchAnswer);
	}

	static void enter(String line) {
		app.frame.jobShell.enter(line);
	}

	/** Fills the text fields of the next dialog in order (null keeps one) and presses the button. */
	static void answer(String button,String... texts) {
		// Opening the dialog can block the enter that follows, so this runs on its own thread,
		// started first, and polls every 50 ms for a showing JDialog. Text fields take the texts
		// in layout order, where a null counts as a field but leaves it alone; the matching button
		// is then clicked on the event thread.
		new Thread(()->{
			try {
				JDialog d=null;
				while(d==null) {
					Thread.sleep(50);
					for(Window w : Window.getWindows())
						if(w instanceof JDialog && w.isShowing()) d=(JDialog)w;
				}
				List<Component> all=new ArrayList<>();
				collect(d,all);
				SwingUtilities.invokeAndWait(()->{
					int i=0;
					for(Component c : all)
						if(c instanceof JTextField && i<texts.length) {
							if(texts[i]!=null) ((JTextField)c).setText(texts[i]);
							i++;
						}
					for(Component c : all)
						if(c instanceof JButton && button.equals(((JButton)c).getText())) ((JButton)c).doClick();
				});
			} catch(Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	/**
	 * Depth first, with each component before its children.
	 */
	static void collect(Container c,List<Component> all) {
		for(Component k : c.getComponents()) {
			all.add(k);
			if(k instanceof Container) collect((Container)k,all);
		}
	}

	static String get(String path,String method,String body) throws Exception {
		HttpURLConnection c=(HttpURLConnection)new URL("http://localhost:"+app.save.front.port+path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Test","hi");
		if(body!=null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes());
		}
		// Any other status comes back as its number, for example 404.
		if(c.getResponseCode()!=200) return c.getResponseCode()+"";
		// On 200 the result is the content type, a newline and the body, which is empty for HEAD.
		return c.getContentType()+"\n"+new String(c.getInputStream().readAllBytes());
	}

	/**
	 * This only waits and never fails: up to about five seconds of polling, then an empty
	 * invokeAndWait lets queued Swing events run.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for(int i=0;i<100 && !done.getAsBoolean();i++) Thread.sleep(50);
		SwingUtilities.invokeAndWait(()->{});
	}

	@Test
	public void serversAddedInTheirDialogsAnswerGetPostAndHeadWhileServing() throws Exception {
		enter("new");
		try(ServerSocket s=new ServerSocket(0)) {
			app.save.front.port=s.getLocalPort();
		}
		// Fields in order: mount /docs, the second left unchanged, then docroot site.
		answer("Ok","/docs",null,site.getPath());
		enter("add File");
		// This Echo is cancelled, so three servers remain: File, Echo and Time.
		answer("Cancel");
		enter("add Echo");
		answer("Ok");
		enter("add Echo");
		answer("Ok");
		enter("add Time");
		assertEquals(3,app.save.front.servers.size());
		FileServer files=(FileServer)app.save.front.servers.get(0);
		assertEquals("/docs",files.mount);
		enter("start");
		assertEquals(Frontend.Life.WORK,app.save.front.life);
		assertEquals("text/html\n<p>hello</p>",get("/docs","GET",null));
		assertTrue(get("/docs/pic.png","GET",null).startsWith("image/png\n"));
		// A missing file answers 404 yet counts as an access, not a failure.
		assertEquals("404",get("/docs/none.html","GET",null));
		String echo=get("/echo/a?b=1","POST","the body");
		assertTrue(echo,echo.startsWith("text/plain; charset=utf-8\nPOST /echo/a?b=1 HTTP/1.1\n"));
		// The header name comes back in the server's stored form, X-test.
		assertTrue(echo,echo.contains("\nX-test: hi\n") && echo.endsWith("\n\nthe body"));
		assertTrue(get("/time","GET",null).contains(""+java.time.Year.now()));
		assertEquals("text/html\n",get("/docs","HEAD",null));
		assertEquals("text/plain; charset=utf-8\n",get("/echo","HEAD",null));
		assertEquals("text/plain; charset=utf-8\n",get("/time","HEAD",null));
		// File received four requests, Echo and Time two each; the counters can lag behind the
		// answers, hence the wait.
		waitFor(()->counts().equals("access: 4 fail: 0, access: 2 fail: 0, access: 2 fail: 0"));
		assertEquals("access: 4 fail: 0, access: 2 fail: 0, access: 2 fail: 0",counts());
		enter("stop");
		assertEquals(Frontend.Life.STOPPED,app.save.front.life);
	}

	static String counts() {
		return app.save.front.servers.stream().map(s->((Server)s).counter().reportLine()).collect(Collectors.joining(", "));
	}

	/** Adds a Time server at the root when the list is empty, starts on port 8131 and reads it. */
	static void serveTime() throws Exception {
		if(app.save.front.servers.size()==0) {
			answer("Ok");
			enter("add Time");
		}
		// A fixed port, so later checks can try to connect to it.
		app.save.front.port=8131;
		enter("start");
		assertTrue(get("/","GET",null).contains(""+java.time.Year.now()));
	}

	@Test
	public void clearNewAndOpenStopTheServingListAndFreeItsPort() throws Exception {
		enter("new");
		serveTime();
		enter("save serving");
		waitFor(()->new File(home,"serving.sisi").length()>0);
		// Each of these must stop the running list and free 8131, shown by a refused connection,
		// before serving again.
		for(String drop : new String[] {"clear","new","load serving"}) {
			enter(drop);
			waitFor(()->app.save.front.life!=Frontend.Life.WORK);
			try(Socket old=new Socket("localhost",8131)) {
				fail("the old servers answer after "+drop);
			} catch(ConnectException refused) {
			}
			serveTime();
		}
		enter("stop");
	}

	@Test
	public void showJoinsMountAndWelcomeFileAndRefusesWhenStopped() throws Exception {
		enter("new");
		answer("Ok","/docs");
		enter("add File");
		// The html command needs the new File server to be selected.
		waitFor(()->app.side.getSelected()!=null);
		out.clear();
		enter("html");
		// The address joins the mount with the welcome file and is refused because the server is
		// not started.
		assertTrue(out.toString(),out.toString().contains("Cant show http://localhost:"+app.save.front.port
			+"/docs/index.html server just New"));
	}

	@Test
	public void droppedFolderBecomesFileServer() throws Exception {
		enter("new");
		List<Component> all=new ArrayList<>();
		collect(app.side.mainPanel,all);
		// The first JList in the side panel is the drop target.
		JList<?> list=(JList<?>)all.stream().filter(c->c instanceof JList).findFirst().get();
		Transferable folder=new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}
			public boolean isDataFlavorSupported(DataFlavor f) {
				return DataFlavor.javaFileListFlavor.equals(f);
			}
			public Object getTransferData(DataFlavor f) {
				return List.of(site);
			}
		};
		// Answered first because the drop opens the File server dialog later, through invokeLater.
		answer("Ok");
		SwingUtilities.invokeAndWait(()->assertTrue(list.getTransferHandler()
			.importData(new TransferHandler.TransferSupport(list,folder))));
		waitFor(()->app.save.front.servers.size()==1);
		FileServer s=(FileServer)app.save.front.servers.get(0);
		assertEquals(site.getPath(),s.docroot);
	}

	@Test
	public void savedListOpensBackAndBrokenOneIsRefused() throws Exception {
		enter("new");
		answer("Ok","/docs",null,site.getPath());
		enter("add File");
		answer("Ok");
		enter("add Time");
		app.save.front.port=8123;
		enter("save kept");
		waitFor(()->new File(home,"kept.sisi").length()>0);
		enter("new");
		assertEquals(0,app.save.front.servers.size());
		enter("load kept");
		waitFor(()->app.save.front.servers.size()==2);
		assertEquals(8123,app.save.front.port);
		// Loading fills the list but leaves it LOADED rather than serving.
		assertEquals(Frontend.Life.LOADED,app.save.front.life);
		FileServer files=(FileServer)app.save.front.servers.get(0);
		assertEquals("/docs "+site.getPath(),files.mount+" "+files.docroot);
		assertEquals("/time",((Server)app.save.front.servers.get(1)).mount);
		// A truncated list that cannot be parsed.
		Files.writeString(new File(home,"broken.sisi").toPath(),"[ [front [servers [");
		enter("load broken");
		// A refused load changes nothing to wait for, so the test sleeps and drains Swing events
		// before checking that the old list is kept.
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(()->{});
		assertEquals(2,app.save.front.servers.size());
	}
}
