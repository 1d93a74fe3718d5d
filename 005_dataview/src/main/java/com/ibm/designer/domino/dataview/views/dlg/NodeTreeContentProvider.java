package com.ibm.designer.domino.dataview.views.dlg;

import com.ibm.commons.xsd.SchemaTreeContent.Node;
import com.ibm.designer.domino.dataview.views.api.IDesignerDataNode;
import com.ibm.designer.domino.dataview.views.api.NodeInfoStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * TreeContentProvider for the tree view based on the selection in the picker
 * <p>
 * The implementation for {@link NodeTreeContentProvider} provides a few different types
 * of nodes, which can then be used by the {@link NodeTreeLabelProvider} to get their labels
 * </p>
 * 
 *
 */
public class NodeTreeContentProvider implements ITreeContentProvider{
	
	/**
	 * Both maps are filled only in getElements, so getChildren on a NodeInfoStore depends on
	 * getElements having run for the current input.
	 */
	Map<Node,NodeInfoStore> nodesToInfoMap = null;
	Map<NodeInfoStore,Node> infoToNodesMap = null;

    public NodeTreeContentProvider() {
    }
    
    /** Returns the children for a given element in the tree
     * @param parentElement the element for which the children are requested
     * 
     * @return an array of children bound to <code>parentElement</code>
     */
    public Object[] getChildren(Object parentElement) {
    	
    	// Only NodeInfoStore objects registered in getElements can be expanded, because the node
    	// comes from infoToNodesMap.
    	if(parentElement instanceof NodeInfoStore){
    		NodeInfoStore nodeInfo = (NodeInfoStore)parentElement;
    		Node domNode = infoToNodesMap.get(nodeInfo);
    		List<NodeInfoStore> nodesList = new ArrayList<NodeInfoStore>();
            for(Node treeNode : domNode.getChildren()){
            	// A child without an entry in nodesToInfoMap adds null to the result.
            	nodesList.add(nodesToInfoMap.get(treeNode)); 
            }
            return nodesList.toArray();
    	}else
	        if(parentElement instanceof IDesignerDataNode){
	        	return ((IDesignerDataNode)parentElement).getDropData();
	        }else
	        	if(parentElement instanceof Node)
	        		return ((Node)parentElement).getChildren();
	        	else
	        		return null;
    }
    
    /** Returns the parent for the given element
     * @param element the element for which the parent has to be found
     * @return always null, parents are not tracked
     */
    public Object getParent(Object element) {
        return null;
    }
    
    /** Returns whether the element has any children 
     * @param element  the element for which children needs to be checked
     */
    public boolean hasChildren(Object element) {
    	// A NodeInfoStore is judged through its own tree node, not through infoToNodesMap.
    	if(element instanceof NodeInfoStore)
    		element = ((NodeInfoStore)element).getTreeNode();
    	
    	if(element instanceof IDesignerDataNode){
        	Node[] drop = ((IDesignerDataNode)element).getDropData();
        	return (drop!=null && drop.length>0) ? true : false;
        }else
        	if(element instanceof Node){
        		Node[] childNodes = ((Node)element).getChildren();
        		return (childNodes!=null && childNodes.length>0) ? true : false;
        	}else
        		return false;
    }
    
    /** Returns the array of root elements of the tree
     * @param inputElement The input element
     * @return the array of root elements
     */
    public Object[] getElements(Object inputElement) {
    	
    	//When a setInput is called, elements of this structure will be set
    	if(inputElement instanceof NodeInput){
    		nodesToInfoMap = ((NodeInput)inputElement).getMap();
    		
    		inputElement = ((NodeInput)inputElement).getNodeData();
    	}
        if(inputElement instanceof IDesignerDataNode){
            Node[] drop = ((IDesignerDataNode)inputElement).getDropData();
            List<NodeInfoStore> nodesList= new ArrayList<NodeInfoStore>();
            for(Node treeNode : drop){
            	// The reverse map is created once, sized from the first input, and never cleared.
            	// Entries from earlier inputs stay.
            	if(infoToNodesMap == null)
            		infoToNodesMap = new HashMap<NodeInfoStore, Node>(nodesToInfoMap.size());
            	// Every drop node is registered, not just roots. Children reached through
            	// getChildren resolve only if they are in the drop data too.
            	infoToNodesMap.put(nodesToInfoMap.get(treeNode), treeNode);
                // Only parentless nodes become roots; the rest appear beneath them through
                // getChildren.
                if(treeNode.getParent() == null)
                	nodesList.add(nodesToInfoMap.get(treeNode));
            }
            return nodesList.toArray();
        }else
        	if(inputElement instanceof Node)
        		return ((Node)inputElement).getChildren();
        	else
        		return null;
    }
    
    /** Notifies this content provider that the given viewer's input
     * has been switched to a different element.
     * @param viewer The viewer
     * @param oldInput the old input element, or <code>null</code> if the viewer
     *   did not previously have an input
     * @param newInput the new input element, or <code>null</code> if the viewer
     *   does not have an input
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // nothing to do for now
    }
    
    /** Disposes any resources
     */
    public void dispose() {
        // nothing to do for now
    }
}
