package com.ibm.designer.domino.dataview.views.internal.contributors;

import com.ibm.commons.swt.controls.CTreeCombo;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.commons.xsd.xml.XmlDefinition;
import com.ibm.commons.xsdutil.xsd.XSDConcreteComponentWrapper;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;
import com.ibm.designer.domino.dataview.AppendToTableCommand;
import com.ibm.designer.domino.dataview.views.DataPaletteXPathSerializer;
import com.ibm.designer.domino.dataview.views.DesignerDataDropAction;
import com.ibm.designer.domino.dataview.views.ModifyNodeAttributeCommand;
import com.ibm.designer.domino.dataview.views.api.AbstractDataDropElementBuilder;
import com.ibm.designer.domino.dataview.views.api.IDesignerDataNode;
import com.ibm.designer.domino.dataview.views.api.NodeInfoStore;
import com.ibm.designer.domino.dataview.views.dlg.ControlPickerDialog;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.xsp.commands.XFacesPaletteDropCommand;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.ViewModelUtils;
import com.ibm.etools.xve.command.XVECommand;
import com.ibm.xsp.component.UIViewColumn;
import com.ibm.xsp.component.UIViewPanel;
import com.ibm.xsp.library.StandardRegistryMaintainer;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xsd.XSDComponent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the view panel and view column markup for data palette drops. Drops of Status or Totals
 * nodes are handed to the superclass instead, through the _useSuper flag.
 */
public class ViewDataElementBuilder extends AbstractDataDropElementBuilder {

	public ViewDataElementBuilder() {

	}

	/**
	 * Returns the XPath serializer for the specified data node.
	 * 
	 * @param node
	 *            the object to extract the variable to be used in the xpath.
	 * @return the serializer
	 */
	public CTreeCombo.IPathSerializer getSerializer(IDesignerDataNode node) {
		// A null node has no variable to build a path from, so no serializer is returned.
		if (node == null)
			return null;
		String var = node.getVar();
		return new DataPaletteXPathSerializer(var, node.getTreeType());
	}

	/**
	 * This method is called after converting data nodes to target dom nodes
	 * and allows for some changes to be made to the nodes if desired.
	 * 
	 * @param doc
	 *            this is the document target
	 * @param parent
	 *            parent node in which to place new nodes
	 * @param nodes
	 *            these are the list of nodes to be added
	 * @param dropNode
	 *            the data node corresponding to the added nodes.
	 * @return a new set of nodes to be used for the drop. null = use passed in
	 *         value.
	 */
	public Element[] modifyNodes(Document doc, Element parent, Element[] nodes, IDesignerDataNode dropNode) {
		// Always null, so every caller here keeps the elements it built.
		return null;
	}

