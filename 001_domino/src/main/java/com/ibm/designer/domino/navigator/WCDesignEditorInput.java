/*
 * Holds the editor input for one designer project and also acts as a selection provider whose
 * selection is the chosen category descriptor. Callers switch what the editor shows through the
 * two setCategoryModel overloads, enableDesignElementList or setSelection. These reset the fields
 * that conflict with the new choice and then notify every registered listener with the current
 * selection. Equality and hashing come only from the project's id, so two inputs for the same
 * project compare equal whatever category each shows. getAdapter hands out the category, project,
 * expandable element and viewer to callers that ask by type.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input for the design editor.
 *
 */
public class WCDesignEditorInput implements IEditorInput, ISelectionProvider {
    
    /**
     * Can be replaced later through setDesignerProject; while it is null, exists() reports false.
     */
    private ICommonDesignerProject designerProject = null;
    /**
     * The chosen category; it is the only value getSelection ever reports, and it is null while an
     * expandable element or the element list is active.
     */
    private IMetaModelDescriptor categoryModelUI = null;
    /**
     * Set only through setCategoryModel(IExpandableDesignElement) and cleared whenever a category
     * descriptor is set.
     */
    private IExpandableDesignElement exDesElement = null;
    private DDViewer ddViewer = null;
    /**
     * Both add methods and the remove method work on this one list, which fireCategoryChanged
     * walks.
     */
    private ListenerList listeners = new ListenerList();
    /**
     * True only from enableDesignElementList until either setCategoryModel overload changes the
     * selection.
     */
    private boolean showDesignElementList = false;

