package com.ibm.designer.domino.dbprops.editor;

import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.dbprops.DBEditorUtil;
import com.ibm.designer.domino.dbprops.ResourceHandler;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementAliasLookup;
import com.ibm.designer.domino.ide.resources.util.DesignElementFilterNotes;
import com.ibm.designer.domino.ide.resources.util.DesignElementFilterWeb;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.ipc.exception.IPCException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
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

/*
 * This page allows the user to define the "launch" properties for a database
 * (i.e. what happens when it is launched in running mode).
 * 
 * In the designer UI, the settings for the Notes client (Client) 
 * are on the left side of the display, while the settings for a 
 * webbrowser (Web) are on the right side.  The selected launch option
 * is stored in 'clientOpen' (Notes) and 'webOpen' (Web).
 * 
 * Depending on the selected launch option, a stacked panel shows
 * the additional choices (frameset, navigator, page, XPage, view,
 * composite application or doclink).
 */
public class DBLaunchPage extends DCPanel {
	private FormToolkit toolkit = null;
	private DBEditorContainer ourEditor = null;
	IDominoDesignerProject dp = null;
	Composite browserContainer = null;
	
	// Info for client options
	private CustomComposite clientOptions = null;
	private DCComboBox clientNav = null;
	
	private StackLayout clientStack = null;
	private CustomComposite clFsetPanel = null;
	private CustomComposite clXPagePanel = null;	
	private CustomComposite clNavPanel = null;	
	private DCComboBox clNavType = null;
	private DCComboBox clientNavPicker = null;
	private DCComboBox clientPagePicker = null;
	private DCComboBox compPage = null;
	private DCComboBox compApp = null;
	
	private StackLayout soloLayout = null;
	private StackLayout navLayout = null;
	private CustomComposite blankNavPanel = null;
	private CustomComposite navChoices = null;
	private CustomComposite navNavPanel = null;
	private CustomComposite navPagePanel = null;
	private CustomComposite soloChoices = null;
	private CustomComposite soloNavPanel = null;
	private DCComboBox soloNavPicker = null;
	private DCComboBox soloPagePicker = null;
	private DCComboBox soloNavType = null;
	private CustomComposite pageSolo = null;
	private CustomComposite navSolo = null;	
	
	private CustomComposite compAppPanel = null;
	
	private CustomComposite clientBlankPanel = null;	
	private DCCheckbox clientAboutMod = null;
	private DCCheckbox clientAboutFirst = null;	
	private DCCheckbox clientRestoreLast = null;
	
	// Web options
	private DCComboBox webNav = null;
	
	private StackLayout webStack = null;
	private CustomComposite fsetPanel = null;
	private CustomComposite pagePanel = null;
	private CustomComposite xpagePanel = null;
	private CustomComposite doclinkPanel = null;	
	private CustomComposite viewPanel = null;
	private CustomComposite navPanel = null;
	private CustomComposite noPanel = null;
	private CustomComposite webOptions = null;
	
	// other combos
	private Label previewLabel = null;
	private DCComboBox previewCombo = null;
	
	// Lists we want to align;
	private List<Control> leftColControls = null;
	private List<Control> rightColControls = null;
		
	private static final String CLIENT_NAV_XPAGE = "12";
	private String[] clientNavLabels = {
			ResourceHandler.getString("DBLaunchPage.Restoreaslastviewedbyuser"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.OpenAboutApplicationdocument"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.Opendesignatedframeset"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.Opendesignatednavigator"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.Opendesignatednavigatorinownwindo"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.OpendesignatedXPageStandardclient"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.LaunchfirstattachmentinAboutAppli"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.LaunchfirstdoclinkinAboutApplicat"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.LaunchasCompositeApplication")  //$NON-NLS-1$
	};
	/**
	 * Each code is paired by index with clientNavLabels, and the listeners map a combo index
	 * straight to a code. Both arrays must keep the same length and order. The code is what is
	 * stored in "clientOpen", so the order can change but the code values cannot.
	 */
	private String[] clientNavCodes = {
			"1", "2", "9", "3", "6", CLIENT_NAV_XPAGE, "4", "5", "11"   //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$  //$NON-NLS-6$  //$NON-NLS-7$  //$NON-NLS-8$
	};
	
	private String[] webNavLabels = {
			ResourceHandler.getString("DBLaunchPage.UseNoteslaunchoption"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.OpenAboutApplicationdocument.1"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.OpendesignatedFrameset"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.OpendesignatedPage"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.OpendesignatedXPage"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.Opendesignatednavigatorinownwindo.1"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.LaunchfirstdoclinkinAboutApplicat.1"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.Launchdesignateddoclink"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.Launchfirstdocumentinview")  //$NON-NLS-1$
	};
	/**
	 * Paired by index with webNavLabels and stored in "webOpen". "1" is the value the listener
	 * falls back to when a choice has nothing to point at. The XPage code "12" here is the same
	 * value as CLIENT_NAV_XPAGE.
	 */
	private String[] webNavCodes = {
			"1", "2", "9", "10", "12", "6", "5", "7", "8"   //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$  //$NON-NLS-6$  //$NON-NLS-7$  //$NON-NLS-8$  //$NON-NLS-9$
	};
	
	private String[] previewLabels = {		
			ResourceHandler.getString("DBLaunchPage.BottomRight"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.Bottom"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.Right")  //$NON-NLS-1$				
	};
	/**
	 * The codes run in the opposite order to the labels: "Bottom right" is "2", "Bottom" is "1"
	 * and "Right" is "0". Reorder the labels and codes together.
	 */
	private String[] previewCodes = {		
			"2", "1", "0"   //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$ 
	};
	
	private String[] navTypeLabels = {
			ResourceHandler.getString("DBLaunchPage.Folders"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.StandardNavigator"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.Page")  //$NON-NLS-1$
	};
	
	/**
	 * "1" (folders) is the fallback value for the navigator-type combo when the chosen type has no
	 * elements. For the solo type it also means "undecided".
	 */
	private final String NAV_TYPE_FOLDERS = "1";
	private final String NAV_TYPE_STDNAV = "3";
	private final String NAV_TYPE_PAGE = "4";
	private String[] navTypeCodes = {	
			NAV_TYPE_FOLDERS, NAV_TYPE_STDNAV, NAV_TYPE_PAGE
	};
	
