/*
 * Supplies a compare editor's input. setSelection stores the two files and titles the editor after
 * the disk file. Later, prepareInput, which the compare framework calls, loads the NSF side into
 * memory and pairs it with the disk file in a DiffNode. Call setSharedAction before prepareInput
 * for it to affect the fallback.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.ResourceNode;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Read-only compare of a conflicting pair: on the left the NSF design element in the form it is
 * written to disk (its sync content), on the right the on-disk file.
 */
public class SimpleResCompareInput extends CompareEditorInput {

	/**
	 * When true, the NSF file's own workspace contents are never used, so an element without a
	 * design element compares as empty.
	 */
	private boolean sharedAction;
	private IFile nsfFile;
	private IFile diskFile;

	public SimpleResCompareInput(CompareConfiguration config) {
		super(config);
	}

	public void setSharedAction(boolean sharedAction) {
		this.sharedAction = sharedAction;
	}

	public void setSelection(IFile nsfFile, IFile diskFile, Shell shell) {
		this.nsfFile = nsfFile;
		this.diskFile = diskFile;
		setTitle(diskFile.getName());
	}

	protected Object prepareInput(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			byte[] nsfContent;
			NotesDesignElement des = DominoResourcesPlugin.getNotesDesignElement(nsfFile);
			// The cases are tried in order. A design element's sync content comes first. Next come
			// the NSF file's workspace contents, but only for a non-shared action and an existing
			// file. Otherwise the side is empty, so the compare still opens.
			if (des != null) {
				nsfContent = read(des.fetchSyncContent(0, monitor));
			} else if (!sharedAction && nsfFile.exists()) {
				// Passing true lets the workspace read the file even when it is out of sync with
				// the local file system.
				nsfContent = read(nsfFile.getContents(true));
			} else {
				nsfContent = new byte[0];
			}
			return new DiffNode(new ContentNode(nsfFile, nsfContent), new ResourceNode(diskFile));
		} catch (Exception e) {
			// Any failure, including checked exceptions from the stream reads, is wrapped so the
			// compare framework can report it.
			throw new InvocationTargetException(e);
		}
	}

	private static byte[] read(InputStream is) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			StreamUtil.copyStream(is, os);
		} finally {
			is.close();
		}
		return os.toByteArray();
	}

	/** The NSF side: fixed bytes named and typed after the NSF file. */
	private static class ContentNode implements ITypedElement, IStreamContentAccessor {
		private final IFile file;
		private final byte[] content;

		ContentNode(IFile file, byte[] content) {
			this.file = file;
			this.content = content;
		}

		public String getName() {
			return file.getName();
		}

		public Image getImage() {
			return null;
		}

		public String getType() {
			String ext = file.getFileExtension();
			return ext != null ? ext : ITypedElement.TEXT_TYPE;
		}

		public InputStream getContents() throws CoreException {
			return new ByteArrayInputStream(content);
		}
	}
}
