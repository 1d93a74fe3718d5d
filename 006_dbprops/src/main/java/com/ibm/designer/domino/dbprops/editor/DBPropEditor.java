/*
 * Edits a Domino application's properties inside an Eclipse editor. init takes the project and
 * Domino designer project from the file input, builds a DBPropBean, and loads its property groups
 * in a progress-service run; it then takes the bean's class definition from the registered bean
 * loader. createPartControl builds a DBEditorContainer and binds its data node to the bean through
 * a SingleCollection, so page edits reach the bean. Data-node modification events become the
 * editor's dirty state. doSave runs the bean's save in the background and can offer a full project
 * rebuild afterwards, and the editor registers itself as the site's selection provider.
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.LoaderRegistry;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.dbprops.ResourceHandler;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ProjectResourceUtil;
import com.ibm.domino.xsp.module.nsf.NSFComponentModule;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This editor for editing Application Properties.
 * 
 */

public class DBPropEditor extends EditorPart implements ISelectionProvider{

	/**
	 * Filled lazily by getSelection with a selection holding the designer project, and replaced by
	 * setSelection.
	 */
	protected ISelection editorSelection = null;
    
    protected Collection<ISelectionChangedListener> selectionChangedListeners = new ArrayList<ISelectionChangedListener>();

    /**
     * The editor page. It is null until createPartControl runs and stays null if no bean was
     * built, so setDirty and postPartCreate must only run after part creation.
     */
    private DBEditorContainer pg = null;
	
	protected IPath filePath = null;

	/**
	 * Registered with the global LoaderRegistry in the constructor and unregistered in dispose; it
	 * supplies the class definition that binds dbBean to the data node.
	 */
	private DBPropBeanLoader jbl = null;

	private FileEditorInput dbPropInput = null;

	/**
	 * Taken from jbl for dbBean in init; it stays null if getClassOf throws a NodeException.
	 */
	private IClassDef dbPropClassDef = null;
	
	/**
	 * Reported by isSaving; true only while the background save runnable is working.
	 */
	private boolean isSaving = false;

	/**
	 * Cached by getDesignerProject from the project of the input file.
	 */
	private IProject project;


	
	private IDominoDesignerProject dp;
	
	private DBPropBean dbBean = null;
	
	/**
	 * Set in init when the database name ends with ".ntf"; for example "app.ntf" gives true and
	 * "app.nsf" gives false.
	 */
	private boolean bIsTemplate = false;
	
	/**
	 * Checked by doSave after each save attempt; it is cleared only when the user agrees to
	 * rebuild, so a declined question is asked again on the next save.
	 */
	private boolean bPromptRecompileOnExit = false;

	/**
	 * Constructor
	 */
	public DBPropEditor() {
		super();		
		jbl = new DBPropBeanLoader("dbjbl");
		// The loader is registered under the name "dbjbl" for the life of the editor.
		LoaderRegistry.getInstance().register(jbl);		
	}
  	
  	public void dispose() {
		super.dispose();
		// Balances the constructor's registration so the loader does not stay in the global
		// registry after the editor closes.
		LoaderRegistry.getInstance().unregister(jbl);
	}
	
	
	public boolean isSaving() {
		return isSaving;
	}
	
  	public void doSaveAs() {

  	}
 
  	public boolean isDirty() {
		// Dirty state comes only from the data node's modified flag, so it is false before the
		// page exists.
		if(pg!=null && pg.getDataNode()!=null && pg.getDataNode().isModelModified()){
			return true;
		}
		return false;
	}
 
  	public void setDirty() {
		pg.getDataNode().setModelModified(true);
		firePropertyChange(IEditorPart.PROP_DIRTY);
	
	}
    
    public boolean isSaveAsAllowed() {
        return false;
    }  	
	 	
	public IClassDef getDBPropClassDef()  {
		return dbPropClassDef;
	}
   	   
	public void setFocus() {
		if (pg != null){
			pg.setFocus();
		}	   
	}
	
