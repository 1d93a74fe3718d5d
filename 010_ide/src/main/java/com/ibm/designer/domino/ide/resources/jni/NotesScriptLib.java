/*
 * Represents a script library design element in a Notes database that is mapped to a workspace
 * file, where the file extension (lss, js, jss or javalib) decides how the element is created,
 * saved and read. Both save paths first create the note and its file resource when it does not
 * exist yet. LotusScript libraries are then saved through a script delegate, Java libraries
 * through a DXL import, and all other libraries through a script-save IPC request; metadata is
 * refreshed afterwards only when a save succeeded. Reading uses the delegate when one is present,
 * a DXL export for Java libraries, or an IPC content request otherwise. A LotusScript context
 * handle is requested lazily over IPC and cached in a field until it is released.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementCommandHandler;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.ipc.LSContext;
import com.ibm.designer.domino.ide.resources.ipc.SaveScriptHandler;
import com.ibm.designer.domino.ide.resources.ipc.ScriptContentProvider;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.ScriptLibPropertyProvider;
import com.ibm.designer.domino.ide.resources.util.DxlImportMakerUtil;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A Notes Script Library.
 */
public class NotesScriptLib extends NotesDesignElement implements ISupportsScriptSave {

	/**
	 * Handle string returned by the GetLSContext request; null means no context is held.
	 * getLotusScriptLibContext fills it and releaseLotusScriptLibContext frees it and sets it back
	 * to null.
	 */
	private String pLSContext;
	/**
	 * When true, a js library is created under its full file name, extension included, instead of
	 * the name with the extension stripped.
	 */
	private boolean keepExt = false;

	public NotesScriptLib(IDominoDesignerProject project, IPath path) {
		this(project, path, false);
	}

	public NotesScriptLib(IDominoDesignerProject project, IPath path, boolean ext) {
		super(project, "metamodel.scriptlibraries", path);
		keepExt = ext;
	}

	/**
	 * Lets the caller choose the metamodel; keepExt keeps its default of false.
	 */
	public NotesScriptLib(IDominoDesignerProject project, String model, IPath path) {
		super(project, model, path);
	}


	/** Whether the EFS needs a refresh after create */
	protected boolean needsEfsRefreshOnCreate() {
		return true;
	}

	/**
	 * Maps the path extension to a create command, leaving 0 when the extension matches none of
	 * the four. The result of executeNewFileCommand is treated by callers as a note type, where 0
	 * means no resource is registered. For example, "Utils.js" is created as "Utils.js" when
	 * keepExt is set, and as "Utils" otherwise.
	 */
	public int createNewInternal(IProgressMonitor monitor, String name, String encoding, byte[] content) throws NsfException {
		DesignElementCommandHandler command = ((DominoDesignerProject)project).getDesignElementCommandHandler();

		int cmd = 0;
		String libName = NsfUtil.removeExtension(name);
		if ( path.getFileExtension().equals("lss") ) {
			cmd = CommandConstants.DB_CMD_CREATE_SCRIPTLIB;
		}
		else if ( path.getFileExtension().equals("js") ) {
			cmd = CommandConstants.DB_CMD_CREATE_JAVASCRIPTLIB;
			if (keepExt) libName = name;
		}
		else if ( path.getFileExtension().equals("jss") ) {
			cmd = CommandConstants.DB_CMD_CREATE_SERVER_JS_LIB;
		}
		else if ( path.getFileExtension().equals("javalib") ) {
			cmd = CommandConstants.DB_CMD_CREATE_JAVALIB;
		}
        // The command constant travels as a decimal string.
        return command.executeNewFileCommand(String.valueOf(cmd), libName, encoding);
	}

