/*
 * Root of an NSF store tree, always reported as an existing, writable directory. It deletes by
 * asking its designer project to mark the NSF for deletion.
 */
package com.ibm.designer.domino.ide.resources.filesystem;

import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

public class NsfRootFileStore extends NsfFileStore {
	
	public NsfRootFileStore(IPath path, NsfFileStore parent) {
		super(path, parent);
	}
	
	public NsfRootFileStore(IPath path) {
		super(path);
	}

	@Override
	public IFileInfo fetchInfo(int options, IProgressMonitor monitor) throws CoreException {
		return createDirectoryInfo();
	}
	
	protected IFileInfo createDirectoryInfo() {
		FileInfo info = new FileInfo(getName());
		info.setExists(true);
		info.setDirectory(true);
		info.setAttribute(EFS.ATTRIBUTE_READ_ONLY, false);
		return info;
	}
	
	@Override
	public IFileStore mkdir(int options, IProgressMonitor monitor) throws CoreException {
		return this;
	}

	@Override
	public void delete(int options, IProgressMonitor monitor) throws CoreException {
		IDominoDesignerProject nsfProject = getDesignerProject();
		if (nsfProject.isDeleteCancelled()) {
			String message = ResourceHandler.getString("NsfRootFileStore.Usercancelledoperation"); //$NON-NLS-1$
			throw new OperationCanceledException(message);
		}
		if (nsfProject.markNsfForDelete()) {
			deleteCachedStore();		}
	}
}
