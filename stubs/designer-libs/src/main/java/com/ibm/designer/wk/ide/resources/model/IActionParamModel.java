// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model;

import org.eclipse.emf.ecore.EObject;

public interface IActionParamModel extends EObject {
	String getName();
	void setName(String value);
	String getType();
	void setType(String value);
	String getParamName();
	void setParamName(String value);
}