	/**
	 * Create an XVE command used to add the new elements when a drop occurs.
	 * 
	 * @param parent
	 *            the parent for the elements to be added.
	 * @param dropAction
	 *            the designer data action for this drop
	 * @param showPicker
	 *            - show a dialog that lets the user modify which nodes get
	 *            dropped.
	 * @return the drop command, or null if nothing is to be dropped
	 */
	public XVECommand createDropCommand(Element parent, DesignerDataDropAction dropAction, boolean showPicker) {
		Map<SchemaTreeContent.Node, NodeInfoStore> nodeFilter = null;
		// Reset on every drop, because the flag outlives the call and is also read by
		// createDropElements, createContainerAndChildren and createChildren.
		_useSuper = false;
		if (dropAction == null) {
			return null;
		}
		_dataNode = dropAction.getDataNode();
		if (_dataNode != null) {
			SchemaTreeContent.Node[] nodes = _dataNode.getDropData();
			if (nodes != null && nodes.length > 0) {
				// use the default behavior when Status or Totals were selected
				if (nodes.length == 1) {
					// Whatever this sets, the loop below sets the flag again for the same first
					// node.
					_useSuper = shouldUseSuper(nodes[0]);
				}
				for (int currentNode = 0; currentNode < nodes.length; currentNode++) {
					// node is ViewContent, the drop data has been reset
					if (resetDataNode(nodes[currentNode])) {
						// resetDataNode has already replaced the drop data, so the remaining
						// original nodes are not checked for Status or Totals.
						break;
					}
					_useSuper = shouldUseSuper(nodes[currentNode]);
					if (!_useSuper && nodes[currentNode].getParent() != null) {
						_useSuper = shouldUseSuper(nodes[currentNode].getParent());
					}
					if (_useSuper) {
						// The first Status or Totals node, or node under one, hands the whole drop
						// to the superclass. _useSuper stays true, so the overridden builders
						// called back from there also go to the superclass.
						return super.createDropCommand(parent, dropAction, showPicker);
					}
				}
			}
		}

		if (showPicker) {
			// SWT gives a current Display only on the UI thread, so the picker must be opened from
			// it.
			Shell shell = Display.getCurrent().getActiveShell();

			ControlPickerDialog dlg = new ControlPickerDialog(shell, _dataNode, true);
			int res = dlg.open();
			// Cancelling the picker drops nothing.
			if (res != IDialogConstants.OK_ID) {
				return null;
			}
			nodeFilter = dlg.getEditedValuesMap();
		}

		Document doc = dropAction.getDocumentFromMediator(dropAction.getSelectionMediator());

		if (doc != null) {
			// Read again rather than reused, because resetDataNode may have replaced the drop data
			// above.
			SchemaTreeContent.Node[] nodes = _dataNode.getDropData();
			_doc = doc;
			if (shouldBind(parent, dropAction)) {

				String expr = null;
				String nodeDisplayName = null;

				// Only a single dropped node gives a binding expression; with several, expr stays
				// null.
				if (nodes != null && nodes.length == 1) {
					expr = nodes[0].getDisplayName();
				}
				nodeDisplayName = expr;

				// Nodes of XPath data type are named RandomName(XPath value),
				// eg. Stem0(@body/form), possibly with an RTL mark around the name.
				// The replacement below removes the RTL mark if there is one.
				
				if (StringUtil.isNotEmpty(nodeDisplayName)) {
	
					 expr = new String(expr.replaceAll("\u200F",
					 ""));
					 nodeDisplayName = expr;
					 
					// figure out if an xpath literal was selected.
					if (expr.indexOf("(") != -1 && expr.indexOf(")") != -1) {
						// Uses the first "(" and first ")". "Stem0(@body/form)" gives the label
						// from "Stem0" in proper case and the expression "@body/form".
						nodeDisplayName = expr.substring(0, expr.indexOf("(")).trim();
						expr = expr.substring(expr.indexOf("(") + 1, expr.indexOf(")")).trim();
						nodeDisplayName = StringUtil.getProperCaseString(nodeDisplayName);
					}
				}
				Object parentObj = null;
				IScriptData.PublishedObject pobj = _dataNode.getPublishedObject();
				IDominoDesignerProject dominoProject = (IDominoDesignerProject) _dataNode.getPublishedObject()
						.getProperty("project");
				// Defaults to column handling when the project, registry or definition is missing.
				boolean isColumn = true;
				if (dominoProject != null) {
					FacesRegistry registry = dominoProject.getFacesRegistry();
					if (registry != null) {
						FacesDefinition fd = registry.findDef(parent.getNamespaceURI(), parent.getLocalName());
						if (fd != null) {
							// testing if the node being dropped on is a viewPanel or a viewColumn
							isColumn = UIViewColumn.class.isAssignableFrom(fd.getJavaClass());
							if (!isColumn) {
								// Outside a column the path becomes an EL expression on the
								// published object, so "Topic" on an object named "view1" becomes
								// "#{view1.Topic}". Inside a column it stays a bare name.
								expr = "#{" + pobj.getName() + "." + expr + "}";
							}
						}
					}
				}
				if (isColumn && nodes != null && nodes.length > 0 && pobj != null) {
					XmlDefinition xmlDef = (XmlDefinition) pobj.getProperty("xmldocument");
					if (xmlDef != null) {
						XSDSchemaSet xsdSchema = xmlDef.getSchemaSet();
						if (((SchemaTreeContent.ItemNode) nodes[0]).getItem(0) != null) {
							XSDComponent component = ((SchemaTreeContent.ItemNode) nodes[0]).getItem(0)
									.getComponent();
							Element[] containerElements = XSPDataUtil.generateNodesBasedOnXsdComponent(_doc, component,
									xsdSchema, parent);
							// The column gets its expression, its label and the child nodes
							// generated from the schema component of the first node.
							return new ModifyViewColumnCommand(parent, expr, nodeDisplayName, containerElements);
						} else {
							return new ModifyNodeAttributeCommand(parent, "value", expr);
						}
					} else {
						return new ModifyNodeAttributeCommand(parent, "value", expr);
					}
				} else {
					return new ModifyNodeAttributeCommand(parent, "value", expr);
				}
			}

			// Prepare the DOM subtree to insert
			Element[] elements = createContainerAndChildren(parent, nodes, nodeFilter);
			
			IDominoDesignerProject designerProject = dropAction.getDesignerProject();

			// Ids are made unique against the target document before insertion, one top-level
			// element at a time.
			if (designerProject != null && elements != null) {
				_registry = designerProject.getFacesRegistry();
				for(int i = 0; i < elements.length; i ++){
					FormModelUtil.ensureUniqueIds(_doc, elements[i], _registry);
				}
			}
			Element[] modElements = modifyNodes(_doc, parent, elements, _dataNode);
			if (modElements != null) {
				// there was a modification, the modified value should be
				// used instead.
				elements = modElements;
			}
			// A single core table dropped on a table, row or cell is appended to that table
			// instead of being nested in it.
			if (elements != null && elements.length > 0) {
				if (elements.length == 1
						&& StringUtil.equals("http://www.ibm.com/xsp/core", elements[0].getNamespaceURI())
						&& StringUtil.equals("table", elements[0].getLocalName())) {
					boolean insideTable = false;
					if (parent != null) {
						if ("table".equals(parent.getLocalName()) && "http://www.ibm.com/xsp/core".equals(parent.getNamespaceURI())) {
							insideTable = true;
						} else if ("td".equals(parent.getLocalName()) && "http://www.ibm.com/xsp/core".equals(parent.getNamespaceURI())) {
							insideTable = true;
						} else if ("tr".equals(parent.getLocalName()) && "http://www.ibm.com/xsp/core".equals(parent.getNamespaceURI())) {
							insideTable = true;
						}
					}
					if (insideTable) {
						AppendToTableCommand cmd = new AppendToTableCommand(elements, dropAction.getSelectionMediator());
						return cmd;
					}
				}
				return new XFacesPaletteDropCommand(elements, dropAction.getSelectionMediator(),
						dropAction.getGraphicalViewer());
			}
		}
		// Reached when there is no document or nothing was built.
		return null;
	}

