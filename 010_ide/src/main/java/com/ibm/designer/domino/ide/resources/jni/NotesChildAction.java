/*
 * Models one shared action that lives inside a parent shared-action note. The parent element is
 * resolved once from the path minus its last segment. Lock, inheritance, refresh and last-modified
 * answers are delegated to that parent. Identity comes from the shareId of the design-time virtual
 * resource: a nonzero id means the action exists, and the id plus the note id form the index key.
 * Deletion goes through the shared actions command handler. Copying picks a target parent note,
 * issues IPC copy and paste requests, then refreshes the target's resources in a workspace job.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.filesystem.NsfFileStore;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.ipc.SharedActionsCommandHandler;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.Date;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;

public class NotesChildAction extends NotesDesignElement {

	private String clazz = "NotesChildAction"; //$NON-NLS-1$
	/**
	 * Path of the parent shared-action note: this element's path without its last segment.
	 */
	private IPath parentActionPath;
	NotesParentAction parentAction;

	public NotesChildAction(IDominoDesignerProject proj, IPath path) {
		super(proj, "metamodel.sharedactions", path); //$NON-NLS-1$
		parentActionPath = path.removeLastSegments(1);
		// Looked up once at construction. The lock queries below dereference it without a null
		// check, so they need it to have been found.
		parentAction = (NotesParentAction)project.getNotesDesignElement(parentActionPath);
	}
	
	/**
	 * Returns 0: a child action is never created as a note of its own through this path.
	 */
	protected int createNewInternal(IProgressMonitor monitor, String name, String comment, byte[] doData) throws NsfException {
		return 0;
	}
	/**
	 * Yields 0 when the resource is null or not a virtual shared action, because instanceof is
	 * false for both.
	 */
	public int getSharedActionId() {
		DesigntimeFileSystem.NResource res = getResourceValueObject();
		if (res instanceof DesigntimeFileSystem.NVirtualSharedAction) {
			return ((DesigntimeFileSystem.NVirtualSharedAction)res).shareId;
		}
		else
			return 0;
	}
	/**
	 * An action exists exactly when it has a nonzero share id.
	 */
	public synchronized boolean exists() {
		if (getSharedActionId()!= 0)
			return true;
		else
			return false;
	}
    /**
     * Joins the parent's last segment and this element's name; a path ending in Actions/MyAction
     * gives "Actions/MyAction".
     */
    public String getDesignTimeFilePath()
    {
        return new Path(parentActionPath.lastSegment()).append(path.lastSegment()).toString();
    }
    /**
     * Last-modified is taken from the parent note, and is set only when the action exists and the
     * parent reports a date.
     */
    public IFileInfo getFileInfo() {
        FileInfo fi = new FileInfo(path.lastSegment());
        boolean exists = exists();
        fi.setExists(exists);
        if(exists) {
        	Date date = parentAction.getLastModifiedDate();
        	if (date != null)
        		fi.setLastModified(date.getTime());
        }
        fi.setAttribute(EFS.ATTRIBUTE_READ_ONLY, isReadOnly());
        return fi;
    }
	public NotesParentAction getNotesParentAction() {
		return parentAction;
	}
    /**
     * A refused deletion is signalled by throwing DO_NOTHING instead of returning false.
     */
    public boolean delete() throws NsfException
    {
		boolean ret = SharedActionsCommandHandler.deleteSharedAction(project, this, false);
    	if(!ret) {
            throw new NsfException("DO_NOTHING"); //$NON-NLS-1$
        }
        return ret;
    }
	
	public void copyDesignElement(NsfFileStore target, IProgressMonitor monitor) throws NsfException {
		IPath targetPath = target.getStorePath();
		try {
			 DominoDesignerProject targetProj = (DominoDesignerProject)NsfUtil.getContainerProject(targetPath);
			 
			 NotesDesignElement tparent = null;
			 // The target's grandparent segment matches the source's, so the target path minus one
			 // segment is taken as the receiving parent note.
			 if (targetPath.removeLastSegments(2).lastSegment().equals(path.removeLastSegments(2).lastSegment()))
				 tparent = targetProj.getNotesDesignElement(targetPath.removeLastSegments(1), false);
			 else if (targetPath.removeLastSegments(1).lastSegment().equals(path.removeLastSegments(2).lastSegment())) {
				 IDesignElement[] elements = targetProj.getDesignElements("metamodel.sharedactions", null, false, null); //$NON-NLS-1$
				 if(null == elements || elements.length == 0)
			    {
				    	// With no shared-actions note in the target project one is created, then
				    	// the lookup is repeated.
				    	SharedActionsCommandHandler.createNewActionNote(targetProj);
					 elements  = targetProj.getDesignElements("metamodel.sharedactions", null, false, null); //$NON-NLS-1$
			    }
		    	tparent = DominoResourcesPlugin.getNotesDesignElement(elements[0]);
			 }
			 else 
	         	throw new NsfException(ResourceHandler.getString("NotesChildAction.Cannotcopydesignelementtypeatthis")); //$NON-NLS-1$
			 // The paste goes ahead only when the chosen parent is a NotesParentAction; anything
			 // else throws.
			 if (tparent != null && tparent instanceof NotesParentAction) {
				NotesDesignElement[] srcelmts = new NotesDesignElement [] {this};
				// Copy and paste use separate IPC requests; the paste passes an empty name and
				// this element's metamodel ID.
				DesignElementIPC.makeCopyRequest(srcelmts, false);
				
				DesignElementIPC.makePasteRequest(targetProj, tparent, "", this.getMetaModelID()); //$NON-NLS-1$
			 }
			 else
				 throw new NsfException(ResourceHandler.getString("NotesChildAction.Cannotcopydesignelementtypeatthis")); //$NON-NLS-1$
			 final NotesDesignElement targetEle = tparent;
			
			 // The refresh job runs after the paste request so the pasted element appears under
			 // the target's parent resource, refreshed to infinite depth.
			 WorkspaceJob renameJob = new WorkspaceJob(ResourceHandler.getString("NotesChildAction.Copyingdesignelement")) //$NON-NLS-1$
	           	{
	           		@Override
	           		public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
	           		{

	          				SubProgressMonitor progressMonitor = new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN, 4);
	          				progressMonitor.setTaskName(ResourceHandler.getString("NotesChildAction.Settingthedesignelementnameduring")); //$NON-NLS-1$
	          		
	          				// refresh the target's parent so the pasted element shows up
	       			     	targetEle.getResource().getParent().refreshLocal(IResource.DEPTH_INFINITE, progressMonitor);
	       			     	return Status.OK_STATUS;
	           		}
	           	};
	           	renameJob.schedule();
		} catch (DesignerProjectException e) {
			e.printStackTrace();
			throw new NsfException(e.getMessage());
		}
	}
	/**
	 * Follows the parent action; false when there is no parent.
	 */
	public boolean isNoRefresh() {
		if (parentAction != null) {
			return parentAction.isNoRefresh();
		}
		return false;
	}
	@Override
	public NIndexKey getIndexKey() {
		// Returns null when either the note id or the share id is 0; otherwise it builds a key
		// from both and keeps it in oldKey.
		int i = getNoteId();
		int j = getSharedActionId();
		if (i == 0 || j == 0)
			return null;
		oldKey = new NActionIndexKey(getNoteId(), getSharedActionId());
		return oldKey;
	}
	public boolean isInherited() {
		if (parentAction != null)
			return parentAction.isInherited();
		return false;
	}
	public synchronized boolean isLocked() {
		return parentAction.isLocked();
		
	}
    public synchronized boolean isLockedbyMe() {
		return parentAction.isLockedbyMe();
		
	}
	
    public synchronized boolean isIffyLockedByMe()
    {
    	return parentAction.isIffyLockedByMe();
    	
    }
    
	/**
	 * Only runs when the parent has no NSF resource. A failure from the base call is ignored while
	 * the note id is still 0 and rethrown once an id has been assigned.
	 */
	protected synchronized void createDxlContent(byte[] doData, boolean checkLockState, IProgressMonitor monitor) throws NsfException {
    	 if(parentAction.getNsfResource() == null)
    	 {
    		 try
    		 {
    			 super.createDxlContent(doData, checkLockState, monitor);
    		 }catch(NsfException e)
    		 {
    			 if(getNoteId() != 0) // an error
    				 throw e;
    		 }
    	 }
     }
}
