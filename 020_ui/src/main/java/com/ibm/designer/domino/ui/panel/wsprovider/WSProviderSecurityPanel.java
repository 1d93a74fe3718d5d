/*
 * Builds the security property page for a Java web service provider, binding checkboxes, a text
 * field, radio buttons and a readers table to attributes of a WSProviderProperties model.
 * createControls lays out the widgets once, and updateContents, called on each refresh, wires the
 * readers table to the model's read ACL entries and registers this panel as a listener for their
 * edits. Edits from the table reach onValueChanged, and the name picker's result reaches the add
 * button handler. Both mark the host editor dirty and invalidate the table's data node so it
 * re-reads the model.
 */
package com.ibm.designer.domino.ui.panel.wsprovider;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCTable;
import com.ibm.commons.swt.data.controls.DCTableColumn;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.WSProviderProperties;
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

public class WSProviderSecurityPanel extends AbstractDesElePropPanel implements DeskPropConstants {

	private DCCheckbox runAsWebUser;

	/**
	 * Holds the on-behalf-of label, text field and browse button in a three-column grid under the
	 * run-as checkbox.
	 */
	private Composite onBehalfComposite;

	private DCCheckbox allowUserActivation;

	private Group accessGrp;

	private DCTable nameList;

	private DCCheckbox noteReaders;

	/**
	 * Container for the readers table and its add button; onValueChanged invalidates its data node
	 * to redraw both after a model change.
	 */
	private DCPanel tmpPanel;


	public WSProviderSecurityPanel(Composite parent, int style) {
		super(parent, style);
		setBackground(getDefaultBackgroundColor());
	}