	/**
	 * Converts an array of Nodes from the data palette into the directly
	 * editable Elements that will be placed on the source or the page
	 * 
	 * @param doc
	 *            the document that is the target destination
	 * @param dataNode
	 *            the designer data node corresponding to the list of source
	 *            nodes
	 * @param filter
	 *            stores any tags to be used in place of a default one.
	 * @return the array of converted nodes.
	 */
	public Element[] createDropElements(Document doc, IDesignerDataNode dataNode,
			Map<SchemaTreeContent.Node, NodeInfoStore> filter) {
		// Follows the choice made by the last createDropCommand call.
		if(_useSuper){
			return super.createDropElements(doc, dataNode, filter);
		}
		
		if (doc != null && dataNode != null) {
			_dataNode = dataNode;
			SchemaTreeContent.Node[] nodes = _dataNode.getDropData();
			_doc = doc;
			Element[] elements = createContainerAndChildren(nodes, filter);
			for (int i = 0; i < elements.length; i++) {
				// No registry is available on this path, so null is passed.
				FormModelUtil.ensureUniqueIds(_doc, elements[i], null);
			}
			Element[] modElements = modifyNodes(_doc, null, elements, _dataNode);
			return modElements != null ? modElements : elements;
		}
		return null;
	}
	
	/**
	 * Set from the project registry during a drop and used by the column and pager helpers. It can
	 * stay null.
	 */
	private FacesRegistry _registry = null;

