/*
 * Supplies the security property panel and the model it edits for a design-element section. The
 * selection is reduced to a design element, and image elements yield their image security
 * properties while every other element yields file security properties, each from the element's
 * property provider.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesImage;
import com.ibm.designer.domino.ide.resources.properties.FilePropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.ImagePropertyProvider;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.element.SecurityPropsPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class SecuritySection extends AbstractDesDocSection {

	@Override
	protected BasePanel getPropertyPanel(Composite comp, int label) {		
		return new SecurityPropsPanel(comp, label);
	}

	@Override
	protected Object extractModelFromSelection(ISelection sel) {
		NotesDesignElement ele = extractNELESelection(sel);
		if (ele != null) {
			// Requires that images carry an ImagePropertyProvider and all other elements a
			// FilePropertyProvider, since each branch casts without checking.
			if (ele instanceof NotesImage) {
				return ((ImagePropertyProvider) ele.getPropertyProvider()).getImageSecurityProperties();
			} else {
				return ((FilePropertyProvider) ele.getPropertyProvider()).getFileSecurityProperties();
			}							
		}
		// Null is returned when the selection holds no design element.
		return null;
	}
}
