// Stand-in for the maker's scripting framework: an editor input that carries the script being edited.
package com.ibm.designer.domino.scripting.model;

import org.eclipse.ui.IEditorInput;

public interface IScriptingUnitEditorInput extends IEditorInput {

    public IScriptingUnit getScriptingUnit();
}
