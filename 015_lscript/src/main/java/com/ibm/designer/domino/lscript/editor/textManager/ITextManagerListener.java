/*
 * Callback registered through ITextManager.addTextManagerListener to handle TextManagerEvent
 * notifications.
 */
package com.ibm.designer.domino.lscript.editor.textManager;

public interface ITextManagerListener
{
	public void handleEvent(TextManagerEvent event);
}
