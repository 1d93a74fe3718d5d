/*
 * A lazily created singleton that loads navigator ViewerFilters from the
 * com.ibm.designer.domino.navigator.filter extension point. Each element named navigatorFilter has
 * its class attribute instantiated and added in registry order.
 */
package com.ibm.designer.domino.navigator.api;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ViewerFilter;

public class NavigatorFilterRegistry {

	private static NavigatorFilterRegistry registry = null;
	
	private List<ViewerFilter> filters = null;
	
	private NavigatorFilterRegistry(){
		
	}
	
	public static NavigatorFilterRegistry getInstance(){
		if (registry == null){
			registry = new NavigatorFilterRegistry();
			registry.init();
		}
		return registry;
	}
	
	private void init(){
		IExtensionRegistry er = Platform.getExtensionRegistry();
		// Without an extension registry nothing loads and filters stays null.
		if(er != null) {
			IConfigurationElement confElems[] = 
					er.getConfigurationElementsFor("com.ibm.designer.domino.navigator.filter");  //$NON-NLS-1$
			
			for (int i = 0; i < confElems.length; i++) {
				if ("navigatorFilter".equalsIgnoreCase(confElems[i].getName())) { //$NON-NLS-1$
					// The list exists only once a matching element appears, so getFilters()
					// returns null when none is declared.
					if (filters == null){
						filters = new ArrayList<ViewerFilter>();
					}
					try {
						ViewerFilter filter = (ViewerFilter)confElems[i].createExecutableExtension("class"); //$NON-NLS-1$
						filters.add(filter);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	public List<ViewerFilter> getFilters(){
		return filters;
	}
}
