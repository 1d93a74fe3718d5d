// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model.impl;

import com.ibm.designer.wk.ide.resources.model.IPBAction;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class IPBActionImpl extends DynamicEObjectImpl implements IPBAction {

	public IPBActionImpl() {
		super(ModelPackageImpl.get().getIPBAction());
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

	public String getCaption() {
		return (String) get(1);
	}

	public void setCaption(String value) {
		set(1, value);
	}

	public String getDescription() {
		return (String) get(2);
	}

	public void setDescription(String value) {
		set(2, value);
	}

	public boolean isInitiallyActive() {
		return Boolean.TRUE.equals(get(3));
	}

	public void setInitiallyActive(boolean value) {
		set(3, Boolean.valueOf(value));
	}

	public boolean isActiveIfMultiple() {
		return Boolean.TRUE.equals(get(4));
	}

	public void setActiveIfMultiple(boolean value) {
		set(4, Boolean.valueOf(value));
	}

	public EList getInputParams() {
		return (EList) get(5);
	}

	public EList getOutputParams() {
		return (EList) get(6);
	}

	public EList getConstantParams() {
		return (EList) get(7);
	}
}