	public void doSave(final IProgressMonitor monitor) {
		if (pg!=null && pg.getDataNode().isModelModified()) {
			// The save runs through the progress service with fork true and cancelable false, so
			// it runs off the UI thread and the user cannot cancel it.
			IRunnableWithProgress saveOperation = new IRunnableWithProgress(){
				public void run(IProgressMonitor monitor) 
				throws InvocationTargetException, InterruptedException 
				{
							try {
								monitor.beginTask(ResourceHandler.getString("DBPropEditor.SavingApplicationproperties"), 10);
								// isSaving reports true for as long as the bean saves; the finally
								// block below resets it.
								setSaving(true);
								getDBPropObject().save(monitor);
								monitor.done();
								NSFComponentModule.setLastDesignerSave(System.currentTimeMillis());
							} catch(Exception e) {
								e.printStackTrace();
								// Wrapping lets the progress service hand the failure back to the
								// catch below, which shows the target exception's message.
								throw new InvocationTargetException(e);
							}
						}
			};
			try {
				PlatformUI.getWorkbench().getProgressService().run(true, false, saveOperation);
				// The data node is reset and marked unmodified only after a successful save.
				pg.getDataNode().resetData();
				pg.getDataNode().setModelModified(false);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();					
				// The dialog shows the underlying exception's localized message rather than the
				// wrapper's.
				LWPDMessageDialog.openError(pg.getShell(), ResourceHandler.getString("DBPropEditor.Error"), e.getTargetException().getLocalizedMessage());
			} finally {
				// This runs whether or not the save succeeded.
				setSaving(false);
				// The page's options are re-enabled after every save attempt, whether it failed or
				// succeeded.
				pg.getXSPPage().enableOptions();
				NSFComponentModule.setLastDesignerSave(System.currentTimeMillis());
			}
			//Lets ask if they want to recompile now.
			if(isBPromptRecompileOnExit()){
				//ask user if they would like to recompile their app now
				if(LWPDMessageDialog.openQuestion(null, ProductUtil.getProductShortName(), ResourceHandler.getString("DBPropEditor.Youhavechangedtheminimumsupported"))){
					//kick off a recompile
					try {
						// A full build runs on the calling thread with no progress reporting; a
						// CoreException is swallowed.
						getDominoDesignerProject().getProject().build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
					} catch (CoreException e) {
						//for whatever reason it can't compile, nothing we can do about it.
					}
					setBPromptRecompileOnExit(false);
				}
			}			
		}
	}
	
	protected void setSaving(boolean isSaving) {
		this.isSaving = isSaving;
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
    }
    
	
	public FileEditorInput getDBPropInput() {
		return dbPropInput;
	}
   	   
	public DBPropBean getDBPropObject() {
		return dbBean;				
	}
	
