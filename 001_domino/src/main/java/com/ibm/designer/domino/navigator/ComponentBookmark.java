package com.ibm.designer.domino.navigator;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.actions.DesignerNavigatorAction;
import com.ibm.designer.domino.navigator.actions.NavigatorActionFactory;
import com.ibm.designer.domino.navigator.api.NavigatorFilterRegistry;
import com.ibm.designer.domino.navigator.internal.DesignerNavigatorPrefListener;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.domino.navigator.internal.NavigatorDesignElementTree;
import com.ibm.designer.domino.navigator.internal.NavigatorTreeViewer;
import com.ibm.designer.domino.navigator.internal.StatusDecorator;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.IDominoPreferenceListener;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;

/**
 * One application in the navigator: its header (DesignerHeader) and, once expanded, the tree of
 * its design categories and elements. The bookmark is the selection provider for its project:
 * tree selections are handed on as DesignerSelections, to its listeners and to the DDViewer.
 */
public class ComponentBookmark extends Composite implements ISelectionProvider {

	/** The id of the design list editor, which shows a category that has no editor of its own. */
	private static final String DESIGN_EDITOR_ID = "com.ibm.designer.domino.ui.editors.designEditor"; //$NON-NLS-1$

	ICommonDesignerProject designerProject;
	private final WCDesignEditorInput editorInput;
	private final DDViewer ddViewer;
	private final DesignerHeader header;
	private NavigatorDesignElementTree designTree;
	private NavigatorTreeViewer designTreeViewer;
	private final ImageRegistry imageRegistry = new ImageRegistry();
	private final ListenerList<ISelectionChangedListener> selectionListeners = new ListenerList<ISelectionChangedListener>();
	private final List<IDesignTreeListener> treeListeners = new ArrayList<IDesignTreeListener>();
	private final IDominoPreferenceListener prefListener;
	private ISelection selection = StructuredSelection.EMPTY;
	private boolean nonUserSelection;
	private boolean showFolders;
	private Object[] expandedElements;

	public ComponentBookmark(Composite parent, WCDesignEditorInput editorInput, DDViewer ddViewer) {
		super(parent, SWT.NONE);
		this.editorInput = editorInput;
		this.ddViewer = ddViewer;
		this.designerProject = editorInput.getDesignerProject();

		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);
		setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		header = new DesignerHeader(ddViewer, editorInput, this, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd.heightHint = 30;
		header.setLayoutData(gd);
		// a click selects the application; on the twistie, or a double click, it also expands or
		// collapses it
		header.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				selectProject();
				if (e.button == 1 && header.isOnTwistie(new Point(e.x, e.y))) {
					toggleExpanded();
				}
			}