    /**
     * Constructor
     * @param designerProject The designer project.
     */
    public WCDesignEditorInput(ICommonDesignerProject designerProject) {
        this.designerProject = designerProject;
    }

    
    /**
     * Also records the viewer, which is reachable afterwards only through
     * getAdapter(DDViewer.class).
     */
    public WCDesignEditorInput(ICommonDesignerProject designerProject, DDViewer ddViewer) {
        this(designerProject);
        this.ddViewer = ddViewer;
    }
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Inputs are equal when their projects have the same id; any other object falls back to
        // Object identity.
        if( o instanceof WCDesignEditorInput ) {
            return designerProject.getId().equals( ((WCDesignEditorInput) o).designerProject.getId() );
        }
        return super.equals(o);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Matches equals by hashing only the project id, so changing the category does not move an
        // input inside a hash-based collection.
        return designerProject.getId().hashCode();
    }

    /**
     * @see org.eclipse.ui.IEditorInput#exists()
     */
    public boolean exists() {
        if (designerProject!=null) {
            return true;
        }
        return false;
    }

    /**
     * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    /**
     * @return Returns the commonProject.
     */
    public ICommonDesignerProject getDesignerProject() {
        // An instanceof test is false for null, so this returns the project when set and null
        // otherwise.
        if (designerProject instanceof ICommonDesignerProject ) {
            return designerProject;
        }else {
            return null;
        }
    }
    
    /**
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    public String getName() {
        // Domino projects are named by their database name; any other project by its workspace
        // project name.
        if (designerProject instanceof IDominoDesignerProject) {
            return ((IDominoDesignerProject)designerProject).getDatabaseName();
        }else {
            return designerProject.getProject().getName();
        }
    }

    
    /**
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    public IPersistableElement getPersistable() {
        return null;
    }

    /**
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    public String getToolTipText() {
        // Builds "category - title - location"; for example server "Srv/Org" and database
        // "app.nsf" give "Cat - Title - \\Srv\app.nsf".
        String categoryName = null;
        String serverName = null;
        String databaseName = null;
        String databaseTitle = null;
        if( categoryModelUI != null ) {
            categoryName = categoryModelUI.getName();
        }
        if (designerProject instanceof IDominoDesignerProject) {
            serverName = ((IDominoDesignerProject)designerProject).getServerName();
            // An empty or missing server name means a local database and is shown as "Local".
            if( StringUtil.isEmpty( serverName ) ) {
                serverName = "Local";
            }   
            // strip out \\ from serverName
            if (serverName.indexOf("\\")!=-1) {
                serverName = serverName.substring(0,serverName.indexOf("\\"));
            }
            // strip out / from serverName
            if (serverName.indexOf("/")!=-1) {
                serverName = serverName.substring(0,serverName.indexOf("/"));
            }
            databaseName = ((IDominoDesignerProject)designerProject).getDatabaseName();
            databaseTitle = ((IDominoDesignerProject)designerProject).getDatabaseTitle();
        }
        IPath path = null;
        if( StringUtil.isNotEmpty( databaseName ) ) {
            path = new Path( databaseName );
        }
        // A database name whose parsed path has a device part, such as a drive letter, is shown as
        // given with no server prefix.
        if( path != null && StringUtil.isNotEmpty( path.getDevice() ) ) {
            return StringUtil.format( "{0} - {1} - {2}", new Object[] {  categoryName, databaseTitle, databaseName } );
        }
        // Non-Domino projects reach here with null server and database names, since only the
        // Domino branch fills them.
        return StringUtil.format( "{0} - {1} - \\\\{2}\\{3}", new Object[] { categoryName, databaseTitle, serverName, databaseName } );
    }
    
    
    
    /**
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class adapterClass) {
        // Both project interfaces get the same field; any other requested type yields null.
        if (adapterClass == IMetaModelDescriptor.class) {
            return categoryModelUI;
        }else if ((adapterClass == ICommonDesignerProject.class || adapterClass == IDominoDesignerProject.class)  ) {
            return designerProject;
        }else if (adapterClass == IExpandableDesignElement.class ) {
            return exDesElement;
        }else if (adapterClass == DDViewer.class) {
            return ddViewer;
        }
        return null;
    }

    /**
     * Set the category model ui, and notify listeners that it has changed.
     *
     * @param categoryModelUI The category to set.
     */
    public void setCategoryModel(IMetaModelDescriptor categoryModelUI) {
        // Compared by reference, so setting the same descriptor again fires nothing; a change
        // clears the expandable element and the list flag so only the category is active.
        if( this.categoryModelUI != categoryModelUI ) {
        	this.exDesElement = null;
        	this.showDesignElementList = false;
            this.categoryModelUI = categoryModelUI;
            fireCategoryChanged();
        }
    }

    /**
     * Set the expandable design element, and notify listeners that it has changed.
     *
     * @param dele The design element to set.
     */
    public void setCategoryModel(IExpandableDesignElement dele) {
        // Choosing an element clears the category, so getSelection then returns its placeholder
        // selection.
        if( this.exDesElement != dele ) {
            this.showDesignElementList = false;
            this.exDesElement = dele;
            categoryModelUI = null;
            fireCategoryChanged();
        }
    }

    /**
     * Enable the design element list, and notify listeners that it has changed.
     */
    public void enableDesignElementList() {
    	// Fires every time, even if the list was already enabled, and leaves any expandable
    	// element in place.
    	this.categoryModelUI = null;
        this.showDesignElementList = true;
        fireCategoryChanged();
    }
    
    /**
     * Return the value of the design element list.
     */
    public boolean getDesignElementListEnabled() {
		return this.showDesignElementList;
	}

    /**
     * Notify the listeners that the selection has changed.
     */
    private void fireCategoryChanged() {
        // Loops over a snapshot of the listeners, so a listener added or removed during
        // notification does not disturb this loop; each listener gets a fresh event built from
        // getSelection.
        Object[] currentListeners = listeners.getListeners();

        // propagate selection changed events.
        for( int i = 0; i < currentListeners.length; i++ ) {
            ( (ISelectionChangedListener) currentListeners[i] ).selectionChanged( new SelectionChangedEvent( this, getSelection() ) );
        }
    }

    /**
     * A special method to add a selection change listener.
     * 
     * @param listener
     */
    public void addSelectionChangeListener( ISelectionChangedListener listener ) {
        // Feeds the same list as addSelectionChangedListener; ListenerList ignores a listener that
        // is already registered.
        listeners.add( listener );
    }
    
    /**
     * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
     */
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        listeners.add( listener );
    }

    /**
     * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
     */
    public ISelection getSelection() {
        // Without a category the selection holds a fresh plain Object, so it is never empty but
        // matches no descriptor.
        if( categoryModelUI != null ) {
            return new StructuredSelection( categoryModelUI );
        }
        return new StructuredSelection( new Object() );
    }

    /**
     * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
     */
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        listeners.remove( listener );
    }

    /**
     * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
     */
    public void setSelection(ISelection selection) {
        // Only a structured selection whose first element is a descriptor or an expandable element
        // changes state; anything else, including an empty selection, is ignored. The descriptor
        // test comes first, so an object of both types is treated as a category.
        if( selection instanceof StructuredSelection ) {
            StructuredSelection structured = (StructuredSelection) selection;
            if( structured.getFirstElement() instanceof IMetaModelDescriptor ) {
                setCategoryModel( (IMetaModelDescriptor) structured.getFirstElement() );
            }else if ((structured.getFirstElement() instanceof IExpandableDesignElement) ) {
                setCategoryModel( (IExpandableDesignElement) structured.getFirstElement());
            }
        }
    }
    
    /**
     * The category decides for itself; an expandable element alone counts as available; with
     * neither set the answer is false.
     */
    public boolean isFeatureAvailable() {
        if (categoryModelUI !=null ) {
            return categoryModelUI.isFeatureAvailable();
        }else if (exDesElement !=null) {
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * Replaces the project without notifying listeners, and changes the results of equals and
     * hashCode for this input.
     */
    public void setDesignerProject( ICommonDesignerProject proj ) {
        this.designerProject = proj;
    }
    
    /**
     * Looks up design elements under the id of the category, or of the expandable element when no
     * category is set, and returns true at the first expandable one. Callers must have one of the
     * two set, because the else branch calls exDesElement directly. It returns false when the
     * project is missing or inaccessible, the lookup returns null or holds no expandable element,
     * or the lookup throws (the stack trace is printed).
     */
    public boolean hasExpandableElement() {
		String s = null;
		IDesignElement[] designElements = null;
		if( categoryModelUI != null ) {
			s = categoryModelUI.getID();
		} else {
			s = exDesElement.getID();
		}
    	ICommonDesignerProject proj = getDesignerProject();
	try{
		if( proj != null && proj.getProject().isAccessible() ) {
			designElements = getDesignerProject().getDesignElements( s, null, true, null );
			if( designElements != null ) {
				for( int i = 0 ; i < designElements.length ; i++ ) {
					if( designElements[i] instanceof IExpandableDesignElement ) {
						return true;
					}
				}
				return false;
			}
		}
	} catch(DesignerProjectException e) {
		e.printStackTrace();
	}
	return false;
    }
}