	public synchronized void saveSyncContent(int options, byte[] content, IProgressMonitor monitor) throws NsfException {

		if (DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled()) DesignerLoggerAdapter.EFS_LOG.traceDebug("NSL saveSyncContent exists:"+exists(), new Object[0]);

		if (!exists()) {
			if (DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled()) DesignerLoggerAdapter.EFS_LOG.traceDebug("--- createNewInternal "+path,new Object[0]);
			// A non-zero note type means the note was created, so a matching file resource is
			// registered in the design-time file system under the stripped name.
			int iNoteType = createNewInternal(monitor, path.lastSegment(), null, content);
			if (iNoteType != 0) {
				String name = NsfUtil.removeExtension(path.lastSegment());
				DesigntimeFileSystem dts = getDesignFileSystem(monitor);
				dts.createFileResource(name, path.lastSegment(), iNoteType, getMetaModelCategory());
			}
		}


		// Set only after a save succeeds, so the finally block refreshes metadata on success,
		// including after the early returns, and skips the refresh when an exception escapes.
		boolean refreshResource = false;
		try {
			// A LotusScript library with no delegate falls through to the generic IPC save below.
			if (isLSLib()){
				if (DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled()) DesignerLoggerAdapter.EFS_LOG.traceDebug("--- isLSLib "+getScriptDelegate(), new Object[0]);
				if (getScriptDelegate()!=null) {
					// 0x10 marks a save coming from the EFS sync
					getScriptDelegate().saveContent(options | 0x10, content, monitor);
					refreshResource = true;
					return;
				}
			}

			if(StringUtil.equals(path.getFileExtension(), "javalib")) {
				if (DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled()) DesignerLoggerAdapter.EFS_LOG.traceDebug("--- javalib "+getScriptDelegate(), new Object[0]);
				// fixDXL is true, so the content must be well-formed XML before it is imported.
				saveDxlContent(getNoteId(), content, true, monitor);
				refreshResource = true;
				return;
			}
			getTitle();
			DesignerLoggerAdapter.EFS_LOG.traceDebug("--- other, do IPCSendExt", new Object[0]);
			// The note ID is sent as a decimal string, together with the edited comment so the
			// note's comment is saved with the script.
			SaveScriptHandler handler = new SaveScriptHandler(project.getViewDesc(), "" + getNoteId(), content, super.getEditedComment());

			try {
				handler.performIPCSendExtOperationInSameThread();
				//Update cache for this resource if COMMENT field is populated
				updateCachedComment(super.getEditedComment());
				refreshResource = true;
			} catch (IPCException ex) {
				throw new NsfException(ex.getLocalizedMessage(), ex);
			}
		} finally {
			if (refreshResource)
				refreshMetadata(true, false);
		}
	}

	/**
	 * Same routing as saveSyncContent, except that the 0x10 flag is not added and a newly created
	 * LotusScript library is saved in a background job. In that case this method returns before
	 * the job runs, and it does not refresh metadata itself.
	 */
	public synchronized void saveContent(final int options, final byte[] content, IProgressMonitor monitor) throws NsfException {

		boolean refreshResource = false;
		if (!exists()) {
			int iNoteType = createNewInternal(monitor, path.lastSegment(), null, content);
			if (iNoteType != 0) {
				String name = NsfUtil.removeExtension(path.lastSegment());
				DesigntimeFileSystem dts = getDesignFileSystem(monitor);
				dts.createFileResource(name, path.lastSegment(), iNoteType, getMetaModelCategory());
			}

			if (isLSLib()){
				// do it asynchronously
				WorkspaceJob createResource = new WorkspaceJob(ResourceHandler.getString("NotesScriptLib.Savinglotusscriptlibrary")) {
					// Failures inside the job are logged and never reach the caller; the job
					// always reports OK.
					public IStatus runInWorkspace(IProgressMonitor mon) throws CoreException {
						if (getScriptDelegate()!=null){
							try {
								getScriptDelegate().saveContent(options, content, mon);
							} catch (NsfException e1) {
								ResourcesLoggerUtil.logExceptionError("NotesScriptLib", "saveContent", e1); //$NON-NLS-1$ / $NON-NLS-2$
							}

						}
						return Status.OK_STATUS;
					}
				};
				// Marks the job as a system job rather than a user-initiated one.
				createResource.setUser(false);
				IContainer container = project.getEfsContainer(getMetaModel());
				// The container rule serializes the job with other workspace changes to that
				// container. If the container is missing, the job is never scheduled, and this
				// call does not save the content.
				if (container!=null && container.exists()) {
					createResource.setRule(container);
					createResource.schedule();
				}
				return;
			}
		}

		try {
			if (isLSLib()){
				if (getScriptDelegate()!=null) {
					getScriptDelegate().saveContent(options, content, monitor);
					refreshResource = true;
					return;
				}
			}

			if (StringUtil.equals(path.getFileExtension(), "javalib")) {
				saveDxlContent(getNoteId(), content, true, monitor);
				refreshResource = true;
				return;
			}
			getTitle();
			SaveScriptHandler handler = new SaveScriptHandler(project.getViewDesc(), "" + getNoteId(), content, super.getEditedComment());

			try {
				handler.performIPCSendExtOperationInSameThread();
				//Update cache for this resource if COMMENT field is populated
				updateCachedComment(super.getEditedComment());
				refreshResource = true;
			} catch (IPCException ex) {
				throw new NsfException(ex.getLocalizedMessage(), ex);
			}
		} finally {
			if (refreshResource)
				refreshMetadata(true, false);
		}
	}

