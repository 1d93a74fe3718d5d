/*
 * Builds XSP page markup for data dragged from a web-service data source. The path serializer is
 * built from the data node's var and tree type. Field tags become plain text when the published
 * object's backing DOM element names this var as its responseVar. The submit control is a Submit
 * button whose onclick handler submits the page and invokes the web service named on that element.
 */
package com.ibm.designer.domino.dataview.views.internal.contributors;

import com.ibm.commons.swt.controls.CTreeCombo;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.designer.domino.dataview.views.DataPaletteXPathSerializer;
import com.ibm.designer.domino.dataview.views.api.AbstractDataDropElementBuilder;
import com.ibm.designer.domino.dataview.views.api.IDesignerDataNode;
import com.ibm.designer.domino.scripting.api.IScriptData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceDataElementBuilder extends AbstractDataDropElementBuilder {

    /**
     * A null data node yields no serializer; otherwise the serializer pairs the node's var with
     * its tree type.
     */
    public CTreeCombo.IPathSerializer getSerializer(IDesignerDataNode dataNode) {
        if (dataNode == null)
            return null;
        String varName = dataNode.getVar();

        return new DataPaletteXPathSerializer(varName, dataNode.getTreeType());

    }

    public Element[] modifyNodes(Document doc, Element parent, Element[] elements, IDesignerDataNode dataNode) {
        // Returns null and leaves the dropped elements unchanged.
        return null;
    }

    protected String getDefaultFieldTagName(SchemaTreeContent.Node node) {
        IDesignerDataNode dataNode = getDataNode();
        if (dataNode != null) {
            String varName = dataNode.getVar();
            IScriptData.PublishedObject obj = dataNode.getPublishedObject();
            if (obj != null) {
                // The published object keeps its source DOM node under the "--NODE--" property;
                // only an Element carries the attributes read here.
                Node node2 = (Node) obj.getProperty("--NODE--");
                if (node2 != null && node2 instanceof Element) {
                    // fields of the web service response are shown as plain text
                    if (StringUtil.equals(((Element) node2).getAttribute("responseVar"), varName)) {
                        // For example, with responseVar="resp" and var "resp", the tag becomes the
                        // XSP prefix plus "text".
                        return getPrefix(XSP_URI) + "text";
                    }
                }
            }
        }

        // Any other case falls back to the base class's default tag.
        return super.getDefaultFieldTagName(node);
    }

    protected void createSubmitControl(Element parent) {
        boolean isTable = "table".equals(parent.getLocalName()); //$NON-NLS-1$
        Element tr = createTR(XSP_URI);
        // The first cell stays empty and is added to the row. tdButton is then reassigned to a
        // fresh cell, so the button lands in the second column.
        Element tdButton = createTD(XSP_URI);
        Element button = null;
        tr.appendChild(tdButton);
        tdButton = createTD(XSP_URI);

        button = createElement(XSP_URI, getPrefix(XSP_URI) + "button"); //$NON-NLS-1$
        button.setAttribute("value", "Submit"); //$NON-NLS-1$ //$NON-NLS-2$
        // The onclick handler submits the page with a complete refresh.
        Element eventHandlerElement = _doc.createElementNS(XSP_URI, getPrefix(XSP_URI) + "eventHandler"); //$NON-NLS-1$
        eventHandlerElement.setAttribute("event", "onclick"); //$NON-NLS-1$ //$NON-NLS-2$

        eventHandlerElement.setAttribute("submit", Boolean.TRUE.toString()); //$NON-NLS-1$
        eventHandlerElement.setAttribute("refreshMode", "complete"); //$NON-NLS-1$ //$NON-NLS-2$
        Element action = _doc.createElementNS(XSP_URI, getPrefix(XSP_URI) + "this.action"); //$NON-NLS-1$

        // The invokeWebService action is nested inside this.action, which sits inside the event
        // handler.
        Element wsCall = _doc.createElementNS(XSP_URI, getPrefix(XSP_URI) + "invokeWebService"); //$NON-NLS-1$
        IScriptData.PublishedObject obj = getPublishedObject();
        if (obj != null) {
            Node node = (Node) obj.getProperty("--NODE--");
            if (node != null && node instanceof Element) {
                // The service name is copied from the webService attribute of the source element.
                String ws = ((Element) node).getAttribute("webService");
                if (ws != null) {
                    wsCall.setAttribute("name", ws);
                }
            }
        }
        action.appendChild(wsCall);
        eventHandlerElement.appendChild(action);
        button.appendChild(eventHandlerElement);
        tdButton.appendChild(button);
        tr.appendChild(tdButton);
        if (isTable) {
            parent.appendChild(tr);
        } else {
            // outside a table the button is appended directly
            parent.appendChild(button);
        }

    }

}
