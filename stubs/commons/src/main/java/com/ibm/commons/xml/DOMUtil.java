// Stand-in for the maker's commons library: DOM parsing, writing and lookup helpers over the JDK's XML parser.
package com.ibm.commons.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.ibm.commons.xml.xpath.XPathExpression;

public class DOMUtil {

    private static DocumentBuilder newBuilder(boolean namespaceAware, boolean validating) throws XMLException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(namespaceAware);
            f.setValidating(validating);
            DocumentBuilder b = f.newDocumentBuilder();
            // a DTD named by the document is not fetched
            b.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader(""))); //$NON-NLS-1$
            b.setErrorHandler(null);
            return b;
        } catch (Exception e) {
            throw new XMLException(e, "Cannot create an XML parser"); //$NON-NLS-1$
        }
    }

    /** An empty document. */
    public static Document createDocument() throws XMLException {
        return newBuilder(true, false).newDocument();
    }

    /** Parses the XML text. */
    public static Document createDocument(String xml) throws XMLException {
        try {
            return newBuilder(true, false).parse(new InputSource(new StringReader(xml)));
        } catch (XMLException e) {
            throw e;
        } catch (Exception e) {
            throw new XMLException(e, "Cannot parse the XML document"); //$NON-NLS-1$
        }
    }

    /** Parses the XML read from the stream (namespace aware, not validating). */
    public static Document createDocument(InputStream is) throws XMLException {
        return createDocument(is, true, false);
    }

    /** Parses the XML read from the stream (not validating). */
    public static Document createDocument(InputStream is, boolean namespaceAware) throws XMLException {
        return createDocument(is, namespaceAware, false);
    }

    public static Document createDocument(InputStream is, boolean namespaceAware, boolean validating) throws XMLException {
        try {
            return newBuilder(namespaceAware, validating).parse(is);
        } catch (XMLException e) {
            throw e;
        } catch (Exception e) {
            throw new XMLException(e, "Cannot parse the XML document"); //$NON-NLS-1$
        }
    }

    public static XPathExpression createXPath(String xpath) {
        return new XPathExpression(xpath);
    }

    /** The attribute's value, or null when the element lacks it (or is null). */
    public static String getAttributeValue(Element element, String name) {
        if (element == null || !element.hasAttribute(name)) {
            return null;
        }
        return element.getAttribute(name);
    }

    /** The first element under the node (at any depth, in document order) with the tag name, or null. */
    public static Element getFirstElementAtAnyDepthByNodeName(Node parent, String name) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (name.equals(n.getNodeName())) {
                    return (Element) n;
                }
                Element found = getFirstElementAtAnyDepthByNodeName(n, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The child elements (direct children only) with the tag name. */
    public static NodeList getAllChildElementsByName(Node parent, final String name) {
        final List<Node> list = new ArrayList<Node>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                    list.add(n);
                }
            }
        }
        return new NodeList() {
            public Node item(int index) {
                return index >= 0 && index < list.size() ? list.get(index) : null;
            }

            public int getLength() {
                return list.size();
            }
        };
    }

    /** The XML text of the node, indented, with the declaration. */
    public static String getXMLString(Node node) throws XMLException {
        return getXMLString(node, false, true);
    }

    /** The XML text of the node; compact writes it on one line. */
    public static String getXMLString(Node node, boolean compact, boolean xmlDecl) throws XMLException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        serialize(os, node, compact, xmlDecl);
        return new String(os.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Writes the node as UTF-8 XML; a null format is the default format. */
    public static void serialize(OutputStream os, Node node, Format format) throws XMLException {
        Format f = format != null ? format : Format.defaultFormat;
        write(os, node, f.getIndent(), f.isXmlDecl());
    }

    public static void serialize(OutputStream os, Node node, boolean compact, boolean xmlDecl) throws XMLException {
        write(os, node, compact ? 0 : 2, xmlDecl);
    }

    private static void write(OutputStream os, Node node, int indent, boolean xmlDecl) throws XMLException {
        try {
            Node src = node;
            if (indent > 0) {
                // whitespace-only text between elements would otherwise be doubled by the indentation
                src = node.cloneNode(true);
                stripBlankText(src);
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, xmlDecl ? "no" : "yes"); //$NON-NLS-1$ //$NON-NLS-2$
            if (indent > 0) {
                t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
                t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indent)); //$NON-NLS-1$
            }
            if (node instanceof Document && ((Document) node).getXmlStandalone()) {
                t.setOutputProperty(OutputKeys.STANDALONE, "yes"); //$NON-NLS-1$
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            t.transform(new DOMSource(src), new StreamResult(buf));
            byte[] bytes = buf.toByteArray();
            if (xmlDecl && !(node instanceof Document)) {
                // keep the declaration on its own line
                String s = new String(bytes, StandardCharsets.UTF_8).replaceFirst("\\?>", "?>\n"); //$NON-NLS-1$ //$NON-NLS-2$
                bytes = s.getBytes(StandardCharsets.UTF_8);
            }
            os.write(bytes);
            os.flush();
        } catch (IOException e) {
            throw new XMLException(e, "Cannot write the XML document"); //$NON-NLS-1$
        } catch (Exception e) {
            throw new XMLException(e, "Cannot write the XML document"); //$NON-NLS-1$
        }
    }

    private static void stripBlankText(Node n) {
        Node c = n.getFirstChild();
        while (c != null) {
            Node next = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().length() == 0) {
                n.removeChild(c);
            } else if (c.hasChildNodes()) {
                stripBlankText(c);
            }
            c = next;
        }
    }
}
