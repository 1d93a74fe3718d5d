/*
 * Holds three read-only figures for an application, namely disk space, document count and percent
 * used. They are taken from a string map under the ids that getPropertyIds requests.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.Map;

/**
 * Info properties of an application.
 */
public class ApplicationInfoProperties extends AbstractApplicationProperties {

	private String diskSpace;
	private String docCount;
	private String percentUsed;
	
	
	public String getDiskSpace() {
		return diskSpace;
	}

	public String getDocCount() {
		return docCount;
	}

	public String getPercentUsed() {
		return percentUsed;
	}

	public ApplicationInfoProperties(IDominoDesignerProject nsfResource) {
		super(nsfResource);
	}

	/**
	 * Fills the properties from the map of property values.
	 */	
	@Override
	protected void fillProperties(Map<String,String> propertiesIds) {
		// A null map leaves the fields unchanged. Keys the map lacks set their field to null.
		if (propertiesIds != null) {
			diskSpace   = propertiesIds.get("10");
			docCount    = propertiesIds.get("12");
			percentUsed = propertiesIds.get("PercentUsed");
		}
	}
	

	@Override
	protected String[] getPropertyIds() {
		// These ids must match the keys read in fillProperties.
		return new String[] {
				"10",
				"12",
				"PercentUsed"
		};
	}
}
