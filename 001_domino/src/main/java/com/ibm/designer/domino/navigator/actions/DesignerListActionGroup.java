/*
 * Builds and maintains the context menu, global action handlers and selection-driven enablement
 * for the list of design elements shown inside a DesignEditor. The constructor creates every
 * action once. init stores the action bars and binds the clipboard, rename and refresh handlers.
 * setDesignEditor then rebuilds the "new" actions and the editor contributions for the editor's
 * parent model id, and pushes the editor's current selection. selectionChanged forwards each
 * structured selection to the actions that apply to that model. Re-initialising work runs only
 * when the selection differs from the previous one, and that path reads the stored action bars, so
 * init with non-null bars must come before the first selection. fillContextMenu lays out the menu
 * from the same model id, so the menu matches whichever editor was set last.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.DesignEditor;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.eclipse.ui.actions.TextActionHandler;

/**
 * Listens for selection changes so that the copy, paste and cut actions can report back to it;
 * dispose removes those three registrations.
 */
public class DesignerListActionGroup extends ActionGroup implements ISelectionChangedListener {

    /**
     * Last structured selection seen; an equal selection arriving again skips the costlier
     * re-initialisation of delete, copy, open, cut, refresh and the agent and web-service actions.
     */
    private ISelection _oldSelection = null;

    private DeleteResourceAction _delAction = null;
    private CopyDesignerResourceAction _copyAction = null;
    private PasteDesignerResourceAction _pasteAction = null;
    private DesignerRenameResourceAction _renameAction = null;
    private DesignerCutResourceAction _cutAction = null;
    private OpenAction _openAction = null;
    private TreeViewer _tableViewer = null;
    private SelectAllAction _selectAllAction = null;
    private DesignEditor _designEditor = null;

    private DesignerLockAction _designLockAction = null;
    private DesignerUnLockAction _designUnLockAction = null;

    private DesignerNavigatorAction _refreshAction = null;

    /**
     * "New element" actions for the current parent model, rebuilt by setDesignEditor; they head
     * the context menu and are told of every selection.
     */
    private Vector<DesignerNavigatorAction> _newActions = null;
    private DesignerNavigatorAction _editWithDXLAction = null;

    /**
     * Submenu shown in place of Rename for Java files; it starts empty and is filled once by
     * refactorGroup on the first Java-file selection.
     */
    private IMenuManager refactorMenu = null;

    /**
     * Created lazily on the first selection while the parent model is "metamodel.javafile", then
     * reused for every later selection.
     */
    private DesignerRefactorActionGroup refactorGroup = null;

    /**
     * Created at field initialisation, unlike the other actions, and always added first to the
     * context menu.
     */
    private OpenPropertiesViewAction _openProps = new OpenPropertiesViewAction();

    //Agent Actions
    private DesignerRunAgentAction _runAction = null;
    private DesignerTestAgentAction _testAction = null;
    private DesignerLogAgentAction _logAction = null;
    private DesignerEnableDisableAgentAction _designEnableAction = null;
    private DesignerDisableAgentAction _designDisableAction = null;
    private DesignerViewProfileResultAction _viewProfileAgent = null;
    private DesignerSignAgentAction _signAction = null;
    /**
     * Editor contributions left after the leading skipped entries; the OPEN_WITH_ID item is placed
     * next to Open and the rest go at the end of the context menu.
     */
    private ArrayList<IContributionItem> _designEditorActions = new ArrayList<IContributionItem>();
    /**
     * Filled in parallel with _designEditorActions from a second call for contributions, and
     * handed out live by getMenuContributions.
     */
    private ArrayList<IContributionItem> _designMenuActions = new ArrayList<IContributionItem>();

    private IActionBars bars;
    /**
     * Created on the first setCommonGlobalActions call with non-null bars; switchToTextActions and
     * resetFromTextActions use it, so one of those calls must come first.
     */
    private TextActionHandler tHandler;
    /**
     * Id of the editor contribution that fillContextMenu pulls out of the list so it sits directly
     * after the Open action.
     */
    private final static String OPEN_WITH_ID = "de.open.with";

