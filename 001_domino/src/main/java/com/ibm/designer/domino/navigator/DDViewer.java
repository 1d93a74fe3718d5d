/*
 * Shows the navigator's input as a vertically scrolling stack of ComponentBookmark widgets, one
 * per designer project, and acts as a JFace StructuredViewer over that stack. designerProjectsMap
 * is the item lookup: internalRefresh disposes the container and every bookmark, then rebuilds
 * them from the sorted children of the input. It can carry each project's expansion state across
 * that rebuild, keyed by label text. Project selection is kept in a static list that drives header
 * highlighting, the context menu and getAdapter, while getSelection turns the raw wrappers into
 * workbench resources. locateAndShowInTree, getCategory and expandCategory find or expand a design
 * element's tree item and then reveal it from a UIJob. Every design tree viewer a bookmark reports
 * is registered here so that one comparator and one help-context listener apply to all of them.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.ExpandableDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelDescriptor;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.DesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.actions.DesignerProjectActionGroup;
import com.ibm.designer.domino.navigator.internal.DesignerMarkerChangedListener;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.domino.navigator.internal.NavigatorTreeViewer;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.internal.AggregateWorkingSet;
import org.eclipse.ui.progress.UIJob;

/**
 * The control is the ScrolledComposite sc, not a Tree, so the StructuredViewer item hooks are
 * answered from designerProjectsMap and from the stored selections list rather than from widgets.
 */
public class DDViewer extends StructuredViewer implements IDesignTreeListener, INavColorConstants {    
     
    /**
     * Owning navigator view; supplies the view site, shell, working set, main action group and the
     * flag that decides whether expansion survives a full refresh.
     */
    DDNavigator navigator;

    
    /**
     * The viewer's control as returned by getControl; its content is always the current container.
     */
    ScrolledComposite sc; 
    /**
     * Parent of every ComponentBookmark; createContainer replaces it on construction and on each
     * full refresh of the input.
     */
    Composite container = null; 
    
    /**
     * Static, so all DDViewer instances share one list of selected projects.
     * updateDesignerProjectSelection and internalRefresh replace it; the context menu, getAdapter
     * and arrow-key navigation read it.
     */
    private static List designerProjectSelections = new ArrayList();
    
	private DesignerProjectActionGroup actionGroup;
	/**
	 * One manager serves the container and every bookmark; createContextMenu is called once per
	 * control, and the menu is emptied and rebuilt by its listeners each time it is shown.
	 */
	private MenuManager contextualMenuMgr;
	
    /**
     * Project-to-bookmark map that doFindItem and doFindInputItem answer from; it is cleared and
     * refilled by every full refresh.
     */
    Map<ICommonDesignerProject, ComponentBookmark> designerProjectsMap = new HashMap<ICommonDesignerProject, ComponentBookmark>();
    
    /**
     * The list last handed to setSelectionToWidget; getSelectionFromWidget returns it, so the
     * viewer's selection is not read back from any widget.
     */
    List selections = new ArrayList();

	/**
	 * Set by a non-left mouse press on blank container space and consumed and reset by the next
	 * context menu build, which then offers no selected project.
	 */
	private boolean userClickedOnWhiteSpace = false;
	
	/**
	 * Comparator applied to each design tree as it registers; sorterChanged replaces it and
	 * reapplies it to the registered trees.
	 */
	DesignerNavResourceComparator _designerComparator = new DesignerNavResourceComparator(DesignerNavResourceComparator.TITLE);
	
	/**
	 * Design tree viewers added by designTreeInitialized and removed by designTreeDisposed.
	 */
	private ArrayList<TreeViewer> _viewers = new ArrayList<TreeViewer>();
	/**
	 * When true, refresh() does nothing; setComparator leaves it true once it has finished.
	 */
	boolean _initializing = false;

	/**
	 * Only stored and returned by the MRU accessors in this class.
	 */
	private boolean _mruEnabled;
    
	/**
	 * Single listener slot; while it is null, both fireWorkingSetChanged methods skip the toggle.
	 */
	private IPropertyChangeListener _workingSetChangeListener = null;
	
	/**
	 * Resolved once, when the class loads, from the resource bundle; returned by
	 * getRecentWorkingSetName.
	 */
	private static final String WS_NAME = ResourceHandler
			.getString("DesignerProjectViewer.DesignerProjectViewer.0"); //$NON-NLS-1$
	
	/**
	 * Passed to each new bookmark and pushed to existing ones by setShowFolders.
	 */
	private boolean showFolders = false;

	/**
	 * Class name passed to the performance trace calls in internalRefresh.
	 */
	String clazz = "DDViewer";
	
	// Color Registry
	private ColorRegistry colorRegistry=null;
	/**
	 * Only written by overridePromptForWkSet in the code shown.
	 */
	boolean _promptAddWkSetException=false;
	boolean _selectWSButtonPressed=false;
	boolean _selectWSDlgOKPressed=false;
	/**
	 * When true, updateDesignerProjectSelection redraws and notifies even if the new project list
	 * equals the stored one.
	 */
	boolean clearPrjList = false;
	
	
	/**
	 * Pairs a project with a specific tree item so reveal(Object) can scroll to that item instead
	 * of only the project header; the element constructor argument is not kept.
	 */
	private class RevealObject {
		private ICommonDesignerProject project=null;
		private TreeItem widget = null;
		
		RevealObject (ICommonDesignerProject project,  TreeItem widget, Object element) {
			this.project = project;
			this.widget = widget;
		}
		
		ICommonDesignerProject getProject() {
			return project;
		}
		
		TreeItem getTreeItem() { return widget; }
	}
	
	
	   /**
	    * Attached to sc and to the direct children of each bookmark. The handler is looked for
	    * first in the event widget and its descendants, then in its ancestors.
	    */
	   private KeyListener keyListener = new KeyListener() {            
	        public void keyPressed(KeyEvent event) {
	            
	            Widget itemWidget = event.widget;
	            INavigationKeyHandler keyHandler = getNavigationKeyHandler (itemWidget);
	            
	            // If its not itself then one of its ancestors could handle it
	            if (keyHandler == null) {
	            	// The ancestor walk starts at the widget's parent only when the widget is a
	            	// Composite; for any other widget parent stays null and the loop ends after
	            	// one pass with no handler.
	            	Composite parent = null; // No initial composite
	            	do {
	            		// Get its parent 
	            		parent = (parent == null) ? (itemWidget instanceof Composite ? ((Composite) itemWidget).getParent() : null) : parent.getParent();
	            		// See if it can handle the key
	            		if (parent instanceof INavigationKeyHandler) { 
	            			keyHandler = (INavigationKeyHandler) parent;	// Yes it can handle it
		            		break;
	            		}
	            	} while (parent != null); // Not successful yet and something left to try?
	            }
	            
	            // Determine which project, if any, is keyboard select target
	            IDominoDesignerProject keySelectTarget = getKeyTargetDesignerProject(event);
	            
	            if (keyHandler != null) 
	                keyHandler.keyPressed(event, keySelectTarget);
	        }
	        
	        /**
	         * @return Returns an INavigationKeyHandler object for the <code>itemWidget</code> or null if neither it nor its children support that object.
	         */
	        private INavigationKeyHandler getNavigationKeyHandler(Widget itemWidget) {
	            // If it is a INavigationKeyHandler then return that otherwise visit each of its children widgets to see if any is a INavigationKeyHandler
	            if (itemWidget instanceof INavigationKeyHandler)
	                return (INavigationKeyHandler) itemWidget;
	            // Depth-first search: the first handler found in child order wins, and a widget
	            // that is not a Composite ends its branch.
	            if(!(itemWidget instanceof Composite))
	                return null;
	            Control children[] = ((Composite) itemWidget).getChildren();
	            for (int i = 0; i < children.length; i++) {
	                INavigationKeyHandler keyHandler = getNavigationKeyHandler(children[i]);
	                if (keyHandler != null)
	                    return keyHandler;
	            }
	            return null;
	        }
	        
	        // Key releases are not forwarded.
	        public void keyReleased(KeyEvent event) {
	        }
	    };

	    
	/**
	 * Last meta-model descriptor chosen in a design tree, returned by getAdapter; selecting a
	 * category or a project leaves the previous value in place.
	 */
	private IMetaModelDescriptor selectedMetaModelDesc;
	
	
	/**
	 * Added to each design tree viewer when it registers; turns the first selected element into a
	 * category ID and updates the context help for the viewer's control.
	 */
	private class CBSelChangedListener implements ISelectionChangedListener {
		
		public CBSelChangedListener() {}
		
