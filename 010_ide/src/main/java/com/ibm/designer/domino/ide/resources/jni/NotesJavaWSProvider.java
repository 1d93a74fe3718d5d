/*
 * Manages a web service provider design element as a Java project on disk and keeps it in step
 * with its note in the database. Importing a WSDL sends "importfromwsdl" through ProDesUtilDis,
 * moves the generated WSDL and resource files into the library folders, and copies the returned
 * flags into webSvcFlags. It then applies the returned fields to the provider properties, rebuilds
 * the project, and sends "generate_apidigest_j". Saving writes jars and the note, then re-extracts
 * the resource jar's WSDL and refreshes the workspace in a background job. javaBinFolder and
 * localWSWorkDir are set by importWSDL and read later by generateAPIDigest, so the digest step
 * depends on an earlier import.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.WSProviderProperties;
import com.ibm.designer.domino.ide.resources.properties.WebServicesPropertyProvider;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.IDEHelper;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.design.FileAccess;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lotus.domino.ws.ProDesUtilDis;
import lotus.domino.ws.jcall.Params;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class NotesJavaWSProvider extends NotesJavaProject implements IWsdlHandler{

	/**
	 * Class tag passed to every logging call below.
	 */
	private String clazz = "NotesJavaWSProvider"; //$NON-NLS-1$

	/**
	 * Names of generated files that doProjectRefresh moves from the source working directory into
	 * localWSWorkDir.
	 */
	private String WEBSVC_PROP = "lotus_domino_ws_WebService.properties";
	private String WEBSVC_WSDD = "lotus_domino_ws_server-config.wsdd";
	
	/**
	 * Holds the sStatusText of the last failed import or digest dispatch; regenWSOnWSDLUpdate
	 * shows it in its error dialog.
	 */
	private String importStatusText = ""; // $NON-NLS-1$
	
	/**
	 * Created on first use by getWebServicesPropertyProvider and reset to null by cleanDiskFiles,
	 * so the next call builds a new one.
	 */
	private WebServicesPropertyProvider propertyProvider = null;

	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_WEBSERVICE;
	}

	/**
	 * Written to Untitled.java by intializeSourceContent; lines end in CRLF.
	 */
	private String baseFileContent = 
		"import lotus.domino.*;\r\n" + //$NON-NLS-N$
		"import lotus.domino.types.*;\r\n" + //$NON-NLS-N$
		"\r\n" + //$NON-NLS-N$
		"public class Untitled{\r\n" + //$NON-NLS-N$
		"\r\n" + //$NON-NLS-N$
		"  // This is a template implementation class for your web service. It\r\n" + //$NON-NLS-N$
		"  // becomes extraneous if you import a WSDL document. Consumers of this\r\n" + //$NON-NLS-N$
		"  // web service can call any public method in the implementation class.\r\n" + //$NON-NLS-N$
		"  // \r\n" + //$NON-NLS-N$
		"  // To obtain a Session object use this code:\r\n" + //$NON-NLS-N$
		"  // Session s = WebServiceBase.getCurrentSession();\r\n" + //$NON-NLS-N$
		"}"; //$NON-NLS-N$
	
	@Override
	protected boolean needsEfsRefreshOnCreate() {
		return true;
	}	
	
	/**
	 * The fixed string names this element's kind to the superclass, together with its EFS path.
	 */
	public NotesJavaWSProvider(IDominoDesignerProject proj, IPath efsPath) {
		super(proj,"metamodel.webserviceproviders",efsPath); //$NON-NLS-1$
	}

	/**
	 * Lazily builds the provider from the project and this element and returns the same instance
	 * until cleanDiskFiles clears it.
	 */
	public WebServicesPropertyProvider getWebServicesPropertyProvider() {
		if(propertyProvider==null){
			propertyProvider = new WebServicesPropertyProvider(project,this);
		}
		return propertyProvider;
	}
	
	/**
	 * Returns the inherited selection handle; cleanDiskFiles treats an empty value as no web
	 * service being matched to this provider.
	 */
	public String getWSProviderSelectableObject()
	{
		return pAgentSelectableObject;
	}

	public NotesDesignElement getDesignElement() {
		return this;
	}

	public void doRefresh() {
		getWebServicesPropertyProvider().getJWSProviderProperties().reloadProperties();
	}	
	
	@Override
	public void cleanDiskFiles() {
		// Holds syncRW for the whole cleanup, and saveAll locks the same object, so a save and a
		// cleanup never interleave.
		synchronized (syncRW) {
			super.cleanDiskFiles();
			if(StringUtil.isEmpty(pAgentSelectableObject)){
				return; // no WS matched to this provider
			}
			try {
				// Sends <request><scriptContent pObject=...
				// actionState="releaseCWebServiceSelection"/></request> on the calling thread and
				// ignores the reply.
				new AbstractIPCHandler() {

					@Override
					protected String createXmlRequest() {
						XMLText request = null;
						XMLElement scriptContent = null;
						request = new XMLText("request"); //$NON-NLS-1$
						scriptContent = request.addChild("scriptContent");   	        		 //$NON-NLS-1$
						scriptContent.addAttr("pObject", pAgentSelectableObject); //$NON-NLS-1$
						scriptContent.addAttr("actionState", "releaseCWebServiceSelection"); //$NON-NLS-1$ //$NON-NLS-2$

						return request.toString();
					}

					@Override
					protected Object processXmlResponse(IPCResponse response) throws IPCException {
						return null;
					}
					
				}.performIPCSendExtOperationInSameThread();
				// Both fields are reset only when the send returns normally; an IPCException is
				// logged and the old selection and provider are kept.
				propertyProvider=null;
				pAgentSelectableObject = null;
			} catch (IPCException ipcex) {
				ResourcesLoggerUtil.logExceptionError(clazz, "cleanDiskFiles", ipcex); //$NON-NLS-1$
			}
		}
	}
	
	@Override
	protected void intializeSourceContent() {
		ResourcesLoggerUtil.logInfo(clazz, "extractJarsFromNote",
			ResourceHandler.getString("NotesJavaAgent.SourcesareemptycreatingUntitledja")); //$NON-NLS-1$
		
			// Writes the template into the source root; FileWriter replaces any existing
			// Untitled.java, and the writer is closed in finally even if the write fails.
			File file = new File(getSrcRootLocation().toOSString(), "Untitled.java"); //$NON-NLS-1$
			
			try {
				FileWriter fw = new FileWriter(file);
				try {
					fw.write(baseFileContent);
				} finally {
					fw.close();
				}
			} catch (IOException e) {
				ResourcesLoggerUtil.logExceptionError(clazz, "extractJarsFromNote", e); //$NON-NLS-1$
			}
	}
	

	// ImportWSDL fields

	private IPath javaBinFolder;
	/**
	 * True while importWSDL runs and while revertChangesofWSDL's refresh job is pending; other
	 * code can read it through isRegenUpdateRefresh.
	 */
	private boolean isRegenUpdateRefresh = false;
	
	/**
	 * Decides the warnWSDLInterface value: updateWSProperties writes "0" when this is true, and
	 * saveAll's refresh job later writes "1".
	 */
	private boolean isCreateWithWSDL = false;
	private String wsdlLocation = "";

    /**************************************************************************
    ** This method invokes the server side importfromwsdl operation and then
    ** refreshes the client side project structure.
    ** @param importWSDLFilePath is the location of the wsdl file to be imported
    ***************************************************************************/
	public boolean importWSDL(String importWSDLFilePath, IProgressMonitor monitor) {
		// Each return below resets this flag to false, whether the import fails or succeeds.
		setRegenUpdateRefresh(true);
   	  	String finalImportedEncodedDesign="";
		boolean success = true; 
   	  	
        IPath projectLocation = getLinkedProject().getLocation();
		
        IPath srcFolder = projectLocation.append("src"); //$NON-NLS-1$
		// Bin is kept in a field because generateAPIDigest later passes it as the class path after
		// the full build below fills it.
		javaBinFolder = projectLocation.append("bin"); //$NON-NLS-1$

		IPath resFolder = projectLocation.append("res"); //$NON-NLS-1$
		IPath archiveFolder = projectLocation.append("archive"); //$NON-NLS-1$
		String workingDirectory = srcFolder.toOSString();

		// Delete src, res, archive, bin folders before importing WSDL. WSDL file is not deleted.

		NsfUtil.deleteRecursively(srcFolder.toFile(), false);
		NsfUtil.deleteRecursively(resFolder.toFile(), false);
		NsfUtil.deleteRecursively(archiveFolder.toFile(), false);
		// Bin is emptied along with the sources so that the full build further down compiles only
		// the newly generated classes.
		NsfUtil.deleteRecursively(javaBinFolder.toFile(), false);

		 // Kept in a field because generateAPIDigest calls decodeToNote with it; it is also the
		 // destination folder for doProjectRefresh.
		 localWSWorkDir = project.mapToLocalLocation(path, true);

		ProDesUtilDis handler = new ProDesUtilDis();
		Params rpcParams = new Params();
		rpcParams.put("eOperation", "importfromwsdl"); //$NON-NLS-1$ //$NON-NLS-2$
		rpcParams.put("sWorkDir", workingDirectory);                   //$NON-NLS-1$
		// getEncodedDesign sends the current property values, and reads the flags from the note if
		// webSvcFlags is still null.
		rpcParams.put("sEncodedDesign", getEncodedDesign());        	//$NON-NLS-1$
		rpcParams.put("sWSDLPath", importWSDLFilePath); //$NON-NLS-1$
		rpcParams.put("sNamespaceMapPath", /* namespaceMapFile */null);        	//$NON-NLS-1$
		Params returnedParams = null;
		try {
			// Any exception from the dispatch is logged and the method returns false without
			// updating the status text, so getImportStatusText still returns its previous value.
			returnedParams = handler.dispatch(rpcParams);
		} catch (Exception ex) {
			ResourcesLoggerUtil.logExceptionError(clazz, "importWSDL", ex); //$NON-NLS-1$
			setRegenUpdateRefresh(false);
			return false;
		}
		String returnedStatus= returnedParams.get( "eStatus"); //$NON-NLS-1$
		// Only "error" or "warning", compared without case, count as failure; a null or any other
		// status continues the import.
		if (returnedStatus != null && (returnedStatus.equalsIgnoreCase("error") || returnedStatus.equalsIgnoreCase("warning"))) {
			setRegenUpdateRefresh(false);
			setImportStatusText( returnedParams.get( "sStatusText")); //$NON-NLS-1$	
			return false;
        }
		// The returned design uses the same comma-separated layout that getEncodedDesign builds,
		// where index 2 holds the flags and indices 3 to 6 hold the port type, service element,
		// service port and port type class.
		finalImportedEncodedDesign = returnedParams.get( "sEncodedDesign"); //$NON-NLS-1$
		
		String toImportFiles =  returnedParams.get( "sImportFiles"); //$NON-NLS-1$
		
		// Moves the generated WSDL and resource files out of src before the refresh, so they end
		// up under the library folders and not among the sources.
		doProjectRefresh(workingDirectory , localWSWorkDir);
		
		// For example "1,0,DW,PT,Svc,Port,Impl,C:\lib\x.jar" splits into eight fields, and
		// designString[2] is "DW".
		String[] designString = StringUtil.splitString(finalImportedEncodedDesign, ',');
		// Copies field 2 into webSvcFlags; buildSaveNoteRequest later sends that value with the
		// note.
		decodeToNote(designString,localWSWorkDir, false);
		try {
			// A refresh and then a full build, so the bin folder holds compiled classes before the
			// digest step uses it as the class path.
			getLinkedProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
			getLinkedProject().build(IncrementalProjectBuilder.FULL_BUILD, monitor);
		} catch (CoreException e1) {
			ResourcesLoggerUtil.logExceptionError(clazz, "importWSDL", e1); //$NON-NLS-1$
		}
		
		
		// Reads indices 2 to 6, so the returned design must have at least seven fields or an
		// ArrayIndexOutOfBoundsException is thrown.
		updateWSProperties(designString);
		 success = generateAPIDigest();

		setRegenUpdateRefresh(false);
		return success;
	}

	private void setImportStatusText(String status) {
		this.importStatusText  = status;
	}
	public String getImportStatusText() {
		return this.importStatusText ;
	}
	/**
	 * Renames lotus_domino_ws_WSDL into lib/Wsdl as <formatted element name>.wsdl, removes
	 * dbg-BBB-End from the working directory, and moves the jar, properties and wsdd files into
	 * the local work directory.
	 */
	private void doProjectRefresh(String workingDirectory,IPath localWSWorkDir ) {
		
		try {
			// rename wsdl file in efs path
			File wsdlfile = new File(workingDirectory + "\\" + "lotus_domino_ws_WSDL");
			IPath libFolder =getLibFolderLocation();
			IPath wsdlfName = libFolder.append("Wsdl"); 
			File wsdlDirName = new File(wsdlfName.toOSString());
			if(!wsdlDirName.exists()){
				// mkdir creates only the last folder, so the library folder must already exist.
				wsdlDirName.mkdir();
			}
			File cleanWsdlFile = new File(workingDirectory + File.separator + "dbg-BBB-End");
			if(cleanWsdlFile.exists()){
				NsfUtil.deleteRecursively(cleanWsdlFile);
			}
			String newWsdlName= NsfUtil.formatResourceName(getName());
			String newWsdlFName= newWsdlName + ".wsdl";
			File wsdlFileWithNewName = new File(wsdlDirName,newWsdlFName);
			// Any old WSDL with the target name is deleted first, because File.renameTo can fail
			// when the destination exists; if the rename still fails, the source is deleted so no
			// WSDL is left in src.
			wsdlFileWithNewName.delete();
			if (!wsdlfile.renameTo(wsdlFileWithNewName)) {
					wsdlfile.delete();
			}
			
			//files which should be copied
			cpyExtFiletoLibDir("%%webserviceresource%%.jar", workingDirectory, localWSWorkDir.toOSString());
			cpyExtFiletoLibDir(WEBSVC_PROP, workingDirectory, localWSWorkDir.toOSString());
			cpyExtFiletoLibDir(WEBSVC_WSDD, workingDirectory, localWSWorkDir.toOSString());
			
		} catch (Exception ex) {
			ResourcesLoggerUtil.logExceptionError(clazz, "doProjectRefresh", ex);  //$NON-NLS-1$
		}
	}

	// Take the web service flags from the encoded design.
	private void decodeToNote(String[] inputStringArray, IPath localFilesLocation, boolean isSideEffect)
	{
		// If the array has two or fewer fields, webSvcFlags becomes "" and not null, so
		// buildSaveNoteRequest still sends a wsvcFlag attribute.
		String inWSFlags = "";

		// WebService Flags
		if (inputStringArray.length > 2) {
			inWSFlags = inputStringArray[2];
		}
		
		webSvcFlags = inWSFlags;
	}

	private String getEncodedDesign() {
		
		// Builds "1,0,<flags>,<portTypeName>,<svcElementName>,<svcPortName>,<portTypeClass>,<jar
		// path>", the layout that importWSDL and updateWSProperties index into.
		WSProviderProperties providerProperties= getWebServicesPropertyProvider().getJWSProviderProperties();
		String msgDescEncoding = new String(); // $NON-NLS-1$
		// The two conditions are constant, so the first two fields are always "1" and "0".
		msgDescEncoding += (1 != 0 ? "1" : "0"); // $NON-NLS-1$ $NON-NLS-2$

		msgDescEncoding += ","; // $NON-NLS-1$
		msgDescEncoding += (1 != 0 ? "0" : "0"); // $NON-NLS-1$ $NON-NLS-2$			

		msgDescEncoding += ","; // $NON-NLS-1$
		// Falls back to the note's $WebServiceFlags; if that is empty, getWebServicesFlag returns
		// null and string concatenation appends the text "null".
		if (webSvcFlags==null) {
			webSvcFlags = getWebServicesFlag();
		}
		msgDescEncoding += webSvcFlags;

		msgDescEncoding += ","; // $NON-NLS-1$
		msgDescEncoding += providerProperties.getportTypeName(); 
		msgDescEncoding += ","; // $NON-NLS-1$
		msgDescEncoding += providerProperties.getsvcElementName();
		msgDescEncoding += ","; // $NON-NLS-1$
		msgDescEncoding += providerProperties.getsvcPortName();
		msgDescEncoding += ","; // $NON-NLS-1$
		msgDescEncoding += providerProperties.getPortTypeClassValue();
		msgDescEncoding += ","; // $NON-NLS-1$
		msgDescEncoding += getWebServiceJarLocation().toOSString();
		return msgDescEncoding;
	}
	
	/**
	 * Moves srcLoc\fileName into destLoc and keeps its name. When the first rename fails, any file
	 * of that name in destLoc is deleted and the rename is tried once more. After a successful
	 * rename the source path no longer exists, so the delete has nothing to remove.
	 */
	private void cpyExtFiletoLibDir(String fileName,String srcLoc,String destLoc){
		
		// File name Change code
		File libDir = new File(destLoc);
		
		String sourceFileName = srcLoc + "\\" + fileName;
		File soucFile = new File(sourceFileName);
		
		boolean check = soucFile.renameTo(new File(libDir, soucFile.getName()));
		if (check) {
			// File was moved so delete original
			soucFile.delete();
		} else {
			// moving failed, try delete original and move again.
			File tmpFile = new File(libDir + "\\" + fileName);
			tmpFile.delete();
			check = soucFile.renameTo(new File(libDir, soucFile.getName()));
		}
	}
	
	/* Get $WebServiceFlags from the given WSDF Object */
	public synchronized String getWebServicesFlag() {
		// open DB and get the handle to the database
		final StringBuffer szBuffer = new StringBuffer();
		BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath(), false){
			public void execute() throws Exception {
				NotesDatabase rawDb;
				try {
					rawDb = requestNotesDatabase();
					NotesNote rawNote = null;
					try {
						rawNote = rawDb.openNote(getNoteId(), 0);
						String value = rawNote.getItem(WEBSERVICE_FLAGS_ITEM).getValueAsString();
						szBuffer.append(value);
					}finally {
						if (rawNote!=null) {
							rawNote.recycle();
						}
					}
				}finally {
					releaseNotesDatabase();
				}

			}
		};

		try {
			project.getNotesMonitor().callNotesMethod(method);
		}catch (Exception ioex) {
			ResourcesLoggerUtil.logExceptionError(clazz, "saveErrorMarker", ioex); //$NON-NLS-1$
		}

		String webServFlag = szBuffer.toString();
		if (StringUtil.isEmpty(webServFlag))
			return null;

		return webServFlag;
	}

	/**
	 * Writes the flags text into the note and calls update() so the change is stored. Like the
	 * reader, it is synchronized on this instance, and failures are only logged.
	 */
	public synchronized void  setWebServicesFlag(final String websvcFlags) {

		// open DB and get the handle to the database
		BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath(), false){
			public void execute() throws Exception {
				NotesDatabase rawDb;
				try {
					rawDb = requestNotesDatabase();
					NotesNote rawNote = null;
					try {
						rawNote = rawDb.openNote(getNoteId(), 0);
						rawNote.setItemText(WEBSERVICE_FLAGS_ITEM, websvcFlags);
						rawNote.update();
					}finally {
						if (rawNote!=null) {
							rawNote.recycle();
						}
					}
				}finally {
					releaseNotesDatabase();
				}

			}
		};

		try {
			project.getNotesMonitor().callNotesMethod(method);
		}catch (Exception ioex) {
			ResourcesLoggerUtil.logExceptionError(clazz, "saveErrorMarker", ioex); //$NON-NLS-1$
		}
	}

	/* Webservice Flag values */
	public static String WEBSERVICE_FLAGS_ITEM= "$WebServiceFlags"; //$NON-NLS-1$
	
	public static char WEBSERVICE_FLAG_SOAPDEFAULT  = 'S';  /* Revert flags to a MsgBindFmt defaults */
	public static char WEBSERVICE_FLAG_SOAPOPERATION= 'O'; /* Should operationand targetNamespace be placed on getXXX/setXXX methods */

	// Supported bindings.
	public static char WEBSERVICE_FLAG_DOCBIND 	= 'D'; /* document binding */
	public static char WEBSERVICE_FLAG_WRAPBIND	= 'W'; /* wrapped binding */
	public static char WEBSERVICE_FLAG_LITERALBIND 	= 'L'; /* literal binding */
	public static char WEBSERVICE_FLAG_XMLDATAMAP 	= 'X'; /* xmldata: When set it mean use xmlbean objects in place of domintype obj to map xsd_any,xsd_choice, etc...*/
	public static char WEBSERVICE_FLAG_XMLDOCTYPE 	= 'Y'; /* xmldoctype: When set it mean use xmldoctype for mapping all the SOAP messages */
	
	 public static char WEBSERVICE_FLAG_ISVALID              = 'V'; /* True if the Webservice id valid */
	 public static char WEBSERVICE_FLAG_FROZEN               = 'F'; /* True if the WSDL (Schema) cannot be modified. */
	public static char WEBSERVICE_FLAG_VALIDATION           = 'N'; /* Turned off validation */
	 public static char WEBSERVICE_FLAG_BADCOMPILE           = 'C'; /* compilation of wsdl failed */
	public static char WEBSERVICE_FLAG_VALIDATESVCREQ       = 'A'; /*Authenticate Requests*/
	
    private IPath localWSWorkDir;
    /**
     * Stays null until it is decoded from a server reply or read from the note; while it is null,
     * buildSaveNoteRequest adds nothing to the save request.
     */
    private String webSvcFlags = null;
    /**
     * Reloads the properties, then stores fields 3 to 6 and derives the operation-name and
     * message-format settings from the flags. For example, flags "DW" give includeOperationName
     * "0" because there is no 'O', and soapMsgFormat "4" because W is tested before D.
     */
    private void updateWSProperties(String[] designString) {
    	WebServicesPropertyProvider wspProvider = getWebServicesPropertyProvider();
    	WSProviderProperties providerProperties= wspProvider.getJWSProviderProperties();
    	providerProperties.reloadProperties();
    	providerProperties.getIndexOfPortTypeClass(designString[6]);
    	//handle portTypeClassName
	    providerProperties.setPortTypeClass(designString[6]);
    	providerProperties.setportTypeName(designString[3]);
    	providerProperties.setsvcElementName(designString[4]);
    	providerProperties.setsvcPortName(designString[5]);
    	
    	String flagString = designString[2];
    	
    	if (CstrflagTest(flagString,WEBSERVICE_FLAG_SOAPOPERATION)){
    		providerProperties.setIncludeOperationName("1");
    	}
    	else {
    		providerProperties.setIncludeOperationName("0");
    	}
    	// set message binding style
    	if (CstrflagTest(flagString,WEBSERVICE_FLAG_WRAPBIND)){
    		// Message formats map W to "4", D to "3", L to "1", and no binding letter to "0".
    		providerProperties.setsoapMsgFormat("4");	
    	}
    	else if (CstrflagTest(flagString,WEBSERVICE_FLAG_DOCBIND)){
    		providerProperties.setsoapMsgFormat("3");
    	}
    	else if (CstrflagTest(flagString,WEBSERVICE_FLAG_LITERALBIND)){
    		providerProperties.setsoapMsgFormat("1");
    	}
    	else {
    		providerProperties.setsoapMsgFormat("0");
    	}
    	// The WSDL-interface warning is "1" unless the element was created from a WSDL.
    	String warn = "1";
    	if(isCreateWithWSDL){
    		warn = "0";
    	}
    	providerProperties.setWarnWSDLInterface(warn);
    }
    
    private boolean CstrflagTest(String flagString,char flagchar)
    {
    	if (flagString.indexOf(flagchar) != -1) {
    		return true;
    	}
    	else 
    		return false;
    }
	/* output parameters:
	wsrespath:		path to .jar containing wsdl, wsdd, and development properties file.
	wsvcFlag:		web services flag
	*/
	@Override
	protected void buildSaveNoteRequest(XMLElement saveNoteRequest) {
		if (!(new File(getWebServiceJarLocation().toOSString()).exists()) || webSvcFlags == null)
			return;
			
		saveNoteRequest.addAttr("wsrespath", getWebServiceJarLocation().toOSString());
		saveNoteRequest.addAttr("wsvcFlag", webSvcFlags);
	}


	@Override
	public String saveAll(IProgressMonitor monitor) throws NsfException {
		// The monitor gets four steps of 25, which is 100 units on both the error path and the
		// success path.
		synchronized(syncRW) {
			String returnString = null;
			int initMonitorWrkCount = 25;
			
			if(monitor!=null){
				monitor.worked(initMonitorWrkCount);
			}
			saveJars();
			if(monitor!=null){
				monitor.worked(initMonitorWrkCount);
			}
			// saveJars runs before saveNote; saveNote returns a non-null error text when the note
			// save fails.
			returnString = saveNote();
			
			if(monitor!=null){
				monitor.worked(initMonitorWrkCount);
			}
			// On a note save error the text goes back to the caller, and the Wsdl folder, the jar
			// and the refresh are left alone.
			if(returnString!=null){ // error saving the note
				if(monitor!=null){
					monitor.worked(initMonitorWrkCount);
				}
				return returnString;
			}
			
			// removing the wsdl folder from workspace.
			try{
				// Deletes the workspace Wsdl folder with force set; the save-operation flag is
				// raised only if the delete does not throw, and the job listener below clears it.
				getLinkedProject().getFolder("Wsdl").delete(true, monitor); //$NON-NLS-1$
				webServicesSaveOperation=true;
			}catch (CoreException ce){
				ResourcesLoggerUtil.logExceptionError(clazz, "SaveAll", ce); //$NON-NLS-1$
			}
			
            // Refills lib/Wsdl from the resource jar attached to the freshly saved note.
            extractWebServiceJar();
             // Read now into a final local, because the job runs later and its inner class needs a
             // final value.
             final boolean exitError = isCreateWithWSDL();
			//refresh and stuff
			WorkspaceJob myRunnable = new WorkspaceJob("Refresh") { //$NON-NLS-1$
	
				// Always returns OK; refresh or property failures are only logged.
				public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
					try{
						getLinkedProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
						WebServicesPropertyProvider wspProvider = getWebServicesPropertyProvider();
						WSProviderProperties providerProperties = wspProvider.getJWSProviderProperties();
						providerProperties.reInitialize();
						if(exitError){
							providerProperties.setWarnWSDLInterface("1");
						}
					}catch (Exception ce){
						ResourcesLoggerUtil.logExceptionError(clazz, "SaveAll", ce); //$NON-NLS-1$
					}
					return Status.OK_STATUS;
				}
			};
			// Uses the project's parent as the scheduling rule, so the job does not run at the
			// same time as other jobs whose rules conflict with it. saveAll returns before the job
			// runs.
			myRunnable.setRule(getLinkedProject().getParent());
			myRunnable.addJobChangeListener(new JobChangeAdapter(){
				
				@Override
				public void done(IJobChangeEvent event) {
					super.done(event);
					webServicesSaveOperation = false;
				}
				
			});

			myRunnable.schedule();
			if(monitor!=null){
				monitor.worked(initMonitorWrkCount);
			}
			return returnString;
		}
	}
		
	/**
	 * True from the Wsdl folder deletion in saveAll until the refresh job finishes.
	 */
	private boolean webServicesSaveOperation= false;
	public boolean isWebServicesSaveOperation() {
		return webServicesSaveOperation;
	}

	/**
	 * Opens this element's note inside a Notes monitor call and hands it to extractNoteExt; the
	 * note is recycled and the database released even on failure.
	 */
	protected void extractWebServiceJar() {

		BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath(), false){
			public void execute() throws Exception {
				 NotesDatabase rawDb;
				try {
					rawDb = requestNotesDatabase();			
					NotesNote rawNote = null;
					try {
						rawNote = rawDb.openNote(getNoteId(), 0);
						extractNoteExt(rawDb,rawNote);
					}finally {
						if (rawNote!=null) {
							rawNote.recycle();
						}
					}
				}finally {
					releaseNotesDatabase();
				}
				
			}
		};

		try {
			project.getNotesMonitor().callNotesMethod(method);
		}
		catch (Exception ioex) {
			ResourcesLoggerUtil.logExceptionError(clazz, "extractJarsFromNote", ioex); //$NON-NLS-1$
		}
	}

	@Override
	protected void extractNoteExt(NotesDatabase rawDb, final NotesNote rawNote) throws NotesAPIException, IOException {
		
			try {
				// If saving the attachment throws, the check below still runs against whatever jar
				// is already on disk, and extraction is skipped when no jar exists.
				FileAccess.saveAttachment(rawNote, "%%webserviceresource%%.jar", getWebServiceJarLocation().toOSString());
			} catch (Exception io) {
			
			}
			if (getWebServiceJarLocation().toFile().exists()) {
				extractWSDLFromWebServiceJar(getWebServiceJarLocation().toOSString(), getWSDLRootLocation());
			}
		
	}
	/**
	 * Uses the same naming as doProjectRefresh, so an import and an extraction produce the same
	 * WSDL file name.
	 */
	private String getWSDLName() {
		String newWsdlName= NsfUtil.formatResourceName(getName());
		String newWsdlFName= newWsdlName + ".wsdl";
		return newWsdlFName;
	}
	/**
	 * Unpacks the whole jar into the Wsdl folder, then renames lotus_domino_ws_WSDL to the
	 * element's WSDL name and deletes every other top-level entry; File.delete cannot remove a
	 * folder that is not empty.
	 */
	public void extractWSDLFromWebServiceJar(String webServiceJarLocation, IPath wsdlRootLocation) throws IOException {
		IDEHelper.extractJar(webServiceJarLocation, wsdlRootLocation.toOSString());
		
		// keep only the WSDL file, renamed after the design element, and delete the other extracted files.
		File tmpDirLocation = wsdlRootLocation.toFile();
		File[] files = tmpDirLocation.listFiles();
		for(int i=0;i<files.length ; i++){
			if(files[i].getName().equals("lotus_domino_ws_WSDL")){
				File temp = new File(tmpDirLocation, getWSDLName());
				boolean status = files[i].renameTo(temp);
				System.out.println(status);
			}else{
				files[i].delete();
			}
		}
	}

	/**
	 * Moves the resource jar into a temporary work folder and asks the server for an API digest,
	 * using the bin folder as the class path. On an "exception" status it copies bin to a second
	 * temporary folder and tries once more with that copy. Afterwards the jar is moved back, and
	 * on success the returned flags replace webSvcFlags.
	 */
	public boolean generateAPIDigest() {
		String workingDirectory = System.getProperty("java.io.tmpdir");
		File tmpDirFile = null;
		try {
			// The name is built by plain concatenation: for example, tmpdir "C:\Temp\" and note id
			// "2F6" give "C:\Temp\wkdir2F6".
			tmpDirFile = new File(workingDirectory + "wkdir" + getNoteId());
			tmpDirFile.mkdir();
			
			File destJarFile = new File(tmpDirFile.getAbsoluteFile().toString() + "\\" + "%%webserviceresource%%.jar");
			File jarFile = new File(getWebServiceJarLocation().toOSString());
			jarFile.renameTo(destJarFile);
			
		} catch (Exception ex) {
			ResourcesLoggerUtil.logExceptionError(clazz, "generateAPIDigest", ex);  //$NON-NLS-1$		
		}
		Params returnParams = null;
		// Built after importWSDL has decoded its flags, so the digest request carries the flags
		// from the import.
		String finalImportedEncodedDesign = getEncodedDesign();
		String classPathString = javaBinFolder.toOSString();
		String returnStatus ="";
		ProDesUtilDis handler = new ProDesUtilDis();
		Params rpcParams = new Params();
		rpcParams.put("eOperation", "generate_apidigest_j"); //$NON-NLS-1$ //$NON-NLS-2$
		rpcParams.put("sWorkDir", tmpDirFile.getAbsolutePath());                   //$NON-NLS-1$
		rpcParams.put("sEncodedDesign", finalImportedEncodedDesign);        	//$NON-NLS-1$
		rpcParams.put("sClassPath", classPathString ); //$NON-NLS-1$
		try {
			returnParams = handler.dispatch(rpcParams);
		} catch (Exception ex) {
			ResourcesLoggerUtil.logExceptionError(clazz, "generateAPIDigest", ex); //$NON-NLS-1$
			restoreResourceJar(tmpDirFile);
			return false;
		}
		 returnStatus = returnParams.get("eStatus"); //$NON-NLS-1$
		
		// Only an "exception" status leads to the retry, and the second status replaces the first.
		if (returnStatus!= null && returnStatus.equalsIgnoreCase("exception")) {
			File binFile = javaBinFolder.toFile();
			File tmpClassDirFile = null;
			try {
				tmpClassDirFile = new File(workingDirectory + "classDir" + getNoteId());
				tmpClassDirFile.mkdir();
				copyDirectory(binFile,tmpClassDirFile);
			} catch (Exception ex) {
				ResourcesLoggerUtil.logExceptionError(clazz, "generateAPIDigest", ex);  //$NON-NLS-1$		
			}
			classPathString = tmpClassDirFile.getAbsolutePath();
			Params duParams = new Params();
			duParams.put("eOperation", "generate_apidigest_j"); //$NON-NLS-1$ //$NON-NLS-2$
			duParams.put("sWorkDir", tmpDirFile.getAbsolutePath());                   //$NON-NLS-1$
			duParams.put("sEncodedDesign", finalImportedEncodedDesign);        	//$NON-NLS-1$
			duParams.put("sClassPath", classPathString ); //$NON-NLS-1$
			returnParams = null;
			try {
				returnParams = handler.dispatch(duParams);
			} catch (Exception ex) {
				ResourcesLoggerUtil.logExceptionError(clazz, "generateAPIDigest", ex); //$NON-NLS-1$
			}
			returnStatus = returnParams.get("eStatus"); //$NON-NLS-1$
		}
		
		// An "error" or "warning" from either attempt restores the jar, records the status text
		// and returns false.
		if (returnStatus != null && (returnStatus.equalsIgnoreCase("error") || returnStatus.equalsIgnoreCase("warning"))) {
			restoreResourceJar(tmpDirFile);
			setImportStatusText( returnParams.get( "sStatusText")); //$NON-NLS-1$	
			return false;
        }
		// decode here
		String[] inputStringArray = StringUtil.splitString(returnParams.get( "sEncodedDesign" ), ','); //$NON-NLS-1$
		// The digest reply's flags replace the ones taken from the import.
		decodeToNote(inputStringArray,localWSWorkDir, true);
		//move the digest jar to resources folder.
		File jarFile = new File(getWebServiceJarLocation().toOSString());
		if(jarFile.exists()){
			jarFile.delete();
		}
		restoreResourceJar(tmpDirFile);
		return true;
	}
	/**
	 * Moves the jar from the work folder back to the library location and deletes the work folder;
	 * both the failure exits and the success exit call it.
	 */
	private void restoreResourceJar(File tmpDirFile) {
		File destJarFile = new File(tmpDirFile.getAbsoluteFile().toString() + "\\" + "%%webserviceresource%%.jar");
		destJarFile.renameTo(new File(getWebServiceJarLocation().toOSString()));
		NsfUtil.deleteRecursively(tmpDirFile,true);
	}
	/**
	 * Copies a file or a whole tree recursively, creating target folders as needed and streaming
	 * each file in 1024-byte blocks. The output stream is closed before the input stream, both in
	 * finally blocks.
	 */
	private void copyDirectory(File sourceLocation , File targetLocation)	throws IOException {
		 
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }
             
            String[] children = sourceLocation.list();
            for (int i=0; i<children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {
             
            InputStream in = new FileInputStream(sourceLocation);
            try {
            OutputStream out = new FileOutputStream(targetLocation);
            try {
             
            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            } finally {
                out.close();
            }
            } finally {
                in.close();
            }
        }
    }
	@Override
	public boolean containsWsdl() {
		return WsdlHelper.doesElementContainWsdl(this);
	}

	@Override
	public File extractWsdlToDisk() {
		return WsdlHelper.extractWsdlToDisk(this);
	}

	/**
	 * The single path of the resource jar, used for extraction, saving, the digest and reverting.
	 */
	public IPath getWebServiceJarLocation(){
		return getLibJarLocation().append("%%webserviceresource%%.jar");
	}
	
	/**
	 * The Wsdl folder under the library folder; doProjectRefresh creates it, extraction fills it
	 * and revertChangesofWSDL empties it.
	 */
	public IPath getWSDLRootLocation(){
		return getLibFolderLocation().append("Wsdl");
	}
	
	public boolean isCreateWithWSDL() {
		return isCreateWithWSDL;
	}
	public void setCreateWithWSDL(boolean isCreateWithWSDL) {
		this.isCreateWithWSDL = isCreateWithWSDL;
	}

	public String getWsdlLocation() {
		return wsdlLocation;
	}

	public void setWsdlLocation(String wsdlLocation) {
		this.wsdlLocation = wsdlLocation;
	}
	public boolean isRegenUpdateRefresh() {
		return isRegenUpdateRefresh;
	}

	public void setRegenUpdateRefresh(boolean isRegenUpdateRefresh) {
		this.isRegenUpdateRefresh = isRegenUpdateRefresh;
	}
	
	/**
	 * Posts a yes/no question to the UI thread without waiting. "Yes" re-imports from the
	 * element's WSDL file and, on failure, shows the status text and reverts. "No" reverts right
	 * away.
	 */
	public void regenWSOnWSDLUpdate(final Shell shell){

		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (LWPDMessageDialog.openQuestion(shell,
						ResourceHandler.getString("NotesJavaWSProvider.RegenerateWebService"),  //$NON-NLS-1$
						ResourceHandler.getString("NotesJavaWSProvider.WSDLfilehasbeenupdatedWebservicei"))  //$NON-NLS-1$ //$NON-NLS-2$
				 ) {
					// A null monitor is passed on to refreshLocal and build, which Eclipse
					// accepts.
					String wsdlPath = getWsdlFile().getLocation().toString();
					if(!importWSDL(wsdlPath,null)){
						LWPDMessageDialog.openError(shell,
								ResourceHandler.getString("NotesJavaWSProvider.ImportProblems"),  //$NON-NLS-1$
								StringUtil.format(ResourceHandler.getString("NotesJavaWSProvider.Problemswereencounteredduringimpo"), //$NON-NLS-1$
										new Object[]{getImportStatusText()})
						);
						revertChangesofWSDL();
					}
				}
				else{
					revertChangesofWSDL();
				}
			}
		});
	}

	/**
	 * Replaces the Wsdl folder's contents with the WSDL from the existing resource jar, so the
	 * folder matches the last saved jar again, and refreshes that folder in a background job.
	 */
	private void revertChangesofWSDL() {

		IPath webservicejarLoc= getWebServiceJarLocation();
		IPath wsdlRootLoc = getWSDLRootLocation();

		try {
			//delete all files in the Wsdl folder
			File[] files = wsdlRootLoc.toFile().listFiles();
			for(int i=0 ; i<files.length ; i++){
				// Only top-level entries are removed, and File.delete leaves any folder that is
				// not empty in place.
				files[i].delete();
			}

			// extract webservice resource.jar into the Wsdl folder
			extractWSDLFromWebServiceJar(webservicejarLoc.toOSString(),wsdlRootLoc);

			// Raised before the job is scheduled and cleared by the done listener, which Eclipse
			// calls however the job ends.
			setRegenUpdateRefresh(true);
			//refresh the WSDL folder
			WorkspaceJob myRunnable = new WorkspaceJob("Refresh") { //$NON-NLS-1$
	
				public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
					try{
						IResource targetDir = getLinkedProject().getFolder("Wsdl"); //$NON-NLS-1$
						if(targetDir.exists()){
							targetDir.refreshLocal(IResource.DEPTH_INFINITE, monitor);
						}
						
					} catch (Exception ce) {
						ResourcesLoggerUtil.logExceptionError(clazz, "SaveAll", ce); //$NON-NLS-1$
					}
					return Status.OK_STATUS;
				}
			};

			myRunnable.setRule(getLinkedProject().getParent());
			myRunnable.addJobChangeListener(new JobChangeAdapter() {

				@Override
				public void done(IJobChangeEvent event) {
					setRegenUpdateRefresh(false);
				}

			});
			myRunnable.schedule();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
