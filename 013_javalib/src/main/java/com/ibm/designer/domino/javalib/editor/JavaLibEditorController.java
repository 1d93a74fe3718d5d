/*
 * The controller sits behind a CustomJavaEditor and ties its NotesJavaProject to a linked Eclipse
 * Java project. It builds that project with a JavaProjectBuilder job and can compile it in full.
 * It reads the project's JDT problem markers to report errors, and it saves the library back
 * through the NotesJavaProject. The part and perspective listeners added by addPartListener hide
 * or restore Run, Refactor and Source menu items, and they open referenced library editors when a
 * compilation unit editor opens. When an editor closes, the linked projects no open editor still
 * requires are deleted. As a resource change listener it reschedules the build-order job, removes
 * classpath entries for deleted resources and refreshes the editor on the UI thread.
 */
package com.ibm.designer.domino.javalib.editor;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.utils.DesignerPerspectiveUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.jni.ImportWsdlResult;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSConsumer;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.javalib.JavaLibraryPlugin;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.project.ImportWsdlBuilder;
import com.ibm.designer.domino.javalib.project.JavaProjectBuilder;
import com.ibm.designer.domino.javalib.util.JavaElementNameUtil;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageService;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.model.AdaptableList;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchPartLabelProvider;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.progress.UIJob;

/**
 * Per-editor state lives in the instance fields, and the static helpers at the end of the class
 * work on any project's dirty editors. jProject starts null and is set only by loadLinkedProject
 * or importWsdl, so the classpath-editing methods need one of those to have run first.
 */
public class JavaLibEditorController extends PlatformObject implements IResourceChangeListener {
    /**
     * Class tag passed as the first argument of every log call in this class.
     */
    private static String clazz = "JavaLibEditorController"; //$NON-NLS-1$
    /**
     * Set only by the editor-based constructor; saving, building, the dialogs and resourceChanged
     * all call through it, so a controller made with the two-argument constructor must not reach
     * those paths.
     */
    private CustomJavaEditor _editor;
    /**
     * Created only by the editor-based constructor; loadLinkedProject and scheduleBuildReorderJob
     * dereference it.
     */
    private JavaProjectBuilder prjBuildJob;
    /**
     * Java model handle of the linked project, filled in after the builder job or the WSDL import
     * completes; removeLibraryEntryToProjectBuildPath reads and writes its raw classpath.
     */
    private IJavaProject jProject;
    private IDominoDesignerProject designerProject;
    private NotesJavaProject nJavaProject;
    /**
     * On every perspective activation, Run menu contributions are hidden inside a designer
     * perspective and restored in any other one; perspectiveChanged does nothing, so only
     * switching perspectives toggles the menu.
     */
    private IPerspectiveListener _perspectiveListener = new IPerspectiveListener() {
        private IWorkbenchWindow workbenchWindow;
        @Override
        public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {

            String perspectiveId = perspective.getId();
            workbenchWindow = JavaLibraryPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
            // The menu manager is reached through the internal WorkbenchWindow class, so this cast
            // assumes the active window is that implementation.
            MenuManager menu = ((WorkbenchWindow) workbenchWindow).getMenuManager();

            if (!DesignerPerspectiveUtil.isDesignerPerspective(perspectiveId)) {
                if (JavaLibraryPlugin.getDefault() != null) {
                    JavaLibMenuHandler.getInstance().restoreActions(menu,
                            "org.eclipse.ui.run"); //$NON-NLS-1$
                }
            } else {
                if (JavaLibraryPlugin.getDefault() != null) {
                    JavaLibMenuHandler.getInstance().hideActions(menu,
                            "org.eclipse.ui.run"); //$NON-NLS-1$
                }
            }
        }

        // Changes inside the same perspective, such as view layout edits, leave the menus as they
        // are.
        @Override
        public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {

        }
    };

    /**
     * The NotesJavaProject and designer project come from the editor, and the linked project
     * handle is captured once here. The builder job is created only in this constructor, because
     * it needs both objects.
     */
    public JavaLibEditorController(CustomJavaEditor editor) {
        _editor = editor;
        nJavaProject = _editor.getNotesJavaElement();
        designerProject = _editor.getDominoDesignerProject();
        // updateNotesJavaProject does not refresh this field, so every later marker, build and
        // classpath call keeps using the project of the element passed at construction.
        linkedProject = nJavaProject.getLinkedProject();
        prjBuildJob = new JavaProjectBuilder(designerProject, nJavaProject);
    }

    /**
     * No editor and no builder job are set, so only the methods that use nJavaProject,
     * designerProject and linkedProject are usable on a controller built this way.
     */
    public JavaLibEditorController(IDominoDesignerProject dominoDesignerProject, NotesJavaProject nJavaProject) {
        this.nJavaProject = nJavaProject;
        this.designerProject = dominoDesignerProject;
        this.linkedProject = nJavaProject.getLinkedProject();
    }

    /**
     * Only the NotesJavaProject reference is swapped; linkedProject, designerProject and the
     * builder keep the values from construction.
     */
    void updateNotesJavaProject(NotesJavaProject nJavaProject) {
        this.nJavaProject = nJavaProject;
    }

    /**
     * Re-entrance guard, true while the UI job below is opening a referenced element;
     * openScriptLibForJava returns at once while it is set, so part events fired by that open do
     * not start another round.
     */
    private boolean openingScriptEditor = false;

