/*
 * Reads and writes a design project's descriptor file, stored in an NSF database as a hidden file
 * note, by running Notes calls through a NotesMonitor. Fetch, save, verify and existence checks
 * each wrap their database work in an anonymous BaseNotesMethod. Each opens the note by its cached
 * note id or, failing that, looks it up by file name, and fetch and save pass the XML through
 * getPrunedDotProject to normalize the builder list. The fields noteId, size, exists and
 * modifiedDate are cached across calls, with 0 in noteId or size meaning not yet known. When Notes
 * is not initialized or the element is marked inaccessible, a fixed minimal descriptor is served
 * and saves only touch the timestamp; while saveToNsf is false, saves are held in memory until
 * setSaveToNsf(true) flushes them.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.NotesMonitor;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.design.FileAccess;
import com.ibm.designer.domino.napi.util.NotesUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A project metafile .project
 * 
 */
public class NotesPrjMetafile extends NotesDesignElement {
    
    /**
     * Last segment of the constructor path; used as the $TITLE of created notes and as the name
     * for every by-name lookup.
     */
    private String fileName;

    /**
     * Set by saves, and on first need by fetchNotAccessibleContent or existsInsideNsf; null until
     * one of them runs.
     */
    private Date modifiedDate;

    /**
     * Byte length of the content; 0 means unknown, which makes getSize reread $FileSize and
     * existsInsideNsf refill it.
     */
    private long size = 0;

    /**
     * Cached answer for exists(); set true by fetches, saves, the fallback descriptor and
     * verifyProjectFile.
     */
    private boolean exists = false;

    /**
     * Set once existsInsideNsf has run, so exists() searches the NSF at most once and saveContent
     * skips the by-name lookup when the id is still 0.
     */
    private boolean checkedInsideNsf = false;

    /**
     * Note id of the backing note, 0 until found through the design-time file system, a lookup, or
     * note creation.
     */
    protected int noteId;

    /**
     * When false, fetches return notAccessibleContent and saves only update modifiedDate; toggled
     * by markAccessible and markInAccessible.
     */
    private boolean isAccessible = true;
    
    /**
     * When false, saves go to inMemoryContent instead of the database; see setSaveToNsf.
     */
    private boolean saveToNsf = true;
    
    /**
     * Created lazily by getNotesMonitor and dropped by markInAccessible.
     */
    NotesMonitor notesMonitor=null;
    
    /**
     * Buffered content used while saveToNsf is false; a fetch made in that mode also fills it so
     * later fetches skip the database.
     */
    byte [] inMemoryContent = null;
    
    /**
     * Sticky flag set when a buffered save differs in XML from the previous buffer; only
     * setSaveToNsf clears it.
     */
    boolean contentChanged = false;
    
    /**
     * Database root derived from the constructor path; every BaseNotesMethod here and the monitor
     * release are keyed on it.
     */
    IPath rootPath=null;
    
    /**
     * Served by fetchNotAccessibleContent, which also marks the element inaccessible; it declares
     * the nature but no builders.
     */
    static String notAccessibleContent = //return standard platform .project file if not accessible
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + //$NON-NLS-1$
        "<projectDescription><name></name><comment></comment><projects></projects>" + //$NON-NLS-1$
        "<natures><nature>com.ibm.workplace.notes.filesystem.DDNature</nature></natures></projectDescription>"; //$NON-NLS-1$
    
    /**
     * Served when the note is missing or its file data cannot be read, and written into new or
     * unreadable notes by verifyProjectFile; its builders already follow the order
     * getPrunedDotProject enforces, minus the JavaScript validator that fetch adds.
     */
    static String defaultContent = //return the default content of the .project file if too large
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + //$NON-NLS-1$
        "<projectDescription><name></name><comment></comment><projects></projects>" + //$NON-NLS-1$
        "<buildSpec>" + //$NON-NLS-1$
        "<buildCommand><name>com.ibm.designer.domino.ide.resources.pluginXMLbuilder</name></buildCommand>" + //$NON-NLS-1$
        "<buildCommand><name>com.ibm.designer.domino.ide.resources.LWPDBuilder</name></buildCommand>" + //$NON-NLS-1$
        "<buildCommand><name>com.ibm.designer.domino.xsp.editor.xpagesbuilder</name></buildCommand>" + //$NON-NLS-1$
        "<buildCommand><name>org.eclipse.jdt.core.javabuilder</name></buildCommand>" + //$NON-NLS-1$
        "</buildSpec>" + //$NON-NLS-1$
        "<natures><nature>com.ibm.workplace.notes.filesystem.DDNature</nature>" + //$NON-NLS-1$
        "<nature>org.eclipse.jdt.core.javanature</nature><nature>org.eclipse.pde.PluginNature</nature>" + //$NON-NLS-1$
        "</natures></projectDescription>"; //$NON-NLS-1$

    /**
     * Derives rootPath and fileName from the path; a root path that cannot become a URI makes
     * construction fail with IllegalStateException after printing the trace.
     */
    public NotesPrjMetafile(IPath path) {
        super(path);
        
		try {
			rootPath=NsfUtil.getRootPath(path);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			throw new IllegalStateException(ResourceHandler.getString("NotesPrjMetafile.ErrorcreatingrootURI")); //$NON-NLS-1$
		}
        fileName = path.lastSegment();    
    }


