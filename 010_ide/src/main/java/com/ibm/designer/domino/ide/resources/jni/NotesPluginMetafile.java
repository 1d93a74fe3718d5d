/*
 * Keeps a copy of a hidden NSF file on the local disk and serves reads from that copy. When the
 * local file is missing, exists and fetchContent first copy the NSF content to disk, creating any
 * missing folders. Saving writes the local file first and then the NSF file. When the project is
 * not accessible, file info comes only from the local file. The public entry points share this
 * object's lock, so copying and saving do not interleave.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class NotesPluginMetafile extends NotesHiddenFile {

	public NotesPluginMetafile(IPath path, IDominoDesignerProject project) {
		super(path, project);
	}

	@Override
	public synchronized boolean exists() {
		File file = locateLocalFile();
		// A missing local copy is rebuilt from the NSF file when one exists there, so the result
		// below reflects the disk after that attempt.
		if (file.exists() == false) {
			if (super.exists()) {
				try {
					createLocalCopy();
				} catch (NsfException ignored) {
					// A failed copy is only printed, and the method then reports false.
					ignored.printStackTrace();
				}
			}
		}

		return file.exists();

	}

	/**
	 * Maps the NSF path to its place under the project's local location.
	 */
	protected File locateLocalFile() {
		IPath localPath = project.mapToLocalLocation(path, true);
		return new File(localPath.toString());
	}

	private void createLocalCopy() throws NsfException {
		File file = locateLocalFile();

		// With no NSF file there is nothing to copy, and no local file or folder is created.
		if (!super.exists()) {
			return; // no need to copy
		}

		// Parent folders must exist before the FileOutputStream can be opened.
		checkLocalFolders();

		// Copy to local file
		InputStream nsfIn = null;
		OutputStream localOut = null;
		try {
			// Reads the NSF content directly through the parent class, not through this class's
			// fetchContent, which would come back here for a local copy.
			nsfIn = super.fetchContent(0, new NullProgressMonitor());
			localOut = new FileOutputStream(file);
			StreamUtil.copyStream(nsfIn, localOut);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new NsfException(ResourceHandler.getString("NotesPluginMetafile.Errorcreatinglocal") + getResourceName(), e); //$NON-NLS-1$
		} catch (IOException e) {
			e.printStackTrace();
			throw new NsfException(ResourceHandler.getString("NotesPluginMetafile.Errorcreatinglocal.1") + getResourceName(), e); //$NON-NLS-1$
		} finally {
			if (localOut != null) {
				try {
					localOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (nsfIn != null) {
				try {
					nsfIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public synchronized InputStream fetchContent(int reserved, IProgressMonitor monitor) throws NsfException {
		InputStream in = fetchLocal();
		// Falls back to reading the NSF file when no local stream could be opened.
		if (in == null) {
			return super.fetchContent(reserved, monitor);
		}
		else {
			return in;
		}
	}

	/**
	 * Returns null when the local file can't be created or opened; every error here is printed,
	 * not thrown.
	 */
	protected InputStream fetchLocal() {
		File localFile = locateLocalFile();
		FileInputStream in = null;

		if (localFile.exists() == false) {
			try {
				createLocalCopy();
				try {
					in = new FileInputStream(localFile);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

			} catch (NsfException ignored) {
				ignored.printStackTrace();
			}
		}

		else {
			try {
				in = new FileInputStream(localFile);
			} catch (FileNotFoundException ignored) {
				ignored.printStackTrace();
			}
		}

		return in;

	}

	/**
	 * Creates each missing folder from the disk root down, skipping the last segment, which is the
	 * file; for a/b/c.xml it makes diskRoot/a and then diskRoot/a/b.
	 */
	protected void checkLocalFolders() {
		IPath diskRoot = project.getDiskRootLocation();
		IPath metafilePath = project.mapToLocalLocation(path, false);

		IPath currentFolder = diskRoot;
		// Create given folders
		for (int i = 0; i < (metafilePath.segmentCount() - 1); ++i) {
			File folder = new File(currentFolder.append(metafilePath.segment(i)).toString());
			if (folder.exists() == false) {
				// A folder that can't be created stops the whole save or copy with an unchecked
				// exception.
				if (folder.mkdir() == false) {
					throw new IllegalStateException(ResourceHandler.getString("NotesPluginMetafile.Errorcreatinglocaldirectory")); //$NON-NLS-1$
				}
			}
			currentFolder = currentFolder.append(metafilePath.segment(i));
		}
	}

	@Override
	public synchronized void saveContent(int reserved, byte[] content, IProgressMonitor monitor) throws NsfException {
		// The local write runs first and its IO errors are only printed, so the NSF save still
		// takes place if it fails.
		saveLocal(content);
		super.saveContent(reserved, content, monitor);
	}

	protected void saveLocal(byte[] content) {
		OutputStream out = null;

		try {
			checkLocalFolders();
			File file = locateLocalFile();
			out = new FileOutputStream(file);
			out.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Appends 'P' to the base file flag whether or not the file is virtual.
	 */
	@Override
	protected String getCreateFileFlag(boolean isVirtual) {
		String type = getFileFlag();
		StringBuilder createFlags = new StringBuilder();
		createFlags.append(type);
		createFlags.append('P');
		return createFlags.toString();
	}

	/**
	 * Returns no index key.
	 */
	@Override
	public NIndexKey getIndexKey() {
		return null;
	}

	@Override
	public IFileInfo getFileInfo() {
		// A null project skips this branch and uses the parent's file info.
		if (project != null && project.isProjectAccessible() == false) {
			// project is closed, check local representation of nsf
			FileInfo fileInfo = new FileInfo(path.lastSegment());
			File file = locateLocalFile();
			if (file.exists()) {
				fileInfo.setExists(true);
				fileInfo.setLastModified(file.lastModified());
				fileInfo.setLength(file.length());
			}
			// With no local file, the returned info keeps the FileInfo defaults for existence,
			// time and length.
			return fileInfo;

		}
		return super.getFileInfo();
	}

}
