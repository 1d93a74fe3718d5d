// Stand-in for the XPages editor's palette drop command: inserts new elements at the page selection.
package com.ibm.designer.domino.xsp.commands;

import org.eclipse.gef.GraphicalViewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ranges.Range;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.command.XVECommand;
import com.ibm.etools.xve.selection.XMLNodeList;
import com.ibm.etools.xve.selection.XMLSelectionMediator;

/**
 * Inserts the elements, in order, where the selection's range starts (after a text node the range
 * starts in), or else after the last selected node; the inserted elements become the selection.
 */
public class XFacesPaletteDropCommand extends XVECommand implements IDataPaletteAdaptableCommand {

	private final Element[] elements;
	private final XMLSelectionMediator mediator;
	private final GraphicalViewer viewer;

	public XFacesPaletteDropCommand(Element[] elements, XMLSelectionMediator mediator, GraphicalViewer viewer) {
		this.elements = elements;
		this.mediator = mediator;
		this.viewer = viewer;
	}

	@Override
	protected void doExecute() {
		if (elements == null || elements.length == 0 || mediator == null) {
			return;
		}
		Node parent = null;
		Node before = null;
		Range r = mediator.getRange();
		if (r != null && r.getStartContainer() != null) {
			Node c = r.getStartContainer();
			if (c.getNodeType() == Node.ELEMENT_NODE) {
				parent = c;
				before = c.getChildNodes().item(r.getStartOffset());
			} else if (c.getNodeType() == Node.DOCUMENT_NODE) {
				parent = ((Document) c).getDocumentElement();
			} else {
				parent = c.getParentNode();
				before = r.getStartOffset() == 0 ? c : c.getNextSibling();
			}
		} else {
			NodeList nl = mediator.getNodeList();
			Node last = nl != null && nl.getLength() > 0 ? nl.item(nl.getLength() - 1) : mediator.getFocusedNode();
			if (last != null) {
				if (last.getNodeType() == Node.DOCUMENT_NODE) {
					parent = ((Document) last).getDocumentElement();
				} else {
					parent = last.getParentNode();
					before = last.getNextSibling();
				}
			}
		}
		if (parent == null || parent.getNodeType() == Node.DOCUMENT_NODE) {
			return;
		}
		Document doc = parent.getOwnerDocument();
		XMLNodeList inserted = new XMLNodeList();
		for (Element e : elements) {
			if (e == null) {
				continue;
			}
			String prefix = FormModelUtil.ensureNamespaceDeclaration(doc, e.getNamespaceURI(), e.getPrefix());
			if (prefix != null && e.getPrefix() != null && !prefix.equals(e.getPrefix())) {
				e.setPrefix(prefix);
			}
			Node n = e.getOwnerDocument() == doc ? e : doc.importNode(e, true);
			parent.insertBefore(n, before);
			inserted.appendNode(n);
		}
		FormModelUtil.formatNode(parent, null);
		mediator.setNodeList(inserted);
	}

	public Element getElementToDrop() {
		return elements != null && elements.length == 1 ? elements[0] : null;
	}

	public Element[] getElementsToDrop() {
		return elements;
	}

	public GraphicalViewer getViewer() {
		return viewer;
	}
}
