/*
 * Adds LotusScript editor actions to the workbench menu bar and keeps their enablement in step
 * with the section being edited. The actions are created as fields; init creates the shared lists,
 * and contributeToMenu places the actions in the Edit, Navigate, File and a new Source menu and
 * records which actions must be disabled in formula sections. setActiveEditor points the retarget
 * actions and every collected action at the LotusScript editor embedded in the host part. A
 * listener on each of the three menus calls doMenuAboutToShow, which reads the current section
 * from the editor's text manager and toggles the shared static action list. Static fields let the
 * public static helpers reach the most recently built lists and menu items.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.commons.log.LogMgr;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.actions.EditFormulaAction;
import com.ibm.designer.domino.lscript.editor.actions.ExportAction;
import com.ibm.designer.domino.lscript.editor.actions.GlobalFindAction;
import com.ibm.designer.domino.lscript.editor.actions.ImportAction;
import com.ibm.designer.domino.lscript.editor.actions.NavigateMenuGotErlAction;
import com.ibm.designer.domino.lscript.editor.actions.NavigateMenuGotoEditorAction;
import com.ibm.designer.domino.lscript.editor.actions.NavigateMenuGotoNextMemberAction;
import com.ibm.designer.domino.lscript.editor.actions.NavigateMenuGotoOutlineAction;
import com.ibm.designer.domino.lscript.editor.actions.NavigateMenuGotoPreviousMemberAction;
import com.ibm.designer.domino.lscript.editor.actions.NavigateMenuGotoReferencesAction;
import com.ibm.designer.domino.lscript.editor.actions.NavigateMenuOpenDeclarationAction;
import com.ibm.designer.domino.lscript.editor.actions.NavigateMenuShowFullScriptAction;
import com.ibm.designer.domino.lscript.editor.actions.ShowEditorPreferencesAction;
import com.ibm.designer.domino.lscript.editor.actions.SourceMenuAddBlockCommentAction;
import com.ibm.designer.domino.lscript.editor.actions.SourceMenuApplyCommentTemplateAction;
import com.ibm.designer.domino.lscript.editor.actions.SourceMenuCorrectIndentationAction;
import com.ibm.designer.domino.lscript.editor.actions.SourceMenuRemoveBlockCommentAction;
import com.ibm.designer.domino.lscript.editor.actions.SourceMenuToggleCommentAction;
import com.ibm.designer.domino.lscript.editor.actions.SwitchLanguageAction;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;

import java.util.ArrayList;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.SubStatusLineManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.RetargetTextEditorAction;

/**
 * This class does a number of things:
 *
 * 1. Creates Actions used by top-level menus (e.g. 'Navigate' menu).
 * 2. Responds to menu's about to show events.
 * 3. Enables/disables menu items when possible.
 * 4. Delivers helper methods to do things with menu items / actions.
 */
public class EditorActionContributor extends BasicTextEditorActionContributor {

	/**
	 * Logger for this class, used only by createMenus when building the action list fails.
	 */
	private final LogMgr _log = LSEditor.getLog(this.getClass());
	/**
	 * Gates trace; while false, trace writes nothing even if debug tracing is enabled in the
	 * logger.
	 */
	private static boolean _debug = false;
    /**
     * Set by init from createMenus; read by setActiveEditor and the static getMenuAction. Because
     * it is static, the last init call replaces the list for every instance.
     */
    private static ArrayList<IAction>	_actions			= null;
	/**
	 * Actions that enableLSEEMenuItems switches on or off together; init replaces it with an empty
	 * list, and contributeToMenu fills it through getDisableActionListWrapped and
	 * getDisableActionList.
	 */
	private static ArrayList<IAction>	_disabledActionsList= null;
	/**
	 * The three menu listeners all delegate to doMenuAboutToShow; they are kept as fields so
	 * dispose can remove them again.
	 */
	private IMenuListener				_editMenuListener;
	private IMenuListener				_sourceMenuListener;
	private IMenuListener				_navMenuListener;
	/**
	 * The menus that got a listener in contributeToMenu; dispose walks this list to detach them.
	 */
	private ArrayList<IMenuManager>		_listenedMenus;

