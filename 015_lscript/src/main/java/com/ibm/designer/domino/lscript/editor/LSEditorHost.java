/*
 * Hosts an inner LotusScript editor part inside a scrolled form and presents it to the workbench
 * as one editor, passing save, focus, dirty state and most adapter requests on to that inner part.
 * init gets a script API session from the session manager, registers this host as selection
 * provider and marker listener, and connects it to the project's model manager; dispose undoes
 * these steps and releases the session. createPartControl builds the form, sets the part name and
 * title image, and relays the inner part's property listeners and dirty events. Marker changes
 * swap the title image between a remembered original and an error-decorated copy, and isDirty
 * combines an override flag with the inner part's own flag.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.commons.script.IHostWorkbenchPartProvider;
import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.lscript.LScriptImages;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.builder.ILSMarkerListener;
import com.ibm.designer.domino.lscript.builder.LSMarkerManager;
import com.ibm.designer.domino.lscript.editor.reconciler.LotusScriptReconciler;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.LSApiSessionManager;
import com.ibm.designer.domino.lscript.lsdoc.CommentGenerator;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.ui.panel.IPropertyPanelHost;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.services.IDisposable;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

@SuppressWarnings({ "nls", "deprecation" })
public class LSEditorHost extends EditorPart implements
        IHostWorkbenchPartProvider, ISelectionProvider, ILSMarkerListener,
        IPropertyPanelHost {
    // Holds the inner editor part; it stays null until createPartControl runs, so doSave, isDirty
    // and getAdapter, which use it without a null check, expect the control to exist.
    private LSScriptingForm _scriptingForm = null;
    // Set in init and released and cleared in dispose; it can be null, and every use below checks
    // for that except through getNotesScriptLib, which logs an error and returns null.
    private ILSApiSession lsApiSession;

    // Null means no override; makeDirty and setDirty store a value here, and a save that a monitor
    // reports as not cancelled resets it to null.
    private Boolean overrideDirtyFlag = null;
    // Built lazily by getErrorImage and disposed in dispose, because this class creates it.
    private Image editorImageWithError = null;
    // The title image to restore when errors go away; markersChanged captures it before applying
    // the error image, and createPartControl resets it to null so the next marker change captures
    // it again.
    private Image orgImage;

    // True only while createPartControl runs, which makes markersChanged skip the reconciler
    // refresh during opening.
    private boolean bIsEditorBeingOpened = false;

    // Reentrancy guard that is set while the inner part is asked for IFindReplaceTarget, so a call
    // back into this getAdapter returns null instead of recursing.
    private boolean bCallInnerAdaptable = false;

    @Override
    public void doSave(IProgressMonitor monitor) {
        _scriptingForm._editorPart.doSave(monitor);

        // clear the override-dirty state only when a monitor reports the save was not cancelled
        if (monitor != null && !monitor.isCanceled()) {
            setDirtyFlagOverride(null);
        }
    }

    @Override
    public void addPropertyListener(IPropertyListener listener) {
        // Listeners added before createPartControl only register on this host; createPartControl
        // later copies every IPropertyListener among them onto the inner part.
        super.addPropertyListener(listener);

        // propagate this listener upstream do the LotusScriptEditorPart can fire property changes to its external listeners
        // since the LotusScriptEditorPart is the true IEditorPart doing the save, but this method would otherwise result in listeners registering
        // in this editor primarily, and not getting property change events.
        if (_scriptingForm == null || _scriptingForm._editorPart == null)
            return;

        _scriptingForm._editorPart.addPropertyListener(listener);
    }

    @Override
    public void doSaveAs() {
        _scriptingForm._editorPart.doSaveAs();
    }

    @Override
    public void dispose() {
        // The form's IDisposable adapter, if it has one, is disposed before the model manager is
        // disconnected and the session is released.
        IDisposable d = (IDisposable) _scriptingForm
                .getAdapter(IDisposable.class);
        if (d != null)
            d.dispose();

        // Mirrors connectEditor in init, and runs before the session is released because the
        // project is read from the session.
        if (lsApiSession != null)
            LSModelManager.getInstance(lsApiSession.getDominoDesignerProject())
                    .disconnectEditor(this);

        if (lsApiSession != null)
            LSApiSessionManager.getInstance().releaseLSApiSession(lsApiSession);
        // Cleared so that later getAdapter and getNotesScriptLib calls see no session.
        lsApiSession = null;

        LSMarkerManager.getInstance().removeMarkerListener(this);

        // Only the decorated image from getErrorImage is disposed here, not orgImage.
        if (editorImageWithError != null) {
            editorImageWithError.dispose();
            editorImageWithError = null;
        }
        super.dispose();
    }

    // Called by the marker manager for each changed resource, and acts only when that resource is
    // this editor's file. It sets the title image from the file's problem markers. When this
    // editor is not the current one and is not being opened, it also asks the LotusScript
    // reconciler to run again.
    public void markersChanged(IResource resource) {
        if (!(getEditorInput() instanceof IFileEditorInput))
            return;

        if (resource.equals(((IFileEditorInput) getEditorInput()).getFile())) {
            try {
                // The plain image is captured only once. For example, a first change that has
                // errors saves the current image and shows the error image, and a later change
                // with no errors restores the saved image.
                if (orgImage == null || orgImage.isDisposed())
                    orgImage = getTitleImage();

                boolean hasLSErrors = LSMarkerManager
                        .hasLSProblemMarkers(resource);
                setTitleImage(hasLSErrors ? getErrorImage() : orgImage);

            } catch (CoreException e) {
                if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                    DesignerLoggerAdapter.LS_EDITOR_LOG
                            .errorp(
                                    LSEditorHost.class,
                                    "markersChanged",
                                    e,
                                    "Error thrown when calling markersChanged.");
                }
            }

            // The active editor is skipped, and so is the call that createPartControl makes while
            // the flag is set.
            if (EclipseUtils.getCurrentEditor() != this
                    && !bIsEditorBeingOpened) {
                // The viewer comes through getAdapter, which asks the inner part for it.
                TextViewer viewer = (TextViewer) getAdapter(TextViewer.class);
                if (viewer instanceof ISourceViewer) {
                    // invoke the reconciler to do another refresh
                    IReconciler reconciler = _scriptingForm._editorPart
                            .getScriptSourceConfiguration().getReconciler(
                                    (ISourceViewer) viewer);
                    if (reconciler instanceof LotusScriptReconciler) {
                        ((LotusScriptReconciler) reconciler).invokeReconciler();
                    }
                }
            }
        }
    }

    // Decorates whatever title image is current on the first call and caches the result; later
    // calls return that same image even if the base image has since changed.
    private Image getErrorImage() {
        if (editorImageWithError == null) {
            editorImageWithError = LScriptImages.decorateImageWithError(
                    getTitleImage(), false);
        }
        return editorImageWithError;
    }

    // setSite has to run before getEditorSite is used below. A failure to read the Notes user name
    // is logged and does not stop initialisation.
    public void init(IEditorSite site, IEditorInput editorInput)
            throws PartInitException {
        setSite(site);
        setInput(editorInput);

        try {
            CommentGenerator.setNotesUserName(LSEditor.getNotesUserName());
        } catch (Exception e) {
            LSEditor.error(this.getClass(), "init", e,
                    "Error retrieving notes user name for comment templates.");
        }

        // The session is created from the input directly; it may be null, which the null checks
        // below and in dispose allow for.
        lsApiSession = LSApiSessionManager.getInstance().createLSApiSession(
                editorInput);

        // This host becomes the site's selection provider, but its listener and setSelection
        // methods are empty, so callers can only read the selection through getSelection.
        getEditorSite().setSelectionProvider(this);
        LSMarkerManager.getInstance().addMarkerListener(this);

        if (lsApiSession != null)
            LSModelManager.getInstance(lsApiSession.getDominoDesignerProject())
                    .connectEditor(this);
    }

    public boolean isSaveAsAllowed() {
        return false;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void createPartControl(Composite parent) {
        // Reset in finally, so the flag is cleared even when building the control throws.
        bIsEditorBeingOpened = true;
        try {
            UIUtils.setInfoHelp(parent,
                    "com.ibm.designer.domino.ui.doc.designerLotusScriptEditor");
            ScrolledComposite sc = new ScrolledComposite(parent, SWT.BORDER);

            sc.setExpandHorizontal(true);
            sc.setExpandVertical(true);
            GridLayout gl = new GridLayout();
            gl.horizontalSpacing = 0;
            gl.verticalSpacing = 0;
            gl.marginHeight = 0;
            gl.marginWidth = 0;
            sc.setLayout(gl);
            sc.setLayoutData(new GridData(GridData.FILL_BOTH));

            _scriptingForm = new LSScriptingForm(sc, this);
            _scriptingForm.setLayoutData(new GridData(GridData.FILL_BOTH));
            _scriptingForm.createContents();

            sc.setContent(_scriptingForm);

            // getEditorInput already returns IEditorInput, so this test fails only when the input
            // is null.
            if (getEditorInput() instanceof IEditorInput) {
                // The title starts as the input name; for a file input it becomes the design
                // element's name, or the file name without its extension when no element is found.
                String titleText = getEditorInput().getName();

                if (getEditorInput() instanceof IFileEditorInput) {
                    NotesDesignElement elem = DominoResourcesPlugin
                            .getNotesDesignElement(((IFileEditorInput) getEditorInput())
                                    .getFile());
                    if (elem != null)
                        titleText = elem.getName();
                    else
                        titleText = ((IFileEditorInput) getEditorInput())
                                .getFile().getFullPath()
                                .removeFileExtension().lastSegment();

                    // refresh the title image from the file's problem markers
                    markersChanged(((IFileEditorInput) getEditorInput())
                            .getFile());
                }

                String format = "{0}";
                final String subText = lsApiSession != null ? lsApiSession.getTitle() : null;
                // A non-empty session title is appended, so a title "Lib" with session title
                // "Agent" gives the format "{0} - Agent".
                if (StringUtil.isNotEmpty(subText))
                    format += " - " + subText;
                setPartName(StringUtil.format(format, titleText));
            }

            SWTACCUtils.installScrolledCompositeKeyboardMover(sc);

            if (_scriptingForm != null
                    && _scriptingForm._editorPart != null) {
                // Copies onto the inner part the listeners that addPropertyListener could not
                // forward before the form existed.
                Object listeners[] = getListeners();
                for (Object l : listeners)
                    if (l instanceof IPropertyListener)
                        _scriptingForm._editorPart
                                .addPropertyListener((IPropertyListener) l);

            }
            // This root-section image replaces any image that markersChanged set above, and
            // orgImage is cleared so the next marker change captures this image as the original.
            setTitleImage(_scriptingForm._editorPart.getTextManager()
                    .getRootSection().getImage());
            orgImage = null;

            // Only PROP_DIRTY from the inner part is re-fired as this host's own event, so the
            // workbench re-reads isDirty here.
            _scriptingForm._editorPart
                    .addPropertyListener(new IPropertyListener() {
                        public void propertyChanged(Object source, int propId) {
                            if (propId == IWorkbenchPartConstants.PROP_DIRTY) {
                                firePropertyChange(propId);
                            }
                        }
                    });

            //when the document is empty, make sure we mark it as dirty so the user can easily save it.
            IDocumentProvider docProvider = _scriptingForm._editorPart
                    .getDocumentProvider();
            if (docProvider instanceof ScriptDocumentProvider
                    && ((ScriptDocumentProvider) docProvider)
                            .isEmptyDocument()) {
                // This goes through the override, so isDirty stays true until a save that is not
                // cancelled clears it.
                setDirty(true);
            }

            getEditorSite().getKeyBindingService().setScopes(
                    LotusScriptEditorPart.LS_EDITOR_KEYBINDING_SCOPES);
        } finally {
            bIsEditorBeingOpened = false;
        }
    }

    public void setFocus() {
        if (_scriptingForm == null || _scriptingForm._editorPart == null)
            return;

        _scriptingForm._editorPart.setFocus();
    }

    public IWorkbenchPart getHostWorkbenchPart() {
        return this;
    }

    // Returns null while the guard is set. Otherwise it answers a fixed list of types from this
    // host, the form or the inner part. Other types are tried on the session, then
    // IFindReplaceTarget on the inner part under the guard, and finally EditorPart's default.
    @SuppressWarnings("rawtypes")
    @Override
    public Object getAdapter(Class adapter) {
        if (bCallInnerAdaptable)
            return null;

        if (adapter == IPropertySheetPage.class) {
            // A new tabbed page is built on each request, using the lscript panels contributor id.
            return new TabbedPropertySheetPage(
                    new ITabbedPropertySheetPageContributor() {
                        public String getContributorId() {
                            return "com.ibm.designer.domino.lscript.panels";
                        }
                    });
        }

        if (adapter == ILSApiSession.class)
            return lsApiSession;

        if (adapter == LotusScriptEditorPart.class)
            return _scriptingForm._editorPart;

        if (adapter == IGotoMarker.class)
            return _scriptingForm._editorPart;

        if (adapter == ITextManager.class)
            return _scriptingForm._editorPart.getTextManager();

        if (adapter == LSEditor.class)
            return _scriptingForm._editorPart.getEditor();

        if (adapter == TextViewer.class)
            return _scriptingForm._editorPart.getAdapter(TextViewer.class);

        if (adapter == IContentOutlinePage.class)
            return _scriptingForm._editorPart.getAdapter(IContentOutlinePage.class);

        if (adapter == ITextEditor.class)
            return _scriptingForm._editorPart;

        if (adapter == NotesDesignElement.class)
            return getNotesScriptLib();

        // getNotesScriptLib is called twice, so a missing session logs the error twice.
        if (adapter == IDominoDesignerProject.class)
            return getNotesScriptLib() != null ? getNotesScriptLib()
                    .getDesignerProject() : null;

        if (adapter == LSScriptingForm.class)
            return _scriptingForm;

        // A failure to resolve the design element is logged, and the request yields null.
        if (adapter == IDesignElement.class) {
            try {
                return DominoResourcesPlugin
                        .getDesignElement(getNotesScriptLib());
            } catch (CoreException e) {
                if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                    DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(
                            LSEditorHost.class,
                            "getAdapter",
                            e,
                            ResourceHandler
                                    .getString("LSEditorHost.ErrorthrownwhencallinggetAdapter"));
                }
                return null;
            }
        }

        // The session's adapters are consulted only after the explicit types above, so they cannot
        // replace those answers.
        if (lsApiSession != null) {
            Object obj = lsApiSession.getAdapter(adapter);
            if (obj != null) {
                return obj;
            }
        }

        if (adapter == IFindReplaceTarget.class) {
            try {
                bCallInnerAdaptable = true;
                // required to work with eclipse find/replace dialog
                return _scriptingForm._editorPart.getAdapter(adapter);
            } finally {
                bCallInnerAdaptable = false;
            }
        }

        return super.getAdapter(adapter);
    }

    // Empty, so registered listeners are never notified of selection changes.
    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
    }

    // The design element comes only from the session; when there is no session the method logs an
    // error and returns null.
    private NotesDesignElement getNotesScriptLib() {
        if (lsApiSession != null)
            return lsApiSession.getDesignElement();

        if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSEditorHost.class,
                    "getNotesScriptLib", "LSApiSession is null");
        }

        return null;
    }

    // An override of true always wins, while an override of false or null falls back to the inner
    // part. For example, override false with a dirty inner part still returns true, so the
    // override can force dirty but never force clean.
    @Override
    public boolean isDirty() {
        boolean dirty = false;
        if (overrideDirtyFlag != null) {
            // if we are forcing the dirty state (to make it obvious that the save button needs to be hit), use the overriding flag
            dirty = overrideDirtyFlag;
        }

        if (!dirty) {
            dirty = _scriptingForm._editorPart.isDirty();
        }

        return dirty;
    }

    // Stores the flag and then fires PROP_DIRTY so that listeners re-read isDirty.
    private void setDirtyFlagOverride(Boolean dirtyFlag) {
        overrideDirtyFlag = dirtyFlag;
        updateDirtyFlag();
    }

    public void updateDirtyFlag() {
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    // makeDirty(false) behaves like clearing the override, because isDirty then defers to the
    // inner part.
    public void makeDirty(boolean dirty) {
        setDirtyFlagOverride(dirty);
    }

    public ISelection getSelection() {
        // Built fresh on each call from getNotesScriptLib's design element.
        return new StructuredSelection(getNotesScriptLib());
    }

    @Override
    public void removeSelectionChangedListener(
            ISelectionChangedListener listener) {

    }

    @Override
    public void setSelection(ISelection selection) {

    }

    public LSScriptingForm getScriptingForm() {
        return _scriptingForm;
    }

    public void setDirty(boolean isDirty) {
        makeDirty(isDirty);
    }

}
