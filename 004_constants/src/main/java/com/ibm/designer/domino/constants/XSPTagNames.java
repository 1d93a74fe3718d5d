/*
 * Collects XPages tag names, and a few "this."-prefixed names, as shared String constants, plus
 * one array listing the tags whose flow content or literals need special handling for values.
 * Every field is implicitly public, static and final. The String values are compile-time
 * constants, so the compiler copies them into each class that reads them, and a changed value only
 * reaches those classes once they are rebuilt. The array XSP_TAGS_PARAGRAPH_CONTAINER holds three
 * entries, "view", "td" and "panel". They are taken from the constants above, so they stay in step
 * with them. Unlike the Strings, the array is not a compile-time constant and is read at run time.
 */
package com.ibm.designer.domino.constants;

/**
 * Declares no methods, so a class can implement it just to use the names unqualified, and reading
 * them as XSPTagNames.NAME gives the same values.
 */
public interface XSPTagNames {
	/////////////////////////////////////////
	// XPages/XSP tag names
	/////////////////////////////////////////
	public static final String XSP_TAG_ATTACHMENT_DOWNLOAD = "fileDownload";
	/**
	 * The values are case-sensitive Java strings, so "fileUpload" and "fileupload" are different
	 * keys for equals or a map lookup, and the camelCase spelling must be kept exactly.
	 */
	public static final String XSP_TAG_ATTACHMENT_UPLOAD = "fileUpload";
	public static final String XSP_TAG_BUNDLE = "bundle";
	public static final String XSP_TAG_BUTTON = "button";
	public static final String XSP_TAG_CALLBACK = "callback";
	public static final String XSP_TAG_CHECKBOX = "checkBox";
	/**
	 * Each of the three _fake names (checkBox_fake, facet_fake, radio_fake) is a real tag name
	 * with "_fake" appended, so none of them equals "checkBox", "facet" or "radio".
	 */
	public static final String XSP_TAG_FAKE_CHECKBOX = "checkBox_fake";
	public static final String XSP_TAG_FAKE_FACET = "facet_fake";
	public static final String XSP_TAG_CHECKBOX_GROUP = "checkBoxGroup";
	public static final String XSP_TAG_COMBO_BOX = "comboBox";
	public static final String XSP_TAG_CONVERTER = "converter";
	public static final String XSP_TAG_CONVERTER_INTERFACE = "converterInterface";

