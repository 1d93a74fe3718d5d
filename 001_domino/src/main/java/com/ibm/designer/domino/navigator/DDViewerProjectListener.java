/*
 * Keeps a DDViewer's bookmark panel, title labels and selection in step with designer project
 * lifecycle events. Every callback reads and writes the viewer's package-visible fields directly,
 * such as the clearSelection, selectionCancelled, firedFromViewer and _initializing flags and the
 * designerProjectsMap of bookmarks, so the viewer and this listener share that state. Callbacks
 * that can arrive off the UI thread check Display.getCurrent() and, when it is null, move their
 * work into a UIJob; the others post Runnables with asyncExec or syncExec. Add, close and delete
 * events are ignored for projects that isLinkedJavaProject accepts.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.actions.RemoveProjectFromWorkingSetAction;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.progress.UIJob;

class DDViewerProjectListener extends DesignerProjectAdapter {

    /**
     * The viewer whose widgets and fields every callback updates; it is set once, at construction.
     */
    final DDViewer viewer;

	DDViewerProjectListener(DDViewer viewer){
		this.viewer = viewer;
	}
	
	@Override
	public void designerProjectAdded(ICommonDesignerProject designerProject) {
		// The update is posted with asyncExec to the display of viewer.sc, so this callback
		// returns before the UI changes.
		if (viewer.isValid(designerProject) && !isLinkedJavaProject(designerProject.getProject())) {
			viewer.sc.getDisplay().asyncExec(new Runnable() {
				public void run() {
					// A pending clear only acts when the navigator still has a selection. That
					// selection is passed to the tree listener while firedFromViewer is raised, so
					// the listener can tell the change came from the viewer. The flag is lowered
					// again right away, and clearSelection is reset only in this non-empty case.
					if (viewer.clearSelection) {
						IStructuredSelection ss = viewer.getNavigator().getSelectionProvider().getSelection();
						if (!ss.isEmpty()) {
							viewer.firedFromViewer = true;
							viewer.treeListener.preSelectionChanged(ss);
							viewer.firedFromViewer = false;
							viewer.titleLabel.setText(Constants.EMPTY_STRING);
							viewer.clearSelection = false;							
						}
					}	
					viewer.selectFirstBookmark();
					// selectFirstBookmark can set selectionCancelled; the flag is consumed here
					// and the rest of the update is skipped.
					if (viewer.selectionCancelled){
						viewer.selectionCancelled = false;
						return;
					}
					// With exactly one map entry, the component bookmarks are built and the new
					// project becomes the selected one, shown in titleLabel alone. Otherwise
					// titleLabel1 keeps the previously selected project, titleLabel shows the
					// added one, and both are visible.
					if (viewer.designerProjectsMap.size() == 1) {
						viewer.createComponentBookmarks();
                    	viewer.designerProjectsMap.put(designerProject, viewer.currentBookmark);					
						viewer.titleLabel.setText(viewer.currentBookmark.designerProject.getName());
						viewer.titleLabel.setVisible(true);
						viewer.selectedProject = designerProject;
						viewer.titleLabel1.setVisible(false);
					} else {
						viewer.titleLabel1.setText(viewer.selectedProject.getName());
						viewer.titleLabel.setVisible(true);
						viewer.getComponentBookmark(designerProject,true);	
						viewer.titleLabel1.setVisible(true);
						viewer.titleLabel.setText(designerProject.getName());
					}
					// Reflow and relayout so the changed labels and bookmarks get their new sizes.
					viewer.parent1.reflow(true);
					viewer.containerComposite.layout(true, true);
					if (viewer.componentsButton.isEnabled())
						viewer.componentsButton.setFocus();
				}
			});
		}
	}
	
	/**
	 * A project with no bookmark is ignored; the cast expects doFindItem to return a
	 * ComponentBookmark or null.
	 */
	public void designerDesignDataUpdated(ICommonDesignerProject designerProject) {
		ComponentBookmark comp = (ComponentBookmark) viewer.doFindItem(designerProject);
		if (comp != null) {
			comp.resetIcon();
		}
	}
	
	/**
	 * Repaints the bookmark header so changed properties show; nothing happens when the project
	 * has no bookmark.
	 */
	public void designerProjectPropertiesChanged(ICommonDesignerProject designerProject) {
		ComponentBookmark comp = (ComponentBookmark)viewer.doFindItem(designerProject);
		if (comp != null){
			Composite composite = comp.getHeader();
			composite.redraw();
		}
	}
	
	@Override
	public void designerProjectCreated(ICommonDesignerProject designerProject, IMetaModelDescriptor descriptor, boolean createDefaultAgent, IDesignElement defaultDesignElement) {
		// Takes the display from Display.getCurrent(), so this callback expects the UI thread.
		// syncExec runs before the method goes on, so the first bookmark is selected and the
		// dialog closed before the follow-up dialog is queued.
		Display.getCurrent().syncExec(new Runnable() {
			public void run() {
				viewer.selectFirstBookmark();
				viewer.dialog.close();
			}
		});
		viewer._promptAddWkSetException = false;
		// Posted with asyncExec, so the MoreObjectsDialog opens after the current event;
		// createDialog may return null, and then nothing opens.
		Display.getCurrent().asyncExec(new Runnable()
        {
            public void run()
            {
                MoreObjectsDialog multipleObjectsDialog = MoreObjectsDialog.createDialog(Constants.DEFAULT_SHELL, descriptor);
                if(multipleObjectsDialog != null)
                    multipleObjectsDialog.open();
            }
        });
		// A requested default agent is handled in a system UIJob that opens the agent signing
		// details view and runs the agents design element action. The serialized IPC rule keeps
		// the job from running at the same time as other jobs holding that rule.
		if (createDefaultAgent) {
			UIJob job = new UIJob(ResourceHandler.getString("DDViewer.CreateAgent")) {
				public IStatus runInUIThread(IProgressMonitor monitor) {					
					SignEditorsUtil.openDesDetailsView(DesDetailsViewTabFactory.ID_AGENT_SIGN_DES.getDescription(), true);
					MetamodelDesignElementAction.getAction("metamodel.agents").run();
					return Status.OK_STATUS;
				}
			};
			job.setRule(NsfUtil.getSerializedIpcRule());
			job.setSystem(true);
			job.schedule();
		}
	}
	
	public void designElementPropertyChanged(ICommonDesignerProject designerProject, IDesignElement de, String propertyName) {
		// A change carrying DESIGN_EDITOR_ACTIVATED causes no refresh, so merely activating the
		// design editor leaves the project alone.
		if (StringUtil.equals(DesignEditorContributor.DESIGN_EDITOR_ACTIVATED, propertyName)){
			return;
		}
		// Display.getCurrent() is null off the UI thread; the refresh is then deferred to a UIJob,
		// and otherwise it runs directly.
		if (Display.getCurrent() == null) {
			UIJob job = new UIJob(ResourceHandler.getString("DDViewer.RefreshJob")) {
				public IStatus runInUIThread(IProgressMonitor arg0) {
					viewer.doDesignerProjectRefreshed(designerProject);
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		} else {
			viewer.doDesignerProjectRefreshed(designerProject);
		}
		
	}
	
	@Override
	public void designerProjectClosed(ICommonDesignerProject designerProject) {
		if (designerProject != null) {
			if (isLinkedJavaProject(designerProject.getProject()))
				return;
			// Same thread hand-off as for property changes. refresh runs with _initializing set to
			// false, and the flag is set back to true afterwards; every refresh call in this
			// listener uses this bracketing.
			if (Display.getCurrent() == null) {
				UIJob job = new UIJob(ResourceHandler.getString("DDViewer.RefreshJob")) {
					public IStatus runInUIThread(IProgressMonitor arg0) {
						viewer._initializing = false;
						viewer.refresh();
						viewer._initializing = true;
						return Status.OK_STATUS;
					}
				};
				job.schedule();
			} else {
				viewer._initializing = false;
				viewer.refresh();
				viewer._initializing = true;
			}
		}
	}
	
	public void designerProjectDeleted(IProject project) {
		if (project != null) {
			if (isLinkedJavaProject(project))
				return;
			// Removes the deleted project from each working set the navigator's manager holds,
			// with one RemoveProjectFromWorkingSetAction per set. The working set array is fetched
			// again on every iteration.
			for (int i = 0; i < viewer.navigator.getWsManager().getWorkingSets().length; i++) {
				IWorkingSet ws = viewer.navigator.getWsManager().getWorkingSets()[i];
				RemoveProjectFromWorkingSetAction rpws = new RemoveProjectFromWorkingSetAction(viewer.navigator.getDesignerProjectViewer(), ws, project);
				rpws.run();
			}
		}
		// Restores the current selection after the deletion. A selected IProject is turned into
		// its Domino designer project. On NsfException the error is logged and the raw IProject is
		// kept, which then fails the next instanceof check.
		ISelection sel = viewer.getSelection();
		if (sel instanceof IStructuredSelection) {
			Object selectedObj = ((IStructuredSelection)sel).getFirstElement();
			if (selectedObj instanceof IProject) {
				try {
					selectedObj = DominoResourcesPlugin.getDominoDesignerProject((IProject)selectedObj);
					if (selectedObj != null) {
						sel = new StructuredSelection(selectedObj);
					}
				}catch (NsfException e) {
					if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled())
						DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "designerProjectDeleted", e, ResourceHandler.getLoggingString("err.DDViewer.Failedtofindtheapplicationcorresp"), new Object[] {((IProject)selectedObj).getName()});					

				}
			}
			// The selected project is refreshed and reselected in steps: a fresh selections list,
			// a refresh, the designer comparator, focus on its bookmark from the map, a forced
			// setSelection, the bookmark's own selection, a designer project selection update, and
			// a final setSelection. bookmark.setFocus expects the map to hold an entry for the
			// project after the refresh.
			if (selectedObj instanceof IDominoDesignerProject) {
				viewer.selections = new ArrayList<IDominoDesignerProject>();
				viewer.selections.add((IDominoDesignerProject)selectedObj);
				viewer._initializing = false;
				viewer.refresh();
				viewer._initializing = true;
				viewer.setSelection(sel);
				viewer.setComparator(viewer._designerComparator);
				ComponentBookmark bookmark = viewer.designerProjectsMap.get(selectedObj);
				bookmark.setFocus();
				viewer.setSelection(sel,true);				//force selection explicitly
				bookmark.setSelection(sel);
				viewer.updateDesignerProjectSelection(sel);
				viewer.setSelection(sel);   //force selection if not reflected
				viewer.container.layout(true);
				return;
			}
		}
		// Without a designer project selection, more than one bookmark leads to a refresh.
		// Otherwise, while the scrolled composite is alive, a system job that is hidden from the
		// user is scheduled with the deleted project as its scheduling rule.
		if (viewer.designerProjectsMap != null && viewer.designerProjectsMap.size() > 1) {
			viewer._initializing = false;
			viewer.refresh();
			viewer._initializing = true;
		} else {
			if (viewer.sc != null && !viewer.sc.isDisposed()) {
				UIJob uiJob = new UIJob(ResourceHandler.getString("DDViewer.DeleteBookmarkJob")) {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						return Status.OK_STATUS;
					}
				};
				uiJob.setSystem(true);
				uiJob.setUser(false);
				uiJob.setRule(project);
				uiJob.schedule();
			}
		}
		
	}
	
	/**
	 * Same UI-thread hand-off as designElementPropertyChanged.
	 */
	public void designerProjectRefreshed(ICommonDesignerProject designerProject) {
		if (Display.getCurrent() == null) {
			UIJob job = new UIJob(ResourceHandler.getString("DDViewer.RefreshJob.1")) {
				public IStatus runInUIThread(IProgressMonitor arg0) {
					viewer.doDesignerProjectRefreshed(designerProject);
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		} else {
			viewer.doDesignerProjectRefreshed(designerProject);
		}
	}

	/**
	 * Clears the viewer, remembers the selection, sets clearPrjList and reapplies the saved
	 * selection on a later UI event. When both runnables go to the same display, the clearing
	 * posted by releaseResources runs before the reselect.
	 */
	public void handleSwitchId() {
		releaseResources();
		ISelection sel = viewer.getSelection();
		viewer.clearPrjList = true;
		Display.getDefault().asyncExec(new Runnable(){
	        public void run(){
	        	viewer.setSelection(sel);
	        }
		});
	}
	
	/**
	 * Acts only while the scrolled composite exists and is not disposed. The reset runs later on
	 * its display: it clears the current selection, sets the minimum size to 0x0, shows
	 * empty_list, and disposes the section client. The field is then nulled so the client is not
	 * disposed twice.
	 */
	public void releaseResources(){
		if (viewer.sc != null && !viewer.sc.isDisposed()) {
			viewer.sc.getDisplay().asyncExec(new Runnable() { 
				public void run() {
					viewer.clearcurrectSelectionPandE();
					viewer.sc.setMinSize(0, 0);
					viewer.setContent(viewer.empty_list);
					viewer.sc.setExpandHorizontal(true);
					viewer.sc.setExpandVertical(true);
					if (viewer._sectionClient != null) {
						viewer._sectionClient.dispose();
						viewer._sectionClient = null;
					}
				}
			});
		}
	}
	
	/**
	 * True for a linked project, or when the name ends with, or the last path segment equals,
	 * javalib, ja or jws. For example a project named appja gives true, while app gives true only
	 * if it is linked. A null project gives false.
	 */
	public boolean isLinkedJavaProject(IProject project) {
		if (project != null){
			if (project.isLinked())
				return true;
			if (project.getName().endsWith("javalib") || (project.getFullPath() != null && project.getFullPath().lastSegment().equals("javalib")))
				return true;
			if (project.getName().endsWith("ja") || (project.getFullPath() != null && project.getFullPath().lastSegment().equals("ja")))
				return true;
			if (project.getName().endsWith("jws") || (project.getFullPath() != null && project.getFullPath().lastSegment().equals("jws")))
				return true;
		}
		return false;	
	}

}
