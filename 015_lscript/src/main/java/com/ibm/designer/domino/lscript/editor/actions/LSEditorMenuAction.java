package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.commons.log.LogMgr;
import com.ibm.commons.script.editor.IHostActionMarker;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.LSEditorHost;
import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Base for LotusScript editor menu actions. It is both a JFace Action and an editor action
 * delegate, and keeps the LSEditor of the active editor in _editor for subclasses.
 */
public class LSEditorMenuAction extends Action implements IEditorActionDelegate, IHostActionMarker
{
	public LSEditorMenuAction(){
		super();
	}
	
	public LSEditorMenuAction(String text){
		super(text);
	
	}
	
	public LSEditorMenuAction(String text, ImageDescriptor image){
		super(text,image);
	}
	
	/**
	 * Create an action with the specified label and style.
	 *
	 * @param text action's label
	 * @param style AS_PUSH_BUTTON, AS_CHECK_BOX, or AS_RADIO_BUTTON
	 */
	public LSEditorMenuAction( String text, int style)
	{
		super(text, style);
	}

	/**
	 * Implementation of IEditorActionDelegate.setActiveEditor.
	 * Make a note of the currently active LSEditor.
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		// Accepts a LotusScriptEditorPart directly or a host that adapts to one. Any other editor,
		// including null, clears _editor.
		if( targetEditor instanceof LotusScriptEditorPart )
		{
			_editor = ((LotusScriptEditorPart)targetEditor).getEditor();
		}
		else if( targetEditor instanceof LSEditorHost )
		{
			// The host must return a LotusScriptEditorPart from getAdapter; a null adapter throws
			// here.
			_editor = ((LotusScriptEditorPart)((LSEditorHost)targetEditor).getAdapter( LotusScriptEditorPart.class )).getEditor();
		}
		else
		{
			_editor = null;
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {}
	/**
	 * @return the active LSEditor instance for this action
	 */
	public LSEditor getEditor()
	{
		return _editor;
	}

	/**
	 * @return the active LSEditorPart instance for this action
	 */
	public LotusScriptEditorPart getEditorPart()
	{
		// Null whenever no LotusScript editor is active.
		return _editor == null ? null : _editor.EditorPart;
	}
	
	public Shell getShell()
	{
		// Needs an active LotusScript editor, because getEditorPart returns null otherwise.
		return getEditorPart().getSite().getShell();
	}
	public LogMgr getLog()
	{
		return LSEditor.getLog( getClass() );
	}

	/**
	 * Default implementation of Action.runWithEvent
	 */
	public void runWithEvent( Event event )
	{
		super.runWithEvent(event);
	}
	/**
	 * Default implementation of Action.run()
	 */
	public void run()
	{
		super.run();
	}
	/**
	 * Empty implementation of IEditorActionDelegate.run
	 */
	public void run(IAction action) {}

	/**
	 * Null until setActiveEditor sees a LotusScript editor, and null again once another kind of
	 * editor becomes active.
	 */
	protected LSEditor _editor;

}