	public static final String XSP_TAG_CONVERTER_CONVERT_DATE_TIME = "convertDateTime";
	public static final String XSP_TAG_CONVERTER_CONVERT_MASK = "convertMask";
	public static final String XSP_TAG_CONVERTER_CONVERT_NUMBER = "convertNumber";
	public static final String XSP_TAG_DATA = "data";
	public static final String XSP_TAG_DATA_INTERFACE = "dataInterface";
	public static final String XSP_TAG_DOJO_MODULE = "dojoModule";
	public static final String XSP_TAG_DOJO_ATTRIBUTE = "dojoAttribute";
	/**
	 * Only the value exists at run time, and XSP_TAG_DATA_CONNECTION is just the string
	 * "connection", with no "data" in it.
	 */
	public static final String XSP_TAG_DATA_CONNECTION = "connection";
	public static final String XSP_TAG_DATA_CONTEXT = "dataContext";
	public static final String XSP_TAG_DATA_CONTEXT_INTERFACE = "dataContextInterface";
	public static final String XSP_TAG_DATA_CONTEXTS = "dataContexts";
	public static final String XSP_TAG_DATA_DOC = "documentData";
	public static final String XSP_TAG_DATA_TABLE = "dataTable";
	/**
	 * The value is the generic "column", which is distinct from "viewColumn" and "viewDataColumn"
	 * further down, so a data table column and a view column never share a name.
	 */
	public static final String XSP_TAG_DATA_TABLE_COLUMN = "column";
	public static final String XSP_TAG_DATASOURCE_ATOM_ENTRY_DATA = "atomEntryData";
	public static final String XSP_TAG_DATASOURCE_ATOM_FEED_DATA = "atomFeedData";
	public static final String XSP_TAG_DATASOURCE_DOMINO_DOCUMENT = "dominoDocument";
	public static final String XSP_TAG_DATASOURCE_DOMINO_VIEW = "dominoView";
	public static final String XSP_TAG_DATASOURCE_FT_SEARCH = "ftSearchData";
	public static final String XSP_TAG_DATASOURCE_JDBCDATA = "jdbcData";
	public static final String XSP_TAG_DATASOURCE_JDBCSDODATA = "jdbcSdoData";
	public static final String XSP_TAG_DATASOURCE_REST_DATA = "restData";
	public static final String XSP_TAG_DATASOURCE_ROWCONTEXT = "rowContext";
	public static final String XSP_TAG_DATASOURCE_VIEWDATA = "viewData";
	public static final String XSP_TAG_DATASOURCE_VIEWDATA_VIEWNAME = "viewName";
	public static final String XSP_TAG_DATASOURCE_WEBSERVICEDATA = "webServiceData";
	public static final String XSP_TAG_DATASOURCE_XML_NAMESPACE_URIS = "namespaceUris";
	public static final String XSP_TAG_DATASOURCE_XML_NS_URI = "xmlNsUri";
	public static final String XSP_TAG_DATASOURCE_XMLDATA = "xmlData";
	public static final String XSP_TAG_DATE_TIME_HELPER = "dateTimeHelper";
	public static final String XSP_TAG_DATE_TIME_PICKER = "dateTimePicker";
	public static final String XSP_TAG_DIALOG = "dialog";
	public static final String XSP_TAG_DIV = "div";
	/**
	 * Several field names differ from their values: EDIT_BOX is "inputText", OUTPUT_TEXT is
	 * "text", VIEW_CONTROL is "viewPanel", and the table cell and row are "td" and "tr". When
	 * tracing a tag through the code, search by its value.
	 */
	public static final String XSP_TAG_EDIT_BOX = "inputText";
	public static final String XSP_TAG_EVENT_ON_CLIENT_LOAD = "onClientLoad";
	public static final String XSP_TAG_FACET = "facet";
	public static final String XSP_TAG_FACET_FOOTER = "footer";
	public static final String XSP_TAG_FACET_HEADER = "header";
	/**
	 * This is the only value that carries a namespace prefix and a colon. A comparison of "xp:key"
	 * against the bare local name "key" gives false.
	 */
	public static final String XSP_TAG_FACET_KEY = "xp:key";
	public static final String XSP_TAG_HEAD_TAG = "headTag";
	public static final String XSP_TAG_IMAGE = "image";
	public static final String XSP_TAG_INCLUDE = "include";
	public static final String XSP_TAG_INPUT_HIDDEN = "inputHidden";
	public static final String XSP_TAG_INPUT_RICH_TEXT = "inputRichText";
	public static final String XSP_TAG_INPUT_SECRET = "inputSecret";
	public static final String XSP_TAG_INPUT_TEXTAREA = "inputTextarea";
	public static final String XSP_TAG_LABEL = "label";
	/**
	 * Uses the short HTML-style name "br", as the table cell and table row use "td" and "tr".
	 */
	public static final String XSP_TAG_LINE_BREAK = "br";
	public static final String XSP_TAG_LINK = "link";
	public static final String XSP_TAG_LINK_RESOURCE = "linkResource";
	public static final String XSP_TAG_LIST_BOX = "listBox";
	public static final String XSP_TAG_MESSAGE = "message";
	public static final String XSP_TAG_MESSAGES = "messages";
	public static final String XSP_TAG_METADATA = "metaData";
	public static final String XSP_TAG_NAVIGATION_RULE = "navigationRule";
	public static final String XSP_TAG_OUTPUT_TEXT = "text";
	public static final String XSP_TAG_PARAGRAPH = "paragraph";
	public static final String XSP_TAG_PAGER = "pager";
	public static final String XSP_TAG_PAGER_CONTROL = "pagerControl";
	public static final String XSP_TAG_PANEL = "panel";
	public static final String XSP_TAG_PARAMETER = "parameter";
	public static final String XSP_TAG_PERSON = "person";
	public static final String XSP_TAG_PLAFORM_EVENT = "platformEvent";
	public static final String XSP_TAG_RADIO = "radio";
	public static final String XSP_TAG_FAKE_RADIO = "radio_fake";
	public static final String XSP_TAG_RADIO_GROUP = "radioGroup";
	public static final String XSP_TAG_REPEAT = "repeat";
	public static final String XSP_TAG_RESOURCES = "resources";
	public static final String XSP_TAG_SCRIPT = "script";
	public static final String XSP_TAG_SCRIPT_BLOCK = "scriptBlock";
	public static final String XSP_TAG_SECTION = "section";
	public static final String XSP_TAG_SELECT_ITEM = "selectItem";
	public static final String XSP_TAG_SELECT_ITEMS = "selectItems";
	public static final String XSP_TAG_SIMPLE_ACTIONS_BASE_NAME = "simpleActionInterface";
	public static final String XSP_TAG_SPAN = "span";
	public static final String XSP_TAG_STYLE_SHEET = "styleSheet";
	/**
	 * The child value "tabPanel" and the parent value "tabbedPanel" differ by only three letters,
	 * and just the field names record which one is the child and which the parent.
	 */
	public static final String XSP_TAG_TAB_PANEL_CHILD = "tabPanel";
	public static final String XSP_TAG_TABBED_PANEL_PARENT = "tabbedPanel";
	public static final String XSP_TAG_TABLE = "table";
	public static final String XSP_TAG_TABLE_CELL = "td";
	public static final String XSP_TAG_TABLE_ROW = "tr";
	public static final String XSP_TAG_THIS_COLUMN = "this.column";
	public static final String XSP_TAG_EVENT_HANDLER = "eventHandler";
	public static final String XSP_TAG_THIS_CONVERTER = "this.converter";
	public static final String XSP_TAG_THIS_DATA = "this.data";
	public static final String XSP_TAG_THIS_DATA_CONTEXTS = "this.dataContexts";
	public static final String XSP_TAG_THIS_FACETS = "this.facets";
	public static final String XSP_TAG_THIS_FOOTER = "this.footer";
	public static final String XSP_TAG_THIS_NAVIGATION_RULES = "this.navigationRules";
	/**
	 * Each "this." constant in the interface begins with this prefix, so a startsWith test on it
	 * matches all eleven, from "this.column" through "this.defaultValue". "this." itself is also
	 * matched.
	 */
	public static final String XSP_TAG_THIS_PREFIX = "this.";
	public static final String XSP_TAG_THIS_RESOURCES = "this.resources";
	public static final String XSP_TAG_THIS_VALIDATORS = "this.validators";
	public static final String XSP_TAG_THIS_VALUE = "this.value";
	public static final String XSP_TAG_TYPE_AHEAD = "typeAhead";
	/**
	 * The four validate* names share the "validate" prefix, but "validators" and
	 * "validatorInterface" do not begin with it, so a prefix test on "validate" picks out only
	 * these four.
	 */
	public static final String XSP_TAG_VALIDATOR_VALIDATE_REQUIRED = "validateRequired";
	public static final String XSP_TAG_VALIDATOR_VALIDATE_CONSTRAINT = "validateConstraint";
	public static final String XSP_TAG_VALIDATOR_VALIDATE_NUMBER = "validateNumber";
	public static final String XSP_TAG_VALIDATOR_VALIDATE_DATETIME = "validateDateTime";
	public static final String XSP_TAG_VALIDATOR_INTERFACE = "validatorInterface";
	public static final String XSP_TAG_VALIDATOR_VALIDATORS = "validators";
	public static final String XSP_TAG_VIEW = "view";
	public static final String XSP_TAG_VIEW_COLUMN = "viewColumn";
	public static final String XSP_TAG_VIEW_COLUMN_HEADER = "viewColumnHeader";
	public static final String XSP_TAG_VIEW_COMPUTED_VALUES = "viewComputedValues";
	public static final String XSP_TAG_VIEW_CONTROL = "viewPanel";
	public static final String XSP_TAG_VIEW_DATA_COLUMN = "viewDataColumn";
	public static final String XSP_TAG_VIEW_PAGER = "viewPager";
	public static final String XSP_TAG_VIEW_TITLE = "viewTitle";
	
	/**
	 * Although it sits apart from the other "this." names, it begins with the same prefix, so a
	 * test on XSP_TAG_THIS_PREFIX still covers it.
	 */
	public static final String XSP_TAG_THIS_DEFAULT_VALUE = "this.defaultValue";
	// tags with flow content/literals that need special handling
	// from a "values" perspective.
	public static final String[] XSP_TAGS_PARAGRAPH_CONTAINER = { 
		XSP_TAG_VIEW,
		XSP_TAG_TABLE_CELL,
		XSP_TAG_PANEL,
	};
	

}
