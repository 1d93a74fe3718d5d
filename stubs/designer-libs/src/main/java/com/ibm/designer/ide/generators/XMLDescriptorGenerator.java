// Stand-in for the descriptor generator library (com.ibm.designer.ide.generators).
package com.ibm.designer.ide.generators;

import com.ibm.commons.xml.XMLException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.resources.IProject;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A generator whose descriptor is an XML file; the content is a DOM {@link Document}, read without
 * namespace processing so that element names (e.g. "definitions", "xsd:schema") are matched as
 * written.
 */
public abstract class XMLDescriptorGenerator extends AbstractDescriptorGenerator {

	private static final String BEGIN = " BEGIN generated"; //$NON-NLS-1$
	private static final String END = " END generated"; //$NON-NLS-1$

	public XMLDescriptorGenerator(IProject project, String descriptorPath, String componentType) {
		super(project, descriptorPath, componentType);
	}

	protected Object doLoadContent(InputStream in) throws AbstractDescriptorException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(false);
			DocumentBuilder b = f.newDocumentBuilder();
			if (in == null) {
				return b.newDocument();
			}
			byte[] bytes = in.readAllBytes();
			if (new String(bytes, "UTF-8").trim().length() == 0) { //$NON-NLS-1$
				return b.newDocument();
			}
			Document doc = b.parse(new java.io.ByteArrayInputStream(bytes));
			removeBlankText(doc);
			return doc;
		} catch (Exception e) {
			throw new AbstractDescriptorException(e, "Cannot read the XML descriptor {0}", getDescriptorName()); //$NON-NLS-1$
		}
	}

	// the writer indents again, so the indentation read from the file is dropped
	private static void removeBlankText(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0) {
				node.removeChild(child);
			} else {
				removeBlankText(child);
			}
			child = next;
		}
	}

	protected byte[] doSaveContent(Object content) throws AbstractDescriptorException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ //$NON-NLS-2$
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			t.transform(new DOMSource((Node) content), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			throw new AbstractDescriptorException(e, "Cannot write the XML descriptor {0}", getDescriptorName()); //$NON-NLS-1$
		}
	}

	/**
	 * The first element the XPath expression selects from the node, or null.
	 */
	protected Element findElement(Node node, String xpath) throws XMLException {
		try {
			Object o = XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODE);
			return o instanceof Element ? (Element) o : null;
		} catch (Exception e) {
			throw new XMLException(e);
		}
	}

	/**
	 * The element the XPath expression selects, else a new element of that name appended to the
	 * node (a document gets it as its root).
	 */
	protected Element findOrCreateElement(Node node, String xpath, String name) throws XMLException {
		Element e = findElement(node, xpath);
		if (e == null) {
			Document doc = node instanceof Document ? (Document) node : node.getOwnerDocument();
			e = doc.createElement(name);
			node.appendChild(e);
		}
		return e;
	}

	public static Element addElementToElement(Element parent, String name) {
		Element e = parent.getOwnerDocument().createElement(name);
		parent.appendChild(e);
		return e;
	}

	public static Element addElementToElement(Element parent, String name, String text) {
		Element e = addElementToElement(parent, name);
		if (text != null) {
			e.appendChild(parent.getOwnerDocument().createTextNode(text));
		}
		return e;
	}

	/**
	 * Marks the generated part of an element. The begin mark first removes what an earlier run
	 * generated there (its marks included), so the part is regenerated rather than repeated.
	 */
	protected void addAutoGenComment(Element element, boolean begin) {
		if (begin) {
			Node n = element.getFirstChild();
			boolean inside = false;
			while (n != null) {
				Node next = n.getNextSibling();
				boolean mark = n.getNodeType() == Node.COMMENT_NODE;
				if (mark && n.getNodeValue().startsWith(BEGIN)) {
					inside = true;
				}
				if (inside) {
					element.removeChild(n);
					if (mark && n.getNodeValue().startsWith(END)) {
						inside = false;
					}
				}
				n = next;
			}
		}
		String product = getProductName();
		String by = product != null && product.length() > 0 ? " by " + product : ""; //$NON-NLS-1$ //$NON-NLS-2$
		Comment c = element.getOwnerDocument().createComment((begin ? BEGIN : END) + by + " "); //$NON-NLS-1$
		element.appendChild(c);
	}
}
