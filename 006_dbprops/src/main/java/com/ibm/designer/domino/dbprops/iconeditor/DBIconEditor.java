/*
 * Eclipse editor part that shows and saves the icon properties of a database design element. init
 * accepts an IconEditorInput, resolves the project, design element and IDominoDesignerProject, and
 * creates a DBIconBean. It flags templates by the ".ntf" suffix and loads the icon properties; any
 * other input only yields a project, and the part then shows a message label. createPartControl
 * builds a DBIconPage whose data node is bound to the bean through the class def from the
 * DBPropBeanLoader. That loader is registered in the constructor and unregistered in dispose.
 * doSave pushes changes through the bean and notifies CommonProjectSynchronizer, so init must run
 * before createPartControl and doSave.
 */
package com.ibm.designer.domino.dbprops.iconeditor;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.LoaderRegistry;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.dbprops.ResourceHandler;
import com.ibm.designer.domino.dbprops.editor.DBPropBeanLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.ProjectResourceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class DBIconEditor extends EditorPart implements ISelectionProvider
{

	/**
	 * Built lazily by getSelection and replaced by setSelection.
	 */
	protected ISelection editorSelection = null;

    /**
     * Listeners that setSelection notifies, one event each.
     */
    protected Collection selectionChangedListeners = new ArrayList();
    
    /**
     * Created in createPartControl and null when the input is not an IconEditorInput or no bean
     * exists, which is why callers guard it.
     */
    private DBIconPage pg = null;
    
    protected IPath filePath = null;
	/**
	 * Registered with LoaderRegistry for the editor's lifetime and handed to the bean as its
	 * source of changed values.
	 */
	private  DBPropBeanLoader jbl = null;
    
    private IconEditorInput dbPropInput = null;
	/**
	 * Set at the end of init and left null if getClassOf throws.
	 */
	private IClassDef dbPropClassDef = null;
    
	/**
	 * True only while doSave is running, and reset in its finally block.
	 */
	private boolean isSaving = false;
	private IProject project;
	private IDominoDesignerProject dp;
	private IDesignElement de;
	private DBIconBean dbBean = null;

	/**
	 * Returned from getAdapter for IPropertySheetPage; the contributor ID selects which tab
	 * contributions the page shows.
	 */
	private TabbedPropertySheetPage page;
	/**
	 * Set in init when the database name ends with ".ntf".
	 */
	private boolean bIsTemplate = false;
    

	public DBIconEditor() {

		jbl = new DBPropBeanLoader("dbjbl");
		LoaderRegistry.getInstance().register(jbl);
    	page = new TabbedPropertySheetPage(new ITabbedPropertySheetPageContributor() {
			
			public String getContributorId() {
				return "com.ibm.designer.domino.navigator.panels";
			}
    	});

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Removes the loader registered in the constructor so the registry no longer holds it.
		LoaderRegistry.getInstance().unregister(jbl);
	}

    public boolean isSaving() 
    {
        return isSaving ;
    }
    
	public void doSaveAs() {
	}
	
	public boolean isDirty() {
		return false;
	}

	/**
	 * Ignored before the page exists; otherwise it marks the data node modified and fires
	 * PROP_DIRTY.
	 */
	public void setDirty() 
    {
		if (pg != null)
		{
			pg.getDataNode().setModelModified(true);
			firePropertyChange (PROP_DIRTY);
		}
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
	public IClassDef getDBPropClassDef()
	{
		return dbPropClassDef;
	}
	public void setFocus() 
	{
		if (pg != null)
		{
			pg.setFocus();
		}
	}

	/**
	 * Runs only when the page exists and its data node reports a modification. Any exception is
	 * printed and shown in an error dialog, and the saving flag is cleared in every case.
	 */
	public void doSave(IProgressMonitor monitor) 
	{
		if (pg != null && pg.getDataNode().isModelModified())
		{
			try {
				setSaving(true);
				getDBPropObject().save();
				pg.getDataNode().resetData();								
				// The modified flag is cleared after the save, so the next edit raises the dirty
				// state again.
				pg.getDataNode().setModelModified(false);
				CommonProjectSynchronizer.notifyDesignElementPropertyChanged(dp, de, null);
			} 
			catch (Exception e) {
				e.printStackTrace();
				LWPDMessageDialog.openError(pg.getShell(), ResourceHandler.getString("DBIconEditor.Error"), e.toString());
			}
			finally {
				setSaving(false);
			}
		}
	}
	protected  void setSaving(boolean isSaving) 
    {
        this.isSaving = isSaving;
    }
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
	}

    public IconEditorInput getDBPropInput()
    {
    	return dbPropInput;
    }

    public DBIconBean getDBPropObject()
	{
		return dbBean;
	}

    /**
     * Prefers the design element when the input is an IconEditorInput and falls back to the
     * project; if neither is set it returns null and tries again on the next call.
     */
    public ISelection getSelection() {
        if (editorSelection == null)
        {
        	if (getDBPropInput() != null)
            {
        		editorSelection = new StructuredSelection(getIconDesignElement());
            }
            else if (project != null)
            {
            	editorSelection = new StructuredSelection(project);
        	}

        }
        return editorSelection;
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
	}
    
    /**
     * Each listener receives a new event whose source is this editor.
     */
    public void setSelection(ISelection selection) {
        this.editorSelection = selection;

        Iterator itor = selectionChangedListeners.iterator();
        while (itor.hasNext()) {
            ((ISelectionChangedListener) itor.next()).selectionChanged(new SelectionChangedEvent(this, selection));
        }
    }
    
	public  DBPropBeanLoader getBeanLoader()
	{
	
		return jbl;
	}


	/**
	 * Site and input are set first. For an IconEditorInput, an NsfException while resolving the
	 * designer project becomes a PartInitException, so the editor does not open. For any other
	 * input, only the project is taken from the input's adapter and no bean is created.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException 
    {
        setSite(site);
        setInput(input);

		 
        if (input instanceof IconEditorInput)
        {
			dbPropInput = (IconEditorInput)input;
        }
        else
        {
        	project = input.getAdapter(IProject.class);
        }

        
        if (dbPropInput != null)
        {
            try {
            	// project is still null on this path, so getDesignerProject fills it from the
            	// input.
            	project = getDesignerProject();
            	de = dbPropInput.getDesignElement();
			   dp = DominoResourcesPlugin.getDominoDesignerProject(project);
			   dbBean = new DBIconBean(dp,getBeanLoader());				
			  if (dp.getDatabaseName().endsWith(".ntf")) {
					bIsTemplate = true;
					
	          }
			  // Must follow creation of dbBean, because it initializes the bean's selection and
			  // loads its properties.
			  initializeIconProps();
							
			}
			 catch (NsfException e) {
				e.printStackTrace();
				throw new PartInitException(ResourceHandler.getString("DBIconEditor.Errorreadingdatabaseproperties"), e);
			}
			
        }
        try {
			// dbBean is null when the input was not an IconEditorInput; a NodeException is printed
			// and dbPropClassDef stays null.
			dbPropClassDef = getBeanLoader().getClassOf(dbBean);
		} catch (NodeException e) {
			
			e.printStackTrace();
		}
                
		if (getTabLabel() != null)
		{
			setPartName(getTabLabel());
		}	

                    
        // Makes this editor the site's selection provider, so getSelection supplies the design
        // element or the project.
        getSite().setSelectionProvider(this);
    }
    public boolean isDBTemplate() {
		
		return bIsTemplate;
	}
 

	/**
	 * A non-null result from initialize opens an error dialog and skips the property load; since
	 * DBIconBean.initialize returns null in the shown code, the load always runs.
	 */
	private void initializeIconProps()
	{
		String errStr = dbBean.initialize();
		if(errStr != null){
			LWPDMessageDialog.openError(getSite().getShell(), ResourceHandler.getString("DBIconEditor.Error"), errStr); 
			return;
		}		
		dbBean.getIconProperties();
	}
	
	/**
	 * Uses the database title when dp is set and otherwise the project name, substituted into the
	 * resource string; with neither available it falls back to super.getTitle().
	 */
	protected String getTabLabel() {
		String fileName =  null;
		if(dp != null){
			fileName = dp.getDatabaseTitle();
		}
		else if (project != null){
			fileName = project.getName();
		}
		if (fileName != null){
			Object[] args = new Object[] { fileName };
			return StringUtil.format(ResourceHandler.getString("DBIconEditor.ApplicationIcon0"), args);
		}
		else {
			return super.getTitle();
		}
	}

	/**
	 * Uses the NSF path when dp is set and otherwise the project name, so project must be non-null
	 * whenever dp is null.
	 */
	protected String getTabTooltip() {
		String fullName = null;
		if(dp != null){
			fullName = dp.getNsfPath();
		}
		else {
			fullName = project.getName();
		}
		Object[] args = new Object[] { fullName };
		return StringUtil.format(ResourceHandler.getString("DBIconEditor.ApplicationIcon0.1"), args);
	}

	public void setModified(boolean modified)
	{
		firePropertyChange(PROP_DIRTY);
	}

	/**
	 * Answers IProject with the designer project and IPropertySheetPage with the shared tabbed
	 * page, and defers every other type to the superclass.
	 */
	public Object getAdapter(Class adapter)
	{
		if (adapter == IProject.class)
			return getDesignerProject();
		if (adapter == IPropertySheetPage.class)
			return page;
		return super.getAdapter(adapter);
			
	}
	
	/**
	 * Resolves the designer project through ProjectResourceUtil, returning null when no project is
	 * known.
	 */
	protected IDominoDesignerProject getDominoDesignerProject() {
		IProject project =  getDesignerProject();
		if (project != null) {
			return (IDominoDesignerProject) ProjectResourceUtil.getDesignerProject(project);
		}
		return null;
	}
	
	public IDesignElement getIconDesignElement() {
		return de;
	}

	
	/**
	 * Lazily takes the project from the input the first time it is requested, then returns the
	 * cached value.
	 */
	protected IProject getDesignerProject() {
		if(project == null && dbPropInput != null){
			project = dbPropInput.getProject();
			return project;
		}
		return project;
	}
   
	 /**
	  * Returns null when no bean exists, which createPartControl treats as nothing to show.
	  */
	 protected DBIconPage createPage(Composite parent)
	 {
	    if (getDBPropObject() == null)
	    	{
	        return null;
	    	}
		pg = new DBIconPage(parent, this );
		return pg;
	 }

    protected void postPartCreate()
    {
        // Called only after createPartControl has checked that pg is non-null.
        pg.initProject();
        // When created, it will be set to modified
        pg.getDataNode().setModelModified(false);
    }

	/**
	 * A non-IconEditorInput gets a plain label only. Otherwise the page's data node receives the
	 * class def, then a SingleCollection wrapping the bean as its data provider, then a listener,
	 * and finally postPartCreate clears the modified flag.
	 */
	public void createPartControl(Composite parent) 
    {
    	if (dbPropInput == null)
    	{
    		Label label = new Label(parent, SWT.NONE);
    		label.setText(ResourceHandler.getString("DBIconEditor.Thiseditorisnotappropriateforthis"));
    		label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    		return;
    	} 

        pg  =  createPage(parent);
		
        if (pg == null)
    	{    	
        	return;
    	} 
	    pg.getDataNode().setClassDef(getDBPropClassDef()); 
	    SingleCollection coll = new SingleCollection(dbBean); 
	    
	    pg.getDataNode().setDataProvider(coll);
        // Forwards every modified-state change of the data node as PROP_DIRTY so the workbench
        // refreshes the editor's dirty marker.
        pg.getDataNode().addDataNodeListener(new DataNodeAdapter(){
        	public void onModifiedChanged(DataNode propertySource) {
        		firePropertyChange(PROP_DIRTY); 
        	}
        });
        
        postPartCreate();

		com.ibm.commons.swt.util.EclipseUtils.monitorEditorState(this, parent);
		registerGlobalTextActionHandler(ActionFactory.SELECT_ALL.getId());

    }
	 
	 private void registerGlobalTextActionHandler(String id) 
	 {
	    }
    
}
