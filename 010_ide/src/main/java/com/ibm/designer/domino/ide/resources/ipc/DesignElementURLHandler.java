package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * IPC Handler for loading URL of the specific Design Element
 *
 */

public class DesignElementURLHandler extends AbstractIPCHandler {

	private String elementName;
	private String dbName;
	private String type;
	
	/**
	 * Fetches the URL of the given design element
	 */
	public String getDesignElementURL(String dbName, String type, String elementName) throws NsfException {
		this.elementName = elementName;
		this.dbName = dbName;
		this.type = type; 
		try {
			// On success, the result is the url attribute string, or null when the response has no
			// root element, no url attribute, or fails to parse.
			performIPCSendUIOperation();
		} catch (IPCException e) {
			throw new NsfException(ResourceHandler.getString("DesignElementURLHandler.ExceptionencounteredduringIPCoper"), e);  //$NON-NLS-1$
		} 
		Object result = getResponseResult();
		// an empty list is returned when the response holds no URL
		return result instanceof String ? (String) result : null;
	}

	/**
	 * Called to create request XML for this IPC call
	 */
	protected String createXmlRequest() {
		XMLElement parent = null;
		XMLText docs = new XMLText("request"); //$NON-NLS-1$
		// The URL request uses the same element name as the list request, told apart by its dbName
		// and elementType attributes.
		parent = docs.addChild("designElementList"); //$NON-NLS-1$
		parent.addAttr("dbName", dbName); //$NON-NLS-1$
		parent.addAttr("elementType", type); //$NON-NLS-1$
		parent.addAttr("elementName", elementName);		 //$NON-NLS-1$
        return docs.toString();
	}

	//returns URL string for the design element
	protected Object processXmlResponse(IPCResponse response) throws IPCException {
		ArrayList list = new ArrayList();
		try {	  	
			// Any parse failure is printed and an empty list is returned, which
			// getDesignElementURL maps to null.
			XMLText docs = new XMLTextBuilder(response.getResponse(), null, false).getXMLText();
			if(docs == null)
				return list;
			XMLElement treeAll;
			Iterator iRoots = docs.getChildren();
			if( !iRoots.hasNext() )
			return list;
			treeAll = (XMLElement)iRoots.next();
			
			Map attrs = treeAll.getAttrMap();
			// Only the first root element is read; a missing url attribute returns null.
			return (String) attrs.get("url"); //$NON-NLS-1$	
		} catch (Exception ex) {
			ex.printStackTrace();			
		}
		return list;
	}
}
