package com.ibm.designer.domino.debugger;

import org.eclipse.ui.IEditorInput;

/**
 * Events that are fired by a debug event for an instance which is not the current one (server or other client)
 * do not provide the required info to correctly resurface. <br>
 * This input get the source just like regular source part input, BUT can be equal even if
 * the refereced part differs (so the editor part can actually be reused for events from another instance) <br>
 * THIS CANNOT BE USED ON ITS OWN !
 */
public interface IServerDebugSourcePartEditorInput extends IEditorInput {


	/**
	 * @return the part corresponding to this editor input
	 */
	IDebugSourcePart getPart();
}
