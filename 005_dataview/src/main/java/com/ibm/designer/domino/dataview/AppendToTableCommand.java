/*
 * Inserts dropped XSP elements at the editor's current selection and, when a core table is dropped
 * onto a core table, row or cell, merges the dropped rows into the target table. doExecute finds
 * the target element from the selection range or the focused node and works out the child index to
 * insert at. It also counts the target row's cells so dropped rows can be padded or split to fit.
 * The nodes it records in newNodes are what getElementToDrop and getElementsToDrop report, so
 * those results are meaningful only after execution.
 */
package com.ibm.designer.domino.dataview;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.commands.IDataPaletteAdaptableCommand;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.command.XVECommand;
import com.ibm.etools.xve.selection.XMLNodeList;
import com.ibm.etools.xve.selection.XMLSelectionMediator;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ranges.Range;

public class AppendToTableCommand extends XVECommand implements
		IDataPaletteAdaptableCommand {

	/**
	 * Elements to insert, handled in array order; a null array makes doExecute throw
	 * NullPointerException.
	 */
	private Node[] _dropNodes = null;
	private XMLSelectionMediator _selection = null;
	/**
	 * Collects nodes inserted by doExecute; before execution it is empty, so getElementToDrop
	 * gives null and getElementsToDrop an empty array.
	 */
	private ArrayList<Node> newNodes = null;

	public AppendToTableCommand(Element[] dropNodes, XMLSelectionMediator selection) {
		_dropNodes = dropNodes;
		_selection = selection;
		newNodes = new ArrayList<Node>();
	}

	@Override
	protected void doExecute() {
		Node candidateNode = null;
		// The range end container is preferred as the drop target; the focused node is used only
		// when there is no range or it has no end container.
		Range r = _selection.getRange();
		
		if (_dropNodes == null) {
			throw new NullPointerException();
		} else {
			if (r != null)
				candidateNode = r.getEndContainer();
		}
			if (candidateNode == null)
				candidateNode = _selection.getFocusedNode();
			XMLNodeList nl = new XMLNodeList();
			// With zero or one drop node the original range is restored afterwards; with two or
			// more, the rows collected in nl become the selection.
			boolean selectDropNode = _dropNodes.length < 2;
			Node endChild = null;
			for (int i = 0; i < _dropNodes.length; i++) {
				// Dropping a node onto itself is rejected before this drop node changes anything.
				if (candidateNode == _dropNodes[i]) {
					throw new IllegalStateException(
					"Can't drop a node on itself");
				}
				if (candidateNode != null) {
					// The drop node's namespace must be declared in the target document; when the
					// helper returns a prefix, the drop node is given it.
					String ns = FormModelUtil.ensureNamespaceDeclaration(
							candidateNode.getOwnerDocument(),
							_dropNodes[i].getNamespaceURI(), _dropNodes[i]
							.getPrefix());
					if (ns != null) {
						_dropNodes[i].setPrefix(ns);
					}
					if (candidateNode.getNodeType() == Node.TEXT_NODE) {
						// Climbs from a text node to its nearest element ancestor; endChild ends
						// as the node directly under that element, which fixes the insertion index
						// below, and with no element ancestor nothing is inserted.
						while (candidateNode != null
								&& candidateNode.getNodeType() != Node.ELEMENT_NODE) {
							endChild = candidateNode;
							candidateNode = candidateNode.getParentNode();
						}
						if (candidateNode == null)
							return;
					}
					if (candidateNode.getNodeType() == Node.TEXT_NODE) {
						// can't insert into a text node - maybe this should insert
						// into the parent, before the node?
						return;
					}
					// The offset is used below as a child index of candidateNode to find the node
					// to insert before: the range end offset, the position after the replaced text
					// node, or the end of the children when there is no range.
					int offset = r != null ? r.getEndOffset() : candidateNode.getChildNodes().getLength();
					// Offset becomes the index just after endChild: with two earlier siblings,
					// offset is 1 + 2 = 3.
					if (endChild != null) {
						offset = 1;
						for (Node s = endChild.getPreviousSibling(); s != null; s = s.getPreviousSibling())
							offset++;
					}
					int tdCount = 0;
					Node tableNode = null, trNode = null;
					// Only core table, tr and td targets give a tableNode and trNode; any other
					// target leaves both null, so a dropped table is then not merged.
					if (StringUtil
							.equals(
									candidateNode.getNamespaceURI(),
									"http://www.ibm.com/xsp/core")) {
						String lName = candidateNode.getLocalName();
						if (StringUtil.equals(lName, "table")) {
							tableNode = candidateNode;
							NodeList children = candidateNode.getChildNodes();
							for (int j = 0; j < children.getLength(); j++) {
								if (StringUtil
										.equals(
												"http://www.ibm.com/xsp/core",
												children.item(j).getNamespaceURI())
												&& StringUtil
												.equals(
														"tr",
														children.item(j)
														.getLocalName())) {
									// A table target merges before its first core tr child;
									// without one, trNode stays null.
									trNode = children.item(j);
									break;
								}
							}
						} else if (StringUtil.equals(lName, "tr")) {
							tableNode = candidateNode;
							trNode = candidateNode;
							// The climb stops at the first core table, at the first ancestor
							// outside the core namespace, or at null, so tableNode need not be a
							// table.
							while (tableNode != null
									&& StringUtil
									.equals(
											tableNode
											.getNamespaceURI(),
											"http://www.ibm.com/xsp/core")
											&& !StringUtil.equals(tableNode
													.getLocalName(), "table")) {
								tableNode = tableNode.getParentNode();
							}
						} else if (StringUtil.equals(lName, "td")) {
							tableNode = candidateNode;
							while (tableNode != null
									&& StringUtil
									.equals(
											tableNode
											.getNamespaceURI(),
											"http://www.ibm.com/xsp/core")
											&& !StringUtil.equals(tableNode
													.getLocalName(), "table")) {
								tableNode = tableNode.getParentNode();
							}
							trNode = candidateNode;
							while (trNode != null
									&& StringUtil
									.equals(
											trNode
											.getNamespaceURI(),
											"http://www.ibm.com/xsp/core")
											&& !StringUtil.equals(trNode
													.getLocalName(), "tr")) {
								trNode = trNode.getParentNode();
							}
						}
					}

					// tdCount is the number of core td cells in the target row, the width each
					// dropped row is fitted to.
					if (trNode != null) {
						NodeList cells = trNode.getChildNodes();
						for (int j = 0; j < cells.getLength(); j++) {
							if (StringUtil.equals(cells.item(j)
									.getNamespaceURI(),
									"http://www.ibm.com/xsp/core")
									&& StringUtil.equals(cells.item(j)
											.getLocalName(), "td"))
								tdCount++;
						}
					}

					Node insertBeforeNode = null;
					insertBeforeNode = candidateNode.getChildNodes().item(
							offset);
					// If the child at offset is a core br, the drop node goes right before it;
					// otherwise only a dropped core table is handled, by merging its rows, and any
					// other drop node is not inserted.
					if (insertBeforeNode == null
							|| !StringUtil.equals(insertBeforeNode.getLocalName(),
							"br")
							|| !StringUtil.equals(insertBeforeNode
									.getNamespaceURI(),
									"http://www.ibm.com/xsp/core")) {
						if (StringUtil
								.equals(_dropNodes[i].getNamespaceURI(),
										"http://www.ibm.com/xsp/core")
										&& StringUtil.equals(_dropNodes[i].getLocalName(),
										"table")) {
							NodeList dropChildren = _dropNodes[i]
							                                   .getChildNodes();
							if (dropChildren != null
									&& dropChildren.getLength() > 0) {
								ArrayList <Element> trs = new ArrayList <Element>();
								for (int j = 0; j < dropChildren
								.getLength(); j++) {
									// dropMissing starts at the target width and drops by one per
									// core td in the dropped row: a 3-cell target and a 1-cell
									// dropped row give 2.
									int dropMissing = tdCount;
									if (trNode == null || tableNode == null)
										break;
									if (StringUtil.equals(dropChildren.item(j)
											.getNamespaceURI(),
											"http://www.ibm.com/xsp/core")
											&& StringUtil.equals(dropChildren.item(j)
													.getLocalName(), "tr")) {
										NodeList dropTableChildren = dropChildren
										.item(j).getChildNodes();
										for (int k = 0; k < dropTableChildren
										.getLength(); k++) {
											if (StringUtil.equals(
													dropTableChildren.item(k)
													.getNamespaceURI(),
													"http://www.ibm.com/xsp/core")
													&& StringUtil
													.equals(
															dropTableChildren
															.item(k)
															.getLocalName(),
															"td")) {
												dropMissing--;
											}
										}
										// A narrower dropped row is padded with empty core td
										// cells, two in the example above.
										if (dropMissing > 0) {
											for (int k = 0; k < dropMissing; k++) {
												dropChildren
												.item(j)
												.appendChild(
														dropChildren
														.item(j)
														.getOwnerDocument()
														.createElementNS(
																"http://www.ibm.com/xsp/core",
																"td"));
											}
										}
										// A wider dropped row is not inserted itself; each of its
										// td cells becomes a new row of its own and its other
										// children are carried along as they are.
										if (dropMissing < 0) {
											if (dropTableChildren.getLength() > 0) {
												// each td is moved into a row of its own,
												// which removes it from dropTableChildren
												int k = 0;
												while (k < dropTableChildren
												.getLength()) {
													if (StringUtil
															.equals(
																	dropTableChildren
																	.item(
																			k)
																			.getNamespaceURI(),
																			"http://www.ibm.com/xsp/core")
																			&& StringUtil
																			.equals(
																					dropTableChildren
																					.item(
																							k)
																							.getLocalName(),
																							"td")) {
														Element newTr = dropTableChildren
														.item(k)
														.getOwnerDocument()
														.createElementNS(
																"http://www.ibm.com/xsp/core",
																"tr");
														newTr
														.appendChild(dropTableChildren
																.item(k));
														trs.add(newTr);
														newNodes.add(newTr);
													} else {
														trs
														.add((Element) dropTableChildren
																.item(k));
														newNodes.add(dropTableChildren
																.item(k));
														k++;
													}
												}
											}
										} else {
											// A row whose width matches, or that was padded, is
											// inserted whole; such rows are not added to newNodes.
											trs.add((Element) dropChildren.item(j));
										}
									} else {
										trs.add((Element) dropChildren.item(j));
									}
								}
								// Each collected row goes before trNode, so dropped rows appear
								// above the target row in their order, and each joins the new
								// selection list.
								if (trs.size() > 0) {
									for (int j = 0; j < trs.size(); j++) {
										tableNode.insertBefore(trs.get(j),
												trNode);
										nl.appendNode(trs.get(j));
									}
									trs.clear();
								}
							}
						}
					} else {
						candidateNode
						.insertBefore(_dropNodes[i], insertBeforeNode);
						newNodes.add(_dropNodes[i]);
					}
				}
			}
			// Reformats candidateNode as the last loop pass left it, once after all drop nodes.
			FormModelUtil.formatNode(candidateNode, null);
			if (selectDropNode) {
				_selection.setRange(r);
			} else {
				_selection.setNodeList(nl);
			}
	}

	@Override
	public Element getElementToDrop() {
		if (newNodes != null && newNodes.size() == 1) {
			return (Element) newNodes.get(0);
		}
		return null;
	}

	@Override
	public Element[] getElementsToDrop() {
		if (newNodes != null) {
			// Each recorded node is cast to Element; with none recorded the array is empty.
			Element[] elements = new Element[newNodes.size()];
			int index = 0;
			for (Node node : newNodes) {
				elements[index++] = (Element) node;
			}
			return elements;
		}
		return null;
	}

}
