/*
 * Implements the navigator's delete/remove action: it maps the current selection to workspace
 * resources, checks and confirms the delete with dialogs, then deletes in background jobs. run()
 * turns auto-build off, confirms, and closes open editors. It then schedules a check job, which
 * schedules a delete job that runs inside a workspace operation under a combined scheduling rule;
 * the delete job restores auto-build when it finishes. Projects are deleted through deleteNsf, and
 * every other resource goes through handleSpecialCase, which covers shared actions, Java library
 * folders and special elements. The dialogs set the fields deleteContent, removeBookmark and
 * forceOutOfSyncDelete, and the delete job reads them later, so confirmation must come before
 * deletion. After deleting, the viewer given to init is moved to a neighbouring project or to the
 * category of a deleted special element.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesChildAction;
import com.ibm.designer.domino.ide.resources.jni.NotesColumns;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaLib;
import com.ibm.designer.domino.ide.resources.jni.NotesParentAction;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.mapping.IResourceChangeDescriptionFactory;
import org.eclipse.core.resources.mapping.ResourceChangeValidator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.progress.UIJob;

/**
 * Standard action for deleting the currently selected resources and their
 * contents (but not their parents).
 */
public class DeleteResourceAction extends SelectionListenerAction {
	/**
	 * Id for this action.
	 */
	public static final String ID = "org.eclipse.ui.DeleteResourceAction"; //$NON-NLS-1$

	/**
	 * Passed to deleteNsf for every project in the batch; when true the application database is
	 * checked and marked for deletion before the project is removed. confirmDeleteProjects sets it
	 * from the dialog, or forces it true in application mode.
	 */
	private boolean deleteContent = false;

	/**
	 * Reset at the start of each batch; set when the user answers Yes To All, so later out-of-sync
	 * files in the same batch are force-deleted without another prompt.
	 */
	private boolean forceOutOfSyncDelete = false;

	/**
	 * List of string model provider ids that represent the models impacted by
	 * this action. All models are assumed to be impacted if <code>null</code>.
	 */
	private String[] modelProviderIds;

	// Message shown when deleting shared columns
	private String sharedColDeleteMsg = ResourceHandler
			.getString("DeleteResourceAction.Upondeletionallviewsandfolderstha"); //$NON-NLS-1$

	/**
	 * Chooses the action id in the two-argument constructor and the title and default button of
	 * DeleteProjectDialog; confirmDeleteProjects forces it to true in remove mode, and it stays
	 * true on this instance afterwards.
	 */
	private boolean removeBookmark = false;
	/**
	 * True means projects are deleted together with their database content and the label reads
	 * Delete; false means the project is only removed and the label reads Remove.
	 */
	private boolean applicationDelete = false;

	/**
	 * Set only by init. getDesignerProject() throws NullPointerException while it is null, and
	 * getSelectedResources, updateSelection and isNsfDeleteError reach that method for some
	 * selections, so init should run first.
	 */
	private DDViewer designProjectViewer;

