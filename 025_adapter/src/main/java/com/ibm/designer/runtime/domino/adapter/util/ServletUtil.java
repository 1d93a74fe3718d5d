/*
 * Writes a readable text dump of an HTTP request's properties, headers, parameters and cookies,
 * escaping every printed value as XHTML. It also builds ServletExceptions that carry a cause. The
 * OutputStream form wraps the stream in a writer using the platform default charset, passes it to
 * the PrintWriter form, and then flushes.
 */
package com.ibm.designer.runtime.domino.adapter.util;

import com.ibm.commons.util.HtmlCommonsUtil;
import com.ibm.domino.xsp.adapter.AdapterLogger;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Simple utilities operating on servlets
 */
public class ServletUtil {

	public static void dump(OutputStream ps, HttpServletRequest req) {
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(ps));
		dump(pw,req);
		// The writer buffers output, so this flush pushes the dump into the stream, which stays
		// open for the caller.
		pw.flush();
	}

	public static void dump(PrintWriter ps, HttpServletRequest req) {
		ps.println("");
		ps.println("HttpServletRequest:");
		ps.println("  AuthType: " + x(req.getAuthType()));
		ps.println("  CharacterEncoding: " + x(req.getCharacterEncoding()));
		// A length the container does not know prints as -1.
		ps.println("  ContentLength: " + x(Integer.toString(req.getContentLength())));
		ps.println("  ContentType: " + x(req.getContentType()));
		ps.println("  ContextPath: " + x(req.getContextPath()));
		ps.println("  Headers:");
		for (Enumeration e=req.getHeaderNames(); e.hasMoreElements();) {
			String name = (String)e.nextElement();
			// getHeader gives only the first value of a header sent more than once.
			String value = req.getHeader(name);
			ps.println("        " + x(name) + "=" + x(value));
		}
		ps.println("  Method: " + x(req.getMethod()));
		ps.println("  Parameters:");
		for (Enumeration e=req.getParameterNames(); e.hasMoreElements();) {
			String name = (String)e.nextElement();
			// getParameter gives only the first value of a multi-valued parameter, so "a=1&a=2"
			// prints a=1.
			String value =  req.getParameter(name);
			ps.println("        " + x(name) + "=" + x(value));
		}
		ps.println("  PathInfo: " + x(req.getPathInfo()));
		ps.println("  PathTranslated: " + x(req.getPathTranslated()));
		ps.println("  Protocol: " + x(req.getProtocol()));
		ps.println("  QueryString: " + x(req.getQueryString()));
		ps.println("  RealPath: " + x(req.getRealPath("/")));
		ps.println("  RemoteAddr: " + x(req.getRemoteAddr()));
		ps.println("  RemoteHost: " + x(req.getRemoteHost()));
		ps.println("  RemoteUser: " + x(req.getRemoteUser()));
		ps.println("  RequestedSessionId: " + x(req.getRequestedSessionId()));
		ps.println("  RequestURI: " + x(req.getRequestURI()));
		ps.println("  Scheme: " + x(req.getScheme()));
		ps.println("  ServerName: " + x(req.getServerName()));
		ps.println("  ServerPort: " + x(Integer.toString(req.getServerPort())));
		ps.println("  ServletPath: " + x(req.getServletPath()));
		ps.println("  Cookies:");
		// Any Throwable while reading cookies is swallowed, so the dump still ends with its
		// closing blank line. The stack trace is printed only when adapter debug tracing is on.
		try {
			Cookie[] c = req.getCookies();
			// getCookies returns null when the request carries no cookies.
			if (c!=null) { 
				for (int i=0; i<c.length; i++) {
					Cookie cookie = c[i];
					String name = cookie.getName();
					String value =  cookie.getValue();
					ps.println("        " + x(name) + "=" + x(value));
				}
			}
		}
		catch (Throwable t) {
			if(AdapterLogger.ADAPTER.isTraceDebugEnabled()) {
				t.printStackTrace();
			}
		}
		ps.println("");
	}


	private static String x(String valueToXhtmlEscape) {
		return HtmlCommonsUtil.toXhtml(valueToXhtmlEscape);
	}
	
	public static ServletException createServletException(Throwable cause, String message){
		// The cause is attached afterwards with initCause, because this constructor takes only the
		// message.
		ServletException ex = new ServletException(message);
		ex.initCause(cause);
		return ex;
	}
}
