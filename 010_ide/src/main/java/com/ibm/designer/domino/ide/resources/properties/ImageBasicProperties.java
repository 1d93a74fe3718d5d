/*
 * Caches the basic-group values of one or more image design elements, loaded by fillProperties
 * from a map keyed by the IDs that getPropertyIds lists. Each setter updates its field and saves
 * only when the new value differs from the cached one. Every save uses the four-argument
 * saveProperty; all pass true, true except setName, which passes false, true.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.Map;

/**
 * <code>ImageBasicProperties</code> holds all properties that appear under Basic group
 * for a Domino Image element.
 */
public class ImageBasicProperties extends AbstractDesEleProperties{
	private String name;
	private String alias;
	private String comment;
	private String imageAcross;
	private String imageDown;
	private String colorizeGrays;
	private String webCompatible;
	private String readOnly;
	private String needsRefresh;
	/**
	 * Set once by the constructor: true only when more than one element was passed in.
	 */
	public boolean multiSelect;

	public String getAlias() {
		return alias;
	}
	
	public void setAlias(String alias) {
		// An unchanged value is neither cached again nor saved; every setter in this class applies
		// the same check.
		if(!StringUtil.equals(alias, this.alias)){
			this.alias = alias;
			saveProperty(RESOURCE_PROP_ALIAS, alias, true, true);
		}
	}
	
	public String getComment() {
		return comment;
	}
	
	public void setComment(String comment) {
		if(!StringUtil.equals(comment, this.comment)){
			this.comment = comment;
			saveProperty(RESOURCE_PROP_COMMENT, comment, true, true);
		}
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		if(!StringUtil.equals(name, this.name)){
			this.name = name;
			// The only setter whose first flag is false; its second flag stays true like all the
			// others.
			saveProperty(RESOURCE_PROP_NAME, name, false, true);
		}
	}

	public String getColorizeGrays() {
		return colorizeGrays;
	}
	
	public void setColorizeGrays(String colorizeGrays) {
		if(!StringUtil.equals(colorizeGrays, this.colorizeGrays)){
			this.colorizeGrays = colorizeGrays;
			saveProperty(IMAGE_RESOURCE_PROP_COLORIZE, colorizeGrays, true, true);
		}
	}
	
	public String getImageAcross() {
		return imageAcross;
	}
	
	public void setImageAcross(String imageAcross) {
		if(!StringUtil.equals(imageAcross, this.imageAcross)){
			this.imageAcross = imageAcross;
			saveProperty(IMAGE_RESOURCE_PROP_WIDE, imageAcross, true, true);
		}
	}
	
	public String getImageDown() {
		return imageDown;
	}
	
	public void setImageDown(String imageDown) {
		if(!StringUtil.equals(imageDown, this.imageDown)){
			this.imageDown = imageDown;
			saveProperty(IMAGE_RESOURCE_PROP_HIGH, imageDown, true, true);
		}
	}
	
	public String getWebCompatible() {
		return webCompatible;
	}
	
	public void setWebCompatible(String webCompatible) {
		if(!StringUtil.equals(webCompatible, this.webCompatible)){
			this.webCompatible = webCompatible;
			saveProperty(IMAGE_RESOURCE_PROP_WEB_BROWSER_COMPATIBLE, webCompatible, true, true);
		}
	}
	
	public String getReadOnly() {
		return readOnly;
	}
	
	public void setReadOnly(String readOnly) {
		if(!StringUtil.equals(readOnly, this.readOnly)){
			this.readOnly = readOnly;
			saveProperty(RESOURCE_PROP_READONLY, readOnly, true, true);
		}
	}
	
	public String getNeedsRefresh() {
		return needsRefresh;
	}
	
	public void setNeedsRefresh(String needsRefresh) {
		if(!StringUtil.equals(needsRefresh, this.needsRefresh)){
			this.needsRefresh = needsRefresh;
			saveProperty(RESOURCE_PROP_NEEDS_REFRESH, needsRefresh, true, true);
		}
	}
	
	ImageBasicProperties(IDominoDesignerProject desProject,
								  NotesDesignElement[] desElements){
		super(desProject, desElements);
		// desElements must be non-null since its length is read; an empty or one-element array
		// leaves multiSelect false.
		multiSelect = (desElements.length > 1);
	}
	
	@Override
	protected void fillProperties(Map<String, ?> propsMod) {
		// A null map leaves all nine cached values as they were. Missing keys become null, and a
		// non-String value fails the cast.
		if(propsMod!=null){
			name = (String)(propsMod.get(RESOURCE_PROP_NAME));
			comment = (String)(propsMod.get(RESOURCE_PROP_COMMENT));
			alias = (String)(propsMod.get(RESOURCE_PROP_ALIAS));
			imageAcross = (String)(propsMod.get(IMAGE_RESOURCE_PROP_WIDE));
			imageDown = (String)(propsMod.get(IMAGE_RESOURCE_PROP_HIGH));
			colorizeGrays = (String)(propsMod.get(IMAGE_RESOURCE_PROP_COLORIZE));
			webCompatible = (String)(propsMod.get(IMAGE_RESOURCE_PROP_WEB_BROWSER_COMPATIBLE));
			needsRefresh = (String)(propsMod.get(RESOURCE_PROP_NEEDS_REFRESH));
			readOnly = (String)(propsMod.get(RESOURCE_PROP_READONLY));
		}
	}
	
	@Override
	protected String[] getPropertyIds() {
		// Keep these nine IDs in step with the keys read in fillProperties; a new image property
		// needs a field, a getter and setter, a fill line and an entry here.
		return new String[]{
				RESOURCE_PROP_NAME, RESOURCE_PROP_ALIAS, RESOURCE_PROP_COMMENT,
				IMAGE_RESOURCE_PROP_WIDE, IMAGE_RESOURCE_PROP_HIGH, IMAGE_RESOURCE_PROP_COLORIZE,
				IMAGE_RESOURCE_PROP_WEB_BROWSER_COMPATIBLE, RESOURCE_PROP_NEEDS_REFRESH,
				RESOURCE_PROP_READONLY };
	}
	
}
