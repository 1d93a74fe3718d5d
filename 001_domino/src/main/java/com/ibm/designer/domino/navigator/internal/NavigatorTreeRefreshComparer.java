/*
 * Makes a JFace viewer treat metamodel categories with the same ID as one element. equals compares
 * the IDs, and hashCode hashes the ID, giving 0 for a null ID, so equal categories also hash
 * alike. Any other object uses its own equals and hashCode.
 */
package com.ibm.designer.domino.navigator.internal;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.jface.viewers.IElementComparer;

/**
 * Used to compare metamodel categories by ID.
 */
public class NavigatorTreeRefreshComparer implements IElementComparer {

	public boolean equals(Object o1, Object o2) {
		
		if ((o1 instanceof IMetaModelCategory) && (o2 instanceof IMetaModelCategory)) {
			IMetaModelCategory c1 = (IMetaModelCategory) o1;
			IMetaModelCategory c2 = (IMetaModelCategory) o2;
			
			return StringUtil.equals(c1.getID(), c2.getID());
		} else {
			return o1.equals(o2);
		}
	}

	public int hashCode(Object object) {
		if (object instanceof IMetaModelCategory) {
			String id = ((IMetaModelCategory) object).getID();
			return id == null ? 0 : id.hashCode();
		}
		return object.hashCode();
	}
}
