/*
 * Implements ServletContext on top of a component module. Attributes live in a Hashtable owned by
 * the module, fetched again on every call, so they are shared with any other code that reads that
 * table. Init parameters sit in a Hashtable held here; it may start as null and is created on the
 * first setInitParameter with a non-null name. The context reports Servlet 2.4, resolves MIME
 * types from file extensions and delegates resource lookups to the module. Context path,
 * dispatchers and servlet lookup are not provided: these calls throw, return null or return an
 * empty result. Most methods write a trace entry when debug tracing is on for the servlet wrapper
 * logger.
 */
package com.ibm.designer.runtime.domino.adapter.servlet;

import com.ibm.commons.util.NotImplementedException;
import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.designer.runtime.domino.adapter.LCDEnvironment;
import com.ibm.designer.runtime.domino.adapter.ResourceHandler;
import com.ibm.designer.runtime.domino.adapter.mime.MIME;
import com.ibm.designer.runtime.domino.bootstrap.util.EmptyEnumeration;
import com.ibm.designer.runtime.domino.bootstrap.util.FunctionNotAvailable;
import com.ibm.domino.xsp.adapter.AdapterLogger;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * Servlet context.
 */
public class LCDAdapterServletContext implements ServletContext {

	private ComponentModule _module;
    /**
     * May be null. Readers treat null as having no parameters.
     */
    private Hashtable<String,String> initParameters;
    
	public LCDAdapterServletContext( ComponentModule module, Hashtable<String,String> initParameters ) {
		_module = module;
		this.initParameters = initParameters;
        // Runs after both fields are assigned, so the environment is handed a context whose module
        // and parameters are already set.
        LCDEnvironment.getInstance().contextInitialized( this );
	}

	public ComponentModule getComponentModule() {
		return _module;
	}
	
