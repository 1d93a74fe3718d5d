/*
 * Builds the security page of the agent property editor and binds its controls by attribute name
 * to an AgentProperties model: the run-as-web-user and on-behalf-of fields, a three-way
 * restricted-operations choice, and default access settings with a readers table. createControls
 * lays out the widgets. updateContents then adjusts them for the current agent: it hides the
 * run-as and access controls for private scope, forces off user activation for some trigger and
 * execute-option combinations, and re-binds the readers table to the model's read ACL. Edits come
 * back through onValueChanged, which marks the hosting part dirty. The name-picker buttons write
 * dialog responses into the on-behalf-of text or the reader list.
 */
package com.ibm.designer.domino.ui.panel.agent;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCRadioButton;
import com.ibm.commons.swt.data.controls.DCTable;
import com.ibm.commons.swt.data.controls.DCTableColumn;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ide.resources.jni.NotesLotusScriptAgent;
import com.ibm.designer.domino.ide.resources.properties.AgentProperties;
import com.ibm.designer.domino.ui.commons.DDUICommonPlugin;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.panel.IPropertyPanelHost;
import com.ibm.designer.domino.ui.panel.NotesDialogButtonAdapter;
import com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Implements DeskPropConstants so that property keys such as AGENT_PROP_PICK_NAME and
 * NOTE_PROP_SEC_RACCCLIST can be used unqualified in the dialog adapters.
 */
