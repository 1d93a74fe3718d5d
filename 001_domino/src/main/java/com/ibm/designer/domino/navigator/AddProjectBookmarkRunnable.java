/*
 * Finds the navigator viewer's bookmark for a designer project. If there is none, it adds one,
 * refreshes the viewer and selects the project in both the viewer and the new bookmark. BEGIN and
 * END performance traces that carry the project name bracket the work.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.jface.viewers.StructuredSelection;

class AddProjectBookmarkRunnable implements Runnable {
	final DDViewerDesignerProjectListener outer;
	private final ICommonDesignerProject designerProject;
	
	AddProjectBookmarkRunnable(DDViewerDesignerProjectListener outer, ICommonDesignerProject designerProject) {
		this.outer = outer;
		this.designerProject = designerProject;
	}
	
	public void run() {
		ComponentBookmark bookmark = (ComponentBookmark) outer.viewer
		.doFindItem(designerProject);
		NavigatorLoggerUtil.perfTrace(outer.viewer.clazz, "designerProjectAdded",
				"BEGIN addBookmark for project {0}", //$NON-NLS-1$
				designerProject.getProject().getName());
		// Only a missing bookmark leads to adding one; an existing bookmark leaves the view
		// untouched apart from the two traces.
		if (bookmark == null) {
			// add Bookmark

			outer.viewer.addComponentBookmark(designerProject);

			// The refresh runs with _initializing cleared, and afterwards the flag is set to true
			// whatever its earlier value was.
			outer.viewer._initializing = false;
			outer.viewer.refresh();
			outer.viewer._initializing = true;

			ComponentBookmark bm = outer.viewer.designerProjectsMap
			.get(designerProject);
			// The bookmark is read back from designerProjectsMap rather than taken from
			// addComponentBookmark, and with no map entry no selection is made.
			if (bm != null) {
				StructuredSelection selection = new StructuredSelection(
						designerProject);
				outer.viewer.setSelection(selection, true);
				bm.setSelection(new StructuredSelection(designerProject));
				outer.viewer.updateDesignerProjectSelection(selection);
				outer.viewer.setSelection(selection);
			}
		}
		NavigatorLoggerUtil.perfTrace(outer.viewer.clazz, "designerProjectAdded",
				"END addBookmark for project {0}", //$NON-NLS-1$
				designerProject.getProject().getName());
	}
}
