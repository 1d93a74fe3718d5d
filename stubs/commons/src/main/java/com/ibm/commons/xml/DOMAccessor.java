// Stand-in for the maker's commons library: reads values from DOM nodes by XPath.
package com.ibm.commons.xml;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

public class DOMAccessor {

    /** The text of the node (an element's text content, an attribute's value). */
    public static String getStringValue(Node node) {
        return node == null ? null : node.getTextContent();
    }

    /** The text found by the XPath from the node; "" when nothing matches. */
    public static String getStringValue(Node node, String xpath) throws XMLException {
        try {
            return (String) XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            throw new XMLException(e, "Invalid XPath {0}", xpath); //$NON-NLS-1$
        }
    }

    /** The integer found by the XPath from the node (e.g. "@line"); 0 when nothing matches. */
    public static int getIntValue(Node node, String xpath) throws XMLException {
        String s = getStringValue(node, xpath);
        if (s == null || s.trim().length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new XMLException(e, "Not an integer: {0}", s); //$NON-NLS-1$
        }
    }
}
