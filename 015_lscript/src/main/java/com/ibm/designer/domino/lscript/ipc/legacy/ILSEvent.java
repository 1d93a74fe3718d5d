package com.ibm.designer.domino.lscript.ipc.legacy;

/**
 * Interface that defines a LS Event
 */
public interface ILSEvent extends ILotusScriptObject {

}
