/*
 * Supplies the basic tab for images. An ImagePropertyProvider is built over every selected note,
 * and its basic properties become the model for an ImageBasicPanel. A multi-selection of type "*"
 * returns null.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.properties.ImagePropertyProvider;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.element.ImageBasicPanel;

import java.util.Vector;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class ImageBasicSection extends AbstractDesDocSection {
	/**
	 * Public and recomputed from the element count on each structured selection, for example 1
	 * gives false.
	 */
	public boolean isMultiSelection = false;
	@Override
	protected BasePanel getPropertyPanel(Composite parent, int width) {
		return new ImageBasicPanel(parent, width);
	}
	@Override
	protected Object extractModelFromSelection(ISelection sel) {
		if(sel != null && sel instanceof StructuredSelection) {
			int size = ((StructuredSelection)sel).toArray().length;
			if(size > 1) {
				isMultiSelection = true;
			}
			else {
				isMultiSelection = false;
			}
			if(isMultiSelection) {
				String modelType = DesignerUIResource.getDesignElementType(sel);
				// Unlike the file section, a mixed "*" multi-selection returns no model at all.
				if(modelType.equalsIgnoreCase("*")) {
					return null;
				}
			}
			// neles[0] supplies the project for the provider, so at least one note must be in the
			// selection.
			Vector notes = DesignerUIResource.getDesignerSelection(sel, false).getNotes();
			NotesDesignElement[] neles = (NotesDesignElement[])notes.toArray(new NotesDesignElement[notes.size()]);
			ImagePropertyProvider provider = new ImagePropertyProvider(neles[0].getDesignerProject(), neles);
			return provider.getBasicProperties();
		}
		return null;
	}
}
