// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface IPBAction extends EObject {
	String getName();
	void setName(String value);
	String getCaption();
	void setCaption(String value);
	String getDescription();
	void setDescription(String value);
	boolean isInitiallyActive();
	void setInitiallyActive(boolean value);
	boolean isActiveIfMultiple();
	void setActiveIfMultiple(boolean value);
	/** Contained {@link IActionParamModel}s. */
	EList getInputParams();
	/** Contained {@link IActionParamModel}s. */
	EList getOutputParams();
	/** Contained {@link IActionParamModel}s. */
	EList getConstantParams();
}
