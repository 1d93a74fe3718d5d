/*
 * Keeps a Java design element, stored as a note, in step with a linked on-disk project of src,
 * bin, res, archive and lib folders. readNote asks over IPC for the note's settings, attached file
 * names and referenced library names, and keeps them in fields. extractJarsFromNote writes the
 * attached jars to disk and unpacks them into those folders. saveAll packs the folders back into
 * jars and sends a save request that lists every jar found on disk. Saving, initializing and
 * cleaning hold syncRW so that these disk and note steps do not interleave.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.DxlImportMakerUtil;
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
import com.ibm.designer.domino.napi.util.NotesUtils;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The base class for java project containers. This class provides generic save methods as well as
 * decomposition into the on disk project structure of its linked project, for Java projects.
 */
public abstract class NotesJavaProject extends NotesDesignElement {
    /**
     * Class name passed to every trace and log call made here.
     */
    private String clazz = "NotesJavaProject"; //$NON-NLS-1$

    /**
     * Folder names appended to the linked project's location by the get...RootLocation methods;
     * src, bin and res are packed into the source, object and resource jars.
     */
    public static final String SRC_ROOT = "src";
    public static final String BIN_ROOT = "bin";
    public static final String RES_ROOT = "res";
    public static final String EXT_LIB_ROOT = "archive";
    public static final String REF_LIB_ROOT = "lib";

    public static final String CODE_JARS = "Code/Jars"; //$NON-NLS-1$
    public static final String CODE_JAVA = "Code/Java"; //$NON-NLS-1$

    /**
     * Attachment names of the three jars on the note. saveNote lists them in hFileList,
     * extractJarsFromNote matches on them, and getExternalArchiveList leaves them out of the
     * archive list.
     */
    public static final String SRC_JAR = "%%source%%.jar"; //$NON-NLS-1$
    public static final String OBJ_JAR = "%%object%%.jar"; //$NON-NLS-1$
    public static final String RES_JAR = "%%resource%%.jar"; //$NON-NLS-1$
    public static final String WEBSERVICE_JAR = "%%webserviceresource%%.jar";//$NON-NLS-1$

    /**
     * getWsdlFile looks for a folder with this name inside the linked project.
     */
    public static final String WSDL_ROOT = "Wsdl"; //$NON-NLS-1$

    protected static final String WSDL_FILE_DEFAULT = "lotus_domino_ws_WSDL"; //$NON-NLS-1$

    /**
     * Read from the fetch response, but saveNote sets it to empty before building its request, so
     * a save always sends an empty value.
     */
    protected String szCodePath;
    /**
     * Comes from the fetch response; getSZClassName falls back to the bin folder, and
     * extractJarsFromNote sets "JavaAgent.class" when the note has no source jar.
     */
    protected String szClassName;
    /**
     * Only stored and returned in this class.
     */
    private boolean isLockedForRefresh;
    /**
     * Sent in the save request as "1" or "0"; getErrorMarkerState loads it from the resource's
     * extended flag once and then sets isMarkerRead, and saveErrorMarker clears isMarkerRead so
     * the next call reads the flag again.
     */
    private boolean isErrorMarker = false;
    private boolean isMarkerRead = false;

    /**
     * readNote only ever sets this to true, on a "Y" in any letter case, so a later fetch without
     * "Y" does not clear it; saves send it as "1" or "0".
     */
    private boolean isCompileDebug = false;

    /**
     * Compiler source and target versions, filled by readNote (with a fallback when either is
     * missing) and sent back as JavaCompilerSource and JavaCompilerTarget on save.
     */
    private String sourceCompatibilityVersion;
    private String generatedClassFilesCompatibilityVersion;

    /**
     * Attachment names taken from hFileList, and referenced library names taken from hLibraryList.
     * Both stay null until readNote or a setter fills them, and the save, listing and extract
     * methods all read them.
     */
    protected List<String> initialAttachmentList;
    protected List<String> initialLibraryList;
    /**
     * Read from the fetch response's pAgentSel attribute and sent back unchanged on save.
     */
    protected String pAgentSelectableObject = null;

    /**
     * Resolved on first use by getLinkedProject and cached.
     */
    private IProject linkedProject = null;
    
    /**
     * Only stored and returned in this class.
     */
    private Map<String, String> refLibProjectMap = null;

    /**
     * Constructor for NotesJavaProject
     * 
     * @param parent
     * @param name
     * @param efsPath
     */
    public NotesJavaProject(IDominoDesignerProject parent, String name, IPath efsPath) {
        super(parent, name, efsPath);
    }

    /**
     * Empty, so creating this element passes the check with no conditions.
     */
    @Override
    protected void assertCreateSupported() throws NsfException {
    }

    /**
     * Returns true for this class and any subclass that does not override it.
     */
    @Override
    protected boolean needsEfsRefreshOnCreate() {
        return true;
    }

    /**
     * Save the jars and the note, reporting progress to the monitor.
     * 
     * @return the error returned by the note save, or null
     */
    public String saveAll(IProgressMonitor monitor) throws NsfException {
        // Holding syncRW across both steps keeps a read or clean from running between rebuilding
        // the jars and saving the note. The monitor receives 25, 50 and 25 units, 100 in all; with
        // a null monitor, progress is skipped.
        synchronized (NotesJavaProject.this.syncRW) 
		{
            if (monitor != null) {
                monitor.worked(25);
            }
            // Jars are built with saveNote false, so the note is saved exactly once, after all
            // three jars are ready.
            saveJars();
            if (monitor != null) {
                monitor.worked(50);
            }
            String saveNoteError = saveNote();
            if (monitor != null) {
                monitor.worked(25);
            }
            return saveNoteError;
        }
    }

    /**
     * Save the source, object and resource jars without saving the note.
     */
    protected void saveJars() throws NsfException {
        // Each jar is rebuilt only when its root folder has content; otherwise a leftover jar file
        // is deleted, so saveNote then leaves it out of the request.
        saveJar(SRC_JAR, false);
        saveJar(OBJ_JAR, false);
        saveJar(RES_JAR, false);
    }

    /**
     * compile the java project; this base implementation always succeeds
     * 
     * @return
     * @throws NsfException
     */
    public boolean compile() throws NsfException {
        // Subclasses may override; the base answer is true with no work done.
        return true;
    }
    
    /**
     * Return the root of the Lib folder on disk.
     * 
     * @return
     */
    public IPath getLibFolderLocation() 
    {
    	// Root for the src, bin, res, archive and lib folders and the linked .classpath. The jar
    	// files instead sit under getLibJarLocation, the element's own mapped local folder, so the
    	// two roots can differ.
    	return getLinkedProject().getLocation();
    }
    
    /**
     * Return the root of the Lib-Jar folder on disk.
     * 
     * @return
     */
    public IPath getLibJarLocation()
    {
        // return the root of the Lib-Jar folder on disk.
        return project.mapToLocalLocation(path, true);
    }

