/*
 * Builds the tree that the insert view shows for LotusScript items. A wrapper holds either an
 * ILSScriptType or an LSNode, and getChildren picks an inner node class from that and from the two
 * flags. A type yields Methods, Properties and, unless OLE, Events category nodes. A plain node
 * yields language entries built from its XML children. An OLE node fetches its types through an
 * IPC request. The inner classes are non-static, so type nodes read the enclosing wrapper's _ole
 * flag; setOLE and setLeafNode must be called before getChildren for them to take effect.
 */
package com.ibm.designer.domino.lscript.ipc.legacy;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ipc.LotusScriptRefIPCHandler;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.ipc.legacy.ipc.LotusScriptTypeIPCHandler;
import com.ibm.designer.domino.lscript.ipc.legacy.node.LSNode;
import com.ibm.designer.domino.lscript.ipc.legacy.node.LSScriptLanguageNode;
import com.ibm.designer.domino.lscript.ipc.legacy.node.OLENode;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * LSScriptTypeWrapper.
 *
 * LSScriptTypeWrapper supports a small tree structure to work in
 * conjunction with Eclipse Trees and ILotusScriptObject instances.
 *
 */
public class LSScriptTypeWrapper{
	
	/**
	 * Each constructor sets only one of _type or _node. Every accessor below checks _type first,
	 * so the type wins if both are ever set.
	 */
	private ILSScriptType _type = null;
	private LSNode _node = null;
	/**
	 * When a node is wrapped, this picks the OLE path over the language path. It also drops the
	 * Events category from every LSTypeTreeNode built under this wrapper.
	 */
	private boolean _ole = false;
	/**
	 * When true, getChildren returns null before looking at the type or node.
	 */
	private boolean _leaf = false;
	
	/**
	 * Instances are inner objects, so each one is tied to the LSScriptTypeWrapper that created it
	 * and can read its flags.
	 */
	public abstract class AbstractLSTypeTreeNode {
		/**
		 * This will return the category nodes if used on a Type Node. <br>
		 * This method will return an array of Methods if used on a Methods node. <br>
		 * 
		 * This method will return null if used on property and Method nodes.
		 * 
		 * @return the child nodes
		 */
		public abstract AbstractLSTypeTreeNode[] getChildren();
		
		/**
		 * This will retrieve the name of this type of node.
		 * 
		 * @return the AbstractLSTypeTreeNode name.
		 */
		public abstract String getName();
		
		/**
		 * Returns the image descriptor that will be use by the tree.
		 * @return the image descriptor
		 */
		public abstract ImageDescriptor getImageDescriptor();
	}
	
	public class LSTypeTreeNode extends AbstractLSTypeTreeNode implements IInsertableNode {
		private ILSScriptType _type = null;
		
		LSTypeTreeNode(ILSScriptType type) {
			super();
			_type = type;
		}
		
		/**
		 * Builds new category nodes on every call, with no caching. With _ole true there are two
		 * categories; otherwise there are three, with Events last.
		 */
		public AbstractLSTypeTreeNode[] getChildren() {
			if (_ole) {
				return new AbstractLSTypeTreeNode[] {
						new LSMethodsTreeNode(_type),
						new LSParametersTreeNode(_type)
				};
			} else {
				return new AbstractLSTypeTreeNode[] {
						new LSMethodsTreeNode(_type),
						new LSParametersTreeNode(_type),
						new LSEventsTreeNode(_type)
				};
			}
		}
		
		public String getName() {
			return _type.getName();
		}
		
		public String getCodeToInsert() {
			return _type.getPasteName();
		}
		
		public ImageDescriptor getImageDescriptor() {
			return _type.getImageDescriptor();
		}
	}
	
	public class LSMethodsTreeNode extends AbstractLSTypeTreeNode {
		private List<LSMethodTreeNode> _children = null;
		private ILSScriptType _type = null;
		
		LSMethodsTreeNode(ILSScriptType type) {
			super();
			_type = type;
		}

		/**
		 * The first call fills _children from the type's methods, and each child records the
		 * type's name as its parent. Later calls return a new array copied from the cached list.
		 * If getMethods gives null, this returns null the first time but an empty array
		 * afterwards, because the empty list is already cached.
		 */
		public AbstractLSTypeTreeNode[] getChildren() {
			if (_children != null) {
				return _children.toArray(new LSMethodTreeNode[0]);
			}
			// The list is assigned before the null check, so a second call never asks the type
			// again.
			_children = new ArrayList<LSMethodTreeNode>();
			ILSMethod[] methods = _type.getMethods();
			if (methods != null) {
				for (int i = 0; i < methods.length; ++i) {
					_children.add(new LSMethodTreeNode(methods[i], _type.getName()));
				}
				return _children.toArray(new LSMethodTreeNode[0]);
			}
			
			return null;
		}
		
