/*
 * Sorts outline entries by category: Options, Forward, Declarations, Initialize and Terminate
 * sections come first in that order, and every other node, including non-script nodes and nodes
 * with no section type, shares category 6. Within a category, ViewerSorter's inherited label
 * comparison decides the order.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;

import org.eclipse.jface.viewers.ViewerSorter;

public class StandardScriptViewerSorter extends ViewerSorter {

	final Constants.SectionType[] standardTypes = {
			Constants.SectionType.OPTIONS,
			Constants.SectionType.FORWARD,
			Constants.SectionType.DECLARATIONS,
			Constants.SectionType.INITIALIZE,
			Constants.SectionType.TERMINATE
	};

	/**
	 * Parallel to standardTypes: the type at index i gets the category at index i.
	 */
	final int[] standardCategories = {
			1,
			2,
			3,
			4,
			5
	};

	final int CATEGORY_OTHER = 6;

	public int category(Object element) {
		if (element instanceof ScriptObjectNode) {
			Constants.SectionType sectionType = ((ScriptObjectNode)element).getSectionType();
			if (sectionType != null) {
				for (int i=0; i<standardTypes.length; i++) {
					// For example, DECLARATIONS matches index 2 and gets category 3.
					if (sectionType.ordinal() == standardTypes[i].ordinal()) {
						return standardCategories[i];
					}
				}

				return CATEGORY_OTHER;
			}
		}
		return CATEGORY_OTHER;
	}


	/**
	 * Returning false means no property change ever forces the viewer to re-sort.
	 */
	public boolean isSorterProperty(Object element, String property) {
		return false;
	}

}
