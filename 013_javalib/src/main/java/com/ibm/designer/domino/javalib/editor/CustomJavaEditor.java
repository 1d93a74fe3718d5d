/*
 * Hosts a Notes Java design element (agent, library, web service provider or consumer) in an
 * Eclipse editor whose content lives in a separate linked Java project. init resolves the designer
 * project, the design element and the linked project, then registers Java model, resource, marker,
 * part and breakpoint listeners, which dispose removes again. createPartControl builds a
 * JavaEditorPage over that project. Saving runs processSave (project properties, dirty Java
 * editors, compile, error confirmation) and then writes to the NSF in a workspace operation.
 * promptToSaveOnClose drives the same path, and the promptOnSave flag stops doSave from repeating
 * the checks it already ran.
 */
package com.ibm.designer.domino.javalib.editor;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaLib;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSConsumer;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.javalib.JavaLibraryPlugin;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.builder.IJavaLibMarkerListener;
import com.ibm.designer.domino.javalib.builder.JavaLibMarkerManager;
import com.ibm.designer.domino.javalib.util.JavaElementNameUtil;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;
import com.ibm.designer.domino.javalib.util.JavaLibUtil;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.panel.IPropertyPanelHost;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.Message;
import org.eclipse.jdt.debug.core.IJavaBreakpoint;
import org.eclipse.jdt.debug.core.IJavaBreakpointListener;
import org.eclipse.jdt.debug.core.IJavaDebugTarget;
import org.eclipse.jdt.debug.core.IJavaLineBreakpoint;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jdt.debug.core.IJavaType;
import org.eclipse.jdt.internal.debug.core.JDIDebugPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 *
 * Custom java editor, which uses a Java Editor Page to show the properties and source tree of a Java design element.
 *
 */
@SuppressWarnings({"restriction","nls"})
public class CustomJavaEditor extends EditorPart implements ISelectionProvider,ISaveablePart2, IElementChangedListener, ISetSelectionTarget, IJavaLibMarkerListener, IPropertyPanelHost {
	// Passed as the class tag to every JavaLibLoggerUtil call in this editor.
	private String clazz = "CustomJavaEditor";               // class Name
	private FormToolkit toolkit ;                            // form toolkits
	private JavaEditorPage  javaeditorPage;                  // content of the editor is displayed on this editor page
	private IProject linkedProject;                          // Linked project associated with this editor
	private IDominoDesignerProject desProject;               // domino designer project associated with this editor
	private FileEditorInput javaLibInput;                    // File editor input associated with this editor
	private String libName;                                  // name of Java Library
	private TabbedPropertySheetPage page;                    // property sheet page of this editor
	// Changed only through setDirty, which also fires PROP_DIRTY so the workbench updates its save
	// state.
	private boolean dirty = false;                           // flag which keep tracks of dirty state
	private IWorkbenchPage workbenchPage;                    // current workbench page
	// Built in init as server, a backslash, then database name, so a null server and database
	// "app.nsf" give the local prefix followed by "\app.nsf".
	private String dbName;                                   // Server and database name combined
	private IElementChangedListener elementChangeListener;   // changed element listener
	// Can be swapped for a fresh instance by getNotesJavaElement when the element no longer
	// exists, so callers should read it through that method rather than this field.
	private NotesJavaProject nJavaLib;                       // Java Project associated with this editor
	// Created in init only when the design element is a NotesJavaProject; the save, compile and
	// listener code all assume it is set.
	private JavaLibEditorController _editorController;       // Editor Controller object which is used by different features of this editor to access information
	// Built lazily by getErrorImage on first need and reused afterwards.
	private Image editorImageWithError = null;				 // Editor title image to indicate errors
    private ListenerList selectionChangeListeners = new ListenerList(); // list of selection listener
    // While true, doSave trusts that processSave has already run and accepted the save; it is
    // cleared again once the prompt finishes.
    private boolean promptOnSave = false ;                   // set when the save was already processed by the close prompt
    // Seeded from the linked project's problem markers in init and replaced only after a save that
    // succeeded.
    private boolean cacheErrorValue = false;                 // error state of the library at the last save
	// Registered by addJavaBreakpointListener during init and unregistered in removeListeners.
	private IJavaBreakpointListener jAgentBreakpointListener = null; // listner for agent breakpoint
	// Written from outside through the setter; promptToSaveOnClose compares it with BUTTON_NO to
	// decide between NO and CANCEL.
	private int saveErrorStateFromNSF;
	// Only compared against saveErrorStateFromNSF; a match makes promptToSaveOnClose report NO
	// instead of CANCEL.
	private int BUTTON_NO = 7;

	// set when the WSDL file has been updated
	private boolean wsdlFileUpdated = false;

    /**
     *  Initialize the editor.
     */
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
	    // Site and input must be set first, because the rest of init reads both through getSite
	    // and getEditorInput.
	    setSite(site);
	    setInput(input);

