/*
 * Shows a script file's sections and their outline nodes as a tree, keeps the editor's current
 * section in step with the tree selection, and reacts to text-manager events by updating the tree,
 * its selection and the undo history. Selection changes flow through onSelectionChanged, which
 * records ChangeSectionOperation entries, updates _currentSection and tells the editor UI which
 * item is chosen. Events arrive in handleEvent, and most of their work is marshalled onto the
 * display thread through execRunnableInUiThread. The constructor only wires providers and
 * listeners; initGUI must be called afterwards to register as the root node's listener, add the
 * filter and sorter, bind the focus-driven global actions and build the context menu. The fields
 * _currentSection, revealedItem, bIsRefreshing and bNoAddToHistory are shared by the listeners,
 * the event handlers and the runnables they schedule.
 */
package com.ibm.designer.domino.lscript.editor.textManager;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;
import com.ibm.designer.domino.lscript.editor.StandardScriptViewerFilter;
import com.ibm.designer.domino.lscript.editor.StandardScriptViewerSorter;
import com.ibm.designer.domino.lscript.editor.actions.ClonedAction;
import com.ibm.designer.domino.lscript.editor.undo.ChangeSectionOperation;
import com.ibm.designer.domino.lscript.editor.undo.CompoundUndoableOperations;
import com.ibm.designer.domino.lscript.editor.undo.NewSectionOperation;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.parser.LLP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Abstract because subclasses must supply displayNewInput; everything else in the viewer works as
 * shown here.
 */
public abstract class LSObjectTreeViewer extends TreeViewer implements ITextManagerListener {

	/**
	 * Groups the actions used both in the tree's context menu and as global handlers while the
	 * tree has focus. The anonymous actions read _editorPart and _currentSection from the outer
	 * viewer, so an instance can only be built once _editorPart is set.
	 */
	public class MenuActions {
		public ClonedAction DeleteAction;
		public ClonedAction CutAction;
		public ClonedAction CopyAction;
		public ClonedAction PasteAction;
		public ClonedAction FindAction;
		public Action RenameAction;
		
		public MenuActions() {
			// When the editor UI reports an outline node, one removeObject event goes out for that
			// node alone. Otherwise each selected section except the root gets the strongest
			// operation its properties allow, in the order delete, then clear, then reset. A
			// section that allows none of these is skipped.
			DeleteAction = new ClonedAction(_editorPart, ActionFactory.DELETE) {
				public void run() {
					StructuredSelection selection = (StructuredSelection) LSObjectTreeViewer.this.getSelection();
					Object selectedOutlineItem = editor.UI.getSelectedOutlineItem();
					
					// If outline node, just remove it and return
					if (selectedOutlineItem instanceof ScriptEditorOutlineNode) {
						ScriptEditorOutlineNode node = (ScriptEditorOutlineNode) selectedOutlineItem;
						node.sendEvent(new TextManagerEvent("removeObject", node, null, true));
						return;
					}
					
					// The selection is copied into a ScriptObjectNode array, so this path expects
					// only section nodes once the outline-node case above has returned.
					ScriptObjectNode[] nodes = (ScriptObjectNode[]) selection.toList().toArray(new ScriptObjectNode[0]);
					
					for (ScriptObjectNode node : nodes) {
						if (!(node instanceof RootScriptObjectNode)) {
							if (node.getSectionProperties().canDelete) {
								node.sendEvent(new TextManagerEvent("removeObject", node, null));
							} else if (node.getSectionProperties().canClear) {
								node.sendEvent(new TextManagerEvent("clearObject", node, null));
							} else if (node.getSectionProperties().canReset) {
								node.sendEvent(new TextManagerEvent("resetObject", node, null));
							}
						}
					}
				}
				public void onConstructed() {
				}
			};
				
			// Only section nodes are cut; an outline node selection makes this a no-op.
			CutAction = new ClonedAction(_editorPart, ActionFactory.CUT) {
				public void run() {
					Object selectedOutlineItem = editor.UI.getSelectedOutlineItem();
					if (selectedOutlineItem instanceof ScriptObjectNode)
						editor.UI.cutOutlineItemToClipboard(selectedOutlineItem);
				}
				public void onConstructed() {}
			};

			// Unlike cut, copy hands over whatever item is selected, outline nodes included.
			CopyAction = new ClonedAction(_editorPart, ActionFactory.COPY) {
				public void run() {
					Object selectedOutlineItem = editor.UI.getSelectedOutlineItem();
					editor.UI.copyOutlineItemToClipboard(selectedOutlineItem);				
				}
				public void onConstructed() {}
			};

			// Moves the caret before pasting, so the pasted text never lands in the middle of the
			// line the caret was on.
			PasteAction = new ClonedAction(_editorPart, ActionFactory.PASTE) {
				public void run() {
					StyledText styledTextWidget = _editorPart.getStyledTextWidget();
					resetCaret(styledTextWidget);
					styledTextWidget.paste();
				}
				public void onConstructed() {}

				private void resetCaret(StyledText styledTextWidget) {				
					if (styledTextWidget != null) {
						if (_currentSection.isFullScript()) styledTextWidget.setCaretOffset(0);
						else {
							int nextLine = styledTextWidget.getLineAtOffset(styledTextWidget.getCaretOffset()) + 1;
							int offsetAtLine = nextLine < styledTextWidget.getLineCount() ? styledTextWidget.getOffsetAtLine(nextLine) : -1;
							if (offsetAtLine >= 0) styledTextWidget.setCaretOffset(offsetAtLine);
						}
					}
				}
			};

			// Gives focus to the editor part, then runs the editor's own action registered under
			// this action's base id, so the editor's find behaviour applies instead of a
			// tree-specific search.
			FindAction = new ClonedAction(_editorPart, ActionFactory.FIND)	{
				public void run() {
					_editorPart.setFocus();
					_editorPart.getAction(baseId).run();
				}
				public void onConstructed() {} 
			};

			// Its run does nothing; updateMenuStates only switches it on or off according to
			// whether the section title is fixed.
			RenameAction = new Action(ResourceHandler.getString("LSObjectTreeViewer.Rename")) { //$NON-NLS-1$
				public void run() {}
				public void runWithEvent(Event event) {
					super.runWithEvent(event);
				}
			};
		}
	}
	
