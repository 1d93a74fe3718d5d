/*
 * Builds the basic-properties page of a database properties editor as a data-bound SWT form. The
 * left column holds a General section (server, file name, title and type) and an Options section
 * of checkboxes. The right column holds a Web section with option checkboxes, a theme combo and
 * four cache-expiration fields. The constructor builds every control through initialize, then
 * createLeftSide and createRightSide. initProject sets when the external-connections checkbox and
 * the theme controls are enabled.
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.dbprops.DBEditorUtil;
import com.ibm.designer.domino.dbprops.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.ide.resources.util.IDesElLookupAppender;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Fields hold the controls that initProject and the enhanced-HTML listener reach after
 * construction; other controls are only referenced by their parent composites.
 */
public class DBBasicPage extends DCPanel {
	private FormToolkit	 		toolkit = null;
	private CustomComposite 	leftContainer = null;
	/**
	 * Supplies the Domino designer project, which is read while the theme lookup is built and
	 * again in initProject, so getEditor must already return an editor when this page is
	 * constructed.
	 */
	private DBEditorContainer	ourEditor = null;
	/**
	 * Checkbox bound to decsEnabled, kept so initProject can disable it when the project has no
	 * data connections.
	 */
	private DCCheckbox			dcrCheckBox = null;

	private DCText				nameBox = null;
	private DCComboBox			typeCombo = null;
	private DCComboBox			defTheme = null;
	private DCCheckbox 			enableEnhanced= null;
	private Label				themeLabel = null;

	/**
	 * Type codes for the type combo, paired by index with dbLabels; both arrays hold 13 entries,
	 * so code "14" shows the last label, and a new type needs an entry at the same position in
	 * each array.
	 */
	private static String[] dbCodes = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "14"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$

	private static String[] dbLabels = {ResourceHandler.getString("DBBasicPage.Standard"), //$NON-NLS-1$
										ResourceHandler.getString("DBBasicPage.Library"), //$NON-NLS-1$
										ResourceHandler.getString("DBBasicPage.PersonalJournal"), //$NON-NLS-1$ $
										ResourceHandler.getString("DBBasicPage.DominoDirectory"), //$NON-NLS-1$
										ResourceHandler.getString("DBBasicPage.DirectoryCatalog"), //$NON-NLS-1$
										ResourceHandler.getString("DBBasicPage.MultiDBSearch"), //$NON-NLS-1$
										ResourceHandler.getString("DBBasicPage.Portfolio"), //$NON-NLS-1$
										ResourceHandler.getString("DBBasicPage.IMAPServerProxy"), //$NON-NLS-1$  
										ResourceHandler.getString("DBBasicPage.NewsServerProxy"), //$NON-NLS-1$
										ResourceHandler.getString("DBBasicPage.Subscriptions"), //$NON-NLS-1$
										ResourceHandler.getString("DBBasicPage.Mailbox"), //$NON-NLS-1$
										ResourceHandler.getString("DBBasicPage.Mailfile"), //$NON-NLS-1$
										ResourceHandler.getString("DBBasicPage.ManagedReplica") //$NON-NLS-1$
										};
	/**
	 * Label of the single extra entry that ThemeAppender adds to the theme lookup.
	 */
	public static String DEF_THEME_DEFAULT = ResourceHandler.getString("DBBasicPage.ServerDefault.1"); //$NON-NLS-1$

	/**
	 * Adds exactly one extra entry to the theme lookup, labelled DEF_THEME_DEFAULT, whose code is
	 * an empty string; getCodeForLabel returns that same empty code for any label, and the index
	 * and key arguments are ignored.
	 */
	private class ThemeAppender implements IDesElLookupAppender {
	    @Override
		public int getSize() {
	        return 1;
		}

	    @Override
		public String getExtraLabel(int index) {
	        return DEF_THEME_DEFAULT;
	    }


	    @Override
		public String getExtraCode(int index) {
	        return "";
	    }
	    @Override
		public String getCodeForLabel(String key) {
	        return "";
	    }
	  };

	/**
	 * Builds every control at once; the enablement of the external-connections checkbox and the
	 * theme controls is set only later, by initProject.
	 */
	public DBBasicPage(Composite parent, FormToolkit toolkit, DBEditorContainer container) {
		super(parent,SWT.NONE);
		setId("basicpage"); //$NON-NLS-1$
		this.toolkit = toolkit;
		// Must be assigned before initialize runs, because createWebArea reaches the designer
		// project through it.
		this.ourEditor = container;
		ScrolledForm form = initialize();
		UIUtils.checkForScrolledComposite(form);
		UIUtils.setInfoHelp(form, "com.ibm.designer.domino.ui.doc.DBPropBasic"); //$NON-NLS-1$
	}