		public void selectionChanged(SelectionChangedEvent event) {
			if (!(event.getSelection() instanceof IStructuredSelection))
				return;
			
			// Selections that the owning bookmark marks as non-user, such as those made by
			// locateAndShowInTree, are ignored, so programmatic reveals leave the help context
			// unchanged.
			if (event.getSource() instanceof NavigatorTreeViewer ) { // from design tree viewer
				if ( ((NavigatorTreeViewer) event.getSource()).getControl().getParent() instanceof ComponentBookmark )
					if (((ComponentBookmark)((NavigatorTreeViewer) event.getSource()).getControl().getParent()).isNonUserSelection())
						return;
				
			}
			
		    // Only the first selected element decides the help context; an empty selection changes
		    // nothing.
		    Object sel = ((IStructuredSelection)event.getSelection()).getFirstElement();
			
		    if (sel != null) {
		    	String categoryID = null;
		    	if (sel instanceof IMetaModelDescriptor) {
		    		selectedMetaModelDesc = (IMetaModelDescriptor)sel;
		    		// The descriptor's own ID is preferred and its category ID is used only when
		    		// the ID is null.
		    		categoryID = selectedMetaModelDesc.getID() == null ? selectedMetaModelDesc.getCategoryID() : selectedMetaModelDesc.getID();
		    	} else if (sel instanceof IDesignElement) {
		    		// A design element is mapped to its descriptor through the registry using the
		    		// element's meta-model ID, and that descriptor is also remembered for
		    		// getAdapter.
		    		selectedMetaModelDesc = MetaModelRegistry.getInstance().lookupModel(((IDesignElement)sel).getMetaModelID());
		    		categoryID = selectedMetaModelDesc.getID() ;
		    	} else if (sel instanceof IMetaModelCategory) {
		    		IMetaModelCategory ict = (IMetaModelCategory)sel;
		    		categoryID = ict.getCategoryID() != null ? ict.getCategoryID() :  ict.getID();
		    	} else if (sel instanceof ICommonDesignerProject ) {
		    		// A project node maps to the fixed navigator category ID.
		    		categoryID = "com.ibm.designer.domino.ide.metamodel.navigator";
		    	} else {
		    		// Any other element passes a null category to the context mapping.
		    		categoryID = null;
		    	}
		    	
		    	// update contextual help info
            	UIUtils.setInfoHelp(getControl() ,NavigatorUtil.mapCategory2Context(categoryID));
    			// set Eclipse context help configurations.
    			if (UIUtils.isHelpViewOn()){
					// The help view is pushed the new context only while it is open; the info help
					// on the control is set either way.
					UIUtils.performInfoHelp(NavigatorUtil.mapCategory2Context(categoryID));
    			}
	        }
	    	
		}
	}

	/**
	 * Registered at the end of the constructor and removed by the dispose listener on sc.
	 */
	private ICommonDesignerProjectChangeListener projListener = new DDViewerDesignerProjectListener(this);

		/**
		 * May be called off the UI thread, so the reset is scheduled as a UIJob; setInput with the
		 * same input ends in inputChanged and a full internalRefresh. The job checks for disposal
		 * because the control may be gone by the time it runs.
		 */
		public void stateMayHaveChanged() {
			// Re-initialize the input on the UI thread
			(new UIJob("Set Input") { 
				@Override 
				public IStatus runInUIThread(IProgressMonitor monitor) { 
					if (sc != null && !sc.isDisposed()) {
						setInput(getInput());
					}
					return Status.OK_STATUS; 
				} 
			}).schedule(); 
		}
		
	
    /**
     * Refreshes one project's design tree while keeping its expansion: the expanded elements are
     * captured before refresh and applied again after it.
     */
    public void doDesignerProjectRefreshed(ICommonDesignerProject designerProject) {
    	 // Nothing is done once the control is disposed or before it exists.
    	 if ( sc == null || ( sc != null && sc.isDisposed()) )
 			return;
        ComponentBookmark cb = (ComponentBookmark)doFindItem(designerProject);
        // Projects without a bookmark, or whose design tree has not been created, are skipped.
        if (cb == null || cb.getDesignTreeViewer() == null) return;
        Object[] objs = cb.getTreeExpadedElements();
        cb.getDesignTreeViewer().refresh();
        // With nothing expanded before the refresh there is nothing to restore.
        if (objs == null || objs.length <= 0) return;
        for (int i=0; i < objs.length; i++) {
            cb.getDesignTreeViewer().setExpandedElements(objs);            
        } 
    }
	
	/**
	 * Moves the origin by four pixels per wheel notch, for example count 3 shifts y by 12; it acts
	 * only while sc is alive. sc's dispose removes it.
	 */
	private MouseWheelListener _wheelListener = new MouseWheelListener() {

		public void mouseScrolled(MouseEvent event) {
			if (event != null && sc != null && !sc.isDisposed()) {
				sc.setOrigin(sc.getOrigin().x, sc.getOrigin().y
						+ (event.count * 4));
			}
		}
	};
    
	/**
	 * Registered for POST_CHANGE and POST_BUILD workspace events in the constructor and removed in
	 * dispose.
	 */
	private DesignerMarkerChangedListener markerListener = null;