	// Formula Group
	public static String		FORMULA_GROUP						= "#Formula"; //$NON-NLS-1$
	private IAction				_exportAction						= new ExportAction();
	private IAction				_importAction						= new ImportAction();
	private IAction				_globalFind							= new GlobalFindAction();
	/**
	 * The marker must be in the Edit menu before appendToGroup(FORMULA_GROUP, ...) can find the
	 * group.
	 */
	private IContributionItem	_formulaGroup						= new GroupMarker(
																			FORMULA_GROUP);
	private IContributionItem	_formulaSeparator					= new Separator();
	private IAction				_editFormulaAction					= new EditFormulaAction();
	private IAction				_switchLanguageAction				= new SwitchLanguageAction();

	// Edit Menu Actions
	private RetargetTextEditorAction _retargetTextEditorContentAssist;
	/**
	 * Retarget for the show information command, placed in the Edit menu's information group.
	 */
	protected RetargetTextEditorAction _retargetShowTooltipDescription;
	private RetargetTextEditorAction _retargetTextEditorQuickAssist;
	/**
	 * Found in the Edit menu by the select-all id; its action joins the disabled list in
	 * getDisableActionListItems.
	 */
	private ActionContributionItem _editMenuSelectAll;
	private ActionContributionItem _editMenuWordComplete;
	/**
	 * Edit menu item found by the id "#EditFormula"; static so updateFormulaMenu can reach it
	 * without an instance.
	 */
	private static ActionContributionItem _editoMenuFormula;
	/**
	 * Edit menu item found by the id "#SwitchLanguage"; static so updateSwitchLang can reach it.
	 */
	private static ActionContributionItem _editoMenuSwitchLang;


	// Source Menu Actions
	private IAction				_sourceMenuApplyCommentTemplateAction	= new SourceMenuApplyCommentTemplateAction();
	private IAction				_sourceMenuCorrectIndentationAction		= new SourceMenuCorrectIndentationAction();
	private IAction				_sourceMenuToggleCommentAction			= new SourceMenuToggleCommentAction();
	private IAction				_sourceMenuAddBlockCommentAction		= new SourceMenuAddBlockCommentAction();
	private IAction				_sourceMenuRemoveBlockCommentAction		= new SourceMenuRemoveBlockCommentAction();
	/**
	 * Retargets to the editor's ShiftRight action in setActiveEditor; shown in the Source menu and
	 * disabled in formula sections.
	 */
	private RetargetTextEditorAction retargetShiftRight;
	private RetargetTextEditorAction retargetShiftLeft;

	// Navigation menu actions
	private IAction				_showRootSectionAction				= new NavigateMenuShowFullScriptAction();
	private IAction				_openDeclarationAction				= new NavigateMenuOpenDeclarationAction();
	private IAction				_gotoNextMemberAction				= new NavigateMenuGotoNextMemberAction();
	private IAction				_gotoPreviousMemberAction			= new NavigateMenuGotoPreviousMemberAction();
	private IAction				_gotoEditorAction					= new NavigateMenuGotoEditorAction();
    private IAction				_gotoOutlineAction                  = new NavigateMenuGotoOutlineAction();
    private IAction				_gotoReferencesAction               = new NavigateMenuGotoReferencesAction();
	private IAction				_gotoErlAction						= new NavigateMenuGotErlAction();
	/**
	 * Navigate menu item for opening a workspace file; when found, its action is disabled together
	 * with the LotusScript actions.
	 */
	private ActionContributionItem _navMenuOpenRsrc;


	// LS Editor Action Delegate Actions
	private IAction _showEditorPreferencesAction					= new ShowEditorPreferencesAction();


