/*
 * Supplies a JFace tree viewer with the design structure of the project behind a
 * WCDesignEditorInput. A project input is replaced by its root metamodel, and metamodel categories
 * expand to their visible children. Navigable metamodel descriptors and expandable design elements
 * expand to the design elements the project returns for their ID. getChildren and hasChildren run
 * the same project queries, so both load design elements from the project.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class NavigatorTreeContentProvider implements ITreeContentProvider {

	/**
	 * Adapted to ICommonDesignerProject each time children are needed; the constructor rejects a
	 * null input.
	 */
	private WCDesignEditorInput _wcDesignEditorInput= null;
	
	/**
	 *  Constructor
	 */
	public NavigatorTreeContentProvider(WCDesignEditorInput wcDesignEditorInput, boolean forDrag) {
		super();
		Assert.isNotNull(wcDesignEditorInput);
		_wcDesignEditorInput= wcDesignEditorInput;
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Top-level elements are computed the same way as children, so the viewer's input object
		// itself is expanded.
		return getChildren(inputElement);
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// The checks run one after another and the element may be reassigned, so a project becomes
		// its root metamodel and is then handled by the category or descriptor checks below.
		if (parentElement instanceof ICommonDesignerProject) {
			// root
			parentElement = ((ICommonDesignerProject)parentElement).getMetadata().getRootMetaModel();
		}
		if (parentElement instanceof IMetaModelCategory) {
			// A category with no visible children is not returned here; it goes on to the later
			// checks and ends with an empty array if none of them match.
			if (((IMetaModelCategory)parentElement).hasVisibleChildren()) {
				return ((IMetaModelCategory)parentElement).getVisibleChildren();				
			}
		}
		if (parentElement instanceof IMetaModelDescriptor) {
			if (((IMetaModelDescriptor)parentElement).isNavigable()) {
				ICommonDesignerProject commProject= (ICommonDesignerProject)_wcDesignEditorInput.getAdapter(ICommonDesignerProject.class);
				try {
					IDesignElement[] children= commProject.getDesignElements(((IMetaModelDescriptor)parentElement).getID(), null, true, null);
					// When a descriptor has exactly one child, that child is expandable, and it
					// asks to hide itself, the child's own children are shown in its place. For
					// example, a descriptor whose single expandable element holds three items
					// shows those three items directly.
					if (children!= null && children.length == 1 && children[0] instanceof IExpandableDesignElement) {
						if (((IExpandableDesignElement)children[0]).hideSingleParent()) {
							children= commProject.getDesignElements(((IExpandableDesignElement)children[0]).getID(), null, true, null);
						}
					}
					return children;
				} catch (DesignerProjectException e) {
					// A project error is printed and the method carries on, returning an empty
					// array unless a later check matches.
					e.printStackTrace();
				}				
			}
		} 
		
		if (parentElement instanceof IExpandableDesignElement) {
			if (((IExpandableDesignElement)parentElement).isNavigable()) {
				ICommonDesignerProject commProject= (ICommonDesignerProject)_wcDesignEditorInput.getAdapter(ICommonDesignerProject.class);
				try {
					return commProject.getDesignElements(((IExpandableDesignElement)parentElement).getID(), null, true, null);
				} catch (DesignerProjectException e) {
					e.printStackTrace();
				}				
			}
		}
		return new Object[0];
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(Object)
	 */
	public Object getParent(Object element) {
		// Only categories report a parent; every other element returns null.
		if (element instanceof IMetaModelCategory) {
			return ((IMetaModelCategory)element).getParent();
		} else {
			return null;
		}
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IMetaModelDescriptor) {
			// Repeats the query from getChildren, including the hidden single-parent step, so the
			// expand marker matches what getChildren will return.
			if (((IMetaModelDescriptor)element).isNavigable()) {
				ICommonDesignerProject commProject= (ICommonDesignerProject)_wcDesignEditorInput.getAdapter(ICommonDesignerProject.class);
				try {
					IDesignElement[] children= commProject.getDesignElements(((IMetaModelDescriptor)element).getID(), null, true, null);
					if (children!= null && children.length == 1 && children[0] instanceof IExpandableDesignElement) {
						if (((IExpandableDesignElement)children[0]).hideSingleParent()) {
							children= commProject.getDesignElements(((IExpandableDesignElement)children[0]).getID(), null, true, null);
						}
					}
					if(children.length > 0) {
						return true;
					}
					return false;
				} catch (DesignerProjectException e) {
					e.printStackTrace();
				}
				// Reached after a project error; the element is then shown as a leaf.
				return false;
			} 
		} if (element instanceof IMetaModelCategory) {
			// Also reached by a descriptor that is not navigable, because these checks are not
			// chained with else.
			return ((IMetaModelCategory)element).hasVisibleChildren();
		} if (element instanceof IExpandableDesignElement) {
			if (((IExpandableDesignElement)element).isNavigable()) {
				ICommonDesignerProject commProject= (ICommonDesignerProject)_wcDesignEditorInput.getAdapter(ICommonDesignerProject.class);
				try {
					// Expandable elements query their own ID directly, without the hidden
					// single-parent step used for descriptors.
					IDesignElement[] children= commProject.getDesignElements(((IExpandableDesignElement)element).getID(), null, true, null);
					if(children.length > 0) {
						return true;
					}
					return false;
				} catch (DesignerProjectException e) {
					e.printStackTrace();
				}				
				return false;
			}
		}
		return false;
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
