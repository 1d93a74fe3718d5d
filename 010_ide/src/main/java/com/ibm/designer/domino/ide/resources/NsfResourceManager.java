/*
 * Creates new design elements and files inside an NSF-backed designer project by one of two
 * routes. The first asks NotesDesignElementFactory for an element and either has it create itself
 * or writes a workspace file at the element's EFS path. The second sends an XML request through an
 * anonymous AbstractIPCHandler and reads the new note ID back from the response. Several creation
 * methods first check that the project is accessible, and if it is not they show an error dialog
 * and return null. The class keeps one eagerly built instance, and that instance owns a single IPC
 * listener.
 */
package com.ibm.designer.domino.ide.resources;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.ide.resources.ipc.NsfResourceLoader;
import com.ibm.designer.domino.ide.resources.jni.IMultiFileDesignElement;
import com.ibm.designer.domino.ide.resources.jni.ImportWsdlResult;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElementFactory;
import com.ibm.designer.domino.ide.resources.jni.NotesFile;
import com.ibm.designer.domino.ide.resources.jni.NotesFrameset;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourceMetaData;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Singleton that creates design elements and files inside an NSF, partly through IPC requests.
 */
public class NsfResourceManager implements INsfResourceManager, DesignElementTypeIds {

	/**
	 * Built when the class loads, so getNsfResourceManager always returns this same instance and
	 * never null.
	 */
	private static NsfResourceManager nsfManager = new NsfResourceManager();
    /**
     * Created once in initialize and only exposed through getUpdateVfsListener. Nothing in this
     * class registers it.
     */
    private IpcListener updateVfsListener;

	private NsfResourceManager() {
        initialize();
	}
	
    /**
     * Called only from the private constructor, so the listener exists before any caller can reach
     * the singleton.
     */
    private void initialize(){
        updateVfsListener = new NsfResourceLoader();
   }
	
   public static NsfResourceManager getNsfResourceManager() {
        return nsfManager;
   }

    public IpcListener getUpdateVfsListener() {
        return updateVfsListener;
    }

	/**
	 * Shortcut with no alias. It delegates to the five-argument overload, which in turn passes
	 * preferEclipseEd as false.
	 */
	@Override
	public NotesDesignElement createNDesignElement(String stringType, IDominoDesignerProject designerProject,  String sourceContent,IProgressMonitor monitor) throws NsfException {
	      return (createNDesignElement(stringType, null, designerProject, sourceContent, monitor));
	}

    public NotesDesignElement createNDesignElement(String stringType, String pAlias, IDominoDesignerProject designerProject,  String sourceContent, IProgressMonitor monitor) throws NsfException {
        return (createNDesignElement( stringType,  pAlias,  designerProject,   sourceContent, monitor, false));
    }

