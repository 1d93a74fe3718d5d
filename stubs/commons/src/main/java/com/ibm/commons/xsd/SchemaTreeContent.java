// Stand-in for the XML schema library (com.ibm.commons.xsd): a tree viewer content of the elements and attributes a schema allows.
package com.ibm.commons.xsd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

import com.ibm.commons.xsdutil.xsd.XSDConcreteComponentWrapper;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;

/**
 * The tree of a schema set: its global elements, each with its child elements and attributes.
 * Tree type 2 shows the node that the XPath names ("/a/b") with its children; any other type the
 * whole schema from its global elements. Children are read from the schema when first asked for.
 */
public class SchemaTreeContent implements ITreeContentProvider {

	/** A node of the tree. */
	public static class Node {
		private final Node parent;
		private final String displayName;
		private Node[] children;

		protected Node(Node parent, String displayName) {
			this.parent = parent;
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}

		public Node getParent() {
			return parent;
		}

		public Node[] getChildren() {
			if (children == null) {
				children = createChildren();
			}
			return children;
		}

		public int getChildCount() {
			return getChildren().length;
		}

		public Node getChild(int index) {
			Node[] c = getChildren();
			return index >= 0 && index < c.length ? c[index] : null;
		}

		protected Node[] createChildren() {
			return new Node[0];
		}

		@Override
		public String toString() {
			return displayName;
		}
	}

	/** A node for the element or attribute declarations of one name. */
	public static class ItemNode extends Node {
		private final String itemName;
		private final List<XSDConcreteComponentWrapper> items = new ArrayList<XSDConcreteComponentWrapper>();

		protected ItemNode(Node parent, String itemName) {
			super(parent, itemName);
			this.itemName = itemName;
		}

		public String getItemName() {
			return itemName;
		}

		public int getItemCount() {
			return items.size();
		}

		public XSDConcreteComponentWrapper getItem(int index) {
			return index >= 0 && index < items.size() ? items.get(index) : null;
		}

		@Override
		protected Node[] createChildren() {
			Map<String, ItemNode> kids = new LinkedHashMap<String, ItemNode>();
			for (XSDConcreteComponentWrapper w : items) {
				XSDTypeDefinition t = w.getTypeDefinition();
				if (!(t instanceof XSDComplexTypeDefinition) || isAncestorType(t)) {
					continue;
				}
				XSDComplexTypeDefinition ct = (XSDComplexTypeDefinition) t;
				if (ct.getContentType() instanceof XSDParticle) {
					addParticle(kids, (XSDParticle) ct.getContentType(), 0);
				}
				for (XSDAttributeUse use : ct.getAttributeUses()) {
					add(kids, use.getAttributeDeclaration().getResolvedAttributeDeclaration().getName(), use.getAttributeDeclaration());
				}
			}
			return kids.values().toArray(new Node[kids.size()]);
		}

		// a recursive schema stops where a type repeats along the path
		private boolean isAncestorType(XSDTypeDefinition t) {
			for (Node p = getParent(); p != null; p = p.getParent()) {
				if (p instanceof ItemNode) {
					for (XSDConcreteComponentWrapper w : ((ItemNode) p).items) {
						if (w.getTypeDefinition() == t) {
							return true;
						}
					}
				}
			}
			return false;
		}

		private void addParticle(Map<String, ItemNode> kids, XSDParticle particle, int depth) {
			XSDParticleContent c = particle.getContent();
			if (depth > 32) {
				return;
			}
			if (c instanceof XSDElementDeclaration) {
				XSDElementDeclaration e = (XSDElementDeclaration) c;
				add(kids, e.getResolvedElementDeclaration().getName(), e);
			} else if (c instanceof XSDModelGroupDefinition) {
				XSDModelGroup g = ((XSDModelGroupDefinition) c).getResolvedModelGroupDefinition().getModelGroup();
				if (g != null) {
					for (XSDParticle p : g.getContents()) {
						addParticle(kids, p, depth + 1);
					}
				}
			} else if (c instanceof XSDModelGroup) {
				for (XSDParticle p : ((XSDModelGroup) c).getContents()) {
					addParticle(kids, p, depth + 1);
				}
			}
		}

		private void add(Map<String, ItemNode> kids, String name, XSDComponent decl) {
			if (name == null) {
				return;
			}
			ItemNode n = kids.get(name);
			if (n == null) {
				n = new ItemNode(this, name);
				kids.put(name, n);
			}
			n.items.add(new XSDConcreteComponentWrapper(decl));
		}
	}

	private final XSDSchemaSet schemaSet;
	private final int treeType;
	private final String xpath;
	private Node[] roots;

	/** An empty tree. */
	public SchemaTreeContent() {
		this(null, 0, ""); //$NON-NLS-1$
	}

	public SchemaTreeContent(XSDSchemaSet schemaSet, int treeType, String xpath) {
		this.schemaSet = schemaSet;
		this.treeType = treeType;
		this.xpath = xpath;
	}

	public int getTreeType() {
		return treeType;
	}

	/** The top nodes of the tree. */
	public Node[] getRoots() {
		if (roots == null) {
			roots = createRoots();
		}
		return roots;
	}

	private Node[] createRoots() {
		if (schemaSet == null) {
			return new Node[0];
		}
		Map<String, ItemNode> top = new LinkedHashMap<String, ItemNode>();
		for (XSDSchema s : schemaSet.getRootSchemas()) {
			for (XSDElementDeclaration e : s.getElementDeclarations()) {
				ItemNode n = top.get(e.getName());
				if (n == null) {
					n = new ItemNode(null, e.getName());
					top.put(e.getName(), n);
				}
				n.items.add(new XSDConcreteComponentWrapper(e));
			}
		}
		Node[] all = top.values().toArray(new Node[top.size()]);
		if (treeType != 2 || xpath == null || xpath.trim().length() == 0) {
			return all;
		}
		// follow the path's steps by name; the tree is the context node (its family: it and its children)
		Node[] level = all;
		Node found = null;
		for (String step : xpath.trim().split("/")) { //$NON-NLS-1$
			if (step.length() == 0 || step.equals(".")) { //$NON-NLS-1$
				continue;
			}
			int colon = step.indexOf(':');
			String name = colon >= 0 ? step.substring(colon + 1) : step;
			if (name.startsWith("@")) { //$NON-NLS-1$
				name = name.substring(1);
			}
			found = null;
			for (Node n : level) {
				if (name.equals(n.getDisplayName())) {
					found = n;
					break;
				}
			}
			if (found == null) {
				return new Node[0];
			}
			level = found.getChildren();
		}
		return found == null ? all : new Node[] { found };
	}

	public Object[] getElements(Object inputElement) {
		return getRoots();
	}

	public Object[] getChildren(Object parentElement) {
		return parentElement instanceof Node ? ((Node) parentElement).getChildren() : new Object[0];
	}

	public Object getParent(Object element) {
		return element instanceof Node ? ((Node) element).getParent() : null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof Node && ((Node) element).getChildCount() > 0;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
