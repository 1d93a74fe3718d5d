// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model;

import com.ibm.designer.wk.ide.resources.model.impl.ModelFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ModelFactory extends EFactory {
	ModelFactory eINSTANCE = ModelFactoryImpl.get();

	IPropertyBrokerInfo createIPropertyBrokerInfo();
	IPBType createIPBType();
	IPBProperty createIPBProperty();
	IPBAction createIPBAction();
	IActionParamModel createIActionParamModel();
	IPBNamespace createIPBNamespace();
	IPBLocaleInfo createIPBLocaleInfo();
}
