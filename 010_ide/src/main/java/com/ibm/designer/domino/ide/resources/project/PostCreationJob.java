/*
 * Takes the database info and Designer project from a creation job, then in run tells
 * CommonProjectSynchronizer about the new project with a default meta-model descriptor and, when
 * the database has a view note ID, the design element for that note. The descriptor comes from the
 * database design flags. It can be replaced by the folders model when view flag bit 2 is set, or
 * by the web service consumers model when a type 9 lookup fails.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.NsfDbInfo;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job run after project creation that notifies the project synchronizer
 * of the new project and its default design element.
 */
public class PostCreationJob extends Job {
	
	DominoProjectCreationJob _createJob;
	private String clazz = "PostCreationJob";
	NsfDbInfo dbInfo = null;
	IDominoDesignerProject desProj = null;
	
	public PostCreationJob(DominoProjectCreationJob createjob) {
		super(ResourceHandler.getString("PostCreationJob.Updatingapplicationdesignelements")); //$NON-NLS-1$
		_createJob = createjob;
		dbInfo = createjob.getNsfDbInfo();
		desProj = createjob.getDesignerProject();
		// A system job is hidden from the Eclipse progress UI.
		setSystem(true);
	}

	public IStatus run(IProgressMonitor monitor) {
		// Cancels when there is no project to notify about or the creation job supplied no
		// database info.
		if (desProj == null || !desProj.getProject().exists() || dbInfo == null) {
			return Status.CANCEL_STATUS;
		}
		
		
		ResourcesLoggerUtil.perfTrace(clazz, "runInWorkspace", "BEGIN DominoProjectCreationJob updating metamodels called for DB {0} at server {1}", //$NON-NLS-1$ //$NON-NLS-2$
				new Object[] { dbInfo.getDatabase(),
				dbInfo.getServer() });
		
		IMetaModelDescriptor defDesc = null;
		// Looked up from the design flags, and may be null; a null descriptor skips the
		// notification in the view-note branch but not in the else branch.
		defDesc = MetaModelRegistry.getInstance().lookupModel(NsfUtil.getMetaModelFromDBDesignFlag(dbInfo.getDesignFlags()));
		
		// Open the default design element
		if( dbInfo.getViewNoteId() != 0) {
			try {
				IDesignElement de = null;
				// Starts from type 3. Nonzero design flags replace it with the ID mapped from
				// defDesc, and view flag bit 2 then overrides both with type 2 and the folders
				// model.
				int defType = 3;
	
				// Use the design flags when they are set
				if (dbInfo.getDesignFlags() != 0) {
					defType = NsfUtil.getNotesDesignID(defDesc);
				}
				
				if( (dbInfo.getViewFlags() & 2) != 0) {
					defDesc = MetaModelRegistry.getInstance().lookupModel("metamodel.folders"); //$NON-NLS-1$
					defType = 2;
				} 
				DesignerLoggerAdapter.EFS_LOG.traceEventp(getClass(), "runInWorkspaceJob", "opening design element with noteId {0} of type {1}",  //$NON-NLS-1$ //$NON-NLS-2$
						new Object[]{dbInfo.getViewNoteId(), defType});
				
				// The element is looked up by an index key combining the chosen type with the view
				// note ID.
				NotesDesignElement nde = desProj.getNotesDesignElement(new NIndexKey(defType, dbInfo.getViewNoteId()));
				// or hidden webservice if not found
				if(nde == null && 9 == defType )
				{
					// The descriptor switches to web service consumers even if this retry also
					// finds nothing.
					nde = desProj.getNotesDesignElement(new NIndexKey(27, dbInfo.getViewNoteId()));
					defDesc = MetaModelRegistry.getInstance().lookupModel("metamodel.webserviceconsumers"); //$NON-NLS-1$
				}
				
				// only set the initial view if metamodel != null
				if (defDesc != null) {
					// A missing element or resource still produces a notification, with a null
					// design element.
					IResource rsc = (nde != null) ? nde.getResource() : null;
					de = null;
					
					if (rsc != null) {
						de =  DominoResourcesPlugin.getDesignElement1(rsc);
					}
					
				    CommonProjectSynchronizer.notifyProjectCreated(desProj, defDesc,dbInfo.isCreateAgent(), de);
				}
			} catch (Exception e)
			{				
				ResourcesLoggerUtil.logExceptionError(clazz, "runInWorkspace", e);
				// Failures are logged and rethrown unchecked, so the job ends with an exception
				// rather than an error status.
				throw new RuntimeException(ResourceHandler.getString("DominoProjectCreationJob.Erroropeningdesignelement"),e); //$NON-NLS-1$
			}
		} else {
		    // With no view note ID there is no element to open, so the notification carries null
		    // for the design element.
		    CommonProjectSynchronizer.notifyProjectCreated(desProj, defDesc,dbInfo.isCreateAgent(), null);
		}
		
		ResourcesLoggerUtil.perfTrace(clazz, "runInWorkspace", "END DominoProjectCreationJob updating metamodels called for DB {0} at server {1}", //$NON-NLS-1$ //$NON-NLS-2$
				new Object[] { dbInfo.getDatabase(),
				dbInfo.getServer() });
		return Status.OK_STATUS;
	}
}
