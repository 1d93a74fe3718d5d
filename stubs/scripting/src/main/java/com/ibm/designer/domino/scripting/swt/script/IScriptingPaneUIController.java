// Stand-in for the maker's scripting framework: the pane (editor, panel or dialog) that hosts a script editor.
package com.ibm.designer.domino.scripting.swt.script;

import org.eclipse.core.runtime.IAdaptable;

public interface IScriptingPaneUIController extends IAdaptable {

    /** Where the script editor adds its side tabs (outline, reference, ...), or null when the pane has none. */
    public IScriptingSelectorContainer getScriptSelectorContainer();

    /** Marks the hosting part dirty (true) or clean (false). */
    public void markStateManagerDirty(boolean dirty);
}
