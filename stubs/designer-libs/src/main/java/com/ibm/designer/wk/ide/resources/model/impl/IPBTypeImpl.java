// Stand-in for the broker's EMF model library (com.ibm.designer.wk.ide.resources.model).
package com.ibm.designer.wk.ide.resources.model.impl;

import com.ibm.designer.wk.ide.resources.model.IPBType;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class IPBTypeImpl extends DynamicEObjectImpl implements IPBType {

	public IPBTypeImpl() {
		super(ModelPackageImpl.get().getIPBType());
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

	public String getNSPrefix() {
		return (String) get(3);
	}

	public void setNSPrefix(String value) {
		set(3, value);
	}

	public EList getChildTypes() {
		return (EList) get(4);
	}
}
