/*
 * Collects the id attribute of each builder element contributed to the builderAssociation
 * extension point, reading the registry once when the shared instance is first requested through
 * get. getBuilders returns a new array of those ids on each call.
 */
package com.ibm.designer.prj.resources;

import com.ibm.commons.swt.util.registry.PluginRegistryReader;

import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;

public class BuilderRegistry extends PluginRegistryReader {
	private static BuilderRegistry _builderRegistry = null;
	private ArrayList<String> ids = new ArrayList<String>();
	private BuilderRegistry() {
		readPluginRegistry("com.ibm.designer.prj.resources.builderAssociation");
	}

	public static BuilderRegistry get() {
		if (_builderRegistry == null) {
			_builderRegistry = new BuilderRegistry();
		}
		return _builderRegistry;
	}

	@Override
	protected void readElement(IConfigurationElement element) {
		// Only elements named builder, in any letter case, that carry an id are kept; duplicate
		// ids are added again.
		if ("builder".equalsIgnoreCase(element.getName())) {
			String id = element.getAttribute("id");
			if (id != null) {
				ids.add(id);
			}
		}
	}
	public String[] getBuilders() {
		return ids.toArray(new String[0]);
	}

}
