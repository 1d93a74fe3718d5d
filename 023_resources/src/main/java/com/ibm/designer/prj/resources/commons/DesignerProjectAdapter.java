package com.ibm.designer.prj.resources.commons;

import org.eclipse.core.resources.IProject;

/**
 * Adapter
 * 
 */
public class DesignerProjectAdapter implements ICommonDesignerProjectChangeListener {
	/**
	 * Every callback below does nothing. Subclasses override only what they need. When remove is
	 * true, the synchronizer drops this listener after a successful designerProjectPreClose or
	 * designerProjectPreDelete call.
	 */
	boolean remove = false;
	
	/**
	 * Constructor
	 */
	public DesignerProjectAdapter() {
		
	}
	/**
	 * Constructor
	 * @param remove
	 */
	public DesignerProjectAdapter(boolean remove) {
		// Pass true to have the listener removed automatically when a project is about to close or
		// be deleted.
		this.remove = remove;
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#designerProjectChanged(com.ibm.designer.prj.resources.commons.ICommonDesignerProject)
	 */
	public void designerProjectChanged(ICommonDesignerProject designerProject) {
	}
	
	public void designerProjectRefreshed(ICommonDesignerProject designerProject) {
	}

	public void refreshDesignList(ICommonDesignerProject designerProject) {
	}	
	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#designElementPropertyChanged(com.ibm.designer.prj.resources.commons.ICommonDesignerProject, com.ibm.designer.prj.resources.commons.IDesignElement, java.lang.String)
	 */
	public void designElementPropertyChanged(ICommonDesignerProject designerProject, IDesignElement designElement, String propertyKey) {
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#designerProjectRegistryChanged(com.ibm.designer.prj.resources.commons.ICommonDesignerProject)
	 */
	public void designerProjectRegistryChanged(ICommonDesignerProject designerProject) {
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#designerProjectAdded(com.ibm.designer.prj.resources.commons.ICommonDesignerProject)
	 */
	public void designerProjectAdded(ICommonDesignerProject designerProject) {
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#designerDesignDataUpdated(com.ibm.designer.prj.resources.commons.ICommonDesignerProject)
	 */
	public void designerDesignDataUpdated(ICommonDesignerProject designerProject) {
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#designerProjectDeleted(org.eclipse.core.resources.IProject)
	 */
	public void designerProjectDeleted(IProject designerProject) {
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#designerProjectPropertiesChanged(com.ibm.designer.prj.resources.commons.ICommonDesignerProject)
	 */
	public void designerProjectPropertiesChanged(ICommonDesignerProject designerProject) {
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#designerProjectClosed(com.ibm.designer.prj.resources.commons.ICommonDesignerProject)
	 */
	public void designerProjectClosed(ICommonDesignerProject designerProject) {
	}
	/**
	 * Called synchronously during PRE_DELETE handling. A RuntimeException thrown here propagates
	 * out of the workspace change listener and stops later listeners.
	 */
	public void designerProjectPreDelete(ICommonDesignerProject designerProject) {
	}
	/**
	 * whether the listener should be removed on project closed. Set to true to have listener removed.
	 * @return
	 */

	public boolean shouldRemoveOnProjectClosed() {
		// Read only after designerProjectPreClose or designerProjectPreDelete returns normally. If
		// that callback throws, the listener stays registered. designerProjectClosed never
		// triggers removal.
		return remove;
	}
	/**
	 * Called synchronously from notifyPreDesignerShutdown. Exceptions are logged, not propagated.
	 */
	public void releaseResources() {
	}
	/**
	 * Handles notification that a switch id has been done. Switching id should involve closing a project then re-opening it.
	 * 
	 *  For this to be happen correctly all data based from the previous login should be released.
	 */
	public void handleSwitchId() {
	}
	/**	 
	 * Notifies clients that the switch id has been done and we've logged in again.
	 */
	public void handleLoginPostSwitchId() {
	}
	
	/**
	 * Called synchronously before the project closes. Exceptions here are logged, and the listener
	 * is then not removed.
	 */
	public void designerProjectPreClose(ICommonDesignerProject designerProject) {
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#agentInstanceChanged(java.lang.Object, java.lang.Object)
	 */
	public void agentInstanceChanged(Object agentInstance, Object oldAgentInstance) {
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#refreshElementPropertyPanel(com.ibm.designer.prj.resources.commons.IDesignElement)
	 */
	public void refreshElementPropertyPanel(IDesignElement element) {
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#specialElementDeleted(com.ibm.designer.prj.resources.commons.ICommonDesignerProject, com.ibm.designer.prj.resources.commons.IMetaModelCategory)
	 */
	public void specialElementDeleted(ICommonDesignerProject designerProject, IMetaModelCategory category) {
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener#designerProjectCreated(com.ibm.designer.prj.resources.commons.ICommonDesignerProject, com.ibm.designer.prj.resources.commons.IMetaModelDescriptor, boolean, com.ibm.designer.prj.resources.commons.IDesignElement)
	 */
	public void designerProjectCreated(ICommonDesignerProject designerProject,
			IMetaModelDescriptor mmd, boolean bCreateAgent, IDesignElement desEle) {
	}
}
