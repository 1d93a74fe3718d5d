// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model.impl;

import com.ibm.designer.wk.ide.resources.model.IActionParamModel;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class IActionParamModelImpl extends DynamicEObjectImpl implements IActionParamModel {

	public IActionParamModelImpl() {
		super(ModelPackageImpl.get().getIActionParamModel());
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

	public String getType() {
		return (String) get(1);
	}

	public void setType(String value) {
		set(1, value);
	}

	public String getParamName() {
		return (String) get(2);
	}

	public void setParamName(String value) {
		set(2, value);
	}
}
