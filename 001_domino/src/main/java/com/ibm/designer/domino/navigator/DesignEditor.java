package com.ibm.designer.domino.navigator;

import com.ibm.commons.icu.StringSorter;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.loaders.GenericLoader;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.swt.controls.custom.CustomTreeColumn;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.editors.StringEditor;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.commons.swt.data.editors.support.ICompositeEditorOptions;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.ColorUtil;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.swt.util.EditorGDIRegistryUtil;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.swt.viewers.FilterableTreeViewer;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.HiddenDesignException;
import com.ibm.designer.domino.ide.resources.INsfDesignElementPropIds;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementListLoader;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.DesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.actionbar.ActionBarItem;
import com.ibm.designer.domino.navigator.actions.DesignerListActionGroup;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController.IActionDescriptor;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.EditorActionBarContributor;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A Design Editor implementation. 
 */
public class DesignEditor extends EditorPart implements ISelectionProvider, INsfDesignElementPropIds
{
    /**
     * Public editor id string; nothing in this class reads it.
     */
    public static final String DESIGN_EDITOR_ID = "com.ibm.designer.domino.ui.editors.designEditor";  //$NON-NLS-1$  

	/**
	 * Row of ActionBarItem buttons in the first grid cell. configureActionBar rebuilds it for each
	 * category, and it is hidden while the feature-unavailable message is shown.
	 */
	private Composite actionBar = null;
	
	/**
	 * The SWT tree. It stays null until createPartControl runs, and jobs check it for null or
	 * disposal because they can run after the editor is gone.
	 */
	private CustomTree designTable;

	/**
	 * JFace viewer over designTable, which carries the comparator, the filter, the per-column
	 * label providers and the content provider. designTableEditor is the TreeEditor that hosts the
	 * single in-place cell editor; a non-null getEditor() is how the rest of the class tests
	 * whether an edit is in progress.
	 */
	FilterableTreeViewer designTableViewer;
    TreeEditor designTableEditor;
    /**
     * Loader class definition for IDesignElement, set by refreshTable. Label providers are built
     * only while it is non-null, and committed cell edits are written back through its loader.
     */
    IClassDef classDef;
    
	private IPartListener partListener = null;
	/**
	 * Kept so dispose can remove the listener that setInput registered on the editor input.
	 */
	private ISelectionChangedListener selectionChangedListener = null;
	/**
	 * Listeners of this editor as an ISelectionProvider; tableSelectionChanged notifies them all.
	 */
	private ListenerList selectionChangeListeners = new ListenerList();
	/**
	 * Pop-up menu for an action bar button with sub-actions. getActionSubMenu disposes the
	 * previous one before building a new one, and dispose releases the last one.
	 */
	private Menu popupMenu = null;
	/**
	 * Built lazily by the first IMenuManager adapter request that comes after the tree exists.
	 */
	private MenuManager contextualMenuMgr = null;
	/**
	 * One entry per action-bar button. configureActionBar disposes and clears the list, and clears
	 * menuItems with it.
	 */
	private java.util.List<ActionBarItem> actionBarItems = new java.util.ArrayList<ActionBarItem>();
	private java.util.List<ActionContributionItem> menuItems = new java.util.ArrayList<ActionContributionItem>();
	/**
	 * Root panel with a two-column grid: the action bar and the filter row share the first row,
	 * and the tree spans both columns below them.
	 */
	private DCPanel _myControl;
	
    /**
     * Background saved at creation so refreshEditorContents can restore it after the white message
     * panel is removed.
     */
    private Color _myControlDefaultBackgroundColor;
    /**
     * Message panel shown when the input reports the feature as unavailable; null whenever the
     * list is showing.
     */
    private Composite _msgComposite;
	
    private DesignerListActionGroup dlActionGroup = null;
    /**
     * Typed copy of the input, set in init and read by the project listener and by the open and
     * selection paths.
     */
    private WCDesignEditorInput editorInput = null;
    
    /**
     * Source name passed to the logging and perf-trace helpers.
     */
    private String clazz = "DesignEditor"; //$NON-NLS-1$
    /**
     * Index of the column whose id is "NAME", found in createPartControl. It stays 0 when no such
     * column exists. The rename validator and the duplicate-name check read this column.
     */
    private int nameColumnIndex;
	/**
	 * Row and column of the cell being edited, recorded by startEditor and read by the validator
	 * that checks the proposed value.
	 */
	private TreeItem itemBeingEdited;
    private int columnIndexBeingEdited;
    /**
     * Image owned by this editor for the tab. It is disposed before being replaced and again in
     * dispose.
     */
    private Image editorTabImage;
    
    /**
     * Element under inline edit. bEditNeededLock records that NavigatorUtil.needsImplicitLock
     * returned true for it, so ending the edit must call NavigatorUtil.endInplaceEdit.
     */
    private NotesDesignElement nEleBeingInplaceEdited = null;
    private boolean bEditNeededLock = false;
    /**
     * Category ids in which isNewItemNameAllowed rejects a rename that matches another row's name,
     * ignoring case.
     */
    private String[] catsWhereDuplicateNamesNotAllowed = {"metamodel.views","metamodel.folders" }; 

    
    /**
     * Sort direction last chosen by a header click; addSorting cycles it UP, DOWN, NONE and back
     * to UP.
     */
    private int dir;
    /**
     * Guard that makes a nested call to refreshEditorContents return at once. The synchronized
     * modifier alone would let the same thread re-enter.
     */
    private boolean refreshInProgress = false;
    /**
     * Most recently scheduled refresh job. runRefreshJob cancels it before scheduling the next
     * one.
     */
    private Job oldJob = null;
    /**
     * Set through saveEditorContributor and returned by getAdapter for EditorActionBarContributor.
     */
    private DesignEditorContributor contributor = null;
    /**
     * True from createPartControl until the first default selection. It lets the data-connections
     * list get one default selection at start, which later refreshes skip.
     */
    private boolean justCreated = false;
    
	/**
	 * The single filter instance. addFilter attaches it at most once, and refreshTable and the
	 * Clear button detach it.
	 */
	private DesignElementFilter _filter =null;
	/**
	 * Selection captured when Delete is pressed in the tree; this class only stores it.
	 */
	private IDesignElement[] _selectedDesignElementsForDelete = null;
	private CustomText filterText = null;
	
   	// refreshes or closes the editor when the underlying project changes
   	private DesignerProjectAdapter listener = new DesignerProjectAdapter() 
   	{
		// Acts only when the element belongs to this editor's category or expandable element. The
		// element becomes the new selection, and a "RES_ADDED" property name sets itemAdded, which
		// makes the refresh skip restoring the previous top row.
		public void designElementPropertyChanged(ICommonDesignerProject project, IDesignElement element, String propName) {
			if(editorInput!=null && project!=null && element!=null && editorInput.getDesignerProject() == project){
				if(getParentModelId().equals(element.getMetaModelID())){
					runRefreshJob(project, false, true, element, StringUtil.equals(propName, "RES_ADDED") ); //$NON-NLS-1$
				}
			}
		}

		// A change to project properties rebuilds the columns as well as the contents, because the
		// optional columns (lock, language) depend on project settings.
		public void designerProjectPropertiesChanged(ICommonDesignerProject project) {
			if(editorInput!=null && project!=null && editorInput.getDesignerProject() == project){
				runRefreshJob(project, true, true, null, false);
			}
		}
		
		// A plain project refresh reloads the rows and keeps the current columns.
		public void designerProjectRefreshed(ICommonDesignerProject project) {
			if(editorInput!=null && project!=null && editorInput.getDesignerProject() == project){
				runRefreshJob(project, false, true, null, false);
			}
		}
		
		@Override
		public void designerProjectClosed(ICommonDesignerProject project){
			// Closing the project closes this editor. Pre-delete, releaseResources and
			// handleSwitchId below all take the same path.
			if(editorInput!=null && project!=null && editorInput.getDesignerProject() == project){
				requestClose();
			}
		}
		
		public void designerDesignDataUpdated(ICommonDesignerProject project) {
			// Design data updates only refresh the tab icon; the rows are not reloaded.
			if (editorInput!=null && editorInput.getDesignerProject()!=null && editorInput.getDesignerProject() == project) {
				setEditorTabImage();
			}
		}
		
		public void refreshDesignList(ICommonDesignerProject project) {
			designerProjectRefreshed(project);
		}

		public void designerProjectPreDelete(ICommonDesignerProject project) {
			designerProjectClosed(project);
		}

		public void releaseResources() {
			requestClose();
		}

		public void handleSwitchId() {
			requestClose();
		}	
   	};
 
    // ---------------------------------------------------------------------------
    // --------------------START Filtering Code-----------------------------------
    // ---------------------------------------------------------------------------

	private class DesignElementFilter extends ViewerFilter {
		private String text = null;

		@Override
		public boolean select(final Viewer viewer, final Object parentElement, final Object element) {
			// For a child row the parent element is tested, so children appear or disappear with
			// their parent whatever their own names are. Rows that are not design elements are
			// always hidden.
			if (parentElement instanceof IDesignElement) {
				return show((IDesignElement) parentElement, text);
			} else if (element instanceof IDesignElement) {
				return show((IDesignElement) element, text);
			}
			return false;
		}

		private boolean show(final IDesignElement element, final String filterValue) {
			// A null or empty filter shows every design element.
			if (StringUtil.isEmpty(filterValue)) {
				return true;
			}
			final String eleName = StringUtil.getNonNullString(element.getName());
			final String eleAlias = StringUtil.getNonNullString(element.getAlias());
			// Both sides are lower-cased. For example, filter "cust" matches name "CustomerView"
			// at index 0, and a name miss still passes when the alias contains the text.
			boolean retbool = (eleName.toLowerCase().indexOf(filterValue.toLowerCase()) != -1);
			if (!retbool) {
				retbool = (eleAlias.toLowerCase().indexOf(filterValue.toLowerCase()) != -1);
			}
			return retbool;
		}

		public void setFilterText(String _text) {
			this.text = _text;
		}
	}

