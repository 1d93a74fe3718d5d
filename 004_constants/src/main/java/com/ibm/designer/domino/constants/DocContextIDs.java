/*
 * Defines string constants, each built by appending a short suffix to one of the four prefix
 * constants declared first, and every ID after the prefixes is built on UI_DOC_PREFIX. Each field
 * is a static final String whose initializer is a constant expression, so javac folds it into one
 * string and copies that string into any class that reads it; a changed value reaches such a class
 * only once that class is recompiled. The class keeps no state and has no methods, so callers read
 * the fields directly.
 */
package com.ibm.designer.domino.constants;

/**
 * Contains String constants for the  Contributed Help context IDs 
 *
 */
public class DocContextIDs {
	
	/**
	 * Each prefix ends in a dot, so the suffixes appended below need no separator of their own and
	 * become the last dotted segment of the ID. The //$NON-NLS-1$ marker tells Eclipse string
	 * externalization checks to leave the first literal on the line untranslated, since
	 * translating it would change the ID.
	 */
	public static final String API_DOC_PREFIX = "com.ibm.designer.domino.api.doc."; //$NON-NLS-1$
	public static final String UI_DOC_PREFIX = "com.ibm.designer.domino.ui.doc."; //$NON-NLS-1$
	public static final String MAIN_DOC_PREFIX = "com.ibm.designer.domino.main.doc."; //$NON-NLS-1$
	public static final String BROKER_DOC_PREFIX = "com.ibm.designer.domino.broker.doc."; //$NON-NLS-1$
	
	/**
	 * Worked example: UI_DOC_PREFIX plus "panelsXPageTab" yields
	 * "com.ibm.designer.domino.ui.doc.panelsXPageTab"; only the suffix varies from field to field,
	 * and it need not match the constant name.
	 */
	public static final String XPAGES_PANELS_PAGE_TAB = UI_DOC_PREFIX + "panelsXPageTab"; //$NON-NLS-1$
	public static final String XPAGES_PANELS_STYLES_STYLE_TAB = UI_DOC_PREFIX + "panelsStylesStyleTab"; //$NON-NLS-1$
	public static final String XPAGES_PANELS_STYLES_FONT_TAB = UI_DOC_PREFIX + "panelsStylesFontTab"; //$NON-NLS-1$
	public static final String XPAGES_PANELS_STYLES_BACKGROUND_TAB = UI_DOC_PREFIX + "panelsStylesBackgroundTab"; //$NON-NLS-1$
	public static final String XPAGES_PANELS_STYLES_MARGINS_TAB = UI_DOC_PREFIX + "panelsStylesMarginsTab"; //$NON-NLS-1$
	public static final String XPAGES_PANELS_RESOURCE_TAB = UI_DOC_PREFIX + "panelsResourceTab"; //$NON-NLS-1$
	public static final String XPAGES_PANELS_NAVIGATION_TAB = UI_DOC_PREFIX + "panelsNavigationTab"; //$NON-NLS-1$
	public static final String XPAGES_PANELS_ALL_PROPERTIES_TAB = UI_DOC_PREFIX + "panelsAllPropertiesTab"; //$NON-NLS-1$
	public static final String XPAGES_EVENTS_VIEW = UI_DOC_PREFIX + "eventsView"; //$NON-NLS-1$

	/**
	 * The custom control tab suffixes start with "panels" like the XPages panel tabs above, so
	 * CUSTOM_CONTROL_CC_TAB resolves to
	 * "com.ibm.designer.domino.ui.doc.panelsEditingCustomControlCCTab", whose wording differs from
	 * the constant name.
	 */
	public static final String CUSTOM_CONTROL_ON_XPAGES_CC_TAB = UI_DOC_PREFIX + "panelsCustomControlOnXPageCCTab"; //$NON-NLS-1$
	public static final String CUSTOM_CONTROL_CC_TAB = UI_DOC_PREFIX + "panelsEditingCustomControlCCTab"; //$NON-NLS-1$
	public static final String CUSTOM_CONTROL_PROPERTY_DEFINITION_TAB = UI_DOC_PREFIX + "panelsCustomControlPropertyDefinitionTab"; //$NON-NLS-1$
	public static final String CUSTOM_CONTROL_FACET_TAB = UI_DOC_PREFIX + "panelsCustomControlFacetTab"; //$NON-NLS-1$
	public static final String CUSTOM_CONTROL_DESIGN_DEFINITION_TAB = UI_DOC_PREFIX + "panelsCustomControlDesignDefinitionTab"; //$NON-NLS-1$

