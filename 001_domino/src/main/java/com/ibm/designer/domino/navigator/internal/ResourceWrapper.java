/*
 * A navigator tree node that either wraps one design element with the part of its path not yet
 * shown as folders, or stands for a folder holding such wrappers. getChildren builds the next
 * level only when asked. Children whose remaining path has one segment come back as leaves, while
 * longer paths are grouped by first segment through wrap into new folder wrappers, whose own
 * getChildren repeats the step. getAdapter exposes the element's file and a workbench adapter.
 */
package com.ibm.designer.domino.navigator.internal;

import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class ResourceWrapper implements IAdaptable, INavResourceWrapper {
    private ResourceWrapper[] _children = null;
    private IDesignElement _element= null;
    private String _name = null;
    private IPath _remainingPath = null;
    private int _type = 0;
    
    /**
     * This maps a folder name to its list of element wrappers. It persists between getChildren
     * calls, and because it is a HashMap, folders come back in no fixed order.
     */
    private HashMap _dirNameToElListMap = new HashMap();
    private DesignerWorkbenchAdapter _workbenchAdapter = new DesignerWorkbenchAdapter();
    
    /**
     * For an element node, the name falls back to the first path segment, though getName prefers
     * the element's own name.
     */
    public ResourceWrapper(IPath path, IDesignElement pe){
    	_element = pe;
    	_remainingPath = path;
    	_name = path.segment(0);
    }
    
    /**
     * A folder node has no element and a null path, so it must not be placed among another node's
     * _children, where getPath is read on every entry.
     */
    public ResourceWrapper(String item, ResourceWrapper [] children){
    	_children = children;
    	_name = item;
    }

    public String getName() {
    	if(_element != null)
    		return _element.getName();
    	return _name;
    }
      
    public int getType() {
        return _type;
    }
    
    /**
     * This does nothing unless the first segment equals s, and _remainingPath must be non-null.
     */
    void removeFirstSeg(String s){
    	if(_remainingPath.segment(0) != null && _remainingPath.segment(0).equals(s))
    		_remainingPath = _remainingPath.removeFirstSegments(1);
    }

    public ResourceWrapper[] getChildren() {
    	if(_element != null)
    		return null;
    	if(_children == null || _children.length <= 0)
    		return null;
    	
    	// For example, img/a.png, img/b.png and c.css give [c.css, folder img holding a.png and
    	// b.png], with the leaves listed before the folders.
    	ArrayList newChildren = new ArrayList();
    	for(int n = 0; n < _children.length; n ++) {
    		ResourceWrapper c = _children[n];
    		IPath path = c.getPath();
    		  
    		if(path.segmentCount() > 1){
    			wrap(path, c.getDesignElement());    			
    		} else {
    			newChildren.add(_children[n]);
    		}
    	}	
    	if(_dirNameToElListMap != null && _dirNameToElListMap.size() > 0) {
    		   Set  eSet = _dirNameToElListMap.entrySet();
    		   Iterator it = eSet.iterator();
    		   while(it.hasNext()){
    			   Map.Entry e = (Map.Entry) it.next();
    			   String key = (String) e.getKey();
    			   ArrayList chs = (ArrayList) e.getValue();
    			   if(chs != null){
    				   ResourceWrapper wrapper = new ResourceWrapper(key, 
    						                         (ResourceWrapper []) chs.toArray(new ResourceWrapper[0]));
    				   newChildren.add(wrapper);
    			   }
    		   }
     	}
    	return (ResourceWrapper [])(newChildren.toArray(new ResourceWrapper[0]));   	
    }
    
    public IPath getPath(){
    	return _remainingPath;
    }
    
    public IDesignElement getDesignElement(){
    	return _element;
    }
    
    private void wrap(IPath path, IDesignElement pe){
    	if(path != null && path.segmentCount() > 1) {
    	    String dirName = path.segment(0);
    	    // An element already filed under this folder, as on a repeated getChildren call, is
    	    // not added twice; only its path is trimmed by removeFirstSeg.
    	    if( _dirNameToElListMap.get(dirName) != null){
    	    	ArrayList l = (ArrayList) _dirNameToElListMap.get(dirName);
    	    	boolean found = false;
    	    	for( int m = 0; m < l.size(); m ++){
    	    		ResourceWrapper w = (ResourceWrapper) l.get(m);
    	    		if(w.getDesignElement() != null &&
    	    				w.getDesignElement().equals(pe)){
    	    			 ((ResourceWrapper) l.get(m)).removeFirstSeg(dirName);
    	    			 found = true;
    	    			 break;
    	    		}
    	    	}
    	    	if(!found)
    	    		((ArrayList)_dirNameToElListMap.get(dirName)).add(
    	    				new ResourceWrapper(path.removeFirstSegments(1), pe));
    	    	return;
    	    }
    	    ArrayList chs = new ArrayList();
    	    chs.add(new ResourceWrapper(path.removeFirstSegments(1), pe));
    	    _dirNameToElListMap.put(dirName, chs);
    	}
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class adaptable) {
        // Folders have no file, so they adapt to null.
        if (adaptable == IResource.class) {
        	if(_element != null){
        		return _element.getFile();
        	}
        	return null;
        } else if( adaptable == IWorkbenchAdapter.class) {
        	return _workbenchAdapter;
        } else {
            return null;
        }
    }    
}
