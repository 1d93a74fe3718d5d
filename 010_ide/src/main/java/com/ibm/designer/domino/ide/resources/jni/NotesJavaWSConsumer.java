/*
 * Keeps a web service consumer design element in step with a Java library project on disk.
 * Creating one hands the name to a design element command handler. Extracting one saves the web
 * service resource attachment and unpacks its WSDL folder. After a WSDL import, notifyWsdlImported
 * unpacks or copies each attachment to its folder, replaces the resource jar, extracts the WSDL,
 * pulls referenced libraries through a Notes job and then releases two script objects over IPC.
 * compile saves the jars and sends an IPC request listing the jars on disk; an "error" attribute
 * in the reply makes it return false.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementCommandHandler;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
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
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This class represents the a WebServices Consumer
 * Java Project file
 *
 */
public class NotesJavaWSConsumer extends NotesJavaLib  implements IWsdlHandler{

    /**
     * Passed as the class name to the logger in notifyWsdlImported and releaseScriptObject;
     * compile logs under its own literal instead.
     */
    String clazz = "NotesJavaWSConsumer"; //$NON-NLS-1$
	/**
	 * Constructor - new instance
	 * 
	 */
	public NotesJavaWSConsumer(IDominoDesignerProject project, IPath location) {
		// does very little, supertype does the rest
        super(project,"metamodel.webserviceconsumers",location); //$NON-NLS-1$
	}
	
	/**
	 * Called from task to conduct ipc comunication to create new WSC in database 
	 * during create operation
	 */
	@Override
	public int createNewInternal(IProgressMonitor monitor, String filename,
			String category, byte[] content) throws NsfException {
		
		// The project must be a DominoDesignerProject, or this cast throws ClassCastException
		// before any command is sent.
		DesignElementCommandHandler handler = ((DominoDesignerProject)project).getDesignElementCommandHandler();
		
		//remove extension from filename
		String name = NsfUtil.removeExtension(filename);
		
		// Appending "" turns the command constant into a String. The handler's return value is
		// passed back unchanged.
		String command = CommandConstants.DB_CMD_CREATE_WEBSERVICE + "";
		return handler.executeNewFileCommand(command, name);
	}
	
	/**
	 * Extracts the attachments to local file system
     * 
	 */
	@Override
	protected void extractNoteExt(NotesDatabase db, NotesNote note) throws NotesAPIException, IOException {
		// Any exception while saving the "%%webserviceresource%%.jar" attachment is swallowed, so
		// a note without that attachment does not stop extraction.
		try{		
            FileAccess.saveAttachment(note, "%%webserviceresource%%.jar", getWebServiceJarLocation().toOSString());
        }catch(Exception ex){
			//ignore
		}
		
       // Runs even when the save above failed; extractWsdlFile does nothing unless a jar already
       // exists at the target path.
       extractWsdlFile();
	}
	
    /**
     * Extracts the WSDL folder from the jar file. when extracting if the name
     * "lotus_domino_ws_WSDL" is found, then it is renamed to the relative name
     * and everything else is deleted.
     * 
     * @throws IOException
     */
    protected void extractWsdlFile() throws IOException {
    	String wsDir = getWebServiceJarLocation().toOSString();
    	
        // With no jar on disk the method returns without touching the WSDL folder.
        if (new File(wsDir).exists()) {
            IDEHelper.extractJar(wsDir, getWSDLRootLocation().toOSString());
            // now delete all files under the wsdl folder except the correct one.
            File wsdlFolder = getWSDLRootLocation().toFile();
            // Relies on the jar extraction having created the WSDL root folder, because listFiles
            // returns null for a folder that does not exist.
            File fileArray[] = wsdlFolder.listFiles();            
            for (int i=0; i< fileArray.length; i++){
                // Only the top-level entry named exactly "lotus_domino_ws_WSDL" is kept, renamed
                // to the element name plus ".wsdl" (an element "Foo" gives "Foo.wsdl"); every
                // other top-level entry is deleted.
                if(fileArray[i].getName().equals("lotus_domino_ws_WSDL")){
                    fileArray[i].renameTo(new File(wsdlFolder, getName()+".wsdl"));
                } else {
                    fileArray[i].delete();
                }                
            }
        }
    }
    

    

