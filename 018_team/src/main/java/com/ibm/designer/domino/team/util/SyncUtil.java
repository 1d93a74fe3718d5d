package com.ibm.designer.domino.team.util;

import com.ibm.commons.log.Log;
import com.ibm.commons.log.LogMgr;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.extensions.NotesPlatform;
import com.ibm.designer.domino.ide.resources.jni.DesigntimeFileSystem;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesIDTable;
import com.ibm.designer.domino.napi.dxl.DXLExporter;
import com.ibm.designer.domino.team.Activator;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.builder.DeleteSyncContext;
import com.ibm.designer.domino.team.builder.DeleteSyncOperation;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.internal.ide.dialogs.IDEResourceInfoUtils;
import org.osgi.framework.Bundle;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Static helpers for associating an NSF project with an on-disk project and for tracking which
 * files the sync wrote. Implementing NotesConstants makes those constants usable without
 * qualification.
 */
public class SyncUtil implements NotesConstants {
	public static LogMgr SYNC_LOG = Log
			.load("com.ibm.designer.domino.team",
					"Logger used for logging events relating to the Designer sync plugin"); //$NON-NLS-1$
	private static final String clazz = "SyncUtil"; //$NON-NLS-1$
	public static final String TeamQualifier = "com.ibm.designer.domino.team"; //$NON-NLS-1$
	public static final QualifiedName NsfReference = new QualifiedName(
			TeamQualifier, "NsfReference"); //$NON-NLS-1$
	public static final QualifiedName DiskReference = new QualifiedName(
			TeamQualifier, "DiskReference"); //$NON-NLS-1$
	public static final QualifiedName SyncModified = new QualifiedName(
			TeamQualifier, "SyncModified"); //$NON-NLS-1$
	public static final QualifiedName LastSync = new QualifiedName(
			TeamQualifier, "LastSync"); //$NON-NLS-1$
	public static final String PhysicalProjectPrefix = "Disk-"; //$NON-NLS-1$
	public static final QualifiedName ReplicaAssociation = new QualifiedName(
			TeamQualifier, "ReplicaAssociation"); //$NON-NLS-1$

	static MessageConsoleStream greenStream;
	static MessageConsoleStream redStream;
	static String _dataDir;
	static String _programDir;
	// cache the shared actions meta model info.
	public static IMetaModelDescriptor actionMmd = MetaModelRegistry
			.getInstance().lookupModel("metamodel.sharedactions");
	public static IPath actionPath = MetaModelRegistry.getInstance()
			.getMetaModelCategoryPath(actionMmd);

	private static HashMap<Integer, NotesDesignElement> elementMap = null;
	private static HashMap<String, String> resourceMap = null;
	private static HashMap<String, IResource> diskResourceMap = null;
	private static HashMap<String, String> unidMap = null;

	private final static String SYNC_CONSOLE = "DDE Sync Console"; //$NON-NLS-1$

