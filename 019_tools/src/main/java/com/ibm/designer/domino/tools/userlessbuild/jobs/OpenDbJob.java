/*
 * Opens a database through the Designer resource layer as an Eclipse job and keeps its workspace
 * project for callers. run() opens the Designer project for the server and path, refreshes it when
 * it is not accessible, then stores its project. getProject() should be read only after run()
 * finishes, and it stays null if opening threw a DesignerException.
 */
package com.ibm.designer.domino.tools.userlessbuild.jobs;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerException;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.tools.userlessbuild.controller.CommandLineJobManager;
import com.ibm.designer.domino.ui.commons.extensions.DesignerResource;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * opens the database with Designer
 */
public class OpenDbJob extends Job {

	private String _server=null;
	private String _dbPath=null;
	private IProject _project=null;
	public OpenDbJob(String server, String dbPath) {
		super(StringUtil.format("Building {0} on {1}",dbPath,server));
		_server=server;
		_dbPath=dbPath;
	}


	/**
	 * Returns an error status if a DesignerException is thrown, and getProject() then stays null.
	 */
	protected IStatus run(IProgressMonitor monitor) {
		IStatus status=Status.OK_STATUS;
		try {
            DesignerProject designerProject = DesignerResource.openDesignerProject(_server, _dbPath);
            // A refresh is tried only when the project is not yet accessible, before its project
            // is read.
            if (designerProject.isProjectAccessible()==false){
            designerProject.refresh();
            }
            designerProject.isProjectAccessible();
            this._project = designerProject.getProject();
        } catch (DesignerException e) {
            e.printStackTrace();
            // The error status carries the command-line job manager's error code and names both
            // the path and the server.
            status=new Status(IStatus.ERROR, "com.ibm.designer.domino", CommandLineJobManager.STATUSCODE_ERROR, StringUtil.format("Could not open {0} on {1}",_dbPath,_server), e);
        }
		
		return status;
	}
	
	public IProject getProject() {return _project;}
	
}
