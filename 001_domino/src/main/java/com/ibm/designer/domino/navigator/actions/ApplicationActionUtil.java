/*
 * Two static entry points for application-level actions on a Domino designer project. Signing asks
 * the user to confirm, runs a database signing call through the project's Notes monitor under a
 * busy cursor, then updates the design list and starts a refresh job that announces property
 * changes when it finishes. Opening properties looks up the application-properties meta-model,
 * marks the project accessible, and schedules a UI-thread job locked on the project that opens
 * that design.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.WorkbenchJob;

public class ApplicationActionUtil {
	public static void ApplicationSign(IDominoDesignerProject project){
		final IDominoDesignerProject desProject = project;
		
		
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		boolean bContinue = LWPDMessageDialog.openConfirm(shell,ProductUtil.getProductNameWithoutIBM(),ResourceHandler.getString("ApplicationActionUtil.Youareabouttosignalldesignelement"));
		if (bContinue){

			// Bound to the project's EFS path; the finally block releases the database even when
			// signing throws.
			BaseNotesMethod notesMethod = new BaseNotesMethod(desProject.getProjectEfsPath())
			{
			    public void execute() throws Exception {
		            try {
					requestNotesDatabase().SignDB(false, true);
		                }finally {
		                    releaseNotesDatabase();
		                }
			    }
			    };
			NavigatorUtil.toggleBusyCursor( shell, true );
		    try{
		    	
		    	// A failure is only logged, and only when error logging is on; the design-list
		    	// update and refresh below run either way.
		    	desProject.getNotesMonitor().callNotesMethod( notesMethod );
		    } catch (Exception e) {
                if( DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
                    DesignerLoggerAdapter.NAVIGATOR_LOG.errorp( BaseNotesMethod.class, "applicationSign", e, ResourceHandler.getLoggingString( "err.ApplicationActionUtil.Failedtosigntheapplication" ), new Object[0] );
                }
                
		    }

			// Runs when the refresh job ends, so the property-change notice comes after the
			// refreshed data is in place.
			JobChangeAdapter jobChangeListener = new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
		    		// notify that the project properties have changed
		    		CommonProjectSynchronizer.notifyProjectPropertiesChanged( desProject );
				}
			};
			desProject.updateNotesDesignList();
			desProject.runRefreshJob(jobChangeListener);
			// The cursor is reset only on the confirmed path, once the refresh has been started.
			NavigatorUtil.toggleBusyCursor( shell, false );
		}
	}
	
	public static void ApplicationOpenAppProps(IDominoDesignerProject project) {
		
		final IDominoDesignerProject desProject = project;
		final IMetaModelDescriptor propMmd = MetaModelRegistry.getInstance().lookupModel("metamodel.applicationproperties");
		try{
			// A failure here is printed and the properties job is still scheduled.
			desProject.markAccessible(null,null);
		} catch (CoreException e) {
		    e.printStackTrace();
		}
		WorkbenchJob job = new WorkbenchJob(ResourceHandler.getString("NotesApplicationAction.OpenApplicationProperties")){
		    public IStatus runInUIThread(IProgressMonitor monitor) {
		    	propMmd.getDesignTimeModelController().openDesign(desProject,true,true);
		    	return Status.OK_STATUS;
		    }
		};
		// The project is the scheduling rule, so the job does not run alongside other jobs holding
		// a conflicting rule on that project.
		job.setRule(desProject.getProject());
		job.schedule();
	}
}