	    // Java Library input is of type IFileEditorInput
	    if (input instanceof IFileEditorInput){
	    	try {
	    		// Every later step needs the designer project; an NsfException anywhere in this
	    		// block is rethrown as a PartInitException.
	    		desProject = DominoResourcesPlugin.getDominoDesignerProject(((IFileEditorInput)input).getFile().getProject());
		        String serverName = desProject.getServerName();
		        if (serverName == null)
		            serverName =  "\\\\local"; //$NON-NLS-1$
		        // For example, server "\\local" and database "app.nsf" combine into
		        // "\\local\app.nsf".
		        dbName = serverName + "\\" + desProject.getDatabaseName(); //$NON-NLS-1$
                NotesDesignElement  notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(((IFileEditorInput)input).getFile());
                libName =  notesDesignElement.getName();

                // Only NotesJavaProject elements get a controller and a linked project; for any
                // other element both stay null.
                if (notesDesignElement instanceof NotesJavaProject ){
                	nJavaLib = (NotesJavaProject) notesDesignElement;
    		        // Example: a library named Utils gets the part name "Utils - " followed by the
    		        // capitalized element title.
    		        setPartName(libName + " - " + JavaElementNameUtil.getCapitalizedTitle(getNotesJavaElement()));
                	setTitleImage(getLibTitleImage());

                	_editorController = new JavaLibEditorController(this);
                	try {
						// Loading can take time. Interruption closes the editor, while a failure
						// inside the load becomes a PartInitException carrying the cause's
						// message.
						_editorController.loadLinkedProject();
					} catch (InterruptedException e) {
						// The close is queued with asyncExec, so it runs only after init has
						// returned and the editor is fully registered with the page.
						Display.getCurrent().asyncExec(new Runnable() {
							@Override
							public void run() {
								 getSite().getPage().closeEditor(CustomJavaEditor.this, false);

							}
						});
					} catch (InvocationTargetException e) {
						throw new PartInitException(StringUtil.format(ResourceHandler.getString("CustomJavaEditor.Error0"), new Object[] {e.getCause().getMessage()}), e);
					}

                    // The linked project must exist and be open; otherwise the editor refuses to
                    // open.
                    linkedProject = nJavaLib.getLinkedProject() ;
		        	if(!linkedProject.exists() || !linkedProject.isOpen())
		        		throw new PartInitException(ResourceHandler.getString("CustomJavaEditor.LinkedJavaProjectisnotconfiguredc")); //$NON-NLS-1$

                }

			} catch (NsfException e) {
				throw new PartInitException(ResourceHandler.getString("CustomJavaEditor.Errorgettingdesignerproject"), e); //$NON-NLS-1$
			}
	    }
	    // Registers this editor as selection provider, so views see the design element through
	    // getSelection.
	    getEditorSite().setSelectionProvider(this);

		workbenchPage = getSite().getPage();
		// Must run after the controller exists, because it adds the controller as part and
		// resource listener.
		addEditorListeners();

		//if there are an error in linked java project, update current editor.
		boolean hasJavaModelProblemMarkers = JavaLibMarkerManager.getInstance().hasJavaModelProblemMarkers(linkedProject);
		// Passing true also checks referenced libraries, so jars of deleted libraries get markers
		// when the editor opens.
		updateMarkerForJavaLibInDesignerProject(hasJavaModelProblemMarkers, true);
		// The opening error state serves as baseline until the next successful save.
		cacheErrorValue = hasJavaModelProblemMarkers;

