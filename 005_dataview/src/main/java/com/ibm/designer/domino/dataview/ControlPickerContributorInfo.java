package com.ibm.designer.domino.dataview;

import org.eclipse.core.runtime.IConfigurationElement;

/*
 * Class used to read default control contributor from the control picker extension point 
 */
public class ControlPickerContributorInfo {

	/**
	 * The control type when the default control is a container ( panel grid, data grid, etc)
	 */
	public static final int PANEL_TYPE_CONTROL = 0;
 
	/**
	 * The control type when the default control is a value-bound control (edit control) ( view editor, edit box, etc )
	 */
	public static final int VALUE_BOUND_TYPE_CONTROL = 1;

	/**
	 * The control type when the default control could not be identified properly
	 */
	public static final int UNSPECIFIED_TYPE_CONTROL = 2;
	
	/**
	 * The ID of the element representing the default control contributor
	 */
	public static final String ID = "id";

	/**
	 * The tag name of the control on the field designer palette
	 */
	public static final String TAG_NAME = "controlTagName";
	
	/**
	 * The palette display name of the control on the field designer palette
	 */
	public static final String DISPLAY_NAME = "controlDisplayName";
	
	/**
	 * The type of the control on the control palette.  It can be indexed by the static int values of this class.
	 */
	public static final String TAG_TYPE = "tagType";
	
	/**
	 * The URI of the contributed control
	 */
	public static final String TAG_URI = "tagUri";
	
	private String _id = null;
	private String _tagName = null;
	private String _dispName = null;
	private String _type = null;
	private String _uri = null;

	/**
	 * A null element leaves every field null, so getType gives UNSPECIFIED_TYPE_CONTROL.
	 */
	public ControlPickerContributorInfo(IConfigurationElement element) {
		if (null != element) {
			this.setId(element.getAttribute(ID));
			this.setDisplayName(element.getAttribute(DISPLAY_NAME));
			this.setTagName(element.getAttribute(TAG_NAME));
			this.setUri(element.getAttribute(TAG_URI));
			this.setType(element.getAttribute(TAG_TYPE));
		}
	}

	/**
	 * This constructor leaves the display name null.
	 */
	public ControlPickerContributorInfo(String id, String tagName, String uri, String type) {
		_id = id;
		_tagName = tagName;
		_uri = uri;
		_type = type;
	}
	
	public String getId() {
		return _id;
	}
	
	public String getTagName() {
		return _tagName;
	}
	
	/**
	 * Maps the raw tagType attribute, case-sensitively: "container" gives PANEL_TYPE_CONTROL,
	 * "editControl" gives VALUE_BOUND_TYPE_CONTROL, and anything else, null included, gives
	 * UNSPECIFIED_TYPE_CONTROL.
	 */
	public int getType() {
		if("container".equals(_type)) {
			return PANEL_TYPE_CONTROL;
		}
		if("editControl".equals(_type)) {
			return VALUE_BOUND_TYPE_CONTROL;
		}
		return UNSPECIFIED_TYPE_CONTROL;
	}
	
	public String getUri() {
		return _uri;
	}
	
	public void setId(String id) {
		_id = id;
	}
	
	public void setTagName(String tagName) {
		_tagName = tagName;
	}
	
	public void setType(String type) {
		_type = type;
	}
	
	public void setUri(String uri) {
		_uri = uri;
	}
	
	public String getDisplayName() {
		return _dispName;
	}

	public void setDisplayName(String displayName) {
		_dispName = displayName;
	}

}
