/*
 * Builds the advanced database properties form: a title label over both columns, a left column
 * with the space savers and features sections, and a right column with advanced options. Each
 * control carries an attribute name under the "advancedProperties" parent property. Every data
 * control is registered in the controls list. initProject reloads the bound values and calls
 * enableOptions, which applies the enabled state DBAdvancedProperties reports for each attribute
 * and then narrows two dependent controls. Selection listeners on the unread marks and soft
 * deletion boxes rerun enableOptions, so their dependents follow each click.
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.dbprops.DBEditorUtil;
import com.ibm.designer.domino.dbprops.DBPropConstants;
import com.ibm.designer.domino.dbprops.ResourceHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Advanced database properties page: space savers, features and advanced options, each control
 * bound by its DBPropConstants attribute name to the "advancedProperties" parent node.
 */
public class DBAdvancedPage extends DCPanel {
	/**
	 * Used by initialize to create the form and its sections, so the constructor sets it before
	 * calling initialize.
	 */
	private FormToolkit toolkit = null;
	/**
	 * Source of the DBAdvancedProperties that enableOptions reads on every call.
	 */
	private DBEditorContainer ourEditor = null;
	private DCCheckbox unreadMarks;
	/**
	 * Kept so it can be enabled and disabled together with replUnread.
	 */
	private Label replLabel;
	private DCComboBox replUnread;
	private DCCheckbox softDelete;
	private Label softLabel;
	private DCText softInterval;
	/** Every data control of the page, for the enabled states the back end reports. */
	private List<Control> controls = new ArrayList<Control>();

	/**
	 * Parallel to replLabels. StringLookup pairs them by index, so the second label is shown for
	 * DB_PROP_REPLUNREAD_CLUSTERED.
	 */
	private static final String[] replCodes = { DeskPropConstants.DB_PROP_REPLUNREAD_NEVER,
												DeskPropConstants.DB_PROP_REPLUNREAD_CLUSTERED,
												DeskPropConstants.DB_PROP_REPLUNREAD_EVERYWHERE };
	/**
	 * Resolved once, when the class loads.
	 */
	private static final String[] replLabels = { ResourceHandler.getString("DBAdvancedPage.Never"), //$NON-NLS-1$
												 ResourceHandler.getString("DBAdvancedPage.Onlyamongclusters"), //$NON-NLS-1$
												 ResourceHandler.getString("DBAdvancedPage.Toallservers") }; //$NON-NLS-1$

	/**
	 * Stores the toolkit and editor before building the form, then attaches the scrolled composite
	 * handling and the info help to it.
	 */
	public DBAdvancedPage(Composite parent, FormToolkit toolkit, DBEditorContainer editor) {
		super(parent, SWT.NONE);
		setId("advancedpage"); //$NON-NLS-1$
		this.toolkit = toolkit;
		ourEditor = editor;
		ScrolledForm form = initialize();
		UIUtils.checkForScrolledComposite(form);
		UIUtils.setInfoHelp(form, "com.ibm.designer.domino.ui.doc.DBPropAdvanced"); //$NON-NLS-1$
	}

	private ScrolledForm initialize() {
		// Set before any control is created below.
		setParentPropertyName("advancedProperties"); //$NON-NLS-1$
		GridLayout mainLayout = new GridLayout(1, false);
		// Zero margins let the scrolled form fill the whole panel.
		mainLayout.marginHeight = 0;
		mainLayout.marginWidth = 0;
		this.setLayout(mainLayout);
		this.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		ScrolledForm form = toolkit.createScrolledForm(this);
		form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		Composite parent = DBEditorUtil.createFormComposite(form);

		DBEditorUtil.createCLabel(parent, DBPropConstants.advSection_AdvProp, 2);
		Composite left = DBEditorUtil.createSideComposite(parent);
		createSpaceSaversArea(left);
		createFeaturesArea(left);
		Composite right = DBEditorUtil.createSideComposite(parent);
		createAdvancedOptionsArea(right);
		return form;
	}

	/**
	 * Takes the label from checkBoxesLabels by the same name that binds the box. It registers the
	 * box so enableOptions covers it, and returns it for callers that add listeners.
	 */
	private DCCheckbox checkbox(Composite parent, String name) {
		DCCheckbox box = DBEditorUtil.createCheckbox(parent, DBPropConstants.checkBoxesLabels.get(name), name, 2);
		controls.add(box);
		return box;
	}

	/**
	 * Adds a label and a bordered text that accepts positive integers and grows horizontally. Both
	 * take one column each of the two-column container, and only the text is registered.
	 */
	private DCText number(Composite parent, String label, String name) {
		DBEditorUtil.createLabel(parent, label, 1);
		DCText text = new DCText(parent, SWT.BORDER);
		text.setValidator(IntegerValidator.positiveInstance);
		text.setAttributeName(name);
		text.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		controls.add(text);
		return text;
	}

