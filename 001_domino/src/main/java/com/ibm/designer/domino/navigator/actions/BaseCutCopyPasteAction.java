/*
 * Keeps one clipboard of design elements and files that every cut, copy and paste action shares,
 * held in static fields so a copy made by one action instance is visible to another.
 * copyToClipboard clears that state and then handles each selected node in one of two ways. Most
 * elements are collected for a Notes IPC copy request. XPages, Java jar and custom control
 * elements instead have their file contents saved as ".temp" files under the plugin state
 * location, with their source paths and metadata recorded. copyFile with a temp path writes such a
 * file back into a target file. After each copy, registered selection listeners are notified
 * asynchronously on the display thread. closeOpenEditors closes Notes and Eclipse editors that
 * show given resources.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourceMetaData;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.DesignEditor;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Base class for the cut, copy and paste actions.
 */
public abstract class BaseCutCopyPasteAction extends DesignerNavigatorAction {

    /**
     * Holds either IResource objects (plain copies) or absolute ".temp" paths as Strings (cuts and
     * XPage copies); static, and stays null until the first addToClipboard call.
     */
    private static ArrayList 				_clipboard;
    /**
     * Set when an IProject is passed to addToClipboard; reset only by clearClipBoard.
     */
    private static boolean   				_containsProject;
    /**
     * Records whether the last copyToClipboard was a cut; clearClipBoard does not reset it.
     */
    private static boolean   				_hasCutElement	  = false;
    
    /**
     * Root for ".temp" snapshots, which mirror the workspace full path, e.g. /p/XPages/a.xsp
     * becomes <state>/p/XPages/a.xsp.temp.
     */
    private static final IPath 				_stateLocation    = NavigatorPlugin.getDefault().getStateLocation();
    /**
     * Static, so listeners added through any instance are notified after a copy from any other.
     */
    private static ArrayList 				_selectionListeners = new ArrayList();
    /**
     * Last selection given to updateSelection; it becomes the payload of the change event sent to
     * listeners.
     */
    protected ISelection 					_selection;
    private ISelectionProvider				_selectionProvider;
    
    
    /**
     * Metamodel id of the last design element copied; null means an empty clipboard, and the value
     * decides between the IPC route and the file-snapshot route.
     */
    protected static String clipBoardMetaModelId;
    
    public static String getClipBoardMetaModelId() {
		return clipBoardMetaModelId;
	}
    // A map to store the location of the ".temp" files and their corresponding 
    //    source file location 
    protected static HashMap<String, IPath> _cutResourcePathMap = new HashMap<String, IPath>();
    /**
     * Alias, comment and source project for each snapshot, keyed by the same ".temp" path; only
     * filled when addToClipboard is asked to save metadata.
     */
    protected static HashMap<String, ResourceMetaData> _cutResourceMetadata = new HashMap<String, ResourceMetaData>();

    
    
    /**
     * constructor
     * 
     * @param text
     * @param image
     * @param defaultActionID
     * @param staysOpen
     */
    public BaseCutCopyPasteAction(String text, ImageDescriptor image,
            String defaultActionID, boolean staysOpen) {
        super(text, image, defaultActionID, staysOpen, true);
    }

    /**
     * constructor
     * 
     * @param text
     * @param defaultActionID
     */
    public BaseCutCopyPasteAction(String text, String defaultActionID) {
        this(text, null, defaultActionID, true);
    }
    
    /**
     * Resets the metamodel id, the XPage-copy flag, both path maps and the project flag, and
     * empties the list but keeps it; the ".temp" files on disk stay in place and the cut flag is
     * unchanged.
     */
    protected void clearClipBoard() {
        if (_clipboard != null){
            _clipboard.clear();
        }
        
        setXpageCopy(false);
        clipBoardMetaModelId=null;
        _cutResourcePathMap.clear();
        _cutResourceMetadata.clear();
        _containsProject = false;
    }
      
