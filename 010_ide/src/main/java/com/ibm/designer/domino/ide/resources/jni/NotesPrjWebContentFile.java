/*
 * Backs a file in the project's web content folder with a virtual design-time resource. Existence
 * follows the resource's deletion mark, which lets deletes made before the initial publish be
 * recorded as a mark instead of run. A class file whose source name is found in a workspace source
 * folder is emptied and marked deleted instead of removed. Resources mapped to nested resources
 * are refused for save and delete, with a logged error. Content is read inside a Notes method
 * callback into a byte cache, which is then returned as a stream.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class NotesPrjWebContentFile extends NotesHiddenFile {
	private String clazz = "NotesPrjWebContentFile"; //$NON-NLS-1$
	/**
	 * Cached on first use in getDesignTimeFilePath and not computed again.
	 */
	IPath webContentEfsPath = null;

	public NotesPrjWebContentFile(IPath path, IDominoDesignerProject project) {
		super(project, "metamodel.webcontent", path); //$NON-NLS-1$
	}

	@Override
	public String getDesignTimeFilePath() {
		if (webContentEfsPath == null) {
			webContentEfsPath = NsfUtil.toEfsPath(project.getWebContentFolder().getLocationURI());
		}
		// The design-time path is this file's path relative to the web content folder.
		return NsfUtil.makeRelative(webContentEfsPath, path).toString();
	}

	@Override
	protected String getExtendedFileFlag() {
		return String.valueOf('w');
	}

	@Override
	public synchronized boolean exists() {
		Object valueObject = getResourceValueObject();
		if (valueObject instanceof DesigntimeFileSystem.NVirtualWebcontenResource) {
			DesigntimeFileSystem.NVirtualWebcontenResource virtualWebcontentFile = (DesigntimeFileSystem.NVirtualWebcontenResource) valueObject;
			return (!virtualWebcontentFile.isMarkedAsDeleted());
		}
		// Any non-null value object that is not a virtual web content resource counts as existing.
		if (valueObject == null) {
			return false;
		}
		return true;
	}

	@Override
	public synchronized void saveContent(int reserved, byte content[], IProgressMonitor m) throws NsfException {
		// Saving clears any pending deletion mark
		Object valueObject = getResourceValueObject();
		if (valueObject instanceof DesigntimeFileSystem.NVirtualWebcontenResource) {
			DesigntimeFileSystem.NVirtualWebcontenResource virtualWebcontenFile = (DesigntimeFileSystem.NVirtualWebcontenResource) valueObject;
			virtualWebcontenFile.setMarkedAsDeleted(false);
		}

		// While the project ignores its initial delta, saving an existing file only clears the
		// mark and writes nothing.
		if (exists() && this.project.isIgnoreInitialDelta()) {
			return;
		}

		// A nested mapping is logged as an error and the content is dropped without an exception.
		if (!isMappedToNestedResource()) {
			super.saveContent(reserved, content, m);
		}
		else {
			ResourcesLoggerUtil.logError(clazz, "saveContent", "ERROR!incorrect mapping for class files in EFS"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public synchronized boolean delete() throws NsfException {
		if (!isMappedToNestedResource()) {
			// flag delete before initial publish to make it not get published
			if (this.project.isIgnoreInitialDelta()) {
				Object valueObject = getResourceValueObject();
				if (valueObject instanceof DesigntimeFileSystem.NVirtualWebcontenResource) {
					DesigntimeFileSystem.NVirtualWebcontenResource virtualWebcontenFile = (DesigntimeFileSystem.NVirtualWebcontenResource) valueObject;
					virtualWebcontenFile.setMarkedAsDeleted(true);
				}
				return true;
			}

			boolean workspaceClassExists = false;
			boolean isClass = StringUtil.equals("class", path.getFileExtension()); //$NON-NLS-1$
			// Path of this file's folder relative to the Java output folder; a null or empty
			// result means the name is looked up at the source folder root.
			IPath javaOutputFolderPath = NsfUtil.makeRelative(this.project.getJavaOutputFolder().getProjectRelativePath(), getProjectRelativePath()
					.removeLastSegments(1));

			// For a class file, the name to look for is the source name derived from the class
			// name; other files use their own name.
			String fileNameToCheck = isClass ? NsfUtil.getSourceNameFromClass(getResourceName()) : getResourceName();
			if (StringUtil.isNotEmpty(fileNameToCheck)) {
				//building workspace paths to check within workspace
				IFile wsFile = null;
				IPath fileNamePathToCheck = null;

				if (javaOutputFolderPath == null || javaOutputFolderPath.isEmpty()) {
					fileNamePathToCheck = new Path(fileNameToCheck);
				}
				else {
					fileNamePathToCheck = javaOutputFolderPath.append(fileNameToCheck);
				}

				//Check for existence in workspace -folders with source classes in them
				ArrayList<IFolder> classpathFolders = new ArrayList<IFolder>();
				IJavaProject javaProject = JavaCore.create(getDesignerProject().getProject());

				try {
					if (javaProject != null) {
						IClasspathEntry[] classPaths = javaProject.getRawClasspath();
						// Only source entries of the raw classpath are searched.
						for (IClasspathEntry cp : classPaths) {
							if (cp.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
								classpathFolders.add(ResourcesPlugin.getWorkspace().getRoot().getFolder(cp.getPath()));
							}
						}
						// Stops at the first source folder that holds the file; wsFile is left as
						// the last candidate checked, so it is tested again below.
						for (IFolder f : classpathFolders) {
							wsFile = f.getFile(fileNamePathToCheck);
							if (wsFile.exists()) {
								break;
							}
						}

						if (wsFile != null && wsFile.exists()) {
							workspaceClassExists = true;
						}
					}

					// Clearing the data and size items and setting the mark keeps the NSF note but
					// empties it.
					if (workspaceClassExists) {
						//flag the class file as deleted
						setStringItemProperty("$FileData", null); //$NON-NLS-1$
						setStringItemProperty("$FileSize", null); //$NON-NLS-1$

						Object valueObject = getResourceValueObject();
						if (valueObject instanceof DesigntimeFileSystem.NVirtualWebcontenResource) {
							DesigntimeFileSystem.NVirtualWebcontenResource virtualWebcontenFile = (DesigntimeFileSystem.NVirtualWebcontenResource) valueObject;
							virtualWebcontenFile.setMarkedAsDeleted(true);
						}
						return true;
					}
					else {
						//do a delete
						return super.delete();
					}
				} catch (JavaModelException e) {
					// A classpath read error is printed and the method returns false.
					e.printStackTrace();
				}
				return false;
			}

		}
		else {
			ResourcesLoggerUtil.logError(this.clazz, "delete", "ERROR!incorrect mapping for class files in EFS"); //$NON-NLS-1$//$NON-NLS-2$
			return false;
		}
		// Reached when the name to check is empty, for example when no source name is derived from
		// a class name.
		return false;
	}

	@Override
	public synchronized InputStream fetchContent(int reserved, final IProgressMonitor monitor) throws NsfException {
		final ByteStreamCache cache = new ByteStreamCache();

		// Runs inside the project's Notes monitor, which supplies the database used in execute.
		BaseNotesMethod callback = new BaseNotesMethod(project.getProjectEfsPath()) {
			@Override
			public void execute() throws Exception {
				DesigntimeFileSystem fs = NotesPrjWebContentFile.this.project.getNotesFileSystem(false, monitor);
				String webFilePath = NotesPrjWebContentFile.this.getDesignTimeFilePath();
				// A file not found there is not read, and the caller gets an empty stream.
				if (fs.exists(webFilePath, NotesPrjWebContentFile.this.metaModel)) {
					try {
						fs.getWebFileContent(requestNotesDatabase(), webFilePath, cache.getOutputStream(), NotesPrjWebContentFile.this.metaModel);
					} finally {
						// The database is released even when reading the content fails.
						releaseNotesDatabase();
					}
				}
			}
		};

		try {
			project.getNotesMonitor().callNotesMethod(callback);
		} catch (Exception ex) {
			// Any failure in the callback reaches the caller as an NsfException carrying the
			// original cause.
			throw new NsfException(ex.getMessage(), ex);
		}
		return cache.getInputStream();
	}

	protected boolean isMappedToNestedResource() {
		DesigntimeFileSystem.NResource nestedResource = getResourceValueObject();
		if (nestedResource instanceof DesigntimeFileSystem.NVirtualNestedResource) {
			return true;
		}
		else {
			return false;
		}
	}
}
