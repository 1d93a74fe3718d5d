/*
 * Loads shared-action metadata from the designer over IPC and copies it onto the project's design
 * elements. init sends one request in the calling thread and keeps the parsed XML reply in
 * respNode. updateMetaData then uses the first list element to decide whether the list holds
 * parent action notes or the single actions inside one parent. fillProperties walks the stored
 * reply and sets properties on the matching elements. init must run before updateMetaData, because
 * with no stored reply fillProperties changes nothing.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.INsfDesignElementLoader;
import com.ibm.designer.domino.ide.resources.INsfDesignElementPropIds;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NActionIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesParentAction;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.SAXException;

public class ActionElementListLoader extends DesignElementListLoader implements INsfDesignElementLoader, INsfDesignElementPropIds {
	
	/**
	 * Chooses the branch in fillProperties: true when the list holds expandable (parent) elements,
	 * false when it holds the actions of one parent.
	 */
	boolean readParentData = false;
	/**
	 * The parent whose SharedActions group is read when readParentData is false; matched against
	 * each group's noteId.
	 */
	NotesParentAction parentAction;
	/**
	 * Parsed reply kept by init; it stays null when the reply could not be parsed.
	 */
	XMLText respNode = null;
	
	/**
	 * @param project
	 * @param category
	 */
	public ActionElementListLoader(IDominoDesignerProject project, IMetaModelCategory category) {
		super(project, category);
	}

	/**
	 * @see com.ibm.designer.domino.ide.resources.ipc.DesignElementListLoader#init(IProgressMonitor)
	 */
	public void init(IProgressMonitor monitor) throws NsfException
	{
		try {
			// The cast relies on processXmlResponse returning an XMLText or null for this handler.
			respNode = (XMLText)this.performIPCSendOperationInSameThread();
		} catch (IPCException e) {
			throw new NsfException(ResourceHandler.getString("ActionElementListLoader.ExceptionencounteredduringIPCoper"), e); //$NON-NLS-1$
		}
	}
	
	/**
	 * @see com.ibm.designer.domino.ide.resources.ipc.DesignElementListLoader#updateMetaData(com.ibm.designer.prj.resources.commons.IDesignElement[])
	 */
	public void updateMetaData(IDesignElement[] list) throws NsfException
	{
		// An empty list changes no state and fills nothing.
		if (list.length > 0)
		{
			// reset the by default false value for reading parent action data
			if (list[0] instanceof IExpandableDesignElement)
			{
				// Parent mode: each SharedActions group in the reply describes one parent note.
				readParentData = true;
			}
			else
			{
				readParentData = false;
				// In child mode the parent is found from the workspace folder that holds the first
				// element's file, so all elements in the list are taken to share that folder.
				NotesDesignElement folderElement = DominoResourcesPlugin.getNotesDesignElement((IFolder)list[0].getFile().getParent());
				if (folderElement instanceof NotesParentAction)
				{
					parentAction = (NotesParentAction) folderElement;
				}
			}
			
			fillProperties();

		}
	}
	
	/**
	 * Does the same selection and fill as the single-argument overload.
	 */
	public void updateMetaData(IDesignElement[] list, boolean readAllMetaData) throws NsfException
	{
		if (list.length > 0)
		{
			// reset the by default false value for reading parent action data
			if (list[0] instanceof IExpandableDesignElement)
			{
				readParentData = true;
			}
			else
			{
				readParentData = false;
				NotesDesignElement folderElement = DominoResourcesPlugin.getNotesDesignElement((IFolder)list[0].getFile().getParent());
				if (folderElement instanceof NotesParentAction)
				{
					parentAction = (NotesParentAction) folderElement;
				}
			}
			
			fillProperties();

		}
	}

	/**
	 * Asks for the shared actions of the project's design subprogram in the
	 * "getSharedActionsInBackground" state; the reply holds one SharedActions element per parent
	 * action note.
	 */
	@Override
	protected String createXmlRequest() {
		XMLElement action_state = null;
		XMLElement return_obj = null;
		
		XMLText xmlRequest = new XMLText("request"); //$NON-NLS-1$
		XMLElement elemNode = xmlRequest.addChild("sharedActionElement"); //$NON-NLS-1$
		elemNode.addAttr("pDesignSubprogram", project.getDesignSubprogram()); //$NON-NLS-1$
		elemNode.addAttr("actionState", "getSharedActionsInBackground");		 //$NON-NLS-1$ //$NON-NLS-2$

		return xmlRequest.toString();
	}

	/**
	 * Parses the raw reply as UTF-8 XML. On a SAX, I/O or parser-configuration failure it prints
	 * the trace and returns null, which leaves respNode null.
	 */
	@Override
	protected Object processXmlResponse(IPCResponse response)
			throws IPCException {
    	XMLText xmlData;
		try {
			xmlData = new XMLTextBuilder(response.getResponse(),"UTF-8", false).getXMLText(); //$NON-NLS-1$

		return xmlData;
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
				        
		return null;
	}
	
	/**
	 * Walks every SharedActions child of the reply and reads its noteId as the parent note ID. In
	 * child mode only the group whose ID equals parentAction's note ID is used, and each entry
	 * inside it updates one action element. In parent mode each group updates the parent element
	 * found under that note ID. Elements the project does not hold are skipped.
	 */
	private void fillProperties() {
		if (respNode != null)
		{
			Iterator iterator = respNode.getChildren();
			while (iterator.hasNext()) {
				XMLElement element = (XMLElement) iterator.next();
				
				if(element.getName().equals("SharedActions")) { //$NON-NLS-1$
					HashMap ht = element.getAttrMap();
					String noteIdAttr = (String) ht.get("noteId"); //$NON-NLS-1$
					int parentNoteId = NsfUtil.safeHexParse(noteIdAttr);
					
					if(!readParentData) {
						// Groups for other parents are ignored, and nothing is filled when no
						// parent folder element was found.
						if(parentAction != null && parentNoteId == parentAction.getNoteId()) {
							Iterator sClildren = element.getChildren();

							while (sClildren.hasNext()) {
								XMLElement sElement = (XMLElement) sClildren.next();

								HashMap sht = sElement.getAttrMap();
								IDesignElement noteAction = null;
								String attrValue = (String) sht.get("EntryName"); //$NON-NLS-1$
								// EntryName is converted with getASCIIfromXML before it becomes
								// the name; the other attributes are copied as raw strings, and a
								// missing attribute gives null.
								String entryName = IPCResponse.getASCIIfromXML(attrValue);
								attrValue = (String) sht.get("SharedID"); //$NON-NLS-1$
								int sharedID = NsfUtil.safeHexParse(attrValue);
								
								// The key joins the parent note ID with the entry's SharedID, so
								// two entries with equal SharedIDs under one parent map to the
								// same element.
								noteAction = project.getDesignElement(new NActionIndexKey(parentNoteId, sharedID));
								if(noteAction != null) {
									noteAction.setProperty("name", entryName); //$NON-NLS-1$
									noteAction.setProperty("iconType", (String) sht.get("iconType")); //$NON-NLS-1$ //$NON-NLS-2$
									noteAction.setProperty("SharedID", (String) sht.get("SharedID")); //$NON-NLS-1$ //$NON-NLS-2$
									noteAction.setProperty("CodeType", (String) sht.get("CodeType")); //$NON-NLS-1$ //$NON-NLS-2$
									noteAction.setProperty("ShowInMenu", (String) sht.get("ShowInMenu")); //$NON-NLS-1$ //$NON-NLS-2$
									noteAction.setProperty("ShowInBar", (String) sht.get("ShowInBar")); //$NON-NLS-1$ //$NON-NLS-2$
									noteAction.setProperty("hideNotes", (String) sht.get("hideNotes")); //$NON-NLS-1$ //$NON-NLS-2$
									noteAction.setProperty("hideWeb", (String) sht.get("hideWeb")); //$NON-NLS-1$ //$NON-NLS-2$
								}
							}
						}
					}
					else {
						IDesignElement noteAction = project.getDesignElement(new NIndexKey(18, parentNoteId));
						if(noteAction != null) {
							noteAction.setProperty("name", IPCResponse.getASCIIfromXML((String) ht.get("name"))); //$NON-NLS-1$ //$NON-NLS-2$
							noteAction.setProperty("noRefresh", (String) ht.get("noRefresh")); //$NON-NLS-1$ //$NON-NLS-2$
							noteAction.setProperty("langDsc", (String) ht.get("language")); //$NON-NLS-1$ //$NON-NLS-2$
							// Parent notes get fixed "N" display flags instead of values from the
							// reply.
							noteAction.setProperty("iconType", "N"); //$NON-NLS-1$ //$NON-NLS-2$
							noteAction.setProperty("ShowInMenu", "N"); //$NON-NLS-1$ //$NON-NLS-2$
							noteAction.setProperty("ShowInBar", "N"); //$NON-NLS-1$ //$NON-NLS-2$
							noteAction.setProperty("hideNotes", "N"); //$NON-NLS-1$ //$NON-NLS-2$
							noteAction.setProperty("hideWeb", "N");	 //$NON-NLS-1$ //$NON-NLS-2$
							noteAction.setProperty("designLock", (String) ht.get("designLock")); //$NON-NLS-1$ //$NON-NLS-2$
							noteAction.setProperty("lockedByMe", (String) ht.get("lockedByMe")); //$NON-NLS-1$ //$NON-NLS-2$
							noteAction.setProperty("iffyLockedByMe", (String) ht.get("iffyLockedByMe")); //$NON-NLS-1$ //$NON-NLS-2$
							// The lock flag is derived from the values just set. For example,
							// designLock "Y" with lockedByMe "N" and iffyLockedByMe missing gives
							// lockedByOthers "Y". designLock "Y" with lockedByMe "Y" gives "N",
							// and a missing or non-"Y" designLock also gives "N".
							if(noteAction.getProperty("designLock") != null) { //$NON-NLS-1$
								if(noteAction.getProperty("designLock").equals("Y")) { //$NON-NLS-1$ //$NON-NLS-2$
									if(!StringUtil.equals(noteAction.getProperty("iffyLockedByMe"), "Y") //$NON-NLS-1$ //$NON-NLS-2$
											&& !StringUtil.equals(noteAction.getProperty("lockedByMe"), "Y")) { //$NON-NLS-1$ //$NON-NLS-2$
										noteAction.setProperty("lockedByOthers", "Y"); //$NON-NLS-1$ //$NON-NLS-2$
									}
									else {
										noteAction.setProperty("lockedByOthers", "N"); //$NON-NLS-1$ //$NON-NLS-2$
									}
								}
								else {
									noteAction.setProperty("lockedByOthers", "N"); //$NON-NLS-1$ //$NON-NLS-2$
								}
							}
							else {
								noteAction.setProperty("lockedByOthers", "N"); //$NON-NLS-1$ //$NON-NLS-2$
							}
    					}
						else {
							// A group whose note ID has no matching element is only traced, and
							// the loop goes on to the next group.
							ResourcesLoggerUtil.traceEvent(ActionElementListLoader.class.getSimpleName(), "fillProperties", "mismatch in action"); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
			}
		}
	}
}
