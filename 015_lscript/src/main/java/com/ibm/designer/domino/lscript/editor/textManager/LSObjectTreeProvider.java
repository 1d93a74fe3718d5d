/*
 * Supplies tree content and labels for an outline viewer of script object nodes. inputChanged
 * takes the root node from an LSScriptingProvider, and getElements returns that single root.
 * getChildren expands script object nodes through their outline children and outline nodes through
 * their own children, filtering with showNode. getFilter applies the same showNode test, so
 * filtered child lists and viewer filtering agree on what is visible. getParent always returns
 * null.
 */
package com.ibm.designer.domino.lscript.editor.textManager;

import com.ibm.designer.domino.lscript.editor.LSScriptingProvider;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.graphics.Image;

public class LSObjectTreeProvider extends LabelProvider implements ITreeContentProvider {

	private ScriptObjectNode rootNode = null;
	
	public Object[] getChildren(Object element) {
		if (element instanceof ScriptObjectNode) {
			Constants.SectionType sectionType = ((ScriptObjectNode)element).getSectionType();
			// Only the root node and Declarations and class sections expand; any other script
			// object node falls through to an empty array.
			if ((element instanceof RootScriptObjectNode) || (sectionType==Constants.SectionType.DECLARATIONS) || (sectionType==Constants.SectionType.CLASS)) {
				Object[] children = ((ScriptObjectNode)element).getOutlineChildren();
				// For Declarations, the whole list is replaced by an empty array when no child
				// passes showNode. Otherwise all children are returned unfiltered, and the viewer
				// filter hides the rest.
				if (sectionType==Constants.SectionType.DECLARATIONS) {
					//for "Declarations", don't show the parent if there are no visible children
					boolean hasVisibleChild = false;
					for (Object child : children) {
						if (child instanceof ScriptEditorOutlineNode) {
							ScriptEditorOutlineNode oNode = (ScriptEditorOutlineNode)child;
							if (showNode(oNode)) {
								hasVisibleChild = true;
								break;	//found one
							}
						}
					}
					if (!hasVisibleChild) {
						children = new Object[0];
					}
				}
				return children;
			}
			//else fall through to return no children
		}
		else if (element instanceof ScriptEditorOutlineNode) {
			ScriptEditorOutlineNode oNode = (ScriptEditorOutlineNode)element;
			// Only class, type and declarations outline nodes expand, and their children are
			// filtered one by one with showNode.
			if ((oNode.getSectionType() == Constants.SectionType.CLASS) || (oNode.getSectionType() == Constants.SectionType.TYPE) || (oNode.getSectionType() == Constants.SectionType.DECLARATIONS)) {
				ScriptEditorOutlineNode[] nodeChildren = oNode.getChildren();
				if (nodeChildren==null) {
					return new Object[0];
				}
				ArrayList<ScriptEditorOutlineNode> children = new ArrayList<ScriptEditorOutlineNode>(nodeChildren.length);
				for (ScriptEditorOutlineNode child : nodeChildren) {
					if (showNode(child)) {
						children.add(child);
					}
				}
				return children.toArray();
			}
			//else fall through to return no children
		}
		return new Object[0];
	}

	private boolean showNode(ScriptEditorOutlineNode child) {
		// A node is shown only when it has a section type, its node type info equals 0 and it is
		// not a declare C call method. A node with nonzero node type info is always hidden.
		return (child.getSectionType() != null) && (child.getNodeTypeInfo()==0) && ( ! child.isDeclareCCallMethod());
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		// hasChildren builds the full child array, so it costs as much as getChildren, including
		// the Declarations scan.
		if (getChildren(element).length > 0) {
			return true;
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		// Until inputChanged receives a non-null input, the tree shows no elements at all.
		if (rootNode == null) {
			return new Object[0];
		}
		return new Object[] {rootNode};
	}

	public String getText(Object element) {
		if (element instanceof RootScriptObjectNode) {
			return ((ScriptObjectNode)element).getTitle();
		}
		else if (element instanceof ScriptObjectNode) {
			return ((ScriptObjectNode)element).getTitle();
		}
		else if (element instanceof ScriptEditorOutlineNode) {
			return ((ScriptEditorOutlineNode)element).getDisplayName();
		}
		return super.getText(element);
	}
	
	public Image getImage(Object element) {
		if (element instanceof ScriptObjectNode) {
			return ((ScriptObjectNode)element).getImage();
		}
		else if (element instanceof ScriptEditorOutlineNode) {
			return ((ScriptEditorOutlineNode)element).getImage();
		}
		return super.getImage(element);
	}

	/**
	 * Takes the root script object node from the new LSScriptingProvider input.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput == null) {
			rootNode = null;
		}
		else {
			// The assert runs only when assertions are enabled; otherwise an input of another type
			// fails at the cast with a ClassCastException.
			assert(newInput instanceof LSScriptingProvider);
			rootNode = ((LSScriptingProvider)newInput).getRootScriptObjectNode();
		}
	}
	
    public ViewerFilter getFilter() {
    	return new ViewerFilter() {
			@Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
        		// Script object nodes and other elements always pass, and only outline nodes are
        		// filtered.
        		if (element instanceof ScriptEditorOutlineNode) {
        			return showNode((ScriptEditorOutlineNode)element);
        		}
        		return true;
			}
		};
    }

}