		//import the wsdl
		if (nJavaLib instanceof NotesJavaWSProvider && ((NotesJavaWSProvider)nJavaLib).isCreateWithWSDL())
			((NotesJavaWSProvider) nJavaLib).importWSDL(((NotesJavaWSProvider)nJavaLib).getWsdlLocation(), null);

	}

	// Computed from the current markers on every call, so it reflects errors even when
	// setTitleImage was last given the plain image.
	public Image getTitleImage() {
		// will dynamically get the title image based on if there are error markers
		if (JavaLibMarkerManager.getInstance().hasJavaModelProblemMarkers(linkedProject))
			return getErrorImage();
		else
			return getLibTitleImage();
	}

	// Builds the UI only once, guarded by the toolkit field; init must have run because the page
	// receives linkedProject, libName and dbName.
	public void createPartControl(Composite parent) {

		parent.setLayout(new FillLayout());
        if (toolkit == null) {
            toolkit = new FormToolkit(Display.getCurrent());
            toolkit.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            toolkit.setBorderStyle(1);
            // The page gets this editor so it can report back, for example through markEditorDirty
            // and the controller.
            javaeditorPage = new JavaEditorPage(parent, toolkit, getSite().getPage(), linkedProject,libName,dbName, this);

            if (javaeditorPage == null)
            	return ;

            // The toolkit belongs to this editor and is disposed together with the parent
            // composite.
            parent.addDisposeListener(new DisposeListener() {

				@Override
				public void widgetDisposed(DisposeEvent e) {
					 if (toolkit != null)
						 toolkit.dispose();
				}});

            // Chooses the help topic from the element type; see setHelpContext.
            setHelpContext(parent);
        }
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

    // Checked in order: property sheet, then the design element, then whatever the editor page
    // offers, and finally the default EditorPart lookup.
    @SuppressWarnings("unchecked")
	public Object getAdapter(Class adapterType) {
        if (adapterType == IPropertySheetPage.class) {

            // A new tabbed page is made on each request and kept in the page field, so setFocus
            // refreshes the latest one.
            page = new TabbedPropertySheetPage(new ITabbedPropertySheetPageContributor() {
				@Override
				public String getContributorId() {
					return getSite().getId();
				}});
			return page;
        }
        if (adapterType == NotesJavaProject.class) {
        	// Goes through getNotesJavaElement so adapters see the re-resolved element after a
        	// rename.
        	return getNotesJavaElement();
        }

        if (javaeditorPage != null) {
            Object adapter = javaeditorPage.getAdapter(adapterType);
            if (adapter != null) {
                return adapter;
            }
		}
        return super.getAdapter(adapterType);
    }

    @Override
	public boolean isSaveAsAllowed() {
		// Save As is not offered; doSaveAs is left empty to match.
		return false;
	}

    public IDominoDesignerProject getDominoDesignerProject() {
		return desProject;
	}

    // When no linked project is known but an input is, the input file's project is cached in
    // linkedProject and returned.
    protected IProject getDesignerProject(){
		if (linkedProject == null && javaLibInput != null){
			linkedProject = javaLibInput.getFile().getProject();
			return linkedProject;
		}
		else
			return linkedProject;
    }

	@Override
	public void setFocus() {
		// Does nothing once the editor page is gone, so focus changes after disposal are harmless.
		if (javaeditorPage != null  && !javaeditorPage.isDisposed()){
			javaeditorPage.setFocus();

            // Refreshes the property sheet only while it shows a tab, so its values track edits
            // made in the editor.
            if(page != null && page.getCurrentTab() != null)
            	page.refresh();

            //Regenerate the web service if the WSDL file was updated.
			if (wsdlFileUpdated && nJavaLib instanceof NotesJavaWSProvider){
				((NotesJavaWSProvider)nJavaLib).regenWSOnWSDLUpdate(getSite().getShell());
				// Clearing the flag means one WSDL update causes a single regeneration, on the
				// next focus.
				setWSDLFileUpdated(false);
			}
		}
	}

	// Must run on the UI thread; markEditorDirty ensures this for callers on other threads.
	public void setDirty(boolean dirty) {
		this.dirty = dirty;

		// Firing property IEditorPart.PROP_DIRTY to notify listeners of the dirty state change
        firePropertyChange(IEditorPart.PROP_DIRTY);

	}

	// Saves only when dirty or when the element is a WSDL-created provider. The NSF write runs in
	// a modal, non-cancelable progress operation, and dirty is cleared only when the controller
	// reports success.
	public void doSave(IProgressMonitor monitor) {

        boolean doSave = isDirty();

        // a web service provider created with a WSDL is always saved.

		if (nJavaLib instanceof NotesJavaWSProvider && ((NotesJavaWSProvider) nJavaLib).isCreateWithWSDL()){
			// Such providers are saved even when the editor is not marked dirty.
			doSave = true;
		}

		if (doSave){

			// Defaults to true for the prompt path, where promptToSaveOnClose has already run
			// processSave and got its answer.
			boolean save = true;

			// process the save unless the close prompt already did.
			if(!promptOnSave)
				save = processSave();

			if (save)   // if processSave value is true, save operation is performed. Error markers are put in Java Library
 {
				// Error state is computed before writing: it is stamped on the element now and
				// cached only if the write succeeds.
				boolean libHasErrors = _editorController.isLibHasErrors(false);

				if (monitor != null)
					monitor.beginTask("", 100); //$NON-NLS-1$

				//set error markers in java library
				getNotesJavaElement().setErrorMarker(libHasErrors);
				// A one-element array lets the anonymous operation hand its result back to this
				// method.
				final boolean [] saved = new boolean[1];

				// Uses the serialized IPC scheduling rule, so this NSF write does not run at the
				// same time as other work holding that rule.
				WorkspaceModifyOperation op =  new WorkspaceModifyOperation( NsfUtil.getSerializedIpcRule()) {
					@Override
					protected void execute(IProgressMonitor monitor) throws CoreException,
							InvocationTargetException, InterruptedException {
						saved[0] = _editorController.saveToNsf(monitor);
						// Re-resolves the element so nJavaLib is replaced if the element no longer
						// exists after the save.
						getNotesJavaElement();

					}
					@Override
					public void threadChange(Thread thread) {
					}
				};
				// Runs forked and not cancelable. Failures are only logged; saved[0] then stays
				// false, so the editor remains dirty.
				try {
					PlatformUI.getWorkbench().getProgressService().run(true, false, op);
				} catch (InvocationTargetException e1) {
					JavaLibLoggerUtil.logExceptionError(clazz, "doSave", e1);
				} catch (InterruptedException e1) {
					JavaLibLoggerUtil.logExceptionError(clazz, "doSave", e1);
				}


				// Only a confirmed save updates the cached error state and clears dirty.
				if (saved[0] == true){
					cacheErrorValue = libHasErrors;
					markEditorDirty(false);
				}
				if (monitor != null)
					monitor.done();
			}
		}
	}

	// Stored for promptToSaveOnClose, which compares it with BUTTON_NO after a save attempt that
	// left the editor dirty.
	public void setSaveErrorStateFromNSF(int saveErrorStateFromNSF) {
		this.saveErrorStateFromNSF = saveErrorStateFromNSF;
	}
	public int getSaveErrorStateFromNSF() {
		return saveErrorStateFromNSF;
	}

	// save all project properties
	private void setProjectProperties() {
		// Writes the element's Java preferences onto the linked Java project. The instanceof
		// checks are independent, so every matching type applies its properties.
		NotesJavaProject notesJavaElement = getNotesJavaElement();
		IJavaProject javaProject = JavaCore.create(linkedProject);
		if (notesJavaElement instanceof NotesJavaAgent)
			((NotesJavaAgent)notesJavaElement).getAgentPropertyProvider().getJAgentProperties().setJavaPreferences(javaProject);
		if (notesJavaElement instanceof NotesJavaLib)
			((NotesJavaLib)notesJavaElement).getPropertyProvider().getJLibBasicProperties().setJavaPreferences(javaProject);
		if (notesJavaElement instanceof NotesJavaWSProvider)
			((NotesJavaWSProvider)notesJavaElement).getWebServicesPropertyProvider().getJWSProviderProperties().setJavaPreferences(javaProject);

	}

	// Steps run in order: write project properties, save open Java editors so the compile sees
	// current source, compile, then ask about errors. False means the save should be abandoned.
	private boolean processSave() {
		setProjectProperties();

		// Saving first the edited java source files and thereafter the save on the nsf
		JavaLibEditorController.saveDirtyEditors(linkedProject, getEditorSite().getShell(), false,false);
		// Only compileCore's result can stop the save; compileLib's outcome is not checked here.
		_editorController.compileLib();
		// A failed core compile cancels the save before any question is asked.
		if (!_editorController.compileCore())
			return false;

		return performSaveOperation();

	}

     /*
      * Compiles the java lib and shows the compiler error or compiler success message.
      */
    public void compileAll(IProgressMonitor monitor) {
		// Dirty Java editors are saved first so the error check sees the current source, then the
		// user gets a success or error message.
		JavaLibEditorController.saveDirtyEditors(linkedProject, getEditorSite().getShell(), false,false);
		if(_editorController.isLibHasErrors(true)){
			_editorController.showCompileErrorMessage(getSite().getShell(),libName, false);
		}else{
			_editorController.showCompileSuccessMessage(getSite().getShell(),libName);
		}
	}

	@Override
	public void doSaveAs() {
	}

    // Listeners live in a ListenerList and are notified only from setSelection.
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        selectionChangeListeners.add(listener);
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
    	selectionChangeListeners.remove(listener);
    }

    // Always the design element, whatever selection was last pushed to setSelection.
    public ISelection getSelection() {
        return new StructuredSelection(getNotesJavaElement());
    }

    public void setSelection(ISelection selection) {

      // The selection is not stored, only forwarded; each listener gets its own event with this
      // editor as source.
      Object[] listeners = selectionChangeListeners.getListeners();
      for (int i = 0; i < listeners.length; ++i) {
          ((ISelectionChangedListener)listeners[i]).selectionChanged(new SelectionChangedEvent(this,selection));
      }
    }
   /*
    *  Mark editor as dirty
    */
    void markEditorDirty(final boolean flag) {
    	// Callable from any thread: Java model and resource callbacks are deferred to the UI
    	// thread, and the call is skipped once the editor page has been disposed.
    	Runnable runnable = new Runnable(){
			@Override
			public void run() {
				if (getJavaeditorPage() == null  || getJavaeditorPage().isDisposed())
		    		return ;
				setDirty(flag);
			}
    	};

       // A non-null current display means the caller is already on the UI thread, so the update
       // runs at once.
       if (Display.getCurrent() != null) {
		  runnable.run();
       } else {
    	  Display.getDefault().asyncExec(runnable);
       }

    }

    @Override
	public void dispose() {
        // Undoes the registrations made by addEditorListeners in init.
        removeListeners();
	}

	 // Dialog index 0 is save and close all, 1 is close without saving, and anything else (Cancel,
	 // or closing the dialog) returns CANCEL.
	 public int promptToSaveOnClose(){

		 // Dirty Java editors in the linked project are listed in the message so the user sees
		 // what will be saved.
		 List<IEditorPart> matchingEditors = JavaLibEditorController.getDirtyEditors(linkedProject);

		String msg = getSaveForDirtyEditorMsg(matchingEditors);
	    MessageDialog dialog = new MessageDialog(
	        getEditorSite().getShell(), StringUtil.format(ResourceHandler.getString("CustomJavaEditor.Save0"), new Object[] {JavaElementNameUtil.getCapitalizedTitleEx(getNotesJavaElement())}), //$NON-NLS-1$
	        null, msg, MessageDialog.QUESTION, new String[] {
	        		ResourceHandler.getString("CustomJavaEditor.SaveandCloseAll"), //$NON-NLS-1$
	        		ResourceHandler.getString("CustomJavaEditor.CloseWithoutSaving"), //$NON-NLS-1$
	        		IDialogConstants.CANCEL_LABEL}, 0);
	    int result = dialog.open();
	    if (result == 0){
		    // Set before processSave so that a nested doSave does not run the save checks a second
		    // time.
		    promptOnSave = true;

	    	boolean save = processSave();
	    	// If processSave refused, the flag goes back to false and nothing is written.
	    	promptOnSave = save;
	    	if (save){
	    		NullProgressMonitor nullProgressMonitor = new NullProgressMonitor();
	    		// will set the error state depending on compile, export errors.
	    		doSave(nullProgressMonitor);
	    		// Reset after doSave so later ordinary saves do their own processing again.
	    		promptOnSave = false;
	    		// Not dirty means the write succeeded (YES). A still-dirty editor closes unsaved
	    		// (NO) only when the recorded NSF state equals BUTTON_NO; otherwise closing is
	    		// cancelled.
	    		if (!isDirty())
	    			return ISaveablePart2.YES;
	    		else if(getSaveErrorStateFromNSF() == BUTTON_NO){
	    			return ISaveablePart2.NO;
	    		}
	    		else
	    			return ISaveablePart2.CANCEL;

	    	}else
	    		return ISaveablePart2.CANCEL;

	    }
	    else if (result == 1){
	    	// close all editors
	    	if (closeReferencedJavaEditors(false))
	    		return ISaveablePart2.NO;
	    	else
	    		return ISaveablePart2.CANCEL;
	    }

	    // Reached for the cancel button and for a dismissed dialog.
	    return ISaveablePart2.CANCEL;
	}


	// With no errors the save proceeds without asking; otherwise the user's answer in the
	// controller's dialog decides.
	private boolean performSaveOperation() {
		// If the library has errors, show the message and return whether the save should go on.

		boolean canClose = true;
		if (_editorController.isLibHasErrors(false))
			canClose = _editorController.showMessageForCloseOperation(getSite().getShell(), getNotesJavaElement().getName());
		return canClose;
	}

	@SuppressWarnings("restriction")
	private String getSaveForDirtyEditorMsg(List<IEditorPart> matchingEditors) {

		// With dirty Java editors the text lists their titles, one per line with a leading tab;
		// for A.java and B.java the middle part is "\tA.java\n\tB.java\n". Without them, a
		// non-blank compile-error message is returned instead, else a plain modified message is
		// used.
		String msg = "";
		String msg2 = "";
		String tmpStrList = "";
		if (matchingEditors.size() > 0) {
	   		msg = StringUtil.format(ResourceHandler.getString("CustomJavaEditor.The01andthefollowingfilescontaine"),
					                         new Object[] {JavaElementNameUtil.getCapitalizedTitle(getNotesJavaElement()), getNotesJavaElement().getName(), JavaElementNameUtil.getElementType(getNotesJavaElement())});

			msg2 = new String(StringUtil.format(ResourceHandler.getString("CustomJavaEditor.nDoyouwanttosaveandclosethe0andal"),
						new Object[] {JavaElementNameUtil.getElementType(getNotesJavaElement())}));
		}
		else {
			String strList = getSaveForCompileErrorMsg();
			// The compile-error wording takes priority over the plain modified wording when no
			// Java editor is dirty.
			if(!strList.trim().equalsIgnoreCase("")){
				return strList;
			}
			msg = StringUtil.format(ResourceHandler.getString("CustomJavaEditor.The01hasbeenmodifiedn"),
				                         new Object[] {JavaElementNameUtil.getCapitalizedTitle(getNotesJavaElement()), getNotesJavaElement().getName()});
			msg2 = new String(StringUtil.format(ResourceHandler.getString("CustomJavaEditor.nDoyouwanttosaveandclosethe0"),
		          new Object[] {JavaElementNameUtil.getElementType(getNotesJavaElement())}));

		}
		// For an empty list the loop adds nothing, so the result is just msg followed by msg2.
		for(int i= 0 ; i < matchingEditors.size();i ++){
			tmpStrList = tmpStrList +"\t"+ matchingEditors.get(i).getTitle()+ "\n";
		}

		return msg+tmpStrList+msg2;
	}

	// Returns an empty string when the linked project has no problem markers, which makes the
	// caller fall back to the plain modified message.
	private String getSaveForCompileErrorMsg() {
		String msg = "";
		String msg2 = "";
		String tmpStrList = "";

		boolean hasJavaModelProblemMarkers = JavaLibMarkerManager.getInstance().hasJavaModelProblemMarkers(getLinkedProject());
		if (StringUtil.isEmpty(msg) && hasJavaModelProblemMarkers){
			// An empty list with markers present selects the second, build-path wording below.
			tmpStrList = _editorController.getListOfFilesHavingErrors();
	    	if (!tmpStrList.equalsIgnoreCase(""))
	    		msg = StringUtil.format(ResourceHandler.getString("CustomJavaEditor.TheJavaLibrary0andthefollowingfil"),
	    				                 new Object[]{getNotesJavaElement().getName()});
	    	else  //if build path has error
		   		msg = StringUtil.format(ResourceHandler.getString("CustomJavaEditor.0containserrorsn"),
		   				               new Object[] {getNotesJavaElement().getName()});
	   		msg2 = new String(ResourceHandler.getString("CustomJavaEditor.nDoyouwanttosaveandclosethelibrar"));
		}
		return msg+tmpStrList+msg2;
	}

	 // With isMessageCheck false no question is asked; the result is false only when the user
	 // declined. Editors are closed without saving, so their changes are discarded.
	 public boolean closeReferencedJavaEditors(boolean isMessageCheck){

		 List<IEditorPart> matchingEditors = JavaLibUtil.getEditorsRelatedJavalib(linkedProject);
		 // the message is only displayed when requested
		 boolean canClose = true;
		 if(isMessageCheck)
			 canClose =  showMessageClosingJavaFiles(matchingEditors);

		 if(canClose){
			 for(int i=0; i<matchingEditors.size(); i++){
				// Null entries in the list are skipped.
				if (matchingEditors.get(i) != null)
			 		workbenchPage.closeEditor(matchingEditors.get(i), false);
			 	}
			 return true;
		 }
		 return canClose;
	 }

     public  IProject getLinkedProject(){
    	return linkedProject;
    }

	// WSDL-created providers are returned as they are. Otherwise a missing element is looked up by
	// its old index key and, if found, replaces nJavaLib: it gets the linked project, is
	// initialized, handed to the controller, and the old/new pair is announced. If the lookup
	// yields no NotesJavaProject, the stale instance is returned.
	@SuppressWarnings("restriction")
	 public NotesJavaProject getNotesJavaElement(){

    	// A web service provider created with a WSDL keeps its own instance.
    	if (nJavaLib instanceof NotesJavaWSProvider && ((NotesJavaWSProvider) nJavaLib).isCreateWithWSDL())
    		return nJavaLib;

    	// The element no longer exists (e.g. renamed): look it up again by its old index key.
    	if (!nJavaLib.exists()){
    		NotesDesignElement tmpNotesDesignElement = desProject.getNotesDesignElement(nJavaLib.getOldIndexKey());
    		if (tmpNotesDesignElement instanceof NotesJavaProject ){
    			NotesJavaProject tmpNotesJavaProject = nJavaLib;
    			nJavaLib = (NotesJavaProject) tmpNotesDesignElement;
    			nJavaLib.setLinkedProject(linkedProject);
				try {
					nJavaLib.initialize();
				} catch (NsfException e) {
					// An initialization failure is logged, but the new instance is still adopted.
					JavaLibLoggerUtil.logExceptionError(clazz, "getNotesJavaElement", ResourceHandler.getLoggingString("err.CustomJavaEditor.Errorinitializingjavalib"), e);
				}
    			getEditorController().updateNotesJavaProject(nJavaLib);
    			CommonProjectSynchronizer.notifyAgentInstanceChanged(tmpNotesJavaProject, nJavaLib);
    		}
    	}
    	return nJavaLib;
    }

 // Returns true with no dialog when the list is empty or the "ClosingJavaFiles" preference is set;
 // otherwise the answer is Yes or No.
 private boolean showMessageClosingJavaFiles(List<IEditorPart> matchingEditors) {
	    if (matchingEditors.size() > 0) {
	    	String msg = "";

	    	msg = StringUtil.format(ResourceHandler.getString("CustomJavaEditor.Closing01willalsoclosealltheJavaf"),   //$NON-NLS-1$
	      		   new Object[] {JavaElementNameUtil.getCapitalizedTitle(getNotesJavaElement()), libName, JavaElementNameUtil.getElementType(getNotesJavaElement())});

	         IPreferenceStore store = DominoResourcesPlugin.getDefault().getPreferenceStore();
	         // Dont show message dialog, once user selects 'Donot show message again'
	         if (!store.getBoolean("ClosingJavaFiles")){
	    		 MessageDialogWithToggle mess = MessageDialogWithToggle.openYesNoQuestion(getEditorSite().getShell(), ProductUtil.getProductName(), msg, ResourceHandler.getString("JavaLibEditorController.Donotshowthismessageagain"), false, null, null);
	    		 int bVal = mess.getReturnCode();
	             // The toggle is stored whatever the answer, so ticking it suppresses the dialog
	             // from then on.
	             store.setValue("ClosingJavaFiles", mess.getToggleState());
	             if (bVal == IDialogConstants.YES_ID)
	    			 return true;
	    		 return false;
	    	 }
	    	 else
	    		 return true;
	    }
	    return true;
	  }



	// Four kinds of registration are made here; removeListeners undoes each of them, including the
	// breakpoint listener.
	private void addEditorListeners(){
		_editorController.addPartListener(getSite().getPage());

		// listen for java element changes
		JavaCore.addElementChangedListener(this);
		// The controller handles POST_CHANGE resource events for the linked project.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(_editorController, IResourceChangeEvent.POST_CHANGE);
		//For JavaLibMarkerManager.
		JavaLibMarkerManager.getInstance().addMarkerListener(this);

		addJavaBreakpointListener();

	}

	// Removal goes in roughly reverse order of registration; the breakpoint listener is removed
	// only if it was created.
	private void removeListeners() {
		if (jAgentBreakpointListener != null)
			JDIDebugPlugin.getDefault().removeJavaBreakpointListener(jAgentBreakpointListener);

		JavaLibMarkerManager.getInstance().removeMarkerListener( this);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(_editorController);
		JavaCore.removeElementChangedListener(this);
		_editorController.removePartListener(getSite().getPage());
    }

	@Override
	public void elementChanged(ElementChangedEvent event) {
		// Only the delta's own kind and element are looked at; child deltas are not visited.
		// Events stop being handled once the linked project is gone.
		IJavaElementDelta delta = event.getDelta();

		// the linked project may already have been deleted.
		if (!linkedProject.exists())
			return ;

		int kind = delta.getKind();
        IJavaElement element = delta.getElement();

        if ((kind == IJavaElementDelta.CHANGED || kind == IJavaElementDelta.REMOVED) && element instanceof ICompilationUnit
        		&& element.getJavaProject().getProject().equals(linkedProject)) {
        	// Adding, changing or removing source alone does not dirty the editor; it is marked
        	// dirty only when the affected unit's file belongs to a dirty editor.
        	if (JavaLibUtil.isFilePartOfDirtyEditors((IFile)((ICompilationUnit) element).getResource()))
        		markEditorDirty(true);

        }
	}


	public JavaEditorPage getJavaeditorPage() {
		return javaeditorPage;
	}

	// Selects in the library tree with reveal, then tells selection listeners; it stops if the
	// tree control is missing or disposed.
	public void selectReveal(final ISelection selection) {
		Control ctrl = getJavaeditorPage().getJavalibTree().getTreeViewer().getControl();
		if (ctrl == null || ctrl.isDisposed())
			return;
		getJavaeditorPage().getJavalibTree().getTreeViewer().setSelection(selection, true);
		setSelection(selection);
	}

	// Asks the element's metamodel controller for the same icon the designer uses. The image is
	// cached in the plugin's ImageRegistry under the descriptor's string form, so each descriptor
	// is turned into an Image once. If any step yields null, JavaLibrary.png is used.
	private Image getLibTitleImage() {

		// Check whether title is some Domino Element
		// If title is some Domino Element title bar should display the same icon as appears in Designer

		IDesignElement designElement1 = DominoResourcesPlugin.getDesignElement1(getNotesJavaElement().getResourceWithoutRefresh());

		if (designElement1 != null){
			String metaModelID = getNotesJavaElement().getMetaModelID();
				if( metaModelID != null ){
					IMetaModelDescriptor descriptor = MetaModelRegistry.getInstance().lookupModel(metaModelID);
					if (descriptor != null){
						 ImageDescriptor imageDescriptor = descriptor.getDesignTimeModelController().getImageDescriptor(designElement1);
						 if (imageDescriptor != null) {

							 Image image = JavaLibraryPlugin.getDefault().getImageRegistry().get(imageDescriptor.toString());
							 if (image == null) {
								image = imageDescriptor.createImage();
								JavaLibraryPlugin.getDefault().getImageRegistry().put(imageDescriptor.toString(), image);
							 }
							 return image;
						 }
					}
				}
		}
		  return JavaLibraryPlugin.getImage("JavaLibrary.png");
	}


	// The decorated image is built once from the title image at that moment and reused afterwards.
	private Image getErrorImage(){
		if (editorImageWithError == null)
			// decorate Java icon image with error icon
			editorImageWithError = JavaLibraryPlugin.decorateImageWithError(getLibTitleImage(), false);
		return editorImageWithError;
	}


	// Ignores resources outside this library. For its own resources it updates the design element
	// marker (without the referenced-library pass) and the title image.
	@Override
	public void markersChanged(IResource resource) {
		if (getEditorInput() instanceof IFileEditorInput && JavaLibUtil.isResourcePartJavaLibrary(linkedProject, resource)){
			boolean hasJavaModelProblemMarkers = JavaLibMarkerManager.getInstance().hasJavaModelProblemMarkers(resource);
	    	updateMarkerForJavaLibInDesignerProject(hasJavaModelProblemMarkers, false);
			updateEditorTitleImage(hasJavaModelProblemMarkers);
		}
	}

	private void updateEditorTitleImage(final boolean hasErrors) {
		setTitleImage(hasErrors ? getErrorImage() : getLibTitleImage());
	}

    // The design element marker is changed in a background WorkspaceJob. The referenced-library
    // pass runs right away on the caller's thread, so the two are not ordered with each other.
    public void updateMarkerForJavaLibInDesignerProject(final boolean hasErrors, boolean isReferencedLibErrorCheck) {

	// Show or remove the error marker on the design element of this java library.
    Job job = new WorkspaceJob(ResourceHandler.getString("CustomJavaEditor.UpdateMarker")) { //$NON-NLS-1$
		@Override
		public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {

	    	 try {
	    		 IResource tmpResource = getNotesJavaElement().getResource();
	    		 if (tmpResource instanceof IFile){
	    			if (hasErrors){
	    				// Checks first so a repeated error report does not add a second marker.
	    				if (!JavaLibMarkerManager.getInstance().isRefJavaLibHavingProblemMarkers(tmpResource))
	    					// add the problem marker.
	    					JavaLibMarkerManager.getInstance().createRefJavaLibProblemMarker(tmpResource);
	    			}else{
		    			// reset the markers.
	    				JavaLibMarkerManager.getInstance().removeRefJavaLibProblemMarkers(tmpResource);
	    			}
	    		}
		    } catch (CoreException e) {
		    	JavaLibLoggerUtil.logExceptionError(clazz, "updateMarkerForJavaLibInDesignerProject",ResourceHandler.getLoggingString("err.CustomJavaEditor.ErrorupdatingmarkersonJavalib"),e); //$NON-NLS-1$
		    }
    	// Returns OK even after a CoreException, which is only logged.
    	return Status.OK_STATUS;
	    }
    };
    job.schedule();

    // Only callers that pass true, such as init, check referenced libraries.
    if(isReferencedLibErrorCheck){

		// update error markers for the jars of referenced libraries
		List<String> libRefList = getNotesJavaElement().getReferencedLibraryList();

		 try {
			   if (!libRefList.isEmpty()){
		    		for(int loopCntr =0; loopCntr < libRefList.size() ; loopCntr ++){
		    			String refJavaLib = libRefList.get(loopCntr);
		    			// Example: reference "Utils" is looked up as its resource name plus
		    			// ".javalib"; if no such library exists, lib/Utils.jar in the linked
		    			// project gets a problem marker when that file exists. This pass adds
		    			// markers but never removes them.
		    			String tmpResourceName = NsfUtil.getResourceNameForReferredLib(desProject, refJavaLib);
		    			if (DominoResourcesPlugin.getSharedJavaLibElement(desProject,tmpResourceName+".javalib") == null)  //if  library deleted then put a marker on the exported jar of that library.
		    			{
		    				IFile jarFile = getLinkedProject().getFolder("lib").getFile(refJavaLib+".jar");
		    				if (jarFile.exists())
		    					JavaLibMarkerManager.getInstance().createRefJavaLibProblemMarker(jarFile);
		    			}
		    		}
		    		}
			 } catch (Exception e) {
				JavaLibLoggerUtil.logExceptionError(clazz, "updateMarkerForJavaLibInDesignerProject", ResourceHandler.getLoggingString("err.CustomJavaEditor.Errorupdatingmarkersondeletedrena"), e);
		    }
    }
    }