	/**
	 * Millisecond timestamp used to throttle adjustScrollForDragEvent.
	 */
	long lastScrollAdjusted;
    /**
     * Order matters: the context menu manager must exist before createContainer, which builds the
     * container's menu from it, and the project listener is added last once the control is
     * complete.
     */
    public DDViewer(IWorkbenchWindow window, Composite parent, DDNavigator splitter) {
        this.navigator = splitter;
        
        markerListener = new DesignerMarkerChangedListener(this);
        ResourcesPlugin.getWorkspace().addResourceChangeListener(markerListener,
        		IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.POST_BUILD); 
        
        initColorRegistry();
    
        setContentProvider(new DDProjectContentProvider());

		// Disposing sc removes the wheel listener and disposes its children before itself;
		// setFocus reports success without moving focus.
		sc = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL) {
			public void dispose() {
				if (!this.isDisposed()) {
					this.removeMouseWheelListener(_wheelListener);
					Control[] children = getChildren();
					 for (int i=0; i<children.length; i++) {
						 children[i].dispose();
		        	 }
				}
				super.dispose();
			}
			
			public boolean setFocus() {
				return true;
			}

		};
		// When sc goes away, the bookmark of each project child of the input is disposed and the
		// project listener is unregistered, so later project changes no longer schedule refreshes.
		sc.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				 // Children are asked of the content provider through getRawChildren, not taken
				 // from the map, and each is then looked up with findItem.
				 Object[] children = getRawChildren(getRoot());
				 for (int i=0; i<children.length; i++) {
		           	if (children[i] instanceof ICommonDesignerProject) {
		           		Widget widget = findItem(children[i]);
		           		if (widget != null)
		           			widget.dispose();	
		           	}
		         }
				CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(projListener);
			}
		});
		
		// Sets fill expansion and the initial scroll increments before the layout is applied.
		configureScrolledComposite(sc);
		// Zero spacing and margins so the bookmarks stack edge to edge.
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		sc.setLayout(gridLayout);
		
        GridData gd =  new GridData(GridData.FILL_BOTH);
        sc.setLayoutData(gd);
        
        // Keys pressed while sc itself has focus go through the same handler search as keys in
        // bookmark children.
        sc.addKeyListener(keyListener);

        //hook the action group for menu
        actionGroup = new DesignerProjectActionGroup(window, this);
        actionGroup.updateActionBars(splitter.getViewSite().getActionBars(),splitter);
        actionGroup.updateDesignerProjectViewer(this);
    	actionGroup.fillToolBars( splitter.getViewSite().getActionBars().getToolBarManager());
        //
        // Add a context menu to the tree viewer. 
        contextualMenuMgr = new MenuManager(null, "designer.navigator.context.menu.id"); //$NON-NLS-1$
        // With remove-all-when-shown the menu starts empty on every show, so both listeners below
        // rebuild or prune it each time.
        contextualMenuMgr.setRemoveAllWhenShown(true);
        // A menu opened after a whitespace click gets a null project list; any other menu gets the
        // shared selection list. The flag is reset so the next menu uses the selection again.
        contextualMenuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager mgr) {

            	if (userClickedOnWhiteSpace) {
            		actionGroup.setSelectedDesignerProjects(null);
            	}
            	else {
            		actionGroup.setSelectedDesignerProjects(designerProjectSelections);
            	}
            	userClickedOnWhiteSpace = false;
            	
            	// Build the context menu.
            	actionGroup.fillContextMenu(mgr);
            }
        });
        IWorkbenchPartSite viewSite = splitter.getSite();
        // Registering the menu with the site lets the workbench add contributed items; the
        // listener added next removes some of them by ID.
        viewSite.registerContextMenu(contextualMenuMgr, this);   
        
        // Remove contributed menu items that do not apply to the current selection
        contextualMenuMgr.addMenuListener(new IMenuListener() {
			// Classifies the current selection and then removes or disables contributed items that
			// do not fit it.
			public void menuAboutToShow(IMenuManager mgr) {
				IContributionItem[] items = mgr.getItems();
				if ((items != null) && (items.length > 0)) {

					// RC is 1 when the selection mixes item types;
					// item types: 10 = application, 11 = category, 12 = design element
					int RC = 0;
					int prevItemType = -1;
					// The superclass selection is used so the elements are still DesignerSelection
					// wrappers, not the resources the getSelection override returns.
					ISelection selection = DDViewer.super.getSelection();
					if ((selection != null) && (selection instanceof IStructuredSelection)) {
						outerFor:
						for (Object obj : (IStructuredSelection)selection) {
							if (obj instanceof ICommonDesignerProject) {
								if (prevItemType == -1)
									prevItemType = 10;
								else {
									if (prevItemType == 10)
										continue;
									else {
										RC = 1;
										break outerFor;
									}
								}
							}
							else {
								if (obj instanceof DesignerSelection) {
									Object selectionObject = ((DesignerSelection)obj).getSelectionObject();

									if (selectionObject instanceof ICommonDesignerProject) {
										if (prevItemType == -1)
											prevItemType = 10;
										else {
											if (prevItemType == 10)
												continue;
											else {
												RC = 1;
												break outerFor;
											}
										}
									} else if (selectionObject instanceof DesignElement) {
										if (prevItemType == -1) {
											prevItemType = 12;
										} else {
											if (prevItemType == 12) {
												continue;
											} else {
												RC = 1;
												break outerFor;
											}
										}
									} else if (selectionObject instanceof ResourceWrapper
											&& ((ResourceWrapper) selectionObject).getDesignElement() != null) {
										if (prevItemType == -1)
											prevItemType = 12;
										else {
											if (prevItemType == 12) {
												continue;
											} else {
												RC = 1;
												break outerFor;
											}
										}
									} else if (selectionObject instanceof IMetaModelCategory) {
										if (prevItemType == -1)
											prevItemType = 11;
										else {
											if (prevItemType == 11) {
												continue;
											} else {
												RC = 1;
												break outerFor;
											}
										}
									}
								}
							}
						}
					}

					// Items with these IDs are removed for every selection.
					for (int i = 0; i < items.length; ++i) {
						String id = items[i].getId();
						if (id != null) {
							if ("team.main".equals(id)) {
								mgr.remove(items[i]);
							}
							if ("ValidationAction".equals(id)) {
								mgr.remove(items[i]);
							} else if ("org.eclipse.pde.ui.project.tools".equals(id)) {
								mgr.remove(items[i]);
							} else if ("com.ibm.xsp.eclipse.tools.menu1".equals(id)) {
								mgr.remove(items[i]);
							} else if ("com.ibm.xfaces.eclipse.tools.menu1".equals(id)) {
								mgr.remove(items[i]);
							} else if ("com.ibm.designer.runtime.component.popupMenu".equals(id)) {
								mgr.remove(items[i]);
							} else if ("org.eclipse.debug.ui.contextualLaunch.run.submenu".equals(id)) {
								mgr.remove(items[i]);
							} else if ("org.eclipse.debug.ui.contextualLaunch.debug.submenu".equals(id)) {
								mgr.remove(items[i]);
							} else if ("org.eclipse.debug.ui.contextualLaunch.profile.submenu".equals(id)) {
								mgr.remove(items[i]);
							} else if ("generateMenuId".equals(id)) {
								mgr.remove(items[i]);
							} else if ("sourceMenuId".equals(id)) {
								mgr.remove(items[i]);
							} else if ("org.eclipse.wst.jsdt.web.ui.project.tools".equals(id)) {
								mgr.remove(items[i]);
							} else if ("addFromHistoryAction".equals(id)) {
								mgr.remove(items[i]);
							}

							// Build stays enabled only when the selection was classified as
							// applications; with no classified element prevItemType is -1 and
							// build is disabled as well. The item is cast to
							// ActionContributionItem.
							if (prevItemType != 10 && "build.action".equals(id))
								((ActionContributionItem)items[i]).getAction().setEnabled(false);
							else if (RC == 1 || prevItemType == 11) {
								if ("team.main".equals(id))
									mgr.remove(items[i]);
								else if ("compareWithMenu".equals(id))
									mgr.remove(items[i]);
								else if ("replaceWithMenu".equals(id))
									mgr.remove(items[i]);
							}

						} // if(id != null)
					} // for(int i = 0; i<items.length; ++i)
				} // if((items != null) && (items.length > 0))
			} // public void menuAboutToShow

        });
        
        // Create container for everything 
		createContainer();

        //Add ICommonDesignerProjectChangeListener for re-initializing the ScrolledComposite Input on resource creation/deletion
		CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(projListener );
    }
    
    protected Shell getShell() {
        return navigator.getSite().getShell();
    }
    
    /**
     * Only RGB values are stored here; ColorRegistry creates each Color when it is first asked for
     * and reuses it after that.
     */
    private void initColorRegistry() {
    	colorRegistry=new ColorRegistry();
    	colorRegistry.put("headBG",new RGB(224,223,227));
    	colorRegistry.put("headFG",new RGB(242,241,245));
    	colorRegistry.put("headSelBG",new RGB(99, 149, 215));
    	colorRegistry.put("headSelFG",new RGB(126, 174, 236));
    	colorRegistry.put("headSelTL",new RGB(6, 18, 253));
    	colorRegistry.put("headTL",new RGB(157, 157, 157));
    	colorRegistry.put("headBL1",new RGB(212, 211, 213));
    	colorRegistry.put("headBL2",new RGB(242, 241, 245));
    	colorRegistry.put("treeSelBG",new RGB(255,255,255));
    	colorRegistry.put("treeBG",new RGB(224,223,227));
    }
    
	/**
	 * Returns the navigator color registered under the given key
	 */
	public Color getNavColor(String colorKey)
	{
		return colorRegistry.get(colorKey);
	}
	
	/**
	 * Up and Down pick the neighbour of the currently selected project in sorted order; Ctrl+Home
	 * and Ctrl+End pick the first or last child, but only if it is a Domino designer project. Any
	 * other key yields null.
	 */
	protected IDominoDesignerProject getKeyTargetDesignerProject(KeyEvent keyEvent) {
        IDominoDesignerProject newSelectedDesignerProject = null;
        if (keyEvent.keyCode == SWT.ARROW_DOWN || keyEvent.keyCode == SWT.ARROW_UP) {
            newSelectedDesignerProject = getNextPreviousDesignerProject(keyEvent.keyCode);
        } 
        else if (keyEvent.keyCode == SWT.HOME && (keyEvent.stateMask & SWT.CONTROL) == SWT.CONTROL) {
            Object[] projects = getChildren();
            if (projects.length > 0 && projects[0] instanceof IDominoDesignerProject)
                return (IDominoDesignerProject) projects[0];
        } 
        else if (keyEvent.keyCode == SWT.END && (keyEvent.stateMask & SWT.CONTROL) == SWT.CONTROL) {
            Object[] projects = getChildren();
            if (projects.length > 0 && projects[projects.length-1] instanceof IDominoDesignerProject)
                return (IDominoDesignerProject) projects[projects.length-1];
        } 
        return newSelectedDesignerProject;
    }

    /**
     * Content stretches to the viewport in both directions; the vertical bar steps 10 pixels per
     * line and 100 per page until updateScrollBarPageIncrement sets a page size on resize.
     */
    private void configureScrolledComposite(ScrolledComposite sc) {
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);
      
        sc.getVerticalBar().setIncrement(10);
        sc.getVerticalBar().setPageIncrement(100);
    }
    
    /**
     * Disposes the previous container, which disposes its bookmarks first, and installs a fresh
     * empty one as sc's content; callers then add bookmarks into it.
     */
    private void createContainer() {
    	if (container != null)
    		container.dispose();
    	
    	// The override disposes the children before the composite itself.
    	container = new Composite(sc, SWT.NONE){
    		public void dispose() {			
    			 Control[] children = container.getChildren();
    			 for (int i=0; i<children.length; i++) {
    				 children[i].dispose();
    	        	 }
    			 super.dispose();
    		}
		} ;
		
		GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        container.setLayout(gridLayout);
        GridData gd =  new GridData(GridData.FILL_BOTH);
        container.setLayoutData(gd);   
        container.setBackground(sc.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        
        sc.setContent(container);
		// The minimum size is taken from the still empty container; addComponentBookmark
		// recomputes it after each bookmark so the scroll range covers all of them.
		sc.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.layout(true, true);
		
		// This menu serves clicks on blank space below the bookmarks; each bookmark gets its own
		// menu.
		Menu contextMenu = contextualMenuMgr.createContextMenu(container);
        container.setMenu(contextMenu);
        
        container.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {}
			// Only non-left buttons act: the viewer selection is cleared and the whitespace flag
			// makes the next context menu open without projects. Left clicks on blank space change
			// nothing.
			public void mouseDown(MouseEvent e) {
				// Take care of behavior when navigator pane is whitespace
				if (e.button != 1) {
					userClickedOnWhiteSpace = true;
					DDViewer.this.setSelection(new StructuredSelection());
				}
			}
			public void mouseUp(MouseEvent e) {}
        	
        });
        
		// Each resize recomputes the page increment from the new viewport height.
		sc.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}
			
			public void controlResized(ControlEvent e) {
				updateScrollBarPageIncrement();
			}
			
        });

    }
    
	/**
	 * Sets the page step to the viewport height minus the first bookmark's header height; for
	 * example a 600-pixel viewport and a 24-pixel header give 576. A zero or negative result
	 * leaves the previous step. The casts to Composite and ComponentBookmark are inside the try,
	 * so any exception is printed and the step is left unchanged.
	 */
	public void updateScrollBarPageIncrement(){
		
		try{
		
		ScrollBar verticalBar = sc==null? null : sc.getVerticalBar();
		
		if(verticalBar!=null){
			Control[] leftChilds = sc.getChildren();
			Composite content = leftChilds!=null && leftChilds.length>0 ? ((Composite)leftChilds[0]) : null;
			
			Control[] cComposite = content == null ? null : content.getChildren();
			
			ComponentBookmark cBookmark = cComposite!=null && cComposite.length>0? ((ComponentBookmark)cComposite[0]) : null;

			Composite header  = cBookmark ==null? null : cBookmark.getHeader();

			
			int pageIncrement = header==null ? 0 : sc.getSize().y - header.getSize().y;	
			
			if(pageIncrement>0){
				verticalBar.setPageIncrement(pageIncrement);
			}
		}	
	

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

    
    /**
     * Only projects have items; any other element gives null.
     */
    protected Widget doFindInputItem(Object element) {
        return designerProjectsMap.get(element);
    }
    
    protected Widget doFindItem(Object element) {
        return designerProjectsMap.get(element);
    }
    
    /**
     * Item updates are not applied here; changes reach the UI through internalRefresh and
     * doDesignerProjectRefreshed.
     */
    protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
    }
    
    protected List getSelectionFromWidget() {
        return selections;
    }
    
    /**
     * Converts the raw selection into workbench resources: projects become their IProject and
     * design elements their resource. A meta-model descriptor becomes its special note's resource
     * when that note exists. Elements that convert to nothing are dropped, and if nothing converts
     * the unchanged raw selection is returned.
     */
    public ISelection getSelection() {
        ISelection sel = super.getSelection();
        if (sel instanceof IStructuredSelection && !sel.isEmpty()) {
        	List newSel = new ArrayList(); 
        	for (Object b : (IStructuredSelection)sel ) {
        		if (b instanceof ICommonDesignerProject) {
        			ICommonDesignerProject cdp = (ICommonDesignerProject)b;
        			newSel.add(cdp.getProject());
        		} else if (b instanceof DesignerSelection) {
        			Object selectObject = ((DesignerSelection)b).getSelectionObject();
        			if (selectObject instanceof ICommonDesignerProject){
        				ICommonDesignerProject cdp = (ICommonDesignerProject) selectObject;
        				newSel.add(cdp.getProject());
        			} else if (selectObject instanceof DesignElement){
        				DesignElement de = (DesignElement) selectObject;
        				newSel.add(de.getResource());
        			} else if (selectObject instanceof ResourceWrapper
        					&& ((ResourceWrapper) selectObject).getDesignElement() != null) {
        				ResourceWrapper rw = (ResourceWrapper) selectObject;
        				newSel.add( rw.getDesignElement().getResource());
        			} else if ( selectObject instanceof MetaModelDescriptor) {
        				// For a descriptor, the project held by the wrapper is cast to the Domino
        				// type to look up the special design element.
        				IDominoDesignerProject dProject = (IDominoDesignerProject) ((DesignerSelection)b).getDesignerProject();
        				NotesSpecialDesignElement nsde = DominoResourcesPlugin.getSpecialNotesDesignElement(dProject, ((MetaModelDescriptor)selectObject).getID());
        				// A note ID of 0 is treated as no stored note, so that descriptor adds
        				// nothing.
        				if (nsde != null && nsde.getNoteId() != 0)
        					newSel.add(nsde.getResource());
        			}
        		}
        	}
        	if (!newSel.isEmpty()){
        		return new StructuredSelection(newSel);
        	}
        }
        return sel;
    }
    
    /**
     * Only a refresh of the input itself rebuilds anything: all bookmarks are disposed with the
     * container and created again for each project child. Refreshes of other elements only log the
     * trace pair.
     */
    protected void internalRefresh(Object element) {
        NavigatorLoggerUtil.perfTrace(clazz, "internalRefresh", "BEGIN internal navigator refresh"); //$NON-NLS-1$ //$NON-NLS-2$
        if( element == getInput()) {
            if ( sc != null && !sc.isDisposed() ) {
                // remember the expanded state of the designer project bookmarks
                Map m = new HashMap();
                // Expansion is recorded only when the navigator asks for it, and it is keyed by
                // label text, so a project gets its state back only while its label stays the
                // same.
                if (navigator.isPreserveExpandOnRefresh()) {
	                Set set = designerProjectsMap.keySet();
	                Iterator iter = set.iterator();
	                while (true) {
	                    if (!iter.hasNext()) break;
	                    Object obj = designerProjectsMap.get((ICommonDesignerProject)iter.next());
	                    if (obj instanceof ComponentBookmark) {
	                        Object[] elements = ((ComponentBookmark)obj).getTreeExpadedElements();
	                        // Three encodings: a one-element array holding null means the header
	                        // is expanded with no tree nodes expanded, an empty array means the
	                        // header is collapsed, and otherwise the tree's expanded elements are
	                        // kept. addComponentBookmark reads them back the same way.
	                        if ((elements != null) && (elements.length == 0) && (((ComponentBookmark)obj).getHeader().isExpanded()))
	                            elements = new Object[1]; // Dummy entry for root
	                        else if (!((ComponentBookmark)obj).getHeader().isExpanded())
	                            elements = new Object[0];
	                        m.put(((ILabelProvider)getLabelProvider()).getText(((ComponentBookmark)obj).getDesignerProject()), elements);
	                    }
	                }
                }
                // Children come from the sorted input through the content provider, not from the
                // map, so reading them before the map is cleared is safe.
                int ArrayLength=getChildren().length;
                Object[] children=getChildren();
                //do a complete refresh
                clearDesignerProjectsMap();
                 createContainer();
                
                String[] oldLabels=new String[ArrayLength];
                boolean preserve = navigator.isPreserveExpandOnRefresh();
                ArrayList newlySelProjList = new ArrayList();
                //recreate the designer project bookmarks
                for (int ctr=0; ctr<oldLabels.length; ctr++) {
                    if (children[ctr] instanceof ICommonDesignerProject) {
                    	// Add to project selection list if designer project was previously selected
                    	for (Iterator iter=designerProjectSelections.iterator();iter != null && iter.hasNext();) {
                    		if (children[ctr].equals(iter.next())) {
                    			newlySelProjList.add(children[ctr]);
                    			break;
                    		}
                    	}
                    	// Projects without an underlying IProject get no bookmark, and their label
                    	// slot stays null.
                    	if(isValid((ICommonDesignerProject)children[ctr])){
	                        oldLabels[ctr]=((ILabelProvider)getLabelProvider()).getText(children[ctr]);
	                        if (!preserve)
	                            mapElement(children[ctr], addComponentBookmark((ICommonDesignerProject)children[ctr]));
	                        else
	                            mapElement(children[ctr], addComponentBookmark((ICommonDesignerProject)children[ctr], (Object[])m.get(oldLabels[ctr])));
                    	}
                    }
                }
    
                // Restore the selection
                if (!newlySelProjList.isEmpty())
                	designerProjectSelections = newlySelProjList;
                // Lays out the new bookmarks after all of them have been added.
                container.layout(true);
                }

          }

        NavigatorLoggerUtil.perfTrace(clazz, "internalRefresh", "END internal navigator refresh"); //$NON-NLS-1$ //$NON-NLS-2$

    }
    
    /**
     * A project counts as valid only when it and its IProject are non-null.
     */
    final boolean isValid(ICommonDesignerProject designerProject){
    	return designerProject!=null && designerProject.getProject() != null ? true : false;
    }
    
    
    
    /**
     * Unmapped projects are ignored.
     */
    public void redrawProject(ICommonDesignerProject designerProject) {
    	ComponentBookmark bm = designerProjectsMap.get(designerProject);
    	if (bm != null)
    		bm.redrawAllChildren();
    }
    
    public void redrawAllProjects() {

    	for ( ComponentBookmark bm: designerProjectsMap.values()) {
    		bm.redrawAllChildren();
    	}
    }
    
    /**
     * A RevealObject is unwrapped into its project plus the exact tree item to show; any other
     * argument is revealed without a tree item.
     */
    public void reveal(Object elementOrTreePath) {
		TreeItem widget = null;
		if (elementOrTreePath instanceof RevealObject) {
			widget = ((RevealObject)elementOrTreePath).getTreeItem();
			elementOrTreePath = ((RevealObject)elementOrTreePath).getProject();
		}
    	reveal(elementOrTreePath, widget);
    }
    
    /**
     * With a tree item, the inner tree is first scrolled so the item is inside the tree's client
     * area, then sc is scrolled so the item is visible. Without one, sc is scrolled to the
     * project's bookmark, using the header when it is a ComponentBookmark. Nothing happens when
     * the element has no bookmark.
     */
    public void reveal(Object elementOrTreePath, final TreeItem widget) {
        Widget w = doFindItem(elementOrTreePath);
        if(w instanceof Control) {

        	if (widget != null) {
        		
        		// Make sure its tree item is actually visible (in case its inside a scrollable area)
				int wy = 0;
				// Both y values are turned into display coordinates so that positions in the tree
				// and in sc can be compared.
				wy = widget.getBounds().y;
				wy = widget.getParent().toDisplay(0, wy).y;
				
				final Tree tree = widget.getParent();
				// The tree is scrolled internally only when its own vertical bar is showing;
				// otherwise every item is already inside its client area.
				if (tree.getVerticalBar() != null && tree.getVerticalBar().isVisible()) {
					Rectangle clientRect = tree.getClientArea();
					int hy = tree.toDisplay(clientRect.x, clientRect.y).y;		// High y value (taking h to be negative)
					int ly = tree.toDisplay(clientRect.x, clientRect.y + clientRect.height).y;		// Low y value
					
					if (hy > wy || ly < wy) {
						// Scroll it to be shown by letting the tree show the item
						Display.getCurrent().syncExec(new Runnable() {
							public void run() {
								tree.showItem(widget);
							}
						});
						
						// Revise wy
						wy = widget.getBounds().y;
						wy = widget.getParent().toDisplay(0, wy).y;
						
					}
				}

				// Now ready to scroll the DDViewer so the tree item can be seen
				Control wc;									// Wc will be set to its root ScrolledComposite
				// Walks up from the bookmark to the nearest ScrolledComposite ancestor.
				for (wc = ((Control)w).getParent(); wc != null && !(wc instanceof ScrolledComposite); wc = wc.getParent());
				
        		if (wc instanceof ScrolledComposite) {
        			Point o = ((ScrolledComposite)wc).getOrigin();			// Origin y of ScrolledComposite
        			// If the item starts above the visible area, the origin is set to the item's y
        			// in content coordinates so its top becomes the top of the viewport.
        			if (wy < ((ScrolledComposite)wc).getContent().toDisplay(o).y) {
        				// The widget to be shown is higher than the current visible area!
        				int cy = ((ScrolledComposite)wc).getContent().toControl(0,  wy).y;		// Composite equivalent of widgets y coord
        				((ScrolledComposite)wc).setOrigin(0, cy);
        			} else {
        				// The widget to be shown may be lower than the current visible area!
        				int sy = ((ScrolledComposite)wc).getClientArea().height;
        				o.y += sy;						// Bottom y of visible area
        				int lvy = ((ScrolledComposite)wc).getContent().toDisplay(o).y;			// Bottom y of visible area
        				
        				// Calculate widget's bottom coordinate
        				Rectangle c = widget.getBounds();
        				// The extra pixel makes the item's last row count as part of the item when
        				// it is compared with the visible bottom.
        				int by = widget.getParent().toDisplay(0, c.y + c.height).y + 1;
        				
        				// if lvy is higher than by then the bottom of the widget is not visible so scroll to show it
        				if (lvy < by) {
        					// Reveal it by making its bottom be the bottom of the client area
        					int ofy = by - sy;
        					// The display y is capped at 0x7fff before it is converted.
        					if (ofy > 0x7fff) {
        						ofy = 0x7fff;
        					}
        					o.y = ((ScrolledComposite)wc).getContent().toControl(0, ofy).y;
        					((ScrolledComposite)wc).setOrigin(o);
        				}
        			}
        		}
        	} else {
				Control wc;									// Wc will be set to its root ScrolledComposite
				for (wc = ((Control)w).getParent(); wc != null && !(wc instanceof ScrolledComposite); wc = wc.getParent());
				if (wc instanceof ScrolledComposite) {
					
        			Rectangle c = ((Control)w).getBounds();
        			// For a bookmark only its header is brought into view, so an expanded design
        			// tree below it does not pull the view down.
        			if (w instanceof ComponentBookmark)
        				c = ((ComponentBookmark)w).getHeader().getBounds();
        			int wy = ((Control)w).getParent().toDisplay(0, c.y).y;
        			if (wy < ((ScrolledComposite)wc).getContent().toDisplay(((ScrolledComposite)wc).getOrigin()).y) {
        				// The widget to be shown is higher than the current visible area!
        				int cy = ((ScrolledComposite)wc).getContent().toControl(0,  wy).y;		// Composite equivalent of widgets y coord
        				((ScrolledComposite)wc).setOrigin(0, cy);
        			} else {
        				// The widget to be shown may be lower than the current visible area!
        				Point o = ((ScrolledComposite)wc).getOrigin();			// Origin y of ScrolledComposite
        				int sy = ((ScrolledComposite)wc).getClientArea().height;
        				o.y += sy;						// Bottom y of visible area
        				int lvy = ((ScrolledComposite)wc).getContent().toDisplay(o).y;			// Bottom y of visible area
        				
        				// Calculate widget's bottom coordinate
        				int by = ((Control)w).getParent().toDisplay(0, c.y + c.height).y + 1;
        				// if lvy is higher than by then the bottom of the widget is not visible so scroll to show it
        				if (lvy <= by) {
        					// Reveal it by making its bottom be the bottom of the client area
        					o.y = ((ScrolledComposite)wc).getContent().toControl(0, by - sy).y;
        					((ScrolledComposite)wc).setOrigin(o);
        				}
        			}
				}
        	}
        }
    }

	/**
	 * Finds the given resource or design editor input in the design tree of its application,
	 * selects it and reveals it.
	 * @param element Object to attempt to find and show in the design tree.
	 * 
	 * @return True if element successfully found and selected in the design tree.
	 */
	public boolean locateAndShowInTree(Object element) {

		// Only an IResource or a WCDesignEditorInput can be located; anything else returns false
		// at once.
		IResource res = null;
  
		if (element instanceof IResource) {
			res = (IResource) element;
		}

		if (res == null && !(element instanceof WCDesignEditorInput)) {
			return false;
		}
		ICommonDesignerProject dominoDesignerProject = null;
		try {
			if (res != null) {
				dominoDesignerProject = DominoResourcesPlugin
						.getDominoDesignerProject(res.getProject());
			} else if (element instanceof WCDesignEditorInput) {
				dominoDesignerProject = ((WCDesignEditorInput) element).getDesignerProject();
			}
			
			if (dominoDesignerProject == null) {
				return false;
			}
			// The project must already have a bookmark in this viewer.
			final ComponentBookmark cb = designerProjectsMap
					.get(dominoDesignerProject);
			if (cb == null) {
				return false;
			}

			// If design tree isn't showing, then show it
			if (cb.getDesignTreeViewer() == null) {
				if (!cb.setExpanded(true)) {
					return false;
				}
				cb.showDesignTree();
			}

			// One-element arrays let the reveal UIJob created below read results found after the
			// job class is declared.
			final Object selectElement[] = new Object[1];
			final TreeItem treeItem[] = new TreeItem[1];

			// search the known tree items first
			if (element != null) {
				// First pass: look through every tree item the bookmark has already created,
				// without expanding anything.
				TreeItem[] items = cb.getAllKnownTreeItems();

				if (items != null) {
					Object target = element;
					// A file becomes its design element, or else its Notes design element; other
					// resources are compared as they are, and an editor input is compared through
					// its meta-model descriptor.
					if (target instanceof IResource) {
						if (target instanceof IFile) {
							target = DominoResourcesPlugin
									.getDesignElement((IResource) element);
							if (target == null) {
								target = DominoResourcesPlugin
										.getNotesDesignElement((IResource) element);
							}
						}
					} else if (element instanceof WCDesignEditorInput) {
						target = ((WCDesignEditorInput) element)
								.getAdapter(IMetaModelDescriptor.class);
					}

					if (target != null) {
						// Match rules in order: equal data; an expandable element whose category
						// ID equals a category item's ID; an application-properties Notes element
						// against the application-properties category; and design elements of the
						// four listed meta-models against descriptor items.
						for (int i = 0; i < items.length; i++) {
							Object item_data = items[i].getData();
							if (target.equals(item_data)) {
								treeItem[0] = items[i];
								selectElement[0] = items[i].getData();
								break;
							} else if (target instanceof ExpandableDesignElement
									&& item_data instanceof IMetaModelCategory) {
								if (StringUtil
										.equals(
												((ExpandableDesignElement) target)
														.getCategoryID(),
												((IMetaModelCategory) item_data)
														.getID())) {
									treeItem[0] = items[i];
									selectElement[0] = items[i].getData();
									break;
								}
							} else if (target instanceof NotesDesignElement
									&& item_data instanceof IMetaModelCategory
									&& StringUtil.equals(
											"metamodel.applicationproperties", //$NON-NLS-1$
											((IMetaModelCategory) item_data)
													.getID())) {
								if (StringUtil.equals(
										"metamodel.applicationproperties", //$NON-NLS-1$
										((NotesDesignElement) target)
												.getMetaModelID())) {
									treeItem[0] = items[i];
									selectElement[0] = items[i].getData();
									break;
								}
							} else if (target instanceof IDesignElement) {
								IDesignElement designElement_target = (IDesignElement) target;
								if (item_data instanceof IMetaModelDescriptor) {
									if (designElement_target
											.getMetaModelID()
											.equals(
													"metamodel.aboutdocument") //$NON-NLS-1$
											|| designElement_target
													.getMetaModelID()
													.equals(
															"metamodel.usingdocument") //$NON-NLS-1$
											|| designElement_target
													.getMetaModelID()
													.equals(
															"metamodel.databasescript") //$NON-NLS-1$
											|| designElement_target
													.getMetaModelID()
													.equals(
															"metamodel.webcontent")) { //$NON-NLS-1$
										if (designElement_target
												.getMetaModelID()
												.equals(
														"metamodel.webcontent")) { //$NON-NLS-1$
											// Web content is matched by file name against the
											// descriptor's path, and this match does not stop the
											// scan, so a later matching item replaces an earlier
											// one.
											if (StringUtil
													.equals(
															designElement_target
																	.getFile()
																	.getName(),
															((IMetaModelDescriptor) item_data)
																	.getPath())) {
												treeItem[0] = items[i];
												selectElement[0] = items[i]
														.getData();
											}
										} else {
											if (StringUtil
													.equals(
															designElement_target
																	.getMetaModelID(),
															((IMetaModelCategory) item_data)
																	.getID())) {
												treeItem[0] = items[i];
												selectElement[0] = items[i]
														.getData();
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// If we haven't found it then expand the categories leading to it
			if (treeItem[0] == null) {
				final TreeItem[] rootItems = cb.getDesignTree().getItems();
				if (element instanceof WCDesignEditorInput) {
					// set object in context of open design editor.
					Object obj = ((WCDesignEditorInput) element)
							.getAdapter(IMetaModelDescriptor.class);
					if (obj instanceof IMetaModelCategory) {
						// The non-user flag stops the bookmark's help listener from reacting to
						// the selection changes caused by expansion.
						cb.setNonUserSelection(true);
						treeItem[0] = getCategory((IMetaModelCategory) obj,
								cb.getAllKnownTreeItems(), cb);
						selectElement[0] = obj;
						cb.setNonUserSelection(false);
					}
				} else if (res != null) {
					// Element is the current design element
					IDesignElement designElement = DominoResourcesPlugin
							.getDesignElement(res);
					NotesDesignElement notesDesignElement = DominoResourcesPlugin
							.getNotesDesignElement(res);
					// The expansion path is tried only when the resource maps to a Notes design
					// element; the design element path is tried before the Notes one.
					if (rootItems != null && notesDesignElement != null) {
						cb.setNonUserSelection(true);
						if (treeItem[0] == null && designElement != null) {
							// Expand the element's category
							treeItem[0] = expandCategory(designElement, cb
									.getAllKnownTreeItems(), cb);
						}
						if (treeItem[0] == null && notesDesignElement != null) {
							// Expand the Notes design element's category
							treeItem[0] = expandCategory(notesDesignElement, cb
									.getAllKnownTreeItems(), cb);
						}
						// The Notes variant of expandCategory can return the category item, so the
						// selection may land on the category rather than on the element.
						if (treeItem[0] != null) {
							selectElement[0] = treeItem[0].getData();
						}
						cb.setNonUserSelection(false);
					}
				}
			}

			// Both the item and its data must have been found; otherwise a warning is logged and
			// false is returned.
			if (selectElement[0] == null || treeItem[0] == null) {
				if (DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled()) {
					DesignerLoggerAdapter.NAVIGATOR_LOG.warn(
							"Could not find the design element corresponding to the currently open editor in the navigator", //$NON-NLS-1$
							new Object[0]);
				}
				return false;
			}

			final ComponentBookmark cb_tmp = cb;
			final ICommonDesignerProject dp_tmp = dominoDesignerProject;
			final StructuredSelection sel = new StructuredSelection(
					dp_tmp);
			// update the selection object.
			StructuredSelection sel1 = null;
			if (selectElement[0] != null) {
				// DesignerSelection.toList wraps the found element together with its project, the
				// same form the bookmarks produce.
				sel1 = new StructuredSelection(DesignerSelection.toList(
						dp_tmp, new StructuredSelection(selectElement[0])));
			}
			// The project header is highlighted first, then the bookmark and this viewer get the
			// same selection. The non-user flag around these calls keeps the help listener from
			// firing.
			cb.setNonUserSelection(true);
			updateDesignerProjectSelection(sel);
			if (sel1 != null) {
				cb.setSelection(sel1);
				this.setSelection(sel1);
			} else {
				cb.setSelection(sel);
				this.setSelection(sel);
			}
			cb.setNonUserSelection(false);

			// reveal it asynchronously
			UIJob job;
			// Revealing is done later on the UI thread, after this method has already returned
			// true; that return value only means the item was found and selected.
			job = new UIJob(ResourceHandler
					.getString("DDViewer.RevealJob")) { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor monitor) {

					if (cb_tmp.isDesignTreeShowing()) {
						// Reveal the tree item found above rather than relying on the tree selection
						Object revealObj = (treeItem[0] != null && !treeItem[0]
								.isDisposed()) ? new RevealObject(dp_tmp,
								treeItem[0], element) : dp_tmp;
						reveal(revealObj);
						cb_tmp.setNonUserSelection(true);
						// The design tree's own selection is set again with reveal on, again
						// flagged as non-user.
						cb_tmp.getDesignTreeViewer().setSelection(
								new StructuredSelection(selectElement[0]),
								true);
						cb_tmp.setNonUserSelection(false);
					} else {
						if (DesignerLoggerAdapter.NAVIGATOR_LOG
								.isWarnEnabled()) {
							DesignerLoggerAdapter.NAVIGATOR_LOG
									.warnp(
											this,
											"runInUIThread", //$NON-NLS-1$
											"Failed to show design element in navigator as component bookmark for {0} could not be found", //$NON-NLS-1$
											new Object[] { dp_tmp
													.getProject().getName() });
						}
						if (!cb_tmp.isDesignTreeShowing()) {
							if (DesignerLoggerAdapter.NAVIGATOR_LOG
									.isWarnEnabled()) {
								DesignerLoggerAdapter.NAVIGATOR_LOG
										.warnp(
												this,
												"runInUIThread", //$NON-NLS-1$
												"Failed to show design element in navigator as design tree for {0} was not open", //$NON-NLS-1$
												new Object[] { dp_tmp
														.getProject()
														.getName() });
							}
						}
					}
					return Status.OK_STATUS;
				}
			};
			job.schedule();
			return true;
		} catch (CoreException e) {
			if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.NAVIGATOR_LOG
						.errorp(
								this,
								"locateAndShowInTree", //$NON-NLS-1$
								e,
								"Failed to find design element or application corresponding to Designer File System resource  \"{0}\"", //$NON-NLS-1$
								new Object[] { res.getName() });
			}
		} catch (NsfException e) {
			if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.NAVIGATOR_LOG
						.errorp(
								this,
								"locateAndShowInTree", //$NON-NLS-1$
								e,
								"Failed to find Notes application corresponding to Designer File System resource \"{0}\"", //$NON-NLS-1$
								new Object[] { res.getName() });

			}
		}
		return false;
	}
    
	/**
	 * Tree Based Expandable Category can be descended
	 * 
	 * @param mmCategory category to find
	 * @param items tree items to search
	 * @param cb_tmp bookmark owning the design tree
	 * @return the tree item of the category, or null
	 */
	
	private TreeItem getCategory( IMetaModelCategory mmCategory, TreeItem[] items, ComponentBookmark cb_tmp) {

		// Descends from the root toward mmCategory: the chain is built child-first, then searched
		// root-first. At each level an item equal to the target is returned at once, and an item
		// equal to the level's ancestor is expanded so its children exist and become the next
		// search set. For example C under B under A gives [C, B, A]: A is expanded, then B, then C
		// is returned. A level that is not found leaves the search set unchanged, and null is
		// returned if the target is never seen.
		if (mmCategory == null || items == null || items.length < 1) {
			return null;
		}

	
		final ArrayList<IMetaModelCategory> bc_list = new ArrayList<IMetaModelCategory> ();
	   
		IMetaModelCategory tmp = mmCategory;
		//
        // Build hierarchy from child to parent.
        while (tmp != null) {
        	bc_list.add(tmp); // Add to bottom of list.
        	tmp= tmp.getParent();
        }
        
        if (bc_list != null && !bc_list.isEmpty()) {
        	for( int i=bc_list.size()-1; i >= 0; i--) {
        		final IMetaModelCategory bc = bc_list.get(i);
        		for (int j = 0; j < items.length; j++) {
        			final Object data = items[j].getData();
        			if (data == null) continue;
        			
        			if (data.equals(mmCategory)) {
        				return items[j];
        		 }
        			if (data.equals(bc)) {
						TreeItem match = items[j];
						// setExpandedState makes the TreeViewer create the child items before they
						// are read on the next line.
						cb_tmp.getDesignTreeViewer().setExpandedState(match.getData(), true);
						items = items[j].getItems();
        						break;
        					}
            		}
			}
		}
	    return null;

	
   }
	    
	
	/**
	 * Make the proper Expandable Category available for the 
	 * users view.
	 * @param element design element to show
	 * @param items tree items to search
	 * @param cb_tmp bookmark owning the design tree
	 * @return the tree item of the element, or null
	 */
	private TreeItem expandCategory( IDesignElement element, TreeItem[] items, ComponentBookmark cb_tmp) {

		// The category is looked up first by the element's meta-model ID. Failing that, the first
		// registered category whose path equals the last segment of the resource's
		// project-relative path is used, and its chain is expanded root-first. The element is then
		// looked for only among the direct children of the category item, and null is returned if
		// none matches.
		final String metaModelID =  element.getMetaModelID();
		
		// lookup category.
		TreeItem retItem = getCategory(MetaModelRegistry.getInstance().lookupModel( metaModelID), items, cb_tmp);

		if (retItem == null) {
			
			// look up the category by the resource's path
			IMetaModelCategory[] models = MetaModelRegistry.getInstance()
			.getMetaModels();

			if (models != null) {
				final String path = element.getResource().getProjectRelativePath().lastSegment();
				for (IMetaModelCategory mc : models) {
					if (StringUtil.equals(mc.getPath(),path )) {
						IMetaModelCategory hCtg = mc.getParent();
						// Build tree hierarchy for selection.
				        final ArrayList<IMetaModelCategory> categories = new ArrayList<IMetaModelCategory>(); 
				        categories.clear();
				        categories.add(mc);            
				        while (hCtg != null) {
				            categories.add(0, hCtg); // add to top of list as is in hierarchy
				            hCtg = hCtg.getParent();
				        }
				        TreeItem[] is = items;
				        for( int i=0; i < categories.size(); i++) {
				        	IMetaModelCategory bc = categories.get(i);
				            
				            // Each level is searched in the children of the level found before it;
				            // a missed level keeps the same search set, and retItem ends as the
				            // result for the last level.
				            retItem =  getCategory(bc, is, cb_tmp);
				            if (retItem != null) {
				            	cb_tmp.getDesignTreeViewer().setExpandedState(retItem.getData(), true);

				            	// drill to children of parent
				            	is = retItem.getItems();
				            }
				        }
						// Only the first category with a matching path is used.
						break;
					}                                         
				}
			}	
		}
		if (retItem == null || retItem.isDisposed()) {
			return null;
		}
		cb_tmp.getDesignTreeViewer().setExpandedState(retItem.getData(), true);
		TreeItem[] children = retItem.getItems();
		if( children == null) {
			return null;
		}
	
		for (int i = 0; i < children.length; i++) {
			if (children[i].getData() != null 
					&& children[i].getData().equals(element)) {
				return children[i];
			}
		}

		return null;
	}
	
    
	/**
	 * Make the proper Expandable Category available for the 
	 * users view.
	 * @param element Notes design element to show
	 * @param items tree items to search
	 * @param cb_tmp bookmark owning the design tree
	 * @return the tree item of the element, else the tree item of its category
	 */
	private TreeItem expandCategory( NotesDesignElement element, TreeItem[] items, ComponentBookmark cb_tmp) {
		// Works like the IDesignElement overload, except that the path comes from the mapped
		// design element's file when there is one, or else from the Notes element's resource. When
		// the element itself is not among the category's children, the category item is returned
		// instead of null.
		final String metaModelID =  element.getMetaModelID();

		// lookup category.
		TreeItem retItem = getCategory(MetaModelRegistry.getInstance().lookupModel( metaModelID), items, cb_tmp);

		if (retItem == null) {
			
			// look up the category by the resource's path
			IMetaModelCategory[] models = MetaModelRegistry.getInstance()
			.getMetaModels();

		   
			if (models != null) {
				try {
					IDesignElement iDesignElem = DominoResourcesPlugin.getDesignElement(element);
					String path = null;
					if(iDesignElem != null)
						path = iDesignElem.getFile().getProjectRelativePath().lastSegment();
					else if(element.getResource() != null)
						path = element.getResource().getProjectRelativePath().lastSegment();
					for (IMetaModelCategory mc : models) {
						if (StringUtil.equals(mc.getPath(), path)) {
							IMetaModelCategory hCtg = mc.getParent();
							// Build tree hierarchy for selection.
							final ArrayList<IMetaModelCategory> categories = new ArrayList<IMetaModelCategory>(); 
							categories.clear();
							categories.add(mc);
							while (hCtg != null) {
								categories.add(0, hCtg); // add to top of list as is in
								// hierarchy
								hCtg = hCtg.getParent();
							}
							TreeItem[] is = items;
							for( int i=0; i < categories.size(); i++) { // For each in hierarchy
								IMetaModelCategory bc = categories.get(i);

								retItem =  getCategory(bc, is, cb_tmp);
								if (retItem != null) {
									cb_tmp.getDesignTreeViewer().setExpandedState(retItem.getData(), true);

									// drill to children of parent
									is = retItem.getItems();
								}
							}
							break;
						}                                         
					}
				}
				catch (CoreException e) {
					// A failed design element lookup is printed and leaves retItem as the registry
					// lookup left it.
					e.printStackTrace();
				}
			}	
		}
		if (retItem == null || retItem.isDisposed()) {
			return retItem;
		}
		cb_tmp.getDesignTreeViewer().setExpandedState(retItem.getData(), true);
		TreeItem[] children = retItem.getItems();
		if( children == null) {
			return retItem;
		}
		for (int i = 0; i < children.length; i++) {
			if (children[i].getData() != null 
					&& children[i].getData().equals(element)) {
				return children[i];
			}
		}
		return retItem;
	}
    
    /**
     * Only records the list for getSelectionFromWidget; the reveal flag is ignored and no widget
     * is changed here.
     */
    protected void setSelectionToWidget(List l, boolean reveal) {
        selections=l;
    }
    
    
    public Control getControl() {
        return sc;
    }
    
    /**
     * The input's children pass through the viewer's filters and comparator, and this order drives
     * both the refresh and arrow-key navigation.
     */
    public Object[] getChildren() {        
        return getSortedChildren(getInput());
    }
    
    /**
     * Any new input, including the same input set again, causes a full rebuild.
     */
    protected void inputChanged(Object input, Object oldInput) {
        internalRefresh(input);
    }
    
    /**
     * Creates the bookmark inside the current container, wires it for key forwarding, folder
     * display, its context menu and action-group selection tracking, and maps it before the scroll
     * range is recomputed.
     */
    final ComponentBookmark addComponentBookmark(ICommonDesignerProject designerProject) {
    	ComponentBookmark cb = new ComponentBookmark(container, new WCDesignEditorInput(designerProject, this), this);
						
		Control controls[] = cb.getChildren();
        cb.addDesignTreeListener(this); //add designtreelistener for refresh
        //add keylisteners so that editor can forward all keylistener events to designer project view
        for (int i=0; i<controls.length; i++) {
        	// Only the bookmark's direct children get the key listener; deeper controls rely on
        	// the handler search in keyListener.
        	controls[i].addKeyListener(keyListener);
		 } 
        //set the show folder
        cb.setShowFolders(this.showFolders);
        //set the menu
        Menu contextMenu = contextualMenuMgr.createContextMenu(cb);
        cb.setMenu(contextMenu);
        //add to the designer project actiongroup to track the selection change
        cb.addSelectionChangedListener(actionGroup);

        designerProjectsMap.put(designerProject, cb);
        
        // The minimum size grows with each bookmark so the vertical scroll range covers the whole
        // stack.
        sc.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        container.layout(true);
         
        return cb;
    }
    
    /**
     * Expand the design tree with the list of expanded elements
     * @param designerProject
     * @param expandedElements
     * @return
     */
    private ComponentBookmark addComponentBookmark(ICommonDesignerProject designerProject, Object[] expandedElements) {
    	ComponentBookmark cb = new ComponentBookmark(container, new WCDesignEditorInput(designerProject, this), this);
						
		Control controls[] = cb.getChildren();
        cb.addDesignTreeListener(this); //add designtreelistener for refresh
        //add keylisteners so that editor can forward all keylistener events to designer project view
        for (int i=0; i<controls.length; i++) {
        	controls[i].addKeyListener(keyListener);
		 } 
        //set the show folder
        cb.setShowFolders(this.showFolders);
        //set the menu
        Menu contextMenu = contextualMenuMgr.createContextMenu(cb);
        cb.setMenu(contextMenu);
        //add to the designer project actiongroup to track the selection change
        cb.addSelectionChangedListener(actionGroup);

        designerProjectsMap.put(designerProject, cb);
        
        sc.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        container.layout(true);
        
        if (expandedElements != null && expandedElements.length > 0 && ((IDominoDesignerProject) designerProject).isProjectAccessible()){
        	if (!(expandedElements.length == 1 && expandedElements[0] == null))
        		cb.setExpandedElements(expandedElements);
        	cb.setExpanded(true);
        }
         
        return cb;
    }
    
    /**
     * Redraws the bookmarks of both the old and the new selected projects and stores the new list.
     * An unchanged list returns early, before the action group hears of it, unless clearPrjList is
     * set. Selections that are not StructuredSelection skip the redraw but are still passed to the
     * action group.
     */
    void updateDesignerProjectSelection(ISelection sel) {
        if (sel instanceof StructuredSelection) {
            
            //Deselect the previous selection and select the new selection
            StructuredSelection ss=(StructuredSelection)sel;
            List l=ss.toList();
            if(l!=null && l.equals(designerProjectSelections) && !clearPrjList)
                return;
            // One slot for each old and each new entry; slots stay null when findItem finds no
            // widget.
            Control[] toRedraw=new Control[designerProjectSelections.size()+l.size()];
            try {
                for (int index=0; index<designerProjectSelections.size(); index++) {
                    toRedraw[index]=(Control)findItem(designerProjectSelections.get(index));  
                }
                for (int index=0; index<l.size(); index++) {
                    toRedraw[index+designerProjectSelections.size()]=(Control)findItem(l.get(index));  
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            
            designerProjectSelections=((StructuredSelection)sel).toList();
            //Logic to handle Current Designertree(Design Element) selection
            for (int i=0; i<toRedraw.length; i++) { 
            	if (toRedraw[i] != null) {
            		// Every bookmark entry marks its own header selected and all others not
            		// selected, so the last bookmark in the array wins. For example old [A] and
            		// new [B, C] leave only C's header selected.
            		if (toRedraw[i] instanceof ComponentBookmark) {	// Highlight DesignProject bar
            			ComponentBookmark bm = (ComponentBookmark)toRedraw[i];
            			bm.redrawAllChildren();
    					for ( ComponentBookmark bm1: designerProjectsMap.values()) { // Deselect others
    						if (bm1 != null && !bm1.equals(bm) ) {
    							bm1.getHeader().setSelected( false );
    						} else if (bm1 != null) { // select this one 
    							bm1.getHeader().setSelected( true );
                			}
    					}
            		} else {
            		Rectangle r=toRedraw[i].getBounds();
            		toRedraw[i].redraw(r.x, r.y, r.width, r.height, true);
            		toRedraw[i].update(); 
            		}
            	}
            } 
          }
        if (actionGroup != null) {
            // An empty selection is reported to the action group as null instead of as an event.
            if (sel != null && sel.isEmpty()) actionGroup.selectionChanged(null);
            else actionGroup.selectionChanged(new SelectionChangedEvent(this, sel));
        }
    }

     /**
      * Returns the shared static list itself, not a copy.
      */
     public List getSelectedDesignerProjects() {
     	return designerProjectSelections;	
   }
   
   /**
    * Finds the first selected project by identity in the sorted children and returns its neighbour
    * in the arrow direction if that is a Domino designer project. For example with [P1, P2, P3]
    * and P2 selected, Up gives P1 and Down gives P3; Up on P1, or no selection at all, gives null.
    */
   private IDominoDesignerProject getNextPreviousDesignerProject(int input) {
        Object[] allChildren = getChildren();
        IDominoDesignerProject dp = null;
        if(allChildren.length == 0)
            return null;
       
        IDominoDesignerProject adaptedObj = (IDominoDesignerProject)getAdapter(IDominoDesignerProject.class);
        
        for (int i=0; i < allChildren.length; i++) {
            if (allChildren[i] == adaptedObj) {
              if (input == SWT.ARROW_UP) {
                  if (i>0 && allChildren[i-1] instanceof IDominoDesignerProject) {
                      dp =(IDominoDesignerProject) allChildren[i-1];
                      break;
                   }
               }  
              if (input == SWT.ARROW_DOWN){
                  if (i<allChildren.length-1  && allChildren[i+1] instanceof IDominoDesignerProject) {
                      dp = (IDominoDesignerProject) allChildren[i+1];
                      break;
                   }
               } 
           }
          }
        return dp; 
    }
   
   // The designer project adapter is the first selected designer project
   public Object getAdapter(Class adapter) {
	   if (adapter == ICommonDesignerProject.class
			   || adapter == IDominoDesignerProject.class) {
		   for (Iterator iter=getSelectedDesignerProjects().iterator(); iter.hasNext();) {
			   return iter.next();
		   }
	   }
	   if (adapter == DesignerProjectActionGroup.class) {
		   return actionGroup;
	   }
	   if (adapter == IMetaModelDescriptor.class) {
		   return selectedMetaModelDesc;
	   }
		// The ScrolledComposite of the navigator view
		if (adapter == ScrolledComposite.class) {
			return sc;
		}
	   return null;
   }

   public WCDesignEditorInput getWCDesignEditorInput( ICommonDesignerProject designerProject ) {
	   // The project must have a bookmark; the map lookup is dereferenced directly.
	   return (WCDesignEditorInput) designerProjectsMap.get(designerProject).getAdapter(WCDesignEditorInput.class);
   }

   /**
    * Each bookmark is disposed before the map is emptied, so no widget stays behind after it loses
    * its entry.
    */
   private void clearDesignerProjectsMap() {

	   for (Object b : designerProjectsMap.values() ) {
		   if (b instanceof ComponentBookmark) {
			   ((ComponentBookmark)b).dispose();
		   }
	   }
	   designerProjectsMap.clear();
   }
   
   public DDNavigator getDesignerNavigator() {
	   return navigator;
   }
   
   public KeyListener getKeyListener(){
	   return keyListener;
   }

/**
 * Called through the design-tree listener interface; it takes no action here.
 */
public void designerProjectAddDelete() {
	
}

/**
 * Registers a newly created design tree viewer so that later
 * comparator changes can be applied to it.
 **/
public void designTreeInitialized(TreeViewer treeViewer) {
	// register our comparator
	treeViewer.setComparator(_designerComparator);

	// add selection changed listener so we can update the context help
	treeViewer.addSelectionChangedListener(new CBSelChangedListener());

	// Tracked so that sorterChanged can reach this viewer later; designTreeDisposed removes it
	// again.
	_viewers.add(treeViewer);
}

/**
 * Unregisters a disposed design tree viewer.
 **/
public void designTreeDisposed(TreeViewer treeViewer) {
	// clear the input and the sorter of the disposed viewer
	treeViewer.setInput(null);
	// Clears the sorter of a viewer that is going away.
	treeViewer.setSorter(null);
	_viewers.remove(treeViewer);
}

/**
 * Sets the comparator used by all design trees.
 **/
public void sorterChanged(DesignerNavResourceComparator comparator) {
	// Later trees pick this comparator up in designTreeInitialized, and the trees registered now
	// get it in the loop below.
	_designerComparator = comparator; // new sorter used by other trees as they
										// are added
	int nbrViews = _viewers.size();
	for (int i = 0; i < nbrViews; ++i) {
		if (_viewers.get(i) != null) {
			_viewers.get(i).setComparator(comparator);
		}
	}
}

/**
 * _initializing is cleared so that refresh() really runs after the comparator changes, and the
 * finally block sets it true, so from then on refresh() is a no-op.
 */
public void setComparator(ViewerComparator sorter) {
	_initializing = false;
	try {
		super.setComparator(sorter);
		refresh();
	} finally {
		_initializing = true;
	}
	
}

public void expandAll() {
	// Entries with a null key are skipped.
	if (designerProjectsMap != null && designerProjectsMap.size() > 0) {
		Iterator iterator = designerProjectsMap.keySet().iterator();
		while(iterator != null && iterator.hasNext()) {
			ICommonDesignerProject project = (ICommonDesignerProject) iterator.next();
			if (project != null)
				designerProjectsMap.get(project).expandAll();
		}
	}
}

public void collapseAll() {
	if (designerProjectsMap != null && designerProjectsMap.size() > 0) {
		Iterator iterator = designerProjectsMap.keySet().iterator();
		while(iterator != null && iterator.hasNext()) {
			ICommonDesignerProject project = (ICommonDesignerProject) iterator.next();
			if (project != null)
				designerProjectsMap.get(project).collapseAll();
		}
	}
}

/**
 * Ignore this call if the object is being initialized.
 * 
 */
public void refresh() {
	// The flag starts false, so refreshes run until setComparator has been called.
	if (!_initializing ) {
		super.refresh();
	}
}


public void setWorkingSetChangeListener(IPropertyChangeListener listener) {
	this._workingSetChangeListener = listener;
}

/**
 * Removes the working set listener if it is the given one
 * 
 * @param listener
 */

public void removeWorkingSetChangeListener(IPropertyChangeListener listener) {
	if (_workingSetChangeListener != null && this._workingSetChangeListener.equals(listener)) 
		this._workingSetChangeListener = null;
}

/**
 * Returns true if the working set was enabled or false if the working is not enabled
 * 
 * @param ws
 * @return
 */
public boolean fireWorkingSetChanged(IWorkingSet ws) {
	// Returns true only when ws is identical to one of the navigator's aggregate working set's
	// components, and toggles it to that state. Without a registered listener it neither toggles
	// nor looks and returns false. The navigator's working set is cast to AggregateWorkingSet.
	boolean state = false;
	if (this._workingSetChangeListener != null) {
		AggregateWorkingSet dws = (AggregateWorkingSet) this.navigator.getWorkingSet();
		if (dws != null) 
			for (int i=0; i < dws.getComponents().length; i++) {
				if (dws.getComponents()[i] == ws) {
					state = true;
					break;
				}
			}
		this.navigator.getNavMainActionGroup().toggleWorkingSet(ws, state);
	}
	return state;
}


/**
 * Toggles the working set to the given state
 * 
 * @param ws
 * @param state
 */
public void fireWorkingSetChanged(IWorkingSet ws, boolean state) {
	// Toggles only while a listener is registered.
	if (this._workingSetChangeListener != null) 
		this.navigator.getNavMainActionGroup().toggleWorkingSet(ws, state);
}

public boolean isMruEnabled() {
	return _mruEnabled;
}

public void setMruEnabled(boolean enable) {
	this._mruEnabled = enable;
}

/**
 * The value is stored for bookmarks created later and pushed to every existing one.
 */
public void setShowFolders(boolean show) {
	this.showFolders = show;
	
	if (designerProjectsMap != null && designerProjectsMap.size() > 0) {
		Iterator iter = designerProjectsMap.keySet().iterator();
		while(iter != null && iter.hasNext()) {
			ICommonDesignerProject dp = (ICommonDesignerProject) iter.next();
			if (dp == null) continue;
			
			designerProjectsMap.get(dp).setShowFolders(show);
		}
	}
}

/**
 * Disposes the bookmarks, then sc, whose dispose listener removes the project listener, then the
 * action group, and finally unregisters the marker listener from the workspace.
 */
public void dispose() {
	
	// dispose of all ComponentBookmarks
	if(designerProjectsMap != null){
        Set keys=designerProjectsMap.keySet();
        for (Iterator i=keys.iterator(); i.hasNext();) {
            ICommonDesignerProject designerProject = (ICommonDesignerProject)i.next();
            ComponentBookmark bm = designerProjectsMap.get(designerProject);
            if (bm != null && !bm.isDisposed())
            	bm.dispose();
        }
        designerProjectsMap.clear();
	}
    if (getControl() != null && !getControl().isDisposed())
        getControl().dispose();
	if ( this.actionGroup != null)
		(this.actionGroup).dispose();
	
	if (this.markerListener != null)
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this.markerListener);
}

public static String getRecentWorkingSetName() {
	return WS_NAME;
}

public void setFocus(ICommonDesignerProject designerProject) {
	ComponentBookmark bm = designerProjectsMap.get(designerProject);
	if(bm!=null){
		bm.setFocus();
		if(bm.getDesignTree()!=null && !bm.getDesignTree().isDisposed())
			bm.getDesignTree().setFocus();
		else if(bm.getHeader()!=null && !bm.getHeader().isDisposed())
			bm.getHeader().setFocus();
	}
	
}

public void overridePromptForWkSet(boolean prompt) {
	this._promptAddWkSetException = prompt;
}

public void adjustScrollForDragEvent(Point pt) {
	// Auto-scrolls during a drag in 10-pixel steps, at most once every 50 ms; pt is in display
	// coordinates and or is the viewport's top-left in display coordinates. For example with the
	// viewport at display y 200 and 400 pixels high, pt.y 595 gives 405, which is over 400, so it
	// scrolls down unless already at the bottom. pt.y 205 is under 210, so it scrolls up unless
	// the origin is 0.
	long now = System.currentTimeMillis();
	if (now - lastScrollAdjusted <= 50) return;		// Just ignore unless more than 1/20ths of a second have passed
	
	lastScrollAdjusted = now;
	Point o = sc.getOrigin();
	Point or = Display.getCurrent().map(sc, null, new Point(0, 0));
	if (pt.y == o.y) return;
	if (pt.y - or.y+10 > sc.getClientArea().height// But we depend on user moving drag to scroll when at bottom
		&& o.y != sc.getVerticalBar().getMaximum()-sc.getClientArea().height) {
		sc.setOrigin(o.x, o.y+10);
		// Bookmarks are redrawn after each origin change.
		redrawAllProjects();
	}
	if (pt.y < or.y+10// We depend on drag coming in at very top and not easily auto scrolling at top
		&& o.y != 0) {	
		sc.setOrigin(o.x, o.y-10);
		redrawAllProjects();
	}
}

/**
 * Returns null for an empty map or an unmapped project.
 */
public ComponentBookmark findComponentBookmark(IDominoDesignerProject dd) {
	if (designerProjectsMap != null && !designerProjectsMap.isEmpty()) {
		return designerProjectsMap.get(dd);
	}
	
	return null;
}

/**
 * Returns the live values view of the map; if the map is null it is replaced by an immutable empty
 * map first.
 */
public Collection<ComponentBookmark> getChildBookmarks() {
	if (designerProjectsMap != null) {
		return designerProjectsMap.values();
	}
	designerProjectsMap = Collections.emptyMap();
	return designerProjectsMap.values();
}
}