	private String[] soloTypeLabels = {
			ResourceHandler.getString("DBLaunchPage.StandardNavigator.1"),  //$NON-NLS-1$
			ResourceHandler.getString("DBLaunchPage.Page.1")  //$NON-NLS-1$
	};
	/**
	 * This list has no NAV_TYPE_FOLDERS. activateSoloPanel treats a stored "1" for "clSoloType" as
	 * "not chosen yet" and picks a default type.
	 */
	private String[] soloTypeCodes = {	
			NAV_TYPE_STDNAV , NAV_TYPE_PAGE
	};
	
	// Lookups for client panel
	private DesignElementLookup clientNavLookup = null;
	private DesignElementLookup clientPageLookup = null;
	private DesignElementLookup clientFsetLookup = null;
	private DesignElementLookup clientXPageLookup = null;
	
	// Lookups for Web panel
	private DesignElementLookup webFsetLookup = null;
	private DesignElementLookup webNavLookup = null;
	private DesignElementLookup webPageLookup = null;
	
	// Lookups for composite applications, XPages and views
	private DesignElementAliasLookup caLookup = null;
	private DesignElementLookup xpageLookup = null;
	private DesignElementLookup viewLookup = null;
	
	// Filters to only show client or web fsets/navs
	private DesignElementFilterNotes notesFilter = new DesignElementFilterNotes();
	private DesignElementFilterWeb webFilter = new DesignElementFilterWeb();
	private CAPageLookup caPageLookup = null;
	
	/*
	 * This class allows us to provide a lookup for the CA pages -- the particular
	 * content changes along with particular CA selected, so we are just reusing
	 * the respective lists from the editor.  
	 */
	private class CAPageLookup extends StringLookup {

		public CAPageLookup(String[] c, String[] l) {
			super(c, l);
		}

		@Override
		public String getCode(int index) {
			if (ourEditor.getCAPageCodes() != null)
				return ourEditor.getCAPageCodes().get(index);
			return null;
		}

		@Override
		public String getLabel(int index) {
			if (ourEditor.getCAPageLabels() != null)
				return ourEditor.getCAPageLabels().get(index);
			return null;
		}

		@Override
		public int size() {
			if (ourEditor.getCAPageCodes() != null)
				return ourEditor.getCAPageCodes().size();
			return 0;
		}
	}
	
	/**
	 * Just standard constructor.
	 * @param parent the parent composite
	 * @param toolkit the forms toolkit
	 * @param e a ref back to the editor (so we can find other pages
	 * and access the parentEditor
	 */
	public DBLaunchPage(Composite parent, FormToolkit toolkit, DBEditorContainer e) {
		super(parent, SWT.NONE);
		this.toolkit = toolkit;
		ourEditor = e;
		// dp must be set before initialize, because every design element lookup is built on it.
		dp = ourEditor.getEditor().getDominoDesignerProject();

		ScrolledForm form = initialize();
		UIUtils.checkForScrolledComposite(form);
		UIUtils.setInfoHelp(form, "com.ibm.designer.domino.ui.doc.DBPropLaunch");		 //$NON-NLS-1$
	}
	
	/**
	 * Create the layout for the composite.
	 * We use the scrolled form and two columns.  One column is for the client
	 * and one for the browser properties.
	 */
	private ScrolledForm initialize() {
		// The lookups are created before any control, because setLookup and the selection
		// listeners use them. notesFilter limits lists to client elements and webFilter to web
		// elements. xpageLookup is unfiltered.
		clientNavLookup = new DesignElementLookup(dp, "metamodel.navigators", null, //$NON-NLS-1$
				false, notesFilter, null, null, null, true);
		clientPageLookup = new DesignElementLookup(dp, "metamodel.pages", null, //$NON-NLS-1$
				false, notesFilter, null, null, null, true);
		clientFsetLookup = new DesignElementLookup(dp, "metamodel.framesets", null, //$NON-NLS-1$
				false, notesFilter, null, null, null, true);
		webFsetLookup = new DesignElementLookup(dp, "metamodel.framesets", null, //$NON-NLS-1$
				false, webFilter, null, null, null, true);
		webNavLookup = new DesignElementLookup(dp, "metamodel.navigators", null, //$NON-NLS-1$
				false, webFilter, null, null, null, true);
		webPageLookup = new DesignElementLookup(dp, "metamodel.pages", null, //$NON-NLS-1$
				false, webFilter, null, null, null, true);
		
		caLookup = new DesignElementAliasLookup(dp, "metamodel.compositeapplications",  //$NON-NLS-1$
				null, false, null);
		xpageLookup = new DesignElementLookup(dp, "metamodel.xpages", null, false, null);  //$NON-NLS-1$
		clientXPageLookup = new DesignElementLookup(dp, "metamodel.xpages", null, false, notesFilter); //$NON-NLS-1$
		viewLookup = new DesignElementLookup(dp, "metamodel.views", null, //$NON-NLS-1$
				false, webFilter, null, null, null, true);
		
		// The attribute names set on the controls below are resolved under the "launchProperties"
		// child of the bound data.
		setParentPropertyName("launchProperties"); //$NON-NLS-1$
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		ScrolledForm form = toolkit.createScrolledForm(this);
	    
	    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
	    form.setLayoutData(data);
	    
	    Composite formComp = DBEditorUtil.createFormComposite(form);
	    
	    // Create leading label spanning the two columns
	    DBEditorUtil.createCLabel(formComp,
				ResourceHandler.getString("DBLaunchPage.LaunchProperties"), 2); //$NON-NLS-1$
	    
	    // left side - Client
	    createLeftSide(formComp);
	    // right side - Browser
	    createRightSide(formComp);
	    
	    return form;
	}
	
	/**
	 * Create the left side of the display for the Client options.
	 */
	private void createLeftSide(Composite parent) {
		// left column
		Composite leftComp = new Composite(parent, SWT.NONE);
		leftComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridData leftData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 4);
	    leftComp.setLayoutData(leftData);
	    GridLayout leftLay = new GridLayout();
	    leftLay.numColumns = 1;
	    leftLay.makeColumnsEqualWidth = false;
	    leftLay.verticalSpacing = 20;
	    leftLay.marginWidth = 0;
	    leftLay.marginHeight = 0;
		leftComp.setLayout(leftLay);
		
