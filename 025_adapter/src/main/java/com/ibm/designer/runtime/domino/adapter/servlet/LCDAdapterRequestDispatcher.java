/*
 * Builds request dispatchers through three factory methods: one for a servlet name, one for a
 * context-relative path and one for a global path. The path-based constructor splits the path into
 * a path part and a query string. Of all the dispatch calls, only include on a dispatcher from
 * createContextDispatcher does any work. It resolves the target path against the caller's request,
 * wraps the request and response, sets the standard include attributes and passes the call to the
 * module's doDispatchService. Forward, and include on named or global dispatchers, throw
 * FunctionNotAvailable. Two inner PrivilegedExceptionAction classes wrap doForward and doInclude
 * so they can run as privileged actions.
 */
package com.ibm.designer.runtime.domino.adapter.servlet;

import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.designer.runtime.domino.adapter.ResourceHandler;
import com.ibm.designer.runtime.domino.bootstrap.util.FunctionNotAvailable;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Request dispatcher
 */
public class LCDAdapterRequestDispatcher implements RequestDispatcher {
    
	private static final boolean USE_SECURITY = false;
	
    public static final String INCLUDE_REQUEST_URI_ATTR    = "javax.servlet.include.request_uri";
    public static final String INCLUDE_CONTEXT_PATH_ATTR   = "javax.servlet.include.context_path";
    public static final String INCLUDE_PATH_INFO_ATTR      = "javax.servlet.include.path_info";
    public static final String INCLUDE_SERVLET_PATH_ATTR   = "javax.servlet.include.servlet_path";
    public static final String INCLUDE_QUERY_STRING_ATTR   = "javax.servlet.include.query_string";

    public static final String FORWARD_REQUEST_URI_ATTR    = "javax.servlet.forward.request_uri";
    public static final String FORWARD_CONTEXT_PATH_ATTR   = "javax.servlet.forward.context_path";
    public static final String FORWARD_PATH_INFO_ATTR      = "javax.servlet.forward.path_info";
    public static final String FORWARD_SERVLET_PATH_ATTR   = "javax.servlet.forward.servlet_path";
    public static final String FORWARD_QUERY_STRING_ATTR   = "javax.servlet.forward.query_string";

    /**
     * Dispatch kinds that doInclude switches on. TYPE_NAMED is set only by the name constructor;
     * TYPE_REQUEST and TYPE_GLOBAL are passed to the path constructor by the factories.
     */
    private static final int   TYPE_NAMED      = 0;
    private static final int   TYPE_REQUEST    = 1;
    private static final int   TYPE_GLOBAL     = 3;
    
    private ComponentModule   module;
    private int        type;
    /**
     * A named dispatcher sets only name. Path-based dispatchers set only pathInfo and queryString,
     * so each instance uses one of the two groups.
     */
    private String     name;
    private String     pathInfo;
    private String     queryString;
    
    /**
     * The name is stored as given, with no check for null or empty.
     */
    public static LCDAdapterRequestDispatcher createNamedRequestDispatcher(ComponentModule module, String name) {
        return new LCDAdapterRequestDispatcher(module,name);
    }

    /**
     * A null path gives a null dispatcher instead of an exception. A path without a leading slash
     * is rejected: FunctionNotAvailable when a request is present, IllegalStateException with a
     * localized message otherwise. Any dispatcher this method returns therefore holds a path
     * starting with "/".
     */
    public static LCDAdapterRequestDispatcher createContextDispatcher(ComponentModule module,
    		HttpServletRequest request, String path) {
        if(path==null) {
            return null;
        }
        if(!path.startsWith("/")) {            
        	if(request != null) {
        		// Relative paths are not supported
        		throw new FunctionNotAvailable();
        	}
        	
            throw new IllegalStateException(ResourceHandler.getString("LCDAdapterRequestDispatcher.Relativeshouldonlybeusedwitharequ")); //$NON-NLS-1$
        }
        return new LCDAdapterRequestDispatcher(module,TYPE_REQUEST,path);
    }

    /**
     * The path must be non-null, because the constructor calls indexOf on it without a check.
     */
    public static LCDAdapterRequestDispatcher createGlobalDispatcher(ComponentModule module, String path) {
        return new LCDAdapterRequestDispatcher(module, TYPE_GLOBAL, path);
    }


    private LCDAdapterRequestDispatcher(ComponentModule module, String name) {
        this.module = module;
        this.type = TYPE_NAMED;
        this.name = name;
    }

