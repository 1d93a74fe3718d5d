/*
 * Collects preference initializers contributed through an extension point. They are read once,
 * when the singleton is first requested, and kept in the order readElement sees them.
 */
package com.ibm.designer.domino.preferences;

import com.ibm.commons.swt.util.registry.PluginRegistryReader;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class DominoPreferenceInitializerRegistry extends PluginRegistryReader {    
	private static DominoPreferenceInitializerRegistry registry = null;
	
	private static final String ELT_INITIALIZER = "initializer";

	private static final String ATTR_CLASS = "class";
	
	private List<AbstractDominoPreferenceInitializer> initializers;
	
	public DominoPreferenceInitializerRegistry(){
		initializers = new ArrayList<AbstractDominoPreferenceInitializer>();
		readPluginRegistry("com.ibm.designer.domino.preferences.initializer");
	}
	
	/**
	 * Called for each configuration element read. Only elements named "initializer", ignoring
	 * case, are used; their class attribute is instantiated and cast to the initializer type.
	 */
	protected void readElement(IConfigurationElement element) {		
		if (ELT_INITIALIZER.equalsIgnoreCase(element.getName())) {
			AbstractDominoPreferenceInitializer initializer=null; 
			try {
				initializer = (AbstractDominoPreferenceInitializer) element.createExecutableExtension(ATTR_CLASS);
			} catch (CoreException e) {
				e.printStackTrace();
			}
			initializers.add(initializer);
		}
	}
	
	/**
	 * Created lazily on the first call, so the constructor's registry read runs only once.
	 */
	public static DominoPreferenceInitializerRegistry getInstance() {
		if(registry == null) {
			registry = new DominoPreferenceInitializerRegistry();
		}
		return registry;
	}
	
	public List<AbstractDominoPreferenceInitializer> getInitializers(){
		return initializers; 
	}

}