    //	Webservices Action
    private DesignerSignWebserviceAction _signWSAaction = null;
    private DesignerShowWSDLAction _showWSDLAaction = null;
    private DesignerExportWSDLAction _exportWSDLAaction = null;

    // Metamodel register 
    private MetaModelRegistry mmr = MetaModelRegistry.getInstance();

    public DesignerListActionGroup() {
        super();

        //-------------------------------------------------------
        // create actions and register listeners if necessary
        // ------------------------------------------------------

        _copyAction = new CopyDesignerResourceAction();
        // Registered so that events from the copy action reach selectionChanged; when their source
        // is a selection provider, that provider is rebound on paste, copy and cut.
        _copyAction.addSelectionChangedListener(this);

        _pasteAction = new PasteDesignerResourceAction();
        _pasteAction.setText(ResourceHandler.getString("DesignerListActionGroup.Paste")); //$NON-NLS-1$
        _pasteAction.addSelectionChangedListener(this);

        _cutAction = new DesignerCutResourceAction();
        _cutAction.addSelectionChangedListener(this);

        _delAction = new DeleteResourceAction();

        _renameAction = new DesignerRenameResourceAction();
        _renameAction.setText(ResourceHandler.getString("DesignerListActionGroup.Rename")); //$NON-NLS-1$

        _openAction = new OpenAction();
        _openAction.setText(ResourceHandler.getString("DesignerListActionGroup.Open")); //$NON-NLS-1$

        // Bound under its own id in fillActionBars rather than in init.
        _editWithDXLAction = NavigatorActionFactory.createEditDxlAction();

        _refreshAction = NavigatorActionFactory.createRefreshAction();
        // Ties the action to the standard refresh command id so the workbench key binding reaches
        // it once init registers it.
        _refreshAction.setActionDefinitionId(ActionFactory.REFRESH.getId());

        _newActions = new Vector<DesignerNavigatorAction>();

        _selectAllAction = new SelectAllAction();
        // Uses the standard select-all command id so the key binding routes to SelectAllAction
        // through the TextActionHandler.
        _selectAllAction.setActionDefinitionId("org.eclipse.ui.edit.selectAll"); //$NON-NLS-1$

        _designLockAction = new DesignerLockAction();
        _designLockAction.setText(ResourceHandler.getString("DesignerListActionGroup.Lock")); //$NON-NLS-1$
        _designUnLockAction = new DesignerUnLockAction();
        _designUnLockAction.setText(ResourceHandler.getString("DesignerListActionGroup.UnLock")); //$NON-NLS-1$

        _runAction = new DesignerRunAgentAction();
        _runAction.setText(ResourceHandler.getString("DesignerListActionGroup.Run")); //$NON-NLS-1$
        _logAction = new DesignerLogAgentAction();
        _logAction.setText(ResourceHandler.getString("DesignerListActionGroup.Log")); //$NON-NLS-1$
        _testAction = new DesignerTestAgentAction();
        _testAction.setText(ResourceHandler.getString("DesignerListActionGroup.Test")); //$NON-NLS-1$

        _designEnableAction = new DesignerEnableDisableAgentAction();
        _designEnableAction.setText(ResourceHandler.getString("DesignerListActionGroup.Enabled")); //$NON-NLS-1$
        _designDisableAction = new DesignerDisableAgentAction();
        _designDisableAction.setText(ResourceHandler.getString("DesignerListActionGroup.Disable")); //$NON-NLS-1$
        _viewProfileAgent = new DesignerViewProfileResultAction();
        _viewProfileAgent.setText(ResourceHandler.getString("DesignerListActionGroup.ViewProfileResults")); //$NON-NLS-1$
        _signAction = new DesignerSignAgentAction();
        _signAction.setText(ResourceHandler.getString("DesignerListActionGroup.Sign")); //$NON-NLS-1$

        //Webservices Actions
        _signWSAaction = new DesignerSignWebserviceAction();
        _signWSAaction.setText(ResourceHandler.getString("DesignerListActionGroup.Sign.1")); //$NON-NLS-1$
        _showWSDLAaction = new DesignerShowWSDLAction();
        _showWSDLAaction.setText(ResourceHandler.getString("DesignerListActionGroup.ShowWSDL")); //$NON-NLS-1$
        _exportWSDLAaction = new DesignerExportWSDLAction();
        _exportWSDLAaction.setText(ResourceHandler.getString("DesignerListActionGroup.ExportWSDL"));

        // create the refactor menu
        refactorMenu = new MenuManager(ResourceHandler.getString("DesignerListActionGroup.Refactor"), "designer.navigator.context.refactor") { //$NON-NLS-1$  //$NON-NLS-2$
            public boolean isDynamic() {
                return true;
            }
        };

    }

