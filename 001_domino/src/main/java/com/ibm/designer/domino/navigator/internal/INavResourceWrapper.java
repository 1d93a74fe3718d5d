/*
 * Gives navigator entries a name and their underlying design element.
 */
package com.ibm.designer.domino.navigator.internal;

import com.ibm.designer.prj.resources.commons.IDesignElement;

public interface INavResourceWrapper {
	String getName();
	IDesignElement getDesignElement();
}
