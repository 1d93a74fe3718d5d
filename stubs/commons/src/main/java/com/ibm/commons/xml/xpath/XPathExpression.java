// Stand-in for the maker's commons library: a compiled XPath expression.
package com.ibm.commons.xml.xpath;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;

import com.ibm.commons.xml.XMLException;

public class XPathExpression {

    private final String expression;

    public XPathExpression(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    /** Evaluates the expression from the node (a DOM node); the namespace context may be null. */
    public XResult eval(Object node, NamespaceContext ns) throws XMLException {
        try {
            XPath xp = XPathFactory.newInstance().newXPath();
            if (ns != null) {
                xp.setNamespaceContext(ns);
            }
            return new XResult((NodeList) xp.evaluate(expression, node, XPathConstants.NODESET));
        } catch (XPathExpressionException e) {
            throw new XMLException(e, "Invalid XPath {0}", expression); //$NON-NLS-1$
        }
    }
}