    private LCDAdapterRequestDispatcher(ComponentModule module, int type, String path) {
        this.module = module;
        this.type = type;
        
        // Split the parts if any
        int pos = path.indexOf('?');
        if(pos>=0) {
            this.pathInfo = path.substring(0, pos);
            this.queryString = path.substring(pos+1);
        } else {
            this.pathInfo = path;
            this.queryString = "";
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.RequestDispatcher#forward(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
     */
    public void forward(final ServletRequest request, final ServletResponse response) throws ServletException, IOException {
        doForward(request,response);
    }
    /**
     * Throws for every dispatcher kind, so forward is never carried out.
     */
    private void doForward(ServletRequest request, ServletResponse response) throws ServletException, IOException {
        // Not implemented
        throw new FunctionNotAvailable();
    }

    
    /**
     * Keeps the request and response and, when run, calls the enclosing dispatcher's doForward,
     * returning null.
     */
    protected class PrivilegedForward implements PrivilegedExceptionAction {
        
        private ServletRequest request;
        private ServletResponse response;

        /*package*/ PrivilegedForward(ServletRequest request, ServletResponse response) {
            this.request = request;
            this.response = response;
        }
        /* (non-Javadoc)
         * @see java.security.PrivilegedExceptionAction#run()
         */
        public Object run() throws Exception {
            LCDAdapterRequestDispatcher.this.doForward(request,response);
            return null;
        }
    }
    
    
    
    /* (non-Javadoc)
     * @see javax.servlet.RequestDispatcher#include(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
     */
    public void include(final ServletRequest request, final ServletResponse response) throws ServletException, IOException {
        doInclude(request,response);
    }
    private void doInclude(ServletRequest request, ServletResponse response) throws ServletException, IOException {
        // Include requires HTTP objects; any other request or response type fails here with
        // ClassCastException.
        HttpServletRequest hrequest = (HttpServletRequest)request;
        HttpServletResponse hresponse = (HttpServletResponse)response;

        switch(type) {
        
            // Include target servlet
            case TYPE_NAMED: {
                // Not available for now
                throw new FunctionNotAvailable();
            }
    
            // Find target servlet
            case TYPE_REQUEST: {
                String newContextPath = hrequest.getContextPath();
                String newServletPath = hrequest.getServletPath();
                String newPathInfo = pathInfo;
                // A relative pathInfo is joined after the last slash of the caller's path info.
                // For example, current "/dir/page" and pathInfo "other" give "/dir/other". If the
                // last slash sits at index 0 or is missing, for example "/page", pathInfo is kept
                // as it is.
                if(!pathInfo.startsWith("/")) {
                    String oldPathInfo = hrequest.getPathInfo();
                    int pos = oldPathInfo.lastIndexOf("/");
                    if(pos>0) {
                        newPathInfo = oldPathInfo.substring(0, pos+1) + pathInfo;
                    }
                }
                // The request URI is formed by joining the three parts: "/app" + "/svc" +
                // "/dir/other" gives "/app/svc/dir/other".
                String newRequestUri = newContextPath + newServletPath + newPathInfo;
                String newQueryString = queryString;

                // The wrapper is built from the caller's own URI, context path, servlet path, path
                // info and query string plus the new query string. The target's paths reach the
                // included code through the attributes set below.
                LCDAdapterDispatcherHttpRequest newRequest = new LCDAdapterDispatcherHttpRequest(module, hrequest, 
                		hrequest.getRequestURI(),
                		hrequest.getContextPath(),
                		hrequest.getServletPath(),
                		hrequest.getPathInfo(),
                		hrequest.getQueryString(),
                        newQueryString, true, false);
                LCDAdapterDispatcherHttpResponse newResponse = new LCDAdapterDispatcherHttpResponse(hresponse, true);  // Same response for now

                // Sets the five standard include attributes to the target's request URI, context
                // path, servlet path, path info and query string.
                setRequestAttribute( newRequest, INCLUDE_REQUEST_URI_ATTR, newRequestUri);
                setRequestAttribute( newRequest, INCLUDE_CONTEXT_PATH_ATTR, newContextPath);
                setRequestAttribute( newRequest, INCLUDE_SERVLET_PATH_ATTR, newServletPath);
                setRequestAttribute( newRequest, INCLUDE_PATH_INFO_ATTR, newPathInfo);
                setRequestAttribute( newRequest, INCLUDE_QUERY_STRING_ATTR, newQueryString);
                
                // Run the request on the servlet
                String path = newServletPath + newPathInfo;
                // Determine the context path
                String contextPath = newContextPath;
                // Dispatches within the caller's context path, to the caller's servlet path
                // followed by the resolved path info.
                module.doDispatchService( contextPath, path, newRequest, newResponse );
                break;
            }

            // Include target global
            case TYPE_GLOBAL: {
                // Not available for now
                throw new FunctionNotAvailable();
            }
        }
    }
    /**
     * Null names are skipped, while null values are passed on to the request unchanged.
     */
    private void setRequestAttribute(LCDAdapterDispatcherHttpRequest request, String name, String value) {
        if(name!=null) {
            request.setAttribute(name, value);
        }
    }

    /**
     * Counterpart of PrivilegedForward for doInclude. Its run method declares only
     * ServletException and IOException.
     */
    protected class PrivilegedInclude implements PrivilegedExceptionAction {

        private ServletRequest request;
        private ServletResponse response;

        /*package*/ PrivilegedInclude(ServletRequest request, ServletResponse response) {
            this.request = request;
            this.response = response;
        }
        /* (non-Javadoc)
         * @see java.security.PrivilegedExceptionAction#run()
         */
        public Object run() throws ServletException, IOException {
            LCDAdapterRequestDispatcher.this.doInclude(request,response);
            return null;
        }
    }



}
