package com.ibm.designer.domino.dbprops.editor;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.dbprops.ResourceHandler;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

public class DeletePropertyFilesJob extends Job {
	
	private static final int WORK_UNIT = 10;
	
	private final IProject project;
	
	private final String[] localesSuffixes;

	
	/**
	 * Empty suffixes are dropped, so settings whose suffixes are all empty schedule nothing. Null
	 * settings mean every property file in XPages and CustomControls is deleted.
	 */
	public static void runDeleteJob(IProject project, String[][] localesSettings)
	{
		String[] localesSuffixes = toFileSuffixes(localesSettings);
		
		if ( localesSuffixes != null && localesSuffixes.length == 0 ) {
			// Do not schedule the job as nothing special is to be deleted
			return;
		}
		
		Job job = new DeletePropertyFilesJob(project, localesSuffixes);
		
		// LONG priority lets shorter jobs run ahead of this one.
		job.setPriority(Job.LONG);
		job.schedule();
	}
	
	/**
	 * Checks if there are any property files in <code>project</code> whose file name
	 * suffixes are specified in <code>localesSettings</code>.
	 * 
	 * @param project the project to check for property files
	 * @param localesSettings rows whose first element is the locale suffix to check
	 * property files for; if <code>localesSettings</code> is <code>null</code> this
	 * method will return <code>true</code> if there are any property files in
	 * <code>XPages</code> and <code>CustomControls</code> folders of <code>project</code>
	 * @return <code>true</code> if property files with suffixes specified in 
	 * <code>localesSettings</code> exists in <code>project</code>; <code>true</code>
	 * if <code>localesSettings</code> is <code>null</code> and there are
	 * some property files in <code>project</code>; <code>false</code> otherwise 
	 */
	public static boolean isPropertyFileExists(IProject project, String[][] localesSettings) {
		// Unlike toFileSuffixes, every row is kept here, including rows with an empty first
		// element.
		String[] localesSuffixes;
		
		if ( localesSettings != null ) {
			localesSuffixes = new String[localesSettings.length];
			
			int i = 0;
			for ( String[] localeSetting : localesSettings ) {
				String localeSuffix = localeSetting[0];
				localesSuffixes[i++] = '_'+localeSuffix;
			}
		} else {
			localesSuffixes = null;
		}
		
		// A CoreException from reading either folder ends the check with false.
		try {
			IFolder folder;
	
			folder = project.getFolder("XPages"); //$NON-NLS-1$
			
			if ( isPropertyFileInFolder(folder, localesSuffixes) ) {
				return true;
			}
			
			folder = project.getFolder("CustomControls"); //$NON-NLS-1$
			
			if ( isPropertyFileInFolder(folder, localesSuffixes) ) {
				return true;
			}
			
			return false;
		} catch (CoreException e) {
			if ( DesignerLoggerAdapter.DB_PROPS_LOG.isWarnEnabled() ) {
				String localesLogging;
				
				if ( localesSuffixes == null ) {
					localesLogging = "ALL"; //$NON-NLS-1$
				} else {
					// Turns the suffixes back into readable locales: {"_de","_fr"} joins to
					// "_de,_fr", loses its first '_' to give "de,_fr", then becomes "de, fr".
					localesLogging = StringUtil.concatStrings(localesSuffixes, ',', false).substring(1).replace(",_", ", "); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				String message = ResourceHandler.getLoggingString("warn.DeletePropertyFilesJob.Problemcheckingifpropertyfilesexi"); //$NON-NLS-1$
				DesignerLoggerAdapter.DB_PROPS_LOG.warnp(DeletePropertyFilesJob.class, "isPropertyFileExists", e, message, localesLogging, project.getName()); //$NON-NLS-1$
			}
		}
		
		return false;
	}
	
	/**
	 * Checks whether <code>folder</code> contains any property file. 
	 * 
	 * @param folder the folder to check for property files
	 * @param localesSuffixes for which locales to check property files; if
	 * <code>localesSuffixes</code> is <code>null</code> this method will return
	 * <code>true</code> if there are any property files in <code>folder</code>
	 * @return <code>true</code> if there are property files matching <code>localesSuffixes</code>
	 * or <code>localesSuffixes</code> is <code>null</code> and there are some
	 * property files; <code>false</code> otherwise 
	 * @throws CoreException if the folder members cannot be read
	 */
	private static boolean isPropertyFileInFolder(IFolder folder, String[] localesSuffixes) throws CoreException {
		if ( ! folder.exists() ) {
			return false;
		}
		IResource[] members = folder.members();
		
		for ( IResource member : members ) {
			String name = member.getName();
			if ( ! name.endsWith(".properties") ) { //$NON-NLS-1$
				continue;
			}
			if ( localesSuffixes == null ) {
				return true;
			}
			// Strips ".properties" so the suffix is matched against the base name:
			// "Page_de.properties" gives "Page_de", which ends with "_de".
			String locale = name.substring(0, name.length()-".properties".length()); //$NON-NLS-1$
			for ( String localeSuffix : localesSuffixes ) {
				if ( locale.endsWith(localeSuffix) ) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Turns each row's first element into a file-name suffix, e.g. "de" becomes "_de". Empty
	 * entries are left out, and null input gives null, which means "all locales".
	 */
	private static String[] toFileSuffixes(String[][] localesSettings) {
		if ( localesSettings == null ) {
			return null;
		}
		
		ArrayList<String> localesSuffixes = new ArrayList<String>();
		
		for ( String[] localeParams : localesSettings ) {
			String localeSuffix = localeParams[0];
			if ( localeSuffix.length() > 0 ) {
				localesSuffixes.add('_' + localeSuffix);
			}
		}
		
		return StringUtil.toStringArray(localesSuffixes);
	}
	
	public DeletePropertyFilesJob(IProject project, String[] localesSuffixes) {
		super(ResourceHandler.getString("DeletePropertyFilesJob.Deletingpropertyfiles")); //$NON-NLS-1$
		this.project = project;
		this.localesSuffixes = localesSuffixes;
	}
	
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		
		IFolder xPagesFolder = project.getFolder("XPages"); //$NON-NLS-1$
		IFolder ccFolder = project.getFolder("CustomControls"); //$NON-NLS-1$
		
		try {
			boolean xPagesFolderExists = xPagesFolder.exists();
			boolean ccFolderExists = ccFolder.exists();
			
			// Each direct member of the two folders is worth WORK_UNIT, e.g. 3 members give 30
			// units. The visitor charges the same amount for every resource it visits.
			int workTotal = 0;
			if ( xPagesFolderExists ) {
				workTotal += xPagesFolder.members().length * WORK_UNIT;
			}
			if ( ccFolderExists ) {
				workTotal += ccFolder.members().length * WORK_UNIT;
			}
			
			monitor.beginTask(getName(), workTotal);
			
			DeletePropertyFilesVisitor visitor = new DeletePropertyFilesVisitor(monitor);
			
			// Cancellation is checked only before the walk and after it. Files are not checked for
			// cancellation between deletions.
			if ( monitor.isCanceled() ) {
				return Status.CANCEL_STATUS;
			}
			if ( xPagesFolderExists ) {
				xPagesFolder.accept(visitor);
			}
			if ( ccFolderExists ) {
				ccFolder.accept(visitor);
			}
			
			monitor.done();
		} catch ( CoreException e ) {
			if ( DesignerLoggerAdapter.DB_PROPS_LOG.isWarnEnabled() ) {
				String localesLogging;
				
				if ( localesSuffixes == null ) {
					localesLogging = "ALL"; //$NON-NLS-1$
				} else {
					localesLogging = StringUtil.concatStrings(localesSuffixes, ',', false).substring(1).replace(",_", ", "); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				String message = ResourceHandler.getLoggingString("warn.DeletePropertyFilesJob.Problemdeletingpropertyfilesforth"); //$NON-NLS-1$
				DesignerLoggerAdapter.DB_PROPS_LOG.warnp(this, "performDialogOperation", e, message, localesLogging, project.getName()); //$NON-NLS-1$
			}
			
			String errorMessage = StringUtil.format(
					ResourceHandler.getString("DeletePropertyFilesJob.Problemdeletingpropertyfilesinthe"), //$NON-NLS-1$
					project.getName(),
					e.getMessage()
				);
			return new Status(IStatus.ERROR, "com.ibm.designer.domino.dbprops", IStatus.ERROR, errorMessage, e); //$NON-NLS-1$
		}
		
		if ( monitor.isCanceled() ) {
			return Status.CANCEL_STATUS;
		}
		
		return Status.OK_STATUS;
	}
	
	/**
	 * The locale is the file name without ".properties". Null suffixes match every file.
	 */
	private boolean isPropertyFileToDelete(String locale) {
		if ( localesSuffixes == null ) {
			return true;
		}
		for ( String localeSuffix : localesSuffixes ) {
			if ( locale.endsWith(localeSuffix) ) {
				return true;
			}
		}
		return false;
	}
	
	private final class DeletePropertyFilesVisitor implements IResourceVisitor {
		
		private IProgressMonitor progressMonitor;
		
		public DeletePropertyFilesVisitor(IProgressMonitor progressMonitor) {
			this.progressMonitor = progressMonitor;
		}

		public boolean visit(IResource resource) throws CoreException {
			if (! ((resource instanceof IFile) && "properties".equals(resource.getFileExtension())) ) { //$NON-NLS-1$
				progressMonitor.worked(WORK_UNIT);
				// resource is not a property file -> ignore
				return true;
			}
			
			String fileName = resource.getName();
			String locale = fileName.substring(0, fileName.length()-".properties".length()); //$NON-NLS-1$

			if ( isPropertyFileToDelete(locale) ) {
				IFile file = (IFile) resource;

				// Title for progress dialog
				progressMonitor.subTask(StringUtil.format(
						ResourceHandler.getString("DeletePropertyFilesJob.Deleting0"), //$NON-NLS-1$
						file.getName()
					));
				// Forced delete, so files out of sync with the file system are still removed. The
				// sub-monitor charges WORK_UNIT, the same as a skipped resource.
				file.delete(true, new SubProgressMonitor(progressMonitor, WORK_UNIT));
			} else {
				progressMonitor.worked(WORK_UNIT);
			}
			
			// Returning true makes the visitor descend into subfolders, so nested property files
			// are handled too.
			return true;
		}
		
	}
}
