/*
 * Supplies rows of databases, templates and folders to a JFace table by asking the host over IPC.
 * inputChanged chooses the request from the new input string and sends it through an
 * AbstractIPCHandler subclass. Its createXmlRequest builds an openDlgIPCRequest element, and its
 * processXmlResponse turns the reply into rows via parseXml. The result is stored in rows for
 * getElements to return. The last server chosen is kept in _currentServer so that later folder
 * paths are opened on it.
 */
package com.ibm.designer.domino.application.dialogs.open;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OADApplicationTableContentProvider implements IStructuredContentProvider {
	
	/**
	 * Current listing, replaced as a whole by each inputChanged call with non-null input; it
	 * starts empty so getElements has an array before the first load.
	 */
	OADApplicationRowInfo[] rows = new OADApplicationRowInfo[0];
	/**
	 * Server from the last top-level selection; it is reused, not changed, when the input names a
	 * subfolder with "!!".
	 */
	String _currentServer = "";

	public Object[] getElements(Object arg0) {
		return rows;
	}
	
	public void dispose() {
	
	}
	
	public void inputChanged(Viewer arg0, Object arg1, Object newServer) {
		String newServerName = (String) newServer;
		if (newServerName != null) {
			// Input holding "!!" names a path on the current server, and only the text after the
			// last "!!" is opened. For example, "Srv!!apps!!sub" opens "sub" on _currentServer,
			// which stays unchanged.
			if (newServerName.indexOf("!!") != -1) {
				rows = openAndDisplayDirectory(_currentServer, newServerName.substring(newServerName.lastIndexOf("!!") + 2));
			} else {
				// Without a colon the input is a server name and its top directory is listed; with
				// a colon it is taken as a local path and opened on "Local".
				if (newServerName.indexOf(":") == -1) {
					rows = getDirectoryList(newServerName);
				} else {
					rows = openAndDisplayDirectory("Local", newServerName);
				}
				_currentServer = newServerName;
			}
		}
	}
	
	/**
	 * Sends a GetDirectoryList request for the server and returns the rows parsed from the reply;
	 * remoteServerPath is null here, so folders come back as FOLDER_TYPE.
	 */
	private OADApplicationRowInfo[] getDirectoryList(final String server) {
		OADApplicationRowInfo[] list = new OADApplicationRowInfo[0];
		try {
			// If sending throws, list stays empty and so do the rows.
			list = (OADApplicationRowInfo[])	new AbstractIPCHandler() {
				protected String createXmlRequest() {
					String xmlString = null;
					XMLText requestXMLDoc = null;
					XMLText xmlDoc = null;
					XMLElement request = null;
					requestXMLDoc = new XMLText("request");
					request = requestXMLDoc.addChild("openDlgIPCRequest");
					request.addAttr("actionState", "GetDirectoryList");
					request.addAttr("serverName", server);
					xmlString = requestXMLDoc.toString();
					return xmlString;
				}
				
				protected Object processXmlResponse(IPCResponse _response1) throws IPCException {
					try {
						XMLText root = (new XMLTextBuilder(_response1.getResponse(), "UTF-8", false)).getXMLText();
						if (root != null) {
							XMLElement errList = root.getChild("ErrorList");
							// A reply whose ErrorList carries an error attribute yields no rows;
							// any exception while reading the reply is printed and also yields no
							// rows.
							String error = (String) errList.getAttrMap().get("error");
							if (error != null) {
								return new OADApplicationRowInfo[0];
							} else {
								return (parseXml(_response1.getResponse(), null));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return new OADApplicationRowInfo[0];
				}
			}.performIPCSendUIOperation();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Sends an OpenDirectoryOrDb request naming the server and path; the path also goes to
	 * parseXml, so a path containing a colon marks folders as OS_FOLDER_TYPE.
	 */
	private OADApplicationRowInfo[] openAndDisplayDirectory(final String server, final String path) {
		OADApplicationRowInfo[] list = new OADApplicationRowInfo[0];
		try {
			list = (OADApplicationRowInfo[]) new AbstractIPCHandler() {
		
				protected String createXmlRequest() {
					String xmlString = null;
					XMLText requestXMLDoc = null;
					XMLText xmlDoc = null;
					XMLElement request = null;
					requestXMLDoc = new XMLText("request");
					request = requestXMLDoc.addChild("openDlgIPCRequest");
					request.addAttr("actionState", "OpenDirectoryOrDb");
					request.addAttr("serverName", server);
					request.addAttr("dbName", path);
					xmlString = requestXMLDoc.toString();
					return xmlString;
				}
				
				protected Object processXmlResponse(IPCResponse _response1) throws IPCException {
					try {
						XMLText root = (new XMLTextBuilder(_response1.getResponse(), "UTF-8", false)).getXMLText();
						if (root != null) {
							XMLElement errList = root.getChild("ErrorList");
							String error = (String) errList.getAttrMap().get("error");
							if (error != null) {
								return new OADApplicationRowInfo[0];
							} else {
								return (parseXml(_response1.getResponse(), path));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return new OADApplicationRowInfo[0];
				}
			}.performIPCSendUIOperation();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Pulls entries out of the raw reply text rather than the parsed XML, in three passes, so rows
	 * come back with databases first, then templates, then folders.
	 */
	private OADApplicationRowInfo[] parseXml(String allValues, String remoteServerPath) {
		List resultList = new ArrayList();
		String ATTR_PREFIX = "<response>";
		// offset past the response header to the first attribute
		int ATTR_PREFIX_SIZE = 37;
        String atrributeName = null;
        String atrributeValue = null;

		// An empty reply must match this text exactly, trailing newline included; a reply that
		// does not start with the prefix also gives no rows.
		if (allValues.equals("<response/>\n")) {
			return new OADApplicationRowInfo[0];
		}
				
		if (allValues.startsWith(ATTR_PREFIX)) {
			// Splitting on apostrophes and newlines turns dbfilename0='a.nsf' into the tokens
			// "dbfilename0=" and "a.nsf". Each value is the token right after its name.
			// Apostrophes inside values arrive as &apos; and do not split.
			String[] values = allValues.substring(ATTR_PREFIX_SIZE, allValues.length()).split("['\\n]");
			
			// Indexes are probed from 0 upward, and the loop stops at the first index that lacks
			// either name. So dbfilename0 and dbfilename2 without dbfilename1 drops entry 2.
			for (int x = 0; x < values.length; x++) {
				int filename_index = findInArray(values, "dbfilename" + Integer.toString(x) + "=");
				int title_index = findInArray(values, "dbtitle" + Integer.toString(x) + "=");
				
				if (filename_index != -1 && title_index != -1) {	
					atrributeName = values[filename_index + 1];
					atrributeValue = replaceCharacterCodes(atrributeName);
					String filename = atrributeValue;					
					atrributeName = values[title_index + 1];
					atrributeValue = replaceCharacterCodes(atrributeName);
					String title = atrributeValue;
					resultList.add(new OADApplicationRowInfo(title, filename, OADApplicationRowInfo.DB_TYPE));	
				} else {
					break; // no applications
				}
			}
			
			for (int x = 0; x < values.length; x++) {
				int filename_index = findInArray(values, "tempfilename" + Integer.toString(x) + "=");
				int title_index = findInArray(values, "temptitle" + Integer.toString(x) + "=");
				
				if (filename_index != -1 && title_index != -1) {
		        	atrributeName = values[filename_index + 1];
		        	atrributeValue = replaceCharacterCodes(atrributeName);
					String filename = atrributeValue;					
		        	atrributeName = values[title_index + 1];
		        	atrributeValue = replaceCharacterCodes(atrributeName);
					String title = atrributeValue;
					resultList.add(new OADApplicationRowInfo(title, filename, OADApplicationRowInfo.TEMPLATE_TYPE));	
				} else {
					break; // no templates
				}
			}	
			
			// Folders count as OS folders only when a path was given and it contains a colon.
			boolean isRemote = StringUtil.isNotEmpty(remoteServerPath) && remoteServerPath.indexOf(":") != -1;
			for (int x = 0; x < values.length; x++) {
				int dirname_index = findInArray(values, "dirtitle" + Integer.toString(x) + "=");
				if (dirname_index != -1) {
					atrributeName = values[dirname_index + 1];
					atrributeValue = replaceCharacterCodes(atrributeName);
					String filename = atrributeValue;					
					OADApplicationRowInfo row = null;
					if (!isRemote) {
						// Folder rows carry the directory title and an empty file name.
						row = new OADApplicationRowInfo(filename, "", OADApplicationRowInfo.FOLDER_TYPE);
					} else {
						row = new OADApplicationRowInfo(filename, "", OADApplicationRowInfo.OS_FOLDER_TYPE);
					}					
					// The parent-directory entry ".." is left out of the listing.
					if (!StringUtil.equals("..", row.getTitle())) {
						resultList.add(row);
					}
				} else {
					break; // no dirs
				}
			}
		}
		return (OADApplicationRowInfo[]) resultList.toArray(new OADApplicationRowInfo[0]);			
	}
	
	/**
	 * Returns the index of the first element equal to lookFor, either as is or after trimming, or
	 * -1 otherwise. Trimming matters when attributes are separated by spaces, because the split
	 * then leaves tokens such as " dbtitle0=".
	 */
	private int findInArray(Object[] array, Object lookFor) {
		int pos = -1;
		if (array == null) {
			return -1;
		} else {
			for (int x = 0; x < array.length; x++) {
				if (StringUtil.equals(array[x], lookFor)) {
					return x;
				} else if (array[x] instanceof String && StringUtil.equals(((String) array[x]).trim(), lookFor)) {
					return x;
				}
			}
		}
		return pos;
	}
	
	/**
	 * Order matters: &apos; is replaced before &amp;, so "&amp;apos;" becomes "&apos;" and not an
	 * apostrophe. Other entities stay encoded.
	 */
	private String replaceCharacterCodes(String text) {
	    	String result;
		    result = text.replace("&apos;", "'");
		    result = result.replace("&lt;", "<");
		    result = result.replace("&amp;", "&");
		    return result;
	}

}