    public ISelection getSelection() {
        if( editorSelection == null ) {
            // The default selection wraps the Domino designer project, so workbench selection
            // consumers see the project when this editor is active.
            editorSelection = new StructuredSelection(getDominoDesignerProject());
        }
        return editorSelection;
    }
    
    
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
    }
    
	public void setSelection(ISelection selection) {
		this.editorSelection = selection;
		Iterator<ISelectionChangedListener> it = selectionChangedListeners.iterator();
		while( it.hasNext() ) {
			ISelectionChangedListener listener = it.next();
			// Each listener gets its own event, with this editor as the source.
			listener.selectionChanged(new SelectionChangedEvent(this, selection));
		}
	}
   	   
	public DBPropBeanLoader getBeanLoader() {
		return jbl;
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		// The cast requires the input to be a FileEditorInput; any other input type throws
		// ClassCastException.
		dbPropInput = (FileEditorInput) input;
		
		if(dbPropInput != null) {
			try {
				project = getDesignerProject();
				dp = DominoResourcesPlugin.getDominoDesignerProject(project);				
				dbBean = new DBPropBean(dp, getBeanLoader(), this);
				//is this a template
				if(dp.getDatabaseName().endsWith(".ntf")){
					bIsTemplate = true;
				}
				// Loads every property group before the page is built; its PartInitException
				// propagates out of init.
				initializeAppProps();
			} catch (NsfException e) {
				e.printStackTrace();
				throw new PartInitException(ResourceHandler.getString("DBPropEditor.Errorreadingdatabaseproperties"), e);
			}
		}
		try {
			// createPartControl needs this class definition to bind the data node; a NodeException
			// is only logged.
			this.dbPropClassDef = getBeanLoader().getClassOf(dbBean);
		} catch (NodeException e) {
		    e.printStackTrace();
		}
		
	    if(getTabLabel() != null) {
	        setPartName(getTabLabel());
	    }
        
        // Registering this editor lets the workbench read getSelection when the editor is active.
        getSite().setSelectionProvider(this);
	}
	
	
	public boolean isDBTemplate(){
		return bIsTemplate;
	}
	
	private void initializeAppProps() throws PartInitException {
		// The run is cancelable. An error string from initialize is shown and the method returns
		// early, so no groups load and init still goes on. Work reported is 2+1+1+1+3+1 = 9 of the
		// 10 declared units before done.
		IRunnableWithProgress initOperation = new IRunnableWithProgress(){
			public void run(IProgressMonitor monitor) 
			throws InvocationTargetException, InterruptedException 
			{
				monitor.beginTask(ResourceHandler.getString("DBPropEditor.Fetchingapplicationproperties"), 10);
				
				final String error = dbBean.initialize();				
				if (error !=null) {
					// The runnable runs off the UI thread, so the error dialog is opened through
					// syncExec.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							LWPDMessageDialog.openError(null, ResourceHandler.getString("DBPropEditor.Error"), error);
						}
					});
					return;
				}
				monitor.worked(2);
				dbBean.getBasicProperties();
				monitor.worked(1);
				dbBean.getDesignProperties();
				monitor.worked(1);
				dbBean.getAdvancedProperties();
				monitor.worked(1);
				dbBean.getLaunchProperties();
				monitor.worked(3);
				dbBean.getXspdProperties();
				monitor.worked(1);
				dbBean.getProvisioningFile();
				monitor.done();
			}
		};
		
		try {
			PlatformUI.getWorkbench().getProgressService().run(true, true, initOperation);
		} catch (InterruptedException e) {
		    // On cancel, closing is queued with asyncExec, so it runs after init returns rather
		    // than while the part is still being set up.
		    Display.getCurrent().asyncExec(new Runnable() {
                public void run() {
                    getSite().getPage().closeEditor(DBPropEditor.this, false);
                }
            });
		} catch (InvocationTargetException e) {
			throw new PartInitException(ResourceHandler.getString("DBPropEditor.Erroroccuredwhilefetchingapplicat"), e);
		}		
	}
	
	protected String getTabLabel() {
	    String databaseTitle = null;
	    if(dp != null) {
	        databaseTitle = dp.getDatabaseTitle();
	    } else {    
	        databaseTitle = project.getName();
	    }
	    // Uses the database title, or the project name when no designer project exists. For
	    // example, a title "Sales" is formatted into the resource pattern.
	    return StringUtil.format(ResourceHandler.getString("DBPropEditor.ApplicationPropertiesEditor"),new Object[]{databaseTitle});
	}
	
    protected String getTabTooltip() {
        String nsfPath = null;
        if(dp != null) {
            nsfPath = dp.getNsfPath();    
        } else {    
            nsfPath = project.getName();
        }
        // Uses the same message pattern as the tab label but fills it with the NSF path.
        return StringUtil.format(ResourceHandler.getString("DBPropEditor.ApplicationPropertiesEditor"),new Object[]{nsfPath});
    }
    
    public void setModified(boolean modified) {
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }
    
	public Object getAdapter(Class adapter) {
	    if(adapter == IProject.class) {
	        return getDesignerProject();
	    } else if (adapter == ICommonDesignerProject.class || adapter == IDominoDesignerProject.class) {
            return getDominoDesignerProject();
        } else if (adapter == IPropertySheetPage.class) {
            // Each request gets a new tabbed page tied to this contributor id, so the properties
            // view shows the tabs registered for that id.
            return new TabbedPropertySheetPage(new ITabbedPropertySheetPageContributor() {
                public String getContributorId() {
                    return "com.ibm.designer.domino.navigator.panels"; //$NON-NLS-1$
                }
            });
        }
	    return super.getAdapter(adapter);
	}

    /**
     * Returns adapted Domino designer project, if possible
     * 
     * @return dominoDesignerProject
     */
    protected IDominoDesignerProject getDominoDesignerProject() {
        IProject project = getDesignerProject();
        if (project != null) {
            // The cast assumes the designer project for this IProject is a Domino one.
            return (IDominoDesignerProject) ProjectResourceUtil.getDesignerProject(project);
        }
        return null;
    }

    /**
     * Returns adapted IProject, if possible
     * 
     * @return IProject
     */
    protected IProject getDesignerProject() {
        // Resolved once from the input file and cached in the field.
        if (project == null && dbPropInput != null) {
            project = dbPropInput.getFile().getProject();
        }
        return project;
    }

   
	protected DCPanel createPage(Composite parent) {
		DCPanel result = null;
		// With no bean there is no page, and createPartControl stops before binding anything.
		if (getDBPropObject() == null) {
			return null;
		}
		result = pg = new DBEditorContainer(parent, this);
		return result;
	}	  
	
	protected void postPartCreate() {
		pg.initProject();
		// Clearing the flag after initProject makes the new editor start clean even if initProject
		// changed data.
		pg.getDataNode().setModelModified(false);
	}	

	/*
	 * @see IWorkbenchPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		pg = (DBEditorContainer) createPage(parent);
		
		if (pg == null) {
			return;
		}
		// The data node gets the bean's class definition and a one-element collection holding
		// dbBean. Through this link, page edits reach the bean that doSave saves.
		pg.getDataNode().setClassDef(getDBPropClassDef());
		SingleCollection col = new SingleCollection(dbBean);
		pg.getDataNode().setDataProvider(col);
		// Setting the dirty flag in the editor too if the data node is changed.
		pg.getDataNode().addDataNodeListener(new DataNodeAdapter(){
			// This listener is the only path by which data-node changes refresh the workbench's
			// dirty indicator.
			public void onModifiedChanged(DataNode node) {
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		// Runs after the binding, so its reset of the modified flag comes last.
		postPartCreate(); 
		
	    // monitor the partActivation and parterInstance events so that we can properly set the global selection provider
	    EclipseUtils.monitorEditorState(this, parent);
		
	    registerGlobalTextActionHandler(ActionFactory.SELECT_ALL.getId());
	}
	
	private void registerGlobalTextActionHandler(String commandId) {
	}
	
	// Get the ODS version of the NSF file
	public int getDBVersion() {
		if (dbBean!=null)
			return Integer.parseInt(dbBean.getBasicProperties().getOdsVersion());
		return 48; // Default ODS version
	}
	
	public boolean isBPromptRecompileOnExit() {
		return bPromptRecompileOnExit;
	}

	public void setBPromptRecompileOnExit(boolean promptRecompileOnExit) {
		bPromptRecompileOnExit = promptRecompileOnExit;
	}	
	
}
