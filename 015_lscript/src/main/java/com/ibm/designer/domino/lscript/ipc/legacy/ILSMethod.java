package com.ibm.designer.domino.lscript.ipc.legacy;

import java.util.List;

/**
 * Interface that defines a LS Method
 */
public interface ILSMethod extends ILotusScriptObject {
	/**
	 * Retrieves a list of arguments for this method.
	 * 
	 * @return a list of ILSProperty
	 */
	public List<ILSProperty> getArguments();

	public String getReturnType();

	/**
	 * The tree displays getName, not this value.
	 */
	public String getMethodName();
	
	
}
