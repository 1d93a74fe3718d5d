/*
 * Represents the About document, Using document, icon note and database script of an NSF as one
 * non-expandable file resource whose design-time path comes from its metamodel. Writing DXL is
 * special-cased: empty content on create registers a zero-length file resource, and empty content
 * on save deletes the note. createSpecialNew asks the Notes client over IPC to compose an About or
 * Using document. refreshMetadata runs a note processor chosen by metamodel ID under the project's
 * Notes monitor, then refreshes the Eclipse resource. The Notes URL is cached in notesUrl and
 * cleared by a successful delete.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.INsfDesignElementPropIds;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.DesElePropertyProvider;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.util.Date;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Represents the special design elements: About and Using documents, the icon note
 * and the database script.
 * 
 *
 */
public class NotesSpecialDesignElement
				extends NotesDesignElement
				implements NotesConstants, INsfDesignElementPropIds {
	
	/**
	 * Lazily built by getNotesUriStr. A successful delete resets it to null so that the next call
	 * builds it again.
	 */
	private String notesUrl = null;
	
	
	public NotesSpecialDesignElement(IDominoDesignerProject project,
			String metaModelId, IPath path) {
		super(project, metaModelId, path);
	}
	
	@Override
	public boolean isExpandable() {
		// A special element is a single note with no children, which is also why getChildren
		// returns null.
		return false;
	}

	@Override
	public List<String> getChildren(boolean iCurrentType, IProgressMonitor aMonitor) throws NsfException {
		return null;
	}
	
	public boolean existsInsideNsf() {
		return exists();
	}
	
	@Override
	protected synchronized void createDxlContent(byte[] content, boolean save, IProgressMonitor aMonitor) throws NsfException {
		// Null or zero-length content skips the DXL import. It registers a file resource of length
		// 0, named after the path's last segment, under the metamodel's name and category.
		if (content != null && content.length > 0) {
			super.createDxlContent(content, save, aMonitor);
		} else {
			DesigntimeFileSystem efsm = getDesignFileSystem(aMonitor);
			
			efsm.createFileResource(getMetaModel().getName(), path.lastSegment(), 0, getMetaModelCategory());
		}
	}	

	@Override
	protected synchronized void saveDxlContent(int dwCreateMode, byte[] incomingDxlContent, boolean save, IProgressMonitor aMonitor) throws NsfException {
		if (incomingDxlContent != null && incomingDxlContent.length > 0) {
			super.saveDxlContent(dwCreateMode, incomingDxlContent, save, aMonitor);
		} else {
			// if there's no DXL content, then we need to delete the note
			// from the database
			delete();
		}
	}
	
	@Override
	public IFileInfo getFileInfo() {
		// Always reports an existing regular file. The last-modified time is set only when a date
		// is known; otherwise FileInfo keeps its default. The read-only attribute mirrors
		// isReadOnly.
		FileInfo newFileInfo = new FileInfo(this.getResourceName());
		
		newFileInfo.setExists(true);
		newFileInfo.setDirectory(false);
		Date lastModDate = getLastModifiedDate();
		if (lastModDate != null)
			newFileInfo.setLastModified(lastModDate.getTime());		
		newFileInfo.setLength(getSize());
		newFileInfo.setAttribute(EFS.ATTRIBUTE_READ_ONLY, this.isReadOnly());
		
		return newFileInfo;
	}
	
	@Override
	public String getDesignTimeFilePath() {
		// The path comes from the metamodel, not from the element's own path, so every element of
		// one metamodel resolves to the same design-time path.
		return metaModel.getPath();

	}
	
	@Override
	protected DesigntimeFileSystem.NResource getNsfResource() {
		// Returns null when no design file system is available. Otherwise the resource is looked
		// up by the metamodel path and the metamodel's parent.
		DesigntimeFileSystem efsm = getDesignFileSystem(new NullProgressMonitor());
		if (efsm != null)
			return efsm.getResource(getDesignTimeFilePath(), metaModel.getParent());
		return null;
	}
	
	
	/**
	 * create new Special design element
	 * 
	 * @param aMonitor - The Progress Monitor being used for this operation
	 * @return true if the element did not exist yet and was created, else false {@link IProgressMonitor}
	 * @throws  NsfException
	 */
	public synchronized boolean createSpecialNew(final IProgressMonitor aMonitor) throws NsfException{
	
		// The IPC request is sent only when the element does not exist yet. The method
		// returns false if the IPC fails, after the IPCException is printed.
		if (!exists()) {
			try{
				// The request is built for the project's view descriptor with actionState
				// DocCompose. Any response other than exactly "<response/>\n" is a failure and is
				// rethrown as an IPCException whose message is the localized About or Using error
				// text followed by the raw response.
				AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {
					protected String createXmlRequest() {
						String 			ndxId 		= null; 
						String 			classList 	= null;
						String 			docType	 = null;
						
							
						// The About and Using checks are independent, so for an icon note or
						// database script docType stays null.
						if (isAboutDoc()) {
							docType = "about";
						}

						if (isUsingDoc()){
							docType = "using";
						}
						
						XMLText xml = new XMLText( "request" );
						XMLElement deList = xml.addChild( "designElementList" );
						deList.addAttr( "pViewDesc", project.getViewDesc() );
						deList.addAttr("docType", docType);
						deList.addAttr("actionState", "DocCompose");
					

						return xml.toString();
					}			
	
					protected Object processXmlResponse( IPCResponse response ) throws IPCException {
						if (!response.getResponse().equals("<response/>\n")) {
							String errMsg 			=	null;
							
							if (isAboutDoc()) {
								errMsg = ResourceHandler.getString("NotesSpecialDesignElement.ErrorwhilecreatingAboutDocument") + response.getResponse();
							}

							if (isUsingDoc()){
								errMsg = ResourceHandler.getString("NotesSpecialDesignElement.ErrorwhilecreatingUsingDocument") + response.getResponse();
							}
								
							throw new IPCException(errMsg);
						}
						
						
						return Boolean.valueOf(true);
					}
				};
			
	
				ipcHandler.performIPCSendUIOperation();
				
			}catch(IPCException ie){
				ie.printStackTrace();
				return false;
			}
			
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Gets the name of the meta model of this element
	 * 
	 * @return the meta model name
	 */

	@Override
	public String getName(){
		return metaModel.getName();
	}
	
	
	
	/**
	 * All four predicates compare the metamodel ID exactly and return false when metaModel is
	 * null.
	 */
	public boolean isAboutDoc(){
		
		if (metaModel != null && StringUtil.equals("metamodel.aboutdocument", metaModel.getID())) { //$NON-NLS-1$_
			return true;
		}
		
		return false;
	}
	
	
	public boolean isUsingDoc(){
		
		if (metaModel != null && StringUtil.equals("metamodel.usingdocument", metaModel.getID())) { //$NON-NLS-1$_
			return true;
		}
		
		return false;
	}
	
	public boolean isIconNote(){
		
		if (metaModel != null && StringUtil.equals("metamodel.icon", metaModel.getID())) { //$NON-NLS-1$_
			return true;
		}
		
		return false;
	}
	
	public boolean isDbScript(){
		
		if (metaModel != null && StringUtil.equals("metamodel.databasescript", metaModel.getID())) { //$NON-NLS-1$_
			return true;
		}
		
		return false;
	}

	@Override
	public void refreshEfs(IProgressMonitor aMonitor) throws CoreException, NsfException {
		// Metadata is refreshed first so that the value object read next reflects the note. The
		// cast assumes it is an NVirtualResource, which is then marked read-locked.
		refreshMetadata();
		DesigntimeFileSystem.NVirtualResource rc = (DesigntimeFileSystem.NVirtualResource)getResourceValueObject();
		if( rc != null ) {
			rc.setReadLockState( true );
		}
	}

	@Override
	public void refreshMetadata(final boolean searchFile, final boolean fetchNsfResource) {
		// The body runs through the project's Notes monitor. The database is released in the
		// finally block even when a processor throws.
		BaseNotesMethod myMethod = new BaseNotesMethod(project.getProjectEfsPath()) {			
			@Override
			public void execute() throws Exception {
				if (project != null) {
					NotesDatabase database = null;
					try {
						database = requestNotesDatabase();
						
						// About, Using and icon are tested by ID. Every other element, including
						// one with a null metaModel, falls through to the database-script
						// processor.
						if (isAboutDoc()) {
							getDesignFileSystem(null).processAboutDocNote(database, false);
						} else if (isUsingDoc()) {
							getDesignFileSystem(null).processUsingDocNote(database, false);
						} else if (isIconNote()) {
							getDesignFileSystem(null).processIconNote(database, false);
						} else {
							getDesignFileSystem(null).processDbScriptNote(database, false);
						}
					} finally {
						releaseNotesDatabase();
					}
				}
			}
		};


		try {
			// A NotesAPIException is dropped silently and other exceptions are only printed.
			// Either way, the Eclipse refresh below still runs.
			project.getNotesMonitor().callNotesMethod(myMethod);
		} catch (NotesAPIException napie) {
			// ignored
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Need to tell Eclipse to refresh this resource
		if (fetchNsfResource) {
			IResource root = getResource();
			if( root != null ) {
				try {
					// Refreshes the resource and everything under it with no progress monitor. A
					// CoreException is logged, not rethrown.
					root.refreshLocal(IResource.DEPTH_INFINITE, null);
				} catch (CoreException e) {
					ResourcesLoggerUtil.logExceptionError("NotesSpecialDesignElement", "refreshMetadata", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}	
	
	@Override
	public synchronized boolean delete() throws NsfException {
		// The cached URL and the stored content properties are removed only when the base delete
		// reports success. The properties are keyed by this element's path.
		boolean retValue = super.delete();
		if( retValue ) {
			notesUrl = null; // handle multiple deletes
			project.getStoreProvider().deleteNotesElementsAt(path); // notes content properties
		}		
		return retValue;
	}
	
	@Override
	public synchronized String getNotesUriStr() throws NsfException {

		// the URL is computed once and cached
		if (notesUrl == null) {
			// With no design file system, notesUrl stays null and null is returned, so a later
			// call tries again.
			DesigntimeFileSystem efsm = getDesignFileSystem(new NullProgressMonitor());
			if( efsm != null )
				notesUrl = efsm.getNotesUrl(this.getNoteId(), metaModel);
		}

		return notesUrl;
	}
	
	@Override
	public DesElePropertyProvider getPropertyProvider() {
		// A new provider is built on every call.
		return new DesElePropertyProvider(project,this);
	}

}