    public NotesDesignElement createNDesignElement(String stringType, String pAlias, IDominoDesignerProject designerProject,  String sourceContent,
                                                   IProgressMonitor monitor, boolean preferEclipseEd) throws NsfException {
	    // The dialog opens with a null parent shell. Callers must treat a null return as "not
	    // created" rather than as an error to report again.
	    if(!designerProject.isProjectAccessible()){
	        LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ResourceHandler.getString("NsfResourceManager.Createfailedthisapplicationisnoto")); //$NON-NLS-1$
	        return null;
	    }
        // The factory picks the element class from stringType and sourceContent, honouring the
        // editor preference, and createNew builds the element with the optional alias. The
        // trailing null is the metadata argument.
        return NotesDesignElementFactory.createInstance(designerProject, sourceContent, stringType, preferEclipseEd).createNew(monitor, stringType, pAlias, null);
		
	}
    public NotesDesignElement createFramesetElement(String stringType, String pAlias, int framesetElemType,  IDominoDesignerProject designerProject, IProgressMonitor monitor) throws NsfException {
        
        if(!designerProject.isProjectAccessible()){
            LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ResourceHandler.getString("NsfResourceManager.Createfailedthisapplicationisnoto")); //$NON-NLS-1$
            return null;
        }
        // The metamodel id is fixed here, so stringType only names the element. The cast below
        // assumes the factory returns a NotesFrameset for this metamodel, and any other type would
        // throw ClassCastException.
        NotesDesignElement frameset = NotesDesignElementFactory.createInstance(designerProject, "metamodel.framesets", stringType);
        ((NotesFrameset)frameset).setFramesetTemplate(framesetElemType);
        // The template was set on the instance before this call, so the frameset is created with
        // that layout.
        return frameset.createNew(monitor, stringType, pAlias, null);
         
         
     }

	 /**
	  * Creates an agent through an IPC request and returns its note ID, or 0 when anything fails.
	  * That covers a failed send, an unreadable response, a missing newElement child, an
	  * unparsable ID or an ID of zero. This method does not check project accessibility.
	  */
	 public int createAgentElement(final IDominoDesignerProject designerProject, final String agentName, final String aliasname, final String language, final String agentComment, final boolean preferEclipseEditor) {
         Integer result = null;
         try {
             // The anonymous handler supplies both halves of the exchange: createXmlRequest builds
             // the request text and processXmlResponse turns the reply into an Integer. It is sent
             // with performIPCSendUIOperation, unlike the other requests here, which use
             // in-same-thread variants.
             result = (Integer)new AbstractIPCHandler(){

                 protected String createXmlRequest() {
                     XMLText agentNameXTxt = null, extXTxt = null;
                     XMLText req = new XMLText("request");
                     XMLElement details = req.addChild("designElementList"); 

                     details.addAttr("pViewDesc", designerProject.getViewDesc());
                     details.addAttr("pDesignSubprogram", designerProject.getDesignSubprogram());
                     details.addAttr("actionState", "New");
                     // Agents
                     details.addAttr("elementType", "56"); 
                     
                     // The alias is appended with a pipe only when present. For example, agentName
                     // "Daily" and alias "dly" send "Daily|dly", while an empty or null alias
                     // sends just "Daily".
                     if(StringUtil.isEmpty(aliasname)){
                         details.addAttr("elementName", agentName);
                     }else{
                         details.addAttr("elementName", agentName+"|"+aliasname);
                     }
                     details.addAttr("createScript", language);
                     details.addAttr("elementComment", agentComment);
                     // The boolean preference is encoded as "1" or "0".
                     details.addAttr("prefUseEclipseEditors", preferEclipseEditor?"1":"0");

                     return req.toString();
                 }

                 protected Object processXmlResponse(IPCResponse response)throws IPCException {
                     try{
                         // Any failure while parsing is caught below and ends as a null result,
                         // which becomes note ID 0 at the end of the method.
                         XMLTextBuilder xmlbuilder = new XMLTextBuilder(response.getResponse(), null, false);
                         XMLText output = xmlbuilder.getXMLText();
                         if(output == null){
                             return null;
                         }
                         XMLElement child =output.getChild("newElement");
                         if(child == null){
                             return null;
                         }
                         
                          // The note ID comes back as hexadecimal text. For example, "2F6" parses
                          // to 758. A missing attribute reaches parseInt as null and throws
                          // NumberFormatException, which is handled the same way as bad text.
                          String id = (String)child.getAttrMap().get("notesid");
                          try{
                              int intnoteid = Integer.parseInt(id, 16);
                              // A parsed zero is treated as "no element created" rather than as a
                              // real note ID.
                              if(intnoteid == 0){
                                  return null;
                              }
    
                              return new Integer(intnoteid);
                         } catch(NumberFormatException e) {
                             return null;
                         }

                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                     return null;

                 }
             }.performIPCSendUIOperation();
         } catch (IPCException e) {
             // A failed send is only logged. result stays null and the caller gets 0.
             ResourcesLoggerUtil.logExceptionError("NsfResourceManager", "createXMLrequest", e);
         }

         // Unboxes the handler's result, mapping null to 0, so callers only need to test for zero.
         int noteID = 0;
         if(result==null) { 
             noteID = 0;
         }
         else {
             noteID = result.intValue();
         }
        return noteID;
    }
	
	/**
	 * Creates the design element's backing file in the workspace instead of sending an IPC
	 * request. The file lands at the element's EFS path made relative to the project's EFS root.
	 * It returns null if the project is inaccessible, if the factory yields no element, or if a
	 * case-variant name already exists.
	 */
	@Override
	public IFile createNotesFile(String stringType, IDominoDesignerProject designerProject, String sourceContent, InputStream contents,IProgressMonitor monitor) throws NsfException {
        if(!designerProject.isProjectAccessible()){
            LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ResourceHandler.getString("NsfResourceManager.Createfailedthisapplicationisnoto.1")); //$NON-NLS-1$
            return null;
        }
		
		NotesDesignElement resource = null;
		resource  = NotesDesignElementFactory.createInstance(designerProject, sourceContent, stringType);
		if(resource!=null) {
			IPath efsPath = resource.getEfsPath();
			//	this is the path where the file will have to be put locally to 
			// trigger file system rules and conventions 
			IPath resourcePath = NsfUtil.makeRelative(designerProject.getProjectEfsPath(), efsPath);
			IProject project = designerProject.getProject();
			IFile resourceFile = project.getFile(resourcePath);
			// An exact duplicate is a hard error (NsfException). A name that differs only in case
			// is caught later by the workspace and shown as information instead.
			if (resourceFile.exists()) {
				String message = ResourceHandler.getString("NsfResourceManager.Cannotcreateresourcewithduplicate"); //$NON-NLS-1$
				throw new NsfException(message);
			}
			try {
				//contents may be empty 
				resourceFile.create(contents, false, monitor);
			} catch (CoreException e) {
				
                // The workspace rejects names that differ from an existing resource only in letter
                // case. That case gets an information dialog titled with the file name and a null
                // return. Every other CoreException is wrapped in NsfException.
                if(e.getStatus().getCode() == IResourceStatus.CASE_VARIANT_EXISTS) {
                    LWPDMessageDialog.openInformation(null, resourceFile.getName(), e.getLocalizedMessage());
                    return null;
               }else{
                   e.printStackTrace();
                   String message = ResourceHandler.getString("NsfResourceManager.ErrorcreatingtheresourceinsideNSF"); //$NON-NLS-1$
                   throw new NsfException(message, e);
               }
			}
			return resourceFile;
		}
		return null;
		
	}
	//Create note with content
    @Override
    public IFile createNotesFile2(String stringType, IDominoDesignerProject designerProject, String metamodelId, InputStream contents,IProgressMonitor monitor) throws NsfException {
        if(!designerProject.isProjectAccessible()){
            LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ResourceHandler.getString("NsfResourceManager.Createfailedthisapplicationisnoto.2")); //$NON-NLS-1$
            return null;
        }
        // Looked up only to compute the design type id for the NIndexKey after creation.
        IMetaModelDescriptor mmdLibrary = MetaModelRegistry.getInstance().lookupModel(metamodelId);
        NotesDesignElement resource = null;
        resource  = NotesDesignElementFactory.createInstance(designerProject, metamodelId, stringType);
        // The whole stream is buffered in memory because createNewFile takes a byte array. A null
        // stream yields an empty array rather than an error, and an IOException becomes
        // NsfException.
        ByteArrayOutputStream bOutStream = new ByteArrayOutputStream();
        try {
            if( contents != null ) {
                StreamUtil.copyStream(contents,bOutStream);
            }
        } catch(IOException e){
            throw new NsfException(e.getLocalizedMessage(), e);
        }
        if(resource instanceof NotesFile) {
            NotesFile notesFile =(NotesFile) resource;
            int noteid = notesFile.createNewFile(monitor, stringType, bOutStream.toByteArray(), null);
            if(noteid!=0){
                // The key pairs the metamodel's design type id with the new note ID, so the
                // project can find the element that createNewFile just stored.
                NIndexKey key = new NIndexKey(NsfUtil.getNotesDesignID(mmdLibrary), noteid);
                NotesDesignElement elem = designerProject.getNotesDesignElement(key);
                IResource resource2 = elem.getResource();
                // Only an existing resource of type FILE is returned. A folder or a resource not
                // yet present in the workspace gives null.
                if(resource2.exists() && resource2.getType()== IResource.FILE) {
                    return (IFile)resource2;
                }
                
            }
        }
        
        return null;
        
    }
    @Override
    public IFile createNotesFileExt(String stringType, String pAlias, IDominoDesignerProject designerProject, String metamodelId, InputStream contents,IProgressMonitor monitor) throws NsfException {
        if(!designerProject.isProjectAccessible()){
            LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ResourceHandler.getString("NsfResourceManager.Createfailedthisapplicationisnoto.3")); //$NON-NLS-1$
            return null;
        }
        IMetaModelDescriptor mmdLibrary = MetaModelRegistry.getInstance().lookupModel(metamodelId);
        NotesDesignElement resource = null;
        resource  = NotesDesignElementFactory.createInstance(designerProject, metamodelId, stringType);
        ByteArrayOutputStream bOutStream = new ByteArrayOutputStream();
        try {
            if( contents != null ) {
                StreamUtil.copyStream(contents,bOutStream);
            }
        } catch(IOException e){
            throw new NsfException(e.getLocalizedMessage(), e);
        }
        if(resource instanceof NotesFile) {
            NotesFile notesFile =(NotesFile) resource;
            ResourceMetaData metaData = null;
            // An empty alias is normalised to null. For example, pAlias "" builds the same
            // metadata as no alias at all, while "img" is passed through.
            if(StringUtil.isNotEmpty(pAlias)){
                metaData = new ResourceMetaData(null, pAlias);
            }else{
                metaData = new ResourceMetaData(null, null);
            }
            int noteid = notesFile.createNewFile(monitor, stringType, bOutStream.toByteArray(), metaData);
            if(noteid!=0){
                NIndexKey key = new NIndexKey(NsfUtil.getNotesDesignID(mmdLibrary), noteid);
                NotesDesignElement elem = designerProject.getNotesDesignElement(key);
                IResource resource2 = elem.getResource();
                if(resource2.exists() && resource2.getType()== IResource.FILE) {
                    return (IFile)resource2;
                }
                
            }
        }
        
        return null;
        
    }
	


	/**
	 * Writes the image bytes to a temporary file, asks the other side over IPC to import it by
	 * path, and returns the new note ID. It returns 0 when no temp file path comes back or when
	 * the response carries no usable ID.
	 */
	public int importImage(final IDominoDesignerProject designerProject, final String imageName, byte[] byteImageData) throws NsfException {
        String imagePath = null;
        try {
            // An IOException while writing the temp file is rethrown as NsfException before any
            // IPC request is made.
            imagePath = NsfUtil.createTempImageFileFromData(byteImageData);
        } catch (IOException e1) {
            throw new NsfException(e1.getLocalizedMessage(), e1);
        }

        // With an empty path, no request is sent and the method falls through to return 0.
        if (!StringUtil.isEmpty(imagePath)) {
            // Copied into a final local because the anonymous handler below reads it.
            final String finImagePath = imagePath;
            try {
                Integer result = (Integer) new AbstractIPCHandler() {
                    protected String createXmlRequest() {
                        XMLText req = new XMLText("request");
                        XMLElement details = req.addChild("designElementList");
  
                        details.addAttr("pDesignSubprogram", designerProject.getDesignSubprogram());
                        details.addAttr("actionState", "import.image");
                        details.addAttr("imageName", imageName);
                        details.addAttr("imagePath", finImagePath);
  
                        return req.toString();
                    }
  
                    // Unlike the agent handler, every failure path here returns Integer 0 rather
                    // than null, so the caller receives 0 instead of falling through.
                    protected Object processXmlResponse(IPCResponse response) throws IPCException {
                        try {
                            XMLTextBuilder xmlbuilder = new XMLTextBuilder(response.getResponse(), null, false);
                            XMLText output = xmlbuilder.getXMLText();
                            if (output != null) {
                                XMLElement child = output.getChild("newElement");
                                if (child != null) {
                                    String id = (String) child.getAttrMap().get("notesid");
                                    try {
                                        // The note ID is hexadecimal text. For example, "1A"
                                        // yields 26, and a null or malformed value is swallowed
                                        // and ends as 0.
                                        int intnoteid = Integer.parseInt(id, 16);
                                        if (intnoteid != 0) {
                                            return new Integer(intnoteid);
                                        }
                                    } catch(NumberFormatException e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return new Integer(0);
                    }
                }.performIPCSendOperationInSameThread();
                
                // A non-null result is unboxed and returned. This includes the 0 that the handler
                // produces on failure.
                if (result != null) {
                    return result;
                }
            } catch (IPCException e) {
                // The IPC failure is rethrown as NsfException. The finally block still runs first,
                // so the temp file is removed on both the success and the failure path.
                throw new NsfException(e.getLocalizedMessage(), e);
            }
            finally {
                // The temp file is deleted once the request completes, because the other side
                // reads it by path during the request.
                File file = new File(imagePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        return 0;
	}
	
	/**
	 * Creates a web service consumer from a WSDL location over IPC. It then looks up the resulting
	 * design element by its note ID and returns null when the project is inaccessible or the send
	 * fails.
	 */
	public NotesDesignElement createWsConsumer(final IDominoDesignerProject designerProject, final String consumerName, final String wsdlLocation, final String language, final String comment) {
        if(!designerProject.isProjectAccessible()){
            LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ResourceHandler.getString("NsfResourceManager.Createfailedthisapplicationisnoto.4")); //$NON-NLS-1$
            return null;
        }
        // Used twice below: to locate the container to refresh and to build the lookup key's
        // design type id.
        IMetaModelDescriptor wsConsumerDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.webserviceconsumers");
        NotesDesignElement nde = null;
        try {
            Integer result = (Integer)new AbstractIPCHandler(){

                protected String createXmlRequest() {
                    XMLText req = new XMLText("request");
                    XMLElement details = req.addChild("designElementList"); 

                    details.addAttr("pViewDesc", designerProject.getViewDesc());
                    details.addAttr("actionState", "createWSConsumer");
                    details.addAttr("elementName", consumerName);
                    details.addAttr("loadWSDL", wsdlLocation);
                    details.addAttr("createScript", language);
                    details.addAttr("elementComment", comment);

                    return req.toString();
                }

                // As in importImage, any parse failure or missing ID is reported as Integer 0
                // rather than null.
                protected Object processXmlResponse(IPCResponse response)throws IPCException {
                    try{
                        XMLTextBuilder xmlbuilder = new XMLTextBuilder(response.getResponse(), null, false);
                        XMLText output = xmlbuilder.getXMLText();
                        if(output != null){
                            XMLElement child =output.getChild("newElement");
                            if (child != null) {
                                String id = (String)child.getAttrMap().get("notesid");
                                try{
                                    int intnoteid = Integer.parseInt(id, 16);
                                    if(intnoteid != 0){
                                        return new Integer(intnoteid);
                                    }
                                } catch(NumberFormatException e) {
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return new Integer(0);
                }
            }.performIPCSendOperationInSameThread();
            
            if(result == null) {
                return null;
            }else{
                // The consumer's EFS container is refreshed to full depth before the lookup, so
                // the workspace reflects what the IPC call created. A refresh error is printed and
                // does not stop the lookup.
                IContainer container = designerProject.getEfsContainer(wsConsumerDescriptor);
                if(container!=null && container.exists()){
                    try {
                        container.refreshLocal(IResource.DEPTH_INFINITE, null);
                    } catch (CoreException e) {
                        e.printStackTrace();
                    }
                }
                // The key combines the web service consumer design type id with the returned note
                // ID, and getNotesDesignElement resolves it to the project's element.
                NIndexKey key = new NIndexKey(NsfUtil.getNotesDesignID(wsConsumerDescriptor), result.intValue());
                nde = designerProject.getNotesDesignElement(key);
                return nde;
            }
        } catch (IPCException e) {
            e.printStackTrace();
        }
        return null;

	}
	
	/**
	 * Creates a file-type element from pasted content with caller-supplied metadata and returns
	 * nothing. Unlike the create methods, it skips the accessibility check, and it quietly does
	 * nothing if the factory result is not a NotesFile.
	 */
	public void pasteNewFile(String stringType, IDominoDesignerProject designerProject, String metamodelId, InputStream contents,IProgressMonitor monitor, ResourceMetaData pResourceMetaData) throws NsfException {
		IMetaModelCategory mmdLibrary = MetaModelRegistry.getInstance().lookupModel(metamodelId);
		NotesDesignElement resource = null;
		resource  = NotesDesignElementFactory.createInstance(designerProject, metamodelId, stringType);
		// Contents are buffered fully in memory. A null stream yields an empty byte array.
		ByteArrayOutputStream bOutStream = new ByteArrayOutputStream();
		try {
			if( contents != null ) {
				StreamUtil.copyStream(contents,bOutStream);
			}
		} catch(IOException e){
			throw new NsfException(e.getLocalizedMessage(), e);
		}
		if(resource instanceof NotesFile) {
			NotesFile notesFile =(NotesFile) resource;
			int noteid = notesFile.createNewFile(monitor, stringType, bOutStream.toByteArray(), pResourceMetaData);
			// For Java JAR elements, the metamodel's design-time controller is notified through
			// designElementPostRenamed, with the same name given as both old and new name. The
			// comparison ignores case, so "Metamodel.JavaJar" also matches.
			if(metamodelId.equalsIgnoreCase("metamodel.javajar")) {
				// The cast assumes the JAR metamodel's controller is a DesignTimeModelController.
				// Otherwise this throws ClassCastException after the file has already been
				// created.
				DesignTimeModelController mmdController = (DesignTimeModelController) mmdLibrary.lookupModel("metamodel.javajar").getDesignTimeModelController();
				mmdController.designElementPostRenamed(designerProject.getProject(),notesFile.getName() ,notesFile.getName());
			}
		}
	}
	
	//Create Note with content
    @Override
    public IFile[] createMultipleNotesFiles(String stringType, IDominoDesignerProject designerProject, String sourceContent, InputStream[] contents, IProgressMonitor monitor) throws NsfException {
        if(!designerProject.isProjectAccessible()){
            LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ResourceHandler.getString("NsfResourceManager.Createfailedthisapplicationisnoto.5")); //$NON-NLS-1$
            return null;
        }
        // If the factory returns null, the main file is skipped. The instanceof test below then
        // fails for null, so the method returns null.
        NotesDesignElement mainDElement = NotesDesignElementFactory.createInstance(designerProject, sourceContent, stringType);
        List<IFile> createdFiles = new ArrayList<IFile>();

        if(mainDElement != null) {
            // This is File Type Resource hence it needs to be created on File System
            IPath efsPath = mainDElement.getEfsPath();
            //  this is the path where the file will have to be put locally to 
            // trigger file system rules and conventions 
            IPath resourcePath = NsfUtil.makeRelative(designerProject.getProjectEfsPath(), efsPath);
            IProject project = designerProject.getProject();
            IFile resourceFile = project.getFile(resourcePath);
            if (resourceFile.exists()) {
                String message = ResourceHandler.getString("NsfResourceManager.Cannotcreateresourcewithduplicate.1"); //$NON-NLS-1$
                throw new NsfException(message);
            }
            try {
                //contents may be empty 
                resourceFile.create(contents[0], false, monitor);
                createdFiles.add(resourceFile);
                // The main element is replaced by the design element resolved from the newly
                // created file. The associated elements below are taken from this resolved
                // element, not from the factory instance.
                mainDElement = DominoResourcesPlugin.getNotesDesignElement(resourceFile);
            } catch (CoreException e) {

                String message = ResourceHandler.getString("NsfResourceManager.ErrorcreatingtheresourceinsideNSF.1"); //$NON-NLS-1$
                throw new NsfException(message, e);
            }
        }

        if(mainDElement instanceof IMultiFileDesignElement){
            NotesDesignElement[] relatedDesignElements = ((IMultiFileDesignElement)mainDElement).getAssociatedDesignElements();
            if(relatedDesignElements!= null && relatedDesignElements.length > 0)  {
                for (int i = 0; i < relatedDesignElements.length; i++) {
                    IPath efsPath = relatedDesignElements[i].getEfsPath();
                    //  this is the path where the file will have to be put locally to 
                    // trigger file system rules and conventions 
                    IPath resourcePath = NsfUtil.makeRelative(designerProject.getProjectEfsPath(), efsPath);
                    IProject project = designerProject.getProject();
                    IFile resourceFile = project.getFile(resourcePath);
                    // An associated file is skipped silently if it already exists or if no stream
                    // is left for it. For example, with three streams and four associated
                    // elements, only the first two get files. With two streams, only the first
                    // associated element does.
                    if(resourceFile != null && !resourceFile.exists() && contents.length > i + 1) {
                        try {
                            // The first failure throws NsfException. Files created before it stay
                            // in the workspace and are not rolled back.
                            resourceFile.create(contents[i+1], false, monitor);
                            createdFiles.add(resourceFile);
                        } catch (CoreException e) {
                            String message = ResourceHandler.getString("NsfResourceManager.ErrorcreatingtheresourceinsideNSF.2"); //$NON-NLS-1$
                            throw new NsfException(message, e);
                        }
                    }
                }
            }
        }
        // An empty list is reported as null rather than as an empty array, so callers must check
        // for null.
        if(createdFiles != null && !createdFiles.isEmpty()) {
            return createdFiles.toArray(new IFile[0]);
        }else {
            return null;
        }
    }
    /**
     * Asks the other side over IPC to import a WSDL into an existing Java design element and
     * collects the generated file, alias and library names. It returns null on a send failure, an
     * error attribute, an unparsable reply or an empty response.
     */
    public ImportWsdlResult importWSDL(final NotesJavaProject javaElement, final String wsdlLocaiton) {
        try {
            ImportWsdlResult wsdlResult = (ImportWsdlResult)new AbstractIPCHandler(){

                protected String createXmlRequest() {
                    XMLElement scriptTag;
                    XMLText req = new XMLText("request");
                    scriptTag = req.addChild("scriptContent"); 
                    scriptTag.addAttr("pViewDesc", javaElement.getDesignerProject().getViewDesc());
                    // Unlike the hexadecimal IDs read from responses elsewhere, the note ID is
                    // sent here as decimal text.
                    scriptTag.addAttr("noteId", Integer.toString(javaElement.getNoteId()));
                    // The element type id is added only when the element has a metamodel category.
                    // Otherwise the attribute is left out of the request.
                    if(javaElement.getMetaModelCategory() != null){
                        scriptTag.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(javaElement.getMetaModelCategory())));
                    }
                    scriptTag.addAttr("actionState", "import.wsdl");

                    scriptTag.addAttr("loadWSDL", wsdlLocaiton);

                    return req.toString();
                }
                protected Object processXmlResponse(IPCResponse response)throws IPCException {
                    try{
                        XMLTextBuilder xmlbuilder;
                        XMLText output;

                        xmlbuilder = new XMLTextBuilder(response.getResponse(), null, false);
                        output = xmlbuilder.getXMLText();
                        if(output != null){
                            String error = (String)output.getAttrMap().get("error");

                            // A non-empty error attribute skips all parsing and the method returns
                            // null, so callers cannot tell a reported error from a parse failure.
                            if(StringUtil.isEmpty(error)){
                                ArrayList<String> hFiles = new ArrayList<String>();
                                ArrayList<String> hFilesAlias = new ArrayList<String>();
                                ArrayList<String> hLibraries = new ArrayList<String>();
                                List<String> pWsdlUrl = null;
                                String basePath = (String)output.getAttrMap().get("BasePath");
                                // If BasePath is an existing directory containing
                                // "%%webserviceresource%%.jar", the result points at that jar's
                                // absolute path instead. Otherwise the directory string is passed
                                // through unchanged, even if it does not exist or is empty.
                                if(StringUtil.isNotEmpty(basePath) && new File(basePath).exists() && 
                                        new File(basePath, "%%webserviceresource%%.jar").exists()) {
                                    basePath = new File(basePath, "%%webserviceresource%%.jar").getAbsolutePath();
                                }
                                String javaProject = (String)output.getAttrMap().get("javaProject");
                                String pWSCDU = (String)output.getAttrMap().get("pWSCDU");
                                
                                // Each of the three list elements is optional. Children with an
                                // empty or missing name attribute are dropped, so every list holds
                                // only non-empty names in response order.
                                XMLElement wsc = output.getChild("hFileList");
                                if(wsc != null){
                                    Iterator it = wsc.getChildren();
                                    while(it.hasNext()){
                                        XMLElement child = (XMLElement)it.next();
                                        String hFileName = (String)child.getAttrMap().get("name");
                                        if(StringUtil.isNotEmpty(hFileName)){
                                            hFiles.add(hFileName);
                                        }
                                    }
                                }
                                wsc = output.getChild("hFileListAlias");
                                if(wsc != null) {
                                    Iterator it = wsc.getChildren();
                                    while(it.hasNext()){
                                        XMLElement child = (XMLElement)it.next();
                                        String hFileName = (String)child.getAttrMap().get("name");
                                        if(StringUtil.isNotEmpty(hFileName)){
                                            hFilesAlias.add(hFileName);
                                        }
                                    }
                                }
                                wsc = output.getChild("hLibraryList");
                                if(wsc != null){
                                    Iterator it = wsc.getChildren();
                                    while(it.hasNext()){
                                        XMLElement child = (XMLElement)it.next();
                                        String hLibraryName = (String)child.getAttrMap().get("name");
                                        if(StringUtil.isNotEmpty(hLibraryName)){
                                            hLibraries.add(hLibraryName);
                                        }
                                    }
                                }
                                
                                // javaProject and pWSCDU are passed through as read and may be
                                // null if the response lacks them.
                                return new ImportWsdlResult(hFiles, hFilesAlias, hLibraries, basePath, javaProject, pWSCDU);
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

            }.performIPCSendExtOperationInSameThread();
    
            return wsdlResult;
        } catch (IPCException e) {
            // The IPC failure is printed and turned into a null result, the same value callers get
            // for a reported error.
            e.printStackTrace();
            return null;
        }        
    }

}
