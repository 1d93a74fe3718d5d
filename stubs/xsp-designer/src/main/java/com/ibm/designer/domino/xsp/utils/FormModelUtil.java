// Stand-in for the XPages editor's page model helpers: namespaces, ids, formatting and drop rules of an XPage DOM.
package com.ibm.designer.domino.xsp.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.ibm.xsp.registry.FacesRegistry;

public class FormModelUtil {

	public static final String XSP_CORE_URI = "http://www.ibm.com/xsp/core"; //$NON-NLS-1$
	public static final String XSP_CUSTOM_URI = "http://www.ibm.com/xsp/custom"; //$NON-NLS-1$
	private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/"; //$NON-NLS-1$

	/** Core controls that show or edit one value, so dropped data binds to them. */
	private static final Set<String> BINDABLE = new HashSet<String>(Arrays.asList(
			"inputText", "inputTextarea", "inputRichText", "inputHidden", "inputSecret", "text", "comboBox", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"listBox", "checkBox", "radio", "checkBoxGroup", "radioGroup", "viewColumn", "fileUpload")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	/** Core tags that hold other controls. */
	private static final Set<String> CONTAINERS = new HashSet<String>(Arrays.asList(
			"view", "panel", "div", "span", "table", "tr", "td", "tabbedPanel", "tabPanel", "section", "callback", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			"repeat", "viewPanel", "dataTable", "include", "form")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** Core tags that are layout or configuration, not controls, so they get no generated id. */
	private static final Set<String> NO_ID = new HashSet<String>(Arrays.asList(
			"tr", "td", "br", "table", "span", "div", "this.data", "this.facets", "this.converter", "this.validators", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"eventHandler", "this.action", "dateTimeHelper", "convertDateTime", "convertNumber", "view")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	/** The namespace of the core XPages controls. */
	public static String getNamespaceUri() {
		return XSP_CORE_URI;
	}

	/**
	 * The prefix the document declares for the namespace; when it declares none, "xp" for the core
	 * controls, "xc" for custom controls, else "ns".
	 */
	public static String getNamespacePrefix(Document doc, String nsUri) {
		String p = findPrefix(doc, nsUri);
		if (p != null) {
			return p;
		}
		return defaultPrefix(nsUri);
	}

	/**
	 * Makes the document's root element declare the namespace and returns the prefix to use for it:
	 * the one already declared, else the given prefix (or the default one) newly declared. Null for
	 * no namespace.
	 */
	public static String ensureNamespaceDeclaration(Document doc, String nsUri, String prefix) {
		if (doc == null || nsUri == null || nsUri.length() == 0) {
			return null;
		}
		String p = findPrefix(doc, nsUri);
		if (p != null) {
			return p;
		}
		Element root = doc.getDocumentElement();
		if (root == null) {
			return prefix;
		}
		if (prefix == null || prefix.length() == 0) {
			prefix = defaultPrefix(nsUri);
		}
		// a prefix already bound to another namespace gets a number
		String candidate = prefix;
		for (int i = 1; root.hasAttributeNS(XMLNS_URI, candidate); i++) {
			candidate = prefix + i;
		}
		root.setAttributeNS(XMLNS_URI, "xmlns:" + candidate, nsUri); //$NON-NLS-1$
		return candidate;
	}

	private static String findPrefix(Document doc, String nsUri) {
		if (doc == null || nsUri == null) {
			return null;
		}
		Element root = doc.getDocumentElement();
		if (root == null) {
			return null;
		}
		NamedNodeMap attrs = root.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			String name = a.getName();
			if (name.startsWith("xmlns:") && nsUri.equals(a.getValue())) { //$NON-NLS-1$
				return name.substring(6);
			}
		}
		if (nsUri.equals(root.getNamespaceURI()) && root.getPrefix() != null) {
			return root.getPrefix();
		}
		return null;
	}

	private static String defaultPrefix(String nsUri) {
		if (XSP_CORE_URI.equals(nsUri)) {
			return "xp"; //$NON-NLS-1$
		}
		if (XSP_CUSTOM_URI.equals(nsUri)) {
			return "xc"; //$NON-NLS-1$
		}
		return "ns"; //$NON-NLS-1$
	}

	/** The page's root ("view") element, or null. */
	public static Element getViewNode(Document doc) {
		return doc == null ? null : doc.getDocumentElement();
	}

	/** Whether the node is the element of that local name and namespace. */
	public static boolean isTag(Node node, String localName, String nsUri) {
		if (!(node instanceof Element)) {
			return false;
		}
		String ln = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return localName.equals(ln) && (nsUri == null ? node.getNamespaceURI() == null : nsUri.equals(node.getNamespaceURI()));
	}

	/** Whether dropped data binds to the element: a core control that shows or edits one value. */
	public static boolean isBindAllowed(FacesRegistry registry, Element element) {
		return element != null && XSP_CORE_URI.equals(element.getNamespaceURI()) && BINDABLE.contains(element.getLocalName());
	}

	/**
	 * Whether data may be dropped on the element: it binds the data, or holds controls (a core
	 * container, or a plain HTML element).
	 */
	public static boolean isDataDropAllowed(FacesRegistry registry, Element element) {
		if (element == null) {
			return false;
		}
		String ns = element.getNamespaceURI();
		if (!XSP_CORE_URI.equals(ns)) {
			return ns == null || ns.length() == 0 || "http://www.w3.org/1999/xhtml".equals(ns); //$NON-NLS-1$
		}
		return CONTAINERS.contains(element.getLocalName()) || isBindAllowed(registry, element);
	}

	/** The "id" values in the node's subtree (the node included), in document order. */
	public static String[] getIds(Node node, FacesRegistry registry) {
		Set<String> ids = new LinkedHashSet<String>();
		collectIds(node, ids);
		return ids.toArray(new String[ids.size()]);
	}

	private static void collectIds(Node node, Set<String> ids) {
		if (node == null) {
			return;
		}
		if (node.getNodeType() == Node.DOCUMENT_NODE) {
			collectIds(((Document) node).getDocumentElement(), ids);
			return;
		}
		if (node instanceof Element && ((Element) node).hasAttribute("id")) { //$NON-NLS-1$
			ids.add(((Element) node).getAttribute("id")); //$NON-NLS-1$
		}
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			collectIds(c, ids);
		}
	}

	/**
	 * Gives each element of the subtree an id that no other element of the document or of the
	 * subtree has: a taken id gets a number added ("name" → "name1"). With a registry, core
	 * controls that have no id get one made from their tag ("inputText1").
	 */
	public static void ensureUniqueIds(Document doc, Element element, FacesRegistry registry) {
		if (element == null) {
			return;
		}
		Set<String> taken = new HashSet<String>();
		if (doc != null && doc.getDocumentElement() != null) {
			collectIdsOutside(doc.getDocumentElement(), element, taken);
		}
		List<Element> all = new ArrayList<Element>();
		collectElements(element, all);
		for (Element e : all) {
			String id = e.hasAttribute("id") ? e.getAttribute("id") : null; //$NON-NLS-1$ //$NON-NLS-2$
			if (id == null || id.length() == 0) {
				if (registry == null || !XSP_CORE_URI.equals(e.getNamespaceURI()) || NO_ID.contains(e.getLocalName())) {
					continue;
				}
				id = e.getLocalName();
			} else if (!taken.contains(id)) {
				taken.add(id);
				continue;
			}
			String base = stripNumber(id);
			int n = 1;
			while (taken.contains(base + n)) {
				n++;
			}
			e.setAttribute("id", base + n); //$NON-NLS-1$
			taken.add(base + n);
		}
	}

	private static String stripNumber(String id) {
		int end = id.length();
		while (end > 0 && Character.isDigit(id.charAt(end - 1))) {
			end--;
		}
		return end == 0 ? id : id.substring(0, end);
	}

	private static void collectIdsOutside(Node node, Element skip, Set<String> ids) {
		if (node == skip) {
			return;
		}
		if (node instanceof Element && ((Element) node).hasAttribute("id")) { //$NON-NLS-1$
			ids.add(((Element) node).getAttribute("id")); //$NON-NLS-1$
		}
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			collectIdsOutside(c, skip, ids);
		}
	}

