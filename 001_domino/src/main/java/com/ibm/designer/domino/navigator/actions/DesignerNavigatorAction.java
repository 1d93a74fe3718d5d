/*
 * Provides an abstract navigator action that finds the Domino designer project behind the current
 * selection, or behind the active editor if the selection yields none. It enables itself on that
 * basis and hands execution to subclasses. isValidSelection and selectionChanged both clear and
 * then refill the shared designerProject field. run() reads that field and the structured
 * selection inside a UI job, while run(IAction) reads them directly. Subclasses implement
 * runWithSelection for a populated selection and run(ICommonDesignerProject) otherwise. When
 * needsOpenDb is set, a missing, closed or inaccessible project disables the action and blocks
 * execution.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.commons.IDesignerSelection;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.eclipse.ui.progress.UIJob;

/**
 *Base action for the nav handles the dispatching when a project is selected 
 */
public abstract class DesignerNavigatorAction extends BaseSelectionListenerAction implements IViewActionDelegate {

	/**
	 * Id under which update registers this action as a global handler; it stays null when the
	 * single-argument constructor is used.
	 */
	private String globalId;

	/**
	 * Viewer set by init; when present, getDesignerProject asks it for the project instead of
	 * using designerProject.
	 */
	protected DDViewer designProjectViewer;

	/**
	 * Project resolved by the last selection check; isValidSelection and selectionChanged both
	 * clear it first, so it reflects only the most recent call.
	 */
	protected ICommonDesignerProject designerProject;

	protected boolean needsSelection = true;

	/**
	 * Reset to null on every isValidSelection call and exposed to subclasses through
	 * getCurrentResource.
	 */
	private IResource currentResource;

	protected boolean recreateMenu = false;

	/**
	 * First selected element after selectionChanged unwraps it: a resource becomes its project and
	 * a designer selection becomes its inner object; null for an empty or non-structured
	 * selection.
	 */
	protected Object selectionObject;

	/**
	 * When true, isOpenDbRequired makes the action unavailable unless the project is open and
	 * accessible.
	 */
	private boolean needsOpenDb;

	public static final String NATIVE_EDITOR_OPEN_KEY = "NATIVE_EDITOR_OPEN"; //$NON-NLS-1$	

	/**
	 * Passes a null label to the superclass and leaves globalId null and needsSelection at its
	 * default of true.
	 */
	public DesignerNavigatorAction( boolean needsOpenDb){
		super((String) null);
		this.needsOpenDb = needsOpenDb;
	}
	
	/**
	 * The icon is applied only when non-null, so the superclass keeps its default image otherwise.
	 */
	protected DesignerNavigatorAction( String id, ImageDescriptor icon, String label, boolean needsSelection, boolean needsOpenDb) {
		super(label);
		this.globalId = id;
		if (icon!=null) { 
			setImageDescriptor(icon);
		}
		this.needsSelection = needsSelection;
		this.needsOpenDb = needsOpenDb;
	}
	
	/**
	 * Pre-sets designerProject, but isValidSelection and selectionChanged clear it as soon as they
	 * run.
	 */
	protected DesignerNavigatorAction( String id, ImageDescriptor icon, String label, boolean needsSelection, IDominoDesignerProject designerProject, boolean needsOpenDb) {
		super(label);
		this.globalId = id;
		if (icon!=null) { 
			setImageDescriptor(icon);
		}
		this.needsSelection = needsSelection;
		this.designerProject = designerProject;
		this.needsOpenDb = needsOpenDb;
	}

	/**
	 * Delegates with no icon and with needsSelection set to true.
	 */
	protected DesignerNavigatorAction( String id, String label, boolean needsOpenDb) {
		this(id, null, label, true, needsOpenDb);
	}
	
	protected DesignerNavigatorAction( String id, String label, boolean needsSelection, boolean needsOpenDb) {
		this(id, null, label, needsSelection, needsOpenDb);
	}
	
	/**
	 * @return the globalId
	 */
	public String getGlobalId() {
		return globalId;
	}

	public void init(DDViewer designProjectViewer) {
		this.designProjectViewer = designProjectViewer;
	}