    /**
     * Creation is a plain save with options 0; the returned id is whatever saveContent left in
     * noteId, which keeps its earlier value, possibly 0, when the save never reaches the database
     * (Notes down, inaccessible, saveToNsf false, or empty content).
     */
    @Override
    protected int createNewInternal(IProgressMonitor monitor, String sql, String path, byte[] content)
            throws NsfException {
        try {
			saveContent(0, content, monitor);
		} catch (NsfException e) {
			e.printStackTrace();
			throw e;
		}
        return noteId;
    }
    
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.resources.jni.NotesDesignElement#fetchSyncContent(int, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public InputStream fetchSyncContent(int options, IProgressMonitor monitor)  throws NsfException
	{
		return internal_fetchContent(options, monitor);
	}

    /**
     * Synchronized entry point; both fetch variants share internal_fetchContent, which holds the
     * same lock.
     */
    @Override
    public synchronized InputStream fetchContent(int options, IProgressMonitor monitor)  throws NsfException {
    	return internal_fetchContent(options, monitor);
    }

    
    /**
     * Resolution order: fallback descriptor when Notes is down or the element is inaccessible;
     * else the buffer when saveToNsf is false and it is non-empty; else a database read through
     * the monitor, with any failure ending in the fallback descriptor.
     */
    public synchronized InputStream internal_fetchContent(int options, IProgressMonitor monitor)  throws NsfException {

    	if(!isNotesUp() || !isAccessible)
    	{
    		try {
				return fetchNotAccessibleContent();
			} catch (Exception e) {
				e.printStackTrace();
				// Only reached if building the fallback itself throws; reported as
				// NotesNotUpException.
				throw new NotesNotUpException();
			}
    	}
    	
        // Pulls the id from the design-time file system first so the method below can open the
        // note directly instead of searching by name.
        readNoteIdFromDTFS();

        BaseNotesMethod method = new BaseNotesMethod(rootPath) {
            public void execute() throws Exception {

                NotesDatabase db = null;
                NotesNote dotProjectNote = null;
                try {
                    db = requestNotesDatabase();

                    // Without an id the hidden file is found by name; the StringBuffer receives a
                    // size string, parsed into size and later replaced by the pruned length if
                    // content is read.
                    if (getNoteId() == 0) { 
                        ResourcesLoggerUtil.perfTrace("NotesPrjMetafile", "fetchContent", //$NON-NLS-1$ //$NON-NLS-2$
								"BEGIN fetchContent for file {0} in project {1}",fileName, rootPath.toString()); //$NON-NLS-1$ //$NON-NLS-2$
                    	StringBuffer sb = new StringBuffer();
                    	dotProjectNote = NsfUtil.getHiddenFileByPath(db, fileName, sb);
                        ResourcesLoggerUtil.perfTrace("NotesPrjMetafile", "fetchContent", //$NON-NLS-1$ //$NON-NLS-2$
								"END fetchContent for file {0} in project {1}",fileName, rootPath.toString()); //$NON-NLS-1$ //$NON-NLS-2$
    					size = safeParseSize(sb.toString());
                    }
                    else {
                        // A failed open leaves the note null, so default content is served below.
                        try {
                            dotProjectNote = db.openNote(getNoteId(), 0);
                        }
                        catch (NotesAPIException e) {
                        }
                    }

                    InputStream is = null;

                    if (dotProjectNote != null) {
                        setNoteId(dotProjectNote.getNoteId());

						// $FileData may be corrupted, it that happens return a default content
						try {
							is = FileAccess.readFileContentAsInputStream(dotProjectNote);
							if (is != null) {
								Document doc = DOMUtil.createDocument(is);
								// Normalizes builders on fetch, adding the JavaScript validator
								// when absent, so callers see the pruned bytes and size matches
								// their length rather than the stored $FileSize.
								byte[] content = getPrunedDotProject(doc, true);
								// close input stream and use new byte stream of the cleaned up doc
								StreamUtil.close(is);
								is = new ByteArrayInputStream(content);
								size = content.length;
							}
						} catch (Exception e) {
							// return the default content
							ResourcesLoggerUtil.logExceptionError("NotesPrjMetaFile", "fetchContent", e); //$NON-NLS-1$ //$NON-NLS-2$
							is = new ByteArrayInputStream(defaultContent.getBytes());
							size = defaultContent.getBytes().length;
						}
                    }
                    else {
                        is = new ByteArrayInputStream(defaultContent.getBytes());
                        size = defaultContent.getBytes().length;
                    }

                    if (is != null) {
                        setResult(is);
                    }

                    // Set even when default content was served, so exists() reports true
                    // afterwards.
                    exists = true;
                }
                finally {
                    // The note is recycled before the database is released on every path,
                    // including exceptions from the read.
                    try {
                        if (dotProjectNote != null) {
                            dotProjectNote.recycle();
                        }
                    }
                    catch (NotesAPIException e) {
                        e.printStackTrace();
                    }

                    releaseNotesDatabase();
                }
            }
        };

        // In memory mode a non-empty buffer short-circuits the database; an empty buffer falls
        // through and the read result is cached below.
        if(!saveToNsf && (inMemoryContent!=null) && (inMemoryContent.length>0))
        {
        	return new ByteArrayInputStream(inMemoryContent);
        }
        else
        {
            InputStream is = null;
            try {
    			getNotesMonitor().callNotesMethod(method);
    			InputStream result = (InputStream)method.getResult();

    			// In NSF mode the stream goes to the caller as is, so the caller must close it; is
    			// stays null so the finally closes nothing.
    			if(saveToNsf)
            	{
            		return result;
            	}
            	else
            	{
            		is = result;
            		// Copied into the buffer so later fetches in this mode return the same bytes;
            		// the original stream is closed by the finally.
            		ByteStreamCache bytes = new ByteStreamCache();
            		StreamUtil.copyStream(is, bytes.getOutputStream());
            		inMemoryContent = bytes.toByteArray();
            		return bytes.getInputStream();
            	}
            
    		}
    		catch (Exception e) {
    			ResourcesLoggerUtil.logExceptionError("NotesPrjMetaFile", "fetchContent", e); //$NON-NLS-1$ //$NON-NLS-2$
    		}
            finally {
            	StreamUtil.close(is);
            }
            
            // Reached only after an exception; the fallback marks the element inaccessible and
            // releases the monitor, so later fetches skip the database until markAccessible.
            return fetchNotAccessibleContent();
        }
    }