	/**
	 * Builds the page contents.
	 *
	 * @return the scrolled form holding the page
	 */
	private ScrolledForm initialize() {
		// Sets the parent property name for this panel's bindings; the attribute names given to
		// controls below match property names declared in DBBasicProperties, such as dbTitle, type
		// and theme.
		setParentPropertyName("basicProperties"); //$NON-NLS-1$
		// Zero margins let the scrolled form fill the panel up to its edges.
		GridLayout gridLayout2 = new GridLayout(1, false);
		gridLayout2.marginHeight = 0;
		gridLayout2.marginWidth = 0;
		this.setLayout(gridLayout2);
		this.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		ScrolledForm form = toolkit.createScrolledForm(this);
		// The form grabs spare space in both directions, so it resizes with the editor.
		form.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		Composite container = DBEditorUtil.createFormComposite(form);

		// label bar...
		DBEditorUtil.createCLabel(container, ResourceHandler.getString("DBBasicPage.BasicProperties"), 2);//$NON-NLS-1$

		// The left side is created before the right side, so it takes the earlier cell in the
		// container's grid.
		createLeftSide(container);
		createRightSide(container);

		return form;
	}
	private void createLeftSide(Composite container) {
		CustomComposite leftComposite = new CustomComposite(container, SWT.NONE, "leftside"); //$NON-NLS-1$
		leftComposite.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// Spans four rows of the parent grid and stays top-left without taking spare space.
		leftComposite.setLayoutData(new GridData( GridData.BEGINNING, GridData.BEGINNING, false, false, 1, 4 ));

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.makeColumnsEqualWidth = false;
		// Puts 20 pixels between the General and Options sections.
		gridLayout.verticalSpacing = 20;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		leftComposite.setLayout(gridLayout);

		createGeneralArea(leftComposite);
		createOptionsArea(leftComposite);
	}

	private void createGeneralArea(CustomComposite container) {
		Section section = DBEditorUtil.createSection(toolkit, container, ResourceHandler.getString("DBBasicPage.General"), 1, 1); //$NON-NLS-1$
		leftContainer = new CustomComposite(section, SWT.NONE, "leftsidecontainer");  //$NON-NLS-1$
		leftContainer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		leftContainer.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	    // Two columns, so each row pairs a caption label with its value control.
	    GridLayout gridLayout1 = new GridLayout(2, false);
	    gridLayout1.marginWidth = 0;
		leftContainer.setLayout(gridLayout1);
		DBEditorUtil.createLabel(leftContainer, ResourceHandler.getString("DBBasicPage.Server"), 1); //$NON-NLS-1$
		// Server and file name are shown through labels bound to serverName and fileName rather
		// than through editable text fields.
		DBEditorUtil.createDCLabel(leftContainer, "serverName", 1); //$NON-NLS-1$
		DBEditorUtil.createLabel(leftContainer, ResourceHandler.getString("DBBasicPage.Filename"), 1); //$NON-NLS-1$
		DBEditorUtil.createDCLabel(leftContainer, "fileName", 1); //$NON-NLS-1$
		DBEditorUtil.createLabel(leftContainer, ResourceHandler.getString("DBBasicPage.Title"), 1); //$NON-NLS-1$

		nameBox = new DCText(leftContainer, SWT.BORDER);
		nameBox.setAttributeName("dbTitle"); //$NON-NLS-1$
		nameBox.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		DBEditorUtil.createLabel(leftContainer, ResourceHandler.getString("DBBasicPage.Type"), 1); //$NON-NLS-1$

		// READ_ONLY restricts the user to the listed types; the StringLookup pairs each code with
		// the label at the same index, so a stored "2" shows dbLabels[1].
		typeCombo = new DCComboBox(leftContainer, SWT.READ_ONLY, "type"); //$NON-NLS-1$
		typeCombo.setAttributeName("type"); //$NON-NLS-1$
		typeCombo.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		typeCombo.setLookup(new StringLookup(dbCodes, dbLabels));

		section.setClient(leftContainer);
	}

