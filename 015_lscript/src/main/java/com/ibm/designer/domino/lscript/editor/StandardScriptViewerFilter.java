/*
 * Decides which nodes appear in the outline tree. Root nodes always pass. Script object nodes are
 * dropped when they are class sections and a debug flag turns off classes under the root;
 * otherwise they are kept unless hidden, and a debug switch can show hidden ones too. Outline
 * nodes are dropped only for class sections under a similar flag, and any other object passes.
 * getNodeSectionType gives both node kinds a common section-type check.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.designer.domino.lscript.Debug;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class StandardScriptViewerFilter extends ViewerFilter {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		if (element instanceof RootScriptObjectNode) {
			return true;
		} else 	if (element instanceof ScriptObjectNode) {
			if (Constants.Debug.SHOW_DECLARED_CLASSES_UNDER_ROOT == false &&
				getNodeSectionType(element) == Constants.SectionType.CLASS) {
				return false;
			}
			// Both operands are plain booleans, so a hidden section is shown only when
			// showAllSectionsInOutlineView is set.
			return Debug.showAllSectionsInOutlineView | !((ScriptObjectNode)element).getSectionProperties().isHiddenSection();
		} else if (element instanceof ScriptEditorOutlineNode) {
			if (Constants.Debug.SHOW_DECLARED_CLASSES_UNDER_DECLARATIONS == false &&
				getNodeSectionType(element) == Constants.SectionType.CLASS) {
				return false;
			}
			return true;
		}

		return true;
	}

	private Constants.SectionType getNodeSectionType (Object element) {
		// Other object kinds report PLAIN, never CLASS, so they are never filtered out as classes.
		Constants.SectionType sectionType = Constants.SectionType.PLAIN;
		if (element instanceof ScriptObjectNode) {
			sectionType = ((ScriptObjectNode)element).getSectionType();
		} else if (element instanceof ScriptEditorOutlineNode) {
			sectionType = ((ScriptEditorOutlineNode)element).getSectionType();
		}

		return sectionType;
	}

}
