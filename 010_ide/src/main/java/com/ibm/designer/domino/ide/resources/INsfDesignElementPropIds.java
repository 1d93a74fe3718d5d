/*
 * Property-key strings that name design element attributes such as name, alias, modified time,
 * hide flags, locks and agent settings. As interface fields they are all implicitly public static
 * final.
 */
package com.ibm.designer.domino.ide.resources;

public interface INsfDesignElementPropIds {

	/**
	 * Declared without final, yet as an interface field it is still a constant; the other keys are
	 * plain names, and no prefix is applied to them here.
	 */
	public static String PERSISTENT_PREFIX = "persistent."; //$NON-NLS-1$
	
	final static String NOTEID_PROPERTY_KEY = "notesid"; //$NON-NLS-1$
	
	final static String NAME_PROPERTY_KEY = "name"; //$NON-NLS-1$
	
	/**
	 * Key values mix case, for example UpdatedBy beside name and comment, so lookups must use the
	 * exact spelling.
	 */
	final static String UPDATEDBY_PROPERTY_KEY = "UpdatedBy"; //$NON-NLS-1$ 
	
	final static String COMMENT_PROPERTY_KEY =  "comment"; //$NON-NLS-1$ 
	
	
	/**
	 * Two distinct keys for the modification time, one named for display text and one for seconds.
	 */
	final static String MODIFIED_DISPLAY_PROPERTY_KEY = "Modified"; //$NON-NLS-1$ 
	final static String MODIFIED_SECONDS_PROPERTY_KEY = "ModifiedSeconds"; //$NON-NLS-1$ 
	
	final static String ALIAS_PROPERTY_KEY = "alias"; //$NON-NLS-1$ 
	final static String DEFAULT_FORM = "defaultForm"; //$NON-NLS-1$ 
	final static String HIDE_FROM_NOTES_KEY = "hideNotes"; //$NON-NLS-1$ 
	final static String HIDE_FROM_WEB_KEY = "hideWeb"; //$NON-NLS-1$ 
	final static String HIDE_FROM_MOBILE_KEY = "hideMobile"; //$NON-NLS-1$ 
	final static String NEEDS_REFRESH_KEY = "needsRefresh"; //$NON-NLS-1$ 
	final static String NO_REFRESH_KEY = "noRefresh"; //$NON-NLS-1$ 
	final static String INHERITED_KEY = "inherited"; //$NON-NLS-1$ 
	final static String PRIVATE_KEY = "private"; //$NON-NLS-1$ 
	final static String DESKTOP_PRIVATE_KEY = "desktopPrivate"; //$NON-NLS-1$
	/**
	 * The constant name and its value differ: TRIGGER_KEY holds agentType, while AGENT_TYPE below
	 * holds agentLangType.
	 */
	final static String TRIGGER_KEY = "agentType"; //$NON-NLS-1$ 
	final static String FILE_SIZE_PROPERTY_KEY = "fileSize";  //$NON-NLS-1$
	final static String NOTES_URL = "url"; //$NON-NLS-1$
	final static String HIDDEN_KEY = "hidden"; //$NON-NLS-1$
	final static String LANGUAGE_KEY = "langDsc"; //$NON-NLS-1$
	final static String LANGUAGETYPE_KEY = "slLang"; //$NON-NLS-1$ 
	final static String DESIGN_LOCK_KEY = "designLock"; //$NON-NLS-1$ 
	final static String LOCKED_BY_ME_KEY = "lockedByMe"; //$NON-NLS-1$
	/**
	 * These constant names lack the _KEY suffix used elsewhere; the value string, not the name, is
	 * the key.
	 */
	final static String IFFYLOCKEDBYME = "iffyLockedByMe"; //$NON-NLS-1$
	final static String DESIGNERVERSION = "DesignerVersion"; //$NON-NLS-1$
	final static String ALLALIAS_PROPERTY_KEY = "allAlias"; //$NON-NLS-1$ 
	final static String LOCKED_BY_OTHERS = "lockedByOthers"; //$NON-NLS-1$ 
	final static String DATABASE_LOCK_KEY = "databaseDesignLock"; //$NON-NLS-1$ 
	final static String PRIVATE_FIRST_KEY = "privFirst"; //$NON-NLS-1$ 
	final static String SHARE_ACTION_ID_KEY = "SharedID"; //$NON-NLS-1$ 
	final static String SHARE_ACTION_LANGUAGE_KEY = "CodeType"; //$NON-NLS-1$ 
	final static String SHARE_ACTION_ICON_KEY = "iconType"; //$NON-NLS-1$ 
	final static String SHOW_ACTIONBAR_KEY = "ShowInBar"; //$NON-NLS-1$
	final static String SHOW_MENUBAR_KEY = "ShowInMenu"; //$NON-NLS-1$
	final static String AGENT_ENABLED = "enabled"; //$NON-NLS-1$
	final static String PROFILABLE_KEY = "profilable"; //$NON-NLS-1$
	final static String READONLY_KEY = "readOnly"; //$NON-NLS-1$
	final static String DAVSTATE_KEY = "DAVState"; //$NON-NLS-1$
	final static String ACTIVATED = "activated"; //$NON-NLS-1$
	final static String QUERY_VIEW_KEY = "queryView"; //$NON-NLS-1$
	/**
	 * AGENT_TYPE and AGENT_HAS_ERRORS hold agentLangType and hasErrors; keep them distinct from
	 * TRIGGER_KEY and AGENT_ENABLED.
	 */
	final static String AGENT_TYPE="agentLangType"; //$NON-NLS-1$
	final static String AGENT_HAS_ERRORS="hasErrors"; //$NON-NLS-1$
}
