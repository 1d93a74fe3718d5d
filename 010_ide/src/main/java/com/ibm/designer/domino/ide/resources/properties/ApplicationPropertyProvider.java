/*
 * Builds a new properties object bound to the stored project on every call, so callers never share
 * an instance. The print properties it returns are not yet loaded, because their constructor only
 * stores the project.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

public class ApplicationPropertyProvider implements IApplicationPropertyProvider {
	private IDominoDesignerProject desProject;

	public ApplicationPropertyProvider(IDominoDesignerProject desProject) {
		this.desProject = desProject;
	}

	public ApplicationBasicProperties getBasicProperties() {
		return new ApplicationBasicProperties(desProject);
	}

	public ApplicationInfoProperties getInfoProperties() {
		return new ApplicationInfoProperties(desProject);
	}

	public ApplicationPrintProperties getPrintProperties() {
		return new ApplicationPrintProperties(desProject);
	}

	public ApplicationIndexProperties getIndexProperties() {
		return new ApplicationIndexProperties(desProject);
	}
}
