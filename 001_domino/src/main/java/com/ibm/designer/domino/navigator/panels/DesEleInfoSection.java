/*
 * Feeds the info tab. The inherited extractNELESelection resolves the selection to a
 * NotesDesignElement, whose property provider supplies the info properties for a DesEleInfoPanel.
 * The method returns null when no element resolves.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.element.DesEleInfoPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class DesEleInfoSection extends AbstractDesDocSection {
	@Override
	protected BasePanel getPropertyPanel(Composite parent, int width) {
		return new DesEleInfoPanel(parent, width);
	}
	@Override
	protected Object extractModelFromSelection(ISelection sel) {
		NotesDesignElement nEle = extractNELESelection(sel);
		if(nEle != null) {
			return nEle.getPropertyProvider().getInfoProperties();
		}
		return null;
	} 
}
