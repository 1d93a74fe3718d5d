/*
 * Models the shared actions element as an expandable node whose language comes from its virtual
 * resource. Copying checks the destination path against this element's category, then sends an IPC
 * copy request followed by an IPC paste request. Finally it refreshes the destination project so
 * the pasted element shows up in the tree.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.filesystem.NsfFileStore;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class NotesParentAction extends NotesDesignElement {
	public NotesParentAction(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.sharedactions", path); //$NON-NLS-1$
	}

	@Override
	public boolean isExpandable() {
		return true;
	}

	@Override
	public String getLanguage() {
		// A value object of any other type, or none, gives a null language.
		Object valueObject = getResourceValueObject();
		if (valueObject instanceof DesigntimeFileSystem.NVirtualResource) {
			return ((DesigntimeFileSystem.NVirtualResource) valueObject).getLanguage();
		}
		return null;
	}

	@Override
	public void copyDesignElement(NsfFileStore destination, IProgressMonitor monitor) throws NsfException {
		NotesDesignElement destinationParent = null;

		IPath destinationPath = destination.getStorePath();
		DominoDesignerProject destinationProject = (DominoDesignerProject) NsfUtil.getContainerProject(destinationPath);

		// Compares the destination's parent folder with this element's category; for example, this
		// path db/X/act and destination db2/X/new both give "X".
		String targetDbCategory = destinationPath.removeLastSegments(1).lastSegment();
		String thisCategory = path.removeLastSegments(1).lastSegment();

		if (targetDbCategory.equals(thisCategory)) {
			// same category: paste without a parent element
		}
		else if (destinationPath.removeLastSegments(2).lastSegment().equals(path.removeLastSegments(1).lastSegment())) {
			destinationParent = destinationProject.getNotesDesignElement(destinationPath.removeLastSegments(1), false);
		}
		else {
			// if the destination path is DB/sub/sharedactions
			// PastePath will be DB/sub and we don't know if it is a shared action
			throw new NsfException(ResourceHandler.getString("NotesParentAction.Cannotcopydesignelementtypeatthis"));//$NON-NLS-1$
		}

		// The copy request must come before the paste, since the paste request takes no source
		// element of its own.
		DesignElementIPC.makeCopyRequest(new NotesDesignElement[] { this }, false);

		DesignElementIPC.makePasteRequest(destinationProject, destinationParent, "", getMetaModelID()); //$NON-NLS-1$

		MetaModelRegistry registry = MetaModelRegistry.getInstance();
		registry.getContainedMetaModelCategory(destinationPath.removeLastSegments(1));

		//refresh destination project to add the pasted element into the tree
		destinationProject.runRefreshJob();
	}

}