	/**
	 * This method creates the top level container element for use in the palette
	 * drop.
	 * 
	 * @param parent
	 *            the element being dropped on, may be null.
	 * @param nodes
	 *            the data nodes for this drop.
	 * @param filter
	 *            stores the user's selections and any tags to be used in place
	 *            of a default one.
	 * @return a list of elements to be used as the final drop.
	 */
	protected Element[] createContainerAndChildren(Element parent, SchemaTreeContent.Node[] nodes,
			Map<SchemaTreeContent.Node, NodeInfoStore> filter) {
		if(_useSuper){
			// The parent is not passed on to the superclass.
			return super.createContainerAndChildren(nodes, filter);
		}
		if (nodes != null) {
			initDialogSettings();
			// Either the view panel already around the drop target or a new one.
			Element mainElement = createView(parent);
			if (_dataNode != null) {
				IScriptData.PublishedObject pobj = _dataNode.getPublishedObject();
				if (pobj != null) {
					IDominoDesignerProject project = (IDominoDesignerProject) pobj
							.getProperty("project");
					if (project != null) {
						_registry = project.getFacesRegistry();
					}
					String valueExpr = "#{" + pobj.getName() + "}";
					// An existing panel is left untouched when it already has this value.
					if (!StringUtil.equals(valueExpr, mainElement.getAttribute("value"))) {
						// only set the value if it is a different value
						mainElement.setAttribute("value", valueExpr);
					}
				}
			}
			ArrayList<Element> result = new ArrayList<Element>();
			ArrayList<SchemaTreeContent.Node> markedNodes = new ArrayList<SchemaTreeContent.Node>();

			for (int i = 0; i < nodes.length; i++) {
				// markedNodes keeps a node from being built twice when it was already built as a
				// child of an earlier node.
				if (!markedNodes.contains(nodes[i])) {
					if (hasFirstLayerChildren(nodes[i])) {
						NodeInfoStore f = null;
						if (filter != null && filter.size() > 0) {
							f = filter.get(nodes[i]);
						}
						if (f != null) {
							// if this element was not selected by the user,
							// skip doing any work for it
							if (!f.isSelected()) {
								continue;
							}
							String tag = f.getTagName();
							int separator = -1;
							if (tag != null) {
								// The tag must hold "namespace:localName". It is split at the last
								// colon because the namespace may contain colons, so
								// "urn:a:b:viewPanel" gives "urn:a:b" and "viewPanel". A tag
								// without a colon makes substring throw.
								separator = tag.lastIndexOf(":");
								String namespace = tag.substring(0, separator);
								String localName = tag.substring(separator + 1);
								String qualName = getPrefix(namespace) + localName;
								if (StringUtil.equals(namespace, mainElement.getNamespaceURI())
										&& StringUtil.equals(qualName, mainElement.getTagName())) {
									int size = result.size() - 1;
									if (size >= 0) {
										// The same container as before: its old entry is dropped,
										// and it is put back at the front below.
										result.remove(mainElement);
									}
								} else {
									// Later nodes go into this new container. The previous
									// container stays in the result.
									mainElement = createElement(namespace, qualName);
								}
							}
						}
						SchemaTreeContent.Node[] children = getFirstLayerChildren(nodes[i]);
						if (children != null && children.length > 0) {
							for (int j = 0; j < children.length; j++) {
								if (!markedNodes.contains(children[j])) {
									Element[] childArray = createChildren(mainElement, children[j], filter, false);
									if (childArray != null && childArray.length > 0) {
										for (int k = 0; k < childArray.length; k++) {
											mainElement.appendChild(childArray[k]);
										}
									}
									markedNodes.add(children[j]);
								}
							}
							if (i == nodes.length - 1) {
								// The submit button and messages are added once, and only when the
								// last node produced children.
								appendSubmitButtonAndMessages(mainElement);
							}
						}
					} else {
						Element[] allNodes = createChildren(mainElement, nodes[i], filter, false);
						if (allNodes != null && allNodes.length > 0) {
							for (int j = 0; j < allNodes.length; j++) {
								mainElement.appendChild(allNodes[j]);
							}
							if (i == nodes.length - 1) {
								appendSubmitButtonAndMessages(mainElement);
							}
						}
					}
					if (result.contains(mainElement)) {
						// if the main element is already in the result then get
						// rid of it and add it to the top consistently
						result.remove(mainElement);
					}
					// The newest container always goes first, so the result lists containers
					// newest first.
					result.add(0, mainElement);
					markedNodes.add(nodes[i]);
				}
			}

			// Only add the pager and computed value scripts when
			// creating a new viewPanel
			if (!mainElement.equals(parent)) {
				// Walks up from the drop target to see whether the container is the target or one
				// of its ancestors. With a null target the container counts as new.
				Node tempMainElement = parent;
				boolean isNewPanel = true;
				while (tempMainElement != null && !(tempMainElement instanceof Document)) {
					if (mainElement.equals(tempMainElement)) {
						isNewPanel = false;
						break;
					}
					tempMainElement = tempMainElement.getParentNode();
				}
				if (isNewPanel) {
					// add the header and the pager
					ViewModelUtils.createHeaderPager(mainElement, _registry);

					// add the xscript to handle computed column values
					ViewModelUtils.checkComputedValues(mainElement, _registry);
				}
			}
			Element[] toret = result.toArray(new Element[0]);
			return toret;
		}

		return null;
	}

