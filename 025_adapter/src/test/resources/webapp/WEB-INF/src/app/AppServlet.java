/*
 * Serves the test web app by branching on one path: the include target from the
 * javax.servlet.include.path_info attribute when it is set, otherwise the path info. The named
 * paths exercise sessions, request attributes, context attributes, init parameters and include
 * dispatch. /include and /inc work as a pair. Any other path is streamed from the web app's
 * resources with its MIME type, or answered with 404.
 */
package app;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Test web application servlet: serves the files of the web app and a few servlet API checks.
 */
public class AppServlet extends HttpServlet {

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // an included request keeps the paths of the including one: the target is in the attribute
        String included = (String) req.getAttribute("javax.servlet.include.path_info");
        String path = included != null ? included : req.getPathInfo();
        if ("/session".equals(path)) {
            HttpSession session = req.getSession();
            Integer count = (Integer) session.getAttribute("count");
            // The count lives in the session, so it restarts at 1 whenever a request gets a new
            // session.
            count = count == null ? 1 : count + 1;
            session.setAttribute("count", count);
            text(resp).print("count=" + count + " user=" + req.getUserPrincipal().getName());
        } else if ("/attr".equals(path)) {
            req.setAttribute("a", "1");
            text(resp).print("a=" + req.getAttribute("a") + " conv=" + req.getAttribute("__xspconvid")
                    + " context=" + req.getContextPath() + " servlet=" + req.getServletPath());
        } else if ("/ctx".equals(path)) {
            // The count lives in the servlet context, so it spans every session and request to
            // this module.
            Integer hits = (Integer) getServletContext().getAttribute("hits");
            hits = hits == null ? 1 : hits + 1;
            getServletContext().setAttribute("hits", hits);
            text(resp).print("hits=" + hits);
        } else if ("/init".equals(path)) {
            List<String> names = new ArrayList<String>();
            for (Enumeration e = getServletConfig().getInitParameterNames(); e.hasMoreElements();) {
                names.add((String) e.nextElement());
            }
            Collections.sort(names);
            text(resp).print(names);
        } else if ("/include".equals(path)) {
            PrintWriter out = text(resp);
            out.print("before;");
            // "before;" is pushed out before the target writes, so the body reads before;...;after
            // in that order.
            out.flush();
            // The query x=1 reaches the target as a parameter, and "/inc" reaches it as the
            // include path_info.
            req.getRequestDispatcher("/inc?x=1").include(req, resp);
            out.print(";after");
        } else if ("/inc".equals(path)) {
            resp.setStatus(500); // ignored in an include
            PrintWriter out = resp.getWriter();
            out.print("included " + req.getAttribute("javax.servlet.include.path_info") + " x=" + req.getParameter("x"));
            out.flush();
        } else if ("/relative".equals(path)) {
            // The path has no leading slash, and the test expects status 500 and no included
            // output.
            req.getRequestDispatcher("inc").include(req, resp);
        } else {
            // A null stream means no such resource, and the reply is 404 with the path as its
            // message.
            InputStream in = getServletContext().getResourceAsStream(path);
            if (in == null) {
                resp.sendError(404, path);
                return;
            }
            // The type comes from the extension; for "/style.css" the test expects "text/css".
            resp.setContentType(getServletContext().getMimeType(path));
            OutputStream os = resp.getOutputStream();
            byte[] b = new byte[4096];
            // The loop ends when read returns -1 at the end of the resource.
            for (int n; (n = in.read(b)) > 0;) {
                os.write(b, 0, n);
            }
            in.close();
        }
    }

    /**
     * The content type is set before getWriter, because the writer's charset is fixed when it is
     * obtained.
     */
    private PrintWriter text(HttpServletResponse resp) throws IOException {
        resp.setContentType("text/plain");
        return resp.getWriter();
    }
}
