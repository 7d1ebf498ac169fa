package hu.solmelia.net.httpd.sun;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Answers the current time as text.
 */
public class TimeServer extends Server {

	@Override
	protected void serve(HttpExchange exc) throws Exception {
		try(exc) {
			byte[] body=(new Date()+"\n").getBytes(StandardCharsets.UTF_8);
			exc.getResponseHeaders().set("Content-Type","text/plain; charset=utf-8");
			// A HEAD reply has no body: -1 tells the JDK so.
			boolean head=exc.getRequestMethod().equals("HEAD");
			exc.sendResponseHeaders(200,head ? -1 : body.length);
			if(!head) exc.getResponseBody().write(body);
		}
	}
}