public class AgentSecurityPanel
        extends AbstractDesElePropPanel
        implements DeskPropConstants {
    /**
     * Kept as a field, with onBehalfComposite and accessGrp, because showingPrivateAgent hides or
     * shows these three on every updateContents.
     */
    private DCCheckbox runAsWebUser;
    private Composite onBehalfComposite;
    /**
     * updateContents enables or disables this checkbox, and may clear its model value, depending
     * on execute options and trigger.
     */
    private DCCheckbox allowUserActivation;
    private Group accessGrp;
    /**
     * The table has no rows of its own; updateContents gives it a data provider that reads the
     * model's read ACL on every invalidation.
     */
    private DCTable nameList;
    /**
     * Acts as the state source for the readers table and its add button through
     * addStateDependantChild.
     */
    private DCCheckbox noteReaders;

    /**
     * Holds the readers table and its add button; onValueChanged invalidates this panel's data
     * node to redraw the table.
     */
    private DCPanel tmpPanel;
    /**
     * one and o are the two stored values passed to every checkbox; the same strings are compared
     * against the scope and execute options in updateContents.
     */
    String one = "1"; //$NON-NLS-1$
    String o = "0"; //$NON-NLS-1$
    /**
     * Saved so that updateInfoHelpContext can attach help to the panel's parent after creation.
     */
    private Composite panelParent;

    /**
     * Control ids given to the widgets with setId or SWTUtils.setControlId, so each control can be
     * found by a stable string.
     */
    public static final String ID_RUN_AS_WEB_USER = "SecurityPanel.RunAsWebUser.id";  //$NON-NLS-1$
    public static final String ID_BROWSE_NAME = "SecurityPanel.BrowseName.id";  //$NON-NLS-1$
    public static final String ID_ON_BEHALF_OF = "SecurityPanel.OnBehalfOf.id"; //$NON-NLS-1$
    public static final String ID_ADD_USER = "SecurityPanel.AddUser.id"; //$NON-NLS-1$

    public static final String ID_DO_NOT_ALLOW_RESTRICTED_OPS = "SecurityPanel.DoNotAllowRestrictedOps.id"; //$NON-NLS-1$
    public static final String ID_ALLOW_RESTRICTED_OPS = "SecurityPanel.AllowRestrictedOps.id"; //$NON-NLS-1$
    public static final String ID_ALLOW_RESTRICTED_OPS_WITH_FULL_ADMIN_RIGHTS = "SecurityPanel.AllowRestrictedOpsWithFullAdminRights.id"; //$NON-NLS-1$

    public static final String ID_ACCESS_ALL_READERS_AND_ABOVE = "SecurityPanel.AccessAllReadersAndAbove.id"; //$NON-NLS-1$
    public static final String ID_ALLOW_PUBLIC_ACCESS = "SecurityPanel.AllowPublicAccess.id"; //$NON-NLS-1$
    public static final String ID_ALLOW_USER_ACTIVATION = "SecurityPanel.AllowUserActivation.id"; //$NON-NLS-1$

    public static final String ID_ACCESS_TABLE = "SecurityPanel.AccessTable.id"; //$NON-NLS-1$
    public static final String ID_ACCESS_TABLE_NAME_COLUMN = "SecurityPanel.AccessTableNameColumn.id"; //$NON-NLS-1$

    public AgentSecurityPanel(Composite parent, int style) {
        super(parent, style);
        setBackground(getDefaultBackgroundColor());
    }

    /**
     * Lays out two side-by-side columns: runtime settings on the left and access and availability
     * on the right. The create helpers used here take no parent argument, so each setCurrentParent
     * call sets where the following controls are added. Moving a control call across a
     * setCurrentParent call moves the control into another container.
     */
    protected void createControls(Composite parent) {
        panelParent = parent;
        parent.setBackground(getDefaultBackgroundColor());
        parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
        parent.setLayout(createChildLayout(2));

        GridData gridData = null;

        Composite runtimeGrp = new Composite(parent, SWT.NONE);
        runtimeGrp.setBackground(getDefaultBackgroundColor());
        runtimeGrp.setBackgroundMode(SWT.INHERIT_DEFAULT);
        runtimeGrp.setLayoutData(createGroupBoxGridData());
        runtimeGrp.setLayout(createGroupBoxLayout(1));
        setCurrentParent(runtimeGrp);

        // ================================= Run as web user and run on behalf of
        // ===========================
        runAsWebUser = createDCCheckBox("runAsWebUser", one, o, ResourceHandler.getString("AgentSecurityPanel.RunasWebuser"),
                createIndentGD(5, 2)); //$NON-NLS-2$ //$NON-NLS-1$
        runAsWebUser.setBackground(getDefaultBackgroundColor());
        runAsWebUser.setId(ID_RUN_AS_WEB_USER);

        // on behalf of
        onBehalfComposite = new Composite(runtimeGrp, SWT.NONE);
        onBehalfComposite.setBackground(getDefaultBackgroundColor());
        gridData = createGroupBoxGridData();
        onBehalfComposite.setLayoutData(gridData);
        // Three columns: the label spans all three, the text field takes two, and the browse
        // button takes the last one, so that the button sits to the right of the field.
        GridLayout compoLayout = new GridLayout(3, false);
        onBehalfComposite.setLayout(compoLayout);
        setCurrentParent(onBehalfComposite);

        Label onBehalfOfLb = createDefaultLabel(ResourceHandler.getString("AgentSecurityPanel.Runonbehalfof"));
        GridData gridData2 = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        gridData2.horizontalSpan = 3;
        onBehalfOfLb.setLayoutData(gridData2);

        // Text for runonbehalfof with adduser button
        final DCText onBehalf = createDCText("onBehalfOf", createControlGDFillRight(2), SWT.BORDER); //$NON-NLS-1$
        onBehalf.setId(ID_ON_BEHALF_OF);
        onBehalf.updateModelOnModify(true);

        Button addUser = new Button(onBehalfComposite, SWT.PUSH);
        SWTUtils.setControlId(addUser, ID_BROWSE_NAME);
        addUser.setLayoutData(createControlGDNoWidth(1));
        addUser.setImage(DDUICommonPlugin.getImage("adduser.png")); //$NON-NLS-1$
        addUser.setToolTipText(ResourceHandler.getString("AgentSecurityPanel.Browseforaname")); //$NON-NLS$
        // Runs the name-picker dialog for the on-behalf-of property. The returned name is copied
        // into the text field only if it is a String and the model reports itself modified;
        // otherwise the field is left unchanged.
        addUser.addSelectionListener(new NotesDialogButtonAdapter(this, AGENT_PROP_PICK_NAME, AGENT_PROP_ON_BEHALF_OF) {
            @Override
            protected void handleGetResponse(Object response) {
                if ((response instanceof String) && ((AgentProperties) AgentSecurityPanel.this.getModel()).getModified()) {
                    onBehalf.setText((String) response);
                }
            }
        });

        // ================= Run mode group ================
        Group secLevelGrp = new Group(runtimeGrp, SWT.NONE);
        secLevelGrp.setText(ResourceHandler.getString("AgentSecurityPanel.Runtimesecuritylevel")); //$NON-NLS$

        secLevelGrp.setBackground(getDefaultBackgroundColor());
        gridData = createGroupBoxGridData();
        secLevelGrp.setLayoutData(gridData);
        secLevelGrp.setLayout(createGroupBoxLayout(1));
        setCurrentParent(secLevelGrp);

        createControlGDFillRight(1);

        // The three radio buttons share the "restrictedOps" attribute and store "1", "2" or "3".
        // The label below notes that option 1 is the most secure.
        DCRadioButton noRestrictedOperations = createDCRadioButton("restrictedOps", "1", ResourceHandler.getString("AgentSecurityPanel.1Donotallowrestrictedoperations"),
                createControlGDFill(1)); //$NON-NLS-1$ //$NON-NLS-2$
        noRestrictedOperations.setId(ID_DO_NOT_ALLOW_RESTRICTED_OPS);
        noRestrictedOperations.setBackground(getDefaultBackgroundColor());

        DCRadioButton someRestrictedOperations = createDCRadioButton("restrictedOps", "2", ResourceHandler.getString("AgentSecurityPanel.2Allowrestrictedoperations"),
                createControlGDFill(1)); //$NON-NLS-1$ //$NON-NLS-2$
        someRestrictedOperations.setId(ID_ALLOW_RESTRICTED_OPS);
        someRestrictedOperations.setBackground(getDefaultBackgroundColor());

        DCRadioButton allRestrictedOperations = createDCRadioButton("restrictedOps", "3", ResourceHandler.getString("AgentSecurityPanel.3Allowrestrictedoperationswithful"),
                createControlGDFill(1)); //$NON-NLS-1$ //$NON-NLS-2$
        allRestrictedOperations.setId(ID_ALLOW_RESTRICTED_OPS_WITH_FULL_ADMIN_RIGHTS);
        allRestrictedOperations.setBackground(getDefaultBackgroundColor());

        Label mostSecureLb = createDefaultLabel(ResourceHandler.getString("AgentSecurityPanel.1mostsecure"));
        mostSecureLb.setLayoutData(createControlGDFill(1));

        // ============== Access and availability grp
        Composite availabilityAndAccessGrp = new Composite(parent, SWT.NONE);
        availabilityAndAccessGrp.setBackground(getDefaultBackgroundColor());
        availabilityAndAccessGrp.setBackgroundMode(SWT.INHERIT_DEFAULT);
        gridData = createGroupBoxGridData();
        gridData.verticalAlignment = SWT.FILL;
        gridData.grabExcessVerticalSpace = true;
        availabilityAndAccessGrp.setLayoutData(gridData);
        availabilityAndAccessGrp.setLayout(createGroupBoxLayout(1));
        setCurrentParent(availabilityAndAccessGrp);

        accessGrp = new Group(availabilityAndAccessGrp, SWT.NONE);
        accessGrp.setText(ResourceHandler.getString("AgentSecurityPanel.Defaultaccessforviewingandrunning"));
        accessGrp.setBackground(getDefaultBackgroundColor());
        gridData = createGroupBoxGridData();
        gridData.verticalAlignment = SWT.FILL;
        gridData.grabExcessVerticalSpace = true;
        accessGrp.setLayoutData(gridData);
        // Two columns, so the indented checkboxes created with createIndentGD(…, 2) span the full
        // width of the group.
        accessGrp.setLayout(createGroupBoxLayout(2));
        setCurrentParent(accessGrp);

        noteReaders = createDCCheckBox("noteReaders", one, o, ResourceHandler.getString("AgentSecurityPanel.Allreadersandabove"),
                createIndentGD(5, 2)); //$NON-NLS-2$ //$NON-NLS-1$
        noteReaders.setId(ID_ACCESS_ALL_READERS_AND_ABOVE);
        noteReaders.setBackground(getDefaultBackgroundColor());

        tmpPanel = new DCPanel(accessGrp, SWT.NONE);
        // Three columns: the table spans two and the add button takes the third.
        tmpPanel.setLayout(createChildLayout(3));

        GridData gdtab = createFillGD(3);
        gdtab.grabExcessHorizontalSpace = true;
        tmpPanel.setLayoutData(gdtab);

        final int readOnTable = 2848;
        nameList = new DCTable(tmpPanel, readOnTable);
        nameList.setId(ID_ACCESS_TABLE);
        GridData gdTabListAgtSec = null;
        // Table spans two columns and grows both ways; heightHint 70 gives it a starting height
        // even when the list is empty.
        gdTabListAgtSec = createTableSpanGD(2, 1);
        gdTabListAgtSec.grabExcessHorizontalSpace = true;
        gdTabListAgtSec.grabExcessVerticalSpace = true;
        gdTabListAgtSec.heightHint = 70;
        nameList.setLayoutData(gdTabListAgtSec);
        // Each row gets a checkbox bound to the row object's "readAccess" attribute.
        // onValueChanged treats changes to that attribute differently from other edits.
        nameList.setCheckboxAttributeName("readAccess"); //$NON-NLS-1$

        DCTableColumn column1 = new DCTableColumn(nameList, SWT.LEFT);
        // The one column shows each row's "readACLName" value.
        column1.setAttributeName("readACLName");
        column1.setWidthUnit(2);
        column1.setColWidth(90);
        column1.setId(ID_ACCESS_TABLE_NAME_COLUMN);

        Button addItemAgtNameList = new Button(tmpPanel, SWT.NONE);
        SWTUtils.setControlId(addItemAgtNameList, ID_ADD_USER);

        addItemAgtNameList.setImage(DDUICommonPlugin.getImage("adduser.png")); //$NON-NLS-1$
        addItemAgtNameList.setToolTipText(ResourceHandler.getString("AgentSecurityPanel.Addviewandexecuteaccess")); //$NON-NLS$

        // Opens the reader-list dialog for NOTE_PROP_SEC_RACCCLIST. An OptionsList response is
        // handed to updateRaccList; the part is marked dirty only if the model then reports itself
        // modified. The table is invalidated in either case so that it re-reads rows from the
        // updated ACL. Responses of any other type are ignored.
        addItemAgtNameList.addSelectionListener(new NotesDialogButtonAdapter(this, "28", NOTE_PROP_SEC_RACCCLIST) { //$NON-NLS-1$
            @Override
            protected void handleGetResponse(Object response) {
                if (response instanceof NsfPropertyProvider.OptionsList) {
                    ((AgentProperties) AgentSecurityPanel.this.getModel()).updateRaccList(response);
                    if (((AgentProperties) AgentSecurityPanel.this.getModel()).getModified()) {
                        markEditorDirty(true);
                    }

                    // notify the table to set model is invalidated and populated via model
                    nameList.getDataNode().notifyInvalidate(null);
                }
            }
        });

        GridData gdBtnAgtNameList = createControlGDFill(1);
        // Aligns the button with the top of the table rather than centering it against the table's
        // full height.
        gdBtnAgtNameList.verticalAlignment = SWT.BEGINNING;
        addItemAgtNameList.setLayoutData(gdBtnAgtNameList);

        // Registers the table and its add button as dependents of noteReaders; updateContents
        // reapplies this through checkSelection(noteReaders, null).
        addStateDependantChild(noteReaders, nameList, false);
        addStateDependantChild(noteReaders, addItemAgtNameList, false);

        DCCheckbox publicAccess = createDCCheckBox("publicAccess", one, o, ResourceHandler.getString("AgentSecurityPanel.AllowPublicaccessuserstoviewandru"),
                createIndentGD(6, 2));
        publicAccess.setId(ID_ALLOW_PUBLIC_ACCESS);
        publicAccess.setBackground(getDefaultBackgroundColor());

        allowUserActivation = createDCCheckBox("allowUserActivation", one, o,
                ResourceHandler.getString("AgentSecurityPanel.Alloweditorleveluseractivation"), createIndentGD(6, 2)); //$NON-NLS-2$ //$NON-NLS-1$
        allowUserActivation.setId(ID_ALLOW_USER_ACTIVATION);
        allowUserActivation.setBackground(getDefaultBackgroundColor());
    }

    /**
     * Sets both visibility and GridData.exclude so that the hidden controls also give up their
     * layout space instead of leaving blank gaps. The casts rely on createControls having given
     * each of the three controls a GridData.
     */
    private void showingPrivateAgent(boolean _setprivate) {
        runAsWebUser.setVisible(!_setprivate);
        ((GridData) runAsWebUser.getLayoutData()).exclude = _setprivate;

        onBehalfComposite.setVisible(!_setprivate);
        ((GridData) onBehalfComposite.getLayoutData()).exclude = _setprivate;

        accessGrp.setVisible(!_setprivate);
        ((GridData) accessGrp.getLayoutData()).exclude = _setprivate;
    }

    /**
     * Receives changes from the panel's own model and, through the notifier installed in
     * updateContents, from the AgentProperties.Readers rows of the table. Changes from any other
     * model only reach the superclass.
     */
    public void onValueChanged(Object model, int modificationType, IMember field, int doInvokeLater) {
        if (model instanceof AgentProperties || model instanceof AgentProperties.Readers) {
            markEditorDirty(true);

            // A readAccess toggle is already shown by the row's own checkbox, so the table is not
            // reloaded for it.
            if (!StringUtil.equals(field.getName(), "readAccess")) {
                // refresh the readers table for any change other than toggling read access
                tmpPanel.getDataNode().notifyInvalidate(null);
            }
        }
        // Runs after the dirty marking and the table refresh, so the superclass sees the change
        // only after the panel has handled it.
        super.onValueChanged(model, modificationType, field, doInvokeLater);
    }

    /**
     * Does nothing when the hosting part is not an IPropertyPanelHost, so the dirty state is then
     * not shown anywhere.
     */
    private void markEditorDirty(boolean isDirty) {
        if (getPart() instanceof IPropertyPanelHost) {
            ((IPropertyPanelHost) getPart()).setDirty(isDirty);
        }
    }

    /**
     * Invoked by the root section class to notify the panel that it is about to be displayed The panel class may like to subscribe to change notifications of its model
     * at this point so that it only listens for events for the models it is actually concerned with.
     */
    protected void aboutTobeShown() {
        super.aboutTobeShown();
        // Sets the help context from the model present at show time; updateContents sets it again
        // on each refresh.
        updateInfoHelpContext(getModel());
    }

    /**
     * Re-applies the model-dependent state in a fixed order: visibility by scope, the
     * user-activation rule, the noteReaders dependents, invalidation of the panel's data, and
     * finally re-binding the readers table. With a null model only the help context and the
     * superclass update run.
     */
    public void updateContents() {
        AgentProperties agentProperties = (AgentProperties) getModel();
        updateInfoHelpContext(agentProperties);

        if (agentProperties != null) {
            // Hide run-as and access controls for private agents
            if (StringUtil.equals(agentProperties.getScope(), one)) // private
            {
                showingPrivateAgent(true);
            } else {
                showingPrivateAgent(false);
            }

            // Example: execute options "0" with trigger "2" stores "0" for allowUserActivation and
            // disables the checkbox. The same execute options with trigger "3", or execute options
            // "1" with any trigger, leave the checkbox enabled and the stored value unchanged.
            if (StringUtil.equals(agentProperties.getExecuteOptions(), o) &&
                 (StringUtil.equals(agentProperties.getTrigger(), "2") || (StringUtil.equals(agentProperties.getTrigger(), "1") || (StringUtil.equals(agentProperties.getTrigger(), "6"))))) {
                agentProperties.setAllowUserActivation(o);
                allowUserActivation.setEnabled(false);
            } else {
                allowUserActivation.setEnabled(true);
            }

            // Re-evaluates the controls registered against noteReaders now that the model may have
            // changed.
            checkSelection(noteReaders, null);

            getDataNode().notifyInvalidate(null);

            try {
                // Uses the class of the model's reader object as the row class, so that
                // "readAccess" and "readACLName" resolve against it.
                nameList.getDataNode().setClassDef(getDataLoader().getClassOf(agentProperties.reader));
                // Read-only view over the model's read ACL: add, remove, removeAll and set all
                // refuse by returning false. get and size go to the model each time, so a table
                // invalidation shows the current list without copying it.
                nameList.getDataNode().setDataProvider(new IObjectCollection() {
                    public boolean add(int index, Object value, DataChangeNotifier src) {
                        return false;
                    }

                    public Object get(int index) {
                        return agentProperties.getReadACL(index);
                    }

                    /**
                     * Gets the parent (root) object which owns/acts as context for this collection.
                     */
                    public Object getParentObject() {
                        return null;
                    }

                    public boolean remove(int index, DataChangeNotifier src) {
                        return false;
                    }

                    public boolean removeAll(DataChangeNotifier src) {
                        return false;
                    }

                    public boolean set(int index, Object value, DataChangeNotifier src) {
                        return false;
                    }

                    public int size() {
                        return agentProperties.getReadACLLength();
                    }
                });

                // the panel listens for value changes made through the readers table
                DataChangeNotifier dataChangePanel = new DataChangeNotifier();
                nameList.getDataNode().setDataChangeNotifier(dataChangePanel);
                dataChangePanel.addDataChangeListener(this);

            } catch (NodeException exc) {
                exc.printStackTrace();
            }
        }
        super.updateContents();
    }
    

    protected GridData createControlGDWidth(int h_span) {
        GridData data = createControlGDNoWidth(h_span);
        // High-contrast mode uses a fixed 600-pixel width hint instead of the usual big control
        // width.
        data.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
        return data;
    }

    /**
     * Only delegates to the superclass, but the synchronized modifier makes model updates on one
     * panel run one at a time.
     */
    protected synchronized void updateModel()
    {
        super.updateModel();
    }

    /**
     * The LotusScript check comes first. A model that matches neither check leaves the current
     * help context unchanged.
     */
    protected void updateInfoHelpContext(Object model) {
        if (NotesLotusScriptAgent.isLSAgentRelatedModel(model)) {
            UIUtils.setInfoHelp(panelParent, "com.ibm.designer.domino.ui.doc.designerAgentsLotusScriptSecurity");  //$NON-NLS-1$

        } else if (NotesJavaAgent.isJavaAgentRelatedModel(model)) {
            UIUtils.setInfoHelp(panelParent, "com.ibm.designer.domino.ui.doc.designerAgentsJavaSecurity");  //$NON-NLS-1$
        }
    }
}
