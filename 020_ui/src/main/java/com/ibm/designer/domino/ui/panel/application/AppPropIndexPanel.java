/*
 * Builds the full-text index page of the application properties: an index-settings group and an
 * index-information group. The settings group holds a two-page stack that shows either a status
 * message or the last index time and size. Below it are create, update and delete buttons and an
 * update-frequency combo. The information group holds an unindexed-document counter and read-only
 * index option labels. createControls builds the widgets first. updateData later reads the model's
 * indexed flag into bIsIndexed and hands it to enableDisable, which switches the buttons, the
 * stack page and the option controls together. The button listeners send their action name through
 * the model's NsfPropertyProvider; the create and delete handlers read a HashMap reply keyed by
 * that name, reload the model and show a queued message.
 */
package com.ibm.designer.domino.ui.panel.application;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCLabel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.AbstractApplicationProperties;
import com.ibm.designer.domino.ide.resources.properties.ApplicationIndexProperties;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.panel.NotesDialogButtonAdapter;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Data-bound controls on this page take their values from the model attribute named by
 * setAttributeName, so the attribute strings below must match the model's property names.
 */
public class AppPropIndexPanel extends AbstractAppPropPanel {
    /**
     * Labels shown in the update-frequency combo, paired by position with frequencyCodes. Picking
     * the first label stores "1" in the bound attribute, so both arrays must keep the same order
     * and length.
     */
    private String[] frequencyLabels = { ResourceHandler.getString( "AppPropIndexPanel.Daily" ), //$NON-NLS-1$
            ResourceHandler.getString( "AppPropIndexPanel.Scheduled" ), //$NON-NLS-1$
            ResourceHandler.getString( "AppPropIndexPanel.Hourly" ), //$NON-NLS-1$
            ResourceHandler.getString( "AppPropIndexPanel.Immediate" ) }; //$NON-NLS-1$
    
