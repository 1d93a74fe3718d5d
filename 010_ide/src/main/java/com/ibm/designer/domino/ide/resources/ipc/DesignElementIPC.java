/*
 * Builds small XML command documents and sends them to d-link through anonymous AbstractIPCHandler
 * subclasses, one per public request method. Each handler's createXmlRequest writes a "request"
 * root with one child, usually designElementList, whose actionState attribute names the operation.
 * Its processXmlResponse either ignores the reply or parses one named child of the response into a
 * string, boolean, note id or byte array. The methods differ in how they send: waiting in the
 * calling thread, as a UI or background operation, or posting without waiting. The static fields
 * cache the result of the last design-document selection request, so that repeating the same
 * single-element selection can skip a blocking round trip.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesChildAction;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.napi.dxl.DXLExporter;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;

/**
 * Provides an API for passing (to d-link) design element and command requests.
 */
@SuppressWarnings("restriction")
public class DesignElementIPC {

	/**
	 * Holds the pCSelectableObject attribute from the most recent GetDesignDocSelection reply, and
	 * is returned to callers of the selection methods. It is set to null when a guard fails, a
	 * send throws, the reply lacks that child, or clearSelectableObject runs. A null value also
	 * disables the selection cache checks below.
	 */
	private static String pCSelectableObject = null;
	/**
	 * Project and single element of the last blocking selection request, compared by reference
	 * (==) rather than equals(). lastNEle is null after a multi-element request, so a later
	 * single-element request cannot match it.
	 */
	private static IDominoDesignerProject lastDesPrj = null;
	private static NotesDesignElement lastNEle = null;
	private static boolean lastSelMulti = false;
	
	
	/**
	 * Assumes nElems is non-empty and that all elements share the first element's project and
	 * category, because pViewDesc and elementTypeId are taken from nElems[0] only. Two elements
	 * with note IDs 100 and 200 produce one designElementList holding two note children with
	 * noteID="100" and noteID="200" plus their names. The list element is returned so the caller
	 * can add actionState to it.
	 */
	private static XMLElement addDesignElements(XMLText eleData, NotesDesignElement[] nElems){
		XMLElement designElementList = null;

		designElementList = eleData.addChild("designElementList");
			
		designElementList.addAttr("pViewDesc", nElems[0].getDesignerProject().getViewDesc());
		designElementList.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(nElems[0].getMetaModelCategory())));

		for (int i=0;i<nElems.length;i++){
			XMLElement note = designElementList.addChild("note");
			note.addAttr("noteID", ""+nElems[i].getNoteId());
			note.addAttr("name", nElems[i].getName());
		}
		return designElementList;
	}
	
	/**
	 * Shared-action counterpart of addDesignElements: it adds pDesignSubprogram and selCount and
	 * writes one actionEntry per element. Each entry carries noteId, and an entry for a
	 * NotesChildAction also carries shareId from getSharedActionId, so parent actions send one id
	 * and child actions send two.
	 */
	private static XMLElement addActionElements(XMLText eleData, NotesDesignElement[] nElems){
		XMLElement sharedActionElement = null;

		sharedActionElement = eleData.addChild("sharedActionElement");
			
		sharedActionElement.addAttr("pViewDesc", nElems[0].getDesignerProject().getViewDesc());
		sharedActionElement.addAttr("pDesignSubprogram", nElems[0].getDesignerProject().getDesignSubprogram());
		sharedActionElement.addAttr("selCount", ""+nElems.length);

		for (int i=0;i<nElems.length;i++){
			XMLElement actionEntry = sharedActionElement.addChild("actionEntry");
			actionEntry.addAttr("noteId", nElems[i].getNoteId() + "");
			if (nElems[i] instanceof NotesChildAction)
			{
				NotesChildAction childAction = (NotesChildAction)nElems[i];
				actionEntry.addAttr("shareId", childAction.getSharedActionId() + "");
			}
		}

		return sharedActionElement;
	}


	/**
	 * Makes a request to copy/cut design elements in d-link 
	 * @param nElems The design elements to copy
	 * @param cut whether the entries should be cut (if false, they'll be copied)
	 */
	public static void makeCopyRequest(final NotesDesignElement[] nElems, final boolean cut) {

		// Sends the cut or copy in the calling thread and waits for it, ignoring the reply. An
		// IPCException is only printed, so the caller cannot tell whether the request succeeded.
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText commandData = null;
					XMLElement designElementList = null;
					commandData = new XMLText("request");
					// The builder is chosen from the first element's metamodel only, so a mixed
					// selection is encoded as if all of it matched nElems[0]. An empty array fails
					// here with ArrayIndexOutOfBoundsException.
					if (nElems[0].getMetaModelID().equals("metamodel.sharedactions")){
						designElementList = addActionElements(commandData, nElems);
					}else{
						designElementList = addDesignElements(commandData, nElems);
					}
					// Both builders return the element they created, so actionState lands on
					// either sharedActionElement or designElementList.
					if(cut){
						designElementList.addAttr("actionState", "Cut");
					} else {
						designElementList.addAttr("actionState", "Copy");
					}
					return commandData.toString(); 
				}
				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					return null;
				}
			};
			handler.performIPCSendOperationInSameThread();
		} catch (IPCException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Resolves the target before pasting shared actions: a child action is replaced by its parent
	 * action note. If there is no target, a new action note is created and the first shared-action
	 * element the project lists becomes the target. For every other metamodel, nEle passes through
	 * unchanged.
	 */
	public static void makePasteRequest(IDominoDesignerProject desPrj, NotesDesignElement nEle, String mmdId) {
		// if this is a paste on the Local Shared Actions folder
		// and no items exist in the current database, an action note is created first
		// and the paste goes to that local action
		if (mmdId.equals("metamodel.sharedactions")) {
			if (nEle instanceof NotesChildAction)
				nEle = ((NotesChildAction)nEle).getNotesParentAction();

			// If creation or the later lookup yields nothing, nEle stays null and the paste is
			// sent without a noteId attribute.
			if (nEle == null) {
				SharedActionsCommandHandler.createNewActionNote(desPrj);
				IDesignElement[] desEles = null;
				try {
					// A DesignerProjectException is only printed; desEles then stays null and no
					// target is assigned.
					desEles = desPrj.getDesignElements("metamodel.sharedactions", null, false, null);
				} catch (DesignerProjectException e) {
					e.printStackTrace();
				}
				
				if (desEles != null && desEles.length > 0) {
					NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(desEles[0]);
					nEle = notesDesignElement;
				}
			}
		}
		
		// now we can paste the action to the action note
		// passing in an empty elementName
		makePasteRequest(desPrj, nEle, "", mmdId);
	}
	
	/**
	 * Paste with no target note; for shared actions this sends the request without a noteId.
	 */
	public static void makePasteRequest(IDominoDesignerProject desPrj, String elementName, String mmdId) {
		makePasteRequest(desPrj, null, elementName, mmdId);
	}

	/**
	 * Makes a request to paste design elements in d-link
	 * @param desPrj the target project
	 * @param nEle the target shared action note, may be null
	 * @param elementName the element name
	 * @param mmdId the meta model id of the pasted elements
	 */
	public static void makePasteRequest(final IDominoDesignerProject desPrj, final NotesDesignElement nEle, final String elementName, final String mmdId) {

		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText commandData = null;
					XMLElement eleData;
					commandData = new XMLText("request");
					
					// Shared actions use a sharedActionElement that may carry the target noteId.
					// Other types use a designElementList carrying elementName. Both receive the
					// project attributes, an elementTypeId resolved from mmdId through
					// MetaModelRegistry, and actionState "Paste".
					if (mmdId.equals("metamodel.sharedactions")){
						eleData = commandData.addChild("sharedActionElement");
						if (nEle != null)
							eleData.addAttr("noteId", String.valueOf(nEle.getNoteId()));
					}else{
						eleData = commandData.addChild("designElementList");
						eleData.addAttr("elementName", elementName);
					}
					eleData.addAttr("pDesignSubprogram", desPrj.getDesignSubprogram());
					eleData.addAttr("pViewDesc", desPrj.getViewDesc());
					eleData.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(
								MetaModelRegistry.getInstance().lookupModel(mmdId))));
					eleData.addAttr("actionState", "Paste");
					
					return commandData.toString(); 
				}
				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					return null;
				}
			};
			handler.performIPCSendOperationInSameThread();
		} catch (IPCException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the inheritance status of a design element type
	 * @param desPrj
	 * @param metamodelID
	 * @return
	 */
	public static String makeStatusRequest(final IDominoDesignerProject desPrj, final String metamodelID) {
		// Returns the "result" attribute of the InheritanceResponse child, or null if the send
		// fails, the reply cannot be parsed, or the child is absent. As a side effect, it fills in
		// the project's template name from the same reply.
		String status = null;
		
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText commandData = null;
					XMLElement eleData;
					commandData = new XMLText("request");
					

						eleData = commandData.addChild("designElementList");
						eleData.addAttr("pDesignSubprogram", desPrj.getDesignSubprogram());
						eleData.addAttr("pViewDesc", desPrj.getViewDesc());
						eleData.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(
								MetaModelRegistry.getInstance().lookupModel(metamodelID))));
						// elementName here is the metamodel's own name from the registry, not a
						// design element's name.
						eleData.addAttr("elementName", MetaModelRegistry.getInstance().lookupModel(metamodelID).getName());
						eleData.addAttr("actionState", "GetStatusInheritance");
					
					return commandData.toString(); 
				}
				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					String templateName = null;
					String result = null;
					XMLText respXmlText;
					try {
						respXmlText = new XMLTextBuilder(response.getResponse(), null, false).getXMLText();
						if(respXmlText != null){
							// The template name is only filled in while the project has none. A
							// reply without templateName leaves it null, so the next status
							// request tries again. Once a name is set, later replies never
							// overwrite it.
							XMLElement inheritanceResponse = respXmlText.getChild("InheritanceResponse");
							if(inheritanceResponse != null){
								templateName = (String) inheritanceResponse.getAttrMap().get("templateName");
								result = (String) inheritanceResponse.getAttrMap().get("result");
							}
							// The cast needs the concrete DominoDesignerProject. A
							// ClassCastException is caught by the surrounding catch, which still
							// lets the result read above be returned.
							if (((DominoDesignerProject)desPrj).getTemplateName() == null)
							{
								((DominoDesignerProject)desPrj).setTemplateName(templateName);
							}
						}
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					return result;
				}
			};
			// The cast receives whatever processXmlResponse returned: the result string or null.
			status = (String)handler.performIPCSendOperationInSameThread();
		} catch (IPCException e) {
			e.printStackTrace();
		}
		
		return status;
	}

	/*
	 * Shall be used only in Imports from Lotus Notes file dialogs
	 */
	public static boolean makeImportRequest(final IDominoDesignerProject desPrj, final String action){
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText commandData = null;
					XMLElement eleData;
					commandData = new XMLText("request");
					eleData = commandData.addChild("designElementList");
					eleData.addAttr("pDesignSubprogram", desPrj.getDesignSubprogram());
					eleData.addAttr("actionState", action);
					return commandData.toString(); 
				}
				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					return null;
				}
			};
			handler.performIPCSendUIOperation();
		} catch (IPCException e) {
			e.printStackTrace();
			return false;
		}
	
		return true;
	}
	
	/**
	 * Sets up the request to open a DCR (Domino Code Region)
	 * @param desPrj The design project the element is in
	 * @param nEle the design element
	 * @return if the request was successful
	 */
	public static boolean makeOpenDCRRequest(final IDominoDesignerProject desPrj, final NotesDesignElement nEle) {
		// The send happens inside a Runnable handed to NsfUtil.executeAsUIJob, and postMessage
		// does not wait for a reply. Failures inside the runnable are only printed, and the method
		// returns true regardless.
		Runnable openTask = new Runnable() {
			public void run() {
				try {
					AbstractIPCHandler handler = new AbstractIPCHandler() {
						@Override
						protected String createXmlRequest() {
	
							XMLText commandData = null;
							XMLElement designElementList = null;
							commandData = new XMLText("request");
							designElementList = commandData
									.addChild("designElementList");
	
							designElementList.addAttr("pDesignSubprogram", desPrj
									.getDesignSubprogram());
							
							// The element type comes from the element's own metamodel category,
							// not from the project.
							designElementList.addAttr("elementTypeId", Integer
									.toString(NsfUtil.getNotesDesignID(nEle.getMetaModelCategory())));
	
							designElementList.addAttr("noteId", nEle.getNoteId() + "");
	
							designElementList.addAttr("actionState", "dcr.edit");
	
							return commandData.toString();
						}
	
						@Override
						protected Object processXmlResponse(IPCResponse response)
								throws IPCException {
							return null;
						}
	
					};
					handler.postMessage();
				} catch (IPCException e) {
					e.printStackTrace();
				}
			}
			};
		// the serialized IPC rule avoids conflicts with other IPC requests
		NsfUtil.executeAsUIJob(ResourceHandler.getString("DesignElementIPC.OpeningDCR"), openTask, NsfUtil.getSerializedIpcRule(),null);
		return true;
	}

		/**
	 * Sets up a dcr (Domino Code Region) request
	 * @param desPrj The design project the element is in
	 * @param nEle the design element
	 * @return if the request was successful
	 */
	public static boolean makeSelectDCRRequest(final IDominoDesignerProject desPrj, final NotesDesignElement nEle) {
		// Sends the same fields as the open request, with actionState "dcr.select", through
		// performIPCSendUIOperation. It returns false only when an IPCException is thrown.
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
			@Override
			protected String createXmlRequest() {
				XMLText commandData = null;
				XMLElement designElementList = null;
				commandData = new XMLText("request");
				designElementList = commandData.addChild("designElementList");
				
				designElementList.addAttr("pDesignSubprogram", desPrj.getDesignSubprogram());
				designElementList.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(nEle.getMetaModelCategory())));
				
				designElementList.addAttr("noteId", nEle.getNoteId() + "");
				
				designElementList.addAttr("actionState", "dcr.select");
					
				return commandData.toString(); 
			}
			@Override
			protected Object processXmlResponse(IPCResponse response) throws IPCException {
				return null;
			}
			
		};

	handler.performIPCSendUIOperation();

	} catch (IPCException e) {
		e.printStackTrace();
		return false;
	}

	return true;
	}

	/**
	 * This method is used to sign a design element (i.e. schema) and can be used for web services or xpages.
	 * @param desPrj
	 * @param nEle
	 * @return
	 */
	public static boolean makeSignDesignElementRequest(final IDominoDesignerProject desPrj, final NotesDesignElement nEle) {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
	
					XMLText commandData = null;
					XMLElement eleData = null;
					commandData = new XMLText("request");
					eleData = commandData.addChild("designElementList");
	
					eleData.addAttr("pDesignSubprogram", desPrj.getDesignSubprogram());
					eleData.addAttr("pViewDesc", desPrj.getViewDesc());
					eleData.addAttr("noteId", nEle.getNoteId() + "");
					eleData.addAttr("actionState", "webservice.sign");
	
					return commandData.toString();
				}
	
				@Override
				protected Object processXmlResponse(IPCResponse response)
				throws IPCException {
					return null;
				}
	
			};
	
			handler.performIPCSendOperationInSameThread();
	
		} catch (IPCException e) {
			e.printStackTrace();
			return false;
		}
	
		return true;
	}

	/**
	 * Synchronized on the class, the same monitor the modal-context runnables hold, so it cannot
	 * interleave with their updates. lastDesPrj and lastNEle are kept, but a null value makes the
	 * next matching request do a blocking send, because every cache check requires a non-null
	 * pCSelectableObject.
	 */
	public static synchronized void clearSelectableObject(){
		pCSelectableObject = null;
	}
	
	/**
	 * 
	 * @param desPrj
	 * @param nElems
	 * @return
	 */
	public static String makeGetDesignDocSelectionRequest(final IDominoDesignerProject desPrj, final NotesDesignElement[] nElems)
	{
		// Defaults activate to false, which is sent as activate="0".
		return makeGetDesignDocSelectionRequest(desPrj, nElems, false); // default: don't activate
	}

	/**
	 * The result travels through the static pCSelectableObject: processXmlResponse sets it, and
	 * the final return reads it. The request is skipped and null is returned when Designer is
	 * shutting down, is not initialised, the project has an empty subprogram, or notesDbExists
	 * returns a non-empty string. The casts require a DominoDesignerProject.
	 */
	public static String makeGetDesignDocSelectionRequest(final IDominoDesignerProject desPrj, final NotesDesignElement[] nElems, final boolean activate) {

		try {
			
			// Note: Since the following code might be called even if Designer is already shutting down
			// the check is necessary.
			if (!DominoResourcesPlugin.getDefault().isDesignerShuttingDown() && 
					DominoResourcesPlugin.getDefault().isNotesInited() &&
					StringUtil.isNotEmpty(((DominoDesignerProject) desPrj).getDesignSubprogram()) &&
					StringUtil.isEmpty(desPrj.notesDbExists())
					)
			{
				AbstractIPCHandler handler = new AbstractIPCHandler() {
					@Override
					protected String createXmlRequest() {

						XMLText commandData = null;
						XMLElement designElementList = null;
						commandData = new XMLText("request");
						designElementList = commandData.addChild("designElementList");
						
						designElementList.addAttr("pDesignSubprogram", ((DominoDesignerProject) desPrj).getDesignSubprogram());
						designElementList.addAttr("pViewDesc", ((DominoDesignerProject) desPrj).getViewDesc());
						if (nElems[0] != null) {
							designElementList.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(nElems[0].getMetaModelCategory())));
						}
						// The boolean is encoded as 1 or 0.
						designElementList.addAttr("activate", Integer.toString(activate ? 1 : 0));
						
						// A null slot leaves a 0 in the array, so it is still sent as a note with
						// id="0" and counted in selCount. For example, {element 100, null} sends
						// ids 100 and 0 with selCount="2".
						int[] nelementIds = new int[nElems.length];
						for (int i = 0; i < nElems.length; i++) {
							if(nElems[i]!= null){
								nelementIds[i] = nElems[i].getNoteId();
							}
						}
						
						// The first element's metamodel picks specialNoteIndex: about document 2,
						// using document 1, icon 0, database script 3. Other types send no
						// specialNoteIndex.
						if (StringUtil.equals(nElems[0].getMetaModelID(), "metamodel.aboutdocument")) { //aboutdoc
							designElementList.addAttr("specialNoteIndex", Integer.toString(2));
						}
						else if (StringUtil.equals(nElems[0].getMetaModelID(), "metamodel.usingdocument")) { //usedoc
							designElementList.addAttr("specialNoteIndex", Integer.toString(1));
						}
						else if (StringUtil.equals(nElems[0].getMetaModelID(), "metamodel.icon")) { //Database Icon
							designElementList.addAttr("specialNoteIndex", Integer.toString(0));
						}
						else if (StringUtil.equals(nElems[0].getMetaModelID(), "metamodel.databasescript")) { 
							designElementList.addAttr("specialNoteIndex", "3");
						}
						insertItemsIntoRequest(designElementList, "note", "id", nelementIds);
						designElementList.addAttr("selCount", "" + nElems.length);
						
						designElementList.addAttr("actionState", "GetDesignDocSelection");
							
						return commandData.toString(); 
					}
					
					@Override
					protected Object processXmlResponse(IPCResponse response) throws IPCException {
						XMLText respXmlText;
						try {
							
							// If the reply parses but lacks the GetDesignDocSelection child, the
							// cached value is cleared. If parsing throws or yields no root, the
							// previous value is kept.
							respXmlText = new XMLTextBuilder(response.getResponse(), null, false).getXMLText();
							if(respXmlText != null){
								XMLElement designDocSelectionResponse = respXmlText.getChild("GetDesignDocSelection");
								if(designDocSelectionResponse != null){
									pCSelectableObject = (String) designDocSelectionResponse.getAttrMap().get("pCSelectableObject");
								} else {
									pCSelectableObject = null;
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				};
				
				// runInModalContext keeps the UI responsive while a blocking send runs. Exceptions
				// it rethrows are caught by the outer catch, which clears the cached value.
				runInModalContext(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						// The class lock orders this section against clearSelectableObject and the
						// reset request, so the cache fields and the send decision are read and
						// written together.
						synchronized (DesignElementIPC.class) {
							try {
								// Fast path: same project reference, exactly one element, same
								// element reference, and a cached value. The request is posted
								// without waiting, and the method returns the cached value.
								if (lastDesPrj == desPrj && nElems.length == 1 && lastNEle == nElems[0] && pCSelectableObject != null) {
									handler.postMessage(); // selection unchanged: send asynchronously
								}
								else {
									// Slow path: it waits for the reply so pCSelectableObject is
									// current before it is returned, then records which project
									// and element that value belongs to.
									handler.performIPCSendOperationInSameThread(); // wait until the IPC has completed
									lastDesPrj = desPrj;
									lastSelMulti = true;
									lastNEle = nElems.length == 1 ? nElems[0] : null;
								}
							} catch (IPCException e) {
								e.printStackTrace();
								// Clearing on failure stops a stale value from satisfying the
								// fast-path check later.
								pCSelectableObject = null;
							}
						}
					}
				});
			}
			else {
				pCSelectableObject = null;
				return null;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			pCSelectableObject = null;
		}

		return pCSelectableObject; // set by the response processing above
	}

	/**
	 * Display.getCurrent() is null off the SWT UI thread, and the runnable then runs directly with
	 * a null monitor that the runnables here do not use. On the UI thread, ModalContext.run with
	 * fork true runs it in another thread while the display keeps dispatching events until it
	 * finishes.
	 */
	private static void runInModalContext(IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		// Without a display the runnable is executed directly, otherwise in a modal context
		if (Display.getCurrent() == null) {
			runnable.run(null);
		}
		else {
			ModalContext.run(runnable, true, new NullProgressMonitor(), Display.getDefault());
		}
	}

	/**
	 * 
	 * @param desPrj
	 */
	public static void makeResetDesignDocSelectionRequest(final IDominoDesignerProject desPrj)
	{
		try {
			
			// Note: Since the following code might be called even if Designer is already shutting down
			// the check is necessary.
			if (!DominoResourcesPlugin.getDefault().isDesignerShuttingDown() && 
					DominoResourcesPlugin.getDefault().isNotesInited() &&
					StringUtil.isNotEmpty(((DominoDesignerProject) desPrj).getDesignSubprogram()) &&
					StringUtil.isEmpty(desPrj.notesDbExists())
					)
			{
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {

					XMLText commandData = null;
					XMLElement designElementList = null;
					commandData = new XMLText("request");
					designElementList = commandData.addChild("designElementList");
					
					designElementList.addAttr("pDesignSubprogram", ((DominoDesignerProject) desPrj).getDesignSubprogram());
					designElementList.addAttr("pViewDesc", ((DominoDesignerProject) desPrj).getViewDesc());
					designElementList.addAttr("actionState", "ResetDesignDocSelection");
						
					return commandData.toString(); 
				}

				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					return null;
				}
				
			};
			runInModalContext(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					synchronized (DesignElementIPC.class) {
						try {
							if ( lastDesPrj == desPrj) {
								handler.postMessage(); // send asynchronously
							}
							else {
								handler.performIPCSendOperationInSameThread(); // wait until the IPC has completed
							}
						} catch (IPCException e) {
							e.printStackTrace();
						}
					} // End of synchronized
				}
			});
		}
		} catch (Exception aExc) {
		}
	}

	/**
	 * Single-element entry point with a cache check of its own. For example, a second call for the
	 * same element and project returns the cached value with no request, while a call for a
	 * different element sends a new one. Its guard checks only initialisation and notesDbExists,
	 * and this cache check is made without the class lock.
	 */
	public static String makeGetDesignDocSelectionRequest(IDominoDesignerProject desPrj, NotesDesignElement nEle)
	{
		// Note: Since following code might be called even if terminating Designer, 
		// the check is necessary.
		if (!DominoResourcesPlugin.getDefault().isNotesInited() ||
				StringUtil.isNotEmpty(desPrj.notesDbExists()))
		{
			pCSelectableObject = null;
			return null;
		}
		
		if (lastDesPrj == desPrj && lastNEle == nEle && pCSelectableObject != null) {
			return pCSelectableObject; // Skip the IPC request if the selection has not changed
		}

		// Wrapping the element in a one-slot array lets the array overload apply its full guard
		// and the single-element fast path.
		NotesDesignElement[] nEles = new NotesDesignElement[1];
		nEles[0] = nEle;
		pCSelectableObject = makeGetDesignDocSelectionRequest(desPrj, nEles);
		// Recording here also covers the case where the array overload's guard failed.
		// pCSelectableObject is then null, so the cache still cannot match.
		lastDesPrj = desPrj;
		lastNEle = nEle;
		return pCSelectableObject;
	}

	/**
	 * Sends commandId with selObj written unchanged as selectableObjectPtr, through
	 * performIPCSendUIOperation. It returns false only when an IPCException is thrown.
	 */
	public static boolean makeProcessCommandRequest(final String selObj, final String commandId) {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {

				XMLText commandData = null;
				XMLElement designElementList = null;
				commandData = new XMLText("request");
				designElementList = commandData.addChild("designElementList");
				
				designElementList.addAttr("commandId", commandId);
				designElementList.addAttr("selectableObjectPtr", selObj);
				
				designElementList.addAttr("actionState", "processCommand");
	
				return commandData.toString(); 
				}

				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					return null;
				}
			};

			handler.performIPCSendUIOperation();

		} catch (IPCException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Used to insert items like design elements and note ids into a request for d-link
	 * @param commandData incoming request
	 * @param selType the tag element
	 * @param idHint id attribute for the selType element
	 * @param elements items to add to the request
	 */
	public static void insertItemsIntoRequest(XMLElement commandData,	String selType, String idHint, int[] elements) {

		// Adds one child per value and nothing for an empty array. With selType "note", idHint
		// "id" and {7, 9}, it adds two note children with id="7" and id="9".
		for (int i=0; i<elements.length;i++){
			XMLElement elem = commandData.addChild(selType);
			elem.addAttr(idHint, ""+elements[i]);
		}
	}
	
	/**
	 * Sends an export request to d-link
	 * @param pViewDesc the view descriptor
	 * @param cmdId the command id
	 * @param items the design elements to export
	 */
	public static void exportDesignElement(final String pViewDesc, final int cmdId, IDesignElement[] items){
		// Note ids and the element type are resolved before the try block, so a lookup failure
		// propagates to the caller instead of being printed. An empty items array fails at
		// items[0] with ArrayIndexOutOfBoundsException.
		final int[] noteId = new int[items.length]; 
		for (int i=0;i<items.length;i++){
			IDesignElement dElement = items[i];
			final NotesDesignElement nElement = DominoResourcesPlugin.getNotesDesignElement(dElement.getFile());
			noteId[i] = nElement.getNoteId();
		}
		// Every item is sent under the design type of the first item.
		final int designElementId = NsfUtil.getNotesDesignID(DominoResourcesPlugin.getNotesDesignElement(
				items[0].getFile()).getMetaModelCategory());
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {

				XMLText commandData = null;
				XMLElement designElementList = null;
				commandData = new XMLText("request");
				designElementList = commandData.addChild("designElementList");
				
				designElementList.addAttr("actionState", "ExecuteOnSelected");
				// cmdId is sent as a decimal string under the attribute name commandID.
				designElementList.addAttr("commandID", ""+cmdId);
				designElementList.addAttr("pViewDesc", pViewDesc);
				designElementList.addAttr("elementTypeId", ""+designElementId);
				
				insertItemsIntoRequest(designElementList, "note", "id", noteId);

				return commandData.toString(); 
				}

				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					return null;
				}
			};
			
			handler.performIPCSendUIOperation();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sent as a background operation that waits for the reply. The result is true only when the
	 * isPasteEnabled child has enabled="true"; a parse failure, a missing child or an IPCException
	 * gives false.
	 */
	public static boolean isPasteEnabled(final IDominoDesignerProject desPrj, final IMetaModelDescriptor mmd) {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText commandData = null;
					commandData = new XMLText("request");
					XMLElement designElementList = commandData.addChild("designElementList");
					designElementList.addAttr("pViewDesc", desPrj.getViewDesc());
					designElementList.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(mmd)));
					designElementList.addAttr("actionState", "isPasteEnabled");
					return commandData.toString(); 
				}
				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					boolean isEnabled = false;
					XMLText respXmlText;
					try {
						respXmlText = new XMLTextBuilder(response.getResponse(), null, false).getXMLText();
						if(respXmlText != null){
							XMLElement enabled = respXmlText.getChild("isPasteEnabled");
							if(enabled != null){
								isEnabled = StringUtil.equals(enabled.getAttrMap().get("enabled"), "true");
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					return new Boolean(isEnabled);
				}
			};
			Boolean rV = (Boolean) handler.performIPCSendBkgndOperationInSameThread();
			return rV;
		} catch (IPCException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A null response, or one with null text, yields false without parsing. Otherwise the
	 * isAdminProduct child's enabled attribute must equal "true".
	 */
	public static boolean isAdminProduct() {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText commandData = null;
					commandData = new XMLText("request");
					XMLElement designElementList = commandData.addChild("designElementList");
					designElementList.addAttr("actionState", "isAdminProduct");
					return commandData.toString(); 
				}
				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					if(response != null && response.getResponse() != null){
						boolean isAdmin = false;
						XMLText respXmlText;
						try {
							respXmlText = new XMLTextBuilder(response.getResponse(), null, false).getXMLText();
							if(respXmlText != null){
								XMLElement adminProduct = respXmlText.getChild("isAdminProduct");
								if(adminProduct != null){
									isAdmin = StringUtil.equals(adminProduct.getAttrMap().get("enabled"), "true");
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						return new Boolean(isAdmin); 
					}else return Boolean.FALSE;
				}
			};
			return ((Boolean) handler.performIPCSendBkgndOperationInSameThread()).booleanValue();
		} catch (IPCException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Determines if this is a local web preview process
	 * @return
	 */
	public static boolean isLocalWebPreviewProcess(){
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText commandData = null;
					commandData = new XMLText("request");
					XMLElement designElementList = commandData.addChild("designElementList");
					designElementList.addAttr("actionState", "isLocalWebPreviewProcess");
					return commandData.toString(); 
				}
				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					boolean isLSUIGetScriptDebugMode = false;
					XMLText respXmlText;
					try {
						respXmlText = new XMLTextBuilder(response.getResponse(), null, false).getXMLText();
						if(respXmlText != null){
							XMLElement scriptDebugMode = respXmlText.getChild("isLocalWebPreviewProcess");
							if(scriptDebugMode != null){
								isLSUIGetScriptDebugMode = StringUtil.equals(scriptDebugMode.getAttrMap().get("enabled"), "true");
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					return new Boolean(isLSUIGetScriptDebugMode); 
				}
			};
			return ((Boolean) handler.performIPCSendBkgndOperationInSameThread()).booleanValue();
		} catch (IPCException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Determine if runtime is allowed to execute script
	 * @return true if scriptBreakpoint can proceed
	 */
	public static boolean isLSUIGetScriptDebugMode() {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText commandData = null;
					commandData = new XMLText("request");
					XMLElement designElementList = commandData.addChild("designElementList");
					designElementList.addAttr("actionState", "isLSUIGetScriptDebugMode");
					return commandData.toString(); 
				}
				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					boolean isLSUIGetScriptDebugMode = false;
					XMLText respXmlText;
					try {
						respXmlText = new XMLTextBuilder(response.getResponse(), null, false).getXMLText();
						if(respXmlText != null){
							XMLElement scriptDebugMode = respXmlText.getChild("LSUIGetScriptDebugMode");
							if(scriptDebugMode != null){
								isLSUIGetScriptDebugMode = StringUtil.equals(scriptDebugMode.getAttrMap().get("enabled"), "true");
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					return new Boolean(isLSUIGetScriptDebugMode); 
				}
			};
			return ((Boolean) handler.performIPCSendBkgndOperationInSameThread()).booleanValue();
		} catch (IPCException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Handles signalling a DXL export in d-link for a design element in the deskernel
	 * @param desPrj
	 * @param noteID of item to export
	 * @return
	 */
	public static byte[] makeDXLExportNoteRequest(final IDominoDesignerProject desPrj,final int noteID){
		// With honorBinaryPref false, neither isBinaryExport nor isSync is sent.
		return makeDXLExportNoteRequest(desPrj, noteID, false);
	}
	
	/**
	 * Handles signalling a DXL export in d-link for a design element in the deskernel
	 * @param desPrj
	 * @param noteID of item to export
	 * @param honorBinaryPref honor binary DXL property setting
	 * @return
	 */
	public static byte[] makeDXLExportNoteRequest(final IDominoDesignerProject desPrj,final int noteID, final boolean honorBinaryPref){
		// Note: Since following code might be called even if terminating Designer, 
		// the check is necessary.
		if (!DominoResourcesPlugin.getDefault().isNotesInited() ||
				StringUtil.isNotEmpty(desPrj.notesDbExists()))
		{
			// Throws IllegalStateException, rather than returning null, when not initialised or
			// when notesDbExists reports something. An empty subprogram returns null without any
			// request.
			throw new IllegalStateException();
		}
		if (StringUtil.isEmpty(desPrj.getDesignSubprogram())){
			return null;
		}
		try {
			AbstractIPCHandler dxlExport = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText commandData = null;
					XMLElement designElementList = null;
					commandData = new XMLText("request");
					designElementList = commandData.addChild("designElementList");	
					designElementList.addAttr("actionState", "DXLExportNote");
					designElementList.addAttr("pDesignSubprogram", desPrj.getDesignSubprogram());
					designElementList.addAttr("noteId", "" + noteID);
					// Validation style None is sent as its numeric value from DXLExporter.
					designElementList.addAttr("dxlValidationStyle", String.valueOf(DXLExporter.ValidationStyle.None.value()));
					// When honoring the preference, isSync="1" is always sent, and
					// isBinaryExport="1" is added only if the binary DXL preference is true (it
					// defaults to false).
					if (honorBinaryPref) {
						if (DominoPreferenceManager.getInstance().getBooleanValue("domino.prefs.keys.team.binary.dxl", false)) {
							designElementList.addAttr("isBinaryExport", "1");
						}
						designElementList.addAttr("isSync", "1");
					}
					return commandData.toString();
				}
				
				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					// Returns the raw reply bytes unparsed. The method returns null if the send
					// throws an IPCException.
					return response.getResponseBytes();
				}
			};
			return (byte[])dxlExport.performIPCSendOperationInSameThread();
		} catch (IPCException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @param desPrj
	 * @param dxlData
	 * @return
	 */
	public static int makeDXLImportRequest(final IDominoDesignerProject desPrj, final byte[] dxlData) throws NsfException {
		// Defaults createNote to false, sent as createNote="0".
		return makeDXLImportRequest(desPrj, dxlData, false);		
	}
	
	/**
	 * @param desPrj
	 * @param dxlData
	 * @param createNote whether to insert a new note or replace/update an existing one
	 * @return
	 */
	public static int makeDXLImportRequest(final IDominoDesignerProject desPrj, final byte[] dxlData, final boolean createNote) throws NsfException {
		
		// Note: Since following code might be called even if terminating Designer, 
		// the check is necessary.
		if (!DominoResourcesPlugin.getDefault().isNotesInited() ||
				StringUtil.isNotEmpty(desPrj.notesDbExists()))
		{
			throw new IllegalStateException();
		}
		
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText commandData = null;
					XMLElement designElementList = null;
					commandData = new XMLText("request");
					designElementList = commandData.addChild("designElementList");	
					designElementList.addAttr("actionState", "DXLImportNote");
					designElementList.addAttr("createNote", createNote ? "1" : "0");
					designElementList.addAttr("pDesignSubprogram", desPrj.getDesignSubprogram());
					designElementList.addAttr("dxlValidationOption", "0");
					return commandData.toString();
				}
				
				@Override
				protected byte[] getDataBuffer() {
					return dxlData;
				}
				
				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					// An error text on the response takes priority over any note id in the reply.
					String errorText = response.getError();
					if (StringUtil.isNotEmpty(errorText)) {
						// in case of type error throw exception for upper level handling
						throw new IPCException(errorText);
					}
					XMLText respXmlText;
					try {
						respXmlText = new XMLTextBuilder(response.getResponse(), null, false).getXMLText();
						if(respXmlText != null){
							XMLElement newNoteDocument = respXmlText.getChild("newElement");
							if(newNoteDocument != null){
								// read "notesid" attribute from response (as hex string!)
								String noteIdHexString = (String) newNoteDocument.getAttrMap().get("notesid");
								try {
									// Radix 16 parsing: "0" or a non-hex value falls through to
									// the errorlog check. A value above 7FFFFFFF such as
									// "FFFFFFFF" also falls through, because it does not fit an
									// int.
									int noteId = Integer.parseInt(noteIdHexString, 16);
									if (noteId != 0) {
										return new Integer(noteId);
									}
								} catch (NumberFormatException e) {
								}
							}
							// The errorlog attribute on the root is converted with getASCIIfromXML
							// before it becomes the exception message.
							errorText = (String) respXmlText.getAttrMap().get("errorlog");
							if (StringUtil.isNotEmpty(errorText)) {
								errorText = IPCResponse.getASCIIfromXML(errorText);
								throw new IPCException(errorText);
							}
						}
					}
					catch (IPCException e) {
						throw e; // rethrow as is to avoid nesting into another IPCException
					} catch (Exception e1) {
						throw new IPCException(e1); // nested exception
					}
					// 0 means the reply gave neither a usable note id nor an error.
					return new Integer(0);
				}
			};
			return ((Integer)handler.performIPCSendExtOperationInSameThread()).intValue(); // throws IPCException
		} catch (IPCException e) {
			throw new NsfException(e.getLocalizedMessage(), e);
		}
	}
	
	public static void releaseDatabaseSelection(String selectionId) {
	}

	/**
	 * Returns without sending when not initialised; otherwise posts the request without waiting
	 * and ignores the reply.
	 */
	public static void activateDesignerHiddenWindow() {
		if (!DominoResourcesPlugin.getDefault().isNotesInited()){
			return;
		}
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
				XMLText commandData = null;
				XMLElement designElementList = null;
				commandData = new XMLText("request");
				designElementList = commandData.addChild("designElementList");
				
				designElementList.addAttr("actionState", "ActivateDesigner");
				return commandData.toString(); 
				}

				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					return null;
				}
			};
			handler.postMessage();
		} catch (IPCException e) {
			e.printStackTrace();
		}
		
	}

	
}