	/**
	 * Left column: run-as settings and the runtime security level group; right column: default
	 * access group. Each setCurrentParent call chooses the composite that the following create*
	 * helpers place their controls in, so it must precede the controls of that section.
	 */
	@Override
	protected void createControls(Composite parent) {

		parent.setBackground(getDefaultBackgroundColor());
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
		parent.setLayout(createChildLayout(2));

		Composite defaultDataAccessComp;
		defaultDataAccessComp = new Composite(parent, SWT.NONE);
		defaultDataAccessComp.setBackground(getDefaultBackgroundColor());
		defaultDataAccessComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		defaultDataAccessComp.setLayoutData(createGroupBoxGridData());
		defaultDataAccessComp.setLayout(createGroupBoxLayout(1));


		setCurrentParent(defaultDataAccessComp);
		// Bound checkboxes store "1" in their model attribute when checked and "0" when cleared.
		String onValue = "1";
		String offValue = "0";
		runAsWebUser = createDCCheckBox("runAsWebUser", onValue, offValue,
				ResourceHandler.getString("WSProviderSecurityPanel.RunasWebuser.1"), createIndentGD(5,2));
		runAsWebUser.setBackground(getDefaultBackgroundColor());

		onBehalfComposite = new Composite(defaultDataAccessComp, SWT.NONE);
		onBehalfComposite.setBackground(getDefaultBackgroundColor());

		GridData runonbehalfCompositeData = createGroupBoxGridData();
		onBehalfComposite.setLayoutData(runonbehalfCompositeData);
		GridLayout gl_onBehalfComposite = new GridLayout(3, false);
		onBehalfComposite.setLayout(gl_onBehalfComposite);
		setCurrentParent(onBehalfComposite);


		Label lblRunAs = createDefaultLabel(ResourceHandler.getString("WSProviderSecurityPanel.Runonbehalfof"));
		GridData gd_lblRunAs = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gd_lblRunAs.horizontalSpan = 3;
		lblRunAs.setLayoutData(gd_lblRunAs);
		GridData onBehalfOfGD = new GridData(GridData.FILL_HORIZONTAL);
		onBehalfOfGD.horizontalSpan=2;
		onBehalfOfGD.grabExcessHorizontalSpace=true;
		// The field spans two of the three grid columns, leaving the third for the browse button.
		final DCText onBehalf=createDCText("onBehalfOf", onBehalfOfGD, SWT.BORDER);
		// Writes to the onBehalfOf attribute as the text changes, so a name set by the browse
		// dialog below also reaches the model.
		onBehalf.updateModelOnModify(true);


		Button browseOnBehalfOfButton = new Button(onBehalfComposite,SWT.PUSH);

		GridData onBehalfOfBrowseGD = new GridData(GridData.HORIZONTAL_ALIGN_END);
		onBehalfOfBrowseGD.horizontalSpan=1;
		browseOnBehalfOfButton.setLayoutData(onBehalfOfBrowseGD);
		browseOnBehalfOfButton.setImage(DDUICommonPlugin.getImage("adduser.png"));
		browseOnBehalfOfButton.setToolTipText(ResourceHandler.getString("WSProviderSecurityPanel.Browseforaname"));
		// Opens the name picker for the on-behalf-of property; only a String response is copied
		// into the field, any other response is ignored.
		browseOnBehalfOfButton.addSelectionListener(new NotesDialogButtonAdapter(this,AGENT_PROP_PICK_NAME, AGENT_PROP_ON_BEHALF_OF) {
			@Override
			protected void handleGetResponse(Object response) {
				if(response instanceof String)
				{
					onBehalf.setText((String)response);
				}
			}
		});


		Group grpRuntimeSecurity = new Group(defaultDataAccessComp, SWT.NONE);
		grpRuntimeSecurity.setText(ResourceHandler.getString("WSProviderSecurityPanel.Runtimesecuritylevel"));
		grpRuntimeSecurity.setBackground(getDefaultBackgroundColor());
		grpRuntimeSecurity.setLayoutData(createGroupBoxGridData());
		grpRuntimeSecurity.setLayout(createGroupBoxLayout(1));
		setCurrentParent(grpRuntimeSecurity);

		createControlGDFillRight(1);
		// The three radio buttons share the restrictedOps attribute, and selecting one stores "1",
		// "2" or "3" respectively.
		createDCRadioButton("restrictedOps", "1", ResourceHandler.getString("WSProviderSecurityPanel.1Donotallowrestrictedoperations"),
				createControlGDFill(1)).setBackground(getDefaultBackgroundColor());

		createDCRadioButton("restrictedOps", "2", ResourceHandler.getString("WSProviderSecurityPanel.2Allowrestrictedoperations"),
				createControlGDFill(1)).setBackground(getDefaultBackgroundColor());

		createDCRadioButton("restrictedOps", "3", ResourceHandler.getString("WSProviderSecurityPanel.3Allowrestrictedoperationswithful"),
				createControlGDFill(1)).setBackground(getDefaultBackgroundColor());

		Label lblmostSecure = createDefaultLabel(ResourceHandler.getString("WSProviderSecurityPanel.1mostsecure"));
		lblmostSecure.setLayoutData(createControlGDFill(1));

		// Right-hand column of the two-column parent layout.
		Composite unauthenticatedAccessComp = new Composite(parent, SWT.NONE);
		unauthenticatedAccessComp.setBackground(getDefaultBackgroundColor());
		unauthenticatedAccessComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		unauthenticatedAccessComp.setLayoutData(createGroupBoxGridData());
		unauthenticatedAccessComp.setLayout(createGroupBoxLayout(1));
		setCurrentParent(unauthenticatedAccessComp);


		accessGrp = new Group(unauthenticatedAccessComp, SWT.NONE);
		accessGrp.setText(ResourceHandler.getString("WSProviderSecurityPanel.Defaultaccessforthiswebservice"));
		accessGrp.setBackground(getDefaultBackgroundColor());
		GridData gd_readers1 = createGroupBoxGridData();
		gd_readers1.verticalAlignment = GridData.FILL;
		accessGrp.setLayoutData(gd_readers1);
		accessGrp.setLayout(createGroupBoxLayout(2));
		setCurrentParent(accessGrp);

		noteReaders = createDCCheckBox("noteReaders", onValue, offValue,
				ResourceHandler.getString("WSProviderSecurityPanel.Allreadersandabove.1"), createIndentGD(6,2));
		noteReaders.setBackground(getDefaultBackgroundColor());

		tmpPanel = new DCPanel(accessGrp, SWT.NONE);
		tmpPanel.setLayout(createChildLayout(3));
		GridData tmpPanelDD = createFillGD(3);
		tmpPanelDD.grabExcessHorizontalSpace = true;
		tmpPanel.setLayoutData(tmpPanelDD);

		// SWT.CHECK gives every row a checkbox, bound below to each entry's readAccess attribute,
		// while the single column shows readACLName.
		nameList = new DCTable(tmpPanel, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK);
		GridData dd = createTableSpanGD(2, 1);
		dd.grabExcessHorizontalSpace = true;
		dd.grabExcessVerticalSpace = false;
		dd.heightHint = 95;

		nameList.setLayoutData(dd);
		nameList.setCheckboxAttributeName("readAccess"); // make the table modify of the checkboxes.
		DCTableColumn nameColumn = new DCTableColumn(nameList, SWT.LEFT);
		nameColumn.setAttributeName("readACLName");
		nameColumn.setWidthUnit(2);
		nameColumn.setColWidth(90);

		final Button addButton = new Button(tmpPanel, SWT.NONE);
		addButton.setImage(DDUICommonPlugin.getImage("adduser.png"));
		addButton.setToolTipText(ResourceHandler.getString("WSProviderSecurityPanel.Addviewandexecuteaccess"));
		// The dialog's OptionsList result is merged into the model through updateRaccList. The
		// editor is then marked dirty and the table invalidated so that it re-reads size and rows
		// through the provider set in updateContents.
		addButton.addSelectionListener(new NotesDialogButtonAdapter(this, "28", NOTE_PROP_SEC_RACCCLIST) {
			@Override
			protected void handleGetResponse(Object response) {
				if(response instanceof NsfPropertyProvider.OptionsList)
				{
					((WSProviderProperties)WSProviderSecurityPanel.this.getModel()).updateRaccList(response);

					WSProviderSecurityPanel.this.markEditorDirty(true);
					nameList.getDataNode().notifyInvalidate(null);
				}
			}
		});
		GridData btnDDar = new GridData(GridData.HORIZONTAL_ALIGN_END);
		btnDDar.verticalAlignment = SWT.BEGINNING;
		btnDDar.horizontalSpan = 1;
		addButton.setLayoutData(btnDDar);

		//Enable/disable the User Names list box based on the noteReaders checkbox
		addStateDependantChild(noteReaders, nameList, false);
		addStateDependantChild(noteReaders, addButton, false);

		DCCheckbox publicAccess = createDCCheckBox("publicAccess", onValue, offValue,
				ResourceHandler.getString("WSProviderSecurityPanel.AllowPublicaccessuserstousethiswe.1"), createIndentGD(6,2));
		publicAccess.setBackground(getDefaultBackgroundColor());

		UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.designerProvidersJavaSecurity");		//$NON-NLS-1$
	}