    /**
     * This method handles the imported wsdl
     * 
     */
    public void notifyWsdlImported(ImportWsdlResult result) {
        //1 initialise on disk folders, create required folders
		initOnDiskFolders();
        
        //2 get reference to initial file lists
        initialAttachmentList = result.getInitialAttachmentList();
        // Both lists are stored in fields, so the Notes job in step 6 reads initialLibraryList
        // after it is set here.
        initialLibraryList = result.getInitialLibraryList();
		
        //3 unpack attachments from script runner dir to appropriate local dirs
        if(initialAttachmentList.size() != result.getInitialAttachmentPathList().size()){
            // The name list and path list are parallel: entry i of the names is the NSF attachment
            // name and entry i of the paths is the local file with its content. A size mismatch
            // aborts before anything is unpacked.
            throw new IllegalStateException("Import WSDL: Attachment list is inconsistent");
        }
        try {
			for (int i = 0; i < initialAttachmentList.size(); i++) {
				String fileInNSF = initialAttachmentList.get(i);
				File file = new File(result.getInitialAttachmentPathList().get(i));			
				
				// Three reserved names map to the source, binary and resource roots, and any other
				// name is copied as an external library. A path that does not exist on disk is
				// skipped silently.
				if(StringUtil.equals(fileInNSF,"%%source%%.jar")){
					if (file.exists()) {
						IDEHelper.extractJar(result.getInitialAttachmentPathList().get(i),getSrcRootLocation().toOSString());
					}
					
				} else if(StringUtil.equals(fileInNSF,"%%object%%.jar")){
					if (file.exists()) {
						IDEHelper.extractJar(result.getInitialAttachmentPathList().get(i),getBinRootLocation().toOSString());
					}
				} else if(StringUtil.equals(fileInNSF,"%%resource%%.jar")){
					if (file.exists()) {
						IDEHelper.extractJar(result.getInitialAttachmentPathList().get(i),getResourceRootLocation().toOSString());
					}
				} else {				
					if (file.exists()) {
						// The target is the external library folder plus the attachment name. For
						// example, a library folder of "/p/lib" and a name "x/y.jar" give
						// "/p/lib/x/y.jar".
						IPath local = getExtLibLocation().append(fileInNSF);
	                    //see if any folders need to be created
	                    if ((local.segmentCount() > (getExtLibLocation().segmentCount() + 1))) {
	                        IPath folder = local.removeLastSegments(1);
	                    	folder.toFile().mkdirs();
	                    }
						NsfUtil.copyFile(result.getInitialAttachmentPathList().get(i),local.toOSString());
					}
				}

			}
         //4 extract webservice resource to local filesystem from webresjar path
	      if (getWebServiceJarLocation().toFile().exists()) {
	    	  // The old resource jar is removed first, so the jar on disk comes from the imported
	    	  // webResJarPath.
	    	  getWebServiceJarLocation().toFile().delete();
	      }
	      NsfUtil.copyFile(result.getWebResJarPath(),getWebServiceJarLocation().toOSString());
          //5. extract the wsdl from the webservice resource jar file      
	      extractWsdlFile();
		} catch (IOException e) {
			// An IOException in steps 3 to 5 is only printed. Library extraction and script
			// release below still run.
			e.printStackTrace();
		}
        
        
        // 6 extract all referenced libs from db
        BaseNotesMethod job = new BaseNotesMethod(project.getProjectEfsPath(),false) {

            // Runs inside the project's Notes monitor; the finally block releases the database
            // even when extracting referenced jars throws.
            public void execute() throws Exception {
                try {
                    // make sure database is initiated before performing actions.
                    NotesDatabase db = requestNotesDatabase();
                    // extract all referenced files
                    extractRefJars(db, getReferencedLibRootLocation(),
                            initialLibraryList);
                } finally {
                    releaseNotesDatabase();
                }
            }
        };

        try {
            // Failures are logged under the method name "extractJarsFromNote" and not rethrown, so
            // the caller never sees them.
            project.getNotesMonitor().callNotesMethod(job);

        } catch (Exception e) {
            ResourcesLoggerUtil.logExceptionError(clazz,
                    "extractJarsFromNote", e); //$NON-NLS-1$
        }
        
        // Both script object handles are released regardless of any earlier failure in this
        // method.
        releaseScriptObject(result.javaProject,"deleteJProject");   //$NON-NLS-1$
        releaseScriptObject(result.pWSCDU,"deleteWSConsDesUtil");   //$NON-NLS-1$
		
	}
	
