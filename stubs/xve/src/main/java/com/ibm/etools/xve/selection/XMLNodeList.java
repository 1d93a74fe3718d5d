// Stand-in for the XML visual editor's node list: a DOM NodeList that is filled by appending.
package com.ibm.etools.xve.selection;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLNodeList implements NodeList {

	private final List<Node> nodes = new ArrayList<Node>();

	public void appendNode(Node node) {
		nodes.add(node);
	}

	public Node item(int index) {
		return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
	}

	public int getLength() {
		return nodes.size();
	}
}
