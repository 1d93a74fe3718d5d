// Stand-in for the XML visual editor: an edit part model that wraps a DOM node of the edited page.
package com.ibm.etools.xve.editpart;

import org.w3c.dom.Node;

public class NodeWrapper {

    private final Node node;

    public NodeWrapper(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }
}
