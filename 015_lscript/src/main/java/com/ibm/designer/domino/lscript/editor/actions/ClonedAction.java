package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.editor.EditorActionContributor;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * A normal subclass of ClonedAction should be a normal subclass of Action, with the exception
 * that it calls the super({@link IAction}) constructor with a pre-created action. A
 * {@link ClonedAction} is typically a re-implementation of a global action that should 
 * behave slightly differently when executed in this editor part.
 * Typical usage is:
 * <code>
 * <pre>
 * public class MyAction extends ClonedAction
 * {
 *     public MyAction( )
 *     {
 *         super( (AbstractTextEditor)_editor.EditorPart, ActionFactory.SAVE );
 *         setText( "My Alternate Save Function" );
 *         // ...
 *     }
 *     public void run()
 *     {
 *         // Do some stuff, then run the base action's run()
 *         super.run();
 *     }
 * }
 * </pre>
 * </code>
*/
public abstract class ClonedAction extends Action implements EditorActionContributor.ILSEditorAction
{	
	/**
	 * Takes the presentation from the editor's own action registered under the factory id, then
	 * binds the editor. The editor must be a LotusScriptEditorPart, or setActiveEditor fails on
	 * its cast.
	 */
	public ClonedAction( AbstractTextEditor editorPart, ActionFactory actionFactory )
	{
		setBaseAction( editorPart.getAction( actionFactory.getId() ) );
		setActiveEditor( editorPart );
	}
	public ClonedAction( IAction baseAction )
	{
		setBaseAction( baseAction );
	}
	public ClonedAction( IActionBars actionBars, ActionFactory actionFactory )
	{
		setBaseAction( actionBars.getGlobalActionHandler( actionFactory.getId() ) );
	}
	/**
	 * Copies the id, labels, images, accelerator and command id from the base action. A null base
	 * action is only logged, and the Action defaults stay in place.
	 */
	public void setBaseAction( IAction baseAction )
	{
		if( baseAction == null )
		{				
			if( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ){
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( ClonedAction.class, "setBaseAction",
								   "ERROR: ClonedAction(): Cannot clone from a NULL base action." );
			}
		}
		else
		{
			baseId = baseAction.getId();
			setAccelerator( baseAction.getAccelerator() );
			setActionDefinitionId( baseAction.getActionDefinitionId() );
			setDescription( baseAction.getDescription() );
			setDisabledImageDescriptor( baseAction.getDisabledImageDescriptor() );
			setHoverImageDescriptor( baseAction.getHoverImageDescriptor() );
			setId( baseAction.getId() );
			setImageDescriptor( baseAction.getImageDescriptor() );
			setText( baseAction.getText() );
			setToolTipText( baseAction.getToolTipText() );
		}
		// Runs for null and non-null base actions alike. It also runs during construction, so
		// subclass field initializers have not run yet.
		onConstructed();
	}
	public abstract void onConstructed();
	
	/**
	 * targetEditor must be a LotusScriptEditorPart; any other part throws ClassCastException on
	 * the cast below.
	 */
	public void setActiveEditor( IEditorPart targetEditor )
	{
		editorPart = targetEditor;
		editor = ((LotusScriptEditorPart)editorPart).getEditor();
	}
	
	public IAction baseAction;
	public String baseId;
	public IEditorPart editorPart;
	public LSEditor editor;
}