	public static final String DESIGNER_WEB_PAGES = UI_DOC_PREFIX + "designerWebPages"; //$NON-NLS-1$
	
	// Domino Designer context ids
	public static final String DEFAULT_DESIGNER = UI_DOC_PREFIX + "designer"; //$NON-NLS-1$	
	public static final String DESIGNER_DATA = UI_DOC_PREFIX + "designerData"; //$NON-NLS-1$
	public static final String DESIGNER_DATA_PALETTE = UI_DOC_PREFIX + "designerDataPalette"; //$NON-NLS-1$
	/**
	 * The DB_PROP suffixes keep an upper-case "DBProp" start, as in
	 * "com.ibm.designer.domino.ui.doc.DBPropXPage"; Java string equality is case-sensitive, so the
	 * same suffix typed in another case gives a different ID.
	 */
	public static final String DB_PROP_ADVANCED = UI_DOC_PREFIX + "DBPropAdvanced"; //$NON-NLS-1$
	public static final String DB_PROP_BASIC = UI_DOC_PREFIX + "DBPropBasic"; //$NON-NLS-1$
	public static final String DB_PROP_DESIGN = UI_DOC_PREFIX + "DBPropDesign"; //$NON-NLS-1$
	public static final String DB_PROP_ICON = UI_DOC_PREFIX + "DBPropIcon"; //$NON-NLS-1$
	public static final String DB_PROP_LAUNCH = UI_DOC_PREFIX + "DBPropLaunch"; //$NON-NLS-1$
	public static final String DB_PROP_XPAGE = UI_DOC_PREFIX + "DBPropXPage"; //$NON-NLS-1$
	
	public static final String DESIGNER_COMPOSITE_APPS = UI_DOC_PREFIX + "designerCompositeApps"; //$NON-NLS-1$
	/**
	 * The suffix is the short form "designerPrefs", so the full ID is
	 * "com.ibm.designer.domino.ui.doc.designerPrefs", not a spelled-out "Preferences".
	 */
	public static final String DESIGNER_PREFERENCES = UI_DOC_PREFIX + "designerPrefs"; //$NON-NLS-1$
	
	public static final String DESIGNER_TEMPLATE_CONTROLS = UI_DOC_PREFIX + "designerTemplateControls"; //$NON-NLS-1$
	public static final String DESIGNER_SCRIPTING = UI_DOC_PREFIX + "designerScripting"; //$NON-NLS-1$

	public static final String DESIGNER_IMAGES = UI_DOC_PREFIX + "designerImages"; //$NON-NLS-1$
	public static final String DESIGNER_CONTROLS = UI_DOC_PREFIX + "designerControls"; //$NON-NLS-1$
	/**
	 * These three suffixes are written all in lower case ("controldata", "pagedata",
	 * "viewpaneldata"), unlike the camel-case suffixes around them, so a change to their case
	 * alone alters the resulting ID.
	 */
	public static final String CONTROL_DATA = UI_DOC_PREFIX + "controldata"; //$NON-NLS-1$
	public static final String VALUE_TAB = UI_DOC_PREFIX + "valueTab"; //$NON-NLS-1$
	public static final String PAGE_DATA = UI_DOC_PREFIX + "pagedata"; //$NON-NLS-1$
	public static final String VIEW_PANEL_DATA = UI_DOC_PREFIX + "viewpaneldata"; //$NON-NLS-1$
	public static final String DESIGNER_STYLES = UI_DOC_PREFIX + "designerStyles"; //$NON-NLS-1$
	public static final String DESIGNER_VALIDATION = UI_DOC_PREFIX + "designerValidation"; //$NON-NLS-1$
	public static final String DESIGNER_CUSTOM_CONTROLS = UI_DOC_PREFIX + "designerCustomControls"; //$NON-NLS-1$
	
