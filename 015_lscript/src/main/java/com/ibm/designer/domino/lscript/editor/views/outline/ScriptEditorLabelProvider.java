/*
 * Supplies labels for the outline tree: outline nodes get their composed icon and other elements
 * get none, while every element shows its toString text, which for an outline node is its name.
 */
package com.ibm.designer.domino.lscript.editor.views.outline;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class ScriptEditorLabelProvider implements ILabelProvider {
     public Image getImage(Object element) {
        if (element instanceof ScriptEditorOutlineNode) {
            return ((ScriptEditorOutlineNode)element).getImage();
        } 
        return null;
    }
    
    public String getText(Object element) {
    	return (element == null ? "" : element.toString());
    }
    
    public void addListener(ILabelProviderListener listener) {
        // do nothing
    }
    
    public void dispose() {
        // do nothing
    }
    
    /**
     * Returning true makes the viewer relabel an element on any property change.
     */
    public boolean isLabelProperty(Object element, String property) {
        return true;
    }
    
    public void removeListener(ILabelProviderListener listener) {
        // do nothing
    }
    
    
}