	/**
	 * Added next to the provider's filter in initGUI rather than in init, so it only applies once
	 * initGUI has run.
	 */
	private StandardScriptViewerFilter _viewFilter = new StandardScriptViewerFilter();
	private StandardScriptViewerSorter _viewSorter = new StandardScriptViewerSorter();

	/**
	 * The search box is only created in init when this is true.
	 */
	private boolean _searchBoxEnabled = false;
	private Combo _searchBox = null;
	
	private MenuActions _menuActions;
	
	/**
	 * The section last selected in the tree or owning the last selected outline node. It is the
	 * "from" side of every ChangeSectionOperation, and refreshTextManager resets it to null so the
	 * next selection records no history.
	 */
	private ScriptObjectNode _currentSection = null;
	
	/**
	 * Set while a refresh runs so that a refresh triggered from inside it returns immediately.
	 */
	private boolean bIsRefreshing;
	/**
	 * When true, onSelectionChanged records no history entry. handleSelectObject sets it only
	 * around its own setSelection call, because it has already recorded that change.
	 */
	private Boolean bNoAddToHistory = Boolean.FALSE;
	private LotusScriptEditorPart _editorPart;
	private LSEditor _editor;
	private RootScriptObjectNode _rootNode;
	/**
	 * Blocks re-entry into setSelection from handleRemoveObject while that method's own selection
	 * change is being processed.
	 */
	private boolean _setSelectionInProgress;
	private static boolean _debug = false;
	/**
	 * The item that gets a focus rectangle from the paint listener; revealOutlineNode sets and
	 * clears it.
	 */
	private TreeItem revealedItem;
	
	/**
	 * Fields are assigned before MenuActions is built because the actions read _editorPart. init
	 * runs last because its listeners need the root node and the editor.
	 */
	public LSObjectTreeViewer(LotusScriptEditorPart editorPart, Composite parent, RootScriptObjectNode rootNode, int style) {
		super(parent, style);
		
		_editorPart = editorPart;
		_rootNode = rootNode;
		_editor = _editorPart.getEditor();
		_menuActions = new MenuActions();
		
		init();
	}
	
