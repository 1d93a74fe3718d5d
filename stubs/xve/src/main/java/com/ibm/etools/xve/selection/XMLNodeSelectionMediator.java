// Stand-in for the XML visual editor's selection mediator over a DOM document.
package com.ibm.etools.xve.selection;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ranges.DocumentRange;
import org.w3c.dom.ranges.Range;

public class XMLNodeSelectionMediator implements XMLSelectionMediator {

	private Range range;
	private NodeList nodeList;

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
		if (range != null) {
			nodeList = null;
		}
	}

	public NodeList getNodeList() {
		return nodeList;
	}

	public void setNodeList(NodeList nodeList) {
		this.nodeList = nodeList;
		if (nodeList != null) {
			range = null;
		}
	}

	/** The first selected node, or null while a range is selected. */
	public Node getFocusedNode() {
		if (nodeList != null && nodeList.getLength() > 0) {
			return nodeList.item(0);
		}
		return null;
	}

	/** Needs a document that supports ranges (the JDK's DOM does); otherwise null. */
	public Range createRange(Node start, int startOffset, Node end, int endOffset) {
		if (start == null || end == null) {
			return null;
		}
		Document doc = start.getNodeType() == Node.DOCUMENT_NODE ? (Document) start : start.getOwnerDocument();
		if (!(doc instanceof DocumentRange)) {
			return null;
		}
		Range r = ((DocumentRange) doc).createRange();
		r.setStart(start, clamp(start, startOffset));
		r.setEnd(end, clamp(end, endOffset));
		return r;
	}

	// an offset past the end of the container means its end (offset 1 in an empty element selects it)
	private static int clamp(Node container, int offset) {
		int max = container.getNodeType() == Node.TEXT_NODE || container.getNodeType() == Node.CDATA_SECTION_NODE
				|| container.getNodeType() == Node.COMMENT_NODE ? container.getNodeValue().length()
				: container.getChildNodes().getLength();
		return Math.max(0, Math.min(offset, max));
	}
}