    /**
     * Sends one IPC request in the calling thread, carrying handle as "pObject" and action as
     * "actionState". The reply is ignored, and an IPCException is printed and logged, never
     * thrown.
     */
    protected void releaseScriptObject(final String handle, final String action) {
		
        AbstractIPCHandler handler = new AbstractIPCHandler() {

            // Builds a "request" root with a single "scriptContent" child holding the two
            // attributes.
            protected String createXmlRequest() {
            	Object request = null;
            	Object response = null;
            	
            	XMLText requestXMLTextObj = new XMLText("request");
            	
        		XMLElement requestContentElem = requestXMLTextObj.addChild("scriptContent");
        		
                requestContentElem.addAttr("pObject", handle);
                requestContentElem.addAttr("actionState", action);
                return requestXMLTextObj.toString();
            }

            // Always returns null; releaseScriptObject does not use the result.
            protected Object processXmlResponse(IPCResponse ipcResponse)
                    throws IPCException {
            	Object response = null;
                return response;
            }

		};
		try {
			handler.performIPCSendExtOperationInSameThread();
		} catch (IPCException e) {
			e.printStackTrace();
            ResourcesLoggerUtil.logExceptionError(clazz,
                    "releaseScriptObject", e); //$NON-NLS-1$			
        }

    }    
    
   
    
    /**
     * Location on disk of the webservice resource jar.
     * 
     */
    public IPath getWebServiceJarLocation() {
        // The file on disk is named "webserviceresource.jar", while the matching NSF attachment is
        // "%%webserviceresource%%.jar".
        return getLibJarLocation().append("webserviceresource.jar");
    }
    
