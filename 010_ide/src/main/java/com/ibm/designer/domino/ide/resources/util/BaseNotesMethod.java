/*
 * Base for a unit of work run under BaseThreadMonitor that needs a Notes database. Each instance
 * binds to the NotesDbManager for its root path and records the full admin mode setting when it is
 * constructed. requestNotesDatabase passes both admin flags to that manager, and
 * releaseNotesDatabase goes back to the same manager, so each acquire is paired with a release.
 * Subclasses store their outcome with setResult for callers to read through getResult.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.BaseThreadMonitor;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;

import org.eclipse.core.runtime.IPath;

public abstract class BaseNotesMethod extends BaseThreadMonitor.BaseMethod {
	private NotesDbManager dbManager;
    private IPath rootPath;
    private Object result;
    protected boolean hasUserSetFullAdminMode;
    protected boolean checkFullAdminMode;
    /**
     * Always checks full admin mode. The listener's setting is read once here, so a later change
     * does not reach this instance.
     */
    public BaseNotesMethod(IPath rootPath) {
        this.rootPath=rootPath;
        this.dbManager=NotesDbManager.getInstance(rootPath);
        this.hasUserSetFullAdminMode=FullAdminModeListener.getInstance().isFullAdminModeEnabled();
        checkFullAdminMode=true;
	}
    
    /**
     * When checkFullAdminMode is false, hasUserSetFullAdminMode keeps its default false, and both
     * flags reach the manager as false.
     */
    public BaseNotesMethod(IPath rootPath,
            boolean checkFullAdminMode) {
        this.rootPath = rootPath;
        this.dbManager = NotesDbManager.getInstance(rootPath);
        this.checkFullAdminMode = checkFullAdminMode;
        if (checkFullAdminMode) {
            this.hasUserSetFullAdminMode = FullAdminModeListener.getInstance().isFullAdminModeEnabled();
        }
	}
	protected NotesDbManager getNotesDbManager() {
		return dbManager;
	}
    protected IPath getRootPath() {
        return rootPath;
    }
    protected void setResult(Object result) {
        this.result=result;
    }
    
    public Object getResult() {
        return result;
    }
    
	/**
	 * The database comes from the shared manager with this instance's two admin flags; the caller
	 * balances it with releaseNotesDatabase.
	 */
	public NotesDatabase requestNotesDatabase() throws NotesAPIException {
		NotesDatabase notesDatabase = null;
        notesDatabase = this.dbManager.acquireNotesDb(checkFullAdminMode, hasUserSetFullAdminMode);      
		return notesDatabase;    
	}
	
	public void releaseNotesDatabase() {
		dbManager.releaseNotesDb();
	} 
}