    /**
     * Command ids that getDisableActionListWrapped searches for among the Edit menu's items;
     * matching actions are disabled in formula sections.
     */
    private static ArrayList<String>	_actionDefIDs	= new ArrayList<String>(5);

    static {
		// The word completion command, so the Edit menu's completion entry follows formula or
		// script sections.
		_actionDefIDs.add( "org.eclipse.ui.edit.text.hippieCompletion" ); //$NON-NLS-1$
    }


    /**
     * Builds the retarget actions. Each one takes its label texts from the editor resource bundle
     * under the given key prefix, and its action definition id binds it to that command's key
     * binding.
     */
    public EditorActionContributor() {
		super();

        _retargetTextEditorContentAssist = new RetargetTextEditorAction(LotusScriptEditorPart.getLSEditorResourcesBundle(), "ContentAssistProposal."); //$NON-NLS-1$
		_retargetTextEditorContentAssist.setActionDefinitionId("org.eclipse.ui.edit.text.contentAssist.proposals"); //$NON-NLS-1$

        _retargetShowTooltipDescription = new RetargetTextEditorAction(LotusScriptEditorPart.getLSEditorResourcesBundle(), "Editor.ShowInformation."); //$NON-NLS-1$
		_retargetShowTooltipDescription.setActionDefinitionId("org.eclipse.ui.edit.text.showInformation"); //$NON-NLS-1$

        // Uses the Java editor's correction assist command id, so quick assist responds to the
        // same key binding.
        _retargetTextEditorQuickAssist = new RetargetTextEditorAction(LotusScriptEditorPart.getLSEditorResourcesBundle(), "Editor.QuickFix"); //$NON-NLS-1$
		_retargetTextEditorQuickAssist.setActionDefinitionId("org.eclipse.jdt.ui.edit.text.java.correction.assist.proposals"); //$NON-NLS-1$

        retargetShiftLeft = new RetargetTextEditorAction(LotusScriptEditorPart.getLSEditorResourcesBundle(), "ShiftLeft."); //$NON-NLS-1$
		retargetShiftLeft.setActionDefinitionId("org.eclipse.ui.edit.text.shiftLeft"); //$NON-NLS-1$

        retargetShiftRight = new RetargetTextEditorAction(LotusScriptEditorPart.getLSEditorResourcesBundle(), "ShiftRight."); //$NON-NLS-1$
		retargetShiftRight.setActionDefinitionId("org.eclipse.ui.edit.text.shiftRight"); //$NON-NLS-1$

	}

	/*
	 * Creates the list of actions contributed to the menus.
	 */
    private ArrayList<IAction> createMenus(IActionBars bars) {
        ArrayList<IAction> list = new ArrayList<IAction>(10);

		try {
			// Formula group
			list.add(_importAction);
			list.add(_exportAction);
			list.add(_globalFind);
			list.add(_editFormulaAction);
			list.add(_switchLanguageAction);

			// Source menu
			list.add(_sourceMenuApplyCommentTemplateAction);
			list.add(_sourceMenuCorrectIndentationAction);
			list.add(_sourceMenuToggleCommentAction);
			list.add(_sourceMenuAddBlockCommentAction);
			list.add(_sourceMenuRemoveBlockCommentAction);

			// Navigation menu
			list.add(_openDeclarationAction);
			list.add(_showRootSectionAction);
			list.add(_gotoNextMemberAction);
			list.add(_gotoPreviousMemberAction);
			list.add(_gotoEditorAction);
            list.add(_gotoOutlineAction);
            list.add(_gotoReferencesAction);
            list.add(_gotoErlAction);

            list.add(_showEditorPreferencesAction);
        } catch (Exception e) {
			_log.traceEvent(e, "LSEE: Exception while creating menus.");

		}
        return list;
	}

