/*
 * Menu action that opens the workbench Properties view from the active LotusScript editor's page
 * and gives it focus. Its enabled state is recomputed each time an editor is set. It is on only
 * when the editor reports that it is editing an agent, and off if that check throws. Failures are
 * written to the log and never shown to the user.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;

public class DocumentSelectionAction extends LSEditorMenuAction
{

	public DocumentSelectionAction() {
		setId( "#DocumentSelection" );
		setActionDefinitionId( "com.ibm.designer.domino.lscript.editmenu.documentselection" );
		setText( ResourceHandler.getString("DocumentSelectionAction.DocumentSelection") ); //$NON-NLS-1$
		setToolTipText( ResourceHandler.getString("DocumentSelectionAction.DisplaystheDocumentSelectionpanel") ); //$NON-NLS-1$
	}

	public void run() {
		try {
		    // The view is opened through the page of the editor part's site. If it cannot be
		    // created, the PartInitException is only logged.
		    getEditorPart().getSite().getPage().showView("org.eclipse.ui.views.PropertySheet").setFocus(); //$NON-NLS-1$
		} catch (PartInitException e) {
	        if( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ){
	            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( DocumentSelectionAction.class, 
	                                           "run",
	                                           e, 
	                                           "Received error during when getting properties view." ); //$NON-NLS-1$
	        }
		} 

	}
	
	public void setActiveEditor( IAction action, IEditorPart targetEditor )
	{
		// The base class must record the editor first, because getEditorPart reads the editor it
		// stores. Any exception from the agent check, including a missing editor part, disables
		// the action instead of propagating.
		super.setActiveEditor( action, targetEditor );
		try {
		    // the menu is enabled only for LSAgents
		    setEnabled(getEditorPart().getEditor().isAnAgent());
		
		} catch (Exception e) {
	        if( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ){
	            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( DocumentSelectionAction.class, "setActiveEditor", e, "Received error when enabling agent" );  //$NON-NLS-1$
	        }
			setEnabled(false);
		} 
	}
	
}
