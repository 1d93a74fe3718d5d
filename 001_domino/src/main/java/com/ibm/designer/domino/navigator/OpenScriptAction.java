/*
 * Sends one script-content request through the dispatcher service and keeps the attributes of the
 * reply for the getters. performRequestOperation builds the request XML, sends it from the UI
 * thread and parses the first response buffer. The getters then read FileName, FileType, FilePath
 * and FileSource from the stored attribute map. Before a response has been parsed, each getter
 * returns null.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OpenScriptAction {
	/**
	 * Replaced by the attribute map of the first child element of each parsed response; starts
	 * empty.
	 */
	HashMap resultMap = new HashMap();
	public OpenScriptAction() {
	
	}

	public boolean performRequestOperation(String element, String notesURL,String actionState) {
			// The dispatcher fills these response slots; only the first one is read.
			byte[] responses[] = new byte[2][];
			Map replacements = null;
			
			String requestXML = createNotesURLRequestXML(element, notesURL,actionState, replacements);
			
			NavigatorPlugin activator = NavigatorPlugin.getDefault();
			IDispatcherService dispatcherService = activator.getDispatcherService();
			dispatcherService.sendMessageFromUIThread(requestXML, responses);
			String responseXML = new String(responses[0]);
			// Returns true whenever the response parses without an exception, whatever the
			// response contains.
			return extractFromResponseXML(responseXML, null, "error");
	}
	
	/**
	 * Builds a request element with one scriptContent child whose attributes are elementName,
	 * notesurl and, only when it is not null, actionState.
	 */
	private String createNotesURLRequestXML(String elementName, String notesURL, String actionStr, Map replacements) {
		XMLElement scriptContent = null;
		String requestXML = null;
		XMLText xmlContent = new XMLText("request");//$NON-NLS-1$
		scriptContent = xmlContent.addChild("scriptContent"); //$NON-NLS-1$
		scriptContent.addAttr("elementName", elementName);//$NON-NLS-1$
		scriptContent.addAttr("notesurl", notesURL);//$NON-NLS-1$
		if (actionStr != null) {
			scriptContent.addAttr("actionState", actionStr);//$NON-NLS-1$
		}
		if (replacements != null) {
			Object[] keys = replacements.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				scriptContent.addAttr((String) keys[i], (String) replacements.get(keys[i]));
			}
		}
		requestXML = xmlContent.toString();
		return requestXML;
	}
	
	
	private boolean extractFromResponseXML(String responseXML, String designerE, String notesURL) {
		boolean rval = false;
		try {
			// Build the XML tree from the response
			XMLTextBuilder treeBuilder = new XMLTextBuilder(responseXML, null, false);
			XMLText xmlContent = treeBuilder.getXMLText();
			if (xmlContent != null) {
				Iterator it = xmlContent.getChildren();
				// Only the first child of the response root is read, and its attributes become the
				// result.
				resultMap = ((XMLElement) it.next()).getAttrMap();
			}

			rval = true;
		} catch (Exception t) {
			// A parse failure is printed and the method returns false; resultMap keeps its
			// previous contents.
			t.printStackTrace();
		}
		return rval;
	}
	
	public String getFileName(){
		// Like the other getters, returns null when the reply had no attribute under this key.
		return (String)resultMap.get("FileName");
	}
	public String getFileType(){
		return (String)resultMap.get("FileType");
	}
	public String getFilePath(){
		return (String)resultMap.get("FilePath");
	}
	public String getFileSource(){
		return (String)resultMap.get("FileSource");
	}
	

}
