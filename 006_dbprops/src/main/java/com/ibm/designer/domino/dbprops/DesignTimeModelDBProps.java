/*
 * Backs the navigator entry for the database properties: there are no actions or element creation,
 * it has its own navigator image and design-table adapters, and openDesign opens
 * database.properties in the DBPropEditor. openDesign builds an outer UIJob tied to a job family
 * for the project. When that job runs, it finds the file under the dbconfig metamodel container,
 * cancels the other jobs of that family, and schedules an inner UIJob that opens the editor on the
 * page captured at call time. If the project has not finished phase-1 loading, the outer job is
 * queued with PendingOpenJobsList; otherwise it is scheduled at once. The wasUserJob field carries
 * the user flag of each finished job into the next call.
 */
package com.ibm.designer.domino.dbprops;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.PendingOpenJobsList;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.progress.UIJob;

public class DesignTimeModelDBProps extends DesignTimeModelController
{

	/**
	 * Starts true, so the first open job is a user job. The done listener below then overwrites it
	 * with the finished job's isUser value, so every later openDesign call on this instance reuses
	 * that setting.
	 */
	boolean wasUserJob = true;
	
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor descriptor, ICommonDesignerProject designerProject, IDesignElement[] designElements) 
	{
		// No popup menu on DBProps
	}

    public void createDesignElement(ICommonDesignerProject designerProject, String elementPath) {
        // do nothing
    }

    /**
     * The plugin's navigator image is used whenever the plugin can supply it; the superclass image
     * is only the fallback for a null result.
     */
    public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
        ImageDescriptor imgDescriptor = NavigatorPlugin.getImageDescriptor("design/navigator.gif"); //$NON-NLS-1$
        if (imgDescriptor != null)
            return imgDescriptor;
        
        return super.getImageDescriptor(designElement);
    }
    
    /**
     * A design-table descriptor request gets a new NCommonDesignTableDescriptor each time, while
     * ILoader always gets the shared loader instance; any other adapter type goes to the
     * superclass.
     */
    public Object getAdapter(Class adapter) {
        if (adapter == IDesignTableDescriptor.class) {
            return new NCommonDesignTableDescriptor();
        } else if (adapter == ILoader.class) {
            return NDesignTableDataLoader.getInstance();
        }
        return super.getAdapter(adapter);
    }

    @Override
	public boolean openDesign(ICommonDesignerProject designerProject, boolean forceOpen, boolean fromHere) 
	{
		// Returns false and schedules nothing when there is no workbench, no active window or no
		// active page.
		if( NavigatorPlugin.getDefault().getWorkbench()==null || NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow()==null ||
			NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage() == null )
				return false;
			
		// The page is taken now, on the calling thread, and is later used by the inner job when it
		// runs.
		final IWorkbenchPage page = NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();

        UIJob job = new UIJob(ResourceHandler.getString("DesignTimeModelDBProps.OpeningApplicationPropertiesEdito")) { //$NON-NLS-1$
            public boolean belongsTo(Object family)
            {
                // Puts this job in the family "OpenAppPropEditor:<project name>", so the cancel
                // call below can find it by family.
                if( getOpenJobFamily(designerProject.getProject()).equals(family) )
                    return true;
                
                return false;
            }
            
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
                // The file is looked up when the job runs, not when openDesign is called. If it is
                // absent, the job ends with OK and opens nothing.
                final IFile dbProps = getDbPropsFile(designerProject);
                
                if( dbProps != null ) {
                    // Cancels the jobs of this project's family, so open requests still queued for
                    // the same project are dropped.
                    Job.getJobManager().cancel(getOpenJobFamily(designerProject.getProject()));
                    // The inner job does not override belongsTo, so it is outside the family and
                    // the cancel above does not touch it.
                    UIJob openEditorJob = new UIJob(ResourceHandler.getString("DesignTimeModelDBProps.OpeningApplicationPropertiesEdito.1")) //$NON-NLS-1$
                    {
                        public IStatus runInUIThread(IProgressMonitor monitor)
                        {
                            if( page != null ) {
                                try {
                                    // A PartInitException is only logged, and the job still
                                    // returns OK, so a failed open does not show up in the job
                                    // status.
                                    IDE.openEditor(page, dbProps, "com.ibm.domino.designer.DBPropEditor" ); //$NON-NLS-1$
                                }
                                catch( PartInitException e ) {
                                    NavigatorLoggerUtil.logExceptionError("DesignTimeModelDBProps", "openDesign", e); //$NON-NLS-1$ //$NON-NLS-2$
                                }
                            }
                            return Status.OK_STATUS;
                        }
                    };
                    openEditorJob.schedule();
                }
                
                return Status.OK_STATUS;
            }
        };
        
        job.setUser(wasUserJob);
        // Runs after each outer job finishes, including cancelled ones, and records whether that
        // job was a user job.
        job.addJobChangeListener(new JobChangeAdapter() {
           public void done(IJobChangeEvent event)
           {    
               DesignTimeModelDBProps.this.wasUserJob = event.getJob().isUser();
           }
        });
       
        // Until phase-1 loading completes, the job is handed to the pending list for this project
        // instead of being scheduled here.
        if( !((IDominoDesignerProject)designerProject).isPhase1LoadComplete() ) {            
            PendingOpenJobsList.getPendingJobListInstance().addPhase1Job((IDominoDesignerProject)designerProject, job);
        }
        else {
            job.schedule();
        }
        
		// Returns true once the job is scheduled or queued, whether or not the editor later opens.
		return true;
	}
	
	/**
	 * Returns null for a non-Domino project, for a missing dbconfig container, or for a missing
	 * database.properties file inside it.
	 */
	private IFile getDbPropsFile(ICommonDesignerProject designerProject)
	{		
		if( !(designerProject instanceof IDominoDesignerProject) )
			return null;
		
		IMetaModelCategory mmCat = MetaModelRegistry.getInstance().lookupCategory("com.ibm.designer.domino.ide.metamodel.dbconfig");  //$NON-NLS-1$
		IContainer dbConfigContainer = ((IDominoDesignerProject)designerProject).getEfsContainer(mmCat);

		if( dbConfigContainer != null && dbConfigContainer.exists() ) {
			IFile dbPropsFile = dbConfigContainer.getFile( new Path("database.properties") ); //$NON-NLS-1$
		
			if( dbPropsFile.exists() )
                return dbPropsFile;
        }
		
		return null;	
	}

	//Family used for jobs to open the dbProps editor
	private String getOpenJobFamily(IProject project)
	{
		// For example, a project named Sales gives the family "OpenAppPropEditor:Sales".
		return new StringBuilder("OpenAppPropEditor:").append(project.getName()).toString();
	}

	/**
	 * Returns false for every resource, so no workspace resource is matched to this controller.
	 */
	public boolean isValidDesignElement(IResource res)
	{
		return false;
	}
}
