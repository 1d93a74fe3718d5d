/*
 * Supplies in-memory HttpSession objects for a component module, holding attributes, timestamps
 * and timeout. The static getAdaptedSession methods are the entry point. With persistent sessions
 * they look the id up in the module and create and register a session only on a miss, refreshing
 * servlet context and access time on a hit. Otherwise they build a new session on every call.
 * updateSessionLastAccess and checkLogout adjust an existing session's access time and tracked
 * user; checkLogout also drops the attributes when the user turns anonymous.
 */
package com.ibm.designer.runtime.domino.adapter.servlet;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.designer.runtime.domino.adapter.LCDEnvironment;
import com.ibm.designer.runtime.domino.bootstrap.util.EmptyEnumeration;
import com.ibm.domino.xsp.adapter.AdapterLogger;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * Implements a standard adapter HttpSession.
 * 
 * <ul><li>Stores all session data in a single hashtable.
 * <li>Provides minimal interface to forwarding or including servlet to manage and set session data.
 * </ul>
 * 
 */
public class LCDAdapterHttpSession implements HttpSession  {

	private ComponentModule module;
	private String id;
	private ServletContext servletContext;
	/**
	 * Created by the first setAttribute with a non-null name, and set back to null by invalidate
	 * and checkLogout; readers here treat null as no attributes, except getAttributes, which
	 * returns the null as is.
	 */
	private Hashtable attributes;
	/**
	 * Seconds, taken from the module timeout times 60 or from the last setMaxInactiveInterval
	 * call.
	 */
	private int maxInactiveInterval;	
	private long creationTime;
	private long lastAccessedTime;
	/**
	 * User last seen by checkLogout; starts as "Anonymous" and becomes null when a request carries
	 * no principal.
	 */
	private String user;
	
	/**
	 * Get or create an HttpSession
	 */
	public static LCDAdapterHttpSession getAdaptedSession(ComponentModule module, com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter adapter, ServletContext servletContext) {
		// The bootstrap adapter contributes only its id; lookup and creation are done by the id
		// overload.
		return getAdaptedSession(module, adapter.getId(), servletContext);
	}

	public static LCDAdapterHttpSession getAdaptedSession(ComponentModule module, String id, ServletContext servletContext) {

		// In persistent mode one object per id is shared across calls through the module, so
		// attributes survive between requests; e.g. a module timeout of 30 gives
		// maxInactiveInterval 1800.
		if(module.isPersistentSessions()) {
			LCDAdapterHttpSession session = module.getSession(id);
			if(session==null) {
				session = new LCDAdapterHttpSession(module, id, servletContext);
				module.addSession(id, session);
				// New session starts with default timeout
				session.maxInactiveInterval = module.getSessionTimeout() * 60;
			} else {
				// Re-used session must use latest servlet context
				session.servletContext = servletContext;
				// Update last usage time
				session.lastAccessedTime = System.currentTimeMillis();
			}
			return session;
		} else {
			// Each call returns a distinct object with no attributes, and nothing here stores it
			// in the module.
			LCDAdapterHttpSession session = new LCDAdapterHttpSession(module, id, servletContext);
			session.maxInactiveInterval = module.getSessionTimeout() * 60;
			return session;
		}
	}

	/**
	 * Update the request time for a persistent session
	 */
	public static void updateSessionLastAccess(ComponentModule module, String id) {
		// Only a session the module holds is touched; an unknown id, or non-persistent mode,
		// changes nothing.
		if(module.isPersistentSessions()) {
			LCDAdapterHttpSession session = module.getSession(id);
			if(session!=null) session.lastAccessedTime = System.currentTimeMillis();
		}
	}

	//================================================================
	// Constructor methods
	//================================================================

	/**
	 * Creates a new LCDAdapterHttpSession
	 */
	private LCDAdapterHttpSession(ComponentModule module, String id, ServletContext servletContext) {
		this.module = module;
		this.id = id;
		this.servletContext = servletContext;
		// Both timestamps get the same value, which is what isNew tests.
		this.creationTime = System.currentTimeMillis();
		this.lastAccessedTime = creationTime;
		// The environment is notified inside the constructor, before user is set.
		LCDEnvironment.getInstance().sessionCreated(this);
		// Starting as "Anonymous" means an anonymous first request in checkLogout matches and
		// keeps the attributes.
		user = "Anonymous";
	}

	/**
	 * Tracks the name of the current user. When the user changes to anonymous
	 * (logout), the attributes are flushed so that nothing is carried over.
	 */
	public void checkLogout(com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter servletRequestAdapter) {
		Principal p = servletRequestAdapter.getUserPrincipal();
		String name = p!=null ? p.getName() : null;
		// The comparison ignores case, so only a real change of user acts; e.g. going from
		// "Anonymous" to "Admin" updates user and keeps attributes, while going from "Admin" back
		// to "anonymous" discards them.
		if(!StringUtil.equalsIgnoreCase(name,user)) {
			if(StringUtil.equalsIgnoreCase(name, "anonymous")) {
				this.attributes = null;
			}
			this.user = name;
		}
	}

