/*
 * Defines the string keys under which preference values are stored and read, mostly in a dotted
 * domino.prefs namespace, with a few under dde. and org.eclipse.equinox.p2.ui.sdk. Names ending in
 * PREFIX are stems to which a suffix is appended to form a full key. The //$NON-NLS-1$ markers
 * keep Eclipse string externalization from treating the values as translatable text. Changing any
 * value means a setting stored under the old string is no longer found by that key.
 */
package com.ibm.designer.domino.preferences;

public interface IDominoPreferenceKeyConstants {
	/**
	 * This stem ends in a dot, so appending foo yields domino.prefs.simple.actions.foo;
	 * KEY_LAST_ACTION_CATEGORY also begins with this stem, so a scan for keys starting with it
	 * matches that fixed entry too.
	 */
	public static final String KEY_ACTIONS_PREFIX = "domino.prefs.simple.actions."; //$NON-NLS-1$
	public static final String KEY_ACTIVATE_CONTENT_ASSIST = "domino.prefs.script.activate.content.assist"; //$NON-NLS-1$
	/**
	 * Stem for per-item keys, formed by appending a suffix after the trailing dot.
	 */
	public static final String KEY_AUTO_MINIMIZE_PREFIX = "domino.prefs.auto.minimize."; //$NON-NLS-1$
	public static final String KEY_BUILD_AUTOMATICALLY_PROMPT = "domino.prefs.show.BuildAutomaticallyWarning"; //$NON-NLS-1$
	public static final String KEY_CONTENT_ASSIST_CHARS = "domino.prefs.script.content.assist.chars"; //$NON-NLS-1$
	public static final String KEY_CONTENT_ASSIST_DELAY = "domino.prefs.script.content.assist.delay"; //$NON-NLS-1$
	public static final String KEY_LAST_ACTION_CATEGORY = "domino.prefs.simple.actions.last.used"; //$NON-NLS-1$
	public static final String KEY_LEGACY_VIEWS_STATE_INDICATOR = "domino.prefs.legacy.views.state.indicators"; //$NON-NLS-1$
	/**
	 * KEY_PALETTE_STATE_SAVING and KEY_PALETTE_SORT_DRAWERS both begin with this stem, so prefix
	 * matching on it also returns those two fixed keys.
	 */
	public static final String KEY_PALETTE_PREFIX = "domino.prefs.palette."; //$NON-NLS-1$
	public static final String KEY_PALETTE_STATE_SAVING = "domino.prefs.palette.state.saving"; //$NON-NLS-1$
	public static final String KEY_PALETTE_SORT_DRAWERS = "domino.prefs.palette.sort.drawers"; //$NON-NLS-1$
	/**
	 * Like the other dotted stems, a suffix appended here becomes the last segment of the key.
	 */
	public static final String KEY_PLATFORM_PREFIX = "domino.prefs.platforms."; //$NON-NLS-1$
	public static final String KEY_SCRIPT_SNIPPET_ENABLE = "domino.prefs.script.snippet.enable"; //$NON-NLS-1$
	public static final String KEY_SCRIPT_SNIPPET_LENGTH = "domino.prefs.script.snippet.length"; //$NON-NLS-1$
	public static final String KEY_SHOW_ADVANCED_JSCRIPT = "domino.prefs.script.show.advanced"; //$NON-NLS-1$
	public static final String KEY_SHOW_BALLOON_HELP_PROP_PANELS = "domino.prefs.show.balloon.help.prop.panels"; //$NON-NLS-1$
	public static final String KEY_SHOW_DIALOG_CLOSE_VIEW = "domino.prefs.show.dialog.view"; //$NON-NLS-1$
	public static final String KEY_SHOW_INDICATORS = "domino.prefs.nav.show.indicators"; //$NON-NLS-1$
	public static final String KEY_SHOW_LINE_BREAKS = "domino.prefs.editor.show.returns"; //$NON-NLS-1$
	public static final String KEY_SHOW_XSP_POPUP = "domino.prefs.editor.show.xsp.popups"; //$NON-NLS-1$
	public static final String KEY_XSP_ALL_PROPS_POPUP_DELAY = "domino.prefs.editor.xsp.all.props.popup.delay"; //$NON-NLS-1$
	public static final String KEY_XSP_EDITOR_POPUP_DELAY = "domino.prefs.editor.xsp.editor.props.popup.delay"; //$NON-NLS-1$
	/**
	 * This value is the exact leading part of KEY_SHOW_XSP_CONTENT_ASSIST_DELAY, which only adds
	 * .delay, so code must compare whole keys, not prefixes, to tell the two apart.
	 */
	public static final String KEY_SHOW_XSP_CONTENT_ASSIST = "domino.prefs.editor.show.xsp.content.assist"; //$NON-NLS-1$
	public static final String KEY_SHOW_XSP_CONTENT_ASSIST_DELAY = "domino.prefs.editor.show.xsp.content.assist.delay"; //$NON-NLS-1$
	public static final String KEY_SHOW_TEMPLATE_WARNING = "domino.prefs.show.TempWarning"; //$NON-NLS-1$
	public static final String KEY_SHOW_TOOLTIPS_PROP_PANELS = "domino.prefs.show.tooltip.prop.panels"; //$NON-NLS-1$
	