	/*
	 * Collects the actions that are disabled while a formula section is active.
	 */
	private void getDisableActionList() {

		if ( _disabledActionsList == null ) {
	        _disabledActionsList = new ArrayList<IAction>(10);
        }
		_disabledActionsList.add(_retargetTextEditorContentAssist);
		_disabledActionsList.add(_retargetShowTooltipDescription);
		_disabledActionsList.add(_retargetTextEditorQuickAssist);
		_disabledActionsList.add(_sourceMenuToggleCommentAction);
		_disabledActionsList.add(_sourceMenuAddBlockCommentAction);
		_disabledActionsList.add(_sourceMenuRemoveBlockCommentAction);
		_disabledActionsList.add(_sourceMenuApplyCommentTemplateAction);
		_disabledActionsList.add(retargetShiftRight);
		_disabledActionsList.add(retargetShiftLeft);
		_disabledActionsList.add(_sourceMenuCorrectIndentationAction);
		_disabledActionsList.add(_openDeclarationAction);

		getDisableActionListItems();

	}

	/**
	 * Skips any item a lookup did not find, and any item that has no action, so a menu without
	 * such an entry simply contributes nothing.
	 */
	private void getDisableActionListItems() {
		ArrayList<ActionContributionItem> menuList = new ArrayList<ActionContributionItem>(8);

		menuList.add(_editMenuWordComplete);
		menuList.add(_editMenuSelectAll);
		menuList.add(_navMenuOpenRsrc);

        for (ActionContributionItem aci : menuList) {
			if (aci != null) {
                IAction action = aci.getAction();
				if (action != null) {
					_disabledActionsList.add(action);
				}
            }
        }
	}


