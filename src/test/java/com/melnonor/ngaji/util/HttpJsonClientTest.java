package com.melnonor.ngaji.util;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HttpJsonClientTest {

    @Test
    public void replyThatIsNotJsonAndNoReplyGiveNull() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html>Error</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            assertNull(new HttpJsonClient().request("http://localhost:" + server.getAddress().getPort() + "/x.php",
                    "POST", new ArrayList<NameValuePair>()));
        } finally {
            server.stop(0);
        }
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertNull(new HttpJsonClient().request("http://localhost:" + closed.getLocalPort() + "/x.php",
                "POST", new ArrayList<NameValuePair>()));
    }
}
