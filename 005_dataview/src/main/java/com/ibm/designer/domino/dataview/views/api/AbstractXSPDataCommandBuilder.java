package com.ibm.designer.domino.dataview.views.api;

import com.ibm.commons.xsd.SchemaTreeContent.Node;
import com.ibm.designer.domino.xsp.commands.XFacesPaletteDropCommand;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Any command builder that's used by contributed pickers/data sources
 * should extend this abstract class
 *
 */
public abstract class AbstractXSPDataCommandBuilder {

	/**
	 * Check whether the given node has any first level children
	 * @return true if it has one or more first level children false otherwise
	 * 
	 */
	protected boolean hasFirstLayerChildren(Node node){
		// A null node counts as having no children.
		return node==null ? false : node.getChildCount()!=0;
	}
	
    /**
     * Get the first level children of the given node
     * @return an array of {@link Node}
     */
	protected Node[] getFirstLayerChildren(Node node){
		// A null node gives null, so callers must check before iterating the result.
		return node==null ? null : node.getChildren();
	}
	
    /**
     * Checks whether the given node has two levels of children
     * @return true if there are two levels of children from the given node false otherwise
     * 
     */
	public boolean hasTwoLayersOfChildren(Node node){
		if(node==null)return false;
		
		boolean hasChildren=hasFirstLayerChildren(node);
		if(hasChildren){
			Node[] children = node.getChildren();
			// The loop is bounded by getChildCount but indexes the array from getChildren, so the
			// two must agree in length.
			for(int i=0;i<node.getChildCount();i++)
				if(hasFirstLayerChildren(children[i]))
					return true;
		}
		
		return false;
	}
	
    /**
     * Create a new element
     * @param doc the document to which this element belongs to
     * @param prefix the prefix using for the element
     * @param ns namespace for the element
     * @param tagName tag name for the element
     * @return a new element with the given tagname
     */
    protected Element createElement(Document doc,String prefix,String ns,String tagName){
        // The prefix is joined directly to the tag name, so it must already end with its colon:
        // "xp:" + "inputText" gives "xp:inputText", while "xp" would give the unprefixed name
        // "xpinputText".
        return doc.createElementNS(ns, prefix+tagName);
    }

    /**
     * Create a new command based on the given data source node and {@link IDesignerDataNode}
     * @return a command that creates new controls based on the selection in the picker
     */
	public abstract XFacesPaletteDropCommand createCommand(Element xspElement, IDesignerDataNode dataNode);
}