	/**
	 * Suffixes in this group do not mirror their constant names: DESIGNER_CONTROLS_TYPE_AHEAD ends
	 * in "panelsTypeaheadTab" and DESIGNER_CONTROLS_VALIDATOR ends in "validation".
	 */
	public static final String DESIGNER_CONTROLS_TYPE_AHEAD = UI_DOC_PREFIX + "panelsTypeaheadTab"; //$NON-NLS-1$
	/**
	 * VALUE_TAB above ends in "valueTab" and this one in "valuesTab", so the two IDs differ by a
	 * single letter and are not interchangeable.
	 */
	public static final String DESIGNER_CONTROLS_VALUES = UI_DOC_PREFIX + "valuesTab"; //$NON-NLS-1$
	/**
	 * Short suffixes give short IDs: DESIGNER_CONTROLS_DOJO resolves to
	 * "com.ibm.designer.domino.ui.doc.dojo", while DESIGNER_CONTROLS_DOJO_PAGE resolves to
	 * "com.ibm.designer.domino.ui.doc.pageLevelDojo".
	 */
	public static final String DESIGNER_CONTROLS_BASICS = UI_DOC_PREFIX + "basics"; //$NON-NLS-1$
	public static final String DESIGNER_CONTROLS_VALIDATOR = UI_DOC_PREFIX + "validation"; //$NON-NLS-1$
	public static final String DESIGNER_CONTROLS_DOJO = UI_DOC_PREFIX + "dojo"; //$NON-NLS-1$
	public static final String DESIGNER_CONTROLS_DOJO_PAGE = UI_DOC_PREFIX + "pageLevelDojo"; //$NON-NLS-1$
	
	
	public static final String SIMPLE_ACTIONS = UI_DOC_PREFIX + "simpleActions"; //$NON-NLS-1$

	public static final String DESIGNER_USER_ADDED = UI_DOC_PREFIX + "designerUserAdded"; //$NON-NLS-1$

    /**
     * These four are concatenated with UI_DOC_PREFIX, not BROKER_DOC_PREFIX, so BROKER_EDITOR
     * resolves to "com.ibm.designer.domino.ui.doc.editor" and a change to BROKER_DOC_PREFIX leaves
     * all four unchanged.
     */
    public static final String BROKER_EDITOR = UI_DOC_PREFIX + "editor"; //$NON-NLS-1$
	public static final String BROKER_PROPERTY = UI_DOC_PREFIX + "property"; //$NON-NLS-1$
	public static final String BROKER_TYPES = UI_DOC_PREFIX + "types"; //$NON-NLS-1$
	public static final String BROKER_ACTION = UI_DOC_PREFIX + "action"; //$NON-NLS-1$

	// Images
	public static final String DESIGNER_IMAGES_BASIC_PANEL = UI_DOC_PREFIX + "designerImagesBasicPanel"; //$NON-NLS-1$		

	public static final String DESIGNER_WEB_PROPS = UI_DOC_PREFIX + "designerWebProps"; //$NON-NLS-1$

	// Files
	public static final String DESIGNER_FILE_BASICS_PANEL = UI_DOC_PREFIX + "designerFilesBasicPanel"; //$NON-NLS-1$		

	public static final String DESIGNER_INFO_PANEL = UI_DOC_PREFIX + "designerInfoPanel"; //$NON-NLS-1$		

	/**
	 * The value of DESIGNER_DOC_UI_PANEL ends in "designerDocIdPanel", so searching for the ID
	 * text will not turn up the constant name.
	 */
	public static final String DESIGNER_DOC_UI_PANEL = UI_DOC_PREFIX + "designerDocIdPanel"; //$NON-NLS-1$		
	public static final String DESIGNER_FIELDS_PANEL = UI_DOC_PREFIX + "designerFieldsPanel"; //$NON-NLS-1$		
	public static final String DESIGNER_APPLET_BASIC_PANEL = UI_DOC_PREFIX + "designerAppletBasicPanel"; //$NON-NLS-1$		
	public static final String DESIGNER_DESIGN_PANEL = UI_DOC_PREFIX + "designerDesignPanel"; //$NON-NLS-1$		

