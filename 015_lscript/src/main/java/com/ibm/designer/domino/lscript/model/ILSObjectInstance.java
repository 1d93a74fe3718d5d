/*
 * A model element for an object instance that reports its type as an ILSType.
 */
package com.ibm.designer.domino.lscript.model;

public interface ILSObjectInstance extends ILSElement {
	
	ILSType getType();
}
