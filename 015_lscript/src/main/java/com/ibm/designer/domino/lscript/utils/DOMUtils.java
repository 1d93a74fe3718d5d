package com.ibm.designer.domino.lscript.utils;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Properties;

import org.apache.xml.serializer.OutputPropertiesFactory;
import org.apache.xml.serializer.Serializer;
import org.apache.xml.serializer.SerializerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers<br>
 */
public class DOMUtils {

	/**
	 * Retrieve the string value of a node or <code>null</code> if the nodes content is not string
	 * compatible.<br>
	 * This method handles only the following Node types:
	 * <ul>
	 * <li>Node.ATTRIBUTE_NODE</li>
	 * <li>Node.TEXT_NODE</li>
	 * <li>Node.CDATA_SECTION_NODE</li>
	 * <li>Node.ELEMENT_NODE, in this case, it returns concatenation of TEXT and CDATA node in that
	 * case. If there is any other type of node, it will return <code>null</code></li>
	 * </ul>
	 * 
	 * @param element
	 * @return string value or <code>null</code>
	 */
	public static String getTextValue(final Node element) {
		if (element != null) {
			if (element.getNodeType() == Node.ELEMENT_NODE) {
				// An element with no children returns null, not an empty string.
				if (element.hasChildNodes()) {
					NodeList cn = element.getChildNodes();
					final int size = cn.getLength();
					// Only a single TEXT or CDATA child is returned directly. A single child of
					// any other type falls through to null, while several children with no text
					// give "".
					if (size == 1) {
						// most of the time there will be only 1 TEXT/CDATA node below the ELEMENT
						// node
						Node n = cn.item(0);
						if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
							return n.getNodeValue();
						}
					} else {
						// handles the case when several TEXT/CDATA nodes are below the ELEMENT node
						StringBuffer result = new StringBuffer(128);
						for (int i = 0; i < size; i++) {
							Node n = cn.item(i);
							if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
								String val = n.getNodeValue();
								// Only text and CDATA values are joined, in document order. Nested
								// elements and comments are skipped, not descended into.
								if (val != null) result.append(val);
							}
						}
						return result.toString();
					}
				}
			} else if (element.getNodeType() == Node.TEXT_NODE || element.getNodeType() == Node.CDATA_SECTION_NODE
					|| element.getNodeType() == Node.ATTRIBUTE_NODE) {
				return element.getNodeValue();
			}
		}
		return null;
	}

	/**
	 * Extract an attribute from a DOM node, ignoring attribute name case
	 * 
	 * @param node
	 * @param attrName
	 * @return attribute or <code>null</code>
	 */
	public static Attr getAttributeIgnoreCase(final Node node, final String attrName) {
		// DOM gives null attributes for non-element nodes, so this needs an element node or it
		// throws NullPointerException.
		final NamedNodeMap attrs = node.getAttributes();
		Attr result;
		for (int i = 0; i < attrs.getLength(); i++) {
			result = (Attr) attrs.item(i);
			// If several attributes differ only in case, the first one in map order is returned.
			if (result.getName().equalsIgnoreCase(attrName)) return result;
		}
		return null;
	}
	
	public static String getAttribute(XMLElement node, String attrName) {
		return (String)node.getAttrMap().get(attrName);
	}

	/**
	 * Extract an attribute value from a DOM node, ignoring attribute name case
	 * 
	 * @param node
	 * @param attrName
	 * @return attribute value or <code>null</code>
	 */
	public static String getAttributeValueIgnoreCase(final Node node, final String attrName) {
		final Attr attr = getAttributeIgnoreCase(node, attrName);
		if (attr != null) return attr.getValue();
		return null;
	}

	/**
	 * Serialize a DOM to an OutputStream
	 */
	public static void writeXML(final Document doc, final OutputStream o) throws IOException {
		// Like the Writer variant, this one passes the xml method default output properties.
		Properties outFormat = OutputPropertiesFactory.getDefaultMethodProperties("xml");
		Serializer serializer = SerializerFactory.getSerializer(outFormat);
		serializer.setOutputStream(o);
		// A null document or one with no root element writes nothing. The stream is left open in
		// both cases.
		if (doc != null && doc.getDocumentElement() != null) serializer.asDOMSerializer().serialize(doc);
	}

	/**
	 * Serialize a DOM to a Writer
	 */
	public static void writeXML(final Document doc, final Writer o) throws IOException {
		Properties outFormat = OutputPropertiesFactory.getDefaultMethodProperties("xml");
		Serializer serializer = SerializerFactory.getSerializer(outFormat);
		serializer.setWriter(o);
		if (doc != null && doc.getDocumentElement() != null) serializer.asDOMSerializer().serialize(doc);
	}

	/**
	 * Retrieve the text node value of a child node
	 * 
	 * @param node
	 * @param nodeName
	 * @return text value of the first matching child, or an empty string if there is none
	 */
	public static String getValueFromChild(final Node node, final String nodeName) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Names are compared ignoring case and only the first match is read. Its text value
			// may still be null; "" means no child matched.
			if (nodeName.equalsIgnoreCase(child.getNodeName())) return DOMUtils.getTextValue(child);
		}
		return "";
	}
}