	public static final String KEY_JDBC_CLASSPATH = "domino.prefs.jdbc.classpath"; //$NON-NLS-1$
	public static final String KEY_ISA_PATH = "domino.prefs.isa.path"; //$NON-NLS-1$
	
	public static final String KEY_JDK_LEVEL = "domino.prefs.jdk.level"; //$NON-NLS-1$
	public static final String KEY_BIDI_ENABLE = "domino.prefs.bidi.enable"; //$NON-NLS-1$
	public static final String KEY_BIDI_DEFAULT = "domino.prefs.bidi.default.value"; //$NON-NLS-1$
	public static final String KEY_UDDI_SERVERS = "domino.prefs.uddi.servers"; //$NON-NLS-1$
	public static final String KEY_VIEWS_MIN_MAX_SWITCH = "domino.prefs.keys.view.min.max.switch"; //$NON-NLS-1$
	public static final String KEY_SYNC_NAV_AND_EDITOR = "domino.prefs.keys.nav.sync.with.editor"; //$NON-NLS-1$
	public static final String KEY_USE_ECLIPSE_JLIB_EDITOR = "domino.prefs.keys.jlib.editor.choice"; //$NON-NLS-1$
	
	/**
	 * These three JLIB_ constants lack the KEY_ name prefix, but their values sit in the same
	 * domino.prefs.keys namespace as the keys around them.
	 */
	public static final String JLIB_PROMPT_SAVE_WITH_ERRORS = "domino.prefs.keys.jlib.prompt.saveerrors"; //$NON-NLS-1$
	public static final String JLIB_PROMPT_REFACTOR_REFLIBS = "domino.prefs.keys.jlib.refactor.reflibs"; //$NON-NLS-1$
	public static final String JLIB_PROMPT_SAVEPARENT_WITHEDITOR = "domino.prefs.keys.jlib.saveparent.witheditor"; //$NON-NLS-1$
	public static final String KEY_SHOW_REMOVE_WORKING_SET_PROMPT = "domino.prefs.keys.remove.workingset.prompt"; //$NON-NLS-1$
	public static final String KEY_RECOMPILE_XPAGE_ON_CC_MODIFY = "domino.prefs.keys.recompile.cc.modify"; //$NON-NLS-1$
	public static final String KEY_SHOW_DLG_DURING_DATA_PALETTE_DROP = "domino.prefs.keys.data.palette.show.dlg"; //$NON-NLS-1$	
	public static final String KEY_SCRIPT_LIB_LAST_LIB_REF = "domino.prefs.keys.script.dlg.ref"; //$NON-NLS-1$
	public static final String KEY_DESIGNER_SHOW_PLUGIN_INSTALL = "domino.prefs.keys.plugin.install"; //$NON-NLS-1$
	/**
	 * This value is the exact leading part of KEY_DESIGNER_WHICH_WKSET, which appends .which, so a
	 * prefix test on it matches both keys.
	 */
	public static final String KEY_DESIGNER_ADD_TO_WKSET_ON_OPEN = "domino.prefs.keys.wkset.addonopen"; //$NON-NLS-1$
	public static final String KEY_DESIGNER_WHICH_WKSET = "domino.prefs.keys.wkset.addonopen.which"; //$NON-NLS-1$
	public static final String KEY_SHOW_ADDTO_WORKING_SET_PROMPT = "domino.prefs.keys.addto.workingset.prompt"; //$NON-NLS-1$
	public static final String KEY_SHOW_DEFAULT_SCRIPTLIB_LANGS = "domino.prefs.keys.scriptlib.lang"; //$NON-NLS-1$
	public static final String KEY_SHOW_DEFAULT_AGENT_LANGS = "domino.prefs.keys.agent.lang"; //$NON-NLS-1$
	public static final String KEY_SHOW_DEFAULT_WSPROVIDER_LANGS = "domino.prefs.keys.wsprovider.lang"; //$NON-NLS-1$
	public static final String KEY_SHOW_DEFAULT_WSCONSUMER_LANGS = "domino.prefs.keys.wsconsumer.lang"; //$NON-NLS-1$
	public static final String KEY_OAD_WORKING_SET_AREA_SHOWING = "domino.prefs.keys.oad.ws.area.showing"; //$NON-NLS-1$
	public static final String KEY_USE_BINARY_DXL = "domino.prefs.keys.team.binary.dxl"; //$NON-NLS-1$
	public static final String KEY_OAD_SHELL_WIDTH = "domino.prefs.keys.oad.shell.width"; //$NON-NLS-1$
	public static final String KEY_OAD_SHELL_HEIGHT = "domino.prefs.keys.oad.shell.height"; //$NON-NLS-1$
	
