/*
 * Lists the servers a JFace viewer can pick from by sending a GetWorkspaceServers request over IPC
 * each time getElements is called. The names come from the reply's ServerList attributes and are
 * placed after a leading "Local" entry. The result is kept in servers as well as returned.
 */
package com.ibm.designer.domino.application.dialogs.open;

import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OADServerListContentProvider implements IStructuredContentProvider {

	String _local = "Local";
	String[] servers;
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object arg0) {
		// The list is fetched afresh on every call, so each viewer refresh costs one IPC round
		// trip.
		servers = getServerList();
		return servers;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
		
	}
	
	private String[] getServerList() {
		Object results = null;
		try {
			results = new AbstractIPCHandler() {
				protected String createXmlRequest() {
					String xmlString = null;
					XMLText requestXMLDoc = null;
					XMLText xmlDoc = null;
					XMLElement request = null;
					requestXMLDoc = new XMLText("request");
					request = requestXMLDoc.addChild("openDlgIPCRequest");
					request.addAttr("actionState", "GetWorkspaceServers");
					xmlString = requestXMLDoc.toString();
					return xmlString;
				}
				protected Object processXmlResponse(IPCResponse _response1) throws IPCException {
					ArrayList serverList = new ArrayList();
					// "Local" is added first, so it heads the list and remains in it even when
					// reading the reply fails.
					serverList.add(_local);
					try {
						XMLText root = (new XMLTextBuilder(_response1.getResponse(), "UTF-8", false)).getXMLText();
						if (root != null) {
							XMLElement servers = root.getChild("ServerList");
							// Only attribute values are used, each decoded as one server name;
							// attribute names are ignored, and the order follows the map's
							// iteration.
							Map attrMap = servers.getAttrMap();
							Iterator iter  = attrMap.values().iterator();
							while (iter.hasNext()) {
								String gStr = ((String) iter.next());
								gStr = IPCResponse.getASCIIfromXML(gStr);
								// Repeated names, including a server also called "Local", are kept
								// only once.
								if (!serverList.contains(gStr)) {
									serverList.add(gStr);
								}
							}
						}
					} catch (Exception e) {
						// On a read failure, the names gathered so far, at least "Local", are
						// still returned.
						e.printStackTrace();
					}
					String[] servers = (String[]) serverList.toArray(new String[serverList.size()]);
					return servers;
				}
			}.performIPCSendUIOperation();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Just "Local" when sending throws or the result is not a String array.
		return (results instanceof String[]) ? (String[]) results : new String[] { _local };
	}

}
