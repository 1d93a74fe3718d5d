/*
 * Adapts a HttpServletRequestAdapter to the standard HttpServletRequest interface. Most request
 * data is forwarded to the wrapped delegate, but the wrapper keeps its own copy of the context
 * path, servlet path and path info it was built with, its own attribute map and a session field
 * filled on demand. Each forwarding method checks once whether servlet-wrapper trace debugging is
 * on. When it is, the method reads the delegate value once, logs it and returns that same value;
 * otherwise it returns the delegate call directly, so the delegate is queried once either way.
 * Request dispatchers are built from the stored component module and this wrapper itself.
 */
package com.ibm.designer.runtime.domino.adapter.servlet;

import com.ibm.commons.util.IteratorEnumeration;
import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.designer.runtime.domino.adapter.util.ServletUtil;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.util.EmptyEnumeration;
import com.ibm.domino.xsp.adapter.AdapterLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LCDAdapterHttpServletRequest implements HttpServletRequest {
	/**
	 * Read only by getRequestDispatcher, which hands it to the context dispatcher factory.
	 */
	private ComponentModule module;
	/**
	 * Source of every request value except the three paths, attributes and session; it must be
	 * non-null because the constructor dereferences it right away.
	 */
	private HttpServletRequestAdapter delegate;
	/**
	 * Cached by getSession(boolean); it stays null until createSession returns a non-null value.
	 */
	private HttpSession session;
	/**
	 * Filled only through setAttribute; nothing is read from or written to the delegate's
	 * attributes. The constructor always stores the conversation id, so the map exists once
	 * construction ends; the null checks in the readers cover any read before that first store.
	 */
	private HashMap attributes;
	/**
	 * Returned unchanged by getPathInfo; it is taken from the constructor argument, not worked out
	 * from the delegate's request URI.
	 */
	private String pathInfo;
	private String servletPath;
	private String contextPath;
	
	/**
	 * Attribute key under which the constructor stores the delegate's conversation id.
	 */
	private static final String CONVERSATION_PARAM = "__xspconvid";


	/**
	 * All five arguments are stored before the debug dump runs, so the dump sees the final paths
	 * and delegate.
	 */
	public LCDAdapterHttpServletRequest(ComponentModule module, HttpServletRequestAdapter delegate, String contextPath, String servletPath, String pathInfo) {
		this.module = module;
		this.delegate = delegate;
		this.pathInfo = pathInfo;
		this.servletPath = servletPath;
		this.contextPath = contextPath;
		
        // The dump runs before the conversation attribute is set, so that attribute is not yet in
        // the map at this point.
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
    		ServletUtil.dump(System.out, this);
        }
       	// The id is stored even when the delegate returns null, because HashMap accepts null
       	// values; getAttributeNames then lists the key while getAttribute returns null for it.
       	setAttribute(CONVERSATION_PARAM, delegate.getConversationId());
	}
	/**
	 * Gives callers the underlying adapter for anything the servlet interface does not expose.
	 */
	public HttpServletRequestAdapter getDelegate() {
		return delegate;
	}

	/**
	 * Never consults the delegate; a maintainer changing how paths are split must do so where the
	 * constructor is called.
	 */
	public String getPathInfo() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getPathInfo(), ={0}", pathInfo);
        }
		return pathInfo;
	}
	/**
	 * Like getPathInfo, returns only the constructor value.
	 */
	public String getServletPath() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getServletPath(), ={0}", servletPath);
        }
		return servletPath;
	}
	/**
	 * Returns the constructor value, not the delegate's context path.
	 */
	public String getContextPath() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getContextPath(), ={0}", contextPath);
        }
		return contextPath;
	}
	/**
	 * No mapping to a file system path is done here, so callers always get null and must handle
	 * it.
	 */
	public String getRealPath(String path) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getRealPath({0}), ={1}",path,null);
        }
		return null;
	}
	
	/**
	 * Typical forwarding shape: in the traced branch the value is fetched once into a local,
	 * logged and returned, so tracing never causes a second delegate call.
	 */
	public String getAuthType() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getAuthType();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getAuthType(), ={0}", s);
			return s;
        }
		return delegate.getAuthType();
	}
	/**
	 * Reflects whatever setCharacterEncoding last forwarded to the delegate, since both go to the
	 * same object.
	 */
	public String getCharacterEncoding() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getCharacterEncoding();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getCharacterEncoding(), ={0}", s);
			return s;
        }
		return delegate.getCharacterEncoding();
	}
	
	/**
	 * The delegate's value is passed through with no check, so any missing-length marker it uses
	 * reaches the caller as is.
	 */
	public int getContentLength() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	int s = delegate.getContentLength();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getContentLength(), ={0}", s);
			return s;
        }
		return delegate.getContentLength();
	}
	public String getContentType() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getContentType();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getContentType(), ={0}", s);
			return s;
        }
		return delegate.getContentType();
	}
	
	/**
	 * A null cookie array is passed through but not logged; only a non-null array reaches the
	 * trace.
	 */
	public Cookie[] getCookies() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	Cookie[] s = delegate.getCookies();
			        	
        	if( s != null ) {
				AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getCookies(), ={0}", s);
        	}
			return s;
        }
        return delegate.getCookies();
    }

    /**
     * No header parsing happens here; the delegate's long result, including any value it uses for
     * an absent header, is returned untouched.
     */
    public long getDateHeader(String name) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	long s = delegate.getDateHeader(name);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getDateHeader({0}), ={1}", name, s);
			return s;
        }
        return delegate.getDateHeader(name);
    }
    /**
     * Parsing of the header into an int, and any failure from it, belongs to the delegate.
     */
    public int getIntHeader(String name) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
            int s = delegate.getIntHeader(name);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getIntHeader({0}), ={1}", name, s);
			return s;
        }
		return delegate.getIntHeader(name);
	}
    public String getHeader(String name) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			String s = delegate.getHeader(name);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getHeader({0}), ={1}", name,s);
			return s;
        }
        return delegate.getHeader(name);
    }
	/**
	 * Only the call is logged; the enumeration is returned unconsumed so the caller can still
	 * iterate it.
	 */
	public Enumeration getHeaderNames() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			Enumeration s = delegate.getHeaderNames();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getHeaderNames()");
			return s;
        }
        return delegate.getHeaderNames();
	}

    /**
     * Same as getHeaderNames: the name is logged but the returned enumeration is not walked.
     */
    public Enumeration getHeaders(String name) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	Enumeration s = delegate.getHeaders(name);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getHeaders({0})", name);
			return s;
        }
        return delegate.getHeaders(name);
    }
	/**
	 * The stream is returned without reading from it, so the body is still fully available to the
	 * caller; an IOException from the delegate propagates.
	 */
	public ServletInputStream getInputStream() throws IOException {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	ServletInputStream s = delegate.getInputStream();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getInputStream()");
			return s;
        }
        return delegate.getInputStream();
    }
	public String getLocalAddr() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getLocalAddr();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getLocalAddr(), ={0}", s);
			return s;
        }
        return delegate.getLocalAddr();
    }
	public Locale getLocale() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	Locale s = delegate.getLocale();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getLocale(), ={0}", s);
			return s;
        }
        return delegate.getLocale();
    }
	/**
	 * Unlike most getters, the trace is written before the delegate call and the result is not
	 * logged.
	 */
	public Enumeration getLocales() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getLocales()");
        }
        return delegate.getLocales();
    }
	public String getLocalName() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getLocalName();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getLocalName(), ={0}", s);
			return s;
        }
        return delegate.getLocalName();
    }
	public int getLocalPort(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	int s = delegate.getLocalPort();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getLocalPort(), ={0}", s);
			return s;
        }
        return delegate.getLocalPort();
    }
	public String getMethod() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getMethod();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getMethod(), ={0}", s);
			return s;
        }
        return delegate.getMethod();
    }
	
    /**
     * The trace records the parameter name but not its value.
     */
    public String getParameter(String name) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getParameter(name);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getParameter({0})", name);
			return s;
        }
        return delegate.getParameter(name);
    }
    /**
     * Logs before forwarding; the returned map is the delegate's own object.
     */
    public Map getParameterMap() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getParameterMap()");
        }
        return delegate.getParameterMap();
    }
    public Enumeration getParameterNames() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getParameterNames()");
        }
        return delegate.getParameterNames();
    }
    public String[] getParameterValues(String name) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String[] s = delegate.getParameterValues(name);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getParameterValues({0}), ={1}", name, s);
			return s;
        }
        return delegate.getParameterValues(name);
    }
    public String getPathTranslated() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			String s = delegate.getPathTranslated();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getPathTranslated(), ={0}", s);
			return s;
        }
        return delegate.getPathTranslated();
    }
    public String getProtocol() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			String s = delegate.getProtocol();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getProtocol(), ={0}", s);
			return s;
        }
        return delegate.getProtocol();
    }
    public String getQueryString(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getQueryString();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getQueryString(), ={0}", s);
			return s;
        }
        return delegate.getQueryString();
    }
	/**
	 * Forwarded directly; any rule about mixing the reader with getInputStream is up to the
	 * delegate, and its IOException propagates.
	 */
	public BufferedReader getReader() throws IOException {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getReader()");
        }
        return delegate.getReader();
    }

	public String getRemoteAddr(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getRemoteAddr();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getRemoteAddr(), ={0}", s);
			return s;
        }
        return delegate.getRemoteAddr();
    }
	public String getRemoteHost(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getRemoteHost();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getRemoteHost(), ={0}", s);
			return s;
        }
        return delegate.getRemoteHost();
    }

	public int getRemotePort(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	int	s = delegate.getRemotePort();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getRemotePort(), ={0}", s);
			return s;
        }
        return delegate.getRemotePort();
    }
	public String getRemoteUser(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getRemoteUser();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getRemoteUser(), ={0}", s);
			return s;
        }
        return delegate.getRemoteUser();
    }
	 /**
	  * Unlike the getters, this builds a new dispatcher on each call from the module, this wrapper
	  * and the given path, so the dispatcher works with the wrapper's overridden paths and
	  * attributes rather than the bare delegate.
	  */
	 public RequestDispatcher getRequestDispatcher(String path) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getRequestDispatcher({0})",path);
        }
		LCDAdapterRequestDispatcher disp = LCDAdapterRequestDispatcher.createContextDispatcher(module, this, path);
		return disp;
	}
    public String getRequestedSessionId() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getRequestedSessionId();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getRequestedSessionId(), ={0}", s);
			return s;
        }
        return delegate.getRequestedSessionId();
    }
    public String getRequestURI() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getRequestURI();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getRequestURI(), ={0}", s);
			return s;
        }
        return delegate.getRequestURI();
    }
    public StringBuffer getRequestURL() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
            StringBuffer s = delegate.getRequestURL();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getRequestURL(), ={0}", s);
			return s;
        }
        return delegate.getRequestURL();
    }
    public String getScheme() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getScheme();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getScheme(), ={0}", s);
			return s;
        }
        return delegate.getScheme();
    }
    public String getServerName() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	String s = delegate.getServerName();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getServerName(), ={0}", s);
			return s;
        }
        return delegate.getServerName();
    }
    public int getServerPort() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	int s = delegate.getServerPort();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getServerPort(), ={0}", s);
			return s;
        }
        return delegate.getServerPort();
    }
  	/**
  	 * Same as getSession(true); both log, so a traced call writes two lines.
  	 */
  	public HttpSession getSession() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
 			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getSession()");
        }
        return getSession(true);
    }
    /**
     * The session is created at most once while the result is non-null. Example: with create false
     * and no cached session, null is returned without calling createSession; with create true,
     * createSession is tried and its result cached.
     */
    public HttpSession getSession(boolean create) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getSession({0})", create);
        }
		if( session == null && create ) {
			session = createSession();
		}
		return session;
    }
    /**
     * Hook for subclasses to supply a session. As written it returns null, so getSession(true)
     * returns null and, because null is never cached, the hook runs again on every later call with
     * create true.
     */
    protected HttpSession createSession() {
	    return null;		
    }
    public Principal getUserPrincipal(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	Principal s = delegate.getUserPrincipal();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getUserPrincipal(), ={0}", s);
			return s;
        }
        return delegate.getUserPrincipal();
    }
    public boolean isRequestedSessionIdFromCookie(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	boolean b = delegate.isRequestedSessionIdFromCookie();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.isRequestedSessionIdFromCookie(), ={0}", b);
			return b;
        }
        return delegate.isRequestedSessionIdFromCookie();
    }
    /**
     * Both the lower-case and upper-case URL spellings are forwarded separately, so their results
     * depend only on the delegate.
     */
    public boolean isRequestedSessionIdFromUrl(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	boolean b = delegate.isRequestedSessionIdFromUrl();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.isRequestedSessionIdFromUrl(), ={0}", b);
   			return b;
        }
        return delegate.isRequestedSessionIdFromUrl();
    }
    public boolean isRequestedSessionIdFromURL(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	boolean b = delegate.isRequestedSessionIdFromURL();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.isRequestedSessionIdFromURL(), ={0}", b);
			return b;
        }
        return delegate.isRequestedSessionIdFromURL();
    }
    public boolean isRequestedSessionIdValid(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	boolean b = delegate.isRequestedSessionIdValid();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.isRequestedSessionIdValid(), ={0}", b);
			return b;
        }
        return delegate.isRequestedSessionIdValid();
    }
    /**
     * The local is named differently from the other boolean getters but follows the same
     * single-fetch pattern.
     */
    public boolean isSecure(){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	boolean enabled = delegate.isSecure();
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.isSecure(), ={0}", enabled);
			return enabled;
        }
        return delegate.isSecure();
    }
  	public boolean isUserInRole(String role){
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	boolean b = delegate.isUserInRole(role);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.isUserInRole({0}), ={1}", role, b);
			return b;
        }
        return delegate.isUserInRole(role);
    }
    /**
     * Reads only the local map. Example: after setAttribute("a", x), getAttribute("a") returns x;
     * a name never set, or set only on the delegate, gives null.
     */
    public Object getAttribute(String name) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
        	Object s = ( attributes == null ? null : attributes.get(name) );
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getAttribute({0}), ={1}", name,s);
			return s;
        }
        return ( attributes == null ? null : attributes.get(name) );
    }
    /**
     * The enumeration wraps a live key-set iterator of a HashMap, so its order is unspecified and
     * adding or removing attributes while it is being walked makes the iterator fail with
     * ConcurrentModificationException.
     */
    public Enumeration getAttributeNames() {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.getAttributeNames()");
        }
        return (attributes!=null?new IteratorEnumeration(attributes.keySet().iterator()):new EmptyEnumeration());
    }
    /**
     * Removing a name that was never set, or before the map exists, does nothing.
     */
    public void removeAttribute(String name) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
 			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.removeAttribute({0})",name);
       }
        if( attributes != null ) {
	        attributes.remove(name);
        }
    }
    /**
     * A null name is dropped silently after being logged; a null value is stored as a real entry,
     * and a repeated name replaces the earlier value.
     */
    public void setAttribute(String name, Object value) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
 			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.setAttribute({0},{1})",name, value);
        }
		if( name == null) {
			return;
		}
		// The map is created on the first accepted store, which in practice is the constructor's
		// conversation id.
		if( attributes == null ) {
			attributes = new HashMap();
		}
		attributes.put(name, value);
    }
	/**
	 * Forwarded to the delegate, which also serves getCharacterEncoding; an
	 * UnsupportedEncodingException thrown there reaches the caller.
	 */
	public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpServletRequest.setCharacterEncoding({0})", env);
        }
        delegate.setCharacterEncoding(env);
    }
}
