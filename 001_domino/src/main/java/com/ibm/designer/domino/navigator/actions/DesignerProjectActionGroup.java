/*
 * Builds the Designer navigator's context menu, toolbar and global action handlers, and keeps them
 * in step with the tree selection. selectionChanged records each selection and pushes it into
 * every action. When two or more items are chosen, some actions get a copy with project nodes
 * removed. It also classifies the selection as project, category or design element.
 * fillContextMenu reads that stored state to build a sorted, filter-checked New submenu and a
 * top-level New item for the selected element's metamodel. updateDesignerProjectViewer binds every
 * action to the viewer and creates the properties action on its first call, so it must run before
 * the first selection event. A nested project listener feeds open/accessible state back into the
 * New submenu actions through updateNewActions.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.icu.StringSorter;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.actions.workingset.DesignerWorkingSetMenuContribItem;
import com.ibm.designer.domino.navigator.actions.workingset.SelectDesignerWorkingSetAction;
import com.ibm.designer.domino.navigator.api.NavigatorFilterRegistry;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.internal.browser.BrowserManager;
import org.eclipse.ui.internal.browser.IBrowserDescriptor;
import org.eclipse.ui.progress.UIJob;

public class DesignerProjectActionGroup extends ActionGroup implements ISelectionChangedListener
{
    /**
     * Listens to project changes through CommonProjectSynchronizer and turns each one into an
     * enablement flag for the owning group's New actions. The static class holds a reference to
     * the group so it can call updateNewActions on that instance.
     */
    private static class NewMenuProjectAdapter extends DesignerProjectAdapter
    {
        private DesignerProjectActionGroup    group;

        public NewMenuProjectAdapter(DesignerProjectActionGroup group)
        {
            super();
            this.group = group;
        }

        /**
         * When a project is added to the view, we need to determine it's accessibility at the current time, and set the
         * "New" action enablement properly.
         */
        @Override
        public void designerProjectAdded(final ICommonDesignerProject comDesProj)
        {
            updateEnablement(comDesProj);
        }

        /**
         * The flag is true only when the project reports itself accessible and its Eclipse project
         * is open. For example, an accessible but closed project gives false, which disables that
         * project's open-database New actions. The cast assumes every project delivered to this
         * listener is an IDominoDesignerProject.
         */
        private void updateEnablement(final ICommonDesignerProject comDesProj)
        {
            IDominoDesignerProject currProjects = (IDominoDesignerProject) comDesProj;
            boolean handleCreateEnablement = false;
            handleCreateEnablement = currProjects.isProjectAccessible() && comDesProj.getProject().isOpen();
            group.updateNewActions(comDesProj, handleCreateEnablement);
        }

        /**
         * A newly created project gets the same enablement check as an added one; the metamodel,
         * the isSelf flag and the design element arguments are not consulted.
         */
        @Override
        public void designerProjectCreated(ICommonDesignerProject _project, IMetaModelDescriptor md, boolean isSelf,
                IDesignElement designElement)
        {
            updateEnablement(_project);
        }

        /**
         * The base handling runs first, then the flag is recomputed; a closed project fails the
         * isOpen test, so its open-database New actions end up disabled.
         */
        @Override
        public void designerProjectClosed(ICommonDesignerProject comDesProj)
        {
            super.designerProjectClosed(comDesProj);
            updateEnablement(comDesProj);
        }
    }

    /**
     * Guards the one-time part of updateDesignerProjectViewer: the properties action and the
     * global action handlers are created on the first call only, later calls just rebind actions
     * to the viewer.
     */
    private boolean                          _actionsInitialized                     = false;
    /**
     * The working set last passed to setMRUWorkingSet and the menu item built for it; the item is
     * null when there is no viewer or no working set, and fillContextMenu adds it only when it is
     * non-null.
     */
    private IWorkingSet                      _mruWorkingSet                          = null;
    private DesignerWorkingSetMenuContribItem        _mruWorkingSetMenu                      = null;
    /**
     * Last structured selection accepted by selectionChanged, kept unfiltered; it is both the key
     * for ignoring repeated events and the source of the first element fillContextMenu resolves.
     */
    private IStructuredSelection             _ssel                                   = null;
    private DDViewer                     _viewer                                 = null;
    /**
     * True when setSelectedDesignerProjects last received a non-empty list; fillContextMenu uses
     * it to choose between the full menu and the short menu shown with nothing selected.
     */
    private boolean                          anyPrjSel                               = false;
    /**
     * The New submenu, emptied and refilled on every fillContextMenu call.
     */
    private IMenuManager                     newMenu                                 = null;
    private IMenuManager                     removeWSMenu                            = null;
    private IMenuManager                     refactorMenu                            = null;
    public static final String               CTXT_MENU_NEW_ID                        = "designer.navigator.context.new";       //$NON-NLS-1$
    public static final String               CTXT_MENU_REFACTOR_ID                   = "designer.navigator.context.refactor";  //$NON-NLS-1$
    private SelectDesignerWorkingSetAction   addToWSAction                           = null;
    private DeleteResourceAction             deleteAction                            = null;
    private DesignerRenameResourceAction     renameAction                            = null;
    private DesignerRefactorActionGroup      refactorGroup                           = null;
    private DesignerNavigatorAction          buildAction                             = NavigatorActionFactory.createBuildAction();
    private DesignerNavigatorAction          collapseAllAction                       = NavigatorActionFactory.createCollapseAllAction();
    private DesignerNavigatorAction          copyAction                              = NavigatorActionFactory.createCopyAction();
    private DesignerNavigatorAction          cutAction                               = NavigatorActionFactory.createCutAction();
    /**
     * Most design element kinds have two separately created actions. The plain one goes into the
     * sorted New submenu. The Main one is placed at the top of the context menu when the selection
     * is of that kind, and gets its own label in renameMainMenuActions. Keeping two instances lets
     * the two labels differ without one overwriting the other.
     */
    private DesignerNavigatorAction          newActionAction                         = NavigatorActionFactory.createNewActionAction2();
    private DesignerNavigatorAction          newActionMainAction                     = NavigatorActionFactory.createNewActionAction();
    private DesignerNavigatorAction          newActionNoteAction                     = NavigatorActionFactory.createNewActionNoteAction();
    private DesignerNavigatorAction          newActionNoteMainAction                 = NavigatorActionFactory.createNewActionNoteAction();
    private DesignerNavigatorAction          newConnectionAction                     = NavigatorActionFactory.createConnectionAction();
    private DesignerNavigatorAction          newConnectionMainAction                 = NavigatorActionFactory.createConnectionAction();
    private DesignerNavigatorAction          newPageAction                           = NavigatorActionFactory.createNewPageAction();
    private DesignerNavigatorAction          newPageMainAction                       = NavigatorActionFactory.createNewPageAction();
    private DesignerNavigatorAction          newFormAction                           = NavigatorActionFactory.createNewFormAction();
    private DesignerNavigatorAction          newFormMainAction                       = NavigatorActionFactory.createNewFormAction();
    private DesignerNavigatorAction          newWebPageAction                        = NavigatorActionFactory.createNewWebPageAction();
    private DesignerNavigatorAction          newWebPageMainAction                    = NavigatorActionFactory.createNewWebPageAction();
    private DesignerNavigatorAction          newCControlAction                       = NavigatorActionFactory.createNewCControlAction();
    private DesignerNavigatorAction          newCControlMainAction                   = NavigatorActionFactory.createNewCControlAction();
    private DesignerNavigatorAction          newSubformAction                        = NavigatorActionFactory.createNewSubformAction();
    private DesignerNavigatorAction          newSubformMainAction                    = NavigatorActionFactory.createNewSubformAction();
    private DesignerNavigatorAction          newFieldAction                          = NavigatorActionFactory.createNewFieldAction();
    private DesignerNavigatorAction          newFieldMainAction                      = NavigatorActionFactory.createNewFieldAction();
    private DesignerNavigatorAction          newOutlineAction                        = NavigatorActionFactory.createNewOutlineAction();
    private DesignerNavigatorAction          newOutlineMainAction                    = NavigatorActionFactory.createNewOutlineAction();
    private DesignerNavigatorAction          newSchemaAction                         = NavigatorActionFactory.createNewSchemaAction();
    private DesignerNavigatorAction          newSchemaMainAction                     = NavigatorActionFactory.createNewSchemaAction();
    private DesignerNavigatorAction          newSQLQueryAction                       = NavigatorActionFactory.createNewSQLQueryAction();
    private DesignerNavigatorAction          newSQLQueryMainAction                   = NavigatorActionFactory.createNewSQLQueryAction();
    private DesignerNavigatorAction          newViewAction                           = NavigatorActionFactory.createNewViewAction();
    private DesignerNavigatorAction          newViewMainAction                       = NavigatorActionFactory.createNewViewAction();
    private DesignerNavigatorAction          newFolderAction                         = NavigatorActionFactory.createNewFolderAction();
    private DesignerNavigatorAction          newFolderMainAction                     = NavigatorActionFactory.createNewFolderAction();
    private DesignerNavigatorAction          newCSSAction                            = NavigatorActionFactory.createNewCSSAction();
    private DesignerNavigatorAction          newCSSMainAction                        = NavigatorActionFactory.createNewCSSAction();
    private DesignerNavigatorAction          newFileAction                           = NavigatorActionFactory.createNewFileAction();
    private DesignerNavigatorAction          newFileMainAction                       = NavigatorActionFactory.createNewFileAction();
    private DesignerNavigatorAction          newWebServiceAction                     = NavigatorActionFactory.createNewWebServiceAction();
    private DesignerNavigatorAction          newWebServiceMainAction                 = NavigatorActionFactory.createNewWebServiceAction();
    private DesignerNavigatorAction          openAction                              = NavigatorActionFactory.createOpenAction();
    private DesignerNavigatorAction          openProps                               = NavigatorActionFactory.openComponentPropertiesAction();
    /**
     * Created in the constructor because the factory needs the window's shell, as does the rename
     * action.
     */
    private DesignerNavigatorAction          pasteAction                             = null;
    private DesignerNavigatorAction          refreshAction                           = NavigatorActionFactory.createRefreshAction();
    private DesignerNavigatorAction          newApplicationAction                    = NavigatorActionFactory.createNewApplicationAction();
    private DesignerNavigatorAction          openApplicationAction                   = NavigatorActionFactory.createOpenApplicationAction();
    private ShowInDesignerNavigatorAction showInAction                      = NavigatorActionFactory.createShowInAction();
    private DesignerNavigatorAction          newFramesetAction                       = NavigatorActionFactory.createNewFramesetAction();
    private DesignerNavigatorAction          newFramesetMainAction                   = NavigatorActionFactory.createNewFramesetAction();
    private DesignerNavigatorAction          editDxlAction                           = NavigatorActionFactory.createEditDxlAction();
    private DesignerNavigatorAction          newAgentAction                          = NavigatorActionFactory.createNewAgentAction();
    private DesignerNavigatorAction          newAgentMainAction                      = NavigatorActionFactory.createNewAgentAction();
    private DesignerNavigatorAction          newWebServicesProviderAction            = NavigatorActionFactory
            .createNewWebServicesProviderAction();
    private DesignerNavigatorAction          newWebServicesConsumerAction            = NavigatorActionFactory
            .createNewWebServicesConsumerAction();
    private DesignerNavigatorAction          newWebServicesProviderMainAction        = NavigatorActionFactory
            .createNewWebServicesProviderAction();
    private DesignerNavigatorAction          newWebServicesConsumerMainAction        = NavigatorActionFactory
            .createNewWebServicesConsumerAction();
    private DesignerNavigatorAction          newAppletAction                         = NavigatorActionFactory.createNewAppletAction();;
    private DesignerNavigatorAction          newAppletMainAction                     = NavigatorActionFactory.createNewAppletAction();
    private DesignerNavigatorAction          newCompAppAction                        = NavigatorActionFactory.createNewCompAppAction();;
    private DesignerNavigatorAction          newCompAppMainAction                    = NavigatorActionFactory.createNewCompAppAction();
    private DesignerNavigatorAction          newWidgetAction                         = NavigatorActionFactory.createNewWidgetAction();;
    private DesignerNavigatorAction          newWidgetMainAction                     = NavigatorActionFactory.createNewWidgetAction();
    private DesignerNavigatorAction          newImageAction                          = NavigatorActionFactory.createNewImageAction();
    private DesignerNavigatorAction          newImageMainAction                      = NavigatorActionFactory.createNewImageAction();
    private DesignerNavigatorAction          newDAVAction                            = NavigatorActionFactory.createNewDAVAction();
    private DesignerNavigatorAction          newDAVMainAction                        = NavigatorActionFactory.createNewDAVAction();
    private DesignerNavigatorAction          newDataConnAction                       = NavigatorActionFactory.createNewDataConnectionAction();
    private DesignerNavigatorAction          newDataConnMainAction                   = NavigatorActionFactory.createNewDataConnectionAction();
    private DesignerNavigatorAction          newThemeAction                          = NavigatorActionFactory.createNewStyleKitAction();
    private DesignerNavigatorAction          newThemeMainAction                      = NavigatorActionFactory.createNewStyleKitAction();
    private DesignerNavigatorAction          newSharedColumnAction                   = NavigatorActionFactory.createNewColumnAction();
    private DesignerNavigatorAction          newSharedColumnMainAction               = NavigatorActionFactory.createNewColumnAction();
    private DesignerNavigatorAction          newWiringPropsAction                    = NavigatorActionFactory.createNewWiringPropsAction();
    private DesignerNavigatorAction          newWiringPropsMainAction                = NavigatorActionFactory.createNewWiringPropsAction();
    private DesignerNavigatorAction          newNavigatorAction                      = NavigatorActionFactory.createNewNavigatorAction();
    private DesignerNavigatorAction          newNavigatorMainAction                  = NavigatorActionFactory.createNewNavigatorAction();
    private DesignerNavigatorAction          newScriptLibraryAction                  = NavigatorActionFactory.createNewScriptLibraryAction();
    private DesignerNavigatorAction          newScriptLibraryMainAction              = NavigatorActionFactory.createNewScriptLibraryAction();
    private DesignerNavigatorAction          newJavaClassAction                      = NavigatorActionFactory.createNewJavaClassAction();
    private DesignerNavigatorAction          newJavaInterfaceAction                  = NavigatorActionFactory.createNewJavaInterfaceAction();
    private DesignerNavigatorAction          newJavaEnumAction                       = NavigatorActionFactory.createNewJavaEnumAction();
    private DesignerNavigatorAction          newJavaClassMainAction                  = NavigatorActionFactory.createNewJavaClassAction();
    private DesignerNavigatorAction          newJavaInterfaceMainAction              = NavigatorActionFactory.createNewJavaInterfaceAction();
    private DesignerNavigatorAction          newJavaEnumMainAction                   = NavigatorActionFactory.createNewJavaEnumAction();
    /**
     * Both jar actions are created in the constructor, and every later use checks them for null
     * first.
     */
    private DesignerNavigatorAction          newJavaJarAction                        = null;
    private DesignerNavigatorAction          newJavaJarMainAction                    = null;
    /**
     * Parallel arrays with one entry per navigable contributed metamodel, in the registry's order,
     * so index i of each array belongs to the same metamodel. Both stay null when the registry
     * reports no contributed metamodels.
     */
    private DesignerNavigatorAction[]        customNewMainActions                    = null;
    private DesignerNavigatorAction[]        customNewActions                        = null;
    private DesignerNavigatorAction          openInClient                            = NavigatorActionFactory.openInClientAction();
    /**
     * Sub-groups that receive every selection change and add their own items to the context menu
     * when a single project is selected.
     */
    private NotesApplicationActionGroup   applicationGroup                        = new NotesApplicationActionGroup();
    private NotesReplicationActionGroup   replicationGroup                        = new NotesReplicationActionGroup();
    private DesignerNavigatorAction          closeAction                             = NavigatorActionFactory.createCloseApplicationAction();
    /**
     * Null until the first updateDesignerProjectViewer call creates it; selectionChanged and
     * fillContextMenu both use it.
     */
    private PropertyDialogAction             propertiesAction                        = null;
    private IWorkbenchWindow                 window                                  = null;
    private DesignerLockAction            lockAction;
    private DesignerUnLockAction          unlockAction;
    private DesignerRunAgentAction        runAgentAction;
    /**
     * Classification of the last single-item selection, set in selectionChanged: 1 for a project,
     * 2 for a category or a wrapper without a design element, 3 for a design element. It starts at
     * 0, which matches none of the constants.
     */
    private int                           _selectionType                          = 0;
    private static final int              PROJECT_ONLY                            = 1;
    private static final int              CATEGORY_ONLY                           = 2;
    private static final int              DES_ELE_ONLY                            = 3;
    /**
     * Holds the same value as DES_ELE_ONLY, so each test against it in fillContextMenu succeeds
     * exactly when the last single selection was classified as a design element.
     */
    private static final int              MIXED_SELECTION                         = 3;
    private List                          designerProjectSelections;
    /**
     * Web browsers for the preview submenu, loaded on first need by initializeBrowsersList and
     * reused afterwards.
     */
    private List<IBrowserDescriptor>      listBrowsers                            = null;
    /**
     * These three are set in fillContextMenu from the resolved design element and handed to the
     * preview actions built in the same call; when no element resolves they keep the values from
     * an earlier call.
     */
    private IFile                         file;
    private NotesDesignElement            nEle;
    private String                        pCSelectableObject;
    private MetaModelRegistry             mmr                                     = MetaModelRegistry.getInstance();
    /**
     * Actions placed into the New submenu by the latest fillContextMenu call, plus the close
     * action. updateNewActions walks only this list, so a project change affects just the actions
     * last shown.
     */
    private ArrayList<IAction>                  newMenuActions                          = new ArrayList<IAction>();
    /**
     * Kept so dispose can unregister it from the synchronizer.
     */
    private NewMenuProjectAdapter         projectAdapter                          = null;
    /**
     * The page listener and the window it is registered on, stored together so the listener can be
     * removed from the right window when replaced or disposed.
     */
    private IPageListener                 pageListener                            = null;
    private IWorkbenchWindow              pageListenerWindow                      = null;

    /**
     * Creates the action group for the given workbench window and navigator viewer.
     */
    public DesignerProjectActionGroup(IWorkbenchWindow window, DDViewer viewer)
    {
        super();

        // Save the window
        this.window = window;
        // Stored here so selection-provider wiring below and getSelectedProject work before
        // updateDesignerProjectViewer runs.
        this._viewer = viewer;
        Shell shell = window.getShell();

        // Delete starts outside application-delete mode; its label is switched between Remove and
        // Delete in selectionChanged.
        deleteAction = new com.ibm.designer.domino.navigator.actions.DeleteResourceAction(true);
        deleteAction.setApplicationDelete(false);
        
        renameAction = NavigatorActionFactory.createRenameResourceAction(shell);
        pasteAction = NavigatorActionFactory.createPasteAction(shell);
        newJavaJarAction = NavigatorActionFactory.createNewJavaJarAction();
        newJavaJarMainAction = NavigatorActionFactory.createNewJavaJarAction();
        
        // Two passes over the contributed metamodels: the first counts navigable ones to size the
        // arrays, the second fills them. For metamodels [A navigable, B not, C navigable] the
        // count is 2, A lands at index 0 and C at index 1, and B has no entry in either array.
        if (mmr.hasContributedMMs())
        {
            IMetaModelDescriptor[] metaModels = mmr.getContributedMMs();
            if (metaModels != null)
            {
                int count = 0;
                for (IMetaModelDescriptor desc : metaModels)
                {
                    if (desc.isNavigable())
                    {
                        count++;
                    }
                }
                customNewActions = new DesignerNavigatorAction[count];
                customNewMainActions = new DesignerNavigatorAction[count];
                int index = 0;
                for (int i = 0; i < metaModels.length; i++)
                {
                    if (!metaModels[i].isNavigable())
                    {
                        continue;
                    }
                    customNewActions[index] = NavigatorActionFactory.createNewCustomFileAction(metaModels[i]);
                    customNewMainActions[index] = NavigatorActionFactory.createNewCustomFileAction(metaModels[i]);
                    index++;
                }
            }
        }
        
        
        

        // These four creation actions start disabled; their enablement afterwards comes from their
        // selectionChanged handling.
        newFormAction.setEnabled(false);
        newPageAction.setEnabled(false);
        newSchemaAction.setEnabled(false);
        newSQLQueryAction.setEnabled(false);
        // Lock and unlock run in navigator mode; run agent gets its label here because nothing
        // else sets it.
        lockAction = new DesignerLockAction();
        lockAction.setNavigatorAction(true);
        unlockAction = new DesignerUnLockAction();
        unlockAction.setNavigatorAction(true);
        runAgentAction = new DesignerRunAgentAction();
        runAgentAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.RunAgent")); //$NON-NLS-1$

        // Each of the three submenus overrides isDynamic to return true, telling JFace its
        // contents change between showings. newMenu and removeWSMenu are emptied and refilled on
        // each fillContextMenu call. refactorMenu is filled by a refactor group created at that
        // point.
        newMenu = new MenuManager(ResourceHandler.getString("DesignerProjectActionGroup.DesignerNavigator.context.menu.new"), CTXT_MENU_NEW_ID) //$NON-NLS-1$
        {
            public boolean isDynamic()
            {
                return true;
            }
        };

        refactorMenu = new MenuManager(ResourceHandler.getString("DesignerProjectActionGroup.Refactor"),CTXT_MENU_REFACTOR_ID) //$NON-NLS-1$
        {
            public boolean isDynamic()
            {
                return true;
            }
        };
        removeWSMenu = new MenuManager(ResourceHandler.getString("DesignerProjectActionGroup.RemovefromWorkingSet")) //$NON-NLS-1$
        {
            public boolean isDynamic()
            {
                return true;
            }
        };

        // Has to follow the custom-action loop above, because it also labels the custom Main
        // actions from their metamodel's extension description.
        renameMainMenuActions();

        // set the selection on the fly copy and paste
        if (viewer != null)
        {
            ((BaseCutCopyPasteAction) pasteAction).setSelectionProvider(viewer);
            ((BaseCutCopyPasteAction) copyAction).setSelectionProvider(viewer);
            ((BaseCutCopyPasteAction) cutAction).setSelectionProvider(viewer);
            // Disable the
            // actions
            StructuredSelection ssel = new StructuredSelection(Collections.EMPTY_LIST);
            // With the viewer set as the selection provider for cut, copy and paste just above, an
            // empty selection is run through each action's updateSelection. The result becomes its
            // enablement, so these actions start in their nothing-selected state before any event
            // arrives.
            pasteAction.setEnabled(((BaseCutCopyPasteAction) pasteAction).updateSelection(ssel));
            copyAction.setEnabled(((BaseCutCopyPasteAction) copyAction).updateSelection(ssel));
            cutAction.setEnabled(((BaseCutCopyPasteAction) cutAction).updateSelection(ssel));
            deleteAction.setEnabled(deleteAction.updateSelection(ssel));

        }
        ((BaseCutCopyPasteAction) copyAction).addSelectionChangedListener(this);
        ((BaseCutCopyPasteAction) pasteAction).addSelectionChangedListener(this);
        ((BaseCutCopyPasteAction) cutAction).addSelectionChangedListener(this);
        // The close action is bound to the viewer here, while the other actions wait for
        // updateDesignerProjectViewer.
        closeAction.init(viewer);
        // Registered with the global synchronizer for the group's lifetime; dispose removes it
        // again.
        this.projectAdapter = new NewMenuProjectAdapter(this);
        CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(this.projectAdapter);

        // The Show In action must listen to page selections. If the window has no active page yet,
        // a UI job retries once after 5000 ms, and it does nothing if there is still no page then.
        if (this.window != null && this.window.getActivePage() != null)
        {
            this.window.getActivePage().addSelectionListener(showInAction);
        }
        else
        {
            UIJob workspaceJob = new UIJob("")
            {
                public IStatus runInUIThread(IProgressMonitor managedMonitor)
                {
                    if (DesignerProjectActionGroup.this.window != null && DesignerProjectActionGroup.this.window.getActivePage() != null)
                    {
                        DesignerProjectActionGroup.this.window.getActivePage().addSelectionListener(showInAction);
                    }

                    return Status.OK_STATUS;
                }
            };
            // The job runs on the window's display, or on the default display when no window was
            // given.
            Display _disp = null;
            if (this.window != null)
            {
                _disp = this.window.getShell().getDisplay();
            }
            else
            {
                _disp = Display.getDefault();
            }
            workspaceJob.setDisplay(_disp);
            workspaceJob.schedule(5000);
        }
    }

    public void contributeToCoolBar(ToolBarManager toolBarManager)
    {
    }

    /**
     * Undoes what the constructor and updateDesignerProjectViewer registered: the project
     * listener, the page listener and this group's selection listener on cut, copy and paste. It
     * also disposes the submenus and the recent working-set item. The Show In selection listener
     * is removed only from the window's page that is active at that moment, after super.dispose.
     */
    public void dispose()
    {
        if (this.projectAdapter != null)
        {
            CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(this.projectAdapter);
        }

        if (pageListener != null && pageListenerWindow != null)
        {
            // Nulling both fields keeps a later call from removing the listener a second time.
            pageListenerWindow.removePageListener(pageListener);
            pageListener = null;
            pageListenerWindow = null;
        }

        // Emptying the list means a late project event reaching updateNewActions finds nothing to
        // change.
        if ((newMenuActions != null) && (!newMenuActions.isEmpty()))
        {
            newMenuActions.clear();
        }

        if (this.newMenu != null)
        {
            newMenu.dispose();
        }

        if (this.refactorMenu != null)
        {
            refactorMenu.dispose();
        }

        if (this.removeWSMenu != null)
        {
            removeWSMenu.dispose();
        }

        if (this._mruWorkingSetMenu != null)
        {
            _mruWorkingSetMenu.dispose();
        }

        // The instanceof guards keep the casts from failing if these fields hold other action
        // types.
        if (copyAction instanceof BaseCutCopyPasteAction)
        {
            ((BaseCutCopyPasteAction) copyAction).removeSelectionChangedListener(this);
        }

        if (pasteAction instanceof BaseCutCopyPasteAction)
        {
            ((BaseCutCopyPasteAction) pasteAction).removeSelectionChangedListener(this);
        }
        if (cutAction instanceof BaseCutCopyPasteAction)
        {
            ((BaseCutCopyPasteAction) cutAction).removeSelectionChangedListener(this);
        }
        super.dispose();

        if (window != null && window.getActivePage() != null)
        {
            this.window.getActivePage().removeSelectionListener(showInAction);
        }
    }

    /**
     * Maps three action classes to this group's instances so callers can fetch the delete, copy or
     * paste action by class. Matching is by exact class identity, and any other class gives null.
     */
    public Object getAdapter(Class adapter)
    {
        if (adapter == DeleteResourceAction.class)
        {
            return deleteAction;
        }
        else if (adapter == CopyDesignerResourceAction.class)
        {
            return copyAction;
        }
        else if (adapter == PasteDesignerResourceAction.class)
        {
            return pasteAction;
        }
        return null;
    }

    /*
     * (non-Javadoc) Adds the actions to the context menu.
     * 
     * @see org.eclipse.ui.actions.ActionGroup#fillContextMenu(org.eclipse.jface.action.IMenuManager)
     */
    public void fillContextMenu(IMenuManager menu)
    {

        // With at least one project selected the full menu is built from the state
        // selectionChanged left behind. Otherwise only the recent working set, New Application and
        // Open Application appear. Both layouts end with the same additions marker.
        if (anyPrjSel)
        {
            // Flags for the optional sections appended near the end of the menu; the metamodel
            // branches below set them.
            boolean showEditDxl = false;
            boolean showPreview = false;
            boolean showBrowser = false;
            boolean showRunAgent = false;
            boolean showRefactor = false;

            IDesignElement dElement = null;
            IDominoDesignerProject dominoProject = getSelectedProject();
            String metaModelID = null;
            if (_ssel != null)
            {
                // Only the first selected element decides the metamodel. For a ResourceWrapper
                // with no design element of its own, the loop below searches its children for one.
                Object obj = _ssel.getFirstElement();

                if (obj instanceof ResourceWrapper)
                {
                    dElement = ((ResourceWrapper) obj).getDesignElement();

                    // Descends through wrapper children until a design element turns up. At each
                    // level the first child holding an element ends the search; otherwise obj
                    // moves through each child, so the next level examined is the children of the
                    // last child. For a category with children [folder A, folder B] where B holds
                    // x.xsp, the first level finds nothing, obj ends at B, and the second level
                    // finds x.xsp. A wrapper with null or empty children ends the loop with
                    // dElement still null.
                    while (dElement == null)
                    {
                        ResourceWrapper[] resw = ((ResourceWrapper) obj).getChildren();
                        if (resw == null || resw.length == 0)
                        {
                            break;
                        }
                        if (resw != null)
                        {
                            for (int i = 0; i < resw.length; i++)
                            {
                                dElement = resw[i].getDesignElement();
                                if (dElement != null)
                                {
                                    break; // stops for when you find the
                                    // first des element child of the
                                    // resource wrapper
                                }
                                obj = resw[i]; // descend into this resource
                                // wrapper child
                            }
                        }
                    }

                    metaModelID = (dElement != null) ? dElement.getMetaModelID() : null;

                }
                else if (obj instanceof IMetaModelDescriptor)
                {
                    // A category node supplies only a metamodel ID, so no element, file or preview
                    // request is resolved for it.
                    metaModelID = ((IMetaModelDescriptor) obj).getID();
                }
                else if (obj instanceof IDesignElement)
                {
                    metaModelID = ((IDesignElement) obj).getMetaModelID();
                    dElement = (IDesignElement) obj;
                }

                // With an element found, its file, the Notes design element for that file and a
                // selection request built from the project and element are stored. The preview
                // actions created later in this call use them.
                if (dElement != null)
                {
                    file = dElement.getFile();
                    nEle = DominoResourcesPlugin.getNotesDesignElement(file);
                    pCSelectableObject = DesignElementIPC.makeGetDesignDocSelectionRequest(getSelectedProject(), nEle);
                }
            }
            // First Add the new Menu
            newMenu.removeAll();
            // The submenu was just emptied; the start marker gives other contributors a place
            // ahead of the sorted items.
            newMenu.add(new GroupMarker("start.additions")); //$NON-NLS-1$

            // Keyed by the label with mnemonics removed, so actions are sorted by their displayed
            // text. A later put with the same label replaces the earlier action, so two actions
            // with identical text show as one item.
            Map newList = new HashMap();
            newList.put(removeMnemonics(newAgentAction.getText()), newAgentAction);
            newList.put(removeMnemonics(newAppletAction.getText()), newAppletAction);
            newList.put(removeMnemonics(newWidgetAction.getText()), newWidgetAction);
            newList.put(removeMnemonics(newCompAppAction.getText()), newCompAppAction);
            newList.put(removeMnemonics(newCControlAction.getText()), newCControlAction);
            newList.put(removeMnemonics(newDataConnAction.getText()), newDataConnAction);
            newList.put(removeMnemonics(newDAVAction.getText()), newDAVAction);
            newList.put(removeMnemonics(newFileAction.getText()), newFileAction);
            newList.put(removeMnemonics(newFolderAction.getText()), newFolderAction);
            newList.put(removeMnemonics(newFormAction.getText()), newFormAction);
            newList.put(removeMnemonics(newFramesetAction.getText()), newFramesetAction);
            newList.put(removeMnemonics(newImageAction.getText()), newImageAction);
            newList.put(removeMnemonics(newNavigatorAction.getText()), newNavigatorAction);
            newList.put(removeMnemonics(newOutlineAction.getText()), newOutlineAction);
            newList.put(removeMnemonics(newPageAction.getText()), newPageAction);
            newList.put(removeMnemonics(newScriptLibraryAction.getText()), newScriptLibraryAction);

            // add the note version of the shared action if the database is ml enabled, otherwise the plain action
            if (dominoProject.isMultiLingual())
            {
                newList.put(removeMnemonics(newActionNoteAction.getText()), newActionNoteAction);
            }
            else
            {
                newList.put(removeMnemonics(newActionAction.getText()), newActionAction);
            }
            newList.put(removeMnemonics(newSharedColumnAction.getText()), newSharedColumnAction);
            newList.put(removeMnemonics(newFieldAction.getText()), newFieldAction);
            newList.put(removeMnemonics(newCSSAction.getText()), newCSSAction);
            newList.put(removeMnemonics(newSubformAction.getText()), newSubformAction);
            newList.put(removeMnemonics(newThemeAction.getText()), newThemeAction);
            newList.put(removeMnemonics(newViewAction.getText()), newViewAction);
            newList.put(removeMnemonics(newWebServicesConsumerAction.getText()), newWebServicesConsumerAction);
            newList.put(removeMnemonics(newWebServicesProviderAction.getText()), newWebServicesProviderAction);
            newList.put(removeMnemonics(newWiringPropsAction.getText()), newWiringPropsAction);
            newList.put(removeMnemonics(newWebPageAction.getText()), newWebPageAction);
            newList.put(removeMnemonics(newJavaClassAction.getText()), newJavaClassAction);
            newList.put(removeMnemonics(newJavaInterfaceAction.getText()), newJavaInterfaceAction);
            newList.put(removeMnemonics(newJavaEnumAction.getText()), newJavaEnumAction);
            if (newJavaJarAction != null)
            {
                newList.put(removeMnemonics(newJavaJarAction.getText()), newJavaJarAction);
            }

            // Walks the contributed metamodels again with an index that advances only on navigable
            // entries. This relies on the registry returning the same list, in the same order, as
            // when the constructor built customNewActions.
            if (mmr.hasContributedMMs())
            {
                IMetaModelDescriptor[] metaModels = mmr.getContributedMMs();
                int index = 0;
                for (int i = 0; i < metaModels.length; i++)
                {
                    if (metaModels[i].isNavigable())
                    {
                        newList.put(removeMnemonics(customNewActions[index].getText()), customNewActions[index]);
                        index++;
                    }
                }
            }

            // Empty labels are dropped, so an action with empty text never reaches the submenu.
            // The rest are sorted with a locale-aware collator, giving alphabetical order for the
            // user's language rather than by character code.
            Set keySet = newList.keySet();
            ArrayList keys = new ArrayList();

            for (Object element : keySet)
            {
                String key = (String) element;
                if (StringUtil.isEmpty(key))
                {
                    continue;
                }
                keys.add(key);

            }
            Collections.sort(keys, StringSorter.getCollatorInstance());

            // Registered navigator filters decide visibility: an action is hidden if any filter's
            // select rejects its metamodel category, which is passed as the element with null
            // viewer and parent. When filters exist, a DesignerNavigatorAction without a metamodel
            // is hidden as well. Actions of other types always show, and a null filter list shows
            // everything.
            final List filters = NavigatorFilterRegistry.getInstance().getFilters();

            // Rebuilt here so that updateNewActions afterwards sees exactly the actions now in the
            // submenu.
            newMenuActions.clear();
            for(Object name: keys){
                boolean visible = true;
                final IAction action = (IAction)newList.get(name);
                
                if (filters != null && action instanceof DesignerNavigatorAction) {
                    final IMetaModelCategory metaModel = ((DesignerNavigatorAction)action).getMetaModel();
                    if (metaModel != null) {
                        final Iterator iterator = filters.iterator();
                        while (iterator.hasNext()) {
                            final ViewerFilter filter = (ViewerFilter)iterator.next();
                            if (!filter.select(null, null, metaModel)) { 
                                visible = false;
                                break;
                            }
                        }
                    } else {
                        visible = false;
                    }
                }
                if(visible){
                    newMenu.add(action);
                    newMenuActions.add(action);
                }
            }

            // The close action is tracked too, although it sits in the main menu rather than the
            // submenu; updateNewActions can therefore change its enablement when it requires an
            // open database.
            newMenuActions.add(closeAction);

            newMenu.add(new GroupMarker("additions")); //$NON-NLS-1$

            // Add the main menu item for the type of the selected element
            if (metaModelID != null)
            {

                // An if-else chain on the metamodel ID adds the matching Main action at the top of
                // the menu and decides which optional sections appear. The MIXED_SELECTION tests
                // pass only after a single design element was selected. A selected form gives New
                // Form plus Edit DXL, Notes preview and the browser preview submenu. The forms
                // category alone gives only New Form.
                if ("metamodel.xpages".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newWebPageMainAction);
                    if (_selectionType == MIXED_SELECTION)
                    {
                        showPreview = true;
                        showBrowser = true;
                    }
                }
                else if ("metamodel.forms".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newFormMainAction);

                    if (_selectionType == MIXED_SELECTION)
                    {
                        showEditDxl = true;
                        showPreview = true;
                        showBrowser = true;
                    }
                }
                else if ("metamodel.framesets".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newFramesetMainAction);
                    if (_selectionType == MIXED_SELECTION)
                    {
                        showEditDxl = true;
                        showPreview = true;
                        showBrowser = true;
                    }
                }
                else if ("metamodel.subforms".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newSubformMainAction);
                    // Subforms offer Edit DXL for a selected element but no preview.
                    showEditDxl = _selectionType == MIXED_SELECTION;
                }
                else if ("metamodel.views".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newViewMainAction);
                    if (_selectionType == MIXED_SELECTION)
                    {
                        showEditDxl = true;
                        showPreview = true;
                        showBrowser = true;
                    }
                }
                else if ("metamodel.folders".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newFolderMainAction);
                    if (_selectionType == MIXED_SELECTION)
                    {
                        showEditDxl = true;
                        showPreview = true;
                        showBrowser = true;
                    }
                }
                else if ("metamodel.outlines".equals(metaModelID)) //$NON-NLS-1$
                {
                    showEditDxl = _selectionType == MIXED_SELECTION;
                    menu.add(newOutlineMainAction);
                }
                else if ("metamodel.fields".equals(metaModelID)) //$NON-NLS-1$
                {
                    showEditDxl = _selectionType == MIXED_SELECTION;
                    menu.add(newFieldMainAction);
                }
                else if ("metamodel.columns".equals(metaModelID)) //$NON-NLS-1$
                {
                    showEditDxl = _selectionType == MIXED_SELECTION;
                    menu.add(newSharedColumnMainAction);
                }
                else if ("metamodel.applets".equals(metaModelID)) //$NON-NLS-1$
                {
                    showEditDxl = _selectionType == MIXED_SELECTION;
                    menu.add(newAppletMainAction);
                }
                else if ("metamodel.compositeapplications".equals(metaModelID)) //$NON-NLS-1$
                {
                    showEditDxl = _selectionType == MIXED_SELECTION;
                    menu.add(newCompAppMainAction);
                }
                else if ("metamodel.db2accessviews".equals(metaModelID)) //$NON-NLS-1$
                {
                    showEditDxl = _selectionType == MIXED_SELECTION;
                    menu.add(newDAVMainAction);
                }
                else if ("metamodel.navigators".equals(metaModelID)) //$NON-NLS-1$
                {
                    showEditDxl = _selectionType == MIXED_SELECTION;
                    menu.add(newNavigatorMainAction);
                }
                else if ("metamodel.pages".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newPageMainAction);
                    if (_selectionType == MIXED_SELECTION)
                    {
                        showEditDxl = true;
                        showPreview = true;
                        showBrowser = true;
                    }
                }
                else if ("metamodel.agents".equals(metaModelID)) //$NON-NLS-1$
                {
                    // Agents add Run Agent alongside Edit DXL when a single agent is selected.
                    showEditDxl = _selectionType == MIXED_SELECTION;
                    menu.add(newAgentMainAction);
                    if (_selectionType == MIXED_SELECTION)
                    {
                        showRunAgent = true;
                    }
                }
                else if ("metamodel.wiringproperties".equals(metaModelID)) //$NON-NLS-1$
                {
                    showEditDxl = _selectionType == MIXED_SELECTION;
                    menu.add(newWiringPropsMainAction);

                }
                else if ("metamodel.themes".equals(metaModelID)) //$NON-NLS-1$
                {
                    showEditDxl = _selectionType == MIXED_SELECTION;
                    menu.add(newThemeMainAction);

                }
                else if ("metamodel.dataconnections".equals(metaModelID)) //$NON-NLS-1$
                {
                    showEditDxl = _selectionType == MIXED_SELECTION;
                    menu.add(newDataConnMainAction);
                }
                else if ("metamodel.customcontrols".equals(metaModelID)) //$NON-NLS-1$
                {
                    // From here on the plain kinds add only their Main action and set no optional
                    // flags.
                    menu.add(newCControlMainAction);
                }
                else if ("metamodel.sharedactions".equals(metaModelID)) //$NON-NLS-1$
                {
                    // Shared actions depend on the project. Without multilingual support only the
                    // plain action is offered. With it, the note variant is offered, plus the
                    // plain one when a concrete element rather than the category was resolved.
                    // Nothing is added when no project is found.
                    if (dominoProject != null)
                    {
                        if (!dominoProject.isMultiLingual())
                        {
                            menu.add(newActionMainAction);
                        }
                        else
                        {
                            if (dElement != null)
                            {
                                menu.add(newActionMainAction);
                            }
                            menu.add(newActionNoteMainAction);
                        }
                    }
                }
                else if ("metamodel.dataSource.query".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newSQLQueryMainAction);
                }
                else if ("metamodel.dataSource.jdbc".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newConnectionMainAction);
                }
                else if ("metamodel.images".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newImageMainAction);
                }
                else if ("metamodel.files".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newFileMainAction);
                }
                else if ("metamodel.stylesheets".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newCSSMainAction);
                }
                else if ("metamodel.webserviceproviders".equals(metaModelID)) { //$NON-NLS-1$
                    // Web service providers get the browser preview submenu for a selected
                    // element, but no Edit DXL.
                    menu.add(newWebServicesProviderMainAction);
                    showBrowser = _selectionType == MIXED_SELECTION;
                }
                else if ("metamodel.webserviceconsumers".equals(metaModelID)) { //$NON-NLS-1$
                    menu.add(newWebServicesConsumerMainAction);
                }
                else if (StringUtil.equals("metamodel.scriptlibraries", metaModelID)) { //$NON-NLS-1$
                    menu.add(newScriptLibraryMainAction);
                }
                else if (StringUtil.equals("metamodel.javafile", metaModelID)) { //$NON-NLS-1$
                    // Java files offer class, interface and enum creation; for a selected element
                    // the Refactor submenu replaces Rename further down.
                    menu.add(newJavaClassMainAction);
                    menu.add(newJavaInterfaceMainAction);
                    menu.add(newJavaEnumMainAction);
                    if (_selectionType == MIXED_SELECTION) {
                        showRefactor = true;
                    }
                }
                else if (StringUtil.equals("metamodel.javajar", metaModelID)) { //$NON-NLS-1$
                    menu.add(newJavaJarMainAction);
                }    
                else if (mmr.hasContributedMMs() && customNewActions != null) 
                {
                    final IMetaModelDescriptor[] metaModels = mmr.getContributedMMs();
                    int index = 0;
                    for (int i = 0; i < metaModels.length; i++) 
                    {
                        if (!metaModels[i].isNavigable()) {
                            continue;
                        }
                        if (metaModels[i].getID().equalsIgnoreCase(metaModelID)) {
                            menu.add(customNewMainActions[index]);
                            break;
                        }
                        index++;
                    }
                }
                
                // Sits outside the chain, so an iwidgets ID reaches it after the custom lookup has
                // run, and the widget Main action is added then.
                if ("metamodel.iwidgets".equals(metaModelID)) //$NON-NLS-1$
                {
                    menu.add(newWidgetMainAction);
                }
            }

            // The New submenu follows the type-specific Main actions.
            menu.add(newMenu);

            menu.add(new GroupMarker("main.new.additions")); //$NON-NLS-1$
            menu.add(new Separator());
            // Open is left out when the resolved element is a Java archive.
            if (dElement == null || !StringUtil.equals("metamodel.javajar", dElement.getMetaModelID())) {
                menu.add(openAction);
            }

            // Opening in the client is offered only for a single selected project.
            if (_selectionType == PROJECT_ONLY)
            {
                menu.add(openInClient);
            }
            // Add Cut/Copy/Past Actions..
            menu.add(cutAction);
            menu.add(copyAction);
            menu.add(pasteAction);

            // A new refactor group is built on every showing and given the selection. With several
            // items selected, project nodes are filtered out first, the same rule selectionChanged
            // applies, so refactoring never acts on a project node. Without refactoring the plain
            // Rename action takes this place.
            if (showRefactor) {
                refactorGroup = new DesignerRefactorActionGroup(_viewer.getDesignerNavigator());
                refactorGroup.fillContextMenu(refactorMenu);
                

                IStructuredSelection ss = _ssel;
                if (_ssel.toList().size() > 1)

                {
                    // dont allow refactoring at projects level
                    Object[] _selected = _ssel.toArray();
                    ArrayList<Object> newSelection = new ArrayList<Object>();
                    if (_selected != null)
                    {
                        for (Object eeObject : _selected)
                        {
                            if (!(eeObject instanceof ICommonDesignerProject))
                            {
                                newSelection.add(eeObject);

                            }
                        }
                        // updated selection filtrered to refactoring not allowed on
                        // projects elements
                        ss = new StructuredSelection(newSelection);

                    }
                }

                refactorGroup.selectionChanged(ss);
                menu.add(refactorMenu);
            }
            else {
                menu.add(renameAction);
            }

            menu.add(new GroupMarker("edit.additions")); //$NON-NLS-1$
            menu.add(new Separator());
            menu.add(deleteAction);
            menu.add(closeAction);
            // For a single selected project this offers Add to Working Set and one Remove action
            // for each working set that contains a project of the same name. Each working set
            // contributes at most one action because the inner loop stops at the first match.
            if (_selectionType == PROJECT_ONLY)
            {
                menu.add(new Separator());
                addToWSAction = new SelectDesignerWorkingSetAction(_viewer.getControl().getShell(), _viewer
                        .getDesignerNavigator(), getSelectedProject().getProject());
                addToWSAction.setIsAddToWSAction(true);
                menu.add(addToWSAction);

                removeWSMenu.removeAll();
                final IWorkingSet[] wss = _viewer.getDesignerNavigator().getWsManager().getWorkingSets();
                for (int i = 0; i < wss.length; i++)
                {
                    if (wss[i] != null)
                    {
                        final IAdaptable[] elems = wss[i].getElements();
                        for (int j = 0; j < elems.length; j++)
                        {
                            if (elems[j] instanceof IProject)
                            {
                                if (StringUtil.equals(((IProject) elems[j]).getName(), getSelectedProject().getProject()
                                        .getName()))
                                {
                                    IAction rem = new RemoveProjectFromWorkingSetAction(_viewer, wss[i], getSelectedProject()
                                            .getProject());
                                    removeWSMenu.add(rem);
                                    break;
                                }
                            }
                        }
                    }
                }
                // When no working set holds the project, a disabled placeholder with its own label
                // is shown instead of an empty submenu.
                if (removeWSMenu.isEmpty())
                {
                    IAction act = new RemoveProjectFromWorkingSetAction(null, null, null);
                    act.setText(ResourceHandler.getString("DesignerProjectActionGroup.RemovefromWorkingSet.1")); //$NON-NLS-1$
                    act.setEnabled(false);
                    menu.add(act);
                }
                else
                {
                    menu.add(removeWSMenu);
                }
            }

            // The recent working-set item appears only after setMRUWorkingSet has built one.
            if (_mruWorkingSetMenu != null)
            {
                menu.add(_mruWorkingSetMenu);
            }

            menu.add(new Separator());


			// Edit DXL comes with its own separator so it stands apart from the preview items.
			if (showEditDxl) {
				menu.add(editDxlAction);
				menu.add(new Separator());
			}
            // The Notes preview action receives the request and design element resolved at the top
            // of this method.
            if (showPreview)
            {
                menu.add(new NotesPreviewActionEx(pCSelectableObject, nEle));
            }
            // Builds the browser preview submenu: the Domino browser action first, then one action
            // per browser known to the workbench browser manager. That list is loaded once and
            // reused.
            if (showBrowser)
            {
                MenuManager previewMenu = new MenuManager(ResourceHandler.getString("DesignerProjectActionGroup.PreviewinWebBrowser")); //$NON-NLS-1$
                previewMenu.add(new DominoBrowserActionEx(pCSelectableObject, nEle));
                if (listBrowsers == null)
                {
                    initializeBrowsersList();
                }

                for (IBrowserDescriptor desc : listBrowsers)
                {
                    previewMenu.add(new BrowserAction(desc, pCSelectableObject, nEle));
                }
                menu.add(previewMenu);
                menu.add(new Separator());
            }

            // Run Agent is only shown when the branch for agents set its flag.
            if (showRunAgent)
            {
                menu.add(runAgentAction);
                menu.add(new Separator());
            }
            menu.add(refreshAction);
            menu.add(buildAction);

            // The application and replication sub-groups add their items only for a single
            // selected project.
            if (_selectionType == PROJECT_ONLY)
            {
                menu.add(new Separator());
                applicationGroup.fillContextMenu(menu);
                replicationGroup.fillContextMenu(menu);

            }
            // Properties appear for a single project or a single design element, and the additions
            // marker lets contributors place items just before them.
            if (_selectionType == PROJECT_ONLY || _selectionType == DES_ELE_ONLY)
            {
                menu.add(new Separator());
                menu.add(new GroupMarker("properties.additions")); //$NON-NLS-1$
                menu.add(propertiesAction);
            }
            if (_selectionType == PROJECT_ONLY)
            {
                menu.add(new Separator());
            }
        }
        else
        {
            // Short menu for when no project is selected: contributions, the recent working set if
            // any, and application-level actions.
            menu.add(new GroupMarker("main.new.noselection.additions")); //$NON-NLS-1$
            menu.add(new Separator());
            if (_mruWorkingSetMenu != null)
            {
                menu.add(_mruWorkingSetMenu);
                menu.add(new Separator());
            }
            menu.add(newApplicationAction);
            menu.add(openApplicationAction);
        }

        menu.add(new GroupMarker("additions")); //$NON-NLS-1$
    }

	/**
	 * Caches the browser list. A null result becomes an empty list, so the preview loop iterates
	 * without a check and the manager is not asked again.
	 */
	private void initializeBrowsersList() {
		this.listBrowsers =BrowserManager.getInstance().getWebBrowsers();
		if(this.listBrowsers==null){
			this.listBrowsers = new ArrayList<IBrowserDescriptor>();
		}
	}
    
    /**
     * Delegates to StringUtil.removeMnemonics; fillContextMenu uses the result as map key and sort
     * key for every New action.
     */
    private String removeMnemonics(String text)
    {
		return StringUtil.removeMnemonics(text);
    }

    /**
     * Starts from the first project the viewer reports as selected. The first selected element
     * that is a Domino project, or an Eclipse project the plugin can map to one, then takes its
     * place. When mapping throws NsfException the error is logged if enabled and the scan moves to
     * the next element. Returns null when there is no viewer or the viewer reports no selected
     * projects.
     */
    private IDominoDesignerProject getSelectedProject()
    {
        if (_viewer != null && _viewer.getSelectedDesignerProjects().size() > 0)
        {
            IDominoDesignerProject dominoProject = (IDominoDesignerProject) _viewer.getSelectedDesignerProjects().get(0);
            ISelection selection = _viewer.getSelection();
            if (selection instanceof IStructuredSelection)
            {
                Object[] selectedObjects = ((IStructuredSelection) selection).toArray();
                if (selectedObjects != null)
                {
                    for (Object element : selectedObjects)
                    {
                        if (element instanceof IDominoDesignerProject)
                        {
                            dominoProject = (IDominoDesignerProject) element;
                            break;
                        }
                        if (element instanceof IProject)
                        {
                            try
                            {
                                dominoProject = DominoResourcesPlugin.getDominoDesignerProject((IProject) element);
                                break;
                            }
                            catch (NsfException e)
                            {
                                if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled())
                                {
                                    DesignerLoggerAdapter.NAVIGATOR_LOG
                                            .errorp(
                                                    this,
                                                    "getSelectedProject", //$NON-NLS-1$
                                                    e,
                                                    ResourceHandler
                                                            .getLoggingString("err.DesignerProjectActionGroup.CoundnotfindDominoDesignerProject"), //$NON-NLS-1$
                                                    new Object[] { ((IProject) element).getName() });
                                }
                            }
                        }
                    }
                }
            }
            return dominoProject;
        }
        return null;
    }

    /**
     * Fills the toolbars with buttons for the commonly used actions.
     */
    public void fillToolBars(IToolBarManager toolBarManager)
    {
        toolBarManager.add(new GroupMarker("additions")); //$NON-NLS-1$
        toolBarManager.add(showInAction);
        toolBarManager.add(collapseAllAction);
    }

    /**
     * Gives the main menu actions their own labels.
     */
    private void renameMainMenuActions()
    {

        // The Main actions come from the same factory methods as their submenu twins, so these
        // labels are what tell the two apart in the menu.
        newFormMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewForm")); //$NON-NLS-1$
        newPageMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewPage")); //$NON-NLS-1$
        newSubformMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewSubform")); //$NON-NLS-1$
        newFieldMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewField")); //$NON-NLS-1$
        newOutlineMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewOutline")); //$NON-NLS-1$
        newWebPageMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewXPage")); //$NON-NLS-1$
        newSchemaMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewXMLSchema")); //$NON-NLS-1$
        newSQLQueryMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewRelationalQuery")); //$NON-NLS-1$
        newConnectionMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewConnection")); //$NON-NLS-1$
        newWebServiceMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewWebServiceAdapter")); //$NON-NLS-1$
        newCControlMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewCustomControl")); //$NON-NLS-1$
        newActionMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewAction")); //$NON-NLS-1$
        newActionNoteMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewSharedActionNote")); //$NON-NLS-1$
        newCSSMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewStyleSheet")); //$NON-NLS-1$
        newFileMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewFile")); //$NON-NLS-1$
        newViewMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewView")); //$NON-NLS-1$
        newFolderMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewFolder")); //$NON-NLS-1$
        newAgentMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewAgent")); //$NON-NLS-1$
        newFramesetMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewFrameset")); //$NON-NLS-1$
        newWebServicesProviderMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewWebServicesProvider")); //$NON-NLS-1$
        newWebServicesConsumerMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewWebServicesConsumer")); //$NON-NLS-1$
        newAppletMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewApplet")); //$NON-NLS-1$
        newCompAppMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewApplication")); //$NON-NLS-1$
        newWidgetMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewComponent")); //$NON-NLS-1$
        newDataConnMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewDataConnection")); //$NON-NLS-1$
        newDAVMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewDB2AccessView")); //$NON-NLS-1$
        newImageMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewImageResource")); //$NON-NLS-1$
        newNavigatorMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewNavigator")); //$NON-NLS-1$
        newSharedColumnMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewSharedColumn")); //$NON-NLS-1$
        newWiringPropsMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewWiringProperties")); //$NON-NLS-1$
        newThemeMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewTheme")); //$NON-NLS-1$
        newScriptLibraryMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewScriptLibrary.1")); //$NON-NLS-1$
        newJavaClassMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewJavaClass")); //$NON-NLS-1$
        newJavaInterfaceMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewJavaInterface")); //$NON-NLS-1$
        newJavaEnumMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewJavaEnum")); //$NON-NLS-1$
        if (newJavaJarMainAction != null) {
			newJavaJarMainAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.NewJar")); //$NON-NLS-1$
		}
        
        // Custom Main actions take the label, with accelerator, from their metamodel's design
        // extension description. An action whose category is not an IMetaModelDescriptor keeps its
        // factory label.
        if(customNewMainActions!=null && customNewMainActions.length >0){
        	for(int i =0;i<customNewMainActions.length;i++){
        		final IMetaModelCategory mmc = customNewMainActions[i].getMetaModel();
        		if(mmc instanceof IMetaModelDescriptor){
        			final IDesignElementExtensionDesc desc = ((IMetaModelDescriptor)mmc).getDesignExtensionClass();
        			customNewMainActions[i].setText(desc.getNewMenuStringWithAccelerator());
        		}
        	}
        }
    }

    /*
     * (non-Javadoc) Method declared on ISelectionChangedListener.
     */
    public void selectionChanged(SelectionChangedEvent event)
    {
        // A null event is handled as an empty selection.
        ISelection sel = null;
        if (event != null)
        {
            sel = event.getSelection();
        }
        else
        {
            sel = new StructuredSelection(Collections.EMPTY_LIST);
        }
        // A selection equal to the stored one returns at once, before any action is touched, so
        // repeated notifications cost nothing.
        if ((sel != null) && (sel.equals(_ssel)))
        {
            return;
        }
        // Update the selection for the application and replication action groups
        applicationGroup.updateSelection(event);
        replicationGroup.updateSelection(event);

        // Labels are reset to their project defaults on every change; the single design element
        // and multi-item branches below switch them to Delete and File Properties where they
        // apply.
        deleteAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.Remove")); //$NON-NLS-1$
        propertiesAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.ProjectProperties")); //$NON-NLS-1$

        // Selections that are not StructuredSelection stop here, leaving _ssel and every action as
        // they were.
        if (sel instanceof StructuredSelection)
        {
            // Use the selection provider from the event
            if (event != null)
            {
                // When the event comes from a selection provider, cut, copy and paste read from
                // that provider from now on, so they follow whichever viewer reported the change.
                Object obj = event.getSource();
                if (obj instanceof ISelectionProvider)
                {
                    ISelectionProvider sp = (ISelectionProvider) obj;
                    ((BaseCutCopyPasteAction) pasteAction).setSelectionProvider(sp);
                    ((BaseCutCopyPasteAction) copyAction).setSelectionProvider(sp);
                    ((BaseCutCopyPasteAction) cutAction).setSelectionProvider(sp);
                }
            }
            // _ssel keeps the full selection while ss drops project nodes once two or more items
            // are chosen. For [project P, form F, view V], ss becomes [F, V]; a single selected
            // project stays in ss.
            this._ssel = (IStructuredSelection) sel;
            IStructuredSelection ss = _ssel;
            if (_ssel.toList().size() > 1)

            {
                // leave projects out of a multiple selection
                Object[] _selected = _ssel.toArray();
                ArrayList<Object> newSelection = new ArrayList<Object>();
                if (_selected != null)
                {
                    for (Object eeObject : _selected)
                    {
                        if (!(eeObject instanceof ICommonDesignerProject))
                        {
                            newSelection.add(eeObject);

                        }
                    }
                    ss = new StructuredSelection(newSelection);

                }
            }

            // Which selection an action receives matters. Open, refresh, delete, copy, cut,
            // rename, lock and properties get the filtered ss. The creation actions, build, paste
            // and Edit DXL get the full _ssel, so a selected project still counts for them.
            openAction.selectionChanged(ss);
            openInClient.selectionChanged(ss);
            refreshAction.selectionChanged(ss);
            newApplicationAction.selectionChanged(ss);
            openApplicationAction.selectionChanged(ss);
            buildAction.selectionChanged(_ssel);
            newFormAction.selectionChanged(_ssel);
            newWebPageAction.selectionChanged(_ssel);
            editDxlAction.selectionChanged(_ssel);
            newOutlineAction.selectionChanged(_ssel);
            newFieldAction.selectionChanged(_ssel);
            newSubformAction.selectionChanged(_ssel);
            newPageAction.selectionChanged(_ssel);
            newCControlAction.selectionChanged(_ssel);
            newSQLQueryAction.selectionChanged(_ssel);
            newConnectionAction.selectionChanged(_ssel);
            newWebServiceAction.selectionChanged(_ssel);
            newActionAction.selectionChanged(_ssel);
            newActionNoteAction.selectionChanged(_ssel);
            newFileAction.selectionChanged(_ssel);
            newAgentAction.selectionChanged(_ssel);
            newAppletAction.selectionChanged(_ssel);
            newCompAppAction.selectionChanged(_ssel);
            newWidgetAction.selectionChanged(_ssel);
            newDataConnAction.selectionChanged(_ssel);
            newDAVAction.selectionChanged(_ssel);
            newImageAction.selectionChanged(_ssel);
            newNavigatorAction.selectionChanged(_ssel);
            newSharedColumnAction.selectionChanged(_ssel);
            newWiringPropsAction.selectionChanged(_ssel);
            newThemeAction.selectionChanged(_ssel);
            newJavaClassAction.selectionChanged(_ssel);
            newJavaInterfaceAction.selectionChanged(_ssel);
            newJavaEnumAction.selectionChanged(_ssel);
            if (newJavaJarAction != null) {
				newJavaJarAction.selectionChanged(_ssel);
			}

            // Custom actions are updated in pairs by the same index; both arrays were given the
            // same length in the constructor.
            if (mmr.hasContributedMMs() && customNewActions!=null)
            {
                for (int i = 0; i < customNewActions.length; i++)
                {
                    customNewActions[i].selectionChanged(ss);
                    customNewMainActions[i].selectionChanged(ss);
                }
            }

            newFormMainAction.selectionChanged(_ssel);
            newPageMainAction.selectionChanged(_ssel);
            newSubformMainAction.selectionChanged(_ssel);
            newOutlineMainAction.selectionChanged(_ssel);
            newFieldMainAction.selectionChanged(_ssel);
            newSchemaMainAction.selectionChanged(_ssel);
            newWebPageMainAction.selectionChanged(_ssel);
            newCControlMainAction.selectionChanged(_ssel);
            newSQLQueryMainAction.selectionChanged(_ssel);
            newConnectionMainAction.selectionChanged(_ssel);
            newWebServiceMainAction.selectionChanged(_ssel);
            newActionMainAction.selectionChanged(_ssel);
            newActionNoteMainAction.selectionChanged(_ssel);
            newAppletMainAction.selectionChanged(_ssel);
            newCompAppMainAction.selectionChanged(_ssel);
            newWidgetMainAction.selectionChanged(_ssel);
            newDataConnMainAction.selectionChanged(_ssel);
            newDAVMainAction.selectionChanged(_ssel);
            newImageMainAction.selectionChanged(_ssel);
            newNavigatorMainAction.selectionChanged(_ssel);
            newSharedColumnMainAction.selectionChanged(_ssel);
            newWiringPropsMainAction.selectionChanged(_ssel);
            newThemeMainAction.selectionChanged(_ssel);
            newJavaClassMainAction.selectionChanged(_ssel);
            newJavaInterfaceMainAction.selectionChanged(_ssel);
            newJavaEnumMainAction.selectionChanged(_ssel);
            if (newJavaJarMainAction != null) {
				newJavaJarMainAction.selectionChanged(_ssel);
			}
            
            newWebServicesProviderAction.selectionChanged(_ssel);
            newWebServicesConsumerAction.selectionChanged(_ssel);
            newWebServicesProviderMainAction.selectionChanged(_ssel);
            newWebServicesConsumerMainAction.selectionChanged(_ssel);
            newCSSAction.selectionChanged(_ssel);
            newCSSMainAction.selectionChanged(_ssel);
            newFileMainAction.selectionChanged(_ssel);
            newAgentMainAction.selectionChanged(_ssel);
            deleteAction.selectionChanged(ss);
            copyAction.selectionChanged(ss);
            pasteAction.selectionChanged(_ssel);

            renameAction.selectionChanged(ss);
            cutAction.selectionChanged(ss);

            lockAction.selectionChanged(ss);
            unlockAction.selectionChanged(ss);
            runAgentAction.selectionChanged(ss);
            collapseAllAction.selectionChanged(ss);
            openProps.selectionChanged(ss);
            newScriptLibraryAction.selectionChanged(_ssel);
            newScriptLibraryMainAction.selectionChanged(_ssel);
            // propertiesAction is disabled right after its own update; only the single-item checks
            // below can turn it back on.
            propertiesAction.selectionChanged(ss);
            propertiesAction.setEnabled(false);
            newViewAction.selectionChanged(_ssel);
            newViewMainAction.selectionChanged(_ssel);
            newFolderAction.selectionChanged(_ssel);
            newFolderMainAction.selectionChanged(_ssel);
            newFramesetMainAction.selectionChanged(_ssel);
            newFramesetAction.selectionChanged(_ssel);
            closeAction.selectionChanged(ss);

            // Properties stay enabled for a design element or project, and for a wrapper only when
            // it carries a design element. The type is then set to project, design element or
            // category, and an object matching none of these leaves _selectionType unchanged.
            // Because ss has projects removed, selecting one project and one form lands here as a
            // single design element.
            if ((ss != null) && (ss.size() == 1))
            {
                Object obj = ss.getFirstElement();
                if ((obj instanceof IDesignElement) || (obj instanceof ICommonDesignerProject))
                {
                    propertiesAction.setEnabled(true);
                }

                if (obj instanceof ResourceWrapper)
                {
                    IDesignElement des = ((ResourceWrapper) obj).getDesignElement();
                    propertiesAction.setEnabled(des != null);
                }

                if (obj instanceof ICommonDesignerProject)
                {
                    _selectionType = PROJECT_ONLY;
                }
                else if ((obj instanceof IDesignElement)
                        || ((obj instanceof ResourceWrapper) && (((ResourceWrapper) obj).getDesignElement() != null)))
                {
                    _selectionType = DES_ELE_ONLY;

                    deleteAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.Delete")); //$NON-NLS-1$
                    propertiesAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.FileProperties")); //$NON-NLS-1$
                }
                else if (obj instanceof IMetaModelCategory
                        || ((obj instanceof ResourceWrapper) && (((ResourceWrapper) obj).getDesignElement() == null)))
                {
                    _selectionType = CATEGORY_ONLY;
                }
            }
            else if ((ss != null) && (ss.size() > 1))
            {
                deleteAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.Delete")); //$NON-NLS-1$
            }
        }
    }

    // Set the most recently used working set used by this view
    public void setMRUWorkingSet(IWorkingSet ws)
    {
        // Only a different working set rebuilds the menu item, and passing the same one keeps the
        // existing item. Setting null, or setting one before a viewer exists, leaves no item.
        if (ws != _mruWorkingSet)
        {
            _mruWorkingSet = ws;
            if (_viewer != null && ws != null)
            {
                _mruWorkingSetMenu = new DesignerWorkingSetMenuContribItem(_viewer, _mruWorkingSet);
            }
            else
            {
                _mruWorkingSetMenu = null;
            }
        }
    }

    /**
     * Null and empty lists both clear anyPrjSel; the list itself is stored as given.
     */
    public void setSelectedDesignerProjects(List designerProjectSelections)
    {
        if (designerProjectSelections != null && !designerProjectSelections.isEmpty())
        {
            anyPrjSel = true;
        }
        else
        {
            anyPrjSel = false;
        }
        this.designerProjectSelections = designerProjectSelections;
    }

    /**
     * Registers handlers under fixed command IDs so the open, Edit DXL, lock, unlock and build
     * commands run this group's instances while these action bars are active.
     */
    public void updateActionBars(IActionBars actionBars, DDNavigator viewPart)
    {
        actionBars.setGlobalActionHandler("com.ibm.designer.domino.navigator.actions.Open", openAction); //$NON-NLS-1$
        actionBars.setGlobalActionHandler("com.ibm.designer.domino.actions.editwithdxl", editDxlAction); //$NON-NLS-1$
        actionBars.setGlobalActionHandler("com.ibm.domino.designer.deselement.lock", lockAction);//$NON-NLS-1$
        actionBars.setGlobalActionHandler("com.ibm.domino.designer.deselement.unlock", unlockAction);//$NON-NLS-1$
        actionBars.setGlobalActionHandler(IDEActionFactory.BUILD_PROJECT.getId(), buildAction);
    }

    /**
     * Called from NewMenuProjectAdapter. Only DesignerNavigatorActions that require an open
     * database and are bound to the very same project object (identity, not equals) get the new
     * enablement; all others keep theirs. Before the first fillContextMenu call the list is empty
     * and nothing happens.
     */
    void updateNewActions(final ICommonDesignerProject comDesProj, boolean handleCreateEnablement)
    {
        if ((newMenuActions == null) || (newMenuActions.isEmpty()))
        {
            return;
        }
        for (IAction commAction : newMenuActions)
        {
            if (commAction instanceof DesignerNavigatorAction)
            {
                final ICommonDesignerProject actionProject = ((DesignerNavigatorAction) commAction).getDesignerProject();
                final boolean needsOpenDb = ((DesignerNavigatorAction) commAction).isOpenDbRequired();
                if (needsOpenDb && (actionProject == comDesProj))
                {
                    // update enablement as appropriate
                    commAction.setEnabled(handleCreateEnablement);
                }
            }
        }
    }

    /**
     * Binds each action to the viewer through init. The first call also creates the properties
     * action and the global handlers, which selectionChanged needs, so this must run before the
     * first selection event.
     */
    public void updateDesignerProjectViewer(DDViewer viewer)
    {
        refreshAction.init(viewer);
        buildAction.init(viewer);
        newApplicationAction.init(viewer);
        openApplicationAction.init(viewer);
        newFormAction.init(viewer);
        newSubformAction.init(viewer);
        newPageAction.init(viewer);
        newWebPageAction.init(viewer);
        newCControlAction.init(viewer);
        newFieldAction.init(viewer);
        newOutlineAction.init(viewer);
        newCSSAction.init(viewer);
        newFileAction.init(viewer);
        newAgentAction.init(viewer);
        newSchemaAction.init(viewer);
        newSQLQueryAction.init(viewer);
        newConnectionAction.init(viewer);
        newWebServiceAction.init(viewer);
        newActionAction.init(viewer);
        newActionNoteAction.init(viewer);
        newFormMainAction.init(viewer);
        newPageMainAction.init(viewer);
        newOutlineMainAction.init(viewer);
        newFieldMainAction.init(viewer);
        newSubformMainAction.init(viewer);
        newWebPageMainAction.init(viewer);
        newCSSMainAction.init(viewer);
        newFileMainAction.init(viewer);
        newAgentMainAction.init(viewer);
        newCControlMainAction.init(viewer);
        newAppletAction.init(viewer);
        newCompAppAction.init(viewer);
        newWidgetAction.init(viewer);
        newDataConnAction.init(viewer);
        newDAVAction.init(viewer);
        newImageAction.init(viewer);
        newNavigatorAction.init(viewer);
        newSharedColumnAction.init(viewer);
        newThemeAction.init(viewer);
        newWiringPropsAction.init(viewer);

        newJavaClassAction.init(viewer);
        newJavaInterfaceAction.init(viewer);
        newJavaEnumAction.init(viewer);
        if (newJavaJarAction != null) {
			newJavaJarAction.init(viewer);
		}

        // The custom arrays are checked for null, and their entries one by one, before binding.
        if (mmr.hasContributedMMs())
        {
            if (customNewActions!=null)
            {
                for (int i = 0; i < customNewActions.length; i++)
                {
                    if (customNewActions[i] != null)
                    {
                        customNewActions[i].init(viewer);
                    }
                    if (customNewMainActions[i] != null)
                    {
                        customNewMainActions[i].init(viewer);
                    }
                }
            }
        }

        newAppletMainAction.init(viewer);
        newCompAppMainAction.init(viewer);
        newWidgetMainAction.init(viewer);
        newDataConnMainAction.init(viewer);
        newDAVMainAction.init(viewer);
        newImageMainAction.init(viewer);
        newSharedColumnMainAction.init(viewer);
        newNavigatorMainAction.init(viewer);
        newWiringPropsMainAction.init(viewer);
        newThemeMainAction.init(viewer);
        newSchemaMainAction.init(viewer);
        newSQLQueryMainAction.init(viewer);
        newConnectionMainAction.init(viewer);
        newWebServiceMainAction.init(viewer);
        newActionMainAction.init(viewer);
        newActionNoteMainAction.init(viewer);
        newJavaClassMainAction.init(viewer);
        newJavaInterfaceMainAction.init(viewer);
        newJavaEnumMainAction.init(viewer);
        if (newJavaJarMainAction != null) {
			newJavaJarMainAction.init(viewer);
		}

        newWebServicesProviderAction.init(viewer);
        newWebServicesConsumerAction.init(viewer);
        newWebServicesConsumerMainAction.init(viewer);
        newWebServicesProviderMainAction.init(viewer);
        deleteAction.init(viewer);
        lockAction.init(viewer);
        unlockAction.init(viewer);
        copyAction.init(viewer);
        cutAction.init(viewer);
        pasteAction.init(viewer);
        collapseAllAction.init(viewer);
        newScriptLibraryAction.init(viewer);
        newScriptLibraryMainAction.init(viewer);
        openAction.init(viewer);
        openInClient.init(viewer);
        openProps.init(viewer);
        newViewAction.init(viewer);
        newViewMainAction.init(viewer);
        newFolderMainAction.init(viewer);
        newFolderAction.init(viewer);
        newFramesetMainAction.init(viewer);
        newFramesetAction.init(viewer);

        // Replaces any earlier page listener with one on the navigator's own workbench window.
        // Show In then gains a selection listener on each page opened or activated later and loses
        // it on closed pages.
        this.showInAction.setDesignerViewer(viewer);
		if (viewer != null && viewer.getDesignerNavigator().getSite() != null
				&& viewer.getDesignerNavigator().getSite().getWorkbenchWindow() != null) {
			IWorkbenchWindow companion = viewer.getDesignerNavigator().getSite().getWorkbenchWindow();
			if (pageListener != null && pageListenerWindow != null) {
				pageListenerWindow.removePageListener(pageListener);
			}
			pageListenerWindow = companion;
			pageListener = new IPageListener() {

				public void pageActivated(IWorkbenchPage page) {
					page.addSelectionListener(showInAction);

				}

				public void pageClosed(IWorkbenchPage page) {
					page.removeSelectionListener(showInAction);
				}

				public void pageOpened(IWorkbenchPage page) {
					page.addSelectionListener(showInAction);
				}
			};
			companion.addPageListener(pageListener);
		}

        if (!_actionsInitialized)
        {
            _actionsInitialized = true;
            // Built with the shell of the window passed to the constructor, with the viewer as its
            // selection provider.
            propertiesAction = new PropertyDialogAction(new SameShellProvider(window.getShell()), viewer);
            propertiesAction.setText(ResourceHandler.getString("DesignerProjectActionGroup.ProjectProperties.1")); //$NON-NLS-1$

            // Routes the standard copy, paste, delete, rename, cut, refresh and properties
            // commands, plus three toolbar command IDs, to this group's actions in the view's
            // action bars.
            IActionBars globalActions = viewer.getDesignerNavigator().getViewSite().getActionBars();
            if (globalActions != null)
            {
                globalActions.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
                globalActions.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteAction);
                globalActions.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteAction);
                globalActions.setGlobalActionHandler(ActionFactory.RENAME.getId(), renameAction);
                globalActions.setGlobalActionHandler(ActionFactory.CUT.getId(), cutAction);

                globalActions.setGlobalActionHandler(
                        "com.ibm.workplace.designer.ide.navigator.actions.NewRelationalQueryToolbarAction", //$NON-NLS-1$
                        newSQLQueryAction);
                globalActions.setGlobalActionHandler("com.ibm.workplace.designer.ide.navigator.actions.NewSchemaToolbarAction", //$NON-NLS-1$
                        newSchemaAction);
                globalActions.setGlobalActionHandler("com.ibm.workplace.designer.ide.navigator.actions.NewFormToolbarAction", //$NON-NLS-1$
                        newFormAction);
                globalActions.setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);
                globalActions.setGlobalActionHandler(ActionFactory.PROPERTIES.getId(), propertiesAction);
                // As in the constructor, an empty selection sets the starting enablement of the
                // clipboard and delete actions now that they are global handlers.
                if (viewer != null)
                {
                    // Disable the global actions
                    StructuredSelection ssel = new StructuredSelection(Collections.EMPTY_LIST);
                    pasteAction.setEnabled(((BaseCutCopyPasteAction) pasteAction).updateSelection(ssel));
                    copyAction.setEnabled(((BaseCutCopyPasteAction) copyAction).updateSelection(ssel));
                    cutAction.setEnabled(((BaseCutCopyPasteAction) cutAction).updateSelection(ssel));
                    deleteAction.setEnabled(deleteAction.updateSelection(ssel));
                }
            }
        }
        // getSelectedProject and the menu building read this field, so from here on they work
        // against the new viewer.
        _viewer = viewer;
    }
}
