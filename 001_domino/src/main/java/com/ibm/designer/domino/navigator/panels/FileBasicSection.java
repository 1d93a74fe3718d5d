/*
 * Supplies the basic tab for file design elements. Both single and multiple selections are
 * answered by a FilePropertyProvider built over every selected note, and its basic properties
 * become the model for a FileBasicPanel. A multi-selection whose type is "*" instead returns a
 * NoPropMarkerModel for the first element.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.FilePropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.NoPropMarkerModel;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.element.FileBasicPanel;

import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class FileBasicSection extends AbstractDesDocSection {
	/**
	 * Recomputed on every structured selection from the element count, for example 3 elements
	 * gives true.
	 */
	private boolean isMultiSelection = false;
	@Override
	protected BasePanel getPropertyPanel(Composite parent, int width) {
		return new FileBasicPanel(parent, width);
	}
	@Override
	protected Object extractModelFromSelection(ISelection sel) {
		if(sel != null && sel instanceof StructuredSelection) {
			// The count comes from toArray().length, which equals the number of selected elements.
			int size = ((StructuredSelection)sel).toArray().length;
			if(size > 1) {
				isMultiSelection = true;
			}
			else {
				isMultiSelection = false;
			}
			if(isMultiSelection) {
				String modelType = DesignerUIResource.getDesignElementType(sel);
				// If the first element's project lookup throws NsfException, the trace is printed
				// and the multi-selection falls through to the provider path below instead of
				// returning.
				if(modelType.equalsIgnoreCase("*")) {
					Object elem = ((StructuredSelection)sel).getFirstElement();
					try {
						IDominoDesignerProject  desDoc = DominoResourcesPlugin.getDominoDesignerProject(((IResource)elem).getProject());
						return new NoPropMarkerModel(desDoc, DominoResourcesPlugin.getNotesDesignElement((IResource)elem));
					}
					catch (NsfException ex) {
						ex.printStackTrace();
					}
				}
			
			}
			// Reached by single selections, and by multi-selections that are not "*" or whose
			// marker lookup failed. neles[0] supplies the project, so at least one note must be
			// present.
			Vector notes = DesignerUIResource.getDesignerSelection(sel, false).getNotes();
			NotesDesignElement[] neles = (NotesDesignElement[])notes.toArray(new NotesDesignElement[notes.size()]);
			FilePropertyProvider provider = new FilePropertyProvider(neles[0].getDesignerProject(), neles);
			return provider.getBasicProperties();
			
		}
		return null;
	}
}
