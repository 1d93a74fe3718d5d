package com.ibm.designer.domino.navigator;

import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Adds a bookmark for a newly added designer project and selects it. If the project already has a
 * bookmark, only the traces run.
 */
class AddProjectBookmarkRunnable implements Runnable {
	final DDViewerDesignerProjectListener outer;
	private final ICommonDesignerProject designerProject;
	
	AddProjectBookmarkRunnable(DDViewerDesignerProjectListener outer, ICommonDesignerProject designerProject) {
		this.outer = outer;
		this.designerProject = designerProject;
	}
	
	public void run() {
		ComponentBookmark bookmark = (ComponentBookmark) outer.this$0
		.doFindItem(designerProject);
		NavigatorLoggerUtil.perfTrace(outer.this$0.clazz, "designerProjectAdded",
				"BEGIN addBookmark for project {0}", //$NON-NLS-1$
				designerProject.getProject().getName());
		if (bookmark == null) {
			// add Bookmark

			outer.this$0.addComponentBookmark(designerProject);

			// _initializing is false only during this refresh and true afterwards, whatever it was
			// before.
			outer.this$0._initializing = false;
			outer.this$0.refresh();
			outer.this$0._initializing = true;

			ComponentBookmark bm = outer.this$0.designerProjectsMap
			.get(designerProject);
			// Selection is pushed only if the add left a bookmark in designerProjectsMap.
			if (bm != null) {
				StructuredSelection selection = new StructuredSelection(
						designerProject);
				outer.this$0.setSelection(selection, true);
				bm.setSelection(new StructuredSelection(designerProject));
				outer.this$0.updateDesignerProjectSelection(selection);
				outer.this$0.setSelection(selection);
			}
		}
		NavigatorLoggerUtil.perfTrace(outer.this$0.clazz, "designerProjectAdded",
				"END addBookmark for project {0}", //$NON-NLS-1$
				designerProject.getProject().getName());
	}
}
