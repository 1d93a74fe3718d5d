// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model.impl;

import com.ibm.designer.wk.ide.resources.model.IActionParamModel;
import com.ibm.designer.wk.ide.resources.model.IPBAction;
import com.ibm.designer.wk.ide.resources.model.IPBLocaleInfo;
import com.ibm.designer.wk.ide.resources.model.IPBNamespace;
import com.ibm.designer.wk.ide.resources.model.IPBProperty;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.designer.wk.ide.resources.model.ModelFactory;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the model objects; also used by EMF when it loads a resource of this package.
 */
public class ModelFactoryImpl extends EFactoryImpl implements ModelFactory {

	public static ModelFactory get() {
		return (ModelFactory) ModelPackageImpl.get().getEFactoryInstance();
	}

	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
		case ModelPackageImpl.IPROPERTY_BROKER_INFO: return createIPropertyBrokerInfo();
		case ModelPackageImpl.IPB_TYPE: return createIPBType();
		case ModelPackageImpl.IPB_PROPERTY: return createIPBProperty();
		case ModelPackageImpl.IPB_ACTION: return createIPBAction();
		case ModelPackageImpl.IACTION_PARAM_MODEL: return createIActionParamModel();
		case ModelPackageImpl.IPB_NAMESPACE: return createIPBNamespace();
		case ModelPackageImpl.IPB_LOCALE_INFO: return createIPBLocaleInfo();
		default: throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public IPropertyBrokerInfo createIPropertyBrokerInfo() { return new IPropertyBrokerInfoImpl(); }
	public IPBType createIPBType() { return new IPBTypeImpl(); }
	public IPBProperty createIPBProperty() { return new IPBPropertyImpl(); }
	public IPBAction createIPBAction() { return new IPBActionImpl(); }
	public IActionParamModel createIActionParamModel() { return new IActionParamModelImpl(); }
	public IPBNamespace createIPBNamespace() { return new IPBNamespaceImpl(); }
	public IPBLocaleInfo createIPBLocaleInfo() { return new IPBLocaleInfoImpl(); }
}
