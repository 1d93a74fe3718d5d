/*
 * Feeds the ID tab. The inherited extractNELESelection turns the selection into a
 * NotesDesignElement, and that element's property provider supplies the ID properties as the model
 * for a DesEleIdPanel. A null selection or an unresolved element gives null.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.element.DesEleIdPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class DesEleIdSection extends AbstractDesDocSection {
	@Override
	protected BasePanel getPropertyPanel(Composite parent, int width) {
		return new DesEleIdPanel(parent, width);
	}
	@Override
	protected Object extractModelFromSelection(ISelection sel) {
		if(sel != null) {
			NotesDesignElement nEle = extractNELESelection(sel);
			if(nEle != null) {
				return nEle.getPropertyProvider().getIdProperties();
			}
		}
		return null;
	}
}
