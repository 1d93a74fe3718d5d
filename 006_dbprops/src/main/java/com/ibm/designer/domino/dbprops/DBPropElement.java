/*
 * Represents the database properties design element of a Designer project. Reading exports the
 * NSF's database properties as DXL into an in-memory cache. Saving writes DXL through the
 * superclass, then makes the project reload its design. refreshMetadata reprocesses the properties
 * into the design file system and refreshes the workspace resource. Notes work runs as
 * BaseNotesMethod tasks through the project's Notes monitor, and each task releases the database
 * it requested in a finally block.
 */
package com.ibm.designer.domino.dbprops;

import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.dxl.DXLExporter;

import java.io.InputStream;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class DBPropElement extends NotesDesignElement {
    
    public DBPropElement(IDominoDesignerProject parentProject, IPath path) {
        // The same type id DBPropFactory uses for its fallback hidden element.
        super(parentProject, "metamodel.applicationproperties", path);
    }
    
    public InputStream fetchSyncContent(int flags, IProgressMonitor monitor) throws NsfException{
        return fetchContent(flags, monitor);
    }


	/**
	 * Synchronized per element, so two reads of one element never run concurrently. The returned
	 * stream reads the bytes the export wrote into cache. A failure is logged, then rethrown as
	 * NsfException carrying only the localized message.
	 */
	public synchronized InputStream fetchContent(int flags, IProgressMonitor monitor) throws NsfException {
		final ByteStreamCache cache = new ByteStreamCache();

		BaseNotesMethod theTask = new BaseNotesMethod(project.getProjectEfsPath()) {
			public void execute() throws Exception {
				try {
					NotesDatabase db = requestNotesDatabase();
					DXLExporter dxlExporter = new DXLExporter(db);
					dxlExporter.open();

					try { 
						dxlExporter.exportDbProperties(cache.getOutputStream(), db);
						
					} finally {
						if (dxlExporter!=null) {
							dxlExporter.recycle();
						}
					}
				} finally {
					// The outer finally gives the database back even when creating, opening or
					// running the exporter throws.
					releaseNotesDatabase();
				}
			}
		};
		
		try {
			project.getNotesMonitor().callNotesMethod(theTask);
		} catch (Exception e) {
			ResourcesLoggerUtil.logExceptionError(DBPropElement.class.getSimpleName(), "fetchContent", e);
			throw new NsfException(e.getLocalizedMessage());
		}

		return cache.getInputStream();
	}
    
    @Override
    protected synchronized void saveDxlContent(int flags, byte[] byteArray, boolean delete, IProgressMonitor monitor) throws NsfException {
    
        // 1st save content to DXL
        super.saveDxlContent(flags, byteArray, delete, monitor);
        // Force reload of the DB properties on the IDominoDesignerProject
        IDominoDesignerProject iddp = getDesignerProject();
        // The cast requires the project to be a DominoDesignerProject. Any other implementation
        // throws ClassCastException here, after the DXL has already been saved.
        DominoDesignerProject ddp = (DominoDesignerProject) iddp;
        ddp.refreshDbDesign();
        
    }
    
    public void refreshMetadata(boolean refreshMetaModel, boolean refreshResource) {
          
    	// update NSF dbproperties
		BaseNotesMethod theTask = new BaseNotesMethod(project.getProjectEfsPath()) {
	        public void execute() throws Exception {
	            if(project != null) {
	                NotesDatabase db = null;
	                try {
	                    db = this.requestNotesDatabase();
	                    getDesignFileSystem(null).processDbProperties(db, false);
	                    
	                } finally {
	                	this.releaseNotesDatabase();
	                }
	            }
	        }
       };
       // Any exception from the update is logged. The resource refresh below runs either way.
       if (refreshMetaModel) {
	       try {
	    	   project.getNotesMonitor().callNotesMethod(theTask);
	       }
           catch (NotesAPIException e) {
               ResourcesLoggerUtil.logExceptionError(DBPropElement.class.getSimpleName(), "refreshMetadata", e); //$NON-NLS-1$
           }
           catch (Exception e) {
               ResourcesLoggerUtil.logExceptionError(DBPropElement.class.getSimpleName(), "refreshMetadata", e); //$NON-NLS-1$
           }                
       }
       // refresh the resource
       if (refreshResource) {
	       IResource r = getResource();
	       if (r!=null) {
	           try {
	               // DEPTH_INFINITE refreshes the resource and everything under it. A
	               // CoreException is logged and not rethrown.
	               r.refreshLocal(IResource.DEPTH_INFINITE, null);
	           }
	           catch (CoreException e) {
	               ResourcesLoggerUtil.logExceptionError("NotesSpecialDesignElement", "refreshMetadata", e); //$NON-NLS-1$ //$NON-NLS-2$
	           }
	       }
       }
    }

    
}