	/**
	 * Returns the panel to fill: the target itself if it is a view panel, the parent of a view
	 * column, the nearest enclosing core viewPanel, or otherwise a new viewPanel. It uses the
	 * standard registry, not the project one.
	 */
	protected Element createView(Element parent) {
		if (parent != null) {
			FacesRegistry registry = StandardRegistryMaintainer.getStandardRegistry();
			FacesDefinition def = registry.findDef(parent.getNamespaceURI(), parent.getLocalName());
			if (def != null && UIViewPanel.class.isAssignableFrom(def.getJavaClass())) {
				return parent;
			} else if (def != null && UIViewColumn.class.isAssignableFrom(def.getJavaClass())) {
				return (Element) parent.getParentNode();
			}
			Node n = parent;
			while (n != null && !(n instanceof Document)) {
				if (StringUtil.equals(n.getLocalName(), "viewPanel")
						&& StringUtil.equals("http://www.ibm.com/xsp/core", n.getNamespaceURI())) {
					return (Element) n;
				}
				n = n.getParentNode();
			}
		}
		Element viewPanel = createElement(XSP_URI, getPrefix(XSP_URI) + "viewPanel");
		return viewPanel;
	}

	/**
	 * This method converts a single SchemaTree Node and its children to DOM
	 * Elements. The resulting array contains either the bound column if the
	 * node returned false from hasFirstLayerChildren() or the new grouping like
	 * a TR or similar element and its children.
	 * 
	 * @param parentElement
	 *            the element the new elements are created for
	 * @param currentNode
	 *            the data node to convert
	 * @param filter
	 *            stores the user's selections and any tags to be used in place
	 *            of a default one.
	 * @param isFirstChild
	 *            whether the node is the first child of its parent
	 * @return an array of Elements.
	 */
	protected Element[] createChildren(Element parentElement, SchemaTreeContent.Node currentNode,
			Map<SchemaTreeContent.Node, NodeInfoStore> filter, boolean isFirstChild) {
		if(_useSuper){
			return super.createChildren(parentElement, currentNode, filter, isFirstChild);
		}
		ArrayList<Element> nodeList = new ArrayList<Element>();
		if (currentNode != null && isFirstChild) {
			SchemaTreeContent.Node parentNode = currentNode.getParent();
			if (parentNode instanceof SchemaTreeContent.ItemNode) {
				XSDConcreteComponentWrapper item = ((SchemaTreeContent.ItemNode) parentNode).getItem(0);
				// Only for the first child of an item whose schema type has a restriction or
				// extension. That item gets an extra column in a view panel, or otherwise a field,
				// label and line break.
				if (item != null && item.hasRestrictionOrExtension()) {
					if ("viewPanel".equals(parentElement.getLocalName())) {
						Element newElement = createElement(XSP_URI,
								getPrefix(XSP_URI) + "viewColumn");
						bindColumn(null, currentNode, newElement);
						nodeList.add(newElement);
					} else {

						Element newElement = createFieldElement(null, parentNode);
						Element newLabel = createElementLabel(parentNode, null);

						ensureUniqueElementId(newElement,
								nodeList.toArray(new Element[nodeList.size()]), currentNode.getDisplayName());
						ensureUniqueElementId(newLabel,
								nodeList.toArray(new Element[nodeList.size()]), currentNode.getDisplayName()
										+ "_Label");

						if (newElement != null && newLabel != null) {
							String id = newElement.getAttribute("id");
							if (!StringUtil.isEmpty(id)) {
								// Ties the label to the field id once that id has been made
								// unique.
								newLabel.setAttribute("for", id);
							}
						}
						nodeList.add(newLabel);
						nodeList.add(newElement);
						nodeList.add(createBR(XSP_URI));
					}
				}
			}
		}
		if (hasFirstLayerChildren(currentNode)) {
			Element newElement = null;
			SchemaTreeContent.Node[] childArray = getFirstLayerChildren(currentNode);
			NodeInfoStore f = null;
			if (filter != null && filter.size() > 0) {
				f = filter.get(currentNode);
			}
			// A selected entry with a tag gives a container of that tag. Any other container, with
			// no entry or an unselected one, falls to the nested table branch below.
			if (f != null && f.isSelected()) {
				String tag = f.getTagName();
				int separator = -1;
				if (tag != null) {
					separator = tag.lastIndexOf(":");
					String namespace = tag.substring(0, separator);
					String localName = tag.substring(separator + 1);
					String qualName = getPrefix(namespace) + localName;
					newElement = createElement(namespace, qualName);
					boolean firstPass = true;
					// Assumes childArray has as many entries as getFirstLayerChildrenCount
					// reports. Only the first child is built with firstPass true.
					for (int i = 0; i < getFirstLayerChildrenCount(currentNode); i++) {
						Element[] arr = createChildren(newElement, childArray[i], filter, firstPass);
						firstPass = false;
						if (arr != null) {
							for (int j = 0; j < arr.length; j++) {
								newElement.appendChild(arr[j]);
							}
						}
					}
				}
				if (hasFirstLayerChildren(currentNode) && parentElement != null
						&& "table".equals(parentElement.getLocalName())) {
					Element tmpElement = newElement;
					newElement = createTR(XSP_URI);
					Element tdElement = createTD(XSP_URI);
					// The container spans both columns of the enclosing two-column table.
					tdElement.setAttribute("colspan", "2");
					tdElement.appendChild(tmpElement);
					newElement.appendChild(tdElement);
				}
				nodeList.add(newElement);
			} else {
				// create the TR element
				newElement = createTR(XSP_URI);
				// the nested table goes into a TD spanning both columns
				Element tagElement = createTD(XSP_URI);
				tagElement.setAttribute("colspan", "2");

				Element tableElement = createTable(XSP_URI);
				boolean firstPass = true;
				for (int i = 0; i < getFirstLayerChildrenCount(currentNode); i++) {
					Element[] arr = createChildren(tableElement, childArray[i], filter, firstPass);
					firstPass = false;
					if (arr != null) {
						for (int j = 0; j < arr.length; j++) {
							tableElement.appendChild(arr[j]);
						}
					}
				}
				tagElement.appendChild(tableElement);
				newElement.appendChild(tagElement);
				nodeList.add(newElement);
			}
		} else {
			NodeInfoStore f = null;
			if (filter != null && filter.size() > 0) {
				f = filter.get(currentNode);
			}
			if (f != null) {
				// A leaf the user did not select produces no column. A leaf with no filter entry
				// is always bound.
				if (f.isSelected()) {
					Element column = bindColumn(f, currentNode, parentElement);
					nodeList.add(column);
				}
			} else {
				Element column = bindColumn(null, currentNode, parentElement);
				nodeList.add(column);
			}
		}
		return nodeList.toArray(new Element[nodeList.size()]);

	}

