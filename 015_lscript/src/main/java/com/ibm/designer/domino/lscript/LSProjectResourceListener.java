/*
 * Reacts to Designer project lifecycle events on behalf of the LotusScript editor. When a Domino
 * Designer project is about to close, closes, is about to be deleted or has been deleted, it asks
 * the shared LSApiSessionManager to release that project's database info. When a special element
 * such as the database script or a script library is deleted, it disposes the LS API session
 * stored on that element's resource. Every other callback is deliberately empty. LSStartup
 * installs an instance of it as the Domino resources plugin's secondary listener.
 */
package com.ibm.designer.domino.lscript;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.LSApiSessionManager;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Listener for project resource events that affect LS
 */
public class LSProjectResourceListener extends DesignerProjectAdapter {

	public void designElementPropertyChanged(ICommonDesignerProject project,
			IDesignElement element, String property) {
	}

	public void designerDesignDataUpdated(ICommonDesignerProject project) {
	}

	public void designerProjectAdded(ICommonDesignerProject project) {
	}

	public void designerProjectChanged(ICommonDesignerProject project) {
	}

	/**
	 * Projects that are not IDominoDesignerProject are ignored. The same release is also done in
	 * designerProjectPreClose, designerProjectPreDelete and designerProjectDeleted, so a single
	 * close or delete can call releaseDbInfo more than once for one project.
	 */
	public void designerProjectClosed(ICommonDesignerProject project) {
		if (project instanceof IDominoDesignerProject) {
			LSApiSessionManager.getInstance().releaseDbInfo((IDominoDesignerProject)project);
		}
	}

	public void designerProjectCreated(ICommonDesignerProject project,
			IMetaModelDescriptor descriptor, boolean isImport) {
	}

	/**
	 * Only the Eclipse IProject is available here, so the Domino project is looked up through the
	 * resources plugin. A null result means the project is not a Domino project and there is
	 * nothing to release.
	 */
	public void designerProjectDeleted(IProject iproject) {
		try {
			IDominoDesignerProject project = DominoResourcesPlugin.getDominoDesignerProject(iproject);
			if (project != null) {
				LSApiSessionManager.getInstance().releaseDbInfo(project);
			}
		} 
		catch (NsfException e) {
			// An NsfException from the lookup is only logged and is not rethrown, so the rest of
			// the delete continues. The check also keeps the message from being built when error
			// logging is off.
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(
							LSProjectResourceListener.class,
							"designerProjectDeleted", e,
							ResourceHandler.getString("LSProjectResourceListener.ErrorthrownwhencallingdesignerPro"), new Object[0]); //$NON-NLS-1$
			}
		}
				
	}

	public void designerProjectPreDelete(ICommonDesignerProject project) {
		if (project instanceof IDominoDesignerProject) {
			LSApiSessionManager.getInstance().releaseDbInfo((IDominoDesignerProject)project);
		}
		
	}

	public void designerProjectPropertiesChanged(ICommonDesignerProject project) {
	}

	public void designerProjectRefreshed(ICommonDesignerProject project) {
	}

	public void designerProjectRegistryChanged(ICommonDesignerProject project) {
	}

	public void handleLoginPostSwitchId() {
	}

	public void handleSwitchId() {
	}

	public void releaseResources() {
	}

	/**
	 * Returning false keeps this listener registered after a project closes, so it keeps receiving
	 * events for other projects.
	 */
	public boolean shouldRemoveOnProjectClosed() {
		return false;
	}

	public void designerProjectPreClose(ICommonDesignerProject project) {
		if (project instanceof IDominoDesignerProject) {
			LSApiSessionManager.getInstance().releaseDbInfo((IDominoDesignerProject)project);
		}
	}
	
	/**
	 * Support deletion of Special-LS-Elements such as Database-Script, LS-Library,
	 * or LS-Toolbar
	 */
	public void specialElementDeleted(ICommonDesignerProject commonProject, 
			IMetaModelCategory category) {
		
		// The element is found by the category ID within the project. The cast requires that
		// callers pass an IDominoDesignerProject. A null element or resource means there is no
		// session to dispose.
		NotesDesignElement element = DominoResourcesPlugin.getSpecialNotesDesignElement(
				(IDominoDesignerProject)commonProject, category.getID());
		
		if (element != null) {
			IResource resource = element.getResource();
			if (resource != null) {
				try {
					// An open LS API session is kept as an Eclipse session property under
					// LS_API_SESSION_KEY. A null value means none was opened for this resource.
					ILSApiSession session = (ILSApiSession)
							resource.getSessionProperty(
									LSApiSessionManager.LS_API_SESSION_KEY);
					if (session != null) {
						session.dispose();
					}
				} catch (CoreException e) {
					// A CoreException from reading the property is printed and not propagated, so
					// the deletion event is still handled.
					e.printStackTrace();
				}
				
			}
		}
	}

}
