/*
 * Builds a pulldown menu of actions that each create one kind of design element in the Designer
 * navigator. The constructor creates one action per built-in element type, adds a Java JAR action
 * only if the metamodel registry knows that category, adds one action per navigable contributed
 * metamodel, and then orders the whole list by label. Each time the menu is shown, its old items
 * are disposed and it is refilled from that list, after navigator filters and a multilingual
 * check. Selection changes are passed on to every sub-action, and a project listener registered in
 * init updates enablement. Running the action itself does nothing; only the menu items do work.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.wizard.WizardConstants;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.api.NavigatorFilterRegistry;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

public class CreateNewDesignElementsAction extends DesignerNavigatorAction implements IWorkbenchWindowPulldownDelegate2, WizardConstants {
	
	/**
	 * Listens for project changes and, after the base adapter has handled each added, created or
	 * closed event, asks the owning action to recompute enablement for that project.
	 */
	private static class CreateMenuProjectAdapter extends DesignerProjectAdapter{
	
		private CreateNewDesignElementsAction action;
		
		public CreateMenuProjectAdapter(CreateNewDesignElementsAction action){
			this.action = action;
		}
	    
		public void designerProjectAdded(ICommonDesignerProject project) {
	        super.designerProjectAdded(project);
	        if(action != null){
	            action.enableActions(project);
	        }
		}
	    
		public void designerProjectCreated(ICommonDesignerProject project, IMetaModelDescriptor descriptor, boolean createParent, IDesignElement fileOrFolder) {
	        super.designerProjectCreated(project, descriptor, createParent, fileOrFolder);
	        if(action != null){
	            action.enableActions(project);
	        }
		}
	    
	    public void designerProjectClosed(ICommonDesignerProject project) {
	        super.designerProjectClosed(project);
	        if(action != null){
	            action.enableActions(project);
	        }
	    }

	}

	private CreateMenuProjectAdapter projectAdapter;
	private Menu pulldownMenu;
    
	protected boolean recreateMenu = false;
	private DesignerNavigatorAction newAgentAction              = NavigatorActionFactory.createNewAgentAction();
	private DesignerNavigatorAction newAppletAction             = NavigatorActionFactory.createNewAppletAction();
	private DesignerNavigatorAction newActionAction               = NavigatorActionFactory.createNewActionAction2();
	private DesignerNavigatorAction newCompAppAction			= NavigatorActionFactory.createNewCompAppAction();
	private DesignerNavigatorAction newWidgetAction				= NavigatorActionFactory.createNewWidgetAction();
	private DesignerNavigatorAction newImageAction				= NavigatorActionFactory.createNewImageAction();
	private DesignerNavigatorAction newActionNoteAction         = NavigatorActionFactory.createNewActionNoteAction();
	
	private DesignerNavigatorAction newPageAction               = NavigatorActionFactory.createNewPageAction();	
	private DesignerNavigatorAction newFormAction               = NavigatorActionFactory.createNewFormAction();
	private DesignerNavigatorAction newWebPageAction            = NavigatorActionFactory.createNewWebPageAction();
	private DesignerNavigatorAction newCControlAction           = NavigatorActionFactory.createNewCControlAction();
	private DesignerNavigatorAction newDAVAction                = NavigatorActionFactory.createNewDAVAction();
    private DesignerNavigatorAction newDataConnAction          = NavigatorActionFactory.createNewDataConnectionAction();
	private DesignerNavigatorAction newSubformAction            = NavigatorActionFactory.createNewSubformAction();
	private DesignerNavigatorAction newFieldAction              = NavigatorActionFactory.createNewFieldAction();
	private DesignerNavigatorAction newOutlineAction            = NavigatorActionFactory.createNewOutlineAction();
	private DesignerNavigatorAction newViewAction               = NavigatorActionFactory.createNewViewAction();

	private DesignerNavigatorAction newFolderAction				= NavigatorActionFactory.createNewFolderAction();
	private DesignerNavigatorAction newCSSAction				= NavigatorActionFactory.createNewCSSAction();
	private DesignerNavigatorAction newFileAction				= NavigatorActionFactory.createNewFileAction();

	private DesignerNavigatorAction newWebServicesProviderAction = NavigatorActionFactory.createNewWebServicesProviderAction();
	private DesignerNavigatorAction newWebServicesConsumerAction = NavigatorActionFactory.createNewWebServicesConsumerAction();
	
	private DesignerNavigatorAction newThemeAction				= NavigatorActionFactory.createNewStyleKitAction();
	private DesignerNavigatorAction newSharedColumnAction		= NavigatorActionFactory.createNewColumnAction();
	private DesignerNavigatorAction newFramesetAction			= NavigatorActionFactory.createNewFramesetAction();
	private DesignerNavigatorAction newWiringPropsAction		= NavigatorActionFactory.createNewWiringPropsAction();
	private DesignerNavigatorAction newNavigatorAction			= NavigatorActionFactory.createNewNavigatorAction();
	
	private DesignerNavigatorAction newScriptLibraryAction          = NavigatorActionFactory.createNewScriptLibraryAction();
	private DesignerNavigatorAction newJavaClassAction          = NavigatorActionFactory.createNewJavaClassAction();
	private DesignerNavigatorAction newJavaInterfaceAction      = NavigatorActionFactory.createNewJavaInterfaceAction();
	private DesignerNavigatorAction newJavaEnumAction = NavigatorActionFactory.createNewJavaEnumAction();
	/**
	 * Stays null unless the constructor finds the javajar metamodel category, and a null value
	 * keeps it out of sortedActions.
	 */
	private DesignerNavigatorAction newJavaJarAction = null;

	/**
	 * Holds one action per navigable contributed metamodel, in registry order, and stays null when
	 * the registry has no contributed metamodels.
	 */
	private DesignerNavigatorAction[] customNewActions = null;
	
	private boolean bDidJarLookup = false;
	
    /**
     * Raw list shared by fillMenu, updateSelections and enableActions; once the constructor
     * finishes, it holds every action in label order.
     */
    private ArrayList sortedActions = null;

    public CreateNewDesignElementsAction(){
        super(false);
        sortedActions = new ArrayList();
		// Field initializers have already run at this point, so the category lookup decides
		// whether a JAR action exists at all; when the category is missing, no JAR entry ever
		// appears in the menu.
		if(newJavaJarAction == null && !bDidJarLookup) {
			IMetaModelCategory temp = MetaModelRegistry.getInstance().lookupCategory("metamodel.javajar"); //$NON-NLS-1$
			if(temp != null) {
				newJavaJarAction = NavigatorActionFactory.createNewJavaJarAction();
			}
			bDidJarLookup = true;
		}
		MetaModelRegistry mmRegistry = MetaModelRegistry.getInstance();
		if(mmRegistry.hasContributedMMs()) {
			IMetaModelDescriptor mms[] = mmRegistry.getContributedMMs();
			// Two passes size the array exactly: the first counts navigable descriptors, the
			// second fills them. For example, with 5 contributed descriptors of which the 2nd and
			// 4th are navigable, the array has length 2 and they land at indexes 0 and 1.
			int numNavMMs = 0;
			for(int n = 0; n < mms.length; n ++) {
				if(mms[n].isNavigable())
					numNavMMs ++;
			}
			customNewActions = new DesignerNavigatorAction[numNavMMs];
			numNavMMs = 0;
			for(int i = 0; i < mms.length; i ++) {
				if(mms[i].isNavigable()) {
					customNewActions[numNavMMs] = NavigatorActionFactory.createNewCustomFileAction(mms[i]);
					numNavMMs ++;
				}
			}
		}
        // Order here does not matter for display, because the list is rebuilt in label order
        // below.
        sortedActions.add(newAgentAction);
        sortedActions.add(newAppletAction);
        sortedActions.add(newActionAction);
		sortedActions.add(newCompAppAction);
		sortedActions.add(newWidgetAction);
		sortedActions.add(newImageAction);
        sortedActions.add(newActionNoteAction);
        sortedActions.add(newPageAction);
        sortedActions.add(newFormAction);
        sortedActions.add(newWebPageAction);
        sortedActions.add(newCControlAction);
        sortedActions.add(newDAVAction);
        sortedActions.add(newDataConnAction);
        sortedActions.add(newSubformAction);
        sortedActions.add(newFieldAction);
        sortedActions.add(newOutlineAction);
        sortedActions.add(newViewAction);
        sortedActions.add(newFolderAction);
        sortedActions.add(newCSSAction);
        sortedActions.add(newFileAction);
        sortedActions.add(newWebServicesProviderAction);
        sortedActions.add(newWebServicesConsumerAction);
        sortedActions.add(newThemeAction);
        sortedActions.add(newSharedColumnAction);
        sortedActions.add(newFramesetAction);
        sortedActions.add(newWiringPropsAction);
        sortedActions.add(newNavigatorAction);
        sortedActions.add(newScriptLibraryAction);
		sortedActions.add(newJavaClassAction);
		sortedActions.add(newJavaInterfaceAction);
		sortedActions.add(newJavaEnumAction);
		if(newJavaJarAction != null)
			sortedActions.add(newJavaJarAction);
		if(mmRegistry.hasContributedMMs() && customNewActions != null) {
			for(int m = 0; m < customNewActions.length; m ++) {
				sortedActions.add(customNewActions[m]);
			}
		}
        // Now, sort the actions by their names.
        
        Map sortedMap = new HashMap();
        // Keys are the text returned by removeMnemonics for each label, so if two actions yield
        // the same key, the one added later overwrites the earlier and only one of them reaches
        // the menu.
        for (Iterator iter = sortedActions.iterator(); iter.hasNext();) {
            DesignerNavigatorAction element = (DesignerNavigatorAction) iter.next();
            sortedMap.put(removeMnemonics(element.getText()), element);
        }
        Set keys = sortedMap.keySet();
        ArrayList sortedKeys = new ArrayList();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            String element = (String) iter.next();
            sortedKeys.add(element);
        }
        // Natural String order is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
        // letters compare lower.
        Collections.sort(sortedKeys);
        // The list is emptied and refilled with the same action objects, now in sorted key order.
        sortedActions.clear();
        for (Iterator iter = sortedKeys.iterator(); iter.hasNext();) {
            String element = (String) iter.next();
            DesignerNavigatorAction eachAction = (DesignerNavigatorAction) sortedMap.get(element);
            sortedActions.add(eachAction);    
        }
    }
    
    /**
     * Registers the project listener that drives enableActions; dispose removes it, so each init
     * should be matched by a dispose.
     */
    public void init(IWorkbenchWindow window) {
        projectAdapter = new CreateMenuProjectAdapter(this);
        CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(projectAdapter);
	}
    

	/**
	 * The toolbar button itself has no behaviour, and only the items in the pulldown menu create
	 * elements.
	 */
	public void run(IAction action) {
		//do nothing
	}
	
	/**
	 * Passing index -1 appends the item, so items appear in the order fillMenu adds them.
	 */
	protected void addToMenu(Menu menu, IAction action){
		ActionContributionItem aci = new ActionContributionItem(action);
		aci.fill(menu, -1);
	}
	
	/**
	 * Called from the menuShown listener after the old items have been disposed, so returning
	 * early while disabled leaves the menu empty.
	 */
	protected void fillMenu(Menu menu){
		//filter it!
		if (!isEnabled())
			return;
		
		List filters = NavigatorFilterRegistry.getInstance().getFilters();
		
		List elementsToAdd = new ArrayList();
		for( Iterator iter = sortedActions.iterator(); iter.hasNext();) {
			IMetaModelCategory category = null;
			boolean addit = true;
			DesignerNavigatorAction action = (DesignerNavigatorAction) iter.next();
			// An action is dropped as soon as any registered filter rejects its metamodel
			// category; actions with no category, or a null filter list, skip filtering.
			if (filters!=null) {
				category = action.getMetaModel(); 
				if(category != null){
					for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
						ViewerFilter filter = (ViewerFilter) iterator.next();
						if (!filter.select(null, null, category)){
							addit = false;
							break;
						}
					}
				}
			}
			
			//if the NSF is not multilingual and the action being processed is the action note, remove it
			if(addit && getDesignerProject() != null && !(((IDominoDesignerProject)getDesignerProject()).isMultiLingual()) &&
				StringUtil.equals(action.getGlobalId(), "NavigatorActionFactory.new.action.note")) //$NON-NLS-1$
				addit = false;
			
			// The action-note entry is dropped only when a project is known and is not
			// multilingual; with no current project, it is kept.
			if(addit)
				elementsToAdd.add(action);
		}
		// Items are added in the sorted order of sortedActions, minus any excluded above.
		for (Iterator iter = elementsToAdd.iterator(); iter.hasNext();) {
			DesignerNavigatorAction element = (DesignerNavigatorAction) iter.next();
			addToMenu(menu, element);
		}
	}
	
	/**
	 * Each sub-action receives itself as the IAction argument, so every item evaluates the same
	 * selection on its own.
	 */
	protected void updateSelections(IStructuredSelection structuredSelection) {
		for (Iterator iter = sortedActions.iterator(); iter.hasNext();) {
			DesignerNavigatorAction element = (DesignerNavigatorAction) iter.next();
			element.selectionChanged(element, structuredSelection);
		}
	}
	
	private void initMenu(Menu menu) {
		// Rebuilding on every show makes the items reflect the filters, enablement and current
		// project at that moment rather than when the menu was created.
		menu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				Menu m = (Menu) e.widget;
				MenuItem[] oldElements = m.getItems();
				for (int i = 0; i < oldElements.length; i++) {
					oldElements[i].dispose();
				}
				fillMenu(m);
			}
		});
	}
	
	/**
	 * Returns a new menu.
	 */
	public Menu getMenu(Menu parent) {
		// Each call creates a new menu with the same refill listener and disposes the previous one.
		if (pulldownMenu != null) {
			pulldownMenu.dispose();
		}
		// Only the newest menu is kept in pulldownMenu, so a later getMenu call or dispose can
		// release it.
		Menu menu = new Menu(parent);
		initMenu(menu);
		pulldownMenu = menu;
		return menu;
	}
	
	/**
	 * Returns a new menu.
	 */
	public Menu getMenu(Control parent) {
		// Builds the menu the same way as the Menu overload, for a Control parent.
		if (pulldownMenu != null) {
			pulldownMenu.dispose();
		}
		Menu menu = new Menu(parent);
        initMenu(menu);
		pulldownMenu = menu;
		return menu;
	}
	
	/**
	 * Releases the project listener and the last menu created by getMenu.
	 */
	public void dispose() {
	    if (pulldownMenu != null) {
	        pulldownMenu.dispose();
	        pulldownMenu = null;
	    }
	    // The adapter is null when init was never called, and then there is no listener to remove.
	    if (projectAdapter!=null){
	        CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(projectAdapter);
	    }
	}

    /**
     * Non-structured selections update only this action; structured ones are also passed to every
     * sub-action.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        super.selectionChanged(action, selection);
        if (selection instanceof IStructuredSelection){
            updateSelections((IStructuredSelection)selection);
        }
    }
    
	public boolean isValidSelection(IStructuredSelection sel) {
		return super.isValidSelection(sel);
	}

	protected void runWithSelection(DDViewer ddviewer, ICommonDesignerProject project,Object[] sel) {
		//nothing to do here
	}
    
    public void run(ICommonDesignerProject project) {
		//nothing to do here
	}

    /**
     * A project counts as enabled when its underlying project is open and accessible, so a closed
     * event disables it. This action and each sub-action change state only when their current
     * project is the same instance as the event's project, and the cast assumes every project
     * passed in is a DominoDesignerProject.
     */
    private void enableActions(ICommonDesignerProject project) {
        if (project != null) {
            boolean bEnabled = project.getProject().isOpen() && ((DominoDesignerProject)project).isProjectAccessible();
            if (getDesignerProject() == project) {
                setEnabled(bEnabled);
            }
            for (Iterator iter = sortedActions.iterator(); iter.hasNext();) {
                DesignerNavigatorAction element = (DesignerNavigatorAction) iter.next();
                if (element.getDesignerProject() == project) {
                    element.setEnabled(bEnabled);
                }
                    }
                }
            }
    
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
    }

    protected boolean isOpenDbRequired() {
        return false;
    }

  }
