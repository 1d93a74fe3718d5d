// Stand-in for the virtual file system library (com.ibm.commons.vfs).
package com.ibm.commons.vfs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A tree of files under a root. Paths are relative to the root and use "/"; a path that starts
 * with the root's system directory is taken relative to it.
 */
public abstract class VFS {

	private boolean entryCache = true;

	public VFSFile getFile(String path) {
		return new VFSFile(this, normalize(path));
	}

	/**
	 * The file of the given name in the given directory: ("a/b", "y.xsd") gives "a/b/y.xsd".
	 */
	public VFSFile getFile(String directory, String name) {
		String dir = normalize(directory);
		return getFile(dir.length() == 0 ? name : dir + "/" + name); //$NON-NLS-1$
	}

	protected String normalize(String path) {
		if (path == null) {
			return ""; //$NON-NLS-1$
		}
		String p = path.replace('\\', '/');
		File base = getSystemBaseDirectory();
		if (base != null) {
			String b = base.getAbsolutePath().replace('\\', '/');
			if (p.startsWith(b + "/")) { //$NON-NLS-1$
				p = p.substring(b.length());
			}
		}
		while (p.startsWith("/")) { //$NON-NLS-1$
			p = p.substring(1);
		}
		return p;
	}

	public void setEntryCache(boolean entryCache) {
		this.entryCache = entryCache;
	}

	public boolean isEntryCache() {
		return entryCache;
	}

	public void open() {
	}

	/**
	 * The directory of the root on disk, or null when the files are not on the local disk.
	 */
	public abstract File getSystemBaseDirectory();

	protected abstract InputStream openInputStream(String path) throws IOException;

	protected abstract boolean exists(String path);
}