	private void createSpaceSaversArea(Composite parent) {
		Section section = DBEditorUtil.createSection(toolkit, parent, DBPropConstants.advSection_SpaceSaver, 1, 1);
		Composite container = DBEditorUtil.createSectionChild(section, 2);

		unreadMarks = checkbox(container, DBPropConstants.advDCBox_nounreadMarks);
		// The box reads "Maintain unread marks", the opposite of the nounreadMarks flag it binds.
		unreadMarks.setCheckedValue("0"); //$NON-NLS-1$
		unreadMarks.setUncheckedValue("1"); //$NON-NLS-1$
		// Reruns enableOptions on each click, so the replication combo and its label follow the
		// box at once.
		unreadMarks.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableOptions();
			}
		});
		replLabel = DBEditorUtil.createIndentedLabel(container, DBPropConstants.advLabel_replUnread, 1, 18);
		replUnread = DBEditorUtil.createDCCombo(container, DBPropConstants.advDCComboBox_replUnread, 1, true);
		// Maps each stored code to its shown label.
		replUnread.setLookup(new StringLookup(replCodes, replLabels));
		// Registered by hand because it is not made by checkbox().
		controls.add(replUnread);

		checkbox(container, DBPropConstants.advDCBox_compressedDesign);
		checkbox(container, DBPropConstants.advDCBox_compressedData);
		checkbox(container, DBPropConstants.advDCBox_useLZ1);
		checkbox(container, DBPropConstants.advDCBox_useDaos);
		section.setClient(container);
	}

	private void createFeaturesArea(Composite parent) {
		Section section = DBEditorUtil.createSection(toolkit, parent, DBPropConstants.advSection_Features, 1, 1);
		Composite container = DBEditorUtil.createSectionChild(section, 2);

		checkbox(container, DBPropConstants.advDCBox_allowMoreFlds);
		checkbox(container, DBPropConstants.advDCBox_noSearch);
		softDelete = checkbox(container, DBPropConstants.advDCBox_allowSoftDelete);
		softDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableOptions();
			}
		});
		softLabel = DBEditorUtil.createIndentedLabel(container, DBPropConstants.advLabel_softInterval, 1, 18);
		// Built like number(), but its label is the indented softLabel held in a field, so it can
		// be disabled with the text. SOFT_INTERVAL is also in DBAdvancedProperties' name list, so
		// isEnabled finds its state.
		softInterval = new DCText(container, SWT.BORDER);
		softInterval.setValidator(IntegerValidator.positiveInstance);
		softInterval.setAttributeName(DBAdvancedProperties.SOFT_INTERVAL);
		softInterval.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		controls.add(softInterval);
		checkbox(container, DBPropConstants.advDCBox_supportResponseThread);
		checkbox(container, DBPropConstants.advDCBox_noSpecialResponse);
		checkbox(container, DBPropConstants.advDCBox_disableAutoView);
		checkbox(container, DBPropConstants.advDCBox_disableViewExport);
		checkbox(container, DBPropConstants.advDCBox_denyHdlineMonitor);
		section.setClient(container);
	}

	private void createAdvancedOptionsArea(Composite parent) {
		Section section = DBEditorUtil.createSection(toolkit, parent, DBPropConstants.advSection_Advopt, 1, 1);
		Composite container = DBEditorUtil.createSectionChild(section, 2);

		checkbox(container, DBPropConstants.advDCBox_optimizeMap);
		checkbox(container, DBPropConstants.advDCBox_noFreeSpace);
		checkbox(container, DBPropConstants.advDCBox_maintainLastAcc);
		checkbox(container, DBPropConstants.advDCBox_disableLogging);
		number(container, DBPropConstants.advLabel_limitUpdatedBy, DBPropConstants.advDCTxt_limitUpdatedBy);
		number(container, DBPropConstants.advLabel_limitRevisions, DBPropConstants.advDCTxt_limitRevisions);
		section.setClient(container);
	}

	/**
	 * Reloads the bound controls, then enables each as the back end reports; the unread marks
	 * replication choice follows its checkbox, the deletion interval the soft deletions box.
	 */
	public void initProject() {
		// Reloads values before enableOptions, so the dependent checks read the reloaded checkbox
		// selections.
		getDataNode().notifyInvalidate(null);
		enableOptions();
	}

	/**
	 * First pass: each registered control gets its attribute name by type and is enabled as
	 * props.isEnabled says. A control that is neither a checkbox nor a combo is cast to DCText.
	 * Second pass: a dependent stays enabled only if the first pass enabled it and its checkbox is
	 * checked. For example, if the back end enables the replication combo but unread marks is
	 * unchecked, the combo and its label turn off. Because the first pass resets every control,
	 * checking the box again re-enables the combo.
	 */
	private void enableOptions() {
		DBAdvancedProperties props = ourEditor.getEditor().getDBPropObject().getAdvancedProperties();
		for (Control c : controls) {
			String name = c instanceof DCCheckbox ? ((DCCheckbox) c).getAttributeName()
						: c instanceof DCComboBox ? ((DCComboBox) c).getAttributeName() : ((DCText) c).getAttributeName();
			c.setEnabled(props.isEnabled(name));
		}
		boolean repl = replUnread.isEnabled() && unreadMarks.getSelection();
		replUnread.setEnabled(repl);
		replLabel.setEnabled(repl);
		// Same rule for the deletion interval, which depends on the soft deletions box.
		boolean soft = softInterval.isEnabled() && softDelete.getSelection();
		softInterval.setEnabled(soft);
		softLabel.setEnabled(soft);
	}
}
