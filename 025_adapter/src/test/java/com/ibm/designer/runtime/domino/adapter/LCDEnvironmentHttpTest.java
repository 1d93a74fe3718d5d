/*
 * Runs end-to-end HTTP checks against a host started once for the whole class, with one module,
 * hello, served by AppServlet from a compiled copy of the test web app. Each test sends real GET
 * requests through ServerTestSupport.get and asserts on status, content type and body. The tests
 * share the host, the data folder and the servlet context, so state such as the hit counter
 * carries over from one test to the next.
 */
package com.ibm.designer.runtime.domino.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Requests over loopback to the server host's stand-in, answered by the adapter's services.
 */
public class LCDEnvironmentHttpTest extends ServerTestSupport {

    /**
     * createDataDir must run before createWebApp, which writes into dataDir. startServer then
     * reuses that folder instead of making a new one.
     */
    @BeforeClass
    public static void start() throws Exception {
        // the web app is compiled before the environment starts: its module loads the servlet at init
        createDataDir();
        createWebApp("webapps/hello");
        // The line names the module hello, the folder created above and the servlet class,
        // separated by '|'.
        startServer("OSGiModules=hello|webapps/hello|app.AppServlet");
    }

    @Test
    public void adminCommands() throws Exception {
        Reply r = get("/.admin?listmodules");
        assertEquals(200, r.status);
        assertTrue(r.contentType.startsWith("text/html"));
        assertTrue(r.body, r.body.contains("<li>\nDomino Administration\n</li>"));
        assertTrue(r.body, r.body.contains("<li>\nhello\n</li>"));

        r = get("/.admin?showConfig");
        assertTrue(r.body, r.body.contains("NotesData: " + dataDir.getAbsolutePath()));

        r = get("/servlet/xsp/.admin?reset");
        assertTrue(r.body, r.body.contains("The XPages environment has been reset"));

        // The command contains an escaped "<b>", and the expected body shows it echoed back still
        // percent-encoded.
        r = get("/.admin?drop%3Cb%3E");
        assertTrue(r.body, r.body.contains("Invalid command: drop%3Cb%3E"));
        assertTrue(r.body, r.body.contains("?listmodules\">List Modules</a>"));
    }

    @Test
    public void requestReachesModuleServlet() throws Exception {
        Reply r = get("/hello/attr");
        assertEquals(200, r.status);
        assertTrue(r.body, r.body.contains("context=/hello servlet="));
        // "/hellothere" starts with "/hello" but still gets 404, so a module is not matched by a
        // bare string prefix.
        assertEquals(404, get("/nowhere").status);
        assertEquals(404, get("/hellothere").status);
    }

    @Test
    public void staticFilesWithMimeType() throws Exception {
        Reply r = get("/hello/index.html");
        assertEquals(200, r.status);
        assertEquals("text/html", r.contentType);
        assertTrue(r.body.contains("Hello from the web app"));
        r = get("/hello/style.css");
        assertEquals("text/css", r.contentType);
        assertEquals(404, get("/hello/missing.txt").status);
    }

    @Test
    public void requestAttributes() throws Exception {
        // The __xspconvid query value appears as a request attribute (conv=c7), and the attribute
        // a set by the servlet reads back as 1.
        Reply r = get("/hello/attr?__xspconvid=c7");
        assertTrue(r.body, r.body.startsWith("a=1 conv=c7 "));
    }

    @Test
    public void sessionKeptPerUserAndWipedOnLogout() throws Exception {
        Reply r = get("/hello/session");
        assertEquals("count=1 user=Anonymous", r.body);
        String cookie = "Cookie: " + r.sessionCookie;
        assertNotNull(r.sessionCookie);
        String bob = "Authorization: Basic " + Base64.getEncoder().encodeToString("bob:pw".getBytes());
        // The same cookie with Basic credentials continues the count, so the session carries over
        // from anonymous to bob.
        assertEquals("count=2 user=bob", get("/hello/session", cookie, bob).body);
        assertEquals("count=3 user=bob", get("/hello/session", cookie, bob).body);
        // back to anonymous: the attributes are dropped
        assertEquals("count=1 user=Anonymous", get("/hello/session", cookie).body);
        // another client has its own session
        assertEquals("count=1 user=Anonymous", get("/hello/session").body);
    }

    @Test
    public void servletContextAndConfig() throws Exception {
        // substring(5) drops "hits=". The counter is read first because other tests in the class
        // may already have raised it.
        int first = Integer.parseInt(get("/hello/ctx").body.substring(5));
        assertEquals("hits=" + (first + 1), get("/hello/ctx").body);
        Reply r = get("/hello/init");
        assertTrue(r.body, r.body.contains("enableFrameworkControls"));
        assertTrue(r.body, r.body.contains("frameworkLauncherClass"));
    }

    @Test
    public void includeDispatch() throws Exception {
        Reply r = get("/hello/include");
        assertEquals(200, r.status);
        assertEquals("before;included /inc x=1;after", r.body);
        // relative paths are not supported
        assertEquals(500, get("/hello/relative").status);
        // A second request is sent, so the missing include output is checked on a separate reply.
        assertFalse(get("/hello/relative").body.contains("included"));
    }
}
