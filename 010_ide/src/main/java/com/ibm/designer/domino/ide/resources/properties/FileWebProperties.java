/*
 * Caches the MIME type and read-only values of a single file design element. fillProperties loads
 * them from a map keyed by the IDs listed in getPropertyIds, and each setter saves a value only
 * when it changes.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.Map;

/**
 * <code>FileWebProperties</code> holds all properties that are relevant for web applications
 * for a Domino File design element.(i.e, files, images, stylesheets or web resources)
 */
public class FileWebProperties extends AbstractDesEleProperties{
	private String mimeType;
	private String readOnly;
	public NotesDesignElement nEle;

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		// The compare-then-save check skips writing when the value is unchanged; setReadOnly
		// follows the same rule.
		if(!StringUtil.equals(mimeType, this.mimeType)){
			this.mimeType = mimeType;
			saveProperty(RESOURCE_PROP_MIMETYPE, mimeType);
		}
	}

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String readOnly) {
		if(!StringUtil.equals(readOnly, this.readOnly)){
			this.readOnly = readOnly; 
			saveProperty(RESOURCE_PROP_READONLY, readOnly);
		}
	}


	/**
	 * Package-private, so instances come from the property providers in this package; nEle keeps
	 * the element that was passed to super.
	 */
	FileWebProperties(IDominoDesignerProject desProject, NotesDesignElement nEle) {
		super(	desProject, nEle);
		this.nEle=nEle; 
	}

	@Override
	protected void fillProperties(Map<String, ?> propsMod) {
		// A null map leaves both cached values untouched, and a missing key sets its field to
		// null.
		if (propsMod != null) {
			mimeType = (String) (propsMod.get(RESOURCE_PROP_MIMETYPE));
			readOnly = (String) (propsMod.get(RESOURCE_PROP_READONLY));
		}
	}

	@Override
	protected String[] getPropertyIds() {
		return new String[] { RESOURCE_PROP_MIMETYPE,
				RESOURCE_PROP_READONLY };
	}
	
}