			public void mouseDoubleClick(MouseEvent e) {
				if (e.button == 1 && !header.isOnTwistie(new Point(e.x, e.y))) {
					toggleExpanded();
				}
			}
		});
		header.getImageControl().addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				selectProject();
				if (e.button == 1) {
					toggleExpanded();
				}
			}
		});
		header.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				header.redraw();
			}

			public void focusLost(FocusEvent e) {
				header.redraw();
			}
		});

		prefListener = new DesignerNavigatorPrefListener(this);
		DominoPreferenceManager.getInstance().addPreferenceListener(prefListener);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				DominoPreferenceManager.getInstance().removePreferenceListener(prefListener);
				if (designTreeViewer != null) {
					for (IDesignTreeListener l : treeListeners) {
						l.designTreeDisposed(designTreeViewer);
					}
				}
				imageRegistry.dispose();
			}
		});
	}

	public DesignerHeader getHeader() {
		return header;
	}

	public ICommonDesignerProject getDesignerProject() {
		return designerProject;
	}

	public DDViewer getDDViewer() {
		return ddViewer;
	}

	/** The design tree; null until the bookmark is first expanded. */
	public Tree getDesignTree() {
		return designTree;
	}

	/** The viewer of the design tree while it is shown, else null. */
	public NavigatorTreeViewer getDesignTreeViewer() {
		return isDesignTreeShowing() ? designTreeViewer : null;
	}

	public boolean isDesignTreeShowing() {
		return designTree != null && !designTree.isDisposed() && header.isExpanded();
	}

	public Object getAdapter(Class adapter) {
		if (adapter == WCDesignEditorInput.class) {
			// a design list editor already open on the application keeps the input it was opened with
			IEditorInput open = EclipseUtils.findEditor(editorInput);
			return open instanceof WCDesignEditorInput ? open : editorInput;
		}
		if (adapter == ICommonDesignerProject.class || adapter == IDominoDesignerProject.class) {
			return adapter.isInstance(designerProject) ? designerProject : null;
		}
		if (adapter == DDViewer.class) {
			return ddViewer;
		}
		return null;
	}

	public boolean isHighContrast() {
		return header.isHighContrast();
	}

	public void addDesignTreeListener(IDesignTreeListener listener) {
		if (!treeListeners.contains(listener)) {
			treeListeners.add(listener);
		}
	}

	public void setShowFolders(boolean show) {
		if (showFolders != show) {
			showFolders = show;
			refresh();
		}
	}

	public boolean isNonUserSelection() {
		return nonUserSelection;
	}

	public void setNonUserSelection(boolean nonUserSelection) {
		this.nonUserSelection = nonUserSelection;
	}

	/**
	 * Expands (showing the design tree) or collapses the application. An application that is not
	 * accessible yet is opened first, the header showing its loading state; when it can't be
	 * opened an error is shown and false returned.
	 */
	public boolean setExpanded(boolean expand) {
		if (expand == header.isExpanded() && (!expand || designTree != null)) {
			return true;
		}
		if (expand) {
			if (designerProject instanceof IDominoDesignerProject) {
				IDominoDesignerProject dp = (IDominoDesignerProject) designerProject;
				if (!dp.isProjectAccessible()) {
					try {
						dp.markAccessible(null, header);
					} catch (CoreException e) {
						LWPDMessageDialog.openError(getShell(), ResourceHandler.getString("ComponentBookmark.DatabaseConnectionError"), //$NON-NLS-1$
								StringUtil.format(ResourceHandler.getString("ComponentBookmark.Thedatabase0isnotavailablepleasee"), //$NON-NLS-1$
										new Object[] { dp.getDatabaseName() }));
						return false;
					}
				}
			}
			header.setExpanded(true);
			showDesignTree();
		} else {
			header.setExpanded(false);
			if (designTree != null && !designTree.isDisposed()) {
				designTree.setVisible(false);
				((GridData) designTree.getLayoutData()).exclude = true;
			}
			relayout();
		}
		header.redraw();
		header.getImageControl().redraw();
		return true;
	}

	/** Expands or collapses; returns the new state. */
	public boolean toggleExpanded() {
		setExpanded(!header.isExpanded());
		return header.isExpanded();
	}

	/** Creates (once) and shows the design tree under the header. */
	public void showDesignTree() {
		if (designTree == null || designTree.isDisposed()) {
			designTree = new NavigatorDesignElementTree(this, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL, this);
			designTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			designTree.setMenu(getMenu());
			designTree.addKeyListener(ddViewer.getKeyListener());
			designTreeViewer = new NavigatorTreeViewer(designTree, this);
			designTreeViewer.setContentProvider(new NavigatorTreeContentProvider(editorInput, false));
			designTreeViewer.setLabelProvider(new DecoratingLabelProvider(new NavigatorLabelProvider(imageRegistry),
					new StatusDecorator(designerProject)));
			List<ViewerFilter> filters = NavigatorFilterRegistry.getInstance().getFilters();
			if (filters != null) {
				for (ViewerFilter f : filters) {
					designTreeViewer.addFilter(f);
				}
			}
			designTreeViewer.addOpenListener(new IOpenListener() {
				public void open(OpenEvent event) {
					openSelection((IStructuredSelection) event.getSelection());
				}
			});
			for (IDesignTreeListener l : new ArrayList<IDesignTreeListener>(treeListeners)) {
				l.designTreeInitialized(designTreeViewer);
			}
			designTreeViewer.setInput(designerProject);
		}
		designTree.setVisible(true);
		((GridData) designTree.getLayoutData()).exclude = false;
		if (expandedElements != null) {
			designTreeViewer.setExpandedElements(expandedElements);
			expandedElements = null;
		}
		relayout();
		designTreeViewer.updateTreeViewSize();
	}

	/** Lays out the bookmarks again and gives the scrolled navigator the new size. */
	private void relayout() {
		Composite container = getParent();
		container.layout(true, true);
		ScrolledComposite sc = (ScrolledComposite) ddViewer.getAdapter(ScrolledComposite.class);
		if (sc != null && !sc.isDisposed()) {
			sc.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			sc.layout(true, true);
		}
	}

	/** The expanded elements of the design tree (none while it is not shown). */
	public Object[] getTreeExpadedElements() {
		if (designTreeViewer == null || !isDesignTreeShowing()) {
			return new Object[0];
		}
		return designTreeViewer.getExpandedElements();
	}

	/** Expands these elements of the design tree, now or when it is shown. */
	public void setExpandedElements(Object[] elements) {
		if (isDesignTreeShowing()) {
			designTreeViewer.setExpandedElements(elements);
		} else {
			expandedElements = elements;
		}
	}

	/** Every tree item created so far, depth first. */
	public TreeItem[] getAllKnownTreeItems() {
		List<TreeItem> items = new ArrayList<TreeItem>();
		if (designTree != null && !designTree.isDisposed()) {
			collect(designTree.getItems(), items);
		}
		return items.toArray(new TreeItem[items.size()]);
	}

	private static void collect(TreeItem[] items, List<TreeItem> into) {
		for (TreeItem item : items) {
			into.add(item);
			collect(item.getItems(), into);
		}
	}

	/** Expands the application when it is accessible (an application that is not stays as it is). */
	public void expandAll() {
		if (!(designerProject instanceof IDominoDesignerProject) || ((IDominoDesignerProject) designerProject).isProjectAccessible()) {
			setExpanded(true);
		}
	}

	public void collapseAll() {
		setExpanded(false);
	}

	public void refresh() {
		if (isDisposed()) {
			return; // the navigator rebuilt its bookmarks since this refresh was asked for
		}
		if (designTreeViewer != null && !designTree.isDisposed()) {
			designTreeViewer.refresh();
		}
		header.redraw();
	}

	/** A preference that changes the labels (alias, indicators) was changed. */
	public void updateLabelProvider() {
		if (designTreeViewer != null && !designTree.isDisposed()) {
			designTreeViewer.refresh(true);
		}
		header.redraw();
	}

	/** The project's icon changed: the header loads it again. */
	public void resetIcon() {
		header.resetIcon();
		header.redraw();
	}

	public void redrawAllChildren() {
		if (isDisposed()) {
			return; // disposed by a navigator rebuild that is still clearing its bookmarks
		}
		header.redraw();
		header.getImageControl().redraw();
		if (designTree != null && !designTree.isDisposed()) {
			designTree.redraw();
		}
		redraw();
	}

	public void setMenu(Menu menu) {
		super.setMenu(menu);
		header.setMenu(menu);
		if (designTree != null && !designTree.isDisposed()) {
			designTree.setMenu(menu);
		}
	}

	/**
	 * Opens the first selected category or element: a category through its controller (or in the
	 * design list editor when the controller has no editor of its own). With selectOnly the
	 * category is only selected in the tree.
	 */
	public void openDesign(IStructuredSelection sel, boolean canEdit, boolean byDefault, boolean selectOnly) {
		Object first = sel.getFirstElement();
		if (!(first instanceof IMetaModelDescriptor)) {
			openSelection(sel);
			return;
		}
		IMetaModelDescriptor descriptor = (IMetaModelDescriptor) first;
		if (setExpanded(true) && designTreeViewer != null) {
			setNonUserSelection(true);
			try {
				designTreeViewer.setSelection(sel, true);
			} finally {
				setNonUserSelection(false);
			}
		}
		if (selectOnly) {
			return;
		}
		if (descriptor.getDesignTimeModelController() == null
				|| !descriptor.getDesignTimeModelController().openDesign(designerProject, canEdit, byDefault)) {
			WCDesignEditorInput input = (WCDesignEditorInput) getAdapter(WCDesignEditorInput.class);
			input.setCategoryModel(descriptor);
			EclipseUtils.openFileInEditor(input, DESIGN_EDITOR_ID, true);
		}
	}

	/** Runs the navigator's open action on the tree selection. */
	private void openSelection(IStructuredSelection sel) {
		if (sel.isEmpty()) {
			return;
		}
		selectProject();
		DesignerNavigatorAction open = NavigatorActionFactory.createOpenAction();
		open.init(ddViewer);
		open.selectionChanged(sel);
		if (open.isEnabled()) {
			open.run();
		}
	}

	/** Makes this application the navigator's selected one. */
	private void selectProject() {
		StructuredSelection s = new StructuredSelection(designerProject);
		ddViewer.updateDesignerProjectSelection(s);
		ddViewer.setSelection(s);
		setSelection(s);
	}

	/**
	 * The design tree's selection changed (an empty one stands for the project): this bookmark's
	 * listeners (the navigator's actions, which take the project from the bookmark) get the tree's
	 * elements, the DDViewer gets them as DesignerSelections of this project.
	 */
	public void setBookmarkSelection(ISelection treeSelection) {
		StructuredSelection projectSelection = new StructuredSelection(designerProject);
		ddViewer.updateDesignerProjectSelection(projectSelection);
		boolean empty = treeSelection == null || treeSelection.isEmpty();
		setSelection(empty ? projectSelection : treeSelection);
		ddViewer.setSelection(empty ? projectSelection
				: new StructuredSelection(DesignerSelection.toList(designerProject, treeSelection)));
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	public ISelection getSelection() {
		return selection;
	}

	public void setSelection(ISelection selection) {
		this.selection = selection == null ? StructuredSelection.EMPTY : selection;
		SelectionChangedEvent event = new SelectionChangedEvent(this, this.selection);
		for (ISelectionChangedListener l : selectionListeners) {
			l.selectionChanged(event);
		}
	}
}
