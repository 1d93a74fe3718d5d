/*
 * Builds an editor pane that shows the editor's linked project as a flat Java tree, with two
 * buttons that move selected entries up or down in the build order. The constructor lays out a
 * group, the two order buttons and a CustomTree, and then initializeTree connects the providers,
 * double-click opening, selection handling and the context menu. Selecting files under the
 * project's "archive" or "lib" folder enables the buttons through switchButtonStates. Pressing a
 * button swaps entries in the NotesJavaProject's external archive list or referenced library list,
 * marks the editor dirty and reschedules one shared BuildOrderJob. Action groups are created
 * lazily by makeActions and shared by the selection listener, the context menu and getAdapter.
 */
package com.ibm.designer.domino.javalib.editor;

import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaLib;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.javalib.JavaLibraryPlugin;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.actions.BasicActionGroup;
import com.ibm.designer.domino.javalib.actions.ExportJLibAction;
import com.ibm.designer.domino.javalib.actions.OpenActionGroup;
import com.ibm.designer.domino.javalib.actions.RefactorActionGroup;
import com.ibm.designer.domino.javalib.project.BuildOrderJob;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.PackageFragmentRoot;
import org.eclipse.jdt.internal.ui.actions.CompositeActionGroup;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerContentProvider;
import org.eclipse.jdt.ui.ProblemsLabelDecorator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.ide.IDE;

/**
 * Implements IAdaptable so callers can ask it for its action groups through getAdapter.
 */
public class JavaLibraryTree implements IAdaptable {
	/**
	 * Class name passed to JavaLibLoggerUtil as the source of every logged error.
	 */
	private String clazz = "JavaLibraryTree"; //$NON-NLS-1$
	private TreeViewer _treeViewer;

	private IWorkbenchPage workbenchPage;

	/**
	 * Primary type of the last selected file that resolves to a compilation unit; it keeps that
	 * value until a later such selection or setJavaElementType replaces it.
	 */
	private IType elementType;
	/**
	 * Null until makeActions runs on the first selection change, context menu or adapter request;
	 * after that it holds the open, basic and refactor groups.
	 */
	private CompositeActionGroup fActionGroups;
	
	private IProject project;
	/**
	 * Created by whichever comes first, the double-click path or makeActions, and reused after
	 * that, so both paths share one instance.
	 */
	private OpenActionGroup openActionGroup;
	private CustomJavaEditor _editor;
	private CustomButton orderUp;
	private CustomButton orderDown;
	/**
	 * One job instance reused for every reorder; scheduleReorderJob cancels and reschedules it on
	 * each move.
	 */
	private BuildOrderJob reOrderJob;
	