    /**
     * Undoes the three listener registrations made in the constructor; the other actions were
     * never registered.
     */
    public void dispose() {
        super.dispose();
        if (_copyAction != null) {
            _copyAction.removeSelectionChangedListener(this);
        }
        if (_pasteAction != null) {
            _pasteAction.removeSelectionChangedListener(this);
        }
        if (_cutAction != null) {
            _cutAction.removeSelectionChangedListener(this);
        }
    }

    /**
     * Fills the action bars.
     */
    public void fillActionBars(IActionBars bars) {
        // Only the edit-with-DXL action is bound here; the clipboard, rename and refresh handlers
        // are bound in init.
        bars.setGlobalActionHandler("com.ibm.designer.domino.actions.editwithdxl", _editWithDXLAction); //$NON-NLS-1$
    }

    /**
     * Hands the clipboard and select-all actions to a TextActionHandler, which uses them while no
     * registered Text widget has focus and switches to text editing operations while one does.
     */
    private void setCommonGlobalActions(IActionBars bars) {
        if (bars != null) {
            // Reused across calls, so a later call with different bars keeps the handler created
            // for the first bars.
            if (tHandler == null) {
                tHandler = new TextActionHandler(bars);
            }
            tHandler.setCopyAction(_copyAction);
            tHandler.setCutAction(_cutAction);
            tHandler.setDeleteAction(_delAction);
            tHandler.setPasteAction(_pasteAction);
            tHandler.setSelectAllAction(_selectAllAction);
        }

    }

