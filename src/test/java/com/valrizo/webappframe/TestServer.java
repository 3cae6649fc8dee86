/*
 * Serves fixed byte bodies over HTTP on a free local port for tests. pages maps a request path to
 * its body, any other path gets 404, and requests counts every hit. await pumps the Robolectric
 * main looper while it polls, so callbacks posted from download threads get to run.
 */
package com.valrizo.webappframe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** A small HTTP server on 127.0.0.1 for the tests: serves the bodies put in pages by path, 404 for any other. */
public class TestServer implements AutoCloseable {

    public final Map<String, byte[]> pages = new HashMap<>();
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system choose a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counted before the lookup, so 404 replies are counted too.
            requests.incrementAndGet();
            // Only the path is matched, so a query string does not change which body is served.
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer that no body follows; a found body is sent with its
            // exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, as work from other threads comes in; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s in all; each round idles the main looper to run
        // whatever other threads posted to it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
