/*
 * Loads a Widget model from a workspace file, edits it through a WidgetEditorPage bound to it by a
 * data node, and writes it back on save. init reads the file, creating an empty Widget for an
 * empty file or closing the editor with a warning when nothing could be loaded, then asks the bean
 * loader for the widget's class definition. createPartControl builds the page and binds that class
 * definition and the widget to the page's data node. Dirty state is that data node's modified
 * flag, and model changes are forwarded to the workbench as dirty notifications. doSave serializes
 * the widget through a byte cache whose stream close writes the file, then updates a warning
 * marker when the widget names no page.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.LoaderRegistry;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.loaders.JavaBeanLoader;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.xsp.util.DesignMarkerManager;
import com.ibm.xsp.mum.Widget;
import com.ibm.xsp.mum.io.MumXStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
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
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class WidgetEditor extends EditorPart implements ISelectionProvider {
    
	/**
	 * Created on first call to getSelection from the input file, or replaced by setSelection.
	 */
	protected ISelection editorSelection = null;
	
	/**
	 * Iterated by setSelection to tell each listener about a new selection.
	 */
	protected Collection selectionChangedListeners = new ArrayList();

	/**
	 * Set by createPage and left null when no widget was loaded, so every method that uses it
	 * checks for null first.
	 */
	private WidgetEditorPage editorPage = null;

	protected IPath filePath = null;
	
	protected IFile ourFile = null;

	protected FileEditorInput fileInput = null;
	
	/**
	 * Registered with the shared loader registry for as long as this editor lives, and used in
	 * init to get the widget's class definition.
	 */
	private JavaBeanLoader jbl = null;

	// class definition of the widget model
    private IClassDef widgetClassDef = null;
    
	/**
	 * True only while doSave is writing the file, and reset on both the success path and the
	 * failure path.
	 */
	private boolean isSaving = false;	
	
	private IProject project;
	/**
	 * Stays null if init could not read the file, and the editor then closes itself.
	 */
	private Widget ourWidget;
	    
	private static final String ID_NEW_PREFS = "com.ibm.domino.designer.WidgetEditor";

    public WidgetEditor() {
		// dispose unregisters this same instance, so each editor removes only its own loader.
		jbl = new JavaBeanLoader("ddjbl");
		LoaderRegistry.getInstance().register(jbl);    
    }
    
	public void dispose() {
		super.dispose();
		LoaderRegistry.getInstance().unregister(jbl);
	}

    public boolean isSaving() {
    	return isSaving;
    }

    public void doSaveAs() { }
    
    public FileEditorInput getFileInput(){
		return fileInput;
	}
	
	/**
	 * Reads the modified flag of the page's data node, so the editor reports clean until the page
	 * exists.
	 */
	public boolean isDirty() {
		if (editorPage != null && editorPage.getDataNode() != null) {
			if (editorPage.getDataNode().isModelModified()) {
				return true;
			}
		}
		
        return false;
	}

	/**
	 * Sets the flag and then fires PROP_DIRTY so the workbench calls isDirty again, and does
	 * nothing before the page is created.
	 */
	public void setDirty() {
		if (editorPage != null) {
			editorPage.getDataNode().setModelModified(true);
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}

	public boolean isSaveAsAllowed() {

		return false;
	}
	
	public JavaBeanLoader getBeanLoader() {
		return jbl;
	}
	
	public Widget getWidget() {
		return ourWidget;
	}
	
    /**
	 * @see com.ibm.commons.iloader.node.IClassDef
	 */
	public IClassDef getWidgetClassDef() {
	    return widgetClassDef;
	}
	
	public String getFileName() {
		if (ourFile != null) {
			return ourFile.getName();
		}
		
		return "";
	}

	public void setFocus() {
		if (editorPage != null) {
			editorPage.setFocus();
		}
	}

	/**
	 * Writes only when the page exists, its model is modified and a file is set, so a clean save
	 * is a no-op.
	 */
	public void doSave(final IProgressMonitor monitor) {
		if (editorPage != null) {			
			// users changes have been posted back to the appropriate
			// node by listeners on the page so lets just save out
			// the appropriate node
			if (editorPage.getDataNode().isModelModified()) {
				setSaving(true);
				
				// setup our output cache. 
				if (ourFile != null) {
					
					ByteStreamCache cache = new ByteStreamCache() {
						public OutputStream getOutputStream() {
							return new InternalOutputStream() {
								// super.close must run first so the cached bytes are complete
								// before getInputStream reads them back for the file.
								public void close() throws IOException {
									super.close();
									
									try {
										InputStream inputStream = getInputStream();
										if (ourFile.exists()) {
											ourFile.setContents(inputStream, true, false, null);
										} else {
											ourFile.create(inputStream, true, null);
										}
									} catch (Exception e) {
										// Any workspace error is rethrown as an IOException from
										// close, so it reaches the error dialog in the catch
										// below.
										throw new IOException(StringUtil.format(ResourceHandler.getString("EMFUtil.Error0whilewrittingresource1"), new Object[] {e.getMessage(), ourFile.getFullPath()}));
									}
								}
								
							};
						}
						
					};
					
					// good to go
					try {
						OutputStream outputStream = cache.getOutputStream();
						try {
							MumXStream.get().save(outputStream, ourWidget);
						} finally {
							// Closing the stream is the step that pushes the cached bytes into the
							// file, through the close override above.
							outputStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						MessageDialog.openError(getSite().getShell(), ProductUtil.getProductName(), e.getMessage());
						// After a failed write the modified flag is left set, so the editor stays
						// dirty, and cancelling the monitor tells the caller that the save did not
						// finish.
						if (monitor != null) {
							monitor.setCanceled(true);
						}
						setSaving(false);
						return;
					}
						
					// handle the problem markers (design marker for missing page)
					handleMarkerWarning();
					
					// no longer dirty
					editorPage.getDataNode().setModelModified(false);
					// The modified flag was cleared just above, only after the write and the
					// marker update both finished.
					setSaving(false);
				}
			}
		}
	}
	
	/**
	 * When the widget's page is empty, a warning dialog shows on every save and one warning marker
	 * of the designer problem type is added. Otherwise any such markers are removed. For example,
	 * two saves with no page show the dialog twice but leave one marker.
	 */
	private void handleMarkerWarning() {
		String errorMsg = ResourceHandler.getString("WidgetEditor.ThereisnothingsettodisplayforView");
		IMarker[] markers = DesignMarkerManager.getProblemsFor(ourFile, "com.ibm.designer.domino.ide.resources.designerproblem");
		
		if (ourWidget != null && StringUtil.isEmpty(ourWidget.getPage())) {
			LWPDMessageDialog.openWarning(getSite().getShell(), ProductUtil.getProductName(), errorMsg);
			
			// Checking for existing markers keeps repeated saves from stacking duplicate markers.
			if (markers.length == 0) {
				// create the markers
				IMarker marker = DesignMarkerManager.createDesignerMarker(ourFile, "com.ibm.designer.domino.ide.resources.designerproblem", "com.ibm.domino.designer.WidgetEditor");
				try {
					marker.setAttribute(IMarker.MESSAGE, errorMsg);
					marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
				} catch (CoreException e) {
					e.printStackTrace();
				}	
			}
		} else if (markers.length > 0) {
			// remove problems for the current file
			DesignMarkerManager.removeProblemsFor(ourFile, "com.ibm.designer.domino.ide.resources.designerproblem");
		}
	}
	
    protected void setSaving(boolean isCurrentlySaving) {
        isSaving = isCurrentlySaving;
    }

    public void addSelectionChangedListener(ISelectionChangedListener tracker) {
	}

	/**
	 * Needs init to have set fileInput, because the default selection wraps the input file.
	 */
	public ISelection getSelection() {	    
        if (editorSelection == null) {
            editorSelection = new StructuredSelection(getFileInput().getFile());
        }        	
	    return editorSelection;
	}

	public void removeSelectionChangedListener(ISelectionChangedListener tracker) {
	}

	/**
	 * Stores the selection, then sends each registered listener a new event with this editor as
	 * its source.
	 */
	public void setSelection(ISelection selection) {
	    this.editorSelection = selection;
        //notify our listeners
        Iterator it = selectionChangedListeners.iterator();
        while (it.hasNext()) {
            ISelectionChangedListener listener = (ISelectionChangedListener)it.next();
            listener.selectionChanged(new SelectionChangedEvent(this,selection));
            
        }
	}

	/**
	 * The input is cast to FileEditorInput, so any other input type fails here. A stream with no
	 * available bytes is treated as an empty file and gets a new Widget. IO and workspace errors
	 * are only printed, which leaves ourWidget null.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		setSite(site);
		setInput(input);

		// access the input provided
		fileInput = (FileEditorInput)input;
		ourFile = fileInput.getFile();
		if (ourFile != null) {
			try {
				InputStream inputStream = ourFile.getContents();
				try {
					if (inputStream.available() == 0) {
						ourWidget = new Widget();
					} else {
						ourWidget = MumXStream.get().load(inputStream);
					}
				} catch(IOException ioe) {
					ioe.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}						
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		
		// stop right here with a dialog explaining the issue if you cannot
		// even read the inputfile.
		if (ourWidget == null) {
			// Without a widget the editor warns and closes itself without saving, and returns
			// before the class definition and tab title are set. createPage then returns null, so
			// no controls are built.
			MessageDialog dialog = new MessageDialog(getSite().getShell(), 
													 ResourceHandler.getString("WidgetEditor.Warning"),
													 null, 
													 ResourceHandler.getString("WidgetEditor.Unabletoreadthefileprovided"),
													 MessageDialog.WARNING,
													 new String[] {ResourceHandler.getString("WidgetEditor.OK")},
													 0);
			dialog.open();
			IWorkbenchWindow workbenchWin = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (workbenchWin != null) {
				workbenchWin.getActivePage().closeEditor(this, false);
			}
			return;
		}

		// set our widget class Def
		try {
			// createPartControl hands this class definition to the page's data node so the node
			// can describe the widget's properties.
			widgetClassDef = getBeanLoader().getClassOf(ourWidget);
		} catch (NodeException e) {
			e.printStackTrace();
		}
		
		// set the tab title on the editor.
		String tabName = getTabLabel();
		if (tabName != null) {
			setPartName(tabName);
		}
		
        // register this editor with the workbench as a selection provider.
        getSite().setSelectionProvider(this);

	}
	
	/**
	 * Cuts the file name at its first dot, so "sample.widget.xml" becomes "sample" before it is
	 * formatted into the resource label. A file name with no dot is used whole.
	 */
	protected String getTabLabel() {
		String tempName = getFileName();
		int index = tempName.indexOf(".");
		if (index >= 0) {
			tempName = tempName.substring(0, index);
		}
		
		return StringUtil.format(ResourceHandler.getString("WidgetEditor.0iWidget"), new Object[] {tempName});
	}
	
	/**
	 * The value is ignored, and only a dirty notification is fired so the workbench asks isDirty
	 * again.
	 */
	public void setModified(Object paramValue) {
        firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	
	   
	/**
	 * Each request for a property sheet builds a new tabbed page whose contributor id is
	 * ID_NEW_PREFS.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IProject.class) {
			return getDesignerProject();
		}
		if (adapter == IPropertySheetPage.class) {
			return new TabbedPropertySheetPage(
					new ITabbedPropertySheetPageContributor() {
						public String getContributorId() {
							return ID_NEW_PREFS;
						}
					});
		}
		return super.getAdapter(adapter);
	}
	
	/**
	 * The project is taken from the input file the first time it is asked for and then cached, and
	 * it stays null before init sets fileInput.
	 */
	protected IProject getDesignerProject() {
		if( project == null && fileInput != null ) {
			project = fileInput.getFile().getProject();			
			return project;
		} else {
			return project;
		}
	}
	   
		
	/**
	 * Returning null when no widget is loaded makes createPartControl stop before it binds
	 * anything.
	 */
	protected WidgetEditorPage createPage(Composite parent) {
		if( this.getWidget() == null ){
			return null;
		}		
				
		editorPage = new WidgetEditorPage(parent, this);		
		return editorPage;
	}
	
	/**
	 * Needs editorPage to be set, so it is called only once createPartControl has a page.
	 */
	protected void postPartCreate( ) {
		editorPage.initProject();
	}
	
	/**
	 * The class definition and the single-item data provider must be set on the data node before
	 * postPartCreate invalidates it, so the controls reload from the widget. The listener turns
	 * each change of the node's modified flag into PROP_DIRTY.
	 */
	public void createPartControl(Composite parent) {
		
		// Create our page
		editorPage = createPage(parent);
		if (editorPage == null) {		
			return;
		}
					
		// set our classdef.
		editorPage.getDataNode().setClassDef(getWidgetClassDef());
				
		// set the datapovider that will be used to populate the
		// fields
		SingleCollection sc = new SingleCollection(getWidget());
		editorPage.getDataNode().setDataProvider(sc);

		// monitor our model state.
		editorPage.getDataNode().addDataNodeListener(new DataNodeAdapter()
			{
				public void onModifiedChanged(DataNode dataNode) {
					WidgetEditor.this.firePropertyChange(IEditorPart.PROP_DIRTY);
				}
			});

		postPartCreate();

		// monitor our site for (clipboard) events.
		EclipseUtils.monitorEditorState(this, parent);

		// handle our global menu selections.
		registerGlobalTextActionHandler(ActionFactory.SELECT_ALL
				.getId());
	}
	
	private void registerGlobalTextActionHandler(String actionId) {
	}

	public WidgetEditorPage getPage() {
		return this.editorPage;
	}
}
