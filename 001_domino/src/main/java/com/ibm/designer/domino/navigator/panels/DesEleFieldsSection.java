/*
 * Feeds the fields tab. The inherited extractNELESelection turns the selection into a
 * NotesDesignElement, and that element's property provider supplies the fields properties as the
 * model for a DesEleFieldsPanel. A null selection or an unresolved element gives null.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.element.DesEleFieldsPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class DesEleFieldsSection extends AbstractDesDocSection {
	@Override
	protected BasePanel getPropertyPanel(Composite parent, int width) {
		return new DesEleFieldsPanel(parent, width);
	}
	@Override
	protected Object extractModelFromSelection(ISelection sel) {
		if(sel != null) {
			NotesDesignElement nEle = extractNELESelection(sel);
			if(nEle != null) {
				return nEle.getPropertyProvider().getFieldsProperties();
			}
		}
		return null;
	}
}
