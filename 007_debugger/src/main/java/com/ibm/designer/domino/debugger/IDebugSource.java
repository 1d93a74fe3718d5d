package com.ibm.designer.domino.debugger;

/**
 * Represents a ui debug source, with script parts association to Java code
 * 
 *
 */
public interface IDebugSource {
	
	/**
	 * @return the name of this source
	 */
	String getName();
	
	/**
	 * @return all script parts associated with this source
	 */
	IDebugSourcePart[] getParts();

}
