// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model.impl;

import com.ibm.designer.wk.ide.resources.model.IPBNamespace;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class IPBNamespaceImpl extends DynamicEObjectImpl implements IPBNamespace {

	public IPBNamespaceImpl() {
		super(ModelPackageImpl.get().getIPBNamespace());
	}

	private Object get(int featureID) {
		return eGet(eClass().getEStructuralFeature(featureID));
	}

	private void set(int featureID, Object value) {
		eSet(eClass().getEStructuralFeature(featureID), value);
	}

	public String getName() {
		return (String) get(0);
	}

	public void setName(String value) {
		set(0, value);
	}

	public String getPrefix() {
		return (String) get(1);
	}

	public void setPrefix(String value) {
		set(1, value);
	}
}
