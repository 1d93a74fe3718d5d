/*
 * Gives test classes a shared static host and data folder. createDataDir makes a temporary folder,
 * and createWebApp copies and compiles a web app into it. startServer writes notes.ini there,
 * points two system properties at it and starts the host on a free port. get sends one request and
 * collects the reply. stopServer clears the fields after each class, so the next class starts with
 * a new folder. createWebApp needs dataDir to be set first, and get needs a started host.
 */
package com.ibm.designer.runtime.domino.adapter;

import com.ibm.designer.runtime.domino.bootstrap.ServerHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.servlet.http.HttpServlet;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.AfterClass;

/**
 * Starts the server host's stand-in on 127.0.0.1 with an ephemeral port, a fresh data folder and
 * the given notes.ini lines; sends requests to it.
 */
public abstract class ServerTestSupport {

    protected static ServerHost host;
    protected static File dataDir;

    protected static void startServer(String... notesIni) throws Exception {
        // Keeps a folder already made by createDataDir, so a web app created before the start
        // stays in place.
        if (dataDir == null) {
            createDataDir();
        }
        File ini = new File(dataDir, "notes.ini");
        // Each argument becomes one notes.ini line. With no arguments the file is empty.
        Files.write(ini.toPath(), String.join("\n", notesIni).getBytes(StandardCharsets.UTF_8));
        // Both properties are set before the host is created and are cleared again in stopServer.
        System.setProperty("designer.data.dir", dataDir.getPath());
        System.setProperty("designer.notes.ini", ini.getPath());
        // Port 0 asks for an ephemeral port. get reads the real one through host.getPort.
        host = new ServerHost(0);
        host.start();
    }

    protected static void createDataDir() throws IOException {
        dataDir = Files.createTempDirectory("lcd-data").toFile();
    }

    @AfterClass
    public static void stopServer() {
        if (host != null) {
            host.stop();
            host = null;
        }
        // The folder is only forgotten, not deleted from disk.
        dataDir = null;
        System.clearProperty("designer.data.dir");
        System.clearProperty("designer.notes.ini");
    }

    /** Copies the test web app into the data folder and compiles its WEB-INF/src into WEB-INF/classes. */
    protected static File createWebApp(String folder) throws Exception {
        // The "/webapp" resource must be a directory on the default file system for toURI and
        // Paths.get to walk it.
        Path source = Paths.get(ServerTestSupport.class.getResource("/webapp").toURI());
        Path target = new File(dataDir, folder).toPath();
        List<String> sources = new ArrayList<String>();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Resolving the relative path as a string rebuilds the same layout under the
                // target folder.
                Path t = target.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                    if (p.toString().endsWith(".java")) {
                        sources.add(t.toString());
                    }
                }
            }
        }
        File classes = new File(target.toFile(), "WEB-INF/classes");
        classes.mkdirs();
        // Finds the jar or folder that holds HttpServlet, so the web app compiles against the
        // servlet API the tests run with.
        String servletApi = new File(HttpServlet.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        List<String> args = new ArrayList<String>(List.of("-cp", servletApi, "-d", classes.getPath()));
        args.addAll(sources);
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // run returns 0 on success, and null streams send compiler messages to the standard
        // streams. getSystemJavaCompiler returns null on a runtime without a compiler, which ends
        // in a NullPointerException here.
        if (javac.run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IllegalStateException("web app does not compile");
        }
        return target.toFile();
    }

    protected static class Reply {
        public int status;
        public String contentType;
        public String body;
        public String sessionCookie;
    }

    /** GET with optional headers given as "Name: value". */
    protected static Reply get(String path, String... headers) throws IOException {
        URL url = new URL("http://127.0.0.1:" + host.getPort() + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        for (String h : headers) {
            // Each header is split at its first colon and both sides are trimmed. A header without
            // a colon makes substring(0, -1) throw.
            int pos = h.indexOf(':');
            c.setRequestProperty(h.substring(0, pos).trim(), h.substring(pos + 1).trim());
        }
        Reply r = new Reply();
        // getResponseCode sends the request and reads the status line. The calls after it read
        // from the same reply.
        r.status = c.getResponseCode();
        r.contentType = c.getContentType();
        String cookie = c.getHeaderField("Set-Cookie");
        // Only the first Set-Cookie header is checked, and it is kept only if it is the session
        // cookie, as name=value without its attributes.
        if (cookie != null && cookie.startsWith(ServerHost.SESSION_COOKIE + "=")) {
            r.sessionCookie = cookie.substring(0, cookie.indexOf(';'));
        }
        // For statuses of 400 and above the body comes from the error stream, which can be null
        // when there is no body.
        InputStream in = r.status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(bytes);
            in.close();
        }
        // The body is decoded as UTF-8 whatever the content type says.
        r.body = bytes.toString(StandardCharsets.UTF_8);
        return r;
    }
}
