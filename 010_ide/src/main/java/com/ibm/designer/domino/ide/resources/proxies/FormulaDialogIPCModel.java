/*
 * Supplies the IPC context from a Designer project and one design element: the view description
 * comes from the project, the note ID is the element's note ID turned into a string, and the note
 * handle is always null.
 */
package com.ibm.designer.domino.ide.resources.proxies;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

/**
 * Implements ISupportsFormulaDialogIPC.
 */
public class FormulaDialogIPCModel implements FormulaDialogIPC.ISupportsFormulaDialogIPC {
    protected IDominoDesignerProject _designerProject;
    protected NotesDesignElement  _designElement;

    public FormulaDialogIPCModel(IDominoDesignerProject proj, NotesDesignElement element) {
        _designerProject  = proj;
        _designElement    = element;
    }

    public String getNoteID() {
        return _designElement.getNoteId() + "";
    }

    public String getViewDesc() {
        return _designerProject.getViewDesc();
    }

    public String getHNote() {
        return null;
    }
}