    public IPath getWSDLRootLocation() {
        // extractWsdlFile unpacks the resource jar into this "Wsdl" folder and prunes it there.
        return getLibFolderLocation().append("Wsdl"); //$NON-NLS-1$
    }
    

    
    /**
     * Send an IPC command to compile the web service consumer in the NSF
     */
    @Override
    public boolean compile() throws NsfException {
        try {
           
            //synchronise any resources to connector on disk
            saveJars();
            
            AbstractIPCHandler  handler = new AbstractIPCHandler() {

                /* (non-Javadoc)
                 * @see com.ibm.designer.domino.ipc.AbstractIPCHandler#createXmlRequest()
                 */
                protected String createXmlRequest() {
                	Object request = null;
                	Object response = null;
                	
                	XMLText requestXMLTextObj = new XMLText("request");
                	
              		XMLElement requestContentElem = requestXMLTextObj.addChild("scriptContent");
                	
                	// Same cast requirement as in createNewInternal: the project must be a
                	// DominoDesignerProject.
                	requestContentElem.addAttr("pViewDesc", ((DominoDesignerProject)project).getViewDesc());
                	requestContentElem.addAttr("noteId", "" +getNoteId());
                	
                    requestContentElem.addAttr("actionState", "wsdl.compile");
                    
                    requestContentElem.addAttr("szCodePath", szCodePath);
                    
                    requestContentElem.addAttr("szClassName", getSZClassName());
                    
                    if (getMetaModelCategory()!=null) {
                    	// elementTypeId is sent only when a metamodel category is set; otherwise
                    	// the attribute is left out.
                    	int designElemType = NsfUtil.getNotesDesignID(getMetaModelCategory());
            			requestContentElem.addAttr("elementTypeId", Integer.toString(designElemType));
                    }
                    
                    // For the three jars below, hFileList gets the NSF attachment name and
                    // hFileListAlias gets the local path at the same position, so the two lists
                    // pair up by order.
                    XMLElement hFileListElem = requestContentElem.addChild("hFileList");
                   
                    XMLElement hFileListAliasElem = requestContentElem.addChild("hFileListAlias");
                    
                    XMLElement fileElem = null;
                    
                    IPath path = null;
                    
                    File file = null;
                    
                	file = new File(getSrcJarLocation().toOSString());
                	
                	// A jar missing from disk is left out of both lists, which keeps them the same
                	// length.
                	if (file.exists()){
	                	fileElem = hFileListElem.addChild("file");
	                    fileElem.addAttr("name", "%%source%%.jar");
	                    
	                    fileElem = hFileListAliasElem.addChild("file");
	    				path = getSrcJarLocation();
	                    fileElem.addAttr("name", path.toOSString());
                	}
                    
                	file = new File(getObjectJarLocation().toOSString());

                	if (file.exists()) {
	                    fileElem = hFileListElem.addChild("file");
	                    fileElem.addAttr("name", "%%object%%.jar");
	                    
	                    fileElem = hFileListAliasElem.addChild("file");
	    				path = getObjectJarLocation();
	                    fileElem.addAttr("name", path.toOSString());
                	}
                	
                	file = new File(getResourceJarLocation().toOSString());

                	if (file.exists()) {
	                    fileElem = hFileListElem.addChild("file");
	                    fileElem.addAttr("name", "%%resource%%.jar");
	                    
	                    fileElem = hFileListAliasElem.addChild("file");
	    	    		path = getResourceJarLocation();
	                    fileElem.addAttr("name", path.toOSString());
                	}
                    
                    if(getWebServiceJarLocation().toFile().exists()){
                        // The web service resource jar travels as an attribute, not as a file list
                        // entry, and only when it exists.
                        requestContentElem.addAttr("WEB_RESOURCE_JAR", getWebServiceJarLocation().toOSString());
                    }
                    
                    IPath searchPath = getExtLibLocation();
                    
                    // External library jars are appended to the same two list elements after the
                    // three fixed jars.
                    buildExtJarList(searchPath, hFileListElem, hFileListAliasElem);
                    
                    buildReferencedLibList(requestContentElem);
                                        
                    return requestXMLTextObj.toString();
                }

                /* (non-Javadoc)
                 * @see com.ibm.designer.domino.ipc.AbstractIPCHandler#processXmlResponse(com.ibm.designer.domino.ipc.IPCResponse)
                 */
                protected Object processXmlResponse(IPCResponse ipcResponse)
                        throws IPCException {
                	try {
                		// The reply is parsed as XML, and a non-empty "error" attribute on its
                		// root gives FALSE. A parse failure is only printed and falls through to
                		// TRUE.
                		XMLTextBuilder xmlTextBuilderObj = new XMLTextBuilder(ipcResponse.getResponse() , null, false);
                		XMLText xmlTextObj = xmlTextBuilderObj.getXMLText();
                		if (xmlTextObj != null) {
                			String error = (String)xmlTextObj.getAttrMap().get("error");
                			if (StringUtil.isNotEmpty(error))return Boolean.FALSE;
                    	}
                	}catch(Exception e) {
                		e.printStackTrace();
                	}

                    return Boolean.TRUE;
                }
            };
            Boolean result = (Boolean)handler.performIPCSendExtOperationInSameThread();
            // A null result from the IPC call counts as a successful compile.
            if (result == null)
                return true;
            else
                return result.booleanValue();
                
        } catch (IPCException e) {
            // IPC failures are logged with a localized message and reported as a failed compile.
            ResourcesLoggerUtil.logExceptionError("NotesJavaWSConsumer", //$NON-NLS-1$
                    "compile",
                    ResourceHandler.getLoggingString("err.NotesJavaWSConsumer.ErrorinmakingIPCrequesttocompileN"), //$NON-NLS-1$
                    e);
            return false;
        }

    }

	@Override
	protected void buildSaveNoteRequest(XMLElement requestContentElem) {
		// The save-note request gets the same WEB_RESOURCE_JAR attribute as compile, and only when
		// the jar exists on disk.
		if(getWebServiceJarLocation().toFile().exists()){
	        requestContentElem.addAttr("WEB_RESOURCE_JAR", getWebServiceJarLocation().toOSString());
	    }
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.resources.jni.IWsdlHandler#containsWsdl()
	 */
	@Override
	public boolean containsWsdl() {
		// Passes this element to WsdlHelper, which decides whether a WSDL is present.
		return WsdlHelper.doesElementContainWsdl(this);
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.resources.jni.IWsdlHandler#extractWsdlToDisk()
	 */
	@Override
	public File extractWsdlToDisk() {
		// Passes this element to WsdlHelper and returns the file it yields.
		return WsdlHelper.extractWsdlToDisk(this);
	}
}
