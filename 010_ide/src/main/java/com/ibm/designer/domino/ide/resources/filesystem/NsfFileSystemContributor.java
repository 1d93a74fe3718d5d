/*
 * Contributes NSF browsing, which prints a line to standard output and returns null, so no
 * location is chosen.
 */
package com.ibm.designer.domino.ide.resources.filesystem;

import java.net.URI;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ide.fileSystem.FileSystemContributor;

public class NsfFileSystemContributor extends FileSystemContributor {

	@Override
	public URI browseFileSystem(String initialPath, Shell shell) {
		System.out.println("browsing file system for nsf database");
		return null;
	}

}
