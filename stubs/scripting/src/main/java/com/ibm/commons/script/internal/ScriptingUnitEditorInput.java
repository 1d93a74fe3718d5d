// Stand-in for the maker's scripting library: the editor input of a script that lives inside a design element rather than in a file.
package com.ibm.commons.script.internal;

import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.model.IScriptingUnit;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class ScriptingUnitEditorInput implements IEditorInput {

    private final IAdaptable uiController;

    /**
     * @param uiController the controller of the scripting pane; it hands out the edited script
     * (IScriptingUnit / IScriptContent adapters) and, for a file based host, its IEditorInput.
     */
    public ScriptingUnitEditorInput(IAdaptable uiController) {
        this.uiController = uiController;
    }

    public IAdaptable getUiController() {
        return uiController;
    }

    /** The text of the script the controller edits, or null when it offers none. */
    public String getScriptContents() {
        if (uiController == null) {
            return null;
        }
        Object unit = uiController.getAdapter(IScriptingUnit.class);
        if (unit instanceof IScriptingUnit) {
            return ((IScriptingUnit) unit).getScriptText();
        }
        Object content = uiController.getAdapter(IScriptContent.class);
        if (content instanceof IScriptContent) {
            return ((IScriptContent) content).getPart("text"); //$NON-NLS-1$
        }
        return null;
    }

    public boolean exists() {
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    public String getName() {
        return "script"; //$NON-NLS-1$
    }

    public IPersistableElement getPersistable() {
        return null;
    }

    public String getToolTipText() {
        return getName();
    }

    /** IEditorInput asks the controller (a file based host gives its own input); anything else too. */
    @SuppressWarnings("unchecked")
    public <T> T getAdapter(Class<T> adapter) {
        if (adapter.isInstance(this) && adapter != IEditorInput.class) {
            return (T) this;
        }
        return uiController == null ? null : uiController.getAdapter(adapter);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScriptingUnitEditorInput && ((ScriptingUnitEditorInput) o).uiController == uiController;
    }

    @Override
    public int hashCode() {
        return uiController == null ? 0 : System.identityHashCode(uiController);
    }
}
