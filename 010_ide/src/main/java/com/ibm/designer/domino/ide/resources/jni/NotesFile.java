/*
 * Stores a file design element as a note in a Notes database and moves its bytes and metadata
 * between the IDE and that note. Each database operation is wrapped in an anonymous
 * BaseNotesMethod. Its execute() requests the database, does the work and releases the database in
 * a finally block, and the method is then run through the project's Notes monitor, with failures
 * rethrown as NsfException. Creation writes the title and MIME type before setting flags and
 * saving the data. The flag and lock helpers are overridable so subclasses can change them.
 * Exported metadata is parsed as XML and stripped of file data, size items and raw item data.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.DesElePropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.FilePropertyProvider;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourceMetaData;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesItem;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.design.FileAccess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NotesFile extends NotesDesignElement {
	/**
	 * Name of the file item, shared across calls: the create methods set it before the title is
	 * built, and getFileNameItem caches into it.
	 */
	String fileItemName = null;
	/**
	 * Class name passed to the logger when saving fails.
	 */
	private String clazz = "NotesFile";
	
	public NotesFile(IDominoDesignerProject project, IPath path ) {
		super(project, "metamodel.files", path ); //$NON-NLS-1$
	}
	
	public NotesFile(IDominoDesignerProject project, String metaModel, IPath path ) {
		super( project, metaModel, path );
	}

	public NotesFile(IDominoDesignerProject project, String metaModel, String category, IPath path ) {
		super( project, metaModel, category, path );
	}
	
	public NotesFile(IPath path, IDominoDesignerProject project) {
		super( path, project);
	}
	
	@Override
	public InputStream fetchSyncContent(final int nodeId, final IProgressMonitor monitor) throws NsfException {
	    return fetchContent(nodeId, monitor);
	}
	
	@Override
	public synchronized InputStream fetchContent(final int nodeId, final IProgressMonitor monitor) throws NsfException {
        
        // The content is written into this cache inside the Notes call and read back as an input
        // stream after the call returns.
        final ByteStreamCache cCache = new ByteStreamCache();
        BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath()) {
            @Override
            public void execute() throws Exception {
                DesigntimeFileSystem dts = project.getNotesFileSystem(false, monitor);
                String notesFilePath = getDesignTimeFilePath();
                // The metamodel takes preference over the category when locating the file; if the
                // design-time file system has no such file, nothing is written to the cache.
                if(dts.exists(notesFilePath, metaModel != null ? metaModel : category)) {
                    try {
                        dts.getFileContent(requestNotesDatabase(), notesFilePath, cCache.getOutputStream(), metaModel != null ? metaModel : category);
                    } finally {
                        releaseNotesDatabase();
                    }
                }
            }
	    };
	    
	    try {
            project.getNotesMonitor().callNotesMethod(method);
        } catch (NotesAPIException e) {
            NsfUtil.handleNotesError(e);
            throw new NsfException(e.getMessage(), e);     
        } catch (Exception e) {
            throw new NsfException(e.getMessage(), e);
        }
        
	    return cCache.getInputStream();
	}
	
	@Override
	public synchronized boolean exists() {
        if(getNsfResource() != null)
            return true;
        return false;
	}
	
	@Override
	protected boolean needsEfsRefreshOnCreate() {
		return true;
	}

	@Override
	public void move(final NotesDesignElement destination) throws NsfException {
		BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath()) {
        	@Override
        	public void execute() throws Exception {
        		try{
	        		NotesDatabase notesDatabase = requestNotesDatabase();
	        		// The note ID comes from the virtual resource, so the cast requires this
	        		// element's resource to be an NVirtualResource.
	        		final int noteId =  ((DesigntimeFileSystem.NVirtualResource)getNsfResource()).noteID;
	        		
		    		NotesNote note = notesDatabase.openNote(noteId, 0);
		    		
		    		// Declared outside the try so the finally block recycles it only if it was
		    		// obtained.
		    		NotesItem item = null;
		    		try {
		    			item = note.getItem("$TITLE"); //$NON-NLS-1$
		    			// 1280 is a text item, 1281 a text list
		    			boolean isText = item.getType() == 1280;
		    			boolean isTextList = item.getType() == 1281;
		    		
                        if (isText) {
                            note.setItemText("$TITLE", destination.getDesignTimeFilePath()); //$NON-NLS-1$
    					} else if (isTextList) {
    						// For a text list, the value is split on commas and only the first
    						// entry, the path, is replaced, so "old/a.css,x" becomes
    						// "new/b.css,x".
    						String[] values = ((String)(item.getValue())).split(","); //$NON-NLS-1$
    						values[0] = destination.getDesignTimeFilePath();
    						note.setItemAsTextList("$TITLE", Arrays.asList(values)); //$NON-NLS-1$
    					}
		    				    		
		    			// The note is saved even when $TITLE is neither text type, in which case
		    			// nothing was changed.
		    			note.update();
		    		} finally {
		    			note.recycle();
		    			if (null != item) {
		    				item.recycle();
		    			}
		    		}
        		}finally{
        			
        			releaseNotesDatabase();
        		}
        	}
        };
        
        try {
        	project.getNotesMonitor().callNotesMethod(method);
        	// Metadata is refreshed after the title is rewritten so the element reflects the new
        	// path.
        	refreshMetadata(true,false);
        }
        catch (Exception e) {
            throw new NsfException( e.getMessage(), e );     
        }
	}

	
	/**
	 * Creates the file note without metadata and returns its note ID, or 0 when the Notes call set
	 * no result.
	 */
	@Override
	protected int createNewInternal(final IProgressMonitor monitor, final String name, String designerVersion, final byte[] content) throws NsfException {
		// Handle this in our BaseNotesMethod since we have the database handle
        BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath()) {
        	@Override
        	public void execute() throws Exception {
        		NotesNote newNote = null;
        		try {
	        		// Stored in the field so later calls on this element see the name used at
	        		// creation.
	        		fileItemName = name;
	        		DesigntimeFileSystem dts = project.getNotesFileSystem(false, monitor);
	        		NotesDatabase nDB = requestNotesDatabase();
	        		newNote = nDB.createNote();
	        		// Passing true lets the template-inheritance flag be appended when the project
	        		// inherits its design.
	        		String flags = getCreateFileFlag(true);
		            newNote.setItemText("$TITLE", dts.createFileTitle(fileItemName, metaModel != null ? metaModel : category, flags)); //$NON-NLS-1$
		            newNote.setItemText("$MimeType", NsfUtil.getMimeType(fileItemName)); //$NON-NLS-1$
					// The flags are set after the title and MIME type are written and before the
					// data is saved.
					newNote.initAsFile(flags, getExtendedFileFlag());
					// The note ID is recorded after the content is saved.
					FileAccess.saveData(newNote, fileItemName, content);
					// The ID is read only after saveData, once the note holds its content.
					setResult(new Integer(newNote.getNoteId()));
        		} finally {
        			if (null != newNote) {
        				newNote.recycle();
        			}
        			releaseNotesDatabase();
        		}
        	}
        };
        
        try {
        	project.getNotesMonitor().callNotesMethod(method);
        	// The project's design list is refreshed so the new note is listed before its ID is
        	// returned.
        	project.updateNotesDesignList();
        	
        	return (method.getResult() != null) ? ((Integer)method.getResult()).intValue() : 0;
		} catch ( Exception e ) {
			e.printStackTrace();
			throw new NsfException( e.getLocalizedMessage(), e );
		}
	}
		
    /**
     * Overload that always refreshes the design list and the EFS tree after creation.
     */
    public final int createNewFile(final IProgressMonitor monitor, final String assignedName, final byte[] content, final ResourceMetaData metaData) throws NsfException {
    	return createNewFile(monitor, assignedName, content, metaData, true);
    }

	/**
	 * Unlike createNewInternal, this applies the optional metadata (alias, comment, template name).
	 * The note ID is stored only after the data has been saved.
	 */
	public final int createNewFile(final IProgressMonitor monitor, final String assignedName, final byte[] content, final ResourceMetaData metaData, final boolean performUpdate) throws NsfException {
		BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath()) {
			@Override
			public void execute() throws Exception {
				NotesNote newNote = null;
				try {
					fileItemName = assignedName;
					
		    		DesigntimeFileSystem dts = project.getNotesFileSystem(false, monitor);
	        		NotesDatabase nDB = requestNotesDatabase();
	        		newNote = nDB.createNote();
	        		
		    		if (null != metaData) {
		    			// With metadata, the alias is folded into the title name before the title
		    			// item is built, and the comment and template name go into their own
		    			// items.
		    			fileItemName = NsfUtil.formatTitle(fileItemName, metaData.getAlias());
		    			newNote.setItemText("$Comment", metaData.getComment()); //$NON-NLS-1$
		    			newNote.setItemText("$Class", metaData.getTemplateName()); //$NON-NLS-1$
		    		}
		    		
		    		// Without metadata the template flag check always applies; with metadata it
		    		// follows the metadata's no-refresh setting.
		    		String flags = getCreateFileFlag((null == metaData) ? true : metaData.isNoRefresh());
		            newNote.setItemText("$TITLE", dts.createFileTitle(fileItemName, metaModel != null ? metaModel : category, flags)); //$NON-NLS-1$
		            newNote.setItemText("$MimeType", NsfUtil.getMimeType(fileItemName)); //$NON-NLS-1$
		            // The designer version item is written only when getDesignerVersion returns a
		            // value.
		            if(getDesignerVersion() != null)
		            	newNote.setItemText("$DesignerVersion", getDesignerVersion()); //$NON-NLS-1$
					newNote.initAsFile(flags, getExtendedFileFlag());
					FileAccess.saveData(newNote, fileItemName, content);
					setResult(new Integer(newNote.getNoteId()));
				} finally {
					if (null != newNote) {
						newNote.recycle();
					}
					releaseNotesDatabase();
				}
			}
		};

		try {
			project.getNotesMonitor().callNotesMethod(method);

			// When false, neither the design list nor the EFS tree is refreshed here.
			if (performUpdate) {
				project.updateNotesDesignList();
				refreshEfs( monitor );
			}

			// A missing or non-Integer result yields 0 rather than an exception.
			if(!( method.getResult() instanceof Integer ) ) {
				return 0;
			}
			return ((Integer) method.getResult()).intValue();

		} catch (Exception e) {
			e.printStackTrace();
			throw new NsfException(e.getLocalizedMessage(), e);
		}

	}

	/**
	 * A synchronous save goes through the same path as saveContent.
	 */
	@Override
	public synchronized void saveSyncContent(final int nodeId, final byte[] content, final IProgressMonitor monitor)  throws NsfException {
	    saveContent(nodeId, content, monitor);
	}
	
	@Override
	public synchronized void saveContent(final int nodeId, final byte[] content, final IProgressMonitor monitor)  throws NsfException {
	    BaseNotesMethod method = new BaseNotesMethod(project.getProjectEfsPath()) {
	        @Override
	        public void execute() throws Exception {
				DesigntimeFileSystem dts = project.getNotesFileSystem(false, monitor);
				final String notesFilePath = getDesignTimeFilePath();
				NotesDatabase nDB = null;
				
				try {
					 nDB = requestNotesDatabase();
					 String flags = getCreateFileFlag(true);
					 // The metamodel is preferred over the category as the design class for the
					 // write; flags and the lock check come from this class's overridable hooks.
					 if (metaModel != null) {
						dts.writeFileContent(nDB, notesFilePath, content, true, metaModel, flags, getExtendedFileFlag(), getDesignerVersion(),checkForLockBeforeUpdate());
					 } else if (category != null) {
					     dts.writeFileContent(nDB, notesFilePath, content, true,  category,  flags, getExtendedFileFlag(), getDesignerVersion(),checkForLockBeforeUpdate());
					 } else {
					     dts.writeFileContent(nDB, notesFilePath, content, true, metaModel, flags, getExtendedFileFlag(), getDesignerVersion(),checkForLockBeforeUpdate());
					 }
				} finally {
					releaseNotesDatabase();
				}
	        }
		};
		
		try {
		    project.getNotesMonitor().callNotesMethod(method); 
		} catch( Exception e ) {
			// Logged under this class name before being rethrown as NsfException.
			ResourcesLoggerUtil.logExceptionError( clazz, "getOutputStream", e ); //$NON-NLS-1$
		    throw new NsfException(e.getLocalizedMessage(), e);
	    }  
	}
	
	/**
	 * Whether writes check the note lock first; subclasses may return false to skip it.
	 */
	protected boolean checkForLockBeforeUpdate(){
		return true;
	}
	
	/**
	 * Fixed designer version string written into new notes and passed on each save.
	 */
	protected String getDesignerVersion() {
		return "8.5.3"; //$NON-NLS-1$
	}
	
	/**
	 * Builds create-time flags from getFileFlag and appends 'P' only when the project inherits
	 * from a template and checkHideFile is true, so a base flag "x" becomes "xP".
	 */
	protected String getCreateFileFlag(boolean checkHideFile){
		String fileFlag =  getFileFlag();
		if(project.isInheritTemplate() && checkHideFile)
			fileFlag += 'P';
		return fileFlag;
	}
	
    protected String getFileFlag() {
    	// The extension feeds the flag lookup, so files with different extensions can get
    	// different flags.
    	String extn = path.getFileExtension();
		 //Give resources metamodel first preference
		return NsfUtil.getNotesFileDesignFlag(metaModel != null ? metaModel : category, extn, isHiddenInsideNsf());
    } 
    
    /**
     * Passed into the flag lookup; false marks the file as not hidden.
     */
    protected boolean isHiddenInsideNsf(){
    	return false;
    }
    
    /**
     * No extended flags by default; subclasses can supply them.
     */
    protected String getExtendedFileFlag() {
		return null;
	}

	@Override
	protected boolean isReadOnly() {
		return false;
	}
	
	/**
	 * Size is known only for NFile resources; any other resource, or none, reports 0.
	 */
	@Override
	protected long getSize() {
	    long size = 0;
	    
	    DesigntimeFileSystem.NResource n = getNsfResource();
	    if( n instanceof DesigntimeFileSystem.NFile ){
	    	size = ((DesigntimeFileSystem.NFile)n).getSize();  
	    }  
	    return size;
	}
	
	@Override
	protected void assertCreateSupported() throws NsfException {
	}
	
	@Override
	public DesElePropertyProvider getPropertyProvider() {
		return new FilePropertyProvider( project, this );
	}
	
	@Override
	public boolean supportsContentAccess() {
		return true;
	}
	
	/**
	 * Prefers the name held by the NFile resource and otherwise reads the $FileNames item, caching
	 * it back into the resource so later calls skip the item read.
	 */
	public String getFileNameItem() {
	    DesigntimeFileSystem.NResource n = getNsfResource();
	    if( n instanceof DesigntimeFileSystem.NFile ) {
	    	fileItemName = ((DesigntimeFileSystem.NFile)n).getFileName(); 
	    }
	    if (null == fileItemName) {
	    	fileItemName = getStringItemProperty("$FileNames"); //$NON-NLS-1$
	    	if( n instanceof DesigntimeFileSystem.NFile ) {
	    		((DesigntimeFileSystem.NFile)n).setFileName(fileItemName);
	    	}
	    }
	    return fileItemName;
	}

	/**
	 * Returns the inherited metadata with file data, $FileSize items and raw item data removed, or
	 * null if parsing or serializing fails.
	 */
	@Override
    public synchronized InputStream fetchMetadata(int nodeId, IProgressMonitor monitor) throws NsfException {
		ByteArrayInputStream bais = null;

		InputStream is = super.fetchMetadata(nodeId, monitor);
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// DTD loading, validation and external entities are turned off so parsing reads only
			// the given stream.
			dbf.setValidating(false);
			dbf.setFeature("http://xml.org/sax/features/namespaces", false); //$NON-NLS-1$
			dbf.setFeature("http://xml.org/sax/features/validation", false); //$NON-NLS-1$
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false); //$NON-NLS-1$
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			
			NodeList nodes = null;
			
			nodes = doc.getElementsByTagName("filedata"); //$NON-NLS-1$
			// getElementsByTagName returns a live list, so each removal shrinks it; the removal
			// helpers below depend on this.
			removeNodes(nodes);
			
			nodes = doc.getElementsByTagName("item"); //$NON-NLS-1$
			// Removes only items whose name attribute starts with the given text, ignoring case.
			removeNodes(nodes, "$FileSize"); //$NON-NLS-1$
			
			nodes = doc.getElementsByTagName("rawitemdata"); //$NON-NLS-1$
			// Removes the element that contains each raw item data node, not just the node itself.
			removeParentNodes(nodes);
			
	        TransformerFactory tf = TransformerFactory.newInstance();
	        Transformer trans = tf.newTransformer();
	        
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        StreamResult sr = new StreamResult( baos );
	        trans.transform(new DOMSource(doc), sr);
	        // Serialized to bytes so the caller gets a stream independent of the DOM.
	        bais = new ByteArrayInputStream(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bais;
	}
	
	/**
	 * Because the list is live, the next node slides into the current index after a removal, so
	 * both the index and the count step back. With A, B, C and only B matching, c=1 removes B, c
	 * returns to 1 and then reads C. Every node needs a name attribute.
	 */
	public void removeNodes(NodeList l, String name) {
		int count = l.getLength();
		Node curNode = null;
		for (int c = 0; c < count; c++) {
			curNode = l.item(c);
			String curName = curNode.getAttributes().getNamedItem("name").getNodeValue(); //$NON-NLS-1$
			if (StringUtil.startsWithIgnoreCase(curName, name)) {
				curNode.getParentNode().removeChild(curNode);
				c--;
				count--;
			}
		}
	}

	/**
	 * Removes every node in the live list: each pass steps back so index 0 is read again until the
	 * count reaches 0.
	 */
	public void removeNodes(NodeList l) {
		int count = l.getLength();
		Node curNode = null;
		for (int c = 0; c < count; c++) {
			curNode = l.item(c);
			curNode.getParentNode().removeChild(curNode);
			c--;
			count--;
		}
	}

	/**
	 * Removes the parent of each node from the grandparent, with the same step-back pattern over
	 * the live list.
	 */
	public void removeParentNodes(NodeList l) {
		int count = l.getLength();
		Node curNode = null;
		Node parentNode = null;
		for (int c = 0; c < count; c++) {
			curNode = l.item(c);
			parentNode = curNode.getParentNode();
			parentNode.getParentNode().removeChild(parentNode);
			c--;
			count--;
		}
	}
	
	/**
	 * Metadata must accompany the file when it is exported.
	 */
	@Override
	public boolean needsMetadataOnExport() {
		return true;
	}
}
