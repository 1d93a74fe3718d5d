// Stand-in for the XML visual editor's selection type: DOM nodes or a DOM range selected in the page.
package com.ibm.etools.xve.editor;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ranges.Range;

public interface IXMLStructuredSelection extends IStructuredSelection {

	/** The node with the focus, or null. */
	public Node getFocusedNode();

	/** The selected nodes, or null when a range is selected. */
	public NodeList getNodeList();

	/** The selected range, or null when nodes are selected. */
	public Range getRange();
}