		createClientArea(leftComp);
	}
	
	/**
	 * Create the right side of the display for the browser/web options.
	 */
	private void createRightSide(Composite parent) {
		// right column
		Composite rightComp = new Composite(parent, SWT.NONE);
		rightComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridData rightData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 4);
	    rightComp.setLayoutData(rightData);
	    GridLayout rightLay = new GridLayout();
	    rightLay.numColumns = 1;
	    rightLay.makeColumnsEqualWidth = false;
	    rightLay.verticalSpacing = 20;
	    rightLay.marginWidth = 0;
	    rightLay.marginHeight = 0;
		rightComp.setLayout(rightLay);
		
		createBrowserArea(rightComp);		
	}
	
	/**
	 * Create the major left column.  Everything is contained in a wrapping
	 * section.
	 * @param parent
	 */
	private void createClientArea(Composite parent) {
		Section sect = DBEditorUtil.createSection(toolkit, parent,
				ResourceHandler.getString("DBLaunchPage.NotesClientLaunch"), 1, 1); //$NON-NLS-1$
	
		   Composite sectionComp = new Composite( sect, SWT.NONE );
		   sectionComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		   sectionComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		   GridLayout layout = new GridLayout(2, false);
		   layout.marginWidth = 0;
		   layout.horizontalSpacing = 10;
		   sectionComp.setLayout(layout);
		   
		  addToLeftAlignCol(DBEditorUtil.createLabel(sectionComp,
				   ResourceHandler.getString("DBLaunchPage.Launch"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  
		  // maps to 'clientOpen"
		  clientNav = new DCComboBox(sectionComp, SWT.READ_ONLY);
		  clientNav.setAttributeName("clientOpen"); //$NON-NLS-1$
		  clientNav.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false, 1, 1));
		  clientNav.setLookup(new StringLookup(clientNavCodes, clientNavLabels));
		  
		  clientNav.getDataNode().addDataNodeListener(new DataNodeAdapter(){
		  });
		  
		  clientNav.addSelectionListener(new SelectionAdapter(){
			  public void widgetSelected(SelectionEvent e){
				  int index = clientNav.getSelectionIndex();
				  String code = clientNavCodes[index];
				  // Error Checking:
				  if (code.equals("11") && caLookup.size() == 0){
					  LWPDMessageDialog.openError(getShell(), 
							  ResourceHandler.getString("DBLaunchPage.Error"), //$NON-NLS-1$
							  ResourceHandler.getString("DBLaunchPage.Therearenocompositeapplicationsin")); //$NON-NLS-1$

					  clientNav.setValue("1");
				  }
				  else if (code.equals("9") && clientFsetLookup.size() == 0){
						  LWPDMessageDialog.openError(getShell(), 
								  ResourceHandler.getString("DBLaunchPage.Error.1"), //$NON-NLS-1$
								  ResourceHandler.getString("DBLaunchPage.Therearenoframesetsinthisapplicat")); //$NON-NLS-1$

						  clientNav.setValue("1");
				  }
				  else if (code.equals(CLIENT_NAV_XPAGE)){
					  if (clientXPageLookup.size() == 0){
						  LWPDMessageDialog.openError(getShell(), 
								  ResourceHandler.getString("DBLaunchPage.Error.13"), //$NON-NLS-1$
								  ResourceHandler.getString("DBLaunchPage.TherearenoXPagesinthisapplication")); //$NON-NLS-1$

						  clientNav.setValue("1");
					  }
				  }
				  else if (code.equals("6")){
					  if (clientNavLookup.size() == 0 && clientPageLookup.size() == 0){
						  LWPDMessageDialog.openError(getShell(), 
								  ResourceHandler.getString("DBLaunchPage.Error.2"), //$NON-NLS-1$
								  ResourceHandler.getString("DBLaunchPage.Therearenonavigatorsorpagesinthis")); //$NON-NLS-1$

						  clientNav.setValue("1");
					  }						  
				  }
				  else  if (code.equals("2") || code.equals("4") || code.equals("5")){
					  if ( !hasAboutDoc()){
						  LWPDMessageDialog.openError(getShell(), 
								  ResourceHandler.getString("DBLaunchPage.Error.3"), //$NON-NLS-1$
								  ResourceHandler.getString("DBLaunchPage.Thisapplicationdoesnothaveanabout")); //$NON-NLS-1$

						  clientNav.setValue("1");
					  }						  
				  }

				  updateClientStack(false);
			  }
		  });	  		  	  
		 
		  clientStack = new StackLayout();
		  clientOptions = createStackParent(sectionComp, clientStack, "clientOptions"); //$NON-NLS-1$
		  
		  clientBlankPanel = createStackChild(clientOptions, "clientBlank");
		  		  
		  clFsetPanel = createStackChild(clientOptions, "clientFSetPanel");
		  addToLeftAlignCol(DBEditorUtil.createLabel(clFsetPanel,
				   ResourceHandler.getString("DBLaunchPage.Frameset"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  // maps to clientFSet
		  DCComboBox fset = new DCComboBox(clFsetPanel, SWT.READ_ONLY);
		  fset.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  fset.setAttributeName("clientFSet"); //$NON-NLS-1$
		  fset.setLookup(clientFsetLookup);
		  
		  clXPagePanel = createStackChild(clientOptions, "clientXPagePanel");
		  addToLeftAlignCol(DBEditorUtil.createLabel(clXPagePanel,
				   ResourceHandler.getString("DBLaunchPage.XPage.1"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  DCComboBox xpcb = new DCComboBox(clXPagePanel, SWT.READ_ONLY);
		  xpcb.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  xpcb.setAttributeName("clXPageName"); //$NON-NLS-1$
		  xpcb.setLookup(clientXPageLookup);
		  DBEditorUtil.createLabel(clXPagePanel,
				  ResourceHandler.getString("DBLaunchPage.OnBasicclientsthedefaultviewwillo"), 2); //$NON-NLS-1$
		  DCCheckbox runBased = DBEditorUtil.createCheckbox(clXPagePanel,
				  ResourceHandler.getString("DBLaunchPage.Runserverbased.1"), "clXPageRunOnServer", 2); //$NON-NLS-1$ //$NON-NLS-2$
		  runBased.setToolTipText(ResourceHandler.getString("DBLaunchPage.Requireshttpaccount.1")); //$NON-NLS-1$
		  
		  clNavPanel = createStackChild(clientOptions, "clientNavPanel");
		  // navigator type
		  addToLeftAlignCol(DBEditorUtil.createLabel(clNavPanel,
				   ResourceHandler.getString("DBLaunchPage.Navigatortype"), 1 /* horizontal span*/)); //$NON-NLS-1$		  
		  clNavType = new DCComboBox(clNavPanel, SWT.READ_ONLY, "navType"); //$NON-NLS-1$
		  clNavType.setAttributeName("navType"); //$NON-NLS-1$
		  clNavType.setLookup(new StringLookup(navTypeCodes, navTypeLabels));
		  clNavType.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  // A type with no matching elements is reset to folders and the blank panel is shown.
		  // Folders needs no picker, so it never fails.
		  clNavType.addSelectionListener(new SelectionAdapter(){
			  public void widgetSelected(SelectionEvent e){
				  int index = clNavType.getSelectionIndex();
				  String code = navTypeCodes[index];
				  if (code.equals(NAV_TYPE_STDNAV)){
					  if (clientNavLookup.size() == 0){
						  clNavType.setValue("1");						  
						  LWPDMessageDialog.openError(getShell(), 
								  ResourceHandler.getString("DBLaunchPage.Error.4"), //$NON-NLS-1$
								  ResourceHandler.getString("DBLaunchPage.Therearenonavigatorsinthisapplica")); //$NON-NLS-1$
						  navLayout.topControl = blankNavPanel;
					  }
					  else
						  navLayout.topControl = navNavPanel;
				  }
				  else if (code.equals(NAV_TYPE_FOLDERS)){
					  navLayout.topControl = blankNavPanel;
				  }
				  else {
					  if (clientPageLookup.size() == 0){
						  clNavType.setValue("1");
						  
						  LWPDMessageDialog.openError(getShell(), 
								  ResourceHandler.getString("DBLaunchPage.Error.5"),  //$NON-NLS-1$
								  ResourceHandler.getString("DBLaunchPage.Therearenopagesinthisapplications")); //$NON-NLS-1$
						  navLayout.topControl = blankNavPanel;
					  }	
					  else
						  navLayout.topControl = navPagePanel;
				  }
				  navChoices.layout();
				  clientNavPicker.update();
			  }			  
		  });
		 		  		  
		  // Now we need a place to put either the Nav picker or page picker
		  navLayout = new StackLayout();
		  navChoices = createStackParent(clNavPanel, navLayout, "navChoices"); //$NON-NLS-1$
		  navNavPanel = createStackChild(navChoices, "navNavPanel");
		  addToLeftAlignCol(DBEditorUtil.createLabel(navNavPanel,
				   ResourceHandler.getString("DBLaunchPage.Navigator"), 1 /* horizontal span*/)); //$NON-NLS-1$

		  // clientNavPicker and soloNavPicker are both bound to "clientNav". The pickers for
		  // "navWebPage" are shared in the same way. The nav panel and the solo panel therefore
		  // edit the same stored navigator and page.
		  clientNavPicker = new DCComboBox(navNavPanel, SWT.READ_ONLY, "clientNav"); //$NON-NLS-1$
		  clientNavPicker.setAttributeName("clientNav"); //$NON-NLS-1$
		  clientNavPicker.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  clientNavPicker.setLookup(clientNavLookup);
		  
		  navPagePanel = createStackChild(navChoices, "navPagePanel");
		  addToLeftAlignCol(DBEditorUtil.createLabel(navPagePanel,
				   ResourceHandler.getString("DBLaunchPage.Page.2"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  clientPagePicker = new DCComboBox(navPagePanel, SWT.READ_ONLY, "navWebPage"); //$NON-NLS-1$
		  clientPagePicker.setAttributeName("navWebPage"); //$NON-NLS-1$
		  clientPagePicker.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  clientPagePicker.setLookup(clientPageLookup);
			  
		  blankNavPanel = createStackChild(navChoices, "blankNavPanel");
		  navLayout.topControl = blankNavPanel;
			  
		  soloNavPanel = createStackChild(clientOptions, "soloNavPanel");
		  addToLeftAlignCol(DBEditorUtil.createLabel(soloNavPanel,
				   ResourceHandler.getString("DBLaunchPage.Navigatortype.1"), 1 /* horizontal span*/)); //$NON-NLS-1$		  
		  soloNavType = new DCComboBox(soloNavPanel, SWT.READ_ONLY, "clSoloType"); //$NON-NLS-1$
		  soloNavType.setAttributeName("clSoloType"); //$NON-NLS-1$
		  soloNavType.setLookup(new StringLookup(soloTypeCodes, soloTypeLabels));
		  soloNavType.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  soloNavType.addSelectionListener(new SelectionAdapter(){
			  // The current object may not be a DBLaunchProperties yet, for example before
			  // initProject. In that case the panel is left as it is, because activateSoloPanel
			  // may read props.
			  public void widgetSelected(SelectionEvent e){
				  // First need to get the properties
				  DBLaunchProperties props = null;
				  if (getDataNode().getCurrentObject() != null){
					  Object o = getDataNode().getCurrentObject();
					  if (o instanceof DBLaunchProperties)
						  props = (DBLaunchProperties)o;
				  }
				  if (props != null)
					  activateSoloPanel(props);		
			  }
		  });
		 		  		  
		  // Now we need a place to put either the Nav picker or page picker
		  soloLayout = new StackLayout();
		  soloChoices = createStackParent(soloNavPanel, soloLayout, "soloChoices"); //$NON-NLS-1$
		  navSolo = createStackChild(soloChoices, "navSolo");
		  addToLeftAlignCol(DBEditorUtil.createLabel(navSolo,
				   ResourceHandler.getString("DBLaunchPage.Navigator.1"), 1 /* horizontal span*/)); //$NON-NLS-1$

		  soloNavPicker = new DCComboBox(navSolo, SWT.READ_ONLY, "clientNav"); //$NON-NLS-1$
		  soloNavPicker.setAttributeName("clientNav"); //$NON-NLS-1$
		  soloNavPicker.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  soloNavPicker.setLookup(clientNavLookup);
		  
		  pageSolo = createStackChild(soloChoices, "pageSolo");
		  addToLeftAlignCol(DBEditorUtil.createLabel(pageSolo,
				   ResourceHandler.getString("DBLaunchPage.Page.3"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  soloPagePicker = new DCComboBox(pageSolo, SWT.READ_ONLY, "navWebPage"); //$NON-NLS-1$
		  soloPagePicker.setAttributeName("navWebPage"); //$NON-NLS-1$
		  soloPagePicker.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  soloPagePicker.setLookup(clientPageLookup);		  
		  // This is the default only. activateSoloPanel selects the real panel from the stored
		  // type.
		  soloLayout.topControl = navSolo;
			  
		  compAppPanel = createStackChild(clientOptions, "compAppPanel");
		  addToLeftAlignCol(DBEditorUtil.createLabel(compAppPanel,
				   ResourceHandler.getString("DBLaunchPage.Name"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  compApp = new DCComboBox(compAppPanel, SWT.READ_ONLY, 
				  "compAppName"); //$NON-NLS-1$
		  compApp.setAttributeName("compAppName"); //$NON-NLS-1$
		  compApp.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  compApp.setLookup(caLookup);
		  compApp.addSelectionListener(new SelectionAdapter(){
			  public void widgetSelected(SelectionEvent e){
				  String sel = compApp.getValue();
				  
				  // make sure page cannot be selected until an app has been chosen
				  compPage.setEnabled(compApp.getSelectionIndex() >= 0);
				
				  if (sel != null){
					  // clear out value, as it won't map to an item that is being displayed any more
					  compPage.setValue("");
					  
					  updateCAPageList(sel);
					  // An empty page list counts as "no pages". The application
					  // combo then goes back to its first entry.
					  if (caPageLookup.size() == 0){
						  LWPDMessageDialog.openError(getShell(), 
								  ResourceHandler.getString("DBLaunchPage.Error.6"),  //$NON-NLS-1$
								  ResourceHandler.getString("DBLaunchPage.Therearenopagesinthiscompositeapp")); //$NON-NLS-1$
						  compApp.select(0);
					  }
				  }

			  }
		  });
		  addToLeftAlignCol(DBEditorUtil.createLabel(compAppPanel,
				   ResourceHandler.getString("DBLaunchPage.Page.4"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  compPage = new DCComboBox(compAppPanel, SWT.READ_ONLY, 
				  "compAppPage"); //$NON-NLS-1$
		  compPage.setAttributeName("compAppPage"); //$NON-NLS-1$
		  compPage.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  // the lookup is set in updateCAPageList
			  
		  clientRestoreLast = DBEditorUtil.createCheckbox(sectionComp,
				  ResourceHandler.getString("DBLaunchPage.Restoreaslastviewedbyuser.1"),  //$NON-NLS-1$
				  "restoreLast", 2 /* horizontal span*/); //$NON-NLS-1$
		  
		  clientAboutMod = DBEditorUtil.createCheckbox(sectionComp,
				  ResourceHandler.getString("DBLaunchPage.ShowAboutApplicationdocumentifmod"),  //$NON-NLS-1$
				  "showAboutChanged", 2 /* horizontal span*/); //$NON-NLS-1$
		  clientAboutMod.addSelectionListener(new SelectionAdapter(){
			  public void widgetSelected(SelectionEvent e){
				  // The stack is updated first; setting the checkbox afterwards mirrors "show if
				  // modified" into "show when first opened". updateClientStack keeps the
				  // first-open box disabled while the modified box is checked.
				  updateClientStack(false);
				  
				  // enable to match state of show-changed control
				  // the listeners on the controls will persist the 
				  // change
				  clientAboutFirst.setSelection(clientAboutMod.getSelection());
			  }
		  });

		  clientAboutFirst = DBEditorUtil.createCheckbox(sectionComp,
				  ResourceHandler.getString("DBLaunchPage.ShowAboutApplicationdocumentwhenl"),  //$NON-NLS-1$
				  "showAbout", 2 /* horizontal span*/); //$NON-NLS-1$
		  
		  
		  previewLabel = DBEditorUtil.createLabel(sectionComp,
				   ResourceHandler.getString("DBLaunchPage.Preview"), 1 /* horizontal span*/); //$NON-NLS-1$
		  previewCombo = new DCComboBox(sectionComp, SWT.READ_ONLY, "previewPane"); //$NON-NLS-1$
		  previewCombo.setAttributeName("previewPane"); //$NON-NLS-1$
		  previewCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  previewCombo.setLookup(new StringLookup(previewCodes, previewLabels));
		  
		  sect.setClient(sectionComp);
	}
	
	/**
	 * Create the major right column.  This includes a single section, with
	 * the "web options" pieces.
	 * @param parent
	 */
	private void createBrowserArea(Composite parent) {
		Section sect = DBEditorUtil.createSection(toolkit, parent,
				ResourceHandler.getString("DBLaunchPage.WebBrowserLaunch"), 1, 1); //$NON-NLS-1$

		browserContainer = new Composite(sect, SWT.NONE);
		browserContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		browserContainer.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	   	GridLayout layout = new GridLayout(2, false);
	   	layout.marginWidth = 0;
	    layout.horizontalSpacing = 10;		
		browserContainer.setLayout(layout);

		addToRightAlignCol(DBEditorUtil.createLabel(browserContainer,
				   ResourceHandler.getString("DBLaunchPage.Launch.1"), 1 /* horizontal span*/)); //$NON-NLS-1$
		// maps to 'webOpen'
		webNav = new DCComboBox(browserContainer, SWT.READ_ONLY);
		webNav.setAttributeName("webOpen"); //$NON-NLS-1$
		webNav.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false, 1, 1));
		webNav.setLookup(new StringLookup(webNavCodes, webNavLabels));
		webNav.addSelectionListener(new SelectionAdapter(){
			  public void widgetSelected(SelectionEvent e){
				// Same pattern as the client combo: a choice whose target list is empty, or an
				// About option with no About document, is reset to "1" ("use Notes launch option")
				// before the stack is recomputed. Doclink ("7") has no check because its panel
				// only offers buttons.
				int index = webNav.getSelectionIndex();
				String code = webNavCodes[index];
				
				if (code.equals("9") && webFsetLookup.size() == 0){
					LWPDMessageDialog.openError(getShell(), 
							ResourceHandler.getString("DBLaunchPage.Error.7"), //$NON-NLS-1$
							ResourceHandler.getString("DBLaunchPage.Therearenoframesetsinthisapplicat.1")); //$NON-NLS-1$

					  webNav.setValue("1");
				}
				else if (code.equals("2") || code.equals("5")){
					if ( !hasAboutDoc()){
						  LWPDMessageDialog.openError(getShell(), 
								  ResourceHandler.getString("DBLaunchPage.Error.8"), //$NON-NLS-1$
								  ResourceHandler.getString("DBLaunchPage.Thisapplicationdoesnothaveanabout.1")); //$NON-NLS-1$
	
						  webNav.setValue("1");
					}						  					
				}
				else if (code.equals("10") && webPageLookup.size() == 0){
					LWPDMessageDialog.openError(getShell(), 
							ResourceHandler.getString("DBLaunchPage.Error.9"), //$NON-NLS-1$
							ResourceHandler.getString("DBLaunchPage.Thisapplicationdoesnotcontainanyp")); //$NON-NLS-1$

					  webNav.setValue("1");
				}
				else if (code.equals("12")){ // xpage
					if (xpageLookup.size() == 0){
						  LWPDMessageDialog.openError(getShell(), 
								  ResourceHandler.getString("DBLaunchPage.Error.10"), //$NON-NLS-1$
								  ResourceHandler.getString("DBLaunchPage.ThisapplicationdoesnotcontainanyX")); //$NON-NLS-1$

						  webNav.setValue("1");
					}						
				}
				else if (code.equals("6") && webNavLookup.size() == 0){
					  LWPDMessageDialog.openError(getShell(), 
							  ResourceHandler.getString("DBLaunchPage.Error.11"), //$NON-NLS-1$
							  ResourceHandler.getString("DBLaunchPage.Thisapplicationdoesnotcontainanyn")); //$NON-NLS-1$

					  webNav.setValue("1");
				}
				else if (code.equals("8") && viewLookup.size() == 0){
					  LWPDMessageDialog.openError(getShell(), 
							  ResourceHandler.getString("DBLaunchPage.Error.12"), //$NON-NLS-1$
							  ResourceHandler.getString("DBLaunchPage.Thisapplicationdoesnotcontainanyv")); //$NON-NLS-1$

					  webNav.setValue("1");
				}
				updateWebStack();
			  }
			  
		  });
		  
		// Now stack panels
		webStack = new StackLayout();
		webOptions = createStackParent(browserContainer, webStack, "webOptions"); //$NON-NLS-1$
		  noPanel = createStackChild(webOptions, "webNoPanel");
		  fsetPanel = createStackChild(webOptions, "webFSetPanel");
		  addToRightAlignCol(DBEditorUtil.createLabel(fsetPanel,
				   ResourceHandler.getString("DBLaunchPage.Frameset"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  DCComboBox fset = new DCComboBox(fsetPanel, SWT.READ_ONLY);
		  fset.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  fset.setAttributeName("webFSet"); //$NON-NLS-1$
		  fset.setLookup(webFsetLookup);
		  
		  pagePanel = createStackChild(webOptions, "webPagePanel");
		  addToRightAlignCol(DBEditorUtil.createLabel(pagePanel,
				   ResourceHandler.getString("DBLaunchPage.Page.5"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  DCComboBox page = new DCComboBox(pagePanel, SWT.READ_ONLY);
		  page.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  page.setAttributeName("webPage"); //$NON-NLS-1$
		  page.setLookup(webPageLookup);
		  
		  xpagePanel = createStackChild(webOptions, "webXPagePanel");
		  addToRightAlignCol(DBEditorUtil.createLabel(xpagePanel,
				   ResourceHandler.getString("DBLaunchPage.XPage"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  DCComboBox xpageName = new DCComboBox(xpagePanel, SWT.READ_ONLY, "xpageName"); //$NON-NLS-1$
		  xpageName.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  xpageName.setAttributeName("xpageName"); //$NON-NLS-1$
		  xpageName.setLookup(xpageLookup);

		  viewPanel = createStackChild(webOptions, "webViewPanel");
		  addToRightAlignCol(DBEditorUtil.createLabel(viewPanel,
				   ResourceHandler.getString("DBLaunchPage.View"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  DCComboBox view = new DCComboBox(viewPanel, SWT.READ_ONLY, "webViewName"); //$NON-NLS-1$
		  view.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  view.setAttributeName("webViewName"); //$NON-NLS-1$
		  view.setLookup(viewLookup);
		  
		  navPanel = createStackChild(webOptions, "webNavPanel");
		  addToRightAlignCol(DBEditorUtil.createLabel(navPanel,
				   ResourceHandler.getString("DBLaunchPage.Navigator.2"), 1 /* horizontal span*/)); //$NON-NLS-1$
		  DCComboBox navpicker = new DCComboBox(navPanel, SWT.READ_ONLY, "webNav"); //$NON-NLS-1$
		  navpicker.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		  navpicker.setAttributeName("webNav"); //$NON-NLS-1$
		  navpicker.setLookup(webNavLookup);
		  
		  doclinkPanel = createStackChild(webOptions, "doclinkPanel");
		  // maps to 'pasteLink'
		  CustomButton pasteButton = new CustomButton(doclinkPanel, SWT.PUSH, "pasteLink"); //$NON-NLS-1$
		  addToRightAlignCol(pasteButton);
		  pasteButton.setText(ResourceHandler.getString("DBLaunchPage.PasteDoclink")); //$NON-NLS-1$
		  pasteButton.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		  pasteButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));
		  pasteButton.addSelectionListener(new SelectionAdapter(){
			  public void widgetSelected(SelectionEvent e){
				  // The doclink is pasted by the host over IPC as a single setProperty operation.
				  // With no provider the click does nothing, and an IPC failure is only printed.
				  NsfPropertyProvider  ipc = getIPCHandler();
				  if (ipc != null){
						ipc.setAction("setProperty"); //$NON-NLS-1$
						ipc.setPropertyIds(new String[]{DeskPropConstants.DB_PROP_WEB_PASTEDOCLINK});
						try{						
							ipc.performIPCSendUIOperation();
						} catch (IPCException e1) {
							e1.printStackTrace();
						}
					}
			  }
		  });   
		  CustomButton gotoButton = new CustomButton(doclinkPanel, SWT.PUSH, "gotoLink"); //$NON-NLS-1$
		  gotoButton.setText(ResourceHandler.getString("DBLaunchPage.GoToDoclink")); //$NON-NLS-1$
		  gotoButton.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		  gotoButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));
		  gotoButton.addSelectionListener(new SelectionAdapter(){

			  public void widgetSelected(SelectionEvent e){
				  // Same as the paste button, but sends the go-to-doclink property id.
				  NsfPropertyProvider  ipc = getIPCHandler();
				  if (ipc != null){
						ipc.setAction("setProperty"); //$NON-NLS-1$
						ipc.setPropertyIds(new String[]{DeskPropConstants.DB_PROP_WEB_GOTODOCLINK});
						try{						
							ipc.performIPCSendUIOperation();
						} catch (IPCException e1) {
							e1.printStackTrace();
						}
					}				  
			  }
		  });   	        
		  
		  // This is the start state only. initProject and the listener set the real panel from the
		  // stored "webOpen".
		  webStack.topControl = noPanel;

		  SWTLayoutUtils.alignControls(rightColControls);

		sect.setClient(browserContainer);
	}
	
	/**
	 * Organizes access to the IPC provider
	 * @return the IPC provider, or null if not available
	 */
	private NsfPropertyProvider getIPCHandler(){
		NsfPropertyProvider  ipc = null;
		// This walks from this page's data node to the parent provider's object. Only a DBPropBean
		// carries an IPC handler; any other object gives null.
		Object dataProv = getDataNode().getParentNode().getDataProvider().getParentObject();
		if (dataProv instanceof DBPropBean)
			ipc = ((DBPropBean)dataProv).getPropIPCHandler();
		return ipc;
	}
	
	/**
	 * Creates the composite holding a stack of panels, spanning both
	 * columns of the parent, and sets the given StackLayout on it.
	 * @param parent
	 * @param stack a prepared StackLayout
	 * @param name the name to give the composite
	 * @return a CustomComposite
	 */
	private CustomComposite createStackParent(Composite parent, StackLayout stack, String name){
		CustomComposite comp = new CustomComposite(parent, SWT.NONE, name);
		comp.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// This spans both columns of the two-column parent grid, so the stacked panel sits below
		// the label and combo pair.
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		
		comp.setLayout(stack);
		return comp;
	}
	
	/**
	 * Create a child panel of a stack parent with a two column layout.
	 * @param parent the stack parent
	 * @param name the name to give the composite
	 * @return a CustomComposite
	 */
	private CustomComposite createStackChild(CustomComposite parent, String name){
	   CustomComposite child = new CustomComposite(parent, SWT.NONE, name);
	   child.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	   // Panels hold label and control pairs, and some children (the XPage note and checkbox) span
	   // 2 columns.
	   GridLayout layout = new GridLayout(2, false);  // don't change num cols here.
	   layout.marginHeight = 0;
	   layout.marginWidth = 0;
	   layout.horizontalSpacing = 10;		   	   
	   child.setLayout(layout);
	   return child;
	}
	
	/**
	 * Determines the composite to top the web stack layout based on the
	 * selection of the web option.
	 */
	private void updateWebStack(){
		// Codes with no extra input ("1", "2", "5") fall through to the empty panel.
		int index = webNav.getSelectionIndex();
		String code = webNavCodes[index];
		
		if (code.equals("9")){ // Frameset
			webStack.topControl = fsetPanel;
		}
		else if (code.equals("10")){
			webStack.topControl = pagePanel;
		}		
		else if (code.equals("12")){
			webStack.topControl = xpagePanel;
		}
		else if (code.equals("8")){
			webStack.topControl = viewPanel;
		}
		else if (code.equals("6")){
			webStack.topControl = navPanel;
		}
		else if (code.equals("7")){
			webStack.topControl = doclinkPanel;
		}						
		else
			webStack.topControl = noPanel;
		
		// Both containers are laid out again, because switching the top panel changes the height
		// of the section.
		SWTLayoutUtils.alignControls(rightColControls);
		browserContainer.layout();		
		webOptions.layout();
	}
	
	/**
	 * Determines the composite to top the stack layout based on the
	 * selection of the client option.
	 */
	private void updateClientStack(boolean initial){
		// The index is used as an array position. It relies on the combo always holding one of
		// clientNavCodes, which holds after the listener resets to "1".
		int index = clientNav.getSelectionIndex();
		String code = clientNavCodes[index];
		
		DBLaunchProperties props = null;
		if (getDataNode().getCurrentObject() != null){
			Object o = getDataNode().getCurrentObject();
			if (o instanceof DBLaunchProperties)
				props = (DBLaunchProperties)o;
		}
		if (code.equals("9")){ // Frameset
			activateClientFSetPanel();
		}
		else if (code.equals(CLIENT_NAV_XPAGE)){ 
			activateClientXPagePanel();
		}				
		else if (code.equals("6")){
			activateSoloPanel(props);
		}
		else if (code.equals("3")){
			// initial is passed on so that the first display after loading keeps the stored
			// navigator and page values instead of clearing them.
			activateNavPanel(props, initial);
		}
		else if (code.equals("11"))		{
			activateCAPanel();
		}
		else
			clientStack.topControl = clientBlankPanel;
		
		// need to gray out checkbox if nothing selected - no logic regarding
		// whether the doc exists or not is needed 
		if (code.equals("1"))
			clientRestoreLast.setEnabled(false);
		else
			clientRestoreLast.setEnabled(true);
		
		// These codes open the About document themselves, so both About checkboxes are disabled.
		// Otherwise "first open" is only editable while "if modified" is unchecked.
		if (code.equals("2") || code.equals("4") || code.equals("5")){		
			clientAboutFirst.setEnabled(false);
			clientAboutMod.setEnabled(false);
		}
		else {					
			clientAboutFirst.setEnabled(!clientAboutMod.getSelection());
			clientAboutMod.setEnabled(true);
		}
		
		// Frameset and composite application launches have no preview pane setting.
		if (code.equals("9") || code.equals("11")){
			previewLabel.setEnabled(false);
			previewCombo.setEnabled(false);
		}
		else {
			previewLabel.setEnabled(true);
			previewCombo.setEnabled(true);
		}
		
		// The left column is aligned here, not at build time, because the visible panel decides
		// which labels are shown.
		SWTLayoutUtils.alignControls(leftColControls);
		clientOptions.layout();
	}
	
	private void activateClientFSetPanel(){
		clientStack.topControl = clFsetPanel;
		clFsetPanel.layout();
	}
	 private void activateClientXPagePanel(){
		 clientStack.topControl = clXPagePanel;
		 clXPagePanel.layout();
	 }
	
	/**
	 * A solo type of folders ("1") is not a valid solo choice, so a type is picked in this order:
	 * page if a page is stored, else navigator if one is stored, else page if the application has
	 * any pages, else navigator. props must be non-null on that path.
	 */
	private void activateSoloPanel(DBLaunchProperties props){
		clientStack.topControl = soloNavPanel;
		String soloType = soloNavType.getValue();
		
		// This one will determine the selected navigator or page
		// and should only flip the type if the value is initially blank
		if (soloType.equalsIgnoreCase(NAV_TYPE_FOLDERS)){
			// we need to default to one type or the other
			// If there is a page defined, we use that.
			// If not, use the Nav if there is a defined nav
			if (StringUtil.isNotEmpty(props.getNavWebPage())){
				soloNavType.setValue(NAV_TYPE_PAGE);
				soloPagePicker.setValue(props.getNavWebPage());
				soloLayout.topControl = pageSolo;
			}
			else if (StringUtil.isNotEmpty(props.getClientNav())){
				soloNavType.setValue(NAV_TYPE_STDNAV);
				soloNavPicker.setValue(props.getClientNav());
				soloLayout.topControl = navSolo;
			}
			else { // if no values, default to the first items in either list
				if (clientPageLookup.size() > 0){
					soloNavType.setValue(NAV_TYPE_PAGE);
					soloLayout.topControl = pageSolo;
				}
				else {
					soloNavType.setValue(NAV_TYPE_STDNAV);
					soloLayout.topControl = navSolo;
				}
			}						
		}
		else {
			if (soloType.equalsIgnoreCase(NAV_TYPE_STDNAV))
				soloLayout.topControl = navSolo;
			else
				soloLayout.topControl = pageSolo;				
		}
		soloChoices.layout();
	}
	
	/**
	 * The page list is rebuilt for the current application value, which may be empty when none is
	 * chosen yet.
	 */
	private void activateCAPanel(){
		clientStack.topControl = compAppPanel;

		// page is dependent of app being chosen first
		compPage.setEnabled(compApp.getSelectionIndex() >= 0);
		updateCAPageList(compApp.getValue());
	}
	
	private void activateNavPanel(DBLaunchProperties props, boolean initialChoices){
		clientStack.topControl = clNavPanel;
		String type = clNavType.getValue();
		
		if (type.equals(NAV_TYPE_STDNAV))
			navLayout.topControl = navNavPanel;
		else if (type.equals(NAV_TYPE_FOLDERS)){
			navLayout.topControl = blankNavPanel;
			// Folders uses neither picker, so a user switch to folders clears both stored values.
			// On the initial load the stored values are kept.
			if (initialChoices == false){ // don't wipe out initial values
				clientNavPicker.setValue("");
				clientPagePicker.setValue("");
			}
		}
		else 
			navLayout.topControl = navPagePanel;
		
		navChoices.layout();
		clientNavPicker.update();
	}
	
	/* 
	 * DBEditors can not be sure in which order the various values are set.
	 * In particular, the page may not have had the project and thus
	 * the correct lookups when the values are set.
	 */
	public void initProject(){
		// refresh the bound values
		getDataNode().notifyInvalidate(null);
		
		updateClientStack(true);
		updateWebStack();
	}
	
	public void updateCAPageList(String appName){
		// load the pages of the given composite application
		Object dataProv = getDataNode().getParentNode().getDataProvider().getParentObject();
		if (dataProv instanceof DBPropBean){
			DBPropBean bean = (DBPropBean)dataProv;
			bean.getCAPageNames(appName);
			
			// CAPageLookup reads its entries from ourEditor, so the null arrays here are never
			// used. A fresh lookup plus invalidate makes the page combo reread its entries.
			// Nothing changes if the parent object is not a DBPropBean.
			caPageLookup = new CAPageLookup(null, null);
			compPage.setLookup(caPageLookup);
			compPage.getDataNode().notifyInvalidate(null);				
		}	
	}
	
	private boolean hasAboutDoc(){
    	// This is checked against the NSF at the moment an About option is chosen, so a newly
    	// added About document is seen without reopening.
    	return DominoResourcesPlugin.getSpecialNotesDesignElement(dp,
    			"metamodel.aboutdocument").existsInsideNsf(); //$NON-NLS-1$
    }
    /**
     * This is a bit hacky because of the stacks, etc.  The point is to collect related
     *  controls in order to align them as best we can.  Not rocket science, but allows
     *  the fits-n-starts of the different controls and resizings to appear more pro...
     * @param c
     */
    private void addToLeftAlignCol(Control c){
    	// Null controls are skipped, and the list is created on first use, so it is null until a
    	// control is added.
    	if (c != null){
    		if (leftColControls == null)
    			leftColControls = new ArrayList<Control>();
    		leftColControls.add(c);
    	}
    }
    private void addToRightAlignCol(Control c){
    	if (c != null){
    		if (rightColControls == null)
    			rightColControls = new ArrayList<Control>();
    		rightColControls.add(c);
    	}
    }
}
