/*
 * Provides a single-line string cell editor that closes itself when the user presses Return or
 * tabs either way out of the text control.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.editors.StringEditor;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Control;

public class ColumnEditor extends StringEditor {
	
	/**
	 * Always returns false, so StringEditor is told not to use immediate updates.
	 */
	public boolean isImmediateUpdate() {
		return false;
	}
    public Control createControl(final CompositeEditor parent) {
		CustomText control = (CustomText)super.createControl(parent);
		// close the editor on return or tab traversal
		control.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Other traversals, such as Escape or arrow traversal, are not handled here.
				switch (e.detail) {
				case SWT.TRAVERSE_RETURN:
				case SWT.TRAVERSE_TAB_PREVIOUS:
				case SWT.TRAVERSE_TAB_NEXT:
					parent.postDisposeEditor(false);
					break;				
				}
			}
		
		});
		return control;
	}
}