	private static void collectElements(Node node, List<Element> out) {
		if (node instanceof Element) {
			out.add((Element) node);
		}
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			collectElements(c, out);
		}
	}

	/**
	 * Indents the node's content: each child element goes on a line of its own, one tab deeper than
	 * its parent. Whitespace-only text between elements is replaced; other text is kept.
	 * @param indent the node's own indentation; null means one tab per ancestor element
	 */
	public static void formatNode(Node node, String indent) {
		if (!(node instanceof Element)) {
			return;
		}
		if (indent == null) {
			StringBuilder b = new StringBuilder();
			for (Node p = node.getParentNode(); p instanceof Element; p = p.getParentNode()) {
				b.append('\t');
			}
			indent = b.toString();
		}
		format((Element) node, indent);
	}

	private static void format(Element e, String indent) {
		boolean hasElement = false;
		boolean hasText = false;
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() == Node.ELEMENT_NODE) {
				hasElement = true;
			} else if ((c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().length() > 0) || c.getNodeType() == Node.CDATA_SECTION_NODE) {
				hasText = true;
			}
		}
		if (!hasElement || hasText) {
			return;
		}
		Document doc = e.getOwnerDocument();
		Node c = e.getFirstChild();
		while (c != null) {
			Node next = c.getNextSibling();
			if (c.getNodeType() == Node.TEXT_NODE) {
				e.removeChild(c);
			}
			c = next;
		}
		String inner = indent + "\t"; //$NON-NLS-1$
		List<Node> kids = new ArrayList<Node>();
		for (c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			kids.add(c);
		}
		for (Node k : kids) {
			e.insertBefore(doc.createTextNode("\n" + inner), k); //$NON-NLS-1$
			if (k instanceof Element) {
				format((Element) k, inner);
			}
		}
		e.appendChild(doc.createTextNode("\n" + indent)); //$NON-NLS-1$
	}
}
