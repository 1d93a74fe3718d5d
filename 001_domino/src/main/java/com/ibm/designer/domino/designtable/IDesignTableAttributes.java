package com.ibm.designer.domino.designtable;

/**
 * Attribute keys for the design table. NDesignTableDataLoader defines string attributes only for
 * some of them (DEFAULT, NAME, ALIAS, MODIFIED_DATE, MODIFIED_BY, COMMENT, FILE_SIZE, LANGUAGE,
 * LANGUAGETYPE, CODE_TYPE, ACTION_ID). The rest have none there.
 */
public interface IDesignTableAttributes {
	String DEFAULT = "DEFAULT";
	String LOCK = "LOCK"; //$NON-NLS-1$
	String NAME = "NAME"; //$NON-NLS-1$
	String ALIAS = "ALIAS"; //$NON-NLS-1$
	String MODIFIED_DATE = "MODIFIED_DATE"; //$NON-NLS-1$
	String MODIFIED_BY = "MODIFIED_BY"; //$NON-NLS-1$
	String INHERITS_DESIGN = "INHERITS_DESIGN"; //$NON-NLS-1$
	String NEEDS_REFRESH = "NEEDS_REFRESH"; //$NON-NLS-1$
	String NO_REFRESH = "NO_REFRESH"; //$NON-NLS-1$
	String HIDE_WEB = "HIDE_WEB"; //$NON-NLS-1$
	String HIDE_NOTE = "HIDE_NOTE"; //$NON-NLS-1$
	String COMMENT = "COMMENT"; //$NON-NLS-1$
	String LANGUAGE = "LANGUAGE"; //$NON-NLS-1$
	String LANGUAGETYPE = "LANGUAGETYPE"; //$NON-NLS-1$
	String FILE_SIZE = "FILE_SIZE"; //$NON-NLS-1$
	String PRIVATE = "PRIVATE"; //$NON-NLS-1$
	String TRIGGER = "TRIGGER"; //$NON-NLS-1$
	String CODE_TYPE = "CODE_TYPE"; //$NON-NLS-1$
	String SHOW_ACTIONBAR = "SHOW_ACTIONBAR"; //$NON-NLS-1$
	String SHOW_MENU = "SHOW_MENU"; //$NON-NLS-1$
	String ACTION_ICON = "ACTION_ICON"; //$NON-NLS-1$
	String ACTION_ID = "ACTION_ID"; //$NON-NLS-1$
	String ENABLE_DISABLE = "ENABLE_DISABLE"; //$NON-NLS-1$
	String DAV_STATE = "DAV_STATE"; //$NON-NLS-1$
}