	/**
	 * Builds one view column for a leaf node. Its title comes from the picker's node name if set,
	 * otherwise from the display name.
	 */
	protected Element bindColumn(NodeInfoStore f, SchemaTreeContent.Node currentNode, Element parentElement) {
		String tmp = null;
		if (f != null) {
			tmp = f.getNodeName();
		}
		String dis = currentNode.getDisplayName();
		if (StringUtil.isNotEmpty(dis)) {
			if (StringUtil.isEmpty(tmp) && dis.lastIndexOf("\u200f(") != -1 && dis.lastIndexOf(")") != -1) {
				tmp = dis.substring(0, dis.lastIndexOf("\u200f(")).trim();
				tmp = StringUtil.getProperCaseString(tmp);
			}
			if (dis.lastIndexOf("(") != -1 && dis.lastIndexOf(")") != -1) {
				int start = dis.lastIndexOf("\u200f(") != -1 ? dis.lastIndexOf("\u200f(") + 2 : dis.lastIndexOf("(") + 1;
				dis = dis.substring(start, dis.lastIndexOf(")")).trim();
			}
		}
		Element column = ViewModelUtils.createNewColumn(parentElement, null, _registry, dis, tmp, StringUtil.isEmpty(tmp));
		Node[] nodes = null;
		// _dataNode must have been set by an earlier drop call before this runs.
		IScriptData.PublishedObject pobj = _dataNode.getPublishedObject();
		if (pobj != null && currentNode instanceof SchemaTreeContent.ItemNode) {
			XmlDefinition xmlDef = (XmlDefinition) pobj.getProperty("xmldocument");
			if (xmlDef != null) {
				XSDSchemaSet xsdSchema = xmlDef.getSchemaSet();
				if (((SchemaTreeContent.ItemNode) currentNode).getItem(0) != null) {
					XSDComponent xsdComponent = ((SchemaTreeContent.ItemNode) currentNode).getItem(0)
							.getComponent();
					nodes = XSPDataUtil.generateNodesBasedOnXsdComponent(_doc, xsdComponent, xsdSchema, column);
				}
			}
		}
		if (nodes != null && column != null) {
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i] != null) {
					column.appendChild(nodes[i]);
				}
			}
		}

		// mark the column for the totals listed under the view's Totals node
		if (currentNode.getParent() != null && currentNode.getParent().getParent() != null) {
			SchemaTreeContent.Node mainParent = currentNode.getParent().getParent();
			SchemaTreeContent.Node[] childs = mainParent.getChildren();
			if (childs != null && childs.length > 0) {
				for (int i = 0; i < childs.length; i++) {
					if (StringUtil.equals(childs[i].getDisplayName(), "Totals")) {
						SchemaTreeContent.Node[] nestedChilds = childs[i].getChildren();
						if (nestedChilds != null && nestedChilds.length > 0) {
							for (int j = 0; j < nestedChilds.length; j++) {
								if (StringUtil.equals(nestedChilds[j].getDisplayName(), "Count")) {
									SchemaTreeContent.Node[] countNodes = nestedChilds[j].getChildren();
									if (countNodes != null && countNodes.length > 0) {
										for (int k = 0; k < countNodes.length; k++) {
											if (StringUtil.equals(currentNode.getDisplayName(), countNodes[k]
													.getDisplayName())) {
												column.setAttribute("showCount", Boolean.TRUE.toString());
											}
										}
									}
								} else if (StringUtil.equals(nestedChilds[j].getDisplayName(), "Sum")) {
									SchemaTreeContent.Node[] countNodes = nestedChilds[j].getChildren();
									if (countNodes != null && countNodes.length > 0) {
										for (int k = 0; k < countNodes.length; k++) {
											if (StringUtil.equals(currentNode.getDisplayName(), countNodes[k]
													.getDisplayName())) {
												column.setAttribute("showSum", Boolean.TRUE.toString());
											}
										}
									}
								} else if (StringUtil.equals(nestedChilds[j].getDisplayName(), "Average")) {
									SchemaTreeContent.Node[] countNodes = nestedChilds[j].getChildren();
									if (countNodes != null && countNodes.length > 0) {
										for (int k = 0; k < countNodes.length; k++) {
											if (StringUtil.equals(currentNode.getDisplayName(), countNodes[k]
													.getDisplayName())) {
												column.setAttribute("showAverage", Boolean.TRUE.toString());
											}
										}
									}
								} else if (StringUtil.equals(nestedChilds[j].getDisplayName(), "Minimum")) {
									SchemaTreeContent.Node[] countNodes = nestedChilds[j].getChildren();
									if (countNodes != null && countNodes.length > 0) {
										for (int k = 0; k < countNodes.length; k++) {
											if (StringUtil.equals(currentNode.getDisplayName(), countNodes[k]
													.getDisplayName())) {
												column.setAttribute("showMinimum", Boolean.TRUE.toString());
											}
										}
									}
								} else if (StringUtil.equals(nestedChilds[j].getDisplayName(), "Maximum")) {
									SchemaTreeContent.Node[] countNodes = nestedChilds[j].getChildren();
									if (countNodes != null && countNodes.length > 0) {
										for (int k = 0; k < countNodes.length; k++) {
											if (StringUtil.equals(currentNode.getDisplayName(), countNodes[k]
													.getDisplayName())) {
												column.setAttribute("showMaximum", Boolean.TRUE.toString());
											}
										}
									}
								}
							}
							break;
						}
						// Only the first Totals node is examined.
						break;
					}
				}
			}

		}

		return column;
	}

	private boolean _useSuper = false;

	/**
	 * Lets subclasses force the superclass behaviour. createDropCommand resets it on every drop.
	 */
	protected void setUseSuper(boolean useSuper) {
		_useSuper = useSuper;
	}

	/**
	 * True when the node, or its direct parent, is named Status or Totals.
	 */
	protected boolean shouldUseSuper(SchemaTreeContent.Node node) {
		if (StringUtil.equals(node.getDisplayName(), "Status")) {
			//if Status is selected, default to super
			return true;
		}
		if (node.getParent() != null) {
			if (StringUtil.equals(node.getParent().getDisplayName(), "Status")) {
				//if Status is selected, default to super
				return true;
			}
		}
		if (StringUtil.equals(node.getDisplayName(), "Totals")) {
			//if Totals is selected, default to super
			return true;
		}
		if (node.getParent() != null) {
			if (StringUtil.equals(node.getParent().getDisplayName(), "Totals")) {
				//if Totals is selected, default to super
				return true;
			}
		}
		return false;
	}

	/**
	 * For a ViewContent node, the drop data becomes its first Entry child. It returns true even
	 * when there is no Entry, and then the drop data is left as it was.
	 */
	protected boolean resetDataNode(SchemaTreeContent.Node node) {
		if(StringUtil.equals(node.getDisplayName(),"ViewContent")){
			int count = node.getChildCount();
			if(count > 0){
				for(int i = 0; i < count; i++){
					if(StringUtil.equals(node.getChild(i).getDisplayName(), "Entry")){
						_dataNode.setDropData(new SchemaTreeContent.Node[]{node.getChild(i)});
						
						break;
					}
				}
			}
			return true;
		}
		return false;
	}
}
