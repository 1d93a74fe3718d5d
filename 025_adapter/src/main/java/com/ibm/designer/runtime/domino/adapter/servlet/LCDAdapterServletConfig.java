/*
 * Supplies servlet configuration from a servlet name and an init parameter map given at
 * construction, with the servlet context taken from the component module. Each getter writes a
 * trace entry when debug tracing is on for the servlet wrapper logger, and returns the same value
 * with or without tracing. A null parameter map behaves as an empty one.
 */
package com.ibm.designer.runtime.domino.adapter.servlet;

import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.designer.runtime.domino.bootstrap.util.EmptyEnumeration;
import com.ibm.domino.xsp.adapter.AdapterLogger;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * Servlet configuration
 */
public class LCDAdapterServletConfig implements ServletConfig {
	
	private ComponentModule module;
	private String servletName;
	/**
	 * Raw map that may be null. Values are cast to String when read, so a value of any other type
	 * makes getInitParameter throw ClassCastException.
	 */
	private Map initParam;

	/*
	 * Create a config for a servlet
	 */
	public LCDAdapterServletConfig( ComponentModule module, String servletName, Map initParam ) {
		this.module = module;
		this.servletName = servletName;
		this.initParam = initParam;
	}
	
    public ComponentModule getComponentModule() {
        return this.module;
    }

	
	/* (non-Javadoc)
	 * @see javax.servlet.ServletConfig#getInitParameter(java.lang.String)
	 */
	public String getInitParameter(String name) {
        
        // The tracing branch looks the value up once and both logs and returns it, so the result
        // matches the plain branch.
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            String value = (initParam!=null) ? (String)initParam.get(name) : null;
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletConfig.getInitParameter({0}), ={1}", new Object[]{name,value} );  //$NON-NLS-1$
            return value;
        }
        
        return (initParam!=null) ? (String)initParam.get(name) : null;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletConfig#getInitParameterNames()
	 */
	public Enumeration getInitParameterNames() {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletConfig.getInitParameterNames()", new Object[]{} );  //$NON-NLS-1$            
        }
        // A null map gives an empty enumeration rather than null. Otherwise the names come from
        // the map's key set.
        return (initParam!=null) ? java.util.Collections.enumeration(initParam.keySet()) : new EmptyEnumeration();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletConfig#getServletContext()
	 */
	public ServletContext getServletContext() {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletConfig.getServletContext()", new Object[]{} );  //$NON-NLS-1$
        }
        // The module must be non-null here, because it is used without a check.
        return module.getServletContext();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletConfig#getServletName()
	 */
	public String getServletName() {
        if( AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled() ) {
            String name = servletName;
            AdapterLogger.SERVLET_WRAPPER.traceDebug("ServletConfig.getServletName(), ={0}", new Object[]{name} );  //$NON-NLS-1$
            return name;
        }
        return servletName;
	}
}
