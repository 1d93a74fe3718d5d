package com.ibm.designer.domino.lscript.ipc.legacy.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.Debug;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSEvent;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSMethod;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSProperty;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSScriptType;
import com.ibm.designer.domino.lscript.ipc.legacy.impl.DefaultLSEvent;
import com.ibm.designer.domino.lscript.ipc.legacy.impl.DefaultLSMethod;
import com.ibm.designer.domino.lscript.ipc.legacy.impl.DefaultLSProperty;
import com.ibm.designer.domino.lscript.ipc.legacy.impl.DefaultLSType;
import com.ibm.designer.domino.lscript.ipc.legacy.node.LSNode;
import com.ibm.designer.domino.lscript.ipc.legacy.node.LSScriptLanguageNode;
import com.ibm.designer.domino.lscript.ipc.legacy.node.OLENode;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Builds an ILSScriptType from a class element by collecting its methods, properties and events
 * into lists that the type then shares by reference.
 */
public class LSTypeHelper {
	private XMLElement _element = null;
	private List<ILSMethod> _methods = new ArrayList<ILSMethod>();
	private List<ILSProperty> _parameters = new ArrayList<ILSProperty>();
	private List<ILSEvent> _events = new ArrayList<ILSEvent>();
	private ILSScriptType _type = null;
	private LSNode _node = null;

	public LSTypeHelper(XMLElement element) throws NullPointerException {
		if (element == null) {
			throw new NullPointerException();
		}
		_element = element;
	}

	/**
	 * Processes children of the current element and finds the methods,
	 * properties, and events specified in the XML
	 * 
	 * @param isOle
	 *            defines whether or not we are creating a lotus script type or
	 *            an OLE type
	 */
	protected void processChildren(boolean isOle) {
		String name = LSTypeHelper.getNameAttrVal(_element);
		String pasteName = LSTypeHelper.getPasteNameAttrVal(_element);
		if (!isOle) {
			discoverMethodsEventsAndParams(_element, _methods, _events, _parameters);
		} else {
			discoverOLEMethodsAndParams(_element, _methods, _parameters);
		}
		// The type keeps these same lists. getType caches the result, so the isOle value of the
		// first call decides the kind, and later calls ignore their argument.
		_type = new DefaultLSType(name, pasteName, _methods, _parameters, _events);
	}

	/**
	 * Finds all the methods, events, and parameters specified in the DXL
	 * 
	 * @param elem
	 * @param methods
	 * @param events
	 * @param parameters
	 */
	@SuppressWarnings("unchecked")
	protected void discoverMethodsEventsAndParams(XMLElement elem, List<ILSMethod> methods, List<ILSEvent> events, List<ILSProperty> parameters) {
		if (elem != null) {
			// if it is a methods element, call processMethodsNode
			// if it is an events element, call processEventsNode
			// if it is a properties element, call processPropertiesNode

			String attrVal = LSTypeHelper.getNameAttrVal(elem);

			// Matching is case-sensitive on the name attribute. A matched section is not searched
			// any deeper, but its siblings are still visited by the caller's loop.
			if (StringUtil.equals("Methods", attrVal)) { //$NON-NLS-1$
				processMethodsNode(elem, methods);
				return;
			} else if (StringUtil.equals("Events", attrVal)) { //$NON-NLS-1$
				processEventsNode(elem, events);
				return;
			} else if (StringUtil.equals("Properties", attrVal)) { //$NON-NLS-1$
				processPropertiesNode(elem, parameters);
				return;
			}

			// otherwise, keep searching child nodes
			else {
				// The raw iterator is cast unchecked, so every child must be an XMLElement.
				Iterator<XMLElement> childList = elem.getChildren();
				if (childList != null) {
					while (childList.hasNext()) {
						XMLElement childNode = childList.next();
						discoverMethodsEventsAndParams(childNode, methods, events, parameters);
					}
				}
			}
		}
	}

