/*
 * A metamodel descriptor that accepts resources whose OS path contains "webcontent" in any case,
 * or whose extension is "class"; other resources are left to the superclass. When a design element
 * with a .jar extension is removed and the "metamodel.javajar" model is registered, it schedules a
 * workspace job. That job deletes the file of the same name under Code/Jars. When it ends, a
 * listener refreshes that folder and schedules a second job that writes the project's raw
 * classpath back.
 */
package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class WebContentDescriptor extends DesignTimeModelNotAvailable {
	@Override
	public boolean isValidDesignElement(IResource res) {
		if (res != null) {
			if (res.getFullPath() != null
						&& res.getFullPath().toOSString().toLowerCase().indexOf("webcontent") != -1) { //$NON-NLS-1$
				return true;
			} else if (StringUtil.equalsIgnoreCase(res.getFileExtension(), "class")) { //$NON-NLS-1$
				return true;
			}
		}
		return super.isValidDesignElement(res);
	}
	
	@Override
	public void onDesignElementRemoved(ICommonDesignerProject commonDesignerProject, IDesignElement designElement)  {
		IResource resource = designElement.getResource();
		if (resource != null) {
			IPath path = resource.getLocation();
			// A resource without a local file system location is skipped.
			if (path==null) return;
			IMetaModelDescriptor descriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.javajar"); //$NON-NLS-1$
			if(descriptor != null){
				if (StringUtil.equalsIgnoreCase(resource.getFileExtension(), "jar")) { //$NON-NLS-1$
					// The counterpart is found by the element's name: an element "lib.jar" maps to
					// Code/Jars/lib.jar in the same project.
					String jarName = "Code/Jars/" + designElement.getName(); //$NON-NLS-1$
					final IFile f = commonDesignerProject.getProject().getFile(jarName);
					if (f.exists()) {
						final IProject prj = commonDesignerProject.getProject();
						final IFolder jarsFolder = prj.getFolder("Code/Jars"); //$NON-NLS-1$
						WorkspaceJob j = new WorkspaceJob("Deleting Code/Jars counterpart") { //$NON-NLS-1$
							public IStatus runInWorkspace(IProgressMonitor monitor) {
								// Checked again because the file may be gone by the time the job
								// runs.
								if (f.exists()) { 
									try {
										// A failed delete is ignored and the job still returns OK,
										// so the listener below runs either way.
										f.delete(true, null);
									} catch (CoreException e) {
									}
								}
								return Status.OK_STATUS;
							}			
						};
						// The project rule keeps this job from running alongside other jobs
						// holding a conflicting rule on the project.
						j.setRule(prj);
						j.addJobChangeListener(
									new JobChangeAdapter() {
										// done runs once the delete job ends. The folder is
										// refreshed first so the workspace reflects the deletion,
										// and the classpath reset then runs as its own job.
										public void done(IJobChangeEvent e) {
											if (jarsFolder != null) {
												try {
													jarsFolder.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
												} catch (CoreException e1) {
												}
											}
											new WorkspaceJob("resetting classpath") {
												@Override
												public IStatus runInWorkspace(IProgressMonitor monitor)
															throws CoreException {
													resetClasspath(prj);
													return Status.OK_STATUS;
												}						
											}.schedule();
										}
									}
								);
						j.schedule();
					}
				}
			}
		}
	}
	
	/**
	 * Reads the raw classpath and writes the same entries back, which makes JDT set the classpath
	 * again. setSettingClasspath is true for the duration of that write.
	 */
	public void resetClasspath(final IProject proj) {
		IDominoDesignerProject prj = null;
		try {
			prj = DominoResourcesPlugin.getDominoDesignerProject(proj);
		} catch (NsfException ex) { }
		IJavaProject javaProject = JavaCore.create(proj);
		prj.setSettingClasspath(true);
		IClasspathEntry[] cp = javaProject.readRawClasspath();
		try {			
			javaProject.setRawClasspath(cp, null);			
		} catch (JavaModelException e) {
		}
		prj.setSettingClasspath(false);
	}
	
	@Override
	public boolean showFileExtension(){
		// File extensions are shown for this model's elements.
		return true;
	}
}
