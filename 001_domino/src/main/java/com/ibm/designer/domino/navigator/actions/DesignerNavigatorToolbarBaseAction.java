package com.ibm.designer.domino.navigator.actions;

import org.eclipse.jface.action.Action;

/**
 * Base class for the navigator local toolbar actions
 *
 */
public abstract class DesignerNavigatorToolbarBaseAction extends Action{
	
	public DesignerNavigatorToolbarBaseAction(final String label, final String id) {
		super();
		setText(label);
		setId(id);
	} 
	
	/**
	 * Run the main action
	 */
	public void run() {
		// Subclasses implement runMainAction rather than overriding run.
		runMainAction();
	}
	
	/**
	 * implement this to perform the main action
	 */
	abstract public void runMainAction();

}
