/*
 * Gives names to the string IDs of property editors, gathered in an interface so that any class
 * can read them as constants. The IDs fall into several dotted namespaces, among them
 * "com.ibm.std." for String, Integer, Double, Password, MultiLine and the Boolean editors, and
 * "com.ibm.workplace.designer.property.editors." for most of the others.
 */
package com.ibm.designer.domino.constants;

/**
 * Interface fields are implicitly public, static and final, so the modifiers written below are the
 * ones Java would apply anyway; an implementing class can use the names unqualified, and each
 * value is a compile-time constant copied into the classes that read it.
 */
public interface IDesignerPropertyEditorIds {
	
	public static final String EDITOR_ID_ACCESS_KEY_VALIDATOR = "com.ibm.workplace.designer.property.editors.accessKeyValidator";
	/**
	 * EDITOR_ID_BOOLEAN_CHECKBOX ("com.ibm.std.BooleanCheckBox") and EDITOR_ID_BOOLEAN_VALUE at
	 * the end ("com.ibm.std.Boolean") are distinct IDs, and one string begins with the other, so a
	 * startsWith test on "com.ibm.std.Boolean" matches both.
	 */
	public static final String EDITOR_ID_BOOLEAN_CHECKBOX = "com.ibm.std.BooleanCheckBox";
	public static final String EDITOR_ID_CHARACTER_SET_TYPE_PICKER = "com.ibm.workplace.designer.property.editors.charSetPicker";
	public static final String EDITOR_ID_CLIENT_SCRIPT = "com.ibm.designer.domino.client.script.editor";
	/**
	 * Three IDs, CLIENT_SIDE_EVENT, FILE_PICKER and METHOD_BINDING, sit in the
	 * "com.ibm.workplace.designer.ide.xfaces.internal.editors." namespace rather than the property
	 * editors one.
	 */
	public static final String EDITOR_ID_CLIENT_SIDE_EVENT = "com.ibm.workplace.designer.ide.xfaces.internal.editors.ClientSideEventEditor";
	public static final String EDITOR_ID_COMBO_BOX = "com.ibm.workplace.designer.property.editors.comboParameterEditor";
	public static final String EDITOR_ID_CONTENT_TYPE_PICKER = "com.ibm.workplace.designer.property.editors.contentPicker";
	public static final String EDITOR_ID_CONTROL_PICKER = "com.ibm.workplace.designer.property.editors.controlPicker";
	public static final String EDITOR_ID_DATA_EDITOR = "com.ibm.property.editors.DataEditor";
	public static final String EDITOR_ID_DATA_SOURCE_PICKER = "com.ibm.workplace.designer.property.editors.dataSourcePicker";
	public static final String EDITOR_ID_DOCUMENT_ACTION_PICKER = "com.ibm.workplace.designer.property.editors.XSPDocumentActionPickerEditor";
	public static final String EDITOR_ID_DOUBLE = "com.ibm.std.Double";
	public static final String EDITOR_ID_FILE_PICKER = "com.ibm.workplace.designer.ide.xfaces.internal.editors.FilePicker";
	public static final String EDITOR_ID_IMAGE_MIME_PICKER = "com.ibm.workplace.designer.property.editors.imageMIMEPicker";
	public static final String EDITOR_ID_IMAGE_PICKER = "com.ibm.workplace.designer.property.editors.ImagePicker";
	public static final String EDITOR_ID_INTEGER = "com.ibm.std.Integer";
	public static final String EDITOR_ID_LANGUAGE_DIRECTION_ATTR_PICKER = "com.ibm.workplace.designer.property.editors.dirAttrPicker";
	public static final String EDITOR_ID_LANGUAGE_PICKER = "com.ibm.workplace.designer.property.editors.langPicker";
	public static final String EDITOR_ID_METHOD_BINDING = "com.ibm.workplace.designer.ide.xfaces.internal.editors.MethodBindingEditor";
	
	public static final String EDITOR_ID_MULTI_LINE = "com.ibm.std.MultiLine";
	public static final String EDITOR_ID_NUMBER_FORMAT_PICKER = "com.ibm.workplace.designer.property.editors.numberFormatPicker";
	public static final String EDITOR_ID_PASSWORD = "com.ibm.std.Password";
	public static final String EDITOR_ID_REGULAR_EXPRESSION = "com.ibm.workplace.designer.property.editors.regExpression";
	public static final String EDITOR_ID_RELEASE_LINK = "com.ibm.workplace.designer.property.editors.relPicker";
	public static final String EDITOR_ID_SHAPE_PICKER = "com.ibm.workplace.designer.property.editors.shapePicker";
	public static final String EDITOR_ID_STRING = "com.ibm.std.String";
	/**
	 * EDITOR_ID_STYLE ends in the plural "StylesEditor" while EDITOR_ID_STYLE_CLASS ends in
	 * "StyleClassEditor", so the two IDs cannot be derived from each other by adding a word.
	 */
	public static final String EDITOR_ID_STYLE = "com.ibm.workplace.designer.property.editors.StylesEditor";
	public static final String EDITOR_ID_STYLE_CLASS = "com.ibm.workplace.designer.property.editors.StyleClassEditor";
	public static final String EDITOR_ID_TIME_ZONE_PICKER = "com.ibm.workplace.designer.property.editors.timeZonePicker";
	public static final String EDITOR_ID_XSP_PAGE_PICKER = "com.ibm.workplace.designer.property.editors.PagePicker";
	
	public static final String EDITOR_ID_BOOLEAN_VALUE="com.ibm.std.Boolean";
}