	/**
	 * With fixDXL, the content is parsed once only to check that it is well formed; a parse
	 * failure places an error marker on the file and is rethrown. The import itself then goes over
	 * IPC.
	 */
	protected synchronized void saveDxlContent(int options, final byte[] content, boolean fixDXL, IProgressMonitor monitor) throws NsfException {
		if (fixDXL){
			try {
				DOMUtil.createDocument(new ByteArrayInputStream(content), true, false);
			} catch (XMLException e) {
				e.printStackTrace();
				DxlImportMakerUtil.createDxlMarker( (IFile)getResource(), e.getCause().getMessage(), IMarker.SEVERITY_ERROR, true );
				throw new NsfException(e.getLocalizedMessage(), e);
			}
		}

    	try{
			DesignElementIPC.makeDXLImportRequest(project, content);
    	}
    	catch(NsfException e){
    		String notesError=e.getLocalizedMessage();

			// An import error with a message becomes a marker and a formatted exception. An error
			// with an empty message clears the file's problem markers and is swallowed, so the
			// save counts as successful.
			if (!StringUtil.isEmpty(notesError)) {
				DxlImportMakerUtil.createDxlMarkerFromNotesError(getResource(), notesError, true);
				throw new NsfException(StringUtil.format(ResourceHandler.getString("NotesScriptLib.Errorimportingdxl"), (Object[]) new String[] {notesError}));
			}
			DxlImportMakerUtil.removeProblemsFor(getResource());
    	}

	}

	/**
	 * Adds the 0x10 flag, which delegates can read as a sync request.
	 */
	public InputStream fetchSyncContent(final int options, final IProgressMonitor monitor) throws NsfException {
		// 0x10 marks a fetch coming from the EFS sync
		return fetchContent(options | 0x10, monitor);
	}

	public boolean needsMetadataOnExport(){
		return true;
  }

	/**
	 * The delegate is checked first, whatever the extension. A javalib is read as a DXL export,
	 * and a null export yields an empty stream. Every other library is read through a
	 * script-content IPC request.
	 */
	public InputStream fetchContent(int options, IProgressMonitor monitor) throws NsfException {
		InputStream stream = null;
		if (getScriptDelegate()!=null)
			return getScriptDelegate().fetchContent(options, monitor);
		if(StringUtil.equals(path.getFileExtension(), "javalib")) {
			byte[] contents = DesignElementIPC.makeDXLExportNoteRequest(project, getNoteId());

			if(contents != null)
				stream = new ByteArrayInputStream(contents);
			else
				stream = new ByteStreamCache().getInputStream();     // Empty stream for zero sized javalib

			return stream;
		}
		else {
			ScriptContentProvider scriptContentRequest = new ScriptContentProvider(project.getViewDesc(), "fetchContent", "" + getNoteId());
			try {
				scriptContentRequest.performIPCSendExtOperationInSameThread();
				//Need to set the parsed comment back into the resource, if present.
				setEditedComment(super.getComment());
				return scriptContentRequest.fetchContent();
			} catch (IPCException e) {
				e.printStackTrace();
				// An IPC failure surfaces as an NsfException with an empty message.
				throw new NsfException("", e);
			}
		}
	}

	@Override
	protected boolean isReadOnly() {
		return false;
	}

