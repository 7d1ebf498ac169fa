/*
 * Echoes an HTTP request back as UTF-8 plain text: the request line, one line per header value, a
 * blank line, then the raw body.
 */
package hu.solmelia.net.httpd.sun;

import com.sun.net.httpserver.HttpExchange;

import hu.solmelia.base.io.Loading;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Answers with what was asked: the request line, the headers, an empty line and the body.
 */
public class EchoServer extends Server {

	@Override
	protected void serve(HttpExchange exc) throws Exception {
		try(exc) {
			StringBuilder b=new StringBuilder();
			b.append(exc.getRequestMethod()+" "+exc.getRequestURI()+" "+exc.getProtocol()+"\n");
			exc.getRequestHeaders().forEach((name,values)->
				values.forEach(v->b.append(name+": "+v+"\n")));
			b.append("\n");
			// The whole answer is buffered first because sendOk needs its length before the
			// headers go out.
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			out.write(b.toString().getBytes(StandardCharsets.UTF_8));
			Loading.copy(exc.getRequestBody(),out);
			exc.getResponseHeaders().set("Content-Type","text/plain; charset=utf-8");
			if(sendOk(exc,out.size())) out.writeTo(exc.getResponseBody());
		}
	}
}
