/*
 * Builds the SWT property panel for an agent's basic settings and keeps its controls consistent
 * with the agent model. The DC* data controls are bound to model attributes by name, such as
 * "executeOptions", "trigger" and "target". When one of these changes, onValueChanged re-derives
 * which lookups fill the trigger and target combos and which controls are enabled. updateContents
 * runs the same derivations from the current model on refresh, then hides either the
 * remote-debugging checkbox (Java agents) or the Java group (other agents). Key presses in the
 * alias and comment boxes, and schedule dialog responses that modified the model, mark the hosting
 * editor dirty.
 */
package com.ibm.designer.domino.ui.panel.agent;

import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCLabel;
import com.ibm.commons.swt.data.controls.DCRadioButton;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ide.resources.jni.NotesLotusScriptAgent;
import com.ibm.designer.domino.ide.resources.properties.AgentProperties;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.panel.IPropertyPanelHost;
import com.ibm.designer.domino.ui.panel.NotesDialogButtonAdapter;
import com.ibm.designer.domino.ui.panel.element.AbstractDesElePropPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The Panel by which Agent Basic Properties are set.
 */

public class AgentBasicPanel extends AbstractDesElePropPanel implements DeskPropConstants {

	/**
	 * The on/off values passed to every checkbox and the two values of each radio pair; the update
	 * methods treat an executeOptions of "0" as on-event and anything else as on-schedule.
	 */
	public static final String one = "1"; //$NON-NLS-1$
	public static final String o = "0"; //$NON-NLS-1$
	private DCText nameTextbox;
	private DCComboBox triggerCombo;
	private DCComboBox targetCombo;
	/**
	 * Its caption and enabled state are rewritten by updateEditSettings whenever executeOptions or
	 * trigger changes.
	 */
	private Button editSettings;
	/**
	 * Kept as fields because updateBackgroundThread and updateRemoteDebugging enable or disable
	 * them and may reset their model values to "0".
	 */
	private DCCheckbox backgroundThread;
	private DCCheckbox remoteDebugging;
	/**
	 * Kept so updateEditSettings can re-layout the runtime group and updateContents can hide the
	 * Java group.
	 */
	private Group _runtimeGrp;
	private Group _javaGrp;

	/**
	 * Trigger choices for on-event agents, keyed "1" to "7"; the update methods test these keys:
	 * only "1" allows a background thread, "5" and "7" enable the settings button, and "1", "2"
	 * and "6" disable remote debugging for LotusScript agents.
	 */
	private StringLookup eventList = new StringLookup(new String[] { one, "2", "3", "4", "5", "6", "7" }, new String[] { ResourceHandler.getString("AgentBasicPanel.Actionmenuselection"), //$NON-NLS-1$ //$NON-NLS-2$
			ResourceHandler.getString("AgentBasicPanel.Agentlistselection"), //$NON-NLS-1$
			ResourceHandler.getString("AgentBasicPanel.Beforenewmailarrives"), //$NON-NLS-1$
			ResourceHandler.getString("AgentBasicPanel.Afternewmailhasarrived"), //$NON-NLS-1$
			ResourceHandler.getString("AgentBasicPanel.Afterdocumentsarecreatedormodifie"), //$NON-NLS-1$
			ResourceHandler.getString("AgentBasicPanel.Whendocumentsarepasted"), //$NON-NLS-1$
			ResourceHandler.getString("AgentBasicPanel.Whenserverstarts") }); //$NON-NLS-1$
	/**
	 * Trigger choices for scheduled agents; key "5" pairs with the Never label, which is why
	 * updateEditSettings disables the schedule button for trigger "5" in this mode.
	 */
	private StringLookup scheduleList = new StringLookup(new String[] { one, "2", "3", "4", "5" }, new String[] { ResourceHandler.getString("AgentBasicPanel.Morethanonceaday"), ResourceHandler.getString("AgentBasicPanel.Daily"), //$NON-NLS-1$ //$NON-NLS-2$
			ResourceHandler.getString("AgentBasicPanel.Weekly"), //$NON-NLS-1$
			ResourceHandler.getString("AgentBasicPanel.Monthly"), //$NON-NLS-1$
			ResourceHandler.getString("AgentBasicPanel.Never") }); //$NON-NLS-1$
	/**
	 * The full target list; updateContents installs it as the default before updateTarget picks
	 * the list the model allows.
	 */
	private StringLookup targetListA = new StringLookup(new String[] { one, "2", "3", "4", "5", "6" }, new String[] { ResourceHandler.getString("AgentBasicPanel.Alldocumentsindatabase"), ResourceHandler.getString("AgentBasicPanel.Allnewmodifieddocuments"), //$NON-NLS-1$ //$NON-NLS-2$
			ResourceHandler.getString("AgentBasicPanel.Allunreaddocumentsinview"), //$NON-NLS-1$
			ResourceHandler.getString("AgentBasicPanel.Alldocumentsinview"), //$NON-NLS-1$
			ResourceHandler.getString("AgentBasicPanel.Allselecteddocuments"), //$NON-NLS-1$
			ResourceHandler.getString("AgentBasicPanel.None") }); //$NON-NLS-1$
	/**
	 * A reduced target list that keeps the keys of the full list ("1", "2", "6"), so a stored
	 * target value maps to the same meaning in either list.
	 */
	private StringLookup targetListB = new StringLookup(new String[] { one, "2", "6" }, new String[] { ResourceHandler.getString("AgentBasicPanel.Alldocumentsindatabase.1"), ResourceHandler.getString("AgentBasicPanel.Allnewmodifieddocuments.1"), //$NON-NLS-1$ //$NON-NLS-2$
			ResourceHandler.getString("AgentBasicPanel.None.1") }); //$NON-NLS-1$
	/**
	 * The smallest target list, with only the keys "1" and "2".
	 */
	private StringLookup targetListC = new StringLookup(new String[] { one, "2" }, new String[] { ResourceHandler.getString("AgentBasicPanel.Alldocumentsindatabase.2"), ResourceHandler.getString("AgentBasicPanel.Allnewmodifieddocuments.2") }); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Editable base-class combo, filled from the Java agent model's labels in updateContents.
	 */
	private DCComboBox bClassCombo;
	/**
	 * Saved in createControls so updateInfoHelpContext can attach the help context to it.
	 */
	private Composite panelParent;

