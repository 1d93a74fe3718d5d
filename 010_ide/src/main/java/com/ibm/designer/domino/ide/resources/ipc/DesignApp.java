/*
 * Asks the designer over IPC to create a new application and returns the local path it reports.
 * newApplication builds a one-off handler whose request carries the server and database names, and
 * whose reply parser takes the path from the CreateApp element.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.HashMap;

public class DesignApp {

	public DesignApp() {
	}

	/**
	 * @return returns the local path of new database
	 * @throws IPCException
	 */
	public static String newApplication(final String serverName,
			final String dbPath) throws IPCException {
		// The anonymous handler captures serverName and dbPath for its request.
		AbstractIPCHandler handler = new AbstractIPCHandler() {

			@Override
			protected String createXmlRequest() {

				Object appProximity = null;
				XMLElement root = null;

				XMLText xmlRequest = new XMLText("request"); //$NON-NLS-1$
				root = xmlRequest.addChild("openDlgIPCRequest"); //$NON-NLS-1$
				root.addAttr("actionState", "CreateApp"); //$NON-NLS-1$ //$NON-NLS-2$
				root.addAttr("serverName", serverName); //$NON-NLS-1$
				root.addAttr("dbName", dbPath); //$NON-NLS-1$

				return xmlRequest.toString();
			}

			// Returns null for an empty reply and for any parsing failure, including a reply with
			// no CreateApp child.
			@Override
			protected Object processXmlResponse(IPCResponse response)
					throws IPCException {
				try {
					//Parse response and generate response string
					XMLText xmlResponse = new XMLTextBuilder(
							response.getResponse(), "UTF-8", false) //$NON-NLS-1$
							.getXMLText();
					if (xmlResponse == null) {
						return null;
					}
					XMLElement pathNode = xmlResponse
							.getChild("CreateApp"); //$NON-NLS-1$
					HashMap propsMap = pathNode.getAttrMap();
					String pathName = (String) propsMap
							.get("pathName"); //$NON-NLS-1$
					return pathName;
				} catch (Exception e) {
					return null;
				}
			}

		};
		// The result of the send is cast to String, so callers get the pathName value or null.
		return (String) handler.performIPCSendUIOperation();
	}

}
