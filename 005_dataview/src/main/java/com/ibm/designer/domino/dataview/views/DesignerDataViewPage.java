/*
 * Runs a data palette page beside an XPages editor: a combo lists the data sources published for
 * the editor's current node, followed by a dash separator and an add-data-source entry, and a tree
 * below shows the schema of the chosen source. createControl builds the composite, combo, tree and
 * actions, then populateTreeViewer registers the page as a selection listener and fills the combo.
 * Selection events set _xfacesEditorSelection, populateList collects published objects for that
 * node into _dataSources, and updateTree looks the chosen name up there, swaps the tree's content
 * provider and stores _dataNode. Dragging or pressing Enter hands _dataNode, loaded with the
 * selected schema nodes, to the editor; dispose removes the listeners and clears the fields.
 */
package com.ibm.designer.domino.dataview.views;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomCombo;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.commons.xsd.xml.XmlDefinition;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.dataview.DataPaletteContributorRegistry;
import com.ibm.designer.domino.dataview.ResourceHandler;
import com.ibm.designer.domino.dataview.views.actions.DataPaletteActionGroup;
import com.ibm.designer.domino.dataview.views.api.AbstractDataDropElementBuilder;
import com.ibm.designer.domino.dataview.views.api.DesignerDataNodeImpl;
import com.ibm.designer.domino.dataview.views.api.IDesignerDataNode;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.api.published.PublishedUtil;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.XPagesAVFolder;
import com.ibm.designer.domino.xsp.api.util.XPagesEditorUtils;
import com.ibm.designer.domino.xsp.commands.IDataPaletteAdaptableCommand;
import com.ibm.designer.domino.xsp.data.AddDataSourceDlg;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.editor.XFacesMultiPageEditor;
import com.ibm.designer.domino.xsp.editor.XSPDropToSourceUtils;
import com.ibm.designer.domino.xsp.editor.XSPStructuredTextEditor;
import com.ibm.designer.domino.xsp.internal.events.EventsModelSourceListener;
import com.ibm.designer.domino.xsp.internal.panels.attrview.NodeUpdateListener;
import com.ibm.designer.domino.xsp.published.DominoViewPublishedObject;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.etools.xve.command.XVECommand;
import com.ibm.etools.xve.editor.IXMLStructuredSelection;
import com.ibm.etools.xve.selection.EditPartLocation;
import com.ibm.etools.xve.selection.XMLNodeSelectionMediator;
import com.ibm.etools.xve.selection.XMLSelectionMediator;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ranges.Range;

public class DesignerDataViewPage extends ContentOutlinePage {

	/**
	 * Feeds tree drags with _dataNode. dragStart loads the selected schema nodes into it and
	 * installs a NonSerializedTransfer carrying it as the local object. dragSetData repeats the
	 * loading and puts the node in event.data. dragFinished only writes a trace message.
	 */
	private class DataPaletteDragSourceListener implements DragSourceListener {

		public void dragFinished(DragSourceEvent event) {
			if (DesignerLoggerAdapter.DATA_PALETTE_LOG.isTraceDebugEnabled()) {
				DesignerLoggerAdapter.DATA_PALETTE_LOG.traceDebug(ResourceHandler
						.getLoggingString("info.DesignerDataViewPage.FinisheddraggingobjectfromDataPal"), //$NON-NLS-1$
						new Object[] {});
			}
		}

		public void dragSetData(DragSourceEvent event) {
			if (DesignerLoggerAdapter.DATA_PALETTE_LOG.isTraceDebugEnabled()) {
				DesignerLoggerAdapter.DATA_PALETTE_LOG.traceDebug(ResourceHandler
						.getLoggingString("info.DesignerDataViewPage.SettingdatainDataPaletteDragandDr"), //$NON-NLS-1$
						new Object[] {});
			}
			// getSelectedObjects returns null rather than an empty list when nothing is selected,
			// so the null check is what skips an empty drag.
			List selectedObjects = getSelectedObjects(getTreeViewer());
			if (selectedObjects != null && selectedObjects.size() > 0) {
				_dataNode.setDropData((SchemaTreeContent.Node[]) selectedObjects.toArray(
						new SchemaTreeContent.Node[0]));
				event.data = _dataNode;
			}

		}

		public void dragStart(DragSourceEvent event) {
			if (DesignerLoggerAdapter.DATA_PALETTE_LOG.isTraceDebugEnabled()) {
				DesignerLoggerAdapter.DATA_PALETTE_LOG.traceDebug(ResourceHandler
						.getLoggingString("info.DesignerDataViewPage.StartingtodragobjectfromDataPalet"), //$NON-NLS-1$
						new Object[] {});
			}

			List<SchemaTreeContent.Node> selectedObjects = getSelectedObjects(getTreeViewer());
			if (selectedObjects != null && selectedObjects.size() > 0) {
				// The drag source's transfer types are replaced on every drag start, and only when
				// _dataNode exists; any exception in this block is ignored, so the drag goes on
				// with whatever transfer was set before.
				NonSerializedTransfer transfer = NonSerializedTransfer.getInstance();
				try {
					SchemaTreeContent.Node[] xsdNodes = selectedObjects.toArray(new SchemaTreeContent.Node[0]);
					if (_dataNode!=null && xsdNodes!=null) {
						_dataNode.setDropData(xsdNodes);
						_dataNode.setDialogEnabled(_dialogEnabled);
						transfer.setLocalObject(_dataNode);
						_dragSource.setTransfer(new Transfer[] { transfer });
					}
					
				} catch (Exception te) {

				}
			}
		}

		/**
		 * Casts the viewer's selection to StructuredSelection and each element to
		 * SchemaTreeContent.Node, keeping selection order; an element of another type would throw
		 * ClassCastException.
		 */
		private List<SchemaTreeContent.Node> getSelectedObjects(TreeViewer viewer) {
			StructuredSelection selection = (StructuredSelection) viewer.getSelection();
			if (!selection.isEmpty()) {
				List<SchemaTreeContent.Node> selectedObjects = new ArrayList<SchemaTreeContent.Node>();
				for (Iterator it = selection.iterator(); it.hasNext();) {
					SchemaTreeContent.Node item = (SchemaTreeContent.Node) it.next();
					selectedObjects.add(item);
				}
				return selectedObjects;
			}
			return null;
		}

	}

