package com.ibm.designer.domino.lscript.ipc.legacy;

/**
 * Defines a node that has code that could be 
 * inserted. This could be a method, property or an event.
 *
 */
public interface IInsertableNode {

	/**
	 * Retrieves the code to insert into the script if 
	 * an insertable node is clicked.
	 * @return the code to insert
	 */
	public String getCodeToInsert();
}
