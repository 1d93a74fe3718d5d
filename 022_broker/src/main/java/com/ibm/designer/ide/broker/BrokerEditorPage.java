/*
 * SWT panel for the property broker model, holding three bottom tabs (properties, types, actions)
 * that share one `FormToolkit`. The constructor builds the tabs and then stores the editor, so
 * pages created during `initialize` see `getEditor()` return null. `initProject` has to wait until
 * the editor has bound the data node to the model. It builds the lookups from that model and then
 * initializes each page, and the pages read the lookups through this panel's getters.
 */
package com.ibm.designer.ide.broker;

import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.FileEditorInput;

public class BrokerEditorPage extends DCPanel {

	/**
	 * Overwritten in the constructor from `WSDLUtil` before the pages are built.
	 */
	private boolean isDominoDesigner = true;
	private CTabFolder cTabFolder = null;
	private FormToolkit toolkit = null;
	private PBTypeLookup typeLookup = null;
	/**
	 * Built like `typeLookup` but with the last argument false instead of true.
	 */
	private PBTypeLookup typeLookupForProps = null;
	private PBTypeNSLookup typeNSLookup = null;
	private PBPropertyLookup propLookup = null;
	private ComponentPropertyPage page1 = null;
	private PropertyTypesPage2 page2 = null;
	private PBActionPage page3 = null;

	private boolean isEMFFile = false;

	private ComponentBrokerEditor _editor = null;

	/**
	 * @param parent
	 * @param style
	 * @param editor
	 */
	public BrokerEditorPage(final Composite parent, final int style,
			final ComponentBrokerEditor editor) {

		super(parent, style);
		FileEditorInput fInput = editor.getFileInput();
		if (fInput != null && fInput.getPath() != null) {
			String extension = fInput.getPath().getFileExtension();
			// Case-insensitive, so both "x.xmi" and "x.XMI" set the flag.
			if (extension != null && extension.equalsIgnoreCase("xmi")) {
				isEMFFile = true;
			}
		}

		this.isDominoDesigner = WSDLUtil.isDominoDesigner();

		initialize();

		// The toolkit belongs to this panel and is disposed with it; nulling it avoids a second
		// dispose.
		addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				if (toolkit != null) {
					toolkit.dispose();
					toolkit = null;
				}
			}
		});

		_editor = editor;

	}

	/**
	 * Creates the lookups for the broker model and initializes the pages.
	 * 
	 */
	public void initProject(final IProject project) {
		// The data provider's parent object is the root model bound by
		// `BrokerEditor.createPartControl`. If it is null, the lookups stay null and no page is
		// initialized.
		IPropertyBrokerInfo pbi = (IPropertyBrokerInfo) getDataNode()
				.getDataProvider().getParentObject();
		if (pbi == null) {
			return;
		}

		// The prefix the editor recorded while parsing; "xsd:" unless the parse set another.
		String xsdNamespacePrefix = _editor.getXsdNamespacePrefix();
		typeLookup = new PBTypeLookup(pbi, this.isDominoDesigner,
				xsdNamespacePrefix, true);
		typeLookupForProps = new PBTypeLookup(pbi, this.isDominoDesigner,
				xsdNamespacePrefix, false);
		propLookup = new PBPropertyLookup(pbi);

		typeNSLookup = new PBTypeNSLookup(pbi);

		// Runs after the lookups exist, so the pages can fetch them.
		page1.initProject();
		page2.initProject();
		page3.initProject(project);
	}

	public void initialize() {

		setLayout(new FillLayout());
		// The toolkit is created once even if `initialize` runs again.
		if (toolkit == null) {
			toolkit = new FormToolkit(getDisplay());
			toolkit.setBackground(getDisplay().getSystemColor(
					SWT.COLOR_LIST_BACKGROUND));
			toolkit.setBorderStyle(getBorderWidth());
		}

		createCTabFolder();

	}

	/**
	 * This method initializes cTabFolder
	 * 
	 */
	private void createCTabFolder() {

		cTabFolder = new CTabFolder(this, SWT.BOTTOM);
		page1 = new ComponentPropertyPage(cTabFolder, toolkit, this,
				isDominoDesigner);
		page2 = new PropertyTypesPage2(cTabFolder, toolkit, this,
				isDominoDesigner);
		page3 = new PBActionPage(cTabFolder, toolkit, this, isDominoDesigner);

		CTabItem propsTab = new CTabItem(cTabFolder, SWT.NONE);
		propsTab.setText(ResourceHandler
				.getString("BrokerEditorPage.Properties"));
		propsTab.setControl(page1);
		CTabItem eventsTab = new CTabItem(cTabFolder, SWT.NONE);
		eventsTab.setText(ResourceHandler.getString("BrokerEditorPage.Types"));
		eventsTab.setControl(page2);
		CTabItem actionsTab = new CTabItem(cTabFolder, SWT.NONE);
		actionsTab
				.setText(ResourceHandler.getString("BrokerEditorPage.Actions"));
		actionsTab.setControl(page3);
		// The properties tab is shown first.
		cTabFolder.setSelection(propsTab);

		UIUtils.setInfoHelp(cTabFolder, "com.ibm.designer.domino.ui.doc.editor");
		UIUtils.setInfoHelp(page1, "com.ibm.designer.domino.ui.doc.property");
		UIUtils.setInfoHelp(page2, "com.ibm.designer.domino.ui.doc.types");
		UIUtils.setInfoHelp(page3, "com.ibm.designer.domino.ui.doc.action");
	}

	public PBTypeLookup getPBTypeLookup() {
		return typeLookup;
	}

	public PBTypeLookup getPBTypeLookupForProps() {
		return typeLookupForProps;
	}

	public PBPropertyLookup getPBPropLookup() {
		return propLookup;
	}

	public PBTypeNSLookup getPBTypeNSLookup() {
		return typeNSLookup;
	}

	public BrokerEditor getEditor() {
		return _editor;
	}

	public ComponentPropertyPage getPropertiesPage() {
		return page1;
	}

	public PBActionPage getActionsPage() {
		return page3;
	}

}