		public String getName() {
			return "Methods"; //$NON-NLS-1$
		}
		
		public ImageDescriptor getImageDescriptor() {
			return ScriptEditorPlugin.getImageDescriptor("icons/methods.png"); //$NON-NLS-1$
		}
	}
	
	public class LSMethodTreeNode extends AbstractLSTypeTreeNode implements IInsertableNode {
		private ILSMethod _method = null;
		/**
		 * The name of the type whose methods node created this child, taken from _type.getName()
		 * at that time.
		 */
		private String _parentName = null;
		
		LSMethodTreeNode(ILSMethod method, String parentName) {
			super();
			_method = method;
			_parentName = parentName;
		}
		
		public ILSMethod getMethod() {
			return _method;
		}
		
		public String getParentName() {
			return _parentName;
		}
		
		public AbstractLSTypeTreeNode[] getChildren() {
			return null;
		}
		
		public String getName() {
			return _method.getName();
		}
		
		/**
		 * Pasting a method inserts the method's own paste name, not one qualified by _parentName.
		 */
		public String getCodeToInsert() {
			return _method.getPasteName();
		}
		
		public ImageDescriptor getImageDescriptor() {
			return _method.getImageDescriptor();
		}
	}
	
	public class LSParametersTreeNode extends AbstractLSTypeTreeNode {
		private List<LSParameterTreeNode> _children = null;
		private ILSScriptType _type = null;
		
		LSParametersTreeNode(ILSScriptType type) {
			super();
			_type = type;
		}

		/**
		 * Same lazy caching as the methods category, fed by getParameters. It returns null on the
		 * first call when that is null, and an empty array on later calls.
		 */
		public AbstractLSTypeTreeNode[] getChildren() {
			if (_children != null) {
				return _children.toArray(new LSParameterTreeNode[0]);
			}
			_children = new ArrayList<LSParameterTreeNode>();
			ILSProperty[] parameters = _type.getParameters();
			if (parameters != null) {
				for (int i = 0; i < parameters.length; ++i) {
					_children.add(new LSParameterTreeNode(parameters[i], _type.getName()));
				}
				return _children.toArray(new LSParameterTreeNode[0]);
			}
			
			return null;
		}
		
		public String getName() {
			// The category holds the type's parameters, which are ILSProperty objects, under the
			// label Properties.
			return "Properties"; //$NON-NLS-1$
		}
		
		public ImageDescriptor getImageDescriptor() {
			return ScriptEditorPlugin.getImageDescriptor("icons/property.png"); //$NON-NLS-1$
		}
	}
	
	public class LSParameterTreeNode extends AbstractLSTypeTreeNode implements IInsertableNode {
		private ILSProperty _property = null;
		/**
		 * Package-private, unlike the matching field in LSMethodTreeNode, so classes in this
		 * package can set it directly.
		 */
		String _parentName = null;
		
		LSParameterTreeNode(ILSProperty property, String parentName) {
			super();
			_property = property;
			_parentName = parentName;
		}
		
		public String getParentName() {
			return _parentName;
		}
		
		public AbstractLSTypeTreeNode[] getChildren() {
			return null;
		}
		
		public String getName() {
			return _property.getName();
		}
		
		public String getCodeToInsert() {
			return _property.getPasteName();
		}
		
		public ImageDescriptor getImageDescriptor() {
			return _property.getImageDescriptor();
		}

		public ILSProperty getProperty() {
			return _property;
		}
	}

	public class LSEventsTreeNode extends AbstractLSTypeTreeNode {
		private List<LSEventTreeNode> _children = null;
		private ILSScriptType _type = null;
		
		LSEventsTreeNode(ILSScriptType type) {
			super();
			_type = type;
		}

		/**
		 * Lazy and cached like the other categories, using getEvents. Only non-OLE type nodes
		 * create this category.
		 */
		public AbstractLSTypeTreeNode[] getChildren() {
			if (_children != null) {
				return _children.toArray(new LSEventTreeNode[0]);
			}
			_children = new ArrayList<LSEventTreeNode>();
			ILSEvent[] events = _type.getEvents();
			if (events != null) {
				for (int i = 0; i < events.length; ++i) {
					_children.add(new LSEventTreeNode(events[i], _type.getName()));
				}
				return _children.toArray(new LSEventTreeNode[0]);
			}
			
			return null;
		}
		
		public String getName() {
			return "Events"; //$NON-NLS-1$
		}
		
		public ImageDescriptor getImageDescriptor() {
			return ScriptEditorPlugin.getImageDescriptor("icons/event.png"); //$NON-NLS-1$
		}
	}
	
	public class LSEventTreeNode extends AbstractLSTypeTreeNode implements IInsertableNode {
		private ILSEvent _event = null;
		String _parentName = null;
		