	public static final String APP_INFO_PANEL = UI_DOC_PREFIX + "appInfoPanel"; //$NON-NLS-1$		
	public static final String APP_BASIC_PANEL = UI_DOC_PREFIX + "appBasicPanel"; //$NON-NLS-1$		
	public static final String APP_PRINT_PANEL = UI_DOC_PREFIX + "appPrintPanel"; //$NON-NLS-1$		
	public static final String APP_INDEX_PANEL = UI_DOC_PREFIX + "appIndexPanel"; //$NON-NLS-1$		

	public static final String DESIGNER_WIRING_PROPS = UI_DOC_PREFIX + "designerWiringProps"; 
	public static final String DESIGNER_SUBFORMS = UI_DOC_PREFIX + "designerSubforms"; //$NON-NLS-1$
    public static final String DESIGNER_SCRIPT_LIBRARIES = UI_DOC_PREFIX + "designerScriptLibraries"; //$NON-NLS-1$
	public static final String DESIGNER_OUTLINES = UI_DOC_PREFIX + "designerOutlines"; //$NON-NLS-1$
	public static final String DESIGNER_FILES = UI_DOC_PREFIX + "designerFiles"; //$NON-NLS-1$
	public static final String DESIGNER_FIELDS = UI_DOC_PREFIX + "designerFields"; //$NON-NLS-1$
	/**
	 * DAV ends in lower-case "dav" and DESIGNER_DAVS further down ends in "designerDAVs", so the
	 * two are different IDs.
	 */
	public static final String DAV = UI_DOC_PREFIX + "dav"; //$NON-NLS-1$
	public static final String DESIGNER_COLUMNS = UI_DOC_PREFIX + "designerColumns"; //$NON-NLS-1$
	public static final String SHARED_ACTIONS = UI_DOC_PREFIX + "sharedActions"; //$NON-NLS-1$
	public static final String DESIGNER_FORMS = UI_DOC_PREFIX + "designerForms"; //$NON-NLS-1$
	public static final String DESIGNER_PAGES = UI_DOC_PREFIX + "designerPages"; //$NON-NLS-1$
	public static final String DESIGNER_FRAMESETS = UI_DOC_PREFIX + "designerFramesets"; //$NON-NLS-1$

	public static final String DESIGNER_APP_PROPS = UI_DOC_PREFIX + "designerAppProps"; //$NON-NLS-1$
	public static final String DESIGNER_ICON = UI_DOC_PREFIX + "designerIcon"; //$NON-NLS-1$
	public static final String DESIGNER_THEMES = UI_DOC_PREFIX + "designerThemes"; //$NON-NLS-1$

	public static final String DESIGNER_JAVAFILE = UI_DOC_PREFIX + "designerJava"; //$NON-NLS-1$
	public static final String DESIGNER_JAVAJAR = UI_DOC_PREFIX + "designerJavaJar"; //$NON-NLS-1$

	public static final String ABOUT_DOCUMENT = UI_DOC_PREFIX + "aboutDocument"; //$NON-NLS-1$
	public static final String DESIGNER_VIEWS = UI_DOC_PREFIX + "designerViews"; //$NON-NLS-1$
	public static final String DESIGNER_FOLDERS = UI_DOC_PREFIX + "designerFolders"; //$NON-NLS-1$


	public static final String DESIGNER_DATA_CONNECTIONS = UI_DOC_PREFIX + "designerDataConnections"; //$NON-NLS-1$

