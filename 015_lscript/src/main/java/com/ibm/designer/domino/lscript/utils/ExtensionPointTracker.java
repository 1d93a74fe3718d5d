package com.ibm.designer.domino.lscript.utils;

import com.ibm.commons.log.LogMgr;
import com.ibm.designer.domino.lscript.editor.LSEditor;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;

/**
 * Common code used for tracking any extensions points.<br>
 * Implementations of this should provide code for when an element is added as well as removed.
 */
public abstract class ExtensionPointTracker {
	private IExtensionRegistry registry;
	private ExtensionTracker extensionTracker;
	private final String extensionPointId;

	/**
	 * Default constructor.<br>
	 * 
	 * @param registry The extension registry.
	 * @param extensionPointId The Id of the extension point
	 */
	public ExtensionPointTracker(final IExtensionRegistry registry, final String extensionPointId) {
		this.registry = registry;
		this.extensionPointId = extensionPointId;
		// One tracker per instance; stop() closes it.
		this.extensionTracker = new ExtensionTracker(registry);		
	}
	
	private static LogMgr s_logger = LSEditor.getLog(ExtensionPointTracker.class);
	
	/**
	 * Return, if it was specified, the extension of the extension point that was removed.<br>
	 * 
	 * If the code needs to use the extension that was removed to grab information or do
	 * something when the extension is removed, this is the method to override.
	 * 
	 * @param extension The removed extension for this extension point.
	 */
	protected void onExtensionRemoved(IExtension extension) {
	}
	
	private IExtensionChangeHandler extensionChangeHandler = new IExtensionChangeHandler() {
		
		// All elements are removed first, then the extension hook runs, so subclasses see the
		// extension after its elements are gone.
		public void removeExtension(IExtension extension, Object[] objects) {
			IConfigurationElement[] configElements = extension.getConfigurationElements();
			for (int i=0; i < configElements.length; i++) {
				ExtensionPointTracker.this.elementRemoved(configElements[i]);
			}
			ExtensionPointTracker.this.onExtensionRemoved(extension);
		}
		
		public void addExtension(IExtensionTracker tracker, IExtension extension) {
			IConfigurationElement[] configElements = extension.getConfigurationElements();
			// for each element, create the extension info
			for (int i=0; i < configElements.length; i++) {
				ExtensionPointTracker.this.elementAdded(configElements[i]);
			}
		}
	};
	
	/**
	 * @return The ID of the extension point being tracked.
	 */
	protected String getExtensionPointId() {
		return this.extensionPointId;
	}
	
	/**
	 * Stop the tracking of changes to the extension registry.
	 */
	public void stop() {
		this.extensionTracker.close();
	}
	
	/**
	 * Start the tracking of changes to the extension registry<br>
	 * When first starting up the tracker, all existing elements will be reported on.
	 */
	public void start() {
		IExtensionPoint extensionPoint = this.registry.getExtensionPoint(this.extensionPointId);
		// If the extension point is missing, the error is logged and nothing is tracked or
		// reported.
		if (extensionPoint == null) {
			if (s_logger.isErrorEnabled()) {
				s_logger.error("start", new Object[] { "EXTENSION_POINT_TRACKER_ERROR_1", new Object[] { this.extensionPointId } });
			}
			return;
		}
		
		// The handler is registered before the existing extensions are read, so none added in
		// between is missed. Such an extension may be reported twice, and elementAdded then runs
		// again for the same element.
		this.extensionTracker.registerHandler(extensionChangeHandler, ExtensionTracker.createExtensionPointFilter(extensionPoint));

		// add all the current extensions in.
		IExtension[] existingExtensions = extensionPoint.getExtensions();
		for (int i=0; i<existingExtensions.length; i++) {
			// Existing extensions go through the same path as later additions, on the calling
			// thread.
			extensionChangeHandler.addExtension(this.extensionTracker, existingExtensions[i]);
		}
	}
	
	/**
	 * Called when an extension is removed.
	 * 
	 * Given the element being removed, you have an opportunity to do clean-up <br>
	 * 
	 * @param element
	 */
	protected abstract void elementRemoved(final IConfigurationElement element);
	
	
	/**
	 * Called when an extension is added.
	 * 
	 * Given the element being added, you have an opportunity to setup and track the extension added.<br>
	 * 
	 * @param element
	 */
	protected abstract void elementAdded(final IConfigurationElement element);
	
	/**
	 * @param element
	 * @param attribute
	 * @return Value of the attribute specified.
	 * @throws MissingAttributeException If the attribute was not found.
	 */
	protected String getAttribute(final IConfigurationElement element, final String attribute) throws MissingAttributeException {
		// With no default, an absent attribute always throws.
		return this.getAttribute(element, attribute, null);
	}
	
	/**
	 * Create an executable extension that is represented by the class name specified by the <code>propertyName</code>
	 *  parameter. 
	 * 
	 * @param element The Eclipse configuration element for the extension.
	 * @param propertyName The name of the attribute holding the class name.
	 * @return The created object
	 * @throws MissingAttributeException if the actual object creation failed
	 * @see IConfigurationElement#createExecutableExtension(String) for more details.
	 */
	protected <T> T createExecutableExtension(final IConfigurationElement element, final String propertyName) throws MissingAttributeException {
		try {
			// The cast is unchecked, so a wrong type surfaces as ClassCastException at the caller.
			// Any Throwable from creation, errors included, is wrapped.
			return (T)element.createExecutableExtension(propertyName);
		} catch(final Throwable error) {
			throw new MissingAttributeException(error);
		}
	}
	
	/**
	 * @param element
	 * @param attribute
	 * @param defaultValue
	 * @return Value of the attribute either from the extension config element or the default specified
	 * @throws MissingAttributeException If the attribute and a default value were not found.
	 */
	protected String getAttribute(final IConfigurationElement element, final String attribute, final String defaultValue) throws MissingAttributeException {
		String value = element.getAttribute(attribute);
		
		// The default applies only when the attribute is absent; an empty value is returned as is.
		// The exception does not name the attribute.
		if (value == null && defaultValue == null)
			throw new MissingAttributeException(new IllegalStateException());
		return value != null ? value : defaultValue;
	}
}
