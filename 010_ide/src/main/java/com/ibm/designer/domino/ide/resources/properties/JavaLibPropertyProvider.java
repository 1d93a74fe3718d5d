/*
 * Property provider for Java libraries that adds a factory for JavaLibBasicProperties on top of
 * the script library provider.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

public class JavaLibPropertyProvider extends ScriptLibPropertyProvider {

	public JavaLibPropertyProvider(IDominoDesignerProject desProject, NotesDesignElement nEle) {
		super(desProject, nEle);
	}

	
	/**
	 * Each call builds a new instance, which has no listeners until its initialize is called.
	 */
	public JavaLibBasicProperties getJLibBasicProperties()
	{
		return new JavaLibBasicProperties(_desProject, _desElement);
	}
}
