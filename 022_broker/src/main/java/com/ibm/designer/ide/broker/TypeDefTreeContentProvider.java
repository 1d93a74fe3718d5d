/*
 * Feeds a JFace tree viewer with the type definitions of an XSD schema set. inputChanged stores
 * the schema set, and getElements wraps each of its types in a root node whose type name is the
 * name of its base type. For complex types, the children wrap the element declarations found in
 * the type's DOM and show their name and type attributes. Children are built on first request and
 * cached, and only nodes with a type definition can have any, so the tree is two levels deep.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;
import com.ibm.commons.xsdutil.xsd.schema.XSDTypeDefSchemaUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TypeDefTreeContentProvider implements ITreeContentProvider {
    /**
     * Base for tree nodes; it holds the display name, type name, complex flag, parent and schema
     * set, and caches the children its subclass creates.
     */
    public abstract class TypeNode {
        private TypeNode[] _children = null;
        private boolean _complex = false;
        
        protected String _name = null;
        private String _typeName = null;
        private TypeNode _parent = null;
        private XSDSchemaSet _xsdSchemaSet = null; 
        
        public TypeNode(TypeNode parent) {
            this._parent = parent;
        }
        
        protected abstract ArrayList createChildren();
        
        /**
         * Calls createChildren at most once per node, because toArray never returns null; later
         * schema changes do not reach an existing node.
         */
        public final TypeNode[] getChildren() {
            if (_children == null) {
                ArrayList list = createChildren();
                _children = (TypeNode[]) list.toArray(new TypeNode[0]);
                if (_children != null && _children.length > 0)
                return _children;
            }
            
            return _children;
        }
        
        public String getName() {
            return _name;
        }
        
        public String getTypeName() {
            return _typeName;
        }
        
        public boolean isComplex() {
            return _complex;
        }
        
        public void setComplex(boolean value) {
            this._complex = value;
        }
        
        public void setTypeName(String typeName) {
            this._typeName = typeName;
        }
        
        public TypeNode getParent() {
            return _parent;
        }
        
        public void setName(String name) {
            this._name = name;
        }
        
        public void setSchemaSet(XSDSchemaSet schemaSet) {
            this._xsdSchemaSet = schemaSet;
        }
        
        public XSDSchemaSet getSchemaSet() {
            return this._xsdSchemaSet;
        }
    }
    
    /**
     * Wraps one element declaration from a complex type's DOM; passing a null type definition to
     * the parent constructor leaves the node not complex, with no base type and no children.
     */
    private class ChildNode extends RootTypeNode {
        private Node _node = null;
        
        public ChildNode(TypeNode parent, Node node) {
            super(parent, null);
            _node = node;
            if (_node instanceof Element) {
                setName(DOMUtil.getAttributeValue((Element)_node, "name")); //$NON-NLS-1$
                setTypeName(DOMUtil.getAttributeValue((Element)_node, "type")); //$NON-NLS-1$
            }
        }
    }
    
    private class RootTypeNode extends TypeNode {
        XSDTypeDefinition _typeDef = null;
        
        /**
         * Reads the provider's current _schemaSet at construction, so nodes must be created after
         * inputChanged; the type name is the base type resolved against that set, for complex and
         * simple definitions alike.
         */
        public RootTypeNode(TypeNode parent, XSDTypeDefinition typeDef) {
            super(parent);
            setSchemaSet(_schemaSet);
            _typeDef = typeDef;
            if (_typeDef != null) {
                setName(_typeDef.getName());
            }
            setComplex((typeDef instanceof XSDComplexTypeDefinition) ? true : false);
            
            XSDTypeDefinition baseDef = null;
            if (isComplex()) baseDef = XSDTypeDefSchemaUtil.getBaseType((XSDComplexTypeDefinition)_typeDef, _schemaSet);
            else if (typeDef != null) baseDef = XSDTypeDefSchemaUtil.getBaseType((XSDSimpleTypeDefinition)_typeDef, _schemaSet);   
            
            if (baseDef != null) {
                setTypeName(baseDef.getName());
            }
        }
        
        RootTypeNode(XSDTypeDefinition typeDef) {
            this(null, typeDef);
        }
    
        
        public ArrayList createChildren() {
            ArrayList list = new ArrayList();
            // child nodes carry no type definition and have no children
            if (_typeDef == null) {
                return list;
            }
            Element root = _typeDef.getElement();
            if (_typeDef instanceof XSDComplexTypeDefinition) {
                // getElementsByTagNameNS matches descendants at any depth, so element declarations
                // nested in groups or inner types all become flat children of this node.
                NodeList children = root.getElementsByTagNameNS(root.getNamespaceURI(), "element"); //$NON-NLS-1$
                if (children != null && children.getLength() > 0) {
                    for (int i=0; i<children.getLength(); i++) {
                        Node child = children.item(i);
                        list.add(new ChildNode(this, child));
                    }
                    return list;
                }
            }
            
            return list;
        }
    }
 
    /**
     * The current input, replaced by inputChanged and read by getElements and by each RootTypeNode
     * when it is created.
     */
    private XSDSchemaSet _schemaSet = null;

    public void dispose() {
    }

    /**
     * Non-node elements yield null rather than an empty array.
     */
    public Object[] getChildren(Object parent) {
        if (parent instanceof RootTypeNode) {
            return ((RootTypeNode)parent).getChildren();
        }
        
        return null;
    }

    /**
     * Ignores inputElement and builds fresh root nodes from the stored schema set on every call,
     * so cached children of earlier roots are not reused; returns null when there is no schema
     * set.
     */
    public Object[] getElements(Object inputElement) {
        if (_schemaSet != null) {
            List list = _schemaSet.getTypes();
            if (list != null) {
                RootTypeNode[] children = new RootTypeNode[list.size()];
                for (int i=0; i<list.size(); i++) {
                    children[i] = new RootTypeNode((XSDTypeDefinition)list.get(i));
                }
                return children;
            }
        }
        
        return null;
    }

    /**
     * Root nodes report no parent, since they are created with a null parent.
     */
    public Object getParent(Object element) {
        if (element instanceof ChildNode) {
            return ((ChildNode)element).getParent();
        }
        return null;
    }

    /**
     * Asking builds and caches the children on first use.
     */
    public boolean hasChildren(Object parentElement) {
        if (parentElement instanceof RootTypeNode) {
            TypeNode[] list = ((RootTypeNode)parentElement).getChildren();
            if (list != null && list.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any other input type leaves the stored schema set unchanged, while a null input clears it.
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        if (newInput instanceof XSDSchemaSet || newInput == null) {
            _schemaSet = (XSDSchemaSet)newInput;
        }
    }
    
}
