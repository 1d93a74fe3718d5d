/*
 * Runs an incremental build of one project as a workspace job that holds the workspace build rule.
 * When building automatically, the project's whole configured builder set runs. Otherwise only a
 * fixed list of five builder ids runs, each tried independently. Their failures are gathered and
 * thrown together once all five have been tried. A null or no longer existing project gives a
 * cancel status and no build.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;

import org.eclipse.core.internal.utils.Messages;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

class BuildJob extends WorkspaceJob {
	private IProject project = null;
	
	/* if this is false then only the listed builders
	   will be executed during the build
	   */
	private boolean buildAutomatically = true;
	
	/**
	 * The job title is a localized string with the project name filled in. The flag picks between
	 * the full build and the five listed builders.
	 */
	public BuildJob(IProject project, boolean buildAutomatically) {
		super(StringUtil.format(
							ResourceHandler.getString("BuildJob.Buildingapplication0"),new Object[] {project.getName()}));  //$NON-NLS-1$
		this.project = project;
		this.buildAutomatically = buildAutomatically;
		init();
	}

	private void init() {
		
		setPriority(Job.BUILD);
		// With the build rule, the job scheduler never runs this job alongside other jobs whose
		// rules conflict with it, such as other builds.
		setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
	}

	
	public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
		// Checked when the job runs rather than when it is created, since the project can be
		// deleted while the job waits.
		if(project == null || ! project.exists()){
			return Status.CANCEL_STATUS;
		}
		if(!buildAutomatically){
			String[] builders = new String[5];
			builders[0] = "com.ibm.designer.domino.lscript.LSBuilder";
			builders[1] = "com.ibm.designer.domino.ide.resources.BuildPropertiesBuilder";
			builders[2] = "com.ibm.designer.domino.ide.resources.pluginXMLbuilder";
			builders[3] = "com.ibm.designer.domino.ide.resources.LWPDBuilder";
			builders[4] = "com.ibm.designer.domino.design.jsvalidationbuilder";
			
			// Collects the status of each failing builder under one parent. The parent counts as
			// OK only while no failed status has been added.
			MultiStatus status = new MultiStatus(ResourcesPlugin.PI_RESOURCES, IResourceStatus.INTERNAL_ERROR, 
					Messages.events_errors, null);
			// A builder that throws does not stop the loop. For example, if the second id fails,
			// the third to fifth still run and the second's status is added here.
			for(String builderId : builders){
				try {
					 project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, builderId, null, new SubProgressMonitor(monitor, 
							IProgressMonitor.UNKNOWN , SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));
				} catch (CoreException e) {
					status.add(e.getStatus());
				}
			}
			// if anything went wrong then throw exception with all the status objects
			if(!status.isOK()){
				throw new CoreException(status);
			}
			
		}else{
			// Without a builder id, every builder configured on the project runs. A CoreException
			// from this call propagates directly out of the job.
			project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new SubProgressMonitor(monitor, 
				IProgressMonitor.UNKNOWN , SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));
		}
		
		return org.eclipse.core.runtime.Status.OK_STATUS;
	}

}
