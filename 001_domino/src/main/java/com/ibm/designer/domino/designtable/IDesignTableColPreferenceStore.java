/*
 * Holds the localized header labels and the default widths for the design table's columns, one
 * label and one width per column kind, with each label fetched from ResourceHandler by a fixed
 * key.
 */
package com.ibm.designer.domino.designtable;

import com.ibm.designer.domino.navigator.ResourceHandler;

public interface IDesignTableColPreferenceStore {
	/**
	 * Each label is a static final field without a constant value, so all of these ResourceHandler
	 * lookups run once, together, when the interface is first initialized; later changes to the
	 * resource bundle do not reach these fields.
	 */
	String DEFAULT_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.Name");
	String ALIAS_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.Alias");
	String ENABLE_DISABLE_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.Name.1");
	String LOCK_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.Lock");
	String MODIFIED_DATE_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.LastModified");
	String MODIFIED_BY_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.LastModifiedBy");
	String HIDE_NOTES_COL_PREF =  ResourceHandler.getString("IDesignTableColPreferenceStore.HideNotes");
	String HIDE_WEB_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.HideWeb");
	String PRIVATE_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.Private");
	String INHERITS_DESIGN_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.InheritsDesign");
	String NO_REFRESH_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.NoRefresh");
	String TRIGGER_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.Trigger");
	String COMMENT_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.Comment");
	String LANGUAGE_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.Language");
	String LANGUAGE_TYPE_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.LanguageType");
	String SIZE_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.Size");
	String CODE_TYPE_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.CodeType");
	String SHOW_ACTION_BAR_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.ShowInActionBar");
	String SHOW_MENU_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.ShowInMenu");
	String ACTION_ICON_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.ActionIcon");
	String ACTION_ID_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.ActionId");
	String DAV_STATE_COL_PREF = ResourceHandler.getString("IDesignTableColPreferenceStore.DavState");
	
	/**
	 * The widths are compile-time constants, so they are copied into the code that uses them, and
	 * reading one does not trigger the label lookups above.
	 */
	int DEFAULT_NAME_COL_WIDTH = 210;
	/**
	 * Lock at 25 is the narrowest default and comment at 300 the widest; the single-purpose
	 * columns below, such as hide, private, trigger, action bar and menu, share 35.
	 */
	int DEFAULT_LOCK_COL_WIDTH = 25;
	int DEFAULT_ALIAS_COL_WIDTH = 90;
	int DEFAULT_MOD_DATE_COL_WIDTH = 100;
	int DEFAULT_MOD_BY_COL_WIDTH = 170;
	int DEFAULT_HIDE_NOTE_COL_WIDTH = 35;
	int DEFAULT_HIDE_WEB_COL_WIDTH = 35;
	int DEFAULT_PRIVATE_COL_WIDTH = 35;
	int DEFAULT_INHERITS_DESIGN_COL_WIDTH = 35;
	int DEFAULT_NO_REFRESH_COL_WIDTH = 35;
	int DEFAULT_TRIGGER_COL_WIDTH = 35;
	int DEFAULT_COMMENT_COL_WIDTH = 300;
	int DEFAULT_LANGUAGE_COL_WIDTH = 100;
	int DEFAULT_LANGUAGE_TYPE_COL_WIDTH = 100;
	int DEFAULT_SIZE_COL_WIDTH = 100;
	int DEFAULT_CODE_TYPE_COL_WIDTH = 150;
	int DEFAULT_SHOW_ACTIONBAR_COL_WIDTH = 35;
	int DEFAULT_SHOW_MENU_COL_WIDTH = 35;
	int DEFAULT_ACTION_ICON_COL_WIDTH = 35;
	int DEFAULT_ACTION_ID_COL_WIDTH = 100;
	/**
	 * DAV state starts out as wide as the name column, 210.
	 */
	int DEFAULT_DAV_STATE_COL_WIDTH = 210;
}