	public static final String DESIGNER_DAVS = UI_DOC_PREFIX + "designerDAVs"; //$NON-NLS-1$
	public static final String DESIGNER_CODE_CATEGORY = UI_DOC_PREFIX + "designerCodeCategory"; //$NON-NLS-1$
	public static final String DESIGNER_AGENTS = UI_DOC_PREFIX + "designerAgents"; //$NON-NLS-1$
	public static final String DESIGNER_WS_PROVIDERS = UI_DOC_PREFIX + "designerWSProviders"; //$NON-NLS-1$
	public static final String DESIGNER_WS_CONSSUMER = UI_DOC_PREFIX + "designerWSConsumer"; //$NON-NLS-1$
	/**
	 * DESIGNER_NAVIGATOR ("designerNavigator") and NAVIGATOR ("navigator") are distinct IDs
	 * despite sharing a name stem.
	 */
	public static final String DESIGNER_NAVIGATOR = UI_DOC_PREFIX + "designerNavigator"; //$NON-NLS-1$
	public static final String NAVIGATOR = UI_DOC_PREFIX + "navigator"; //$NON-NLS-1$
	
	public static final String DESIGNER_SHARED_RESOURCES = UI_DOC_PREFIX + "designerSharedResources"; //$NON-NLS-1$
	public static final String DESIGNER_APPLETS = UI_DOC_PREFIX + "designerApplets"; //$NON-NLS-1$

	public static final String DESIGNER_CA_APPS = UI_DOC_PREFIX + "designerCAapps"; //$NON-NLS-1$
	public static final String DESIGNER_DB_RESOURCES = UI_DOC_PREFIX + "designerDbResources"; //$NON-NLS-1$
    public static final String DESIGNER_DB_SCRIPT     = UI_DOC_PREFIX + "designerDbScript"; //$NON-NLS-1$
	public static final String USING_DOCUMENT = UI_DOC_PREFIX + "usingDocument"; //$NON-NLS-1$

	public static final String DESIGNER_SECURITY_PROPS = UI_DOC_PREFIX + "designerSecurityProps"; //$NON-NLS-1$

	/**
	 * The WIDGET_ names leave out "designer", but five of the six suffixes include it, so
	 * WIDGET_EVENT resolves to "com.ibm.designer.domino.ui.doc.designerWidgetEventEditor";
	 * WIDGET_DESIGN_ELEMENT alone ends in "widgetDesignElement" with a lower-case start.
	 */
	public static final String WIDGET_EVENT = UI_DOC_PREFIX + "designerWidgetEventEditor"; //$NON-NLS-1$
	public static final String WIDGET_NAVIGATOR = UI_DOC_PREFIX + "designerWidgetNavigator"; //$NON-NLS-1$
	public static final String WIDGET_PARAMETER = UI_DOC_PREFIX + "designerWidgetParameterEditor"; //$NON-NLS-1$
	public static final String WIDGET_CUSTOMTYPE = UI_DOC_PREFIX + "designerWidgetCustomEditor"; //$NON-NLS-1$
	public static final String WIDGET_PANEL = UI_DOC_PREFIX + "designerWidgetPanel"; //$NON-NLS-1$
	public static final String WIDGET_DESIGN_ELEMENT = UI_DOC_PREFIX + "widgetDesignElement"; //$NON-NLS-1$
	public static final String DESIGNER_WORKING_SETS = UI_DOC_PREFIX + "designerWorkingSets"; //$NON-NLS-1$
	
	public static final String JAVA_UI_EDITOR_PREFERENCES = UI_DOC_PREFIX + "designerJavaEditorPreferences"; //$NON-NLS-1$
	