	/**
	 * Marks the editor dirty on any key press except Escape, so pressing Escape alone leaves the
	 * editor clean.
	 */
	private class MakeDirtyKeyAdapter extends KeyAdapter {
		public void keyPressed(KeyEvent event) {
			if (event.keyCode == SWT.ESC) {
				return;
			}
			markEditorDirty(true);
		}
	}

	/**
	 * A single instance is shared by the alias and comment text boxes.
	 */
	private MakeDirtyKeyAdapter makeDirtyAdapter = new MakeDirtyKeyAdapter();

	/**
	 * Constructor for the Agent Basic panel
	 */
	public AgentBasicPanel(Composite parent, int style) {
		super(parent, style);
		this.setBackground(this.getDefaultBackgroundColor());
		// Gives the panel a fixed control id that identifies it among the UI controls.
		SWTUtils.setControlId(this, "BasicsPanel.id"); //$NON-NLS-1$
	}

	/**
	 * Creates the Agent Basic Panel
	 */
	protected void createControls(Composite parent) {
		// The create* helpers add controls to whatever setCurrentParent last chose, so each
		// setCurrentParent call below decides where the following controls land and the order of
		// calls shapes the layout.
		panelParent = parent;
		// Area for Name and Alias boxes
		parent.setBackground(getDefaultBackgroundColor());
		parent.setLayout(createChildLayout(2));
		Composite topGrp = new Composite(parent, SWT.NONE);
		topGrp.setBackground(getDefaultBackgroundColor());
		topGrp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		topGrp.setLayoutData(createGroupBoxGridData());
		topGrp.setLayout(createGroupBoxLayout(2));
		setCurrentParent(topGrp);

		createDefaultLabel(ResourceHandler.getString("AgentBasicPanel.Name")).setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false)); //$NON-NLS-1$

		// Read-only, so the agent name is shown but cannot be edited here.
		nameTextbox = createDCText("name", createControlGDWidth(1), SWT.READ_ONLY); //$NON-NLS-1$
		nameTextbox.setId("BasicsPanel.Name.id"); //$NON-NLS-1$
		// A verify event carries the text being inserted; when the model sets the whole name, the
		// tooltip therefore shows the full name even if the box is too narrow for it.
		nameTextbox.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				nameTextbox.setToolTipText(e.text);
			}
		});

		createDefaultLabel(ResourceHandler.getString("AgentBasicPanel.Alias")).setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false)); //$NON-NLS-1$
		DCText aliasTextbox = createDCText("alias", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		aliasTextbox.setId("BasicsPanel.Alias.id"); //$NON-NLS-1$

		aliasTextbox.addKeyListener(makeDirtyAdapter);

		// Area for Comment box

		createDefaultLabel(ResourceHandler.getString("AgentBasicPanel.Comment")).setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false)); //$NON-NLS-1$

		DCText commentTextbox = createDCText("comment", createControlGDWidth(1), //$NON-NLS-1$
				SWT.BORDER);
		commentTextbox.setId("BasicsPanel.Comment.id"); //$NON-NLS-1$
		// The comment is not written to the model on every modify event; the shared key adapter
		// still marks the editor dirty as the user types.
		commentTextbox.updateModelOnModify(false);
		// Caps the comment at 255 characters.
		commentTextbox.setTextLimit(255);
		commentTextbox.addKeyListener(makeDirtyAdapter);

		Composite remoteDebugGrp = new Composite(parent, SWT.NONE);
		remoteDebugGrp.setBackground(getDefaultBackgroundColor());
		remoteDebugGrp.setBackgroundMode(SWT.INHERIT_DEFAULT);

		remoteDebugGrp.setLayoutData(createGroupBoxGridData());
		remoteDebugGrp.setLayout(createGroupBoxLayout(1));
		setCurrentParent(remoteDebugGrp);

		// Bound to "remoteDebugging" with "1" for checked and "0" for unchecked; for Java agents
		// updateContents hides it, and for LotusScript agents updateRemoteDebugging may disable
		// it.
		remoteDebugging = createDCCheckBox("remoteDebugging", //$NON-NLS-1$
				one, o, ResourceHandler.getString("AgentBasicPanel.Allowremotedebugging"), createControlGDFill(1)); //$NON-NLS-1$

		remoteDebugging.setBackground(getDefaultBackgroundColor());
		remoteDebugging.setId("BasicsPanel.RemoteDebugging.id"); //$NON-NLS-1$

		// Nested inside the remote-debug column, indented 10 pixels; updateContents hides and
		// layout-excludes it for non-Java agents.
		_javaGrp = new Group(remoteDebugGrp, SWT.NONE);
		_javaGrp.setText(ResourceHandler.getString("AgentBasicPanel.Java")); //$NON-NLS-1$
		_javaGrp.setBackground(getDefaultBackgroundColor());
		_javaGrp.setBackgroundMode(SWT.INHERIT_DEFAULT);

		GridData gdata = createGroupBoxGridData();
		gdata.horizontalIndent = 10;
		_javaGrp.setLayoutData(gdata);
		_javaGrp.setLayout(createGroupBoxLayout(2));

		setCurrentParent(_javaGrp);

		createDefaultLabel(ResourceHandler.getString("JavaLibBasicPanel.BaseClass")).setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false)); //$NON-NLS-1$

		// Created directly on the Java group rather than through a create* helper, so
		// setAttributeName does the binding to the "bClassCombo" attribute.
		bClassCombo = new DCComboBox(_javaGrp, SWT.NONE, "bClassCombo"); //$NON-NLS-1$
		bClassCombo.setAttributeName("bClassCombo"); //$NON-NLS-1$
		bClassCombo.setEditableLabels(true);
		bClassCombo.setToolTipText(ResourceHandler.getString("JavaLibBasicPanel.Classtouseasstartingpointatruntim")); //$NON-NLS-1$
		// Limits a typed base class name to 64 characters.
		bClassCombo.setTextLimit(64);
		GridData gd = new GridData(GridData.FILL, GridData.CENTER, true, true, 1, 1);
		// High-contrast mode gets a fixed 600-pixel width hint instead of the usual wide hint.
		gd.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
		bClassCombo.setLayoutData(gd);

		// Spans both columns of the Java group, below the base-class row.
		DCCheckbox compileDebugCheckBox = createDCCheckBox("compileDebug", //$NON-NLS-1$
				one, o, ResourceHandler.getString("AgentBasicPanel.CompileJavacodewithdebugginginfor"), createControlGDFillRight(2)); //$NON-NLS-1$

		compileDebugCheckBox.setId("BasicsPanel.CompileJavaCodeWithDebuggingInformation.id"); //$NON-NLS-1$
		compileDebugCheckBox.setBackground(getDefaultBackgroundColor());

		// Run Time Bar
		_runtimeGrp = new Group(parent, SWT.NONE);
		_runtimeGrp.setText(ResourceHandler.getString("AgentBasicPanel.Runtime")); //$NON-NLS-1$
		_runtimeGrp.setBackground(getDefaultBackgroundColor());
		GridData gdata2 = createGroupBoxGridData();
		gdata2.horizontalIndent = 5;
		// The negative vertical indent pulls the runtime group up by 7 pixels.
		gdata2.verticalIndent = -7;
		_runtimeGrp.setLayoutData(gdata2);
		_runtimeGrp.setLayout(createGroupBoxLayout(1));
		setCurrentParent(_runtimeGrp);
		// Trigger Box
		Composite radioGrp = new Composite(_runtimeGrp, SWT.NONE);
		radioGrp.setBackground(getDefaultBackgroundColor());
		radioGrp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// Three columns: the Trigger label followed by the two radio buttons on one row.
		radioGrp.setLayout(createChildLayout(3));
		radioGrp.setLayoutData(createFillGD(1));
		setCurrentParent(radioGrp);
		createDefaultLabel(ResourceHandler.getString("AgentBasicPanel.Trigger")).setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false)); //$NON-NLS-1$

		// Both radios bind to "executeOptions" ("0" on event, "1" on schedule), and switching
		// between them reaches onValueChanged, which swaps the trigger list.
		DCRadioButton radioEvent = createDCRadioButton("executeOptions", o, //$NON-NLS-1$
				ResourceHandler.getString("AgentBasicPanel.Onevent"), createControlGDFill(1)); //$NON-NLS-1$
		radioEvent.setBackground(getDefaultBackgroundColor());
		radioEvent.setId("BasicsPanel.OnEvent.id"); //$NON-NLS-1$
		DCRadioButton radioSchedule = createDCRadioButton("executeOptions", one, //$NON-NLS-1$
				ResourceHandler.getString("AgentBasicPanel.Onschedule"), createControlGDFill(1)); //$NON-NLS-1$
		radioSchedule.setBackground(getDefaultBackgroundColor());
		radioSchedule.setId("BasicsPanel.OnSchedule.id"); //$NON-NLS-1$

		setCurrentParent(_runtimeGrp);
		// Created without a lookup; updateTrigger assigns the event or schedule list from the
		// model.
		triggerCombo = createCombo("trigger", null, createControlGDFillRight(1), false); //$NON-NLS-1$
		triggerCombo.setId("BasicsPanel.Trigger.id"); //$NON-NLS-1$
		editSettings = new Button(_runtimeGrp, SWT.NONE);
		SWTUtils.setControlId(editSettings, "BasicsPanel.EditSettings.id"); //$NON-NLS-1$
		editSettings.setText(ResourceHandler.getString("AgentBasicPanel.Schedule")); //$NON-NLS-1$

		// Opens the dialog for the agent's schedule property; the override first lets the base
		// adapter apply the response, then marks the editor dirty only if the model reports itself
		// modified, so a cancelled or unchanged dialog leaves the editor clean.
		editSettings.addSelectionListener(new NotesDialogButtonAdapter(this, AGENT_PROP_SCHEDULE) {
			protected void handleSetResponse(Object setResponse) {
				super.handleSetResponse(setResponse);
				if (((AgentProperties) AgentBasicPanel.this.getModel()).getModified()) {
					AgentBasicPanel.this.markEditorDirty(true);
				}
			}
		});
		editSettings.setLayoutData(createIndentGD(1, 0));
		Composite targetComp = new Composite(_runtimeGrp, SWT.NONE);
		targetComp.setBackground(getDefaultBackgroundColor());
		targetComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		targetComp.setLayout(createChildLayout(2));
		targetComp.setLayoutData(createFillGD(1));
		setCurrentParent(targetComp);
		createDefaultLabel(ResourceHandler.getString("AgentBasicPanel.Target")).setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false)); //$NON-NLS-1$
		// Also created without a lookup; updateTarget chooses one of the three target lists or
		// disables the combo.
		targetCombo = createCombo("target", null, createControlGDFillRight(1), false); //$NON-NLS-1$
		SWTUtils.setControlId(targetCombo, "BasicsPanel.Target.id"); //$NON-NLS-1$
		setCurrentParent(_runtimeGrp);
		// Label target Messages
		GridData labTrgMSg = createControlGDFillRight(1);
		labTrgMSg.horizontalIndent = 2;
		// Disabled label bound to "targetMsg", so it only displays text under the target combo.
		DCLabel lab = createDCLabel("targetMsg", labTrgMSg); //$NON-NLS-1$
		lab.setBackground(getDefaultBackgroundColor());
		lab.setEnabled(false);
		lab.setId("BasicsPanel.TargetMsg.id"); //$NON-NLS-1$
		// Options Group Box
		Group optionGrp = new Group(parent, SWT.NONE);
		optionGrp.setText(ResourceHandler.getString("AgentBasicPanel.Options")); //$NON-NLS-1$
		optionGrp.setBackground(getDefaultBackgroundColor());
		optionGrp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridData gdata3 = createGroupBoxGridData();
		gdata3.horizontalIndent = 10;
		optionGrp.setLayoutData(gdata3);
		optionGrp.setLayout(createGroupBoxLayout(1));
		// Scope Box
		Composite scopeGrp = new Composite(optionGrp, SWT.NONE);
		scopeGrp.setBackground(getDefaultBackgroundColor());
		scopeGrp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		scopeGrp.setLayout(createChildLayout(2));
		scopeGrp.setLayoutData(createFillGD(1));
		setCurrentParent(scopeGrp);
		// The scope radios bind to "scope": "0" is shared, "1" is private.
		DCRadioButton shared = createDCRadioButton("scope", o, //$NON-NLS-1$
				ResourceHandler.getString("AgentBasicPanel.Shared"), createControlGDFill(1)); //$NON-NLS-1$
		shared.setBackground(getDefaultBackgroundColor());
		shared.setId("BasicsPanel.ScopeShared.id"); //$NON-NLS-1$
		DCRadioButton priv = createDCRadioButton("scope", one, //$NON-NLS-1$
				ResourceHandler.getString("AgentBasicPanel.Private"), createControlGDFill(1)); //$NON-NLS-1$
		priv.setBackground(getDefaultBackgroundColor());
		priv.setId("BasicsPanel.ScopePrivate.id"); //$NON-NLS-1$
		// Switching back to the options group places the checkboxes under the scope row, one per
		// line.
		setCurrentParent(optionGrp);
		// checkbox box
		DCCheckbox sInSearch1 = createDCCheckBox("storeSearch", one, o, ResourceHandler.getString("AgentBasicPanel.Storesearchinsearchbarmenu"), createControlGDFill(1)); //$NON-NLS-1$
		sInSearch1.setBackground(getDefaultBackgroundColor());
		sInSearch1.setId("BasicsPanel.StoreSearchInSearchBarMenu.id"); //$NON-NLS-1$
		DCCheckbox sInDocument = createDCCheckBox("storeHighlights", one, o, ResourceHandler.getString("AgentBasicPanel.Storehighlightsindocument"), createControlGDFill(1)); //$NON-NLS-1$
		sInDocument.setBackground(getDefaultBackgroundColor());
		sInDocument.setId("BasicsPanel.StoreHighlightsInDocument.id"); //$NON-NLS-1$
		// Kept as a field because updateBackgroundThread enables it only for on-event agents with
		// trigger "1".
		backgroundThread = createDCCheckBox("backgroundThread", one, o, ResourceHandler.getString("AgentBasicPanel.Runinbackgroundclientthread"), createControlGDFill(1)); //$NON-NLS-1$
		backgroundThread.setBackground(getDefaultBackgroundColor());
		backgroundThread.setId("BasicsPanel.BackgroundThread.id"); //$NON-NLS-1$
		DCCheckbox agentProfile = createDCCheckBox("profile", one, o, ResourceHandler.getString("AgentBasicPanel.Profilethisagent"), createControlGDFill(1)); //$NON-NLS-1$
		agentProfile.setId("BasicsPanel.ProfileThisAgent.id"); //$NON-NLS-1$
		agentProfile.setBackground(getDefaultBackgroundColor());
	}

	/**
	 * Reacts only when the changed object is the AgentProperties model, and then marks the editor
	 * dirty for any attribute. A change to executeOptions also swaps the trigger list; a trigger
	 * change leaves that list alone, since the list depends only on executeOptions. For either
	 * attribute, and for target, the target combo's data node is invalidated so it re-reads its
	 * value against the current lookup. The base handler runs in every case.
	 */
	public void onValueChanged(Object control, int index, IMember attrDef, int code) {
		if (control instanceof AgentProperties) {
			markEditorDirty(true);
			AgentProperties prop = (AgentProperties) control;
			if (attrDef.getName().equals("executeOptions") || attrDef.getName().equals("trigger") || attrDef.getName().equals("target")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (attrDef.getName().equals("executeOptions")) //$NON-NLS-1$
				{
					updateBackgroundThread(prop);
					updateTrigger(prop);
					updateEditSettings(prop);
					updateTarget(prop);
					updateRemoteDebugging(prop);
				} else if (attrDef.getName().equals("trigger")) //$NON-NLS-1$
				{
					updateBackgroundThread(prop);
					updateEditSettings(prop);
					updateTarget(prop);
					updateRemoteDebugging(prop);
				}
				targetCombo.getDataNode().notifyInvalidate(null);
			}
		}
		super.onValueChanged(control, index, attrDef, code);
	}

	/**
	 * Does nothing when the hosting part is not an IPropertyPanelHost.
	 */
	private void markEditorDirty(boolean flag) {
		if (getPart() instanceof IPropertyPanelHost) {
			IPropertyPanelHost host = (IPropertyPanelHost) getPart();
			host.setDirty(flag);
		}
	}

	/**
	 * For on-event agents the button reads Edit settings and is enabled only for triggers "5" and
	 * "7". For scheduled agents it reads as the schedule caption and is disabled only for trigger
	 * "5" (Never). For example, executeOptions "1" with trigger "2" gives an enabled schedule
	 * button, while executeOptions "0" with trigger "2" gives a disabled Edit settings button.
	 */
	private void updateEditSettings(AgentProperties prop) {
		// the button text
		if (StringUtil.equals(prop.getExecuteOptions(), o)) {
			editSettings.setText(ResourceHandler.getString("AgentBasicPanel.Editsettings")); //$NON-NLS-1$
			// only enabled for triggers "5" and "7"
			if (StringUtil.equals(prop.getTrigger(), "5") || StringUtil.equals(prop.getTrigger(), "7")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				editSettings.setEnabled(true);
			} else {
				editSettings.setEnabled(false);
			}
		} else {
			editSettings.setText(ResourceHandler.getString("AgentBasicPanel.Schedule.1")); //$NON-NLS-1$
			// disable if schedule and never
			if (StringUtil.equals(prop.getTrigger(), "5")) //$NON-NLS-1$
			{
				editSettings.setEnabled(false);
			} else {
				editSettings.setEnabled(true);
			}
		}
		// re-layout so the width change is reflected
		_runtimeGrp.layout();

	}

	/**
	 * executeOptions "0" selects the event list; any other value, including null, selects the
	 * schedule list.
	 */
	private void updateTrigger(AgentProperties prop) {
		if (StringUtil.equals(prop.getExecuteOptions(), o)) {
			triggerCombo.setLookup(eventList);
		} else {
			triggerCombo.setLookup(scheduleList);
		}
	}

	/**
	 * Re-enables the combo first, so a previously disabled combo comes back, then installs the
	 * first target list whose model flag is not "0", checking A, then B, then C. For example, A
	 * "0" and B "1" gives the list with keys "1", "2" and "6". If all three flags are "0", the
	 * combo is disabled.
	 */
	private void updateTarget(AgentProperties control) {
		targetCombo.setEnabled(true);
		if (!StringUtil.equals(control.getTargetListA(), o)) {
			targetCombo.setLookup(targetListA);
		} else if (!StringUtil.equals(control.getTargetListB(), o)) {
			targetCombo.setLookup(targetListB);
		} else if (!StringUtil.equals(control.getTargetListC(), o)) {
			targetCombo.setLookup(targetListC);
		} else {
			targetCombo.setEnabled(false);
		}
	}

	/**
	 * Only LotusScript agents are affected; for Java agents the checkbox is hidden by
	 * updateContents. An on-event agent with trigger "1", "2" or "6" has remote debugging reset to
	 * "0" in the model and the box disabled; every other LotusScript case enables it.
	 */
	private void updateRemoteDebugging(AgentProperties prop) {
		if (prop.isLSAgent()) {
			if (StringUtil.equals(prop.getExecuteOptions(), o) && (StringUtil.equals(prop.getTrigger(), "2") || StringUtil.equals(prop.getTrigger(), one) || StringUtil.equals(prop.getTrigger(), "6"))) { //$NON-NLS-1$ //$NON-NLS-2$
				prop.setRemoteDebugging_int(o);
				remoteDebugging.setEnabled(false);
			} else {
				remoteDebugging.setEnabled(true);
			}
		}
	}

	/**
	 * Only an on-event agent with trigger "1" may run in a background thread; in every other case
	 * the model value is forced to "0" and the checkbox is disabled, so a stale checked value
	 * cannot remain.
	 */
	private void updateBackgroundThread(AgentProperties prop) {
		if (StringUtil.equals(prop.getExecuteOptions(), o) && StringUtil.equals(prop.getTrigger(), one)) {
			backgroundThread.setEnabled(true);
		} else {
			prop.setBackgroundThread_int(o);
			backgroundThread.setEnabled(false);
		}
	}

	/**
	 * Refreshes the help context each time the panel is about to appear, since the model may have
	 * changed to a different kind of agent.
	 */
	protected void aboutTobeShown() {
		super.aboutTobeShown();
		Object model = this.getModel();
		updateInfoHelpContext(model);
	}

	/**
	 * Rebuilds the control states from the current model. A null model skips this, but the base
	 * update still runs. The full target list is set as a default, the model's properties are
	 * reloaded, and then updateTarget picks the list from the reloaded flags.
	 */
	public void updateContents() {
		Object model = this.getModel();
		AgentProperties prop = (AgentProperties) model;
		if (prop != null) {
			boolean isJava = prop.isJavaAgent();
			prop.isLSAgent();

			updateInfoHelpContext(model);
			updateBackgroundThread(prop);
			updateTrigger(prop);
			updateEditSettings(prop);
			targetCombo.setLookup(targetListA);
			prop.reloadProperties();
			updateTarget(prop);

			if (isJava) {
				// Excluding the control from the grid layout, not just hiding it, keeps GridLayout
				// from leaving an empty gap where it was.
				remoteDebugging.setVisible(false);
				((GridData) (remoteDebugging.getLayoutData())).exclude = true;

				// Base-class choices come from the model's labels; invalidating the data node
				// makes the combo re-read its value against the new lookup.
				bClassCombo.setLookup(new StringLookup(prop.getLabels()));
				bClassCombo.getDataNode().notifyInvalidate(null);
			} else {
				// Non-Java agents lose the whole Java group and instead get the LotusScript
				// remote-debugging rules.
				_javaGrp.setVisible(false);
				((GridData) (_javaGrp.getLayoutData())).exclude = true;
				updateRemoteDebugging(prop);
			}
		}
		super.updateContents();
	}

	/**
	 * Same width rule as the base-class combo: 600 pixels in high-contrast mode, otherwise the
	 * panel's big width hint.
	 */
	protected GridData createControlGDWidth(int horizontalSpan) {
		GridData gd = createControlGDNoWidth(horizontalSpan);
		gd.widthHint = this.isHighContrastMode() ? 600 : this.getControlBigWidthHint();
		return gd;
	}

	/**
	 * Delegates to the base update, but holds the panel's monitor while doing so.
	 */
	protected synchronized void updateModel() {
		super.updateModel();
	}

	/**
	 * Picks the LotusScript or Java help topic from the model's agent kind; for any other model
	 * the existing help context is left unchanged.
	 */
	protected void updateInfoHelpContext(Object model) {
		if (NotesLotusScriptAgent.isLSAgentRelatedModel(model)) {
			UIUtils.setInfoHelp(this.panelParent, "com.ibm.designer.domino.ui.doc.designerAgentsLotusScriptBasics"); // $NON-NLS-1$
		} else if (NotesJavaAgent.isJavaAgentRelatedModel(model)) {
			UIUtils.setInfoHelp(this.panelParent, "com.ibm.designer.domino.ui.doc.designerAgentsJavaBasics"); // $NON-NLS-1$
		}
	}
}
