package com.ibm.designer.domino.ui.panel;

import com.ibm.commons.iloader.node.DataChangeListener;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.designer.domino.ide.resources.properties.INsfPropertiesModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.progress.UIJob;

/**
 * 
 * BasePanel Abstract class
 * 
 *
 */

public abstract class BasePanel extends PropLayout1 implements DataChangeListener {

    private DCPanel dcPanel;
    private Object model;
    private IWorkbenchPart part;

    public IWorkbenchPart getPart() {
        return part;
    }

    public void setPart(IWorkbenchPart part) {
        this.part = part;
    }

    public BasePanel(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * Final and always true: initChildComposite always treats the child as a DCPanel and wires
     * this panel to it as a data change listener.
     */
    protected final boolean useDCPanel() {
        return true;
    }

    protected void createContents(Composite content) {
        content.setBackground(getDefaultBackgroundColor());
        createControls(content);
    }

    protected abstract void createControls(Composite content);

    /**
     * Gives the DCPanel's data node a fresh notifier with this panel registered on it, so edits in
     * the panel's controls reach the DataChangeListener methods.
     */
    protected Composite initChildComposite(Composite childComposite) {
        Composite dcChildComposite = super.initChildComposite(childComposite);
        if (useDCPanel()) {
            dcPanel = (DCPanel) dcChildComposite;
            DataChangeNotifier dataChangeNotifier = new DataChangeNotifier();
            dcPanel.getDataNode().setDataChangeNotifier(dataChangeNotifier);
            dataChangeNotifier.addDataChangeListener(this);
        }
        return dcChildComposite;
    }

    /**
     * Returns the data loader to use in the dataNode
     * 
     * @return
     */
    protected abstract ILoader getDataLoader();

    public void setModel(Object model) {
        this.model = model;
    }

    /**
     * This method will be invoked by Eclipse contexts to notify the Panel to update its contents and data when a element is selected
     * in the properties view. updateModel can be invoked in non-UI threads and update the Panel UI in a UIJob later.
     * 
     * If you do not agree with that design or would like to change the contents/data in the same thread, just override this method and
     * call your update logic directly here.
     * 
     */
    protected synchronized void updateModel() {
        // Properties reload on the calling thread. Only the widget refresh is deferred to the UI
        // thread. Models that are not INsfPropertiesModel are ignored.
        if (getModel() instanceof INsfPropertiesModel) {
            ((INsfPropertiesModel) getModel()).reloadProperties();
            UIJob updateJob = new UIJob("update panel") {

                public IStatus runInUIThread(IProgressMonitor monitor) {
                    // The panel may be disposed before the job runs. The job then cancels instead
                    // of touching disposed widgets.
                    if (!isDisposed() && dcPanel != null && !dcPanel.isDisposed()) {
                        updateData();
                        updateContents();
                    } else {
                        return Status.CANCEL_STATUS;
                    }
                    return Status.OK_STATUS;
                }
            };
            updateJob.setUser(false);
            // A system job, so it is not shown in the progress view.
            updateJob.setSystem(true);
            updateJob.schedule();
        }
    }

    /**
     * Re-apply the panel with the same model. Please override this method if the panel needs to be updated in none UI thread
     */
    protected synchronized void reapplyModel() {
        // Unlike updateModel, this refreshes widgets directly, so it must run on the UI thread. It
        // does not reload properties first.
        if (isDisposed() || dcPanel == null || dcPanel.isDisposed()) {
            return;
        }
        Object tmpModel = getModel();
        if (tmpModel instanceof INsfPropertiesModel) {
            updateData();
            updateContents();
        }
    }

    /**
     * Updates the data in the dataNode
     */
    protected void updateData() {
        try {
            // Update the dataNode with the Loader instance
            ILoader dataLoader = getDataLoader();
            // Without a loader, or once the DCPanel is gone, the data node keeps its previous
            // bindings.
            if (dataLoader != null) {
                if (dcPanel != null && !dcPanel.isDisposed()) {
                    // Both bindings are cleared before the new ones are set, so the node never
                    // pairs the new class definition with the old data row.
                    dcPanel.getDataNode().setClassDef(null);
                    dcPanel.getDataNode().setDataProvider(null);
                    // Update the dataNode classDef with the model class
                    IClassDef rootClassDescriptor = dataLoader.getClassOf(model);
                    dcPanel.getDataNode().setClassDef(rootClassDescriptor);
                    // Update the dataNode data row with the model instance
                    SingleCollection singleCollection = new SingleCollection(model);
                    dcPanel.getDataNode().setDataProvider(singleCollection);
                    //Set the DCPanel to the properties model
                    if (model instanceof INsfPropertiesModel) {
                        ((INsfPropertiesModel) model).setDataProvider(dcPanel.getDataNode());
                    }
                }
            }
        } catch (NodeException ex) {
            // A NodeException is only logged. Any bindings already cleared or set at that point
            // stay as they are.
            ex.printStackTrace();
        }
    }

    public Object getModel() {
        return model;
    }

    public abstract void updateContents();

    protected GridData createDefaultLabelGridData(int colSpan) {
        GridData defaultGD = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
        defaultGD.widthHint = isHighContrastMode() ? -1 : -1;
        defaultGD.horizontalSpan = colSpan;
        return defaultGD;
    }

    protected Label createDefaultLabel(String name) {
        Label lbl = createLabel(name, createDefaultLabelGridData(1), null);
        lbl.setBackground(getDefaultBackgroundColor());
        return lbl;
    }

    /**
     * High Contrast support
     * 
     * @return
     */
    protected boolean isHighContrastMode() {
        // dcPanel is only set in initChildComposite, so this must not be called before the child
        // composite exists.
        return dcPanel.getDisplay().getHighContrast();
    }

    protected Label createDefaultLabel(Composite composite, String name) {
        Label lbl = new Label(composite, SWT.NONE);
        lbl.setText(name);
        lbl.setLayoutData(createDefaultLabelGridData(1));
        lbl.setBackground(getDefaultBackgroundColor());
        return lbl;
    }

    protected GridData createControlGDFillRight(int colSpan) {
        GridData gd2 = new GridData();
        gd2.horizontalSpan = colSpan;
        gd2.horizontalAlignment = GridData.FILL;
        gd2.grabExcessHorizontalSpace = true;
        return gd2;
    }

    protected Label createDefaultLabel(String name, GridData gd) {
        Label lbl = createLabel(name, gd, null);
        lbl.setBackground(getDefaultBackgroundColor());
        return lbl;
    }

    protected DCText createDCText(String dataName, Object nonDirtyColor, int style) {
        DCText control = super.createDCText(dataName, nonDirtyColor, style);
        // Read-only text gets the system list background instead of the default read-only look.
        if ((style & SWT.READ_ONLY) != 0) {
            control.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        }
        control.updateModelOnModify(false); // Update the model only when focus is lost
        return control;
    }

    protected void aboutTobeShown() {

    }

    protected void aboutTobeHidden() {

    }
}