	/**
	 * Finds all the methods and parameters specified in the DXL of an OLE class
	 * 
	 * @param elem
	 * @param methods
	 * @param parameters
	 */
	@SuppressWarnings("unchecked")
	protected void discoverOLEMethodsAndParams(XMLElement elem, List<ILSMethod> methods, List<ILSProperty> parameters) {
		if (elem != null) {
			String attrVal = LSTypeHelper.getNameAttrVal(elem);

			// if it is a methods element, call processMethodsNode
			// if it is a properties element, call processPropertiesNode
			if (StringUtil.equals("Methods", attrVal)) { //$NON-NLS-1$
				// OLE classes have no Events branch. An element named "Events" is searched into
				// like any other element.
				processMethodsNode(elem, methods);
				return;
			} else if (StringUtil.equals("Properties", attrVal)) { //$NON-NLS-1$
				processPropertiesNode(elem, parameters);
				return;
			}

			// otherwise, keep searching child nodes
			else {
				Iterator<XMLElement> childList = elem.getChildren();
				if (childList != null) {
					while (childList.hasNext()) {
						XMLElement childNode = childList.next();
						discoverOLEMethodsAndParams(childNode, methods, parameters);
					}
				}
			}
		}
	}

	/**
	 * Processes the DXL that gets passed to it and converts it into
	 * LSMethod(s) which it adds to methods
	 * 
	 * @param elem
	 * @param methods
	 */
	@SuppressWarnings("unchecked")
	protected void processMethodsNode(XMLElement elem, List<ILSMethod> methods) {
		if (elem != null) {
			Iterator<XMLElement> methodsList = elem.getChildren();
			if (methodsList != null) {
				while (methodsList.hasNext()) {
					XMLElement methodElem = methodsList.next();

					String name = getNameAttrVal(methodElem);
					String pasteName = getPasteNameAttrVal(methodElem);
					// Flags may be null, which gives a member without flags. A non-numeric value
					// throws from parseFlags and aborts building the whole type.
					String flags = getFlagAttrVal(methodElem);

					methods.add(new DefaultLSMethod(name, pasteName, flags));
				}
			}
		}
	}

	/**
	 * Processes the DXL that gets passed to it and converts it into
	 * LSEvent(s) which it adds to events
	 * 
	 * @param elem
	 * @param events
	 */
	@SuppressWarnings("unchecked")
	protected void processEventsNode(XMLElement elem, List<ILSEvent> events) {
		if (elem != null) {
			Iterator<XMLElement> eventsList = elem.getChildren();
			if (eventsList != null) {
				while (eventsList.hasNext()) {
					XMLElement eventElem = eventsList.next();

					// Every direct child becomes one event, whatever its tag.
					String name = LSTypeHelper.getNameAttrVal(eventElem);
					String pasteName = getPasteNameAttrVal(eventElem);
					String flags = getFlagAttrVal(eventElem);

					events.add(new DefaultLSEvent(name, pasteName, flags));
				}
			}
		}
	}

	/**
	 * Processes the DXL that gets passed to it and converts it into LSProperty(s)
	 * which it adds to parameters
	 * 
	 * @param elem
	 * @param parameters
	 */
	@SuppressWarnings("unchecked")
	protected void processPropertiesNode(XMLElement elem, List<ILSProperty> parameters) {
		if (elem != null) {
			Iterator<XMLElement> paramsList = elem.getChildren();
			if (paramsList != null) {
				while (paramsList.hasNext()) {
					XMLElement paramElem = paramsList.next();

					String name = getNameAttrVal(paramElem);
					String pasteName = getPasteNameAttrVal(paramElem);
					String flags = getFlagAttrVal(paramElem);

					parameters.add(new DefaultLSProperty(name, pasteName, flags));
				}
			}
		}
	}

	/**
	 * Gets the LSType
	 * 
	 * @param isOle
	 *            defines whether or not we are creating a lotus script type or an OLE type
	 * @return LSType
	 */
	public ILSScriptType getType(boolean isOle) {
		if (_type == null) {
			processChildren(isOle);
		}
		return _type;
	}