	/**
	 * Receives model changes and, once updateContents has registered this panel on the table's
	 * notifier, row checkbox edits on Readers entries. Both kinds dirty the editor and refresh
	 * tmpPanel, while other sources go only to the superclass.
	 */
	@Override
	public void onValueChanged(Object src, int index, IMember property, int code) {
		if(src instanceof WSProviderProperties ||
				src instanceof WSProviderProperties.Readers)
		{
			markEditorDirty(true);
			tmpPanel.getDataNode().notifyInvalidate(null);
		}

		super.onValueChanged(src, index, property, code);
	}

	/**
	 * Has no effect unless the hosting part implements IPropertyPanelHost.
	 */
	private void markEditorDirty(boolean flag)
	{
		if(getPart() instanceof IPropertyPanelHost)
			((IPropertyPanelHost)getPart()).setDirty(flag);
	}

	/**
	 * With a null model the table keeps its previous setup and only the superclass update runs.
	 */
	@Override
	public void updateContents() {

		final WSProviderProperties wsProviderProps = (WSProviderProperties)getModel();
		if(wsProviderProps != null)
		{
			checkSelection(noteReaders, null);

			getDataNode().notifyInvalidate(null);



			try {
				// Uses the class of the model's reader field so the table's readACLName column and
				// readAccess checkboxes resolve against Readers objects.
				nameList.getDataNode().setClassDef(getDataLoader().getClassOf(wsProviderProps.reader)); // set class def for WSProviderProperties.Readers
				// Read-only view of the model's read ACL: add, set and remove all return false,
				// and rows and count are fetched from the model on every access, so an
				// invalidation shows entries added by updateRaccList.
				nameList.getDataNode().setDataProvider(new IObjectCollection() {
					public boolean add(int index, Object data, DataChangeNotifier changeSource) {
						return false;
					}
					public Object get(int index) {
						return wsProviderProps.getReadACL(index);
					}
					public Object getParentObject() {
						return null;
					}
					public boolean remove(int index, DataChangeNotifier changeSource) {
						return false;
					}
					public boolean removeAll(DataChangeNotifier changeSource) {
						return false;
					}
					public boolean set(int index, Object data,
							DataChangeNotifier changeSource) {
						return false;
					}
					public int size() {
						return wsProviderProps.getReadACLLength();
					}
				});

				// A new notifier is installed on every call, with this panel as its listener, so
				// checkbox edits in the table are delivered to onValueChanged.
				DataChangeNotifier notifier = new DataChangeNotifier();
				nameList.getDataNode().setDataChangeNotifier(notifier);
				notifier.addDataChangeListener(this);
			} catch (NodeException e) {
				e.printStackTrace();
			}
		}

		super.updateContents();
	}

	/**
	 * Gives a fixed 600-pixel width hint in high contrast mode, otherwise the standard big control
	 * width.
	 */
	protected GridData createControlGDWidth(int span) {
		GridData gd = createControlGDNoWidth(span);
		gd.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
		return gd;
	}


	@Override
	protected synchronized void updateModel() {
		super.updateModel();

	}
}