    protected ArrayList getClipboard() {
        return _clipboard;
    }
    
    
    /**
     * A null resource returns only after the list exists. A cut or an XPage copy snapshots the
     * file to a ".temp" path. The IFile cast throws for a non-file such as a project; that
     * exception is printed and nothing is added. Other copies store the resource itself. The
     * project flag is set in every case.
     */
    protected void addToClipboard(IResource resource, boolean cut, boolean saveMetaData) {
        if (_clipboard == null) {
            _clipboard = new ArrayList();
        }
        if (resource == null) {
            return;
        }

        if (cut || isXpageCopy()) { 
            try {
                 // An existing snapshot at the same path is overwritten, so copying the same file
                 // twice keeps one entry per call in the list but one file on disk.
                 String destPathname = copyFile((IFile)resource, _stateLocation.append(resource.getFullPath().toString() + ".temp").toString());
                _clipboard.add(destPathname);
                _cutResourcePathMap.put(destPathname, resource.getFullPath());
                IDesignElement srcResource = DominoResourcesPlugin
                .getDesignElement((IFile) resource);
                if(saveMetaData){
                	ResourceMetaData entry = new ResourceMetaData(srcResource.getAlias(), srcResource.getComment());
                	entry.setSrcProject(DominoResourcesPlugin.getDominoDesignerProject(resource.getProject()));
                	_cutResourceMetadata.put(destPathname, entry);
                }
            } catch (Exception ex) {
                // if IProject
                ex.printStackTrace();
            }
        } else {
            _clipboard .add(resource);
        }           

        if (resource instanceof IProject) {
            _containsProject = true;
        }
    }
    
    /**
     * Reads a snapshot back. On the IPC route it creates newFile, or forcibly overwrites it if it
     * exists. Otherwise it only pastes through NsfResourceManager when newFile is absent, so an
     * existing file stays unchanged, and an NsfException there is printed rather than thrown. The
     * input stream is closed in every case.
     */
    protected void copyFile(String tempPastSourceFile, ResourceMetaData resourceMetaData, IFile newFile, String templateInheritted, String elementType, ICommonDesignerProject designerProject, boolean handledViaIPC) throws Exception{
        File fl = new File(tempPastSourceFile);
        FileInputStream fis = new FileInputStream(fl);
        try {
    	if(handledViaIPC){
            if (! newFile.exists())
                newFile.create(fis, true, new NullProgressMonitor());
            else
                newFile.setContents(fis, IResource.FORCE, new NullProgressMonitor()); 
    	}
    	else{
			// A case-insensitive "true" copies the source project's template name into the
			// metadata and clears its no-refresh flag; this needs the metadata's source project to
			// be a DominoDesignerProject.
			if (templateInheritted != null
					&& templateInheritted.equalsIgnoreCase("true")) {
				resourceMetaData.setTemplateName(((DominoDesignerProject) resourceMetaData
						.getSrcProject()).getTemplateName());
				resourceMetaData.setNoRefresh(false);
			}
			if (!newFile.exists()) {

				try {

					NsfResourceManager.getNsfResourceManager().pasteNewFile(newFile.getName(),
							(IDominoDesignerProject) designerProject,
							elementType, fis, null,
							resourceMetaData);

				} catch (NsfException e) {
					e.printStackTrace();
				}
			}

		}
        } finally {
            fis.close();
        }
    }
           
    	
    /**
     * Creates missing parent folders, streams the file contents into destPathname, and returns the
     * absolute path, which becomes the clipboard key.
     */
    protected String copyFile(IFile saveFile, String destPathname) throws Exception {
        File outFile = new File(destPathname);
        outFile.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(outFile);
        try {
            InputStream fis = saveFile.getContents();
            try {
                StreamUtil.copyStream(fis, fos);
            } finally {
                fis.close();
            }
        } finally {
            fos.close();
        }
        return outFile.getAbsolutePath();
        
    }
    
    
	/**
	 * Walks wrappers recursively. For each design element with a file, it adds the secondary files
	 * before the primary file and saves no metadata. Wrappers without an element are expanded
	 * through their children. A null or empty array adds nothing.
	 */
	protected void addFolderToClipboard(ResourceWrapper[] wrappers, boolean cut) {
		if (wrappers == null || wrappers.length <= 0)
			return;

		for (int index = 0; index < wrappers.length; index++) {
			if (wrappers[index].getDesignElement() != null) {
				IDesignElement designElement = wrappers[index]
						.getDesignElement();
				IFile designeFile = designElement.getFile();
				if (designeFile != null) {
					IFile[] files = designElement.getSecondaryFiles();
					for(int i=0; i<files.length; i++){
						addToClipboard(files[i], cut, false);
					}
					addToClipboard(designeFile, cut, false);
				}
			} else {
				if (wrappers[index].getChildren() != null)
					addFolderToClipboard(wrappers[index].getChildren(), cut);
			}
		}
    }
    
    
    /**
     * true if the clipboard contains a project
     * 
     * @return
     */
    protected boolean clipboardContainsProject() {
        return _containsProject;
    }
    