    /**
     * Accepts a note only when $TITLE is exactly ".project" and $Flags both passes
     * NotesUtils.CmemflagTestMultiple with the given pattern and contains '~'; a match caches size
     * from $FileSize and sets exists, and API failures print and yield false.
     */
    private boolean isProjectManifestNote(NotesDatabase db, NotesNote note) {
        boolean result = false;
        try {
			String title = note.getItemValueAsString("$TITLE"); //$NON-NLS-1$
			if(StringUtil.equals(title, ".project")){ //$NON-NLS-1$
				String flag = note.getItemValueAsString("$Flags"); //$NON-NLS-1$
				if(NotesUtils.CmemflagTestMultiple(flag, "+g-K;`") && flag.indexOf('~')!=-1){ //$NON-NLS-1$
					//this is a file subform note with title = .project.
					//let's store some properties to speed up future processing
					size = safeParseSize(note.getItemValueAsString("$FileSize")); //$NON-NLS-1$
					exists=true;
	        		result = true;
				}
			}
		} catch (NotesAPIException e) {
			e.printStackTrace();
		}
        return result;
    }
    
    /**
     * Confirms the cached id still points at the descriptor note, relocating or creating it
     * otherwise, and writes default content when the data cannot be read; returns at once when
     * noteId is 0, so it only repairs a known id. Failures are logged.
     */
    private void verifyProjectFile(){

    	if(noteId==0)
    		return;
    	
        BaseNotesMethod method = new BaseNotesMethod(rootPath, false) {
            public void execute() throws Exception {

                NotesDatabase db = null;
                NotesNote dotProjectNote = null;
                try {
                	boolean lookForNote=false;
                    db = requestNotesDatabase();
                    
					try {
						dotProjectNote = db.openNote(getNoteId(), 0);
	                    // A note that opens but fails isProjectManifestNote is recycled and
	                    // cleared so the lookup below replaces it; a failed open also triggers the
	                    // lookup.
	                    if(!isProjectManifestNote(db, dotProjectNote)){
	                    	lookForNote=true;
	                    	dotProjectNote.recycle();
	                    	dotProjectNote = null;
	                    }
					} catch (NotesAPIException e) {
	                   	lookForNote=true;
					}
					
					boolean createNote = false;

                    if (lookForNote) { 
                        ResourcesLoggerUtil.perfTrace("NotesPrjMetafile", "fetchContent", //$NON-NLS-1$ //$NON-NLS-2$
								"BEGIN looking for file {0} in project {1}",fileName, rootPath.toString()); //$NON-NLS-1$ //$NON-NLS-2$
                    	StringBuffer sb = new StringBuffer();
                    	dotProjectNote = NsfUtil.getHiddenFileByPath(db, fileName, sb);
                        ResourcesLoggerUtil.perfTrace("NotesPrjMetafile", "fetchContent", //$NON-NLS-1$ //$NON-NLS-2$
								"END looking for file {0} in project {1}",fileName, rootPath.toString()); //$NON-NLS-1$ //$NON-NLS-2$
                        
                        if(dotProjectNote!=null){
                            setNoteId(dotProjectNote.getNoteId());
                            size = safeParseSize(sb.toString());
                        } else {
                        	// Not found by name: a new file note is created and its id adopted; it
                        	// holds no file data yet, which the createNote flag records.
                        	dotProjectNote = createDotProjectFileNote(db);
                        	setNoteId(dotProjectNote.getNoteId());
                        	createNote=true;
                        }
                    	//mark as loaded in DTFS the first time
                    	exists=true;
                    }

					boolean contentOK=false;

					// The stream is opened only to prove the data is readable and closed at once;
					// a NotesAPIException leaves contentOK false.
					if(!createNote) // if created, it will have no valid content
					{
						InputStream is=null;
						try {
							is = FileAccess.readFileContentAsInputStream(dotProjectNote);
							contentOK=true;
						} catch (NotesAPIException e) {
						}
						finally{
							StreamUtil.close(is);
						}
					}
					
					// New or unreadable notes receive defaultContent, and size becomes its byte
					// length.
					if(createNote || !contentOK)
					{
                		FileAccess.saveData(dotProjectNote, fileName, defaultContent.getBytes());
                		size = defaultContent.getBytes().length;
					}

                }
                finally {
                    try {
                        if (dotProjectNote != null) {
                            dotProjectNote.recycle();
                        }
                    }
                    catch (NotesAPIException e) {
                        e.printStackTrace();
                    }

                    releaseNotesDatabase();
                }
            }
        };

		try {
			getNotesMonitor().callNotesMethod(method);
		}
		catch (Exception e) {
			ResourcesLoggerUtil.logExceptionError("NotesPrjMetaFile", "fetchContent", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
    }

    /**
     * Besides returning the minimal descriptor, sets exists, sets modifiedDate to now only if
     * unset, marks the element inaccessible (releasing the monitor) and sets size to the byte
     * length.
     */
    protected InputStream fetchNotAccessibleContent()
    {
		byte[] bc = notAccessibleContent.getBytes();
		ByteArrayInputStream bis = new ByteArrayInputStream(bc);
		exists=true;
		if(modifiedDate == null)
		{
			modifiedDate = new Date(System.currentTimeMillis());	
		}
		
		markInAccessible();
		size=bc.length;
		return bis;
    }

	public boolean isAccessible()
	{
		return isAccessible;
	}


	/**
	 * isAccessible is set before verifyProjectFile runs; size 0 forces getSize to reread it, and
	 * the monitor is recreated because markInAccessible dropped it.
	 */
	public void markAccessible()
	{
		isAccessible=true;
		size=0;//force updating size
		getNotesMonitor(); //force creation of monitor
		verifyProjectFile();
	}

	/**
	 * Releases the monitor registration for rootPath; getNotesMonitor obtains a new one on next
	 * use.
	 */
	public void markInAccessible()
	{
		isAccessible=false;
		if(notesMonitor!=null){
			notesMonitor.releaseMonitor(rootPath);
			notesMonitor=null;
		}
	}
	
    /**
     * Plugin-wide initialization flag checked before any Notes call in this class.
     */
    private boolean isNotesUp() {
        return DominoResourcesPlugin.isNotesInited;
    }
    
	@Override
	public synchronized Date getLastModifiedDate() {
        return modifiedDate;
    }

    /**
     * While Notes is down the cached flag is returned without searching. Once exists is true the
     * NSF is not consulted again, and a false search result is also final because checkedInsideNsf
     * blocks a second search.
     */
    @Override
    public synchronized boolean exists() {
        if(!isNotesUp()) return exists;

        // look inside the NSF only once
        if (!exists && !checkedInsideNsf) {
            exists = existsInsideNsf();
            checkedInsideNsf = true;
        }

        return exists;
    }
    
    /**
     * Returns true if the file specified by fileName already exists
     */
    private boolean existsInsideNsf() {
        readNoteIdFromDTFS();

        BaseNotesMethod method = new BaseNotesMethod(rootPath) {

            public void execute() throws Exception {
                boolean result = false;
                NotesDatabase db = null;
                NotesNote note = null;
                try {
                    db = requestNotesDatabase();
                    if (db == null) {
                        setResult(Boolean.FALSE);
                        return;
                    }

                    ResourcesLoggerUtil.perfTrace("NotesPrjMetafile", "getFileByPath", //$NON-NLS-1$ //$NON-NLS-2$
							"BEGIN getFileByPath (file: {0}) for project {1}",fileName, rootPath.toString()); //$NON-NLS-1$ //$NON-NLS-2$
                    StringBuffer sb = new StringBuffer();
                    note = NsfUtil.getHiddenFileByPath(db, fileName, sb);
                    ResourcesLoggerUtil.perfTrace("NotesPrjMetafile", "getFileByPath", //$NON-NLS-1$ //$NON-NLS-2$
							"END getFileByPath (file: {0}) for project {1}",fileName, rootPath.toString()); //$NON-NLS-1$ //$NON-NLS-2$
                    
                    if (note != null) {
                        result = true;
                        setNoteId(note.getNoteId());

                        if (modifiedDate == null) {
                            long lastModified = 0;
                            if (lastModified > 0)
                                modifiedDate = new Date(lastModified);
                            else
                                modifiedDate = new Date(System.currentTimeMillis()); 
                        }

                        if (size == 0) {
                            size = safeParseSize(sb.toString());
                        }
                    }
                }
                catch (NotesAPIException e) {
                    e.printStackTrace();
                }
                finally {
                    try {
                        if (note != null) {
                            note.recycle();
                        }
                    }
                    catch (NotesAPIException e) {
                        e.printStackTrace();
                    }

                    releaseNotesDatabase();
                }
                
                // Set after the finally, so a caught NotesAPIException still reports false; the
                // null-database branch sets FALSE itself before returning.
                setResult(new Boolean(result));

            }
        };

        try {
			getNotesMonitor().callNotesMethod(method);					

            if (method.getResult() instanceof Boolean) {
                return ((Boolean) method.getResult()).booleanValue();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads $FileSize from the note only while size is 0; a missing or unparsable value leaves 0,
     * so the read repeats on the next call.
     */
    @Override
    protected long getSize() {
        if (size == 0) {
            size = safeParseSize(getStringItemProperty("$FileSize")); //$NON-NLS-1$
        }
        return size;
    }
    
    /**
     * Parses as float then truncates: "2048" gives 2048, "12.9" gives 12; empty or non-numeric
     * text gives 0.
     */
    private long safeParseSize(String sizeStr){
    	long safeSize = 0;
        if (!StringUtil.isEmpty(sizeStr)) {
        	try {
        		float s = Float.parseFloat(sizeStr);
        		safeSize = Float.valueOf(s).longValue();
        	} 
        	catch (NumberFormatException n) {
        	}
        }
        return safeSize;  
    }
    
    /**
     * Builds the four-character flag string "~C4g"; createDotProjectFileNote appends 'P' to it.
     */
    protected String getFileFlag()
    {
		Character tilde        = Character.valueOf('~');
		Character flagC        = Character.valueOf('C');
		Character flagFour     = Character.valueOf('4');
		Character flagG        = Character.valueOf('g');

		return new StringBuilder().append(tilde).append(flagC).append(flagFour).append(flagG).toString();
    }
    
	/**
	 * saveContent is synchronized too, so both save paths use the same lock.
	 */
	@Override
	public synchronized void saveSyncContent(int options, byte[] content, IProgressMonitor monitor)
			throws NsfException {
		saveContent(options, content, monitor);
	}
	
	/**
	 * Returns the input unchanged when it is empty, when its UTF-8 text does not begin with the
	 * XML declaration (leading whitespace counts), or when parsing fails; otherwise returns the
	 * pruned bytes without any JavaScript validator entry.
	 */
	private byte[] filterSaveData(byte[] inData)
	{
		byte[] outData = inData;
		try {

			Document doc = null;

			if (inData.length <= 0) {
				// nothing to do
				return outData;
			}

			String s = new String(inData, "UTF-8"); //$NON-NLS-1$

			if (!s.startsWith("<?xml version=")) { //$NON-NLS-1$
				// not xml - nothing we can do
				return outData;
			}

			doc = DOMUtil.createDocument(s);
			outData = getPrunedDotProject(doc, false);
		}
		catch (XMLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return outData;

	}
	
	/**
	 * Keeps the first of each of four known builders, drops duplicates and every validationbuilder
	 * entry, and enforces the order plugin XML builder, JavaScript validator, XPages builder, Java
	 * builder. onFetch chooses between adding a missing validator on fetch and stripping every
	 * validator on save, so stored files never keep it. Returns UTF-8 bytes of the reserialized
	 * document.
	 */
	private byte[] getPrunedDotProject(Document dotProjectDoc, boolean onFetch)
		throws XMLException, UnsupportedEncodingException
	{
		String s = null;
		Element buildCommand = null;
        Element jsValidator = null;
		Element pluginBuilder = null;
		Element xpagesBuilder = null;
		Element javaBuilder = null;
		boolean orderChanged=false;
		
		// The text before any change is kept as the fallback for a corrupt document and for a
		// failed reserialization.
		s = DOMUtil.getXMLString(dotProjectDoc, false, true);
		Element projectDesc = getElement(dotProjectDoc, "projectDescription");//$NON-NLS-1$
		if (projectDesc == null)
		{
			if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.EFS_LOG.error((onFetch) ?
						"Error encountered retrieving .project information. .project file appears to be corrupted" : //$NON-NLS-1$
						"Error saving .project file. File appears to be corrupted"); //$NON-NLS-1$
			}
			
			// Without projectDescription nothing is pruned; the original text is returned, or null
			// when it serialized empty.
			return StringUtil.isNotEmpty(s) ? s.getBytes("UTF-8") : null; //$NON-NLS-1$
		}

	    // getElement searches the whole document, so the first buildSpec anywhere is used; a
	    // missing one is appended to projectDescription so the inserts below have a parent.
	    Element buildSpec = getElement(dotProjectDoc, "buildSpec"); //$NON-NLS-1$
		if (buildSpec == null)
		{
			buildSpec = dotProjectDoc.createElement("buildSpec"); //$NON-NLS-1$
			projectDesc.appendChild(buildSpec);
		}
		
		NodeList nl = dotProjectDoc.getElementsByTagName("buildCommand"); //$NON-NLS-1$
		// Removal is deferred because getElementsByTagName returns a live list; removing inside
		// the loop would shift indices and skip entries.
		List<Element> markForRemove = new ArrayList<Element>();

		for (int j = 0; j < nl.getLength(); j++) {
			buildCommand = (Element) nl.item(j);
			Element name = getElement(buildCommand, "name"); //$NON-NLS-1$
			if (name != null) {
				if (StringUtil.equals(name.getTextContent(), "com.ibm.designer.domino.ide.resources.pluginXMLbuilder")) { //$NON-NLS-1$
					if (pluginBuilder != null) {
						markForRemove.add(buildCommand);
					}
					else {
						//ok, we found the first occurrence. Let's verify the position inside the file
		                pluginBuilder = buildCommand;
		                // Each builder checks only the builders that must follow it. Example: a
		                // file listing javabuilder then pluginXMLbuilder sets javaBuilder first,
		                // so finding pluginBuilder later sets orderChanged.
		                if(jsValidator!=null || xpagesBuilder!=null || javaBuilder!=null)
		                	orderChanged=true;
		            }
				}
				else if (StringUtil.equals(name.getTextContent(), "org.eclipse.wst.jsdt.core.javascriptValidator")) { //$NON-NLS-1$
					// On save every validator entry, the first included, is removed, so
					// jsValidator stays null and later checks ignore it.
					if (jsValidator!=null || !onFetch) {
						markForRemove.add(buildCommand);
					}
					else {
						//ok, we found the first occurrence. Let's verify the position inside the file
						jsValidator = buildCommand;
		                if(xpagesBuilder!=null || javaBuilder!=null)
		                	orderChanged=true;
		            }
				}
				else if (StringUtil.equals(name.getTextContent(), "com.ibm.designer.domino.xsp.editor.xpagesbuilder")) { //$NON-NLS-1$
					if (xpagesBuilder != null) {
						markForRemove.add(buildCommand);
					}
					else {
						//ok, we found the first occurrence. Let's verify the position inside the file
		            	xpagesBuilder = buildCommand;
		                if(javaBuilder!=null)
		                	orderChanged=true;
					}
				}
				else if (StringUtil.equals(name.getTextContent(), "org.eclipse.jdt.core.javabuilder")) { //$NON-NLS-1$
					if (javaBuilder != null) {
						markForRemove.add(buildCommand);
					}
					else {
		            	javaBuilder = buildCommand;
					}
				}
				else if (StringUtil.equals(name.getTextContent(), "org.eclipse.wst.validation.validationbuilder")) { //$NON-NLS-1$
					markForRemove.add(buildCommand);
				}
			}
		}
		
		if(!markForRemove.isEmpty()){
			for (Element e: markForRemove) {
				e.getParentNode().removeChild(e);
			}
		}

		// Placed right after the plugin builder, else before the XPages or Java builder, else at
		// the end; a null getNextSibling makes insertBefore append. This placement already fits
		// the order, so it never needs orderChanged.
		if (onFetch && jsValidator == null) {
			jsValidator = dotProjectDoc.createElement("buildCommand"); //$NON-NLS-1$
			if (pluginBuilder != null) {
				buildSpec.insertBefore(jsValidator, pluginBuilder.getNextSibling());
			} else if (xpagesBuilder != null) {
				buildSpec.insertBefore(jsValidator, xpagesBuilder);
			} else if (javaBuilder != null) {
				buildSpec.insertBefore(jsValidator, javaBuilder);
			} else {
				buildSpec.appendChild(jsValidator);
			}

			Element name = dotProjectDoc.createElement("name"); //$NON-NLS-1$
			name.setTextContent("org.eclipse.wst.jsdt.core.javascriptValidator"); //$NON-NLS-1$
			jsValidator.appendChild(name);
			Element arguments = dotProjectDoc.createElement("arguments"); //$NON-NLS-1$
			arguments.setTextContent("\n"); //$NON-NLS-1$
			jsValidator.appendChild(arguments);					
		}

		
		if(orderChanged){
			// Four slots suffice because at most one of each tracked builder survives.
			Element[] oldOrdered = new Element[4];
			int i=0;
			if (pluginBuilder != null) {
				oldOrdered[i++]=pluginBuilder;
			}
			if (jsValidator != null) {
				oldOrdered[i++]=jsValidator;
			}
			if (xpagesBuilder != null) {
				oldOrdered[i++]=xpagesBuilder;
			}
			if (javaBuilder != null) {
				oldOrdered[i++]=javaBuilder;
			}
			
			// Each builder from the second on is detached and reinserted right after its
			// predecessor, so the first stays put. Example: plugin, validator, java, xpages gives
			// oldOrdered plugin, validator, xpages, java; j=2 moves xpages after the validator,
			// j=3 moves java after xpages.
			for(int j=1;j<i;j++){
				oldOrdered[j].getParentNode().removeChild(oldOrdered[j]);
				buildSpec.insertBefore(oldOrdered[j], oldOrdered[j-1].getNextSibling());
			}
		}
		
		// A null serialization falls back to the original text, then to null.
		String newS = DOMUtil.getXMLString(dotProjectDoc, false, true);
		return (newS != null) ? newS.getBytes("UTF-8") : //$NON-NLS-1$
			((StringUtil.isNotEmpty(s)) ? s.getBytes("UTF-8") : null); //$NON-NLS-1$
	}
	
	/**
	 * Notes down or inaccessible: only modifiedDate changes. saveToNsf false: content is buffered.
	 * Otherwise only non-null, non-empty content reaches the database.
	 */
	@Override
	public synchronized void saveContent(int options, byte[] content, IProgressMonitor monitor) throws NsfException {
		if(!isNotesUp() || !isAccessible) {
        	modifiedDate = new Date(System.currentTimeMillis());
			return;
		}

    	readNoteIdFromDTFS();

        BaseNotesMethod method = new BaseNotesMethod(rootPath) {
            public void execute() throws Exception {

                NotesDatabase db = null;
                NotesNote dotProjectNote = null;
                try {
                    db = requestNotesDatabase();

                    // The cached id is tried first, and a failed open leads to a new note below;
                    // with no id, the name search runs only if existsInsideNsf has not, since that
                    // run would already have set the id had the note existed.
                    if (getNoteId() != 0) {
						try {
							dotProjectNote = db.openNote(getNoteId(), 0);
						} catch (NotesAPIException e) {
							// problem with the corresponding note, a new one is created below
						}
                    	
                    }
					else if (!checkedInsideNsf) {
                        ResourcesLoggerUtil.perfTrace("NotesPrjMetafile", "getFileByPath", //$NON-NLS-1$ //$NON-NLS-2$
								"BEGIN getFileByPath (file: {0}) for project {1}",fileName, rootPath.toString()); //$NON-NLS-1$ //$NON-NLS-2$
                    	dotProjectNote = NsfUtil.getHiddenFileByPath(db, fileName, null);
                        ResourcesLoggerUtil.perfTrace("NotesPrjMetafile", "getFileByPath", //$NON-NLS-1$ //$NON-NLS-2$
								"END getFileByPath (file: {0}) for project {1}",fileName, rootPath.toString()); //$NON-NLS-1$ //$NON-NLS-2$
					}

                    if (dotProjectNote == null) {
                        dotProjectNote = createDotProjectFileNote(db);
                        setNoteId(dotProjectNote.getNoteId());
                    }
                    else {
                        setNoteId(dotProjectNote.getNoteId());
                    }

                    // Ensure the P flag is set
                    
                    dotProjectNote.setItemText("$DesignerVersion", "8.5.3"); //$NON-NLS-1$ //$NON-NLS-2$
                    // Appends 'P' to $Flags when absent, giving found notes the flag that
                    // createDotProjectFileNote gives new ones.
                    String flags = dotProjectNote.getItemValueAsString("$Flags"); //$NON-NLS-1$
                    if(flags.indexOf('P') == -1)
                    {
                    	StringBuilder sb = new StringBuilder(flags);
                    	sb.append('P');
                    	dotProjectNote.setItemText("$Flags", sb.toString()); //$NON-NLS-1$
                    }

                	// Stored bytes are filtered, but size records the length of the unfiltered
                	// content.
                	byte[] data = filterSaveData(content);
                    FileAccess.saveData(dotProjectNote, fileName, data);

                    modifiedDate = new Date(System.currentTimeMillis());
                    size = content.length;
                    exists = true;

                }
				catch (NotesAPIException e) {
					// On a NotesAPIException modifiedDate, size and exists are left unchanged.
					ResourcesLoggerUtil.logExceptionError(NotesPrjMetafile.class.getName(),
							"saveContent", e); //$NON-NLS-1$
				}
                finally {
                    try {
                        if (dotProjectNote != null) {
                        	dotProjectNote.recycle();
                        }
    				}
    				catch (NotesAPIException e) {
    					ResourcesLoggerUtil.logExceptionError(
    							NotesPrjMetafile.class.getName(), "saveContent", e); //$NON-NLS-1$
    				}
                    finally{
                        releaseNotesDatabase();
                    }
                }
            }
        };

        if(!saveToNsf)
        {
        	// contentChanged stays true once set, so a later identical save cannot hide an earlier
        	// change before the flush; the buffer then holds the caller's array itself.
        	if(!contentChanged){
        		contentChanged = NsfUtil.hasXMLContentChanged(inMemoryContent, content);
        	}
        	inMemoryContent = content;
        	modifiedDate = new Date(System.currentTimeMillis());
            size = content.length;
            exists = true;
        }
        else
        {
            
			// Null or empty content writes nothing and updates no cached field.
			if (content != null && content.length > 0) {
				try {
					getNotesMonitor().callNotesMethod(method);
				} catch (Exception e) {
					ResourcesLoggerUtil.logExceptionError(
							NotesPrjMetafile.class.getName(), "saveContent", e); //$NON-NLS-1$
				}
			}
        }
    }
    
    /**
	 * Returns a note of type $File with $Title = .project
	 * @param db
	 * @return
	 * @throws NotesAPIException
	 */
	private NotesNote createDotProjectFileNote(NotesDatabase db) throws NotesAPIException
	{
        NotesNote obj = db.createNote();
        obj.setItemText("$TITLE", fileName); //$NON-NLS-1$

        String flags = getFileFlag();

        StringBuilder flagbuf  = new StringBuilder(5);
		flagbuf.append(flags);
		flagbuf.append('P');
		obj.initAsFile(flagbuf.toString());
		return obj;
	}

    @Override
    public int getNoteId() {
        return noteId;
    }

    /**
     * Only acts while noteId is 0; a virtual resource supplies its noteID, and any other or null
     * resource leaves 0.
     */
    private void readNoteIdFromDTFS() {
        if (noteId == 0) {
			DesigntimeFileSystem.NResource resource = getNsfResource();
			if(resource instanceof DesigntimeFileSystem.NVirtualResource){
				noteId = ((DesigntimeFileSystem.NVirtualResource) resource).noteID;
			}
        }
    }
    
    /**
     * Opens the note by the cached id; any exception is swallowed, and both failures and empty
     * values yield null.
     */
    @Override
    protected String getStringItemProperty(final String prop)  {
        final StringBuffer sb = new StringBuffer();

        BaseNotesMethod method = new BaseNotesMethod(rootPath, false) {
            public void execute() throws Exception {
                NotesDatabase db = null;

                try {
                    db = requestNotesDatabase();

                    NotesNote note = null;

                    try {
                        note = db.openNote(getNoteId(), 0);
                        sb.append(note.getItemValueAsString(prop));
                    }
                    finally {
                        if (note != null) {
                            note.recycle();
                        }
                    }
                }
                finally {
                    releaseNotesDatabase();
                }
            }
        };

        try {
            getNotesMonitor().callNotesMethod(method);
        }
        catch (Exception e) {
        }

        if (StringUtil.isEmpty(sb.toString())) {
            return null;
        }

        return sb.toString();
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    @Override
    protected boolean isReadOnly() {
        return false;
    }
    
    /**
     * Obtained per server name on first use and after markInAccessible drops it.
     */
    protected NotesMonitor getNotesMonitor(){
    	if(notesMonitor==null){
    		notesMonitor=NotesMonitor.get(getServerName());
    	}
		return notesMonitor; 
    }    
    
    
	@Override
	protected void assertCreateSupported() throws NsfException {
		// This method intentionally left empty.
		// We don't need to check anything here for this file.
		// This gives the save/create code the green light.
	}

    /**
     * Raised when the fallback descriptor cannot be built while Notes is down or the element is
     * inaccessible.
     */
    public class NotesNotUpException extends NsfException {
		private static final long serialVersionUID = 1L;

		public NotesNotUpException(){
    		super(ResourceHandler.getString("NotesPrjMetafile.Notesisnotinitialized")); //$NON-NLS-1$
    	}
    }


	/**
	 * Looks up fileName in the project's Notes file system; null when there is no designer
	 * project.
	 */
	@Override
	protected DesigntimeFileSystem.NResource getNsfResource() {
		IDominoDesignerProject prj = getDesignerProject();
		if(prj!=null){
			return prj.getNotesFileSystem(false, new NullProgressMonitor()).getResource(fileName,null); 
		}

		return null;
	}

	@Override
	public IDominoDesignerProject getDesignerProject(){
		// Caches the container project in the inherited field on first call.
		if(project==null){
			project=NsfUtil.getContainerProject(rootPath);
		}
		return project;
	}

	@Override
	public boolean supportsContentAccess() {
		return true;
	}

	@Override
	public NIndexKey getIndexKey() {
		// no index key for this file type
		return null;
	}

	@Override
	public synchronized String getNotesUriStr() throws NsfException {
		// not needed for this file type
		return null;
	}

	@Override
	protected boolean shouldNotifyOnChange() {
		// no change notification for this file type
		return false;
	}

	/**
	 * Turning saving on with a changed, non-empty buffer flushes it: the flag is set first so
	 * saveContent takes the database path, contentChanged is cleared, and the workspace file is
	 * refreshed. In every case the buffer is dropped, so the next fetch reads the database.
	 */
	public synchronized void setSaveToNsf(boolean save) {
	
		saveToNsf = save;
		if(saveToNsf && (inMemoryContent!=null) && (inMemoryContent.length>0) && contentChanged)
		{
			contentChanged=false;
			try {
				saveContent(0, inMemoryContent, new NullProgressMonitor());
				getResource().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			} catch (NsfException e) {
				e.printStackTrace();
			} catch (CoreException e) {
				e.printStackTrace();
			}

			inMemoryContent=null;
		}
		else
		{
			inMemoryContent=null;
		}
		return ;
	}
	
	@Override
	public IResource getResource() {
		// Returns the .project file of the EFS project for rootPath only when that project exists
		// and is open, else null.
		IProject prj = NsfUtil.getEfsProject(NsfUtil.toEfsURI(rootPath));
		if(prj!=null && prj.isOpen()){
			return prj.getFile(".project"); //$NON-NLS-1$
		}
		return null;
	}
	
	/**
	 * First element with the tag in document order anywhere in the document; null for a null
	 * document or no match.
	 */
	private Element getElement(Document dotProjectDoc, String name)
	{
		 if (dotProjectDoc != null)
		 {
			 NodeList nlBuilders = dotProjectDoc.getElementsByTagName(name);
			 if (nlBuilders != null && nlBuilders.getLength() > 0)
			 {
				 return (Element)nlBuilders.item(0);
			 }
		 }
		 
		 return null;
	}
	
	/**
	 * Same search limited to the element's descendants; for a buildCommand its own name child
	 * comes first in document order.
	 */
	private Element getElement(Element projectBuilderElement, String name)
	{
		 if (projectBuilderElement != null)
		 {
			 NodeList nlBuilders = projectBuilderElement.getElementsByTagName(name);
			 if (nlBuilders != null && nlBuilders.getLength() > 0)
			 {
				 return (Element)nlBuilders.item(0);
			 }
		 }
		 
		 return null;
	}

}
