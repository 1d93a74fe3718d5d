/*
 * Turns the first project-like entry of a selection into the navigator viewer's designer project
 * selection. Entries are checked in order: the first IProject that converts to a Domino designer
 * project, or the first DesignerSelection, is used and the rest are ignored. clearPrjList is true
 * for the whole run and reset in finally, so it ends false even after an exception.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

class PostSwitchIdSelectionRunnable implements Runnable {
	final DDViewerDesignerProjectListener outer;
	private final ISelection selection;
	
	PostSwitchIdSelectionRunnable(DDViewerDesignerProjectListener outer, ISelection selection) {
		this.outer = outer;
		this.selection = selection;
	}

	public void run() {
		outer.viewer.clearPrjList = true;
		try {
			// A selection that is not structured, or that holds neither kind of entry, changes
			// nothing.
			if (this.selection instanceof IStructuredSelection) {
				Object treeElements[] = ((IStructuredSelection) this.selection).toArray();
				for (Object treeElement : treeElements) {
					if (treeElement instanceof IProject) {
						// convert resource to designer project and update selection.
						try {
							IProject project = (IProject) treeElement;
							IDominoDesignerProject designerProject = DominoResourcesPlugin.getDominoDesignerProject(project);
							outer.viewer.updateDesignerProjectSelection(new StructuredSelection(designerProject));
							break;
						} catch (NsfException e) {
							e.printStackTrace();
						}
					} else if (treeElement instanceof DesignerSelection) {
						DesignerSelection designerSelection = (DesignerSelection) treeElement;
						ICommonDesignerProject project = designerSelection.getDesignerProject();
						outer.viewer.updateDesignerProjectSelection(new StructuredSelection(project));
						break;
					}
				}
			}
		} finally {
			outer.viewer.clearPrjList = false;
		}
	}

}
