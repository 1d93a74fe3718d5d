/*
 * Abstract base for the navigator's action groups: it stores the navigator and calls the
 * subclass's makeActions from the constructor; runDefaultAction and handleKeyPressed do nothing
 * unless overridden.
 */
package com.ibm.designer.domino.navigator.actions.workingset;

import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.NavigatorPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.ui.actions.ActionGroup;

public abstract class DesignerNavigatorActionGroup extends ActionGroup {
	
	protected DDNavigator _navigator = null;
	
	public DesignerNavigatorActionGroup(DDNavigator navigator) {
		_navigator = navigator;
		// This runs before any subclass field initializers, so a subclass's makeActions cannot
		// rely on its own fields yet, and any field it sets may be reset afterwards.
		makeActions();
	}
	
	protected ImageDescriptor getImageDescriptor(String relativePath) {
		return NavigatorPlugin.getImageDescriptor(relativePath);
	}

	protected abstract void makeActions();
	
	public DDNavigator getNavigator () {
		return _navigator;
	}

	public void runDefaultAction(IStructuredSelection selection) {
		// nothing to do by default
	}
	
	public void handleKeyPressed(KeyEvent event) {
		// nothing to do by default
	}
}