	/**
	 * Unlike the other stems, this one has no trailing dot, so whatever is appended joins directly
	 * onto navigator unless the caller adds a separator.
	 */
	public final static String KEY_NAVIGATOR_ITEM_PREFIX = "domino.prefs.keys.navigator";  //$NON-NLS-1$	
	/**
	 * This key and the four below use the shorter dde. namespace rather than domino.prefs, so a
	 * search limited to keys starting with domino.prefs. misses them.
	 */
	public static final String KEY_PERSPECTIVE_ON_SHUTDOWN_ID = "dde.active.perspective.id";	 //$NON-NLS-1$
	public static final String KEY_XPAGES_PALETTE_ADD_SCHEMA_LOC_ON_DROP = "dde.add.schema.on.drop"; //$NON-NLS-1$
	public static final String KEY_SHOW_HOME_PAGE = "dde.show.homepage"; //$NON-NLS-1$
	public static final String KEY_HOME_PAGE_SHOW_EXT_WARNING = "dde.homepage.show.link.warning"; //$NON-NLS-1$
	public static final String KEY_DEBUGGER_TWISTIE_STATE = "dde.ssjs.debugger.twistie.state"; //$NON-NLS-1$
	
	/**
	 * The three XSP editor keys share the domino.prefs.editor.xsp.editor. stem, so a prefix match
	 * on that stem returns all three.
	 */
	public static final String KEY_XSP_EDITOR_OPEN_MODE = "domino.prefs.editor.xsp.editor.open.mode"; //$NON-NLS-1$	
	public static final String KEY_XSP_EDITOR_LAST_USED_MODE = "domino.prefs.editor.xsp.editor.last.used.mode"; //$NON-NLS-1$	
	public static final String KEY_XSP_EDITOR_DISABLE_RESOURCE_VISUALIZATION = "domino.prefs.editor.xsp.editor.disable.resource.vizualization"; //$NON-NLS-1$	
	
	/**
	 * These three values lie in the org.eclipse.equinox.p2.ui.sdk namespace rather than the domino
	 * one, so each must match that text exactly, including its case.
	 */
	public static final String KEY_P2_UI_SDK_UPDATE = "org.eclipse.equinox.p2.ui.sdk.update"; //$NON-NLS-1$
	public static final String KEY_P2_UI_SDK_INSTALL = "org.eclipse.equinox.p2.ui.sdk.install"; //$NON-NLS-1$
	public static final String KEY_P2_UI_SDK_INSTALLATIONDETAILS = "org.eclipse.equinox.p2.ui.sdk.installationDetails"; //$NON-NLS-1$

}
