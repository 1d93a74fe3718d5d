/*
 * Declares integer codes naming kinds of preference change, plus four string names, as constants
 * available to any class that refers to or implements the interface.
 */
package com.ibm.designer.domino.preferences;

public interface IDominoPreferenceEventConstants {
	/**
	 * Codes are grouped in tens by area, and every int here is distinct, so a switch over them has
	 * no overlapping cases.
	 */
	public static final int EVENT_ADVANCED_SCRIPT = 20;
	public static final int EVENT_CONTENT_ASSIST = 21;
	public static final int EVENT_CONTENT_ASSIST_CHARS = 22;
	public static final int EVENT_CONTENT_ASSIST_DELAY = 23;
	public static final int EVENT_SCRIPT_IN_EDITOR = 24;
	public static final int EVENT_LINE_BREAKS = 25;
	public static final int EVENT_TEMPLATED_CONTROL = 26;
	
	public static final int EVENT_PALETTE_CONTROL = 30;
	public static final int EVENT_PALETTE_PROFILE = 31;
	
	public static final int EVENT_JDBC_DRIVER = 40;
	
	public static final int EVENT_ERROR_INDICATOR = 50;
	
	public static final int EVENT_PROP_PANEL_TOOLTIPS = 60;
	
	public static final int EVENT_ISA_PATH = 70;
	
	public static final int EVENT_LEGACY_VIEW_STATE_CHANGED = 80;
	
	/**
	 * Though declared out of numeric order, 97 fills the gap between 96 and 98, so a new code must
	 * avoid every value from 91 to 99.
	 */
	public static final int LEGACY_VIEWS_STATE_INDICATOR_CHANGED = 97;
	public static final int VIEWS_MIN_MAX_SWITCH_INDICATOR_CHANGED= 91;
	public static final int EVENT_ECLIPSE_JLIB_EDITOR_CHANGED = 92;
	public static final int EVENT_COMPILE_ON_CC_MODIFY = 93;
	/**
	 * These four are String names, not event codes, and the NON-NLS markers keep them out of
	 * translation.
	 */
	public static final String CONTROL_TAGNAME = "control.tag.name"; //$NON-NLS-1$
	public static final String CONTROL_NAMESPACE = "control.namespace"; //$NON-NLS-1$
	public static final String OLD_VALUE = "old.value"; //$NON-NLS-1$
	public static final String NEW_VALUE = "new.value"; //$NON-NLS-1$
	public static final int EVENT_DATA_PALETTE_DLG_ENABLEMENT = 94;	
	public static final int EVENT_PLUGIN_UI_INSTALL = 95;
	public static final int EVENT_NAVIGATOR_FILTER_REFRESH = 96;
	public static final int EVENT_PREVIEW_PORT_CHANGED = 98;
	public static final int EVENT_XSP_ALL_PROPS_TOOLTIP_DELAY = 99;
		
}
