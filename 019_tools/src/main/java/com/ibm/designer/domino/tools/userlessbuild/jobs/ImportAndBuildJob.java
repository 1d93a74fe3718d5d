package com.ibm.designer.domino.tools.userlessbuild.jobs;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Runsingle job to import ondisk project, create a new NSF associated with that project, then build designs into new NSF
 */
public class ImportAndBuildJob extends Job {
	final String ondiskpath;
	final String nsfname;
	IProject project=null;

	public ImportAndBuildJob(String ondiskpath,String nsfname) {
		super(StringUtil.format("Importing ondisk {0} and creating NSF {1}",ondiskpath,nsfname));
		this.ondiskpath=ondiskpath;
		this.nsfname=nsfname;
	}
	
	
	
	
	@Override
	public Object getAdapter(Class adapter) {
	    	Object ada = super.getAdapter(adapter);
	    	// Answers IResource with the project field, which stays null until run() has finished
	    	// the association step.
	    	if (adapter != null && adapter.equals(IResource.class) ) {
	    		ada = project;
	    	}
	    	return ada;
	    }




	protected IStatus run(IProgressMonitor monitor) {
		IStatus status = null;
		//now we try to import our on disk path, and then build the whiile thing
		//turn off auto building, but remember value to set back afterwars
		String server="";
		// Auto-build is turned off only if it was on, so the finally block restores it only in
		// that case.
		boolean value = NsfUtil.isAutoBuilding();
        if (value){
        	try{
        	NsfUtil.setAutoBuilding(false);
        	}catch (CoreException e) {
				e.printStackTrace();
			}
			
        }
		
		// The order is fixed: association needs both the new NSF and the imported project name.
		// The first non-OK status is returned at once, and the finally block still restores
		// auto-build.
		try{
			//create nsf
			CreateNSFJob createj=new CreateNSFJob(server,nsfname);
			status = createj.run(monitor);
			if (!status.isOK()){
				return status;
			}
				
		
		
			ImportOnDiskProjectJob importj = new ImportOnDiskProjectJob(ondiskpath);
			status=importj.run(monitor);
			if (!status.isOK()){
				return status;
			}		

			//now we can assoc.

			AssociateOnDiskWithNSFJob assocJob = new AssociateOnDiskWithNSFJob(nsfname,importj.getProjectName());
			status=assocJob.run(monitor);
			if (!status.isOK()){
				return status;
			}
				
			
			IDominoDesignerProject newDesignerProject = assocJob.getNewProject();
			project=newDesignerProject.getProject();
			//build
			if (newDesignerProject.getProject()!=null){
				BuildProjectJob buildj = new BuildProjectJob(server, nsfname,project);
				status=buildj.run(monitor);
			}
			
		}catch (Exception e){
			// Any exception from the steps becomes an ERROR status with code -1 that names both
			// inputs.
			String msg=StringUtil.format("exception trying to import {0} and build {1}",ondiskpath,nsfname);
			status = new Status(IStatus.ERROR,"com.ibm.designer.domino",-1,msg,e);
		}finally{
			if (value){
				try {
					NsfUtil.setAutoBuilding(value);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			
			}
		}
		
	
		return status;
	}

	
	
}
