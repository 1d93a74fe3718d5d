/*
 * Wraps a request for the target of a dispatch. The five path values passed to the constructor
 * replace those of the wrapped request. The parameter map is built once at construction, putting
 * the new query's values ahead of the original ones, so later changes to the wrapped request's
 * parameters are not seen. Attributes set on the wrapper shadow the wrapped request's attributes
 * and are not written through to it. Attribute reads fall back to the wrapped request.
 */
package com.ibm.designer.runtime.domino.adapter.servlet;

import com.ibm.designer.runtime.domino.adapter.ComponentModule;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The request passed to the target of an include or a forward. It reports the given paths, holds
 * its own attributes over those of the wrapped request, and adds the parameters of the new query
 * string in front of the original ones.
 */
public class LCDAdapterDispatcherHttpRequest extends HttpServletRequestWrapper {

    private String requestURI;
    private String contextPath;
    private String servletPath;
    private String pathInfo;
    private String queryString;
    /**
     * Holds attributes local to the dispatch. A name stored with a null value still counts as
     * present and hides the wrapped request's value for that name.
     */
    private Map<String,Object> attributes = new HashMap<String,Object>();
    private Map<String,String[]> parameters;

    public LCDAdapterDispatcherHttpRequest(ComponentModule module, HttpServletRequest request, String requestURI, String contextPath, String servletPath, String pathInfo, String queryString, String newQueryString, boolean include, boolean forward) {
        super(request);
        this.requestURI = requestURI;
        this.contextPath = contextPath;
        this.servletPath = servletPath;
        this.pathInfo = pathInfo;
        this.queryString = queryString;
        this.parameters = new LinkedHashMap<String,String[]>();
        // The new query's values come first, so getParameter returns them. With an original x=0
        // and a new query "x=1", x maps to ["1","0"].
        if(newQueryString!=null && newQueryString.length()>0) {
            for(String pair : newQueryString.split("&")) { //$NON-NLS-1$
                int eq = pair.indexOf('=');
                // decode reads the wrapped request's encoding, which is available here because
                // super(request) has already run.
                String name = decode(eq>=0 ? pair.substring(0,eq) : pair);
                String value = eq>=0 ? decode(pair.substring(eq+1)) : ""; //$NON-NLS-1$
                String[] old = parameters.get(name);
                String[] values = new String[old!=null ? old.length+1 : 1];
                if(old!=null) {
                    System.arraycopy(old, 0, values, 0, old.length);
                }
                values[values.length-1] = value;
                parameters.put(name, values);
            }
        }
        // The original values are appended after the new ones. A name found only in the original
        // request keeps that request's own array.
        for(Iterator it=request.getParameterMap().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry)it.next();
            String[] old = parameters.get(e.getKey());
            String[] orig = (String[])e.getValue();
            if(old==null) {
                parameters.put((String)e.getKey(), orig);
            } else {
                String[] values = new String[old.length+orig.length];
                System.arraycopy(old, 0, values, 0, old.length);
                System.arraycopy(orig, 0, values, old.length, orig.length);
                parameters.put((String)e.getKey(), values);
            }
        }
    }

    /**
     * Decodes with the request's character encoding, or with UTF-8 when none is set. An encoding
     * name the JVM does not know returns the text undecoded.
     */
    private String decode(String s) {
        try {
            String enc = getCharacterEncoding();
            return URLDecoder.decode(s, enc!=null ? enc : "UTF-8"); //$NON-NLS-1$
        } catch(UnsupportedEncodingException ex) {
            return s;
        }
    }

    public String getRequestURI() {
        return requestURI;
    }

    public String getContextPath() {
        return contextPath;
    }

    public String getServletPath() {
        return servletPath;
    }

    public String getPathInfo() {
        return pathInfo;
    }

    /**
     * Returns the queryString argument, not newQueryString, so the caller decides which query
     * string the target sees.
     */
    public String getQueryString() {
        return queryString;
    }

    public String getParameter(String name) {
        String[] values = parameters.get(name);
        return values!=null && values.length>0 ? values[0] : null;
    }

    public Map getParameterMap() {
        return Collections.unmodifiableMap(parameters);
    }

    public Enumeration getParameterNames() {
        return Collections.enumeration(parameters.keySet());
    }

    public String[] getParameterValues(String name) {
        return parameters.get(name);
    }

    public Object getAttribute(String name) {
        // Uses containsKey rather than a null check, so a local null value hides the wrapped
        // request's value.
        if(attributes.containsKey(name)) {
            return attributes.get(name);
        }
        return super.getAttribute(name);
    }

    public Enumeration getAttributeNames() {
        // Lists local names first, then the wrapped request's names not already present. contains
        // compares with equals, so a name set in both places is listed once.
        Vector<String> names = new Vector<String>(attributes.keySet());
        for(Enumeration e=super.getAttributeNames(); e.hasMoreElements(); ) {
            Object n = e.nextElement();
            if(!names.contains(n)) {
                names.add((String)n);
            }
        }
        return names.elements();
    }

    /**
     * A null name is ignored without an error.
     */
    public void setAttribute(String name, Object value) {
        if(name==null) {
            return;
        }
        attributes.put(name, value);
    }

    /**
     * Removes the name from both the local map and the wrapped request, so afterwards it is gone
     * at both levels.
     */
    public void removeAttribute(String name) {
        attributes.remove(name);
        super.removeAttribute(name);
    }
}
