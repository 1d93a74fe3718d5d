// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface IPBProperty extends EObject {
	String getName();
	void setName(String value);
	String getType();
	void setType(String value);
	String getNamespace();
	void setNamespace(String value);
	String getTitle();
	void setTitle(String value);
	String getDescription();
	void setDescription(String value);
	boolean isAllowProgrammaticPublish();
	void setAllowProgrammaticPublish(boolean value);
	/** Contained {@link IPBLocaleInfo}s. */
	EList getLocaleInfo();
}
