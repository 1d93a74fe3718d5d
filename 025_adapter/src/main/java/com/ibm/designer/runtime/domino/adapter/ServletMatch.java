package com.ibm.designer.runtime.domino.adapter;

import javax.servlet.Servlet;

/**
 * The servlet a module found for a path, with the path split into servlet path and path info.
 */
public class ServletMatch {

    private Servlet servlet;
    private String servletPath;
    private String pathInfo;

    public ServletMatch(Servlet servlet, String servletPath, String pathInfo) {
        this.servlet = servlet;
        this.servletPath = servletPath;
        this.pathInfo = pathInfo;
    }

    public Servlet getServlet() {
        return servlet;
    }

    public String getServletPath() {
        return servletPath;
    }

    public String getPathInfo() {
        return pathInfo;
    }
}
