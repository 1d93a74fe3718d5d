// Stand-in for the XML visual editor's selection mediator: the editor's current DOM selection.
package com.ibm.etools.xve.selection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ranges.Range;

/**
 * Holds either a DOM range or a list of selected nodes (setting one clears the other), and the
 * focused node.
 */
public interface XMLSelectionMediator {

	public Range getRange();

	public void setRange(Range range);

	public NodeList getNodeList();

	public void setNodeList(NodeList nodeList);

	public Node getFocusedNode();

	/** A range of the nodes' document from (start, startOffset) to (end, endOffset). */
	public Range createRange(Node start, int startOffset, Node end, int endOffset);
}