	/**
	 * One provider serves as both label and content provider and contributes a filter. setFilters
	 * replaces any filters present, and initGUI later adds _viewFilter on top with addFilter, so
	 * both filters apply.
	 */
	private void init() {
		LSObjectTreeProvider treeProvider = new LSObjectTreeProvider();
	
		setLabelProvider(treeProvider);
		setContentProvider(treeProvider);
		setFilters(new ViewerFilter[] {treeProvider.getFilter()});
		
		if (_searchBox == null && _searchBoxEnabled) {
			// The search box is created as a peer of the tree
			_searchBox = createSearchBox(this.getTree().getParent(), this.getTree());
		}

		// Space toggles one level of the selected node. '_' collapses everything and reopens the
		// first top item one level. '+' expands the whole tree. Enter moves focus to the editor
		// control. All but space set doit to false, so the tree's default handling of those keys
		// is cancelled.
		getTree().addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent event) {
				LSObjectTreeViewer treeViewer = LSObjectTreeViewer.this;
				Tree tree = treeViewer.getTree();
				StructuredSelection structuredSelection = (StructuredSelection) treeViewer.getSelection();
				Object selectedElement = structuredSelection != null ? structuredSelection.getFirstElement() : null;

				if (event.character == ' ') {
					if (treeViewer.getExpandedState(selectedElement)) {
						treeViewer.collapseToLevel(selectedElement, 1);
					} else {
						treeViewer.expandToLevel(selectedElement, 1);
					}
				} else if (event.character == '_') {
					// Relies on the tree holding at least one top-level item.
					Object rootElement = tree.getItem(0).getData();
					treeViewer.collapseAll();
					treeViewer.expandToLevel(rootElement, 1);

					event.doit = false;
				} else if (event.character == '+') {
					treeViewer.expandAll();

					event.doit = false;
				} else if (event.character == SWT.CR) {
					_editor.UI.getEditorControl().setFocus();
					event.doit = false;
				}
			}
			public void keyReleased(KeyEvent event) {
			}
		});

		// Draws the focus rectangle around the revealed item
		getTree().addPaintListener( new PaintListener() {
			public void paintControl(PaintEvent e) {
				// Runs on every repaint, so the rectangle persists until revealedItem is cleared
				// or its item is disposed.
				if (revealedItem != null && !revealedItem.isDisposed()) {
					Rectangle r = revealedItem.getBounds();
					e.gc.drawFocus(r.x, r.y, r.width, r.height);
				}
			}
		});
		
		addSelectionChangedListener( new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				onSelectionChanged(event);
			}
		});
	}
	
	/**
	 * Receives every tree selection change, including those made by the event handlers below
	 * through setSelection.
	 */
	public void onSelectionChanged(SelectionChangedEvent event) {

		Object selectedNode = ((IStructuredSelection) event.getSelection()).getFirstElement();

		// Reference comparison: selecting the current section again records nothing and does not
		// re-notify the editor UI. An empty selection while no section is current also ends here,
		// since both sides are null.
		if (_currentSection == selectedNode) { return; }
		
		if (selectedNode instanceof ScriptObjectNode) {
			// A first selection, with no current section, and any selection made while
			// bNoAddToHistory is set leave the undo history untouched.
			if (_currentSection != null && ! bNoAddToHistory) {
				CompoundUndoableOperations.addToOperationHistory((ScriptObjectNode)selectedNode, new ChangeSectionOperation(_currentSection, (ScriptObjectNode) selectedNode));
			}
			_currentSection = (ScriptObjectNode) selectedNode;
		}
		
		if (selectedNode instanceof ScriptEditorOutlineNode) {
			ScriptEditorOutlineNode node = (ScriptEditorOutlineNode) selectedNode;
			ScriptObjectNode son = node.getScriptObjectNode();
			
			// For an outline node, the change is recorded against its owning section, and only
			// when that owner differs from the current one. Moving between outline nodes of one
			// section adds no history.
			if (_currentSection != null && ! bNoAddToHistory && son != null && son != _currentSection) {
				CompoundUndoableOperations.addToOperationHistory(son, new ChangeSectionOperation(_currentSection, son));
			}
			if (son != null) {
				_currentSection = son;
			} else {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this.getClass(), "onSelectionChanged", "Could not get ScriptObjectNode associated with ScriptEditorOutlineNode"); //$NON-NLS-1$ //$NON-NLS-2$
				}				
			}
		}

		// Runs for every selection that differs from the current section, including outline nodes
		// whose owning section could not be found.
		_editor.UI.selectOutlineItem(selectedNode);

		updateMenuStates(selectedNode);
		
	}
	
	/**
	 * All actions start enabled. For a section node, delete and cut follow canDelete and rename is
	 * off for fixed titles; outline nodes keep the defaults. In full-script mode delete, cut and
	 * copy are always disabled, whatever the selection.
	 */
	protected void updateMenuStates(Object selection) {
		
		// Guards calls that arrive before the actions have been created.
		if (_menuActions == null) return;
		
		boolean enableDelete = true;
		boolean enableCopy = true;
		boolean enablePaste = true;
		boolean enableRename = true;
		
		if (selection instanceof ScriptObjectNode) {
			ScriptObjectNode son = (ScriptObjectNode) selection;
			// Section canDelete overrides all other settings
			enableDelete  = (son.getSectionProperties().canDelete);
			enableRename = !son.getFixedTitle();
		} else if (selection instanceof ScriptEditorOutlineNode) {
			@SuppressWarnings("unused")
			ScriptEditorOutlineNode oln = (ScriptEditorOutlineNode) selection;
		}
		
		if (_currentSection != null && _currentSection.isFullScript()) {
			_menuActions.DeleteAction.setEnabled(false);
			_menuActions.CutAction.setEnabled(false);
			_menuActions.CopyAction.setEnabled(false);
			_menuActions.PasteAction.setEnabled(enablePaste);
			_menuActions.RenameAction.setEnabled(enableRename);
		} else {
			_menuActions.DeleteAction.setEnabled(enableDelete);
			_menuActions.CutAction.setEnabled(enableDelete);
			_menuActions.CopyAction.setEnabled(enableCopy);
			_menuActions.PasteAction.setEnabled(enablePaste);
			_menuActions.RenameAction.setEnabled(enableRename);
		}
	}

	// Creates the search box used to find sections by name
	private Combo createSearchBox(Composite parent, final Tree tree) {
		// Builds a drop-down combo placed beside the tree. Typing a section-name character in the
		// tree opens it, its list shows matching section titles, Enter selects by the typed name,
		// and Escape or losing focus hides it.
		Combo searchComboBox = new Combo(parent, SWT.DROP_DOWN | SWT.BORDER | SWT.V_SCROLL);
		searchComboBox.setVisibleItemCount(4);
		
		tree.addKeyListener( new KeyListener() {
			public void keyPressed(KeyEvent event) {

				// Other keys fall through to the tree's own key handling, such as the space, '_'
				// and '+' shortcuts set up in init.
				if (! LLP.isValidSectionNameCharacter(event.character)) return;
				
				// Reads the field rather than the new combo; init assigns this method's return
				// value to the field before any key can arrive.
				Combo comboBox = _searchBox;

				// Start the search text with the typed character
				String itemName = new StringBuilder().append(event.character).toString();

				// Show and initialize the search box
				comboBox.setVisible(true);
				// Relayouts the parent so the newly visible combo gets space beside the tree.
				comboBox.getParent().layout(true, true);
				
				comboBox.setFocus();
				comboBox.setText(itemName);
				// Places the caret after the typed character so later keystrokes extend the
				// search. Example: typing 'a' gives the text "a" and selection (1, 1).
				comboBox.setSelection(new Point(itemName.length(), itemName.length()));
				
				// Consume the key event
				event.doit = false;
			}
			public void keyReleased(KeyEvent event) {
			}
		});
		
		// Focus listener to hide the combo box when the selection is on another component
		searchComboBox.addFocusListener( new FocusListener() {
			public void focusGained(FocusEvent event) {
			}
			// Hides the combo and relayouts two levels up so the tree reclaims the space.
			public void focusLost(FocusEvent event) {
				((Combo) event.widget).setVisible(false);
				((Combo) event.widget).getParent().getParent().layout(true, true);
			}
		});
		
		// Add the key listener to "choose" the section when the user press "ENTER"
		// and cancel the search when the user press "ESC"
		searchComboBox.addKeyListener( new KeyListener() {
			public void keyPressed(KeyEvent event) {
				Combo searchComboBox = (Combo) event.widget;
				// Masks the key code so only the key itself is compared.
				switch (event.keyCode & SWT.KEY_MASK) {	
					case SWT.CR: {
						// Hide the combo box
						searchComboBox.setVisible(false);
						event.doit = false;
						
						// Change the current selection
						String itemName = searchComboBox.getText();
						trace("SearchComboBox.KeyPressed.CR() itemName = "+itemName); //$NON-NLS-1$
						
						// Selection goes by the typed text, not by an entry picked from the list,
						// so the editor UI resolves the name.
						_editor.UI.selectOutlineItem(itemName);
	
						break;
					}
					case SWT.ESC: {
						// Hide the combo box
						searchComboBox.setVisible(false);
						event.doit = false;
						break;
					}
				}
			}
			public void keyReleased(KeyEvent event) {
			}
		});
		
		// Add the modify listener to list the matching section names
		searchComboBox.addModifyListener( new ModifyListener() {
			// Refills the drop-down with the titles of nodes matching the current text each time
			// the text changes.
			public void modifyText(ModifyEvent event) {

				Combo searchComboBox = (Combo) event.widget;
				int selectedItem = searchComboBox.getSelectionIndex();
				// A selected list entry means the text came from picking an item, so the list is
				// not queried again.
				if (selectedItem >= 0) {
					return;
				}
				
				String itemName = searchComboBox.getText();
				ArrayList<ITextManager.NodeSearchResult> items = _rootNode.getNodes(itemName, true, true, null, null);
				ArrayList<String> titles = new ArrayList<String>(items.size());
				for (ITextManager.NodeSearchResult result : items) {
					titles.add(result.title);
				}
				String[] allItems = titles.toArray(new String[0]);
				
				// setItems would replace the typed text and fire this listener again, so the
				// listener is detached and the text and caret are restored before reattaching.
				// Redraw is paused during the swap. With no matches, the list is emptied but still
				// opened.
				if (allItems.length > 0) {
					searchComboBox.setRedraw(false);
					searchComboBox.removeModifyListener(this);
					searchComboBox.setItems(allItems);
					if (! searchComboBox.getListVisible()) {
						searchComboBox.setListVisible(true);
					}
					searchComboBox.setText(itemName);
					searchComboBox.setSelection(new Point(itemName.length(), itemName.length()));
					searchComboBox.addModifyListener(this);
					searchComboBox.setRedraw(true);
				} else {
					searchComboBox.setRedraw(false);
					searchComboBox.removeModifyListener(this);
					searchComboBox.setItems(new String[0]);
					if (! searchComboBox.getListVisible()) {
						searchComboBox.setListVisible(true);
					}
					searchComboBox.setText(itemName);
					searchComboBox.setSelection(new Point(itemName.length(), itemName.length()));
					searchComboBox.addModifyListener(this);
					searchComboBox.setRedraw(true);
				}
			}
		});
		

		// Set the layout of the search combo box
		searchComboBox.setLayoutData(new GridData (GridData.FILL_HORIZONTAL));
		return searchComboBox;
	}
	
    /**
     * Collects every descendant item currently held by the SWT tree in depth-first pre-order,
     * excluding parent itself. Example: parent with children A (child A1) and B gives [A, A1, B].
     */
    public ArrayList<TreeItem> getAllTreeItems(TreeItem parent) {
    	ArrayList<TreeItem> result = new ArrayList<TreeItem>(20);
    	for (TreeItem child : parent.getItems()) {
    		result.add(child);
    		result.addAll(getAllTreeItems(child));
    	}
    	return result;
    }

    /**
     * Matches items whose label starts with title, so the match is case-sensitive and partial at
     * the end only.
     */
    public TreeItem[] findTreeItems(TreeItem parent, String title) {
    	ArrayList<TreeItem>  allItems = getAllTreeItems(parent);
    	ArrayList<TreeItem> preselectedItems = new ArrayList<TreeItem>(allItems.size());
		for (TreeItem item : allItems) {
			if (item.getText().startsWith(title)) preselectedItems.add(item);
		}
		return preselectedItems.toArray(new TreeItem[0]); 
    }

    /**
     * Returns the labels in the same order as the items.
     */
    public String[] getTreeItemArrayStrings(TreeItem[] items) {
		String[] returnVal = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			returnVal[i] = items[i].getText();
		}
		return returnVal; 
	}


	/**
	 * Must follow construction. It registers this viewer as a listener of the root node, adds the
	 * filter and sorter, opens two levels, and selects the library section, which also sends a
	 * selectObject event. Focus gain installs the tree's actions as global handlers and refreshes
	 * the action bars; focus loss calls the same routine with false.
	 */
	public void initGUI() {
		_rootNode.addTextManagerListener(this);

		addFilter(_viewFilter);
		setSorter(_viewSorter);

		expandToLevel(2);
		setSelection(Constants.SectionType.LIBRARY);

		getControl().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				setMenuActionVisibility(true);
				_editorPart.getEditorSite().getActionBars().updateActionBars();
			}
			public void focusLost(FocusEvent e) {
				setMenuActionVisibility(false);
			}
		});
		
		
		createContextMenu();
	}
	
	/**
	 * Returns whether a section with this name exists. When it does not, the selection is left
	 * unchanged.
	 */
	public boolean setSelection(String name) {
		ScriptObjectNode sectionToSelect = _rootNode.getSection(name);
	
		if (sectionToSelect != null) setSelection(new StructuredSelection(sectionToSelect));
	
		if (sectionToSelect != null) return true;
		
		return false;
	}
	
	/**
	 * Besides selecting the section, it sends selectObject so that every listener, this viewer
	 * included, loads the section as the current one.
	 */
	public boolean setSelection(Constants.SectionType sectionType) {
		
		ScriptObjectNode sectionToSelect = _rootNode.getSection(sectionType);
		setSelection(new StructuredSelection(sectionToSelect));
		sectionToSelect.sendEvent(new TextManagerEvent("selectObject", sectionToSelect, null));
		
		if (sectionToSelect != null) return true;
		
		return false;
	}

	/**
	 * Passes the editor part's undo and redo actions and the tree's own clipboard, delete and find
	 * actions to the editor UI with the focus flag, then updates the global actions once.
	 */
	private void setMenuActionVisibility(boolean gettingFocus) {
		IAction undoAction = _editorPart.getAction(ActionFactory.UNDO.getId());
		IAction redoAction = _editorPart.getAction(ActionFactory.REDO.getId());
		_editor.UI.setGlobalMenuAction(gettingFocus, ActionFactory.UNDO, undoAction);
		_editor.UI.setGlobalMenuAction(gettingFocus, ActionFactory.REDO, redoAction);
		_editor.UI.setGlobalMenuAction(gettingFocus, ActionFactory.CUT, _menuActions.CutAction);
		_editor.UI.setGlobalMenuAction(gettingFocus, ActionFactory.COPY, _menuActions.CopyAction);
		_editor.UI.setGlobalMenuAction(gettingFocus, ActionFactory.PASTE, _menuActions.PasteAction);
		_editor.UI.setGlobalMenuAction(gettingFocus, ActionFactory.DELETE, _menuActions.DeleteAction);
		_editor.UI.setGlobalMenuAction(gettingFocus, ActionFactory.FIND, _menuActions.FindAction);
		_editor.UI.updateGlobalMenuActions();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.TreeViewer#refresh(boolean)
	 */
	@Override
	public void refresh(boolean updateLabels) {
		// A nested refresh while one is running is dropped. finally clears the flag even if the
		// refresh throws, so later refreshes are not blocked.
		if (bIsRefreshing) {
			return;
		}
		try {
			bIsRefreshing = true;
			super.refresh(updateLabels);
		} finally {
			bIsRefreshing = false;	
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.StructuredViewer#refresh(java.lang.Object)
	 */
	@Override
	public void refresh(Object element) {
		// Also skips a disposed tree, since events can arrive after the editor closes.
		if (bIsRefreshing || getTree().isDisposed()) {
			return;
		}
		try {
			bIsRefreshing = true;
			super.refresh(element);
		} finally {
			bIsRefreshing = false;	
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.StructuredViewer#refresh(java.lang.Object, boolean)
	 */
	@Override
	public void refresh(Object element, boolean updateLabels) {
		if (bIsRefreshing) {
			return;
		}
		try {
			bIsRefreshing = true;
			super.refresh(element, updateLabels);
		} finally {
			bIsRefreshing = false;	
		}
	}

	
	////////////////////////////////////////////////////////////////
	// Implementation of ITextManagerListener
	////////////////////////////////////////////////////////////////
	
	public void handleEvent(final TextManagerEvent event) {
		// Dispatches on the event type string; unknown types are ignored. The clear, reset and
		// update events all end in a full refresh, the last one through a UI job instead of the
		// display.
		assert event != null  && event.getType() != null;
		
		if (getTree().isDisposed()) return;

		if (event.getType().equals("newObject")) {
			final TextManagerEvent textManagerEvent = event;
			// Synchronous, so the sender waits until the tree shows the new node. The new node is
			// selected unless the event data is a NewObjectEventData asking otherwise.
			execRunnableInUiThread(new Runnable() {
				public void run() {		
					ScriptObjectNode son = textManagerEvent.getScriptObjectNode();
					
					if (son != null) {
						boolean selectAfterCreation = true;
						if (textManagerEvent.getData() instanceof NewObjectEventData) {
							NewObjectEventData newObjectEventData = (NewObjectEventData)textManagerEvent.getData();
							selectAfterCreation = newObjectEventData.selectAfterCreation();
						}
						handleNewObject(son, textManagerEvent.addOperationToHistory(), selectAfterCreation);
					}
				}
			}, false);
		} else 

		if (event.getType().equals("removeObject")) {
			final TextManagerEvent textManagerEvent = event;
			execRunnableInUiThread(new Runnable() {
				public void run() {		
					ScriptObjectNode son = textManagerEvent.getScriptObjectNode();
					ScriptEditorOutlineNode on = textManagerEvent.getScriptEditorOutlinetNode() ;
					// A section is removed only when its properties allow deletion; otherwise the
					// outline node in the event is removed. The editor is marked dirty in every
					// case, even when neither branch ran.
					if (son != null && son.getSectionProperties().canDelete) {
						handleRemoveObject(son, textManagerEvent.addOperationToHistory());
					} else if (on != null) {
						handleRemoveObject(on, textManagerEvent.addOperationToHistory());
					}
					
					LSEditor.setDirtyFlag(_editorPart, true);
				}
			}, false);
		} else 
		
		if (event.getType().equals("clearObject")) {
			handleClearObject(event.getScriptObjectNode());
		} else 
			
		if (event.getType().equals("resetObject")) {
			handleResetObject(event.getScriptObjectNode());
		} else 
			
		if (event.getType().equals("updateObject")) {
			// Runs as a UI job under the serialized IPC rule, so the refresh waits its turn behind
			// other jobs holding that rule.
			NsfUtil.executeAsUIJob("Refreshing LSObjectreeviewer", new Runnable() {
				public void run() {	
					// the editor may have been closed while the job waited
					if (!getTree().isDisposed()) refresh();
				}
			}, NsfUtil.getSerializedIpcRule(), null);
			
		} else 
			
		if (event.getType().equals("selectObject")) {
			// Clear the revealed outline node
			revealOutlineNode(null);
			
			final TextManagerEvent textManagerEvent = event;

			// When the data is Boolean.TRUE, the selection is sent again later from a job
			Boolean bDelay = textManagerEvent.getData() instanceof Boolean ? (Boolean)textManagerEvent.getData() : null;

			if (bDelay != null && bDelay) {
				// Re-sends selectObject with no data after 10 ms, so the second delivery takes the
				// immediate branch. The job runs off the display thread, and that branch marshals
				// back through execRunnableInUiThread.
				Job updateJob = new Job("Select Node ") {
					protected IStatus run(IProgressMonitor monitor) {
				    	
						event.getScriptObjectNode().sendEvent(new TextManagerEvent("selectObject", event.getScriptObjectNode(), null));
				        
						return Status.OK_STATUS;
					}		    	
				};
				
				updateJob.schedule(10);				
			} else {
			
				execRunnableInUiThread(new Runnable() {
					public void run() {		

						// Synchronous execution lets the handler's result be stored in bProcessed
						// before handleEvent returns to the sender.
						ILSElement element = textManagerEvent.getData() instanceof ILSElement ? (ILSElement)textManagerEvent.getData() : null;
						textManagerEvent.bProcessed = handleSelectObject(textManagerEvent.getScriptObjectNode(), element, textManagerEvent.addOperationToHistory());
					}
				}, false);
			}
		} else 
			
		if (event.getType().equals("revealObject")) {
			final TextManagerEvent textManagerEvent = event;
			execRunnableInUiThread(new Runnable() {
				public void run() {		
					// An outline node only has a tree item once its section is expanded, so all
					// levels are expanded before it is looked up.
					if (textManagerEvent.getData() instanceof ScriptEditorOutlineNode) {
						// Expand all levels so that the outline node can be found
						expandToLevel(textManagerEvent.getScriptObjectNode(), AbstractTreeViewer.ALL_LEVELS);
	
						revealOutlineNode(textManagerEvent.getData());
					} else {
						revealOutlineNode(textManagerEvent.getScriptObjectNode());
					}
				}
			}, true);
		} else 
			
		if (event.getType().equals("refreshTextManager")) {
			// Clear the revealed outline node
			revealOutlineNode(null);
			
			// Clears the current section and shows an empty placeholder input that borrows its
			// language answers from the target node. The target is the section in the event data
			// or, by default, the root. It then refreshes and selects the target; with
			// _currentSection null, that selection records no history.
			execRunnableInUiThread(new Runnable() {
				public void run() {		
					_currentSection = null;
					ScriptObjectNode fNode = _rootNode;
					if (event.getData() instanceof ScriptObjectNode) {
						fNode = (ScriptObjectNode) event.getData();
					}
					
					final ScriptObjectNode fNode1 = fNode;

					// Show an empty placeholder section
					_editor.EditorPart.setInput(
							new ScriptObjectNode(_rootNode, _rootNode.getFile(), Constants.SectionType.PLAIN, "") {
								// The placeholder skips undisplay handling and reports itself as a
								// placeholder, which handleSelectObject checks before recording
								// history.
								public void aboutToBeUnDisplayed() {}
								public boolean isPlaceHolder() { return true; }
								public boolean isFormula() {return fNode1.isFormula();}
								public boolean isLotusScript() {return fNode1.isLotusScript();}
								public HashMap<String, Constants.ScriptLanguage> getSupportedLanguages() { return fNode1.getSupportedLanguages(); }								
							});
					refresh();
					setSelection(new StructuredSelection(fNode));
				}
			}, true);
		} else 
			
		if (event.getType().equals("displayObject")) {
			// Clear the revealed outline node
			revealOutlineNode(null);
		}
	}
	
	/**
	 * Asynchronous. It first repaints the old item's area to erase its focus rectangle, then, for
	 * a non-null element with an existing tree item, records that item, repaints it so the paint
	 * listener draws the rectangle, and scrolls it into view. Passing null only clears.
	 */
	private void revealOutlineNode(Object odln) {
	        final Object dln = odln; 
			execRunnableInUiThread(new Runnable() {
				public void run() {		
					// Unhighlight last item, if any
					if (revealedItem != null) {
						if (! revealedItem.isDisposed()) {
							Rectangle r = revealedItem.getBounds();
							getTree().redraw(r.x, r.y, r.width, r.height, false);
						}
						revealedItem = null;
					}

					if (dln != null) {
						Widget treeItem = findItem(dln);
						if (treeItem instanceof TreeItem) {
							
							revealedItem = (TreeItem) treeItem;
							Rectangle r = revealedItem.getBounds();
							getTree().redraw(r.x, r.y, r.width, r.height, false);
							
							reveal(dln);
						}
					}
				}
			}, true);
		}

	/**
	 * Returns the element behind the item currently marked by revealOutlineNode, or null.
	 */
	public Object getRevealObject() {
		return revealedItem == null ? null : revealedItem.getData();
	}
	
	/* Handles the selectObject event.
	 * If the selection is the same as the current selection, only the element is revealed.
	 */	
	private boolean handleSelectObject(final ScriptObjectNode scriptObjectNode, final ILSElement lsElement, boolean addToHistory) {

		// Switching sections records a ChangeSectionOperation unless there is no current section,
		// the current one is a placeholder, or the sender asked for no history.
		if (_currentSection != scriptObjectNode) {

			if (_currentSection != null && ! _currentSection.isPlaceHolder() && addToHistory) {
				CompoundUndoableOperations.addToOperationHistory(scriptObjectNode, new ChangeSectionOperation(_currentSection, scriptObjectNode));
			}

			// Suppresses history for the selection change below, since the entry above already
			// covers it. The runnable is synchronous, so the flag is still set while
			// onSelectionChanged runs, and finally resets it afterwards.
			synchronized(bNoAddToHistory) {
				try {
					bNoAddToHistory = !addToHistory;
					execRunnableInUiThread(new Runnable() {
						public void run() {		
							setSelection(new StructuredSelection(scriptObjectNode), true);
						}
					}, false);
				} finally {
					bNoAddToHistory = false;
				}
			}
		}
		// A one-element array lets the runnable hand its result back. Both runs are synchronous,
		// so the value is final at return; with no element it stays false.
		final boolean[] processed = new boolean[]{false};
		if (lsElement != null) {
			execRunnableInUiThread(new Runnable() {
				public void run() {	
					processed[0] = TextManagerUtils.selectAndReveal(_editorPart, lsElement);
				}					
			}, false);	
		}
		
		return processed[0];
	}

	/**
	 * On the display thread the runnable runs at once whatever asynch says. From any other thread,
	 * asynch chooses between queueing and waiting.
	 */
	public void execRunnableInUiThread(Runnable runnable, boolean asynch) {
		Display display = getTree().getDisplay();

		if (display == Display.getCurrent()) {
			runnable.run();
		} else if (display != null) {
			if (asynch) {
				display.asyncExec(runnable);
			} else {
				display.syncExec(runnable);
			}
		}
	}

	/**
	 * Handles resetObject with a full refresh; errors are logged instead of reaching the event
	 * sender.
	 */
	private void handleResetObject(ScriptObjectNode scriptObjectNode) {
		execRunnableInUiThread(new Runnable() {
			public void run() {		
				try {
					refresh();
				}
				catch (Exception e) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSObjectTreeViewer.class, "handleResetObject", e, "Error thrown when calling handleResetObject."); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}, false);		
	}

	/**
	 * Handles clearObject the same way as a reset: a full refresh with errors logged.
	 */
	private void handleClearObject(ScriptObjectNode scriptObjectNode) {
		execRunnableInUiThread(new Runnable() {
			public void run() {		
				try {
					refresh();
				}
				catch (Exception e) {	
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSObjectTreeViewer.class, "handleClearObject", e, "Error thrown when calling handleClearObject."); //$NON-NLS-1$ //$NON-NLS-2$
					}				
				}			
			}
		}, false);		
	}

	/**
	 * Chooses the section to select after a removal: the item after the selected one without
	 * descending into children, else the second-to-last child of the top item, else the root.
	 * Example: with five children under the top item and the last one selected, there is no next
	 * item, so index 3 is chosen. When the root is the current section, the tree is rebuilt
	 * through refreshTextManager instead.
	 */
	private void handleRemoveObject(final ScriptObjectNode scriptObjectNode, final boolean bAddToOperationHistory) {
		execRunnableInUiThread(new Runnable() {
			public void run() {		
				ScriptObjectNode nextSection = _rootNode;
				
				try {
					if (!isRootNodeSelected()) {
						
						if (getTree().getSelectionCount() > 0) {
							Item next = getNextItem(getTree().getSelection()[0], false);
							if (next == null) {
								int itemCount = getTree().getTopItem().getItemCount();
								if (itemCount > 1) 
									next = getTree().getTopItem().getItem(itemCount-2);
							}
							if (next != null && next.getData() instanceof ScriptObjectNode) {
								nextSection = (ScriptObjectNode) next.getData();
							}
						}
						
						if (!_setSelectionInProgress) { // avoid recursion through setSelection
							_setSelectionInProgress = true;
							setSelection(new StructuredSelection(nextSection));
							_setSelectionInProgress = false;
						}
					} else {
						_rootNode.sendEvent(new TextManagerEvent("refreshTextManager", _rootNode, null));
					}
				}
				catch (Exception e) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSObjectTreeViewer.class, "handleRemoveObject", e, "Error thrown when calling handleRemoveObject."); //$NON-NLS-1$ //$NON-NLS-2$
					}				
				}		

				// Records the removal as a NewSectionOperation created with false, after closing
				// any compound operation still open for the node. The section to return to is the
				// current one, or the root when the current one is being removed. The chosen next
				// section's document is added as an extra undo context.
				if (bAddToOperationHistory) {
					ScriptObjectNode son = _currentSection;
					
					if (_currentSection == scriptObjectNode) {
						son = _rootNode;
					}

					CompoundUndoableOperations compoundUndoableOperation = CompoundUndoableOperations.getCompoundUndoableOperation(scriptObjectNode);
					if (compoundUndoableOperation != null) {
						compoundUndoableOperation.close();
					}
					
					NewSectionOperation op = new NewSectionOperation(scriptObjectNode, son, false);
					CompoundUndoableOperations.addToOperationHistory(scriptObjectNode, op);
					
					if (nextSection != null) {
						IUndoContext fileContext = new ObjectUndoContext(nextSection.getDocument());
						op.addContext(fileContext);
					}
				}
				
				refresh();
			}
		}, false);
	}

	/**
	 * After an outline node is removed, selects a neighbour. It uses the next item when that is an
	 * outline node; otherwise, when the section still has more than one outline child, it uses the
	 * previous item.
	 */
	private void handleRemoveObject(final ScriptEditorOutlineNode scriptEditorOutlineNode, final boolean bAddToOperationHistory) {
		execRunnableInUiThread(new Runnable() {
			public void run() {		
				try {
					if (!isRootNodeSelected()) {
						ScriptEditorOutlineNode nextNode = null;
						
						if (getTree().getSelectionCount() > 0) {
							// Try to get the next item first
							Item next = getNextItem(getTree().getSelection()[0], false);

							if (next == null || next.getData() instanceof ScriptObjectNode) {
								// If there is no next node or the next node is a ScriptObjectNode,
								// select the previous node when the section has more than one outline child
								ScriptObjectNode outlineParent = scriptEditorOutlineNode.getScriptObjectNode();
								
								if (outlineParent.getOutlineChildren().length > 1) {
									next = getPreviousItem(getTree().getSelection()[0]);
								} 

								if (next != null && next.getData() instanceof ScriptEditorOutlineNode) {
									nextNode = (ScriptEditorOutlineNode) next.getData();
								} 
							} else  if (next != null && next.getData() instanceof ScriptEditorOutlineNode) {
								// The next node is a ScriptEditorOutlineNode, select it
								nextNode = (ScriptEditorOutlineNode) next.getData();
							}

							// Reconcile the section and select the matching outline node
							if (nextNode != null) {
								(scriptEditorOutlineNode.getScriptObjectNode()).reconcile(null);
								ScriptObjectNode son = nextNode.getScriptObjectNode();
								// Reconciling rebuilds the section's outline children, so the node
								// to select is looked up again by name rather than reusing the old
								// object.
								ScriptEditorOutlineNode otl = son.getChildScriptEditorOutline(nextNode.getName());
								setSelection(new StructuredSelection(otl));
							} 
						}
					} else {
						_rootNode.sendEvent(new TextManagerEvent("refreshTextManager", _rootNode, null));
					}
				}
				catch (Exception e) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSObjectTreeViewer.class, "handleRemoveObject", e, "Error thrown when calling handleRemoveObject."); //$NON-NLS-1$ //$NON-NLS-2$
					}				
				}
				refresh();
			}
		}, false );
	}

	/**
	 * Reconciles the current section and then the new one before refreshing. The new node's
	 * contents are read first, for the highlight offset. If reconciling the new node fails, the
	 * error is logged and nothing else happens: no refresh, selection or history.
	 */
	private void handleNewObject(final ScriptObjectNode newNode, final boolean bAddToOperationHistory, final boolean bSelectNewNode) {
		assert newNode != null;

		execRunnableInUiThread(new Runnable() {

			public void run() {
				
				ScriptObjectNode oldNode = _currentSection;
				
				if (oldNode != null) {
					try {
						// A failure here is ignored so the old section's problems do not stop the
						// new section from being added.
						oldNode.reconcile(null);
					} catch (BadLocationException e) {}
				}

				String section = newNode.getContents();
			
				try {
					newNode.reconcile(null);
				}
				catch (BadLocationException e) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSObjectTreeViewer.class, "handleNewObject", e, "Error thrown when calling handleNewObject."); //$NON-NLS-1$ //$NON-NLS-2$
					}					
					return;
				}		

				refresh();
				expandToLevel(2);
				
				// With the root as current section, the new section is revealed in place instead
				// of being selected.
				if (bSelectNewNode && !isRootNodeSelected()) {
					
					// The Boolean.TRUE data makes the selection go through the delayed job path in
					// handleEvent. The highlight below is set now, at the end of the declaration
					// match in the section text.
					newNode.sendEvent(new TextManagerEvent("selectObject", newNode, Boolean.valueOf(true), false));
					if (section != null) {
						int offset = offsetOfFirstLine(section);
						((ITextEditor)_editorPart).setHighlightRange(offset, 0, true);
					}
					
				} else if (isRootNodeSelected()) {
					updateAndReveal(newNode);
				}
				
				if (bAddToOperationHistory) {
					// Created with true, unlike the removal, and records the section that was
					// current before the addition.
					CompoundUndoableOperations.addToOperationHistory(newNode, new NewSectionOperation(newNode, oldNode, true));
				}
			}
			
		}, false);
	}
	
	
	protected void updateAndReveal(ScriptObjectNode target) {

		_rootNode.sendEvent(new TextManagerEvent("refreshTextManager", _rootNode, null));
		
		try {

			String category = _rootNode.getPositionCategory();
			Position[] positions = _rootNode.getDocument().getPositions(category);
			
			for (Position p : positions) {
				ScriptObjectPosition sop = (ScriptObjectPosition) p;
				ScriptObjectNode son = sop.getScriptObjectNode();
				if (son == target) {
					
					for (int i = son.getDocument().getNumberOfLines()-1; i >= 0; i--) {
						IRegion lr = son.getDocument().getLineInformation(i);
						String line = son.getDocument().get(lr.getOffset(), lr.getLength());
						if (line == null || line.trim().length() <= 0) {
							continue; // Skip trailing empty lines
						} else {
							if (i > 1) {
								IRegion fth = son.getDocument().getLineInformation(i-1);
								if (fth != null) {
									int off = p.getOffset() + fth.getOffset() + fth.getLength();
									_editorPart.selectAndReveal(off, 0);
								}
							}
							break;
						}
					}
					break;
				}
			}
			// Reset after the scan whether or not target was found.
			_rootNode.lastCategoryPositions = null;

		} catch (Exception e) {

			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSObjectTreeViewer.class, "updateAndReveal", e, "Error thrown when calling updateAndReveal."); //$NON-NLS-1$ //$NON-NLS-2$
			}		
		}		
	}

	/**
	 * The current section counts as the root when it implements ITextManager; a null current
	 * section never does.
	 */
	protected boolean isRootNodeSelected() {
		return ( _currentSection instanceof ITextManager);
	}
	
	/**
	 * Returns the end offset of the first match of the declaration pattern in the section text, or
	 * 0 when there is no match.
	 */
	private int offsetOfFirstLine(String section) {
		
		int offset = 0;
		
		Matcher m = Constants.LotusScript.RegExs.ANY_DECLARATION_TO_FIRST_LINE(section);
		if (m.find(0)) offset = m.end(); // else  no line break at all
		
		return offset;
	
	}
	
	/**
	 * Subclasses supply this hook.
	 */
	protected abstract void displayNewInput(IEditorInput input);

	////////////////////////////////////////////////////////////////
	// GUI methods 
	////////////////////////////////////////////////////////////////
	
	private void createContextMenu() {
		// setRemoveAllWhenShown empties the menu before each display, so fillContextMenu rebuilds
		// it for the current selection every time. Registering with the site lets other
		// contributions add to the MB_ADDITIONS group.
		MenuManager menuMgr = new MenuManager();
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				fillContextMenu(mgr);
			}
		});
		Menu menu = menuMgr.createContextMenu(getControl());
		getControl().setMenu(menu);
		_editorPart.getSite().registerContextMenu(menuMgr, this);
	}

	/**
	 * Leaves the menu empty for declarations, initialize, options and terminate sections, and when
	 * the selected outline node has a parent. Otherwise it lists clipboard, delete and find
	 * actions, find in library, and an additions group. It reads _currentSection, so a section
	 * must already be current when the menu opens.
	 */
	private void fillContextMenu(IMenuManager menuManager) {
		
		boolean showFnList = false;
		
		Object selectedOutlineItem = _editor.UI.getSelectedOutlineItem();
		
		if (selectedOutlineItem instanceof ScriptEditorOutlineNode ) {
			if (((ScriptEditorOutlineNode)selectedOutlineItem).getParent() != null) {
				showFnList = true;
			}
		}

		if (   _currentSection.isDeclarations()
			|| _currentSection.isInitialize()
			|| _currentSection.isOptions()
			|| _currentSection.isTerminate() 
			|| showFnList) {

			// Display nothing for these sections
		} else {
			menuManager.add(_menuActions.CutAction);
			menuManager.add(_menuActions.CopyAction);
			menuManager.add(_menuActions.PasteAction);
			
			menuManager.add(new Separator());
			
			menuManager.add(_menuActions.DeleteAction);
			
			menuManager.add(new Separator());
			menuManager.add(_menuActions.FindAction);
			menuManager.add(_editorPart.getAction("#FindInLibrary")); //$NON-NLS-1$
			menuManager.add(new Separator());
			menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		}
	}


	/**
	 * Writes only when the static _debug flag is on and trace debug logging is enabled.
	 */
	private void trace(String message) {
		if (_debug && DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()){
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(LSObjectTreeViewer.class, "trace", message); //$NON-NLS-1$
		}		
	}

}
