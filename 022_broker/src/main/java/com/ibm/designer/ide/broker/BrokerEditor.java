/*
 * Base Eclipse editor that loads a model from its file input and edits it in a data-bound page.
 * `init` must run before `createPartControl`. `init` checks that the file exists and can be read,
 * and builds the root model through the `generateEMFFromFile` hook; if there is no model, it warns
 * and schedules the editor to close. `createPartControl` takes a page from the `createPage` hook
 * and binds its data node to the root model. The data node's modified flag is the only dirty
 * state: `isDirty` reads it, `doSave` clears it after a successful write, and a listener turns its
 * changes into `PROP_DIRTY` events.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.designer.wk.ide.resources.model.ModelPackage;
import com.ibm.workplace.designer.emfutil.EMFLoader;
import com.ibm.workplace.designer.emfutil.EMFUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class BrokerEditor extends EditorPart implements ISelectionProvider {

    /**
     * Created lazily by `getSelection` as a selection holding the input file; replaced by
     * `setSelection`.
     */
    protected ISelection         editorSelection        = null;
    protected Collection         selectionChangedListeners = new ArrayList();
    /**
     * Page from `createPage`; null until `createPartControl`, and it stays null when the hook
     * returns none.
     */
    DCPanel                      pg                        = null;
    protected IPath              filePath       = null;
    protected IStorage           storage        = null;
    protected FileEditorInput   fileInput       = null;
    private EMFLoader               emfl            = null;
    private EObject            rootModel       = null;
    /**
     * Class definition of `rootModel` from the loader; stays null if `getClassOf` throws.
     */
    private IClassDef                      rootModelClassDef;

    /**
     * True only while `doSave` writes; the finally block resets it.
     */
    private boolean              isSaving                  = false;
    /**
     * Cached by `getDesignerProject`.
     */
    private IProject                       project;
    
    public BrokerEditor() {
	super();
	emfl = new EMFLoader (ModelPackage.eINSTANCE, "http:///com/ibm/designer/wk/ide/resources/model.ecore");
    }

    public void dispose() {
	super.dispose();
    }
    public boolean isSaving() {
	return isSaving;
    }
        
    public void doSaveAs() {
    }

    
    
    public FileEditorInput getFileInput() {
        return fileInput;
    }
    
    /**
     * False before a page exists, so a freshly opened editor is never dirty.
     */
    public boolean isDirty() {
	
	if (pg != null && pg.getDataNode() != null && pg.getDataNode().isModelModified()) {
	    return true;
	}
	return false;
    }

    /**
     * Dereferences `pg` without a check, so it needs a page made by `createPartControl`.
     */
    public void setDirty() {
	pg.getDataNode().setModelModified(true);
	firePropertyChange(IEditorPart.PROP_DIRTY);
    }
    
    public boolean isSaveAsAllowed() {
	return false;
    }
	
    public EMFLoader getEMFLoader() {
	return emfl;
    }
    
    public EObject  getRootModel() {
	return rootModel;
    }

    public IClassDef  getRootModelClassDef() {
	return rootModelClassDef;
    }

    /**
     * `storage` is only set by `init` for an existing, readable file, so otherwise this is empty.
     */
    public String getFileName() {
	if (storage != null) {
	    return storage.getName();	
	}
	return "";
    }

    public void setFocus() {
	if (pg != null)
	    pg.setFocus();
    }
 
    /**
     * Writes only when the model is flagged as modified, and clears the flag only after a
     * successful write. An exception is printed, shown to the user and the save is marked cancelled,
     * so the editor stays dirty.
     */
    public void doSave(IProgressMonitor monitor) {
	if (pg != null) {
	    if (pg.getDataNode().isModelModified()) { 
		try {
		    setSaving(true);
		    
		    EMFUtil.saveObject(getFileInput().getFile(), getRootModel()); 
		    
		    pg.getDataNode().setModelModified(false);
		} catch (Exception e) {
		    e.printStackTrace();
		    if (monitor != null) {
			monitor.setCanceled(true);
		    }
		    MessageDialog.openError(getSite().getShell(), ResourceHandler.getString("ComponentEditor.Warning"), String.valueOf(e.getMessage()));
		} finally {
		    setSaving(false);
		}
	    }
	}
    }

    protected void setSaving (boolean isSaving) {
	this.isSaving = isSaving;
    }


    public void addSelectionChangedListener(ISelectionChangedListener listener) {
    }

    /**
     * Needs `fileInput` to be set, because the first call reads its file.
     */
    public ISelection getSelection() {
	if (editorSelection == null) { 
	    editorSelection =  	new StructuredSelection(getFileInput().getFile());
	}
	return editorSelection;
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
    }

    /**
     * Each listener held in `selectionChangedListeners` gets an event carrying the new selection.
     */
    public void setSelection(ISelection editorSelection) {
	this.editorSelection  = editorSelection;	
	Iterator iter = selectionChangedListeners.iterator();
	while (iter.hasNext()) {
	    ((ISelectionChangedListener)iter.next()).selectionChanged(new SelectionChangedEvent(this, editorSelection)); 
	}
    }

	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);
		// A null input gets past the cast and skips the file checks. An input of another type
		// throws `ClassCastException`.
		fileInput = (FileEditorInput) input;
		if (fileInput != null) {
			try {
				if (fileInput.getFile() == null
						|| fileInput.getFile().exists() == false) {
					throw new PartInitException(
							"The file does not exist");
				}
				// Reads the contents only so that an unreadable file throws CoreException here;
				// the returned stream is closed at once.
				fileInput
				.getFile().getContents().close();
				
				storage = fileInput.getStorage();
			} catch (CoreException | IOException ce) {
				ce.printStackTrace();
				throw new PartInitException(
						"The file does not exist", ce);
			}
		}
		// This class returns null here, so only subclasses that override the hook produce a model.
		rootModel = generateEMFFromFile(fileInput);
		
		// Returning leaves `rootModel` null, so a `createPage` that needs a model yields no page
		// and `createPartControl` stops early.
		if (rootModel == null) {
			new MessageDialog(
					getSite().getShell(),
					ResourceHandler
							.getString("ComponentEditor.Warning"),
					null,
					ResourceHandler
							.getString("ComponentEditor.UnabletoreadthefileprovidednPleas"),
					MessageDialog.WARNING,
					new String[] { ResourceHandler
							.getString("ComponentEditor.OK") }, 0)
					.open();
			
			final IWorkbenchWindow win = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();
			
			// The close discards changes (`false`) and is skipped when there is no active window.
			if (win != null) {
				// closed once the workbench has finished creating the part
				getSite().getShell().getDisplay().asyncExec(() -> win.getActivePage().closeEditor(this, false));
			}
			
			return;
		}
		try {
			rootModelClassDef = 
				getEMFLoader().getClassOf(rootModel); 	
		} catch (NodeException e) {
			// Only printed; `init` goes on with a null class definition.
			e.printStackTrace();
		}
		// The base hook returns null, so the default part name is kept unless a subclass supplies
		// a label.
		if (getTabLabel() != null) {
			setPartName(getTabLabel());
		}
		// register us as a selection provider.
		getSite().setSelectionProvider(this);	
	}
    
    /**
     * Hook; false here.
     */
    protected boolean genModelFromFile(FileEditorInput input) {
	return false;
    }
 
    
    /**
     * Hook that builds the root model from the input; returning null makes `init` warn and close
     * the editor.
     */
    protected EObject generateEMFFromFile(FileEditorInput input) {
	return null;
    }

    /**
     * Hook for the part name; null means no change.
     */
    protected String getTabLabel() {
	return null;
    }

    /**
     * `obj` is ignored; the workbench re-reads `isDirty`, which depends only on the data node
     * flag.
     */
    public void setModified(EObject obj) {
	firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    public Object getAdapter(Class adapter) {
	if (adapter == IProject.class) {
	   return getDesignerProject();
	}
	return super.getAdapter(adapter);
    }

    /**
     * Computed on first use from the input file's project; while `fileInput` is null it returns
     * null and tries again on the next call.
     */
    protected IProject getDesignerProject() {
	if (project != null) {
	    return project;
	}
	
	if (fileInput != null) {
	    project = fileInput.getFile().getProject();
	}
	return project;
    }

    
    /**
     * Hook that builds the editing page; null here, so the base editor shows nothing.
     */
    protected DCPanel createPage(Composite parent) {
	return null;
    }

    /**
     * Hook run after the page's data node is bound to the model.
     */
    protected void postPartCreate() {
	
    }
    
    public void createPartControl(Composite parent) {
	pg = createPage(parent);
	if (pg == null) {
	    return;
	}

	// Class definition first, then the model as the single data item, then the listener, so the
	// page is fully bound before `postPartCreate` runs.
	pg.getDataNode().setClassDef(getRootModelClassDef());
	SingleCollection col = new SingleCollection(getRootModel());
	pg.getDataNode().setDataProvider(col);
	// Turns modified-flag changes into `PROP_DIRTY` so the workbench updates the save state.
	pg.getDataNode().addDataNodeListener(new DataNodeAdapter() {
	    public void onModifiedChanged(DataNode node) {
		BrokerEditor.this.firePropertyChange(IEditorPart.PROP_DIRTY);
	    }
	});
	postPartCreate();		
	EclipseUtils.monitorEditorState(this, parent);
	registerGlobalTextActionHandler(ActionFactory.SELECT_ALL.getId());
    }
    
    private void registerGlobalTextActionHandler(String id) {
	}

 }
