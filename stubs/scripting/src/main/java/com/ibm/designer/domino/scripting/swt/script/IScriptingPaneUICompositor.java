// Stand-in for the maker's scripting framework: builds the script editing area of a scripting pane.
package com.ibm.designer.domino.scripting.swt.script;

import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.IScriptingEditorPart;
import com.ibm.designer.domino.scripting.api.IScriptData;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;

public interface IScriptingPaneUICompositor {

    /** Creates the editor of one of the engines in the parent; the listener hears each change of the text. */
    public void createScriptingPaneControl(Composite parent, ModifyListener modifyListener, String[] engineIds);

    /** The editor created, or null before createScriptingPaneControl. */
    public IScriptingEditorPart getScriptingEditorPart();

    public void setScriptContentData(IScriptContent content, IScriptData data);

    public void dispose();
}
