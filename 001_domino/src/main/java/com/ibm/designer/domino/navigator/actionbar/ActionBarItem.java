/*
 * Wraps one action descriptor as a push button in the given parent, copying its id, image,
 * tooltip, text and enabled state at construction; update then re-evaluates visibility and
 * enablement against a new selection.
 */
package com.ibm.designer.domino.navigator.actionbar;

import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A button in the view's action bar.
 * 
 */
public class ActionBarItem {
	
	private IDesignTimeModelController.IActionDescriptor actionDesc = null;
	private CustomButton actionItem = null;
	
	/**
	 * @param parent
	 * @param actionDesc
	 */
	public ActionBarItem( Composite parent, IDesignTimeModelController.IActionDescriptor actionDesc ) {
		this.actionDesc = actionDesc;
		String actionId = StringUtil.getNonNullString( actionDesc
		        .getID() );
		// Every button gets the push style plus an extra bit, and descriptors with sub-actions add
		// one more bit.
		int style = 0x1000000 | SWT.PUSH;
		if( actionDesc.hasSubActions() ) {
			// extra style bit for buttons that open sub-actions
			style |= 0x4000000;
		}
		actionItem = new CustomButton( parent, style, actionId );
        actionItem.setImage( actionDesc.getImage() );
        actionItem.setToolTipText( actionDesc.getTooltipText() );
        actionItem.setText( actionDesc.getText() );
        actionItem.setEnabled( actionDesc.isEnabled() );
	}
	
	public void update(ISelection selection) {
		// Descriptors that were disabled at construction are never re-evaluated, so their buttons
		// keep their initial disabled state and visibility.
		if( actionDesc.isEnabled() ) {
			actionItem.setVisible( actionDesc.isVisibleForInput( selection ) );
        	actionItem.setEnabled( actionDesc.isEnabledForInput( selection ) );
		}
	}
	
	public Button getActionItem() {
	    return actionItem;
	}

}