	/**
	 * Combo entry that updateTree recognises by string equality to open the add-data-source dialog
	 * instead of looking up a source.
	 */
	private static final String ADD_DS = ResourceHandler.getString("DesignerDataView.AddDataSource"); //$NON-NLS-1$

	/**
	 * Replaced by populateList with a run of dashes sized to the longest entry; updateTree returns
	 * at once when asked for this exact string, so choosing the separator changes nothing.
	 */
	private String _separator = "-------"; //$NON-NLS-1$
	
	/**
	 * Set when the balloon tip is first created, so the tip is created at most once for the life
	 * of the page.
	 */
	private boolean _initialized = false;

	/**
	 * True while the combo listener runs updateTree, so a selection event raised during that call
	 * is not handled a second time.
	 */
	private boolean _updatingCombo = false;

	/**
	 * Copied into _dataNode before each drag or Enter drop and combined with the builder's bind
	 * check to decide whether the drop command may show a dialog.
	 */
	private boolean _dialogEnabled = true;

	/**
	 * Data node of the currently chosen source, set only through setInitialDataNode by updateTree;
	 * null when no source is chosen or the name is not in _dataSources.
	 */
	private IDesignerDataNode _dataNode = null;

	private DataPaletteDragSourceListener _dragListener = new DataPaletteDragSourceListener();

	private DragSource _dragSource = null;

	private IEditorPart _editorPart = null;

	private CustomCombo _combo = null;

	private DataPaletteActionGroup _dataPaletteActions = null;

	/**
	 * Published objects keyed by name, cleared and refilled by populateList and xpageUpdated, and
	 * read by updateTree to resolve a combo entry.
	 */
	private Map<String, IScriptData.PublishedObject> _dataSources = new HashMap<String, IScriptData.PublishedObject>();

	private FacesRegistry _facesReg = null;

	private IDominoDesignerProject _prj = null;

	private IEditorPart _editor = null;

	/**
	 * Editor node the palette is scoped to; populateList walks it up to an element, or to the view
	 * node, before asking for published objects.
	 */
	private Node _xfacesEditorSelection = null;
	
	private ToolTip _toolTip = null;
	
	private Label _comboLabel = null;

	// The top composite
	private Composite _formComposite = null;

	/** A page bound to the editor it is made for. */
	public DesignerDataViewPage(IEditorPart editorPart) {
		this._editorPart = editorPart;
	}

	
	/**
	 * @see org.eclipse.ui.part.Page#getControl()
	 */
	public Control getControl() {
		if (_formComposite == null)
			return null;
		return _formComposite;
	}

	/**
	 * @see org.eclipse.ui.views.contentoutline.ContentOutlinePage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// The composite is created first because the label, the combo and the outline tree all
		// become its children; super.createControl puts the tree into it as the third grid cell.
		this._formComposite = new Composite(parent, SWT.NONE);

		createDataSourceComboAndLabel(parent);

		super.createControl(this._formComposite);

		// Order matters: makeActions attaches the context menu to the tree that
		// super.createControl just made, and populateTreeViewer calls the action group without a
		// null check.
		makeActions();

		configureTreeViewer();
		populateTreeViewer();

		UIUtils.setInfoHelp(getControl(), "com.ibm.designer.domino.ui.doc.designerDataPalette"); //$NON-NLS-1$

	}

	private void createDataSourceComboAndLabel(Composite parent) {
		//need to set System.color for the for the composit to avoid graying of the labels and combo
		this._formComposite.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// Two columns: the label and the combo share the first row, and configureTreeViewer makes
		// the tree span both columns below them.
		GridLayout gd = new GridLayout();
		gd.marginHeight = 5;
		gd.marginWidth = 5;
		gd.verticalSpacing = 10;
		gd.numColumns = 2;
		gd.makeColumnsEqualWidth = false;
		GridData keywordsLayoutData = new GridData();
		keywordsLayoutData.grabExcessHorizontalSpace = true;
		keywordsLayoutData.grabExcessVerticalSpace = true;
		keywordsLayoutData.horizontalAlignment = GridData.FILL;
		keywordsLayoutData.verticalAlignment = GridData.FILL;

		this._formComposite.setLayout(gd);
		this._formComposite.setLayoutData(keywordsLayoutData);

		this._comboLabel = new Label(this._formComposite, SWT.NONE);
		this._comboLabel.setText(ResourceHandler.getString("DesignerDataView.DataSource")); //$NON-NLS-1$;
		this._comboLabel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		this._combo = new CustomCombo(this._formComposite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER,
				"data.palette.ds.combo.id"); //$NON-NLS-1$
		this._combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);

				// The flag is cleared in finally, so an exception from updateTree cannot leave the
				// combo ignoring later selections.
				if (!DesignerDataViewPage.this._updatingCombo) {
					try {
						DesignerDataViewPage.this._updatingCombo = true;

						int index = DesignerDataViewPage.this._combo.getSelectionIndex();
						String selection = DesignerDataViewPage.this._combo.getItem(index);

						updateTree(selection);

					} finally {
						DesignerDataViewPage.this._updatingCombo = false;
					}

				}
			}
		});

		GridData gd1 = new GridData();
		gd1.grabExcessHorizontalSpace = true;
		gd1.horizontalAlignment = GridData.FILL;
		this._combo.setLayoutData(gd1);

	}

	private void configureTreeViewer() {

		GridData keywordsLayoutData = new GridData();
		keywordsLayoutData.grabExcessHorizontalSpace = true;
		keywordsLayoutData.grabExcessVerticalSpace = true;
		keywordsLayoutData.horizontalAlignment = GridData.FILL;
		keywordsLayoutData.verticalAlignment = GridData.FILL;
		keywordsLayoutData.horizontalSpan = 2;
		getTreeViewer().getTree().setLayoutData(keywordsLayoutData);

		// Fill the Tree
		SchemaTreeContent contents = new SchemaTreeContent(null, 0, ""); //$NON-NLS-1$
		getTreeViewer().setContentProvider(contents);
		getTreeViewer().setInput(new Object());

		// Create the Drag Source for Palette
		createDragSourceObject(getTreeViewer());

		makeAccessible(this.getTreeViewer());

		// A page made without its editor takes the active one; outside an active page _editorPart
		// stays null, and populateTreeViewer then does nothing.
		if (this._editorPart == null && PlatformUI.getWorkbench() != null) {
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
					this._editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.getActiveEditor();
				}

			}
		}

	}

	/**
	 * Does nothing unless the editor is an XFacesMultiPageEditor. Otherwise it reads the project
	 * and its faces registry, enables the dialog and add-source actions, listens to the text
	 * editor and the graphical viewer, scopes the palette to the editor's current node and fills
	 * the combo.
	 */
	private void populateTreeViewer() {

		if (_editorPart instanceof XFacesMultiPageEditor) {
			this._xfacesEditorSelection = null;

			this._prj = this._editorPart.getAdapter(IDominoDesignerProject.class);

			if (this._prj != null) {
				this._facesReg = this._prj.getFacesRegistry();
			}

			this._dataPaletteActions.enableShowDialogAction(true);
			this._dataPaletteActions.enableAddDataSourceAction(true);

			if (_editorPart instanceof XFacesMultiPageEditor) {
				XSPStructuredTextEditor textEditor = ((XFacesMultiPageEditor) _editorPart).getXSPTextEditor();
				if (textEditor != null) {
					ISelectionProvider provider = textEditor.getSelectionProvider();
					// Post-selection events reach selectionChanged once the text editor's
					// selection has settled; dispose removes this same registration from the same
					// provider.
					if (provider != null && provider instanceof IPostSelectionProvider) {
						((IPostSelectionProvider) provider).addPostSelectionChangedListener(this);
					}
				}
			}

			GraphicalViewer viewer = _editorPart.getAdapter(GraphicalViewer.class);
			if (viewer != null) {
				viewer.addSelectionChangedListener(DesignerDataViewPage.this);
			}

			// tryToFindActiveXPageAndUpdateSelection must run first because it sets
			// _xfacesEditorSelection, which the action group then receives.
			if (this._prj != null) {
				tryToFindActiveXPageAndUpdateSelection((XFacesMultiPageEditor)_editorPart);
				_dataPaletteActions.updateSelection(_xfacesEditorSelection, _prj);
			}
			if (this._combo != null && !this._combo.isDisposed()) {
				String name = null;
				// Text already in the combo is passed as the preferred name, so refilling the list
				// keeps the same source chosen when it still exists.
				if (StringUtil.isNotEmpty(this._combo.getText())) {
					name = this._combo.getText();
				}
				populateList(name, (XFacesMultiPageEditor)_editorPart);
			}
		}

	}