	/*
	 * (non-Javadoc) Method declared on EditorActionBarContributor.
	 *
	 * Add actions into the menu bar.
	 *
	 */
	@Override
	public void contributeToMenu(IMenuManager menuManager) {
		trace("EditorActionContributor.createMenus()"); //$NON-NLS-1$

		// The base contributor adds its text editor entries first, so the anchors used below can
		// be found in the menus.
		super.contributeToMenu(menuManager);

		try {

			setNonLSEEMenuItemVisibility(true);

			// Edit Menu
			IMenuManager menu = menuManager.findMenuUsingPath("edit"); //$NON-NLS-1$
			menu.appendToGroup("group.information", _retargetShowTooltipDescription); //$NON-NLS-1$

            // add after 'Find/Replace' item
			menu.insertAfter("find.ext", _globalFind); //$NON-NLS-1$
			menu.prependToGroup("group.assist", _retargetTextEditorContentAssist); //$NON-NLS-1$
            menu.appendToGroup("group.assist", _retargetTextEditorQuickAssist); //$NON-NLS-1$
			// The group marker goes after Undo, and the three formula entries are appended to it,
			// so they appear in the order separator, edit formula, switch language.
			menu.insertAfter(ITextEditorActionConstants.UNDO, _formulaGroup);
			menu.appendToGroup(FORMULA_GROUP, _formulaSeparator);
			menu.appendToGroup(FORMULA_GROUP, _editFormulaAction);
			menu.appendToGroup(FORMULA_GROUP, _switchLanguageAction);
			// find returns null for a missing id, and every later use of these items checks for
			// null; an item of another type would instead throw here and end up in the catch.
			_editMenuSelectAll = (ActionContributionItem) menu.find(ActionFactory.SELECT_ALL.getId());
			_editoMenuFormula = (ActionContributionItem) menu.find("#EditFormula"); //$NON-NLS-1$
			_editoMenuSwitchLang = (ActionContributionItem) menu.find("#SwitchLanguage"); //$NON-NLS-1$

			_editMenuListener = new IMenuListener() {
				public void menuAboutToShow(IMenuManager mgr) {
					doMenuAboutToShow(mgr);
				}
			};
			menu.addMenuListener(_editMenuListener);

			// Navigation Menu Items
			IMenuManager navMenu = menuManager.findMenuUsingPath("navigate"); //$NON-NLS-1$

			// add after 'GoTo' item
			navMenu.insertAfter("goTo", _openDeclarationAction); //$NON-NLS-1$

			// add before the history items
			navMenu.insertBefore(ActionFactory.BACKWARD_HISTORY.getId(), _gotoErlAction);
			navMenu.insertBefore(ActionFactory.BACKWARD_HISTORY.getId(), new Separator());

			navMenu.getItems();

			_navMenuOpenRsrc = (ActionContributionItem) navMenu.find("org.eclipse.ui.OpenWorkspaceFile"); //$NON-NLS-1$
			_navMenuListener = new IMenuListener() {
				public void menuAboutToShow(IMenuManager mgr) {
					doMenuAboutToShow(mgr);
				}
			};
			navMenu.addMenuListener(_navMenuListener);

			// The member, full script and goto entries go into the existing Go To submenu of
			// Navigate.
			IMenuManager subMenu = navMenu.findMenuUsingPath("goTo"); //$NON-NLS-1$
			subMenu.add(_gotoNextMemberAction);
			subMenu.add(_gotoPreviousMemberAction);

			subMenu.add(new Separator());

            subMenu.add(_showRootSectionAction);

			subMenu.add(new Separator());

            subMenu.add(_gotoEditorAction);
            subMenu.add(_gotoOutlineAction);
            subMenu.add(_gotoReferencesAction);

			// The submenu holds at least the seven entries added just above, so index 5 always
			// exists. The entry there is hidden only when its id is goToResource, so any other
			// layout leaves every entry visible.
			IContributionItem[] subitems = subMenu.getItems();
			if ( StringUtil.equals(subitems[5].getId(), "goToResource") ) { //$NON-NLS-1$
				subitems[5].setVisible(false);
			}

			// Create LSEE Source Menu for Workspace
			MenuManager sourceMenuManager = new MenuManager(ResourceHandler
					.getString("EditorActionContributor.Source"), "LSEditor.SourceMenu"); //$NON-NLS-1$//$NON-NLS-2$
			_sourceMenuListener = new IMenuListener() {
				public void menuAboutToShow(IMenuManager mgr) {
					doMenuAboutToShow(mgr);
				}
			};

			sourceMenuManager.addMenuListener(_sourceMenuListener);
			menuManager.insertAfter("edit", sourceMenuManager); //$NON-NLS-1$

			// Source Menu
			IMenuManager sourceMenu = menuManager.findMenuUsingPath("LSEditor.SourceMenu");
			sourceMenu.setVisible(true);
			sourceMenu.add(_sourceMenuToggleCommentAction);
			sourceMenu.add(_sourceMenuAddBlockCommentAction);
			sourceMenu.add(_sourceMenuRemoveBlockCommentAction);
			sourceMenu.add(_sourceMenuApplyCommentTemplateAction);
			sourceMenu.add(new Separator());
			sourceMenu.add(retargetShiftRight);
			sourceMenu.add(retargetShiftLeft);
			sourceMenu.add(_sourceMenuCorrectIndentationAction);

			// collect the actions to enable/disable with the current section
			getDisableActionListWrapped(menu, _actionDefIDs);

			getDisableActionList();


			// These three are exactly the menus given a listener above, so dispose can detach it.
			_listenedMenus.add(menu);
			_listenedMenus.add(navMenu);
			_listenedMenus.add(sourceMenuManager);

			// File menu: import and export of the script
			IMenuManager fileMenu = menuManager.findMenuUsingPath(IWorkbenchActionConstants.M_FILE);
			fileMenu.appendToGroup(IWorkbenchActionConstants.IMPORT_EXT, _importAction);
			fileMenu.appendToGroup(IWorkbenchActionConstants.IMPORT_EXT, _exportAction);
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(EditorActionContributor.class, "contributeToMenu", e, ResourceHandler.getLoggingString("err.EditorActionContributor.LSEEExceptionwhilecontributingtom")); //$NON-NLS-1$ //$NON-NLS-2$
			}

        }

    }


    /**
     * Called by the menu listeners, and with a null mgr by setActiveEditor. A host part is first
     * replaced by its embedded LotusScript editor. In a formula section every collected action is
     * disabled; for example, content assist and toggle comment become disabled when the current
     * section is formula and enabled again for script. The formula and switch language items are
     * updated only when the Edit menu is about to show.
     */
    private void doMenuAboutToShow( IMenuManager mgr ) {
        IEditorPart activeEditor = getActiveEditorPart();
		if ( activeEditor instanceof LSEditorHost ) {
			LSScriptingForm sf = ( (LSEditorHost) activeEditor ).getScriptingForm();
			if ( sf != null ) {
				LotusScriptEditorPart editor = sf.getLotusScriptEditorPart();
				if ( editor != null ) {
					activeEditor = editor;
				}
			}
		}

		if ( activeEditor instanceof LotusScriptEditorPart ) {
            ScriptObjectNode root=null;

			LotusScriptEditorPart lsEditor = (LotusScriptEditorPart) activeEditor;
			ITextManager tm = lsEditor.getTextManager();
			if(tm != null) {
                root = tm.getCurrentSection();
            }

			// Without a text manager or a current section, nothing is changed and the actions keep
			// their last state.
			if(root != null) {
                enableLSEEMenuItems(!root.isFormula());

                if ( mgr != null && "edit".equals(mgr.getId()) ) { //$NON-NLS-1$

                    boolean dbScriptEvent = root.isDBScriptEvent();
                    // Needs the root node to know whether the script belongs to the database;
                    // without it, the two Edit items keep their state.
                    RootScriptObjectNode astRoot = root.getRootScriptObjectNode();
                    if ( astRoot != null ) {
                        boolean isDBScript = astRoot.isDatabaseScript();
                        boolean isFormulaSection = root.isFormula();
                        updateFormulaMenu( isDBScript, isFormulaSection );
                        updateSwitchLang( isDBScript, dbScriptEvent, isFormulaSection );
                    }
                }
            }
        }
    }

	/* Enables/disables the collected LSEE actions. */
    public static void enableLSEEMenuItems( boolean enable ) {

		if ( _disabledActionsList != null ) {
            for (IAction action : _disabledActionsList) {
				if (action != null) {
					action.setEnabled(enable);
                }
            }
		}
    }

	/**
	 * Gather specified active editor actions from nested menus.
	 */
    private void getDisableActionListWrapped(IMenuManager menu, ArrayList<String> actionIds) {
		if ( _disabledActionsList == null ) {
	        _disabledActionsList = new ArrayList<IAction>(5);
        }

		IContributionItem[] items = menu.getItems();

        for (IContributionItem ici : items) {
			if ( ici instanceof SubContributionItem ) {
				SubContributionItem sub = (SubContributionItem) ici;
				IContributionItem nested = sub.getInnerItem();
				if ( nested != null && nested instanceof ActionContributionItem ) {
                    IAction action = ( (ActionContributionItem) nested ).getAction();
					if ( action != null && action.getActionDefinitionId() != null
							&& actionIds.contains( action.getActionDefinitionId() ) ) {
						_disabledActionsList.add( action);
					}
				}
			}
        }
    }

	/*
	 * (non-Javadoc) Method declared on EditorActionBarContributor.
	 *
	 * Creates the actions and the lists used by the menus.
	 */
	@Override
	public void init(IActionBars bars) {
		_actions = createMenus(bars);
		_listenedMenus = new ArrayList<IMenuManager>(3);
		_disabledActionsList = new ArrayList<IAction>(10);
		super.init(bars);


	}

	/*
	 * (non-Javadoc) Method declared on EditorActionBarContributor.
	 */
	@Override
	public void init(IActionBars bars, IWorkbenchPage page) {
		super.init(bars, page);


	}

	/*
	 * Remove listener for menus.
	 */
	@Override
	public void dispose() {
		for (IMenuManager mgr : _listenedMenus ) {
            mgr.removeMenuListener(_editMenuListener);
            mgr.removeMenuListener(_navMenuListener);
            mgr.removeMenuListener(_sourceMenuListener);
        }
		super.dispose();
	}


	/**
	 * (non-Javadoc)
	 * Method declared on EditorActionBarContributor.
	 *
	 * Fills the status line with items from the current editor.
	 */
	@Override
	public void contributeToStatusLine(IStatusLineManager statusLineManager) {
		// Pass the status line manager that prepends any ContributionItem added
		// before the first one.
		super.contributeToStatusLine(new SubStatusLineManager(statusLineManager) {
			// The first item added through this wrapper; it serves as the anchor for every later
			// insert.
			IContributionItem firstCI;
			public void add(IContributionItem contributionItem) {
				if (firstCI==null) {
					// add at the beginning
					getParentStatusLineManager().prependToGroup("BEGIN_GROUP", contributionItem);
					firstCI = contributionItem;
				}
				else {
					getParentStatusLineManager().insertBefore(firstCI.getId(), contributionItem);
				}
			}
		});
	}

	/*
	 * (non-Javadoc) Method declared on EditorActionBarContributor.
	 */
	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		super.contributeToToolBar(toolBarManager);

	}

	/*
	 * (non-Javadoc) Method declared on EditorActionBarContributor.
	 */
	@Override
	public void contributeToCoolBar(ICoolBarManager coolBarManager) {
		super.contributeToCoolBar(coolBarManager);

	}


	/*
	 * (non-Javadoc) Method declared on BasicTextEditorActionContributor.
	 *
	 * Set the active editor and installs its actions.
	 */
	@Override
    public void setActiveEditor( IEditorPart part )
	{
		// The base contributor is given the embedded LotusScript editor, not the host part. If
		// there is no scripting form or editor, it returns at once and every action keeps its
		// previous target.
		LSScriptingForm sf = ( ( (LSEditorHost) part ).getScriptingForm() );
		LotusScriptEditorPart activeEditor = ( sf == null ) ? null : sf.getLotusScriptEditorPart();
		if ( activeEditor == null ) {
			return;
		}

		super.setActiveEditor(activeEditor);

		// Get Actions
		//

		ITextEditor editor = null;
		if(this.getActiveEditorPart() instanceof  ITextEditor){
			editor =(ITextEditor) this.getActiveEditorPart();
		}

        // The base getAction returns null for a null editor, and a retarget whose action is null
        // becomes disabled.
        _retargetTextEditorContentAssist.setAction(getAction(editor, "ContentAssistProposal")); //$NON-NLS-1$
        _retargetShowTooltipDescription.setAction(getAction(editor, "ShowInformation")); //$NON-NLS-1$
        _retargetTextEditorQuickAssist.setAction(getAction(editor, "QuickAssist")); //$NON-NLS-1$
        retargetShiftLeft.setAction(getAction(editor, "ShiftLeft")); //$NON-NLS-1$
        retargetShiftRight.setAction(getAction(editor, "ShiftRight")); //$NON-NLS-1$

		// Actions that are IEditorActionDelegate get the action and the part, and ILSEditorAction
		// actions get the part. Each action with an id is also registered on the text editor, so
		// the editor's getAction finds it under that id.
		for(IAction a : _actions) {

            if (a instanceof IEditorActionDelegate) {
				((IEditorActionDelegate)a).setActiveEditor(a, this.getActiveEditorPart());
			} else if (a instanceof ILSEditorAction) {
				((ILSEditorAction) a).setActiveEditor(this.getActiveEditorPart());
			}

			if(editor instanceof AbstractTextEditor && a.getId() !=null) {
                ((AbstractTextEditor) editor).setAction(a.getId(), a);
            }
		}

		// Brings the enablement in line with the new editor's current section at once, without
		// waiting for a menu to open. The null manager skips the updates that apply only to the
		// Edit menu.
		doMenuAboutToShow(null);

		return;

	}

	/**
	 * Writes msg only when _debug is true and debug tracing is enabled for the LotusScript editor
	 * log.
	 */
	private void trace( String msg ) {
		if ( _debug && DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled() ) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(EditorActionContributor.class, "trace", msg); //$NON-NLS-1$
		}
	}

	/**
	 * Returns true after setting the visibility. If the item is not found or parent is null, the
	 * resulting exception is caught, traced and false is returned.
	 */
	public boolean setMenuItemVisibility(IMenuManager parent, String itemID, boolean visible) {
		try {
			parent.find(itemID).setVisible(visible);
            return true;
        } catch ( Exception e ) {
			String item = (itemID == null) ? "null" : itemID;
			String pid = (parent == null) ? "null" : parent.getId();
			trace(StringUtil.format("LSEE: Could not find the item ( {0} ) for menu ({1})", new Object[] { item, pid })); //$NON-NLS-1$
		}
		return false;
	}


    public void setNonLSEEMenuItemVisibility(boolean show) {

    }

	/**
	 * Compares ids without regard to case and returns the first match, or null if no action
	 * matches.
	 */
	public static IAction getMenuAction(String action_id) {
        for (IAction action : _actions) {
			if(action.getId().equalsIgnoreCase(action_id))
				return action;
        }
		return null;
	}

	/**
	 * Starts from the active editor's menu manager and tries a path lookup first. It then compares
	 * the top-level item ids without regard to case. Any exception on the way, such as no active
	 * window, page or editor, gives null.
	 */
	public static IContributionItem getMenuItem(String action_id) {

		try {

			IMenuManager editMgr = Workbench.getInstance().getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor().getEditorSite().getActionBars().getMenuManager();

			IContributionItem[] items = editMgr.getItems();

			IContributionItem item = editMgr.findUsingPath(action_id);

			if(item != null) {
                return item;
            }


            for (IContributionItem item2 : items) {
				if(item2.getId().equalsIgnoreCase(action_id)) {
                    return item2;
                }
            }

		} catch (Exception e) {

		}
		return null;
	}


    /**
     * Lets actions that are not IEditorActionDelegate receive the active editor; setActiveEditor
     * calls it on each such action in the action list.
     */
    public interface ILSEditorAction {
		/**
		 * Notifies the action of the editor part it now works on.
		 *
		 * @param part the active editor part
		 */
		void setActiveEditor(IEditorPart part);
    }

	/**
	 * The item shows only for database scripts and is enabled only in a formula section. For
	 * example, a database script in a LotusScript section shows the item, but disabled. markDirty
	 * makes the parent menu rebuild with the new state.
	 */
	public static void updateFormulaMenu(boolean isDbScript, boolean isFormula ) {
		if ( _editoMenuFormula != null ) {
			if(_editoMenuFormula.getAction() != null ) {
                _editoMenuFormula.setVisible(isDbScript);
                _editoMenuFormula.getAction().setEnabled(isFormula);
                _editoMenuFormula.getParent().markDirty();
            }
		}
	}

	/**
	 * Shows only for database scripts and is enabled only for a database script event. In a
	 * formula section the label becomes the LotusScript text, otherwise the formula text, so the
	 * item names the language it switches to.
	 */
	public static void updateSwitchLang(boolean isDbScript, boolean isDBScriptEvent, boolean isFormulaSection) {
		if ( _editoMenuSwitchLang != null ) {
			if(_editoMenuSwitchLang.getAction() != null ) {
                _editoMenuSwitchLang.setVisible(isDbScript);
                _editoMenuSwitchLang.getAction().setEnabled(isDBScriptEvent);

                String label = (isFormulaSection) ?
						Constants.ActionIDs.SWITCH_LANGUAGE_ACTION_LOTUSSCRIPT_MENU :
						Constants.ActionIDs.SWITCH_LANGUAGE_ACTION_FORMULA_MENU;
                _editoMenuSwitchLang.getAction().setText( label );

				_editoMenuSwitchLang.getParent().markDirty();
            }
		}
	}

}
