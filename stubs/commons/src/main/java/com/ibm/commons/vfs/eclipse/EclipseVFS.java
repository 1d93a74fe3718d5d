// Stand-in for the virtual file system library (com.ibm.commons.vfs).
package com.ibm.commons.vfs.eclipse;

import com.ibm.commons.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * The files of a workspace project, read through the workspace (so also from projects whose
 * content is not on the local disk).
 */
public class EclipseVFS extends VFS {

	private final IProject project;

	public EclipseVFS(IProject project) {
		this.project = project;
	}

	public File getSystemBaseDirectory() {
		IPath loc = project.getLocation();
		return loc == null ? null : loc.toFile();
	}

	protected InputStream openInputStream(String path) throws IOException {
		try {
			return project.getFile(path).getContents(true);
		} catch (CoreException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	protected boolean exists(String path) {
		return project.getFile(path).exists();
	}
}
