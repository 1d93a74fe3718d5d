/*
 * Gives access to an applet's basic properties, built from the project and design element handed
 * to the constructor.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

/**
 * Property provider class.
 */
public class AppletPropertyProvider extends DesElePropertyProvider {	
	
	public AppletPropertyProvider(IDominoDesignerProject desProject, NotesDesignElement agentObj) {	
		super(desProject, agentObj);
	}
		
	/**
	 * Each call creates a new object, so results share no cached values.
	 */
	public AppletBasicProperties getBasicProperties() {
		return new AppletBasicProperties(_desProject, _desElement);
	}
}
