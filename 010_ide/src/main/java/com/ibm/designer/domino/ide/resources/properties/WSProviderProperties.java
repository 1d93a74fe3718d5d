/*
 * Holds the editable properties of a web service provider design element. It loads them from the
 * NSF in one IPC batch and writes each change back as it is made. The constructor calls
 * initialize, which builds an NsfPropertyProvider and asks getPropertiesMap for every id in
 * getPropertyIds. fillProperties then copies the returned values into fields, and the object
 * registers for workspace and Java element change events. Most setters update their field and then
 * call saveProperty with the same id used for loading. Reader access lives in a shared options
 * list reached through the single Readers cursor, and setJavaPreferences pushes the compile-debug
 * flag and compiler levels onto a Java project.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.exception.IPCException;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;

public class WSProviderProperties extends JavaLibBasicProperties {
	
	/**
	 * Set only when the constructor receives a NotesJavaWSProvider; otherwise it stays null, and
	 * isJavaWSProvider, getSelectableObject and getAgentDesignElement report no provider.
	 */
	private NotesJavaWSProvider nJavaWSProvider = null;
	/**
	 * Makes initialize run its loading and listener registration at most once per instance;
	 * reInitialize does not consult it.
	 */
	private boolean initialized = false;
	private String name;
	private String alias;
	
	private String comment;
	
	//WSDLInterface
	private String warnWSDLInterface;
	
	//Porttype class properties
	private String portTypeClass;
	
	/*Security Properties start*/
	private String runAsWebUser;
	private String onBehalfOf;
	private String remoteDebugging;
	/*Security Properties end*/
	
	private String compileDebug;
	private String profile;
	private String restrictedOps;
	
	//Programming Model properties
	private String programmingModel;
	private String soapMsgFormat;

	//SOAP Operation Naming Behavior
	private String   includeOperationName;
	
	//Web Services properties
	private String  portTypeName;
	private String  svcElementName;
	private String  svcPortName;
	
	
	/*Permissions properties*/
	private String publicAccess;
	private String noteReaders;
	
	/**
	 * Parallel lists: labels holds the reader names and selections holds "0" or "1" at the same
	 * index. fillProperties and updateRaccList replace the whole object.
	 */
	private NsfPropertyProvider.OptionsList racccList;
	
	/**
	 * A cursor over racccList rather than a value. Its index must be set through setIndex before
	 * any accessor is used.
	 */
	public class Readers {

		private int index = -1;

		public void setIndex(int i) {
			this.index = i;
		}
		
		public String getReadACLName() {
			return racccList.labels.get(index);
		}

		public boolean isReadAccess() {
			// Only the exact string "0" means no read access; any other selection value counts as
			// granted.
			return !StringUtil.equals(racccList.selections.get(index), "0");
		}

		public void setReadAccess(boolean flag) {
			racccList.selections.set(index, flag ? "1" : "0");
			// Writes back the whole options list under its single property id, not just the
			// changed entry.
			saveProperty(NOTE_PROP_SEC_RACCCLIST, racccList, false, false, true);
		}

	};
	/**
	 * One shared instance is handed out by getReadACL and isReadAccess. For example, after a =
	 * getReadACL(0) and b = getReadACL(2), a and b are the same object, and a.getReadACLName()
	 * returns the label at index 2.
	 */
	public final Readers reader = new Readers();


	public WSProviderProperties(IDominoDesignerProject project, NotesDesignElement svcDesignElement) {
		super(project, svcDesignElement);
		if (svcDesignElement instanceof NotesJavaWSProvider)
			this.nJavaWSProvider = (NotesJavaWSProvider)svcDesignElement;
		// Runs at construction, so all property fields are filled before the constructor returns.
		initialize();
	}

	public void initialize() {
		if (!initialized) {
			// Set before loading, so a repeated call returns at once even if this call's loading
			// fails.
			initialized = true;
			ipcHandler = new NsfPropertyProvider(this);
			// Fetches all ids in one request and copies the results into the fields.
			Map<String, ?> map = getPropertiesMap(getPropertyIds());
			fillProperties(map);			
			// The object itself is the listener for both workspace and Java model changes, with
			// only post-change events requested.
			ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
			// Get change events only
			JavaCore.addElementChangedListener(this, ElementChangedEvent.POST_CHANGE);
		}
	}
	
	public void reInitialize() {
		// Reloads only when there is a selectable object, which requires a Java web service
		// provider. Unlike initialize, it registers the listeners again on every call.
		if (!StringUtil.isEmpty(getSelectableObject())) {
			ipcHandler = new NsfPropertyProvider(this);
			Map<String, ?> map = getPropertiesMap(getPropertyIds());
			fillProperties(map);			
			ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
			// Get change events only
			JavaCore.addElementChangedListener(this, ElementChangedEvent.POST_CHANGE);	
		}
	}
	
	protected Map<String, ?> getPropertiesMap(String[] propertyIds, String action, boolean insameThread) {
		// An empty map is returned when Notes is not initialized or when no ids are given, and no
		// IPC request is made.
		if (!DominoResourcesPlugin.getDefault().isNotesInited() || propertyIds == null || propertyIds.length <= 0) {
			return new HashMap();
		}
		// With a project, an empty result from notesDbExists lets the request go ahead, while any
		// text there skips it. Without a project, the outcome depends on whether the named
		// resource string is empty.
		boolean bexists = (desPrj == null)? StringUtil.isEmpty(ResourceHandler.getString("AgentProperties.DesignerprojectisNULL")): StringUtil.isEmpty(desPrj.notesDbExists());
		if (ipcHandler != null && bexists) {			
				try {
					ipcHandler.setPropertyIds(propertyIds);
					ipcHandler.setAction(action);
					ipcHandler.setSorted(insameThread);
					// The reply is cast unchecked to a map keyed by property id.
					return (Map<String, ?>) (ipcHandler).performIPCSendOperationInSameThread();
				} catch (IPCException e) {
					// The failure is logged and control falls through to an empty map, so the
					// caller sees every property as absent.
					ResourcesLoggerUtil.logExceptionError("AgentProperties", "getPropertiesMap", e); //$NON-NLS-1$ //$NON-NLS-2$
				}			
		}
		return new HashMap();
	}
	
	protected void fillProperties(Map<String, ?> map) {
		// A null map leaves all fields untouched. An empty map sets each field to null, because
		// every lookup misses.
		if (map != null) {
			//Web Service settings start:
			this.name = (String)map.get("2");
			this.alias = (String)map.get("3");
			
			this.comment = (String)map.get("4");
	
			
			compileDebug = (String)map.get(AGENT_PROP_COMPILEDEBUG);
			profile = (String)map.get(AGENT_PROP_PROFILE);
			
			//Porttype class
			portTypeClass = (String)map.get(WS_PROP_PORTCLASS);
			
			//freeze provider post freeze usage accept change
			warnWSDLInterface = (String)map.get(WS_PROP_FREEZEME);
			
			/*Security properties*/
			
			this.runAsWebUser    = (String)map.get(AGENT_PROP_SEC_RUNASWEBUSER);
			this.onBehalfOf     = (String)map.get(AGENT_PROP_ON_BEHALF_OF);
			this.remoteDebugging = (String)map.get(AGENT_PROP_ALLOW_REMOTE_DEBUGGING);
			
			compileDebug    = (String)map.get(AGENT_PROP_COMPILEDEBUG);
			profile       = (String)map.get(AGENT_PROP_PROFILE);
			restrictedOps = (String)map.get(AGENT_PROP_ALLOW_RESTRICTED_OPERATIONS);
			
			/* Permission properties */
			
			noteReaders = (String)map.get(NOTE_PROP_SEC_NOREADERS);
			
			// The list is replaced here; it becomes null when the reply has no entry for this id.
			racccList   = (NsfPropertyProvider.OptionsList) map.get(NOTE_PROP_SEC_RACCCLIST);
			
			publicAccess = (String)map.get(AGENT_PROP_SEC_PUBLIC_ACCESS);
			
			//Programming Model
			programmingModel = (String)map.get(WS_PROP_XMLDOCTYPE);
			soapMsgFormat = (String)map.get(WS_PROP_SOAPMSGFMT_RPC);
			
			//SOAP Operation Naming Behaviour
			includeOperationName = (String)map.get(WS_PROP_SOAPOPERA);
			
			this.portTypeName = (String)map.get(WS_PROP_PORTTYPE);
			this.svcElementName = (String)map.get(WS_PROP_ELTNAME);
			this.svcPortName = (String)map.get(WS_PROP_PORTNAME);
			
		}
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String value) {
		// Unlike the other setters, this one only changes the in-memory value and saves nothing.
		this.name = value;
	}
	
	public String getAlias() {
		return alias;
	}
	
	public void setAlias(String value) {
		this.alias = value;
		saveProperty("3", alias, false, false, true);
	}
	
	
	public String getComment() {
		return comment;
	}
	
	public void setComment(String value) {
		this.comment = value;
		saveProperty("4", value, false, false, true);
	}	
	
	public String getRunAsWebUser() {
		return this.runAsWebUser;
	}
	
	public void setRunAsWebUser(String value) {
		this.runAsWebUser = value;
		saveProperty(AGENT_PROP_SEC_RUNASWEBUSER, value, false, false, true);
	}
	
	public String getOnBehalfOf() {
		return this.onBehalfOf;
	}
	
	public void setOnBehalfOf(String value) {
		this.onBehalfOf = value;
		saveProperty(AGENT_PROP_ON_BEHALF_OF, value, false, false, true);
	}
	
	public String getRemoteDebugging() {
		return this.remoteDebugging;
	}
	
	public void setRemoteDebugging(String value) {
		this.remoteDebugging = value;
		saveProperty(AGENT_PROP_ALLOW_REMOTE_DEBUGGING, value, false, false, true);
	}
	
	public boolean isJavaWSProvider() {
		boolean ret = false;
		// instanceof is false for null, so this is true only when the constructor received a
		// NotesJavaWSProvider.
		if (this.nJavaWSProvider instanceof NotesJavaWSProvider)
			ret = true;
		return ret;
	}
	
	public String getProfile() {
		return this.profile;
	}
	
	public void setProfile(String value) {
		this.profile = value;
		saveProperty(AGENT_PROP_PROFILE, value, false, false, true);
	}
	
	public String getRestrictedOps() {
		return this.restrictedOps;
	}
	
	public void setRestrictedOps(String value) {
		this.restrictedOps = value;
		saveProperty(AGENT_PROP_ALLOW_RESTRICTED_OPERATIONS, value, false, false, true);
	}
	
	public String getPublicAccess() {
		return this.publicAccess;
	}
	
	public void setPublicAccess(String value) {
		this.publicAccess = value;
		saveProperty(AGENT_PROP_SEC_PUBLIC_ACCESS, value, false, false, true);
	}
	
	public String getNoteReaders() {
		return noteReaders;
	}

	public void setNoteReaders(String value) {
		this.noteReaders = value;
		// The value "1" clears every reader selection in memory; for example, selections ["1","1"]
		// become ["0","0"]. Only the no-readers flag is saved here, not the cleared list.
		if (StringUtil.equals(value, "1")) {
			for (int i = 0; i < racccList.labels.size(); i++) {	
				racccList.selections.set(i, "0");
			}
		}
		saveProperty(NOTE_PROP_SEC_NOREADERS, value, false, false, true);
	}
		
	/**
	 * Positions the shared cursor and returns it; the result is only valid until the next index
	 * change.
	 */
	public Readers getReadACL(int i) {
		reader.setIndex(i);
		return reader;
	}

	public int getReadACLLength() {
		return racccList.labels.size();
	}

	/**
	 * Returns the cursor, not a boolean; callers read isReadAccess() on the result.
	 */
	public Readers isReadAccess(int x) {
		reader.setIndex(x);
		return reader;
	}
	
	public void setReadAccess(int x, boolean flag) {
		reader.setIndex(x);
		reader.setReadAccess(flag);
	}
	
	public String getCompileDebug() {
		return compileDebug;
	}

	public void setCompileDebug(String value) {
		this.compileDebug = value;
		saveProperty(AGENT_PROP_COMPILEDEBUG, value, false, false, true);
	}
	
	public void setJavaPreferences(IJavaProject ijp){
		// Debug info is on only when the stored compile-debug value is exactly "1".
		boolean debug = StringUtil.equals(getCompileDebug(), "1");
		String genVal = "do not generate";

		if(debug){
			genVal =  "generate";
			// With debug on, unused locals are preserved and line-number and source-file
			// attributes are generated. With debug off, unused locals are optimized out and those
			// attributes are not generated. Local-variable attributes are generated in both cases.
			ijp.setOption(JavaCore.COMPILER_CODEGEN_UNUSED_LOCAL, JavaCore.PRESERVE);
		} else {
			genVal =  "do not generate";
			ijp.setOption(JavaCore.COMPILER_CODEGEN_UNUSED_LOCAL, JavaCore.OPTIMIZE_OUT);
		}
		ijp.setOption(JavaCore.COMPILER_LOCAL_VARIABLE_ATTR, JavaCore.GENERATE);
		ijp.setOption(JavaCore.COMPILER_LINE_NUMBER_ATTR, genVal);
		ijp.setOption(JavaCore.COMPILER_SOURCE_FILE_ATTR, genVal);

		// Reads the project's settings, falling back to workspace defaults.
		String projJavaCompilerSource = ijp.getOption(JavaCore.COMPILER_SOURCE, true);
		String projJavaCompilerTarget = ijp.getOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, true);
		String nsfJavaCompilerSource = nJavaWSProvider.getSourceCompatibilityVersion();
		String nsfJavaCompilerTarget = nJavaWSProvider.getGeneratedClassFilesCompatibilityVersion();
		
		// When either level differs from what the NSF holds, the project's levels win: the NSF
		// values are overwritten and the user is told.
		if(!StringUtil.equals(projJavaCompilerSource, nsfJavaCompilerSource)
				|| !StringUtil.equals(projJavaCompilerTarget, nsfJavaCompilerTarget)){
			nJavaWSProvider.setSourceCompatibilityVersion(projJavaCompilerSource);
			nJavaWSProvider.setGeneratedClassFilesCompatibilityVersion(projJavaCompilerTarget);
			// asyncExec opens the dialog later on the UI thread without blocking the caller, which
			// may not be the UI thread.
			Display.getDefault().asyncExec(new Runnable() {
		          public void run() {
		            LWPDMessageDialog.openInformation(Display.getDefault().getActiveShell(), ResourceHandler.getString("WSProviderProperties.Javacompilerbackwardcompatibility"), //$NON-NLS-1$
		                StringUtil.format(ResourceHandler.getString("WSProviderProperties.JavacompilersettingschangedtoSour"), new Object[] { projJavaCompilerSource, projJavaCompilerTarget })); //$NON-NLS-1$
		          }
		        });
		}

		// Writing the effective values back as project options pins inherited workspace defaults
		// onto the project.
		ijp.setOption(JavaCore.COMPILER_SOURCE, projJavaCompilerSource);
		ijp.setOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, projJavaCompilerTarget);
		// Log the message
		if (DesignerLoggerAdapter.JAVALIB_LOG.isInfoEnabled()) {
			// The message string is built only when info logging is enabled.
			DesignerLoggerAdapter.JAVALIB_LOG.infop(this, ResourceHandler.getString("WSProviderProperties.Javacompilersettingssettosource") + projJavaCompilerSource + ResourceHandler.getString("WSProviderProperties.target") + projJavaCompilerTarget, "", new Object[] { "" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
		
	/**
	 * Replaces the in-memory list without saving it.
	 */
	public void updateRaccList(Object obj) {
		racccList = (NsfPropertyProvider.OptionsList) obj;
	}
	
	protected String[] getPropertyIds() {
		// These ids must match the keys read in fillProperties; a value whose id is missing here
		// arrives as null.
		String[] propIds = new String[] { "2", "3", "4",
				/* WebService UI Proeprties - Begin*/
				WS_PROP_PORTCLASS, WS_PROP_FREEZEME,
				/* WebService UI Proeprties - End*/
				AGENT_PROP_SEC_RUNASWEBUSER, AGENT_PROP_ON_BEHALF_OF,
				AGENT_PROP_ALLOW_REMOTE_DEBUGGING,
				AGENT_PROP_COMPILEDEBUG, AGENT_PROP_PROFILE,
				AGENT_PROP_ALLOW_RESTRICTED_OPERATIONS,
				NOTE_PROP_SEC_NOREADERS, NOTE_PROP_SEC_RACCCLIST,
				AGENT_PROP_SEC_PUBLIC_ACCESS,
				
				//webservice props start:
				WS_PROP_XMLDOCTYPE, WS_PROP_SOAPMSGFMT_RPC,
						WS_PROP_SOAPMSGFMT_MSG,
				WS_PROP_SOAPOPERA,
				// Published webservice properties
				WS_PROP_PORTTYPE, WS_PROP_ELTNAME,
						 WS_PROP_PORTNAME,}
				//webservice props end
				;
		return propIds;
	}	
	

	/**
	 * Synchronizes the inherited reload on this instance.
	 */
	public synchronized void reloadProperties() {
		super.reloadProperties();
	}
	
	/**
	 * Rebuilds bList from getListofClasses(false), giving each class its position as a string
	 * index. For example, [A, B] gives labels [A, B] and indices ["0", "1"].
	 */
	public void populateList() {
		int elementIndex = 0;
		Vector <String> listofClasses;
		listofClasses = getListofClasses(false);		
		bList = new BaseclassList();
		for (String className : listofClasses) {
			bList.labels.add(className);
			bList.indices.add(new Integer(elementIndex).toString());
			++elementIndex;			
		}
	}

	/**
	 * Synchronizes the inherited release on this instance.
	 */
	public synchronized void release() {
		super.release();
	}
	
	@Override
	public String getSelectableObject() {
		// Returns null when this element is not a Java web service provider, and reInitialize then
		// does nothing.
		if(isJavaWSProvider())
			return nJavaWSProvider.getWSProviderSelectableObject();
		
		return null;
	}
	
	protected Object getAgentDesignElement() {
		if (isJavaWSProvider())
			return this.nJavaWSProvider;
		return null;
		
	}
	
	public String getWarnWSDLInterface() {
		return this.warnWSDLInterface;
	}
	
	public void setWarnWSDLInterface(String value) {
		this.warnWSDLInterface = value;
		saveProperty(WS_PROP_FREEZEME, this.warnWSDLInterface, false, false, true);	  
	}
	
	
	//Porttype class property - Begin
	public String getPortTypeClass() {
		return this.portTypeClass;
	}
	
	public void setPortTypeClass(String value) {
		this.portTypeClass = value;
		saveProperty(WS_PROP_PORTCLASS, this.portTypeClass, false, false, true);
	}
	//Porttype class property - End
	
	public String getPortTypeClassValue() {
		// Returns the same field as getPortTypeClass.
		return this.portTypeClass;
	}
	
	public int getIndexOfPortTypeClass(String name) {
	
		// Returns -1 when the name is not in bList; bList must already be populated, for example
		// by populateList.
		return this.bList.labels.indexOf(name);
	}
	
	/**
	 * Programming Model
	 */
	public String getprogrammingModel() {
		return this.programmingModel;
	}
	public void setprogrammingModel(String value){ 
		this.programmingModel = value;
		saveProperty(WS_PROP_XMLDOCTYPE, this.programmingModel, false, false, true);
	}
	
	public String getsoapMsgFormat() {
		return this.soapMsgFormat;
	}
	public void setsoapMsgFormat(String value){ 
		this.soapMsgFormat = value;
		saveProperty(WS_PROP_SOAPMSGFMT_RPC, this.soapMsgFormat, false, false, true);
	}
	
	//Set /Get  SOAP Operation Naming Behaviour
	public String getIncludeOperationName() {
		return includeOperationName;
	}
	
	public void setIncludeOperationName(String value) {
		this.includeOperationName = value;
		saveProperty(WS_PROP_SOAPOPERA, includeOperationName, false, false, true);
	}
	
	//getter / setter for WS properties	
	public String getportTypeName() {
		return this.portTypeName;
	}
	public void setportTypeName(String value) {
		this.portTypeName = value;
		saveProperty(WS_PROP_PORTTYPE, value, false, false, true);
	}
	
	public String getsvcElementName() {
		return this.svcElementName;
	}
	public void setsvcElementName(String value) {
		this.svcElementName = value;
		saveProperty(WS_PROP_ELTNAME, value, false, false, true);
	}
	
	public String getsvcPortName() {
		return this.svcPortName;
	}
	public void setsvcPortName(String value) {
		this.svcPortName = value;
		saveProperty(WS_PROP_PORTNAME, value, false, false, true);
	}
	
		
}
