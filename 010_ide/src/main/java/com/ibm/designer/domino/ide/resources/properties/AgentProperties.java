/*
 * Keeps an in-memory copy of one agent design element's settings and writes each change back
 * through an IPC property provider. The constructor records whether the element is a Java or a
 * LotusScript agent, registers a project listener, and calls initialize(). initialize() builds the
 * provider and fills every cached field from a single property read. Most setters update the
 * cached field and save that one property at once. Changing the trigger or execute options also
 * re-reads the trigger and target lists. For Java agents, setJavaPreferences keeps the compiler
 * settings of the agent and of the Java project in step.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ide.resources.jni.NotesLotusScriptAgent;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.proxies.DocumentSelectionQuery;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;

/**
 * A wrapper class for Agent properties
 */
public class AgentProperties extends JavaLibBasicProperties {

	/**
	 * Shared counter behind _id; the first instance gets 1, the next 2, and so on.
	 */
	private static int _idNext = 0;
	public final int _id = ++_idNext;

    /**
     * At most one of nJavaAgent and nLSAgent is set, chosen by the element's type in the
     * constructor; the listener below can replace it later.
     */
    private NotesJavaAgent nJavaAgent = null;
    private NotesLotusScriptAgent nLSAgent = null;
    /**
     * Source and target compiler versions last written to the Java agent. setJavaPreferences
     * applies them to the project, and its information dialog reads them.
     */
    private String javaCompilerSourceUpdate;
    private String javaCompilerTargetUpdate;
    /**
     * Set to true by initialize().
     */
    private boolean initialized = false;
    
	private String name;
	private String alias;
	private String comment;
    private String scope;
    private String storeHighlights;
    private String backgroundThread;
    private String executeOptions;
	private String storeSearch;
	private String scheduleList;
	private String eventList;
	private String targetListA, targetListB, targetListC;
	private String runAsWebUser;
	private String onBehalfOf;
	private String remoteDebugging;
	private String compileDebug;
	private String allowUserActivation;
	private String profile;
	private String restrictedOps;
	private String publicAccess;
	private String noteReaders;
	/**
	 * Parallel lists: labels.get(i) names a reader entry and selections.get(i) holds its flag,
	 * where "0" means no read access. Null until fillProperties receives the list.
	 */
	private NsfPropertyProvider.OptionsList racccList;
	
    private boolean isJavaAgent;
    private boolean isLSAgent;
	
	/**
	 * Cursor over racccList that turns one index into a reader entry. The index starts at -1, so
	 * setIndex must be called before any accessor.
	 */
	public class Readers {
		private int index=-1;
		public void setIndex(int index) {
			this.index=index;
		}
		public String getReadACLName() {
			return racccList.labels.get(index);
		}
		/**
		 * Any selection other than "0" counts as read access; for example "1" gives true.
		 */
		public boolean isReadAccess() {
			return !StringUtil.equals(racccList.selections.get(index), "0");
		}
		/**
		 * Changes only the selected entry, then saves the whole options list under the reader-list
		 * property.
		 */
		public void setReadAccess(boolean value) {
			racccList.selections.set(index, value? "1": "0");
            saveProperty(NOTE_PROP_SEC_RACCCLIST, racccList, false, false, true);
		}
	}
	
	private DocumentSelectionQuery _documentSelectionQuery;

	/**
	 * One shared Readers instance. getReadACL and isReadAccess move its index and return it, so a
	 * reference obtained earlier then points at the newest index.
	 */
	public final Readers reader=new Readers();
	
	// - Constructor
	// ---------------------------------------------------------------------------
    public AgentProperties(IDominoDesignerProject project, NotesDesignElement element) {
	    // Java field initializers run before this body, so listener already exists when it is
	    // registered below. An element of neither agent type leaves both type flags false.
	    super(project, element);
	    
        if (element instanceof NotesJavaAgent) {
            nJavaAgent = (NotesJavaAgent) element;
            isJavaAgent = true;
        } else if (element instanceof NotesLotusScriptAgent) {
            nLSAgent = (NotesLotusScriptAgent) element;
            isLSAgent = true;
        }

	    // Paired with the removal in release(); release() must be called, or the listener stays
	    // registered.
	    CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(listener);
        initialize();
	}
	
