package com.ibm.designer.domino.lscript.ipc.legacy;

/**
 * Interface that defines a LS Property
 * Any common characteristics of Properties, Constants etc are encapsulated in
 * the common layer of ILotusScriptObject interface.
 *
 */
public interface ILSProperty extends ILotusScriptObject {

}
