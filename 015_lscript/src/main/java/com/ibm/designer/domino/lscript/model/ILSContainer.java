/*
 * A model element that also exposes its child elements as a list.
 */
package com.ibm.designer.domino.lscript.model;

import java.util.List;

public interface ILSContainer extends ILSElement {

	List<ILSElement> getChildren();
}
