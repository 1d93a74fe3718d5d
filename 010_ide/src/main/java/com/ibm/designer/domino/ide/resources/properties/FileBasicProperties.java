/*
 * Caches the basic-group values of one or more file design elements and writes each change back to
 * the element. fillProperties loads the cached strings from a map keyed by the same IDs that
 * getPropertyIds returns. Each setter compares the new value with its cached copy and only updates
 * and saves on a real change. Three parallel 30-entry lists link a charset code, its localized
 * label and a charset name by position. setFileName can also append the category's file extension
 * before saving.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * <code>FileBasicProperties</code> holds all properties that appear under Basic group
 * for a Domino file design element.(i.e, files, images, stylesheets or web resources)
 */
public class FileBasicProperties extends AbstractDesEleProperties{
	private String name;
	private String alias;
	private String comment;
	private String charSet;
	private String readOnly;
	private String needsRefresh;
	/**
	 * Set once by the constructor: true when more than one element was passed in, so the
	 * properties apply to a multiple selection.
	 */
	public boolean multiSelect;

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String readOnly) {
		// Setting the value already shown writes nothing, so redundant saves are avoided; the same
		// compare, cache, then save pattern is used by every setter in this class.
		if(!StringUtil.equals(readOnly, this.readOnly)){
			this.readOnly = readOnly;
			saveProperty(RESOURCE_PROP_READONLY, readOnly);
		}
	}

	public String getFileAlias() {
		return alias;
	}
	
	public void setFileAlias(String alias) {
		if(!StringUtil.equals(alias, this.alias)){
			this.alias = alias;
			saveProperty(RESOURCE_PROP_ALIAS, alias);
		}
	}
	
	public String getNeedsRefresh() {
		return needsRefresh;
	}
	
	public void setNeedsRefresh(String needsRefresh) {
		if(!StringUtil.equals(needsRefresh, this.needsRefresh)){
			this.needsRefresh = needsRefresh;
			saveProperty(RESOURCE_PROP_NEEDS_REFRESH, needsRefresh);
		}
	}
	
	public String getFileComment() {
		return comment;
	}
	
	public void setFileComment(String comment) {
		if(!StringUtil.equals(comment, this.comment)){
			this.comment = comment;
			saveProperty(RESOURCE_PROP_COMMENT, comment);
		}
	}
	
	public String getFileName() {
		return name;
	}
	
	public void setFileName(String name) {
		if(!StringUtil.equals(name, this.name)){
			// The category and its extension are looked up for every changed name, before the
			// category ID is checked.
			IMetaModelCategory metaModelCategory = getNotesDesignElement().getMetaModelCategory();
			String fileExt = NsfUtil.getFileExt(metaModelCategory);

			// composite applications always carry their file extension
			if((null != fileExt)
				&& (metaModelCategory.getID().equalsIgnoreCase("metamodel.compositeapplications"))){
				// Example: with extension ext and name "main", the stored name becomes "main" +
				// ext, while a name that already ends with ext is kept unchanged.
				if(!name.endsWith(fileExt)){
					name = name.concat(fileExt);
				}
			}//otherwise, leave name as is
			
			// The cache holds the possibly extended name, so getFileName returns the value that
			// was actually saved.
			this.name = name;
			// Unlike the other setters here, which use the two-argument form, the name is saved
			// with two explicit false flags.
			saveProperty(RESOURCE_PROP_NAME, name, false, false);
		}
	}

	public String getFileCharSet() {
		return charSet;
	}
	
	public void setFileCharSet(String charSet) {
		if(!StringUtil.equals(charSet, this.charSet)){
			this.charSet = charSet;
			// The charset goes through setIndexProperty rather than saveProperty, unlike every
			// other property in this class.
			setIndexProperty(RESOURCE_PROP_CHARSET,charSet);
		}
	}

	/**
	 * Position i holds String.valueOf(i), from "0" to "29", and lines up with position i of
	 * getCharSetLabels and getOrderedEclipseCharsets.
	 */
	public List<String> getCharSetCodes() {
		return Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
				"17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29");
	}

	public static List<String> getCharSetLabels() {
		// A new list is built on every call, so each label is fetched again from ResourceHandler.
		// Position 0 is an empty label, matching code "0". Each later label describes the charset
		// name at the same position, for example position 1, UnicodeUTF8, and "UTF-8".
		return Arrays.asList(
				"",
				ResourceHandler.getString("FileBasicProperties.UnicodeUTF8"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.ArabicISO"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.ArabicWindows"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.BalticISOLatin4"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.BalticISOLatin7"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.CentralEuropeanISO"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.CentralEuropeanWindows"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.ChineseSimplifiedGB18030"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.ChineseSimplifiedGB2312"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.ChineseTraditionalBig5"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.CyrillicISO"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.CyrillicKOI8R"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.CyrillicWindows"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.GreekISO"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.GreekWindows"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.HebrewISOLogical"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.HebrewISOVisual"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.HebrewWindows"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.JapaneseEUC"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.JapaneseJIS"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.JapaneseSJIS"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.KoreanEUC"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.ThaiTIS"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.TurkishISO"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.TurkishWindows"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.VietnameseWindows"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.WEuropeanISOLatin1"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.WEuropeanISOLatin9"), //$NON-NLS-1$
				ResourceHandler.getString("FileBasicProperties.WEuropeanWindows") //$NON-NLS-1$
		);
	}
	
	/**
	 * Position 0 holds "Cp1252" beside the empty label. Adding a charset means inserting it at the
	 * same position in all three lists and widening the bound in getEclipseCharsetName.
	 */
	public static List<String> getOrderedEclipseCharsets() {
		return Arrays.asList("Cp1252", "UTF-8", "ISO-8859-6",
				"Windows-1256",
				"ISO-8859-4", "ISO-8859-13", "ISO-8859-2", "Windows-1250",
				"GB18030", "GB2312",
				"Big5","ISO-8859-5", "KOI8-R","Windows-1251",
				"ISO-8859-7", "Windows-1253","ISO-8859-8-i", "ISO-8859-8", "Windows-1255",
				"EUC-JP", "ISO-2022-jp", "Shift_JIS", "EUC-KR",
				"TIS-620",
				"ISO-8859-9","Windows-1254",
				"Windows-1258", "ISO-8859-1","ISO-8859-15", "Windows-1252");
	}

	public String getEclipseCharsetName(int index) {
		// Only indexes 1 to 29 map to a name; 0 and anything out of range return null instead of
		// throwing. Example: index 2 gives "ISO-8859-6", whose label is ArabicISO.
		if (index < 1 || index > 29)
			return null;

		return getOrderedEclipseCharsets().get(index);
	}
	
	FileBasicProperties(IDominoDesignerProject desProject,
								  NotesDesignElement[] desElements){
		super(desProject, desElements);
		// desElements must be non-null because its length is read. An empty or one-element array
		// leaves multiSelect false.
		multiSelect = (desElements.length > 1);
	}
	@Override
	protected void fillProperties(Map<String, ?> propsMod) {
		// A null map leaves every cached value as it was. A key missing from the map sets its
		// field to null, and a value that is not a String fails the cast with ClassCastException.
		if(propsMod!=null){
			name = (String)(propsMod.get(RESOURCE_PROP_NAME));
			comment = (String)(propsMod.get(RESOURCE_PROP_COMMENT));
			alias = (String)(propsMod.get(RESOURCE_PROP_ALIAS));
			charSet = (String)(propsMod.get(RESOURCE_PROP_CHARSET));
			needsRefresh = (String)(propsMod.get(RESOURCE_PROP_NEEDS_REFRESH));
			readOnly = (String)(propsMod.get(RESOURCE_PROP_READONLY));
		}
	}
	
	@Override
	protected String[] getPropertyIds() {
		// These IDs must stay in step with the keys read in fillProperties, so a new property
		// needs an entry in both places.
		return new String[]{
				RESOURCE_PROP_NAME, RESOURCE_PROP_ALIAS, RESOURCE_PROP_COMMENT,
				RESOURCE_PROP_CHARSET, RESOURCE_PROP_READONLY,
				RESOURCE_PROP_NEEDS_REFRESH };
	}
	
}