	public ComponentModule getModule() {
		return this.module;
	}

	/**
	 * Returns the live Hashtable, not a copy, or null when none exists.
	 */
	public Map<?,?> getAttributes() {
		return attributes;
	}

	
	//================================================================
	// Interface methods
	//================================================================

	public Object getAttribute(String name) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			Object result = attributes!=null ? attributes.get(name) : null;
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.getAttribute({0}), ={1}", name, result); //$NON-NLS-1$
			return result;
		} else {
			return attributes!=null ? attributes.get(name) : null;
		}
	}

	public Enumeration getAttributeNames() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.getAttributeNames()"); //$NON-NLS-1$
		}
		if(attributes!=null && attributes.size()>0) {
			// keys() enumerates the live table, not a snapshot.
			return attributes.keys();
		} else {
			return new EmptyEnumeration();
		}
	}

	public void removeAttribute(String name) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.removeAttribute({0})", name); //$NON-NLS-1$
		}
		if(attributes!=null) attributes.remove(name);
	}

	/**
	 * A null name is ignored and a null value removes the entry, because Hashtable rejects null
	 * keys and values.
	 */
	public synchronized void setAttribute(String name, Object value) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.setAttribute({0},{1})", name, value); //$NON-NLS-1$
		}
		if(name==null) return;
		if(attributes==null) attributes = new Hashtable();
		if(value!=null) {
			attributes.put(name, value);
		} else {
			attributes.remove(name);
		}
	}

	public long getCreationTime() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			long result = creationTime;
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.getCreationTime(), ={0}", result); //$NON-NLS-1$
			return result;
		} else {
			return creationTime;
		}
	}

	public String getId() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			String result = id;
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.getId(), ={0}", result); //$NON-NLS-1$
			return result;
		} else {
			return id;
		}
	}

	public long getLastAccessedTime() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			long result = lastAccessedTime;
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.getLastAccessedTime(), ={0}", result); //$NON-NLS-1$
			return result;
		} else {
			return lastAccessedTime;
		}
	}

	public int getMaxInactiveInterval() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			int result = maxInactiveInterval;
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.getMaxInactiveInterval(), ={0}", result); //$NON-NLS-1$
			return result;
		} else {
			return maxInactiveInterval;
		}
	}

	public void setMaxInactiveInterval(int maxInactiveInterval) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.setMaxInactiveInterval({0})", maxInactiveInterval); //$NON-NLS-1$
		}
		this.maxInactiveInterval = maxInactiveInterval;
	}

	public ServletContext getServletContext() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.getServletContext()"); //$NON-NLS-1$
		}
		return servletContext;
	}

	public HttpSessionContext getSessionContext() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.getSessionContext()"); //$NON-NLS-1$
		}
		// A new stub on each call that lists no ids and finds no session for any id.
		return new HttpSessionContext() {
			public Enumeration getIds() {
				return new EmptyEnumeration();
			}
			public HttpSession getSession(String arg0) {
				return null;
			}
		};
	}

	public Object getValue(String name) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			// getAttribute traces as well, so with tracing on one getValue call writes two trace
			// lines.
			Object result = getAttribute(name);
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.getAttribute({0}), ={1}", name, result); //$NON-NLS-1$
			return result;
		} else {
			return getAttribute(name);
		}
	}

	public String[] getValueNames() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.getValueNames()"); //$NON-NLS-1$
		}
		if(attributes!=null) {
			// Sized from size() before the keys are walked; the cast holds because setAttribute
			// only stores String names.
			String[] names = new String[attributes.size()];
			int i = 0;
			for(Enumeration e=attributes.keys();e.hasMoreElements();) {
				names[i++] = (String)e.nextElement();
			}
			return names;
		} else {
			return new String[0];
		}
	}

	public void putValue(String name, Object value) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.putValue({0},{1})", name, value); //$NON-NLS-1$
		}
		setAttribute(name, value);
	}

	public void removeValue(String name) {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.removeValue({0})", name); //$NON-NLS-1$
		}
		removeAttribute(name);
	}

	public void invalidate() {
		if(AdapterLogger.SERVLET_WRAPPER.isTraceDebugEnabled()) {
			AdapterLogger.SERVLET_WRAPPER.traceDebug("HttpSession.invalidate()"); //$NON-NLS-1$
		}
		// Only the attributes are dropped; id, timestamps and the module's reference are left
		// alone, and a later setAttribute starts a new table.
		attributes = null;
	}

	public boolean isNew() {
		// E.g. a persistent session fetched again a millisecond or more later gets a new
		// lastAccessedTime and reports false; a session from the non-persistent branch never has
		// its access time changed by this code, so it keeps reporting true.
		if(creationTime==lastAccessedTime) {
			return true;
		} else {
			return false;
		}
	}
}