	// Initialize the tree
	public JavaLibraryTree(Composite parent, IWorkbenchPage workbenchPage,
			CustomJavaEditor editor) {
		// The project must be set before initializeTree runs, because the label provider and
		// JavaCore.create use it, and the order methods locate the "archive" and "lib" folders
		// under it.
		this.workbenchPage = workbenchPage;
		this._editor = editor;
		this.project = _editor.getLinkedProject();

		Group treeGroup = new Group(parent, SWT.NONE);
		treeGroup.setBackground(parent.getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		// The group spans one column and two rows of the parent's layout; the order buttons below
		// are created on the parent, not inside this group.
		treeGroup.setLayoutData(createFillGD(1, 2));
		treeGroup.setLayout(new GridLayout(1, false));
		
		//	Add the order up button
		orderUp = createButton(parent, SWT.PUSH, JavaLibraryPlugin.getImage("OrderUp.png")); //$NON-NLS-1$
		orderUp.setId("orderup.button.id");
		orderUp.setLayoutData(createGroupBoxGridData());
		// Both buttons start disabled; only switchButtonStates enables them, once a selection
		// qualifies.
		orderUp.setEnabled(false);
		orderUp.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent selectionevent) {
				// Move first, then refresh, then recompute the states, because the move can put an
				// entry at the list's end. Example: with archives [a, b, c] and b selected, up
				// gives [b, a, c]; b is now at index 0, so up turns off. setDirty marks the editor
				// as changed.
				TreeSelection selection = (TreeSelection) _treeViewer.getSelection();
				
				handleOrderUp(selection.toArray());
	
				
				_treeViewer.refresh(false);
				switchButtonStates(selection);
				
				_editor.setDirty(true);
			}
		});

		//	Add the order down button
		orderDown = createButton(parent, SWT.PUSH, JavaLibraryPlugin.getImage(ResourceHandler.getString("JavaLibraryTree.OrderDown"))); //$NON-NLS-1$
		orderDown.setId("orderdown.button.id"); 
		orderDown.setLayoutData(createGroupBoxGridData());
		orderDown.setEnabled(false);
		orderDown.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent selectionevent) {
				TreeSelection selection = (TreeSelection)_treeViewer.getSelection();
				
				handleOrderDown(selection.toArray());
				// Same sequence as the up button, using handleOrderDown for the reorder.
				_treeViewer.refresh(false);
				
				switchButtonStates(selection);
				_editor.setDirty(true);
				
			}
		});

		// Add the tree
		final CustomTree tree = new CustomTree(treeGroup, SWT.MULTI,
				"library.tree");
		GridData data = new GridData(GridData.FILL_BOTH);
		// Preferred height of 150 pixels; FILL_BOTH still lets the tree grow beyond it.
		data.heightHint = 150;
		tree.setLayoutData(data);
		tree.setBackground(parent.getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));

		// The viewer must exist before initializeTree, which sets its providers and input.
		_treeViewer = new TreeViewer(tree);
		initializeTree();
		
		// Disposes the label and content providers when the parent goes away. The tree is a child
		// of the parent and may already be disposed, hence the isDisposed check.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (_treeViewer != null && _treeViewer.getLabelProvider()!= null){
					_treeViewer.getLabelProvider().dispose();
				}
				if (_treeViewer != null && _treeViewer.getContentProvider() != null){
					_treeViewer.getContentProvider().dispose();
				}
				if (tree != null && !tree.isDisposed()){
					tree.dispose();
				}
			}
	   });
		
		
		// A system job is hidden from the progress views by default. The workspace build rule
		// keeps it from running at the same time as builds.
		reOrderJob = new BuildOrderJob(_editor.getNotesJavaElement());
		reOrderJob.setSystem(true);
		reOrderJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory()
				.buildRule());
	}

	/**
	 * Sets up a flat-layout package explorer view without a libraries node, then hooks
	 * double-click, selection and context-menu handling.
	 */
	private void initializeTree() {
		// Provides the content
		IContentProvider contentProvider = new ResourceContentProvider(false,
				_editor);
		((PackageExplorerContentProvider) contentProvider).setIsFlatLayout(true);
		((PackageExplorerContentProvider) contentProvider).setShowLibrariesNode(false);
		_treeViewer.setContentProvider(contentProvider);

		ResourcesLabelProvider baseLabelProvider = new ResourcesLabelProvider(
				(PackageExplorerContentProvider) contentProvider, _editor,project);
		baseLabelProvider.setIsFlatLayout(true);

		//Decorator to have error markers over jar files
		ProblemsLabelDecorator labelDecor = new ProblemsLabelDecorator();
		// Wraps the base label provider so problem markers are drawn over its images.
		IBaseLabelProvider labelProvider = new DecoratingLabelProvider(
				baseLabelProvider, labelDecor);

		_treeViewer.setLabelProvider(labelProvider);

		// The project is viewed as a Java project; its package fragment roots drive the first
		// expansion and selection.
		IJavaProject javaProj = JavaCore.create(project);
		IPackageFragmentRoot[] roots = null;
		try {
			roots = javaProj.getPackageFragmentRoots();
		} catch (JavaModelException jme) {
			JavaLibLoggerUtil.logExceptionError(clazz,
					"intializeJavaTreeSelection", jme); //$NON-NLS-1$
		}

		_treeViewer.setInput(javaProj);

		// The first package fragment root's fragment is expanded one level so the tree opens
		// showing its contents.
		_treeViewer.expandToLevel(roots[0].getPackageFragment(""), 1); //$NON-NLS-1$

		// This runs before the selection listener is added, so this first selection neither
		// updates the buttons nor installs actions.
		_treeViewer.setSelection(new StructuredSelection(roots[0]));

		_treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			// Compilation units open in their own editor through IDE.openEditor. Any other element
			// goes through the OpenActionGroup's open action, which first needs the tree to be the
			// active editor's selection provider.
			public void doubleClick(final DoubleClickEvent event) {
				// This will be asynchronously executed as its dependent on the
				// selection provider being set.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Object obj = ((TreeSelection) event.getSelection())
								.getFirstElement();
						if (obj instanceof ICompilationUnit) {
							IResource resource = ((ICompilationUnit) obj)
									.getResource();
							if (resource instanceof IFile) {
								IFile file = (IFile) resource;

								try {
									// File is opened in the internal editor
									IDE.openEditor(workbenchPage, file);
								} catch (PartInitException e) {
									JavaLibLoggerUtil.logExceptionError(
											clazz, "initializeTree", e); //$NON-NLS-1$

								}
							}
						} else {
							// Installs the selection provider and the shared open group on the
							// first such double-click, unless makeActions has already created the
							// group.
							if (openActionGroup == null) {
								workbenchPage
										.getActiveEditor()
										.getSite()
										.setSelectionProvider(_treeViewer);
								openActionGroup = new OpenActionGroup(
										workbenchPage
												.getActiveEditor()
												.getSite(), _treeViewer, JavaLibraryTree.this);
							}
							openActionGroup.getOpenAction().run();
						}
					}
				});
			}
		});
		_treeViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			// Only the first element is type-checked for actions, while the whole selection drives
			// the buttons. An empty selection returns at once, so the buttons keep their previous
			// state.
			public void selectionChanged(SelectionChangedEvent event) {
				TreeSelection myselection = (TreeSelection)event.getSelection();
				Object selected = myselection.getFirstElement();
				if(selected == null){
					return;
				}
			
				switchButtonStates(myselection);
				// elementType changes only for files that JavaCore resolves to compilation units;
				// other selections leave it as it was.
				if (selected instanceof IFile)
				{
					IJavaElement javaElement = JavaCore.create((IFile)selected);			
					if (javaElement instanceof ICompilationUnit)
						elementType = ((ICompilationUnit) javaElement).findPrimaryType();
				}
				
				workbenchPage
					.getActiveEditor()
					.getSite().setSelectionProvider(_treeViewer);
				makeActions();
				IActionBars actionBars = workbenchPage.getActiveEditor().getEditorSite().getActionBars();
				// Package fragment roots and top-level folders (those whose parent is the project)
				// get no global action handlers. Every other element gets handlers from the action
				// groups for the current selection.
				if ( selected instanceof PackageFragmentRoot )
				{
					actionBars.clearGlobalActionHandlers();
				}
				else if ( selected instanceof IFolder )
				{
					IFolder folder = (IFolder)selected;
					Object prnt = folder.getParent();
					if( prnt instanceof IProject )
					{
						actionBars.clearGlobalActionHandlers();
					}
				}
				else if(fActionGroups != null)
				{
					fActionGroups.setContext(new ActionContext(myselection));
					fActionGroups.fillActionBars(actionBars);
				}
			}
		});
		
		hookContextMenu();
		
		
	}

	
	/**
	 * Reselects the first package fragment root, and does nothing if the input is not a Java
	 * project. Unlike the call in initializeTree, this one fires the selection listener. A root is
	 * not an IFile, so switchButtonStates turns both buttons off.
	 */
	public void setSourceSelection()
	{
		Object input = _treeViewer.getInput();
		if ( input instanceof IJavaProject )
		{
			IJavaProject javaProj = (IJavaProject) input;
			
			IPackageFragmentRoot[] roots = null;
			try {
				roots = javaProj.getPackageFragmentRoots();
			} catch (JavaModelException jme) {
				JavaLibLoggerUtil.logExceptionError(clazz,
						"intializeJavaTreeSelection", jme); //$NON-NLS-1$
			}
			
			_treeViewer.setSelection(new StructuredSelection(roots[0]));
		}
	}

	/**
	 * Any non-IFile in the selection stops the scan and leaves both buttons off. Files outside
	 * "archive" and "lib" are skipped without disabling. Each button turns on if at least one
	 * collected file can move that way. Example: one lib file at index 0 plus one archive file at
	 * index 1 enables both up and down.
	 */
	private void switchButtonStates(TreeSelection myselection)
	{
		boolean upEnabled = false;
		boolean downEnabled = false;
		
		Iterator iter = myselection.iterator();
		boolean isfilesOnly = true;
		ArrayList fileObjects = new ArrayList();
		IFolder myarchiveFolder = project.getFolder("archive"); //$NON-NLS-1$
		IFolder mylibraryFolder = project.getFolder("lib"); //$NON-NLS-1$
		
		while(iter.hasNext())
		{
			Object selected = iter.next();
			if(!(selected instanceof IFile)){
				isfilesOnly = false;
				break;
			} 			
			else if (myarchiveFolder.getFullPath().isPrefixOf(((IFile)selected).getFullPath()) || mylibraryFolder.getFullPath().isPrefixOf(((IFile)selected).getFullPath()))
				{
					fileObjects.add((IFile)selected);
				}
			}
		
		if (isfilesOnly && fileObjects.size() > 0 )
		{ 
			
				
			Iterator fileIter = fileObjects.iterator();
			while (fileIter.hasNext())
			{
				IFile file =(IFile)fileIter.next();
					
				upEnabled = (upEnabled || canMoveUp(file));
				downEnabled = (downEnabled || canMoveDown(file));
			}
		}
		
		// The image is swapped explicitly to the enabled or disabled ("Dis") variant to match the
		// new state.
		if (upEnabled)
		{
			orderUp.setImage(JavaLibraryPlugin.getImage("OrderUp.png")); //$NON-NLS-1$
		}
		else
		{
			orderUp.setImage(JavaLibraryPlugin.getImage("OrderUpDis.png")); //$NON-NLS-1$
		}
		
		if (downEnabled)
		{
			orderDown.setImage(JavaLibraryPlugin.getImage("OrderDown.png")); //$NON-NLS-1$
		}
		else
		{
			orderDown.setImage(JavaLibraryPlugin.getImage("OrderDownDis.png"));   //$NON-NLS-1$
		}

		orderUp.setEnabled(upEnabled);
		orderDown.setEnabled(downEnabled);
		
	}
	
	/**
	 * An archive file is matched by its path relative to the archive folder in the external
	 * archive list. A lib file is matched by the designer name that NsfUtil derives from its base
	 * file name, in the referenced library list. An index above 0 means it can move up; 0 or not
	 * found means it can't. Example: [x.jar, y.jar] gives true for y (index 1).
	 */
	private boolean canMoveUp(IFile selected)
	{		
		NotesJavaProject njp = _editor.getNotesJavaElement();
		IFolder archiveFolder = project.getFolder("archive"); //$NON-NLS-1$
		IFolder libraryFolder = project.getFolder("lib"); //$NON-NLS-1$
		
		if (archiveFolder.getFullPath().isPrefixOf(selected.getFullPath())){
			IPath onlyPath = NsfUtil.makeRelative(archiveFolder.getFullPath(), selected.getFullPath());
			int indexOfObject = njp.getExternalArchiveList().indexOf(onlyPath.toString());
			if (indexOfObject >0)
				return true;
			else
				return false;
		}
		else if (libraryFolder.getFullPath().isPrefixOf(selected.getFullPath()))
		{
			String resourceName = selected.getFullPath().removeFileExtension().lastSegment();
			String designName = NsfUtil.getDesignerNameForReferredResource(njp.getDesignerProject(), resourceName);
			int indexOfObject = njp.getReferencedLibraryList().indexOf(designName);
			if (indexOfObject >0)
				return true;
			else
				return false;	
		}
		else
			return false;
	}
	
	/**
	 * Looks up the entry the same way as canMoveUp and allows a move while the index is below
	 * size-1. Example: [x, y] gives true for x (0 < 1) and false for y (1 < 1 fails).
	 */
	private boolean canMoveDown(IFile selected)
	{		
		NotesJavaProject njp = _editor.getNotesJavaElement();
		IFolder archiveFolder = project.getFolder("archive"); //$NON-NLS-1$
		IFolder libraryFolder = project.getFolder("lib"); //$NON-NLS-1$
		
		if (archiveFolder.getFullPath().isPrefixOf(selected.getFullPath())){
			IPath onlyPath = NsfUtil.makeRelative(archiveFolder.getFullPath(), selected.getFullPath());
			int indexOfObject = njp.getExternalArchiveList().indexOf(onlyPath.toString());
			if (indexOfObject < (njp.getExternalArchiveList().size()-1))
				return true;
			else
				return false;
		}
		else if (libraryFolder.getFullPath().isPrefixOf(selected.getFullPath()))
		{
			String resourceName = selected.getFullPath().removeFileExtension().lastSegment();
			String designName = NsfUtil.getDesignerNameForReferredResource(njp.getDesignerProject(), resourceName);
			int indexOfObject = njp.getReferencedLibraryList().indexOf(designName);
			if (indexOfObject < (njp.getReferencedLibraryList().size()-1))
				return true;
			else
				return false;		
		}
		else
			return false;
	}
		
	/**
	 * Walks the selection front to back, swapping each found entry with its predecessor and
	 * writing the list back to the project. Example: [a, b, c] with b then c selected gives [b, a,
	 * c], then [b, c, a], so both rise one place and keep their relative order. The job is
	 * scheduled even when nothing moved.
	 */
	private void handleOrderUp(Object[] selectedFiles)
	{
		IFile selected;
		
		for (int i=0;i<selectedFiles.length;i++)
		{
			if (selectedFiles[i] instanceof IFile){
				selected = (IFile)selectedFiles[i];
				NotesJavaProject njp = _editor.getNotesJavaElement();
				IFolder archiveFolder = project.getFolder("archive"); //$NON-NLS-1$
				IFolder libraryFolder = project.getFolder("lib"); //$NON-NLS-1$
				
				if (archiveFolder.getFullPath().isPrefixOf(selected.getFullPath())){
					IPath onlyPath = NsfUtil.makeRelative(archiveFolder.getFullPath(), selected.getFullPath());
					List archiveList = njp.getExternalArchiveList();
					int indexOfObject = archiveList.indexOf(onlyPath.toString());
					if (indexOfObject >0)
					{
						String topObj = (String)archiveList.get(indexOfObject-1);
						archiveList.set(indexOfObject-1, onlyPath.toString());
						archiveList.set(indexOfObject, topObj);
						njp.setArchiveList(archiveList);
						}
				}
				if (libraryFolder.getFullPath().isPrefixOf(selected.getFullPath()))
				{
					String resourceName = selected.getFullPath().removeFileExtension().lastSegment();
					String designName = NsfUtil.getDesignerNameForReferredResource(njp.getDesignerProject(), resourceName);
					List libraryList = njp.getReferencedLibraryList();
					int indexOfObject = libraryList.indexOf(designName);
					if (indexOfObject >0)
					{
						String topObj = (String)libraryList.get(indexOfObject-1);
						libraryList.set(indexOfObject-1, designName);
						libraryList.set(indexOfObject, topObj);
						njp.setReferencedLibraryList(libraryList);
					}

					
				}
			}
		}
		scheduleReorderJob();
		
	}
	/**
	 * Walks the selection back to front so adjacent selected entries don't leapfrog. Example: [a,
	 * b, c] with a and b selected moves b first, giving [a, c, b], then a, giving [c, a, b].
	 */
	private void handleOrderDown(Object[] selectedFiles)
	{
		IFile selected;
		for (int i=selectedFiles.length - 1;i>=0;i--)
		{
			if (selectedFiles[i] instanceof IFile){
				selected = (IFile)selectedFiles[i];
				NotesJavaProject njp = _editor.getNotesJavaElement();
				IFolder archiveFolder = project.getFolder("archive"); //$NON-NLS-1$
				IFolder libraryFolder = project.getFolder("lib"); //$NON-NLS-1$
				
				if (archiveFolder.getFullPath().isPrefixOf(selected.getFullPath())){
					IPath onlyPath = NsfUtil.makeRelative(archiveFolder.getFullPath(), selected.getFullPath());
					List archiveList = njp.getExternalArchiveList();
					int indexOfObject = archiveList.indexOf(onlyPath.toString());
					// The index >= 0 check skips files that have no entry in the list.
					if (indexOfObject >= 0 && indexOfObject < (archiveList.size()-1))
					{
						String topObj = (String)archiveList.get(indexOfObject+1);
						archiveList.set(indexOfObject+1, onlyPath.toString());
						archiveList.set(indexOfObject, topObj);
						njp.setArchiveList(archiveList);
					}
				}
				if (libraryFolder.getFullPath().isPrefixOf(selected.getFullPath()))
				{
					String resourceName = selected.getFullPath().removeFileExtension().lastSegment();
					String designName = NsfUtil.getDesignerNameForReferredResource(njp.getDesignerProject(), resourceName);
					List libraryList = njp.getReferencedLibraryList();
					int indexOfObject = libraryList.indexOf(designName);
					if (indexOfObject >= 0 && indexOfObject < (libraryList.size()-1))
					{
						String topObj = (String)libraryList.get(indexOfObject+1);
						libraryList.set(indexOfObject+1, designName);
						libraryList.set(indexOfObject, topObj);
						njp.setReferencedLibraryList(libraryList);
					}
					
				}
			}
		}
		scheduleReorderJob();
		
	}
	
	/**
	 * Job.cancel returns false only while the job is running. If it was not running, it is
	 * scheduled at once. Otherwise it is scheduled with a 250 ms delay, and Eclipse runs a
	 * rescheduled running job again after it finishes, so rapid clicks end in a fresh run.
	 */
	private void scheduleReorderJob(){
		
		if (reOrderJob != null){

			if (reOrderJob.cancel()){
				reOrderJob.schedule();
			} else
				reOrderJob.schedule(250);
		}
	}
	
	/**
	 * Needs an active editor on the workbench page, whose site every group is built against. Each
	 * group is created at most once per tree.
	 */
	private void makeActions() {

		if (openActionGroup == null)
		{
			openActionGroup = new OpenActionGroup(workbenchPage
					.getActiveEditor().getSite(), _treeViewer,this);
						
		}
		
		if (fActionGroups == null) {
			fActionGroups = new CompositeActionGroup(new ActionGroup[] {
					openActionGroup,
					
					new BasicActionGroup(workbenchPage
						.getActiveEditor().getSite(), _treeViewer),
					new RefactorActionGroup(workbenchPage
							.getActiveEditor().getSite(), _treeViewer)
					});
		}
	}
	protected void hookContextMenu() {
		// setRemoveAllWhenShown clears the menu before every showing, so fillContextMenu rebuilds
		// it for the current selection.
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(_treeViewer.getTree());
		_treeViewer.getTree().setMenu(menu);
	}
	/**
	 * If any selected element is a package fragment root or a top-level folder, it returns before
	 * adding anything, so the menu stays empty. Otherwise it adds named groups that the action
	 * groups fill, and an export entry for libraries.
	 */
	protected void fillContextMenu(IMenuManager manager) {
		IStructuredSelection structuredSelection = (IStructuredSelection) _treeViewer
				.getSelection();
		Object[] selectedElements = structuredSelection.toArray();
		for (int i = 0; i < selectedElements.length; i++) {
			if(selectedElements[i] instanceof PackageFragmentRoot)
			{
				return;
			}
			else if(selectedElements[i] instanceof IFolder)
			{
				IFolder folder = (IFolder)selectedElements[i];
				Object prnt = folder.getParent();
				if( prnt instanceof IProject )
				{
					return;
				}
					
			}
		}
		
		makeActions();

		manager.add(new Separator("group.open"));
		manager.add(new Separator("group.edit"));
		manager.add(new Separator("group.reorganize"));
		
		if (fActionGroups != null) {
			fActionGroups.setContext(new ActionContext(structuredSelection));
			fActionGroups.fillContextMenu(manager);
		}
		// a library is exported whole, into a folder of the file system
		if (_editor.getNotesJavaElement() instanceof NotesJavaLib) {
			NotesJavaLib lib = (NotesJavaLib) _editor.getNotesJavaElement();
			ExportJLibAction export = new ExportJLibAction(_treeViewer.getControl().getShell(), lib);
			// The label is the localized export text formatted with the library's name.
			export.setText(StringUtil.format(ResourceHandler.getString("ExportJLibAction.Export0"), lib.getName())); //$NON-NLS-1$
			manager.add(new Separator());
			manager.add(export);
		}
		

	}
	/**
	 * Returns the type recorded by the selection listener, or whatever setJavaElementType last
	 * stored.
	 */
	public IType getJavaElementType() {
		return elementType;
	}

	public void setJavaElementType(IType elementType) {
		this.elementType = elementType;
	}

	public IProject getProject() {
		return this.project;
	}

	public TreeViewer getTreeViewer() {
		return this._treeViewer;
	}

	/**
	 * Finds the design element behind a referenced resource and opens it. For a ".jar" file, the
	 * base name (for example "foo" from "foo.jar") is mapped to a designer name by NsfUtil; other
	 * resources use their name as is. Script libraries are searched case-insensitively, and within
	 * each loop the last match wins. Web service consumers are searched only when no script
	 * library matched.
	 */
	public void openRefJavaLibrary(IResource selectedElement) {

		IDesignElement libraryElement = null;
		IDominoDesignerProject designerProject = null;
		String elementName;
		try {
			IEditorInput input = this.workbenchPage.getActiveEditor().getEditorInput();
			if (input instanceof IFileEditorInput) {
				designerProject = DominoResourcesPlugin
						.getDominoDesignerProject(((IFileEditorInput) input)
								.getFile().getProject());
			}
			
			elementName = selectedElement.getName();
			if (elementName.endsWith(".jar")) //$NON-NLS-1$
			{
				elementName = selectedElement.getFullPath().removeFileExtension().lastSegment();
				elementName = NsfUtil.getDesignerNameForReferredResource(designerProject, elementName);
			}

			IDesignElement[] scriptLibs = designerProject.getDesignElements(
					"metamodel.scriptlibraries", //$NON-NLS-1$
					null, true, null);

			for (int i = 0; i < scriptLibs.length; i++) {
				if (scriptLibs[i].getName().equalsIgnoreCase(elementName))
					libraryElement = scriptLibs[i];
			}
			if (libraryElement == null) {
				IDesignElement[] webServices = designerProject
						.getDesignElements(
								"metamodel.webserviceconsumers", //$NON-NLS-1$
								null, true, null);
				for (int i = 0; i < webServices.length; i++) {
					if (webServices[i].getName().equalsIgnoreCase(elementName))
						libraryElement = webServices[i];
				}

			}
			

			// The element is opened by the design-time controller of its metamodel; if nothing
			// matched, nothing opens.
			if (libraryElement != null) {
				MetaModelRegistry.getInstance().lookupModel(
						libraryElement.getMetaModelID())
						.getDesignTimeModelController().openDesignElement(
								designerProject, libraryElement);
			}
		} catch (DesignerProjectException e) {
			// Both exception types are only logged under this method's name.
			JavaLibLoggerUtil.logExceptionError(clazz, "openRefJavaLibrary", e);
		} catch (NsfException e) {
			JavaLibLoggerUtil.logExceptionError(clazz, "openRefJavaLibrary", e);
		}

	}

	
	protected GridData createGroupBoxGridData(){

		// Fills its cell horizontally and stays at the top, without grabbing extra space in either
		// direction.
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		// With SWT.DEFAULT the minimum becomes the control's computed size. It only takes
		// effect where the cell grabs excess space.
		gd.minimumWidth = SWT.DEFAULT;
		return gd;

	}
	
	
	protected GridData createFillGD(int columnspan, int rowspan) {
		// Fills and grabs extra space in both directions across the given spans, so the tree group
		// absorbs resizing.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, columnspan, rowspan);
		gd.minimumHeight = SWT.DEFAULT;
		gd.minimumWidth = SWT.DEFAULT;
		return gd;

	}
	
	protected CustomButton createButton(Composite parent, int style, Image image)
    {
	    // The button has empty text and the list background so it matches the tree. The
	    // constructor turns it off again right after creating it.
	    CustomButton button = new CustomButton(parent, style, ""); //$NON-NLS-1$

	    button.setBackground(parent.getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		button.setImage(image);
		button.setEnabled(true);
		return button;
    }
	
	
	/**
	 * OpenActionGroup returns the shared instance. RefactorActionGroup and BasicActionGroup return
	 * new instances on every call, separate from those inside fActionGroups. makeActions runs
	 * first so the shared groups exist; any other class gives null.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == OpenActionGroup.class)
		{
			makeActions();
			return this.openActionGroup;
		}
		else if (adapter == RefactorActionGroup.class)
		{
			makeActions();
			return new RefactorActionGroup(workbenchPage
					.getActiveEditor().getSite(), _treeViewer);
		}
		else if (adapter == BasicActionGroup.class)
		{
			makeActions();
			return new BasicActionGroup(workbenchPage
					.getActiveEditor().getSite(), _treeViewer);
		}
		return null;
	}
	
	public void refresh()
	{
		// Calls that arrive after the tree widget is disposed do nothing.
		if (!_treeViewer.getTree().isDisposed())
			_treeViewer.refresh();
	}
}
