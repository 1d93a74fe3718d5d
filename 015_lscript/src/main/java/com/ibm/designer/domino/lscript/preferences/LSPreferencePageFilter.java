package com.ibm.designer.domino.lscript.preferences;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.internal.dialogs.WorkbenchPreferenceNode;

/*
 * Filters preference nodes, keeping the LotusScript editor page and the pages in the LotusScript category.
 */
public class LSPreferencePageFilter extends ViewerFilter {

	/**
	 * Keeps a node if its id is the LotusScript editor page or its category is the LotusScript
	 * page. Every element must be a WorkbenchPreferenceNode, or the cast throws.
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		// Get preference node name and category
		WorkbenchPreferenceNode wpNode = (WorkbenchPreferenceNode) element;
		String wpNodeID = wpNode.getId();

		// the LotusScript editor preference node
		if (wpNodeID.equals("com.ibm.designer.domino.lscript.preferences.LSEditorPreferencePage"))
			return true;

		String wpNodeCategory = wpNode.getCategory();

		// the rest other script pages
		if ("com.ibm.designer.domino.lscript.preferences.LSPreferencePage".equals(wpNodeCategory))
			return true;

		return false;
	}

}
