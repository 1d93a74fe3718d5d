// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model;

import org.eclipse.emf.ecore.EObject;

public interface IPBLocaleInfo extends EObject {
	String getLanguage();
	void setLanguage(String value);
}
