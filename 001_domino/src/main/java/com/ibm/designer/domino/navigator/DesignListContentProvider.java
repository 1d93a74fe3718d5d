/*
 * Tree content provider for the design element list of a WCDesignEditorInput. The input root lists
 * every design element of its category, expandable elements list their children, and anything else
 * is a leaf. Each lookup goes through the designer project the input adapts to and is skipped when
 * the metamodel is unknown or the project is not accessible. Children fetched for expansion also
 * get their metadata loaded by the DesignElementListLoader, so setDesignElementLoader must be
 * called before expansion. Errors are printed and yield null or false.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.designer.domino.ide.resources.ipc.DesignElementListLoader;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class DesignListContentProvider implements ITreeContentProvider {

	TreeViewer treeViewer;
	WCDesignEditorInput input;
	DesignElementListLoader loader;

	public Object[] getElements(Object parent) {
		return getChildren(parent);
	}

	public void dispose() {
	}

	public void setDesignElementLoader(DesignElementListLoader dl) {
		this.loader = dl;
	}

	/**
	 * The input is replaced only for a WCDesignEditorInput in a TreeViewer; any other new input
	 * leaves the previous one in place.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Save a local reference to the tree viewer

		if (viewer instanceof TreeViewer) {
			this.treeViewer = (TreeViewer) viewer;
			if (newInput instanceof WCDesignEditorInput) {
				this.input = (WCDesignEditorInput) newInput;
			}
		}
	}

	@Override
	public Object[] getChildren(Object parent) {

		// If this is the root element, we get all the details
		// If this is an expandable Design Element, we get only the children
		if (parent instanceof WCDesignEditorInput) {
			// Can return null when the project is missing or not accessible, or when the query
			// fails.
			return getAllDesignElements();
		} else if (parent instanceof IExpandableDesignElement) {
			IExpandableDesignElement expandableElement = (IExpandableDesignElement) parent;
			return getChildDesignElements(expandableElement);
		} else {
			// No children
			return new Object[0];
		}
	}

	@Override
	public Object getParent(Object child) {
		if (child instanceof IDesignElement) {
			return null;
		}
		return null;
	}

	/**
	 * Each check runs a full getDesignElements query for the element's children.
	 */
	public boolean hasChildren(Object parent) {
		if (parent instanceof IExpandableDesignElement) {
			return hasChildDesignElements((IExpandableDesignElement) parent);
		}
		return false;
	}

	/**
	 * Relies on inputChanged having stored the input.
	 */
	public ICommonDesignerProject getDesignerProject() {
		return (ICommonDesignerProject) input.getAdapter(ICommonDesignerProject.class);
	}

	private IMetaModelDescriptor getCategoryModelUI() {
		return (IMetaModelDescriptor) input.getAdapter(IMetaModelDescriptor.class);
	}

	private IExpandableDesignElement getExpandableDesignElement() {
		return (IExpandableDesignElement) input.getAdapter(IExpandableDesignElement.class);
	}

	private IDesignElement[] getAllDesignElements() {
		IDesignElement[] des = null;
		ICommonDesignerProject designerProject = null;

		IMetaModelDescriptor cModelUI = getCategoryModelUI();
		String categoryID = null;

		// When the input adapts to a metamodel descriptor, the descriptor's ID is the category.
		// Otherwise the input's expandable element supplies the category ID, and its metamodel is
		// looked up in the registry.
		if (cModelUI == null) {
			IExpandableDesignElement ede = getExpandableDesignElement();
			categoryID = ede.getID();
			cModelUI = MetaModelRegistry.getInstance().lookupModel(ede.getMetaModelID());
		} else {
			categoryID = cModelUI.getID();
		}

		designerProject = getDesignerProject();

		// des stays null when the metamodel or the project is missing, when the project is not
		// accessible, or when the query throws.
		if (cModelUI != null && designerProject != null && designerProject.getProject().isAccessible()) {
			try {
				des = designerProject.getDesignElements(categoryID, null, true, null);
			} catch (DesignerProjectException e) {
				e.printStackTrace();
			}
		}

		return des;
	}

	private boolean hasChildDesignElements(IExpandableDesignElement expandableElement) {
		IDesignElement[] childDesignElements = null;
		ICommonDesignerProject designerProject = null;
		String deId = null;

		deId = expandableElement.getID();
		IMetaModelDescriptor metaModelUI = MetaModelRegistry.getInstance().lookupModel(expandableElement.getMetaModelID());

		designerProject = getDesignerProject();

		boolean hasChildren = false;

		// True only when the query returns a non-empty array. An unknown metamodel, an
		// inaccessible project or an exception all give false.
		if (metaModelUI != null && designerProject != null && designerProject.getProject().isAccessible()) {
			try {
				childDesignElements = designerProject.getDesignElements(deId, null, true, null);
				if (childDesignElements != null && childDesignElements.length > 0) {
					hasChildren = true;
				}
			} catch (DesignerProjectException e) {
				e.printStackTrace();
				hasChildren = false;
			}
		}

		return hasChildren;
	}

	private IDesignElement[] getChildDesignElements(IExpandableDesignElement expandableElement) {
		IDesignElement[] childDesignElements = null;

		ICommonDesignerProject designerProject = null;
		String deId = null;
		deId = expandableElement.getID();

		IMetaModelDescriptor metaModelUI = MetaModelRegistry.getInstance().lookupModel(expandableElement.getMetaModelID());

		designerProject = getDesignerProject();

		if (metaModelUI != null && designerProject != null && designerProject.getProject().isAccessible()) {
			try {
				// The fetched elements are passed to the loader for their metadata before being
				// returned. Any failure there is only printed, so the children are still returned.
				childDesignElements = getDesignerProject().getDesignElements(deId, null, true, null);
				getMetadataDesElements(childDesignElements);
			} catch (DesignerProjectException e) {
				e.printStackTrace();
			}
		}
		return childDesignElements;
	}

	/**
	 * Catches any Exception, so a metadata failure never blocks the listing. The loader must have
	 * been set beforehand.
	 */
	private void getMetadataDesElements(IDesignElement[] desElements) {
		try {
			loader.updateMetaData(desElements, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
