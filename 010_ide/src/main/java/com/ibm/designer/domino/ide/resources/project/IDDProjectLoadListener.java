package com.ibm.designer.domino.ide.resources.project;

/**
 * Callbacks for the stages of loading a Designer project. Each receives the project that reached
 * that stage.
 */
public interface IDDProjectLoadListener {

    public void notifyPhase1LoadCompleted(IDominoDesignerProject proj);
    public void notifyPhase2LoadCompleted(IDominoDesignerProject proj);
    
    /**
     * Notification sent when a Designer project is initialized.
     * See {@link IDominoDesignerProject#notifyProjectInitialized()}.
     */
    public void notifyProjectInitialized(IDominoDesignerProject proj);
}
