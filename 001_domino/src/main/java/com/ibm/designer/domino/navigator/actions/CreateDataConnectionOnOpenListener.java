/*
 * One-shot editor listener. NewDataConnectionInEditorAction.run registers it before opening the
 * design editor. When the opened event arrives, it unregisters itself and asks NsfResourceManager
 * to create an "(untitled)" element of the "metamodel.dataconnections" model in the stored
 * project.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.editors.IEditorOpenerListener;
import com.ibm.commons.swt.util.EditorOpener;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

class CreateDataConnectionOnOpenListener implements IEditorOpenerListener {
	/**
	 * Project that receives the new element; it is cast to IDominoDesignerProject when the element
	 * is created.
	 */
	private final ICommonDesignerProject designerPrj;

	CreateDataConnectionOnOpenListener(NewDataConnectionInEditorAction outer, ICommonDesignerProject designerPrj) {
		this.designerPrj = designerPrj;
	}

	/**
	 * Nothing is done before the editor opens; the work waits for openedFileInEditor.
	 */
	public void openingFileInEditor(IEditorInput input, String desEditorId, boolean activate) {
	}

	// Once the design editor is open, stop listening and create a new untitled data connection.
	public void openedFileInEditor(final IEditorPart editor, final IEditorInput input, String designEditorId, boolean activate) {
		// Removing the listener before creating the element means later editor openings do not
		// each create another data connection, even when this creation fails.
		EditorOpener.getInstance().removeEditorOpenerListener(this);

		try {
			NsfResourceManager.getNsfResourceManager().createNDesignElement("(untitled)", (IDominoDesignerProject) designerPrj,
					"metamodel.dataconnections", null);
		} catch (NsfException e) {
			// A failed creation is only logged; the editor stays open without a new element.
			ResourcesLoggerUtil.logExceptionError("NavigatorActionFactory", "createNewDataConnetionAction", e);
		}
	}
}
