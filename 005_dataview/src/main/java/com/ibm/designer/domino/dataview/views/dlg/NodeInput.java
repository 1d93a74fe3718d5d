package com.ibm.designer.domino.dataview.views.dlg;

import com.ibm.commons.xsd.SchemaTreeContent.Node;
import com.ibm.designer.domino.dataview.views.api.IDesignerDataNode;
import com.ibm.designer.domino.dataview.views.api.NodeInfoStore;

import java.util.Map;

/**
 * Class for storing the {@link Node} and {@link NodeInfoStore} information
 * This is a wrapper class that is used for calling setInput on the eclipse SWT control
 *
 */
public class NodeInput {
	
	/**
	 * The map and data node are held by reference. NodeTreeContentProvider reads the map in
	 * getElements and keeps it for later child lookups.
	 */
	private Map<Node,NodeInfoStore> map = null;
	private IDesignerDataNode nodeData = null;
	
	public NodeInput(Map<Node,NodeInfoStore> map, IDesignerDataNode nodeData) {
		this.map = map;
		this.nodeData = nodeData;
	}
	
	public final Map<Node,NodeInfoStore> getMap(){
		return map;
	}
	
	public final IDesignerDataNode getNodeData(){
		return nodeData;
	}

}