	/**
	 * Re-applies the already attached filter after the text changes. refresh(false) re-runs
	 * filtering and sorting without updating labels, and the selection is then cut down to rows
	 * that are still visible.
	 */
	private Job _filterJob = new UIJob(ResourceHandler.getString("DesignEditor.Filterdesignelements")) {
		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			if (designTableViewer != null) {
				designTableViewer.refresh(false);
				resetTableListSelection();
			}
			return Status.OK_STATUS;
		}
	};
	
	// ---------------------------------------------------------------------------
    // ---------------------END Filtering Code------------------------------------
    // ---------------------------------------------------------------------------

	private void requestClose() {
		// Closes the editor through a UIJob so that closeEditor runs on the UI thread whatever
		// thread the project event arrived on. Passing false closes without a save prompt, and
		// exceptions during close are swallowed.
		UIJob job = new UIJob(StringUtil.format(ResourceHandler.getString("DesignEditor.CloseDesignList"), new Object[] { this.getTitle() })) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				try {
					getSite().getWorkbenchWindow().getActivePage().closeEditor(DesignEditor.this, false);
				} catch (Exception e) {

				}
				return Status.OK_STATUS;
			}
		};
		// A system job, so it is kept out of the progress UI.
		job.setUser(false);
		job.setSystem(true);
		job.schedule();
	}
	
	/**
	 * Two-phase refresh. A worker Job initialises the category's list loader and fetches the
	 * elements off the UI thread, then a UIJob optionally rebuilds the columns, resets the
	 * contents, and restores the selection and top row.
	 */
	private void runRefreshJob(final ICommonDesignerProject designerProject, final boolean refreshTable, final boolean refreshContent, final IDesignElement newSel, final boolean itemAdded){
		if(designTable==null || designTable.isDisposed())
			return;

		// Cancelling the previous job means a burst of project events leaves only the newest
		// refresh scheduled; a job that is already running is only flagged.
		if(oldJob != null)
			oldJob.cancel();
		
		Job job = new Job(ResourceHandler.getString("DesignEditor.RefreshingDesignList")){ //$NON-NLS-1$
		
			public IStatus run(IProgressMonitor progressMonitor) {	
				// The project must be an IDominoDesignerProject because the list loader and
				// element fetch come from that interface.
				final IDominoDesignerProject designerProject2 = (IDominoDesignerProject)designerProject;
				IMetaModelDescriptor category = getCategoryModelUI();
				// Nothing is loaded when there is no category or project, the project is
				// inaccessible, or the plug-in is shutting down or not initialised; the job still
				// reports OK.
				if(category == null || designerProject2 == null || !designerProject2.isProjectAccessible() || 
				    DominoResourcesPlugin.getDefault().isDesignerShuttingDown() 
					|| !DominoResourcesPlugin.getDefault().isNotesInited())
					return Status.OK_STATUS;	
					
		    	final DesignElementListLoader loader = designerProject2.getDesignElementListLoader(category);
		    	try {
    				// The loader is initialised under a sub-monitor of the job's monitor, and
    				// updateMetaData gets the elements fetched for the category id before any UI
    				// work starts.
    				loader.init(new SubProgressMonitor(progressMonitor, IProgressMonitor.UNKNOWN, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));
    				final IDesignElement[] elements = designerProject2.getDesignElements(category.getID(), null, true, null);	
    				loader.updateMetaData(elements);
    				UIJob uiJob = new UIJob(ResourceHandler.getString("DesignEditor.RefreshingDesignList")){ //$NON-NLS-1$
						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							// Checked again on the UI thread because the editor may have been
							// disposed while the worker phase ran.
							if(designTable==null || designTable.isDisposed() 
								|| designTableViewer==null
								|| DominoResourcesPlugin.getDefault().isDesignerShuttingDown())
 								return Status.OK_STATUS;
 								
 							try{
    							if(refreshTable)
					    		   refreshTable(null);
			    				
			    				if(refreshContent){
			    					Object top = null;
			    					// The top row is remembered only when the tree can scroll.
			    					// Without a scrollbar every row is visible, so nothing needs
			    					// restoring. (GTK reports the bar visible even with no rows.)
			    					if(designTable.getVerticalBar().isVisible() && designTable.getItemCount() > 0){
	    		   						top = designTable.getTopItem().getData();
    								}
    								// The selection is captured before the contents are reset,
    								// because setInput clears it; setNewSelection restores it or
    								// picks a default.
    								IDesignElement[] selElements = getSelectedDesignElements();	
				    				refreshEditorContents(null, loader);	// reset the contents
				    				setNewSelection(selElements, newSel);
				    				
					 				// Skipped for added items so the newly selected element is not
					 				// pushed out of view by the old top row. The old top row is
					 				// found again by its data object, not by position.
					 				if(!itemAdded && top != null){
										// try to make sure the top item is in same row where it was before reset of selection							
    									TreeItem[] items = designTable.getItems();
    									for (TreeItem item : items) {
    										if(top.equals(item.getData())){
		    									designTable.setTopItem(item);
    											break;
    										}
    									}
    								}   					                
    							}
    						}catch(Exception e){
    							NavigatorLoggerUtil.logExceptionError(clazz, "runRefreshJob", e);
    						}
    						return Status.OK_STATUS;
 						}
    				};
    					
    				// Scheduling through the site's progress service ties the job to the part's
    				// busy indication; without that service the job is scheduled directly.
    				IWorkbenchSiteProgressService service = getSite().
											    			   getAdapter(IWorkbenchSiteProgressService.class);
                	if (service != null){
					   service.schedule(uiJob, 0, true);
    				} else {
    					uiJob.schedule();
    				}
		    	} catch(NsfException e) {
					NavigatorLoggerUtil.logExceptionError(clazz, "runRefreshJob", e);
		    	} catch(DesignerProjectException e) {
		    		NavigatorLoggerUtil.logExceptionError(clazz, "runRefreshJob", e);
		    	}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		IWorkbenchSiteProgressService service = getSite().
    		getAdapter(IWorkbenchSiteProgressService.class);
    			if (service != null){
			   service.schedule(job, 0, true);
		} else {
			job.schedule();
		}
		// Remembered so the next call can cancel it.
		oldJob = job;
	}

	/**
	 * Handles a category chosen in the input's own selection: on the UI thread it rebuilds the
	 * columns for that category and then the contents and action bar.
	 */
	private void runInitTableJob(final ICommonDesignerProject designerProject, final IMetaModelDescriptor category){
		if(designTable==null || designTable.isDisposed())
			return;
			
		UIJob job = new UIJob(ResourceHandler.getString("DesignEditor.RefreshingDesignList")){ //$NON-NLS-1$
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if(designTable==null || designTable.isDisposed()) 
					return Status.OK_STATUS;
					
				refreshTable(category);	
				initEditorContents(category);
				// the list's New... entries follow the category it now shows
				if (dlActionGroup != null && getSite().getPage().getActiveEditor() == DesignEditor.this)
					dlActionGroup.setDesignEditor(DesignEditor.this);
				return Status.OK_STATUS;
			}
    	};
		job.setUser(false);
		job.setSystem(true);
    	IWorkbenchSiteProgressService service = getSite().
			    			   			getAdapter(IWorkbenchSiteProgressService.class);
    			if (service != null){
		   service.schedule(job, 0, true);
		} else {
			job.schedule();
		}
	}
    
	/**
	 * Nothing to save: isDirty always returns false, so the workbench never requests a save.
	 */
	public void doSave(IProgressMonitor progressMonitor) {
	}

	public void doSaveAs() {
		IMetaModelDescriptor desc = getEditorInput().getAdapter(IMetaModelDescriptor.class);
		IDesignTimeModelController dtc = null;
		if (desc != null){
			dtc = desc.getDesignTimeModelController();
		}
	}

	public void gotoMarker(IMarker arg0) {
	}

	/**
	 * Only WCDesignEditorInput is accepted. Registering this part as the site's selection provider
	 * lets getSelection feed the workbench selection.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof WCDesignEditorInput))
			throw new PartInitException(ResourceHandler.getString("DesignEditor.DesignEditor.error.message.0"));
		setSite(site);
		setInput(input);
        // Cached before setEditorTabImage, which reads the project through the input.
        editorInput = (WCDesignEditorInput)input;
		setEditorTabImage();
		getSite().setSelectionProvider(this);
	}

	@Override
	protected void setInput(IEditorInput input) {
		super.setInput(input);
		if (input instanceof ISelectionProvider) {
			( (ISelectionProvider)input).addSelectionChangedListener(
					selectionChangedListener = new ISelectionChangedListener(){
						public void selectionChanged(SelectionChangedEvent event) {
							IMetaModelDescriptor category = null;
							// The cast assumes the input always sends a StructuredSelection.
							Object sel = ((StructuredSelection)event.getSelection()).getFirstElement();
							if(sel instanceof IMetaModelDescriptor){
								category = (IMetaModelDescriptor)sel;
							}
							runInitTableJob(getDesignerProject(), category);
						}
					}
			);			
		}
	}


	/**
	 * Listeners are removed first, then the pop-up menu and the tab image this editor owns are
	 * disposed, and the project listener is unregistered before the part itself is disposed.
	 */
	public void dispose() {
		if (partListener != null)
			getSite().getPage().removePartListener(partListener);
		if(selectionChangedListener != null)
			((ISelectionProvider) getEditorInput()).removeSelectionChangedListener(selectionChangedListener);

		if (popupMenu != null && !popupMenu.isDisposed())
			popupMenu.dispose();
		if (editorTabImage != null) {
			editorTabImage.dispose();
			editorTabImage = null;
		}
		CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(listener);
		super.dispose();
	}

	/**
	 * True only when the current category id is "metamodel.dataconnections"; elements in that list
	 * are opened through an IPC request in setNewSelection.
	 */
	private boolean isDCRListed() {
		IMetaModelDescriptor category = getCategoryModelUI();
		if (category != null && StringUtil.equals("metamodel.dataconnections", category.getID())) //$NON-NLS-1$
			return true;
		return false;
	}
	
	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object getAdapter(Class adapter) {
		if (adapter == IPropertySheetPage.class) {
			return new TabbedPropertySheetPage(new ITabbedPropertySheetPageContributor() {
				public String getContributorId() {
					return "com.ibm.designer.domino.navigator.panels";
				}
			});
		}
		
		if(adapter == IMenuManager.class){
			// Only the first request made after the tree exists builds and returns the manager;
			// every later request, and any request made before the tree exists, gets null.
			if(designTable!=null && contextualMenuMgr == null){
				contextualMenuMgr = new MenuManager("designlist.editor.context.id"); //$NON-NLS-1$
				Menu menu = contextualMenuMgr.createContextMenu(designTable);				
				// The menu is emptied before each showing and refilled by the listener, so its
				// contents follow the current selection.
				contextualMenuMgr.setRemoveAllWhenShown(true);
				contextualMenuMgr.addMenuListener(new IMenuListener(){					
					public void menuAboutToShow(IMenuManager manager) {
						// end any inline edit in progress
						stopInplaceEditor(false);	
						dlActionGroup.fillContextMenu(contextualMenuMgr);						
						manager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
					}
				});
				designTable.setMenu(menu);
				return contextualMenuMgr;
			}
			return null;
		}
		
		// The project, category, controller, contributor and input are answered directly; any
		// other type falls back to the superclass and then to the input's own adapters.
		if (adapter == IProject.class) {
			return getDesignerProject();
		} else if ( adapter == IMetaModelDescriptor.class ) {
			return getEditorInput().getAdapter(IMetaModelDescriptor.class);
		} else if ( adapter == IDesignTimeModelController.class ) {
			IMetaModelDescriptor desc = getEditorInput().getAdapter(IMetaModelDescriptor.class);
			return desc.getDesignTimeModelController();
		} else if ( adapter == EditorActionBarContributor.class ) {
			return contributor;
		} else if ( adapter == IEditorInput.class ) {
			return getEditorInput();
		}

		Object result = super.getAdapter(adapter);
		if (result != null) {
			return result;
		}

		return getEditorInput().getAdapter(adapter);
	}

	
	/**
	 * Static listener shared by every DesignEditor instance. When a design editor is deactivated
	 * it commits and closes any open inline edit.
	 */
	private static IPartListener designEditorPartListener = new IPartListener() {
		public void partActivated(IWorkbenchPart part) {
		}
	
		public void partBroughtToTop(IWorkbenchPart part) {
		}
	
		public void partClosed(IWorkbenchPart part) {
		}
	
		public void partDeactivated(IWorkbenchPart part) {
			if (part instanceof DesignEditor) {
				DesignEditor designEditor = (DesignEditor) part;
				designEditorDeactivated(designEditor);
			}
		}
	
		private void designEditorDeactivated(DesignEditor designEditor) {
			designEditor.stopInplaceEditorAndChangeFocus(false);
		}
		
		public void partOpened(IWorkbenchPart part) {
		}
	};

	/**
	 * The order matters: the filter row must follow the action bar to fill the second grid cell,
	 * the tree must exist before refreshTable creates columns, and nameColumnIndex can only be
	 * found after the columns exist.
	 */
	public void createPartControl(Composite parent) {
		_myControl = new DCPanel(parent, SWT.NONE, getClass().getName());	
 		GridLayout _layout = new GridLayout();
		_layout.numColumns = 2;
		_layout.marginHeight = 0;
		_layout.marginWidth = 0;
		_layout.verticalSpacing = 0;
		_myControl.setLayout(_layout);
		GridData gridData1 = new GridData(GridData.FILL_BOTH);
		_myControl.setLayoutData(gridData1);

		_myControlDefaultBackgroundColor = _myControl.getBackground();
		actionBar = new Composite(_myControl, SWT.NONE);
		GridData actionBarLD = new GridData(GridData.GRAB_HORIZONTAL);
		actionBar.setLayoutData(actionBarLD);
		RowLayout actionBarLayout = new RowLayout();
		actionBarLayout.type = SWT.HORIZONTAL;
		actionBarLayout.marginHeight = 3;
		actionBarLayout.spacing = 4;
		actionBar.setLayout(actionBarLayout);
		
		createFilterUI(_myControl);
		createTableViewer(_myControl);
		refreshTable(null);
		initEditorContents(null);
		
		// Column ids come from the descriptors' data attribute names. The first column with id
		// "NAME" wins; with none, the index stays 0.
		for(int i=0;i < designTable.getColumnCount();i++){
			CustomTreeColumn col = (CustomTreeColumn)designTable.getColumn(i);
			if("NAME".equals(col.getId()) ){ //$NON-NLS-1$
				nameColumnIndex = i;
				break;
			}
		}

		// The project listener drives refresh and close. The part listener is added to the active
		// page of the active window.
		CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(listener);
		NavigatorPlugin.getDefault().getWorkbench().
    		getActiveWorkbenchWindow().
    		getActivePage().
    		addPartListener(designEditorPartListener);
		justCreated = true;
		IMetaModelDescriptor mmDesc = getCategoryModelUI();
		if(mmDesc!=null){
			// Context help is chosen from the category id.
			UIUtils.setInfoHelp(_myControl.getControl(), NavigatorUtil.mapCategory2Context(mmDesc.getID()));
		}
	}

	protected void createFilterUI(Composite parent) {
		// Filter row: a label, a 100-pixel text field and a Clear button in a three-column grid
		// with no outer margins.
		CustomComposite filterUIComp = new CustomComposite(parent, SWT.NONE, "filter.parent.id");
		GridLayout layout = SWTLayoutUtils.createLayoutNoMarginNoSpacing(3);
		layout.horizontalSpacing = 4;
		layout.marginWidth = 5;
		filterUIComp.setLayout(layout);
		GridData gd = SWTLayoutUtils.createGDFillNoGrab();
		gd.horizontalAlignment = SWT.TOP;
		Label filterLabel = new Label(filterUIComp, SWT.NONE);
		GridData gd2 = new GridData();
		gd2.verticalAlignment = GridData.CENTER;		
		filterLabel.setLayoutData(gd2);
		filterLabel.setText(ResourceHandler.getString("DesignEditor.Filter")); //$NON-NLS-1$
		
		filterText = new CustomText(filterUIComp, SWT.BORDER, "filter.text.id");
		GridData gd1 = new GridData();
		gd1.widthHint = 100;
		gd1.verticalAlignment = GridData.CENTER;
		filterText.setLayoutData(gd1);
		filterText.setToolTipText(ResourceHandler.getString("DesignEditor.Typetexttofilterthedesignlist")); //$NON-NLS-1$
		
		_filter = new DesignElementFilter();
		// Focusing the filter field ends any inline edit. Disposing the cell editor can move
		// focus, so the field takes focus again, and the resetting flag stops that second
		// focusGained from repeating the work.
		filterText.addFocusListener(new FocusListener() {
			private boolean resetting =false;
			public void focusGained(FocusEvent e) {
				CompositeEditor editor = (CompositeEditor)designTableEditor.getEditor();
				if(!resetting && editor!=null){
					resetting = true;
					stopInplaceEditor(false, false);
					filterText.setFocus();
					resetting = false;
				}
				if (filterText == null || filterText.isDisposed() || dlActionGroup == null)
					return;
				// The action group switches the editor's action bars to the field's text actions
				// while it has focus; focusLost switches them back.
				dlActionGroup.switchToTextActions(getEditorSite().getActionBars(), filterText);
			}

			public void focusLost(FocusEvent e) {
				dlActionGroup.resetFromTextActions(filterText);
			}
		});
		final CustomButton clear = new CustomButton(filterUIComp, SWT.PUSH, "clear.button.id");
		clear.setText(ResourceHandler.getString("DesignEditor.Clear")); //$NON-NLS-1$
		clear.setToolTipText(ResourceHandler.getString("DesignEditor.Clearfilteredresults")); //$NON-NLS-1$
		// Disabled until the first modification; the modify listener turns it off again when the
		// text becomes empty.
		clear.setEnabled(false);
		GridData gd3 = new GridData();
		gd3.horizontalAlignment = 32;
		gd3.verticalAlignment = GridData.FILL;
		clear.setLayoutData(gd3);
			clear.addSelectionListener( new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent event) {
				super.widgetSelected(event);
				// Commits any inline edit, removes the viewer's filter only when it is the sole
				// one, then empties the text. That fires the modify listener, which resets the
				// filters and disables Clear.
				stopInplaceEditor(false, true);
				if(designTableViewer!=null){
					ViewerFilter[] filters = designTableViewer.getFilters();
					if(filters!=null && filters.length==1){
						designTableViewer.removeFilter(filters[0]);
					}
					filterText.setText("");		
				}
			}
		});
		// The first non-empty text attaches the filter, and the attach itself refreshes the viewer
		// and resets the selection. Later edits only reschedule _filterJob. Empty text removes
		// every filter.
		filterText.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				clear.setEnabled(true);
				if (designTableViewer == null || _filter == null)
					return;
				
				String filter = filterText.getText();
				_filter.setFilterText(filter);
				if (StringUtil.isNotEmpty(filter)) {
					if (!addFilter(designTableViewer)) {
						// A running filter job is cancelled before scheduling, so only the latest
						// text is applied.
						if (_filterJob.getState() == Job.RUNNING) {
							_filterJob.cancel();
						}
						_filterJob.schedule();
					}					
				}
				else{
					designTableViewer.resetFilters();
					clear.setEnabled(false);					
				}
			}

			// Returns true only when it attached the filter on this call. The check uses equals,
			// which ViewerFilter leaves as identity, so the single _filter instance is never added
			// twice.
			private boolean addFilter(TreeViewer viewer) {
				if (viewer == null)
					return false;
				ViewerFilter[] filters = viewer.getFilters();
				boolean found = false;
				if (filters != null && filters.length > 0) {
					for (int j = 0; j < filters.length; j++) {
						if (filters[j] != null && filters[j].equals(_filter)) {
							found = true;
						}
					}
				}
				if(!found){
					viewer.addFilter(_filter);
					resetTableListSelection();
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Keeps the selection inside the visible rows. Selected rows that the filter hid are dropped,
	 * and an empty selection becomes the first visible row. For example, with A and B selected and
	 * B filtered out, the selection becomes A. It always sets the selection and re-fires selection
	 * processing.
	 */
	private void resetTableListSelection(){
		Object[] filteredObjects = designTableViewer.getFilteredItems();
		if(filteredObjects==null || filteredObjects.length==0)
			return;
			
		ISelection selection = designTableViewer.getSelection();
		if(!(selection instanceof IStructuredSelection))
			return;

		List<Object> filteredList = Arrays.asList(filteredObjects);									
		List<Object> currentSelectedList = new ArrayList<Object>(((IStructuredSelection)selection).toList());
		boolean needsRefresh = false;
		if(currentSelectedList.isEmpty() && !filteredList.isEmpty()){
			currentSelectedList = new ArrayList<Object>();
			currentSelectedList.add(filteredList.get(0));
			needsRefresh = true;
		}
		else {
			for (Iterator<Object> iterator = currentSelectedList.iterator(); iterator.hasNext();) {
				if(!filteredList.contains(iterator.next())) {
					iterator.remove();
					needsRefresh = true;
				}
			}						
		}

		if(currentSelectedList==null)
			currentSelectedList = Collections.emptyList();
			
		ISelection newSelection = new StructuredSelection(currentSelectedList);
		designTableViewer.setSelection(newSelection);			
		tableSelectionChanged();				
	}
	
	/**
	 * Registers the group as a selection listener and hands it the viewer. Inline editing and the
	 * filter field's focus handling call into the group, so it should be set before the user
	 * interacts with the editor.
	 */
	public void setActionGroup(DesignerListActionGroup actionGroup) {
		this.dlActionGroup = actionGroup;
		addSelectionChangedListener(dlActionGroup);
		dlActionGroup.setTableViewer(designTableViewer);
	}
	
	private void createTableViewer(Composite parent) {
		
		NavigatorLoggerUtil.perfTrace(clazz, "createTableViewer", "BEGIN creating table viewer for Design Editor");
		// Multi-select, full-row tree. designTableEditor overlays the cell editor on a cell,
		// stretched to the cell's width.
		designTable = new CustomTree(parent,  SWT.MULTI | SWT.FULL_SELECTION,"designElementTable.id"); //$NON-NLS-1$		
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		designTable.setLayoutData(gd);		
		designTableEditor = new TreeEditor(designTable);
	    designTableEditor.grabHorizontal = true;
	    designTableEditor.horizontalAlignment = SWT.LEFT;
	    // A second single click on a row that was already the last clicked row starts an inline
	    // edit after 500 ms. A double-click clears editorFlag, so the pending job does nothing and
	    // the element opens instead. A right-click also clears the flag.
	    designTable.addMouseListener(new MouseAdapter(){

	    	private boolean editorFlag = false;
	    	private TreeItem lastSelection = null;
	    	
	    	@Override
	    	public void mouseDoubleClick(MouseEvent e) {	    		
	    		if(e.button!=1)
	    			return;
	    		editorFlag = false;
	    		openSelectedDesignElement();
	    	}

	    	@Override
	    	public void mouseDown(MouseEvent e) {
	    		// Events at or above and left of the tree's origin (both coordinates at most 0)
	    		// are ignored.
	    		if(e.x<=0 && e.y<=0)
	    			return;
	    		if(e.button!=3){
	    			editorFlag = true;	    			
	    		}
	    		else
	    		{
	    			editorFlag = false;
	    		}
	    	}

			@Override
			public void mouseUp(MouseEvent e) {
	    		if(e.x<=0 && e.y<=0)	    		
	    			return;

	    		super.mouseUp(e);
	    		
	    		final TreeItem currentSelection = designTable.getItem(new Point(e.x,e.y));
	    		// Clicking below the last row commits and closes any inline edit.
	    		if(currentSelection == null){
	    			stopInplaceEditor(false);
	    			return;
	    		}
	    		
		    	final int columnIndex = designTable.getColumnAt(e.x);				    		
	    		// On the very first click row 0 counts as the previous row, so a first click on
	    		// row 0 also schedules an edit.
	    		if(lastSelection == null && designTable.getItemCount()>0)
	    			lastSelection = designTable.getItem(0);

			    if(lastSelection != null && lastSelection.equals(currentSelection)) {	    			    
 				    Job job = new UIJob("Inplace_editor") { //$NON-NLS-1$
 					   public IStatus runInUIThread(IProgressMonitor monitor){ 					   
 						   if(editorFlag){					   
						    	CustomTreeColumn col = (CustomTreeColumn)designTable.getColumn(columnIndex);
						    	// The edit starts only on an editable column, for the first
						    	// selected element, when NavigatorUtil.canEditInPlace allows it
						    	// and the row still exists.
						    	if(!col.isEditable()){
						    		return Status.OK_STATUS;
						    	}
						    	
						        IDesignElement[] selElements = getSelectedDesignElements();	
						        if(selElements!=null && selElements.length>0){
						        	IDesignElement selElement = selElements[0];
						        	if(NavigatorUtil.canEditInPlace(selElement)){
						        		if(!currentSelection.isDisposed())
						        	      startEditor(currentSelection, columnIndex);
						        	    editorFlag = false;
						        	}
						        }
 						   }
 						   return Status.OK_STATUS;
 					   }
			        };
 				    job.schedule(500);
			    }

			    lastSelection = currentSelection;
			}
		});
	    
	    // Escape cancels an open edit without committing and consumes the key; with no edit open
	    // it is left alone. Enter and Ctrl+E open the selected elements. Delete only records the
	    // current selection.
	    designTable.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				switch(e.keyCode){
					case SWT.ESC:{
						CompositeEditor editor = (CompositeEditor)designTableEditor.getEditor();
						if(editor==null)
							return;

						stopInplaceEditor(true);
						e.doit = false;
					} break;

					case SWT.CR:{
						openSelectedDesignElement();
						e.doit = false;
					} break;
						
					case SWT.DEL:{
						_selectedDesignElementsForDelete = getSelectedDesignElements();
					} break;
					
					default:
						break;
				}
				if (e.keyCode == 'e' && (e.stateMask & SWT.CTRL) == SWT.CTRL) {
					openSelectedDesignElement();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
	    });

        
       	// activate the selection changed listener.
        designTable.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				tableSelectionChanged();
			}
	      });
        
	      designTable.addTreeListener(new TreeListener() {

			public void treeCollapsed(TreeEvent e) {
			}

			public void treeExpanded(TreeEvent e) {
			}

	      });

	      designTableViewer = new FilterableTreeViewer(designTable);
	      designTableViewer.setComparator(new ViewerComparator() { 

				@Override
				public int category(Object element) {
					// ViewerComparator.category returns 0 by default, so the category test below
					// never separates rows and ordering always comes from the sort column.
					int cat = super.category(element);
					return cat;
				}
				
				
				/**
				 * Compares by category first, then by the current sort column:
				 * modification timestamps, file sizes or collated label text.
				 */
				@Override
				public int compare(Viewer viewer, Object e1, Object e2) {
					final int cat1 = category(e1);
					final int cat2 = category(e2);
					if (cat1 != cat2) {
						return cat1 - cat2;
					}
					
					int rc = 0;
										
					String name1 = null;
					String name2 = null;
					String modifiedField = ResourceHandler.getString("DesignEditor.LastModified"); //$NON-NLS-1$
					String sortField = null;
										
					
					// With a content viewer, the values compared are the sort column's label
					// texts. When no sort column is set, every pair compares equal and the current
					// order is kept.
					if (!(viewer instanceof ContentViewer)) {
						name1 = e1.toString();
						name2 = e2.toString();
					} else {
						TreeColumn column = designTable.getSortColumn();
						if(column==null)
							return 0;
							
						sortField = column.getText();
						// Custom columns are matched by id, and the modified-date key becomes
						// "MODIFIED_DATE". Plain columns are matched by header text against the
						// localised "Last Modified" label.
						if(column instanceof CustomTreeColumn){
							sortField = ((CustomTreeColumn)column).getId();
							modifiedField = "MODIFIED_DATE"; //$NON-NLS-1$
						}
						List<TreeColumn> cols = Arrays.asList(designTable.getColumns());
						int columnNum = cols.indexOf(column);
						DesignListLabelProvider prov = (DesignListLabelProvider)designTableViewer.getLabelProvider(columnNum);
						
						name1 = prov.getColumnText(e1);
						name2 = prov.getColumnText(e2);
					}
					
		            // use the comparator to compare the strings
					if(name1==null)
						name1="";
					if(name2==null)
						name2="";
					
					final int direction = designTable.getSortDirection();					
					// Date sorting uses the resources' local timestamps, not the displayed text.
					if (StringUtil.equals(modifiedField,sortField)) {
						IDesignElement elem1 = (IDesignElement)e1;
						IDesignElement elem2 = (IDesignElement)e2;
						rc = compareLongVal(elem1.getResource().getLocalTimeStamp(), elem2.getResource().getLocalTimeStamp());
					}
					else if(StringUtil.equals("FILE_SIZE",sortField)){
						IDesignElement elem1 = (IDesignElement)e1;
						IDesignElement elem2 = (IDesignElement)e2;
						String prop1 = elem1.getProperty("fileSize"); //$NON-NLS-1$
						String prop2 = elem2.getProperty("fileSize"); //$NON-NLS-1$
						prop1 = (StringUtil.isEmpty(prop1))?"0":prop1;
						prop2 = (StringUtil.isEmpty(prop2))?"0":prop2;
						try{
							Double d1 = Double.valueOf(Double.parseDouble(prop1));
							Double d2 = Double.valueOf(Double.parseDouble(prop2));
							rc = compareLongVal(d1.longValue(), d2.longValue());
						}catch(NumberFormatException e){
						}							
					}
					else {
						// compare labels
						rc = StringSorter.getCollatorInstance().compare(name1, name2);
					}
					
				    // SWT.UP keeps the natural order. Any other direction, including NONE,
				    // reverses it.
				    if (rc == 0) {
		                return 0;
		            }
		            if (direction == SWT.UP) {
		                return rc;
		            } else {
		                return -rc;
		            }					
				}
				
				// Zero is treated as the smallest value, even against a negative one: (0, -5)
				// gives -1, (7, 0) gives 1, and (0, 0) gives 0.
				protected int compareLongVal(long val1, long val2) {
					if(val1 == val2)
						return 0;
					if(val1 == 0)
						return -1;
					if(val2==0)
						return 1;
					if(val1 == val2)
						return 0;
					if(val1 < val2)
						return -1;
					
					return 1;					
				}
		});	      
	
	      // Turns on per-cell tool tips from the label providers. NO_RECREATE reuses the tool tip
	      // shell.
	      ColumnViewerToolTipSupport.enableFor(designTableViewer, ColumnViewerToolTipSupport.NO_RECREATE);
	      NavigatorLoggerUtil.perfTrace(clazz, "createTableViewer", "END creating table viewer for Design Editor");
	}

    /**
     * Commits any open edit first, so only one cell editor exists. It then records the cell and
     * the lock state, builds a string cell editor with validation and write-back, places it in
     * designTableEditor, selects the old text and gives it focus.
     */
    private void startEditor(TreeItem item, int columnIndex){		
    	stopInplaceEditor(false);
    		    	
    	final CustomTreeColumn col = (CustomTreeColumn)designTable.getColumn(columnIndex);
    	if(!col.isEditable())
    		return;
   		    	
		itemBeingEdited = item;
		columnIndexBeingEdited = columnIndex;
        Object dataObj = item.getData();
        if(dataObj instanceof IDesignElement){
         	// bEditNeededLock is updated only when the row holds a design element; stopping the
         	// edit reads it to decide whether to call endInplaceEdit.
         	nEleBeingInplaceEdited = DominoResourcesPlugin.getNotesDesignElement((IDesignElement)dataObj);
        	    if (NavigatorUtil.needsImplicitLock(nEleBeingInplaceEdited)) {
	        	bEditNeededLock = true;
	        }
	        else{
	        	bEditNeededLock = false;	        	
	        }
        }
        
    	String oldValue = item.getText(columnIndex);
    	if(oldValue==null)
    		oldValue ="";
    	
    	// The editor id is derived from the tree id. For example, tree id
    	// "p.Forms.designelementtable.id" gives "p.Forms.designelementtable.id.cellEditor", and a
    	// tree without an id gives ".cellEditor".
    	String shortId  = ".cellEditor"; //$NON-NLS-1$
    	String id = designTable.getId();
    	if(StringUtil.isNotEmpty(id)){
    		shortId = id.concat(shortId);
    	}
      	
      	CompositeEditor editor = new CompositeEditor(designTable,shortId) {
    		protected ICompositeEditorOptions getEditorOptions() {
    			return null; /* no custom option props for now */
    		}
    		
    		public boolean isCellEditor() {
    			return true;
    		}
    		
			// When the editor disposes itself on commit or cancel, this sends the result through
			// stopInplaceEditor, so the lock is released and the tree gets focus back.
			@Override
			public void postDisposeEditor(boolean commit) {
   				stopInplaceEditor(commit);
			}

        };
        // The wrapped StringEditor subclass reports no immediate update.
        editor.initPropertyEditor(new StringEditor(){
        	public boolean isImmediateUpdate()
        	{
        		return false;
        	}
        }, false);
                   

        editor.getEditor().addValidator(new IValidator(){
			public boolean isBeingValid(String ProposedValue) {
				return true;
			}

			// A disposed row or an unchanged value is always accepted. Only the name column checks
			// for empty and duplicate names, and rejections are reported through the messages
			// object.
			public boolean isValid(String ProposedValue, Messages messages) {
				if(itemBeingEdited.isDisposed())
					return true;
				
				String oldValue = itemBeingEdited.getText(columnIndexBeingEdited);
				if (oldValue.equals(ProposedValue)) {
					// no name change - same value the user just hit enter.
					return true;
				}
				if (columnIndexBeingEdited == nameColumnIndex) {
					// checks if the new name is empty or a duplicate.
					return isNewItemNameAllowed(ProposedValue, messages); 
				}

				return true;
			}
		});        
        editor.setValue(oldValue);        
        editor.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent event) {
				 // The new value is written only when the column id names a string attribute of
				 // classDef and the row still exists. A NodeException is printed and the edit is
				 // otherwise dropped.
				 IMember member = classDef.getMember(col.getId());
        		 if (member instanceof GenericLoader.StringAttribute) {
        	            try {
        	            	if(!item.isDisposed())
        	            	   classDef.getLoader().setValue(item.getData(), (GenericLoader.StringAttribute)member, event.getValue(), null);
        	            } catch (NodeException e) {
        	                e.printStackTrace();
        	            }
        	        }				
			}
		});
        designTableEditor.setEditor(editor, item, columnIndex);
        // Selecting all the text means typing replaces the old value.
        if(editor.getRealControl() instanceof Text){
        	((Text)editor.getRealControl()).selectAll();
        }
        if(editor.getEditorControl() instanceof Text){
        	if(dlActionGroup!=null)
        		dlActionGroup.switchToTextActions(getEditorSite().getActionBars(),(Text)editor.getEditorControl());
        }
        editor.getEditorControl().setFocus();
    }
    
	/**
	 * Variant that always gives focus back to the tree; it always returns true.
	 */
	private boolean stopInplaceEditor(boolean RollBack) {
		stopInplaceEditor(RollBack, true);
		return true; 
	}
    
    /**
     * Ends the inline edit; when changeFocus is set the tree gets the focus back.
     */
    private boolean stopInplaceEditor(boolean RollBack, boolean changeFocus) {
    	// The editor is committed or cancelled and disposed before the focus moves, so the tree
    	// does not take focus from a live editor.
    	stopInplaceEditorAndChangeFocus(RollBack);
    	if (designTableEditor == null)
    		return true;
    	if(changeFocus)
    	    designTable.setFocus();
    	return true;
    }

    /**
     * Commits the inline edit unless RollBack is set, then disposes the cell editor.
     */
    private void stopInplaceEditorAndChangeFocus(boolean RollBack) {
    	// With no open cell editor this does nothing. The value is committed through stopEdit only
    	// when RollBack is false. The text actions are restored, the editor disposed and detached,
    	// and then the lock is released.
    	if (designTableEditor == null)
    		return;
        CompositeEditor editor = (CompositeEditor)designTableEditor.getEditor();
        if(editor == null)
        	return;
        if( !RollBack ) {
            editor.getEditor().stopEdit(editor);    					
        }

        dlActionGroup.resetFromTextActions((Text)editor.getEditorControl());
        editor.dispose();
        designTableEditor.setEditor(null);

        // The finally block clears nEleBeingInplaceEdited even when endInplaceEdit throws, so a
        // failed unlock is not attempted again.
        if (nEleBeingInplaceEdited != null){
            try {
	            if(bEditNeededLock){						    	            	
	            	NavigatorUtil.endInplaceEdit(nEleBeingInplaceEdited);
	                bEditNeededLock = false;
	            }
            } finally {
                nEleBeingInplaceEdited = null;
            }
        }
    }
	
	/**
	 * Creates one column per descriptor, with the data attribute name as its id. An empty title
	 * makes an image-only column. The "NAME" text column becomes the initial ascending sort
	 * column. Width changes are written back to the descriptor, and one extra trailing column with
	 * no descriptor ends the row.
	 */
	private void createColumns(CustomTree table,final IDesignColumnDescriptor[] colDescriptors){
	
		String[] colProperties = new String[colDescriptors.length];
		
		//The desc columns.
		for(int i=0;i<colDescriptors.length;i++){
			final IDesignColumnDescriptor descriptor = colDescriptors[i];
			colProperties[i] = descriptor.getAttributeName();
			boolean imgCol = StringUtil.isEmpty(descriptor.getTitle());			
			final CustomTreeColumn col = new CustomTreeColumn(table, imgCol?SWT.LEFT:SWT.NONE, descriptor.getDataAttributeName());
			if(!imgCol){
				col.setText(descriptor.getTitle());
			}
			else {
				col.setImage(descriptor.getImage());
			}

			// Editable is set only when true, so a column's editable flag is never cleared here.
			if(descriptor.isEditable())
			   col.setEditable(descriptor.isEditable());
			
			col.setWidth(descriptor.getColumnWidth());
			col.setToolTipText(descriptor.getToolTipText());
			col.setMoveable(true);
			col.setResizable(descriptor.isResizable());
			if(descriptor.isSortEnabled()){						
				addSorting(col);
			}
			
		    if(descriptor.getTextAttributeName().equals("NAME")) { //$NON-NLS-1$
			    table.setSortDirection(SWT.UP);
			    table.setSortColumn(col);
		    }
			// Label providers are attached only when refreshTable found a loader class definition;
			// otherwise the columns show no text from the viewer.
			if (classDef != null){
		    	TreeViewerColumn tvColumn = 
		    		new TreeViewerColumn(designTableViewer, col);
		    	tvColumn.setLabelProvider(new DesignListLabelProvider(tvColumn, classDef, descriptor));				
			}
			col.addControlListener(new ControlAdapter(){
				@Override
				public void controlResized(ControlEvent e) {
					descriptor.updateStore(col.getWidth());					
				}				
			});
		}
		
		final CustomTreeColumn col = new CustomTreeColumn(table, SWT.NONE, "extraColumn"); //$NON-NLS-1$
		col.setWidthUnit(3);
		if (classDef != null){
	    	TreeViewerColumn tvColumn = 
	    		new TreeViewerColumn(designTableViewer, col);
	    	tvColumn.setLabelProvider(new DesignListLabelProvider(tvColumn, classDef, null));				
		}

		designTableViewer.setColumnProperties(colProperties);	
	}
	
	/**
	 * Public hook that runs the usual selection processing with an event supplied by the caller.
	 */
	public void updateTableActions(final SelectionChangedEvent event){
		tableSelectionChanged(event);
	}
		
	/**
	 * Clicking the current sort column steps UP to DOWN, DOWN to NONE, and NONE back to UP.
	 * Clicking another column makes it the sort column at UP. The inline edit is committed before
	 * the viewer re-sorts.
	 */
	private void addSorting(CustomTreeColumn treeColumn){
		treeColumn.addListener (SWT.Selection, new Listener() {
		      public void handleEvent(Event e) {
		        // determine new sort column and direction
		        TreeColumn sortColumn = designTable.getSortColumn();
		        TreeColumn currentColumn = (TreeColumn)e.widget;
		        dir = designTable.getSortDirection();
		        if (sortColumn == currentColumn) {
		          if(dir == SWT.UP)
		        	  dir = SWT.DOWN;
		          else if(dir == SWT.DOWN)
		        	  dir = SWT.NONE;
		          else if(dir == SWT.NONE)
		        	  dir = SWT.UP;
		        } else {
		          dir = SWT.UP;
		          designTable.setSortColumn(currentColumn);
		        }
		        designTable.setSortDirection(dir);
		        stopInplaceEditor(false);
		        // update data displayed in table
		        designTableViewer.refresh();
		      }
		    });		
	}
	
	  
    /**
     * Rebuilds the columns for a category. A null argument is resolved from the input's category
     * or else from its expandable element's meta-model. The method returns early when there is no
     * category, no tree or no controller, or no table descriptor and no extension class.
     */
    protected void refreshTable(IMetaModelDescriptor category){
    	NavigatorLoggerUtil.perfTrace(clazz, "refreshTable", "BEGIN refreshTable for category {0}", category!=null?category.getName():"null category");
		
		// The edit is ended without moving focus because its column is about to be disposed.
		stopInplaceEditor(false, false);
    	if(category == null){
           category = getCategoryModelUI();
           if (category == null) {
  		       IExpandableDesignElement expDE = getExpandableDesignElement();
  		       if (expDE != null) {
  			   category = MetaModelRegistry.getInstance().lookupModel(expDE.getMetaModelID());
  		      }
  		 }
           if(category == null)
        	   return;
    	}
    	
    	if(designTable==null || designTable.isDisposed() ||
    	   category==null || category.getDesignTimeModelController()==null)
    		return;
    	
    	final IDesignTimeModelController dtc = category.getDesignTimeModelController();
    	IDesignTableDescriptor descriptor = dtc.
    		getAdapter(IDesignTableDescriptor.class);
    	if (descriptor == null) {
    		if (dtc.getDesEltExtClass() == null) {
    			// don't have an extension ..
    			return;
    		}
    		final IDesignElementExtensionDesc extDesc = dtc.getDesEltExtClass();
		// Default column set for categories with an element extension: name, alias when supported,
		// modified date and author, size, lock when design locking is allowed, no-refresh and
		// inheritance, the hide pair when supported, language for multilingual projects, then
		// comment. It runs only when getColumnDescriptors is called further down, after
		// setDesignerProject has been given the project.
		descriptor = new NCommonDesignTableDescriptor() {

			@Override
    				public IDesignColumnDescriptor [] getColumnDescriptors() {
					 ArrayList<IDesignColumnDescriptor> list = new ArrayList<IDesignColumnDescriptor>();
					 list.add(defaultCol);
					 if(dtc.supportsAlias()){
					     list.add(aliasCol);
					 }
					 list.add(modifiedDateCol);
					 list.add(modifiedByCol);
					 list.add(sizeCol);
					 if(desProject.isDesignLockingAllowed()){
					     list.add(lockCol);
					 }
					 list.add(norefreshCol);
					 list.add(inheritsdesignCol);
					 if (extDesc != null && extDesc.supportsHideNotesWeb()) {
					 list.add(hideNoteCol);
					 list.add(hideWebCol);
    				     }
	    			     if (desProject.isMultiLingual() && extDesc.supportsMultilingual()) {
	    			         list.add(languageCol);
		    		     }
		    		     list.add(commentCol);
		    		     IDesignColumnDescriptor [] cols = list.toArray(
		    			    		   new IDesignColumnDescriptor[list.size()]);
		    		     return cols;
    				}
			};
    	}
    	// The table id combines project and category names. For example, project "sales" and
    	// category "Forms" give "sales.Forms.designelementtable.id"; with no category name it is
    	// "sales.designelementtable.id".
    	String panelId = ""; //$NON-NLS-1$
    	if(getDesignerProject()!=null){
    		IProject project = getDesignerProject().getProject();
    		if(project!=null){
    		   panelId = StringUtil.getNonNullString(project.getName());
    		}
    	}
    	if(StringUtil.isNotEmpty(category.getName())){
    		panelId = StringUtil.format("{0}.{1}", new Object[] { panelId, StringUtil.getNonNullString(category.getName()) }); //$NON-NLS-1$
    	}
		designTable.setId(StringUtil.format("{0}.designelementtable.id", new Object[] { panelId })); //$NON-NLS-1$
    	descriptor.setDesignerProject((IDominoDesignerProject)getDesignerProject());
	    // The controller's own ILoader is preferred; categories that have only an extension class
	    // use the shared NDesignTableDataLoader.
	    ILoader loader = dtc.getAdapter(ILoader.class);
	    if(loader == null && dtc.getDesEltExtClass() != null){
			loader = NDesignTableDataLoader.getInstance();
	    }
	    if (loader != null){
	    	try {
				classDef = loader.getClassOf(IDesignElement.class);
				// The input is cleared first, so the old provider is released from the old input
				// before a fresh DesignListContentProvider replaces it.
				if(designTableViewer.getContentProvider()!=null)
					designTableViewer.setInput(null);
				designTableViewer.setContentProvider(new DesignListContentProvider());
			} catch (NodeException e) {
				e.printStackTrace();
			}
	    }
	    // Redraw is off while every column is disposed and recreated, so the half-built header is
	    // never painted.
	    designTable.setRedraw(false);
    	TreeColumn[] cols = designTable.getColumns();
    	if(cols!=null){
    		for(int i=0;i<cols.length;i++)
    		   cols[i].dispose();
    	}
    	designTable.setHeaderVisible(descriptor.isHeaderVisible());
    	IDesignColumnDescriptor [] colDescriptors = descriptor.getColumnDescriptors();
    	createColumns(designTable,colDescriptors);
	    designTable.setRedraw(true);
	    
	    // refresh content with no filters
	    if(filterText!=null && !filterText.isDisposed())
	        filterText.setText(""); //$NON-NLS-1$ 
	    // Filter state is dropped together with the columns, so a new category starts unfiltered.
	    if(designTableViewer!=null && _filter!=null)
	       designTableViewer.removeFilter(_filter); 
    	NavigatorLoggerUtil.perfTrace(clazz, "refreshTable", "END refreshTable for category {0}", category.getName());
    }

    
    /**
     * Resolves the category like refreshTable. If the input reports the feature unavailable, it
     * hides the tree and action bar behind a white message panel; otherwise it shows them and
     * rebuilds the action bar. It then titles the tab "input name - category name".
     */
    private void initEditorContents(IMetaModelDescriptor category){
    	NavigatorLoggerUtil.perfTrace(clazz, "initEditorContents", "BEGIN initEditorContents for category {0}", category!=null?category.getName():"null category");
    	if(category == null){
           category = getCategoryModelUI();
           if (category == null) {
  		       IExpandableDesignElement expDE = getExpandableDesignElement();
  		       if (expDE != null) {
  			     category = MetaModelRegistry.getInstance().lookupModel(expDE.getMetaModelID());
  		      }
  		 }
    	}
    	if (!((WCDesignEditorInput)getEditorInput()).isFeatureAvailable() && category != null) {
			if (_myControl != null) {
				if (_msgComposite == null) {
					_msgComposite = createMsgFeatureUnavailComposite(_myControl);
				}
				
				if (designTable != null) {
					designTable.setVisible(false);
				}
				if(actionBar!=null) {
					// moveAbove puts the message panel first in the grid order, in the cell the
					// action bar used.
					_msgComposite.moveAbove(actionBar);
					actionBar.setVisible(false);
				}
				_myControl.setBackground(EditorGDIRegistryUtil.getColor(this, ColorUtil.rgbToString(new RGB(255, 255, 255))));
				_myControl.layout();
			}
		} else {
			if(actionBar!=null)
				actionBar.setVisible(true);
			if (designTable != null) {
				designTable.setVisible(true);
			}
			configureActionBar(category);
		}
		
    	if (category != null)
    		setPartName(StringUtil.format("{0} - {1}", new Object[] { editorInput.getName(), category.getName() }));
    	setEditorTabImage();
    	NavigatorLoggerUtil.perfTrace(clazz, "initEditorContents", "END initEditorContents for category {0}", category!=null?category.getName():"null category");
    }

    /**
     * Resets the tree contents from the given loader. When the feature has become available again
     * it first removes the message panel and restores the saved background; otherwise it shows the
     * message panel as initEditorContents does. The finally block clears the guard even when a
     * step throws.
     */
    private synchronized void refreshEditorContents(IMetaModelDescriptor category, DesignElementListLoader loader){
    	if (refreshInProgress) {
			return;
		}
    	NavigatorLoggerUtil.perfTrace(clazz, "refreshEditorContents", "BEGIN refreshEditorContents for category {0}", category!=null?category.getName():"null category");
    	
		refreshInProgress = true;
		try {
			if (category == null) {
				category = getCategoryModelUI();
				if (category == null) {
					IExpandableDesignElement expDE = getExpandableDesignElement();
					category = MetaModelRegistry.getInstance().lookupModel(expDE.getMetaModelID());
				}
			}
			if (!((WCDesignEditorInput)getEditorInput()).isFeatureAvailable() && category != null) {
				if (_myControl != null) {
					if (_msgComposite == null) {
						_msgComposite = createMsgFeatureUnavailComposite(_myControl);
					}
					
					if (designTable != null) {
						designTable.setVisible(false);
					}
					if(actionBar!=null) {
						_msgComposite.moveAbove(actionBar);
						actionBar.setVisible(false);
					}
					_myControl.setBackground(EditorGDIRegistryUtil.getColor(this, ColorUtil.rgbToString(new RGB(255, 255, 255))));
					_myControl.layout();
				}
			} else {
	
				// Any inline edit is committed before the rows it belongs to are replaced.
				stopInplaceEditor(false, false);
				if (_msgComposite != null) {
					_msgComposite.dispose();
					_myControl.layout();
					_myControl.setBackground( _myControlDefaultBackgroundColor );
					_msgComposite = null;
				}
				if(actionBar!=null)
					actionBar.setVisible(true);
				if(designTable!=null){
					designTable.setVisible(true);
					try {
						// Expanded elements are captured before setInput collapses the tree and
						// are re-expanded afterwards. Redraw is held off between the two steps.
						Object[] expandedElements = designTableViewer.getExpandedElements();
						designTable.setRedraw(false);
						((DesignListContentProvider)designTableViewer.getContentProvider()).setDesignElementLoader(loader);
						designTableViewer.setInput(getEditorInput());
						if ( expandedElements != null && expandedElements.length != 0 ){
							designTableViewer.setExpandedElements(expandedElements);
						}
						designTable.setRedraw(true);
						UIUtils.setInfoHelp(_myControl.getControl(), NavigatorUtil.mapCategory2Context(category.getID()));							
					} catch (RuntimeException e){
						NavigatorLoggerUtil.logExceptionError(clazz, "refreshEditorContents", e);
					}
				}
			}
	    	NavigatorLoggerUtil.perfTrace(clazz, "refreshEditorContents", "END refreshEditorContents for category {0}", category.getName());
		} finally {
			refreshInProgress = false;
		}
    }
     
    /**
     * With a new element that has a resource, and a selection not already equal to it, the method
     * expands the element's parent and selects the element, falls back to setDefaultSelection if
     * nothing ended up selected, and sends an open request for data connections. Otherwise an
     * empty selection gets a default, and a single selected element refreshes the property panel.
     * Selection processing always runs at the end.
     */
    private void setNewSelection(IDesignElement[] selElements, IDesignElement newSel){

	   if(newSel!=null && newSel.getResource()!=null){
    		StructuredSelection selection = new StructuredSelection(newSel.getResource());
    		// getSelection returns resources, so the current selection is compared with a
    		// selection of the element's resource.
    		if(!getSelection().equals(selection)){
		       selection = new StructuredSelection(new Object[]{newSel});
			   IExpandableDesignElement parentElement = ((DesignElement)newSel).getParentDesignElement();
			   if(parentElement != null){
				  designTableViewer.expandToLevel(parentElement,1);							
			   }
  			   designTableViewer.setSelection(selection);

			   TreeItem[] selItems = designTable.getSelection();
			   if(selItems==null || selItems.length==0){
				   setDefaultSelection(selElements);
			   }
			  
			   // DCRs are opened through an IPC request
			   if(isDCRListed()){
				   NotesDesignElement nEl = DominoResourcesPlugin.getNotesDesignElement(newSel);
				   DesignElementIPC.makeOpenDCRRequest(nEl.getDesignerProject(), nEl);
			   }
    		}
    	}
    	else{
    		if(designTable!=null && !designTable.isDisposed()){
    			if(designTable.getItemCount() > 0 && designTable.getSelection().length==0) {
    				// In the data-connections list the default selection is made only once after
    				// creation; later refreshes leave an empty selection empty.
    				if(!isDCRListed() || justCreated){
	   					justCreated = false;
	   					setDefaultSelection(selElements);
	   					updateActionBar();
    				}
    			}
  		    	else if(selElements!=null && selElements.length == 1){
   		    	   IDesignElement selEle = selElements[0];
   		    	   CommonProjectSynchronizer.notifyRefreshElementPropertyPanel(selEle);
   		    	}
    		}
		}    		
    	tableSelectionChanged();
    }
    
    /**
     * Prefers the first previously selected element. If its resource is gone, the row just before
     * it by name is chosen instead. With nothing to reselect, the first row is selected and
     * expanded one level when it can expand.
     */
    private void setDefaultSelection(IDesignElement[] selElements){
	   if(designTable.getItemCount() > 0){
		  IDesignElement designElement = null;
 		  if(selElements != null && selElements.length > 0){		
			 designElement = selElements[0];
 			 if(designElement != null && (designElement.getResource() == null || !designElement.getResource().exists())){
 				designElement = findPreviousDesignElement(designElement); 				 
 			 }
		  }
		  
		  if(designElement == null){
             TreeItem defaultItem = designTable.getItem(0);			  
             designTable.setSelection(defaultItem);
             if(defaultItem.getData() instanceof IExpandableDesignElement){
                 designTableViewer.expandToLevel(designTable.getItem(0).getData(), 1);
             }
		  }
		  else{
			  StructuredSelection ss = new StructuredSelection(new Object[]{designElement});
			  designTableViewer.setSelection(ss);
		  }
	   }
	}
	
	/**
	 * Walks the top-level rows in display order and returns the last row whose first-column label
	 * sorts below the given element's label. For example, rows "A", "C", "D" and a deleted "B"
	 * give "A"; a label below every row gives null, which makes the caller pick the first row.
	 */
	private IDesignElement findPreviousDesignElement(IDesignElement currentDesignElement){
	    IDesignElement prevDesignElement = null;

    	TreeItem[] allItems = designTable.getItems();
		if(allItems != null){
			DesignListLabelProvider nameProvider = (DesignListLabelProvider)designTableViewer.getLabelProvider(0); 
			String currentName = ""; //$NON-NLS-1$
			if(currentDesignElement != null){
				currentName = nameProvider.getColumnText(currentDesignElement);
			}
			String prevName = null;
			for(TreeItem item : allItems){
				IDesignElement currentElem = (IDesignElement)item.getData();
				prevName = nameProvider.getColumnText(currentElem);
				if(StringUtil.compareTo(prevName, currentName) >= 0){
					return prevDesignElement;
				}
				prevDesignElement = currentElem;
			}
		}
		return prevDesignElement;
	}

	public void setFocus() {
		if (designTable != null && !designTable.isDisposed()) {
			designTable.setFocus();
		}
	}

	public ICommonDesignerProject getDesignerProject() {
		return getEditorInput().getAdapter(ICommonDesignerProject.class);
	}
    
    /**
     * Category id when the input has a category, otherwise the expandable element's id, and null
     * when it has neither.
     */
    public String getParentModelId(){
      if(getExpandableDesignElement()==null && getCategoryModelUI()==null)
         return null;
      return (getCategoryModelUI()==null)?getExpandableDesignElement().getID():getCategoryModelUI().getID();
    }

	public IMetaModelDescriptor getCategoryModelUI() {
		return getEditorInput().getAdapter(IMetaModelDescriptor.class);
	}

	private IExpandableDesignElement getExpandableDesignElement() {
		return getEditorInput().getAdapter(IExpandableDesignElement.class);
	}

    /**
     * One contribution per action descriptor of the category's controller; an empty array when the
     * input has no category.
     */
    public IContributionItem[] getEditorActionsContributions() {
    	IMetaModelDescriptor model = getCategoryModelUI();
        if(model != null){
            IDesignTimeModelController dtController = model.getDesignTimeModelController();
            IActionDescriptor[] actionDescs = dtController.getActionDescriptors();
            IContributionItem[] contributionItems = new IContributionItem[actionDescs == null ? 0 : actionDescs.length];
            for (int i = 0; actionDescs != null && i < actionDescs.length; i++) {
                contributionItems[i] = getDesignElementContributionItem(dtController, actionDescs[i]);
            }
            return contributionItems;
        }
        return new IContributionItem[0];
    }


    /**
     * Builds the items recursively. A descriptor with sub-actions becomes a submenu of its
     * children; a leaf becomes a selection-tracking action that is enabled only when the
     * descriptor is enabled and is both visible and enabled for the current selection.
     */
    private IContributionItem getDesignElementContributionItem(final IDesignTimeModelController dtController, 
                                                        	   final IActionDescriptor actionDesc) {
	    IContributionItem contributionItem = null;
	    if (actionDesc.hasSubActions()) {
	        MenuManager parentMenuManager = new MenuManager(actionDesc.getText(), actionDesc.getID());
	        List<IActionDescriptor> descList = actionDesc.getSubActionDescriptors();
	        for (int i = 0; descList != null && i < descList.size(); i++) {
	            IActionDescriptor action = descList.get(i);
	            parentMenuManager.add(getDesignElementContributionItem(dtController, action));
	        }
	        contributionItem = parentMenuManager;
	        
	    }
	    else {
	        BaseSelectionListenerAction action = new BaseSelectionListenerAction(actionDesc.getText()) {
	            public void run() {
	                dtController.actionSelected(getSite().getShell(), actionDesc, getDesignerProject(), getSelectedDesignElements());
	            }
	
				@Override
				protected boolean updateSelection(IStructuredSelection selection) {
					if (actionDesc.isEnabled()){
						if (!actionDesc.isVisibleForInput(selection)){
							return false;
						}
						return actionDesc.isEnabledForInput(selection);
					}
					return false;
				}
	        };
	        if(actionDesc.getImage() !=null){
	            // The image data is fetched from the descriptor's image each time JFace asks, so
	            // no separate image is created here.
	            action.setImageDescriptor(new ImageDescriptor(){
	                public ImageData getImageData() {
	                    return  actionDesc.getImage().getImageData();
	                }});
	        }
	        contributionItem = new ActionContributionItem(action);
	    }
	
	    return contributionItem;
    }	
    
	/**
	 * Lets every button re-evaluate itself against the current resource selection.
	 */
	private void updateActionBar() {
		if(actionBar == null || designTable==null)
			return;
		for (int i = 0; i < actionBarItems.size(); i++) {
			ActionBarItem aItem = actionBarItems.get(i);
			aItem.update(getSelection());
		}		
	}

	/**
	 * Disposes the old buttons and creates one for each descriptor visible for the current
	 * selection; visibility is decided only here, while updateActionBar refreshes the buttons. A
	 * button with sub-actions opens a pop-up menu just below itself instead of running an action.
	 */
	private void configureActionBar(IMetaModelDescriptor modelDesc) {
		if (actionBar == null)
			return;
						
		for (int i = 0; i < actionBarItems.size(); i++) {
			ActionBarItem item = actionBarItems.get(i);
			item.getActionItem().dispose();
		}
		actionBarItems.clear();
		menuItems.clear();
		if (modelDesc != null && modelDesc.getDesignTimeModelController() != null) {
			final IDesignTimeModelController dtController = modelDesc.getDesignTimeModelController();
			IActionDescriptor[] actionDescriptors = dtController.getActionDescriptors();
			for(int i =0; actionDescriptors != null && i < actionDescriptors.length; i++) {
				final IActionDescriptor actionDesc = actionDescriptors[i];
				if (actionDescriptors[i].isVisibleForInput(getSelection())) {
					final ActionBarItem actionItem = new ActionBarItem(actionBar, actionDesc);
					actionBarItems.add(actionItem);
					actionItem.getActionItem().addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							if (actionDesc.hasSubActions()) {
								Rectangle pos = actionItem.getActionItem().getBounds();
								Point subMenuLoc = new Point(pos.x, pos.y + pos.height);
								// Menu.setLocation expects display coordinates, so the point below
								// the button is converted from action-bar coordinates.
								subMenuLoc = actionBar.toDisplay(subMenuLoc);
								Menu subMenu = getActionSubMenu(dtController, actionDesc, actionItem.getActionItem().getParent());
								subMenu.setLocation(subMenuLoc.x, subMenuLoc.y);
								subMenu.setVisible(true);
							} else {
								dtController.actionSelected(getSite().getShell(), actionDesc, getDesignerProject(),
										getSelectedDesignElements());
							}
						}
					});
				}
			}
		}
		
		actionBar.layout(true);
		actionBar.getParent().layout(true);
		updateActionBar();
	}
	
	/**
	 * Only one pop-up exists at a time: the previous menu is disposed, and each sub-action becomes
	 * a push item that runs through the controller with the current selection.
	 */
	private Menu getActionSubMenu(final IDesignTimeModelController dtController, final IActionDescriptor actionDesc, Control parent) {
		if (popupMenu != null)
			popupMenu.dispose();
		popupMenu = new Menu(parent);
		for (int i =0; i < actionDesc.getSubActionDescriptors().size(); i++) {
			MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
			final IActionDescriptor subActionDesc = (IActionDescriptor)actionDesc.getSubActionDescriptors().get(i);
			menuItem.setText(subActionDesc.getText());
			menuItem.setImage(subActionDesc.getImage());
			menuItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					dtController.actionSelected(getSite().getShell(), subActionDesc, getDesignerProject(),
							getSelectedDesignElements());
				}
			});
		}

		return popupMenu;
	}


	/**
	 * Converts the viewer selection to design elements, mapping resources through
	 * DominoResourcesPlugin. Returns an empty array before the tree exists and null when the
	 * selection is not a StructuredSelection.
	 */
	private IDesignElement[] getSelectedDesignElements() {
	 	if(designTable==null)
	 		return new IDesignElement[0];
		if(designTableViewer.getSelection() instanceof StructuredSelection){
	  	   StructuredSelection selection = (StructuredSelection)designTableViewer.getSelection();	   
  	       Object[] objs = selection.toArray();
    	   for(int i=0;i < objs.length;i++){
    		   if(objs[i] instanceof IResource)
    		      objs[i] = DominoResourcesPlugin.getDesignElement1((IResource)objs[i]);
    	   }
  	       
    	   IDesignElement[] iObjs = new IDesignElement[objs.length];
    	   for(int i=0;i < objs.length;i++)
    		   iObjs[i] = (IDesignElement)objs[i];
    	   
    	   if(iObjs!=null){
    	       return iObjs;
    	   }
    	}
    	return null;
	}


	/**
	 * When the project's database check returns a non-empty string, an error naming the database
	 * is shown and nothing opens; otherwise each selected element is opened in turn.
	 */
	public void openSelectedDesignElement() {
		ICommonDesignerProject designerProject = (ICommonDesignerProject)editorInput.getAdapter(ICommonDesignerProject.class);
	
		if(designerProject instanceof DominoDesignerProject &&
	   			!StringUtil.isEmpty(((DominoDesignerProject)designerProject).notesDbExists())) {
		   LWPDMessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
	   		ResourceHandler.getString("ComponentBookmark.DatabaseConnectionError"),
	   		StringUtil.format(ResourceHandler.getString("ComponentBookmark.Thedatabase0isnotavailablepleasee"),
	   			new Object[] { ((DominoDesignerProject)designerProject).getDatabaseName() }));
		   return;
		}	
		IDesignElement[] designElements = getSelectedDesignElements();
		for (int i = 0; i < designElements.length; i++) {
			openDesignElement(designElements[i]);
		}
		return;
	}

	/**
	 * The category's controller may open the element itself. When it returns false, the element's
	 * file opens in the default workbench editor. An editor failure is only logged, and hidden
	 * design also shows an error dialog.
	 */
	private void openDesignElement(IDesignElement designElement) {
		IWorkbenchPage page = getSite().getPage();
		try {
			IMetaModelDescriptor modDesc = MetaModelRegistry.getInstance().lookupModel(designElement.getMetaModelID());
			IDesignTimeModelController controller = modDesc.getDesignTimeModelController();
			ICommonDesignerProject designerProject =  (ICommonDesignerProject)editorInput.getAdapter(ICommonDesignerProject.class);
			if (!controller.openDesignElement(designerProject, designElement)) {
				IDE.openEditor(page, designElement.getFile(), true);
			}
			return;
		} catch (PartInitException e) {
			if(DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "openDesignElement", e, ResourceHandler.getLoggingString("err.DesignEditor.Failedtoopendesignelement0Theedit"), new Object[] {  designElement.getName() }); //$NON-NLS-1$
			}
			
		} catch (HiddenDesignException e) {
			LWPDMessageDialog.openError(EclipseUtils.findShell(),ResourceHandler.getString("ComponentBookmark.Error.2"),ResourceHandler.getString("ComponentBookmark.Thedesignelementishiddenandcannot")); //$NON-NLS-1$ //$NON-NLS-2$
			if(DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "openDesignElement", e, ResourceHandler.getLoggingString("err.DesignEditor.Failedtoopendesignelement0Thedesi"), new Object[] {  designElement.getName() }); //$NON-NLS-1$
			}
		}
		return;
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangeListeners.add(listener);
	}

	/**
	 * Returns resources for the workbench. Selected design elements and resources become a
	 * selection of resources; an empty viewer selection becomes the category descriptor plus the
	 * project, returned as is when neither is a resource.
	 */
	public ISelection getSelection() {
		
		ISelection tmp = (!designTableViewer.getSelection().isEmpty()?designTableViewer.getSelection():
			new StructuredSelection(new Object[]{getCategoryModelUI(), getDesignerProject()}));
		if(tmp instanceof IStructuredSelection && !tmp.isEmpty()){
			ArrayList<IResource> selections = new ArrayList<IResource>();
			for (Iterator iterator = ((IStructuredSelection)tmp).iterator(); iterator.hasNext();) {
				Object object = iterator.next();
				if(object instanceof IResource){
					selections.add((IResource)object);
				}
				if(object instanceof IDesignElement){
					selections.add(((DesignElement)object).getResource());
				}
			}
			if(!selections.isEmpty()){
				tmp = new StructuredSelection(selections);
			}
		}
		return tmp;
	}

	public void removeSelectionChangedListener( ISelectionChangedListener listener ) {
		selectionChangeListeners.remove( listener );
	}

	/**
	 * The selection can only be changed through the tree; this method ignores the request.
	 */
	public void setSelection( ISelection selection ) {
	}
	
	/**
	 * White panel holding a single label that fills it; initEditorContents and
	 * refreshEditorContents show it in place of the list.
	 */
	public Composite createMsgFeatureUnavailComposite(Composite parent){
		Composite msgComposite = new Composite(parent, SWT.NONE);
		msgComposite.setLayout(new GridLayout());
		msgComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		msgComposite.setBackground(EditorGDIRegistryUtil.getColor(this, ColorUtil.rgbToString(new RGB(255, 255, 255))));
		Label label = new Label(msgComposite, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_BOTH));
		label.setText(ResourceHandler.getString("DesignEditor.DesignEditor.feature.unavailable.text"));
		label.setBackground(EditorGDIRegistryUtil.getColor(this, ColorUtil.rgbToString(new RGB(255, 255, 255))));
		return msgComposite;
	}
	

	/**
	 * Replaces the tab image with a new one built from the project's database icon and disposes
	 * the previous image first. Without an icon the title image is cleared.
	 */
	public void setEditorTabImage() {
	    if (((IDominoDesignerProject)getDesignerProject()).getDBIcon() != null) {
	        if (editorTabImage != null) {
	            editorTabImage.dispose();
	            editorTabImage = null;
	        }
	   	 editorTabImage = new Image(Display.getCurrent(),((IDominoDesignerProject)getDesignerProject()).getDBIcon());
		 setTitleImage(editorTabImage);
	     
	    } else {
	        setTitleImage(null);
		}
	}
	
	/**
	 * Fixed id; the property sheet page built in getAdapter uses a different contributor id.
	 */
	public String getContributorId() {
		return "com.ibm.workplace.designer.ide.compeditor"; //$NON-NLS-1$
	}	


	private void tableSelectionChanged(){
		tableSelectionChanged( new SelectionChangedEvent( this, getSelection() ) );
	}


	 /**
	  * Always ends any inline edit and updates the action bar first. The controller's onSelect and
	  * the listener notifications run only once the plug-in is initialised and this editor is the
	  * active part, so background refreshes in an inactive editor notify nobody.
	  */
	 private void tableSelectionChanged( final SelectionChangedEvent event ) {
		stopInplaceEditor(false, false); 
		updateActionBar();
		if (!DominoResourcesPlugin.getDefault().isNotesInited())
			return;
		Object selection = ((StructuredSelection)event.getSelection()).getFirstElement();
		if(selection instanceof IResource)
			selection = DominoResourcesPlugin.getDesignElement1((IResource)selection);

		IWorkbenchPart activePart = null;
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null && PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage() != null) {
			activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		}

		if (activePart != this)
			return;

		if (selection instanceof IDesignElement) {
			IDesignElement element = (IDesignElement) selection;
			IDesignTimeModelController dtModel = MetaModelRegistry.getInstance().lookupModel(
					element.getMetaModelID()).getDesignTimeModelController();
			dtModel.onSelect((ICommonDesignerProject) editorInput.getAdapter(ICommonDesignerProject.class), element);
		}
		Object[] listeners = selectionChangeListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((ISelectionChangedListener)listeners[i]).selectionChanged(event);
		}
	
	}


	/**
	 * Follows the navigator's sort mode: NAME or TITLE sorts the "NAME" column ascending, and DATE
	 * sorts "MODIFIED_DATE" descending. The first matching column wins, and any other mode leaves
	 * the sort unchanged.
	 */
	public void syncSortingWithNavigator(int navSort) {
		if(designTable==null)
			return;
		
		TreeColumn[] cols = designTable.getColumns();
		if(cols==null || cols.length<=0)
			return;
			
		for(int i=0;i<cols.length;i++){
			if(!(cols[i] instanceof CustomTreeColumn))
				continue;
    		if(StringUtil.equals("NAME", //$NON-NLS-1$
    						((CustomTreeColumn)cols[i]).getId())
    						&& (
    				navSort == DesignerNavResourceComparator.NAME ||  
    				navSort == DesignerNavResourceComparator.TITLE)){
    			designTable.setSortColumn(cols[i]);
    			designTable.setSortDirection(SWT.UP);
    			designTableViewer.refresh();
    			return;
    		}

    		if(StringUtil.equals("MODIFIED_DATE", //$NON-NLS-1$ 
    					((CustomTreeColumn)cols[i]).getId())
    					&& (navSort == DesignerNavResourceComparator.DATE) ){
    			designTable.setSortColumn(cols[i]);
    			designTable.setSortDirection(SWT.DOWN);
    			designTableViewer.refresh();
    			return;
    		}    		    		
    	}
	}

	/**
	 * A null or blank name always fails with a severity-2 message. In view and folder categories,
	 * a name equal to any row's name ignoring case fails unless it matches the edited element's
	 * own name. For example, renaming "Orders" to "orders" passes, but renaming it to "Customers"
	 * fails when a "customers" row exists.
	 */
	public boolean isNewItemNameAllowed(String proposedValue, Messages messages){
		if( proposedValue == null || proposedValue.trim().equals("")){ //$NON-NLS-1$
            messages.add(new Message(2, ResourceHandler.getString("DesignEditor.Thenamecannotbeempty"))); //$NON-NLS-1$
            return false;
		}

		IMetaModelDescriptor categoryDescriptor = getCategoryModelUI();
		String categoryModelID = categoryDescriptor.getID();
		
        List list = Arrays.asList(catsWhereDuplicateNamesNotAllowed);
		if(list.contains(categoryModelID)){

		   for(int i=0;i < designTable.getItemCount();i++){
			  TreeItem itemL = designTable.getItem(i);
			  String theItemLName = itemL.getText(nameColumnIndex);
			  if(theItemLName.toLowerCase().equals(proposedValue.toLowerCase())){
				  if( nEleBeingInplaceEdited == null || !StringUtil.equalsIgnoreCase(nEleBeingInplaceEdited.getName(), proposedValue)) {
	                messages.add(new Message(2, ResourceHandler.getString("DesignEditor.Theprovidednamewasaduplicate"))); //$NON-NLS-1$
					return false;
				  }
			  }
		   }
		}	
		
		return true;
	}
	
	public TreeViewer getTreeViewer()
	{
		return designTableViewer;
	}
	
	public CustomTree getTreeControl() {
		return designTable;
	}
	
	/**
	 * Stored so getAdapter can return it for EditorActionBarContributor.
	 */
	void saveEditorContributor( DesignEditorContributor _contributor ) {
		contributor = _contributor;
	}

}