    /**
     * Runs when a compilation unit editor opens. If the file's project has the Java project
     * nature, each ref-project map entry whose value equals that project's name has its key looked
     * up among the design elements by name. Each match not already open in a CustomJavaEditor is
     * opened by its own UI job, and focus then returns to the part that triggered this call.
     */
    protected void openScriptLibForJava(IFile file, IWorkbenchPart part) {

        if (openingScriptEditor) {
            return;
        }
        final IWorkbenchPart fPart = part;
        final IProject project = file.getProject();
        try {
            // getNature throws CoreException when the project is missing or closed; the outer
            // catch logs it and nothing is opened.
            if (project.getNature("com.ibm.designer.domino.javaproject") != null && nJavaProject != null) { //$NON-NLS-1$
                // The map pairs a reference key, looked up below as a design element name, with a
                // project name compared against the file's project.
                Map map = nJavaProject.getRefProjectMap();
                if (map != null) {
                    Iterator i = map.entrySet().iterator();
                    // Elements of all four kinds are merged into one name-keyed map, so a
                    // reference can point at a library, an agent or a web service element alike.
                    String[] metaModelToParse = new String[] {
                        "metamodel.scriptlibraries", //$NON-NLS-1$
                        "metamodel.agents", //$NON-NLS-1$
                        "metamodel.webserviceconsumers", //$NON-NLS-1$
                        "metamodel.webserviceproviders" }; //$NON-NLS-1$
                    // When two kinds share a name, the element read later in metaModelToParse
                    // order replaces the earlier entry, because put overwrites by key.
                    Map designElementmap = new TreeMap();
                    for (int k = 0; k < metaModelToParse.length; k++) {
                        IDesignElement[] designElements = designerProject.getDesignElements(metaModelToParse[k], null, true,
                                null);
                        if (designElements != null) {
                            for (int j = 0; j < designElements.length; j++) {
                                designElementmap.put(designElements[j].getName(), designElements[j]);
                            }
                        }
                    }
                    while (i.hasNext()) {
                        Map.Entry entry = (Map.Entry) i.next();
                        String refKey = (String) entry.getKey();
                        // Entry values are cast to String; a value of another type throws
                        // ClassCastException, which the outer catch logs, ending the scan.
                        if (((String) entry.getValue()).equals(project.getName())) {
                            final IDesignElement element = (IDesignElement) designElementmap.get(refKey);
                            // Skips elements already shown in an open CustomJavaEditor, so opening
                            // the same Java file twice does not open a second library editor.
                            if (element != null && !isEditorAlreadyOpen(element)) {
                                // The page is fixed now, from the part that fired the event,
                                // because the job runs later, when another page may be active.
                                final IWorkbenchPage page = fPart.getSite().getPage();
                                // Editors can only be opened on the UI thread, so the open is
                                // queued as a UIJob rather than done inline; each matching element
                                // gets its own job.
                                new UIJob(ResourceHandler.getString("RefactorOperation.OpeningReferencedLibraries")) {
                                    @Override
                                    public IStatus runInUIThread(IProgressMonitor monitor) {
                                        openingScriptEditor = true;
                                        try {
                                            // A false result from openDesignElement cancels the
                                            // job without giving focus back to the original part.
                                            if (!DesignElementUtil.openDesignElement(designerProject, element, page, null,
                                                    "com.ibm.designer.domino.ui.editors.javalib.CustomJavaEditor")) { //$NON-NLS-1$
                                                return Status.CANCEL_STATUS;
                                            } else {
                                                // Reactivates the compilation unit editor, so focus
                                                // stays on the file the user opened instead of
                                                // moving to the newly opened library editor.
                                                page.activate(fPart);
                                            }
                                        } catch (PartInitException e) {
                                            JavaLibLoggerUtil.logExceptionError(clazz, "openScriptLibForJava job", e); //$NON-NLS-1$
                                            return Status.CANCEL_STATUS;
                                        } finally {
                                            // Cleared in finally, so a failed or cancelled open
                                            // does not leave the guard stuck on and block every
                                            // later call.
                                            openingScriptEditor = false;
                                        }
                                        return Status.OK_STATUS;
                                    }
                                }.schedule();
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a closed project or a bad map value, is logged and stops the
            // scan; editors already scheduled still open.
            JavaLibLoggerUtil.logExceptionError(clazz, "openScriptLibForJava", e); //$NON-NLS-1$
        }

    }

    /**
     * Linear scan over open CustomJavaEditors of the active page only; an element open in another
     * window counts as not open.
     */
    private boolean isEditorAlreadyOpen(IDesignElement element) {
        for (Iterator iterator = getOpenJavaEditors().iterator(); iterator.hasNext();) {
            CustomJavaEditor editor = (CustomJavaEditor) iterator.next();
            // Uses the resource without refresh, so the check does not touch the workspace while
            // part events are being handled.
            IDesignElement designEle = DominoResourcesPlugin
                    .getDesignElement1(editor.getNotesJavaElement().getResourceWithoutRefresh());
            if (element.equals(designEle)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Imports the WSDL into nJavaProject inside a forked, non-cancellable progress operation, then
     * lets an ImportWsdlBuilder build the Java project from the result. nJavaProject must be a
     * NotesJavaWSConsumer, because it is cast to one before the builder is made.
     */
    public void importWsdl(final String wsdlLocation) throws InvocationTargetException, InterruptedException {
        WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
            @Override
            protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
                monitor.beginTask("Importing WSDL", 1); //$NON-NLS-1$
                // A null result means nothing was imported; jProject is then left as it was and no
                // builder runs.
                ImportWsdlResult wsdlResult = NsfResourceManager.getNsfResourceManager().importWSDL(nJavaProject, wsdlLocation);
                if (wsdlResult != null) {
                    ImportWsdlBuilder builder = new ImportWsdlBuilder(designerProject, (NotesJavaWSConsumer) nJavaProject,
                            wsdlResult);
                    builder.runInWorkspace(monitor);
                    // jProject is replaced only after the builder has run to completion in the
                    // same monitor.
                    jProject = builder.getJavaProject();
                }
            }
        };
        // Forks to a worker thread and disables Cancel, since an import cut off halfway has no
        // undo path here.
        PlatformUI.getWorkbench().getProgressService().run(true, false, operation);
    }

    /**
     * Schedules the async builder job and then blocks in a progress operation until it finishes.
     * An ERROR result is thrown as InvocationTargetException, so the jProject assignment below is
     * skipped; any other severity, including cancel, counts as success.
     */
    public void loadLinkedProject() throws InvocationTargetException, InterruptedException {

        // async job
        prjBuildJob.schedule();

        // Get progress indicated for the build job, including UI if in a UI
        // thread.
        WorkspaceModifyOperation operation = new WorkspaceModifyOperation(null) {
            @Override
            protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
                monitor.beginTask("Configuring Java Project", IProgressMonitor.UNKNOWN); //$NON-NLS-1$

                // The operation is made with a null rule, so it holds no workspace lock while join
                // waits; the builder job can therefore take the rules it needs instead of waiting
                // on this thread.
                prjBuildJob.join();

                // Wraps the job's exception so run rethrows it to the caller; the exception is
                // null when the failed status carries none.
                if (prjBuildJob.getResult().getSeverity() == IStatus.ERROR) {
                    throw new InvocationTargetException(prjBuildJob.getResult().getException());
                }
            }
        };
        // execute the operation!
        PlatformUI.getWorkbench().getProgressService().run(true, true, operation);
        // Read only after run returns normally, so on failure jProject keeps its earlier value.
        jProject = prjBuildJob.getJavaProject();
    }

    /**
     * Registered per page by addPartListener; it adjusts menus on activation, cleans up on close
     * and opens related editors on open.
     */
    private IPartListener customEditorListener = new IPartListener() {

        private IWorkbenchWindow workbenchWindow;

        // Only editor parts change menus. Compilation unit editors always lose the Refactor and
        // Source menus and lose Run in a designer perspective. CustomJavaEditors lose Run there
        // too, and any other editor in a designer perspective gets Run restored, so moving from a
        // Java editor to another editor brings it back.
        @Override
        public void partActivated(IWorkbenchPart part) {
            workbenchWindow = JavaLibraryPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
            // Same internal-class cast as the perspective listener, needed to reach the window's
            // menu manager.
            MenuManager menu = ((WorkbenchWindow) workbenchWindow).getMenuManager();
            if (part instanceof IEditorPart) {
                if (part instanceof CompilationUnitEditor) {
                    // REFACTOR MENU
                    JavaLibMenuHandler.getInstance().hideActions(menu,
                            "org.eclipse.jdt.ui.refactoring.menu");    //$NON-NLS-1$
                    // SOURCE MENU
                    JavaLibMenuHandler.getInstance().hideActions(menu,
                            "org.eclipse.jdt.ui.source.menu");  //$NON-NLS-1$
                    // The perspective check uses the active page of the active window, which may
                    // not be the page that owns the part.
                    if (DesignerPerspectiveUtil.isDesignerPerspective(workbenchWindow.getActivePage().getPerspective().getId())) {
                        // Run menu
                        JavaLibMenuHandler.getInstance().hideActions(menu, "org.eclipse.ui.run"); //$NON-NLS-1$
                    }
                } else {
                    // The order of the instanceof tests matters: CompilationUnitEditor is tested
                    // first, so a CustomJavaEditor that is also a compilation unit editor is
                    // handled by the first branch.
                    if (part instanceof CustomJavaEditor) {
                        if (DesignerPerspectiveUtil
                                .isDesignerPerspective(workbenchWindow.getActivePage().getPerspective().getId())) {
                            // Run menu
                            JavaLibMenuHandler.getInstance().hideActions(menu, "org.eclipse.ui.run"); //$NON-NLS-1$
                        }
                    } else {
                        // Other editors restore Run only inside a designer perspective; outside
                        // one the perspective listener has already restored it.
                        if (DesignerPerspectiveUtil
                                .isDesignerPerspective(workbenchWindow.getActivePage().getPerspective().getId())) {
                            JavaLibMenuHandler.getInstance().restoreActionsDDEPerspective(menu,
                                    "org.eclipse.ui.run"); //$NON-NLS-1$
                        }
                    }
                }
            }
        }

        @Override
        public void partBroughtToTop(IWorkbenchPart part) {
            // doNothing
        }

        // Library cleanup for a closing CustomJavaEditor runs first. Then Run is restored whenever
        // the active page shows the one perspective whose id is compared by plain string equality,
        // not through isDesignerPerspective.
        @Override
        public void partClosed(IWorkbenchPart part) {
            if (part instanceof CustomJavaEditor) {
                javaLibEditorClosed((CustomJavaEditor) part);
            }
            // The window is looked up again, because the part that closed may have belonged to the
            // window that is now gone.
            workbenchWindow = JavaLibraryPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
            MenuManager menu = ((WorkbenchWindow) workbenchWindow).getMenuManager();
            if (StringUtil.equals(workbenchWindow.getActivePage().getPerspective().getId(),
                    "com.ibm.designer.domino.perspective")) { //$NON-NLS-1$
                JavaLibMenuHandler.getInstance().restoreActionsDDEPerspective(menu, "org.eclipse.ui.run"); //$NON-NLS-1$
            }
        }

        @Override
        public void partDeactivated(IWorkbenchPart part) {
            // doNothing
        }

        // For a CustomJavaEditor, the source node of this controller's own editor (not the opened
        // part) is selected when its tree has no selection. For a compilation unit editor, the
        // input is adapted to an IFile and referenced libraries are opened.
        @Override
        public void partOpened(IWorkbenchPart part) {
            if (part instanceof CustomJavaEditor) {
                // The editor page may not exist yet while the part is still being created, so the
                // tree is touched only when it does.
                if (_editor.getJavaeditorPage() != null) {
                    if (_editor.getJavaeditorPage().getJavalibTree().getTreeViewer().getSelection().isEmpty()) {
                        _editor.getJavaeditorPage().getJavalibTree().setSourceSelection();
                    }
                }
            } else if (part instanceof CompilationUnitEditor) {
                // The adapter is null when the input is not backed by a workspace file.
                IFile file = ((IEditorPart) part).getEditorInput().getAdapter(IFile.class);
                openScriptLibForJava(file, part);
            }
        }
    };

    /**
     * Registers the same listener instances that removePartListener later removes, so the two
     * calls must be paired on the same page.
     */
    public void addPartListener(IWorkbenchPage p) {
        p.addPartListener(customEditorListener);

        // The perspective listener is attached to the window's page service, so it fires for
        // perspective changes in every page of that window.
        IPageService pageService = p.getWorkbenchWindow().getService(IPageService.class);
        pageService.addPerspectiveListener(_perspectiveListener);
    }

    /**
     * Removes the exact instances added by addPartListener; removing listeners that were never
     * added is ignored by the workbench.
     */
    public void removePartListener(IWorkbenchPage p) {
        p.removePartListener(customEditorListener);

        IPageService pageService = p.getWorkbenchWindow().getService(IPageService.class);
        pageService.removePerspectiveListener(_perspectiveListener);
    }

    /**
     * Returns true when saveAll reports no code. A returned code is parsed as an int and passed to
     * the editor's save-error state, and the method returns false. An NsfException also returns
     * false at once, and an error dialog is queued for the UI thread.
     */
    public boolean saveToNsf(IProgressMonitor monitor) {
        try {
            // A null code means success; any other value is a status code in decimal text.
            String code = nJavaProject.saveAll(monitor);
            if (code == null) {
                return true;
            } else {
                // parseInt throws NumberFormatException for non-numeric text, and only
                // NsfException is caught here, so such a code would leave this method as an
                // exception.
                int status = Integer.parseInt(code);
                _editor.setSaveErrorStateFromNSF(status);

                return false;
            }
        } catch (final NsfException e) {
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                }
            });

            // The dialog is shown from a UIJob, so this method may be called off the UI thread and
            // returns false before the user sees the message.
            UIJob job = new UIJob(ResourceHandler.getString("JavaLibEditorController.Error")) { //$NON-NLS-1$
                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    // When the exception carries no message, the cause's message is used instead,
                    // so this path expects a cause to be present.
                    String errorMessage = e.getLocalizedMessage();
                    if (StringUtil.isEmpty(errorMessage)) {
                        errorMessage = e.getCause().getLocalizedMessage();
                    }
                    LWPDMessageDialog.openError(_editor.getSite().getShell(),
                            ResourceHandler.getString("JavaLibEditorController.Saveerror"), StringUtil.format( //$NON-NLS-1$
                                    ResourceHandler.getString("JavaLibEditorController.Followingerroroccuredwhilesavingt"), //$NON-NLS-1$
                                    JavaElementNameUtil.getSmallTitle(_editor.getNotesJavaElement()), errorMessage));

                    return Status.OK_STATUS;
                }
            };
            // A non-user job opens no progress dialog; only the error dialog appears.
            job.setUser(false);
            // The shared serialized rule makes the dialog job wait until other jobs holding that
            // rule have finished.
            job.setRule(NsfUtil.getSerializedIpcRule());
            job.schedule();
            // The caller gets false at once; it must not wait for the dialog.
            return false;
        }
    }

    /**
     * Closes the referenced Java editors and removes the element's disk files. For script
     * libraries and web service consumers, the linked projects are kept when an open editor's
     * project still requires this one; for other kinds they are always removed. The editor's
     * markers are then updated from its cached error value.
     */
    private void javaLibEditorClosed(CustomJavaEditor editor) {
        editor.closeReferencedJavaEditors(false);
        editor.getNotesJavaElement().cleanDiskFiles();
        boolean cleanUpLinkProjects = true;
        final NotesJavaProject notesJavaLib = editor.getNotesJavaElement();
        // Only these two kinds can be referenced by other libraries, so only they need the
        // reference check.
        if (StringUtil.equals(notesJavaLib.getMetaModelID(), "metamodel.scriptlibraries") //$NON-NLS-1$
                || StringUtil.equals(notesJavaLib.getMetaModelID(), "metamodel.webserviceconsumers")) { //$NON-NLS-1$
            // Besides the boolean, this call stores the referencing editors in refEditors when any
            // exist.
            if (isLibBeingReferencedByOpenEditor(notesJavaLib)) {
                cleanUpLinkProjects = false;
            }
        }
        if (cleanUpLinkProjects) {
            // Visited list shared by the whole recursion, so each referenced library is handled at
            // most once per close.
            ArrayList<NotesJavaProject> projectList = new ArrayList<NotesJavaProject>();
            cleanProjectRecursively(notesJavaLib, projectList);
        }
        // Markers are updated last, after the linked projects they may point into have been
        // deleted.
        editor.updateMarkerForJavaLibInDesignerProject(editor.getCacheErrorValue(), false);
    }

    /**
     * Depth-first delete of linked projects. Each referenced library is visited once through
     * projectList. The walk descends only into libraries that have no open editor on their file
     * and that no open editor's project requires. The starting library's own project is deleted
     * last, after its children. Example: A references B and C, and B is open in an editor. B is
     * recorded but skipped; C is recursed into, and its project is deleted before A's.
     */
    private void cleanProjectRecursively(NotesJavaProject notesJavaLib, List<NotesJavaProject> projectList) {
        for (String libName : notesJavaLib.getReferencedLibraryList()) {
            NotesJavaProject nLibProject = DominoResourcesPlugin.getSharedJavaLibElement(notesJavaLib.getDesignerProject(),
                    libName);
            // contains relies on NotesJavaProject equality, which also stops reference cycles: A
            // to B to A visits A's entry only once.
            if (nLibProject != null && !projectList.contains(nLibProject)) {
                projectList.add(nLibProject);
                IResource lib = nLibProject.getResource();
                // Only file resources are checked for an open editor; libraries backed by other
                // resource types are recorded but never descended into or deleted.
                if (lib instanceof IFile) {
                    if (EclipseUtils.findEditor(new FileEditorInput((IFile) lib)) == null) {
                        // if this reference jLib does not have an open editor and also no other open editor
                        // refers to this jLib then call this function recursively from this jlib
                        if (!isLibBeingReferencedByOpenEditor(nLibProject)) {
                            this.cleanProjectRecursively(nLibProject, projectList);
                        }
                    }
                }
            }
        }
        // Runs even when the loop found nothing, so a library with no references still has its own
        // linked project removed.
        cleanJProject(notesJavaLib);
    }

    // delete the LinkedProject corresponding to this notesJavaLib if it exists
    public void cleanJProject(NotesJavaProject notesJavaLib) {
        // Deletes the linked project of the library passed in, which may differ from the
        // controller's own linkedProject field. A missing project is a no-op, and a CoreException
        // is logged rather than rethrown.
        final IProject linkedProject = notesJavaLib.getLinkedProject();
        if (linkedProject.exists()) {
            final IProgressMonitor nullGrMonitor = new NullProgressMonitor();
            try {
                // The runnable is scoped to the rule needed to delete the project. AVOID_UPDATE lets the workspace defer
                // change notifications until the delete is done.
                ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
                    @Override
                    public void run(IProgressMonitor monitor) throws CoreException {
                        // deleteContent and force are both true, so the project's files are
                        // removed from disk even when out of sync with the workspace.
                        linkedProject.delete(true, true, nullGrMonitor);
                    }
                }, ResourcesPlugin.getWorkspace().getRuleFactory().deleteRule(linkedProject), IWorkspace.AVOID_UPDATE, nullGrMonitor);
            } catch (CoreException e) {
                // The failure is logged with message keys only; callers carry on as if the delete
                // had happened.
                JavaLibLoggerUtil.logExceptionError(clazz,
                        ResourceHandler.getString("JavaLibEditorController.javaLibEditorClosed"), //$NON-NLS-1$
                        ResourceHandler.getString("JavaLibEditorController.Errorwhilecleaninguplinkedproject"), e); //$NON-NLS-1$
            }
        }
    }

    /**
     * @param nJavaLib
     * @return true if the linked project of nJavaLib is required by the project of an open Java editor
     */
    private boolean isLibBeingReferencedByOpenEditor(NotesJavaProject nJavaLib) {

        // Collects every open CustomJavaEditor whose linked Java project requires nJavaLib's
        // linked project, directly or through any chain of required projects. The editor's own
        // project is not counted, so an editor showing nJavaLib itself matches only through a
        // cycle. When the list is non-empty it is stored in the refEditors field; when it is empty
        // the field is left unchanged.
        List<CustomJavaEditor> openEditors = this.getOpenJavaEditors();
        // This local shadows the refEditors field; only setLibReferencedByOpenEditors writes the
        // field.
        Vector<CustomJavaEditor> refEditors = new Vector<CustomJavaEditor>();

        for (CustomJavaEditor editor : openEditors) {
            Vector<String> requiredProjects = new Vector<String>();
            NotesJavaProject nJavaProject = editor.getNotesJavaElement();
            try {
                IProject project = nJavaProject.getLinkedProject();
                // getNature returns null for a project without the Java nature and throws
                // CoreException when the project is missing or closed; in both cases the editor is
                // treated as requiring nothing.
                IJavaProject javaProject = (IJavaProject) project.getNature(JavaCore.NATURE_ID);

                if (javaProject != null) {
                    addRequiredProjectNames(javaProject, requiredProjects);
                }
            } catch (CoreException e) {
                JavaLibLoggerUtil.logExceptionError(clazz, "isLibBeingReferencedByOpenEditor", e); //$NON-NLS-1$
            }
            // Project names are compared, so the match depends on nJavaLib's linked project name
            // being the one used in classpath project entries.
            if (requiredProjects.contains(nJavaLib.getLinkedProject().getName())) {
                refEditors.add(editor);
            }
        }
        // Any single referencing editor is enough to report true.
        if (refEditors.size() > 0) {
            setLibReferencedByOpenEditors(refEditors);
            return true;
        }
        return false;
    }

    /**
     * Result slot written only on a positive result of isLibBeingReferencedByOpenEditor.
     */
    private void setLibReferencedByOpenEditors(Vector<CustomJavaEditor> editor) {
        refEditors = editor;
    }

    /**
     * Returns the open editors that require nJavaLib's linked project, or null when none do. The
     * field is cleared first, so a negative answer cannot return a list left over from an earlier
     * call.
     */
    public Vector<CustomJavaEditor> getLibReferencedByOpenEditors(NotesJavaProject nJavaLib) {
        // Without this reset, a miss would hand back whatever an earlier positive check stored,
        // since a miss never writes the field.
        refEditors = null;
        if (isLibBeingReferencedByOpenEditor(nJavaLib)) {
            return refEditors;
        }
        return refEditors;
    }

    /**
     * Adds the transitive closure of required project names. The list keeps each name once, and
     * each required project is visited only the first time it is reached.
     */
    private void addRequiredProjectNames(IJavaProject project, Vector<String> requiredProjects) {
        // Example: A requires B and C, and B requires C. B is added and recursed into, where C is
        // added. Back in A, C is skipped, giving [B, C]. The contains check also ends cycles, such
        // as B requiring A.
        try {
            String[] refProjectList = project.getRequiredProjectNames();
            for (String name : refProjectList) {
                if (requiredProjects.contains(name)) {
                    continue;
                }
                requiredProjects.add(name);
                // getProject returns a handle even for a name with no project in the workspace.
                IProject refProject = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
                // For a missing or closed project, getNature throws CoreException. The catch below
                // ends the loop at this level, keeping the names already collected but skipping
                // the rest of this project's list.
                IJavaProject refJavaProject = (IJavaProject) refProject.getNature(JavaCore.NATURE_ID);
                if (refJavaProject != null) {
                    addRequiredProjectNames(refJavaProject, requiredProjects);
                }
            }
        } catch (Exception e) {
            // Failures are logged under the caller's tag, so the log names
            // isLibBeingReferencedByOpenEditor, not this method.
            JavaLibLoggerUtil.logExceptionError(clazz, "isLibBeingReferencedByOpenEditor", e); //$NON-NLS-1$
        }
    }

    /**
     * Only the active page of the active window is scanned. getEditor(false) does not restore
     * editors that were never activated, so those come back null and are left out. An empty list
     * is returned when there is no active window or page.
     */
    public List<CustomJavaEditor> getOpenJavaEditors() {
        List<CustomJavaEditor> openEditors = new ArrayList<CustomJavaEditor>();
        if (PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
            if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
                IEditorReference[] editorRefs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                        .getEditorReferences();
                for (IEditorReference editorRef : editorRefs) {
                    // Called twice with false; neither call creates the editor, so both return the
                    // same instance or null.
                    if (editorRef.getEditor(false) instanceof CustomJavaEditor) {
                        openEditors.add((CustomJavaEditor) editorRef.getEditor(false));
                    }
                }
                return openEditors;
            }
        }
        return openEditors;
    }

    /**
     * Editors found by the last successful reference check; read through
     * getLibReferencedByOpenEditors.
     */
    private Vector<CustomJavaEditor> refEditors;
    private boolean refactorOperationStatus;
    /**
     * Linked Eclipse project of the library, captured in the constructors and used for markers,
     * builds and refreshes.
     */
    private IProject linkedProject;

    /**
     * Returns true as soon as one JDT problem marker on the linked project or any resource below
     * it has error severity. It returns false when the project does not exist, when only warnings
     * and infos are present, or when reading markers fails.
     */
    public boolean isLibHasErrors(boolean force) {
        // With force, a full synchronous build runs first, so the markers reflect the current
        // sources rather than the last build.
        if (force) {
            compileLib();
        }
        if (linkedProject.exists()) {
            try {
                // includeSubtypes is true, so markers of subtypes of the Java problem marker type
                // count as well.
                IMarker[] markers = linkedProject.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true,
                        IResource.DEPTH_INFINITE);
                if (markers != null && markers.length > 0) {
                    for (int i = 0; i < markers.length; i++) {
                        // The severity attribute is an Integer. SEVERITY_ERROR autoboxes in
                        // equals, so a marker with SEVERITY_WARNING gives false here and the loop
                        // moves on to the next one.
                        Object markerSevirity = markers[i].getAttribute(IMarker.SEVERITY);
                        if (markerSevirity != null) {
                            // Markers without a severity attribute are skipped rather than counted
                            // as errors.
                            if (markerSevirity.equals(IMarker.SEVERITY_ERROR)) {
                                return true;
                            }
                        }
                    }
                }
            } catch (CoreException e) {
                JavaLibLoggerUtil.logExceptionError(clazz,
                        ResourceHandler.getString("JavaLibEditorController.isLibHasErrors"), //$NON-NLS-1$
                        ResourceHandler.getString("JavaLibEditorController.Errorlookingupforerrormarkers"), e); //$NON-NLS-1$
            }
        }
        return false;
    }

    /**
     * Used for getting list of resources, other than projects, having Java error markers in the linked project
     * @param includeProject not used
     * @return
     */
    public ArrayList<IResource> getFilesHavingErrors(boolean includeProject) {
        // Resources with at least one error-severity Java problem marker, in the order their first
        // error appears, each listed once. Project-level markers are left out, so an error only on
        // the project returns an empty list. The list is also empty when the project is missing or
        // marker lookup fails.
        ArrayList<IResource> resourcesWithErrors = new ArrayList<IResource>();
        if (linkedProject.exists()) {
            try {
                IMarker[] markers = linkedProject.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true,
                        IResource.DEPTH_INFINITE);
                if (markers != null && markers.length > 0) {
                    for (int i = 0; i < markers.length; i++) {
                        Object markerSevirity = markers[i].getAttribute(IMarker.SEVERITY);
                        if (markerSevirity != null) {
                            if (markerSevirity.equals(IMarker.SEVERITY_ERROR)) {
                                // contains uses resource equality, so a file with three error
                                // markers appears once.
                                if (!resourcesWithErrors.contains(markers[i].getResource())) {
                                    // Project markers, such as build path problems, do not name a
                                    // file, so they are left for the generic message in the
                                    // dialogs.
                                    if (!(markers[i].getResource() instanceof IProject)) {
                                        resourcesWithErrors.add(markers[i].getResource());
                                    }
                                }
                            }
                        }
                    }
                    // Returns the same list as the fall-through below; the early return only skips
                    // the final return.
                    return resourcesWithErrors;
                }
            } catch (CoreException e) {
                JavaLibLoggerUtil.logExceptionError(clazz,
                        ResourceHandler.getString("JavaLibEditorController.getFilesHavingErrors"), //$NON-NLS-1$
                        ResourceHandler.getString("JavaLibEditorController.Errorlookingupforerrormarkers.1"), e); //$NON-NLS-1$
            }
        }
        return resourcesWithErrors;
    }

    /**
     * Returns the result of nJavaProject.compile, with an NsfException logged and turned into
     * false; it does not touch the linked Eclipse project.
     */
    public boolean compileCore() {
        try {
            // A false result from compile passes straight through as false.
            if (!nJavaProject.compile()) {
                return false;
            }
            return true;
        } catch (NsfException e) {
            JavaLibLoggerUtil.logExceptionError(clazz, "compileCore", e); //$NON-NLS-1$
            return false;
        }
    }

    /**
     * Runs a full build of the linked project in a workspace operation under the workspace build
     * rule. It blocks the caller until the build finishes, and every failure is logged and
     * swallowed, so callers learn the outcome only from the markers.
     */
    public void compileLib() {
        // Get progress indicated for the build job, including UI if in a UI
        // thread.
        WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
            /*
             * (non-Javadoc)
             * @see org.eclipse.ui.actions.WorkspaceModifyOperation#getRule()
             */
            @Override
            public ISchedulingRule getRule() {
                // The build rule replaces WorkspaceModifyOperation's default root rule, so this
                // operation does not block unrelated workspace changes that the build does not
                // conflict with.
                return ResourcesPlugin.getWorkspace().getRuleFactory().buildRule();
            }

            @Override
            protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
                monitor.beginTask(StringUtil.format("Compiling {0}", //$NON-NLS-1$
                        nJavaProject.getName()), 1);

                // FULL_BUILD discards incremental state and recompiles every source, which is why
                // isLibHasErrors(true) sees fresh markers.
                linkedProject.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
            }
        };

        // execute the operation!
        try {
            // Forking is the default, so the progress dialog stays responsive while the build runs
            // in a worker thread.
            boolean fork = true;
            // currentJob is the job running on this thread, or null when the caller is not inside
            // a job.
            Job curJob = Job.getJobManager().currentJob();
            if(curJob != null && curJob.getRule() != null){
                // A forked worker would wait for the build rule, which falls under the root rule
                // this thread already holds, while this thread waits for the worker.
                if(curJob.getRule().equals(ResourcesPlugin.getWorkspace().getRoot())){
                    // don't fork if running in a IWorkspaceRunnable holding a workspace level lock
                    fork = false;
                }
            }
            // cancelable is false, so the user cannot stop a full build halfway and leave partial
            // class files.
            PlatformUI.getWorkbench().getProgressService().run(fork, false, operation);
        } catch (Exception e) {
            JavaLibLoggerUtil.logExceptionError(clazz, ResourceHandler.getString("JavaLibEditorController.compileLib"), //$NON-NLS-1$
                    ResourceHandler.getString("JavaLibEditorController.ErrorwhilecompilingJavaproject"), e); //$NON-NLS-1$
        }
    }

    /**
     * Returns true without asking when the prompt preference is off or the call is not on the UI
     * thread. Otherwise it asks whether to save despite errors. The first custom button returns
     * true; Cancel or closing the dialog returns false. The toggle state is saved in every case,
     * so "do not show again" takes effect even after Cancel.
     */
    protected boolean showMessageForCloseOperation(Shell shell, String dProjectName) {
        boolean yesPressed = true;
        // shouldShowPrompt also seeds the preference on first use, so the very first call prompts.
        if (shouldShowPrompt()) {
            final String PROMPT_STR = "JavaLibEditorController.SavewithErrors"; //$NON-NLS-1$
            String secondaryPrompt = ""; //$NON-NLS-1$                        

            // One dotted file name per line; empty when only the project carries error markers.
            String errorList = getListOfFilesHavingErrors();
            // No file list means a single generic line naming the library; otherwise the file list
            // follows a header naming the designer project.
            if (StringUtil.isEmpty(errorList)) {
                errorList = StringUtil.format(ResourceHandler.getString("JavaLibEditorController.0containserrorsn"), //$NON-NLS-1$
                        nJavaProject.getName());
            } else {
                // dProjectName is used only in this header, so it has no effect when no files are
                // listed.
                secondaryPrompt = StringUtil.format(ResourceHandler.getString(
                        "JavaLibEditorController.Thefollowingfilesin0containerrors"), //$NON-NLS-1$
                        dProjectName);
            }
            // The closing sentence naming the element type is appended in both cases.
            errorList += new String(StringUtil.format(
                    ResourceHandler.getString("JavaLibEditorController.nYoucansavethe0witherrorsandcorre"), //$NON-NLS-1$
                    JavaElementNameUtil.getElementType(_editor.getNotesJavaElement())));
            String msg = StringUtil.format(ResourceHandler.getString("JavaLibEditorController.SavewithErrors0"), //$NON-NLS-1$
                    JavaElementNameUtil.getCapitalizedTitle(_editor.getNotesJavaElement()));

            // Display.getCurrent is null off the UI thread; the dialog is then skipped and the
            // method returns its initial true.
            if (Display.getCurrent() != null) {
                MessageDialogWithToggle dialog = new MessageDialogWithToggle(
                        shell,
                        msg,
                        null,
                        secondaryPrompt + errorList,
                        MessageDialog.QUESTION,
                        new String[] { ResourceHandler.getString(PROMPT_STR), IDialogConstants.CANCEL_LABEL },
                        0,
                        ResourceHandler.getString("JavaLibEditorController.Donotshowthismessageagain"), false); //$NON-NLS-1$
                // open blocks until the user answers, because MessageDialogWithToggle is modal.
                int result = dialog.open();
                // custom button labels get ids starting at INTERNAL_ID, so this is the first button
                if (result == IDialogConstants.INTERNAL_ID) {
                    yesPressed = true;
                } else {
                    yesPressed = false;
                }
                // A checked toggle means "do not show again", so the stored value is its inverse.
                boolean showAgain = !dialog.getToggleState();
                // Stored as the text "true" or "false", the form shouldShowPrompt reads back with
                // getBooleanValue.
                DominoPreferenceManager.getInstance().setValue("domino.prefs.keys.jlib.prompt.saveerrors", //$NON-NLS-1$
                        Boolean.toString(showAgain));
            }
        }

        return yesPressed;
    }

    /**
     * Result equals the stored boolean. When the key is missing it is first written as "true", so
     * the false default in getBooleanValue applies only if the write fails.
     */
    private boolean shouldShowPrompt() {
        DominoPreferenceManager dpm = DominoPreferenceManager.getInstance();
        // contains distinguishes an explicit false from a key never written; without this seed a
        // new install would read the default false and never prompt.
        if (!dpm.getPreferenceStore().contains("domino.prefs.keys.jlib.prompt.saveerrors")) { //$NON-NLS-1$
            dpm.setValue("domino.prefs.keys.jlib.prompt.saveerrors", Boolean.toString(true)); //$NON-NLS-1$
        }
        boolean promptValue = dpm.getBooleanValue("domino.prefs.keys.jlib.prompt.saveerrors", false); //$NON-NLS-1$
        if (!promptValue) {
            return false;
        }
        return true;
    }

    /**
     * Shows the compile errors as a question when saveOperation is true and returns the user's
     * answer. Otherwise it shows an information dialog and returns false. Off the UI thread no
     * dialog is shown and false is returned.
     */
    protected boolean showCompileErrorMessage(Shell shell, String dProjectName, boolean saveOperation) {

        String secondaryPrompt = ""; //$NON-NLS-1$                        

        // Same list format as the close prompt; empty when only the project itself has error
        // markers.
        String errorList = getListOfFilesHavingErrors();
        if (StringUtil.isEmpty(errorList)) {
            errorList = StringUtil.format(ResourceHandler.getString("JavaLibEditorController.0containserrorsn.1"), //$NON-NLS-1$
                    nJavaProject.getName());
        } else {
            secondaryPrompt = StringUtil.format(
                    ResourceHandler.getString("JavaLibEditorController.Javaerrorsexistinthefollowingfile")); //$NON-NLS-1$
        }
        // The save-only sentence is appended after the file list, so it is the last line of the
        // question.
        if (saveOperation) {
            errorList += new String(ResourceHandler.getString("JavaLibEditorController.Theerrorsmustberesolvedbeforethel")); //$NON-NLS-1$
        }
        boolean res = false;
        String msg = StringUtil.format(ResourceHandler.getString("JavaLibEditorController.CompileError0"), //$NON-NLS-1$
                JavaElementNameUtil.getCapitalizedTitle(_editor.getNotesJavaElement()));

        // The dialogs need the UI thread; callers on other threads get false without any message.
        if (Display.getCurrent() != null) {

            if (saveOperation) {
                res = LWPDMessageDialog.openQuestion(shell, msg, secondaryPrompt + errorList);
            } else {
                LWPDMessageDialog.openInformation(shell, msg, secondaryPrompt + errorList);
            }
        }

        // False is returned both for "no" and for the non-question path, so callers should read it
        // only when saveOperation was true.
        return res;
    }

    // This returns the string which contains list of files with errors in notesJavaProject
    public String getListOfFilesHavingErrors() {
        // Builds one line per file with an error. The first path segment is dropped and the middle
        // segments are joined with dots. For example, src/util/io/Foo.java has four segments: the
        // loop adds "util." and "io.", then "Foo.java" is appended, giving "util.io.Foo.java".
        ArrayList<IResource> resourcesWithErrors = getFilesHavingErrors(false);
        String errorList = ""; //$NON-NLS-1$
        for (IResource resource : resourcesWithErrors) {
            String src = ""; //$NON-NLS-1$
            // Project-relative, so the linked project's name never appears in the output.
            IPath p = resource.getProjectRelativePath();
            for (int i = 1; i < p.segmentCount() - 1; i++) {
                src += p.segment(i) + "."; //$NON-NLS-1$
            }
            // For a project-relative path with no segments, lastSegment returns null and the text
            // "null" is added.
            src += p.lastSegment();
            errorList += src + "\n"; //$NON-NLS-1$
        }
        return errorList;
    }

    /**
     * Shows the success message at once on the UI thread. From any other thread it posts the
     * dialog with asyncExec and returns before the dialog is shown.
     */
    protected void showCompileSuccessMessage(Shell shell, String dProjectName) {
        String secondaryPrompt = StringUtil.format(ResourceHandler.getString("JavaLibEditorController.0compiledsuccessfullyn"), //$NON-NLS-1$
                dProjectName);
        final String msg = StringUtil.format(ResourceHandler.getString("JavaLibEditorController.CompiledSuccessfully0"), //$NON-NLS-1$
                JavaElementNameUtil.getCapitalizedTitle(_editor.getNotesJavaElement()));
        final String secondaryPrompt1 = secondaryPrompt;
        // Display.getCurrent is non-null only on a thread that owns a display, which in the
        // workbench is the UI thread.
        if (Display.getCurrent() != null) {
            LWPDMessageDialog.openInformation(shell, msg, secondaryPrompt1);
        } else {
            final Shell active = shell;
            // Posting to the default display's UI thread keeps the dialog off the caller's thread,
            // while the given shell stays its parent.
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    LWPDMessageDialog.openInformation(active, msg, secondaryPrompt1);
                }
            });
        }
    }

    /**
     * Saves the dirty editors whose files belong to the given project.
     * @param prj project whose dirty editors are handled
     * @param shell owner shell for the confirmation dialog
     * @param confirm true to let the user choose the editors to save, or false to save without any confirmation
     * @param closeEditor true to close the dirty editors afterwards
     * @return false if the user canceled the confirmation dialog, true otherwise
     */
    public static boolean saveDirtyEditors(IProject prj, Shell shell, boolean confirm, final boolean closeEditor) {
        // Dirty editors on files inside prj, found across all windows and pages.
        List<IEditorPart> dirtyParts = getDirtyEditors(prj);

        final List<IEditorPart> dirtyEditors;
        final List<IEditorPart> editorsToSave;
        // With confirm, editorsToSave holds the user's selection, but the loop below still walks
        // every dirty editor. When closeEditor is true, editors the user left unchecked are closed
        // too, without saving.
        if (confirm) {
            editorsToSave = getEditorsToSave(dirtyParts, shell);
            if (editorsToSave == null) {
                // save cancelled
                return false;
            }
            // The full dirty list drives the loop, so the close step is not limited to the chosen
            // editors.
            dirtyEditors = dirtyParts;
        } else {
            // Without confirm, every dirty editor of the project is saved.
            editorsToSave = dirtyParts;
            dirtyEditors = dirtyParts;
        }

        // Spawn the saving of the editor's contents in its own Runnable.
        Runnable progressOp = new Runnable() {
            @Override
            public void run() {
                // The page is taken from each editor's own site, so editors in different windows
                // close in their own pages.
                Iterator<IEditorPart> editors = dirtyEditors.iterator();
                while (editors.hasNext()) {
                    IEditorPart dirtyEditor = editors.next();
                    IWorkbenchPage page = dirtyEditor.getEditorSite().getPage();
                    // contains compares editor instances from the same dirty list, so the
                    // selection returned by the dialog matches directly.
                    if (editorsToSave.contains(dirtyEditor)) {
                        dirtyEditor.doSave(new NullProgressMonitor());
                    }
                    // closeEditor(part, false) closes without asking to save, because the save
                    // decision was already made above.
                    if (closeEditor) {
                        page.closeEditor(dirtyEditor, false);
                    }
                }
            }
        };
        // showWhile runs the runnable on the calling thread with a busy cursor; when shell is
        // null, the workbench display is used.
        BusyIndicator.showWhile(shell == null ? PlatformUI.getWorkbench().getDisplay() : shell.getDisplay(), progressOp);

        return true;
    }

    /**
     * Walks every page of every workbench window and keeps each dirty editor whose input file lies
     * inside prj. An editor open in two pages appears once per page. Editors without a file input
     * are skipped.
     */
    public static List<IEditorPart> getDirtyEditors(IProject prj) {
        List<IEditorPart> result = new ArrayList<IEditorPart>(0);
        IWorkbenchWindow windows[] = PlatformUI.getWorkbench().getWorkbenchWindows();
        for (int i = 0; i < windows.length; i++) {
            IWorkbenchPage pages[] = windows[i].getPages();
            for (int j = 0; j < pages.length; j++) {
                IWorkbenchPage page = pages[j];
                // Only dirty editors are returned by the page, so clean editors never enter the
                // result.
                IEditorPart editors[] = page.getDirtyEditors();
                for (int k = 0; k < editors.length; k++) {
                    IEditorPart editor = editors[k];
                    // ResourceUtil adapts the input to an IFile and returns null for inputs that
                    // are not workspace files.
                    final IFile file = ResourceUtil.getFile(editor.getEditorInput());
                    // contains on a project is true for the project itself or any resource under
                    // it, so this keeps files located in prj.
                    if (file != null && prj.contains(file.getProject())) {
                        result.add(editor);
                    }
                }

            }
        }
        return result;

    }

    /**
     * Lets the user choose which dirty editors to save. Each file is offered through one editor
     * only, and all start selected. Cancel returns null; OK returns the checked editors, which may
     * be none. An empty input list returns an empty list without a dialog.
     */
    private static List getEditorsToSave(List<IEditorPart> dirtyEditors, Shell shell) {
        // No dialog is shown when there is nothing to save, so callers get a non-null empty list.
        if (dirtyEditors.isEmpty()) {
            return new ArrayList<IEditorPart>(0);
        }
        List<IEditorPart> editorsSaveable = new ArrayList<IEditorPart>(0);
        List<IFile> filesToSave = new ArrayList<IFile>(0);
        Iterator<IEditorPart> editors = dirtyEditors.iterator();
        while (editors.hasNext()) {
            IEditorPart part = editors.next();
            IFile file = ResourceUtil.getFile(part.getEditorInput());
            // The first editor seen for a file represents it; a second dirty editor on the same
            // file is not offered.
            if (file != null && !filesToSave.contains(file)) {
                filesToSave.add(file);
                editorsSaveable.add(part);
            }
        }
        // Display list of resources to be saved
        AdaptableList input = new AdaptableList(editorsSaveable);
        // The list shows editor parts with their workbench labels, using the workbench's standard
        // save-resources message.
        ListSelectionDialog dlg = new ListSelectionDialog(shell, input, new WorkbenchContentProvider(),
                new WorkbenchPartLabelProvider(), IDEWorkbenchMessages.EditorManager_saveResourcesMessage);
        // Every entry starts checked, so pressing OK without changes saves all of them.
        dlg.setInitialSelections(editorsSaveable.toArray(new Object[editorsSaveable.size()]));
        dlg.setTitle(IDEWorkbenchMessages.EditorManager_saveResourcesTitle);

        // null is the cancel signal that saveDirtyEditors turns into a false return.
        if (dlg.open() == Window.CANCEL) {
            return null;
        }
        Object[] result = dlg.getResult();
        // Arrays.asList returns a fixed-size view, so callers must not add to or remove from this
        // list.
        List selectedEditors = Arrays.asList(result);
        return selectedEditors;
    }

    /**
     * Names of the libraries the element references, as stored on the NotesJavaProject.
     */
    public List<String> getImportedJLibs() {
        return nJavaProject.getReferencedLibraryList();
    }

    /**
     * Stores the new library names, refreshes the linked project so the workspace sees the files
     * written for them, and then reschedules the build-order job. If the refresh fails, the error
     * is logged and the reorder is not scheduled.
     */
    public void setImportedJLibs(ArrayList<String> libList) {
        nJavaProject.setReferencedLibraryList(libList);

        try {
            // The two-argument run uses the workspace root as its rule, so the refresh is
            // serialized with all other workspace changes.
            ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
                @Override
                public void run(IProgressMonitor monitor) throws CoreException {
                    linkedProject.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                }
            }, new NullProgressMonitor());
            // Skipped by the catch when the refresh throws, so the build order stays as it was.
            scheduleBuildReorderJob();
        } catch (CoreException e) {
            JavaLibLoggerUtil.logExceptionError(clazz,
                    ResourceHandler.getString("JavaLibEditorController.setImportedJLibs"), //$NON-NLS-1$
                    ResourceHandler.getString("JavaLibEditorController.ErrorrefreshingJavaLib"), e); //$NON-NLS-1$
        }
    }

    /**
     * Restarts the builder's build-order job when one exists. If cancel succeeds, the job was not
     * running and is scheduled at once. If cancel fails, the job is running, and schedule(250)
     * queues it again 250 ms after the current run ends. This needs the builder, which only the
     * editor-based constructor creates.
     */
    public void scheduleBuildReorderJob() {
        // No build-order job means nothing to reorder, so the call does nothing.
        if (prjBuildJob.getBuildOrderJob() != null) {
            if (prjBuildJob.getBuildOrderJob().cancel()) {
                prjBuildJob.getBuildOrderJob().schedule();
            } else {
                // Scheduling a running job does not start a second copy; the job runs again with
                // this delay once it finishes.
                prjBuildJob.getBuildOrderJob().schedule(250);
            }
        }
    }

    /**
     * Same as doBuildProject(null): build with no completion callback.
     */
    public void doBuildProject() {
        this.doBuildProject(null);
    }

    /**
     * Schedules a full build of the linked project as a workspace job under the build rule, and
     * runs the optional runnable on the UI thread when the job ends, whatever its result.
     * Auto-building is switched off while the job is set up and restored in finally right after
     * scheduling, not after the build finishes.
     */
    public void doBuildProject(final Runnable runnable) {
        // The state is read before any change, so finally can put back exactly what was there.
        boolean isAutoBuilding = NsfUtil.isAutoBuilding();
        try {
            if (isAutoBuilding) {
                // setAutoBuilding throws CoreException, which is why the try covers the whole
                // setup.
                NsfUtil.setAutoBuilding(false);
            }
            // The job name combines the element's short title with the library name.
            WorkspaceJob job = new WorkspaceJob(StringUtil.format(
                    ResourceHandler.getString("JavaLibEditorController.Buildingjavalibrary0.1"), //$NON-NLS-1$
                    JavaElementNameUtil.getSmallTitle(_editor.getNotesJavaElement()), nJavaProject.getName())) {
                @Override
                public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                    linkedProject.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
                    return Status.OK_STATUS;
                }
            };
            // Under the build rule, the job waits for other builds and workspace changes that
            // conflict with it.
            job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
            // done fires on success, failure and cancellation alike, so the runnable cannot tell
            // them apart.
            job.addJobChangeListener(new JobChangeAdapter() {
                @Override
                public void done(IJobChangeEvent arg0) {
                    // asyncExec moves the callback to the UI thread, because done runs on the
                    // job's worker thread.
                    if (runnable != null) {
                        Display.getDefault().asyncExec(runnable);
                    }
                }
            });
            // schedule returns at once; the build runs later on a worker thread.
            job.schedule();
        } catch (CoreException e) {
            JavaLibLoggerUtil.logExceptionError(clazz,
                    ResourceHandler.getString("JavaLibEditorController.doBuildProject"), //$NON-NLS-1$
                    ResourceHandler.getString("JavaLibEditorController.ErrorbuildingJavaLib"), e); //$NON-NLS-1$
        } finally {
            // Restores auto-building only when it was on before, so an off setting is never turned
            // on here.
            if (isAutoBuilding) {
                try {
                    NsfUtil.setAutoBuilding(isAutoBuilding);
                } catch (CoreException e) {
                    JavaLibLoggerUtil.logExceptionError(clazz,
                            ResourceHandler.getString("JavaLibEditorController.doBuildProject.1"), //$NON-NLS-1$
                            ResourceHandler.getString("JavaLibEditorController.ErrorbuildingJavaLib.1"), e); //$NON-NLS-1$
                }
            }
        }
    }

    public void rebuildBuildPath() {
    }

    /**
     * Names of script library design elements whose file extension is "javalib", compared without
     * case. Returns null when the design elements cannot be read.
     */
    public List<String> getJLibList() {
        try {
            List<String> jlibList = new ArrayList<String>();
            IDesignElement[] designElements = designerProject.getDesignElements(
                    "metamodel.scriptlibraries", null, true, null); //$NON-NLS-1$
            for (int i = 0; i < designElements.length; i++) {
                IResource resource = designElements[i].getResource();
                // Other script libraries share this metamodel, so the extension is what separates
                // the Java ones.
                if (resource.getFileExtension().equalsIgnoreCase("javalib")) { //$NON-NLS-1$
                    jlibList.add(designElements[i].getName());
                }
            }
            return jlibList;

        } catch (DesignerProjectException e) {
            JavaLibLoggerUtil.logExceptionError(clazz, ResourceHandler.getString("CustomJavaEditor.getJLibList"), //$NON-NLS-1$
                    ResourceHandler.getString("CustomJavaEditor.ErrorgettinglistofJavalibrariesin"), e); //$NON-NLS-1$
            // Callers get null, not an empty list, when the lookup fails.
            return null;
        }
    }

    /**
     * Same filter as getJLibList, applied to web service consumers: only those whose file
     * extension is "javalib" are listed, and null is returned on failure.
     */
    public List<String> getJWSConsList() {
        try {
            List<String> jlibList = new ArrayList<String>();
            IDesignElement[] designElements = designerProject.getDesignElements(
                    "metamodel.webserviceconsumers", null, true, null); //$NON-NLS-1$
            for (int i = 0; i < designElements.length; i++) {
                IResource resource = designElements[i].getResource();
                if (resource.getFileExtension().equalsIgnoreCase("javalib")) { //$NON-NLS-1$
                    jlibList.add(designElements[i].getName());
                }
            }
            return jlibList;

        } catch (DesignerProjectException e) {
            JavaLibLoggerUtil.logExceptionError(clazz, ResourceHandler.getString("CustomJavaEditor.getJLibList"), //$NON-NLS-1$
                    ResourceHandler.getString("CustomJavaEditor.ErrorgettinglistofJavalibrariesin"), e); //$NON-NLS-1$
            return null;
        }
    }

    // custom java Editor code for resource change listener starts

    public void resourceChanged(IResourceChangeEvent event) {
        // Walks the delta with a visitor bound to this controller. Additions reschedule the
        // build-order job. Removals queue a system job that removes matching classpath entries.
        // Then the editor is refreshed on the UI thread and marked dirty when the visitor saw a
        // change, unless a web service provider is saving or being created from WSDL.
        IResourceDelta rootDelta = event.getDelta();
        // A new visitor is made for each event, so added and removed lists never carry over
        // between events.
        final ResourceDeltaVisitor visitor = new ResourceDeltaVisitor(this);
        try {
            // A CoreException from the walk is logged; the lists gathered before the failure are
            // still used below.
            rootDelta.accept(visitor);
        } catch (CoreException e) {
            JavaLibLoggerUtil.logExceptionError(clazz,
                    ResourceHandler.getString("ResourceContentProvider.resourceChanged"), //$NON-NLS-1$
                    ResourceHandler.getString("ResourceContentProvider.Errorwhilecheckingforrecourcechan"), e); //$NON-NLS-1$
        }
        // Added resources can change which projects build first, so the order is recomputed.
        if (visitor.getAddedResources().size() > 0) {
            // trigger reorder job
            this.scheduleBuildReorderJob();
        }
        // Classpath edits are not made inside the listener; they are deferred to a job that runs
        // after the notification.
        if (visitor.getRemovedResources().size() > 0) {
            final ArrayList<IResource> removedResources = visitor.getRemovedResources();
            // Final copy captured by the job, which runs after this method returns.
            WorkspaceJob job = new WorkspaceJob(ResourceHandler.getString("ResourceContentProvider.Removebuildentry")) { //$NON-NLS-1$
                @Override
                public IStatus runInWorkspace(IProgressMonitor arg0) throws CoreException {
                    removeLibraryEntryToProjectBuildPath(removedResources);
                    return Status.OK_STATUS;
                }
            };
            // The root rule serializes the classpath write with every other workspace change;
            // setSystem hides the job from the progress view.
            job.setRule(ResourcesPlugin.getWorkspace().getRoot());
            job.setSystem(true);
            job.schedule();
        }
        // Captured now, because the UI runnable runs later and itself resets the visitor's status.
        final boolean isDirty = visitor.getResourceChangeStatus();
        boolean isWSSaveOrCreateWithWSDL = false;
        // The provider flags are read at event time, not when the runnable runs, so a save that
        // ends before then still suppresses the dirty mark.
        if (this.nJavaProject instanceof NotesJavaWSProvider) {
            if (((NotesJavaWSProvider) this.nJavaProject).isWebServicesSaveOperation()) {
                isWSSaveOrCreateWithWSDL = true;
            } else if (((NotesJavaWSProvider) this.nJavaProject).isCreateWithWSDL()) {
                isWSSaveOrCreateWithWSDL = true;
            }
        }
        final boolean isWSSaveOrWithWSDL = isWSSaveOrCreateWithWSDL;
        // Editor refresh and dirty state must change on the UI thread; resource events arrive on
        // whatever thread changed the workspace.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // Skips the update when the editor page has not been created yet or was disposed
                // after the event fired.
                if (_editor.getJavaeditorPage() != null && !_editor.getJavaeditorPage().isDisposed()) {
                    _editor.refresh();
                    // for web service we do not have to make editor dirty
                    if (isDirty && !isWSSaveOrWithWSDL) {
                        // The editor is marked dirty only when the visitor reported a change.
                        _editor.setDirty(true);
                    }                    
                    visitor.setResourceChangeStatus(false);
                }
            }
        });
    }

    /**
     * Returns true only when the resource belongs to this controller's linked project. A resource
     * in any other project, a referenced one included, gives false.
     */
    public boolean IsResChangeAffectingParentOrRefProjects(IResource changedChildResource) {
        IProject changedProject = changedChildResource.getProject();
        // Compares the resource's project with the linked project captured at construction.
        if (changedProject.equals(this.getLinkedJavaProject())) {
            return true;
        }
        return false;
    }

    // if any of the project resource is deleted fom this folder...this resource should be removed from the classpath
    // as well
    private void removeLibraryEntryToProjectBuildPath(ArrayList<IResource> childResources) {
        // Null or empty input, or a linked project that no longer exists, returns without touching
        // the classpath.
        if (childResources == null || childResources.size() == 0 || !this.getLinkedJavaProject().exists()) {
            return;
        }
        // One probe entry is built per removed resource, shaped as a plain library entry for its
        // full path.
        ArrayList<IClasspathEntry> toRemoveCpEntries = new ArrayList<IClasspathEntry>(childResources.size());
        for (IResource childResource : childResources) {
            // The probe has no source attachment. A raw entry is dropped only when it equals the
            // probe, so entries whose attachment or other attributes differ are kept.
            IClasspathEntry cpEntry = JavaCore.newLibraryEntry(childResource.getFullPath(), null, null);
            toRemoveCpEntries.add(cpEntry);
        }
        if (toRemoveCpEntries.size() > 0) {
            try {
                // jProject must already be set by loadLinkedProject or importWsdl; the existence
                // check above covers only the IProject handle.
                IClasspathEntry[] oldClassPathEntries = jProject.getRawClasspath();
                ArrayList<IClasspathEntry> newClassPathentries = new ArrayList<IClasspathEntry>();
                for (IClasspathEntry newCpEntry : oldClassPathEntries) {
                    // Order of the surviving entries is kept, since JDT resolves classes in
                    // classpath order.
                    if (!toRemoveCpEntries.contains(newCpEntry)) {
                        newClassPathentries.add(newCpEntry);
                    }
                }
                // With canModifyResources true, the new classpath is also written to the project's
                // classpath file, which can trigger a rebuild.
                jProject.setRawClasspath(newClassPathentries.toArray(new IClasspathEntry[0]), true, null);
            } catch (JavaModelException e) {
                JavaLibLoggerUtil.logExceptionError(
                        clazz,
                        "addLibraryEntryToProjectBuildPath", ResourceHandler.getString("ResourceContentProvider.ErrorremovingclasspathentriestoJa"), e); //$NON-NLS-1$
            }
        }

    }

    /**
     * Public variant that builds each probe with a source attachment path, so it matches library
     * entries that carry one. Entries are paired by index, so sourcePath needs at least as many
     * items as childResources.
     */
    public void removeLibraryEntryToProjectBuildPath(ArrayList<IResource> childResources, ArrayList<IPath> sourcePath) {
        if (childResources == null || childResources.size() == 0 || !this.getLinkedJavaProject().exists()) {
            return;
        }
        ArrayList<IClasspathEntry> toRemoveCpEntries = new ArrayList<IClasspathEntry>(childResources.size());
        // Index into sourcePath kept in step with the resource loop.
        int i = 0;
        for (IResource childResource : childResources) {
            // get throws IndexOutOfBoundsException when sourcePath is shorter than childResources.
            IPath path = sourcePath.get(i);
            // A null path here gives the same probe as the private overload builds.
            IClasspathEntry cpEntry = JavaCore.newLibraryEntry(childResource.getFullPath(), path, null);
            toRemoveCpEntries.add(cpEntry);
            i++;
        }
        if (toRemoveCpEntries.size() > 0) {
            try {
                IClasspathEntry[] oldClassPathEntries = jProject.getRawClasspath();
                ArrayList<IClasspathEntry> newClassPathentries = new ArrayList<IClasspathEntry>();
                for (IClasspathEntry newCpEntry : oldClassPathEntries) {
                    if (!toRemoveCpEntries.contains(newCpEntry)) {
                        newClassPathentries.add(newCpEntry);
                    }
                }
                jProject.setRawClasspath(newClassPathentries.toArray(new IClasspathEntry[0]), true, null);
            } catch (JavaModelException e) {
                JavaLibLoggerUtil.logExceptionError(
                        clazz,
                        "addLibraryEntryToProjectBuildPath", ResourceHandler.getString("ResourceContentProvider.ErrorremovingclasspathentriestoJa"), e); //$NON-NLS-1$
            }
        }
    }

    /**
     * Returns the linked project captured at construction, which updateNotesJavaProject does not
     * change.
     */
    public IProject getLinkedJavaProject() {
        return linkedProject;
    }

    public CustomJavaEditor getCustomJavaEditor() {
        return _editor;
    }

    public NotesJavaProject getNotesJavaProject() {
        return nJavaProject;
    }
}
