/*
 * Check-box action that mirrors and toggles the navigator's folder-structure display.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.action.Action;

/**
 * Action to show/hide the folder structure
 */
public class ShowFoldersAction extends Action {
	private DDNavigator _navigator = null;
	
	public ShowFoldersAction(DDNavigator navigator) {
		super(ResourceHandler.getString("ShowFoldersAction.ShowFolderStructure"), Action.AS_CHECK_BOX); //$NON-NLS-1$
		_navigator = navigator;
		// The navigator is read here, so it must be non-null at construction; run passes on the
		// check state JFace has already toggled.
		setChecked(_navigator.isShowingFolders());
	}
	
	public void run() {
		if(_navigator != null) {
			_navigator.setShowFolders(isChecked());
		}
	}
}
