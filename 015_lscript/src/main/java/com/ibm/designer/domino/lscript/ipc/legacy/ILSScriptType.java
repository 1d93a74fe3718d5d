package com.ibm.designer.domino.lscript.ipc.legacy;

/**
 * Interface that defines the tree node for a ScriptType.
 * Any common characteristics of Symbols, events etc are encapsulated in 
 * the common layer of ILotusScriptObject interface.
 *
 */
public interface ILSScriptType extends ILotusScriptObject {
	/**
	 * Retrieves a list of methods for this LS Type
	 * 
	 * @return the methods
	 */
	public ILSMethod[] getMethods();
	
	
	/**
	 * Retrieves a list of parameters for this LS Type
	 * 
	 * @return the parameters
	 */
	public ILSProperty[] getParameters();
	
	
	/**
	 * Retrieves a list of events for this LS Type
	 * 
	 * @return the events
	 */
	public ILSEvent[] getEvents();

}