	protected boolean forceBinaryDXL() {
		return true;
	}

	/**
	 * Parses the note's DXL without validation, namespaces, DTD loading or external entities. It
	 * strips compiled-script data, then serializes the tree back into a byte stream. Any failure
	 * along the way is wrapped in an NsfException.
	 */
	public synchronized InputStream fetchMetadata(int options, IProgressMonitor monitor) throws NsfException {
		InputStream metadata = null;

		InputStream dxl = fetchDxl(true);
		try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            factory.setFeature("http://xml.org/sax/features/namespaces", false );
            factory.setFeature("http://xml.org/sax/features/validation", false );
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false );
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false );
            
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document d = builder.parse(dxl); 

			// lss, javalib and any other non-JavaScript library drop their $ScriptLib items, while
			// js and jss drop every item that contains rawitemdata.
			if (!path.getFileExtension().equals("jss") && !path.getFileExtension().equals("js")){
				NodeList children = d.getElementsByTagName("item");

	            int s = children.getLength();
	            for(int i=0; i < s; i++)
	            {
	                Node item = children.item(i);
	                // Each item element is expected to carry a name attribute.
	                String fieldName = item.getAttributes().getNamedItem("name").getNodeValue();
	                // The match ignores case, so "$ScriptLib_error" items are kept while every
	                // other $ScriptLib-prefixed item, such as "$SCRIPTLIB_xyz", is removed.
	                boolean isErrorOrGoodOrObj=StringUtil.startsWithIgnoreCase(fieldName, "$ScriptLib");
	                boolean isError=isErrorOrGoodOrObj && StringUtil.startsWithIgnoreCase(fieldName, "$ScriptLib_error");
	                if (DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled()) DesignerLoggerAdapter.EFS_LOG.traceDebug("fieldName="+fieldName+"  isErrorOrGoodOrObj="+isErrorOrGoodOrObj+"  isError="+isError, new Object[0]);

	                if(isErrorOrGoodOrObj && !isError){
	                	if (DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled()) DesignerLoggerAdapter.EFS_LOG.traceDebug("reoving fieldName="+fieldName, new Object[0]);
		                item.getParentNode().removeChild(item);
	                	// getElementsByTagName returns a live list, so removing an item shifts the
	                	// later items down by one. For example, with [A, $ScriptLib_x, B],
	                	// removing index 1 leaves [A, B]; decrementing i and s means index 1 is
	                	// visited again and now holds B.
	                	i--; s--;
	                }
	            }
			}
			else {
				// A null name filter removes the parent item of every rawitemdata node.
				removeNodes(d.getElementsByTagName("rawitemdata"), null);
			}


            TransformerFactory tfactory = TransformerFactory.newInstance();
            // A transformer built without a stylesheet copies the DOM unchanged into the output
            // bytes.
            Transformer xformer = tfactory.newTransformer();

            ByteArrayOutputStream outB = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(outB) ;

            Source source = new DOMSource(d);
            xformer.transform(source, result);
            metadata = new ByteArrayInputStream(outB.toByteArray());
            // A failure while tracing the output is logged and does not affect the returned
            // stream.
            if (DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled()){
            	try{
	                DesignerLoggerAdapter.EFS_LOG.traceDebug(new String(outB.toByteArray()), new Object[0]);
            	}
            	catch(Throwable t){
            		DesignerLoggerAdapter.EFS_LOG.error(t, "exception during tracing", new Object[0]);
            	}
            }

		}
		catch (Exception e){
			e.printStackTrace();
			throw new NsfException(e.getLocalizedMessage(), e);
		}
		return metadata;
	}

	/**
	 * Removes each node's parent element, the enclosing item, from the document. When removeName
	 * is given, only items whose name attribute starts with it, ignoring case, are removed. Each
	 * removal drops the node from the live list, which is why the index and size are both
	 * decremented.
	 */
	private void removeNodes(final NodeList children, String removeName)
	{
        int s = children.getLength();
        for(int i=0; i < s; i++)
        {
          Node item = children.item(i);
	      Node parent=item.getParentNode();
	      if(removeName!=null){
	          String fieldName = parent.getAttributes().getNamedItem("name").getNodeValue();
	          if (!StringUtil.startsWithIgnoreCase(fieldName, removeName))
	        	  continue;
	      }
	      parent.getParentNode().removeChild(parent);
      	i--; s--;
	    }
	}

	/**
	 * Only lss, js and jss libraries expose their content; javalib and any other extension do not.
	 */
	public boolean supportsContentAccess() {
		if(!path.getFileExtension().equals("lss") && !path.getFileExtension().equals("js") && !path.getFileExtension().equals("jss"))
			return false;
		return true;
	}

	/**
	 * Sends the GetLSContext request only while no handle is cached. IPC and parse errors are
	 * printed rather than thrown, which leaves the field null, so the returned LSContext wraps
	 * null and the next call tries again.
	 */
	public LSContext getLotusScriptLibContext() {
		if (pLSContext == null) {
			try {
				AbstractIPCHandler handler = new AbstractIPCHandler() {
					protected String createXmlRequest() {
						XMLText root = new XMLText("request");
						XMLElement scriptContent = root.addChild("scriptContent");
						scriptContent.addAttr("pViewDesc", ((DominoDesignerProject)project).getViewDesc());
						scriptContent.addAttr("noteId", ""+getNoteId());
						scriptContent.addAttr("actionState", "GetLSContext");

						return root.toString();
					}

					protected Object processXmlResponse(IPCResponse response) throws IPCException {
						try {
							XMLTextBuilder builder = new XMLTextBuilder(response.getResponse(), null, false);
							XMLText responseInfo = builder.getXMLText();
							if (responseInfo != null) {
								XMLElement lsContext = responseInfo.getChild("GetLSContext");
								Map attrs = lsContext.getAttrMap();
								// A response without a GetLSContext child throws here, and that
								// exception is caught below, leaving the field unchanged.
								pLSContext = (String) attrs.get("pLSContext");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				};

				handler.performIPCSendExtOperationInSameThread();
			} catch (IPCException ipe) {
				ipe.printStackTrace();
			}
		}
		return new LSContext(pLSContext);
	}

	/**
	 * Does nothing when no context is held. The field is cleared even if the FreeLSContext request
	 * fails, and the method always returns true.
	 */
	public boolean releaseLotusScriptLibContext() {
		if (pLSContext!=null){
			try {
				AbstractIPCHandler handler = new AbstractIPCHandler() {
					protected String createXmlRequest() {
						XMLText root = new XMLText("request");
						XMLElement scriptContent = root.addChild("scriptContent");
						scriptContent.addAttr("pLSContext", pLSContext);
						scriptContent.addAttr("actionState", "FreeLSContext");

						return root.toString();
					}

					protected Object processXmlResponse(IPCResponse response) throws IPCException {
						return null;
					}
				};

				handler.performIPCSendExtOperationInSameThread();
			} catch (IPCException ipe) {
				ipe.printStackTrace();
			}
			pLSContext=null;
		}
		return true;
	}


	/**
	 * Store the given 'COMMENT' value in the cached resource, if the value is not empty and the element exists.
	 *
	 * @throws NsfException
	 */
	private void updateCachedComment(String comment) throws NsfException {

		//Shouldn't be an empty value.
		if (!StringUtil.isEmpty(comment) && exists()) {
			// Only NFile resources receive the comment; any other resource type is left unchanged.
			DesigntimeFileSystem.NResource thisResource = this.getResourceValueObject();

							if (thisResource instanceof DesigntimeFileSystem.NFile) {
								((DesigntimeFileSystem.NFile)thisResource).setComment(comment);
							}
		}
	}

	/**
	 * A new provider is built on each call.
	 */
	public ScriptLibPropertyProvider getPropertyProvider() {
		return new ScriptLibPropertyProvider(project, this);
	}

	/**
	 * An empty body, so creation is never refused at this level.
	 */
	protected void assertCreateSupported() throws NsfException {
	}

	public void updateModificationTimestamp(String timestamp){
		setModificationTimestamp(timestamp);
	}

	/**
	 * Only the lss extension counts as a LotusScript library.
	 */
	private boolean isLSLib(){
		return StringUtil.equals(path.getFileExtension(), "lss");
	}
}
