/*
 * Mirrors a rename on disk by renaming an on-disk resource through an Eclipse LTK rename
 * refactoring that also updates references, then renaming its companion metadata file when the
 * design element has one. initContext must run before performSync, because it copies the project
 * and resources out of the rename context into the fields that performSync and rename read. Each
 * rename asks the registered sync listeners for permission first and notifies them afterwards. It
 * then flags the new resource as modified by sync and logs the change to the console.
 */
package com.ibm.designer.domino.team.builder;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.util.SyncUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.resource.RenameResourceDescriptor;

public class RenameSyncOperation implements ISyncOperation {

	IDominoDesignerProject designerProject;
	IResource oldNsfRes;
	IResource oldDiskRes;
	IResource newNsfRes;
	IResource newDiskRes;
	RenameSyncContext _ctx;

	@Override
	public void initContext(ISyncContext context) {
		// The cast assumes a RenameSyncContext; passing any other ISyncContext throws
		// ClassCastException here.
		_ctx = (RenameSyncContext) context;

		designerProject = _ctx.project;
		oldNsfRes = _ctx.oldDesRes;
		oldDiskRes = _ctx.oldDesRes;
		newNsfRes = _ctx.newNsfRes;
		newDiskRes = _ctx.newDiskRes;

	}

	@Override
	public IStatus performSync(IProgressMonitor monitor) throws CoreException {

		// There is nothing to rename when the old disk file is already gone, so the sync reports
		// cancellation rather than success.
		if (!oldDiskRes.exists()) {
			return Status.CANCEL_STATUS;
		}

		IStatus status = rename(oldDiskRes, newDiskRes, monitor);

		// The design element is looked up from the NSF-side resource, not the disk one, to decide
		// whether a metadata companion exists.
		NotesDesignElement ndesign = DominoResourcesPlugin.getNotesDesignElement(newNsfRes);
		// rename the accompanying metadata file too, if the design element has one
		if (status.isOK() && ndesign != null && SyncUtil.hasMetadataFile(ndesign)) {
			// The metadata path appends an extension to the full path, so /p/Forms/A.form maps to
			// /p/Forms/A.form.metadata. It is renamed only after the main rename returned OK, and
			// its status then replaces the main one.
			IFile oldmeta = ResourcesPlugin.getWorkspace().getRoot().getFile(oldDiskRes.getFullPath().addFileExtension("metadata")); //$NON-NLS-1$
			IFile newmeta = ResourcesPlugin.getWorkspace().getRoot().getFile(newDiskRes.getFullPath().addFileExtension("metadata")); //$NON-NLS-1$

			if (oldmeta.exists()) {
				status = rename(oldmeta, newmeta, monitor);
			}
		}

		return status;
	}

	/**
	 * Only the new resource's last path segment is used as the new name, so the rename stays in
	 * the old resource's folder. If the descriptor cannot create a refactoring, the status is
	 * logged and CANCEL is returned. Otherwise OK is returned whether or not the listeners allowed
	 * the refactoring to run.
	 */
	private IStatus rename(IResource oldres, IResource newres, IProgressMonitor monitor) throws CoreException {
		RenameResourceDescriptor resourceDescriptor = new RenameResourceDescriptor();
		resourceDescriptor.setProject(oldres.getProject().getName());
		resourceDescriptor.setResourcePath(oldres.getFullPath());
		resourceDescriptor.setNewName(newres.getName());
		resourceDescriptor.setUpdateReferences(true);
		RefactoringStatus status = new RefactoringStatus();
		Refactoring refactoring = resourceDescriptor.createRefactoring(status);
		if (status.isOK()) {
			// Listeners
			if (SyncListenerRegistry.getInstance().doPreRename(oldres, newres, _ctx)) {
				// check both initial and final conditions
				int flags = 6;
				PerformRefactoringOperation prop = new PerformRefactoringOperation(refactoring, flags);
				// Runs as a workspace operation and claims 90 ticks of the caller's monitor on
				// each call, so a main rename plus a metadata rename together consume 180.
				ResourcesPlugin.getWorkspace().run(prop, new SubProgressMonitor(monitor, 90, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL));
				SyncListenerRegistry.getInstance().doPostRename(oldres, newres, _ctx);

				// Marking and logging happen after the post-rename listeners, and only when the
				// refactoring actually ran.
				SyncUtil.setModifiedBySync(newres);
				SyncUtil.logToConsole(StringUtil.format(ResourceHandler.getString("RenameSyncOperation.Refactored0to1"), //$NON-NLS-1$
						new Object[] { oldres, newres }));
			}

			return Status.OK_STATUS;
		} else {
			SyncUtil.logToConsole(status.toString());
			return Status.CANCEL_STATUS;
		}
	}
}
