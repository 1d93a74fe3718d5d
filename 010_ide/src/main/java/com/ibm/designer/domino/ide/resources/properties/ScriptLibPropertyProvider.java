/*
 * Property provider for script libraries whose getBasicProperties builds a new
 * ScriptLibBasicProperties for the provider's project and element on each call.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

public class ScriptLibPropertyProvider extends DesElePropertyProvider {

	public ScriptLibPropertyProvider(IDominoDesignerProject desProject, NotesDesignElement nEle) {
		super(desProject, nEle);
	}
	
	public ScriptLibBasicProperties getBasicProperties(){
		return new ScriptLibBasicProperties(_desProject, _desElement);
	}
}
