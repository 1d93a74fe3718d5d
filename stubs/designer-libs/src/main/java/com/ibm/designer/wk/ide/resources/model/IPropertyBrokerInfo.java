// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface IPropertyBrokerInfo extends EObject {
	/** Contained {@link IPBProperty}s. */
	EList getProperties();
	/** Contained {@link IPBType}s. */
	EList getTypes();
	/** Contained {@link IPBAction}s. */
	EList getActions();
	/** Contained {@link IPBNamespace}s. */
	EList getTypeNamespaces();
	String getNamespace();
	void setNamespace(String value);
}
