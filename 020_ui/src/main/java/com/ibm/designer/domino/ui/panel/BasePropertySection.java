/*
 * Hosts a BasePanel in a tabbed properties page and feeds it a properties model taken from the
 * workbench selection. setInput skips startup, unchanged selections, shutdown, an uninitialized
 * Notes backend and models without an existing project, then schedules a background Job that
 * releases the previous model, initializes the new one and records it in fetchedModel. A UIJob
 * then hands the model to the panel through setModel, updateData and updateContents, unless a
 * later fetch has replaced fetchedModel meanwhile. dispose cancels any pending fetch and releases
 * the panel's model on its own thread while showing a wait cursor. createControls must run before
 * setInput, which calls thePanel.setPart without a null check.
 */
package com.ibm.designer.domino.ui.panel;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.properties.INsfPropertiesModel;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public abstract class BasePropertySection extends AbstractPropertySection {

    TabbedPropertySheetPage theTabbedPropertySheetPage;

    private Composite parent;

    /**
     * Created once in createControls and reused while it is not disposed; receives every fetched
     * model.
     */
    private BasePanel thePanel;

    /**
     * Most recently scheduled fetch job, kept so a newer selection or dispose can cancel it.
     */
    private Job oldJob = null;

    /**
     * Newest model handed to a fetch job; written on the job thread and read on the UI thread,
     * hence volatile, and used as a token so a stale UI update can tell it has been superseded.
     */
    private volatile INsfPropertiesModel fetchedModel = null;

    protected abstract BasePanel getPropertyPanel(Composite parent, int style);

    public void createControls(Composite parent, TabbedPropertySheetPage theTabbedPropertySheetPage) {
        super.createControls(parent, theTabbedPropertySheetPage);
        this.parent = parent;
        this.theTabbedPropertySheetPage = theTabbedPropertySheetPage;
        parent.setLayoutData(SWTLayoutUtils.createGDFill());
        // Repeated createControls calls keep the existing panel instead of building a second one
        // on the same parent.
        if (thePanel == null || thePanel.isDisposed()) {
            thePanel = getPropertyPanel(parent, SWT.NONE);
            thePanel.createPanel();
            thePanel.layout(true);
        }
    }

    /**
     * Left empty because the panel is refreshed by the fetch jobs started from setInput.
     */
    public void refresh() {
    }

    public void dispose() {
        // A fetch that has already started is not stopped by cancel; its UI job then finds the
        // panel disposed and releases the model itself.
        if (oldJob != null) {
            oldJob.cancel();
        }
        if (thePanel != null) {
            // release the Notes resources in a background thread when the panel has a properties model
            final Object oldModel = thePanel.getModel();
            if (oldModel instanceof INsfPropertiesModel) {

                // The shell is captured now because the panel is disposed below, before the
                // release thread has finished.
                Shell panelShell = null;
                if (thePanel != null && !thePanel.isDisposed()) {
                    panelShell = thePanel.getShell();
                }
                final Shell shell = panelShell;
                Runnable oRun = new Runnable() {
                    public void run() {
                        try {
                            ((INsfPropertiesModel) oldModel).release();
                        } finally {
                            // Runs whether or not release threw, so the wait cursor set below is
                            // always cleared while the shell lives.
                            if (shell != null && !shell.isDisposed()) {
                                UIJob resetJob = new UIJob("Reset cursor") {
                                    public IStatus runInUIThread(IProgressMonitor monitor) {
                                        shell.setCursor(null);
                                        return Status.OK_STATUS;
                                    }

                                };
                                resetJob.run(new NullProgressMonitor());
                            }
                        }
                    }
                };
                Thread oT = new Thread(oRun);
                oT.setName("Dispose panel thread");
                oT.start();
                // Shows a busy cursor while the Notes resources are released off the UI thread.
                if (shell != null && !shell.isDisposed()) {
                    shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
                }

            }
            // The panel is disposed right away; it does not wait for the release thread.
            thePanel.dispose();
        }
    }

    protected boolean isOkToFetchProperties() {
        return true;
    }

    /**
     * set the input element to be the propertied object
     * 
     * @param part
     * @param selection
     */
    public void setInput(IWorkbenchPart part, ISelection selection) {
        // Selections arriving while the workbench is still starting are ignored; this asks the
        // internal Workbench class for that state.
        if (((Workbench) PlatformUI.getWorkbench()).isStarting()) {
            return;
        }
        
        
        // if no input has changed, just bail
        if (getSelection() != null && this.getSelection().equals(selection)) {
            return;
        }
        
        if (DominoResourcesPlugin.getDefault().isDesignerShuttingDown() || !DominoResourcesPlugin.getDefault().isNotesInited()){
            //No IPC when Designer is shutting down..
            return;
        }
        
        if (!isOkToFetchProperties()) {
            return;
        }
        // Records the selection in the superclass, which the equality check above relies on for
        // the next call.
        super.setInput(part, selection);
        thePanel.setPart(part);

        if (selection != null) {
            Object element = extractModelFromSelection(selection);
            if (element instanceof INsfPropertiesModel) {
                //We have a model fetch properties
                {
                    final INsfPropertiesModel propModel = (INsfPropertiesModel) element;
                    if (thePanel != null && !thePanel.isDisposed()) {
                        Object panelModel = thePanel.getModel();
                        // Relies on the model's equals: if the panel already shows an equal model,
                        // no fetch is started.
                        if (panelModel != null) {
                            if (panelModel.equals(element)) {
                                return;
                            }
                        }
                    }

                    IProject proj = null;
                    if (propModel.getDesignerProject() != null) {
                        proj = propModel.getDesignerProject().getProject();
                    }
                    // A model with no designer project or a project that no longer exists leaves
                    // the panel showing its previous model.
                    if (proj == null || !proj.exists()) {
                        return;
                    }

                    if (oldJob != null) { //cancel the old fetching
                        oldJob.cancel();
                    }
                    Job job = new Job(ResourceHandler.getString("BasePropertySection.Fetchpropertypaneldata")) {

                        protected IStatus run(IProgressMonitor monitor) {
                            // Releases the model from the previous fetch, or the panel's own model
                            // if none was fetched. Example: select A then B quickly; B's job
                            // releases A, sets fetchedModel to B, and A's pending UI job then sees
                            // A != fetchedModel and does nothing.
                            Object oldModelStuff = fetchedModel != null ? fetchedModel : thePanel.getModel();
                            if (oldModelStuff instanceof INsfPropertiesModel) {
                                ((INsfPropertiesModel) oldModelStuff).release();
                            }
                            fetchedModel = propModel;
                            propModel.initialize();
                            UIJob updateThePanelJob = new UIJob(ResourceHandler.getString("BasePropertySection.Updatepropertypanel")) {
                                public IStatus runInUIThread(IProgressMonitor monitor) {
                                    // A later fetch has already released this model.
                                    if (propModel != fetchedModel) {
                                        return Status.OK_STATUS;
                                    }
                                    if (thePanel != null && !thePanel.isDisposed()) {
                                        thePanel.setModel(propModel);
                                        thePanel.updateData();
                                        thePanel.updateContents();
                                    } else {
                                        propModel.release();
                                    }
                                    return Status.OK_STATUS;
                                }

                            };
                            // Low priority, so the panel update yields to other UI jobs.
                            updateThePanelJob.setPriority(Job.DECORATE);
                            updateThePanelJob.setUser(false);
                            //Set scheduling rule on job to make it run only after the build is complete
                            if (!NsfUtil.isBuildJobInProgress()) {
                                if (((INsfPropertiesModel) element).getDesignerProject().isProjectInitialized()) {
                                    updateThePanelJob.setRule(((INsfPropertiesModel) element).getDesignerProject().getProject());
                                }
                            }
                            updateThePanelJob.schedule();
                            return Status.OK_STATUS;
                        }

                        public boolean belongsTo(Object family) {
                            // Lets callers find, join or cancel all serialized IPC jobs as one
                            // family.
                            return family.equals(NsfUtil.getSerializedIpcFamily());
                        }

                    };
                    job.setUser(false);
                    // The shared serialized IPC rule makes these fetches run one at a time with
                    // other IPC jobs using it.
                    job.setRule(NsfUtil.getSerializedIpcRule());
                    if (DominoResourcesPlugin.getDefault().isNotesInited()){ //should not fire the job when not inited
                        // When the previous fetch is still running or waiting, it is cancelled and
                        // the new one is delayed by 200 milliseconds to give it time to stop.
                        if (oldJob != null && (oldJob.getState() == Job.RUNNING || oldJob.getState() == Job.WAITING)) {
                            oldJob.cancel();
                            job.schedule(200); // Start in 0.2 seconds
                        } else {
                            job.schedule();
                        }
                        // Only a job that was actually scheduled becomes the one that later calls
                        // cancel.
                        oldJob = job;
                    }
                }
            }
        }
    }

    /**
     * Extracts the model object from the selection input
     * 
     * @param selection
     * @return model object or null
     */
    protected Object extractModelFromSelection(ISelection selection) {
        // Callers must pass a StructuredSelection; only its first element is used as the model.
        if (selection != null) {
            return ((StructuredSelection) selection).getFirstElement();
        } else {
            return null;
        }
    }

    /**
     * When the panel is about to be hidden
     * 
     */
    public void aboutToBeHidden() {
        if (thePanel != null) {
            thePanel.aboutTobeHidden();
        }
    }

    /**
     * When the panel is about to be shown
     */
    public void aboutToBeShown() {
        // The panel hook runs only while the panel exists and is not disposed.
        if (thePanel != null && !thePanel.isDisposed()) {
            thePanel.aboutTobeShown();
        }
    }
}
