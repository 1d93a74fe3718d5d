/*
 * Shows a design element's field list and the value of the selected field. fillProperties stores
 * the option list, and setFieldIndex saves a new selection and then reads property "21" back as
 * that field's value.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.List;
import java.util.Map;

public class DesEleFieldsProperties extends AbstractDesEleProperties {

	private NsfPropertyProvider.OptionsList map;
	private String fieldIndex;
	private String fieldValue;
	
	/**
	 * Labels and indices come from the option list stored by fillProperties.
	 */
	public List<String> getFields() {
		return map.labels;
	}
	
	public List<String> getIndices() {
		return map.indices;
	}
	
	public String getFieldIndex() {
		return fieldIndex;
	}
	
	public String getFieldValue() {
		return fieldValue;
	}

	/**
	 * Compares with == (reference identity), so an equal string in a different object still
	 * triggers a save and reload. The index is saved before "21" is read, which is what ties the
	 * value to the new selection.
	 */
	public void setFieldIndex(String newIndex) {
		if(newIndex == fieldIndex)
			return;
		fieldIndex = newIndex;
		saveProperty(NOTE_PROP_FIELDS_FIELDLIST, newIndex, false, false, false);
		fieldValue = "new value";
		Map<String, ?> map = getPropertiesMap(new String[] {
				"21"
		}, "getProperty", true);
		fieldValue = (String)map.get("21");
	}
	
	/**
	 * Routes the single-argument form to the three-argument base call with true as the extra
	 * argument.
	 */
	protected Map<String, ?> getPropertiesMap(String[] ids) {
		return super.getPropertiesMap(ids, "getProperty", true);
	}
	
	DesEleFieldsProperties(IDominoDesignerProject desPrj, NotesDesignElement nEle) {
		super(desPrj, nEle);
	}
	
	@Override
	protected void fillProperties(Map<String, ?> map) {
		if(map != null) {
			this.map = (NsfPropertyProvider.OptionsList)map.get(NOTE_PROP_FIELDS_FIELDLIST);
		}		
	}

	@Override
	protected String[] getPropertyIds() {
		return new String[] {
				NOTE_PROP_FIELDS_FIELDLIST
		};
	}
	
}
