// Stand-in for the server host's HTTP task: listens on 127.0.0.1 and hands each request to the adapter's handler.
package com.ibm.designer.runtime.domino.bootstrap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Settings (system properties): designer.server.port (default 8080, 0 = any free port),
 * designer.data.dir (default ${user.home}/designer-data), designer.program.dir (default the
 * working folder), designer.server.handler (class with a static getInstance() returning the
 * LCDRequestHandler, default the adapter's LCDEnvironment).
 * Requests under /servlet/xsp/ get the context path /servlet/xsp; all others the empty one.
 */
public class ServerHost extends BootstrapEnvironment {

    public static final String SESSION_COOKIE = "SessionID"; //$NON-NLS-1$
    public static final String SERVLET_PREFIX = "/servlet/xsp"; //$NON-NLS-1$

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private LCDRequestHandler handler;

    public ServerHost(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle); //$NON-NLS-1$
        server.setExecutor(executor);
    }

    /** Sets this host as the bootstrap environment, builds the handler and starts listening. */
    public void start() throws Exception {
        setInstance(this);
        String cls = System.getProperty("designer.server.handler", "com.ibm.designer.runtime.domino.adapter.LCDEnvironment"); //$NON-NLS-1$ //$NON-NLS-2$
        handler = (LCDRequestHandler) Class.forName(cls, true, getLibClassLoader()).getMethod("getInstance").invoke(null); //$NON-NLS-1$
        timer.scheduleAtFixedRate(() -> handler.checkTimeout(System.currentTimeMillis()), 30, 30, TimeUnit.SECONDS);
        server.start();
    }

    public void stop() {
        server.stop(0);
        timer.shutdownNow();
        executor.shutdownNow();
        if (handler != null) {
            handler.destroyService();
        }
        setInstance(null);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        ExchangeRequest request = new ExchangeRequest(exchange);
        ExchangeResponse response = new ExchangeResponse(exchange);
        try {
            String sessionId = request.getRequestedSessionId();
            if (sessionId == null) {
                sessionId = UUID.randomUUID().toString();
                exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/; HttpOnly"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            final String id = sessionId;
            HttpSessionAdapterImpl session = new HttpSessionAdapterImpl(id);
            String path = exchange.getRequestURI().getPath();
            String contextPath = ""; //$NON-NLS-1$
            if (path.startsWith(SERVLET_PREFIX + "/")) { //$NON-NLS-1$
                contextPath = SERVLET_PREFIX;
                path = path.substring(SERVLET_PREFIX.length());
            }
            if (!handler.doService(contextPath, path, session, request, response)) {
                response.sendError(404, "No service for " + path); //$NON-NLS-1$
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (!response.isCommitted()) {
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                response.sendError(500, sw.toString());
            }
        } finally {
            response.finish();
        }
    }

    private static final class HttpSessionAdapterImpl implements com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter {
        private final String id;
        HttpSessionAdapterImpl(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }
    }

    // ======================================================================
    // BootstrapEnvironment
    // ======================================================================

    public String getNotesProgramDir() {
        return new File(System.getProperty("designer.program.dir", System.getProperty("user.dir"))).getAbsolutePath(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getNotesDataDir() {
        return new File(System.getProperty("designer.data.dir", System.getProperty("user.home") + File.separator + "designer-data")).getAbsolutePath(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public boolean isOnServer() {
        return true;
    }

    public ClassLoader getLibClassLoader() {
        return ServerHost.class.getClassLoader();
    }

    public LCDRequestHandler getLCDRequestHandler() {
        return handler;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("designer.server.port", "8080")); //$NON-NLS-1$ //$NON-NLS-2$
        final ServerHost host = new ServerHost(port);
        host.start();
        Runtime.getRuntime().addShutdownHook(new Thread(host::stop));
        System.out.println("Server host listening on http://127.0.0.1:" + host.getPort() + "/"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
