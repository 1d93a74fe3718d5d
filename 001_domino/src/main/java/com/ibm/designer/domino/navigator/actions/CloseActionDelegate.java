/*
 * Wraps the workbench's standard Close action as a window action delegate. init creates the action
 * for the window, run fires it only while it is enabled, and dispose releases it. Selection
 * changes are ignored because the Close action tracks enablement itself.
 */
package com.ibm.designer.domino.navigator.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionFactory;

public class CloseActionDelegate implements
     IWorkbenchWindowActionDelegate
{

	private IWorkbenchWindow _window = null;
	private ActionFactory.IWorkbenchAction _closeAction = null;
	
	public void dispose()
	{
		// Nulls the field after disposing so a later run or dispose does nothing.
		if(_closeAction != null){
			_closeAction.dispose();
			_closeAction = null;
		}
	}

	public void init(IWorkbenchWindow window) 
	{
		_window = window;
		if(_window != null ){
			_closeAction = ActionFactory.CLOSE.create(_window);
		}
	}

	public void run(IAction action) 
	{
		if(_closeAction != null && _closeAction.isEnabled()){
			_closeAction.run();
		}
	}

	public void selectionChanged( IAction action, ISelection selection ) 
	{

	}

}