	/**
	 * Starts from the document's view node and replaces it with the editor's selection: the
	 * focused node, else the first node of the node list, or the first element of a plain
	 * structured selection if it is a DOM node. An XML selection with neither focus nor nodes
	 * leaves null. Any exception is ignored, leaving whatever was assigned before it.
	 */
	private void tryToFindActiveXPageAndUpdateSelection(IEditorPart editor) {
		try {
			if(editor instanceof XFacesMultiPageEditor) {
				XFacesMultiPageEditor xpageEditor = (XFacesMultiPageEditor)editor;
				// start with the view node, then prefer the editor's current selection
				Node docNode =  FormModelUtil.getViewNode(xpageEditor.getXFacesEditor().getModel().getDocument());
	            ISelection selectedElements = (ISelection) xpageEditor.getAdapter(ISelection.class);
	            if(selectedElements instanceof IXMLStructuredSelection) {
	            	docNode = ((IXMLStructuredSelection)selectedElements).getFocusedNode();
	            	if (docNode == null) {
	            		NodeList nodelist = ((IXMLStructuredSelection)selectedElements).getNodeList();
	            		if (nodelist != null && nodelist.getLength() > 0) {
	            			docNode = nodelist.item(0);
	            		}
	                }
	            }else if ( selectedElements instanceof IStructuredSelection){
					Object object = ((IStructuredSelection)selectedElements).getFirstElement();
					if ( object instanceof Node){
						docNode = (Node) object;
					}
	            }
	            
	            _xfacesEditorSelection = docNode;
	            // editorSelectionChanged only records the given editor as _editorPart.
	            editorSelectionChanged(new StructuredSelection(_xfacesEditorSelection), editor);

			}
		}catch(Exception ex) {
			
		}
	}

	/**
	 * Refills the combo, preferring varname, and returns true only when the tree was updated by
	 * this call.
	 */
	public boolean populateList(String varname) {
		return populateList(varname, null);
	}

	/**
	 * Builds the action group and context menu once. Because setRemoveAllWhenShown empties the
	 * menu before each showing, the listener refills it from the action group every time;
	 * registering it under the site id lets other contributions add to it.
	 */
	private void makeActions() {
		//add actions
		if (this._dataPaletteActions == null) {
			this._dataPaletteActions = new DataPaletteActionGroup(this);

			//createContextMenu
			MenuManager mgr = new MenuManager(null, "designer.data.view.context.menu.id"); //$NON-NLS-1$

			mgr.setRemoveAllWhenShown(true);

			mgr.addMenuListener(new IMenuListener() {

				public void menuAboutToShow(IMenuManager manager) {
					DesignerDataViewPage.this._dataPaletteActions.fillContextMenu(manager);
				}

			});

			getSite().registerContextMenu("designer.data.view.context.menu.id", mgr, this); //$NON-NLS-1$

			Control control = super.getControl();
			if (control != null && !control.isDisposed()) {
				Menu menu = mgr.createContextMenu(control);
				control.setMenu(menu);
			}
			_dataPaletteActions.fillActionBars(getSite().getActionBars());
		}

	}