	/**
	 * Rebuilds the IPC provider, reloads every property in getPropertyIds() into the cached
	 * fields, and, for Java agents only, subscribes this object to workspace resource changes and
	 * Java element changes after they happen.
	 */
	@Override
    public void initialize() {
		initialized = true;
	    ipcHandler = new NsfPropertyProvider(this);
		fillProperties(getPropertiesMap(getPropertyIds()));
	
		if (getNJavaAgent() != null) {
			ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);	
			JavaCore.addElementChangedListener(this, ElementChangedEvent.POST_CHANGE);
		}
	}
	
    /**
     * The string argument is not read. A new provider bound to this object is created, so later
     * reads and saves go through a provider built after the agent instance changed.
     */
    public void updateSelectableObject(String selectableObjectString){
        ipcHandler = new NsfPropertyProvider(this);
    }

    // - API Methods
	// ---------------------------------------------------------------------------
    public boolean getModified() {
	    // Asks the provider synchronously, on the calling thread, whether the agent is modified.
	    // IPC failures are logged and reported as false.
	    try {
    	    Object fModified = new AbstractIPCHandler() {
    	        
    	        // Builds a request whose scriptContent child carries actionState="getModified" and
    	        // the agent's selectable object as pAgentSel.
    	        protected String createXmlRequest() {
    	            XMLElement scriptContentNode = null;
    	            XMLText request = null;
    	            request = new XMLText("request"); //$NON-NLS-1$
                    scriptContentNode = request.addChild("scriptContent"); //$NON-NLS-1$
                    scriptContentNode.addAttr("actionState", "getModified"); //$NON-NLS-1$ //$NON-NLS-2$
                    scriptContentNode.addAttr("pAgentSel", getSelectableObject()); //$NON-NLS-1$
                    return request.toString();                    
                }

                // Only an fModified attribute equal to "true" yields TRUE. A missing node or any
                // other value yields FALSE, and a parse error is rethrown as IPCException.
                @Override
                protected Object processXmlResponse(IPCResponse res) throws IPCException {
                    XMLText returnNode;
                    try {
                        XMLTextBuilder builder = new XMLTextBuilder(res.getResponse(), null, false);
                        returnNode = builder.getXMLText();
                        if (returnNode != null) {
                            String value = (String) returnNode.getAttrMap().get("fModified"); //$NON-NLS-1$
                            if (StringUtil.equals(value, "true")) { //$NON-NLS-1$
                                return Boolean.TRUE;
                            }
                        }
                    } catch (Exception e) {
                        throw new IPCException(e.getLocalizedMessage());                    
                    }
                    return Boolean.FALSE;
                }
            }.performIPCSendExtOperationInSameThread();
    	    // The cast holds because processXmlResponse only returns Boolean values.
    	    return ((Boolean) fModified).booleanValue();

		} catch (IPCException e) {
            ResourcesLoggerUtil.logExceptionError("AgentProperties", "getModified", ResourceHandler.getLoggingString("err.AgentProperties.ErrorinmakingIPCrequestgetModifie"), e);
        }
	    return false;
	}
	
	// + NsfPropertyProvider API
	// ---------------------------------------------------------------------------
	@Override
	protected Map<String, ?> getPropertiesMap(String[] propertyIds, String sourceContent, boolean trackContent) {
		// Returns an empty map, not null, whenever Notes is not initialised, no ids are given, the
		// database check fails, or the IPC call throws. Callers therefore always get a map, but an
		// empty one holds no values.
		if (!DominoResourcesPlugin.getDefault().isNotesInited() || propertyIds == null || propertyIds.length <= 0) {
			return new HashMap<String, String>();
		}

		// notesDbExists reports a problem as text. A missing project is given its own message, so
		// that case also skips the IPC call.
		String notesDbString = desPrj == null ? 
			ResourceHandler.getString("AgentProperties.DesignerprojectisNULL")
			: desPrj.notesDbExists();
		
		// Only an empty result counts as "database available"; for example, any error text makes
		// this false.
		boolean shouldTryWithIt = StringUtil.isEmpty(notesDbString);
		if (ipcHandler != null && shouldTryWithIt) {
			try {
				// Ids and both flags are set on the shared provider immediately before the send,
				// so each call overrides whatever the previous call left there.
				ipcHandler.setPropertyIds(propertyIds);
				ipcHandler.setAction(sourceContent);
				ipcHandler.setSorted(trackContent);
				return (Map<String, ?>) ipcHandler
						.performIPCSendOperationInSameThread();
			} catch (IPCException e) {
				ResourcesLoggerUtil.logExceptionError("AgentProperties", "getPropertiesMap", e);
			}
		} 
		
		return new HashMap<String, String>();
	}

	/**
	 * Copies each returned property into its field. A null map leaves every field as it was. An
	 * empty map sets them all to null, and alias is only assigned when the name contains a
	 * separator.
	 */
	@Override
	protected void fillProperties(Map<String, ?> map) {
		// if IPC failed, we leave as non-initialized
		if (map == null)
			return;
		
		// Set the cached values
	    name = (String)map.get("2");
	    // Property "2" holds "name|alias". For example, "Report|rpt" gives name "Report" and alias
	    // "rpt". The check for an index above 0 means a value starting with "|" is kept whole as
	    // the name.
	    if (name != null && name.indexOf("|")>0) { //$NON-NLS-1$
	        alias = name.substring(name.indexOf("|")+1).trim(); //$NON-NLS-1$
	        name = name.substring(0,name.indexOf("|")); //$NON-NLS-1$
	    }
	    comment = (String)map.get("4");
        scope = (String)map.get(AGENT_PROP_SCOPE);
		storeSearch = (String)map.get(AGENT_PROP_STORE_SEARCH);
        storeHighlights = (String)map.get(AGENT_PROP_STORE_HIGHLIGHTS);
        backgroundThread = (String)map.get(AGENT_PROP_BACKGROUND_THREAD);
        executeOptions = (String)map.get(AGENT_PROP_EXECUTE_OPTIONS);
		scheduleList = (String)map.get(AGENT_PROP_SCHEDULE_LIST);
		eventList = (String)map.get(AGENT_PROP_EVENT_LIST);
		targetListA = (String)map.get(AGENT_PROP_TARGET_LIST_A);
		targetListB = (String)map.get(AGENT_PROP_TARGET_LIST_B);
		targetListC = (String)map.get(AGENT_PROP_TARGET_LIST_C);
		runAsWebUser = (String)map.get(AGENT_PROP_SEC_RUNASWEBUSER);
		onBehalfOf = (String)map.get(AGENT_PROP_ON_BEHALF_OF);
		remoteDebugging = (String)map.get(AGENT_PROP_ALLOW_REMOTE_DEBUGGING);
		compileDebug = (String)map.get(AGENT_PROP_COMPILEDEBUG);
		allowUserActivation = (String)map.get(AGENT_PROP_ALLOW_USER_ACTIVATION);
		profile = (String)map.get(AGENT_PROP_PROFILE);
		restrictedOps = (String)map.get(AGENT_PROP_ALLOW_RESTRICTED_OPERATIONS);
		noteReaders = (String)map.get(NOTE_PROP_SEC_NOREADERS);  
		// Stored as the provider's options list object rather than a string; the Readers helper
		// works on this object.
		racccList = (NsfPropertyProvider.OptionsList)map.get(NOTE_PROP_SEC_RACCCLIST);
		publicAccess = (String)map.get(AGENT_PROP_SEC_PUBLIC_ACCESS);
	}

	
	// + Basics
	// ---------------------------------------------------------------------------
	@Override
    public String getName() {
		return name;
	}
	public void setName(String newName) {
		this.name = newName;
	}
	
    /**
     * Reflects the last fillProperties split or setAlias call; a name without a separator leaves
     * any earlier alias in place.
     */
    public String getAlias() {
        return alias;
    }
    public void setAlias(String newAlias) {
        this.alias = newAlias;
        // newAlias must not be null because it is trimmed. A blank alias saves just the name; for
        // example, name "Report" with alias "rpt" saves "Report|rpt". The untrimmed alias stays
        // cached.
        String value = StringUtil.isNotEmpty(alias.trim()) ? name+"|"+alias : name; //$NON-NLS-1$
        saveProperty("2", value, false, false, true);
    }
    
	@Override
    public String getComment() {
		return comment;
	}
	@Override
    public void setComment(String comment) {
		this.comment = comment;
		saveProperty("4", comment, false, false, true);
	}
	
	/**
	 * Agents of non-Java type have no class to choose, so they get an empty string instead of the
	 * inherited value.
	 */
	@Override
    public String getbClassCombo() {
    	if (isJavaAgent()) { //can only be an Agent then
    	    return super.getbClassCombo();
    	}
    	else {
    	    return ""; //$NON-NLS-1$
    	}
    }
	// + Target List, Trigger List,
    public String getScope() {
        return scope;
    }
    public void setScope(String newScope) {
        this.scope = newScope;
        saveProperty(AGENT_PROP_SCOPE, newScope, false, false, true);
    }
	
    public String getStoreSearch() {
        return storeSearch;
    }
    public void setStoreSearch(String newStoreSearch) {
        this.storeSearch = newStoreSearch;
        saveProperty(AGENT_PROP_STORE_SEARCH, newStoreSearch, false, false, true);
    }
    
	public String getBackgroundThread() {
        return backgroundThread;
    }
	
	public void setBackgroundThread(String newBackgroundThread) {
        this.backgroundThread = newBackgroundThread;
        saveProperty(AGENT_PROP_BACKGROUND_THREAD, newBackgroundThread, false, false, true);
    }
    /**
     * Updates the cached value without saving; use it when the new value already came from the
     * store.
     */
    public void setBackgroundThread_int(String newBackgroundThread) {
        this.backgroundThread = newBackgroundThread;
    }
	
    public String getStoreHighlights() {
        return storeHighlights;
    } 
    public void setStoreHighlights(String newStoreHighlights) {
        this.storeHighlights = newStoreHighlights;
        saveProperty(AGENT_PROP_STORE_HIGHLIGHTS, newStoreHighlights, false, false, true);
    } 
    
    public String getExecuteOptions() {
        return executeOptions;
    } 
	
    /**
     * Saves the new execute options, then reads back the event, schedule and target lists, so the
     * cached trigger and target reflect what the provider now reports after the change.
     */
    public void setExecuteOptions(String newExecuteOptions) {
        this.executeOptions = newExecuteOptions;
        saveProperty(AGENT_PROP_EXECUTE_OPTIONS, newExecuteOptions, false, false, true);
        
        // get the current Trigger List
        
        Map<String, ?> results = getPropertiesMap(new String[] {
                AGENT_PROP_EVENT_LIST,
                AGENT_PROP_SCHEDULE_LIST,
                AGENT_PROP_TARGET_LIST_A,
                AGENT_PROP_TARGET_LIST_B,
                AGENT_PROP_TARGET_LIST_C});
        if(results!=null){
            scheduleList = (String) results.get(AGENT_PROP_SCHEDULE_LIST);
            eventList = (String) results.get(AGENT_PROP_EVENT_LIST);
            targetListA = (String) results.get(AGENT_PROP_TARGET_LIST_A);
            targetListB = (String) results.get(AGENT_PROP_TARGET_LIST_B);
            targetListC = (String) results.get(AGENT_PROP_TARGET_LIST_C);
        }
    } 
    
    /**
     * With executeOptions "0" the trigger comes from eventList, otherwise from scheduleList. In
     * both cases "0" is reported as "1"; for example, executeOptions "0" and eventList "0" give
     * "1". A null executeOptions takes the schedule branch.
     */
    public String getTrigger() {
    	if (StringUtil.equals(executeOptions, "0")) {
            return StringUtil.equals(eventList,"0") ? "1" : eventList;
        }
        String retVal = StringUtil.equals(scheduleList,"0") ? "1" : scheduleList;
        return retVal;
    } 
    
	/**
	 * The new trigger is always saved under the schedule-list property, whatever executeOptions
	 * holds. The cached lists are then replaced by the values read back.
	 */
	public void setTrigger(String newTrigger) {
		//set trigger list
		scheduleList = null; // "value changed but now known"
		eventList = null;
		saveProperty(AGENT_PROP_SCHEDULE_LIST, newTrigger, false, false, true);
		
        Map<String, ?> results = getPropertiesMap(new String[] {
                AGENT_PROP_EVENT_LIST,
                AGENT_PROP_SCHEDULE_LIST,
                AGENT_PROP_TARGET_LIST_A,
                AGENT_PROP_TARGET_LIST_B,
                AGENT_PROP_TARGET_LIST_C});
        if(results!=null){
            scheduleList = (String) results.get(AGENT_PROP_SCHEDULE_LIST);
            eventList = (String) results.get(AGENT_PROP_EVENT_LIST);
            targetListA = (String) results.get(AGENT_PROP_TARGET_LIST_A);
            targetListB = (String) results.get(AGENT_PROP_TARGET_LIST_B);
            targetListC = (String) results.get(AGENT_PROP_TARGET_LIST_C);
        }

	}
    
	// - Target List
	public String getTarget() {
		// Returns the first of lists A, B and C that is not "0"; for example, A "0" and B "2" give
		// "2". A null list is not equal to "0" and is returned as is. Otherwise triggers "3" to
		// "6" map to a localized description, and anything else gives "".
		if (!StringUtil.equals(targetListA, "0"))
			return targetListA;
			
		if (!StringUtil.equals(targetListB, "0"))
			return targetListB;
	
		if (!StringUtil.equals(targetListC, "0"))
			return targetListC;
	
		if (StringUtil.equals(getTrigger(), "3")) {
			return ResourceHandler.getString("AgentProperties.Eachincomingmaildocument");
		}
	
		if (StringUtil.equals(getTrigger(), "4")) {
			return ResourceHandler.getString("AgentProperties.Newlyreceivedmaildocuments");
		}
	
		if (StringUtil.equals(getTrigger(), "5")) {
			return ResourceHandler.getString("AgentProperties.Newlymodifieddocuments");
		}
	
		if (StringUtil.equals(getTrigger(), "6")) {
			return ResourceHandler.getString("AgentProperties.Pasteddocuments");
		}
	
		return "";
	}
	
	/**
	 * Unlike the other setters, the last flag passed to saveProperty is false here. After saving,
	 * all three target lists are read back.
	 */
	public void setTarget(String newTarget) {
		saveProperty(AGENT_PROP_TARGET_LIST_A, newTarget, false, false, false);
		Map<String, ?>results = getPropertiesMap(new String[]{
				AGENT_PROP_TARGET_LIST_A,
				AGENT_PROP_TARGET_LIST_B,
				AGENT_PROP_TARGET_LIST_C});
		if(results!=null) {
		    targetListA = (String) results.get(AGENT_PROP_TARGET_LIST_A);
		    targetListB = (String) results.get(AGENT_PROP_TARGET_LIST_B);
		    targetListC = (String) results.get(AGENT_PROP_TARGET_LIST_C);	
		}
	
	}

	public String getTargetListA(){
		return targetListA;
	}
    
	public String getTargetListB(){
	    return targetListB;
	}
	
	public String getTargetListC(){
	    return targetListC;
	}
	
	/**
	 * Chooses a hint for the target section. Execute option "0" with trigger "1" or "2" and target
	 * "6" gives the bulk-document message. Otherwise, execute option "1" or any trigger other than
	 * "3" gives the document-selection message, so option "0" with trigger "3" gives "".
	 */
	public String getTargetMsg() {
		String target = "";
		boolean isBulkDoc= false;
		
		if (StringUtil.equals(executeOptions, "0") && (StringUtil.equals(getTrigger(), "2") || StringUtil.equals(getTrigger(), "1")) && !StringUtil.equals(getTrigger(), "7")
			&& StringUtil.equals(getTarget(), "6")) {
				isBulkDoc = true;
		}
		if (isBulkDoc) {
			target = ResourceHandler
					.getString("AgentProperties.Commandsmaybeusedinthistypeofagen");
		} else if (StringUtil.equals(executeOptions, "1")
				|| !StringUtil.equals(getTrigger(), "3")) 
		{	
				target = ResourceHandler
							.getString("AgentProperties.SearchesmaybesetviaDocumentSelect");
		}
		return target;
	}
    
	// + Security
	// ---------------------------------------------------------------------------
	public String getRunAsWebUser(){
		return runAsWebUser;
	}
	
	public void setRunAsWebUser(String newRunAsWebUser){
		this.runAsWebUser = newRunAsWebUser;
		saveProperty(AGENT_PROP_SEC_RUNASWEBUSER, newRunAsWebUser, false, false, true);
	}
	
	public String getOnBehalfOf(){
		return onBehalfOf;
	}
	
	public void setOnBehalfOf(String newOnBehalf){
		this.onBehalfOf = newOnBehalf;
		saveProperty(AGENT_PROP_ON_BEHALF_OF, newOnBehalf, false, false, true);

	}
	
	public String getRemoteDebugging(){
		return remoteDebugging;
	}
	
	public void setRemoteDebugging(String newRemote){
		this.remoteDebugging = newRemote;
		saveProperty(AGENT_PROP_ALLOW_REMOTE_DEBUGGING, newRemote, false, false, true);
	}
    /**
     * Changes the cached value only; nothing is saved.
     */
    public void setRemoteDebugging_int(String newRemote){
        this.remoteDebugging = newRemote;
    }
	
    /**
     * Both flags are fixed by the constructor and can only be switched on again by the listener,
     * never off.
     */
    public boolean isJavaAgent(){
		return isJavaAgent;
	}
    public boolean isLSAgent(){
        return isLSAgent;
	}
	
	public String getAllowUserActivation(){
		return allowUserActivation;
	}
	
	public void setAllowUserActivation(String newAllowUserActivation){
		this.allowUserActivation = newAllowUserActivation;
		saveProperty(AGENT_PROP_ALLOW_USER_ACTIVATION, newAllowUserActivation, false, false, true);
	}
	
	public String getProfile(){
		return profile;
	}
	
	public void setProfile(String newProfile){
		this.profile = newProfile;
		saveProperty(AGENT_PROP_PROFILE, newProfile, false, false, true);
	}
	
	public String getRestrictedOps(){
		return restrictedOps;
	}
	
	public void setRestrictedOps(String newRestrictedOps){
		this.restrictedOps = newRestrictedOps;
        saveProperty(AGENT_PROP_ALLOW_RESTRICTED_OPERATIONS, newRestrictedOps, false, false, true);
	}
	
	public String getPublicAccess(){
		return publicAccess;
	}
	
	public void setPublicAccess(String newPublicAccess){
		this.publicAccess = newPublicAccess;
        saveProperty(AGENT_PROP_SEC_PUBLIC_ACCESS, newPublicAccess, false, false, true);
	}

	public String getNoteReaders(){
		return noteReaders;
	}
	
	/**
	 * racccList must already be loaded when newReaders is "1", because its entries are changed
	 * before the save.
	 */
	public void setNoteReaders(String newReaders){
		this.noteReaders = newReaders;

		// clear selected readers if nobody
		if (StringUtil.equals(newReaders, "1")) {
			// Clears every reader flag only in memory. The cleared list is saved only when a later
			// Readers.setReadAccess call saves it.
			for (int i=0;i<racccList.labels.size();i++) {
		        racccList.selections.set(i, "0");
			}
		}
		saveProperty(NOTE_PROP_SEC_NOREADERS, newReaders, false, false, true);
	}
	
	
	/**
	 * Returns the shared cursor positioned at index, with no bounds check here; the index must lie
	 * within getReadACLLength().
	 */
	public Readers getReadACL(int index) {
		reader.setIndex(index);
		return reader;
	}
	/**
	 * Requires racccList to be loaded.
	 */
	public int getReadACLLength() {
		return racccList.labels.size();
	}
	/**
	 * Same as getReadACL: it repositions and returns the shared cursor, not a boolean.
	 */
	public Readers isReadAccess(int index) {
		reader.setIndex(index);
		return reader;
	}
	/**
	 * Saves the whole reader list through Readers.setReadAccess.
	 */
	public void setReadAccess(int index, boolean readAccess) {
		reader.setIndex(index);
		reader.setReadAccess(readAccess);
	}

	
	
	@Override
	public String getCompileDebug(){
		return compileDebug;
	}
	
	/**
	 * Cached as a string; setJavaPreferences treats only "1" as on.
	 */
	@Override
	public void setCompileDebug(String newCompileDebug){
		this.compileDebug = newCompileDebug;
        saveProperty(AGENT_PROP_COMPILEDEBUG, newCompileDebug, false, false, true);
	}
	
	/**
	 * For Java agents with a project, this maps compileDebug onto the project's debug-attribute
	 * and unused-local options. It then reconciles compiler versions: project values that differ
	 * from the agent's are copied to the agent and announced. Finally, the remembered versions are
	 * written back to the project. LotusScript agents, and Java agents without a project, are left
	 * unchanged.
	 */
	@Override
	public void setJavaPreferences(IJavaProject javaProject) {
	    if (isJavaAgent() && javaProject != null) {
	        //set value for compileDebug=Yes/NO
            boolean compileDebugBoolean = StringUtil.equals(compileDebug, "1");
            // compileDebug "1" keeps unused locals and generates local-variable, line-number and
            // source-file attributes; any other value, including null, turns them off.
            String codeGenerateVal = compileDebugBoolean ? "generate" : "do not generate";
            if(compileDebugBoolean ){
                javaProject.setOption(JavaCore.COMPILER_CODEGEN_UNUSED_LOCAL, JavaCore.PRESERVE);
            } else {
                javaProject.setOption(JavaCore.COMPILER_CODEGEN_UNUSED_LOCAL, JavaCore.OPTIMIZE_OUT);
            }

            javaProject.setOption(JavaCore.COMPILER_LOCAL_VARIABLE_ATTR, codeGenerateVal);
            javaProject.setOption(JavaCore.COMPILER_LINE_NUMBER_ATTR, codeGenerateVal);
            javaProject.setOption(JavaCore.COMPILER_SOURCE_FILE_ATTR, codeGenerateVal);
            
            // get the project's current compiler values
            String newJavaCompilerSource = javaProject.getOption(JavaCore.COMPILER_SOURCE, true);
            String newJavaCompilerTarget = javaProject.getOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, true);

            // get the values stored on the agent
            String oldJavaCompilerSource = getNJavaAgent().getSourceCompatibilityVersion();
            String oldJavaCompilerTarget = getNJavaAgent().getGeneratedClassFilesCompatibilityVersion();

            // if they differ, store the project values on the agent and inform the user
            if(!(StringUtil.equals(newJavaCompilerSource, oldJavaCompilerSource) && StringUtil.equals(newJavaCompilerTarget, oldJavaCompilerTarget))){
                // Example: project source 1.8 and agent source 1.6 differ, so the agent gets 1.8
                // here and the dialog reports the new pair.
                getNJavaAgent().setSourceCompatibilityVersion(newJavaCompilerSource);
                getNJavaAgent().setGeneratedClassFilesCompatibilityVersion(newJavaCompilerTarget);
                
                this.javaCompilerSourceUpdate=getNJavaAgent().getSourceCompatibilityVersion();
                this.javaCompilerTargetUpdate=getNJavaAgent().getGeneratedClassFilesCompatibilityVersion();
                
                // The dialog is queued on the UI thread and does not block this method. It reads
                // the two fields when it runs, so it shows their values at that moment.
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        LWPDMessageDialog.openInformation(Display.getDefault().getActiveShell(), 
                                ResourceHandler.getString("AgentProperties.Javacompilerbackwardcompatibility"), 
                                StringUtil.format(ResourceHandler.getString("AgentProperties.JavacompilersettingschangedtoSour"), javaCompilerSourceUpdate, javaCompilerTargetUpdate));
                    }
                });
            } 
            // no versions remembered yet: take them from the project
            if(null == javaCompilerSourceUpdate && null == javaCompilerTargetUpdate || javaCompilerSourceUpdate.isEmpty() && javaCompilerTargetUpdate.isEmpty()
                    || javaCompilerSourceUpdate.equals("null") && javaCompilerTargetUpdate.equals("null")) {
                
                // Reached when nothing has been remembered for this instance yet, such as on a
                // first call where the versions already matched; the project's current values are
                // stored on the agent and cached.
                String compilerSource = javaProject.getOption(JavaCore.COMPILER_SOURCE, true);
                String compilerTarget = javaProject.getOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, true);
                getNJavaAgent().setSourceCompatibilityVersion(compilerSource);
                getNJavaAgent().setGeneratedClassFilesCompatibilityVersion(compilerTarget);
                
                this.javaCompilerSourceUpdate=getNJavaAgent().getSourceCompatibilityVersion();
                this.javaCompilerTargetUpdate=getNJavaAgent().getGeneratedClassFilesCompatibilityVersion();
            } 
            
            // apply the remembered versions to the project
            javaProject.setOption(JavaCore.COMPILER_SOURCE, this.javaCompilerSourceUpdate);
            // The project ends up with the cached pair, which is the pair last written to the
            // agent.
            javaProject.setOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, this.javaCompilerTargetUpdate);

            if (DesignerLoggerAdapter.JAVALIB_LOG.isInfoEnabled()) {
                DesignerLoggerAdapter.JAVALIB_LOG.infop(this, ResourceHandler.getString("AgentProperties.Javacompilersettingssettosource")+this.javaCompilerSourceUpdate+ResourceHandler.getString("AgentProperties.target")+this.javaCompilerTargetUpdate, "", new Object[]{""});
            } 
        }
	    else if(isLSAgent()) {
            
        }
	}

	/**
	 * Replaces the cached reader list without saving it; the object must be a
	 * NsfPropertyProvider.OptionsList or the cast fails.
	 */
	public void updateRaccList(Object object) {
		racccList = (NsfPropertyProvider.OptionsList)object;
	}
	
	// + Internal
	// ---------------------------------------------------------------------------
	@Override
    protected String[] getPropertyIds() {
		// The order and keys must match what fillProperties reads: "2" is the combined name and
		// alias, and "4" is the comment.
		return new String[] {
		        "2",
		        "4",
                AGENT_PROP_SCOPE,
		        AGENT_PROP_STORE_SEARCH,
		        AGENT_PROP_STORE_HIGHLIGHTS,
                AGENT_PROP_BACKGROUND_THREAD,
                AGENT_PROP_EXECUTE_OPTIONS,
		        AGENT_PROP_SCHEDULE_LIST,
		        AGENT_PROP_EVENT_LIST,
                AGENT_PROP_TARGET_LIST_A,
                AGENT_PROP_TARGET_LIST_B,
                AGENT_PROP_TARGET_LIST_C,
		        AGENT_PROP_SEC_RUNASWEBUSER,
		        AGENT_PROP_ON_BEHALF_OF,
		        AGENT_PROP_ALLOW_REMOTE_DEBUGGING,
		        AGENT_PROP_COMPILEDEBUG,
		        AGENT_PROP_ALLOW_USER_ACTIVATION,
		        AGENT_PROP_PROFILE,
		        AGENT_PROP_ALLOW_RESTRICTED_OPERATIONS,
		        NOTE_PROP_SEC_NOREADERS,
		        NOTE_PROP_SEC_RACCCLIST,
				AGENT_PROP_SEC_PUBLIC_ACCESS
		};
	}

	/**
	 * Only Java agents delegate to the inherited reload; a LotusScript agent keeps its cached
	 * values.
	 */
	@Override
    public synchronized void reloadProperties() {
        if(isJavaAgent()){
            super.reloadProperties();
        }
        else if(isLSAgent()){
        }
    }

	/**
	 * Unregisters the project listener added in the constructor before the inherited release runs.
	 */
	@Override
	public synchronized void release() {
        CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(listener);
		super.release();
	}
	
	
    /**
     * Returns null when the element was neither agent type.
     */
    @Override
    public String getSelectableObject() {
        if(isJavaAgent()){
        	return getNJavaAgent().getAgentSelectableObject();
        } else if(isLSAgent()){
        	return getNLSAgent().getAgentSelectableObject();
        }
        
        return null;
    }

	/**
	 * Built on first use from the agent element. If the element does not support agent properties,
	 * the field stays null and the check runs again on the next call.
	 */
	public DocumentSelectionQuery getDocumentSelectionQuery() {
		if (_documentSelectionQuery == null) {
			Object element = getAgentDesignElement();
			if (element instanceof ISupportsAgentProperties) {
				_documentSelectionQuery = new DocumentSelectionQuery((ISupportsAgentProperties) element);
			} else {
				_documentSelectionQuery = null;
			}
		}
		return _documentSelectionQuery;
	}

	/**
	 * The Java agent is preferred when set, otherwise the LotusScript agent, which may be null.
	 */
	protected Object getAgentDesignElement() {
		return nJavaAgent != null ? nJavaAgent : nLSAgent;
	}
	
	protected NotesJavaAgent getNJavaAgent() {
		return nJavaAgent;
	}
	
	protected NotesLotusScriptAgent getNLSAgent() {
		return nLSAgent;
	}

    // picks up a replaced agent instance for the same design element
	private DesignerProjectAdapter listener = new DesignerProjectAdapter() {
        @Override
        public void agentInstanceChanged(Object oldAgent, Object newAgent) {
            // Compares against the element held right now, so after one swap it matches on the new
            // instance.
            Object element = getAgentDesignElement();
            
                // An old instance counts as the same element when its EFS path equals the current
                // element's. Other paths are ignored.
                if (element instanceof NotesDesignElement && 
                        oldAgent instanceof NotesDesignElement && 
                        ((NotesDesignElement)element).getEfsPath().equals(((NotesDesignElement) oldAgent).getEfsPath())) {
                // Adopts the new instance and rebuilds the IPC provider. The other type's
                // reference and flag are left untouched.
                if (newAgent instanceof NotesJavaAgent) {
                    nJavaAgent = (NotesJavaAgent)newAgent;
                    isJavaAgent = true;

                    updateSelectableObject(nJavaAgent.getAgentSelectableObject());
                } else if(newAgent instanceof NotesLotusScriptAgent) {
                    nLSAgent = (NotesLotusScriptAgent)newAgent;
                    isLSAgent = true;
                    updateSelectableObject(nLSAgent.getAgentSelectableObject());
                }
            }
        }
    };
    
}
