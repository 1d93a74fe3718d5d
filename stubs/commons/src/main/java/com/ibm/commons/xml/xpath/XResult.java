// Stand-in for the maker's commons library: the nodes an XPath expression selected.
package com.ibm.commons.xml.xpath;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XResult {

    private final NodeList nodes;

    public XResult(NodeList nodes) {
        this.nodes = nodes;
    }

    public boolean isEmpty() {
        return nodes == null || nodes.getLength() == 0;
    }

    public int getCount() {
        return nodes == null ? 0 : nodes.getLength();
    }

    public Node getNode(int i) {
        return nodes.item(i);
    }
}
