/*
 * Properties model that carries no properties: every lifecycle and data method either does nothing
 * or returns null. Only the designer project given to the constructor is kept and returned by
 * getDesignerProject, and the design element argument is ignored.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

public class NoPropMarkerModel implements INsfPropertiesModel {

	protected IDominoDesignerProject desProject;

	public NoPropMarkerModel(IDominoDesignerProject desProject, NotesDesignElement nEle) {
		this.desProject = desProject;
	}

	public void setDataProvider(Object dataProvider) {
		//not implemented
	}

	public void reloadProperties() {
		//not implemented
	}

	public NsfPropertyProvider getIpcHandler() {
		return null;
	}

	public String getSelectableObject() {
		return null;
	}

	public void release() {
		//not implemented
	}

	public void initialize() {
		//not implemented
	}
	
	public IDominoDesignerProject getDesignerProject() {
		return desProject;
	}

}
