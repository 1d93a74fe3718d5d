/*
 * Hosts a LotusScript editor inside a scripting pane and fills the pane's object and reference
 * selector views. createEditorControl builds the ScriptingEditorControl and a
 * LotusScriptEditorPart and runs initEditor, which gives the part a lazily built
 * RootScriptObjectNode as its text manager and registers the two selector creators. The root node
 * is shared by the editor, the object tree viewer and getScriptContent, and dispose releases it.
 * Modify listeners are buffered so they can be added before the editor exists. Choosing an item in
 * a reference tree inserts its text into the document at the editor's last caret position.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.commons.script.IHostWorkbenchPartProvider;
import com.ibm.commons.script.ScriptingEditorControl;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.actions.SortAction;
import com.ibm.designer.domino.lscript.editor.textManager.LSObjectTreeViewer;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorContentOutlinePage;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.legacy.IInsertableNode;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSScriptContent;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.IScriptingEditorPart;
import com.ibm.designer.domino.scripting.LWPDScriptingPlugin;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.swt.script.GridAdapter;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;
import com.ibm.designer.domino.scripting.swt.script.IScriptingSelector;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.services.IDisposable;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * LotusScript editor provider used by the Scripting Framework to host the
 * LotusScript editor together with its object and reference views.
 */
public class LSScriptingProvider implements IScriptingEditorPart,
		IPropertyChangeListener, ISaveablePart, IDisposable {

	/* instance variables */
	private ScriptingEditorControl _editorControl = null;
	/**
	 * Created in createEditorControl; most other methods dereference it without a null check, so
	 * they need that call to have run first.
	 */
	private LotusScriptEditorPart _editorPart = null;
	/**
	 * Holds every modify listener ever added, so listeners added before createEditorControl are
	 * still handed to the editor part once it is built.
	 */
	private ListenerList _modListeners = new ListenerList();
	private IContentOutlinePage _outlinePage = null;
	/**
	 * Selectors returned by the pane's selector container; initEditor re-adds one only when it is
	 * null or no longer valid, so repeated calls do not register duplicates.
	 */
	private IScriptingSelector _objectSelector = null;
	private IScriptingSelector _outlineSelector = null;
	private IScriptingSelector _referenceSelector = null;
	/**
	 * Passed as the input to getDocumentProvider when the root node is built; if it is null, that
	 * method looks for an input on the adaptable instead.
	 */
	private IEditorInput _scriptingUnitEditorInput = null;
	private IScriptingPaneUIController _uiController = null;
	/**
	 * Built lazily by getRootScriptObjectNode and cleared by dispose, so the next request after
	 * dispose builds a fresh node.
	 */
	private RootScriptObjectNode _rootNode = null;
	private LSObjectTreeViewer _objectViewer = null;
	private LSReferenceTreeViewer _referenceViewer = null;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.designer.domino.scripting.IScriptingEditorPart#addModifyListener(org.eclipse.swt.events.ModifyListener)
	 */
	public void addModifyListener(ModifyListener listener) {
		// The listener is always kept in _modListeners. It reaches the editor part now if the
		// editor part already exists, or else when the editor part is created.
		if (_modListeners != null) {
			_modListeners.add(listener);
			if (_editorPart != null) {
				_editorPart.addModifyListener(listener);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.designer.domino.scripting.IScriptingEditorPart#createEditorControl(org.eclipse.swt.widgets.Composite,
	 *      com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController)
	 */
	@Override
	public void createEditorControl(final Composite parent,
			IScriptingPaneUIController uiController) {

		// Kept for later lookups of the API session and the host workbench part, both done through
		// this controller's adapters.
		_uiController = uiController;
		_editorControl = new ScriptingEditorControl(uiController, parent,
				SWT.NONE);
		Composite embeddedComp = _editorControl;
		embeddedComp.setLayout(SWTLayoutUtils
				.createFillLayoutNoMarginNoSpacing(true));
		GridData embeddedLayoutData = SWTLayoutUtils.createGDFill();
		// Makes the editor control span three columns of the parent's grid layout.
		embeddedLayoutData.horizontalSpan = 3;
		embeddedComp.setLayoutData(embeddedLayoutData);

		_editorPart = new LotusScriptEditorPart(_uiController, _editorControl);
		// Must run after _editorPart is assigned, because initEditor passes the part to the
		// control and gives it the root node as its text manager.
		initEditor();
		// The stored listeners go to the text widget, which initEditor has just created.
		for (Object listener : _modListeners.getListeners()) {
			_editorPart.addModifyListener((ModifyListener) listener);
		}

		// Cleanup is tied to the parent's disposal rather than to dispose(), which only releases
		// the root node.
		parent.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {

				removeScriptingUnitListener();
				LWPDScriptingPlugin.getDefault().getPreferenceStore()
						.removePropertyChangeListener(LSScriptingProvider.this);

				// The disposed check keeps a control that was already torn down from being
				// disposed a second time.
				if (_editorControl != null && !_editorControl.isDisposed()) {
					_editorControl.dispose();
					_editorControl = null;
				}

				if (_editorPart != null) {
					_editorPart.dispose();
				}
			}
		});
	}

	/**
	 * Resolves a document provider in a fixed order: an adapter from the adaptable, then the
	 * editor part's own provider, then the registry entry for the input (taken from the adaptable
	 * when it is an editor part and no input was given), and finally a new ScriptDocumentProvider.
	 * The last step reads the API session from _editorPart, so the part must exist.
	 */
	private IDocumentProvider getDocumentProvider(IAdaptable adaptable,
			IEditorInput input) {
		IDocumentProvider documentProvider = adaptable == null ? null
				: adaptable
						.getAdapter(IDocumentProvider.class);

		if (documentProvider == null) {
			if (_editorPart != null) {
				documentProvider = _editorPart.getDocumentProvider();
			}

			if (input == null && adaptable instanceof IEditorPart) {
				IEditorPart editor = (IEditorPart) adaptable;
				input = editor.getEditorInput();
			}

			if (documentProvider == null && input != null) {
				documentProvider = DocumentProviderRegistry.getDefault()
						.getDocumentProvider(input);
			}

			if (documentProvider == null) {
				documentProvider = new ScriptDocumentProvider(
						(ILSApiSession) _editorPart.getAdapter(ILSApiSession.class));
			}
		}

		return documentProvider;
	}

	public Control getEditorControl() {
		return _editorControl;
	}

	public IEditorPart getEditorPart() {
		return _editorPart;
	}

	/**
	 * Returns null when there is no controller or when the controller does not adapt to a host
	 * workbench part provider.
	 */
	public IWorkbenchPart getHostWorkbenchPart() {
		if (_uiController == null)
			return null;
		IHostWorkbenchPartProvider eclProvider = _uiController
				.getAdapter(IHostWorkbenchPartProvider.class);

		if (eclProvider != null) {
			return eclProvider.getHostWorkbenchPart();
		}
		return null;
	}

	// Get the LS Object Tree
	private IScriptingSelector.ControlCreator getObjectTreeViewerCreator() {
		// The object tree's group area is built only when the selector container calls
		// createGroupArea, so _objectViewer stays null until then.
		return new IScriptingSelector.ControlCreator() {

			@Override
			public String getTitle() {
				return ResourceHandler
						.getString("LSScriptingProvider.Objects"); //$NON-NLS-1$
			}

			@Override
			public Image getImage() {
				return null;
			}

			@Override
			public String getId() {
				// The id is the anonymous creator's class name, which differs from the reference
				// creator's, so the two selectors get distinct ids.
				String id = this.getClass().getName();
				return id;
			}

			@Override
			public void refresh() {
			}

			@Override
			public void createGroupArea(Composite parent) {
				parent.setLayout(SWTLayoutUtils
						.createLayoutNoMarginNoSpacing(1));
				GridAdapter groupArea = new GridAdapter(parent, SWT.NONE,
						GridData.FILL_BOTH) {
					@Override
					protected void createGroupArea() {
						this.setLayout(SWTLayoutUtils
								.createLayoutTopMarginVerticalSpacing(1));
						// The viewer shares the same root node as the editor, so both read one
						// parsed model of the script.
						_objectViewer = new LSObjectTreeViewer(
								LSScriptingProvider.this._editorPart, this,
								getRootScriptObjectNode(),
								SWT.V_SCROLL | SWT.H_SCROLL) {
							@Override
							protected void displayNewInput(IEditorInput input) {
								// Loads the file selected on the TreeView into
								// the editor.
								_editorControl.initEditor(
										LSScriptingProvider.this._editorPart,
										input);
							}
						};
						_editorPart.setObjectTreeViewer(_objectViewer);
						_objectViewer.getTree().setLayoutData(
								new GridData(GridData.FILL_BOTH));
						// The provider itself is the tree's input.
						_objectViewer
								.setInput(LSScriptingProvider.this);
						_objectViewer.initGUI();

					}
				};
				// createControls leads to the overridden createGroupArea above, which creates and
				// attaches the viewer.
				groupArea.createControls();
			}
		};
	}

	public LSObjectTreeViewer getObjectTreeViewer() {

		return _objectViewer;
	}

	public LSReferenceTreeViewer getReferenceTreeViewer() {

		return _referenceViewer;
	}

	/**
	 * The first call needs both _uiController (for the API session) and _editorPart (for the
	 * editor input); later calls return the cached node.
	 */
	public RootScriptObjectNode getRootScriptObjectNode() {

		if (_rootNode == null) {
			_rootNode = new RootScriptObjectNode(getLSApiSession(),
					getDocumentProvider(_uiController,
							_scriptingUnitEditorInput), _editorPart.getEditorInput());
		}

		return _rootNode;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.services.IDisposable#dispose()
	 */
	@Override
	public void dispose() {

		if (_rootNode != null) {
			_rootNode.dispose();
			_rootNode = null;
		}
	}

	@SuppressWarnings("unused")
	private void createToolBar(Composite composite) {
		ToolBar toolbar = new ToolBar(composite, SWT.HORIZONTAL);
		GridData toolbarLayoutData = SWTLayoutUtils.createGDFillHorizontal();
		toolbarLayoutData.horizontalAlignment = SWT.END;
		toolbar.setLayoutData(toolbarLayoutData);
		SWTUtils.setBackgroundColor(toolbar);
		SWTUtils.setControlId(toolbar, "lseditor.outlineview.toolbar.id");

		ToolItem sort = new ToolItem(toolbar, SWT.CHECK);
		sort.setText("s");
		sort.setToolTipText(ResourceHandler
				.getString("LSScriptingProvider.SortItems"));
		ToolItem filter = new ToolItem(toolbar, SWT.CHECK);
		filter.setText("f");
		filter.setToolTipText(ResourceHandler
				.getString("LSScriptingProvider.HideFields"));
		@SuppressWarnings("unused")
		SortAction sortAction = new SortAction(
				(ScriptEditorContentOutlinePage) _outlinePage);

		sort.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ToolItem item = (ToolItem) e.widget;
				if (item == null || item.isDisposed())
					return;
				boolean selectSort = item.getSelection();
			}
		});
	}

	private IScriptingSelector.ControlCreator getReferenceTreeViewerCreator() {
		return new IScriptingSelector.ControlCreator() {
			/*
			 * (non-Javadoc)
			 *
			 * @see com.ibm.designer.domino.scripting.swt.script.IScriptingSelector.ControlCreator#createGroupArea(org.eclipse.swt.widgets.Composite)
			 */
			@Override
			public void createGroupArea(Composite parent) {
				parent.setLayout(new GridLayout(1, true));
				// The viewer is given this provider, and the editor part gets a reference to it as
				// its reference view.
				_referenceViewer = new LSReferenceTreeViewer(parent,
						SWT.NONE, LSScriptingProvider.this);
				_editorPart.setReferenceView(_referenceViewer);

			}

			@Override
			public String getId() {
				return this.getClass().getName();
			}

			@Override
			public Image getImage() {
				return null;
			}

			@Override
			public String getTitle() {
				return ResourceHandler
						.getString("LSScriptingProvider.Reference"); //$NON-NLS-1$
			}

			@Override
			public void refresh() {
			}

		};
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.designer.domino.scripting.IScriptingEditorPart#getScriptContent()
	 */
	@Override
	public IScriptContent getScriptContent() {
		if (this.getRootScriptObjectNode() == null) {
			return null;
		}
		String content = this.getRootScriptObjectNode().getContents();
		if (StringUtil.isNotEmpty(content)) {
			return new LSScriptContent(content);
		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.designer.domino.scripting.IScriptingEditorPart#getScriptData()
	 */
	public IScriptData getScriptData() {
		return null;
	}

	public void gotoMarker(IMarker pMarker) {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.designer.domino.scripting.IScriptingEditorPart#init(com.ibm.designer.domino.scripting.IScriptContent,
	 *      com.ibm.designer.domino.scripting.api.IScriptData)
	 */
	public void init(IScriptContent scriptContent, IScriptData scriptData) {
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(
					LSScriptingProvider.class, "init", "INIT PROVIDER",
					new Object[0]);
		}
	}

	/**
	 * Initialize the Editor Part and GUI
	 */
	private void initEditor() {
		if (_editorPart != null) {
			_editorPart.setTextManager(getRootScriptObjectNode());

		}
		_editorControl.initEditor(_editorPart, getRootScriptObjectNode());

		if (_editorPart != null && _uiController != null
				&& _uiController.getScriptSelectorContainer() != null) {
			// Outline View
			if (_outlineSelector != null && !_outlineSelector.isValid()
					&& _outlinePage != null) {
				_outlinePage.dispose();
				_outlinePage = null;
			}

			// Object View
			if (_objectSelector == null || !_objectSelector.isValid()) {
				// Both selectors are registered under the same container key, each with its own
				// creator.
				_objectSelector = _uiController.getScriptSelectorContainer()
						.addScriptingSelector(
								"com.ibm.designer.domino.scripting.lsscript",
								getObjectTreeViewerCreator());
			}

			// Reference View
			if (_referenceSelector == null || !_referenceSelector.isValid()) {
				_referenceSelector = _uiController.getScriptSelectorContainer()
						.addScriptingSelector(
								"com.ibm.designer.domino.scripting.lsscript",
								getReferenceTreeViewerCreator());
			}
		}
	}

	public void insertText(String text) {
	}

	public void propertyChange(PropertyChangeEvent event) {
	}

	private void removeScriptingUnitListener() {
	}

	/**
	 * Inserts the text of the element selected in the given viewer at the
	 * editor's last caret position.
	 */
	public void referenceSelectionInsert(TreeViewer reference) {
		if (reference.getSelection() != null) {
			IStructuredSelection viewerSelection = (IStructuredSelection) reference
					.getSelection();
			if (viewerSelection != null) {
				Object sel = viewerSelection.getFirstElement();
				String textToInsert = null;
				if (sel instanceof ILSElement) {
					textToInsert = ((ILSElement) sel).getName();
				} else if (sel instanceof IInsertableNode) {
					textToInsert = ((IInsertableNode) sel).getCodeToInsert();
				}
				if (StringUtil.isEmpty(textToInsert)) {
					return;
				}
				int caret = _editorPart.getLastCaretPosition();

				// Worked example: with the last caret at 10 and text "Print", the text goes in at
				// offset 10 and the stored caret becomes 15, so the next insertion follows this
				// one.
				InsertEdit edit = new InsertEdit(caret, textToInsert);
				try {
					edit.apply(_editorPart.getDocument());
					_editorPart.setLastCaretPosition(caret + textToInsert.length());
				} catch (BadLocationException e) {
				}

				_editorPart.setFocus();

			}
		}
	}

	/**
	 * Needs _uiController to be set; it returns whatever session the controller adapts to.
	 */
	private ILSApiSession getLSApiSession() {
		return _uiController.getAdapter(ILSApiSession.class);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Saving through this part is not supported; a caller gets an
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		// The part always reports itself as clean.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean isSaveOnCloseNeeded() {
		return false;
	}

}