    /**
     * Return the Source Jar on disk
     * 
     * @return
     */
    public IPath getSrcJarLocation() {
        // return the Source Jar on disk
        return getLibJarLocation().append("source.jar");
    }

    /**
     * Folder where extractRefJars places one empty placeholder jar per referenced library.
     */
    public IPath getReferencedLibRootLocation() {
        return getLibFolderLocation().append(REF_LIB_ROOT);
    }

    public IPath getSrcRootLocation() {
        return getLibFolderLocation().append(SRC_ROOT);
    }

    public IPath getBinRootLocation() {
        return getLibFolderLocation().append(BIN_ROOT);
    }

    public IPath getResourceRootLocation() {
        return getLibFolderLocation().append(RES_ROOT);
    }
    
    public IPath getExtLibLocation() {
        return getLibFolderLocation().append(EXT_LIB_ROOT);
    }

    /**
     * Return the Object jar on disk
     * 
     * @return
     */
    public IPath getObjectJarLocation() {
        // Object jar beside the source jar, rebuilt from the bin folder.
        return getLibJarLocation().append("object.jar");
    }
    
    /**
     * Return the classpath for this java job.
     */
    public IPath getClassPathFileLocation() {
        // .classpath inside the linked project. buildClassPathEntryForArchiveJavaDoc reads it and
        // saves it as the "classpath" attachment.
        return getLibFolderLocation().append(".classpath");
    }
    
    /**
     * Return the classpath for this java job.
     */
    public IPath getClassPathFileLocationEx() {
        // .classpath beside the jars. extractJarsFromNote writes the "classpath" attachment here,
        // not into the linked project.
        return getLibJarLocation().append(".classpath");
    }

    /**
     * Return the Resource Jar on disk
     * 
     * @return
     */
    public IPath getResourceJarLocation() {
        // Resource jar beside the other two, rebuilt from the res folder.
        return getLibJarLocation().append("resource.jar");
    }