	/**
	 * Gets the value of the name element of the attribute map
	 * 
	 * @param element
	 * @return name, possibly ""
	 */
	public static String getNameAttrVal(XMLElement element) {
		if (element != null) {
			HashMap attrMap = element.getAttrMap();
			if (attrMap != null) {
				return StringUtil.getNonNullString((String)attrMap.get("name")); //$NON-NLS-1$
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets the value of the pasteName element of the attribute map. If the
	 * element or its attribute map is missing, returns the name.
	 * 
	 * @param element
	 * @return paste name, possibly ""
	 */
	public static String getPasteNameAttrVal(XMLElement element) {
		if (element != null) {
			HashMap attrMap = element.getAttrMap();
			if (attrMap != null) {
				// As with getNameAttrVal, a map lacking "pasteName" gives "", and the name is used
				// only when the element or its map is absent.
				return StringUtil.getNonNullString((String)attrMap.get("pasteName")); //$NON-NLS-1$
			}
		}
		return getNameAttrVal(element);
	}

	/**
	 * Returns the flags attribute
	 * 
	 * @param element Element, typically a class member, from which to fetch the flags
	 * @return flags, possibly null
	 */
	public static String getFlagAttrVal(final XMLElement element) {
		if ((element != null) && (element.getAttrMap() != null)) {
			// The dump expects a parent and grandparent with attribute maps, a parent name, and
			// numeric flags. Otherwise it throws, which also stops the flags lookup.
			if (Debug.logBackendClassMemberFlags) {
				dumpElement(element);
			}
			return (String)element.getAttrMap().get("flags");
		}
		return null;
	}

	/**
	 * Prints the element if it is hidden
	 * @param element Element to dump
	 */
	private static void dumpElement(final XMLElement element) {
		final String flagsStr = (String)element.getAttrMap().get("flags");
		final String className = (String)element.getParent().getParent().getAttrMap().get("name"); // grandparent element has class name
		final String sectionName = ((String)element.getParent().getAttrMap().get("name")).toUpperCase(); // parent element has section name
		final String memberName = (String)element.getAttrMap().get("pasteName");
		final long flags = Long.parseLong(flagsStr);
		// methods and events use bit 0x4000 for hidden, properties use bit 0x100
		final boolean isHiddenMethod = sectionName.equals("METHODS") && ((flags & 0x4000L) > 0);
		final boolean isHiddenProperty = sectionName.equals("PROPERTIES") && ((flags & 0x100L) > 0);
		final boolean isHiddenEvent = sectionName.equals("EVENTS") && ((flags & 0x4000L) > 0);

		String flagsAsBinaryStr = Long.toBinaryString(flags);
		// The binary text is left-padded with spaces to at least 17 characters so the dump columns
		// line up. For example, 0x4000 has 15 binary digits and gets two spaces.
		while (flagsAsBinaryStr.length() <= 16) {
			flagsAsBinaryStr = " " + flagsAsBinaryStr;
		}
		String msg = flagsAsBinaryStr + " ~ " + className + "." + sectionName.toLowerCase() + "." + memberName + " ~ flags = " + Long.toHexString(flags);
		// Only members whose section's hidden bit is set are printed.
		if (isHiddenMethod || isHiddenProperty || isHiddenEvent) {
			System.out.println(LSTypeHelper.class.getSimpleName() + ".DumpElement(): " + "HIDDEN ~ " + msg);
		}
	}

	/**
	 * Gets the LSNode for this helper class
	 * 
	 * @return LSNode
	 */
	public LSNode getNode() {
		// getNode and getOLENode share _node. Whichever runs first fixes the node kind, and the
		// other getter then returns that same node.
		if (_node == null) {
			createLSNode();
		}
		return _node;
	}

	/**
	 * Gets the OLENode for this helper class
	 * 
	 * @return LSNode
	 */
	public LSNode getOLENode() {
		if (_node == null) {
			createOLENode();
		}
		return _node;
	}

	/**
	 * Creates LSScriptLanguageNode for this helper
	 */
	private void createLSNode() {
		// The constructor rejects null, so this check never fails here.
		if (_element != null) {
			_node = new LSScriptLanguageNode(_element);
		}
	}

	/**
	 * Creates a node that contains OLE
	 */
	private void createOLENode() {
		if (_element != null) {
			_node = new OLENode(_element);
		}
	}
}
