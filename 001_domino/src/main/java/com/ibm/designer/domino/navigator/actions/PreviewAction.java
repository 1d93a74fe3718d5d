/*
 * Decides whether a preview action is enabled and what it previews. selectionChanged checks the
 * active editor and the selected element, sets enablement, and records the target in
 * selectionObject. getDesignDocSelection later turns that target into a selection string, built by
 * DesignElementIPC or by the project. The two methods share multiSelection and nEle, and
 * getDesignDocSelection overwrites nEle, so it gives meaningful results only after a selection
 * event.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelDescriptor;
import com.ibm.designer.domino.ide.resources.project.DesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.ui.commons.IDesignerSelection;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;

public abstract class PreviewAction {

	/**
	 * Last selected object other than an EditPart, already mapped from resources to design
	 * elements or projects by getSelectedObject; null after an empty selection.
	 */
	protected Object selectionObject;
	protected boolean multiSelection = false;
	/**
	 * Element of the active editor, or of a single selected file once getDesignDocSelection
	 * resolves one; used as the fallback target.
	 */
	protected NotesDesignElement nEle = null;

	/**
	 * The private codes are compared without case against a native editor's design type in
	 * setPreviewStatusForNativeEditors.
	 */
	private String TYPE_VIEW = "2";     //$NON-NLS-1$
	private String TYPE_FORM = "3";     //$NON-NLS-1$
	private String TYPE_FRAMESET = "6"; //$NON-NLS-1$
	private String TYPE_PAGE = "7";   //$NON-NLS-1$
	private String TYPE_FOLDER = "20";  //$NON-NLS-1$
	protected String TYPE_WSPROVIDER = "29";  //$NON-NLS-1$

	private String clazz = "PreviewAction"; //$NON-NLS-1$

	/**
	 * @return the selected elem
	 */
	protected String getDesignDocSelection() {
		// A single selected design element yields a request for that element. With several
		// selected, the project's database string is used instead, or null if the project lookup
		// failed.
		if (selectionObject instanceof DesignElement){
			IFile resource = ((DesignElement)selectionObject).getFile();
			IDominoDesignerProject project = null;
			try {
				project = DominoResourcesPlugin.getDominoDesignerProject(resource.getProject());
			} catch (NsfException e) {
				NavigatorLoggerUtil.logExceptionError(clazz, "getDesignDocSelection", e); //$NON-NLS-1$
			}
			if (!multiSelection) {
				nEle = DominoResourcesPlugin.getNotesDesignElement(resource);
				return getDesignElementSelection(project, nEle);
			}
			else {
				return project != null ? getDatabaseSelection(project) : null;
			}
		}
		else if (selectionObject instanceof DominoDesignerProject){
			nEle = null;
			return getDatabaseSelection ((DominoDesignerProject)selectionObject);
		} else if(isPreviewSupportedForDesignElement(nEle)){
			return getDesignElementSelection(nEle.getDesignerProject(),nEle);
		}
		return null;
	}

	protected String getDatabaseSelection (IDominoDesignerProject project) {
		return project.getDatabaseSelectableObject();
	}

	private String getDesignElementSelection (IDominoDesignerProject project, NotesDesignElement nEle){
		return DesignElementIPC.makeGetDesignDocSelectionRequest(project, nEle);
	}

	/**
	 * True only for a non-null element whose metamodel id is metamodel.xpages or
	 * metamodel.webserviceproviders, ignoring case; a null id counts as unsupported.
	 */
	private boolean isPreviewSupportedForDesignElement(NotesDesignElement elem) {
		boolean returnvar = false;
		if(elem != null){
			if(elem.getMetaModelID() != null){
				if (elem.getMetaModelID().equalsIgnoreCase("metamodel.xpages")
						|| elem.getMetaModelID().equalsIgnoreCase("metamodel.webserviceproviders")){ //$NON-NLS-1$ //$NON-NLS-2$
					returnvar = true;
				}
			}
		}
		return returnvar;
	}

	/**
	 * @param action action that initiates preview depending its status
	 * @param selection the selection to investigate
	 */
	public void selectionChanged(IAction action, ISelection selection) {

		// Starts disabled so that every early return leaves the action off.
		action.setEnabled(false);

		if (!(selection instanceof IStructuredSelection)) return;

		multiSelection = false;
		if (((IStructuredSelection) selection).size() > 1)
			multiSelection = true;
		else
			multiSelection = false;

		// change the enablement status of the "Preview in Browser" button for native eclipse editors
		try {
			// Any exception here, such as one caused by a missing active window or page, is
			// swallowed; the selection checks below then decide alone.
			IEditorPart workbenchPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if(workbenchPart instanceof NotesEditorPart){
				NotesViewContext context =((NotesEditorPart)workbenchPart).getContext();
				if (context != null) {
					String designType = context.getDesignType();
					setPreviewStatusForNativeEditors(designType, action);
				}
			}
			// Runs for every editor kind. For a native editor it only records nEle; for the XPages
			// multi-page editor it may also enable the action.
			setPreviewStatusForEclipseEditors(workbenchPart, action);
		} catch (Exception e) {}

		// change the status of the preview button depending on the selected element
		if (selection.isEmpty()) {
			selectionObject = null;
			return ;
		}
		Object firstElement = getSelectedObject(selection);
		// A design element discards the editor's result and is judged by its metamodel. A project
		// always enables the action, a metamodel descriptor always disables it, and any other
		// object keeps the editor-based state.
		if (firstElement instanceof DesignElement){
			action.setEnabled(false);
			setPreviewStatusForSelectedDesElement(firstElement, action);
		}
		else if(firstElement instanceof DominoDesignerProject) {
			action.setEnabled(true);
		} else if(firstElement instanceof MetaModelDescriptor){
			action.setEnabled(false);
		}

		if (!(firstElement instanceof EditPart)){
			selectionObject = firstElement;
		}
		else{
			selectionObject = null;
		}
	}

	/**
	 * Unwraps an IDesignerSelection, then maps a project to its designer project and an existing
	 * non-project resource to its design element. A missing resource or a failed lookup leaves the
	 * object unchanged, with the error logged.
	 */
	protected Object getSelectedObject(ISelection selection) {
		Object firstElement = ((IStructuredSelection)selection).getFirstElement();
		if (firstElement instanceof IDesignerSelection) {
			firstElement =((IDesignerSelection)firstElement).getSelectionObject();
		}
		if (firstElement instanceof IResource){
			try {
			if (firstElement instanceof IProject ){
				try{
					firstElement = DominoResourcesPlugin.getDominoDesignerProject((IProject)firstElement);
				} catch (NsfException e) {
					// log error
					NavigatorLoggerUtil.logExceptionError(clazz, "getSelectedObject", e); //$NON-NLS-1$
				}
			}
			else if (((IResource) firstElement).exists()) {
				firstElement = DominoResourcesPlugin.getDesignElement((IResource) firstElement);//Selected a design element
			}
			} catch (CoreException e) {
				NavigatorLoggerUtil.logExceptionError(clazz, "getSelectedObject", e); //$NON-NLS-1$
			}
		}
		return firstElement;
	}

	protected void setPreviewStatusForEclipseEditors(IEditorPart workbenchPart, IAction action) {
		// Cleared first so an element from an earlier editor never carries over into this call.
		nEle = null;
		if (workbenchPart instanceof NotesEditorPart){
			NotesViewContext context =((NotesEditorPart)workbenchPart).getContext();
			if (context != null){
				IResource resource = DominoResourcesPlugin.getResource(context.getUrlWithPath(),context.getDesignType());
				if (resource != null){
					try {
						nEle = DominoResourcesPlugin.getNotesDesignElement(resource);
					} catch (Exception e) {}
				}
			}
		}
		else {
			IResource resource = null;
			// Only the XPages multi-page editor, matched by its site id, yields a file here; any
			// other editor leaves resource null and the action untouched.
			if (workbenchPart != null && workbenchPart.getSite() != null && StringUtil.equals(workbenchPart.getSite().getId(), "com.ibm.workplace.designer.xfaces.editor.XFacesMultiPageEditor")) { //$NON-NLS-1$
				IEditorInput editorInput = workbenchPart.getEditorInput();
				if(editorInput instanceof IFileEditorInput) {
					resource = ((IFileEditorInput) editorInput).getFile();
				}
			}

			if (resource instanceof IResource) {
				try {
					nEle = DominoResourcesPlugin.getNotesDesignElement(resource);
				} catch (Exception e ) {
					NavigatorLoggerUtil.logExceptionError(clazz, "processSpecificPart", e); //$NON-NLS-1$
				}
			}
			if (nEle != null){
				if (nEle.getMetaModelID().equalsIgnoreCase("metamodel.xpages")) {//$NON-NLS-1$
					action.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Enables preview for forms, views, framesets, pages, folders and XPages; anything else stays
	 * disabled, as selectionChanged has just set.
	 */
	protected void setPreviewStatusForSelectedDesElement(Object elem, IAction action) {
		DesignElement designElement = (DesignElement)elem;
		if (designElement != null){
			if (designElement.getMetaModelID().equalsIgnoreCase("metamodel.forms") //$NON-NLS-1$
					|| designElement.getMetaModelID().equalsIgnoreCase("metamodel.views") //$NON-NLS-1$
					|| designElement.getMetaModelID().equalsIgnoreCase("metamodel.framesets") //$NON-NLS-1$
					|| designElement.getMetaModelID().equalsIgnoreCase("metamodel.pages") //$NON-NLS-1$
					|| designElement.getMetaModelID().equalsIgnoreCase("metamodel.folders") //$NON-NLS-1$
					|| designElement.getMetaModelID().equalsIgnoreCase("metamodel.xpages")) { //$NON-NLS-1$
				action.setEnabled(true);
			}
		}
	}

	protected void setPreviewStatusForNativeEditors(String designType, IAction action) {
		if ((designType.equalsIgnoreCase(TYPE_FORM)) || (designType.equalsIgnoreCase(TYPE_VIEW)) ||
				(designType.equalsIgnoreCase(TYPE_PAGE)) || (designType.equalsIgnoreCase(TYPE_FRAMESET)) ||
				(designType.equalsIgnoreCase(TYPE_FOLDER))) {
			action.setEnabled(true);
		}
	}
}