		LSEventTreeNode(ILSEvent event, String parentName) {
			super();
			_event = event;
			_parentName = parentName;
		}
		
		public String getParentName() {
			return _parentName;
		}
		
		public AbstractLSTypeTreeNode[] getChildren() {
			return null;
		}
		
		public String getName() {
			return _event.getName();
		}
		
		public String getCodeToInsert() {
			return _event.getPasteName();
		}
		
		public ImageDescriptor getImageDescriptor() {
			return _event.getImageDescriptor();
		}

		public ILSEvent getEvent() {
			return _event;
		}
	}
	
	
	public class LSLanguageCategoryNode extends AbstractLSTypeTreeNode {
		private LSNode _node = null;
		
		public LSLanguageCategoryNode(LSNode node) {
			super();
			_node = node;
		}
		
		/**
		 * The list is rebuilt from the node's XML element on every call. Each XML child is wrapped
		 * as an LSScriptLanguageNode. For example, three XML children where only the second has
		 * children give a category node followed by two leaf nodes, in XML order. A missing node
		 * or element gives null.
		 */
		public AbstractLSTypeTreeNode[] getChildren() {
			if (_node != null) {
				XMLElement scriptLanguageElement = _node.getElement();
				if (scriptLanguageElement != null) {
					List<AbstractLSTypeTreeNode> children = new ArrayList<AbstractLSTypeTreeNode>();
					LSNode childNode = null;
					XMLElement nextChild;
	
					for (Iterator iterator = scriptLanguageElement.getChildren(); iterator.hasNext();) {
						nextChild = (XMLElement) iterator.next();
						
						childNode = new LSScriptLanguageNode(nextChild);
						// Recursion happens here: a child with children becomes another category
						// node, which expands its own XML children when asked.
						if (childNode.hasChildren()) {
							children.add(new LSLanguageCategoryNode(childNode));
						} else {
							children.add(new LSLanguageNode(childNode));
						}
					}
					
					return children.toArray(new AbstractLSTypeTreeNode[] {});
				}
			}
			
			return null;
		}
		
		public String getName() {
			if (_node != null) {
				return _node.getName();
			}
			return null;
		}
		
		public ImageDescriptor getImageDescriptor() {
			// Unlike getName, this reads _node without a null check, so the node must be set.
			return _node.getImageDescriptor();
		}
	}
	
	
	public class OLECategoryNode extends AbstractLSTypeTreeNode {
		private LSNode _node = null;
		
		public OLECategoryNode(LSNode node) {
			super();
			_node = node;
		}
		
		/**
		 * Every call sends a new request; nothing is cached. The guid comes from the node only
		 * when it is an OLENode.
		 */
		public AbstractLSTypeTreeNode[] getChildren() {
			if (_node != null) {
				XMLElement oleElement = _node.getElement();
				if (oleElement != null) {
					
					HashMap map = new HashMap();
					String guid=""; 
					if (_node instanceof OLENode) {
						 guid = ((OLENode)_node).getGUID();
					}
					
					//these type libraries are not expanded
					if(StringUtil.equals(guid, "{A8B3B723-0B5A-101B-B22E-00AA0037B2FC},1.0")){return null;} //$NON-NLS-1$
					if(StringUtil.equals(guid, "{B16553C3-06DB-101B-85B2-0000C009BE81},1.0")){return null;} //$NON-NLS-1$
					if(StringUtil.equals(guid, "{0BA686C6-F7D3-101A-993E-0000C0EF6F5E},1.0")){return null;} //$NON-NLS-1$					
					if(StringUtil.equals(guid, "{000204EF-0000-0000-C000-000000000046},2.1")){return null;} //$NON-NLS-1$
					if(StringUtil.equals(guid, "{000204EF-0000-0000-C000-000000000046},4.0")){return null;} //$NON-NLS-1$
					if(StringUtil.equals(guid, "{000204EF-0000-0000-C000-000000000046},5.0")){return null;} //$NON-NLS-1$
					if(StringUtil.equals(guid, "{000204EF-0000-0000-C000-000000000046},6.0")){return null;} //$NON-NLS-1$
					
					
					// The request map carries the library guid and the fixed name OLE.
					map.put("guid", guid); //$NON-NLS-1$
					map.put("name", "OLE"); //$NON-NLS-1$ //$NON-NLS-2$
					try {
						LotusScriptRefIPCHandler typeHandler = new LotusScriptTypeIPCHandler("lsReferenceLanguageStructure", map); //$NON-NLS-1$
						// The request runs in the current thread, which blocks here until it
						// finishes. The response is read only after that.
						typeHandler.performIPCSendOperationInSameThread();
					
						Object result = typeHandler.getResponseResult();
					
						// Any other result type, including null, falls through to the final null
						// return.
						if (result instanceof ILotusScriptObject[]) {
							List<AbstractLSTypeTreeNode> children = new ArrayList<AbstractLSTypeTreeNode>(); 
							ILotusScriptObject[] objects = (ILotusScriptObject[]) result;
						
							for (int i = 0; i < objects.length; ++i) {
								// Only script types become children; other objects in the response
								// are dropped. Each LSTypeTreeNode reads this wrapper's _ole,
								// which is true on this path, so it shows Methods and Properties
								// only.
								if (objects[i] instanceof ILSScriptType) {
									children.add(new LSTypeTreeNode((ILSScriptType)objects[i]));
								}
							}
						
							return children.toArray(new AbstractLSTypeTreeNode[] {});
						}
					} catch (IPCException e) {
						if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
							DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSScriptTypeWrapper.class, "AbstractLSTypeTreeNode[] getChildren()", e, "Recieved an IPC Exception when communicating the core notes, could not retrieve LotusScript libraries", new Object[0]);
						}
					}
					
					return null;
				}
			}
			
