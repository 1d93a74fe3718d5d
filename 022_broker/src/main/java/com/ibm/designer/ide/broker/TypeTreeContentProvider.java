package com.ibm.designer.ide.broker;

import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provide type items in the tree including "Type" node.
 * This class also support hierarchy type display.
 */
public class TypeTreeContentProvider implements ITreeContentProvider {
    private IPropertyBrokerInfo root = null;
    private boolean skipRoot = false;
    private boolean showComplex = true;
    private String _message = null;
    
    public TypeTreeContentProvider(boolean complex) {
        showComplex = complex;
    }
    
    public TypeTreeContentProvider() {
        this(true);
    }
    
    @Override
	public Object[] getChildren(Object parentElement) {
        Object[] ret = null;
		EList types = null;
        
        // Cleared on every call, so getErrorMessage only reports the outcome of the most recent
        // getChildren call.
        _message = null; // reset
        
		if( parentElement instanceof IPropertyBrokerInfo ){
		    // The children of an IPropertyBrokerInfo come from the field root, not from the
		    // argument, so inputChanged must have set root first.
		    types = root.getTypes();
		} else if( showComplex && parentElement instanceof IPBType ){
			types = ((IPBType)parentElement).getChildTypes();
		}
		
		if(types != null && types.size() > 0 ) {
			ret = new Object[types.size()];
			
            // Used for simple types only
            ArrayList<IPBType> simpleTypes = new ArrayList<IPBType>();
            
			for( int i = 0; i < types.size(); i++ ) {
				Object objType = types.get(i);
				if(showComplex) {
					ret[i] = objType;
				} else {
					if(objType instanceof IPBType) {
						IPBType type = (IPBType)objType;
	                    List childTypes = type.getChildTypes();
						// This branch runs only when showComplex is false, so the test reduces to
						// "has no child types".
						if(!showComplex && (childTypes == null || childTypes.size()==0)) {
                            simpleTypes.add(type);
						} 
					} 
				}
			}
            
            // If we only want to select simple types, and we found any here, only return those
            if(!showComplex && simpleTypes.size()>0) {
                return simpleTypes.toArray(new Object[0]);
            }
            
            // In simple-only mode with no leaf types, this returns an empty array and leaves a
            // message for getErrorMessage.
            if(!showComplex && simpleTypes.size()==0) {
                _message = ResourceHandler.getString("TypeTreeContentProvider.Theselectedwsdldoesnotcontainanys"); //$NON-NLS-1$
                return new Object[0];
            }
		} 
        
        if(ret==null) {
        	ret = new Object[0];
		}

		return ret;
	}

	public Object getParent(Object element) {
		if (element instanceof IPBType ){
			return ((IPBType)element).eContainer();
		} 
			
		return null;
	}

	public boolean hasChildren(Object element) {
		if (showComplex && element instanceof IPBType) {
			EList childTypes = ((IPBType)element).getChildTypes();
			if (childTypes != null && childTypes.size() > 0) {
				return true;
			}
		} else if( element instanceof IPropertyBrokerInfo ){
            // For the root, an empty type list still returns true so the expand sign shows. In
            // simple-only mode it returns false when no top-level type is free of child types.
            if(root.getTypes().size() > 0) {
                Iterator i = root.getTypes().iterator();
                while (i.hasNext()) {
                    IPBType type = (IPBType) i.next();
                    List childTypes = type.getChildTypes();
                    if(showComplex) {
                        continue;
                    } else if (childTypes == null || childTypes.size()<=0){
                        return true;
                    } else {
                        continue;
                    }
                }
                return showComplex;
            } else {
                return true; // returns true to display the plus sign in the beginning
            }
		}
		return false;
	}

	/**
	 * Return the root element, or the root's children when the root is skipped.
	 * 
	 * @return Object[] an array with the root as its only element, or the root's children.
	 */
	public Object[] getElements(Object inputElement) { 
		Object[] ret = null;
		if( !skipRoot ) {
			ret = new Object[1]; // returns only one root
			ret[0] = root; // doesn't support multiple roots
		} else {
			// getChildren also resets _message, so showing the children directly can set the error
			// message.
			ret = getChildren(root);
		}

		return ret;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if(newInput != null) {
			if(newInput instanceof IPropertyBrokerInfo) {
				this.root = (IPropertyBrokerInfo)newInput;
				// skipRoot is set only here and is never reset to false.
				skipRoot = true;
			} else {
				// Any other non-null input must be an IObjectCollection whose parent object is an
				// IPropertyBrokerInfo, or the cast throws. A null input leaves root unchanged.
				root = (IPropertyBrokerInfo) ((IObjectCollection)newInput).getParentObject();			
			}
		}
	}

    String getErrorMessage() {
        return _message;
    }

}
