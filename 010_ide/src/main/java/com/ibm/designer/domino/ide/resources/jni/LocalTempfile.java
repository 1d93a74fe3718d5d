/*
 * Backs a design element with a plain file on local disk instead of a note in the database: the
 * element path is mapped through the project to a local location and content moves through java.io
 * streams. saveContent first creates missing parent folders, then overwrites the file, and for a
 * newly created .java file under the project's local folder may schedule a workspace job that
 * shows a warning on the UI thread. Reading and writing both require the plugin to report Notes as
 * initialized, otherwise they throw IllegalStateException.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;

// this is not really a NSF resource
// instead it is represented as a local Eclipse File

public class LocalTempfile extends NotesDesignElement {

	public LocalTempfile(IPath path, IDominoDesignerProject project){
		super(path, project);
	}

	/**
	 * Creation only writes the initial bytes through saveContent with no options; origin and UNID
	 * are not used, success returns 0, and a failure is printed and rethrown.
	 */
	@Override
	protected int createNewInternal(IProgressMonitor monitor, String s,
			String s1, byte[] abyte0) throws NsfException {
		try {
			saveContent(0, abyte0,monitor);
			return 0;
		} catch (NsfException e) {
			e.printStackTrace();
			throw e;
		}
	}

	
	/**
	 * Returns null rather than throwing when the file is absent; a FileNotFoundException, such as
	 * for a path that exists but is a directory, is wrapped in an NsfException with an empty
	 * message.
	 */
	public synchronized InputStream fetchContent(int options, IProgressMonitor monitor) throws NsfException {
		// make sure Notes is inited
		if (!DominoResourcesPlugin.getDefault().isNotesInited())
			throw new IllegalStateException();

		try {
			// test to see if the file exists
			File f = locateLocalFile(); 
			if (!f.exists()) {
				return null;
			}
			return new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new NsfException("",e);			
		}
		
	}
	
	@Override
	protected boolean isReadOnly() {
		return false;
	}

	@Override
	protected boolean shouldNotifyOnChange() {
		return false;
	}


	@Override
	protected void assertCreateSupported() throws NsfException {
		// creation is always allowed for local files
	}


	/**
	 * File.length gives 0 when the file does not exist.
	 */
	@Override
	protected long getSize() {
		return locateLocalFile().length();
	}
	

	
	/**
	 * Maps with the flag set to true; checkLocalFolders maps the same path with false.
	 */
	protected File locateLocalFile() {
		IPath localPath = project.mapToLocalLocation(this.path,true);
		return new File(localPath.toString());
	}

	@Override
	public boolean isExpandable() {
		File f = locateLocalFile();
		if (f.exists()) {
			return f.isDirectory();
		} else {
			return false;
		}
	}
	
	public synchronized boolean exists() {
        try {
            return locateLocalFile().exists();
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
       }
    }
	
	/**
	 * Creates missing parent folders one level at a time, treating the mapped path's segments as
	 * relative to the disk root and skipping the last segment, which is the file itself; for
	 * "a/b/c.java" it ensures root/a, then root/a/b. A failed mkdir throws IllegalStateException.
	 */
	private void checkLocalFolders() {
		IPath diskRoot = project.getDiskRootLocation();
		IPath equivalent = project.mapToLocalLocation(this.path, false);
		for (int j=0;j<equivalent.segmentCount()-1;j++) {
			File subFolder = new File(diskRoot.append(equivalent.segment(j)).toString());
			if (!subFolder.exists()) {
				if (!subFolder.mkdir()) {
						throw new IllegalStateException(ResourceHandler.getString("LocalTempfile.Errorcreatinglocaldirectory")); //$NON-NLS-1$
				}
			}
			// update diskRoot
			diskRoot = diskRoot.append(equivalent.segment(j));
		}
	}
	
	
	public synchronized void saveSyncContent(int options, byte[] content, IProgressMonitor monitor) throws NsfException {
		saveContent(options, content, monitor);
	}

	public synchronized void saveContent(int options, byte[] content, IProgressMonitor monitor) throws NsfException {
		// make sure Notes is inited
		if (!DominoResourcesPlugin.getDefault().isNotesInited())
			throw new IllegalStateException();
		
		// write to the local file system

		FileOutputStream ofstream = null;
		try {
				// Parents must exist before the stream opens, or FileOutputStream fails and the
				// IOException is wrapped as NsfException.
				checkLocalFolders();
				File n = locateLocalFile();
				// Checked before the stream opens, because opening it creates the file; this value
				// is what marks the save as a new file for the warning job.
				boolean isAlreadyExist = n.exists(); 
				ofstream = new FileOutputStream(n);
				ofstream.write(content);
				ofstream.flush();
				// warn that a newly saved Java source under the local folder is not stored in the NSF
				WorkspaceJob job = new WorkspaceJob("Local file check") {

					@Override
					public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
						IResource eclipseResource = getResource();
						String pageName = null;
						if (eclipseResource instanceof IFile) {
							// Activator.java under plugin in the local folder never triggers the
							// warning.
							if (project.getLocalFolder().getFile(new org.eclipse.core.runtime.Path("plugin/Activator.java")).equals(eclipseResource)) {
								return Status.OK_STATUS;
							}
							// no warning for sources that belong to an existing XPage
							pageName = NsfUtil.getPageNameFromSource(getDesignerProject(), (IFile)eclipseResource);
							if (pageName!=null) {
								if (project.getXspResource(pageName)!=null) {
									return Status.OK_STATUS;
								}
							}
							// The job runs off the UI thread, so the dialog is posted to the SWT
							// display thread.
							Display.getDefault().asyncExec(new Runnable() {

								public void run() {
									LWPDMessageDialog.openWarning(Display.getCurrent().getActiveShell(),
											ResourceHandler.getString("LocalTempfile.Warning"),  //$NON-NLS-1$
											StringUtil.format(ResourceHandler.getString("LocalTempfile.Filessavedunder0arenotsavedinside"), project.getLocalFolder().getFullPath())); //$NON-NLS-1$
								}

							});
						}
						return Status.OK_STATUS;
					}

				};

				// The scheduling rule is the whole project, so the job does not run while another
				// job holds a conflicting rule on that project.
				job.setRule(getDesignerProject().getProject());

				// The warning job is scheduled only for a file that did not exist before, is a
				// .java under the local folder, and only once the project is initialized.
				if (isAlreadyExist==false && isJavaSourceUnderLocal()) {
					if (getDesignerProject().isProjectInitialized()) {
						job.schedule();
					}
				}
		} catch (IOException e) {
			throw new NsfException(e.getLocalizedMessage(), e);
		} finally {
			// The stream is closed whether or not writing failed; an error on close is only
			// printed.
			if (ofstream!=null) {
				try {
					ofstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	
	@Override
	public NIndexKey getIndexKey() {
		return null;
	}
	/**
	 * The extension must equal "java" exactly, case included, and the path must lie under the
	 * project's local folder EFS path.
	 */
	protected boolean isJavaSourceUnderLocal() {
		if (!StringUtil.equals("java", path.getFileExtension())) {
			return false;
		}
		return project.getLocalFolderEfsPath().isPrefixOf(path);
	}

	
	public synchronized boolean delete() throws NsfException {
		boolean res = true;
		File f = locateLocalFile();

		// A directory is removed recursively, anything else with File.delete.
		if(f.isDirectory()){	
			NsfUtil.deleteRecursively(f);
		}
		else{
			f.delete();
		}
		return res;		
	}
	
	@Override
	public synchronized Date getLastModifiedDate() {
        return getLocalLastModifiedDate();
	}
	
    /**
     * File.lastModified gives 0 for a missing file, so the returned date is then the epoch.
     */
    private Date getLocalLastModifiedDate() {
        File f = locateLocalFile();
        long lm = f.lastModified();
        Date d = new Date(lm);
        return d;
    }




	@Override
	public boolean supportsContentAccess() {
		return true;
	}
	@Override
	public synchronized String getNotesUriStr() throws NsfException {
		// return null since this is not a Notes database item
		return null;
	}


}