			return null;
		}
		
		public String getName() {
			if (_node != null) {
				return _node.getName();
			}
			return null;
		}
		
		public ImageDescriptor getImageDescriptor() {
			return _node.getImageDescriptor();
		}
	}


	/**
	 * A leaf for a language entry: it has no children, and it pastes the node's paste name.
	 */
	public class LSLanguageNode extends AbstractLSTypeTreeNode implements IInsertableNode {
		private LSNode _node = null;
		
		public LSLanguageNode(LSNode node) {
			super();
			_node = node;
		}
		
		public AbstractLSTypeTreeNode[] getChildren() {
			return null;
		}
		
		public String getName() {
			if (_node != null) {
				return _node.getName();
			}
			return null;
		}
		
		public String getCodeToInsert() {
			// Reads _node without a null check, so the node must be set.
			return _node.getPasteName();
		}
		
		public ImageDescriptor getImageDescriptor() {
			return _node.getImageDescriptor();
		}
	}
	
	public LSScriptTypeWrapper(ILSScriptType type) {
		_type = type;
	}
	
	public LSScriptTypeWrapper(LSNode node) {
		_node = node;
	}

	
	/**
	 * This will return the category nodes if used on a Type. <br>
	 * For a language node this returns its language categories and entries, <br>
	 * for an OLE node the types of the OLE library. <br>
	 * 
	 * this will return null if used on a leaf node.
	 * 
	 * @return the child nodes
	 */
	public AbstractLSTypeTreeNode[] getChildren() {
		// The leaf flag is checked first, so it overrides the type and the OLE flag alike.
		if (_leaf) {
			return null;
		}
		
		// A wrapped type always takes the type path, whatever _ole is. For example, a node wrapper
		// with setOLE(true) goes to the OLE category, and the same wrapper without the flag goes
		// to the language category.
		if (_type != null) {
			LSTypeTreeNode node = new LSTypeTreeNode(_type);
			return node.getChildren();
		} else if (_node != null && !_ole) {
			LSLanguageCategoryNode node = new LSLanguageCategoryNode(_node);
			return node.getChildren();
		} else if (_ole && _node != null) {
			OLECategoryNode node = new OLECategoryNode(_node);
			return node.getChildren();
		}
		// Reached only when neither a type nor a node is set.
		return null;
	}
	
	/**
	 * This will retrieve the name of this type of node.
	 * This is the name of the wrapped type or, otherwise, of the wrapped node.
	 * 
	 * @return the categoryName or the Type Name.
	 */
	public String getName() {
		if (_type != null) {
			return _type.getName();
		} else if (_node != null) {
			return _node.getName();
		}
		return null;
	}
	
	/**
	 * This will retrieve the code to paste based on the data available in the node.
	 * This is the paste name of the wrapped type or, otherwise, of the wrapped node.
	 * 
	 * @return the paste name or null the node don't contain a type or a node.
	 */
	public String getPasteName() {
		if (_type != null) {
			return _type.getPasteName();
		} else if (_node != null) {
			return _node.getPasteName();
		}
		return null;
	}
	
	/**
	 * Call this before getChildren: it changes both which node path is taken and whether type
	 * nodes include Events.
	 */
	public void setOLE (boolean ole) {
		_ole = ole;
	}
	
	/**
	 * Set to true to make getChildren return null.
	 */
	public void setLeafNode(boolean leaf) {
		_leaf = leaf;
	}
	
	public boolean isOLE () {
		return _ole;
	}
	
	/**
	 * Returns the image descriptor that will be used by the tree;
	 */
	public ImageDescriptor getImageDescriptor() {
		if (_type != null) {
			return _type.getImageDescriptor();
		} else if (_node != null) {
			return _node.getImageDescriptor();
		}
		return null;
	}
}
