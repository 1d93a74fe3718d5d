package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.log.LogMgr;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.AgentProperties;
import com.ibm.designer.domino.ide.resources.properties.AgentPropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.ISupportsAgentProperties;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.IPCResponseCallback;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class NotesLotusScriptAgent extends NotesDesignElement implements ISupportsAgentProperties, ISupportsScriptSave{
	
	private static int _idCount = 0;
	/**
	 * Each instance takes the next value of a static counter. It appears only in trace output, as
	 * AID.
	 */
	public final int _id=++_idCount;
	private String clazz = "NotesLotusScriptAgent";	
	private Runnable _commitAgentPropertiesJob = null; // Used to execute special code passed to notification before a save

	private Object _pAgentSelSynchronizer = new Object();
	private String _pAgentSelectableObject = null;
	
	private boolean _initialized = false;
	private boolean _corrupted = false;
	private boolean _releaseIPCInProgress = false;

	private AgentPropertyProvider _propertyProvider = null;
	
	// Used to trace messages for the synchronized region in 
	// the save/load/release agent properties.
		private boolean _tracingEnabled = false;
		private boolean _traceToLogAsWell = false;
	
	protected boolean _disableAgentProperties = false;

	private ArrayList<IAgentPropertiesEventListener> _agentListeners = new ArrayList<IAgentPropertiesEventListener>(2);

	public static int idCount = 0;
	public int id = 0;

	public final int DF_DONT_SHOW_CONFLICT_DIALOG = 1;

	/**
	 * Read once when the class loads, with a default of "0". It is sent as DialogFlags on every
	 * save.
	 */
	protected static String _saveDialogFlags = NsfUtil.getNotesIniVariable("DEBUG_LSEE_AGENT_SAVE_DIALOG_FLAGS", "0");

	/**
	 * Exception carrying the IPC response node of a failed agent properties save.
	 */
	public static class AgentPropertiesIPCException extends IPCException{

		private static final long serialVersionUID = 2764287196545438294L;
		
		private XMLElement _ipcErrorNode;
		
		/**
		 * Constructs the exception.
		 * 
		 * @param ipcErrorNode the IPC error response node that resulted from an IPC transaction
		 */
		public AgentPropertiesIPCException(XMLElement ipcErrorNode){
			super(ResourceHandler.getString("NotesLotusScriptAgent.AgentPropertiesError"));
			_ipcErrorNode = ipcErrorNode;
		}

		/**
		 * Returns the original IPC error node used to initialize this exception.
		 * 
		 * @return the original IPC error node used to initialize this exception.
		 */
		public XMLElement getIPCResponse(){
			return _ipcErrorNode;
		}
		
	}

	
	public NotesLotusScriptAgent(IDominoDesignerProject project, IPath path) {
		super(project, "metamodel.agents", path); // $NON-NLS-1$
		// Tracing is decided per instance at construction. When debug tracing is on, lines go to
		// both standard output and the log.
		if(!_tracingEnabled){
			_tracingEnabled = DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled();
			_traceToLogAsWell = _tracingEnabled;
		}
		trace("NotesLotusScriptAgent", "Agent constructed.");
	}

	
	/**
	 * Load the AgentProperties object from the nsfeditor side and 
	 * initialize it by setting pAgentSelectable object.  The AgentSelection
	 * must be loaded first, before the remaining properties are requested.  Since
	 * this method can be called multiple times concurrently, we lock down with a 
	 * synchronized member to ensure the order of operation. If an exception is
	 * thrown, the cause will be an IPCException.  It may be ignorable.
	 * @throws IPCException
	 */
	public boolean initializeProperties() throws IPCException{
		// if _disableAgentProperties is true, we won't initialize agent properties.
		if(_disableAgentProperties){
			// With agent properties disabled, initialization is reported as successful without any
			// IPC.
			return true;
		}
		trace("initializeProperties", "[START]");
		// If there was an release IPC transaction in progress, allow it to finish and check
		// to make sure it finished.
		if(_releaseIPCInProgress){
			int retryCount = 10;
			// The pre-decrement means at most nine one-second waits. Pending UI events are pumped
			// between checks so this thread does not hold them up while the background release
			// finishes.
			while(_releaseIPCInProgress && --retryCount>0){
				Display.getCurrent().readAndDispatch();
				try {
					Thread.sleep(1000); // 10 second maximum
				} catch (Exception e) {}
			}
			// Check if the release finished.
			if(_releaseIPCInProgress){
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(
						getClass(),
						"NotesLotusScriptAgent.initializeProperties()",
						"release did not finish in time for intialize to complete.");
			}
		}
		// A second call does not reload. It logs and returns the existing true; reloadProperties
		// is the path for refreshing.
		if(!_initialized){
			synchronized(_pAgentSelSynchronizer){
				// Lock down the NotesLotusScriptAgent properties while we perform the initialization.
				notifyReloadPropertiesStarted();
				// The selection object has to be loaded before getAgentProperties().initialize(),
				// because the properties are bound to it.
				String pAgentSelectionObject = loadAgentSelectionObject();
				// Null, "" and "0" are all rejected. Throwing here leaves _initialized false, so a
				// later call tries again.
				if(!isValidAgentSelectableObject(pAgentSelectionObject)){
					throw new IPCException(ResourceHandler.getString("NotesLotusScriptAgent.CouldnotinitializeNotesLotusScrip")); //$NON-NLS-1$
				}
				setAgentSelectableObject(pAgentSelectionObject);
				// This call to getAgentProperties ensures the object is created.
				// Remember that (because of dynamically created form dialogs) it is 
				// important that we allow the objects to clean-up after we acquire
				// pAgentSelectable, as there may already have been one created and then
				// have properties borrowed.  The notify call will make sure that
				// the properties panel picks up the new object.
				getAgentProperties().initialize();
				notifySelectableObjectChanged();
				notifyReloadPropertiesComplete();
				_initialized = true;
				// This is the only place _corrupted is cleared, so recovery from a corrupted load
				// goes through initializeProperties.
				_corrupted = false;
			}
		}else{
			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(
					getClass(), 
					"NotesLotusScriptAgent.initializeProperties()", 
					"Method called more than once.");
		}
		trace("initializeProperties", "[END]");
		return _initialized;
	}

	/**
	 * Causes the NotesLotusScriptAgent properties to be reloaded.  This releases
	 * the current agent selection and re-acquires its settings.  It should be called
	 * by the Eclipse UI thread.
	 *
	 * @see #releaseSelectableObject
	 * 
	 * @throws IPCException
	 */
	public void reloadProperties() throws IPCException {
		// Reload, save, release and load all return early when agent properties are disabled.
		if(_disableAgentProperties){
			return;
		}
		if(_corrupted){
			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, "reloadProperties", "reloadProperties(): Attempt to reload properties when NotesLotusScriptAgent properties were corrupted."); //$NON-NLS-1$
			return;
		}
		if(!_initialized){
			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, "reloadProperties", "reloadProperties(): Attempt to reload properties when NotesLotusScriptAgent not initialized with initalizeProperties()."); //$NON-NLS-1$
			return;
		}
		synchronized(_pAgentSelSynchronizer){
			trace("reloadProperties", "[START]");
			try{
				// Lock down the NotesLotusScriptAgent properties while we perform the initialization.
				notifyReloadPropertiesStarted();
				
				// The old object is released over IPC before the new one is loaded. The release
				// runs on a background thread, and the local value is cleared without waiting for
				// it.
				releaseSelectableObject();
				// Second, set the new agent selected object.
				setAgentSelectableObject(loadAgentSelectionObject());
				
				notifySelectableObjectChanged();
				notifyReloadPropertiesComplete();
			}catch(Exception e){
				// Anything other than an IPCException is wrapped, so callers only ever see
				// IPCException.
				throwAsIPCException(e);
			}
			trace("reloadProperties", "[END]");
		}
	}

	/**
	 * Calls the IPC node to persist the changes to the NotesLotusScriptAgent document data.
	 * It will be called for every save action on the editor 
	 * The NotesLotusScriptAgent properties are not allowed to change while this occures.
	 * @throws IPCException
	 */
	public synchronized void saveProperties() throws IPCException{
		if(_disableAgentProperties){
			return;
		}
		if(_corrupted){
			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, "saveProperties", "saveProperties(): Attempt to save properties when NotesLotusScriptAgent properties were corrupted."); //$NON-NLS-1$
			return;
		}
		if(!_initialized){
			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, "saveProperties", "saveProperties(): Attempt to save properties when NotesLotusScriptAgent not initialized with initalizeProperties()."); //$NON-NLS-1$
			return;
		}
		ResourcesLoggerUtil.traceEntry(clazz, "saveNote"); //$NON-NLS-1$
		trace("saveProperties", "[START]");
		if(!isAgentSelectableObjectValid()){
			// Shouldn't happen.
			return;
		}
		// Execute any job the agent UI controller has placed
		// for committing data into this object.  Note that
		// this is done from the gUI thread.
		if(_commitAgentPropertiesJob != null){
			// The commit job must run on the UI thread. When Display.getCurrent() is null the
			// caller is not on it, and syncExec blocks until the job has run there.
			if(Display.getCurrent() == null){
				Display.getDefault().syncExec(_commitAgentPropertiesJob);
			}else {
				_commitAgentPropertiesJob.run();
			}
		}
		XMLText saveAgentPropNode = null;
		saveAgentPropNode = saveAgentPropertiesIPC();
		// A failed save comes back as a normal response carrying an "error" attribute, not as an
		// exception, so it is turned into one here.
		if(saveAgentPropNode.getAttrMap().containsKey("error")){
			throw new AgentPropertiesIPCException(saveAgentPropNode);
		}
		ResourcesLoggerUtil.traceExit(clazz, "saveNote"); //$NON-NLS-1$
		trace("saveProperties", "[END]");
	}

	public void releaseProperties(){
		if(_disableAgentProperties){
			return;
		}
		synchronized(_pAgentSelSynchronizer){
			trace("releaseProperties", "[START]");
			// Dropping the provider makes the next getAgentProperties build a fresh one.
			_propertyProvider = null;
			releaseSelectableObject();
			// Clearing _initialized lets initializeProperties run again. _corrupted is left as it
			// was.
			_initialized = false;
			trace("releaseProperties", "[END]");
		}
	}

	public void updateModificationTimestamp(String modTime){
		this.setModificationTimestamp(modTime);
	}
	
	/**
	 * Reads the pAgentSelectable object out of the NotesLotusScriptAgent document data.
	 * @return returns the pAgentSel value if able to load, otherwise throws exception.
	 * @throws IPCException
	 */
	private String loadAgentSelectionObject() throws IPCException{
		String pAgentSel="";
		if(!_disableAgentProperties){
			trace("loadAgentSelectionObject", "[START]");
			ResourcesLoggerUtil.traceEntry(clazz, "readNote"); //$NON-NLS-1$
			XMLText agentPropNode = null;
			agentPropNode = loadAgentPropertiesViaIPC();
			if (agentPropNode==null) {
				throw new IPCException(ResourceHandler.getString("NotesLotusScriptAgent.loadAgentSelectionObjectResponsef")); //$NON-NLS-1$
			}
			// A missing pAgentSel means the load failed. The "error" and "statusmsg" attributes
			// are then used for the log and the exception text.
			pAgentSel = (String) agentPropNode.getAttrMap().get("pAgentSel"); //$NON-NLS-1$
			if(pAgentSel==null){
				String errorCode, errorMsg;
				errorCode = (String) agentPropNode.getAttrMap().get("error"); //$NON-NLS-1$
				errorMsg = (String) agentPropNode.getAttrMap().get("statusmsg"); //$NON-NLS-1$
				if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
					StringBuilder errorText = new StringBuilder();
					errorText.append("Agent selectable object for property panel is NULL.\n"); //$NON-NLS-1$
					errorText.append("Error code ").append(errorCode).append(" - ").append(errorMsg).append("\n"); //$NON-NLS-1$
					DesignerLoggerAdapter.EFS_LOG.errorp("NotesLotusScriptAgent", "loadAgentSelectableObject", errorText.toString()); //$NON-NLS-1$
				}
				StringBuilder exceptionText = new StringBuilder();
				exceptionText.append(ResourceHandler.getString("NotesLotusScriptAgent.ErrorCode")).append(errorCode);
				exceptionText.append(ResourceHandler.getString("NotesLotusScriptAgent.nErrorMessage")).append(errorMsg); //$NON-NLS-1$
				exceptionText.append(ResourceHandler.getString("NotesLotusScriptAgent.nnAnerroroccurredloadingagentprop")).append(this.getName()).append(ResourceHandler.getString("NotesLotusScriptAgent.Theagentspropertiesmaynotloadsave")); //$NON-NLS-1$ //$NON-NLS-2$
				// Only error code "11781" marks the agent corrupted and uninitialized. After that,
				// reload and save return early until initializeProperties succeeds again. Every
				// other error just throws.
				if("11781".equals(errorCode)){ //$NON-NLS-1$
					_corrupted = true;
					_initialized = false;
					throw new IPCException(exceptionText.toString());
				}
				throw new IPCException(exceptionText.toString());
			}
			trace("loadAgentSelectionObject", "[END]");
			ResourcesLoggerUtil.traceExit(clazz, "readNote"); //$NON-NLS-1$
		} else {
			// When properties are disabled, "" is returned, which isValidAgentSelectableObject
			// treats as no object.
			pAgentSel = "";
		}
		return pAgentSel;
	}

	/**
	 * This performs the IPC call to release the current pAgentSel object on the
	 * NotesLotusScriptAgent document data.
	 */
	private void releaseSelectableObject(){
		if(_disableAgentProperties){
			return;
		}
		trace("releaseSelectableObject", "[START]");
		ResourcesLoggerUtil.traceEntry(clazz, "releaseSelectableObject"); //$NON-NLS-1$
		// The release IPC is only sent for a valid object. Null, "" or "0" would have nothing to
		// release.
		if(isAgentSelectableObjectValid()){
			releaseSelectableObjectIPC();
			setAgentSelectableObject(null);
			notifySelectableObjectChanged();
		}
		ResourcesLoggerUtil.traceExit(clazz, "releaseSelectableObject"); //$NON-NLS-1$
		trace("releaseSelectableObject", "[END]");
	}
	
	/**
	 * Changes the underling agent selectable object out from beneath its clients.
	 * @param newAgentSelectableObject the new agent selection object to set.  May
	 * be null or empty in the case that no notes document is currently constructed;
	 */
	private void setAgentSelectableObject(String newAgentSelectableObject){
		trace("setAgentSelectableObject", "[START]");
		_pAgentSelectableObject = newAgentSelectableObject;
		trace("setAgentSelectableObject", "[END]");
	}
	
	/**
	 * Notify the dependent agent properties object that the selectable
	 * object may have changed.  This is important for performance reasons
	 * as the agent properties maintain several outstanding object instances
	 * bound to resources represented by the valid selectable object 
	 * identifier.
	 */
	private void notifySelectableObjectChanged(){
		trace("notifySelectableObjectChanged", "[START]");
		try{
			// AgentProperties is notified only if the provider already exists, so a notification
			// never creates one. Listeners below are notified either way.
			if(_propertyProvider != null){
				AgentProperties props = getAgentProperties();
				if(props!=null){
					props.updateSelectableObject(_pAgentSelectableObject);
				}else{
					if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, "notifySelectableObjectHasChanged", "Could not update the pAgentSelection on the AgentProperties object becuse the latter is null.");
					}
				}
			}
		}catch(Exception e){
			if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, "notifySelectableObjectHasChanged", e, "Exception occurred while notifying AgentProperties of selectable object change."); //$NON-NLS-1$
			}
		}
		// Each listener is isolated by its own try, so one that throws does not stop the rest from
		// being notified.
		Iterator<IAgentPropertiesEventListener> itr = _agentListeners.iterator();
		while(itr.hasNext()){
			IAgentPropertiesEventListener listener = itr.next();
			try{
				listener.onAgentSelectableObjectChanged(_pAgentSelectableObject);
			}catch(Exception e){
				if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, "notifySelectableObjectHasChanged", e, "Exception encountered in agent event listener."); //$NON-NLS-1$
				}
			}
		}
		trace("notifySelectableObjectChanged", "[END]");
	}
	
	private void notifyReloadPropertiesComplete(){
		trace("notifyReloadPropertiesComplete", "[START]");
		Iterator<IAgentPropertiesEventListener> itr = _agentListeners.iterator();
		while(itr.hasNext()){
			IAgentPropertiesEventListener listener = itr.next();
			try{
				listener.onReloadPropertiesComplete();
			}catch(Exception e){
				if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, "notifyReloadPropertiesComplete", e, "Exception encountered in agent event listener."); //$NON-NLS-1$
				}
			}
		}
		trace("notifyReloadPropertiesComplete", "[END]");
	}
	
	private void notifyReloadPropertiesStarted(){
		trace("notifyReloadPropertiesStarted", "[START]");
		Iterator<IAgentPropertiesEventListener> itr = _agentListeners.iterator();
		while(itr.hasNext()){
			IAgentPropertiesEventListener listener = itr.next();
			try{
				listener.onReloadPropertiesStarted();
			}catch(Exception e){
				if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(clazz, "notifyReloadPropertiesComplete", e, "Exception encountered in agent event listener."); //$NON-NLS-1$
				}
			}
		}
		trace("notifyReloadPropertiesStarted", "[END]");
	}
	
	/**
	 * Returns the agent property mapping object.
	 * @return the agent property mapping object.
	 */
	protected AgentPropertyProvider getAgentPropertyProvider(){
		if(_propertyProvider == null){
			_propertyProvider = new AgentPropertyProvider(this.project, this);
		}
		return _propertyProvider;
	}
	
	/**
	 * Helper method to get the FileSystem's view description.
	 */
	protected String getViewDesc() {
		return ((DominoDesignerProject)project).getViewDesc();
	}
	
	/**
	 * This method performs the IPC transaction to load all agent properties from the document.
	 * This is synchronous, so it must be executed from the Eclipse GUI thread.
	 */
	private XMLText loadAgentPropertiesViaIPC() {
		// The one-element array lets the anonymous handler pass the parsed response back. It stays
		// null when the IPC throws; that is only logged, and the caller treats null as a failed
		// load.
		final XMLText[] respNode = new XMLText[1];
		trace("loadAgentPropertiesIPC", "[START]");
		try{
			AbstractIPCHandler h = new AbstractIPCHandler() {		
				protected String createXmlRequest()  {	        
					XMLText xmlNode = new XMLText("request"); //$NON-NLS-1$
					XMLElement scriptContent = xmlNode.addChild("scriptContent"); //$NON-NLS-1$
					scriptContent.addAttr("pViewDesc", getViewDesc()); //$NON-NLS-1$
					// The note id is sent as text built from getNoteId().
					scriptContent.addAttr("noteId", ""+getNoteId()); //$NON-NLS-1$ //$NON-NLS-2$
					scriptContent.addAttr("AgentLanguage", "LotusScript"); //$NON-NLS-1$ //$NON-NLS-2$
					scriptContent.addAttr("lockFlag", Integer.toString(getLockFlag())); //$NON-NLS-1$
					if(getMetaModelCategory()!=null){
						scriptContent.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(getMetaModelCategory()))); //$NON-NLS-1$
					}
					scriptContent.addAttr("actionState", "load"); //$NON-NLS-1$
					return xmlNode.toString();
				}
						
				protected Object processXmlResponse(IPCResponse xmlIPCResponse) throws IPCException {
					try {
						XMLTextBuilder builder = new XMLTextBuilder(xmlIPCResponse.getResponse(), null, false);
						respNode[0] = builder.getXMLText();
						XMLText text = respNode[0];
						return null;
					} catch (Exception e) {
						throw new IPCException(e);
					}
				}
			};
			// The request runs in this thread, so respNode is filled by the time the call returns.
			h.performIPCSendExtOperationInSameThread();
		} catch (IPCException iPCExcept) {
			ResourcesLoggerUtil.logExceptionError(clazz, "loadAgentPropertiesViaIPC", "Error making IPC request to read LotusScript agent properties", iPCExcept); //$NON-NLS-1$
		}
		trace("loadAgentPropertiesIPC", "[END]");
		return respNode[0];
	}

	/**
	 * This method performs the IPC transaction with the NSF Editor to save the individual
	 * agent property values to the document.
	 * @throws IPCException
	 */
	private XMLText saveAgentPropertiesIPC() throws IPCException{
		final XMLText[] responseNode = new XMLText[1];
		trace("saveAgentPropertiesIPC", "[START]");
		AbstractIPCHandler h = new AbstractIPCHandler() {		
			protected String createXmlRequest()  {	        
				XMLText xmlNode = new XMLText("request"); //$NON-NLS-1$
				XMLElement  el = xmlNode.addChild("scriptContent"); //$NON-NLS-1$
				el.addAttr("pViewDesc", getViewDesc()); //$NON-NLS-1$
				el.addAttr("noteId", ""+getNoteId()); //$NON-NLS-1$ //$NON-NLS-2$
				el.addAttr("actionState", "save"); //$NON-NLS-1$
				el.addAttr("AgentLanguage", "LotusScript"); //$NON-NLS-1$ //$NON-NLS-2$
				el.addAttr("pAgentSel", getAgentSelectableObject()); //$NON-NLS-1$
				el.addAttr("DialogFlags", _saveDialogFlags); //$NON-NLS-1$
				
				if(getMetaModelCategory()!=null){
					el.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(getMetaModelCategory()))); //$NON-NLS-1$
				}
				return xmlNode.toString();
			}
					
			protected Object processXmlResponse(IPCResponse resp) throws IPCException {
				try {
					XMLTextBuilder builder = new XMLTextBuilder(resp.getResponse(), null, false);
					responseNode[0] = builder.getXMLText();
					// Check for a note id change when the save succeeds.  Returned notes
					// id has possibly changed.
					int noteId = NsfUtil.safeHexParse((String) responseNode[0].getAttrMap().get("notesid")); //$NON-NLS-1$
					if(noteId == 0){
						// Shouldn't happen.
						throw new IllegalStateException(StringUtil.format(ResourceHandler.getString("NotesLotusScriptAgent.InvalidnoteIDencounteredaftersavi"), (Object)getName()));
					}
					// The save can hand back a different note id. The design file system is
					// updated to the new id, and the lock flag is reset when design locking is
					// allowed.
					if(noteId != 0 && noteId != getNoteId()){
						// OK this is a pretty big deal and normally shouldn't happen, but it does
						getDesignFileSystem(new NullProgressMonitor()).updateNoteId(NotesLotusScriptAgent.this, noteId);
						if(project.isDesignLockingAllowed()){
							// Strip the lock bit
							setLockFlag(0);
						}
					}
					return null;
				} catch (Exception e) {
					throw new IPCException(e);
				}
			}
		};
		h.performIPCSendExtOperationInSameThread();
		trace("saveAgentPropertiesIPC", "[END]");
		return responseNode[0];
	}
	
	/**
	 * Generic release IPC for clearing the agent properties which hold the 
	 * agent selected state.
	 */
	private void releaseSelectableObjectIPC(){
		trace("releaseSelectableObjectIPC", "[START]");
		// The flag is set before the release is launched so that initializeProperties waits for
		// it. It is cleared by the response callback, or in the catch below if the launch itself
		// throws.
		_releaseIPCInProgress = true;
		IPCResponseCallback cb = new IPCResponseCallback() {
			public void responseReceived(Object parent, IStatus resultStatus) {
				_releaseIPCInProgress = false;
			}
		};
		try{
			AbstractIPCHandler h = new AbstractIPCHandler() {		
				protected String createXmlRequest()  {			
					XMLText xmlNode = new XMLText("request"); //$NON-NLS-1$
					XMLElement  el = xmlNode.addChild("scriptContent"); //$NON-NLS-1$
					
					// The debug environment switch selects the deleteObject action instead of the release.
					if(_dontReleaseAgentSelection){
						el.addAttr("actionState", "deleteObject");
					}else{
						el.addAttr("actionState", "releaseCAgentNewSelection"); //$NON-NLS-1$
					}
					// Names the selection object being released; the mode comes from the debug
					// switch above.
					el.addAttr("pObject", getAgentSelectableObject()); //$NON-NLS-1$
	
					return xmlNode.toString();
				}
						
				protected Object processXmlResponse(IPCResponse xmlIPCResponse) throws IPCException {
					return null;
				}
			};
			h.performIPCSendBkgndOperationInNewThread("Agent Selection Release", cb); //$NON-NLS-1$
		}catch(Exception e){
			_releaseIPCInProgress = false;
			ResourcesLoggerUtil.logExceptionError(clazz, "releaseSelectableObject", "Error releasing agent selectable object.", e); //$NON-NLS-1$
		}
		trace("releaseSelectableObjectIPC", "[END]");
	}
	
	/**
	 * Implements the ISupportsScriptSave save trigger.
	 * @throws IPCException
	 */
	public void doSave() throws IPCException {
		trace("doSave", "[START]");
		saveProperties();
		trace("doSave", "[END]");
	}
	
	/**
	 * Returns the current agent selectable object identifier. May return null if
	 * the manager has not been loaded/initialized or the object was released.
	 * @return String pAgentSelectObject identifer.
	 */
	public String getAgentSelectableObject(){
		// Read under the selection lock, so a reader never sees the value partway through a reload
		// or release.
		synchronized(_pAgentSelSynchronizer){
			trace("getAgentSelectableObject", "");
			return _pAgentSelectableObject;
		}
	}
	
	/**
	 * Returns the design element implementing this interface.
	 * @return the design element that implements this interface.
	 */
	public NotesDesignElement getDesignElement(){
		return this;
	}
	
	
	/**
	 * Returns an "AgentProperties" object initialized with the the selectable object
	 * currently associated with this agent.  The AgentProperties object is a cross 
	 * platform object that holds data related to LotusScript Agents.  This method may
	 * return null.
	 * 
	 * @return The current AgentProperties object or null if none exists.
	 */
	public AgentProperties getAgentProperties(){
		if(_disableAgentProperties){
			return null;
		}
		AgentPropertyProvider provider = getAgentPropertyProvider();
		AgentProperties props = null;
		if(provider != null){
			props = provider.getLotusScriptAgentProperties();
		}
		// props._id is only used in the trace text.
		trace("getAgentProperties", "PID="+(props != null ? String.valueOf(props._id) : "null"));
		return props;
	}
	
	/**
	 * Returns a the log writer object used by te IDs.
	 * 
	 * This method does not return null.
	 * 
	 * @return the LogMgr object used by this object.
	 */
	public LogMgr getLog(){
		return DesignerLoggerAdapter.LS_EDITOR_LOG;
	}
	
	public void setCommitJob(Runnable job){
		_commitAgentPropertiesJob = job;
	}

	public void addAgentPropertiesEventListener(
			IAgentPropertiesEventListener listener) {
		// A listener that is already registered (by equals) is not added again, so it is notified
		// only once.
		int indexOfListener = _agentListeners.indexOf(listener);
		if(indexOfListener<0){
			_agentListeners.add(listener);
		}
	}

	public void removeAgentPropertiesEventListener(
			IAgentPropertiesEventListener listener) {
		int indexOfListener = _agentListeners.indexOf(listener);
		if(indexOfListener>=0){
			_agentListeners.remove(listener);
		}
	}

	private static boolean _dontReleaseAgentSelection = false;
	static{
		String variable = System.getenv("DEBUG_LSEE_DONT_RELEASE_AGENT_SELECTION");
		// Any non-empty value of the variable turns this on. It is read once, at class load.
		_dontReleaseAgentSelection = !StringUtil.isEmpty(variable);
	}
	
	/**
	 * @return true if the current agent selectable object is not null, not zero length and not "0".
	 */
	protected boolean isAgentSelectableObjectValid(){
		return isValidAgentSelectableObject(getAgentSelectableObject());
	}
	
	/**
	 * @return true if the object passed in is not null, not a zero length string and not "0".
	 */
	public static boolean isValidAgentSelectableObject(String obj){
		// "0" counts as no object, in the same way as null and "".
		return (obj != null && !obj.equals("") && !obj.equals("0"));
	}

	public static boolean isLSAgentRelatedModel(Object model){
		if(model == null){
			return false;
		}
		if(model instanceof NotesLotusScriptAgent){
			return true;
		}
		if(model instanceof AgentProperties){
			return ((AgentProperties)model).isLSAgent();
		}
		return false;
	}
	
	/**
	 * Helper for turning on/off tracing for before/after locking code blocks.
	 * @param methodName
	 * @param message
	 */
	private void trace(String methodName, String message){
		if(_tracingEnabled){
			StringBuilder b = new StringBuilder();
			b.append("[").append(getName()).append("] ");
			b.append("NotesLotusScriptAgent.");
			b.append(methodName).append("() ");
			// Shows this instance's id over the number of agents constructed so far, e.g.
			// "AID=3/5".
			b.append("AID=").append(_id).append("/").append(_idCount).append(" ");
			b.append("NoteID=").append(getNoteId()).append(" ");
				b.append("pAS=").append(_pAgentSelectableObject);
				b.append(" TID=").append(Thread.currentThread().getId());
				b.append(": ").append(message);
				System.out.println(b.toString());
			if(_traceToLogAsWell){
				if(DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()){
					DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(b.toString());
				}
			}
		}
	}
	
	/**
	 * An IPCException is rethrown as is, so it is never wrapped twice.
	 */
	private void throwAsIPCException(Exception e) throws IPCException{
		if(e instanceof IPCException){
			throw (IPCException)e;
		}
		throw new IPCException(e);
	}

	public boolean isInitialized(){
		return _initialized;
	}
	public void dispose()
	{
		
	}


	@Override
	public InputStream fetchSyncContent(int syncType, IProgressMonitor monitor)
			throws NsfException {
		// Sync content is always the element's DXL, whatever the sync type.
		return fetchDxl(true);
	}


	@Override
	protected int createNewInternal(IProgressMonitor monitor, String elementClass, String elementName, byte[] dxl)
			throws NsfException {
		
		NsfResourceManager nsfMgr = NsfResourceManager.getNsfResourceManager();
		// The new agent is always created with LotusScript as its language.
		return nsfMgr.createAgentElement(project, elementClass,null ,"LotusScript",elementName,true);
		
	}
}