	/**
	 * Resolves the shell through the active window, page and part in turn, so it needs all three
	 * to be present when it is called.
	 */
	protected Shell getShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getActivePart().getSite().getShell();
	}

	/**
	 * Creates a new action for deleting the currently selected resources.
	 */
	public DeleteResourceAction() {
		// The label and tooltip set here are overwritten a few lines below by the locally defined
		// "Remove" text and delete tooltip.
		super(IDEWorkbenchMessages.DeleteResourceAction_text);

		setToolTipText(IDEWorkbenchMessages.DeleteResourceAction_toolTip);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
				null);
		// This id is replaced two lines below by the ActionFactory.DELETE id, and that second id
		// is the one the action keeps.
		setId(ID);
		setText(ResourceHandler.getString("DeleteResourceAction.Remove")); //$NON-NLS-1$
		setId(ActionFactory.DELETE.getId());

		// Binding to the edit.delete command definition lets the workbench's delete key binding
		// trigger this action.
		setActionDefinitionId("org.eclipse.ui.edit.delete");//$NON-NLS-1$
		setToolTipText(ResourceHandler
				.getString("DeleteResourceAction.Deletetheselectedresources")); //$NON-NLS-1$

		// The workbench's shared delete icons are used for both the enabled and the disabled
		// state.
		ISharedImages sharedImages = PlatformUI.getWorkbench()
				.getSharedImages();
		setImageDescriptor(sharedImages
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		setDisabledImageDescriptor(sharedImages
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));
	}

	/**
	 * Creates a new action for deleting the currently selected resources.
	 */
	public DeleteResourceAction(boolean removeBookmark) {
		// Unlike the no-argument constructor, this one sets no id, command definition or images.
		super(IDEWorkbenchMessages.DeleteResourceAction_text);
		setToolTipText(IDEWorkbenchMessages.DeleteResourceAction_toolTip);
		this.removeBookmark = removeBookmark;
	}

	/**
	 * Creates a new action for deleting the currently selected resources.
	 */
	public DeleteResourceAction(boolean removeBookmark, boolean applicationDelete) {
		super(IDEWorkbenchMessages.DeleteResourceAction_text);
		setToolTipText(IDEWorkbenchMessages.DeleteResourceAction_toolTip);
		this.removeBookmark = removeBookmark;
		this.applicationDelete = applicationDelete;
		// The id tells the remove variant apart from the delete variant of the action.
		if (removeBookmark) {
			setId("com.ibm.designer.domino.navigator.actions.remove");//$NON-NLS-1$
		} else {
			setId("com.ibm.designer.domino.navigator.actions.delete");//$NON-NLS-1$
		}
	}
	
	/**
	 * Affects the next label computed by updateSelection and the branch taken by
	 * confirmDeleteProjects, so it should be set before the selection changes or the action runs.
	 */
	public void setApplicationDelete(boolean b) {
		applicationDelete = b;
	}

	/**
	 * Returns whether the given resources may be deleted.
	 */
	private boolean canDelete(IResource[] resources) {
		// The selection must be only projects or only non-projects
		if (!(containsOnlyProjects(resources) || containsOnlyNonProjects(resources))) {
			// A mixed selection such as a project and a file gives the type mask PROJECT|FILE, so
			// both helpers return false and the action is disabled. An empty array also stops
			// here, because its mask of 0 fails both helpers.
			return false;
		}

		if (resources.length == 0) {
			return false;
		}

		// Make sure we don't contain any phantoms
		if (resources.length != 0) {
			// A phantom is a resource the workspace tracks without it existing; any phantom in the
			// selection disables the action.
			for (int i = 0; i < resources.length; i++) {
				if (resources[i].isPhantom()) {
					return false;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Used only by the multi-selection branch of confirmDeleteNonProjects: any linked resource
	 * switches it to the generic count message.
	 */
	private boolean containsLinkedResource(IResource[] resources) {
		for (int i = 0; i < resources.length; i++) {
			if (resources[i].isLinked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether all of the given resources are non-projects.
	 * 
	 * @param resources
	 * @return boolean <code>true</code> if contains only non-projects,
	 *         <code>false</code> if contains projects or mixed selection
	 */
	private boolean containsOnlyNonProjects(IResource[] resources) {
		// The mask is 0 only for an empty array. Example: a file and a folder give 1|2 = 3, the
		// PROJECT bit (4) is clear, so the result is true.
		int types = getSelectedResourceTypes(resources);
		if (types == 0) {
			return false;
		}
		return (types & IResource.PROJECT) == 0;
	}

	/**
	 * Returns whether all of the given resources are projects.
	 * 
	 * @param resources
	 * @return boolean <code>true</code> if contains all projects,
	 *         <code>false</code> if contains non-projects or mixed selection
	 */
	private boolean containsOnlyProjects(IResource[] resources) {
		// Equality holds only when every element reports PROJECT, since any other type would add
		// another bit to the OR.
		int types = getSelectedResourceTypes(resources);
		if (types == IResource.PROJECT) {
			return true;
		}
		return false;
	}

	/**
	 * Converts a list of Exceptions into a CoreException.
	 */
	private IStatus createResult(List list) {
		// Was everything deleted successfully?
		if (list.isEmpty()) {
			// An empty error list means every resource was deleted, so the delete batch does not
			// throw.
			return Status.OK_STATUS;
		}

		// Just one failure?
		int count = list.size();
		// A single failure returns that exception's own status without wrapping it.
		if (count == 1) {
			return ((CoreException) list.get(0)).getStatus();
		}

		// Some deletions were unsuccessful.
		CoreException[] exceptions = (CoreException[]) list
				.toArray(new CoreException[count]);

		// Stops at the first status whose code is OUT_OF_SYNC_LOCAL.
		boolean outOfSyncExceptions = false;
		for (int i = 0; i < exceptions.length; i++) {
			if (exceptions[i].getStatus().getCode() == IResourceStatus.OUT_OF_SYNC_LOCAL) {
				outOfSyncExceptions = true;
				break;
			}
		}

		String message = outOfSyncExceptions ? IDEWorkbenchMessages.DeleteResourceAction_jobName
				: IDEWorkbenchMessages.DeleteResourceAction_jobName;

		// The MultiStatus starts at OK, but each added child raises its severity to the highest
		// child severity, so the caller's isOK() check fails once an error child is added.
		MultiStatus multi = new MultiStatus(
				IDEWorkbenchPlugin.IDE_WORKBENCH, IStatus.OK,
				message, null);
		for (int i = 0; i < count; ++i) {
			CoreException exception = exceptions[i];
			IStatus status = exception.getStatus();
			// Each child status is rebuilt with its exception attached, so the stack trace travels
			// with the reported status.
			multi.add(new Status(status.getSeverity(), status.getPlugin(),
					status.getCode(), status.getMessage(), exception));
		}
		return multi;
	}

	/**
	 * Returns true if the delete should proceed. If the selection contains
	 * projects, prompts the user to confirm the delete operation.
	 * 
	 * @return <code>true</code> to proceed with the delete, and
	 *         <code>false</code> if the operation is canceled.
	 */
	protected boolean confirmDelete(IResource[] resources) {
		// Fail fast if deletion can't happen
		if (validateDelete(resources)) {
			// updateSelection enables the action only for all-project or all-non-project
			// selections, so whatever is not all projects is treated as non-projects.
			// validateDelete can itself show dialogs and stop the delete before either
			// confirmation.
			if (containsOnlyProjects(resources)) {
				return confirmDeleteProjects(resources);
			}

			// we have only non-projects
			return confirmDeleteNonProjects(resources);
		}
		return false;
	}

	/**
	 * Chooses the dialog title and message from the number of resources and the kind of design
	 * element involved; returns true only when the user answers Yes.
	 */
	private boolean confirmDeleteNonProjects(IResource[] resources) {
		String title = null;
		String msg = null;
		String specialMsg1 = ResourceHandler
				.getString("DeleteResourceAction.Permanentlydeletetheselectedactio"); //$NON-NLS-1$
		String specialMsg2 = ResourceHandler
				.getString("DeleteResourceAction.Permanentlydeletetheselectedactio.1"); //$NON-NLS-1$

		if (resources.length == 1) { // The selected element is a single resource
			title = ResourceHandler
					.getString("DeleteResourceAction.ConfirmDelete"); //$NON-NLS-1$
			String message = ResourceHandler
					.getString("DeleteResourceAction.Areyousureyouwanttodelete0"); //$NON-NLS-1$
			
			// For a single resource, the message is chosen by the element type of that resource
			// alone.
			IResource res = resources[0];
			NotesDesignElement dElement = DominoResourcesPlugin
					.getNotesDesignElement(res);

			// The linked check comes first, so a linked resource gets the name-bound message even
			// if its element is a parent action or shared columns.
			if (res.isLinked()) {
				msg = NLS.bind(message, dElement.getName());
			} else if (dElement instanceof NotesParentAction) {
				msg = specialMsg1;
			} else if (dElement instanceof NotesColumns) {
				msg = sharedColDeleteMsg;
			} else {
				// default until we find something specific
				msg = NLS.bind(message, dElement.getName());
			}
		} else { // The selected element is a group of resources
			title = ResourceHandler
					.getString("DeleteResourceAction.ConfirmMultipleDelete"); //$NON-NLS-1$
			String message = ResourceHandler
					.getString("DeleteResourceAction.Areyousureyouwanttodelete"); //$NON-NLS-1$
			IResource res = resources[0];
			int parentActionFound = 0;
			NotesDesignElement dElement = DominoResourcesPlugin
					.getNotesDesignElement(res);
			// For several resources, mostly only the first resource's element type decides the
			// message. The exception is a child action first: the rest are then scanned for a
			// parent action. Example: [child, child, parent] finds the parent at i=2 and uses
			// specialMsg1, while [child, child] uses specialMsg2.
			if (containsLinkedResource(resources))
				msg = NLS.bind(message, new Integer(resources.length));
			else if (dElement instanceof NotesParentAction
					|| dElement instanceof NotesChildAction) {

				if (dElement instanceof NotesParentAction) {
					msg = specialMsg1;
				} else {
					// The scan starts at index 1 because index 0 is already known to be a child
					// action.
					for (int i = 1; i < resources.length; i++) {
						if (DominoResourcesPlugin
								.getNotesDesignElement(resources[i]) instanceof NotesParentAction) {
							parentActionFound = 1;
							break;
						}
					}

					if (parentActionFound == 1)
						msg = specialMsg1;
					else
						msg = specialMsg2;
				}
			} else if (dElement instanceof NotesColumns) {
				msg = sharedColDeleteMsg;
			} else {
				// default until we find something specific
				msg = NLS.bind(message, new Integer(resources.length));
			}
		}

		// openQuestion shows Yes/No buttons and returns true only for Yes.
		return MessageDialog.openQuestion(getShell(), title, msg);
	}

	/**
	 * Only resources[0] is checked for being a designer project and supplies the database name,
	 * even when several projects are selected.
	 */
	private boolean confirmDeleteProjects(IResource[] resources) {
		try {
			// A first project that is not a designer project cancels the delete.
			if (DominoResourcesPlugin.getDominoDesignerProject((IProject)resources[0]) == null)
				return false;
			String title = null;
			String msg = null;
			boolean enableDeleteCheckbox = false;
			if (applicationDelete) {
				msg = ResourceHandler
						.getString("DeleteResourceAction.Permanentlydeleteapplication0Warn");
				
				enableDeleteCheckbox = false;
				
			} else {
				msg = ResourceHandler
						.getString("DeleteResourceAction.Wouldyouliketoremovetheapplicatio");
				
				enableDeleteCheckbox = false;
				// Remove mode sets removeBookmark, which makes Yes the dialog's default button and
				// gives it the removal title.
				removeBookmark = true;
			}

			// The message is filled with the first project's database name; getDatabaseName
			// returns null if the lookup throws.
			msg =StringUtil.format(msg, new Object []{getDatabaseName((IProject)resources[0])});
			DeleteProjectDialog dialog = new DeleteProjectDialog(
					getShell(), resources, msg, enableDeleteCheckbox,removeBookmark);
			int answer = dialog.open();
			// Application mode always deletes content. Otherwise the dialog's flag is used, and
			// that flag stays false when no checkbox is shown.
			if (applicationDelete) {
				deleteContent = true;
			} else
				deleteContent = dialog.getDeleteContent();
			// Button index 0 is the Yes label, so only Yes proceeds.
			return (answer == 0);
		} catch (NsfException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Deletes the given resources.
	 */
	private void delete(final IResource[] resources, IProgressMonitor monitor)
			throws CoreException {
		// Errors are collected per resource, so one failing resource does not stop the remaining
		// ones from being deleted.
		List errors = new ArrayList();
		// Reset so that a Yes To All from an earlier batch does not carry over into this one.
		forceOutOfSyncDelete = false;

		boolean notifyLock = false;

		// For a single file that is a special design element, the finally block later sends a
		// "lockedByMe" property change, whether or not the delete succeeded.
		if (resources != null && resources.length == 1
				&& resources[0] instanceof IFile) {
			NotesDesignElement elem = DominoResourcesPlugin
					.getNotesDesignElement(resources[0]);
			if (elem instanceof NotesSpecialDesignElement) {
				notifyLock = true;
			}
		}

		// determine the next project to select after deletion
		final IDominoDesignerProject [] newSelection = new IDominoDesignerProject[1];
		// A one-element array lets the anonymous Runnable in the finally block read a value that
		// is assigned later.
		if (designProjectViewer != null) {
			Object[] proj = designProjectViewer.getChildren();
			// Picks the project just before the deleted one in the viewer. Example: children [A,
			// B, C] deleting B: A is recorded, then B matches and the loop breaks, so A is chosen.
			// Deleting A matches immediately, leaving null, and since the length 3 > 1, proj[1] =
			// B is chosen. A project not found among the children leads to no reselection.
			if (resources != null
					&& resources.length == 1 && resources[0] instanceof IProject) {
				boolean projFound = false;
				for (Object obj : proj) {
					if (!(obj instanceof IDominoDesignerProject))
						continue;
					if (!((IDominoDesignerProject) obj).getProject().equals(
							resources[0])) {
						newSelection[0] = (IDominoDesignerProject) obj;
					} else {
						projFound = true;
						break;
					}
				}
				if (!projFound) {
					newSelection[0] = null;
				} else if (newSelection[0] == null && proj.length > 1) {
					// the deleted project is the first one, so select the next one
					newSelection[0] = (IDominoDesignerProject) proj[1];
				}
			}
		}

		// One work unit per resource, each given to a one-tick SubProgressMonitor.
		monitor.beginTask(
				"", resources.length);
		try {
			for (int i = 0; i < resources.length; i++) {
				// Cancellation is checked only between resources; resources already deleted stay
				// deleted.
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}
				try {
					delete(resources[i],
							new SubProgressMonitor(monitor, 1,
									SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));
				} catch (CoreException e) {
					errors.add(e);
				}
			}

			// Report the errors encountered, if any
			IStatus result = createResult(errors);
			if (!result.isOK()) {
				throw new CoreException(result);
			}
		} finally {
			// Runs on success, failure and cancellation alike, so the lock notification and
			// reselection still happen after errors.
			monitor.done();
			if (notifyLock) {
				CommonProjectSynchronizer
						.notifyDesignElementPropertyChanged(
								getDesignerProject(),
								DominoResourcesPlugin
										.getDesignElement1(resources[0]),
								"lockedByMe");
			}
			if (newSelection[0] != null && designProjectViewer != null) {
				// delete runs in a job thread, and SWT widgets may only be touched on the display
				// thread, so the viewer update is run there synchronously.
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {
						designProjectViewer.setFocus(newSelection[0]);
						IStructuredSelection selection = new StructuredSelection(newSelection[0]);
						designProjectViewer.setSelection(selection, true);						
					}
				});
			}
		}
	}

	/**
	 * Deletes the given resource.
	 */
	private void delete(IResource resource, IProgressMonitor monitor)
			throws CoreException {
		// Projects go to deleteNsf with the content flag chosen in the dialog, and its boolean
		// result is ignored here. Every other type goes to handleSpecialCase.
		try {
			if (resource.getType() == IResource.PROJECT) {
				deleteNsf((IProject) resource, deleteContent, monitor);
			}else				
				handleSpecialCase(resource, monitor);
		} catch (CoreException e) {
			// For a file, a failure whose single child status wraps an NsfException counts as
			// handled: isNsfDeleteError has already shown or skipped the warning, and the error is
			// swallowed.
			if (resource.getType() == IResource.FILE) {
				IStatus status[] = e.getStatus().getChildren();
				if (status.length == 1 && isNsfDeleteError(status[0])) { // no need for any other action
					return;
				}
			} else {
				// Folders and projects rethrow at once, so the out-of-sync prompt below applies
				// only to files.
				throw e;
			}
			// handle local out of sync exception
			IStatus status[] = e.getStatus().getChildren();
			// FORCE deletes despite the mismatch between the workspace and the file system, and
			// KEEP_HISTORY keeps local history copies of the deleted files.
			if (status.length == 1
					&& status[0].getCode() == IResourceStatus.OUT_OF_SYNC_LOCAL) {
				if (forceOutOfSyncDelete) {
					resource.delete(IResource.FORCE | IResource.KEEP_HISTORY,
							monitor);
				} else {
					// prompt the user to confirm out of sync delete
					int sync = queryDeleteOutOfSync(resource);
					if (sync == IDialogConstants.YES_ID) {
						resource.delete(IResource.FORCE | IResource.KEEP_HISTORY,
								monitor);
					} else if (sync == IDialogConstants.YES_TO_ALL_ID) {
						// Set before the delete, so the remaining out-of-sync files in this batch
						// skip the prompt.
						forceOutOfSyncDelete = true;
						resource.delete(IResource.FORCE | IResource.KEEP_HISTORY,
								monitor);
					} else if (sync == IDialogConstants.NO_ID) {
						// don't delete
					} else {
						// Cancel or dialog close
						throw new OperationCanceledException();
					}
				}
			} else {
				throw e;
			}
		}
	}

	/**
	 * Unwraps the status's exception to its cause and returns true when that cause is an
	 * NsfException. Unless the message is the literal "DO_NOTHING", a warning showing it is
	 * scheduled through NsfUtil first.
	 */
	private boolean isNsfDeleteError(IStatus status) {
		if (status != null) {
			Throwable ex = status.getException();
			if (ex instanceof CoreException) {
				ex = ((CoreException) ex).getCause();
			} else
				ex = null;
			if (ex instanceof NsfException) {
				final String err = ((NsfException) ex).getLocalizedMessage();
				if (!err.equals("DO_NOTHING")) {
					NsfUtil
							.executeAsUIJob(
									ResourceHandler
											.getString("DeleteResourceAction.DeleteError"), new Runnable() {

										public void run() {
											LWPDMessageDialog
													.openWarning(
															PlatformUI
																	.getWorkbench()
																	.getActiveWorkbenchWindow()
																	.getShell(),
															ProductUtil
																	.getProductNameWithoutIBM(),
															err);
										}
									}, getDesignerProject().getProject());
					return true;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes a non-project resource according to its design element: shared actions, parent
	 * actions, Java library folders, special elements, and plain resources otherwise.
	 */
	private void handleSpecialCase(IResource resource, IProgressMonitor monitor)
			throws CoreException {
		// parentWasDeleted skips all later steps once a shared action's folder has been removed.
		// refreshParentNeeded makes the plain-delete path reload the parent's metadata.
		boolean parentWasDeleted = false;
		boolean refreshParentNeeded = false;

		IDesignElement designElement = DominoResourcesPlugin
				.getDesignElement(resource);
		if (designElement != null
				&& designElement.getMetaModelID().equals(
						"metamodel.sharedactions")) { // handle shared actions
			if (resource.getType() == IResource.FILE) {
				IContainer view = resource.getParent();
				// The parent is cast to IFolder. When this file is its only member, the file and
				// the folder are deleted together; otherwise only the file is deleted further down
				// and the parent is refreshed.
				if (((IFolder) view).members().length == 1) {
					// last one: delete the resource and its parent folder
					resource.delete(true, monitor);
					((IFolder) view).delete(true, monitor);
					parentWasDeleted = true;
				} else
					refreshParentNeeded = true;

			} else {
				NotesDesignElement elem = DominoResourcesPlugin
						.getNotesDesignElement(resource);
				// A parent action container is deleted through its element API and then refreshed,
				// and the method returns early, skipping the generic steps below. An NsfException
				// is rethrown as a CoreException.
				if (elem instanceof NotesParentAction) {
					try {
						elem.delete();
					} catch (NsfException e) {
						throw new CoreException(new Status(IStatus.ERROR,
								"com.ibm.designer.domino.navigator", e.getLocalizedMessage()));
					}
					elem.scheduleRefreshJob(false);
					return;
				}
			}
		}

		if (!parentWasDeleted) { // the parent is already deleted when this was its last child
			// A Java library folder also has a companion workspace project named
			// "<project>.<folder>", for example "app" and "lib" give "app.lib". It is deleted with
			// deleteContent false and force true, so its files stay on disk.
			if (designElement != null
					&& DominoResourcesPlugin.getNotesDesignElement(
							designElement) instanceof NotesJavaLib
					&& designElement.getResource().getType() == IResource.FOLDER) {
				String projectName = designElement.getResource().getProject()
						.getName()
						+ "." + designElement.getResource().getName();
				IProject eclipseProject = ResourcesPlugin.getWorkspace()
						.getRoot().getProject(projectName);
				eclipseProject.delete(false, true, monitor);
			}

			// This is a delete for a special element
			if (designElement != null) {
				IDominoDesignerProject project = getDesignerProject(resource);
				// A special element registered for this metamodel id is deleted through its own
				// API. The resource is then refreshed, its markers are removed and listeners are
				// notified, instead of the file being deleted directly.
				final NotesSpecialDesignElement spEle = DominoResourcesPlugin
						.getSpecialNotesDesignElement(project,
								designElement.getMetaModelID());
				if (spEle != null) {
					try {
						spEle.delete();
						resource.refreshLocal(IResource.DEPTH_INFINITE,
								monitor);
						resource.deleteMarkers(null, false,
								IResource.DEPTH_INFINITE);
						CommonProjectSynchronizer.notifySpecialElementDeleted(
								project, spEle.getMetaModelCategory());
						if (designProjectViewer != null) {
							// The viewer is updated in a UIJob because this code runs in the
							// delete job's thread; the job selects the deleted element's metamodel
							// category.
							new UIJob("") {
								public IStatus runInUIThread(
										IProgressMonitor monitor) {
									designProjectViewer
											.setSelection(new StructuredSelection(
													DesignerSelection
															.toList(
																	getDesignerProject(),
																	new StructuredSelection(
																			spEle.getMetaModel()))));
									return Status.OK_STATUS;
								}
							}.schedule();
						}
					} catch (NsfException e) {
						throw new CoreException(new Status(IStatus.ERROR,
								"com.ibm.designer.domino.navigator", e.getLocalizedMessage()));
					}
				} else {
					// Plain elements are deleted with force. refreshParentNeeded is set only for
					// shared actions that leave siblings, so their parent element's metadata is
					// reloaded if the parent still exists.
					resource.delete(true, monitor);
					if (refreshParentNeeded) {

						NotesDesignElement parentDEle = DominoResourcesPlugin
								.getNotesDesignElement(resource.getParent());

						if (parentDEle != null && parentDEle.exists()) {
							parentDEle.refreshMetadata(true, false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns false when nothing was deleted because the database check failed. An NsfException is
	 * rethrown as a CoreException. Returns true when the project is not a Designer project.
	 */
	public boolean deleteNsf(IProject project, boolean deleteContentFromDisk, IProgressMonitor monitor) throws CoreException {
		try {
			IDominoDesignerProject designerProject = DominoResourcesPlugin.getDominoDesignerProject(project);
			if (designerProject == null)
				return true;
			// notesDbExists returns an empty string when the database is usable and an error
			// message otherwise.
			if (deleteContentFromDisk) {
				// check nsf
				final String finalError = designerProject.notesDbExists();
				if (!StringUtil.isEmpty(finalError)) {
					// On error, the UI job shows the message and then runs a new action, built
					// with removeBookmark true, on the same project, so the user is offered
					// removal instead of deletion.
					UIJob job = new UIJob(ResourceHandler.getString("DeleteResourceAction.DeleteApplicationError")) {

						@Override
						public IStatus runInUIThread(IProgressMonitor arg0) {
							MessageDialog.openError(
									DeleteResourceAction.this.getShell(),
									ResourceHandler.getString("DeleteResourceAction.DeleteApplicationError"),
									finalError);

							DeleteResourceAction a = new DeleteResourceAction(
									true);
							if (a != null) {
								a.selectionChanged(new StructuredSelection(designerProject));
								a.run();
							}
							return Status.OK_STATUS;
						}

					};
					job.setUser(false);
					job.setSystem(true);
					job.schedule();
					return false;
				}
				// The project is removed only when markNsfForDelete succeeds; otherwise it stays,
				// and the method still returns true. delete(false, false, ...) keeps the project's
				// files on disk and does not force.
				if (designerProject.markNsfForDelete())
					project.delete(false, false, monitor);
			} else {
				// Remove-only mode takes the project out of the workspace without touching the
				// database.
				project.delete(false, false, monitor);
			}
			return true;
		} catch (NsfException e) {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.ibm.designer.domino.navigator", e.getLocalizedMessage(), e));
		}
	}	

	/**
	 * Returns the actual selected resources.
	 * 
	 * @return selected resources
	 */
	protected IResource[] getSelectedResourcesArray() {
		// The array keeps the order of the list built by getSelectedResources.
		List resources = getSelectedResources();
		IResource[] result = new IResource[resources.size()];
		resources.toArray(result);
		return result;
	}

	/**
	 * Returns the types of all of the selected resources. The types returned can
	 * include
	 * <ul>
	 * <li><code>IResource.FILE</code></li>
	 * <li><code>IResource.FOLDER</code></li>
	 * <li><code>IResource.PROJECT</code></li>
	 * <li><code>IResource.ROOT</code></li>
	 * </ul>
	 * 
	 * @param resources selected resources
	 * @return the types of the selected resources
	 */
	private int getSelectedResourceTypes(IResource[] resources) {
		// ORs each resource's type bit. Example: a folder (2) and a project (4) give 6, which both
		// contains helpers reject.
		int resourceTypes = 0;
		for (int i = 0; i < resources.length; i++) {
			IResource next = resources[i];
			resourceTypes |= next.getType();
		}
		return resourceTypes;
	}

	/**
	 * Sets the auto-build state, returning the previous state.
	 */
	private synchronized boolean setAutoBuilding(boolean state)
	{
		// The previous state is read before the change and returned even if the change fails; a
		// failure is only logged.
		boolean prevState = ResourcesPlugin.getWorkspace().getDescription()
				.isAutoBuilding();
		try {
			NsfUtil.setAutoBuilding(state);
		} catch (CoreException e) {
			ResourcesLoggerUtil.logExceptionError(getClass().getName(),
					"setAutoBuilding", e); //$NON-NLS-1$ 

		}
		return prevState;
	}

	public void run() {
		// Auto-build is switched off before any prompt so the workspace does not build during the
		// delete; each early return below restores the saved state.
		final boolean isAutoBuilding = setAutoBuilding(false); // previous auto-build state
		final IResource[] resources = getSelectedResourcesArray();
		if (!confirmDelete(resources)) {
			setAutoBuilding(isAutoBuilding);
			return;
		}
		// prevent resources from being deleted when they are open in an editor
		if (!BaseCutCopyPasteAction.closeOpenEditors(Arrays.asList(resources))) {
			setAutoBuilding(isAutoBuilding);
			return;
		}

		// A check job settles which resources to delete and then schedules the real delete job; an
		// empty set ends with CANCEL_STATUS.
		Job j = new Job(IDEWorkbenchMessages.DeleteResourceAction_checkJobName) {
			protected IStatus run(IProgressMonitor monitor) {
				IResource[] changedResources = getResourcesToDelete(resources);
				if (changedResources.length == 0) {
					return Status.CANCEL_STATUS;
				}

				scheduleDeleteJob(changedResources, isAutoBuilding);
				return Status.OK_STATUS;
			}

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
			 */
			public boolean belongsTo(Object family) {
				// Both jobs join the jobName family, so job-manager calls such as join or cancel
				// on that family reach the check job and the delete job together.
				if (IDEWorkbenchMessages.DeleteResourceAction_jobName.equals(family))
					return true;
				return super.belongsTo(family);
			}
		};
		j.schedule();
	}

	private void scheduleDeleteJob(final IResource[] resourcesToDelete,
			final boolean isAutoBuilding) {
		Job deleteJob = new Job(IDEWorkbenchMessages.DeleteResourceAction_jobName) {
			public IStatus run(IProgressMonitor monitor) {
				try {
					// Running inside a single workspace operation batches all deletions, and
					// AVOID_UPDATE asks the workspace to hold back change notifications until the
					// operation ends.
					ResourcesPlugin.getWorkspace().run(
							new IWorkspaceRunnable() {
								public void run(IProgressMonitor pm)
										throws CoreException {
									if (resourcesToDelete.length != 0) {
										delete(resourcesToDelete, pm);
									}
								}
							}, null, IWorkspace.AVOID_UPDATE, monitor);
				} catch (CoreException e) {
					// The CoreException built by delete, single or multi, becomes the job's
					// result, which the job framework reports.
					return e.getStatus();
				} finally {
					// Restores the auto-build state saved in run, whether the delete succeeded or
					// failed.
					setAutoBuilding(isAutoBuilding);
				}
				return Status.OK_STATUS;
			}

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
			 */
			public boolean belongsTo(Object family) {
				if (IDEWorkbenchMessages.DeleteResourceAction_jobName.equals(family))
					return true;
				return super.belongsTo(family);
			}
		};
		// The combined delete rule keeps other jobs from changing these resources while this job
		// runs.
		deleteJob.setRule(getDeleteRule(resourcesToDelete));
		// Deletes are user jobs that show progress, except a single project, which runs as a
		// non-user job.
		deleteJob.setUser(true);
		if (resourcesToDelete != null && resourcesToDelete.length == 1) {
			if (resourcesToDelete[0].getType() == IResource.PROJECT) {
				deleteJob.setUser(false);
			}
		}
		deleteJob.schedule();
	}

	/**
	 * Get the scheduling rule for the delete job
	 * 
	 * @param resourcesToDelete the resources being deleted
	 * @return ISchedulingRule
	 */
	private ISchedulingRule getDeleteRule(IResource[] resourcesToDelete) {
		// Combines the workspace delete rule of every resource. An empty array yields null,
		// meaning no rule.
		IResourceRuleFactory factory = ResourcesPlugin.getWorkspace()
				.getRuleFactory();
		ISchedulingRule rule = null;
		for (int i = 0; i < resourcesToDelete.length; i++) {
			IResource resource = resourcesToDelete[i];
			ISchedulingRule deleteRule = factory.deleteRule(resource);
			if (rule == null) {
				rule = deleteRule;
			} else {
				rule = MultiRule.combine(rule, deleteRule);
			}
			try {
				IDesignElement designElement = DominoResourcesPlugin
						.getDesignElement(resource);
				// Shared actions also lock the grandparent, because handleSpecialCase may delete
				// the parent folder, and deleting a container is ruled on its own parent.
				if (designElement != null
						&& designElement.getMetaModelID().equals(
								"metamodel.sharedactions")) {
					// shared actions also lock the grandparent container
					rule = MultiRule.combine(rule, resource.getParent()
							.getParent());
				}
				// Java libraries also lock the companion "<project>.<folder>" project that
				// handleSpecialCase deletes.
				if (designElement != null
						&& DominoResourcesPlugin.getNotesDesignElement(
								designElement) instanceof NotesJavaLib) {
					String projectName = designElement.getResource()
							.getProject().getName()
							+ "." + designElement.getResource().getName();
					IProject eclipseProject = ResourcesPlugin.getWorkspace()
							.getRoot().getProject(projectName);
					rule = MultiRule.combine(rule, eclipseProject);
				}
			} catch (CoreException e) {
				// A failed design-element lookup is logged and the rule collected so far is kept.
				NavigatorLoggerUtil.logExceptionError(
						DeleteResourceAction.class.getName(), "getDeleteRule",
						e);
			}
		}
		return rule;
	}

	/**
	 * 
	 * @param resources The selected resources at the start of the operation
	 * @return The list of resources that need to be deleted as part of the
	 *         operation
	 */
	private IResource[] getResourcesToDelete(IResource[] resources) {
		// The confirmed selection is deleted as it is.
		return resources;
	}

	public void init(DDViewer designProjectViewer) {
		// Needed for restoring the selection after a delete and for getDesignerProject().
		this.designProjectViewer = designProjectViewer;
	}

	/**
	 * Returns null when the lookup throws NsfException, after printing the trace.
	 */
	protected IDominoDesignerProject getDesignerProject(IResource r) {
		IDominoDesignerProject designProject = null;
		try {
			designProject = DominoResourcesPlugin
					.getDominoDesignerProject(r.getProject());
		} catch (NsfException e) {
			e.printStackTrace();

		}
		return designProject;
	}

	protected ICommonDesignerProject getDesignerProject() {
		if (designProjectViewer != null) {
			// The viewer is asked for an ICommonDesignerProject adapter, and its result is
			// returned unchecked.
			return (ICommonDesignerProject) designProjectViewer
					.getAdapter(ICommonDesignerProject.class);
		} else
			throw new NullPointerException(ResourceHandler
					.getString("DesignDomainAction.error.message.1")); //$NON-NLS-1$
	}

	/**
	 * The first recognised item decides the label and enables the action: projects read Delete or
	 * Remove depending on applicationDelete, and design elements and wrappers read Delete. A
	 * special category enables the action only if its element exists and has a resource; otherwise
	 * the loop moves on. If nothing matches, the superclass check and canDelete decide.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		if (selection != null) {
			Iterator iter = selection.iterator();

			String title1 = ResourceHandler
					.getString("DeleteResourceAction.Delete.1"); //$NON-NLS-1$
			String title2 = ResourceHandler
					.getString("DeleteResourceAction.Delete"); //$NON-NLS-1$
			
			String title3 = ResourceHandler
			.getString("DeleteResourceAction.Remove.1"); //$NON-NLS-1$			
			
			String title4 = ResourceHandler
			.getString("DeleteResourceAction.Remove.2"); //$NON-NLS-1$			
			
			
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof ICommonDesignerProject) {
					if (applicationDelete)
						setText(title2);
					else 
						setText(title3);
					return true;
				} else if (obj instanceof IDesignElement) {
					setText(title1);
					return true;
				} else if (obj instanceof IResource) {
					if (obj instanceof IProject)
						setText(title4);
					else
						setText(title1);
					return true;
				} else if (obj instanceof ResourceWrapper
						&& ((ResourceWrapper) obj).getDesignElement() != null) {
					setText(title1);
					return true;
				}

				else if (obj instanceof IMetaModelCategory) {
					String ID = ((IMetaModelCategory) obj).getID();
					if (StringUtil.equals(ID,
							"metamodel.aboutdocument")
							|| StringUtil.equals(ID,
									"metamodel.usingdocument")
							|| StringUtil.equals(ID,
									"metamodel.databasescript")) {
						NotesSpecialDesignElement sElement = DominoResourcesPlugin
								.getSpecialNotesDesignElement(
										(IDominoDesignerProject) getDesignerProject(), ID);
						setText(title1);
						if (sElement != null && sElement.exists()) {
							if (sElement.getResource() != null) {
								return true;
							} else {
								return false;
							}
						}
					}
				}
			}
		}
		// Falls back to the resource-based check for selections without a recognised item.
		if (!super.updateSelection(selection))
			return false;
		// Allow the deletion only if there is a valid selection.
		if (!canDelete(getSelectedResourcesArray()))
			return false;

		return true;
	}

	/**
	 * Opens the Yes/Yes To All/No/Cancel dialog and returns the result
	 * 
	 * @return one of <code>IDialogConstants.YES_ID</code>,
	 *         <code>IDialogConstants.YES_TO_ALL_ID</code>,
	 *         <code>IDialogConstants.NO_ID</code>, or <code>CANCEL</code>.
	 */
	private int queryDeleteOutOfSync(IResource resource) {
		// Builds a Yes / Yes To All / No / Cancel question whose return code is the index of the
		// pressed button, with Yes as the default.
		final MessageDialog dialog = new MessageDialog(getShell(),
				IDEWorkbenchMessages.DeleteResourceAction_jobName,
				null,
				NLS.bind(IDEWorkbenchMessages.DeleteResourceAction_jobName, resource.getName()),
				MessageDialog.QUESTION,
				new String[] { IDialogConstants.YES_LABEL,
						IDialogConstants.YES_TO_ALL_LABEL,
						IDialogConstants.NO_LABEL,
						IDialogConstants.CANCEL_LABEL }, 0);

		// The caller runs in the delete job's thread, so the dialog is opened synchronously on the
		// display thread, and the job waits for the answer.
		getShell().getDisplay().syncExec(new Runnable() {
			public void run() {
				dialog.open();
			}
		});

		// Index 0 maps to Yes, 1 to Yes To All and 2 to No; Cancel or closing the window gives
		// another code, which maps to CANCEL_ID.
		switch (dialog.getReturnCode()) {
		case 0:
			return IDialogConstants.YES_ID;
		case 1:
			return IDialogConstants.YES_TO_ALL_ID;
		case 2:
			return IDialogConstants.NO_ID;
		default:
			return IDialogConstants.CANCEL_ID;
		}
	}

	/**
	 * Returns false at the first resource open in an editor, after warning, without asking model
	 * providers. Otherwise it records every deletion in one delta and asks the affected model
	 * providers to confirm it.
	 */
	private boolean validateDelete(IResource[] resources) {
		// return false if validation fails
		IResourceChangeDescriptionFactory deltaFactory = ResourceChangeValidator
				.getValidator().createDeltaFactory();

		for (int i = 0; i < resources.length; i++) {
			IResource resource = resources[i];
			boolean openInEditor = DesignElementUtil.isOpenInEditor(resource);
			if (openInEditor) {
				DesignElementUtil.warnDeleteElementOpen(resource);
				return false;
			}

			deltaFactory.delete(resource);
		}

		// A null modelProviderIds means every model provider is consulted.
		return IDE
				.promptToConfirm(
						getShell(),
						IDEWorkbenchMessages.DeleteResourceAction_confirm,
						IDEWorkbenchMessages.DeleteResourceAction_warning,
						deltaFactory.getDelta(), getModelProviderIds(), false);
	}

	/**
	 * Returns the model provider ids that represent the models impacted by
	 * performing this action.
	 * 
	 * @return the model provider ids
	 */
	public String[] getModelProviderIds() {
		// Null unless setModelProviderIds has been called.
		return modelProviderIds;
	}

	/**
	 * Sets the model provider ids that represent the models impacted by
	 * performing this action
	 * 
	 * @param modelProviderIds model provider ids
	 */
	public void setModelProviderIds(String[] modelProviderIds) {
		this.modelProviderIds = modelProviderIds;
	}
	
	/**
	 * Maps each selected item to its resource: resources as they are, designer projects to their
	 * project, design elements and wrappers to the element's resource, and the three special
	 * categories to their special element's resource when it exists. Items of other kinds add
	 * nothing, and only a null selection defers to the superclass.
	 */
	protected List getSelectedResources() {
		IStructuredSelection sel = getStructuredSelection();
		ArrayList list = new ArrayList();
		if (sel != null) {
			Iterator iter = sel.iterator();
			while (iter.hasNext()) {
				Object o = iter.next();
				if (o instanceof IResource) {
					list.add(o);
				} else if (o instanceof ICommonDesignerProject) {
					list
							.add(((ICommonDesignerProject) o)
									.getProject());
				} else if (o instanceof IDesignElement) {
					list.add(((IDesignElement) o).getResource());
				}
				if (o instanceof ResourceWrapper
						&& ((ResourceWrapper) o).getDesignElement() != null) {
					// for virtual nodes...
					list.add(((ResourceWrapper) o).getDesignElement()
							.getResource());
				} else if (o instanceof IMetaModelCategory) {
					String ID = ((IMetaModelCategory) o).getID();
					if (StringUtil.equals(ID,
							"metamodel.aboutdocument")
							|| StringUtil.equals(ID,
									"metamodel.usingdocument")
							|| StringUtil.equals(ID,
									"metamodel.databasescript")) {
						NotesSpecialDesignElement sElement = DominoResourcesPlugin
								.getSpecialNotesDesignElement(
										(IDominoDesignerProject) getDesignerProject(), ID);
						if (sElement != null && sElement.exists()) {
							IResource r = sElement.getResource();
							if (r != null)
								list.add(r);
						}
					}
				}
			}
			return list;
		}
		return super.getSelectedResources();
	}

	/**
	 * Yes/No confirmation for deleting projects, with an optional checkbox for deleting the
	 * application from disk.
	 */
	static class DeleteProjectDialog extends MessageDialog {
		private IResource[] projects;

		/**
		 * Mirrors the checkbox, and stays false when the checkbox is not shown.
		 */
		boolean deleteContent = false;

		private Button checkbox;

		private boolean showDeleteConent;

		/**
		 * The constructor.
		 */
		DeleteProjectDialog(Shell parentShell, IResource[] resources,
				String msg, boolean showDeleteConent,boolean removeBookmark) {
			// The default button is Yes (index 0) when removeBookmark is true and No (index 1)
			// otherwise.
			super(parentShell, getTitle(resources,removeBookmark), NavigatorPlugin
					.getImage("exportNotes.gif"), getMessage(resources, msg),
					MessageDialog.QUESTION, new String[] {
							IDialogConstants.YES_LABEL,
							IDialogConstants.NO_LABEL }, (removeBookmark? 0: 1));
			this.projects = resources;
			this.showDeleteConent = showDeleteConent;
		}

		/**
		 * One project gets a removal or deletion title depending on removeBookmark; several
		 * projects get the plural title.
		 */
		static String getTitle(IResource[] resources, boolean removeBookmark) {
			if (resources.length == 1) {
				if (removeBookmark)
					return ResourceHandler.getString("DeleteResourceAction.ConfirmApplicationRemoval"); //$NON-NLS-1$
				else
					return ResourceHandler.getString("DeleteResourceAction.DeleteApplication"); //$NON-NLS-1$
			}
			return IDEWorkbenchMessages.DeleteResourceAction_titleProjectN;
		}

		/**
		 * One project gets the caller's message; several get the plural confirmation bound to the
		 * count.
		 */
		static String getMessage(IResource[] resources, String msg) {
			if (resources.length == 1) {
				IProject project = (IProject) resources[0];								
				return msg;
			}
			return NLS.bind(IDEWorkbenchMessages.DeleteResourceAction_confirmProjectN,
					new Integer(resources.length));
		}

		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(
					shell,
					null);
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.dialogs.MessageDialog#createCustomArea(org.eclipse.swt.widgets.Composite)
		 */
		protected Control createCustomArea(Composite parent) {
			Composite composite = null;
			// With no checkbox, null is returned and no custom area is added. The checkbox label
			// is set only when exactly one project is shown.
			if (showDeleteConent) {
				composite = new Composite(parent, SWT.NONE);
				GridLayout layout = new GridLayout();
				composite.setLayout(layout);
				checkbox = new Button(composite, SWT.CHECK);
				checkbox.setSelection(deleteContent);
				checkbox.addSelectionListener(selectionListener);
				if (projects.length == 1) {
					IProject project = (IProject) projects[0];
					checkbox.setText(StringUtil.format(
							ResourceHandler.getString("DeleteResourceAction.Alsodeletetheapplication0fromdisk"),
							new Object[]{getDatabaseName(project)}));
				}
			}
			return composite;
		}

		/**
		 * Copies the checkbox state into deleteContent on each toggle, so getDeleteContent
		 * reflects it after open() returns.
		 */
		private SelectionListener selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button b = (Button) e.widget;
				if (e.widget == b) {
					deleteContent = b.getSelection();
				}
			}
		};

		/**
		 * @return the deleteContent
		 */
		boolean getDeleteContent() {
			return deleteContent;
		}
	}

	/**
	 * Returns null when the lookup throws NsfException.
	 */
	protected static String getDatabaseName(IProject project) {
		try {
			IDominoDesignerProject dominoDesignerProject = DominoResourcesPlugin.getDominoDesignerProject(project);
			return dominoDesignerProject.getDatabaseName();
		} catch (NsfException e) {
			e.printStackTrace();
		}		
		return null;
	}
	
	/**
	 * Looks up the project's server name the same way, and returns null when the lookup throws.
	 */
	protected static String getServerName(IProject project) {
		try {
		IDominoDesignerProject dominoDesignerProject = DominoResourcesPlugin.getDominoDesignerProject(project);
		return dominoDesignerProject.getServerName();
		} catch (NsfException e) {
			e.printStackTrace();
		}		
		return null;
	}	
}
