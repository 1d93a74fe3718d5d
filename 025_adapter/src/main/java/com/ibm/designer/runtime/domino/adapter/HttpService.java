package com.ibm.designer.runtime.domino.adapter;

import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;

/**
 * Subclasses must supply getModules and doService. The other hooks default to doing nothing, or to
 * returning 0, false or null.
 */
public abstract class HttpService {

	private LCDEnvironment parent;

	public HttpService(final LCDEnvironment parent){
		// The parent is stored without a null check and is assigned nowhere else in this class.
		this.parent = parent;
	}

	/**
	 * Returns the environment this service belongs to
	 */
	public LCDEnvironment getEnvironment() {
		return this.parent;
	}

	/**
	 * Return the relative priority of this service.
	 */
	public int getPriority() {
		// nothing gets a higher priority by default
		return 0;
	}

	/**
	 * Asks the Http Service to get new settings from the environment. The default
	 * implementation does nothing.
	 */
	public void refreshSettings() {}

	/**
	 * Determines whether an URL is a XPages URL. The default implementation
	 * returns false.
	 */
	public boolean isXspUrl(final String url, final boolean checkSuffix) {
		return false;
	}

	/**
	 * Method will be called if the service get destroyed. This method terminate
	 * all modules in the the HttpService.
	 */
	public void destroyService() {
		// A fresh list is used on each call, so getModules only has to add entries; an
		// implementation that adds nothing makes this a no-op.
		List<ComponentModule> modules = new ArrayList<ComponentModule>();
		this.getModules(modules);
		Iterator<ComponentModule> iter = modules.iterator();
		ComponentModule nextModule;
		// Modules are destroyed in the order getModules added them. An exception from one
		// destroyModule stops the loop and leaves later modules undestroyed.
		while(iter.hasNext()) {
			nextModule = iter.next();
			nextModule.destroyModule();
		}
	}

	/**
	 * Check the timeout of the elements of the HttpService. The default
	 * implementation does nothing.
	 * 
	 * @param now
	 *            the current time
	 */
	public void checkTimeout(final long now) {
	}

	/**
	 * Put all ComponentModules which can be loaded in the region of the HttpService
	 * in the given Collection object. All ComponentModules stored in the list
	 * receive a 'destroy' command if the HttpService get destroyed.
	 * 
	 * @param moduleList
	 *            the list to fill with the modules
	 */
	public abstract void getModules(final List<ComponentModule> moduleList);

	/**
	 * Main service routine
	 * 
	 * @param contextPath
	 *            the context path the path is relative to
	 * @param path
	 *            the path to be serviced (db relative path/appurl, such as
	 *            /my_db.nsf/x.gif?OpenImageResource)
	 * @param httpServletRequest
	 * @param httpServletResponse
	 * @return true if this was handled by the service, otherwise false
	 * @throws ServletException
	 * @throws IOException
	 */
	public abstract boolean doService(
			final String contextPath, final String path,
			final HttpSessionAdapter httpSessionAdapter,
			final HttpServletRequestAdapter httpServletRequest,
			final HttpServletResponseAdapter httpServletResponse)
			throws ServletException, IOException;

	/**
	 * Allows a "command" to be posted to the interested service. The default
	 * implementation returns null.
	 * 
	 * @param command
	 */
	public Object tellCommand(final String command) {
		return null;
	}

	/**
	 * Lets a specific service turn off the Http Method Check.
	 * 
	 * @param resourceName
	 * @param flags
	 * @return true, if the Method Check is turned off, otherwise false
	 */
	public boolean disableHttpMethodCheck(final String resourceName, final int flags) {
		// Returning false by default leaves the HTTP method check enabled for every resource.
		return false;
	}
}
