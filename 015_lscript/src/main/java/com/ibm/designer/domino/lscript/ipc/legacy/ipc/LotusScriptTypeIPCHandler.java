/*
 * Turns an XML IPC response into an array of ILotusScriptObject nodes, and picks how to build each
 * node from the request's "name" attribute rather than from the element itself. For "Domino:
 * Classes" and "OLE" requests, the type objects it builds are also recorded in static maps that
 * every instance shares: all types by name, Domino or OLE classes by name, and a per-language map.
 * The static getters expose these maps. A static flag stays set while a response is parsed, so the
 * Domino and OLE getters return copies instead of live views during that time.
 */
package com.ibm.designer.domino.lscript.ipc.legacy.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.LotusScriptRefIPCHandler;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.Debug;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSScriptType;
import com.ibm.designer.domino.lscript.ipc.legacy.ILotusScriptObject;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LotusScriptTypeIPCHandler extends LotusScriptRefIPCHandler {

	/**
	 * Set only while a response is being parsed. The getters check it to decide whether to return
	 * a copy of a map's values.
	 */
	private static boolean bIsProcessingResponse = false;
	
	/**
	 * Maps are keyed by each object's getName(), so a later type with the same name replaces the
	 * earlier one.
	 */
	private static Map<String, ILSScriptType> _dominoClasses = new HashMap<String, ILSScriptType>();
	private static Map<String, ILSScriptType> _oleClasses = new HashMap<String, ILSScriptType>();
	private static Map<String, ILSScriptType> _allTypes = new HashMap<String, ILSScriptType>();
	/**
	 * The outer key is the request's "name" attribute (for example "OLE"), and each inner map is
	 * keyed by object name; addToMap fills it.
	 */
	private static Map<String, Map<String, ILotusScriptObject>> _langTypes = new HashMap<String, Map<String, ILotusScriptObject>>();

	public LotusScriptTypeIPCHandler(String name, Map<String, String> attributes) throws IPCException {				
		super(name, attributes);
		setUsesCache(false);
	}

	protected Object processXmlResponse(IPCResponse msg) throws IPCException {
		if (null != msg) {
			try {
				// The flag is raised before parsing starts, and the finally block always lowers
				// it, even when parsing throws.
				bIsProcessingResponse = true;
				
				XMLTextBuilder xmlB = new XMLTextBuilder( msg.getResponse(), "US-ASCII", false ); //$NON-NLS-1$
				XMLText xml = xmlB.getXMLText();

				if (Debug.logBackendClassMemberFlags) {
					Debug.traceDebug(xml.toString());
				}

				List<Object> list = new ArrayList<Object>();
				if (xml != null) {
					Iterator<?> iter = xml.getChildren();
					if (iter != null) {
						while (iter.hasNext()) {
							XMLElement element = (XMLElement) iter.next();
														
							// The request attributes are the same for every child element, so all
							// elements of one response take the same branch below.
							Map<String, String> elementMap = getRequestAttributes();
							LSTypeHelper helper = new LSTypeHelper(element);
							boolean bIsDominoClasses = StringUtil.equals(elementMap.get("name"), "Domino: Classes"); //$NON-NLS-1$ //$NON-NLS-2$
							boolean bIsOLE = StringUtil.equals(elementMap.get("name"), "OLE"); //$NON-NLS-1$ //$NON-NLS-2$
							if (bIsDominoClasses || bIsOLE) {
								ILotusScriptObject object = null;								
								
								// An OLE request without a guid yields an OLE node instead of a
								// type, and that node is not stored in the type maps or in
								// _allTypes.
								if (bIsOLE && StringUtil.isEmpty(elementMap.get("guid"))) {
									object = helper.getOLENode();
								}else {
									object = helper.getType(bIsOLE);
									if (null != object) {
										_allTypes.put(object.getName(), (ILSScriptType)object);
										if (bIsDominoClasses) {

											// The put is done under the map's lock, the same lock
											// the getter holds while it copies or returns the
											// values.
											synchronized(_dominoClasses) {
												_dominoClasses.put(object.getName(), (ILSScriptType) object);
											}
										}else {
											synchronized(_oleClasses) {
												_oleClasses.put(object.getName(), (ILSScriptType) object);
											}
										}
									}
								}
								
								if (object != null)	{
									list.add(object);
								}							
								
								if (object != null) {
									// Only class requests reach this point, so the per-language
									// map gets only Domino or OLE objects.
									addToMap(elementMap.get("name"), object);
								}
							}
							else if (StringUtil.equals(elementMap.get("name"), "Domino: Constants") //$NON-NLS-1$ //$NON-NLS-2$
									|| StringUtil.equals(elementMap.get("name"), "Domino: Subs and Functions")) { //$NON-NLS-1$ //$NON-NLS-2$
								// Constants and subs/functions are built as leaf nodes; any other
								// request name falls through to a generic helper node.
								LSLeafTypeHelper leafTypeHelper = new LSLeafTypeHelper(element);
								ILotusScriptObject object =  leafTypeHelper.getNode();
								if (object != null) {
									list.add(object);
								}
							}else {
								ILotusScriptObject object =  helper.getNode();
								if (object != null) {
									list.add(object);
								}								
							}
						}
					}else
						return null;
				} else
					return null;

				// If the response has no child elements, this returns an empty array, not null.
				return list.toArray(new ILotusScriptObject[0]);
			}
			catch (SAXException saxE) {
				throw new IPCException(saxE,
						format(ResourceHandler.getLoggingString("err.LotusScriptRefIPCHandler.ReceivedSAXExceptionwhileconstruc")));
			}
			catch (IOException ioE) {
				throw new IPCException(ioE,
						format(ResourceHandler.getLoggingString("err.LotusScriptRefIPCHandler.ReceivedIOExceptionwhileconstruct")));
			}
			catch (ParserConfigurationException parseeE) {
				throw new IPCException(parseeE,
						format(ResourceHandler.getLoggingString("err.LotusScriptTypeIPCHandler.ReceivedParserConfigurationExcept")));
			}
			finally {
				bIsProcessingResponse = false;
			}
		}
		else
			return null;
	}

	/**
	 * Returns the shared map itself, with no lock and no copy.
	 */
	public static Map<String, ILSScriptType> getAllTypes() {
		return _allTypes;
	}

	/**
	 * Outside parsing, this returns a live view of the map's values, so it reflects later puts.
	 * During parsing, it returns a copy taken under the map's lock.
	 */
	public static Collection<ILSScriptType> getDominoClassesTypes() {
		synchronized(_dominoClasses) {
			if (bIsProcessingResponse) {
				return new ArrayList<ILSScriptType>(_dominoClasses.values());
			}else {
				return _dominoClasses.values();
			}
		}
	}

	public static Collection<ILSScriptType> getOleClassesTypes() {
		synchronized(_oleClasses) {
			if (bIsProcessingResponse) {
				return new ArrayList<ILSScriptType>(_oleClasses.values());
			}else {
				return _oleClasses.values();
			}
		}
	}

	/**
	 * Returns the shared per-language map itself; callers see later additions.
	 */
	public static Map<String, Map<String, ILotusScriptObject>> getTypesBuLanguage() {
		return _langTypes;
	}

	/**
	 * Adds obj under its name in the inner map for language, and creates that map the first time.
	 * For example, language "OLE" and object "Foo" give {"OLE": {"Foo": obj}}. An empty language
	 * or a null obj is ignored.
	 */
	private void addToMap(String language, ILotusScriptObject obj) {

		if (StringUtil.isEmpty(language) || obj == null) {
			return;
		}
		if(_langTypes == null) {
			_langTypes = new HashMap<String, Map<String, ILotusScriptObject>>();
		}

		// The inner map is taken out and put back, so it stays the entry for language whether it
		// is new or already existed.
		Map<String, ILotusScriptObject> map = _langTypes.remove(language);
		if (map == null) {
			map = new HashMap<String, ILotusScriptObject>();
		}
		map.put(obj.getName(), obj);
		_langTypes.put(language, map);
	}

}
