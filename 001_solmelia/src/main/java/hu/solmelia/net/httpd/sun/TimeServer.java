/*
 * Answers each request with the current date and time in Date's default text form, plus a newline,
 * as UTF-8 plain text.
 */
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
			if(sendOk(exc,body.length)) exc.getResponseBody().write(body);
		}
	}
}
