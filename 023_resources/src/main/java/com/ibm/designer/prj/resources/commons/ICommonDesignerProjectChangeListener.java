/*
 * Callback interface through which designer projects report lifecycle events: addition, creation,
 * change, refresh, design data and property updates, pre-close and close, and pre-delete and
 * delete. It also covers ID switches, agent instance changes, and requests to refresh design lists
 * or element property panels.
 */
package com.ibm.designer.prj.resources.commons;

import org.eclipse.core.resources.IProject;

public interface ICommonDesignerProjectChangeListener {
    /**
     * Plugins where it is useful to leave the listener in the registry when
     * there are no design elements returning <code>false</code>
     *
     */
    boolean shouldRemoveOnProjectClosed();
    void designerProjectChanged(ICommonDesignerProject designerProject);
    void designerProjectRefreshed(ICommonDesignerProject designerProject);
    /**
     * The key names the design element property that changed.
     */
    void designElementPropertyChanged(ICommonDesignerProject designerProject, IDesignElement element, String key);
    void designerProjectRegistryChanged(ICommonDesignerProject designerProject);
    void designerProjectAdded(ICommonDesignerProject designerProject);
    void designerProjectCreated(ICommonDesignerProject designerProject, IMetaModelDescriptor model, boolean overwrite, IDesignElement element);
    void designerDesignDataUpdated(ICommonDesignerProject designerProject);
    void designerProjectPropertiesChanged(ICommonDesignerProject designerProject);
    /**
     * Receives the bare IProject rather than an ICommonDesignerProject, unlike the other project
     * callbacks.
     */
    void designerProjectDeleted(IProject project);
    void designerProjectPreClose(ICommonDesignerProject designerProject);
    void designerProjectClosed(ICommonDesignerProject designerProject);
    void designerProjectPreDelete(ICommonDesignerProject designerProject);
    void releaseResources();
    void handleSwitchId();
    void handleLoginPostSwitchId();
    void agentInstanceChanged(Object agent, Object instance);
    void refreshElementPropertyPanel(IDesignElement element);
    void refreshDesignList(ICommonDesignerProject designerProject);
    void specialElementDeleted(ICommonDesignerProject designerProject, IMetaModelCategory category);
}
