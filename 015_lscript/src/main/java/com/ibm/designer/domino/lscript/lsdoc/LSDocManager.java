/*
 * Loads documentation generators contributed to an extension point and indexes them by id so that
 * documentation requests can be turned into output by the matching generator. createExtensionInfo
 * fills the id map as configuration elements are read, and getLSDoc looks up that map.
 * getBackEndLSDoc builds a lookup string for Notes classes and hands it to the back-end generator
 * through the shared instance.
 */
package com.ibm.designer.domino.lscript.lsdoc;

import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.impl.LSClass;
import com.ibm.designer.domino.lscript.model.impl.LSProperty;
import com.ibm.designer.domino.lscript.model.impl.LSVar;
import com.ibm.designer.domino.lscript.utils.ExtensionPointManager;
import com.ibm.designer.domino.lscript.utils.MissingAttributeException;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class LSDocManager extends ExtensionPointManager<LSDoc> {
	
	private static final String LSDOC_ELEMENT = "lsdoc";	//$NON-NLS-1$
	
	public static final String DEFAULT_LSDOC_ID = "lscomment";	//$NON-NLS-1$
	
	public static final String LSDOC_BACKEND_ID = "lsBackEnd";	//$NON-NLS-1$
	
	/**
	 * Lazily created by getInstance and cleared by stop, so a later getInstance builds a new
	 * manager.
	 */
	private static LSDocManager singleton = null;
	
	/**
	 * Filled only by createExtensionInfo; a second contribution with the same id replaces the
	 * first.
	 */
	private final Map<String, LSDoc> lsDocsById = new HashMap<String, LSDoc>();

	private LSDocManager(IExtensionRegistry extensionRegistry) {
		super(extensionRegistry, "com.ibm.designer.domino.lscript.lsdoc");	//$NON-NLS-1$
	}

	@Override
	public void stop() {
		super.stop();
		singleton = null;
	}
	
	public static LSDocManager getInstance() {
		if (singleton == null) {
			singleton = new LSDocManager(Platform.getExtensionRegistry());
		}

		return singleton;
	}

	@Override
	protected LSDoc createExtensionInfo(final IConfigurationElement element)
			throws MissingAttributeException {

		// Configuration elements with any other name yield null and are not registered.
		if (!LSDOC_ELEMENT.equals(element.getName())) {
			return null;
		}

		final LSDoc lsDoc = new LSDoc();
		lsDoc.setId(getAttribute(element, "id"));	//$NON-NLS-1$
		lsDoc.setLSDocGenerator((ILSDocGenerator) createExecutableExtension(element, "class"));	//$NON-NLS-1$

		lsDocsById.put(lsDoc.getId(), lsDoc);

		return lsDoc;
	}
	
	/**
	 * Falls back to the default generator when id is null or unknown, and returns null when
	 * neither is registered.
	 */
	public String getLSDoc(String id, String docId) {
		LSDoc lsDoc = null;
		
		if (id != null) {
			lsDoc = lsDocsById.get(id);
		}
		
		if (lsDoc == null) {
			lsDoc = lsDocsById.get(DEFAULT_LSDOC_ID);
		}
		
		if (lsDoc != null) {
			return lsDoc.generateHtml(docId);
		}
		
		return null;
	}
	
	public String getBackEndLSDoc(final LSClass lsClass, final ILSElement lsElement, final boolean forBrowser) {
		if (lsClass.isNotesClass()) {
			String temp = lsClass.getName(false);
			
			if (lsElement != null) {
				// For example, class Foo with property Bar gives "Foo#Bar=properties", and with
				// forBrowser set it becomes "Foo#Bar=properties?summary=true"; a null element
				// leaves just "Foo".
				temp = temp + "#" + lsElement.getName(false);	//$NON-NLS-1$
				
				if (lsElement instanceof LSVar || lsElement instanceof LSProperty) {
					temp = temp + "=properties";	//$NON-NLS-1$
				} else {
					temp = temp + "=methods";	//$NON-NLS-1$
				}
			}
			
			if (forBrowser) {
				temp = temp + "?summary=true";	//$NON-NLS-1$
			}
			
			return LSDocManager.getInstance().getLSDoc(LSDOC_BACKEND_ID, temp);
		}
		
		// Classes that are not Notes classes get no back-end documentation.
		return null;
	}

}
