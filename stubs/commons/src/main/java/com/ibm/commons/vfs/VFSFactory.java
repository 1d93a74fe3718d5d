// Stand-in for the virtual file system library (com.ibm.commons.vfs).
package com.ibm.commons.vfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Creates file systems over local directories.
 */
public class VFSFactory {

	/**
	 * The file system rooted at the directory; the directory must exist.
	 */
	public static VFS getFileSystem(String directory) throws VFSException {
		final File base = new File(directory).getAbsoluteFile();
		if (!base.isDirectory()) {
			throw new VFSException(null, "Not a directory: " + directory); //$NON-NLS-1$
		}
		return new VFS() {
			public File getSystemBaseDirectory() {
				return base;
			}

			protected InputStream openInputStream(String path) throws IOException {
				return new FileInputStream(new File(base, path));
			}

			protected boolean exists(String path) {
				return new File(base, path).exists();
			}
		};
	}
}