    /* (non-Javadoc)
     * @see javax.servlet.ServletContext#getContextPath()
     */
    public String getContextPath() {
        // getContextPath always throws NotImplementedException.
        throw new NotImplementedException("Servlet 2.5 - not implemented");
    }
	

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getAttribute(java.lang.String)
	 */
	public Object getAttribute(String name) {
	    // The table is fetched from the module on each call, so writes made through the module are
	    // seen at once.
	    Hashtable<String,Object> attributes = getComponentModule().getServletContextAttributes();
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            Object value = attributes!=null ? attributes.get(name) : null;
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getAttribute({0}), ={1}", new Object[]{name,value} );  //$NON-NLS-1$
            return value;
        }
        // Outside tracing, the table is used without a null check, so the module must supply one.
        return attributes.get(name);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getAttributeNames()
	 */
	public Enumeration getAttributeNames() {
	    Hashtable<String,Object> attributes = getComponentModule().getServletContextAttributes();
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getAttributeNames()", new Object[]{} );  //$NON-NLS-1$
        }
        // Returns the Hashtable's own key enumeration.
        return attributes.keys();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#removeAttribute(java.lang.String)
	 */
	public void removeAttribute(String name) {
        Hashtable<String,Object> attributes = getComponentModule().getServletContextAttributes();
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.removeAttribute({0})", new Object[]{name} );  //$NON-NLS-1$
        }
        attributes.remove(name);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#setAttribute(java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String name, Object value) {
        Hashtable<String,Object> attributes = getComponentModule().getServletContextAttributes();
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.setAttribute({0},{1})", new Object[]{name,value} );  //$NON-NLS-1$
        }
        // A null name is ignored, and a null value removes the entry, so setAttribute(name, null)
        // acts like removeAttribute. Hashtable rejects null keys and values, so these checks keep
        // put from throwing NullPointerException.
        if(name==null) {
            return;
        }
        if(value!=null) {
            attributes.put(name, value);
        } else {
            attributes.remove(name);
        }
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getContext(java.lang.String)
	 */
	public ServletContext getContext(String uriPath) {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getContext({0})", new Object[]{uriPath} );  //$NON-NLS-1$
        }
		// Always returns null; no other context is ever returned.
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getInitParameter(java.lang.String)
	 */
	public String getInitParameter(String name) {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getInitParameter({0})", new Object[]{name} );  //$NON-NLS-1$
        }
		return (initParameters!=null) ? initParameters.get(name) : null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getInitParameterNames()
	 */
	public Enumeration getInitParameterNames() {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getInitParameterNames()", new Object[]{} );  //$NON-NLS-1$
        }
		if(initParameters!=null) {
		    return initParameters.keys();
		}
		return new EmptyEnumeration();
	}

    /* (non-Javadoc)
     * @see javax.servlet.ServletContext#setInitParameter(java.lang.String, java.lang.String)
     */
    public void setInitParameter(String name, String value) {
        if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.setInitParameter({0},{1})", new Object[]{name,value} );  //$NON-NLS-1$
        }
        // Follows the same null rules as setAttribute. The table is created for any non-null name,
        // even when the value is null and the call only removes an entry.
        if(name==null) {
            return;
        }
        if(initParameters==null) {
            initParameters = new Hashtable<String, String>();
        }
        if(value != null) {
            initParameters.put(name, value);
        } else {
            initParameters.remove(name);
        }
    }

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getMajorVersion()
	 */
	public int getMajorVersion() {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            // Major 2 and minor 4 together report Servlet 2.4.
            int version = 2;
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getMajorVersion(), ={0}", new Object[]{version} );  //$NON-NLS-1$
            return version;
        }
		return 2; // Servlet 2.4
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getMimeType(java.lang.String)
	 */
	public String getMimeType(String file) {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            // The tracing branch resolves the type once and both logs and returns it.
            String mimeType = findMimeType(file);
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getMimeType(), ={0}", new Object[]{mimeType} );  //$NON-NLS-1$
            return mimeType;
        }
        return findMimeType(file);
	}

	// Resolves the MIME type from the file extension
	private String findMimeType(String file) {
        // Extract the type
        if(file!=null) {
            // Takes the text after the last dot: "images/logo.png" gives "png", and
            // "archive.tar.gz" gives "gz". A file with no dot, or a null file, gives null.
            int iext = file.lastIndexOf('.');
            if(iext>=0) {
                String ext = file.substring(iext+1);
                String mimeType = MIME.getMIMETypeFromExtension(ext);
                if( AdapterLogger.SERVLET_MIME.isTraceDebugEnabled() ) {
                    AdapterLogger.SERVLET_MIME.traceDebug("Extension: {0}, MIME: {1}", new Object[]{ext,mimeType} );  //$NON-NLS-1$
                }
                return mimeType;
            }
        }
		return null; // Unspecified
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getMinorVersion()
	 */
	public int getMinorVersion() {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            int version = 4;
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getMinorVersion(), ={0}", new Object[]{version} );  //$NON-NLS-1$
            return version;
        }
		return 4; // Servlet 2.4
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getNamedDispatcher(java.lang.String)
	 */
	public RequestDispatcher getNamedDispatcher(String name) {
		// Named dispatchers cannot be obtained from this context.
		throw new FunctionNotAvailable();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getRealPath(java.lang.String)
	 */
	public String getRealPath(String path) {
		// No real path
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getRequestDispatcher(java.lang.String)
	 */
	public RequestDispatcher getRequestDispatcher(String path) {
	    // Path dispatchers cannot be obtained from this context either.
	    throw new FunctionNotAvailable();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getResource(java.lang.String)
	 */
	public URL getResource(String path) throws MalformedURLException {
	    ComponentModule module = getComponentModule();
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            URL url = (getComponentModule()!=null) ? module.getResource(path) : null;
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getResource({0}), ={1}", new Object[]{path,url} );  //$NON-NLS-1$
            return url;
        }
		// With no module there are no resources, so the result is null.
		return module!=null ? module.getResource(path) : null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getResourceAsStream(java.lang.String)
	 */
	public InputStream getResourceAsStream(String path) {
	    ComponentModule module = getComponentModule();
	    if(module!=null) {
	        // Delegates the stream lookup to the module, and returns null when there is no module.
	        return module.getResourceAsStream(path);
	    }
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getResourcePaths(java.lang.String)
	 */
	public Set getResourcePaths(String path) {
	    ComponentModule module = getComponentModule();
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getResourcePaths({0})", new Object[]{path} );  //$NON-NLS-1$
        }
        if(module!=null) {
            // A null result from the module becomes an empty immutable set, so callers never
            // receive null.
            Set paths = module.getResourcePaths(path);
            if(paths!=null) {
                return paths;
            }
        }
		return Collections.emptySet();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getServerInfo()
	 */
	public String getServerInfo() {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getServerInfo()", new Object[]{} );  //$NON-NLS-1$
        }
		// The server description is a localized string from the resource bundle.
		return ResourceHandler.getString("LCDAdapterServletContext.XPagesDominoWebContainer"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getServlet(java.lang.String)
	 */
	public Servlet getServlet(String servletName) throws ServletException {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getServlet({0})", new Object[]{servletName} );  //$NON-NLS-1$
        }
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getServletContextName()
	 */
	public String getServletContextName() {
        ComponentModule module = getComponentModule();
        // Falls back to a localized global name when there is no module.
        String moduleName = (module!=null) ? module.getModuleName() : ResourceHandler.getString("LCDAdapterServletContext.XSPglobal");
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getServletContextName(), ={0}", new Object[]{moduleName} );  //$NON-NLS-1$
        }
		return moduleName; 
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getServletNames()
	 */
	public Enumeration getServletNames() {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getServletNames()", new Object[]{} );  //$NON-NLS-1$
        }
		return new EmptyEnumeration();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#getServlets()
	 */
	public Enumeration getServlets() {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.getServlets()", new Object[]{} );  //$NON-NLS-1$
        }
		return new EmptyEnumeration();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#log(java.lang.Exception, java.lang.String)
	 */
	public void log(Exception exception, String msg) {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.log({0},{1})", new Object[]{exception,msg} );  //$NON-NLS-1$
        }
		// Only the exception's stack trace is printed to standard error; msg appears only in the
		// trace entry. The exception must be non-null.
		exception.printStackTrace();
	}
	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#log(java.lang.String, java.lang.Throwable)
	 */
	public void log(String message, Throwable throwable) {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.log({0},{1})", new Object[]{message,throwable} );  //$NON-NLS-1$
        }
		// Only the throwable's stack trace is printed; message appears only in the trace entry.
		// The throwable must be non-null.
		throwable.printStackTrace();
	}
	/* (non-Javadoc)
	 * @see javax.servlet.ServletContext#log(java.lang.String)
	 */
	public void log(String message) {
        // The message is written only as a trace entry, so nothing is recorded when tracing is
        // off.
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletContext.log({0})", new Object[]{message} );  //$NON-NLS-1$
        }
	}

}