	private void createOptionsArea(Composite container) {
		Section section = DBEditorUtil.createSection(toolkit, container, ResourceHandler.getString("DBBasicPage.Options"), 1, 1); //$NON-NLS-1$
		CustomComposite optionsComposite = new CustomComposite(section, SWT.NONE, "optionsComposite"); //$NON-NLS-1$
		optionsComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		optionsComposite.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	    GridLayout gridLayout1 = new GridLayout(2, false);
	    gridLayout1.marginWidth = 0;
		optionsComposite.setLayout(gridLayout1);
		// Each checkbox spans both grid columns and is bound to the attribute named by its third
		// argument.
		DBEditorUtil.createCheckbox(optionsComposite, ResourceHandler.getString("DBBasicPage.Disablebackgroundagentsforthisdat"),"disableAgents", 2); //$NON-NLS-1$ $
		DBEditorUtil.createCheckbox(optionsComposite, ResourceHandler.getString("DBBasicPage.Allowuseofstoredformsinthisdataba"),"storedForms", 2);//$NON-NLS-1$ $
		DBEditorUtil.createCheckbox(optionsComposite, ResourceHandler.getString("DBBasicPage.Displayimagesafterloading"), "deferredImages",2);//$NON-NLS-1$ $
		DBEditorUtil.createCheckbox(optionsComposite, ResourceHandler.getString("DBBasicPage.Allowdocumentlocking"), "isLockDB", 2); //$NON-NLS-1$
		// Kept in a field so initProject can change its enablement after the data loads.
		dcrCheckBox = DBEditorUtil.createCheckbox(optionsComposite, ResourceHandler.getString("DBBasicPage.Allowconnectionstoexternaldatabas"), "decsEnabled", 2);//$NON-NLS-1$ $
		DBEditorUtil.createCheckbox(optionsComposite, ResourceHandler.getString("DBBasicPage.Inheritthemesdrawingstyle"), "osTheme", 2);//$NON-NLS-1$ $

		section.setClient(optionsComposite);
	}