//Check the kind of the open java design element
	public boolean isWebServiceConsumer(){
		// Each predicate compares the metamodel ID with one fixed ID, so at most one of these four
		// is true for an element.
		if (StringUtil.equals(getNotesJavaElement().getMetaModelID(), "metamodel.webserviceconsumers"))
			return true;
		return false;
	}
	public boolean isJavaLibrary(){
		if (StringUtil.equals(getNotesJavaElement().getMetaModelID(), "metamodel.scriptlibraries"))
			return true;
		return false;
	}


	public boolean isAgent(){
		if (StringUtil.equals(getNotesJavaElement().getMetaModelID(), "metamodel.agents"))
			return true;
		return false;
	}

	public boolean isWebServiceProvider(){
		if (StringUtil.equals(getNotesJavaElement().getMetaModelID(), "metamodel.webserviceproviders"))
			return true;
		return false;
	}

	// Package-visible holder for a menu supplied by other parts of the editor; this class only
	// stores it.
	Menu importMenu;
	public void setImportMenu(Menu importMenu) {
		this.importMenu = importMenu;
	}
	public Menu getImportMenu(){
		return importMenu;
	}

	public JavaLibEditorController getEditorController(){
		return _editorController;
	}
	// Becomes a no-op once the editor page has been disposed.
	public void  refresh(){
		if (!javaeditorPage.isDisposed())
			javaeditorPage.refresh();
	}

	// Reports the error state from the last successful save, or from init if nothing has been
	// saved yet.
	public boolean getCacheErrorValue(){
		return cacheErrorValue;
	}

	// Chooses a help context ID from the element type; an element matching none of the four types
	// gets none.
	private void setHelpContext(Composite parent) {
		if (nJavaLib instanceof NotesJavaAgent){
			UIUtils.setInfoHelp(parent,"com.ibm.designer.domino.ui.doc.designerAgentsJava");
		}
		if (nJavaLib instanceof NotesJavaLib){
			UIUtils.setInfoHelp(parent,"com.ibm.designer.domino.ui.doc.designerLibrariesJava");
		}
		if (nJavaLib instanceof NotesJavaWSProvider){
			UIUtils.setInfoHelp(parent,"com.ibm.designer.domino.ui.doc.designerProvidersJava");
		}
		if (nJavaLib instanceof NotesJavaWSConsumer){
			UIUtils.setInfoHelp(parent,"com.ibm.designer.domino.ui.doc.designerConsumersJava");
		}
	}

	// Reacts to any Java breakpoint hit, not only ones in this element. It finds the window whose
	// active page is this editor's page and, if that page is not active, shows its perspective
	// there.
	private void addJavaBreakpointListener(){

		jAgentBreakpointListener = new IJavaBreakpointListener(){

			@Override
			public int breakpointHit(final IJavaThread thread, IJavaBreakpoint breakpoint) {

				// switch to the perspective of the window holding this editor's page

				IWorkbenchPage debugTargetPage = null;
				IWorkbenchWindow debugTargetPageWindow = null;
				IWorkbenchWindow[] windowArr = PlatformUI.getWorkbench().getWorkbenchWindows();
				 for (int index=0; index<windowArr.length;index++){
					 IWorkbenchWindow window = windowArr[index];
					 IWorkbenchPage temp = window.getActivePage();
					 // When several windows match, the last one in the array wins.
					 if (temp.equals(workbenchPage)){
						 debugTargetPage = temp;
						 debugTargetPageWindow = window;
					 }
				}
				if (debugTargetPageWindow != null){
					final IPerspectiveDescriptor currPrespective = debugTargetPage.getPerspective();
					final IWorkbenchWindow tmpDebugTragetPageWindow = debugTargetPageWindow;
					Runnable activeWindow = new Runnable() {
						@Override
						public void run() {
							try {
								if (!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().equals(workbenchPage))
									 PlatformUI.getWorkbench().showPerspective(currPrespective.getId(), tmpDebugTragetPageWindow);
							} catch (WorkbenchException e) {
								e.printStackTrace();
							      JavaLibLoggerUtil.logExceptionError(clazz, "DebugBreakPointHit",
								               ResourceHandler.getLoggingString("err.CustomJavaEditor.ErrorswitchingDesignerwindowwhile"), e);
								}
							}
					};

					// syncExec blocks the calling thread until the switch is done on the debug UI
					// display, and it is skipped when that display is missing or disposed.
					Display display = DebugUIPlugin.getStandardDisplay();
					if (display != null && !display.isDisposed())
					display.syncExec(activeWindow);

				}
				return 0;
			}

			@Override
			public int installingBreakpoint(IJavaDebugTarget arg0, IJavaBreakpoint arg1, IJavaType arg2) {
				return 0;
			}
			@Override
			public void addingBreakpoint(IJavaDebugTarget arg0, IJavaBreakpoint arg1) {
			}
			@Override
			public void breakpointHasCompilationErrors(IJavaLineBreakpoint arg0, Message[] arg1) {
			}
			@Override
			public void breakpointHasRuntimeException(IJavaLineBreakpoint arg0, DebugException arg1) {
			}
			@Override
			public void breakpointInstalled(IJavaDebugTarget arg0, IJavaBreakpoint arg1) {
			}
			@Override
			public void breakpointRemoved(IJavaDebugTarget arg0, IJavaBreakpoint arg1) {
			}};

			// Registered with the global JDI plugin, so it stays active for every debug session
			// until removeListeners runs.
			JDIDebugPlugin.getDefault().addJavaBreakpointListener(jAgentBreakpointListener);
	}
	// Marks the WSDL as changed so that the next setFocus regenerates the provider.
	public void setWSDLFileUpdated(boolean flag){
		this.wsdlFileUpdated = flag;
	}
}
