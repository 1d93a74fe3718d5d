/*
 * Loads a design element's informational values (dates, user names, size, design version) in one
 * fetch of eight property ids. The values are kept as read-only strings. On a right-to-left
 * default window orientation, the dates and the added, accessed and in-file names get a
 * right-to-left mark prefix so they display in the right direction. Only the version string gets
 * further formatting, when read.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;

/**
 * Info properties
 *
 */
public class DesEleInfoProperties extends AbstractDesEleProperties {

	private String createdDate;
	private String modifiedDate;
	private String addedBy;
	private String moddateinthisfile;
	private String modifiedBy;
	private String accessedBy;
	private String size;
	private String desVersion;
	
	DesEleInfoProperties(IDominoDesignerProject desPrj, NotesDesignElement nEle) {
		super(desPrj, nEle);
	}
	
	protected String[] getPropertyIds() {
		return new String[] {
				"12",
				"13",
				"14",
				"31",
				"18",
				"32",
				"19",
				"56"
		};
	}
	
	/**
	 * @return the accessedBy
	 */
	public String getAccessedBy() {
		return accessedBy;
	}
	/**
	 * @return the addedBy
	 */
	public String getAddedBy() {
		return addedBy;
	}
	
	public String getModifiedDateInFile() {
		return moddateinthisfile;
	}
	/**
	 * @return the createdDate
	 */
	public String getCreatedDate() {
		return createdDate;
	}
	/**
	 * @return the modifiedBy
	 */
	public String getModifiedBy() {
		return modifiedBy;
	}
	/**
	 * @return the modifiedDate
	 */
	public String getModifiedDate() {
		return modifiedDate;
	}
	/**
	 * @return the size
	 */
	public String getSize() {
		return size;
	}
	
	/**
	 * Null gives "". An empty string gives the localized no-information text, and any other value
	 * is formatted into the localized version template.
	 */
	public String getDesVersion() {
		if (desVersion == null)
			return ""; //$NON-NLS-1$
		if (desVersion.length() > 0)
			return StringUtil.format(ResourceHandler.getString("DesEleInfoProperties.Version0"), new Object[]{desVersion});
		else
			return ResourceHandler.getString("DesEleInfoProperties.Noinformationavailable");
	}


	protected void fillProperties(Map<String, ?> map) {
		if(map != null) {
			createdDate = (String)map.get("12");
			modifiedDate = (String)map.get("13");
			addedBy = (String)map.get("14");
			moddateinthisfile = (String)map.get("31");
			modifiedBy = (String)map.get("18");
			accessedBy = (String)map.get("32");
			size = (String)map.get("19");
			desVersion = (String)map.get("56");
			// checking if bidi is enabled
			if ((Window.getDefaultOrientation() != SWT.NONE)
					&& (Window.getDefaultOrientation() != SWT.LEFT_TO_RIGHT)) {
				createdDate = "\u200F" + createdDate; //$NON-NLS-1$
				modifiedDate = "\u200F" + modifiedDate; //$NON-NLS-1$
				addedBy = "\u200F" + addedBy; //$NON-NLS-1$
				accessedBy = "\u200F" + accessedBy; //$NON-NLS-1$
				moddateinthisfile = "\u200F" + moddateinthisfile; //$NON-NLS-1$
			}
		}
		
	}
	
}
