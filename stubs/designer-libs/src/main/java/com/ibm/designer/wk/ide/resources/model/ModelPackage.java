// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model;

import com.ibm.designer.wk.ide.resources.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the property broker model. Feature ids follow the order of the getters in each
 * interface (e.g. IPropertyBrokerInfo: properties 0, types 1; IPBType: name 0).
 */
public interface ModelPackage extends EPackage {
	String eNAME = "model"; //$NON-NLS-1$
	String eNS_URI = "http:///com/ibm/designer/wk/ide/resources/model.ecore"; //$NON-NLS-1$
	String eNS_PREFIX = "com.ibm.designer.wk.ide.resources.model"; //$NON-NLS-1$

	ModelPackage eINSTANCE = ModelPackageImpl.get();
}
