// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface IPBType extends EObject {
	String getName();
	void setName(String value);
	String getType();
	void setType(String value);
	String getNamespace();
	void setNamespace(String value);
	String getNSPrefix();
	void setNSPrefix(String value);
	/** Contained {@link IPBType}s. */
	EList getChildTypes();
}
