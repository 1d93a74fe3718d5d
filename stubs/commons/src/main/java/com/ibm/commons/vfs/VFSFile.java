// Stand-in for the virtual file system library (com.ibm.commons.vfs).
package com.ibm.commons.vfs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * A file of a {@link VFS}, named by its path from the root.
 */
public class VFSFile {

	private final VFS vfs;
	private final String path;

	VFSFile(VFS vfs, String path) {
		this.vfs = vfs;
		this.path = path;
	}

	public VFS getVFS() {
		return vfs;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The path of the directory holding the file: "a/b/x.wsdl" gives "a/b", "x.wsdl" gives "".
	 */
	public String getDirectoryPath() {
		int i = path.lastIndexOf('/');
		return i < 0 ? "" : path.substring(0, i); //$NON-NLS-1$
	}

	/**
	 * The file's path on disk, or its VFS path when the VFS has no directory on disk.
	 */
	public String getSystemFileName() {
		File base = vfs.getSystemBaseDirectory();
		return base == null ? path : new File(base, path).getAbsolutePath();
	}

	public boolean exists() {
		return vfs.exists(path);
	}

	public InputStream getInputStream() throws VFSException {
		try {
			return vfs.openInputStream(path);
		} catch (Exception e) {
			throw new VFSException(e, "Cannot read the file " + path); //$NON-NLS-1$
		}
	}

	public InputStream getBufferedInputStream() throws VFSException {
		return new BufferedInputStream(getInputStream());
	}
}