    /**
     * Values written to the "updateInterval" attribute; index i here belongs to label i in
     * frequencyLabels.
     */
    private String[] frequencyCodes = { "1", "2", "3", "4" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    
    /**
     * Mirrors whether the model reports an index; updateData sets it from the model, and the
     * create and delete reply handlers also set it.
     */
    private boolean                       bIsIndexed            = false;
    
    /**
     * The create button is enabled exactly when the other index controls are disabled;
     * enableDisable also uses it as the sign that the widgets exist.
     */
    private CustomButton                  createIndex          = null;
    private CustomButton                  updateIndex          = null;
    private CustomButton                  deleteIndex          = null;

	/**
	 * Stack holding the notIndexed and isIndexed pages; only the page set as
	 * isOrNotLayout.topControl is visible.
	 */
	private CustomComposite isOrNot = null;
	private StackLayout isOrNotLayout = null;
	private CustomComposite notIndexed = null;
	private CustomComposite isIndexed = null;
    private Label               updateFreqLabel          = null;
    private DCComboBox            updateFreq          = null;

    private CustomButton                  countButton          = null;
    private DCText                        countResult          = null;
    
    private Label                         caseLabel          = null;
    private DCLabel                       caseSensitive          = null;
    private Label                         breakLabel          = null;
    private DCLabel                       doBreak          = null;
    private Label                         attachLabel          = null;
    private DCLabel                       indexAttachments          = null;
    private Label                         encryptLabel          = null;
    private DCLabel                       indexEncrypted          = null;
    
    /**
     * Label whose text changes: the not-indexed message on each refresh, or a queued-operation
     * message after a successful create or delete.
     */
    private Label             isNotIndexed         = null;
    private CustomComposite               buttonHolder          = null;
    
    /**
     * Texts put into isNotIndexed; the two queued messages replace the not-indexed text until the
     * next updateData resets it.
     */
    private String                        notIndexedString = ResourceHandler.getString( "AppPropIndexPanel.Thisapplicationisnotfulltextindex" ); //$NON-NLS-1$
    private String                        createStartedString = ResourceHandler.getString( "AppPropIndexPanel.Thecreateindexoperationhasbeenque" ); //$NON-NLS-1$
    private String                        deleteStartedString = ResourceHandler.getString( "AppPropIndexPanel.Thedeleteindexoperationhasbeenque" ); //$NON-NLS-1$
    
    
    /**
     * Only sets background and help context here; the widgets are built later in createControls.
     */
    public AppPropIndexPanel(Composite parent, int style) {
        super(parent, style);
        setBackground(getDefaultBackgroundColor());
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.appIndexPanel"); //$NON-NLS-1$
    }
    
    @Override
    protected void updateData() {
        // The base class refreshes first, so getModel below sees the current model before the flag
        // is read.
        super.updateData();
        Object obj = getModel();
        ApplicationIndexProperties appIdxProps = null;
        if (obj instanceof ApplicationIndexProperties) {
            appIdxProps = (ApplicationIndexProperties)obj;
        }
        // Resetting the text on every refresh replaces a queued message left by an earlier create
        // or delete.
        isNotIndexed.setText(notIndexedString);
        if (!appIdxProps.isIndexed()) {
        	bIsIndexed = false;
            isNotIndexed.setText(notIndexedString);
        } else {
        	bIsIndexed = true;
        }
        
        getDataNode().notifyInvalidate(null);
        
        // Applies the flag to every control at once, e.g. a model without an index leaves only the
        // create button enabled.
        enableDisable(bIsIndexed);
    }
    
    /**
     * Switches the panel between the two states: with bEnable true, create is disabled, update and
     * delete are enabled, and the index-details page goes on top; with false, the reverse happens
     * and the message page shows. It does nothing before createControls has run, because
     * createIndex is still null then. A changed topControl appears only after isOrNot is laid out,
     * which the reply handlers do explicitly.
     */
    private void enableDisable(boolean bEnable) {
        if (createIndex != null) {
        	createIndex.setEnabled(! bEnable);
            updateIndex.setEnabled(bEnable);
            deleteIndex.setEnabled(bEnable);
            if (bEnable)
              isOrNotLayout.topControl = isIndexed;
            else
              isOrNotLayout.topControl = notIndexed;

            updateFreqLabel.setEnabled(bEnable);
            updateFreq.setEnabled(bEnable);
            
            countButton.setEnabled(bEnable);
            countResult.setEnabled(bEnable);
            
            caseLabel.setEnabled(bEnable);
            caseSensitive.setEnabled(bEnable);
            breakLabel.setEnabled(bEnable);
            doBreak.setEnabled(bEnable);
            attachLabel.setEnabled(bEnable);
            indexAttachments.setEnabled(bEnable);
            encryptLabel.setEnabled(bEnable);
            indexEncrypted.setEnabled(bEnable);
        }
    }
    

    @Override
    protected void createControls(Composite parent) {
        parent.setBackground(getDefaultBackgroundColor());
        // Sets the child layout on the parent before the groups are added, so they are placed in
        // it.
        parent.setLayout(createChildLayout(2));

        createIndexSettings(parent);
        
        createIndexInfo(parent);
    }

    /**
     * Creates the settings group: the status stack, the row of three index buttons, and the
     * frequency label and combo.
     */
    private void createIndexSettings(Composite parent) {
        Group indexSettings = new Group(parent, SWT.NONE);
        indexSettings.setBackground(getDefaultBackgroundColor());
        indexSettings.setText(ResourceHandler.getString( "AppPropIndexPanel.IndexSettings" )); //$NON-NLS-1$
        
        indexSettings.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        indexSettings.setLayout(createGroupBoxLayout(2));
        
        // Spans both group columns so either stack page gets the full width.
        isOrNot = new CustomComposite(indexSettings, SWT.NONE, "isOrNot"); //$NON-NLS-1$
        isOrNot.setBackground(getDefaultBackgroundColor());
        isOrNot.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false, 2, 1));
        isOrNotLayout = new StackLayout();
        isOrNot.setLayout(isOrNotLayout);
        
        // Page shown when there is no index, or while a create or delete is queued; a single
        // column for the message label.
        notIndexed = new CustomComposite(isOrNot, SWT.NONE, "notIndexed"); //$NON-NLS-1$
        notIndexed.setBackground(getDefaultBackgroundColor());
        GridLayout notIdxLayout = new GridLayout(1, false);
        notIdxLayout.marginHeight = 0;
        notIdxLayout.marginWidth = 0;
        notIndexed.setLayout(notIdxLayout);
        