    /**
     * Save the note through an IPC request.
     * 
     * @return the error returned by the save, or null
     */
    public String saveNote() {
        // Uses the same lock as saveAll, so a saveNote called from within saveAll re-enters the
        // lock it already holds.
        synchronized (syncRW)
		{
	        ResourcesLoggerUtil.traceEntry(clazz, "saveNote"); //$NON-NLS-1$

	        szCodePath = "";

	        String saveStatus = null;
	        try {
	            // createXmlRequest builds the save request from the current fields;
	            // processXmlResponse turns the reply into an error string or null.
	            AbstractIPCHandler ipcWrapper = new AbstractIPCHandler() {
	                @Override
	                protected String createXmlRequest() {
	                    XMLText xmlRequest = null;
	                    XMLElement actText = null;
	                    xmlRequest = new XMLText("request"); //$NON-NLS-1$
	                    actText = xmlRequest.addChild("scriptContent"); //$NON-NLS-1$
	                    // The cast requires the owning project to be a DominoDesignerProject; any
	                    // other type throws ClassCastException.
	                    actText.addAttr("pViewDesc", ((DominoDesignerProject) project).getViewDesc());//$NON-NLS-1$
	                    // Concatenating with "" renders the note id as a decimal string.
	                    actText.addAttr("noteId", getNoteId() + ""); //$NON-NLS-1$ //$NON-NLS-2$
	                    actText.addAttr("AgentLanguage", "Java"); //$NON-NLS-1$
	                    actText.addAttr("actionState", "save");
	                    // elementTypeId is sent only when a metamodel category is known.
	                    if (getMetaModelCategory() != null) {
	                        actText.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(getMetaModelCategory())));
	                    }
	                    actText.addAttr("szCodePath", szCodePath); //$NON-NLS-1$
	                    // This call may fill szClassName from the bin folder as a side effect.
	                    actText.addAttr("szClassName", getSZClassName()); //$NON-NLS-1$
	                    String compileOptions = isCompileDebug ? "1" : "0"; //$NON-NLS-1$ //$NON-NLS-2$
	                    actText.addAttr("compileDebug", compileOptions); //$NON-NLS-1$ 
	                    actText.addAttr("comment", getEditedComment());//$NON-NLS-1$      
	                    actText.addAttr("isErrorMarker", isErrorMarker ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ 
	                    actText.addAttr("JavaCompilerSource", getSourceCompatibilityVersion());//$NON-NLS-1$
	                    actText.addAttr("JavaCompilerTarget", getGeneratedClassFilesCompatibilityVersion());//$NON-NLS-1$
	                    actText.addAttr("pAgentSel", pAgentSelectableObject);//$NON-NLS-1$

	                    // The two lists run in parallel: hFileList holds each attachment name and
	                    // hFileListAlias holds its disk path, added in the same order, so entry i
	                    // of one matches entry i of the other.
	                    XMLElement filesNote = actText.addChild("hFileList");//$NON-NLS-1$
	                    XMLElement filesNoteAlias = actText.addChild("hFileListAlias");//$NON-NLS-1$
	                    XMLElement emxlElement = null;
	                    // A jar is listed only if its file exists, so a jar deleted by saveJar for
	                    // an empty root is left out of the request.
	                    if (new File(getSrcJarLocation().toOSString()).exists()) {
	                        emxlElement = filesNote.addChild("file");//$NON-NLS-1$
	                        emxlElement.addAttr("name", SRC_JAR);//$NON-NLS-1$
	                        emxlElement = filesNoteAlias.addChild("file");//$NON-NLS-1$
	                        emxlElement.addAttr("name", getSrcJarLocation().toOSString());//$NON-NLS-1$
	                    }
	                    if (new File(getObjectJarLocation().toOSString()).exists()) {
	                        emxlElement = filesNote.addChild("file");//$NON-NLS-1$
	                        emxlElement.addAttr("name", OBJ_JAR);//$NON-NLS-1$
	                        emxlElement = filesNoteAlias.addChild("file");//$NON-NLS-1$
	                        emxlElement.addAttr("name", getObjectJarLocation().toOSString());//$NON-NLS-1$
	                    }
	                    if (new File(getResourceJarLocation().toOSString()).exists()) {
	                        emxlElement = filesNote.addChild("file");//$NON-NLS-1$
	                        emxlElement.addAttr("name", RES_JAR);//$NON-NLS-1$
	                        emxlElement = filesNoteAlias.addChild("file");//$NON-NLS-1$
	                        emxlElement.addAttr("name", getResourceJarLocation().toOSString());//$NON-NLS-1$
	                    }
	                    // Entries go in this order: the three jars, then external archives and the
	                    // classpath entry, then referenced libraries, then whatever a subclass
	                    // adds.
	                    IPath eArchive = getExtLibLocation();
	                    buildExtJarList(eArchive, filesNote, filesNoteAlias);
	                    buildReferencedLibList(actText);
	                    buildSaveNoteRequest(actText);
	                    return xmlRequest.toString();
	                }

	                @Override
	                protected Object processXmlResponse(IPCResponse response) throws IPCException {
	                    String error = null;
	                    try {
	                        XMLTextBuilder bldr = new XMLTextBuilder(response.getResponse(), null, false);
	                        XMLText xmlText = bldr.getXMLText();
	                        if (xmlText != null) {
	                            error = (String) xmlText.getAttrMap().get("error"); //$NON-NLS-1$
	                            // Only a non-empty error attribute counts as failure; it is
	                            // returned as the save status.
	                            if (StringUtil.isNotEmpty(error)) {
	                                return error;
	                            }
	                        }
	                        // The note id comes back in hex. A zero result, or one equal to the
	                        // current id, leaves the design file system untouched; any other value
	                        // is recorded against this element.
	                        int noteId = NsfUtil.safeHexParse((String) xmlText.getAttrMap().get("notesid"));//$NON-NLS-1$
	                        if (noteId != 0 && noteId != getNoteId()) {
	                            getDesignFileSystem(new NullProgressMonitor()).updateNoteId(NotesJavaProject.this, noteId);
	                        }
	                    } catch (Exception e) {
	                        // Any parse or update failure becomes an IPCException, which the outer
	                        // catch logs and returns as the status string.
	                        throw new IPCException(e.getLocalizedMessage());
	                    }

	                    // Null status means the save succeeded.
	                    return null;
	                }
	            };

	            // The request runs on the calling thread while syncRW is held. An IPCException is
	            // logged and its message is returned as saveStatus, so callers see the save as
	            // failed.
	            saveStatus = (String) ipcWrapper.performIPCSendExtOperationInSameThread();

	        } catch (IPCException e) {
	            ResourcesLoggerUtil.logExceptionError(clazz, "saveNote", //$NON-NLS-1$
	                    ResourceHandler.getLoggingString("err.NotesJavaProject.ErrorinmakingIPCrequesttosaveNote"), e); //$NON-NLS-1$
	            // Uses the exception's own message if present, else the localized generic error
	            // text.
	            saveStatus = StringUtil.isNotEmpty(e.getLocalizedMessage()) ? e.getLocalizedMessage()
	                    : ResourceHandler.getLoggingString("err.NotesJavaProject.ErrorinmakingIPCrequesttosaveNote"); //$NON-NLS-1$
	        }
	        ResourcesLoggerUtil.traceExit(clazz, "saveNote"); //$NON-NLS-1$

	        return saveStatus;
		}
    }

    /**
     * With no stored class name, the first entry that File.list returns for the bin folder is
     * taken and cached; for example, a bin folder holding only "com" yields "com". File.list
     * promises no order, so with several entries the choice is not fixed.
     */
    protected String getSZClassName() {
        if (StringUtil.isEmpty(szClassName)) {
            File binPathFile = getBinRootLocation().toFile();
            if (binPathFile.exists()) {
                String subFolders[] = binPathFile.list();
                if (subFolders != null && subFolders.length > 0 && StringUtil.isEmpty(szClassName)) {
                    szClassName = subFolders[0];
                }
            }
        }
        return szClassName;
    }

    /**
     * Empty hook that subclasses override to add attributes to the save request.
     */
    protected void buildSaveNoteRequest(XMLElement req) {
    }

    protected void buildReadNoteRequest(XMLElement req) {
    }

    /**
     * Only archives whose path resolves inside the archive folder and that exist on disk are
     * listed. For example, "sub/a.jar" is kept if archive/sub/a.jar exists, while "../x.jar"
     * resolves outside and is dropped. The extPath argument is not read; the folder is taken again
     * from getExtLibLocation.
     */
    protected void buildExtJarList(IPath extPath, XMLElement fileNote, XMLElement fileNoteAlias) {
        List<String> extLibList = getExternalArchiveList();
        XMLElement emxlElement = null;
        IPath archivePath = getExtLibLocation();
        for (String extLibStr : extLibList) {
            if (isWithinFolder(archivePath, archivePath.append(extLibStr)) && archivePath.append(extLibStr).toFile().exists()) {
                emxlElement = fileNote.addChild("file");//$NON-NLS-1$
                emxlElement.addAttr("name", extLibStr);//$NON-NLS-1$

                emxlElement = fileNoteAlias.addChild("file");//$NON-NLS-1$
                emxlElement.addAttr("name", archivePath.append(extLibStr).toOSString());//$NON-NLS-1$
            }
        }
        buildClassPathEntryForArchiveJavaDoc(fileNote, fileNoteAlias);
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The trailing separator stops
     * "/p/archive2/x.jar" from counting as inside "/p/archive". A target equal to the folder
     * itself also fails the test, and any IOException gives false.
     */
    private static boolean isWithinFolder(IPath folder, IPath target) {
        try {
            String folderPath = folder.toFile().getCanonicalPath();
            String targetPath = target.toFile().getCanonicalPath();
            return targetPath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    protected void buildClassPathEntryForArchiveJavaDoc(XMLElement fileNote, XMLElement fileNoteAlias) {
        // the classpath file is skipped when it declares no "attributes" element
        XMLElement emxlElement = null;
        File file = getClassPathFileLocation().toFile();
        try 
        {
			// The parser rejects any DOCTYPE declaration. If parsing throws, for example because
			// the file is missing, the stack trace is printed and the method goes on to the
			// existence check.
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			documentBuilderFactory.setIgnoringElementContentWhitespace(true);
			documentBuilderFactory.setCoalescing(true);
			DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = docBuilder.parse(file);
			NodeList nodeList = document.getElementsByTagName("attributes");
			if (nodeList == null || nodeList.getLength() <= 0)
			{
				return;
			}
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }

		// Listed under the fixed name "classpath", with the linked project path as its alias.
		if(file.exists())
		{
			emxlElement = fileNote.addChild("file");//$NON-NLS-1$
			emxlElement.addAttr("name", "classpath");//$NON-NLS-1$
			emxlElement = fileNoteAlias.addChild("file");//$NON-NLS-1$
			emxlElement.addAttr("name", getClassPathFileLocation().toOSString());//$NON-NLS-1$
		}
    }

    /**
     * A null library list adds no hLibraryList element at all; an empty list adds an empty one.
     */
    protected void buildReferencedLibList(XMLElement emxlDoc) {
        XMLElement refLibELement = null;
        if (initialLibraryList != null) {
            refLibELement = emxlDoc.addChild("hLibraryList");//$NON-NLS-1$
        } else {
            return;
        }

        if (refLibELement != null) {
            for (int i = 0; i < initialLibraryList.size(); i++) {
                XMLElement temp = refLibELement.addChild("file");//$NON-NLS-1$
                temp.addAttr("name", initialLibraryList.get(i));//$NON-NLS-1$
            }
        }
    }

    /**
     * Runs the fetch under syncRW so it cannot interleave with a save or clean.
     */
    public void initialize() throws NsfException {
        synchronized (NotesJavaProject.this.syncRW)
		{
	        readNote();
        }
    }

    /**
     * Read the note content through an IPC request.
     */
    private void readNote() throws NsfException {
        ResourcesLoggerUtil.traceEntry(clazz, "readNote"); //$NON-NLS-1$

        // The lists are replaced before the request goes out, so a failed fetch leaves them empty
        // rather than holding stale names.
        initialAttachmentList = new ArrayList<String>();
        initialLibraryList = new ArrayList<String>();

        try {
            AbstractIPCHandler ipcWrapper = new AbstractIPCHandler() {

                @Override
                protected String createXmlRequest() {
                    XMLText xmlRequest = null;
                    XMLElement actText = null;
                    xmlRequest = new XMLText("request"); //$NON-NLS-1$
                    actText = xmlRequest.addChild("scriptContent"); //$NON-NLS-1$
                    actText.addAttr("pViewDesc", ((DominoDesignerProject) project).getViewDesc());//$NON-NLS-1$
                    actText.addAttr("noteId", getNoteId() + ""); //$NON-NLS-1$ //$NON-NLS-2$
                    actText.addAttr("AgentLanguage", "Java"); //$NON-NLS-1$
                    // Sends the current lock flag together with the fetch request.
                    actText.addAttr("lockFlag", Integer.toString(getLockFlag()));
                    if (getMetaModelCategory() != null) {
                        actText.addAttr("elementTypeId", Integer.toString(NsfUtil.getNotesDesignID(getMetaModelCategory())));
                    }
                    // "fetchContent" asks for the note's current settings, where saveNote sends
                    // "save".
                    actText.addAttr("actionState", "fetchContent");
                    return xmlRequest.toString();
                }

                @Override
                protected Object processXmlResponse(IPCResponse response) throws IPCException {
                    try {
                        XMLTextBuilder rspBuilder = new XMLTextBuilder(response.getResponse(), "UTF-8", false);
                        XMLText responseXml = rspBuilder.getXMLText();
                        String error = (String) responseXml.getAttrMap().get("error");//$NON-NLS-1$
                        // Any error attribute, even an empty one, fails the read. The thrown
                        // message comes from statusmsg, not from error.
                        if (error != null) {
                            throw new IPCException((String) responseXml.getAttrMap().get("statusmsg")); //$NON-NLS-1$
                        }
                    
                        szCodePath = (String) responseXml.getAttrMap().get("szCodePath");//$NON-NLS-1$
                        szClassName = (String) responseXml.getAttrMap().get("szClassName");//$NON-NLS-1$

                        String compDebug = (String) responseXml.getAttrMap().get("compileDebug");//$NON-NLS-1$
                        if (compDebug != null && compDebug.equalsIgnoreCase("Y")) {
                            isCompileDebug = true;
                        }
                        
                        sourceCompatibilityVersion = (String) responseXml.getAttrMap().get("JavaCompilerSource");
                        generatedClassFilesCompatibilityVersion = (String) responseXml.getAttrMap().get("JavaCompilerTarget");
                        // If either version is missing, both are replaced. With no managed
                        // setting, the "null" sentinel default gives "1.8" for both. A setting of
                        // "1.2" gives source "1.3" and target "1.2".
                        if (StringUtil.isEmpty(sourceCompatibilityVersion) || StringUtil.isEmpty(generatedClassFilesCompatibilityVersion)) {
                            // compile versions are missing, fall back to the configured compiler target
                            ManagedSettingsScope projectScope = new ManagedSettingsScope();
                            String compileVersion = projectScope.getNode("com.ibm.notes.desktopsets").get("JavaCompilerTarget", "null");
                            if (StringUtil.equals(compileVersion, "null")) {
                                sourceCompatibilityVersion = "1.8";
                                generatedClassFilesCompatibilityVersion = "1.8";
                            } else {
                                sourceCompatibilityVersion = getCompilerSourceVersionFromNotesIni(compileVersion);
                                generatedClassFilesCompatibilityVersion = compileVersion;
                            }
                        }
                        
                        // The comment is read from the ScriptContent child and converted through
                        // getASCIIfromXML before being stored as the edited comment.
                        XMLElement scriptContentXml = responseXml.getChild("ScriptContent"); //$NON-NLS-1$
                        if (scriptContentXml != null) {
                            String comment = (String) scriptContentXml.getAttrMap().get("comment"); //$NON-NLS-1$
                            setEditedComment(IPCResponse.getASCIIfromXML(comment));
                        }
                        // Subclass hook. It runs after the scalar fields are set but before the
                        // attachment and library lists are filled.
                        initialize(responseXml);
                        
                        pAgentSelectableObject = (String) responseXml.getAttrMap().get("pAgentSel");//$NON-NLS-1$
                        
                        // Names keep the response's order; empty names are skipped and duplicates
                        // are kept.
                        XMLElement hFileListElement = responseXml.getChild("hFileList");     //$NON-NLS-1$
                        String fileName;
                        if (hFileListElement != null) {
                            Iterator fileNameIter = hFileListElement.getChildren();
                            while (fileNameIter.hasNext()) {
                                XMLElement fileNameElement = (XMLElement) fileNameIter.next();
                                fileName = (String) fileNameElement.getAttrMap().get("name"); //$NON-NLS-1$
                                if (StringUtil.isNotEmpty(fileName)) {
                                    initialAttachmentList.add(fileName);
                                }
                            }
                        }

                        XMLElement hLibListElement = responseXml.getChild("hLibraryList");     //$NON-NLS-1$
                        if (hLibListElement != null) {
                            Iterator refLibNameIter = hLibListElement.getChildren();
                            while (refLibNameIter.hasNext()) {
                                XMLElement refLibNameElement = (XMLElement) refLibNameIter.next();
                                String refLibName = (String) refLibNameElement.getAttrMap().get("name"); //$NON-NLS-1$
                                if (StringUtil.isNotEmpty(refLibName)) {
                                    initialLibraryList.add(refLibName);
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Wraps every failure, including a missing attribute map, so that the
                        // caller sees a single IPCException type.
                        throw new IPCException(e);
                    }
                    return null;
                }

            };

            // Runs on the calling thread. Unlike saveNote, which returns a message, a failure here
            // is thrown as NsfException.
            ipcWrapper.performIPCSendExtOperationInSameThread();
        } catch (IPCException e) {
            throw new NsfException(e.getLocalizedMessage());
        }

        ResourcesLoggerUtil.traceExit(clazz, "readNote"); //$NON-NLS-1$
    }

    /**
     * Empty hook; see the call in readNote for when it runs.
     */
    protected void initialize(XMLText responseXml)
	{
	}
    
    /**
     * Save the named jar and the note.
     */
    public void saveJar(String jarName) throws NsfException {
        // Rebuilds the named jar and saves the note only if the jar changed.
        saveJar(jarName, true);
    }

    /**
     * Save the named jar, saving the note as well if requested.
     */
    protected void saveJar(String jarName, boolean saveNote) throws NsfException {
        String file = null;
        String fileRoot = null;
        // Unknown jar names match no branch, and nothing happens.
        if (StringUtil.equals(jarName, SRC_JAR)) {
            saveJar(getSrcJarLocation().toOSString(), getSrcRootLocation().toOSString(), saveNote, true);
        } else if (StringUtil.equals(jarName, OBJ_JAR)) {
            saveJar(getObjectJarLocation().toOSString(), getBinRootLocation().toOSString(), saveNote, false);
        } else if (StringUtil.equals(jarName, RES_JAR)) {
            saveJar(getResourceJarLocation().toOSString(), getResourceRootLocation().toOSString(), saveNote, false);
        }
    }

    /**
     * A root that exists and has at least one entry is packed into the jar, with source packed by
     * createSourceJar. The note is saved only when the helper reports a change and saveNote is
     * true. Otherwise any existing jar file is deleted. An IOException becomes an NsfException
     * that keeps the cause.
     */
    protected void saveJar(String file, String fileRoot, boolean saveNote, boolean isSrc) throws NsfException {
        try {
            File rootFile = new File(fileRoot);
            // if the root exists create the jar
            if (rootFile.exists() && rootFile.list().length > 0) {
                boolean isChanged = false;
                if (isSrc) {
                    isChanged = IDEHelper.createSourceJar(file, fileRoot, isSrc);
                } else {
                    isChanged = IDEHelper.createJar(file, fileRoot);
                }
                if (isChanged) {
                    if (saveNote) {
                        saveNote();
                    }
                }
            }
            // otherwise delete any jar that exists
            else {
                File fileFile = new File(file);
                if (fileFile.exists()) {
                    fileFile.delete();
                }
            }
        } catch (IOException io) {
            throw new NsfException(io.getLocalizedMessage(), io);
        }
    }

    /**
     * Return the szClassName.
     * 
     * @return String
     */
    public String getSzClassName() {
        return szClassName;
    }

    /**
     * Set the szClassName.
     * 
     * @param szClassName
     *            The szClassName to set
     */
    public void setSzClassName(String szClassName) {
        this.szClassName = szClassName;
    }

    
    /**
     * if true, the jars are locked for save.
     * 
     * @param isLockedForRefresh
     */
    public void setLockedForRefresh(boolean isLockedForRefresh) {
        // Only stored here; nothing in this class reads it.
        this.isLockedForRefresh = isLockedForRefresh;
    }

    
    /**
     * if true, the jars are locked for save.
     * 
     * @return isLockedForRefresh
     */
    public boolean isLockedForRefresh() {
        return isLockedForRefresh;
    }

    /**
     * sets if schedule has valid error
     */
    public void setErrorMarker(boolean isErrorMarker) {
        // Changes only the in-memory value sent with the next saveNote; saveErrorMarker is what
        // writes the flag to the note.
        this.isErrorMarker = isErrorMarker;
    }

    /**
     * Save element extendedflags
     * 
     * @param isErrorMarker
     * @throws NsfException
     */
    public synchronized void saveErrorMarker(boolean isErrorMarker) throws NsfException {
        // Acts only on virtual resources. The extended flag becomes "E" when set and empty when
        // cleared. It is written to the cached resource and to the note through the notes monitor;
        // failures are logged, not thrown. The parameter shadows the field, so isErrorMarker
        // itself is not changed here.
        DesigntimeFileSystem.NResource resVal = getResourceValueObject();
        String extFlag = "";//$NON-NLS-1$
        if (resVal instanceof DesigntimeFileSystem.NVirtualResource) {
            if (isErrorMarker) {
                char[] flag = { 'E' };
                extFlag = String.valueOf(flag);
            }
            ((DesigntimeFileSystem.NVirtualResource) resVal).setExtendedFlag(extFlag);
            // Save extendedflag on the note
            final String finalExtFlag = extFlag;
            BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath()) {
                @Override
                public void execute() throws Exception {
                    try {
                        NotesDatabase db = requestNotesDatabase();
						NotesNote note = null;
                        try {
							// open the design note
                            note = db.openNote(getNoteId(), 0);
                            note.setExtendedFlags(finalExtFlag);
                            // Forces getErrorMarkerState to read the new flag on its next call.
                            isMarkerRead = false;
                        } finally {
                            if (note != null) {
                                note.recycle();
                                note = null;
                            }
						}

                    } finally {
                        releaseNotesDatabase();
                    }
                }
            };
            try {
                project.getNotesMonitor().callNotesMethod(method);
            } catch (Exception e) {
                ResourcesLoggerUtil.logExceptionError(clazz, "saveErrorMarker", e); //$NON-NLS-1$
            }
        }
    }

    /**
     * boolean indicates if problem marker should be set for schedule
     */
    public boolean getErrorMarkerState() {
        // The flag is read once and cached. Reading sets isErrorMarker from the stored flag.
        if (!isMarkerRead) {
            // For a non-virtual resource, isMarkerRead stays false and the field's current value
            // is returned, so the lookup is tried again on every call.
            DesigntimeFileSystem.NResource resVal = getResourceValueObject();
            if (resVal instanceof DesigntimeFileSystem.NVirtualResource) {
                String extFlag = ((DesigntimeFileSystem.NVirtualResource) resVal).getExtendedFlag();
                // Tests the flag string for the 'E' character, matching what saveErrorMarker
                // writes.
                isErrorMarker = !StringUtil.isEmpty(extFlag) && NotesUtils.CmemflagTest(extFlag, 'E');
                isMarkerRead = true;
            }
        }
        return isErrorMarker;
    }

	@Override
	public IFileInfo getFileInfo()
	{
		return super.getFileInfo();
	}

    /**
     * Deletes the jar folder, then walks up toward the database's local root and deletes each
     * parent that is now empty. For example, with root /d/db and jar folder /d/db/Code/Java/X, it
     * deletes X, then checks Java and Code, and stops at /d/db. A parent that is not empty stays,
     * but the walk still goes on upward.
     */
    public void cleanDiskFiles() {
        synchronized (syncRW)
		{
	        ResourcesLoggerUtil.traceDebug(clazz, "cleanDiskFiles", "Cleaning files extracted to disk");
	        IPath javaAgentPath = getLibJarLocation();
	        NsfUtil.deleteRecursively(javaAgentPath.toFile());
	        IPath tempPath = javaAgentPath.removeLastSegments(1);
	        IPath dbNnamePath = project.mapToLocalLocation(project.getProjectEfsPath(), true);
	        while (!tempPath.equals(dbNnamePath)) {
	            File _file[] = tempPath.toFile().listFiles();
	            // listFiles returns null for a missing path or a non-directory, and such paths are
	            // passed to deleteRecursively as well.
	            if (_file == null || (_file != null && _file.length == 0)) {
	                NsfUtil.deleteRecursively(tempPath.toFile());
	            }
	            tempPath = tempPath.removeLastSegments(1);
	        }
		}
    }

    /**
     * Wipes the src, bin, res and archive folders by their local locations, then recreates them
     * from workspace-relative full paths joined to the workspace root. The lib folder is not wiped
     * here; extractRefJars creates it when needed. The last call makes sure the element's own
     * local jar folder exists.
     */
    protected void initOnDiskFolders() {
        IPath linkedProjPath = getLinkedProject().getFullPath();
        IPath srcPath = linkedProjPath.append(SRC_ROOT);
        IPath binPath = linkedProjPath.append(BIN_ROOT);
        IPath resPath = linkedProjPath.append(RES_ROOT);
        IPath archivePath = linkedProjPath.append(EXT_LIB_ROOT);
        NsfUtil.deleteRecursively(getSrcRootLocation().toFile());
        NsfUtil.deleteRecursively(getBinRootLocation().toFile());
        NsfUtil.deleteRecursively(getResourceRootLocation().toFile());
        NsfUtil.deleteRecursively(getExtLibLocation().toFile());
        
        IPath workspaceRoot = ResourcesPlugin.getWorkspace().getRoot().getLocation();
        NsfUtil.createDirectory(workspaceRoot, linkedProjPath);
        NsfUtil.createDirectory(workspaceRoot, srcPath);
        NsfUtil.createDirectory(workspaceRoot, binPath);
        NsfUtil.createDirectory(workspaceRoot, resPath);
        NsfUtil.createDirectory(workspaceRoot, archivePath);
        NsfUtil.createDirectory(project.getDiskRootLocation(), project.mapToLocalLocation(getEfsPath(), false));
    }
    
    /**
     * Re-read the note and extract its attachments and referenced libraries to disk.
     * 
     * @return true if the source jar was missing and default source content was created
     */
    public boolean extractJarsFromNote() throws NsfException {
        
        boolean evicted = false;
        ResourcesLoggerUtil.traceEntry(clazz, "extractJarsFromNote");
        
        // Fetches the note first so that the attachment and library lists match the note before
        // the folders are wiped and refilled.
        readNote();
        initOnDiskFolders();
        
        // With no source jar attached, an Untitled.java is written into the freshly created src
        // folder and the class name is set; the method then returns true.
        if (!initialAttachmentList.contains(SRC_JAR)) {
            intializeSourceContent();
            szClassName = "JavaAgent.class";
            evicted = true;
        }

        BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath()) {

            @Override
            public void execute() throws Exception {
                try {
                    NotesDatabase db = requestNotesDatabase();
	    			NotesNote agentNote = null;
                    try {
                        agentNote = db.openNote(getNoteId(), 0);
                        // A failed saveAttachment is swallowed; whether to unpack depends only on
                        // whether the jar file now exists on disk.
                        for (int i = 0; i < initialAttachmentList.size(); i++) {
                            String filename = initialAttachmentList.get(i);
                            if (filename.equals(SRC_JAR)) {
                                try {
                                    FileAccess.saveAttachment(agentNote, SRC_JAR, getSrcJarLocation().toOSString());
                                } catch (Exception e) {
                                }
                                if (getSrcJarLocation().toFile().exists()) {
                                    IDEHelper.extractSourceJar(getSrcJarLocation().toOSString(), getSrcRootLocation().toOSString(), true);
                                }
                            } else if (filename.equals(OBJ_JAR)) {
                                try {
                                    FileAccess.saveAttachment(agentNote, OBJ_JAR, getObjectJarLocation().toOSString());
                                } catch (Exception e) {
                                }
                                if (getObjectJarLocation().toFile().exists()) {
                                    IDEHelper.extractJar(getObjectJarLocation().toOSString(), getBinRootLocation().toOSString());
                                }
                            } else if (filename.equals(RES_JAR)) {
                                try {
                                    FileAccess.saveAttachment(agentNote, RES_JAR, getResourceJarLocation().toOSString());
                                } catch (Exception e) {
                                }
                                if (getResourceJarLocation().toFile().exists()) {
                                    IDEHelper.extractJar(getResourceJarLocation().toOSString(), getResourceRootLocation().toOSString());
                                }
                            }else if (filename.equals("classpath")) {
                                try {
                                    FileAccess.saveAttachment(agentNote, "classpath", getClassPathFileLocationEx().toOSString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                             	
                            } else {
                                // Create parent folders, just in case the jar contained
                                // nested folders, so that save attachment has a chance
                                // of succeeding
                                IPath extJarpath = getExtLibLocation().append(filename);
                                // Names that resolve outside the archive folder, such as
                                // "../x.jar", are skipped.
                                if (!isWithinFolder(getExtLibLocation(), extJarpath)) {
                                    continue;
                                }
                                // A nested name needs its parent folder created. For example, with
                                // an archive path of n segments, "sub/a.jar" gives n+2 segments,
                                // more than n+1, so archive/sub is created first.
                                if (extJarpath.segmentCount() > getExtLibLocation().segmentCount() + 1) {
                                    extJarpath.removeLastSegments(1).toFile().mkdirs();
                                }
                                try {
                                    FileAccess.saveAttachment(agentNote, filename, extJarpath.toOSString());
                                } catch (Exception e) {
                                	e.printStackTrace();
                                }
                            }
                        }
                        // Subclass hook, called while the note is still open.
                        extractNoteExt(db, agentNote);
                    } finally {
                        if (agentNote != null) {
                            agentNote.recycle();
                            agentNote = null;
                        }
                    }

                    // Runs after the note is recycled; needs only the database and the library
                    // names.
                    extractRefJars(db, getReferencedLibRootLocation(), initialLibraryList);
                } finally {
                    releaseNotesDatabase();
                }

            }

        };
        try {
            // Failures inside the notes method are logged; the result still reports whether
            // default source was created.
            project.getNotesMonitor().callNotesMethod(method);
        } catch (Exception e) {
            ResourcesLoggerUtil.logExceptionError(clazz, "extractJarsFromNote", e); //$NON-NLS-1$
        }
        ResourcesLoggerUtil.traceExit(clazz, "extractJarsFromNote");

        return evicted;

    }

    protected void extractNoteExt(NotesDatabase db, NotesNote agentNote) throws NotesAPIException, IOException {

    }

    /**
     * Depends on the src folder created by initOnDiskFolders; if that folder is missing, the write
     * fails and is logged.
     */
    protected void intializeSourceContent() {
        ResourcesLoggerUtil.logInfo(clazz, "extractJarsFromNote", ResourceHandler.getLoggingString("info.NotesJavaProject.SourcesareemptycreatingUntitledja"));
        
        //Create and assign default content to Agent only if Source Jar is empty
        File file = new File(getSrcRootLocation().toOSString(), "Untitled.java"); //$NON-NLS-1$
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write("public class Untitled { \r\n}");
        } catch (IOException e) {
            e.printStackTrace();
            ResourcesLoggerUtil.logExceptionError(clazz, "extractJarsFromNote", e); //$NON-NLS-1$
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    ResourcesLoggerUtil.logExceptionError(clazz, "extractJarsFromNote", e); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Create a placeholder jar in destRootPath for every referenced library. The libsLoadedList collects
     * the shared java library elements that have been processed.
     * 
     * @param database
     * @param destRootPath
     * @param initialLibraryList
     * @param libsLoadedList
     * @throws NotesAPIException
     */
    private void extractRefJars(NotesDatabase database, IPath destRootPath, List<String> initialLibraryList, List<NotesJavaProject> libsLoadedList) throws NotesAPIException {
        // Looks up each reference as a shared library named "<libName>.javalib". If none is found,
        // an empty "<refLibName>.jar" is created; if one is found, it is added to libsLoadedList
        // and an empty "<libName>.jar" is created. Existing files are never overwritten, and a
        // failed create is printed and skipped.
        if (!initialLibraryList.isEmpty()) {
            for (int i = 0; i < initialLibraryList.size(); i++) {
                String refLibName = initialLibraryList.get(i);
                String libName = NsfUtil.getResourceNameForReferredLib(project, refLibName);
                NotesJavaProject lib = DominoResourcesPlugin.getSharedJavaLibElement(project, libName + ".javalib"); //$NON-NLS-1$
                // create a placeholder file if the library is not found
                if (lib == null) {
                    destRootPath.toFile().mkdirs();
                    if (destRootPath.toFile().exists()) {
                        File dumyFile = new File(destRootPath.append(refLibName +".jar").toOSString());
                        if(!dumyFile.exists())
                        {
                        	try {
								dumyFile.createNewFile();
							} catch (Exception e) {
								e.printStackTrace();
							}
                        }
                    }
                } else {
                    libsLoadedList.add(lib);

                    // create a placeholder jar for the shared library
                    destRootPath.toFile().mkdirs();
                    ResourcesLoggerUtil.traceEvent(clazz, "extractRefJars", 
                    		StringUtil.format(ResourceHandler.getString("NotesJavaProject.Extractingobjectjarforreferencedl"), new Object[] { libName }));
                    if (destRootPath.toFile().exists()) {
                        File dumyFile = new File(destRootPath.append(libName +".jar").toOSString());
                        if(!dumyFile.exists())
                        {
                        	try {
								dumyFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
                        }
                    }
                }
            }
        }
    }

    /**
     * Main entry point to extracting referenced jars, using a new work list of processed libraries.
     * 
     * @param database
     * @param destRootPath
     * @param initialLibraryList
     */
    public void extractRefJars(NotesDatabase database, IPath destRootPath, List<String> initialLibraryList) throws NotesAPIException {
        // Starts with a fresh processed-library list on every call.
        extractRefJars(database, destRootPath, initialLibraryList, new ArrayList<NotesJavaProject>());
    }

    /**
     * Caches the resolved project; a null result is looked up again on the next call.
     */
    public IProject getLinkedProject()
	{
    	if(linkedProject == null)
    	{
    		linkedProject = NsfUtil.getJavaLibProject(project, getResourceName());
    	}
		return linkedProject;
	}

	public void setLinkedProject(IProject linkedProject)
	{
		this.linkedProject = linkedProject;
	}
    
    @Override
    public synchronized void setComment(String comment) throws NsfException {
        if (null == comment)
            return;
        if (exists() == false) 
        	return;
		setStringItemProperty("$Comment", comment);
		DesigntimeFileSystem.NResource nEFS = getResourceValueObject();
		if (nEFS instanceof DesigntimeFileSystem.NFile) 
		{
			((DesigntimeFileSystem.NFile)nEFS).setComment(comment);
		}
    }

    /**
     * Appends to the caller's list the core jars that the old list held, then adopts that list
     * itself, so later changes show in both. For example, old [SRC, OBJ, a.jar] and new [b.jar]
     * give [b.jar, SRC, OBJ]. A core jar already in the new list ends up twice.
     */
    public void setArchiveList(List<String> archiveList) {
        if (initialAttachmentList != null) {
            if (initialAttachmentList.contains(SRC_JAR)) {
                archiveList.add(SRC_JAR);
            }
            if (initialAttachmentList.contains(OBJ_JAR)) {
                archiveList.add(OBJ_JAR);
            }
            if (initialAttachmentList.contains(RES_JAR)) {
                archiveList.add(RES_JAR);
            }
        }
        initialAttachmentList = archiveList;
    }

    /**
     * Only additions are acted on. Initial [A,B] and new [B,C] add a placeholder for C and give
     * [A,B,C], with B kept. Initial [A,B] and new [B,A] add nothing and, since the sizes match,
     * the list becomes [B,A]. New [A] leaves the list unchanged.
     */
    public void setReferencedLibraryList(final List<String> libraryList) {
        ResourcesLoggerUtil.traceEntry(clazz, "setReferencedLibraryList"); //$NON-NLS-1$

        BaseNotesMethod method = null;

        final List<String> diffAddList = diffAddRefLists(libraryList);

        if (diffAddList.size() > 0) {
            method = new BaseNotesMethod(project.getProjectEfsPath()) {

                public void execute() throws Exception {

                    try {
                        NotesDatabase notesDB = requestNotesDatabase();

                        extractRefJars(notesDB, getReferencedLibRootLocation(), diffAddList);

                    } finally {
                        releaseNotesDatabase();
                    }
                }
            };

            try {
                project.getNotesMonitor().callNotesMethod(method);
            } catch (Exception e) {
                ResourcesLoggerUtil.logExceptionError(clazz, "setReferencedLibraryList", ResourceHandler.getString("NotesJavaProject.Errorsettingreferencedjavalibrari"), e); //$NON-NLS-1$ //$NON-NLS-2$
            }

            if (initialLibraryList == null) {
                initialLibraryList = new ArrayList<String>();
            }
            for (int i = 0; i < diffAddList.size(); i++) {
                String refLibName = diffAddList.get(i);
                initialLibraryList.add(refLibName);
            }

        } else if (initialLibraryList != null && libraryList != null && initialLibraryList.size() == libraryList.size()) {
            initialLibraryList = libraryList;
        }

    }

    /**
     * Returns a copy, so callers cannot change the stored list through it.
     */
    public List<String> getReferencedLibraryList() {
        if (initialLibraryList != null) {
            return new ArrayList<String>(initialLibraryList);
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * Return a list of jars that are referenced by this java agent.
     */
    public List<String> getExternalArchiveList() {
        List<String> _lstAgentArchiveList = new ArrayList<String>();
        if (initialAttachmentList != null && !initialAttachmentList.isEmpty()) {
            for (int i = 0; i < initialAttachmentList.size(); i++) {
                if (!StringUtil.equals(initialAttachmentList.get(i), SRC_JAR) && !StringUtil.equals(initialAttachmentList.get(i), OBJ_JAR) && !StringUtil.equals(initialAttachmentList.get(i), RES_JAR)
                        && !StringUtil.equals(initialAttachmentList.get(i), "classpath")) {
                    _lstAgentArchiveList.add(initialAttachmentList.get(i));
                }
            }
        }
        return _lstAgentArchiveList;
    }

    /**
     * When no list is stored yet, the caller's list itself is returned rather than a copy.
     * Otherwise the new names not yet stored are returned in order, duplicates included.
     */
    private List<String> diffAddRefLists(List<String> newLibraryList) {
        if (initialLibraryList == null)
            return newLibraryList;

        List<String> diffAddList = new ArrayList<String>();

        for (int i = 0; i < newLibraryList.size(); i++) {
            if (!initialLibraryList.contains(newLibraryList.get(i))) {
                diffAddList.add(newLibraryList.get(i));
            }
        }

        return diffAddList;
    }

    /**
     * List.remove(Object) drops only the first matching entry.
     */
    public void notifyRefLibDelete(String refLibName)
    {
    	if(initialLibraryList != null)
    	{
    		initialLibraryList.remove(refLibName);
    	}
    }
    
    public void notifyArchiveDelete(String archiveName)
    {
    	if(initialAttachmentList != null)
    	{
    		initialAttachmentList.remove(archiveName);
    	}
    }
    
	/**
	 * Adds the name only if it is not already present, creating the list on first use.
	 */
	public void notifyArchiveImported(String archiveName)
	{
		if (initialAttachmentList == null) {
			initialAttachmentList = new ArrayList<String>();
		}

		if (initialAttachmentList.contains(archiveName) == false) {
			initialAttachmentList.add(archiveName);
		}
	}
    
    /**
     * Asks for a DXL export with the extra flag set to true. A null result gives an empty stream
     * from a new ByteStreamCache instead of null.
     */
    @Override
    public InputStream fetchSyncContent(int flags, IProgressMonitor monitor) throws NsfException {
    	byte[] result = DesignElementIPC.makeDXLExportNoteRequest(project, getNoteId(), true);
    	if (result != null)
    	{
    		return new ByteArrayInputStream(result);
    	}
        else
        {
            return (new ByteStreamCache()).getInputStream();
        }
    }
    
    @Override
    public synchronized InputStream fetchContent(int flags, IProgressMonitor monitor) throws NsfException {
    	byte[] result = DesignElementIPC.makeDXLExportNoteRequest(project, getNoteId());
    	if (result != null)
    	{
    		return new ByteArrayInputStream(result);
    	}
        else
        {
            return (new ByteStreamCache()).getInputStream();
        }
    }

    @Override
    protected synchronized void createDxlContent(byte[] dxl, boolean isLink, IProgressMonitor monitor) throws NsfException
    {
    	if (isLink)
    	{
			try
			{
				DOMUtil.createDocument(new ByteArrayInputStream(dxl), true, false);
    		}
			catch (XMLException e)
			{
                throw new NsfException(e.getLocalizedMessage(), e);
			}
    	}
    	createDxlContentIPC(dxl, isLink, monitor);
    }

    @Override
    protected synchronized void saveDxlContent(int flags, byte[] dxl, boolean isLink, IProgressMonitor monitor) throws NsfException
    {
    	if (isLink)
		{
			try
			{
				DOMUtil.createDocument(new ByteArrayInputStream(dxl), true, false);
			}
			catch (XMLException e)
			{
				e.printStackTrace();
				DxlImportMakerUtil.createDxlMarker((IFile) getResource(), e.getCause().getMessage(), IMarker.SEVERITY_ERROR, true);
                throw new NsfException(e.getLocalizedMessage(), e);
			}
		}
    	try
        {
    		DesignElementIPC.makeDXLImportRequest(project, dxl);
    		
    		refreshMetadata();
        }
        catch (NsfException e)
		{
			// An import error with a message adds a marker and is thrown as a formatted message.
			// An error with no message clears the resource's problems and is not thrown.
			String errorMessage = e.getLocalizedMessage();
	        if (!StringUtil.isEmpty(errorMessage))
	        {
				DxlImportMakerUtil.createDxlMarkerFromNotesError((IFile) getResource(), errorMessage, true);
				throw new NsfException(StringUtil.format(ResourceHandler.getString("NotesJavaProject.Errorimportingdxl0"), new Object[]
			    {errorMessage, }));
	        }
	        else
	        {
	        	DxlImportMakerUtil.removeProblemsFor((IFile) getResource());
	        }
		}
    }
    
    /**
     * @return the isCompileDebug
     */
    public boolean isCompileDebug() {
        return isCompileDebug;
    }

    /**
     * @param isCompileDebug
     *            the isCompileDebug to set
     */
    public void setCompileDebug(boolean isCompileDebug) {
        this.isCompileDebug = isCompileDebug;
    }


    /**
     * Returns a handle to Wsdl/<name>.wsdl only when the linked project and that folder exist; the
     * file itself may still be absent. Otherwise the result is null.
     */
    public IFile getWsdlFile() 
	{
    	if(getLinkedProject().exists() && getLinkedProject().getFolder(WSDL_ROOT).exists())
    	{
			return getLinkedProject().getFolder(WSDL_ROOT).getFile(getName() + ".wsdl");
    	}
        return null;
    }

    /**
     * @return the sourceCompatibilityVersion
     */
    public String getSourceCompatibilityVersion() {
        return sourceCompatibilityVersion;
    }

    /**
     * @param sourceCompatibilityVersion the sourceCompatibilityVersion to set
     */
    public void setSourceCompatibilityVersion(String sourceCompatibilityVersion) {
        this.sourceCompatibilityVersion = sourceCompatibilityVersion;
    }

    /**
     * @return the generatedClassFilesCompatibilityVersion
     */
    public String getGeneratedClassFilesCompatibilityVersion() {
        return generatedClassFilesCompatibilityVersion;
    }

    /**
     * @param generatedClassFilesCompatibilityVersion the generatedClassFilesCompatibilityVersion to set
     */
    public void setGeneratedClassFilesCompatibilityVersion(String generatedClassFilesCompatibilityVersion) {
        this.generatedClassFilesCompatibilityVersion = generatedClassFilesCompatibilityVersion;
    }


    /**
     * Maps a target version to a source version: "1.1", "1.2" and "1.3" give "1.3"; "1.4" to "1.6"
     * map to themselves; "CurrentJavaVersion" gives "1.6". Any other value, such as "1.8", gives
     * null.
     */
    public static String getCompilerSourceVersionFromNotesIni(String val) {
        if(StringUtil.equals(val, "1.1")){
            return "1.3";
        }
        else if(StringUtil.equals(val, "1.2")){
            return "1.3";
        }
        else if(StringUtil.equals(val, "1.3")){
            return "1.3";
        }
        else if(StringUtil.equals(val, "1.4")){
            return "1.4";
        }
        else if(StringUtil.equals(val, "1.5")){
            return "1.5";
        }
        else if(StringUtil.equals(val, "1.6")){
            return "1.6";
        }
        else if(StringUtil.equals(val, "CurrentJavaVersion")){
            return "1.6";
        }
        else{
            return null;
        }
    }

	public void setRefProjectMap(Map<String, String> refProjectMap)
	{
		this.refLibProjectMap = refProjectMap;
	}

	public Map<String, String> getRefProjectMap()
	{
		return refLibProjectMap;
	}
}
