// Stand-in for the XPages editor's custom control configuration: the basic values of an .xsp-config document.
package com.ibm.designer.domino.xsp.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An .xsp-config document: faces-config / composite-component with component-type,
 * composite-name and composite-file ("/" name ".xsp").
 */
public class XspConfigBasicBean {

	private final Document document;

	public XspConfigBasicBean(Document document) {
		this.document = document;
	}

	/** The composite-component element, created under the root when missing. */
	private Element getComponent() {
		Element root = document.getDocumentElement();
		Element c = child(root, "composite-component"); //$NON-NLS-1$
		if (c == null) {
			c = document.createElement("composite-component"); //$NON-NLS-1$
			root.appendChild(c);
		}
		return c;
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getLocalName() != null ? n.getLocalName() : n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private void setValue(String name, String value) {
		Element component = getComponent();
		Element e = child(component, name);
		if (e == null) {
			e = document.createElement(name);
			component.appendChild(e);
		}
		e.setTextContent(value);
	}

	public String getCompositeName() {
		Element e = child(getComponent(), "composite-name"); //$NON-NLS-1$
		return e == null ? null : e.getTextContent().trim();
	}

	/** Names the custom control: its type, name and file follow the name. */
	public void setCompositeName(String name) {
		setValue("component-type", name); //$NON-NLS-1$
		setValue("composite-name", name); //$NON-NLS-1$
		setValue("composite-file", "/" + name + ".xsp"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