        isNotIndexed = new Label(notIndexed, SWT.NONE);
        isNotIndexed.setText(notIndexedString);
        isNotIndexed.setBackground(getDefaultBackgroundColor());
        isNotIndexed.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));

        // Page shown when an index exists; two columns so each caption sits beside its bound
        // value.
        isIndexed = new CustomComposite(isOrNot, SWT.NONE, "isIndexed"); //$NON-NLS-1$
        isIndexed.setBackground(getDefaultBackgroundColor());
        GridLayout isIdxLayout = new GridLayout(2, false);
        isIdxLayout.marginHeight = 0;
        isIdxLayout.marginWidth = 0;
        isIndexed.setLayout(isIdxLayout);
        
        ourCreateLabel(isIndexed, ResourceHandler.getString( "AppPropIndexPanel.Lastindextime" ), 1); //$NON-NLS-1$
        // Bound to the model's "indexLast" attribute; "indexSize" below works the same way.
        ourCreateDCLabel(isIndexed, "indexLast", 1); //$NON-NLS-1$
        ourCreateLabel(isIndexed, ResourceHandler.getString( "AppPropIndexPanel.Indexsize" ), 1); //$NON-NLS-1$
        ourCreateDCLabel(isIndexed, "indexSize", 1); //$NON-NLS-1$
        
        // show the "not indexed" page until the data says otherwise
        isOrNotLayout.topControl = notIndexed;
        
        // Three equal-width columns give create, update and delete equal shares of the row.
        CustomComposite indexButtons = new CustomComposite(indexSettings, SWT.NONE, "buttonHolder"); //$NON-NLS-1$
        indexButtons.setBackground(getDefaultBackgroundColor());
        indexButtons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        GridLayout layout = new GridLayout(3, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        indexButtons.setLayout(layout);

        createIndex = new CustomButton(indexButtons, SWT.PUSH, "createIndex"); //$NON-NLS-1$
        createIndex.setText( ResourceHandler.getString( "AppPropIndexPanel.CreateIndex" ) ); //$NON-NLS-1$
        createIndex.setBackground(getDefaultBackgroundColor());
        createIndex.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
        // Create: sends "createIndex" through the model's IPC handler and passes the reply
        // straight to handleSetResponse.
        createIndex.addSelectionListener(new NotesDialogButtonAdapter(this, DB_PROP_CREATE_INDEX){
            @Override
            public void widgetSelected( SelectionEvent e ) {
                try {
                    AbstractApplicationProperties aProps = (AbstractApplicationProperties)AppPropIndexPanel.this.getModel();
                    // Acts only when there is a model with a selectable object and a handler;
                    // otherwise the click does nothing. An IPCException is printed and the panel
                    // is left as it was.
                    if(aProps != null && aProps.getSelectableObject() != null) {
                        NsfPropertyProvider ipcHandler = aProps.getIpcHandler();
                        if( ipcHandler != null ){
                            ipcHandler.setAction("createIndex"); //$NON-NLS-1$
                            handleSetResponse(ipcHandler.performIPCSendUIOperation());     
                        }
            		} 
                } catch (IPCException ex) {
                    ex.printStackTrace();
                }
            }   
            @Override
            protected void handleSetResponse(Object responseObj) {
            	// Only a HashMap reply is read; any other reply leaves the panel unchanged.
            	if(responseObj instanceof HashMap){
                String indexSize = null;
            	// The status is stored under the same key as the action sent. Only "ok" and
            	// "error" are handled; any other status changes nothing.
            	String operationStatus = (String) (((HashMap)responseObj).get("createIndex")); //$NON-NLS-1$
            	if(operationStatus.equals("ok")){ //$NON-NLS-1$
                   AbstractApplicationProperties model = (AbstractApplicationProperties) AppPropIndexPanel.this.getModel();
                   // release followed by initialize reloads the model, so the next updateData
                   // reads fresh index properties.
                   model.release();
                   model.initialize();
                   isNotIndexed.setText(createStartedString);
                   bIsIndexed = false;
                   // enableDisable(false) enables the create button, so the next line must follow
                   // it to keep all three buttons disabled while the queued create runs.
                   enableDisable(false);
                   createIndex.setEnabled(false);
                   isOrNotLayout.topControl = notIndexed;
                   // Relays out the stack so the notIndexed page actually appears.
                   isOrNot.layout();
            	} else if(operationStatus.equals("error")){ //$NON-NLS-1$
            		// On error only the flag is cleared; the controls keep their current state.
            		bIsIndexed = false;  
            	}
            }
            }
        });

        
        updateIndex = new CustomButton(indexButtons, SWT.PUSH, "updateIndex"); //$NON-NLS-1$
        updateIndex.setText( ResourceHandler.getString( "AppPropIndexPanel.UpdateIndex" ) ); //$NON-NLS-1$
        updateIndex.setBackground(getDefaultBackgroundColor());
        updateIndex.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
        // Update: same send path as create. No handleSetResponse override is defined here, so the
        // reply goes to the adapter's own handling and this panel's state is not changed.
        updateIndex.addSelectionListener(new NotesDialogButtonAdapter(this, DB_PROP_UPDATE_INDEX){
            @Override
            public void widgetSelected( SelectionEvent e ) {
                try {
                    AbstractApplicationProperties aProps = (AbstractApplicationProperties)AppPropIndexPanel.this.getModel();
                    if(aProps != null && aProps.getSelectableObject() != null) {
                        NsfPropertyProvider ipcHandler = aProps.getIpcHandler();
                        if( ipcHandler != null ){
                            ipcHandler.setAction("updateIndex" ); //$NON-NLS-1$
                            handleSetResponse(ipcHandler.performIPCSendUIOperation());     
                        }
            		} 
                } catch (IPCException ex) {
                    ex.printStackTrace();
                }
            }   
  
        });
        
        deleteIndex = new CustomButton(indexButtons, SWT.PUSH, "deleteIndex"); //$NON-NLS-1$
        deleteIndex.setText( ResourceHandler.getString( "AppPropIndexPanel.DeleteIndex" ) ); //$NON-NLS-1$
        deleteIndex.setBackground(getDefaultBackgroundColor());
        deleteIndex.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
        // Delete: same send path with "deleteIndex"; this adapter constructor takes an extra null
        // argument.
        deleteIndex.addSelectionListener(new NotesDialogButtonAdapter(this, DB_PROP_DELETE_INDEX, null){
            @Override
            public void widgetSelected( SelectionEvent e ) {
                try {
                    AbstractApplicationProperties aProps = (AbstractApplicationProperties)AppPropIndexPanel.this.getModel();
                    if(aProps != null && aProps.getSelectableObject() != null) {
                        NsfPropertyProvider ipcHandler = aProps.getIpcHandler();
                        if( ipcHandler != null ){
                            ipcHandler.setAction("deleteIndex"); //$NON-NLS-1$
                            handleSetResponse(ipcHandler.performIPCSendUIOperation());     
                        }
            		} 
                } catch (IPCException ex) {
                    ex.printStackTrace();
                }
            }  
            @Override
            protected void handleSetResponse(Object responseObj) {
            // The reply is cast to HashMap directly and its status is read under "deleteIndex".
            String operationStatus = (String) (((HashMap)responseObj).get("deleteIndex")); //$NON-NLS-1$
        	if(operationStatus.equals("ok")){ //$NON-NLS-1$
                AbstractApplicationProperties model = (AbstractApplicationProperties) AppPropIndexPanel.this.getModel();
                model.release();
                model.initialize();
                bIsIndexed = false;
                enableDisable(false);
                isNotIndexed.setText(deleteStartedString);
                // Must come after enableDisable(false), which just enabled create, so no index
                // button stays active while the delete is queued.
                createIndex.setEnabled(false);
                isOrNotLayout.topControl = notIndexed;
                isOrNot.layout();
        	} else if(operationStatus.equals("error")){ //$NON-NLS-1$
        		// On error the flag stays true, since the index was not removed; the controls are
        		// left as they are.
        		bIsIndexed = true;  
        	}
            }
        });
        
        updateFreqLabel = ourCreateLabel(indexSettings, ResourceHandler.getString( "AppPropIndexPanel.Updatefrequencynserversonly" ), 1); //$NON-NLS-1$
        // Read-only, so only the frequency labels can be chosen; the selected code is bound to
        // "updateInterval".
        updateFreq = new DCComboBox( indexSettings, SWT.READ_ONLY, "updateFreq" ); //$NON-NLS-1$
        updateFreq.setAttributeName("updateInterval"); //$NON-NLS-1$
        updateFreq.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
        updateFreq.setLookup(new StringLookup(frequencyCodes, frequencyLabels));
    }
    
    /**
     * Creates the information group: the count button with its result field, then four caption and
     * value rows bound to the index option attributes.
     */
    private void createIndexInfo(Composite parent) {
        Group indexInfo = new Group(parent, SWT.NONE);
        indexInfo.setBackground(getDefaultBackgroundColor());
        indexInfo.setText(ResourceHandler.getString( "AppPropIndexPanel.IndexInformation" )); //$NON-NLS-1$
        
        indexInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        indexInfo.setLayout(createGroupBoxLayout(2));
        
        buttonHolder = new CustomComposite(indexInfo, SWT.NONE, "buttonHolder"); //$NON-NLS-1$
        buttonHolder.setBackground(getDefaultBackgroundColor());
        buttonHolder.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 2, 1));
        GridLayout layout = new GridLayout(2, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        buttonHolder.setLayout(layout);

        countButton = new CustomButton(buttonHolder, SWT.PUSH, "countButton"); //$NON-NLS-1$
        countButton.setText( ResourceHandler.getString( "AppPropIndexPanel.CountUnindexedDocuments" ) ); //$NON-NLS-1$
        countButton.setBackground(getDefaultBackgroundColor());
        countButton.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 1, 1));
        // Count: a String reply is trimmed and written into countResult. buttonHolder is then
        // packed and the group relaid out so the field can resize to the new text; other reply
        // types are ignored.
        countButton.addSelectionListener(new NotesDialogButtonAdapter(this, DB_PROP_COUNT_UNINDEXED, "60"){ //$NON-NLS-1$
            @Override
            protected void handleGetResponse( Object responseObj ) {
                if (responseObj instanceof String) {
                    String responseString = (String)responseObj;
                    responseString = responseString.trim();
                    countResult.setText(responseString);
                    buttonHolder.pack(true);
                    indexInfo.layout();
                }
            }
        });
        
        // Bound to "unindexedCount", and also written directly by the count reply handler.
        countResult = new DCText( buttonHolder, SWT.READ_ONLY,  "unindexedCount"); //$NON-NLS-1$
        countResult.setAttributeName("unindexedCount"); //$NON-NLS-1$
        // Uses the list background so the read-only field still looks like a value box.
        countResult.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        countResult.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false, 1, 1));
        
        caseLabel = ourCreateLabel(indexInfo, ResourceHandler.getString( "AppPropIndexPanel.Casesensitivity" ), 1); //$NON-NLS-1$
        caseSensitive = ourCreateDCLabel(indexInfo, "indexCS", 1); //$NON-NLS-1$

        breakLabel = ourCreateLabel(indexInfo, ResourceHandler.getString( "AppPropIndexPanel.Indexbreaks" ), 1); //$NON-NLS-1$
        doBreak = ourCreateDCLabel(indexInfo, "indexBreaks", 1); //$NON-NLS-1$

        attachLabel = ourCreateLabel(indexInfo, ResourceHandler.getString( "AppPropIndexPanel.Indexattachments" ), 1); //$NON-NLS-1$
        indexAttachments = ourCreateDCLabel(indexInfo, "indexAttach", 1); //$NON-NLS-1$

        encryptLabel = ourCreateLabel(indexInfo, ResourceHandler.getString( "AppPropIndexPanel.Indexencryptedfields" ), 1); //$NON-NLS-1$
        indexEncrypted = ourCreateDCLabel(indexInfo, "indexEncrypted", 1); //$NON-NLS-1$
    }

    protected int getDefaultTextCols() {
        return 0;
    }   
    
    /**
     * Creates a plain caption label spanning hspan columns, left-aligned and vertically centered.
     */
    private Label ourCreateLabel(Composite parent, String text, int hspan) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setBackground(getDefaultBackgroundColor());
        label.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, hspan, 1));
        
        return label;
    }

    /**
     * Uses text as both the control's id and its bound attribute name, e.g. "indexCS" displays the
     * model's indexCS value.
     */
    private DCLabel ourCreateDCLabel(Composite parent, String text, int hspan) {
        DCLabel dcLabel = new DCLabel(parent, SWT.NONE,text);
        dcLabel.setAttributeName(text);
        dcLabel.setBackground(getDefaultBackgroundColor());
        dcLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 1, 1));
        
        return dcLabel;
    }

}