	/**
	 * Does nothing and returns false while no faces registry is known. When the editor node is
	 * still unknown it first asks the active editor for one; with no node at all it ends by giving
	 * the combo a single empty item and clearing the tree.
	 */
	private boolean populateList(String varname, IEditorPart editor) {

		boolean selectionFetched = false;

		if (_facesReg != null) {
			// Have a second pair of eyes to check for a document or current selection
			if (_xfacesEditorSelection == null) {
				this.tryToFindActiveXPageAndUpdateSelection(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage().getActiveEditor());
			}
			
			// Text and other non-element nodes climb to their nearest element; one whose parent is
			// the document is replaced by the view node, and with no view node the method returns
			// false and leaves the combo as it was. A node with no parent, such as a DOM
			// attribute, stays as it is.
			if (_xfacesEditorSelection != null) {
				// If we have anything other than an element, move up to the parent
				if (_xfacesEditorSelection.getNodeType() != Node.ELEMENT_NODE
						&& _xfacesEditorSelection.getNodeType() != Node.DOCUMENT_NODE) {
					while (true) {
						Node parent = _xfacesEditorSelection.getParentNode();
						if (parent == null) {
							break;
						}
						_xfacesEditorSelection = parent;
						short type = parent.getNodeType();
						if (type == Node.ELEMENT_NODE) {
							break;
						}
						if (type == Node.DOCUMENT_NODE) {
							// Move to the "view" node
							_xfacesEditorSelection = FormModelUtil.getViewNode((Document) parent);
							if (_xfacesEditorSelection == null) {
								return selectionFetched;
							}
							break;
						}
					}
				}
				// Cleared first so sources that no longer exist drop out; a
				// DesignerProjectException is only trace-logged and whatever the map then holds is
				// used.
				_dataSources.clear();
				try{
					PublishedUtil.getAllPublishedObjects(_dataSources, _xfacesEditorSelection,
							(DesignerProject) _prj);
				}catch(DesignerProjectException de){
					if(DesignerLoggerAdapter.DATA_PALETTE_LOG.isTraceDebugEnabled()){
						DesignerLoggerAdapter.DATA_PALETTE_LOG.traceDebugp(DesignerDataView.class, "populateList", "Failed to read Data Palette PublishedObjects", new Object[]{de}); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				
				// With no sources the combo gets just the separator and the add entry, the tree
				// and _dataNode are cleared, and true is returned. The separator is 1.5 times the
				// longer of the add label and 10, truncated: a 17-character label gives (int) 25.5
				// = 25 dashes, a shorter-than-10 label gives 15.
				if (_dataSources == null || _dataSources.size() <= 0) {
					String[] items = new String[2];
					items[1] = ADD_DS;
					int separatorWidth = Math.max(items[items.length - 1].length(), 10);
					StringBuffer separatorBuf = new StringBuffer();
					int multFactor = (int) ((3.0 / 2) * separatorWidth);
					for (int i = 0; i < multFactor; i++) {
						separatorBuf.append("-"); //$NON-NLS-1$
					}
					_separator = separatorBuf.toString();
					items[items.length - 2] = _separator;
					if (this._combo != null && !this._combo.isDisposed()) {
						this._combo.setItems(items);
					}
					updateTree(null);
					return true;

				} else if (_dataSources != null && _dataSources.size() > 0) {

					// Every published object fills one slot, named or not, so vars is always full;
					// items has two more slots at the end for the separator and the add entry.
					String[] vars = new String[_dataSources.size()];
					//extra slots for the separator and the ADD_DS string
					String[] items = new String[_dataSources.size() + 2];
					int index = 0;
					int maxVarLength = 10;
					String found = null;
					String defaultVariable = null;
					boolean switchedToDefaultVariable = false;

					for (IScriptData.PublishedObject obj : _dataSources.values()) {
						String varName = StringUtil.getNonNullString(obj.getName());
						if (StringUtil.isNotEmpty(varName)) {

							// Only a non-empty name equal to varname sets found; since found holds
							// the name and not a position, the later sort does not disturb it.
							vars[index] = varName;
							maxVarLength = Math.max(varName.length(), maxVarLength);
							index++;

							if (!switchedToDefaultVariable && varName.equals(varname)) {
								found = varname;
							}
							if (!switchedToDefaultVariable && varName.equals(defaultVariable)) {
								found = defaultVariable;
								switchedToDefaultVariable = true;
							}

						} else {
							// Nameless objects show a fixed placeholder text; updateTree finds no
							// map entry for it unless a key has that text, and then clears the
							// tree.
							vars[index] = ResourceHandler.getString("DesignerDataView.Identifernotprovided"); //$NON-NLS-1$
							index++;
						}
					}

					// Sorting before the copy keeps the sources alphabetical above the separator,
					// with the add entry always last.
					Arrays.sort(vars);
					System.arraycopy(vars, 0, items, 0, vars.length);
					// add the add Data Source
					items[items.length - 1] = ADD_DS;
					// Width is the longer of the add label and the longest name, at least 10:
					// names of 5 and 9 characters with a short label give 15 dashes, and a
					// 20-character name gives 30.
					int separatorWidth = Math.max(items[items.length - 1].length(), maxVarLength);
					StringBuffer separatorBuf = new StringBuffer();
					int multFactor = (int) ((3.0 / 2) * separatorWidth);
					for (int i = 0; i < multFactor; i++) {
						separatorBuf.append("-"); //$NON-NLS-1$
					}
					_separator = separatorBuf.toString();
					items[items.length - 2] = _separator;

					if (this._combo != null && !this._combo.isDisposed()) {
						this._combo.setItems(items);
						// Lists longer than five entries show every entry at once in the dropdown.
						if(items.length>5) {
							this._combo.setVisibleItemCount(items.length);
						}
					
						boolean callUpdateTree = false;
						// When varname matched, the combo shows it and false is returned so
						// callers such as xpageUpdated refresh the tree themselves. Otherwise the
						// first sorted name is chosen and loaded here: sources b and a with
						// varname c give items a, b, separator, add; the combo shows a,
						// updateTree(a) runs and true is returned.
						if (found == null) {
							found = items[0];
							callUpdateTree = true;
						}

						this._combo.setText(found); 
						
						if (callUpdateTree || switchedToDefaultVariable) {
							selectionFetched = true;
							updateTree(found);
						}
					}
					return selectionFetched;

				}
			}

			this._combo.setItems(new String[] { "" }); //$NON-NLS-1$	
			this._combo.setText(""); //$NON-NLS-1$
			updateSchemaProvider(new SchemaTreeContent());
		}
		return selectionFetched;
	}
	
	/**
	 * Synchronized on the page. The separator is ignored, the add entry opens the add dialog and
	 * then continues with the resulting name, and any other name is looked up in _dataSources to
	 * rebuild the tree and _dataNode.
	 */
	public synchronized void updateTree(String name) {
		if (StringUtil.equals(_separator, name)) {
			return;
		}

		if (StringUtil.equals(ADD_DS, name)) {

			PanelExtraData extra = new PanelExtraData();

			extra.setNode(_xfacesEditorSelection);
			extra.setDesignerProject((DesignerProject) _prj);
			
			if (_xfacesEditorSelection != null) {
				extra.setDocument(_xfacesEditorSelection.getOwnerDocument());
			}
			extra.setWorkbenchPart(this.getSite().getPage().getActivePart());
			extra.setHostWorkbenchPart(this.getSite().getPage().getActivePart());

			AddDataSourceDlg addDsDlg = new AddDataSourceDlg(getSite().getShell(), extra);

			// On OK the new variable becomes the name and populateList refreshes the combo before
			// the tree is built. On cancel the first combo entry is used; with no sources that
			// entry is the separator, whose lookup fails, so the tree is cleared while the combo
			// shows the dashes.
			if (addDsDlg.open() == Window.OK) {
				name = addDsDlg.getNewDsVar();
				populateList(name);
			} else {
				name = null;
				String[] listItems = this._combo.getItems();
				if (listItems != null && listItems.length > 0 && StringUtil.isNotEmpty(listItems[0])) {
					this._combo.setText(listItems[0]);
					name = listItems[0];
				} else {
					this._combo.setText(""); //$NON-NLS-1$
				}
			}
		}

		if (name != null) {
			
			// A name missing from the map clears the tree and _dataNode; a source without an
			// xmldocument property changes nothing, so the previous tree and node remain.
			IScriptData.PublishedObject pubObj = _dataSources.get(name);
		
			if (pubObj != null) {
				XmlDefinition xmlDef = (XmlDefinition) pubObj.getProperty("xmldocument"); //$NON-NLS-1$
				if (xmlDef != null) {
					IDesignerDataNode dataNode  = new DesignerDataNodeImpl();
					dataNode.setVar(name);
					// binding and --NODE-- are read from the published object's properties; the
					// latter must be a DOM Element or the cast fails.
					String bindingType = (String) pubObj.getProperty("binding"); //$NON-NLS-1$
					((DesignerDataNodeImpl)dataNode).setBindingTye(bindingType);
					dataNode.setPublishedObject(pubObj);
					dataNode.setPageDataNode((Element) pubObj.getProperty("--NODE--")); //$NON-NLS-1$

					// for domino datasource, we want to return a DesignerDataNode with a supported treeType
					// so the drop can delegate to the specific palette handler(factory)
					XSDSchemaSet schemaSet = xmlDef.getSchemaSet();
					String currentXPath = xmlDef.getCurrentXpath();

					boolean treeType = false;
					 // A non-empty current XPath gives tree type 2, scoped to the nodes around
					 // that path; otherwise type 0 shows the whole schema set from an empty path.
					 // The same type is stored in the data node so drop handlers read it too.
					 if (currentXPath != null && currentXPath.length() >= 1) {
						// will scope to the family of nodes ( parent and children)
						((DesignerDataNodeImpl)dataNode).setTreeType(2);
						treeType = true;
						updateSchemaProvider(new SchemaTreeContent(schemaSet, 2,
								currentXPath));

					}
					if (!treeType) {
						((DesignerDataNodeImpl)dataNode).setTreeType(0);
						updateSchemaProvider(new SchemaTreeContent(schemaSet, 0, "")); //$NON-NLS-1$
					}

					setInitialDataNode(dataNode);
					
					//Show the balloon-tip if the preference is enabled
					if(! _initialized && DominoPreferenceManager.getInstance().getBooleanValue("domino.prefs.show.balloon.help.prop.panels", false) //$NON-NLS-1$
							&& dataNode.getPublishedObject()!=null && dataNode.getPublishedObject().getProperty("xmldocument") != null ){ //$NON-NLS-1$
						//Open the tooltip only if the there is a data-source and we haven't opened it earlier.
						this._initialized = true;
						_toolTip = new ToolTip(getControl().getShell(), SWT.BALLOON | SWT.ICON_INFORMATION | SWT.CLOSE);
						_toolTip.setText(ResourceHandler.getString("DesignerDataView.DataPaletteActivated")); //$NON-NLS-1$
						_toolTip.setAutoHide(true);
						_toolTip.setMessage(ResourceHandler.getString("DataBindingComposite.AdatasourceneedstobedefinednGotot")); //$NON-NLS-1$
						
						Control control = this.getControl();
						if(control !=null){
							// The control's location is converted to display coordinates through
							// its parent, then moved an eighth of the width right and 3 pixels
							// down: a control at display (100, 200) and 240 wide gives (130, 203).
							// A hidden control gets the tip created but not shown, and because
							// _initialized is already true it is never shown later.
							Point loc = control.getLocation();
							Point displayLoc = control.getParent().toDisplay(loc);
							Point size = control.getSize();
							//offset the tooltip slightly into the top of the control
							displayLoc.x += (size.x / 8);
							displayLoc.y += 3;
							_toolTip.setLocation(displayLoc);
							if(control.isVisible()){
								_toolTip.setVisible(true);
							}
							
						}
						
					}
				}
			} else {
				updateSchemaProvider(new SchemaTreeContent());
				setInitialDataNode(null);
			}
		} else {
			updateSchemaProvider(new SchemaTreeContent());
			setInitialDataNode(null);
		}

	}

	/**
	 * The tree allows copy drags only; the transfer types are supplied per drag by dragStart.
	 */
	private void createDragSourceObject(TreeViewer viewer) {
		this._dragSource = new DragSource(viewer.getControl(), DND.DROP_COPY);
		// add the drag listener to use with this event
		this._dragSource.addDragListener(this._dragListener);

	}

	/**
	 * @see org.eclipse.ui.part.IPageBookViewPage#dispose()
	 */
	public void dispose() {
		// Remove any listeners we added.
		if (this._dragSource != null && !this._dragSource.isDisposed()) {
			// The listener is removed before the source is disposed; the fields are nulled after
			// the editor listeners are removed, because that step still needs _editorPart.
			this._dragSource.removeDragListener(this._dragListener);
			this._dragSource.dispose();
		}

		// Removes the two listeners that populateTreeViewer added to the same editor's text editor
		// and graphical viewer.
		if (_editorPart instanceof XFacesMultiPageEditor) {

			XSPStructuredTextEditor textEditor = ((XFacesMultiPageEditor) _editorPart).getXSPTextEditor();
			if (textEditor != null) {
				ISelectionProvider provider = textEditor.getSelectionProvider();
				if (provider != null && provider instanceof IPostSelectionProvider) {
					((IPostSelectionProvider) provider).removePostSelectionChangedListener(this);
				}

			}

			GraphicalViewer viewer = _editorPart.getAdapter(GraphicalViewer.class);
			if (viewer != null) {
				viewer.removeSelectionChangedListener(DesignerDataViewPage.this);
			}

		}

		this._dataPaletteActions = null;
		if (this._dataSources != null) {
			this._dataSources.clear();
			this._dataSources = null;
		}
		this._dragSource = null;
		this._dragListener = null;
		this._dataNode = null;
		this._editorPart = null;
		this._combo = null;

		this._facesReg = null;
		this._prj = null;
		this._editor = null;
		this._xfacesEditorSelection = null;
		// The balloon tip is a separate shell-level widget, so it is disposed here rather than
		// with the page's controls.
		if (this._toolTip != null && !this._toolTip.isDisposed()) {
			this._toolTip.dispose();
		}
		this._toolTip = null;
		this._comboLabel = null;
		
		
		
		this._formComposite = null;

		// super.dispose runs last, after this page's own fields and widgets are released.
		super.dispose();
	}
	
	private void editorSelectionChanged(ISelection sel, IEditorPart part) {
			this._editorPart = part;
	}


	/**
	 * Reports the editor's selection, not the tree's: the stored editor first, then the active
	 * one; only with no active editor does the tree's own selection come back.
	 */
	public ISelection getSelection() {
		if (_editorPart != null) {
			return _editorPart.getAdapter(ISelection.class);
		}
		IEditorPart  part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (part != null) {
			return part.getAdapter(ISelection.class);
		}
		return getTreeViewer().getSelection();
	}
	
	/**
	 * By default, we want the 'Enter' key to add the current selection value
	 */
	private void makeAccessible(TreeViewer viewer) {
		if (viewer != null) {
			SWTUtils.setControlId(viewer.getTree(), "data.palette.tree.id"); //$NON-NLS-1$

			viewer.getTree().addKeyListener(new KeyAdapter() {

				public void keyPressed(KeyEvent e) {
					super.keyPressed(e);
					if (e != null && (e.keyCode == SWT.CR || e.character == '\r')) {
						ISelection selection = DesignerDataViewPage.this.getTreeViewer().getSelection();
						if (selection instanceof IStructuredSelection) {
							List list = ((IStructuredSelection) selection).toList();
							if (list != null && list.size() > 0) {
								_dataNode.setDropData((SchemaTreeContent.Node[]) list.toArray(
										new SchemaTreeContent.Node[0]));
								_dataNode.setDialogEnabled(_dialogEnabled);

								// The stored editor is used when known, otherwise
								// XPagesEditorUtils supplies the active one; with none the key
								// press does nothing.
								IEditorPart editor = _editorPart;
								if (editor == null) {
									editor = XPagesEditorUtils.getActiveEditor();
								}
								if (editor != null) {
									GraphicalViewer viewer = editor
											.getAdapter(GraphicalViewer.class);

									// XMLSelectionMediator is preferred; XMLNodeSelectionMediator
									// is the fallback and may also be null.
									XMLSelectionMediator mediator = editor
											.getAdapter(XMLSelectionMediator.class);
									if (mediator == null) {
										mediator = editor
												.getAdapter(XMLNodeSelectionMediator.class);
									}

									// Supplies the builder with this page's data node, the
									// editor's viewer, and the node lookup that reads the range
									// start, then the focused node, then the first listed node.
									DesignerDataDropAction ddda = new DesignerDataDropAction() {

										public IDesignerDataNode getDataNode() {
											return _dataNode;
										}

									
										public Document getDocumentFromMediator(XMLSelectionMediator mediator) {
											return DesignerDataViewPage.this.getDocumentFromMediator(mediator);
										}

										public GraphicalViewer getGraphicalViewer() {
											return viewer;
										}

										
										public Node getNodeFromMediator(XMLSelectionMediator mediator) {
											return DesignerDataViewPage.this.getNodeFromMediator(mediator);
										}
									};

									ddda.setDesignerProject(editor
											.getAdapter(IDominoDesignerProject.class));
									ddda.setEditorPart(editor);
									ddda.setSelectionMediator(mediator);

									// Nothing is dropped unless a builder is registered for the
									// chosen source's published object.
									AbstractDataDropElementBuilder builder = DataPaletteContributorRegistry
											.getDataDropActionBuilder(_dataNode.getPublishedObject());
									if (builder != null) {
											Element ownerElement = null;
											if (getNodeFromMediator(mediator) != null) {
												
												//ensure ownerElement
												Node selectedNode = getNodeFromMediator(mediator);
												// Climbs from the selected node to the nearest
												// Element; with none, ownerElement stays null and
												// the command is built without an owner.
												Node node = selectedNode;
												while (!(node instanceof Element)) {
													if(node == null) {
														break;
													}
													node = node.getParentNode();
												}
												if (node instanceof Element){
													ownerElement = (Element) node;
													
													// A non-view source aimed at a viewPanel moves the
													// insertion point to the valid drop location that
													// findAndSelectPreviousValidDropNode finds, when one
													// is an element.
													if(StringUtil.equals(ownerElement.getLocalName(), "viewPanel") && !(builder.getPublishedObject() instanceof DominoViewPublishedObject)) { //$NON-NLS-1$
														Node newOwnerElement = findAndSelectPreviousValidDropNode(selectedNode, viewer, ddda);
														if(newOwnerElement != null && newOwnerElement.getNodeType() == Node.ELEMENT_NODE) {
															ownerElement = (Element)newOwnerElement;
														}
													}else if(!StringUtil.equals(ownerElement.getLocalName(), "viewPanel") || !(builder.getPublishedObject() instanceof DominoViewPublishedObject)){  //$NON-NLS-1$
															//check to see if element has multiple selection
															ISelection select = viewer.getSelection();
															boolean hasMultiSelection = false;
															if (select instanceof IXMLStructuredSelection) {
																NodeList selectedNodesList = ((IXMLStructuredSelection)select).getNodeList();
																hasMultiSelection = (selectedNodesList!=null && selectedNodesList.getLength() > 1);
															}
															
															// When the builder will not bind to the owner, or
															// several nodes are selected, the drop point moves
															// if the range spans containers or, without a range,
															// whenever a node list exists; a range starting and
															// ending in one container keeps the owner.
															if(!builder.shouldBind(ownerElement, ddda) || hasMultiSelection) {
																if(select instanceof IXMLStructuredSelection){
																	Range range = ((IXMLStructuredSelection)select).getRange();
																	if (range != null) {
																		Node startContainerNode = range.getStartContainer();
																		Node endContainerNode = range.getEndContainer();
																		if (startContainerNode != null && !startContainerNode.equals(endContainerNode)) {
																			Node newNode = findAndSelectPreviousValidDropNode(selectedNode, viewer, ddda);
																			ownerElement = (newNode != null && newNode.getNodeType() == Node.ELEMENT_NODE) ? (Element)newNode : ownerElement;
																		}
																	} else {
																		NodeList nl = ((IXMLStructuredSelection)select).getNodeList();
																		if (nl != null) {
																			Node newNode = findAndSelectPreviousValidDropNode(selectedNode, viewer, ddda);
																			ownerElement = (newNode != null && newNode.getNodeType() == Node.ELEMENT_NODE) ? (Element)newNode : ownerElement;
																		}
																	}
																}
																
															}
														}
													//find the enclosing element that allows a data drop
													
													
													while (!FormModelUtil.isDataDropAllowed(ddda.getDesignerProject().getFacesRegistry(), ownerElement)) {
														Node node1 = ownerElement.getParentNode();
														if (!(node1 instanceof Element)) {
															return;
														}
														ownerElement = (Element)node1;														
													}
													
												}
											}
											
										
									
										// A dialog is allowed only when dialogs are enabled and
										// the builder will not bind to the owner, so a binding
										// drop never asks.
										XVECommand cmd = builder.createDropCommand(ownerElement, ddda, _dialogEnabled
												&& !builder.shouldBind(ownerElement, ddda));
										// Only commands run through a DefaultEditDomain command
										// stack are executed, which puts the drop on that stack's
										// undo history.
										if (cmd != null && viewer.getEditDomain() instanceof DefaultEditDomain) {
											// Disable the XPageListener - so it
											// doesn't fire when we execute
											// this command
											EventsModelSourceListener listener = null;
											NodeUpdateListener xaqlistener = null;
											listener = editor
													.getAdapter(EventsModelSourceListener.class);
											XPagesAVFolder xpagesAv = editor.getAdapter(XPagesAVFolder.class);
											if(xpagesAv != null){
												xaqlistener = xpagesAv.getNodeListener();
											}
											if(xaqlistener != null){
												// Both listeners are switched back on in finally, so
												// an exception from the command cannot leave them
												// suspended.
												xaqlistener.setSuspendListenerUpdates(true);
											}
											try {
												if (listener != null) {
													listener.setSuspendListener(true);
												}
												// Execute this command
												((DefaultEditDomain) viewer.getEditDomain()).getCommandStack()
														.execute(cmd);
											} finally {
												if (listener != null) {
													listener.setSuspendListener(false);
												}
												if(xaqlistener!= null){
													xaqlistener.setSuspendListenerUpdates(false);
												}
												
											}
											// Selects what was dropped, a range from offset 0 to 1
											// on the element, when there is one element directly
											// or exactly one in the array; several dropped
											// elements leave the selection as it is.
											if (cmd instanceof IDataPaletteAdaptableCommand) {
												Element elementToDrop = ((IDataPaletteAdaptableCommand) cmd)
														.getElementToDrop();
												if (elementToDrop == null) {
													Element[] elementsToDrop = ((IDataPaletteAdaptableCommand) cmd)
															.getElementsToDrop();
													if (elementsToDrop != null && elementsToDrop.length == 1) {
														elementToDrop = elementsToDrop[0];
													}
												}
												if (elementToDrop != null) {
													Range range = mediator.createRange(elementToDrop, 0, elementToDrop, 1);
													mediator.setRange(range);
												}
											}
										}
									}
								}
							}
						}
					}
					
				}

			});
		}
		

		

	}
	
	/**
	 * Uses the mediator's range, or builds one from the first to the last listed node, and returns
	 * null with neither. The next valid drop location found from that range becomes a collapsed
	 * range at its edit part's node and offset, the mediator takes it, and the node is returned;
	 * null when no location is found.
	 */
	private Node findAndSelectPreviousValidDropNode(Node currentElement, GraphicalViewer viewer, DesignerDataDropAction ddda) {

        XMLSelectionMediator mediator = ddda.getSelectionMediator();
        Range existingRange = mediator.getRange();
        
        if (existingRange == null ) {
        	//use the first element of nodelist as the start of range and the end element as the end of range.
        	NodeList nl = mediator.getNodeList();
        	if (nl != null && nl.getLength() > 0) {
        		existingRange = mediator.createRange(nl.item(0), 0, nl.item(nl.getLength() - 1), 1);
        	}
        	//return null if the nodelist is null or empty
        	if (existingRange == null)
        		return null;
        }
        
     
        EditPartLocation location = XSPDropToSourceUtils.getNextValidDropLocation(viewer, existingRange);
        
        if (location != null) {

            Node node = EditorUtils.getNodeForEditPart(location.editPart);
            Range newRange = mediator.createRange(node, location.offset, node, location.offset);

            mediator.setRange(newRange);
            ddda.setSelectionMediator(mediator);
            return node;
        }
        return null;

    }
	
	
	/**
	 * Read when the next drag starts or Enter is pressed; a drag already under way keeps the value
	 * it was given.
	 */
	public void setDialogEnabled(boolean enabled) {
		this._dialogEnabled = enabled;
	}

	private void setInitialDataNode(IDesignerDataNode node) {
		this._dataNode = node;
	}

	/**
	 * Skips the work when the tree is disposed or the current provider equals the new one, which
	 * depends on SchemaTreeContent's equals. Otherwise the label provider is replaced, the new
	 * provider gets a fresh input object, and the tree opens its first two levels.
	 */
	private void updateSchemaProvider(SchemaTreeContent contents) {
		
		if (getTreeViewer() != null && !getTreeViewer().getTree().isDisposed()) {
			IContentProvider contentProvider = getTreeViewer().getContentProvider();
			if (contentProvider != null && contentProvider.equals(contents)) {
				return;
			}

			getTreeViewer().setLabelProvider(new XSDTreeLabelProvider());
			if (contents == null) {
				getTreeViewer().setInput(null);
			} else {
				getTreeViewer().setContentProvider(contents);
				getTreeViewer().setInput(new Object());
				getTreeViewer().expandToLevel(2);

			}

		}

	}

	/**
	 * The document is taken from the same node getNodeFromMediator picks, so both agree; null
	 * mediator or no node gives null.
	 */
	private Document getDocumentFromMediator(XMLSelectionMediator mediator) {
		if(mediator == null) {
			return null;
		}
		
		Node node = getNodeFromMediator(mediator);
		
		return (node != null) ? node.getOwnerDocument() : null;
	}
	
	/**
	 * Order of preference: the range's start container, then the focused node, then the first node
	 * of the node list; null when all three are empty.
	 */
	private Node getNodeFromMediator(XMLSelectionMediator mediator) {
		if(mediator == null) {
			return null;
		}
		Node node = null;
		Range range = mediator.getRange();
		if(range != null){
			node = range.getStartContainer();
			if(node != null) {
				return node;
			}
		}
		node = mediator.getFocusedNode();
		if(node != null) {
			return node;
		}
		
		NodeList nodelist = mediator.getNodeList();
		if(nodelist!= null && nodelist.getLength() > 0){
			return nodelist.item(0);
		}
		
		return null;
	}

	/**
	 * Actions 1 and -1 rebuild the combo through populateList; any other value only refills
	 * _dataSources for the current node and leaves the combo alone. The tree is rebuilt unless
	 * populateList already did it: action 0 with the combo on doc1 refills the map and calls
	 * updateTree(doc1).
	 */
	public void xpageUpdated(int action) {
		String name = null;
		if (this._combo != null && !this._combo.isDisposed()) {
			String text = this._combo.getText();
			if (text != null && text.length() > 0) {
				name = this._combo.getText();
			}
		}
		
		boolean selectionFetched = false;
		if(action == 1 || action == -1) {
			selectionFetched = populateList(name);
		}else{
			_dataSources.clear();
			try{
				PublishedUtil.getAllPublishedObjects(_dataSources, _xfacesEditorSelection,
						(DesignerProject) _prj);
			}catch(DesignerProjectException de){
				if(DesignerLoggerAdapter.DATA_PALETTE_LOG.isTraceDebugEnabled()){
					DesignerLoggerAdapter.DATA_PALETTE_LOG.traceDebugp(DesignerDataView.class, "populateList", "Failed to read Data Palette PublishedObjects", new Object[]{de}); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
		}
		if(!selectionFetched) {
			updateTree(name);
		}
		
	}
	
	/**
	 * XML selections rescope the palette: the focused node, else the common ancestor of the
	 * selected nodes, else the source editor's node list. A Document becomes its view node, then
	 * the actions are updated and the combo refilled keeping its current text. Other selections
	 * are handed to the outline page's default handling.
	 */
	public void selectionChanged(SelectionChangedEvent e) {
		
		// Filter element selections
		if (e.getSelection() instanceof IXMLStructuredSelection) {
			
			ISelection sel = e.getSelection();
			
			String name = null;
			if (this._combo != null && !this._combo.isDisposed()) {
				String text = this._combo.getText();
				if (text != null && text.length() > 0) {
					name = this._combo.getText();
				}
			}
		
			if (sel != null) {
				NodeList nl = null;
				_xfacesEditorSelection =null;
				if (sel instanceof IXMLStructuredSelection) {
					Node node = ((IXMLStructuredSelection)sel).getFocusedNode();
					if (node != null) {
						_xfacesEditorSelection = node;
					} else if (((IXMLStructuredSelection)sel).getNodeList() != null) {
						nl = ((IXMLStructuredSelection)sel).getNodeList();
					}
				}
				
				//if we don't have NodeList to find the common parent out of all
	    		//nodes see if we can get them from the SourceEditor Selection
	            if( nl == null && _xfacesEditorSelection==null && XSPDropToSourceUtils.isSourceEditorActive() ){
	                nl = XSPDropToSourceUtils.getSelectedNodeListFromActiveEditor();
	            }
				
				if (nl != null && nl.getLength() > 0 && _xfacesEditorSelection == null) {
					//find common parent
					if (nl.getLength() == 1) {
						_xfacesEditorSelection = nl.item(0);
					} else {
						// Folds the common ancestor pairwise: for A/x, A/y and A/B/z, x and y give
						// A, and A with z gives A because B is not among A's ancestors but its
						// parent A is.
						Node parentNode = getCommonParent(nl.item(0), nl.item(1));
						for (int i = 2; i < nl.getLength(); i++) {
							parentNode = getCommonParent(parentNode, nl.item(i));
						}
						_xfacesEditorSelection = parentNode;
					}
				}
				
				
				if (_xfacesEditorSelection != null) {
	            	if (_xfacesEditorSelection instanceof Document ) {
	            		_xfacesEditorSelection = FormModelUtil.getViewNode((Document) _xfacesEditorSelection);
	            	}
	        		_dataPaletteActions.updateSelection(_xfacesEditorSelection, _prj);
	        	}
				editorSelectionChanged(sel, _editorPart);
				populateList(name);
			}
		}else{
			super.selectionChanged(e);
		}
	}

	
	/**
	 * Records left and all its ancestors, then returns the nearest ancestor of right found in that
	 * list, starting at right's parent, never right itself. So for left == right the result is
	 * their parent, and for right being P, an ancestor of left, it is P's parent. Null when either
	 * node is null or no ancestor is shared.
	 */
	private Node getCommonParent(Node left, Node right) {
	
			if (left == null || right == null) {
				return null;
			}
			
			//get the parents of all nodes for the left
			ArrayList<Node> list = new ArrayList<Node>();
			Node parent = left;
			while (parent != null) {
				list.add(parent);
				parent = parent.getParentNode();
			}
	
			//now check the parents for the right and see if parents are same
			if (list.contains(right.getParentNode())) {
				return right.getParentNode();
			}
			
			parent = right.getParentNode();
			while (parent != null) {
				if (list.contains(parent)) {
					return parent;
				}
				parent = parent.getParentNode();
			}
		
			return null;
		}	
}
