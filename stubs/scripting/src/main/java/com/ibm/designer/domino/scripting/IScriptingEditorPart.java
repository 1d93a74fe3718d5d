// Stand-in for the maker's scripting framework: the editor a scripting engine contributes to a scripting pane.
package com.ibm.designer.domino.scripting;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ide.IGotoMarker;

public interface IScriptingEditorPart extends IGotoMarker {

    /** Creates the editor's controls in the parent; the controller is the pane that hosts it. */
    public void createEditorControl(Composite parent, IScriptingPaneUIController uiController);

    /** Sets the script to edit and the data (published objects, prototypes) it may use. */
    public void init(IScriptContent content, IScriptData data);

    public Control getEditorControl();

    public IEditorPart getEditorPart();

    public void addModifyListener(ModifyListener listener);

    public IScriptContent getScriptContent();

    public IScriptData getScriptData();

    /** Inserts text where the caret was last. */
    public void insertText(String text);

    public void dispose();
}