    protected boolean clipboardHasCutElement(){
    	return _hasCutElement;
    }
    
    protected void setClipboardHasCut(boolean value){
    	_hasCutElement = value;
    }
    
    /**
     * Static and true for a copy, not a cut, of file-handled elements; it makes addToClipboard
     * snapshot files even when cut is false.
     */
    private static boolean isXpageCopy = false;
    protected boolean isXpageCopy() {
		return isXpageCopy;
	}

	protected void setXpageCopy(boolean isCopy) {
		isXpageCopy = isCopy;
	}


	/**
     * Checks whether the element is handles through I/O or notes IPC mechanism
     * @returns boolean
     */
    protected boolean isHandledViaIPC() {
    	// Returns false only for the XPages, Java jar and custom controls metamodels; any other
    	// id, and also null, means the Notes IPC route.
    	if(clipBoardMetaModelId != null && 
    			  (clipBoardMetaModelId.equals("metamodel.xpages") ||
    					  clipBoardMetaModelId.equals("metamodel.javajar") ||
    							  clipBoardMetaModelId.equals("metamodel.customcontrols")) ){
			return false;
		}
		return true;    	
    }    
    
    /**
     * Checks if the clipBoardMetaModelId is null
     * @return
     */
    protected boolean isClipboardEmpty(){
        if(null == clipBoardMetaModelId){
            return true;
        }
        return false;
    }
    
    protected void copyToClipboard(Object[] nodes) {
        copyToClipboard(nodes, false);
    }
    