	/**
	 * From here to the end of the Java group the suffixes follow designer + element + "Java" + an
	 * optional section, so JAVA_UI_AGENTS_PROP_DOCSEL resolves to
	 * "com.ibm.designer.domino.ui.doc.designerAgentsJavaDocumentSelection" and
	 * JAVA_UI_PROVIDERS_PROP_ADV to
	 * "com.ibm.designer.domino.ui.doc.designerProvidersJavaAdvanced".
	 */
	public static final String JAVA_UI_AGENTS = UI_DOC_PREFIX + "designerAgentsJava"; //$NON-NLS-1$
    public static final String JAVA_UI_AGENTS_PROP_BASIC = UI_DOC_PREFIX + "designerAgentsJavaBasics"; //$NON-NLS-1$
	public static final String JAVA_UI_AGENTS_PROP_SECURITY = UI_DOC_PREFIX + "designerAgentsJavaSecurity"; //$NON-NLS-1$
	public static final String JAVA_UI_AGENTS_PROP_DOCSEL = UI_DOC_PREFIX + "designerAgentsJavaDocumentSelection"; //$NON-NLS-1$
    public static final String JAVA_UI_LIBRARIES = UI_DOC_PREFIX + "designerLibrariesJava"; //$NON-NLS-1$
    public static final String JAVA_UI_LIBRARIES_PROP_BASIC = UI_DOC_PREFIX + "designerLibrariesJavaBasics"; //$NON-NLS-1$
	public static final String JAVA_UI_PROVIDERS = UI_DOC_PREFIX + "designerProvidersJava"; //$NON-NLS-1$
    public static final String JAVA_UI_PROVIDERS_PROP_BASIC = UI_DOC_PREFIX + "designerProvidersJavaBasics"; //$NON-NLS-1$
	public static final String JAVA_UI_PROVIDERS_PROP_SECURITY = UI_DOC_PREFIX + "designerProvidersJavaSecurity"; //$NON-NLS-1$
	public static final String JAVA_UI_PROVIDERS_PROP_ADV = UI_DOC_PREFIX + "designerProvidersJavaAdvanced"; //$NON-NLS-1$
	public static final String JAVA_UI_CONSUMERS = UI_DOC_PREFIX + "designerConsumersJava"; //$NON-NLS-1$
    public static final String JAVA_UI_CONSUMERS_PROP_BASIC = UI_DOC_PREFIX + "designerConsumersJavaBasics"; //$NON-NLS-1$
    
    //LotusScript UI
	public static final String LOTUSSCRIPT_UI_EDITOR = UI_DOC_PREFIX + "designerLotusScriptEditor"; //$NON-NLS-1$	  
	/**
	 * In the LotusScript group the preference suffixes put the language first, as in
	 * "designerLotusScriptEditorPreferences", while the library and agent suffixes from
	 * LOTUSSCRIPT_UI_LIBRARIES on put it after the element, as in
	 * "designerAgentsLotusScriptSecurity", the same order the Java group uses.
	 */
	public static final String LOTUSSCRIPT_UI_EDITOR_PREFERENCES = UI_DOC_PREFIX + "designerLotusScriptEditorPreferences"; //$NON-NLS-1$
	public static final String LOTUSSCRIPT_UI_CODE_TEMPLATE_PREFERENCES = UI_DOC_PREFIX + "designerLotusScriptCodeTemplatePreferences"; //$NON-NLS-1$
	public static final String LOTUSSCRIPT_UI_COMMENT_TEMPLATE_PREFERENCES = UI_DOC_PREFIX + "designerLotusScriptCommentTemplatePreferences"; //$NON-NLS-1$
	public static final String LOTUSSCRIPT_UI_FONT_AND_COLOR_PREFERENCES = UI_DOC_PREFIX + "designerLotusScriptFontAndColorPreferences"; //$NON-NLS-1$
    public static final String LOTUSSCRIPT_UI_LIBRARIES = UI_DOC_PREFIX + "designerLibrariesLotusScript"; //$NON-NLS-1$
    public static final String LOTUSSCRIPT_UI_LIBRARIES_PROP_BASIC = UI_DOC_PREFIX + "designerLibrariesLotusScriptBasics"; //$NON-NLS-1$
    public static final String LOTUSSCRIPT_UI_AGENTS = UI_DOC_PREFIX + "designerAgentsLotusScript"; //$NON-NLS-1$
    public static final String LOTUSSCRIPT_UI_AGENTS_PROP_BASIC = UI_DOC_PREFIX + "designerAgentsLotusScriptBasics"; //$NON-NLS-1$
	public static final String LOTUSSCRIPT_UI_AGENTS_PROP_SECURITY = UI_DOC_PREFIX + "designerAgentsLotusScriptSecurity"; //$NON-NLS-1$
	public static final String LOTUSSCRIPT_UI_AGENTS_PROP_DOCUMENT_SELECTION = UI_DOC_PREFIX + "designerAgentsLotusScriptDocumentSelection"; //$NON-NLS-1$
    

}
