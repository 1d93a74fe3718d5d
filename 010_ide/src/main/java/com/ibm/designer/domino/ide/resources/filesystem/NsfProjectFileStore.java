/*
 * Represents the store for an NSF project node. It reports no children and streams its content
 * from the Notes design element it maps to. It refuses deletion unless the designer project has
 * flagged the NSF as about to be deleted. Notes failures are wrapped in CoreExceptions with
 * localized messages.
 */
package com.ibm.designer.domino.ide.resources.filesystem;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesPrjMetafile;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.io.InputStream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.internal.filesystem.Policy;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class NsfProjectFileStore extends NsfFileStore {
		
	public NsfProjectFileStore(IPath path, NsfFileStore parent) {
		super(path, parent);
	}

	@Override
	public String[] childNames(int options, IProgressMonitor monitor) throws CoreException {
		// a project store exposes no children
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public IFileStore getChild(String name) {
		return null;
	}

	@Override
	public InputStream openInputStream(int options, IProgressMonitor monitor) throws CoreException {
		try {
			// Content comes from the mapped Notes design element, which receives the caller's
			// options and monitor.
			NotesDesignElement notesObj = getNotesDesignElement();
			return notesObj.fetchContent(options, monitor);
		} catch (NotesPrjMetafile.NotesNotUpException e) {
			String message = ResourceHandler.getString("NsfProjectFileStore.Notesisnotinitialized"); //$NON-NLS-1$
			IStatus status = new Status(IStatus.OK, "com.ibm.designer.domino.ide.resources", -1, message, null );
			throw new CoreException(status);
		} catch (NsfException e) {
			String message = ResourceHandler.getString("NsfProjectFileStore.ErrorgettingcontentsfromNSF"); //$NON-NLS-1$
			IStatus status = new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", -1, message, e );
			throw new CoreException(status);
		}
	}
	
	@Override
	public void delete(int options, IProgressMonitor monitor) throws CoreException {
		// Deletion silently does nothing only when a designer project exists and has flagged its
		// NSF for deletion; otherwise Policy.error throws a CoreException with EFS.ERROR_DELETE
		// and a message naming this store.
		IDominoDesignerProject nsfProject = getDesignerProject();
		if (nsfProject != null && nsfProject.isNsfAboutToBeDeleted())
			return;
		else {
			String message = ResourceHandler.getString("NsfProjectFileStore.CannotdeletethisResource0"); //$NON-NLS-1$
			message = StringUtil.format(message, new Object[]{this.toString()});
			Policy.error(EFS.ERROR_DELETE, message);
		}
	}

}
