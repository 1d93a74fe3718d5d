/*
 * Collects XML attribute names used on XSP page elements, plus a group of common attribute values
 * under the XSP_ATTR_VAL_ prefix and one punctuation-only marker at the end. Each field is a
 * compile-time String constant, so referencing code gets the literal copied in when it is compiled
 * and only sees a new value after recompiling. Several constants share one string, for example
 * type, name, title and preventCopying, so comparing a name against these fields cannot tell which
 * constant was meant. Casing is exact: tabindex sits beside styleClass.
 */
package com.ibm.designer.domino.constants;

/**
 * Interface fields are implicitly public, static and final, so the modifiers on each line change
 * nothing, and a class implementing this interface can use the names unqualified.
 * XSI_ATTR_SCHEMA_LOCATION is the only XSI_ entry: schemaLocation is a local name in the XML
 * Schema instance namespace, so it pairs with XSI_SCHEMA_NAMESPACE_URI and the xsi prefix from
 * XSPTagLibs, not with the XSP namespace.
 */
public interface XSPAttributeNames {

	// XSP attribute names
	// NOTE: Do not put any tag names in this list
	public static final String XSI_ATTR_SCHEMA_LOCATION = "schemaLocation"; //$NON-NLS-1$
	/**
	 * Values are the literal attribute names as written in page source; XML attribute names are
	 * case-sensitive, so each keeps its exact casing, and String.equals of this constant against
	 * Accept returns false.
	 */
	public static final String XSP_ATTR_ACCEPT = "accept"; //$NON-NLS-1$
	public static final String XSP_ATTR_ACCESS_KEY = "accesskey"; //$NON-NLS-1$
	public static final String XSP_ATTR_ACTION = "action"; //$NON-NLS-1$
	public static final String XSP_ATTR_ALIGN = "align"; //$NON-NLS-1$
	public static final String XSP_ATTR_ALT = "alt"; //$NON-NLS-1$
	public static final String XSP_ATTR_AVERAGE_LABEL = "averageLabel"; //$NON-NLS-1$
	public static final String XSP_ATTR_BCC = "bcc"; //$NON-NLS-1$
	/**
	 * The constant is named BIDI but its value is dir, the HTML attribute that sets text direction
	 * such as ltr or rtl, so a reader looking for where dir is written must look for this constant
	 * under the BIDI name.
	 */
	public static final String XSP_ATTR_BIDI = "dir"; //$NON-NLS-1$
	public static final String XSP_ATTR_BODY_HTML = "bodyHtml"; //$NON-NLS-1$
	public static final String XSP_ATTR_BODY_PLAIN = "bodyPlain"; //$NON-NLS-1$
	public static final String XSP_ATTR_BORDER = "border"; //$NON-NLS-1$
	/**
	 * Shares the value iconAlt with XSP_ATTR_ICON_ALT further down; either constant yields the
	 * same attribute name, and code comparing a parsed name cannot tell which of the two a caller
	 * meant.
	 */
	public static final String XSP_ATTR_BUTTON_ALT_ICON_TXT = "iconAlt"; //$NON-NLS-1$
	public static final String XSP_ATTR_BUTTON_ICON = "icon"; //$NON-NLS-1$
	public static final String XSP_ATTR_CAPTIONSTYLECLASS = "captionStyleClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_CATEGORIZE = "categorize"; //$NON-NLS-1$
	public static final String XSP_ATTR_CATEGORY_FILTER = "categoryFilter"; //$NON-NLS-1$
	public static final String XSP_ATTR_CC = "cc"; //$NON-NLS-1$
	/**
	 * cellpadding and cellspacing keep the all-lowercase spelling of the HTML table attributes,
	 * unlike the camelCase names around them; accesskey, hreflang, maxlength, readonly and
	 * tabindex follow the same lowercase form.
	 */
	public static final String XSP_ATTR_CELL_PADDING = "cellpadding"; //$NON-NLS-1$
	public static final String XSP_ATTR_CELL_SPACING = "cellspacing"; //$NON-NLS-1$
	public static final String XSP_ATTR_CHARSET = "charset"; //$NON-NLS-1$
	public static final String XSP_ATTR_CHECKED_VALUE = "checkedValue"; //$NON-NLS-1$
	public static final String XSP_ATTR_CLIENT_SIDE = "clientSide"; //$NON-NLS-1$
	public static final String XSP_ATTR_COLLAPSED_IMAGE = "collapsedImage"; //$NON-NLS-1$
	public static final String XSP_ATTR_COLSPAN = "colspan"; //$NON-NLS-1$
	public static final String XSP_ATTR_COLUMN_CLASSES = "columnClasses"; //$NON-NLS-1$
	public static final String XSP_ATTR_COLUMN_NAME = "columnName"; //$NON-NLS-1$
	public static final String XSP_ATTR_COMMENT = "comment"; //$NON-NLS-1$
	public static final String XSP_ATTR_COMPUTE_WITH_FORM = "computeWithForm"; //$NON-NLS-1$
	/**
	 * The value computedValueColumn does not follow the constant name COMPUTED_VALUES; when
	 * matching attributes in page source, go by the value, not a spelling guessed from the name.
	 */
	public static final String XSP_ATTR_COMPUTED_VALUES = "computedValueColumn"; //$NON-NLS-1$
	public static final String XSP_ATTR_CONDITION = "condition"; //$NON-NLS-1$
	public static final String XSP_ATTR_CONNECTION = "connection"; //$NON-NLS-1$
	public static final String XSP_ATTR_CONTENT = "content"; //$NON-NLS-1$
	public static final String XSP_ATTR_CONTENT_TYPE = "contentType"; //$NON-NLS-1$
	public static final String XSP_ATTR_CONTEXT = "context"; //$NON-NLS-1$
	public static final String XSP_ATTR_CONVERTER = "converter"; //$NON-NLS-1$
	public static final String XSP_ATTR_COUNT_LABEL = "countLabel"; //$NON-NLS-1$
	public static final String XSP_ATTR_CURRENCYCODE = "currencyCode"; //$NON-NLS-1$
	public static final String XSP_ATTR_CURRENCYSYMBOL = "currencySymbol"; //$NON-NLS-1$
	public static final String XSP_ATTR_DATA = "data"; //$NON-NLS-1$
	public static final String XSP_ATTR_DATA_CONTEXTS = "dataContexts"; //$NON-NLS-1$
	public static final String XSP_ATTR_DATA_TABLE_STYLE = "dataTableStyle"; //$NON-NLS-1$
	public static final String XSP_ATTR_DATA_TABLE_STYLE_CLASS = "dataTableStyleClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_DATABASE_NAME = "databaseName"; //$NON-NLS-1$
	public static final String XSP_ATTR_DATE_STYLE = "dateStyle"; //$NON-NLS-1$
	public static final String XSP_ATTR_DEFAULT_LINK_TARGET = "defaultLinkTarget";
	public static final String XSP_ATTR_DEFAULT_VALUE = "defaultValue"; //$NON-NLS-1$
	/**
	 * Three constants carry the value preventCopying: this one, XSP_ATTR_DMARKSU_STRING and
	 * XSP_ATTR_PREVENT_COPYING, so all three write or match the same attribute.
	 */
	public static final String XSP_ATTR_DELIVERY_PREVIENT_COPYING = "preventCopying"; //$NON-NLS-1$
	public static final String XSP_ATTR_DELIVERY_PRIORITY = "deliveryPriority"; //$NON-NLS-1$
	public static final String XSP_ATTR_DELIVERY_REPORT = "deliveryReport"; //$NON-NLS-1$
	public static final String XSP_ATTR_DIALOG_INIT_FOCUS = "initialFocus"; //$NON-NLS-1$
	public static final String XSP_ATTR_DIALOG_INIT_SHOW = "initiallyShow"; //$NON-NLS-1$
	public static final String XSP_ATTR_DIALOG_MODAL = "modal"; //$NON-NLS-1$
	/**
	 * title is also the value of XSP_ATTR_SECTION_TITLE; the DIALOG_ and SECTION_ prefixes do not
	 * make the attribute names differ.
	 */
	public static final String XSP_ATTR_DIALOG_TITLE = "title"; //$NON-NLS-1$
	public static final String XSP_ATTR_DISABLE_VALIDATORS = "disableValidators"; //$NON-NLS-1$
	/**
	 * Same value as XSP_ATTR_SECTION_DISABLED, so either constant refers to one attribute name.
	 */
	public static final String XSP_ATTR_DISABLED = "disabled"; //$NON-NLS-1$
	public static final String XSP_ATTR_DISABLED_CLASS = "disabledClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_DISPLAY_AS = "displayAs"; //$NON-NLS-1$
	public static final String XSP_ATTR_DISPLAY_CREATED = "displayCreated"; //$NON-NLS-1$
	/**
	 * XSP_ATTR_DISPLAY_DELETE holds allowDelete, not a display-prefixed name, while its neighbours
	 * displayCreated, displayLastModified and displaySize do carry the prefix in their values.
	 */
	public static final String XSP_ATTR_DISPLAY_DELETE = "allowDelete"; //$NON-NLS-1$
	public static final String XSP_ATTR_DISPLAY_LAST_MOD = "displayLastModified"; //$NON-NLS-1$
	public static final String XSP_ATTR_DISPLAY_NAME = "displayName"; //$NON-NLS-1$
	public static final String XSP_ATTR_DISPLAY_SIZE = "displaySize"; //$NON-NLS-1$
	public static final String XSP_ATTR_DISPLAY_TYPE = "displayType"; //$NON-NLS-1$
	/**
	 * Second of the three constants holding preventCopying; its name does not mention copying, so
	 * finding every use of that attribute means searching for XSP_ATTR_DMARKSU_STRING as well as
	 * the other two.
	 */
	public static final String XSP_ATTR_DMARKSU_STRING = "preventCopying"; //$NON-NLS-1$
	public static final String XSP_ATTR_DOCUMENT = "document"; //$NON-NLS-1$
	public static final String XSP_ATTR_DOCUMENT_DATA = "documentData"; //$NON-NLS-1$
	public static final String XSP_ATTR_DOCUMENT_ID = "documentId"; //$NON-NLS-1$
	public static final String XSP_ATTR_DOJO_ATTRIBUTES = "dojoAttributes"; //$NON-NLS-1$
	public static final String XSP_ATTR_DOJO_FORM = "dojoForm"; //$NON-NLS-1$
	public static final String XSP_ATTR_DOJO_PARSE_ON_LOAD = "dojoParseOnLoad"; //$NON-NLS-1$
	/**
	 * XSP_ATTR_DOJO_THRME holds dojoTheme; refer to it by the name exactly as declared, since the
	 * constant name and its value are spelled differently.
	 */
	public static final String XSP_ATTR_DOJO_THRME = "dojoTheme"; //$NON-NLS-1$
	public static final String XSP_ATTR_DOJO_TYPE = "dojoType"; //$NON-NLS-1$
	public static final String XSP_ATTR_EE_CONTEXT = "eeContext"; //$NON-NLS-1$
	/**
	 * embeddedFormat, embeddedJson and embeddedXml are three separate attribute names; Json and
	 * Xml are written in mixed case, which matters because matching is case-sensitive.
	 */
	public static final String XSP_ATTR_EMBEDDED_FORMAT = "embeddedFormat";
	public static final String XSP_ATTR_EMBEDDED_JSON = "embeddedJson";
	public static final String XSP_ATTR_EMBEDDED_XML = "embeddedXml";
	public static final String XSP_ATTR_ENABLED_CLASS = "enabledClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_ESCAPE = "escape"; //$NON-NLS-1$
	public static final String XSP_ATTR_EVENT = "event"; //$NON-NLS-1$
	public static final String XSP_ATTR_EXEC_MODE = "execMode"; //$NON-NLS-1$
	public static final String XSP_ATTR_EXPANDED_IMAGE = "expandedImage"; //$NON-NLS-1$
	public static final String XSP_ATTR_FACET_NAME = "facetName"; //$NON-NLS-1$
	public static final String XSP_ATTR_FAULT_VAR = "faultVar"; //$NON-NLS-1$
	public static final String XSP_ATTR_FIELDS = "fields"; //$NON-NLS-1$
	public static final String XSP_ATTR_FILENAME = "filename"; //$NON-NLS-1$
	public static final String XSP_ATTR_FOOTER = "footer"; //$NON-NLS-1$
	public static final String XSP_ATTR_FOOTER_PAGER = "footerPager"; //$NON-NLS-1$
	public static final String XSP_ATTR_FOOTER_STYLE = "footerStyle"; //$NON-NLS-1$
	public static final String XSP_ATTR_FOOTER_STYLE_CLASS = "footerStyleClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_FOR = "for"; //$NON-NLS-1$
	public static final String XSP_ATTR_FORM_NAME = "formName"; //$NON-NLS-1$
	public static final String XSP_ATTR_FREQUENCY = "frequency"; //$NON-NLS-1$
	public static final String XSP_ATTR_FROM = "from"; //$NON-NLS-1$
	public static final String XSP_ATTR_GADGET_URL = "gadgetUrl"; //$NON-NLS-1$
	public static final String XSP_ATTR_HEADER_PAGER = "headerPager"; //$NON-NLS-1$
	/**
	 * headerStyle is also held by XSP_ATTR_SECTION_HEADERSTYLE, while header on its own is
	 * XSP_ATTR_SECTION_HEADER; footerStyle above has no section counterpart in this list.
	 */
	public static final String XSP_ATTR_HEADER_STYLE = "headerStyle"; //$NON-NLS-1$
	public static final String XSP_ATTR_HEADER_STYLE_CLASS = "headerStyleClass"; //$NON-NLS-1$
	/**
	 * XSP_ATTR_HIERARCHICAL_RESPONES holds hierarchicalResponses; code must refer to it by the
	 * name as declared.
	 */
	public static final String XSP_ATTR_HIERARCHICAL_RESPONES = "hierarchicalResponses"; //$NON-NLS-1$
	public static final String XSP_ATTR_HOST = "host"; //$NON-NLS-1$
	public static final String XSP_ATTR_HREF = "href"; //$NON-NLS-1$
	public static final String XSP_ATTR_HREF_LANG = "hreflang"; //$NON-NLS-1$
	public static final String XSP_ATTR_HTML_URL = "htmlUrl";
	/**
	 * The value is camelCase httpEquiv, not the hyphenated http-equiv of an HTML meta element, so
	 * the two spellings never match in an exact comparison.
	 */
	public static final String XSP_ATTR_HTTP_EQUIV = "httpEquiv"; //$NON-NLS-1$
	public static final String XSP_ATTR_ICON_ALT = "iconAlt"; //$NON-NLS-1$
	public static final String XSP_ATTR_ICON_SRC = "iconSrc"; //$NON-NLS-1$
	public static final String XSP_ATTR_ID = "id"; //$NON-NLS-1$
	public static final String XSP_ATTR_IGNORE_CASE = "ignoreCase"; //$NON-NLS-1$
	public static final String XSP_ATTR_IMAGE = "image"; //$NON-NLS-1$
	public static final String XSP_ATTR_IMMEDIATE = "immediate"; //$NON-NLS-1$
	public static final String XSP_ATTR_IMPORTANCE = "importance"; //$NON-NLS-1$
	public static final String XSP_ATTR_INDENT_RESPONSES = "indentResponses"; //$NON-NLS-1$
	public static final String XSP_ATTR_INTEGER_ONLY = "integerOnly"; //$NON-NLS-1$
	public static final String XSP_ATTR_ITEM_LABEL = "itemLabel"; //$NON-NLS-1$
	public static final String XSP_ATTR_ITEM_VALUE = "itemValue"; //$NON-NLS-1$
	/**
	 * key and keys differ by one character, and a startsWith test on key would also accept keys
	 * and keysExactMatch, so matching against these needs full equality.
	 */
	public static final String XSP_ATTR_KEY = "key"; //$NON-NLS-1$
	public static final String XSP_ATTR_KEYS = "keys"; //$NON-NLS-1$
	public static final String XSP_ATTR_KEYS_EXACT_MATCH = "keysExactMatch"; //$NON-NLS-1$
	public static final String XSP_ATTR_LABEL = "label"; //$NON-NLS-1$
	/**
	 * layout is declared twice, here and as XSP_ATTR_PAGER_LAYOUT, both with the same value.
	 */
	public static final String XSP_ATTR_LAYOUT = "layout"; //$NON-NLS-1$
	/**
	 * Three constants hold type: XSP_ATTR_LINK_MIME_TYPE, XSP_ATTR_SECTION_TYPE and XSP_ATTR_TYPE;
	 * despite its name this one is not mimetype, which is XSP_ATTR_MIME_TYPE.
	 */
	public static final String XSP_ATTR_LINK_MIME_TYPE = "type"; //$NON-NLS-1$
	public static final String XSP_ATTR_LOCATION = "location"; //$NON-NLS-1$
	public static final String XSP_ATTR_MARK_SUBJECT_CONFIDENTIAL = "markSubjectConfidential"; //$NON-NLS-1$
	public static final String XSP_ATTR_MASK = "mask"; //$NON-NLS-1$
	public static final String XSP_ATTR_MAX_LABEL = "maximumLabel"; //$NON-NLS-1$
	/**
	 * The value is maxPagesCount with a plural Pages, while the related XSP_ATTR_PAGE_COUNT holds
	 * pageCount.
	 */
	public static final String XSP_ATTR_MAX_PAGE_COUNT = "maxPagesCount"; //$NON-NLS-1$
	public static final String XSP_ATTR_MAX_RESULTS = "maxResults"; //$NON-NLS-1$
	public static final String XSP_ATTR_MAXIMUM = "maximum"; //$NON-NLS-1$
	public static final String XSP_ATTR_MAXLENGTH = "maxlength"; //$NON-NLS-1$
	public static final String XSP_ATTR_MEDIA = "media"; //$NON-NLS-1$
	public static final String XSP_ATTR_METADATA = "metadata"; //$NON-NLS-1$
	public static final String XSP_ATTR_MIME_TYPE = "mimetype"; //$NON-NLS-1$
	public static final String XSP_ATTR_MIN_CHARS = "minChars"; //$NON-NLS-1$
	public static final String XSP_ATTR_MIN_LABEL = "minimumLabel"; //$NON-NLS-1$
	public static final String XSP_ATTR_MINIMUM = "minimum"; //$NON-NLS-1$
	public static final String XSP_ATTR_MODE = "mode"; //$NON-NLS-1$
	/**
	 * name is held by both XSP_ATTR_NAME and XSP_ATTR_PARAMETERS_NAME, and value by both
	 * XSP_ATTR_VALUE and XSP_ATTR_PARAMETERS_VALUE.
	 */
	public static final String XSP_ATTR_NAME = "name"; //$NON-NLS-1$
	public static final String XSP_ATTR_NAVIGATION_RULES = "navigationRules"; //$NON-NLS-1$
	public static final String XSP_ATTR_OPEN_DOC_AS_READONLY = "openDocAsReadonly"; //$NON-NLS-1$
	public static final String XSP_ATTR_OPERATION = "operation"; //$NON-NLS-1$
	public static final String XSP_ATTR_OUTCOME = "outcome"; //$NON-NLS-1$
	public static final String XSP_ATTR_PAGE_COUNT = "pageCount"; //$NON-NLS-1$
	public static final String XSP_ATTR_PAGE_NAME = "pageName"; //$NON-NLS-1$
	/**
	 * The pager style class attributes currentStyleClass, firstStyleClass, lastStyleClass and
	 * outerStyleClass drop the PAGER_CONTROL_ or PAGER_ part of the constant names in their
	 * values.
	 */
	public static final String XSP_ATTR_PAGER_CONTROL_CURRENT_STYLE_CLASS = "currentStyleClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_PAGER_CONTROL_FIRST_STYLE_CLASS = "firstStyleClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_PAGER_CONTROL_LAST_STYLE_CLASS = "lastStyleClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_PAGER_LAYOUT = "layout"; //$NON-NLS-1$
	public static final String XSP_ATTR_PAGER_OUTER_STYLE_CLASS = "outerStyleClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_PANEL_POSITION = "panelPosition"; //$NON-NLS-1$
	public static final String XSP_ATTR_PARAMETERS = "parameters"; //$NON-NLS-1$
	public static final String XSP_ATTR_PARAMETERS_NAME = "name"; //$NON-NLS-1$
	public static final String XSP_ATTR_PARAMETERS_VALUE = "value"; //$NON-NLS-1$
	public static final String XSP_ATTR_PARENT_ID = "parentId"; //$NON-NLS-1$
	public static final String XSP_ATTR_PARTIAL_REFRESH = "partialRefresh"; //$NON-NLS-1$
	public static final String XSP_ATTR_PASSWORD = "password"; //$NON-NLS-1$
	public static final String XSP_ATTR_PATTERN = "pattern"; //$NON-NLS-1$
	public static final String XSP_ATTR_PREFIX = "prefix"; //$NON-NLS-1$
	public static final String XSP_ATTR_PREVENT_COPYING = "preventCopying"; //$NON-NLS-1$
	public static final String XSP_ATTR_QUERY = "query"; //$NON-NLS-1$
	public static final String XSP_ATTR_READ_MARKS_CLASS = "readMarksClass"; //$NON-NLS-1$
	/**
	 * readonly is all lowercase here, while openDocAsReadonly and showReadonlyAsDisabled spell
	 * Readonly with a capital R inside a camelCase name.
	 */
	public static final String XSP_ATTR_READ_ONLY = "readonly"; //$NON-NLS-1$
	public static final String XSP_ATTR_REFRESH_MODE = "refreshMode"; //$NON-NLS-1$
	public static final String XSP_ATTR_REL = "rel"; //$NON-NLS-1$
	public static final String XSP_ATTR_RENDERED = "rendered"; //$NON-NLS-1$
	public static final String XSP_ATTR_REQUEST_VAR = "requestVar"; //$NON-NLS-1$
	public static final String XSP_ATTR_REQUIRED = "required"; //$NON-NLS-1$
	public static final String XSP_ATTR_RESPONSE_LEVEL = "responseLevel"; //$NON-NLS-1$
	public static final String XSP_ATTR_RESPONSE_VAR = "responseVar"; //$NON-NLS-1$
	public static final String XSP_ATTR_ROW_CLASSES = "rowClasses"; //$NON-NLS-1$
	public static final String XSP_ATTR_ROW_COUNT = "rowCount"; //$NON-NLS-1$
	public static final String XSP_ATTR_ROWS = "rows"; //$NON-NLS-1$
	public static final String XSP_ATTR_ROWSPAN = "rowspan"; //$NON-NLS-1$
	public static final String XSP_ATTR_SCHEMA = "schema"; //$NON-NLS-1$
	public static final String XSP_ATTR_SCRIPT = "script"; //$NON-NLS-1$
	public static final String XSP_ATTR_SEARCH = "search"; //$NON-NLS-1$
	public static final String XSP_ATTR_SECTION_DISABLED = "disabled"; //$NON-NLS-1$
	public static final String XSP_ATTR_SECTION_HEADER = "header"; //$NON-NLS-1$
	public static final String XSP_ATTR_SECTION_HEADERSTYLE = "headerStyle"; //$NON-NLS-1$
	public static final String XSP_ATTR_SECTION_INITCLOSED = "initClosed"; //$NON-NLS-1$
	public static final String XSP_ATTR_SECTION_TITLE = "title"; //$NON-NLS-1$
	public static final String XSP_ATTR_SECTION_TYPE = "type"; //$NON-NLS-1$
	public static final String XSP_ATTR_SERVICE = "service"; //$NON-NLS-1$
	public static final String XSP_ATTR_SHOW_AVG = "showAverage"; //$NON-NLS-1$
	public static final String XSP_ATTR_SHOW_CHECKBOX = "showCheckbox"; //$NON-NLS-1$
	public static final String XSP_ATTR_SHOW_COLUMN_HEADER = "showColumnHeader";
	public static final String XSP_ATTR_SHOW_COUNT = "showCount"; //$NON-NLS-1$
	public static final String XSP_ATTR_SHOW_DETAIL = "showDetail"; //$NON-NLS-1$
	public static final String XSP_ATTR_SHOW_LABELS = "showLabels"; //$NON-NLS-1$
	public static final String XSP_ATTR_SHOW_MAX = "showMaximum"; //$NON-NLS-1$
	public static final String XSP_ATTR_SHOW_MIN = "showMinimum"; //$NON-NLS-1$
	public static final String XSP_ATTR_SHOW_READONLY_DISABLED = "showReadonlyAsDisabled"; //$NON-NLS-1$
	public static final String XSP_ATTR_SHOW_SUM = "showSum"; //$NON-NLS-1$
	public static final String XSP_ATTR_SHOW_SUMMARY = "showSummary"; //$NON-NLS-1$
	public static final String XSP_ATTR_SHOW_UNREAD_MARKS = "showUnreadMarks"; //$NON-NLS-1$
	public static final String XSP_ATTR_SIZE = "size"; //$NON-NLS-1$
	public static final String XSP_ATTR_SORT = "sort"; //$NON-NLS-1$
	public static final String XSP_ATTR_SORT_COLUMN = "sortColumn"; //$NON-NLS-1$
	public static final String XSP_ATTR_SORTABLE = "sortable"; //$NON-NLS-1$
	public static final String XSP_ATTR_SRC = "src"; //$NON-NLS-1$
	public static final String XSP_ATTR_STRICT = "strict";
	public static final String XSP_ATTR_STYLE = "style"; //$NON-NLS-1$
	public static final String XSP_ATTR_STYLE_CLASS = "styleClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_SUB_QUERY = "subQuery"; //$NON-NLS-1$
	public static final String XSP_ATTR_SUBJECT = "subject"; //$NON-NLS-1$
	public static final String XSP_ATTR_SUBMIT = "submit"; //$NON-NLS-1$
	public static final String XSP_ATTR_SUM_LABEL = "sumLabel"; //$NON-NLS-1$
	public static final String XSP_ATTR_SUMMARY = "summary"; //$NON-NLS-1$
	/**
	 * XSP_ATTR_TAB_ORDER holds tabindex, the HTML attribute name, not tabOrder.
	 */
	public static final String XSP_ATTR_TAB_ORDER = "tabindex"; //$NON-NLS-1$
	public static final String XSP_ATTR_TARGET = "target"; //$NON-NLS-1$
	public static final String XSP_ATTR_TEXT = "text"; //$NON-NLS-1$
	public static final String XSP_ATTR_THEME_ID = "themeId"; //$NON-NLS-1$
	public static final String XSP_ATTR_TIME_STYLE = "timeStyle"; //$NON-NLS-1$
	public static final String XSP_ATTR_TO = "to"; //$NON-NLS-1$
	public static final String XSP_ATTR_TOKENS = "tokens"; //$NON-NLS-1$
	public static final String XSP_ATTR_TYPE = "type"; //$NON-NLS-1$
	public static final String XSP_ATTR_UNCHECKED_VALUE = "uncheckedValue"; //$NON-NLS-1$
	public static final String XSP_ATTR_UNREAD_MARKS_CLASS = "unreadMarksClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_URI = "uri"; //$NON-NLS-1$
	public static final String XSP_ATTR_URL = "url"; //$NON-NLS-1$
	/**
	 * The value is useUploadname with a lowercase n, not useUploadedName; an exact comparison
	 * fails on any other spelling.
	 */
	public static final String XSP_ATTR_USE_UPLOADED_NAME = "useUploadname"; //$NON-NLS-1$
	public static final String XSP_ATTR_USERNAME = "username"; //$NON-NLS-1$
	/**
	 * From here the VAL_ constants hold words used as attribute values, such as ascending and
	 * descending, rather than attribute names.
	 */
	public static final String XSP_ATTR_VAL_ASCENDING = "ascending"; //$NON-NLS-1$
	/**
	 * _blank and _self are the standard HTML link target keywords, with the leading underscore
	 * part of the value.
	 */
	public static final String XSP_ATTR_VAL_BLANK = "_blank"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_BOTH = "both"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_BOTTOM = "bottom"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_CUSTOM = "custom"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_DATE = "date"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_DESCENDING = "descending"; //$NON-NLS-1$
	/**
	 * xsp-failure and xsp-success are hyphenated lowercase, unlike the camelCase entries around
	 * them.
	 */
	public static final String XSP_ATTR_VAL_FAILURE = "xsp-failure"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_HIDDEN = "hidden"; //$NON-NLS-1$
	/**
	 * HTML_BASIC is the identifier of the standard JSF HTML render kit, and javax.faces.Output, on
	 * the next line, is the identifier UIOutput uses for its component type and family, so both
	 * must match the JSF strings exactly.
	 */
	public static final String XSP_ATTR_VAL_HTML_BASIC_ID = "HTML_BASIC"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_JSF_OUTPUT_ID = "javax.faces.Output"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_LEFT = "left"; //$NON-NLS-1$
	/**
	 * lineDirection and pageDirection are the two layout values that standard JSF radio and
	 * checkbox groups accept.
	 */
	public static final String XSP_ATTR_VAL_LINE_DIRECTION = "lineDirection";
	public static final String XSP_ATTR_VAL_LINK = "link"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_NEWDOC = "newDocument"; //$NON-NLS-1$
	/**
	 * onload and onsave are all lowercase, a different casing from newDocument just above.
	 */
	public static final String XSP_ATTR_VAL_ONLOAD = "onload"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_ONSAVE = "onsave"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_PAGE_DIRECTION = "pageDirection";
	public static final String XSP_ATTR_VAL_PERSON = "person"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_RIGHT = "right"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_SELF = "_self"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_SUCCESS = "xsp-success"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_TIME = "time"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAL_TOP = "top"; //$NON-NLS-1$
	/**
	 * XSP_ATTR_VALIDATOR_MESSAGE holds the plain name message; nothing in the value ties it to
	 * validators.
	 */
	public static final String XSP_ATTR_VALIDATOR_MESSAGE = "message"; //$NON-NLS-1$
	public static final String XSP_ATTR_VALIDATORS = "validators"; //$NON-NLS-1$
	public static final String XSP_ATTR_VALUE = "value"; //$NON-NLS-1$
	public static final String XSP_ATTR_VALUE_LIST = "valueList"; //$NON-NLS-1$
	public static final String XSP_ATTR_VALUE_LIST_SEPARATOR = "valueListSeparator"; //$NON-NLS-1$
	public static final String XSP_ATTR_VAR = "var"; //$NON-NLS-1$
	public static final String XSP_ATTR_VIEW_CONTROL_QUERY_NAME = "viewQueryName"; //$NON-NLS-1$
	public static final String XSP_ATTR_VIEW_ID = "viewId"; //$NON-NLS-1$
	public static final String XSP_ATTR_VIEW_NAME = "viewName"; //$NON-NLS-1$
	public static final String XSP_ATTR_VIEW_STYLE = "viewStyle"; //$NON-NLS-1$
	public static final String XSP_ATTR_VIEW_STYLE_CLASS = "viewStyleClass"; //$NON-NLS-1$
	public static final String XSP_ATTR_VIEW_TITLE = "viewTitle"; //$NON-NLS-1$
	public static final String XSP_ATTR_VIEWDATA = "viewData"; //$NON-NLS-1$
	/**
	 * viewName is also held by XSP_ATTR_VIEW_NAME, so both constants refer to the same attribute
	 * name.
	 */
	public static final String XSP_ATTR_VIEWDATA_VIEWNAME = "viewName"; //$NON-NLS-1$
	public static final String XSP_ATTR_WEBSERVICE = "webService"; //$NON-NLS-1$
	public static final String XSP_ATTR_WIDTH = "width"; //$NON-NLS-1$
	/**
	 * XSP_PlATFORM_ONEVENT does not use the XSP_ATTR_ prefix of the other entries, so a search on
	 * that prefix misses it; its value is onevent.
	 */
	public static final String XSP_PlATFORM_ONEVENT = "onevent"; //$NON-NLS-1$

	/**
	 * These three entries come after the list, which runs mostly in order of constant name, so
	 * scanning that order does not find them.
	 */
	public static final String XSP_ATTR_MULTIPLE_SEPARATOR = "multipleSeparator"; //$NON-NLS-1$
	public static final String XSP_ATTR_MULTIPLE_TRIM = "multipleTrim"; //$NON-NLS-1$
	public static final String XSP_ATTR_ENCRYPTION_KEYS_PROVIDER = "encryptionKeysProvider"; //$NON-NLS-1$

	/**
	 * XFACES_VALUE_NON_STATIC is neither an attribute name nor a word value; its three punctuation
	 * characters are taken as they stand, and any comparison against it depends on all of them.
	 */
	public static final String XFACES_VALUE_NON_STATIC = "#$%"; //$NON-NLS-1$

}
