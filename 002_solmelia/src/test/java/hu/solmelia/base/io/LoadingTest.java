/*
 * Serves a fixed body from a local JDK HttpServer and checks that downloadString returns all of it
 * when no content length is sent.
 */
package hu.solmelia.base.io;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class LoadingTest {

    /** A chunked reply has no content length, so it is read to its end. */
    @Test
    public void downloadsAChunkedReply() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // A response length of 0 makes HttpServer send the body chunked.
            x.sendResponseHeaders(200, 0);
            try (OutputStream out = x.getResponseBody()) {
                out.write("chunked text".getBytes());
            }
        });
        server.start();
        try {
            assertEquals("chunked text",
                Loading.downloadString("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
        } finally {
            // Stopped in finally so a failed assert does not leave the server thread running.
            server.stop(0);
        }
    }
}
