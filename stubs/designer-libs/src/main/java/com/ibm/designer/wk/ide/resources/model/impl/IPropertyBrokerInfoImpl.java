// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model.impl;

import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class IPropertyBrokerInfoImpl extends DynamicEObjectImpl implements IPropertyBrokerInfo {

	public IPropertyBrokerInfoImpl() {
		super(ModelPackageImpl.get().getIPropertyBrokerInfo());
	}

	private Object get(int featureID) {
		return eGet(eClass().getEStructuralFeature(featureID));
	}

	private void set(int featureID, Object value) {
		eSet(eClass().getEStructuralFeature(featureID), value);
	}

	public EList getProperties() {
		return (EList) get(0);
	}

	public EList getTypes() {
		return (EList) get(1);
	}

	public EList getActions() {
		return (EList) get(2);
	}

	public EList getTypeNamespaces() {
		return (EList) get(3);
	}

	public String getNamespace() {
		return (String) get(4);
	}

	public void setNamespace(String value) {
		set(4, value);
	}
}
