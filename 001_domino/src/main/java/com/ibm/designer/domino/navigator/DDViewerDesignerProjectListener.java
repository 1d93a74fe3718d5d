/*
 * Turns designer project events into viewer work. Add and create events for projects the viewer
 * accepts go to the UI thread with Display.asyncExec, while refresh, close, delete and
 * element-change events schedule jobs that keep a reference to this listener. Switch-id events
 * collapse the viewer or restore the selection later. Change and registry events only tell the
 * viewer its state may have changed, and several callbacks do nothing.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Display;

/**
 * The viewer's designer project listener: each event hands its work to the UI thread through the
 * runnables and UI jobs in this package, such as AddProjectBookmarkRunnable or CollapseAllRunnable.
 */
class DDViewerDesignerProjectListener implements ICommonDesignerProjectChangeListener {
	/**
	 * Every runnable and job created here reaches the viewer through this field.
	 */
	final DDViewer viewer;

	DDViewerDesignerProjectListener(DDViewer viewer) {
		this.viewer = viewer;
	}

	public boolean shouldRemoveOnProjectClosed() {
		return false;
	}

	public void designerProjectAdded(ICommonDesignerProject designerProject) {
		// Projects for which isValid is false get neither a bookmark nor a working-set prompt.
		if (viewer.isValid(designerProject)) {
			// add the bookmark, then offer to put the project into the active working set
			Display.getDefault().asyncExec(new AddProjectBookmarkRunnable(this, designerProject));
			// Both runnables go onto the same display's queue in this order, so the bookmark is
			// added before the working-set check runs.
			Display.getDefault().asyncExec(new AddProjectToWorkingSetRunnable(this, designerProject));
		}
	}

	public void designerProjectCreated(ICommonDesignerProject designerProject, IMetaModelDescriptor model, boolean createAgent, IDesignElement element) {
		if (viewer.isValid(designerProject)) {
			Display.getDefault().asyncExec(new OpenCreatedProjectRunnable(this, model, designerProject, element));
			// The agent wizard job is scheduled only when createAgent is set, and only for a valid
			// project.
			if (createAgent) {
				new NewAgentWizardJob(this, ResourceHandler.getString("DDViewer.CreateAgent"), designerProject).schedule(); //$NON-NLS-1$
			}
		}
	}

	public void designerProjectRefreshed(ICommonDesignerProject designerProject) {
		// Unlike add and create, refresh events are not filtered by isValid.
		new ProjectRefreshedJob(this, ResourceHandler.getString("DDViewer.RefreshJob"), designerProject).schedule(); //$NON-NLS-1$
	}

	public void designerProjectClosed(ICommonDesignerProject designerProject) {
		// The job gets no project, only this listener.
		new ProjectClosedRefreshJob(this, ResourceHandler.getString("DDViewer.RefreshJob")).schedule(); //$NON-NLS-1$
	}

	public void designerProjectDeleted(IProject project) {
		new ProjectDeletedRefreshJob(this, ResourceHandler.getString("DDViewer.RefreshJob")).schedule(); //$NON-NLS-1$
	}

	public void designElementPropertyChanged(ICommonDesignerProject designerProject, IDesignElement element, String key) {
		// editor activation arrives as a property change and needs no refresh
		if (!StringUtil.equals(DesignEditorContributor.DESIGN_EDITOR_ACTIVATED, key)) {
			new ElementChangedRefreshJob(this, ResourceHandler.getString("DDViewer.RefreshJob"), designerProject).schedule(); //$NON-NLS-1$
		}
	}

	public void handleLoginPostSwitchId() {
		// The selection is read now, when the event arrives, not when the runnable later runs.
		Display.getDefault().asyncExec(new PostSwitchIdSelectionRunnable(this, viewer.getSelection()));
	}

	public void handleSwitchId() {
		Display.getDefault().asyncExec(new CollapseAllRunnable(this));
	}

	public void designerProjectChanged(ICommonDesignerProject designerProject) {
		viewer.stateMayHaveChanged();
	}

	public void designerProjectRegistryChanged(ICommonDesignerProject designerProject) {
		viewer.stateMayHaveChanged();
	}

	public void designerDesignDataUpdated(final ICommonDesignerProject designerProject) {
		// the icon may have changed
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The lookup happens when the runnable runs. By then the bookmark may be gone or
				// disposed, so both cases are skipped.
				ComponentBookmark bookmark = viewer.designerProjectsMap.get(designerProject);
				if (bookmark != null && !bookmark.isDisposed()) {
					bookmark.resetIcon();
				}
			}
		});
	}

	public void designerProjectPropertiesChanged(final ICommonDesignerProject designerProject) {
		// the title may have changed
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				ComponentBookmark bookmark = viewer.designerProjectsMap.get(designerProject);
				if (bookmark != null && !bookmark.isDisposed()) {
					bookmark.getHeader().redraw();
				}
			}
		});
	}

	/**
	 * This callback and the others with empty bodies below do nothing for this viewer.
	 */
	public void designerProjectPreClose(ICommonDesignerProject designerProject) {
	}

	public void designerProjectPreDelete(ICommonDesignerProject designerProject) {
	}

	public void releaseResources() {
	}

	public void agentInstanceChanged(Object agent, Object instance) {
	}

	public void refreshElementPropertyPanel(IDesignElement element) {
	}

	public void refreshDesignList(ICommonDesignerProject designerProject) {
	}

	public void specialElementDeleted(ICommonDesignerProject designerProject, IMetaModelCategory category) {
	}
}
