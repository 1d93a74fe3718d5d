/*
 * Property section that shows a JScriptBasicPanel bound to the basic properties of the script
 * library in the current selection.
 */
package com.ibm.designer.domino.design.js.panel;

import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.BasePropertySection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class JScriptBasicSection extends BasePropertySection {

	@Override
	protected BasePanel getPropertyPanel(Composite parent, int style) {
		return new JScriptBasicPanel(parent, style);
	}

	@Override
	protected Object extractModelFromSelection(ISelection selection) {
		if (selection != null) {
			// The cast assumes a StructuredSelection, so any other non-null selection type throws
			// ClassCastException.
			Object element = ((StructuredSelection) selection).getFirstElement();
			if (element instanceof NotesScriptLib) {
				return ((NotesScriptLib) element).getPropertyProvider().getBasicProperties();
			}
		}
		// A null selection, or one whose first element is not a script library, yields a fresh
		// plain Object rather than null.
		return new Object();
	}

}
