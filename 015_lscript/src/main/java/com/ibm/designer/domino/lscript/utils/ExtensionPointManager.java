package com.ibm.designer.domino.lscript.utils;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;

/**
 * Common code used for managing information about extension points.<br>
 * 
 *
 * @param <T> Any class containing information about an extension point.<br>
 */
public abstract class ExtensionPointManager<T> extends ExtensionPointTracker {
	
	/**
	 * Default constructor.
	 * 
	 * @param registry The extension registry.
	 * @param extensionPointId The Id of the extension point
	 */
	public ExtensionPointManager(final IExtensionRegistry registry, final String extensionPointId) {
		super(registry, extensionPointId);
	}

	/**
	 * Keyed by configuration element so removal can find the object made for it. Elements that
	 * were skipped or failed are never stored.
	 */
	private Map<IConfigurationElement, T> registered = new HashMap<IConfigurationElement, T>();

	@Override
	protected void elementAdded(IConfigurationElement element) {
		try {
			T ei = createExtensionInfo(element);
			if (ei != null) 
				this.registered.put(element, ei);
		} catch (MissingAttributeException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(ExtensionPointManager.class, "elementAdded", e.getMessage());
			}
		}
	}

	@Override
	protected void elementRemoved(IConfigurationElement element) {
		T ei = this.registered.get(element);
		// Called before removal, and with null when the element was never registered, so overrides
		// must accept null.
		this.onElementRemoved(ei);
		if (ei != null)
			this.registered.remove(element);
	}

	/**
	 * Implement this method to create an object representing an extension point. 
	 * 
	 * If the extension point cannot be created, throw an <code>MissingAttributeException</code>.
	 * Otherwise return the object created. If the object should be tracked, the object must be returned.
	 * 
	 * However if this object should be ignored, <code>null</code> can be returned. 
	 * 
	 * @param element
	 * @return the object to track, or <code>null</code> to ignore the element
	 * @throws MissingAttributeException
	 */
	protected abstract T createExtensionInfo(final IConfigurationElement element) throws MissingAttributeException;
	
	/**
	 * Called when an element is removed but before it is removed from the internal tracking registry.
	 * 
	 * If no tracking is needed, this method can be ignored.
	 * 
	 * To receive a notification once the element is removed, override <code>elementRemoved</code>
	 * 
	 * @param ei
	 */
	protected void onElementRemoved(T ei) {
	}
	
	/**
	 * @return An Iterator over all objects created for each element registration.
	 */
	protected Iterator<T> iterator() {
		// Live view over a HashMap with no set order. Adding or removing elements while iterating
		// can throw ConcurrentModificationException.
		return this.registered.values().iterator();
	}
}
