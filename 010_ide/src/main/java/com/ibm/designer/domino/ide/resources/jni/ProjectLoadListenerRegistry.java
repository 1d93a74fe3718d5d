/*
 * Singleton that collects project load listeners contributed through the
 * "com.ibm.designer.domino.ide.resources.projectLoadListener" extension point. The list is filled
 * once, when getInstance first creates the registry, and callers receive that list itself.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.project.IDDProjectLoadListener;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PlatformObject;

public class ProjectLoadListenerRegistry extends PlatformObject {
	
	List<IDDProjectLoadListener> listenerList = new ArrayList<IDDProjectLoadListener>();
	
	private static ProjectLoadListenerRegistry instance;

	private ProjectLoadListenerRegistry(){
		load();
	}
	/**
	 * Synchronized so that concurrent first calls create and load only one instance.
	 */
	public static synchronized ProjectLoadListenerRegistry getInstance() {
		if(instance == null)
			instance = new ProjectLoadListenerRegistry();
		
		return instance;
	}
	
	private void load(){
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.designer.domino.ide.resources.projectLoadListener");
		for ( IConfigurationElement element : elements ) {
			IDDProjectLoadListener listener = null;
			try {
				// Each contribution names its class in the "listener" attribute. A contribution
				// that cannot be created is logged and skipped, and the others still load.
				listener = (IDDProjectLoadListener) element.createExecutableExtension( "listener" );
				listenerList.add(listener);
			} catch ( CoreException e ) {
				ResourcesLoggerUtil.logError("ProjectLoadListenerRegistry", "load", e.getLocalizedMessage());
			}
		}
		
	}
	public List<IDDProjectLoadListener> getRegisteredLoadListeners(){
		// Returns the internal list, not a copy, so changes made by callers show up in the
		// registry.
		return listenerList;
	}

}
