/*
 * Builds, once in the private constructor, a two-level lookup from meta-model id and file
 * extension to script delegate providers declared on the scriptdelegate extension point, then
 * answers which delegate serves a given design element. The map reflects the extension registry at
 * the moment the eagerly created instance loads it.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PlatformObject;

public class DelegateHandlerRegistry extends PlatformObject  {
	/**
	 * Outer key is the meta-model id, inner key one file extension; all extensions listed in one
	 * contribution share the same provider object.
	 */
	Map<String, Map<String, IScriptDelegateProvider>> delegateMap = new HashMap<String, Map<String, IScriptDelegateProvider>>();

	private DelegateHandlerRegistry() {
		load();
	}

	private static DelegateHandlerRegistry instance = new DelegateHandlerRegistry();
	public synchronized static DelegateHandlerRegistry getInstance() {
		if (instance==null)
			instance = new DelegateHandlerRegistry();
		return instance;
	}
	
	private void load() {
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.designer.domino.ide.resources.scriptdelegate");
		for (IConfigurationElement e: config) {
			String metaModelId = e.getAttribute("metaModelId");
			// A contribution whose meta-model id MetaModelRegistry does not know is skipped before
			// its provider class is instantiated.
			if (MetaModelRegistry.getInstance().lookupModel(metaModelId)!=null) {
				IScriptDelegateProvider handler = null;
				try {
					handler = (IScriptDelegateProvider) e.createExecutableExtension("providerClass");
				} catch (CoreException e1) {
					ResourcesLoggerUtil.logError("DelegateHandlerRegistry", "load", e1.getLocalizedMessage());
					continue;
				} 
				String fileExtensions = e.getAttribute("extensions");
				if (StringUtil.isNotEmpty(fileExtensions)) {
					Map<String, IScriptDelegateProvider> extMap =  delegateMap.get(metaModelId);
					if (extMap == null) { 
						extMap = new HashMap<String, IScriptDelegateProvider>();
						delegateMap.put(metaModelId, extMap);
					}
					// Extensions are split on commas and used as keys untrimmed, so "js, css"
					// registers "js" and " css".
					String[] extArray = fileExtensions.split(",");
					for (String ext:extArray) {
						// A repeated extension for the same meta-model is only traced; the later
						// contribution replaces the earlier one.
						if (extMap.get(ext)!=null) {
							ResourcesLoggerUtil.traceDebug("DelegateHandlerRegistry", "load", StringUtil.format("duplicate script delegates registered for ext {0}",new Object[]{ext}));
						}
						extMap.put(ext, handler);						
					}
				}
			}
		}
	}

	
	
	/**
	 * Returns null when the element's resource has no extension or no provider is registered for
	 * that meta-model and extension; otherwise the provider is asked for a delegate on each call.
	 */
	public IScriptDelegate getDelegateProvider(NotesDesignElement element) {
		String metaModelId = element.getMetaModelID();
		String fileExtension = element.getResource().getFileExtension();
		if (StringUtil.isNotEmpty(fileExtension)) {
			if (delegateMap.get(metaModelId)!=null && delegateMap.get(metaModelId).get(fileExtension)!=null) {
				return delegateMap.get(metaModelId).get(fileExtension).getScriptDelegate(element);

			}
		}
		return null;
	}
	
	
}
