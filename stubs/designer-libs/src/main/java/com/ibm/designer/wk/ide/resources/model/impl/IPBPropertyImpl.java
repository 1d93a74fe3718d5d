// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model.impl;

import com.ibm.designer.wk.ide.resources.model.IPBProperty;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class IPBPropertyImpl extends DynamicEObjectImpl implements IPBProperty {

	public IPBPropertyImpl() {
		super(ModelPackageImpl.get().getIPBProperty());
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

	public String getNamespace() {
		return (String) get(2);
	}

	public void setNamespace(String value) {
		set(2, value);
	}

	public String getTitle() {
		return (String) get(3);
	}

	public void setTitle(String value) {
		set(3, value);
	}

	public String getDescription() {
		return (String) get(4);
	}

	public void setDescription(String value) {
		set(4, value);
	}

	public boolean isAllowProgrammaticPublish() {
		return Boolean.TRUE.equals(get(5));
	}

	public void setAllowProgrammaticPublish(boolean value) {
		set(5, Boolean.valueOf(value));
	}

	public EList getLocaleInfo() {
		return (EList) get(6);
	}
}
