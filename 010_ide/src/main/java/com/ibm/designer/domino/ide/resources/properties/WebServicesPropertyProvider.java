package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

/**
 * This class serves as a bridge (wrapper) to the UI layer for WebService properties.
 */

public class WebServicesPropertyProvider extends ScriptLibPropertyProvider {

	private WSProviderProperties properties = null;

	public WebServicesPropertyProvider(IDominoDesignerProject desPrj, NotesDesignElement svcElement) {
		super(desPrj, svcElement);
		// Uses the project and element the superclass constructor assigned, so this must follow
		// the super call.
		properties = new WSProviderProperties(_desProject, _desElement);
	}

	public WSProviderProperties getJWSProviderProperties() {
		return this.properties;
	};
}