	public boolean needsSelection() {
		return needsSelection;
	}
	
	/**
	 * Binds this action as the handler for globalId in the given action bars.
	 */
	public void update(IActionBars bars, IWorkbenchPart part) {
		bars.setGlobalActionHandler(getGlobalId(), this); 
	}
	
	/**
	 * Unlike updateSelection, this also requires that a viewer, if set, adapts to
	 * ICommonDesignerProject; with no viewer only the selection check counts.
	 */
	protected boolean updateSelectionNotProject(IStructuredSelection sel){
		// if we have a viewer active then a regular resource selection is valid
		if (isValidSelection(sel) && (designProjectViewer==null || designProjectViewer.getAdapter(ICommonDesignerProject.class)!=null)) {
			return true;
		} 
		return false;
	}

	protected boolean updateSelection(IStructuredSelection sel){
		if (isValidSelection(sel)) {
			return true;
		} 
		return false;
	}

	protected IResource getCurrentResource(){
		return currentResource;
	}
	
	/**
	 * Unwraps each element in turn: IDesignerSelection to its inner object (keeping its project),
	 * ResourceWrapper to its design element, and IDesignElement to its resource. A project or
	 * resource then yields the Domino project. An empty selection is acceptable only while an
	 * editor is active.
	 */
	public boolean isValidSelection(IStructuredSelection sel) {
		
		// Both are cleared so that values from an earlier selection never carry into this check.
		currentResource = null;
		designerProject = null;
		boolean checkedActiveEditor = false;
		IEditorPart editor = EditorUtils.getActiveEditor();
		
		Object[] sels = null;

		if(sel.isEmpty()) {
			// only valid if we have something in the editor too
			if(editor == null) {
				return false;
			}
		} else {
			sels = sel.toArray();
		}
		
		// No selection, get it from the active editor
		if (sels == null && editor != null) {
			IFile file = editor.getEditorInput().getAdapter(IFile.class);
			checkedActiveEditor = true;
			
			if(file != null) {
				sels = new Object[] {file}; 
			} else {
				if (editor instanceof NotesEditorPart ) {
					NotesDesignElement element = DominoResourcesPlugin.getNotesDesignElement(editor);
					if (element != null) {
						
						try{
							IDesignElement designElement = DominoResourcesPlugin.getDesignElement(element);
							if (designElement!=null) {
								file = designElement.getFile();
								if (file!=null) {
									sels = new Object[] {file}; 
								}
							}
						} catch (CoreException e) {
							if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
								DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "isValidSelection", e, //$NON-NLS-1$
										ResourceHandler.getLoggingString("err.DesignerNavigatorAction.Failedtofinddesignelementfor0"), //$NON-NLS-1$
										new Object[] {element.getName()});
							} 
						}
					}
				}
			}

		}

		boolean validSel = true;
		// Repeats until a project is found, but makes at most two passes: one over the selection,
		// then one more after the editor fallback below has run.
		for (; designerProject==null;) {
			if (sels != null) {
				for (int i =0; i< sels.length; i++) {
					 
					// The wrapper's project is taken before unwrapping, and a later branch for the
					// same element can still overwrite it.
					if (sels[i] instanceof IDesignerSelection) {
						designerProject = ((IDesignerSelection)sels[i]).getDesignerProject();
						
						// unwrap to the underlying selection object
						sels[i] = ((IDesignerSelection)sels[i]).getSelectionObject();
					}
					
					if (sels[i] instanceof ResourceWrapper) {
						sels[i] = ((ResourceWrapper)sels[i]).getDesignElement();
					} 
					
					if (sels[i] instanceof IDesignElement) {
						// This will set their designer project later
						sels[i] = ((IDesignElement)sels[i]).getResource();
					}
					
					// Project nodes taken from the navigator are used as they are.
					if (sels[i] instanceof ICommonDesignerProject) {
						designerProject = (ICommonDesignerProject)sels[i];
						// we dont need to check validity since were looking at one that was obtained from the nav
					} else if (sels[i] instanceof IProject) {
						try {
							// On NsfException the trace is printed and designerProject stays null,
							// so the element fails the check below.
							designerProject = DominoResourcesPlugin.getDominoDesignerProject((IProject )sels[i]);
						} catch (NsfException e) {
							e.printStackTrace();			
						}

						// Only a resolved IProject ends the scan early; a plain resource lets
						// later elements overwrite designerProject.
						if (designerProject!=null) {
							validSel = true;
							break;
						}
					} else if (sels[i] instanceof IResource) { 
						IResource resource = (IResource)sels[i];
	
						IProject project = resource.getProject();
						if (project!=null) {
							try {
								designerProject = DominoResourcesPlugin.getDominoDesignerProject(project);
								
							} catch (NsfException e) {
								if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
									DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "isValidSelection - sels[i] instanceof IResource", e, //$NON-NLS-1$
											ResourceHandler.getLoggingString("err.DesignerNavigatorAction.FailedtofindDominoDesignerProject"), //$NON-NLS-1$
											new Object[] {project.getName()});
								} 
							}								
						}
					}
					
					// Any element that is not a metamodel descriptor, category or project node,
					// and that left no project resolved, invalidates the selection; for example, a
					// resource in a non-Domino project stops the scan here. Once validSel is
					// false, only an IProject element in a later pass sets it back to true.
					if(!(sels[i] instanceof IMetaModelDescriptor)&&
							!(sels[i] instanceof IMetaModelCategory)&&
							!(sels[i] instanceof ICommonDesignerProject ) && (designerProject == null)) {
						validSel = false;
						break;
					}
					
					// Check if the selection is an IMetaModelCategory and if the user clicked on a project node
					// If the user click on a project node, then retrieve the designer project
					if (sels[i] instanceof IMetaModelCategory){
						IMetaModelCategory modelCategory = (IMetaModelCategory) sels[i];
						IResource resource = modelCategory.getAdapter(IResource.class);
						if (resource instanceof IProject){
							IProject project = (IProject)resource;
							try {
								designerProject = DominoResourcesPlugin.getDominoDesignerProject((IProject)resource);									
							} catch (NsfException e) {
								if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
									DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "isValidSelection - getAdapter()", e, //$NON-NLS-1$
											ResourceHandler.getLoggingString("err.DesignerNavigatorAction.FailedtofindDominoDesignerProject.1"), //$NON-NLS-1$
											new Object[] {project.getName()});
								} 
							}								
						}
					}
				}
			}

			// Runs once when the selection produced no project, and substitutes the active
			// editor's file as the new selection.
			if (!checkedActiveEditor && designerProject == null) {
				checkedActiveEditor = true;

				if (editor != null) {
					IFile file = editor.getEditorInput().getAdapter(IFile.class);

					if(file != null) {
						sels = new Object[] {file}; 
						continue;
					} else {
						if (editor instanceof NotesEditorPart ) {
							NotesDesignElement element = DominoResourcesPlugin.getNotesDesignElement(editor);
							if (element != null) {
								
								try{
									IDesignElement designElement = DominoResourcesPlugin.getDesignElement(element);
									if (designElement!=null) {
										file = designElement.getFile();
										if (file!=null) {
											sels = new Object[] {file}; 
										}
									}
								} catch (CoreException e) {
									if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() ) {
										DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "isValidSelection", e, //$NON-NLS-1$
												ResourceHandler.getLoggingString("err.DesignerNavigatorAction.Failedtofinddesignelementfor0.1"), //$NON-NLS-1$
												new Object[] {element.getName()});
									} 
								}
							}
						}
					}
				}
				
				// Even when no new file was found, the loop repeats once with the old selection;
				// checkedActiveEditor then ends it.
				continue;
			}
			
			break;
		}

		// Open-DB actions need a project that is open and accessible; the cast assumes the project
		// is an IDominoDesignerProject.
		if(isOpenDbRequired() && designerProject != null && (!designerProject.getProject().isOpen() || !((IDominoDesignerProject)designerProject).isProjectAccessible())) {
			return false;
		}
		if (isOpenDbRequired() && designerProject == null){
			return false;
		}

		return validSel;
	}

	/**
	 * Schedules the work as a UI job that runs on the UI thread, using the rule from
	 * NsfUtil.getSerializedIpcRule so it does not overlap with jobs holding a conflicting rule.
	 */
	public void run() {
		UIJob uiJob= new UIJob(StringUtil.format(ResourceHandler.getString("DesignerNavigatorAction.Runningaction0"), new Object[] {getText()}) ){ //$NON-NLS-1$
			/* (non-Javadoc)
			 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
			 */
			public IStatus runInUIThread(IProgressMonitor monitor) {

				// Repeats the open-DB check at run time, because the project state can change
				// after enablement; shows an error and still returns OK.
				if (isOpenDbRequired() && DesignerNavigatorAction.this.designerProject != null && (!DesignerNavigatorAction.this.designerProject.getProject().isOpen() || !((IDominoDesignerProject)DesignerNavigatorAction.this.designerProject).isProjectAccessible())) {
					MessageDialog.openError(DesignerNavigatorAction.this.getShell(), 
							ProductUtil.getProductNameWithoutIBM(), 
							ResourceHandler.getString("DesignerNavigatorAction.Theselectedactionmustbeperformedo")); //$NON-NLS-1$
					return Status.OK_STATUS;
				}

				
				// An empty selection with needsSelection set goes to run(designerProject);
				// otherwise the selected elements go to runWithSelection with the project from
				// getDesignerProject.
				if (getStructuredSelection().isEmpty() && needsSelection) {
					DesignerNavigatorAction.this.run(designerProject);
					return Status.OK_STATUS;
				} else {
					try {
						Object[] elements = getStructuredSelection().toArray();
						
						runWithSelection(designProjectViewer, (getDesignerProject()), elements);
					} catch(RuntimeException e) {
						e.printStackTrace();
						MessageDialog.openError(DesignerNavigatorAction.this.getShell(), 
								ResourceHandler.getString("DesignerNavigatorAction.Error"),  //$NON-NLS-1$
								StringUtil.format(ResourceHandler.getString("DesignerNavigatorAction.RuntimeException0"), new Object[] {e.getMessage()})); //$NON-NLS-1$
					}
					return Status.OK_STATUS;
				}
			}
		};
		// As a system job it is hidden from the progress view by default.
		uiJob.setSystem(true);
		uiJob.setRule(com.ibm.designer.domino.ide.resources.util.NsfUtil.getSerializedIpcRule());
		uiJob.schedule();
	}
	
	protected abstract void runWithSelection(DDViewer vwr, ICommonDesignerProject designerProject, 	Object[] selection);

	protected abstract void run(ICommonDesignerProject designerProject);
	
	/**
	 * Each step of this chain assumes an active window, page and part exist.
	 */
	protected Shell getShell(){
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite().getShell();
	}
	
	/**
	 * When a viewer is set its adapter result is returned, even if that is null while
	 * designerProject holds a value.
	 */
	protected ICommonDesignerProject getDesignerProject() {

		if(this.designProjectViewer!= null) {

			return (ICommonDesignerProject)this.designProjectViewer.getAdapter(ICommonDesignerProject.class);
		}
		if (designerProject!=null) {
			return designerProject;
		}

		return null;
	} 

	/**
	 * Only a DDNavigator part connects the viewer; other views leave designProjectViewer
	 * unchanged.
	 */
	public void init(IViewPart part) {
		if (part instanceof DDNavigator) {
			DDNavigator navigator = (DDNavigator)part;
			init((DDViewer)navigator.getAdapter(DDViewer.class));
		} 
	}
	
	/**
	 * Only editors whose input is a workspace file are resolved; an NsfException yields null.
	 */
	private IDominoDesignerProject getDominoDesignerProject(IEditorPart editorPart) {
		if(editorPart != null && editorPart.getEditorInput() instanceof IFileEditorInput) {
			IProject project = ((IFileEditorInput)editorPart.getEditorInput()).getFile().getProject();
			try {
				return DominoResourcesPlugin.getDominoDesignerProject(project);
			} catch (NsfException e1) {
				// Failure is tolerated here
			}
		}
		return null;
	}
		

	/**
	 * Resolves the project from the first selected element, then falls back to the active editor,
	 * and enables or disables both the proxy action and this action with the same value.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		
		designerProject = null;
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			selectionObject  = ((IStructuredSelection)selection).getFirstElement();
			if (selectionObject instanceof IResource) {
				// A resource is turned into its project before the type checks below, so that the
				// IProject branch handles it.
				selectionObject = ((IResource)selectionObject).getProject();
			} 
			if (selectionObject instanceof DesignerSelection) {
				designerProject  = (IDominoDesignerProject)((DesignerSelection)selectionObject).getDesignerProject();
				selectionObject = ((IDesignerSelection)selectionObject).getSelectionObject();
			} else if (selectionObject  instanceof DominoDesignerProject){
				designerProject = (IDominoDesignerProject)selectionObject;
			}else if (selectionObject instanceof IMetaModelDescriptor) {
				// For a metamodel descriptor, the second element of the selection is taken as its
				// project.
				designerProject = (IDominoDesignerProject) ((IStructuredSelection)selection).toList().get(1);
			} else if (selectionObject instanceof IDesignElement) {
				designerProject = DominoResourcesPlugin.getNotesDesignElement((IDesignElement)selectionObject).getDesignerProject();
			} else if (selectionObject instanceof IProject) {
				try {
					designerProject = DominoResourcesPlugin.getDominoDesignerProject((IProject)selectionObject);
				} catch (NsfException e) {
					e.printStackTrace();
				}
			}
		} else {
			selectionObject = null;
		}
		// Fallback: a Notes editor resolves by its URL path, and other editors resolve through
		// their input file. Any exception is swallowed, which leaves the action disabled.
		if (designerProject==null) {
			try {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IEditorPart editorPart = page.getActiveEditor();
				if (editorPart instanceof NotesEditorPart) {
					String fileName = ((NotesEditorPart)editorPart).getContext().getUrlWithPath();
					if (!StringUtil.isEmpty(fileName)) {
						designerProject = DominoResourcesPlugin.getDominoDesignerProject(fileName);
					}
				} else {
					designerProject = getDominoDesignerProject(editorPart);
				}

			}catch(Exception e) {}
			
		}
		if (designerProject!=null) {
			boolean enable = true;
			// With open DB required, a project that is inaccessible or closed still disables the
			// action.
			if (isOpenDbRequired() && (!((IDominoDesignerProject)designerProject).isProjectAccessible() || !designerProject.getProject().isOpen())){
				enable = false;
			}
			action.setEnabled(enable);
			setEnabled(enable);
		} else {
			action.setEnabled(false);
			setEnabled(false);
		}
	}

	/**
	 * Runs synchronously, unlike run(); with a viewer it uses the selection, and without one only
	 * the project.
	 */
	public void run(IAction action) {
		Object[] elements = getStructuredSelection().toArray();
		if(designProjectViewer != null) {
			runWithSelection(designProjectViewer, getDesignerProject(), elements);
		} else {
			run(designerProject);
		}
	}
	
	/*
	 * if you want to control the visibility of this action in relation to the NavTree selection  you must override this method to be smarter
	 * and determine if the selected designerProject is valid etc.
	 */
	public boolean isVisible(){
		return true;
	}

	/**
	 * Returns true for exactly four metamodel category names.
	 */
	protected boolean isSpecialCategory(String categoryName) {
		if (StringUtil.equals(categoryName, "metamodel.aboutdocument") ||
				StringUtil.equals(categoryName, "metamodel.usingdocument") ||
				StringUtil.equals(categoryName, "metamodel.databasescript") ||
				StringUtil.equals(categoryName, "metamodel.icon")) {
			return true;
		}
		return false;
	}
	
	/**
	 * The base returns null; subclasses override it to supply a category.
	 */
	public IMetaModelCategory getMetaModel(){
		return null;
	}
	
	/**
	 * Overridable hook; the base returns the flag given to the constructor.
	 */
	protected boolean isOpenDbRequired(){
		return needsOpenDb;
	}

}
