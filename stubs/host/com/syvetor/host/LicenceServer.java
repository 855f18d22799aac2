// Stand-in for the app maker's licence service (builder-service.example: expire, pluginlist). It always refuses: every request gets HTTP 403 "refused", so the app never learns of an expiry and no plugin flag is ever set.
package com.syvetor.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loopback-only; reached through the host map (builder-service.example points at {@link #getBaseUrl()}). */
public class LicenceServer {
    private static final byte[] REFUSED = "refused".getBytes(StandardCharsets.UTF_8);

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;

    /** @param port the port on 127.0.0.1; 0 picks any free port. */
    public LicenceServer(int port) {
        this.requestedPort = port;
    }

    public synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + requestedPort, e);
        }
        executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "licence-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", LicenceServer::refuse);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public int getPort() {
        HttpServer s = server;
        return s != null ? s.getAddress().getPort() : requestedPort;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Every path and method, including /api.asmx/expire and /api.asmx/pluginlist: 403 "refused". */
    private static void refuse(HttpExchange ex) throws IOException {
        try {
            InputStream in = ex.getRequestBody();
            while (in.read() >= 0) { /* drain */ }
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(403, head ? -1 : REFUSED.length);
            if (!head) {
                OutputStream os = ex.getResponseBody();
                os.write(REFUSED);
                os.close();
            }
        } finally {
            ex.close();
        }
    }
}