	/**
	 * Runs during construction and queries the project for theme design elements, so it depends on
	 * ourEditor having been set.
	 */
	private void createWebArea(Composite container) {
		Section section = DBEditorUtil.createSection(toolkit, container, ResourceHandler.getString("DBBasicPage.Web"), 1, 1); //$NON-NLS-1$
		CustomComposite webComposite = new CustomComposite(section, SWT.NONE, "webside"); //$NON-NLS-1$
		webComposite.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, false, false));
		webComposite.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	    GridLayout gridLayout1 = new GridLayout(2, false);
		gridLayout1.marginWidth = 0;
		webComposite.setLayout(gridLayout1);
		DBEditorUtil.createCheckbox(webComposite, ResourceHandler.getString("DBBasicPage.UseJavaScriptwhengeneratingpages"), "jsEnabled", 2); //$NON-NLS-1$ $
		DBEditorUtil.createCheckbox(webComposite, ResourceHandler.getString("DBBasicPage.RequireSSLconnection"), "requireSSL", 2); //$NON-NLS-1$ $
		DBEditorUtil.createCheckbox(webComposite, ResourceHandler.getString("DBBasicPage.DontallowURLopen"), "noURLOpen", 2); //$NON-NLS-1$ $
		DBEditorUtil.createCheckbox(webComposite, ResourceHandler.getString("DBBasicPage.DontallowopeninNotesBrowserPlugin"), "noBrowserPluginOpen", 2); //$NON-NLS-1$ $
		enableEnhanced = DBEditorUtil.createCheckbox(webComposite, ResourceHandler.getString("DBBasicPage.EnableenhancedHTMLgeneration"), "newWebRender", 2); //$NON-NLS-1$ $

		// The listener reads themeLabel and defTheme only when it fires, so it can be registered
		// before those controls are created further down in this method.
		enableEnhanced.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				themeLabel.setEnabled(enableEnhanced.getSelection());
				defTheme.setEnabled(enableEnhanced.getSelection());
			}
		});

		// Indented caption whose enablement follows the enhanced-HTML checkbox, through the
		// listener and through initProject.
		themeLabel = DBEditorUtil.createIndentedLabel(webComposite, ResourceHandler.getString("DBBasicPage.Defaulttheme"), 1, 18); //$NON-NLS-1$
		// DROP_DOWN without READ_ONLY leaves the text editable, unlike the type combo.
		defTheme = new DCComboBox(webComposite, SWT.DROP_DOWN, "theme"); //$NON-NLS-1$
		defTheme.setAttributeName("theme"); //$NON-NLS-1$

		// Lists the project's theme design elements and appends ThemeAppender's single default
		// entry.
		DesignElementLookup designElementLookup = new DesignElementLookup(ourEditor.getEditor().getDominoDesignerProject(), "metamodel.themes", null, false, null,  //$NON-NLS-1$
															new ThemeAppender());
		defTheme.setLookup(designElementLookup);
		
		defTheme.setLayoutData(new GridData(GridData.FILL, GridData.CENTER,  true, false, 1,1));
		defTheme.setEditableLabels(true);
		// Spans both columns, so the four expiration fields get their own two-column grid below
		// the theme row.
		Group cacheGroup = new Group(webComposite, SWT.NONE);
		cacheGroup.setText(ResourceHandler.getString("DBBasicPage.CustomBrowserCacheExpirationdays")); //$NON-NLS-1$
		cacheGroup.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 2, 1));
		cacheGroup.setLayout(new GridLayout(2, false));
		cacheGroup.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		DBEditorUtil.createLabel(cacheGroup, ResourceHandler.getString("DBBasicPage.JavaScriptexpirationdays"), 1); //$NON-NLS-1$
		DCText jsExpiresText = new DCText(cacheGroup, SWT.BORDER);
		// Each expiration field accepts only positive integers; the values are held as strings in
		// the jsExpires, cssExpires, imageExpires and fileExpires properties.
		jsExpiresText.setValidator(IntegerValidator.positiveInstance);
		jsExpiresText.setAttributeName("jsExpires"); //$NON-NLS-1$
		jsExpiresText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		DBEditorUtil.createLabel(cacheGroup, ResourceHandler.getString("DBBasicPage.Stylesheetexpirationdays"), 1); //$NON-NLS-1$
		DCText cssExpiresText = new DCText(cacheGroup, SWT.BORDER);
		cssExpiresText.setValidator(IntegerValidator.positiveInstance);
		cssExpiresText.setAttributeName("cssExpires"); //$NON-NLS-1$
		cssExpiresText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		DBEditorUtil.createLabel(cacheGroup, ResourceHandler.getString("DBBasicPage.Imageexpirationdays"), 1); //$NON-NLS-1$
		DCText imageExpiresText = new DCText(cacheGroup, SWT.BORDER);
		imageExpiresText.setValidator(IntegerValidator.positiveInstance);
		imageExpiresText.setAttributeName("imageExpires"); //$NON-NLS-1$
		imageExpiresText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		DBEditorUtil.createLabel(cacheGroup, ResourceHandler.getString("DBBasicPage.Fileresourcefiles"), 1); //$NON-NLS-1$
		DCText fileExpiresText = new DCText(cacheGroup, SWT.BORDER);
		fileExpiresText.setValidator(IntegerValidator.positiveInstance);
		fileExpiresText.setAttributeName("fileExpires"); //$NON-NLS-1$
		fileExpiresText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));

		section.setClient(webComposite);
	}

	private void createRightSide(Composite container){
		CustomComposite rightComposite = new CustomComposite(container, SWT.NONE, "rightSide"); //$NON-NLS-1$
		rightComposite.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// Spans one row, unlike the four-row left side, and contains only the Web section.
		rightComposite.setLayoutData( new GridData( GridData.BEGINNING, GridData.BEGINNING, false, false, 1, 1 ));
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 1;
		gridLayout2.makeColumnsEqualWidth = false;
		gridLayout2.verticalSpacing = 20;
		gridLayout2.marginWidth = 0;
		gridLayout2.marginHeight = 0;
		rightComposite.setLayout(gridLayout2);

		createWebArea(rightComposite);
	}

	/**
	 * Invalidates the panel's data node, then sets the enablement of the external-connections
	 * checkbox and the theme controls from the project and the loaded checkbox state.
	 */
	public void initProject() {
		getDataNode().notifyInvalidate(null);
		IDominoDesignerProject dominoDesignerProject = ourEditor.getEditor().getDominoDesignerProject();
		// Starts enabled; if the design-element query throws, the stack trace is printed and the
		// checkbox stays enabled.
		boolean enabled = true;
		// Only a zero-length result disables the checkbox: a project with no data-connection
		// elements gets a disabled checkbox, while one with two keeps it enabled.
		try {
			// external data connections can only be allowed when the project has some
			if (dominoDesignerProject.getDesignElements("metamodel.dataconnections", null, false, null).length==0) //$NON-NLS-1$
				enabled=false;
		} catch (DesignerProjectException e) {
			e.printStackTrace();
		}
		dcrCheckBox.setEnabled(enabled);
		// The selection listener fires only on user clicks, so the theme controls are synced here
		// with the checkbox state after a load.
		themeLabel.setEnabled(enableEnhanced.getSelection());
		defTheme.setEnabled(enableEnhanced.getSelection());		
	}
}
