package com.ibm.designer.domino.dbprops.editor;

import java.util.Map;

/**
 * Every hook here does nothing and every ID getter returns null, so a subclass that leaves one out
 * supplies nothing for it.
 */
public class DBDesignPropertiesBean {

	protected void fillProperties(Map<String, String> props) {
	}

	protected void fillOptions(Map<String, ?> props) {
	}

	// This returns 1 if the incoming string is not null and not 0,
	// returning 0 otherwise
	protected String getBooleanString(String testString) {
		if ((testString == null) || testString.equals("0")) {
			return "0";
		}
		return "1";
	}

	protected String[] getPropertyIds() {
		return null;
	}

	protected String[] getOptionsIds() {
		return null;
	}

	protected String[] getPropNames() {
		return null;
	}

}