    /**
     * The cut flag is set before clearing because clearClipBoard leaves it alone. notesElems is
     * indexed by node position, so slots for projects, wrappers or non-IPC elements stay null.
     */
    protected void copyToClipboard(Object[] nodes, boolean cut) {
    	setClipboardHasCut(cut);
    	clearClipBoard();
        NotesDesignElement[] notesElems = null;
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] instanceof IResource) {
                // Each IResource is replaced in the caller's array by its design element before
                // the type checks below.
                nodes[i] = DominoResourcesPlugin .getDesignElement1((IResource) nodes[i]);
            }
            if (nodes[i] instanceof IDesignElement) {
                IDesignElement designElement = (IDesignElement) nodes[i];
                // Overwritten for each element, so the last element decides the route taken after
                // the loop.
                clipBoardMetaModelId= ((IDesignElement) nodes[i]).getMetaModelID();
                if(isHandledViaIPC()){
                	// Collect NotesDesignElements
                	if(notesElems == null){
                		notesElems = new NotesDesignElement[nodes.length];
                	}
                	notesElems[i] = DominoResourcesPlugin.getNotesDesignElement(designElement);
                	// addToClipboard is done to track the selected element is cut or copy.
                	addToClipboard(designElement.getResource(), cut, false);
                }else {
                	// A Java jar copy is not flagged as an XPage copy, so with cut false its files
                	// are stored as resources rather than snapshots; a jar cut is still
                	// snapshotted.
                	setXpageCopy(!cut && ! clipBoardMetaModelId.equalsIgnoreCase("metamodel.javajar") );
                	
                	IFile file = designElement.getFile();
                	if (file != null) {
                		addToClipboard(file, cut, true);
                		// Secondary files are added as well
                		IFile[] secondaryFiles = designElement.getSecondaryFiles();
                		for(int j=0; j < secondaryFiles.length; j++){
                			addToClipboard(secondaryFiles[j], cut, false);
                		}
                	}
                }
            } else if (nodes[i] instanceof ICommonDesignerProject) {
                IProject ide_project = ((ICommonDesignerProject) nodes[i]).getProject();
                if (ide_project != null){
                    addToClipboard(ide_project, cut, false);
                }
            }else if(nodes[i] instanceof ResourceWrapper){
            	
            	// For a wrapper holding an IPC-handled element, the loop ends at once and later
            	// nodes are skipped. Otherwise the file is snapshotted, unlike the branch above,
            	// even for Java jars, with secondary files added first.
            	if (((ResourceWrapper)nodes[i])
						.getDesignElement() != null) {
            		IDesignElement designElement = ((ResourceWrapper)nodes[i]).getDesignElement();
            		clipBoardMetaModelId = designElement.getMetaModelID();
                    if(isHandledViaIPC()){
                    	break;
                    }
                    // IO- based copy
                    setXpageCopy(!cut);
                    
					IFile file = designElement.getFile();
					if (file != null) {
						IFile[] secondaryFiles = designElement.getSecondaryFiles();
						for (int j = 0; j < secondaryFiles.length; j++) {
							addToClipboard(secondaryFiles[j], cut,false);
						}
						addToClipboard(file, cut, false);
					}
				} else {
					if (((ResourceWrapper)nodes[i]).getChildren() != null)
						addFolderToClipboard(((ResourceWrapper) nodes[i]).getChildren(), cut);
				}
            }
        }
        // Uses the id left by the last element processed; if no design element was seen the id is
        // null, which also takes the IPC route.
        if(isHandledViaIPC()){
        	// Copying is done by notes IPC
        	DesignElementIPC.makeCopyRequest(notesElems, cut);
        }
        // Notify all the global designer Action handlers
        updateSelectionChangedListeners();
    }
 
    /**
     * Only records the viewer; subclasses perform the copy after calling this.
     */
    protected void runWithSelection(DDViewer viewer,
			ICommonDesignerProject dproj, Object[] objs) {
		this.designProjectViewer = viewer;
	}
       
    /**
     * Returns false for a null selection, a project, or a node or element whose metamodel differs
     * from the clipboard's. It returns true as soon as a design element with a file in a project
     * is found, after storing that project as the designer project. An empty selection also
     * returns true.
     */
    protected boolean updateSelection(IStructuredSelection selection) {
    	_selection = selection;
        if (selection == null) {
            return false;
        }
 
        Iterator it = selection.toList().iterator();
       
        while (it != null && it.hasNext()) {
            Object obj = it.next();
            
            if (obj instanceof ICommonDesignerProject) {
                // copying projects is not supported
                return false;
            }
            if ((obj instanceof IMetaModelDescriptor || obj instanceof IMetaModelCategory)
                    && !StringUtil.equals(clipBoardMetaModelId, ((IMetaModelCategory) obj).getID())) {
                // top-level nodes must match the clipboard's metamodel
                return false;
            }
            if(obj instanceof ResourceWrapper){
            	IDesignElement designElem = ((ResourceWrapper)obj).getDesignElement();
            	if(designElem != null && !StringUtil.equals(clipBoardMetaModelId, designElem.getMetaModelID()) ) {
                    return false;
                }
            }
            if (obj instanceof IResource) {
                obj = DominoResourcesPlugin.getDesignElement1((IResource) obj);
            }
            if (obj instanceof IDesignElement) {
                IFile file = ((IDesignElement) obj).getFile();
                if(! StringUtil.equals(clipBoardMetaModelId, ((IDesignElement) obj).getMetaModelID()) ) {
                    return false;
                }
                if (file != null) {
                    IProject ide_project = file.getProject();
                    if (ide_project != null) {
                        try {
                            designerProject = DominoResourcesPlugin.getDominoDesignerProject(ide_project);
                        } catch (NsfException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
            } 
        }
 
        return true;
    }
    
    
    
    /**
     * Runs only when both a selection and a provider are set. asyncExec defers delivery to the UI
     * thread, and the event is built when it runs, from the field values at that moment.
     */
    protected void updateSelectionChangedListeners() {
        if(_selection != null && _selectionProvider != null){
		    	final Runnable runnable = new Runnable() {
		            public void run() {
		        		SelectionChangedEvent e = new SelectionChangedEvent(_selectionProvider, _selection);
		        		for (Iterator iter = _selectionListeners.iterator(); iter.hasNext();) {
		        			ISelectionChangedListener listener = (ISelectionChangedListener) iter.next();
		        			listener.selectionChanged(e);
		        		}
		            }
		        };
		        Display.getDefault().asyncExec(runnable);
        }
    }

    
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        if (!_selectionListeners.contains(listener)) {
            _selectionListeners.add(listener);
        }
    }
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        if (_selectionListeners.contains(listener)) {
            _selectionListeners.remove(listener);
        }
    }
    /**
     * When the provider is a DesignEditor, its designer project becomes this action's project.
     */
    public void setSelectionProvider(ISelectionProvider provider) {
		_selectionProvider = provider;
		if(provider instanceof DesignEditor){
			ICommonDesignerProject designProject = ((DesignEditor)provider).getDesignerProject();
			designerProject = designProject;
		}
	}

    
    /**
     * Accepts every id here; subclasses consult it and may narrow it.
     */
    protected boolean isMetaModelSupported(String id) {
        // all metamodel types are supported
        return true;
    }
    
    public static void closeOpenEditors(IResource resource) {
        ArrayList list = new ArrayList();
        list.add(resource);
        closeOpenEditors(list);
    }
    
    /**
     * Returns whatever the Notes close reports; an NsfException is printed and counts as closed
     * (true).
     */
    public static boolean closeNotesEditor(NotesDesignElement designElement) {   	
    	try {
    		return DesignElementUtil.closeNotesEditor(designElement.getNotesOpenUri());
		} catch (NsfException e) {
			e.printStackTrace();
		}
		return true;
    }
    
    /**
     * For each resource, Notes editors are closed first: all of a project's, or the element's own
     * when its metamodel needs a reparented editor; either failure returns false at once. Then
     * every open Eclipse editor showing the resource, a file in the project, or a direct child of
     * the container is closed with a save prompt. Once result is false, the && skips later
     * closeEditor calls.
     */
    public static boolean closeOpenEditors(List designResourcesList){
    	boolean result= true;
    	IResource[] designResources = new IResource[designResourcesList.size()];
    	
    	designResourcesList.toArray(designResources);
    	for(int i=0; i<designResources.length; i++ ){	 
    		if (designResources[i] instanceof IProject){
    			result = result && NsfUtil.closeNotesEditors((IProject)designResources[i]);
    			if(!result){
    				return result;
    			}
    		}
    		
    		NotesDesignElement designElement = DominoResourcesPlugin.getNotesDesignElement(designResources[i]);
    		
    		if(designElement != null){
    			if(DesignElementUtil.needsReparentedEditor(designElement.getMetaModelID())){
    				result = result && closeNotesEditor(designElement);
    				if(!result){
    					return result; 		 				
    				}
    			}
    		}
        
    		// The open editor inputs are fetched again for each resource, so editors closed for an
    		// earlier resource are no longer listed.
    		IEditorInput[] openEditorInputs = EclipseUtils.getFilesOpenInEditors();
    		if (openEditorInputs != null && openEditorInputs.length > 0) {
    			IResource[] iresources = new IResource[openEditorInputs.length];
    			for (int j = 0; j < iresources.length; j++) {
    				IWorkbenchWindow window = PlatformUI.getWorkbench()
    						.getActiveWorkbenchWindow();;
    				IEditorPart part = null;
    					
    				iresources[j] = openEditorInputs[j]
    						   .getAdapter(IResource.class);
    				if (iresources[j] != null) { 
    					if (iresources[j] != null
    							&& iresources[j].equals(designResources[i])) {
    						part = window.getActivePage().findEditor(
    								openEditorInputs[j]);
    					} else if (designResources[i] instanceof IProject){
    						if(((IProject)designResources[i]).equals(iresources[j].getProject())){
    							part = window.getActivePage().findEditor(
        								openEditorInputs[j]);
    						}
    					} else if(designResources[i] instanceof IContainer){
    							// Only direct children of the container match; files in nested
    							// folders are not closed.
    							if(designResources[i].equals(iresources[j].getParent())){
    								part = window.getActivePage().findEditor(
            								openEditorInputs[j]);
    							}
    					}
    				} else {
    						 // Some editors are opened on the project object itself rather than on
    						 // a resource, so they match only through this adapter.
    						 ICommonDesignerProject dsObject = openEditorInputs[j].getAdapter(ICommonDesignerProject.class);
    						 if(dsObject !=null ){
    							 //some editors are opened with the datastore instance obj
    							 if(designResources[i] instanceof IProject){
    								 	if(((IProject)designResources[i]).equals(dsObject.getProject())){
        							 		part = window.getActivePage().findEditor(
            										                openEditorInputs[j]);
        							 	}
    							 }
 							}
    					}
    				 if (part != null) {
    					 result = result	&&	window.getActivePage().closeEditor(part,	true);
    				}
    			}
    		}
    	}
    	return result;
    }
}