    /**
     * The stored bars are read again in selectionChanged when the selection changes, to find and
     * update the design menu.
     */
    public void init(IActionBars bars) {
        this.bars = bars;
        if (bars != null) {
            setCommonGlobalActions(bars);
            bars.setGlobalActionHandler(ActionFactory.RENAME.getId(), _renameAction);
            bars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), _refreshAction);
        }
    }

    /**
     * Forwards structured selections to the actions. When the event source
     * is a selection provider, it becomes the selection provider of the
     * paste, copy and cut actions.
     */
    public void selectionChanged(SelectionChangedEvent event) {
        ISelection selection = event.getSelection();
        if (selection instanceof IStructuredSelection) {
            // The source becomes the provider for the clipboard actions. A later setDesignEditor
            // call resets them to the editor.
            if (event.getSource() instanceof ISelectionProvider) {
                ISelectionProvider source = (ISelectionProvider) event.getSource();
                _pasteAction.setSelectionProvider(source);
                _copyAction.setSelectionProvider(source);
                _cutAction.setSelectionProvider(source);
            }
            // Non-structured selections are ignored entirely: no action is updated and
            // _oldSelection keeps its value.
            selectionChanged((IStructuredSelection) selection);
        }
    }

    /**
     * Every call updates paste, rename, the new actions, lock and unlock, plus agent
     * enable/disable/profile where they apply. Only a changed selection also updates delete, copy,
     * open, DXL, cut, run/test/log/sign, web-service sign, refresh and the editor contributions,
     * and refreshes the design menu and action bars.
     */
    private void selectionChanged(IStructuredSelection selection) {

        boolean init = true;
        // Example: selecting element A fires twice; the first call sees init true and updates
        // everything, while the second finds _oldSelection equal to A and takes only the
        // always-updated path.
        if (_oldSelection != null && _oldSelection.equals(selection)) {
            init = false;
        }
        _oldSelection = selection;

        _pasteAction.selectionChanged(selection);
        _renameAction.selectionChanged(selection);

        for (int i = 0; i < _newActions.size(); i++) {
            _newActions.get(i).selectionChanged(selection);
        }

        if (init) {
            _delAction.selectionChanged(selection);
            _copyAction.selectionChanged(selection);
            _openAction.selectionChanged(selection);
            _editWithDXLAction.selectionChanged(selection);
            _cutAction.selectionChanged(selection);
        }

        // With no editor the id is null, so none of the model-specific branches below match.
        String ID = (_designEditor != null) ? _designEditor.getParentModelId() : null;

        // Enable, disable and profile follow every selection; run, test, log and sign follow only
        // changed ones.
        if ("metamodel.agents".equals(ID)) { //$NON-NLS-1$
            _designEnableAction.selectionChanged(selection);
            _designDisableAction.selectionChanged(selection);
            _viewProfileAgent.selectionChanged(selection);
            if (init) {
                _runAction.selectionChanged(selection);
                _testAction.selectionChanged(selection);
                _logAction.selectionChanged(selection);
                _signAction.selectionChanged(selection);

            }
        }
        //WebServices actions
        if ("metamodel.webserviceproviders".equals(ID)) { //$NON-NLS-1$ 
            // The profile-results action is shared with the agents branch, so it also serves
            // web-service providers.
            _viewProfileAgent.selectionChanged(selection);
            _showWSDLAaction.selectionChanged(selection);
            _exportWSDLAaction.selectionChanged(selection);

            if (init) {
                _signWSAaction.selectionChanged(selection);
            }
        }

        if ("metamodel.javafile".equals(ID)) { //$NON-NLS-1$ 
            // This branch is reached only with a non-null editor, because a null editor yields a
            // null id. The group is built from the editor's site and fills refactorMenu only on
            // this first creation.
            if (refactorGroup == null) {
                refactorGroup = new DesignerRefactorActionGroup(_designEditor.getSite());
                refactorGroup.fillContextMenu(refactorMenu);
            }
            if (refactorGroup != null) {
                // The refactor rename and move actions are fed every selection, like the plain
                // rename action they stand in for.
                refactorGroup.getRenameAction().selectionChanged(selection);
                refactorGroup.getMoveAction().selectionChanged(selection);
            }
        }

        _designLockAction.selectionChanged(selection);
        _designUnLockAction.selectionChanged(selection);

        if (init) {
            // Editor contributions and the design menu are refreshed only on a changed selection,
            // since fireSelectionChanged walks every nested item.
            _refreshAction.selectionChanged(selection);

            // fire selection change for ContributionItems
            fireSelectionChanged(_designEditorActions.toArray(new IContributionItem[_designEditorActions.size()]), selection);
            fireSelectionChanged(_designMenuActions.toArray(new IContributionItem[_designMenuActions.size()]), selection);

            // Requires init to have stored non-null bars and the XML design menu to exist under
            // this path; update(true) forces its items to re-evaluate against the new selection.
            IMenuManager item = bars.getMenuManager().findMenuUsingPath("org.eclipse.wst.xml.ui.designMenuId"); //$NON-NLS-1$
            item.update(true);

            // Inherited ActionGroup hook, run last so the bars reflect every action updated above.
            updateActionBars();
        }
    }

    /**
     * Walks contribution items depth-first, descending into submenus. Every ActionContributionItem
     * must wrap a BaseSelectionListenerAction or the cast throws, while separators and other item
     * types are skipped.
     */
    private void fireSelectionChanged(IContributionItem[] items, IStructuredSelection selection) {
        for (int i = 0; i < items.length; i++) {
            IContributionItem item = items[i];
            if (item instanceof ActionContributionItem) {
                BaseSelectionListenerAction action = (BaseSelectionListenerAction) ((ActionContributionItem) item).getAction();
                action.selectionChanged(selection);
            } else if (item instanceof MenuManager) {
                MenuManager menu = (MenuManager) item;
                fireSelectionChanged(menu.getItems(), selection);
            }
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.actions.ActionGroup#fillContextMenu(org.eclipse.jface.action.IMenuManager)
     */
    public void fillContextMenu(IMenuManager manager) {
        manager.add(_openProps);
        manager.add(new Separator());
        for (int i = 0; i < _newActions.size(); i++) {
            manager.add(_newActions.get(i));
        }

        String ID = (_designEditor != null) ? _designEditor.getParentModelId() : null;

        // Open is left out when there is no editor and for applets and Java jars;
        // OpenAction.isEnabled also disables it for jar elements.
        if (ID != null && !"metamodel.applets".equals(ID) && !"metamodel.javajar".equals(ID)) { //$NON-NLS-1$ //$NON-NLS-2$
            manager.add(_openAction);
        }

        for (int i = 0; i < _designEditorActions.size(); i++) {
            IContributionItem item = _designEditorActions.get(i);
            String id = item.getId();
            // Only the first matching contribution is placed here; the loop at the end skips every
            // item with this id, so it never appears twice.
            if (StringUtil.equals(OPEN_WITH_ID, id)) {
                manager.add(item);
                break;
            }
        }

        manager.add(new Separator());

        manager.add(_cutAction);
        manager.add(_copyAction);
        manager.add(_pasteAction);

        // Java files get the refactor submenu, whose rename and move replace the plain rename
        // action.
        if ((ID != null && "metamodel.javafile".equals(ID))) {
            manager.add(refactorMenu);
        } else {
            manager.add(_renameAction);
        }

        manager.add(_delAction);
        manager.add(new Separator());
        manager.add(_designLockAction);
        manager.add(_designUnLockAction);
        manager.add(new Separator());

        if ((ID != null && "metamodel.agents".equals(ID))) { //$NON-NLS-1$
            manager.add(_runAction);
            manager.add(_testAction);
            manager.add(_designEnableAction);
            manager.add(_designDisableAction);
            manager.add(_viewProfileAgent);
            manager.add(_signAction);
            manager.add(_logAction);
        }
        //webServices
        if ((ID != null && "metamodel.webserviceproviders".equals(ID))) {
            // The profile-results action appears for both agents and web-service providers, since
            // it is one shared instance.
            manager.add(_viewProfileAgent);
            manager.add(_signWSAaction);
            manager.add(_exportWSDLAaction);
            manager.add(_showWSDLAaction);

        }

        // Appends every contribution except the open-with item already placed beside Open.
        for (int i = 0; i < _designEditorActions.size(); i++) {
            if (!StringUtil.equals(OPEN_WITH_ID, _designEditorActions.get(i).getId())) {
                manager.add(_designEditorActions.get(i));
            }
        }

    }

    //------------------------------------------------

    public void setTableViewer(TreeViewer tableViewer) {
        _tableViewer = tableViewer;
    }

    /**
     * Sets the design editor, makes it the selection provider of the
     * paste, copy and cut actions, and rebuilds the "new" actions and the
     * editor contributions for its parent model.
     */
    public void setDesignEditor(DesignEditor designEditor) {
        // The delete action is bound to the editor's DDViewer only when the editor adapts to one;
        // otherwise it keeps any earlier binding.
        _designEditor = designEditor;
        if (_designEditor != null) {
            DDViewer dv = (DDViewer) _designEditor.getAdapter(DDViewer.class);
            if (dv != null) {
                _delAction.init(dv);
            }
        }

        // Rebinds the clipboard actions to the new editor, replacing any provider set from an
        // earlier selection event.
        _pasteAction.setSelectionProvider(_designEditor);
        _copyAction.setSelectionProvider(_designEditor);
        _cutAction.setSelectionProvider(_designEditor);

        // The parent model id chooses which "new" actions are built and how many leading editor
        // contributions are skipped.
        String id = designEditor.getParentModelId();

        // Cleared first so that switching editors replaces the previous model's actions instead of
        // adding to them.
        _newActions.clear();
        if ("metamodel.agents".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewAgentAction(), ResourceHandler.getString("DesignerListActionGroup.NewAgent"));
        } else if ("metamodel.sharedactions".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewActionAction2(), ResourceHandler.getString("DesignerListActionGroup.NewSharedAction")); //$NON-NLS-1$ 
        } else if ("metamodel.applets".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewAppletAction(), ResourceHandler.getString("DesignerListActionGroup.NewApplet")); //$NON-NLS-1$
        } else if ("metamodel.columns".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewColumnAction(), ResourceHandler.getString("DesignerListActionGroup.NewSharedColumn")); //$NON-NLS-1$ 
        } else if ("metamodel.customcontrols".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewCControlAction(), ResourceHandler.getString("DesignerListActionGroup.NewCustomControl")); //$NON-NLS-1$     
        } else if ("metamodel.dataconnections".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewDataConnectionAction(), ResourceHandler.getString("DesignerListActionGroup.NewDataConnection")); //$NON-NLS-1$ 
        } else if ("metamodel.db2accessviews".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewDAVAction(), ResourceHandler.getString("DesignerListActionGroup.NewDB2AccessView")); //$NON-NLS-1$ 
        } else if ("metamodel.fields".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewFieldAction(), ResourceHandler.getString("DesignerListActionGroup.NewSharedField")); //$NON-NLS-1$   
        } else if ("metamodel.files".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewFileAction(), ResourceHandler.getString("DesignerListActionGroup.NewFileResource")); //$NON-NLS-1$ 
        } else if ("metamodel.folders".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewFolderAction(), ResourceHandler.getString("DesignerListActionGroup.NewFolder")); //$NON-NLS-1$
        } else if ("metamodel.forms".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewFormAction(), ResourceHandler.getString("DesignerListActionGroup.NewForm")); //$NON-NLS-1$
        } else if ("metamodel.framesets".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewFramesetAction(), ResourceHandler.getString("DesignerListActionGroup.NewFrameset")); //$NON-NLS-1$
        } else if ("metamodel.images".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewImageAction(), ResourceHandler.getString("DesignerListActionGroup.NewImageResource")); //$NON-NLS-1$ 
        } else if ("metamodel.scriptlibraries".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewScriptLibraryAction(), ResourceHandler.getString("DesignerListActionGroup.NewScriptLibrary")); //$NON-NLS-1$ 
        } else if ("metamodel.navigators".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewNavigatorAction(), ResourceHandler.getString("DesignerListActionGroup.NewNavigator"));
        } else if ("metamodel.outlines".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewOutlineAction(), ResourceHandler.getString("DesignerListActionGroup.NewOutline")); //$NON-NLS-1$ 
        } else if ("metamodel.pages".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewPageAction(), ResourceHandler.getString("DesignerListActionGroup.NewPage"));
        } else if ("metamodel.stylesheets".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewCSSAction(), ResourceHandler.getString("DesignerListActionGroup.NewStyleSheet")); //$NON-NLS-1$ 
        } else if ("metamodel.subforms".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewSubformAction(), ResourceHandler.getString("DesignerListActionGroup.NewSubform")); //$NON-NLS-1$ 
        } else if ("metamodel.views".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewViewAction(), ResourceHandler.getString("DesignerListActionGroup.NewView")); //$NON-NLS-1$ 
        } else if ("metamodel.webserviceproviders".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewWebServicesProviderAction(), ResourceHandler.getString("DesignerListActionGroup.NewWebServiceProvider")); //$NON-NLS-1$ 
        } else if ("metamodel.webserviceconsumers".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewWebServicesConsumerAction(), ResourceHandler.getString("DesignerListActionGroup.NewWebServiceConsumer")); //$NON-NLS-1$ 
        } else if ("metamodel.xpages".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewWebPageAction(), ResourceHandler.getString("DesignerListActionGroup.NewXPage")); //$NON-NLS-1$ 
        } else if ("metamodel.themes".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewStyleKitAction(), ResourceHandler.getString("DesignerListActionGroup.NewTheme"));
        } else if ("metamodel.wiringproperties".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewWiringPropsAction(), ResourceHandler.getString("DesignerListActionGroup.NewWiringProperties")); //$NON-NLS-1$
        } else if ("metamodel.compositeapplications".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewCompAppAction(), ResourceHandler.getString("DesignerListActionGroup.NewCompositeApplication")); //$NON-NLS-1$
        } else if ("metamodel.iwidgets".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewWidgetAction(), ResourceHandler.getString("DesignerListActionGroup.NewComponent")); //$NON-NLS-1$
        } else if ("metamodel.javafile".equals(id)) { //$NON-NLS-1$
            // Java files are the only model here that gets three "new" actions; their order sets
            // the menu order.
            addNewMenu(NavigatorActionFactory.createNewJavaClassAction(), ResourceHandler.getString("DesignerListActionGroup.NewJavaClass")); //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewJavaInterfaceAction(), ResourceHandler.getString("DesignerListActionGroup.NewJavaInterface")); //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewJavaEnumAction(), ResourceHandler.getString("DesignerListActionGroup.NewJavaEnum")); //$NON-NLS-1$
        } else if ("metamodel.javajar".equals(id)) { //$NON-NLS-1$
            addNewMenu(NavigatorActionFactory.createNewJavaJarAction(), ResourceHandler.getString("DesignerListActionGroup.NewJavaJar")); //$NON-NLS-1$
        } else {
            // Contributed metamodels are matched to the id ignoring case, and each match adds one
            // action labelled from its extension's menu string; an id that matches nothing leaves
            // _newActions empty.
            if (mmr.hasContributedMMs()) {
                IMetaModelDescriptor[] contribMMs = mmr.getContributedMMs();
                for (int i=0; i<contribMMs.length; i++) {
                    if (id.equalsIgnoreCase(contribMMs[i].getID())) {
                        IDesignElementExtensionDesc desExtEleClass = contribMMs[i].getDesignTimeModelController().getDesEltExtClass();
                        addNewMenu(NavigatorActionFactory.createNewCustomFileAction(contribMMs[i]), desExtEleClass.getNewMenuStringWithAccelerator());
                    }
                }
            }
        }

        _designEditorActions.clear();
        _designMenuActions.clear();

        // Agents and web-service providers get no editor contributions, because their actions are
        // built in this class.
        if (!"metamodel.agents".equals(id) && !"metamodel.webserviceproviders".equals(id)) {
            // Leading contributions are dropped: one by default, two for shared actions, three for
            // Java files. Example: a Java-file editor returning five items keeps only items 3 and
            // 4.
            int toSkip = 1;
            if ("metamodel.sharedactions".equals(id)) {
                toSkip++;
            }
            if ("metamodel.javafile".equals(id)) {
                toSkip += 2;
            }
            IContributionItem[] items = _designEditor.getEditorActionsContributions();
            // Fetched a second time so that the two lists receive the same indices; whether the
            // items are distinct objects depends on the editor's method.
            IContributionItem[] menuItems = _designEditor.getEditorActionsContributions();
            for (int i = (0 + toSkip); i < items.length; i++) {
                _designEditorActions.add(items[i]);
                _designMenuActions.add(menuItems[i]);
            }
        }

        // Pushes the editor's current selection so that the rebuilt actions and contributions
        // start in step; the cast assumes the editor provides a structured selection.
        selectionChanged((IStructuredSelection)_designEditor.getSelection());
    }

    /**
     * Sets the label, then appends, so call order fixes the order in the context menu.
     */
    private void addNewMenu(DesignerNavigatorAction action, String str) {
        action.setText(str);
        _newActions.add(action);
    }

    /**
     * Registers the widget with the TextActionHandler, so clipboard and select-all commands act on
     * its text while it has focus; bars only gates the call and is not otherwise used.
     */
    public void switchToTextActions(IActionBars bars, Text targetTextWidget) {
        if (bars != null) {
            tHandler.addText(targetTextWidget);
        }
    }

    public void resetFromTextActions(Text targetTextWidget) {
        // Undoes switchToTextActions, so the list actions take the commands back for this widget.
        tHandler.removeText(targetTextWidget);
    }

    /**
     * Selecting all items directly on the SWT tree raises no viewer selection event, so the new
     * selection is pushed by hand to the Open action and to the editor's table actions. It does
     * nothing until setTableViewer has been called.
     */
    private class SelectAllAction extends Action {
        public void run() {
            if (_tableViewer != null) {
                _tableViewer.getTree().selectAll();
                _openAction.selectionChanged((IStructuredSelection)_tableViewer.getSelection());
                if (_designEditor != null) {
                    _designEditor.updateTableActions(new SelectionChangedEvent(_tableViewer, _tableViewer.getSelection()));
                }

            }
        }
    }

    public DesignerLockAction getDesignLockAction() {
        return _designLockAction;
    }

    public DesignerUnLockAction getDesignUnLockAction() {
        return _designUnLockAction;
    }

    public DesignerEnableDisableAgentAction getDesignerEnableDisableAgentAction() {
        return _designEnableAction;
    }

    public DesignerDisableAgentAction getDesignerDisableAgentAction() {
        return _designDisableAction;
    }

    /**
     * DesignerRunAgentAction
     */
    public DesignerRunAgentAction getDesignerRunAgentAction() {
        return _runAction;
    }

    public DesignerLogAgentAction getDesignerLogAgentAction() {
        return _logAction;
    }
    /**
     * DesignerTestAgentAction
     */
    public DesignerTestAgentAction getDesignerTestAgentAction() {
        return _testAction;
    }

    public DesignerViewProfileResultAction getViewProfileAgentAction() {
        return _viewProfileAgent;
    }
    /**
     * DesignerSignAgentAction
     */
    public DesignerSignAgentAction getSignAgentAction() {
        return _signAction;
    }
    /**
     * DesignerSignWebserviceAction
     */
    public DesignerSignWebserviceAction getSignWSAction() {
        return _signWSAaction;
    }

    public DesignerShowWSDLAction getShowWSDLAction() {
        return _showWSDLAaction;
    }
    public DesignerExportWSDLAction getExportWSDLAction() {
        return _exportWSDLAaction;
    }

    /**
     * Opens every selected resource that maps to a design element; enablement is computed from the
     * selection stored by selectionChanged.
     */
    public class OpenAction extends Action {
        private IStructuredSelection _selection = null;

        private OpenAction() {
            super();
        }

        public void run() {
            if (_selection != null) {
                // Walks the whole selection; elements that are not resources, and resources with
                // no design element, are skipped without stopping the loop.
                Iterator it = _selection.iterator();
                while (it.hasNext()) {
                    Object element = it.next();
                    if (element instanceof IResource) {
                        IResource file = (IResource) element;
                        IDesignElement de = DominoResourcesPlugin.getDesignElement1(file);
                        if (de == null) {
                            continue;
                        }
                        // The element's metamodel controller tries to open it first. When that
                        // returns false, the file is opened in an Eclipse editor, and a
                        // PartInitException is printed and the loop moves on.
                        boolean opened = MetaModelRegistry.getInstance().lookupModel(de.getMetaModelID())
                                .getDesignTimeModelController().openDesignElement(_designEditor.getDesignerProject(), de);
                        if (!opened) {
                            try {
                                EclipseUtils.openFileInEditor(de.getFile(), true);
                            } catch (PartInitException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

            }
        }

        /**
         * The event is ignored; keyboard and menu invocations behave the same as run.
         */
        public void runWithEvent(Event event) {
            run();
        }

        public void selectionChanged(IStructuredSelection selection) {
            _selection = selection;
            // Recomputes enablement from the stored selection and publishes it through setEnabled.
            setEnabled(isEnabled());
        }

        /**
         * Looks only at the first element. It is enabled when that element is a resource that is
         * not a Java jar design element, including resources with no design element at all.
         * Example: a selection starting with a jar resource disables the action even if forms
         * follow.
         */
        public boolean isEnabled() {
            if (_selection != null) {
                Object element = _selection.getFirstElement();
                if (element instanceof IResource) {
                    IResource file = (IResource) element;

                    IDesignElement de = DominoResourcesPlugin.getDesignElement1(file);
                    if (de != null && StringUtil.equals("metamodel.javajar", de.getMetaModelID())) { //$NON-NLS-1$
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns the live list, which setDesignEditor clears and refills, so callers see later
     * changes.
     */
    public ArrayList<IContributionItem> getMenuContributions() {
        return _designMenuActions;
    }

    public OpenAction getOpenDesignElementAction() {
        return _openAction;
    }
    public OpenPropertiesViewAction getOpenPropertiesViewAction() {
        return _openProps;
    }
}
