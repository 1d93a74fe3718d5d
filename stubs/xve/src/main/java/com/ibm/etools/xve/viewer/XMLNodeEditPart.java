// Stand-in for the XML visual editor: the edit part that shows one DOM node of the edited page.
package com.ibm.etools.xve.viewer;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.w3c.dom.Node;

public abstract class XMLNodeEditPart extends AbstractGraphicalEditPart {

    /** The node shown: the model itself. */
    public Node getNode() {
        Object model = getModel();
        return model instanceof Node ? (Node) model : null;
    }
}