	/**
	 * The console streams are only created here, so logToConsole and logErrorToConsole need this
	 * to have run first. syncExec blocks until the display thread has run the block, because
	 * system colors must be fetched on that thread. System colors belong to the display and are
	 * not disposed here.
	 */
	public static void initOnUIThread() {
		if (greenStream == null || redStream == null) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					Color green = Display.getCurrent().getSystemColor(
							SWT.COLOR_DARK_GREEN);
					Color red = Display.getCurrent().getSystemColor(
							SWT.COLOR_RED);
					MessageConsole console = findConsole(SYNC_CONSOLE);
					if (console != null) {
						greenStream = console.newMessageStream();
						if (green != null) {
							greenStream.setColor(green);
						}
						redStream = console.newMessageStream();
						if (red != null) {
							redStream.setColor(red);
						}
					}
				}
			});
		}
	}

	/**
	 * Check for existing association to nsf project or on disk project and to
	 * prompt user to proceed
	 * 
	 * @param shell
	 * @param nsfProject
	 * @param diskProject
	 * @return
	 * @throws CoreException
	 */
	public static boolean checkExistingAssociation(Shell shell,
			IDominoDesignerProject nsfProject, IProject diskProject)
			throws CoreException {
		boolean diskProjectConflict = false;
		boolean nsfProjectConflict = false;
		IProject oldOnDiskProject = null;
		IDominoDesignerProject oldNsfProject = null;

		if (nsfProject != null) {
			oldOnDiskProject = getAssociatedDiskProject(nsfProject, false);
			if (oldOnDiskProject != null) {
				if (diskProject == null
						|| !StringUtil.equals(oldOnDiskProject.getName(),
								diskProject.getName())) {
					diskProjectConflict = true;
				}
			}
		}

		if (diskProject != null) {
			oldNsfProject = getAssociatedNsfProject(diskProject);
			if (oldNsfProject != null) {
				if (nsfProject == null
						|| !StringUtil.equals(oldNsfProject.getProject()
								.getName(), nsfProject.getProject().getName())) {
					nsfProjectConflict = true;
				}
			}
		}

		String prompt = ""; //$NON-NLS-1$
		String newDiskWarning = ""; //$NON-NLS-1$
		if (diskProjectConflict) {
			newDiskWarning = StringUtil
					.format(ResourceHandler
							.getString("SyncUtil.TheNSF0iscurrentlyassociatedwitht"), //$NON-NLS-1$
							new Object[] { nsfProject.getDatabaseTitle(),
									oldOnDiskProject.getName(),
									nsfProject.getNsfPath() });
			prompt = newDiskWarning;
		}
		String newNsfWarning = ""; //$NON-NLS-1$
		if (nsfProjectConflict) {
			newNsfWarning = StringUtil
					.format(ResourceHandler
							.getString("SyncUtil.Theondiskproject0iscurrentlyassoc"), //$NON-NLS-1$
							new Object[] { diskProject.getName(),
									oldNsfProject.getDatabaseTitle(),
									oldNsfProject.getNsfPath() });
			// When both sides conflict, this message replaces the disk warning, so only one of the
			// two is shown.
			prompt = newNsfWarning;
		}
		// Without a conflict the method returns true without showing a dialog. Otherwise the
		// user's answer decides.
		if (!diskProjectConflict && !nsfProjectConflict) {
			return true;
		} else {
			String warning = ResourceHandler
					.getString("SyncUtil.Associatingwithanotherprojectwill"); //$NON-NLS-1$

			prompt += "\n\n" + warning; //$NON-NLS-1$

			return LWPDMessageDialog.openQuestion(shell, ResourceHandler
					.getString("SyncUtil.DominoDesigner"), prompt); //$NON-NLS-1$
		}
	}

	/**
	 * Creates an association
	 * 
	 * @param nsfProject
	 * @param diskProject
	 */
	public static void createAssociation(IDominoDesignerProject nsfProject,
			IProject diskProject) throws CoreException {
		boolean oldNsfProjectConflict = false;
		boolean oldDiskProjectConflict = false;
		IProject oldNsfProject = null;
		IProject oldOnDiskProject = null;

		String nsfProjectReference = diskProject
				.getPersistentProperty(NsfReference);
		if (StringUtil.isNotEmpty(nsfProjectReference)) {
			oldNsfProject = ResourcesPlugin.getWorkspace().getRoot()
					.getProject(nsfProjectReference);
		}
		// A project with no previous reference also compares unequal here. A first association
		// therefore still clears diskProject's timestamps.
		oldNsfProjectConflict = StringUtil.equals(nsfProjectReference,
				nsfProject.getProject().getName()) ? false : true;

		String onDiskProjectReference = nsfProject.getProject()
				.getPersistentProperty(DiskReference);
		if (StringUtil.isNotEmpty(onDiskProjectReference)) {
			oldOnDiskProject = ResourcesPlugin.getWorkspace().getRoot()
					.getProject(onDiskProjectReference);
		}
		oldDiskProjectConflict = StringUtil.equals(onDiskProjectReference,
				diskProject.getName()) ? false : true;

		// The new references are written on both sides before the old partners are detached. The
		// old partners are only cleaned when open, so a closed partner keeps a stale
		// back-reference. getAssociatedNsfProject detects that later.
		diskProject.setPersistentProperty(NsfReference, nsfProject.getProject()
				.getName());
		nsfProject.getProject().setPersistentProperty(DiskReference,
				diskProject.getName());

		if (oldNsfProjectConflict) {
			if (oldNsfProject != null && oldNsfProject.isOpen()) {
				oldNsfProject.setPersistentProperty(DiskReference, null);
			}
			clearSyncTimeStamps(diskProject);
		}
		if (oldDiskProjectConflict) {
			if (oldOnDiskProject != null && oldOnDiskProject.isOpen()) {
				oldOnDiskProject.setPersistentProperty(NsfReference, null);
				clearSyncTimeStamps(oldOnDiskProject);
			}
			clearSyncTimeStamps(nsfProject.getProject());
		}
	}

	public static void setReplicaAssociation(IDominoDesignerProject nsfProject,
			boolean isReplica) throws CoreException {
		nsfProject.getProject().setPersistentProperty(ReplicaAssociation,
				Boolean.valueOf(isReplica).toString());
	}

	/**
	 * A missing or empty property, a closed project, or a read error all count as not a replica
	 * association.
	 */
	public static boolean isReplicaAssociation(IDominoDesignerProject nsfProject) {
		if (nsfProject.getProject().isOpen()) {
			try {
				String isReplica = nsfProject.getProject()
						.getPersistentProperty(ReplicaAssociation);
				if (!StringUtil.isNotEmpty(isReplica)) {
					return false;
				} else {
					return Boolean.valueOf(isReplica).booleanValue();
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * returns true if this project is part of an association
	 * 
	 * @param project
	 * @return
	 */
	public static boolean isPartOfAssociation(IProject project) {
		// Either reference alone is enough. The partner is not checked for existence.
		if (project.isAccessible() && project.isOpen()) {
			try {
				String nsfProjReference = project
						.getPersistentProperty(NsfReference);
				if (StringUtil.isNotEmpty(nsfProjReference)) {
					return true;
				}
				String projRef = project.getPersistentProperty(DiskReference);
				if (StringUtil.isNotEmpty(projRef)) {
					return true;
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * clear the sync timestamps for all resources in this project
	 * 
	 * @param proj
	 * @throws CoreException
	 */
	public static void clearSyncTimeStamps(IProject proj) throws CoreException {

		// Every resource below the project, at any depth, loses its recorded timestamp. The
		// project itself is skipped because its path is not keyed.
		proj.accept(new IResourceVisitor() {
			public boolean visit(IResource resource) throws CoreException {
				if (resource.getType() != IResource.PROJECT) {
					QualifiedName qn = SyncUtil
							.getSyncModifiedQualifiedName(resource);
					resource.getProject().setPersistentProperty(qn, null);
				}
				return true;
			}
		});
	}

	/**
	 * 
	 * @param nsfProject
	 * @return
	 */
	public static boolean isConfiguredForSourceControl(
			IDominoDesignerProject nsfProject) {
		IProject proj = nsfProject.getProject();
		// Only the NSF side's DiskReference is looked at. The disk project it names is not
		// checked.
		if (proj.isAccessible() && proj.isOpen()) {
			try {
				String onDiskProjectReference = proj
						.getPersistentProperty(DiskReference);
				if (StringUtil.isNotEmpty(onDiskProjectReference)) {
					return true;
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static void clearAssociation(IDominoDesignerProject nsfProject)
			throws CoreException {

		// The disk side is only cleaned when it still exists. The NSF side's reference and
		// timestamps are always cleared. touch makes the disk project report a change to resource
		// listeners.
		IProject diskProject = getAssociatedDiskProject(nsfProject, false);
		if (diskProject != null) {
			if (diskProject.exists()) {
				diskProject.setPersistentProperty(NsfReference, null);
				diskProject.touch(null);
				clearSyncTimeStamps(diskProject);
			}

		}
		nsfProject.getProject().setPersistentProperty(DiskReference, null);
		clearSyncTimeStamps(nsfProject.getProject());
	}

	/**
	 * Returns the associated disk project
	 * 
	 * @param nsfProject
	 * @param checkCreate
	 * @return
	 * @throws CoreException
	 */
	public static IProject getAssociatedDiskProject(
			IDominoDesignerProject nsfProject, boolean checkCreate)
			throws CoreException {
		String diskProjectReference = nsfProject.getProject()
				.getPersistentProperty(DiskReference);
		// With checkCreate and no stored reference, the handle is "Disk-" plus the NSF project's
		// name, e.g. "Disk-MyApp". This is only a handle and the project may not exist.
		if (StringUtil.isEmpty(diskProjectReference) && checkCreate) {
			diskProjectReference = PhysicalProjectPrefix
					+ nsfProject.getProject().getName();
		}
		if (StringUtil.isEmpty(diskProjectReference)) {
			return null;
		}
		return ResourcesPlugin.getWorkspace().getRoot()
				.getProject(diskProjectReference);
	}

	/**
	 * Returns the associated NSF project
	 * 
	 * @param diskProject
	 * @return
	 */
	public static IDominoDesignerProject getAssociatedNsfProject(
			final IProject diskProject) throws CoreException {
		boolean invalidNsfAssociation = false;
		String nsfProjectReference = diskProject
				.getPersistentProperty(NsfReference);
		if (StringUtil.isNotEmpty(nsfProjectReference)) {
			// verify that we have the correct ref on both projects
			IProject nsfProj = ResourcesPlugin.getWorkspace().getRoot()
					.getProject(nsfProjectReference);
			// The association is only valid when the NSF project exists and points back to this
			// disk project. If the NSF project is closed its property cannot be read, and the
			// reference is trusted.
			if (!nsfProj.exists()) {
				invalidNsfAssociation = true;
			} else if (nsfProj.isOpen()) {
				String onDiskProjectReference = nsfProj
						.getPersistentProperty(DiskReference);
				if (StringUtil.isEmpty(onDiskProjectReference)
						|| !StringUtil.equals(onDiskProjectReference, diskProject.getName())) {
					invalidNsfAssociation = true;
				}
			}
			// we are still good
			if (invalidNsfAssociation == false) {
				try {
					return DominoResourcesPlugin.getDominoDesignerProject(nsfProj);
				} catch (NsfException e) {
					e.printStackTrace();
				}
			} else {
				// The stale reference is cleared in a background job under the workspace root
				// rule, so this call still returns null before the cleanup has run. The workspace
				// save persists the cleared properties.
				WorkspaceJob cleanupJob = new WorkspaceJob(ResourceHandler
						.getString("SyncUtil.Fixingassociations")) { //$NON-NLS-1$
							public IStatus runInWorkspace(
									IProgressMonitor monitor)
									throws CoreException {
								diskProject.setPersistentProperty(NsfReference, null);
								clearSyncTimeStamps(diskProject);
								ResourcesPlugin.getWorkspace().save(false, monitor);
								return Status.OK_STATUS;
							}
						};
				cleanupJob.setRule(ResourcesPlugin.getWorkspace().getRoot());
				cleanupJob.setUser(false);
				cleanupJob.schedule();
			}
		}
		return null;
	}

	public static boolean isModifiedBySync(IResource resource) {
		// The resource is refreshed first so that getLocalTimeStamp reflects the file on disk and
		// not a stale workspace value.
		if (resource.exists()) {
			try {
				resource.refreshLocal(IResource.DEPTH_ONE,
						new NullProgressMonitor());
				// for DASIE projects the file related to a .yml file (same
				// path without the extension) must also be in sync
				if (isDiskProjectUsingDASIE(resource.getProject())) {
					if (!isRelatedYmlFileModifiedBySync(resource)) {
						return false;
					}
				}
				// get the timestamp for the file
				long timestamp = resource.getLocalTimeStamp();
				// now check the persistent prop
				String syncProp = getPersistentSyncTimestamp(resource);
				// check for exact match
				if (StringUtil.equals(syncProp, String.valueOf(timestamp))) {
					return true;
				}
				if (StringUtil.isNotEmpty(syncProp)) {
					long longPropValue;
					try {
						longPropValue = Long.parseLong(syncProp);
						// check for fuzziness
						long diff = longPropValue - timestamp;
						// accept a skew between 500 and 2000 ms
						if (diff > 500 && diff < 2000) {
							return true;
						}

					} catch (NumberFormatException e) {
						// swallow, go to the end and return false
					}
					return false;
				}
				return false;
			} catch (CoreException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	/**
	 * For a .yml file, checks whether the related file (the same path without
	 * the .yml extension) carries a matching sync timestamp. Other resources,
	 * and .yml files without a related file, are treated as modified by sync.
	 * 
	 * @param resource
	 * @return true if the specified resource is modified by sync
	 */
	public static boolean isRelatedYmlFileModifiedBySync(IResource resource) {
		// Non-files, files that are not .yml, .yml files without a related file, and read errors
		// all count as in sync. A related file with no stored timestamp counts as not in sync.
		if (!(resource instanceof IFile)) {
			return true;
		}
		IFile file = (IFile) resource;
		// if this isn't a .yml file or there is no related .rman for this .yml
		// file, return true
		if (file.getFileExtension() != null && file.getFileExtension().equalsIgnoreCase("yml")) {
			IPath ymlFilenameNoExtension = file.getProjectRelativePath().removeFileExtension();
			IProject parentProject = resource.getProject();
			IFile rman = parentProject.getFile(ymlFilenameNoExtension);
			if (rman==null || !rman.exists()) {
				return true;
			}
			try {
				long timestamp = rman.getLocalTimeStamp();
				String syncProp = getPersistentSyncTimestamp(rman);
				// check for exact match
				if (StringUtil.equals(syncProp, String.valueOf(timestamp))) {
					return true;
				}
				if (StringUtil.isNotEmpty(syncProp)) {
					long longPropValue;
					try {
						longPropValue = Long.parseLong(syncProp);
						// check for fuzziness
						long diff = longPropValue - timestamp;
						// accept a skew between 500 and 2000 ms
						if (diff > 500 && diff < 2000) {
							return true;
						}

					} catch (NumberFormatException e) {
						// swallow, go to the end and return false
					}
					return false;
				}
			} catch(CoreException e) {
				e.printStackTrace();
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Checks if this file is modified by the sync process, but you can specify
	 * whether to allow a large skew if it's just being sync'd from the
	 * previous file.
	 * 
	 * @param resource
	 * @param allowLargeSkew
	 * @return
	 */
	public static boolean isModifiedBySync(IResource resource, boolean allowLargeSkew) {
		if (resource.exists()) {
			try {
				resource.refreshLocal(IResource.DEPTH_ONE,
						new NullProgressMonitor());
				// get the timestamp for the file
				long timestamp = resource.getLocalTimeStamp();

				// now check the persistent prop
				String syncProp = getPersistentSyncTimestamp(resource);
				// check for exact match
				if (StringUtil.equals(syncProp, String.valueOf(timestamp))) {
					return true;
				}
				if (StringUtil.isNotEmpty(syncProp)) {
					long longPropValue;
					try {
						longPropValue = Long.parseLong(syncProp);
						// check for fuzziness
						long diff = longPropValue - timestamp;
						// accept a skew between 500 and 2000 ms, or above
						// 5000 ms when a large skew is allowed
						if (diff > 500 && diff < 2000) {
							return true;
						} else if (allowLargeSkew && diff > 5000) {
							return true;
						}

					} catch (NumberFormatException e) {
						// swallow, go to the end and return false
					}
					return false;
				}
				return false;
			} catch (CoreException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Checks if this file is modified by sync with the supplied timestamp,
	 * except that it will not compare it with the workspace file's timestamp.
	 * 
	 * @param resource
	 * @param timestamp
	 * @return
	 */
	public static boolean isModifiedBySync(IResource resource, long timestamp) {
		if (resource.exists()) {
			try {
				// now check the persistent prop
				String syncProp = getPersistentSyncTimestamp(resource);
				// check for exact match
				if (StringUtil.equals(syncProp, String.valueOf(timestamp))) {
					return true;
				}
				if (StringUtil.isNotEmpty(syncProp)) {
					long longPropValue;
					try {
						longPropValue = Long.parseLong(syncProp);
						// check for fuzzyness
						long diff = longPropValue - timestamp;
						// accept a skew between 500 and 2000 ms
						if (diff > 500 && diff < 2000) {
							return true;
						}

					} catch (NumberFormatException e) {
						// swallow, go to the end and return false
					}
					return false;
				}
				return false;
			} catch (CoreException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Records the current timestamp of a file or folder as its sync timestamp.
	 * 
	 * @param resource
	 */
	public static void setModifiedBySync(IResource resource) {
		if (resource == null) {
			return;
		}
		if (resource.getType() == IResource.FILE) {
			setModifiedBySync((IFile) resource);
		}
		if (resource.getType() == IResource.FOLDER) {
			setModifiedBySync((IFolder) resource);
		}
	}

	/**
	 * Records the file's current local timestamp as its sync timestamp, so the
	 * workspace file is trusted as being in sync.
	 * 
	 * @param file
	 */
	public static void setModifiedBySync(IFile file) {
		if (file == null) {
			return;
		}
		try {
			// The refresh comes before reading the timestamp so that the stored value equals what
			// a later isModifiedBySync will read.
			file.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
			if (file.exists()) {
				long timestamp = file.getLocalTimeStamp();
				IProject parent = file.getProject();
				QualifiedName qn = getSyncModifiedQualifiedName(file);
				parent.setPersistentProperty(qn, String.valueOf(timestamp));
				// for DASIE projects, also record the timestamp of the file
				// related to a .yml file, if there is one
				if (isDiskProjectUsingDASIE(parent) && file.getFileExtension()!=null && file.getFileExtension().equalsIgnoreCase("yml")) {
					IPath fileNoExt = file.getProjectRelativePath().removeFileExtension();
					IFile rmanFile = parent.getFile(fileNoExt);
					if (rmanFile!=null && rmanFile.exists()) {
						long rmanLastModified = rmanFile.getLocalTimeStamp();
						qn = getSyncModifiedQualifiedName(rmanFile);
						parent.setPersistentProperty(qn, String.valueOf(rmanLastModified));
					}
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Returns the name of the project property holding the sync timestamp of
	 * the resource
	 * 
	 * @param resource
	 * @return
	 */
	private static QualifiedName getSyncModifiedQualifiedName(IResource resource) {
		// Sync timestamps live as persistent properties on the owning project, keyed by the
		// resource's project-relative path. A renamed or moved resource therefore loses its
		// record, and two projects never share one.
		QualifiedName qn = new QualifiedName(TeamQualifier,
				resource.getProjectRelativePath().toString());
		return qn;
	}

	/**
	 * checks if the child file is modified by sync by checking the
	 * modification timestamp equals the timestamp for the folder
	 * 
	 * @param folder
	 * @param child
	 * @return
	 */
	public static boolean isModifiedBySync(IFolder folder, IFile child) {
		if (folder.exists() && child.exists()) {
			try {
				long timestamp = child.getLocalTimeStamp();
				String syncProp = getPersistentSyncTimestamp(folder);
				// check for exact match
				if (!StringUtil.equals(syncProp, String.valueOf(timestamp))) {
					return false;
				}
				return true;
			} catch (CoreException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * records the folder's last modification time as its sync timestamp
	 * 
	 * @param folder
	 */
	public static void setModifiedBySync(IFolder folder) {
		if (folder == null) {
			return;
		}
		try {
			if (folder.exists()) {
				// The folder timestamp is taken from the file system's last-modified time rather
				// than from getLocalTimeStamp.
				long timestamp = IDEResourceInfoUtils.getFileInfo(
						folder.getLocationURI()).getLastModified();
				QualifiedName qn = getSyncModifiedQualifiedName(folder);
				folder.getProject()
						.setPersistentProperty(qn, String.valueOf(timestamp));
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * sets the specified sync timestamp 'marker' so it can be checked during
	 * resource change plan calculation
	 * 
	 * @param folder
	 * @param timestamp
	 */
	public static void setModifiedBySync(IFolder folder, long timestamp) {
		if (folder == null) {
			return;
		}
		try {
			if (folder.exists()) {
				QualifiedName qn = getSyncModifiedQualifiedName(folder);
				folder.getProject()
						.setPersistentProperty(qn, String.valueOf(timestamp));
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Checks whether a sync timestamp has been recorded for this resource
	 * 
	 * @param resource
	 * @return
	 */
	public static boolean isUsedForSync(IResource resource) {
		if (resource.exists()) {
			try {
				String syncProp = getPersistentSyncTimestamp(resource);
				return StringUtil.isNotEmpty(syncProp);
			} catch (CoreException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Sets the persistent timestamp
	 * 
	 * @param resource
	 */
	public static void setSyncTimestamp(IResource resource) {
		if (resource == null
				|| resource.exists() == false) {
			return;
		}
		try {
			// Only files are refreshed before reading their timestamp. Folders use the workspace
			// value as is.
			if (resource.getType() == IResource.FILE) {
				resource.refreshLocal(IResource.DEPTH_ONE,
						new NullProgressMonitor());
			}
			if (resource.exists()) {
				long timestamp = resource.getLocalTimeStamp();
				IProject project = resource.getProject();
				QualifiedName qn = getSyncModifiedQualifiedName(resource);
				project.setPersistentProperty(qn, String.valueOf(timestamp));

				// for DASIE projects, also record the timestamp of the file
				// related to a .yml file, if there is one
				if (isDiskProjectUsingDASIE(project) && resource.getFileExtension()!=null && resource.getFileExtension().equalsIgnoreCase("yml")) {
					IPath fileNoExt = resource.getProjectRelativePath().removeFileExtension();
					IFile rmanFile = project.getFile(fileNoExt);
					if (rmanFile!=null && rmanFile.exists()) {
						long rmanLastModified = rmanFile.getLocalTimeStamp();
						qn = getSyncModifiedQualifiedName(rmanFile);
						project.setPersistentProperty(qn, String.valueOf(rmanLastModified));
					}
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * sets the specified sync timestamp 'marker' so it can be checked during
	 * resource change plan calculation
	 * 
	 * @param resource
	 * @param timestamp
	 */
	public static void setSyncTimestamp(IResource resource, long timestamp) {
		if (resource == null
				|| resource.exists() == false) {
			return;
		}
		try {
			if (resource.exists()) {
				QualifiedName qn = getSyncModifiedQualifiedName(resource);
				resource.getProject().setPersistentProperty(qn,
						String.valueOf(timestamp));
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return;
	}

	public static boolean isSourceControlEnabled() {
		if (Activator.isDisabled()) {
			return false;
		}
		return true;
	}

	/**
	 * removes the given builder from the project's build spec
	 * 
	 * @param parent
	 * @param builderId
	 * @throws CoreException
	 */
	public static void removeBuilderFromProject(IProject parent,
			String builderId) throws CoreException {
		if (parent == null || parent.exists() == false) {
			return;
		}
		IProjectDescription desc = parent.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		ArrayList<ICommand> newCommands = new ArrayList<ICommand>();
		boolean changed = false;
		for (int i = 0; i < commands.length; i++) {
			// Every entry with this builder name is removed. The description is only written back
			// when something was removed. builderId must not be null.
			if (builderId.equals(commands[i].getBuilderName())) {
				// don't save this command, we want to remove it!
				changed = true;
				continue;
			}
			newCommands.add(commands[i]);
		}
		if (changed) {
			desc.setBuildSpec(newCommands.toArray(new ICommand[0]));
			parent.setDescription(desc, new NullProgressMonitor());
		}
	}

	/**
	 * Sends the message to the directed console
	 * 
	 * @param text
	 */
	public static void logToConsole(String text) {
		// greenStream is only set by initOnUIThread. Each line gets the current date and time
		// appended after a colon.
		greenStream.println(text + ":" + new Date().toString()); //$NON-NLS-1$

		if (SYNC_LOG.isInfoEnabled()) {
			SYNC_LOG.infop(clazz, "", text); //$NON-NLS-1$
		}
	}

	public static void logErrorToConsole(String text, Throwable t) {
		if (t != null) {
			// Console text has the form "text : message", with "-causeMessage" appended when there
			// is a cause.
			String errorText = t.getMessage();
			if (t.getCause() != null) {
				errorText += "-"+t.getCause().getMessage(); //$NON-NLS-1$
			}
			redStream.println(StringUtil.format("{0} : {1}", text, errorText)); //$NON-NLS-1$
		} else {
			redStream.println(StringUtil.format(text));
		}
		if (SYNC_LOG.isErrorEnabled()) {
			SYNC_LOG.infop(clazz, null, t, text);
		}
	}

	public static void displayConsole() {

		MessageConsole console = findConsole(SYNC_CONSOLE);
		if (PlatformUI.getWorkbench()!=null && PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()!=null 
				&& PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null &&
				console != null) {
			try {
				IConsoleView consoleView = (IConsoleView) PlatformUI
						.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage()
						.showView("org.eclipse.ui.console.ConsoleView"); //$NON-NLS-1$
				consoleView.display(console);
			} catch (PartInitException pe) {
				pe.printStackTrace();
			}
		}
	}

	/**
	 * An existing console of the same name is reused and must be a MessageConsole for the cast to
	 * hold. Otherwise a new one is registered, so this never returns null.
	 */
	private static MessageConsole findConsole(String consoleName) {

		IConsoleManager manager = ConsolePlugin.getDefault()
				.getConsoleManager();

		IConsole[] consoles = manager.getConsoles();
		for (int i = 0; i < consoles.length; i++) {
			if (consoleName.equals(consoles[i].getName()))
				return (MessageConsole) consoles[i];
		}
		// create a console
		MessageConsole c = new MessageConsole(consoleName, null);
		manager.addConsoles(new IConsole[] { c });
		return c;
	}

	/**
	 * Checks for the need for sync metadata
	 * 
	 * @param element
	 * @return
	 */
	public static boolean hasMetadataFile(NotesDesignElement element) {
		// A null element or one without a metamodel ID never needs metadata.
		if (element == null) {
			return false;
		}
		if (StringUtil.isNotEmpty(element.getMetaModelID()) == false) {
			return false;
		}
		return element.needsMetadataOnExport();
	}

	private static String getPersistentSyncTimestamp(IResource resource)
			throws CoreException {
		QualifiedName qn = getSyncModifiedQualifiedName(resource);
		String syncProp = resource.getProject().getPersistentProperty(qn);
		return syncProp;
	}
	
	public static void clearPersistentSyncTimestamp(IResource resource)
	throws CoreException {
			QualifiedName qn = getSyncModifiedQualifiedName(resource);
			resource.getProject().setPersistentProperty(qn, null);
	}

	public void exportDocuments(OutputStream output, NotesDatabase database)
			throws NotesAPIException {
		database.checkHandle();

		DXLExporter exporter = new DXLExporter(database);
		NotesIDTable table = new NotesIDTable(database);

		try {
			exporter.open();
			table.create();
			// Note class 1 selects documents only. The ID table is filled by the search and then
			// exported as DXL to output.
			database.search(table /* table */, 1 /* document note class */,
					null /* storageObjectType */, null /* performance */, 0,
					null /* callback */);

			exporter.exportIDTable(output, database, table);

		} finally {
			// Recycle failures are swallowed so that they cannot hide an exception thrown from the
			// try block.
			try {
				table.recycle();
			} catch (NotesAPIException e) {
			}

			try {
				exporter.recycle();
			} catch (NotesAPIException e) {
			}
		}

	}

	public static IFile getMatchingNsfFile(IProject nsfProject, IFile onDiskFile) {
		//get the file's project-relative path; strip off extension if it's metadata
		IPath nsfPath = onDiskFile.getProjectRelativePath();
		boolean isMetadataFile = StringUtil.equals(onDiskFile.getFileExtension(), "metadata"); //$NON-NLS-1$
		IPath attachmentMetadataPath = onDiskFile.getFullPath().addFileExtension("metadata"); //$NON-NLS-1$
		// ".metadata" is stripped only when no sibling named "<this file>.metadata" exists.
		// Example: "Forms/A.form.metadata" maps to "Forms/A.form" unless
		// "Forms/A.form.metadata.metadata" exists. In that case this file is itself a design
		// element whose name ends in .metadata.
		if (!ResourcesPlugin.getWorkspace().getRoot().getFile(attachmentMetadataPath).exists() && isMetadataFile) {
			// if it's a parent file with a metadata child, don't strip off the extension because it really is .metadata
			nsfPath = nsfPath.removeFileExtension();
		}
		// getYamlRelativeFile returns a non-null file for every file that is not .yml. For DASIE
		// projects that result wins, and the unstripped relative path is used. The stripped path
		// below is only reached for .yml files whose UNID cannot be resolved.
		if (isDiskProjectUsingDASIE(onDiskFile.getProject())) {
			IFile yamlRelativeFile = getYamlRelativeFile(nsfProject, onDiskFile);
			if (yamlRelativeFile!=null) {
				return yamlRelativeFile;
			}
		}
		return nsfProject.getFile(nsfPath);
	}

	/**
	 * Returns the resource for the file on the disk project that this resource
	 * matches
	 * 
	 * @param nsfProject
	 * @param resource
	 * @return
	 * @throws CoreException 
	 */
	public static IFile getPhysicalFile(IDominoDesignerProject nsfProject,
			IResource resource) throws CoreException {

		IPath path = null;
		boolean isDasieProject = false;
		try {
			IProject physicalProject = getAssociatedDiskProject(nsfProject, false);
			path = physicalProject.getFullPath();
			isDasieProject = isDiskProjectUsingDASIE(physicalProject);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		IPath relPath = resource.getProjectRelativePath();
		IPath fullPath = path.append(relPath);
		
		// if we are using DASIE, we may have to return the .yml file
		// instead, based on the UNID.
		if (isDasieProject) {
			HashMap<String,IResource> diskMap = getOnDiskProjectResourceMap(getAssociatedDiskProject(nsfProject, false));
			HashMap<String,String> nsfMap = getDesignerProjectUNIDMap(nsfProject.getProject());
			getDesignerProjectResourceMap(nsfProject.getProject());
			String unidForFile = nsfMap.get(relPath.toString());
			if (unidForFile==null) {
				return null;
			}
			if (diskMap.containsKey(unidForFile)) {
				IResource diskResource = diskMap.get(unidForFile);
				fullPath = path.append(diskResource.getProjectRelativePath());
			} else {
				IMetaModelCategory category = MetaModelRegistry.getInstance().getMetaModelCategoryFor(relPath);
				if (category!=null &&
						(category.getCategoryID().equalsIgnoreCase("metamodel.webcontent") ||
						(relPath.getFileExtension()!=null && relPath.getFileExtension().equalsIgnoreCase("xsp-config")))) {
					// web content and xsp-config files have no match on disk
					return null;
				}
			}
		}

		return ResourcesPlugin.getWorkspace().getRoot()
				.getFile(fullPath.makeAbsolute());
	
	}

	/**
	 * Returns the resource for the folder on the disk project that this
	 * resource matches
	 * 
	 * @param nsfProject
	 * @param resource
	 * @return
	 */
	public static IFolder getPhysicalFolder(IDominoDesignerProject nsfProject,
			IResource resource) {

		IPath path = null;
		try {
			IProject physicalProject = getAssociatedDiskProject(nsfProject, false);
			path = physicalProject.getFullPath();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		IPath relPath = resource.getProjectRelativePath();
		IPath fullPath = path.append(relPath);

		return ResourcesPlugin.getWorkspace().getRoot()
				.getFolder(fullPath.makeAbsolute());
	}

	/**
	 * Checks for 8.5.2 LS agents
	 * 
	 * @param mmd
	 * @param resource
	 * @return
	 */
	public static boolean is852LsAgent(IMetaModelCategory mmd, IFile resource) {
		if (StringUtil.equals(mmd.getID(), "metamodel.agents")) { //$NON-NLS-1$
			if (is852Efs()) {
				String ext = resource.getFileExtension();
				// A missing extension also counts as an LS agent.
				if (!StringUtil.equals(ext, "aa")
						&& !StringUtil.equals(ext, "ja")
						&& !StringUtil.equals(ext, "ija")
						&& !StringUtil.equals(ext, "fa")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * When a project is deleted purge any reference to sync metadata from it
	 * and purge any reference to the nsf/project
	 * 
	 * @param projectName
	 */
	public static void handleNSFProjectDelete(String projectName) {
		// projectName names the surviving project that referenced the deleted NSF project.
		// NsfReference is the property createAssociation places on the disk project.
		try {
			if (StringUtil.isNotEmpty(projectName)) {
				IProject proj = ResourcesPlugin.getWorkspace().getRoot()
						.getProject(projectName);
				if (proj.exists() && proj.isOpen()) {
					clearSyncTimeStamps(proj);
					proj.setPersistentProperty(NsfReference, null);
					forceViewRefresh(proj);
				}
			}

		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The named project loses its DiskReference, the property createAssociation places on the NSF
	 * project.
	 */
	public static void handleDiskProjectDelete(String projectName) {
		try {
			if (StringUtil.isNotEmpty(projectName)) {
				IProject proj = ResourcesPlugin.getWorkspace().getRoot()
						.getProject(projectName);
				if (proj.exists() && proj.isOpen()) {
					clearSyncTimeStamps(proj);
					proj.setPersistentProperty(DiskReference, null);
				}
			}

		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	/**
	 * handles the deletion of the disk or Domino projects, including clearing
	 * out the "other" project of its reference if it still exists
	 * 
	 * @param project
	 */
	public static void handleProjectPreDelete(IProject project) {
		// Closed projects are skipped, so their partner keeps its reference. For an NSF project
		// the partner holds NsfReference; for a disk project the partner holds DiskReference. The
		// own side is cleared even when the partner is gone.
		if (!project.isOpen()) {
			return;
		} else if (DominoResourcesPlugin.isDominoDesignerProject(project)) {
			try {
				// get the disk project and possibly remove the "other" ref
				String onDiskProjectReference = project
						.getPersistentProperty(DiskReference);
				if (StringUtil.isNotEmpty(onDiskProjectReference)) {
					IProject linkedProject = ResourcesPlugin.getWorkspace()
							.getRoot().getProject(onDiskProjectReference);
					if (linkedProject.exists() && linkedProject.isOpen()) {
						clearSyncTimeStamps(linkedProject);
						linkedProject.setPersistentProperty(NsfReference, null);
						forceViewRefresh(linkedProject);
					}
				}
				// always clear our side
				project.setPersistentProperty(DiskReference, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// get the nsf project and possibly remove the "other" ref
				String nsfProjectReference = project
						.getPersistentProperty(NsfReference);
				if (StringUtil.isNotEmpty(nsfProjectReference)) {
					IProject linkedProject = ResourcesPlugin.getWorkspace()
							.getRoot().getProject(nsfProjectReference);
					if (linkedProject.exists() && linkedProject.isOpen()) {
						clearSyncTimeStamps(linkedProject);
						linkedProject
								.setPersistentProperty(DiskReference, null);
					}
				}
				// always clear our side
				project.setPersistentProperty(NsfReference, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * touch runs in a job scheduled with the project as its rule, so it does not wait for the
	 * whole workspace.
	 */
	public static void forceViewRefresh(final IProject prj) {
		WorkspaceJob cleanupJob = new WorkspaceJob(ResourceHandler
				.getString("SyncUtil.Refreshingtheview")) { //$NON-NLS-1$
					public IStatus runInWorkspace(IProgressMonitor monitor)
							throws CoreException {
						prj.touch(monitor);
						return Status.OK_STATUS;
					}
				};
		cleanupJob.setRule(prj);
		cleanupJob.setUser(false);
		cleanupJob.schedule();
	}

	/**
	 * Returns true if the resources bundle is an 8.5.2 build dated up to
	 * 20101001, or if its location names neither 8.5.2 nor 8.5.3
	 * 
	 * @return
	 */
	public static boolean is852Efs() {
		Bundle bundle = Platform.getBundle("com.ibm.designer.domino.ide.resources"); //$NON-NLS-1$
		String resourcePath = bundle.getLocation();
		int loc = resourcePath.indexOf("8.5.2."); //$NON-NLS-1$
		try {
			if (loc != -1) {
				// The date ends at the first "-" anywhere in the location, not the first one after
				// "8.5.2.". If that dash comes earlier, substring throws. The exception is
				// swallowed, loc stays set, and the method returns false. A date equal to the
				// cutoff is not after it, so it returns true. An unparsable date returns false.
				String designVer = resourcePath.substring(loc + 6,
						resourcePath.indexOf("-")); //$NON-NLS-1$
				DateFormat df = new SimpleDateFormat(
						"yyyyMMdd"); //$NON-NLS-1$
				if (df.parse(designVer).after(
						df
								.parse(new String("20101001")))) { //$NON-NLS-1$
					return false;
				}
				return true;
			} else {
				// try 8.5.3
				loc = resourcePath.indexOf("8.5.3."); //$NON-NLS-1$
			}
		} catch (Exception e) {
			// swallow
			e.printStackTrace();
		}
		// Reached for 8.5.3 (false), for neither marker (true), or after a swallowed exception
		// with the 8.5.2 marker found (false).
		if (loc == -1) { // we didn't find '8.5.2' or '8.5.3' in bundle.location
			return true;
		} else {
			return false;
		}
	}

	public static boolean isTypeOneOf(IFile resource, String[] metaModelIds) {
		if (resource == null || metaModelIds == null
				|| metaModelIds.length == 0) {
			return false;
		}

		try {
			IPath relPath = resource.getProjectRelativePath();
			IMetaModelCategory mmd = MetaModelRegistry.getInstance()
					.getContainedMetaModelCategory(relPath);

			if (mmd instanceof IMetaModelDescriptor
					&& StringUtil.isNotEmpty(mmd.getEfsExt())) {
				IMetaModelDescriptor descriptor = (IMetaModelDescriptor) mmd;
				String descriptorId = descriptor.getID();
				for (String metaModelId : metaModelIds) {
					if (StringUtil.equals(descriptorId, metaModelId)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e.getLocalizedMessage());
		}

		return false;
	}

	public static boolean isUntitledView(IFile resource) {
		if (isTypeOneOf(resource, new String[] { "metamodel.views" }) && resource.getName().startsWith("(untitled)")) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		return false;
	}

	/**
	 * Returns if resource can be synchronized with Domino
	 * 
	 * @param physicalResource
	 * @param nsfResource
	 * @param nsfProject
	 * @return
	 */
	public static boolean canSync(IFile physicalResource,
			IFile nsfResource, IDominoDesignerProject nsfProject) {
		IPath relPath = physicalResource.getProjectRelativePath();
		// skip project files
		if (relPath.segment(0).equals(".project")) { //$NON-NLS-1$
			return false;
		}
		if (relPath.segment(0).equals("build.properties")) { //$NON-NLS-1$
			return false;
		}
		if (relPath.segment(0).equals("Local")) { //$NON-NLS-1$
			return false;
		}

		// skip the java output folder (bin)
		IFolder javaOutputFolder = nsfProject.getJavaOutputFolder();
		if (javaOutputFolder != null) {
			IPath javaOutputPath = javaOutputFolder
					.getProjectRelativePath();
			if (javaOutputPath.isPrefixOf(relPath)) {
				return false;
			}
		}

		// skip files that have jars associated with them
		if (isVirtualJar(relPath, nsfProject)) {
			return false;
		}

		IMetaModelCategory mmd = MetaModelRegistry.getInstance()
				.getContainedMetaModelCategory(relPath);
		if (mmd instanceof IMetaModelDescriptor
				&& StringUtil.isNotEmpty(mmd.getEfsExt())) {
			IMetaModelDescriptor descriptor = (IMetaModelDescriptor) mmd;
			String id = descriptor.getID();
			if (StringUtil.equals(id, "metamodel.views") //$NON-NLS-1$
					|| StringUtil.equals(id, "metamodel.folders")) { //$NON-NLS-1$
				// Private desktop views and folders are never synced.
				NotesDesignElement element = DominoResourcesPlugin
						.getNotesDesignElement(physicalResource);
				if (element.isPrivateDesktop()) {
					return false;
				}
			}
		}

		if (nsfResource != null) {
			IPath nsfRelPath = nsfResource.getProjectRelativePath();
			IPath toCheck = nsfRelPath.removeFileExtension();
			String ext = nsfResource.getFileExtension();

			// cases where the file is skipped as they have another version of
			// the object in the projects
			if (toCheck.segmentCount() > 0) {
				IFile mappedFile = nsfResource.getProject().getFile(toCheck);
				if (mappedFile.exists()) {
					if (StringUtil.isNotEmpty(ext)) {
						// A file is skipped when a sibling without its last extension exists and
						// the extension is "mine" or "r" followed by digits. Example:
						// "Forms/A.form.r12" is skipped when "Forms/A.form" exists.
						if (StringUtil.equals(ext, "mine")
								|| ext.matches("r(\\d)+")) { //$NON-NLS-1$ //$NON-NLS-2$
							return false;
						}
					}
					if (nsfRelPath.lastSegment().indexOf(".contrib") != -1) { //$NON-NLS-1$
						return false;
					}
				}
			}
			IPath nsfFullPath = nsfResource.getFullPath();

			// These are substring matches on the full path, so "/.git" also matches names such as
			// "/.gitignore".
			if (nsfFullPath.toPortableString().indexOf("/.svn") != -1 //$NON-NLS-1$
					|| nsfFullPath.toPortableString().indexOf("/.copyarea.db") != -1 //$NON-NLS-1$
					|| nsfFullPath.toPortableString().indexOf("/.cvs") != -1 //$NON-NLS-1$
					|| nsfFullPath.toPortableString().indexOf("/.git") != -1) { //$NON-NLS-1$
				// these are control files that come from source control that DO
				// NOT map back to NSF content
				return false;
			}

		}

		return true;
	}
	
	/**
	 * Returns whether the supplied resource can be synchronized with an associated
	 * NSF project (i.e. for DASIE, the .rman and its associated .yml file only,
	 * without regard to icons, webcontent files, etc).
	 * 
	 * @param resource
	 * @return true if it can sync; false otherwise
	 */
	public static boolean canSyncDasie(IResource resource) {
		IPath relPath = resource.getProjectRelativePath();
		
		// skip the webcontent
		if (relPath.segment(0).equals("WebContent")) { //$NON-NLS-1$
			return false;
		}
		// skip the settings
		if (relPath.segment(0).equals(".settings")) { //$NON-NLS-1$
			return false;
		}
		// skip the various classpath files
		if (relPath.segment(0).equals(".classpath.yml")) { //$NON-NLS-1$
			return false;
		}
		if (relPath.segment(0).startsWith(".classpath") && relPath.segment(0).endsWith(".yml")) { //$NON-NLS-1$
			return false;
		}
		if (relPath.segment(0).equals(".project.yml")) { //$NON-NLS-1$
			return false;
		}
		if (relPath.segment(0).startsWith(".project") && relPath.segment(0).endsWith(".yml")) { //$NON-NLS-1$
			return false;
		}
		if (relPath.segment(0).equals("plugin.xml.yml")) { //$NON-NLS-1$
			return false;
		}
		if (relPath.segment(0).startsWith("plugin.xml") && relPath.segment(0).endsWith(".yml")) { //$NON-NLS-1$
			return false;
		}
		if (relPath.segment(0).startsWith("build.properties") && relPath.segment(0).endsWith(".yml")) { //$NON-NLS-1$
			return false;
		}
		if (relPath.segment(0).equals(".database.yml")) { //$NON-NLS-1$
			return false;
		}

		if (relPath.segment(0).equals("icons")) { //$NON-NLS-1$
			return false;
		}

		return true;
	}

	/**
	 * returns true if this resource is based on a virtual jar
	 * 
	 * @param relPath
	 * @param nsfProject
	 * @return
	 */
	private static boolean isVirtualJar(IPath relPath,
			IDominoDesignerProject nsfProject) {
		if (relPath == null) {
			return false;
		}
		String val = relPath.toString().toLowerCase();
		// Only .jar or .zip files directly under WebContent/WEB-INF/lib count, and only when the
		// project has a Java jar resource of the same name. The extension check ignores case.
		if (!val.endsWith(".jar") && !val.endsWith(".zip")) { //$NON-NLS-1$  //$NON-NLS-2$
			return false;
		}
		IFolder webContent = nsfProject.getWebContentFolder();
		if (webContent != null) {
			// get the WEB-INF+lib root for java elements
			IFolder webInfLib = webContent.getFolder("WEB-INF").getFolder("lib"); //$NON-NLS-1$ //$NON-NLS-2$
			if (webInfLib != null
					&& webInfLib.getProjectRelativePath().isPrefixOf(relPath)) {
				String jarName = relPath.lastSegment();
				if (StringUtil.isNotEmpty(jarName)
						&& nsfProject.getJavaJarResource(jarName) != null) {
					return true;
				}
			}
		}
		return false;
	}

	public static void createNsf(final String server, final String dbPath,
			final String nsfPath) throws Throwable {
		// The Runnable cannot throw, so any failure is kept here and rethrown on the calling
		// thread after syncExec returns. "Local" in any case maps to a null server. Both databases
		// are recycled whether or not creation succeeded.
		final Throwable[] error = new Throwable[1];
		NotesPlatform.getInstance().syncExec(new Runnable() {
			public void run() {
				Database sourceDb = null;
				Database nsf = null;
				try {
					Session session = NotesPlatform.getInstance().getSession();
					String actualServer = server;
					if (StringUtil.equalsIgnoreCase(server, "Local")) { //$NON-NLS-1$
						actualServer = null;
					}
					sourceDb = session.getDatabase(
							"",
							SyncUtil.getFile(
									"nsf/blank.nsf").getAbsolutePath()); //$NON-NLS-1$
					if (sourceDb.isOpen()) {
						nsf = sourceDb.createFromTemplate(actualServer, dbPath,
								false);
					}
				} catch (Throwable t) {
					error[0] = t;
				}finally{
					if(sourceDb != null){
						try {
							sourceDb.recycle();
						} catch (NotesException e) {
							e.printStackTrace();
						}
					}
					if(nsf != null){
						try {
							nsf.recycle();
						} catch (NotesException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
	}

	public static String getDataDirectory() {

		final Throwable[] error = new Throwable[1];
		// The directory is fetched once on the Notes thread and cached. After a failure the cache
		// stays empty, null is returned, and the next call tries again.
		if (StringUtil.isEmpty(_dataDir)) {
			try {
				NotesPlatform.getInstance().syncExec(new Runnable() {
					public void run() {
						try {
							Session session = NotesPlatform.getInstance()
									.getSession();
							_dataDir = session.getEnvironmentString("Directory", true);
						} catch (Throwable t) {
							error[0] = t;
							t.printStackTrace();
						}
					}
				});
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return _dataDir;
	}

	public static String getProgramDirectory() {

		final Throwable[] error = new Throwable[1];
		// Cached the same way as the data directory. A failure yields null and is retried on the
		// next call.
		if (StringUtil.isEmpty(_programDir)) {
			try {
				NotesPlatform.getInstance().syncExec(new Runnable() {
					public void run() {
						try {
							Session session = NotesPlatform.getInstance()
									.getSession();
							_programDir = session.getEnvironmentString(
									"NotesProgram", true);
						} catch (Throwable t) {
							error[0] = t;
							t.printStackTrace();
						}
					}
				});
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return _programDir;
	}

	public static File getFile(String path) {
		Bundle bundle = Activator.getDefault().getBundle();
		try {
			// Returns null when the bundle entry cannot be converted to a file URL.
			URL url = FileLocator.toFileURL(bundle.getResource(path));

			return new File(url.getFile());
		} catch (IOException e) {
			return null;
		}
	}
	
	public static boolean isSharedAction(IPath relPath) {
		if (actionPath.isPrefixOf(relPath)){
			return true;
		}
		return false;
	}

	/**
	 * Returns whether the contents of two input streams are the same. Both
	 * streams are closed afterwards.
	 * 
	 * @param stream1
	 * @param stream2
	 * @return true if they're the same; false otherwise
	 */
	public static boolean contentsEqual(InputStream stream1, InputStream stream2) {
		// Two null streams are equal. When one is null, the result is false and the other stream
		// is still closed.
		if (stream1==null && stream2==null) {
			return true;
		}
		try {
			// in the case where one stream is null, they can't be the same.
			if (stream1==null || stream2==null) {
				return false;
			}
			int c1;
			int c2;
			while (true) {
				c1 = stream1.read();
				c2 = stream2.read();
				// Streams of different length differ once one returns -1 while the other still
				// returns a byte.
				if (c1==-1 && c2==-1) {
					return true;
				} else if (c1!=c2) {
					return false;
				}
			}
		} catch (IOException e) {
			return false;
		}
		finally {
			if (stream1!=null) {
				try {
					stream1.close();
				} catch (IOException e) {}
			}
			if (stream2!=null) {
				try {
					stream2.close();
				} catch (IOException e) {}
			}
		}
	}
	
	public static IFile getYamlRelativeFile(IProject nsfProject, IFile nsfResource) {

		// Files that are not .yml map to the same project-relative path in the NSF project. No
		// UNID lookup is done for them.
		if (!"yml".equals(nsfResource.getFileExtension())) {
			return nsfProject.getFile(nsfResource.getProjectRelativePath());
		}
		
		// if it's the .database.yml file, always return the parent project's .database.yml
		if (nsfResource.getName().equals(".database.yml")) {
			return nsfProject.getFile(nsfResource.getProjectRelativePath());
		}
		
		IFile yamlRelativeFile = null;
		HashMap<String,String> nsfMap = getDesignerProjectResourceMap(nsfProject);
		try {
			String unid = "";
			String fileName = nsfResource.getName();
			// A file name ending in 32 letters or digits plus ".yml" carries its UNID in the name.
			// substring takes the 32 characters before ".yml", i.e. length-36 up to length-4. For
			// any other name the UNID is read from the "unid" key of the YAML content.
			Pattern p = Pattern.compile("[a-zA-Z0-9]{32}\\.yml$");
			if (p.matcher(fileName).find()) {
				unid = fileName.substring(fileName.length()-36, fileName.length()-4);
			} else {
				Yaml yaml = new Yaml(new SafeConstructor());
				InputStream iStream = nsfResource.getContents();
				Map<?, ?> map = null;
				map = (Map<?, ?>)yaml.load(iStream);
				if (map==null) {
					iStream.close();
					return null;
				}
				Object oUnid = map.get("unid");
				if (oUnid==null) {
					iStream.close();
					return null;
				}
				unid = oUnid.toString();
				iStream.close();
			}
			unid = formatUNID(unid);

			// null is returned when the UNID is not in the NSF resource map or the YAML has no
			// "unid". The caller then falls back to the plain path.
			if (nsfMap.containsKey(unid)) {
				yamlRelativeFile = nsfProject.getFile(nsfMap.get(unid));
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (CoreException ex) {
			ex.printStackTrace();
		}
		return yamlRelativeFile;
	}
	
	/*
	 * Converts a UNID that starts with "OF" into the form used by Designer by
	 * reordering its segments; any other value is returned unchanged.
	 */
	public static String formatUNID(String unid) {
		// Only values that start with "OF" are rewritten, and such a value must be at least 37
		// characters long or substring throws. The result is four 8-character blocks taken from
		// positions 10-17, 2-9, 29-36 and 21-28. The "OF" prefix, positions 18-20 and anything
		// past position 36 are dropped. Example: "OF" + "AAAAAAAA" + "BBBBBBBB" + "xxx" +
		// "CCCCCCCC" + "DDDDDDDD" becomes "BBBBBBBBAAAAAAAADDDDDDDDCCCCCCCC".
		if (unid.startsWith("OF")) {
			return unid.substring(10, 18) + unid.substring(2, 10) +
			unid.substring(29, 37) + unid.substring(21, 29);
		}
		
		return unid;
	}
	
	private static String formatUNIDForDASIE(String unid) {
		return unid;
	}

	public static HashMap<String,IResource> getOnDiskProjectResourceMap(IProject nsfProject) throws CoreException {
		// The three static maps are built once and then returned for any project argument until
		// buildProjectUNIDMaps resets them. Callers working on a different pair of projects must
		// rebuild first. When two .yml files hold the same UNID, the one visited last replaces the
		// earlier entry.
		if (diskResourceMap!=null) {
			return diskResourceMap;
		}
		diskResourceMap = new HashMap<String,IResource>();
		nsfProject.accept(new IResourceVisitor() {
			@Override
			public boolean visit(IResource resource) throws CoreException {
				// map every .yml file to the UNID it holds
				if (resource.getType() == IResource.FILE) {
					IFile nsfResource = (IFile)resource;

					if ("yml".equals(nsfResource.getFileExtension())) {
						Yaml yaml = new Yaml(new SafeConstructor());
						InputStream iStream = nsfResource.getContents();
						Map<?, ?> map = (Map<?, ?>)yaml.load(iStream);
						Object unid = map != null ? map.get("unid") : null;
						if (unid!=null) {
							String isValue = unid.toString();
							diskResourceMap.put(formatUNID(isValue), resource);
						}
						try {
							iStream.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}
				return true;
			}
		});
		return diskResourceMap;
	}

	public static HashMap<String,String> getDesignerProjectResourceMap(IProject nsfProject) {
		// The cached map is returned whatever project is passed. If the NSF file system cannot be
		// read, the field stays null, this call returns null, and the next call tries again.
		if (resourceMap!=null) {
			return resourceMap;
		}
		try {
			IDominoDesignerProject prj = DominoResourcesPlugin.getDominoDesignerProject(nsfProject);
			resourceMap = prj.getNotesFileSystem(false, null).listAllDesignerResources();
		} catch (NsfException ex) {
			ex.printStackTrace();
		}
		return resourceMap;
	}
	
	public static HashMap<String,String> getDesignerProjectUNIDMap(IProject nsfProject) {
		// As with the resource map, a failed load leaves the cache null, so callers can receive
		// null and a later call retries.
		if (unidMap!=null) {
			return unidMap;
		}
		try {
			IDominoDesignerProject prj = DominoResourcesPlugin.getDominoDesignerProject(nsfProject);
			DesigntimeFileSystem fs = prj.getNotesFileSystem(false, null);
			unidMap = fs.listAllDesignerUNIDS();
		} catch(NsfException ex) {
			ex.printStackTrace();
		}
		return unidMap;
	}
	
	/**
	 * Only the value "rustscm" means DASIE. A missing property, any other value, or a read error
	 * gives false.
	 */
	public static boolean isDiskProjectUsingDASIE(IProject diskProject) {
		String defaultType = ""; //$NON-NLS-1$
		QualifiedName type = new QualifiedName(
				"com.ibm.designer.domino.ide.resources", "scm_type");
		boolean useScm = false;
		try {
			defaultType = diskProject.getPersistentProperty(
					type);
			if (defaultType!=null) {
				useScm = defaultType.equals("rustscm"); //$NON-NLS-1$
			}
		}  catch (CoreException ex) {
			ex.printStackTrace();
		}
		return useScm;
	}

	/**
	 * "rustscm" marks a DASIE project and "dxlscm" marks the other mode. isDiskProjectUsingDASIE
	 * tests only for the first.
	 */
	public static void setProjectUsesDASIE(IProject diskProject, boolean value) {
		try {
			if (value) {
				diskProject.setPersistentProperty(new QualifiedName(
						"com.ibm.designer.domino.ide.resources", "scm_type"), "rustscm");
			} else {
				diskProject.setPersistentProperty(new QualifiedName(
						"com.ibm.designer.domino.ide.resources", "scm_type"), "dxlscm");
			}
		}  catch (CoreException ex) {
			ex.printStackTrace();
		}
	}

	public static void buildProjectUNIDMaps(IProject nsfProject, IProject diskProject)
	throws CoreException {
		// All three caches are nulled before rebuilding so that each getter really reloads instead
		// of returning the maps of the previous pair of projects.
		resourceMap = null;
		unidMap = null;
		diskResourceMap = null;
		
		getDesignerProjectResourceMap(nsfProject);
		getDesignerProjectUNIDMap(nsfProject);
		getOnDiskProjectResourceMap(diskProject);
	}

	public static void setSyncTimestampsForDASIEProjects(
			final IDominoDesignerProject nsfProject, final IProject diskProject)
	throws CoreException {
		// The maps are built synchronously before the job is scheduled, because getMatchingNsfFile
		// and getPhysicalFile read them from inside the job.
		buildProjectUNIDMaps(nsfProject.getProject(), diskProject);
		WorkspaceJob job = new WorkspaceJob("Setting Sync Timestamps") {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor)
			throws CoreException {
				diskProject.accept(new IResourceVisitor() {
					
					public boolean visit(IResource resource) throws CoreException {
			        	if (resource.getType()==IResource.FILE) {
			        		IFile nsfResource = (IFile)resource;
			        		IFile physicalFile = getMatchingNsfFile(nsfProject.getProject(), nsfResource);
							// A .yml file is marked when its NSF match exists or its match path
							// ends in "Shared Actions". Other files are marked when they are data
							// elements or end in "$ACTIONS.yml".
							if (nsfResource.getFileExtension() != null
									&& nsfResource.getFileExtension().equals("yml")
									&& (physicalFile.exists() || physicalFile.getProjectRelativePath().toString().endsWith("Shared Actions"))) {
							    // set time stamp on any .yml files that have a matching NSF file
							    SyncUtil.setModifiedBySync(nsfResource);
							} else {
								// also set the timestamps on data elements
								if (SyncUtil.isResourceADataElement(nsfResource)) {
									SyncUtil.setModifiedBySync(nsfResource);
								}
								// also set the timestamps on view action files ending in $ACTIONS.yml
								if (nsfResource.getFullPath().toString().endsWith("$ACTIONS.yml")) {
									SyncUtil.setModifiedBySync(nsfResource);
								}
							}
			        	}
			        	return true;
					}
				});
				nsfProject.getProject().accept(new IResourceVisitor() {
			        public boolean visit(IResource resource) throws CoreException {
			        	if (resource.getType() == IResource.FILE ) {
			        		IFile nsfResource = (IFile)resource;
			        		IFile physicalFile = getPhysicalFile(nsfProject, nsfResource);
			        		// NSF files with no resolvable or existing disk file keep no
			        		// timestamp. Of the folders, only those ending in "Shared Actions" are
			        		// marked.
			        		if (physicalFile==null || !physicalFile.exists()) {
			        			// no matching file on disk
		        				return true;
			        		}
			        		SyncUtil.setModifiedBySync(resource);
			        	} else if (resource.getType() == IResource.FOLDER) {
			        		if (resource.getProjectRelativePath().toString().endsWith("Shared Actions")) {
			        			SyncUtil.setModifiedBySync((IFolder)resource);
			        		}
			        	}
			        	return true;
					}
				});
				return Status.OK_STATUS;
			}
		};
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.schedule();
	}

	public static String getUnidForNsfFile(IResource nsfResource) {
		HashMap<String, String> unidMap = getDesignerProjectUNIDMap(nsfResource.getProject());
		// Returns null when the path has no UNID in the cached map.
		String unid = unidMap.get(nsfResource.getProjectRelativePath().toString());
		unid = formatUNIDForDASIE(unid);
		return unid;
	}

	public static void UpdateNResourceTimestamp(final IFile sourceResource) {
		MetaModelRegistry reg = MetaModelRegistry.getInstance();
		DesigntimeFileSystem ds = null;
		try {
			ds = DominoResourcesPlugin.getDominoDesignerProject(sourceResource.getProject()).getNotesFileSystem(false, null);
		} catch (NsfException e) {
			e.printStackTrace();
			return;
		}
		IMetaModelCategory mdCategory = reg.getContainedMetaModelCategory(sourceResource.getProjectRelativePath());
		DesigntimeFileSystem.NResource nRes = ds.getResource(sourceResource.getName(), mdCategory);
		// The NResource is looked up by file name and category. When none is found, nothing
		// changes.
		if (nRes!=null) {
			nRes.setLastmod(System.currentTimeMillis());
		}
	}
	
	/**
	* reads the file to determine if it has data element class
	* @param dasieFile
	* @return true if the .yml file is determined to be a data element "shadow"
	*/
	public static boolean isResourceADataElement(IFile dasieFile) {
		// false is returned for a null file, a file that is not .yml, unreadable content, or a
		// missing or non-integer "class" field. Each of these cases except a file that is not .yml
		// is also logged.
		boolean isDataElement = false;
		if (dasieFile==null) {
			SYNC_LOG.error("isResourceADataElement: Supplied disk file is null");
		} else if (dasieFile.getFileExtension()!=null && dasieFile.getFileExtension().equals("yml")) {
			Yaml yaml = new Yaml(new SafeConstructor());
			InputStream iStream;
			try {
				iStream = dasieFile.getContents();
			} catch (CoreException ex) {
				SYNC_LOG.error("isResourceADataElement: failed to read contents of disk file {0}", new Object[]{dasieFile.getFullPath().toString()});
				return false;
			}
			Map<?, ?> map = (Map<?, ?>)yaml.load(iStream);
			Object oClass = map.get("class");
			try {
				if (oClass==null) {
					SYNC_LOG.error("isResourceADataElement: disk file {0} has no class!", new Object[] {dasieFile.getFullPath().toString()});
				} else if (!(oClass instanceof Integer)) {
					SYNC_LOG.error("isResourceADataElement: disk file {0} has a non-integer class field!", new Object[] {dasieFile.getFullPath().toString()});
				} else {
					int classval = ((Integer)oClass).intValue(); 
					// none of the design note class bits set
					int isShadow = classval & 0x7be;
					if (isShadow==0) {
						isDataElement = true;
					}
				}
				iStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return isDataElement;
	}

	public static void cleanDiskProject(final IProject disk) {
		// Only DASIE disk projects are emptied. Every file named .project, at any depth, is kept.
		if (!isDiskProjectUsingDASIE(disk)) {
			return;
		}
		SyncUtil.logToConsole("Cleaning disk project");
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor)
					throws CoreException {
				disk.accept(new IResourceVisitor() {
		        	public boolean visit(IResource resource) throws CoreException {
		        		if (resource.getType()==IResource.FILE ) {
		        			if (resource.getName().equals(".project")) {
		        				return true;
		        			}
			        		IFile diskFile = ((IFile)resource);
			        		try {
				        		// The timestamp is cleared before deletion, so no record is left
				        		// under the deleted path.
				        		clearPersistentSyncTimestamp(resource);
				        		diskFile.delete(true, false, null);
			        		} catch (ResourceException ex) {
			        			SyncUtil.logToConsole(StringUtil.format("Error removing {0} from disk project", new Object[] {resource.getFullPath().toString()}));
			        		}
		        		}
					return true;
		        	}
				});
				// refresh the project and then delete the folders
				disk.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
	        	disk.accept(new IResourceVisitor() {
		        	public boolean visit(IResource resource) throws CoreException {
		        		if (resource.getType()==IResource.FOLDER) {
			        		((IFolder)resource).delete(true, false, null);
		        		}
					return true;
	        		}
	       		});
				disk.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			}
		};
	      try {
			// Runs forked and not cancelable.
			PlatformUI.getWorkbench().getProgressService().run(true, false, op);
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Removes all of the nsf elements from the nsf project, deleting each
	 * file except .project one at a time.
	 * 
	 * @param nsf
	 */
	public static void cleanNSFProject(final IDominoDesignerProject nsf) {
		SyncUtil.logToConsole("Cleaning NSF project");
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor)
					throws CoreException {
				nsf.getProject().accept(new IResourceVisitor() {
					
					public boolean visit(IResource resource) throws CoreException {
						if (resource.getType()==IResource.FILE ) {
							if (resource.getName().equals(".project")) {
								return true;
							}
							IFile nsfFile = ((IFile)resource);
							// don't sync on delete
							System.out.println("Deleting file "+(nsfFile.getName()));
							DeleteSyncOperation delOp = new DeleteSyncOperation();
							delOp.initContext(new DeleteSyncContext(nsf, null, nsfFile, null, true, true));
							delOp.performSync(monitor);
						}
						return true;
					}
				});
				nsf.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			}
		};

		try {
			PlatformUI.getWorkbench().getProgressService().run(true, false, op);
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * After an import, removes the nsf elements whose matching file is missing
	 * from the disk project.
	 * 
	 * @param nsf
	 * @param physical
	 */	
	public static void postImportCleanNSFProject(final IDominoDesignerProject nsf, final IProject physical) throws CoreException {
		SyncUtil.logToConsole("Cleaning NSF project");
		// The NSF project is refreshed and the maps rebuilt before the visit, so getPhysicalFile
		// sees the imported state.
		nsf.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
		buildProjectUNIDMaps(nsf.getProject(), physical);
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor)
					throws CoreException {
				nsf.getProject().accept(new IResourceVisitor() {
					
					public boolean visit(IResource resource) throws CoreException {
						if (resource.getType()==IResource.FILE ) {
							if (resource.getName().equals(".project")) {
								return true;
							}
							IFile nsfFile = ((IFile)resource);
							if (!canSync(nsfFile, null, nsf) || !canSyncDasie(resource)) {
								return true;
							}
							IFile diskFile = getPhysicalFile(nsf, resource);
							// Only files whose disk match resolves and is missing are deleted. A
							// null match, such as no UNID or web content, keeps the NSF file.
							if (diskFile!=null && !diskFile.exists()) {
								clearPersistentSyncTimestamp(resource);
								// don't sync on delete
						    	DeleteSyncOperation delOp = new DeleteSyncOperation();
						    	delOp.initContext(new DeleteSyncContext(nsf, null, nsfFile, null, true, true));
						    	delOp.performSync(monitor);
							}
						}
						return true;
					}
				});
				nsf.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			}
		};

		try {
			PlatformUI.getWorkbench().getProgressService().run(true, false, op);
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
}
