/*
 * Gives a script delegate only for design elements that LSModelManager reports as editable by the
 * script editor. Such an element gets a new API session from the shared LSApiSessionManager, and
 * any other element gets null.
 */
package com.ibm.designer.domino.lscript.editor.delegate;

import com.ibm.designer.domino.ide.resources.jni.IScriptDelegate;
import com.ibm.designer.domino.ide.resources.jni.IScriptDelegateProvider;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.lscript.ipc.LSApiSessionManager;
import com.ibm.designer.domino.lscript.model.LSModelManager;

public class LSScriptDelegate implements IScriptDelegateProvider
{
	public IScriptDelegate getScriptDelegate(NotesDesignElement element)
	{
		if (LSModelManager.isEditableByLSEditor(element))
        {
			return LSApiSessionManager.getInstance().createLSApiSession(element);
        }
        return null;
	}
}
