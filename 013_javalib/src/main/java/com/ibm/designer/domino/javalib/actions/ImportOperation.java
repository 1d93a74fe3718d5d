/*
 * A workspace operation created with three targets, a source directory, an overwrite query and the
 * files to import. setContext and setOverwriteResources must be called before it runs, because
 * execute reads them while building each import. execute sorts the files into three groups and
 * runs one workbench import per non-empty group, merging each import's status into one
 * MultiStatus. getStatus returns that status and is null before the first run.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.javalib.JavaLibraryPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.wizards.datatransfer.FileSystemStructureProvider;

/**
 * Imports files of the file system into the project linked to a Java design element: Java
 * sources go to the source target, jar and zip archives to the archive target and every other
 * file to the resource target. Each group is handed to the workbench's file system import,
 * keeping the folders below the source directory.
 */
public class ImportOperation extends WorkspaceModifyOperation {

	private NotesJavaProject javaLib;
	private IPath srcTarget;
	private IPath resTarget;
	private IPath libTarget;
	private File sourceDirectory;
	private IOverwriteQuery overwriteQuery;
	/**
	 * A raw list; each element must be a File, since execute casts every one.
	 */
	private List files;
	private Shell context;
	private boolean overwriteResources;
	private MultiStatus status;

	public ImportOperation(NotesJavaProject javaLib, IPath srcTarget, IPath resTarget, IPath libTarget,
			File sourceDirectory, IOverwriteQuery overwriteQuery, List files) {
		this.javaLib = javaLib;
		this.srcTarget = srcTarget;
		this.resTarget = resTarget;
		this.libTarget = libTarget;
		this.sourceDirectory = sourceDirectory;
		this.overwriteQuery = overwriteQuery;
		this.files = files;
	}

	public void setContext(Shell shell) {
		context = shell;
	}

	public void setOverwriteResources(boolean value) {
		overwriteResources = value;
	}

	public IStatus getStatus() {
		return status;
	}

	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		// A new MultiStatus for each run, named after the library; merging each group's status
		// makes its severity the worst of them.
		status = new MultiStatus(JavaLibraryPlugin.PLUGIN_ID, IStatus.OK, javaLib.getName(), null);
		List<File> sources = new ArrayList<File>();
		List<File> archives = new ArrayList<File>();
		List<File> resources = new ArrayList<File>();
		for (Object o : files) {
			File file = (File) o;
			// Lower-casing makes the suffix test ignore case, so A.JAVA and Lib.Zip are sorted
			// like a.java and lib.zip; a file with no known suffix, e.g. notes.txt, goes to the
			// resource target.
			String name = file.getName().toLowerCase();
			if (name.endsWith(".java")) { //$NON-NLS-1$
				sources.add(file);
			} else if (name.endsWith(".jar") || name.endsWith(".zip")) { //$NON-NLS-1$ //$NON-NLS-2$
				archives.add(file);
			} else {
				resources.add(file);
			}
		}
		// Three equal ticks, one for each group; an empty group still uses up its tick, because
		// split runs before importFiles returns early.
		SubMonitor progress = SubMonitor.convert(monitor, 3);
		importFiles(srcTarget, sources, progress.split(1));
		importFiles(libTarget, archives, progress.split(1));
		importFiles(resTarget, resources, progress.split(1));
	}

	private void importFiles(IPath target, List<File> group, IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		// An empty group runs no import and merges nothing into the status.
		if (group.isEmpty()) {
			return;
		}
		org.eclipse.ui.wizards.datatransfer.ImportOperation op = new org.eclipse.ui.wizards.datatransfer.ImportOperation(
				target, sourceDirectory, FileSystemStructureProvider.INSTANCE, overwriteQuery, group);
		op.setContext(context);
		// With container structure off, a file keeps only its folders below sourceDirectory, e.g.
		// dir/com/x/A.java with sourceDirectory dir lands at target/com/x/A.java.
		op.setCreateContainerStructure(false);
		op.setOverwriteResources(overwriteResources);
		// An exception from run leaves this group's status unmerged and the later groups
		// unimported.
		op.run(monitor);
		status.merge(op.getStatus());
	}
}
