// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model.impl;

import com.ibm.designer.wk.ide.resources.model.IPBLocaleInfo;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class IPBLocaleInfoImpl extends DynamicEObjectImpl implements IPBLocaleInfo {

	public IPBLocaleInfoImpl() {
		super(ModelPackageImpl.get().getIPBLocaleInfo());
	}

	private Object get(int featureID) {
		return eGet(eClass().getEStructuralFeature(featureID));
	}

	private void set(int featureID, Object value) {
		eSet(eClass().getEStructuralFeature(featureID), value);
	}

	public String getLanguage() {
		return (String) get(0);
	}

	public void setLanguage(String value) {
		set(0, value);
	}
}
