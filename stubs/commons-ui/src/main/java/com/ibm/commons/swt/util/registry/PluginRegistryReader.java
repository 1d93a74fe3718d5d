// Stand-in for the maker's SWT helper library: reads the contributions to an extension point.
package com.ibm.commons.swt.util.registry;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public abstract class PluginRegistryReader {

    /** Hands each top-level element contributed to the extension point to readElement, in registry order. */
    protected void readPluginRegistry(String extensionPointId) {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        if (registry == null) {
            return;
        }
        IConfigurationElement[] elements = registry.getConfigurationElementsFor(extensionPointId);
        for (IConfigurationElement element : elements) {
            readElement(element);
        }
    }

    protected abstract void readElement(IConfigurationElement element);
}
