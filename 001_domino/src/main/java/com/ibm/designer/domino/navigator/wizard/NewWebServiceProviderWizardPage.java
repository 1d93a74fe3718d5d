/*
 * Wizard page that creates a web service provider design element in LotusScript or Java,
 * optionally built from a WSDL file or URL. The type combo sets iSelection and, for Java when the
 * Eclipse-based editor is enabled, swaps a stacked WSDL panel into view. validatePage copies the
 * name, comment, alias and WSDL text into instance fields that the later steps read. On finish,
 * doPerformDialogOperation checks the WSDL, first fetching a URL into a temp file in a background
 * Job. createAndOpenWSProvider then sends an IPC create request, refreshes the element container
 * and, for Java, opens the new element in its editor.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomCheckBox;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.layouts.ResizingStackLayout;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.designtimemodelcontroller.DesignTimeModelWebServices;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import lotus.domino.ws.ProDesUtilDis;
import lotus.domino.ws.jcall.Params;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.progress.UIJob;
import org.xml.sax.SAXException;

/**
 * Adds the language selector and WSDL panel to the classic element page; designerProject,
 * metaDescriptor and elementNameString are inherited members.
 */
public class NewWebServiceProviderWizardPage extends NewClassicElementWizardPage {

	/**
	 * Language selector; index 1 is Java, the only choice that can reveal the WSDL panel.
	 */
	private Combo sepCombo = null;
	
	/**
	 * Localized labels, with index 0 for LotusScript and index 1 for Java; getNonNLSLanguageType
	 * maps the same indexes to fixed names for the IPC request.
	 */
	private static String[] SEP_LABELS = new String[] {
    	   ResourceHandler.getString("NewWebServiceConsumerWizardPage.LotusScript"),
           ResourceHandler.getString("NewWebServiceConsumerWizardPage.Java")
           };
	/**
	 * Preferred language label from preferences, matched case-insensitively against SEP_LABELS in
	 * the constructor and used as the combo's initial text.
	 */
	private String bPref;
	/**
	 * Index of the chosen language; it stays 0 (LotusScript) when the preference matches no label.
	 */
	private int iSelection;
	/**
	 * Comment and alias captured by validatePage and sent in the IPC create request.
	 */
	private String commentString = null;
	private String aliasString = null;
	
	private CustomCheckBox _addWSDLCheckBox = null;
	private CustomComposite _addDataSourceContainerComposite = null;
	/**
	 * Stacks the empty placeholder and the WSDL panel inside parentWSDLComposite; its topControl
	 * decides which one shows.
	 */
	private ResizingStackLayout _resizingLayout = new ResizingStackLayout();
	
	// WSDL URL setting stuff
	private CustomText importText = null;
	private CustomText URLText = null;
	private Button radioURL = null;
	private Button radioFile = null;
	private Button buttonBrowse = null;
	/**
	 * Active WSDL source. The two flags start opposite and the radio listener flips both at once;
	 * file is the default.
	 */
	private boolean bURLSet = false;
	private boolean bFileSet = true;
	/**
	 * Last values read from the URL and file fields; validatePage refreshes both from the widgets.
	 */
	private String sURLText = "";
	private String sFileText = "";
	private Group optionsGroup;
    private CustomComposite childWSDLComposite;
    private CustomComposite parentWSDLComposite;
    /**
     * Set by validatePage to sURLText or sFileText, matching the active source; also used in the
     * fetch job name and the error text.
     */
    private String sWSDLText;
    private CustomComposite placeHolderComposite;
    /**
     * True while the WSDL checkbox is ticked; a WSDL is checked on finish only when this is set
     * and the type is Java.
     */
    private boolean addWSDL = false;
    /**
     * Path handed to the WSDL check and to the editor: the local file text, or the temp file
     * downloaded from the URL.
     */
    private String filePath;
    /**
     * Error text set by checkIfWSDLIsValid whenever it returns false, shown in an error dialog.
     */
    private String invalidWSDLText;
    
	/**
	 * Constructor for the web service provider page.
	 */
	public NewWebServiceProviderWizardPage(ISelection selection) {
		super("field.wizardPage", selection, true, false); //$NON-NLS-1$
		setTitle(ResourceHandler.getString("NewWebServiceProviderWizardPage.0NewWebServiceProvider")); //$NON-NLS-1$
		setMessage(ResourceHandler.getString("NewWebServiceProviderWizardPage.Createanew0WebServiceProvider")); //$NON-NLS-1$
		helpContext = "com.ibm.designer.domino.ui.doc.designerWSProviders"; //$NON-NLS-1$
		setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/wsProviderLarge.png")); //$NON-NLS-1$
		// Descriptor for web service provider elements; later used for the container to refresh,
		// the design ID in the lookup key and the editor controller.
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.webserviceproviders"); //$NON-NLS-1$
		
		DominoPreferenceManager preferenceManager = DominoPreferenceManager.getInstance();
		
    	bPref = preferenceManager.getValue("domino.prefs.keys.wsprovider.lang", false); //$NON-NLS-1$
    		
    	// The loop keeps the last matching index; no match leaves iSelection at its default 0.
    	for (int i = 0; i < SEP_LABELS.length; i++) {
    		if (SEP_LABELS[i].equalsIgnoreCase(bPref)) {
    			iSelection = i;
    		}
    	}
	}
	
	protected String getFileExtension() {
		return ".wsp"; //$NON-NLS-1$
	}

	/**
	 * Builds the shared fields, the type combo, the application combo when bShowComponentOnly
	 * holds, and the hidden WSDL panel; disableControls or initialize runs last so it covers every
	 * control built above.
	 */
	protected void createWizardDialogArea( CustomComposite composite ) {

		createCommonArea(composite);
		createContributedArea(composite);

		if (bShowComponentOnly()) {
			createApplicationCombo(composite);
		}
		createExtendedContributedArea(composite);
		if (disableControls) {
			disableControls(composite);
		} else {
			initialize();
		}	
	}
	
	/**
	 * Replaces the base comment field with a single-line text; each edit reruns validatePage,
	 * which also refreshes commentString.
	 */
	protected void createCommentText(Composite composite) {
		
		CustomLabel wsUICommentLabel = new CustomLabel(composite, SWT.NONE, "CustomLabelCreateElementCommentText"); //$NON-NLS-1$ 
		wsUICommentLabel.setText(getCommentText());
		
		_elementCommentText = new CustomText(composite, SWT.BORDER | SWT.WRAP | SWT.SINGLE, "CustomTextElementCommentText");//$NON-NLS-1$
		GridData commentLayout = SWTLayoutUtils.createGDFillHorizontal();
		commentLayout.widthHint = 100;
		// Spans every column of the base layout except the label's.
		commentLayout.horizontalSpan = LAYOUT_COLUMNS-1;
		_elementCommentText.setLayoutData(commentLayout);
		_elementCommentText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateStatus(validatePage());
			}
		});	
	}
	
	protected void createContributedArea( Composite composite ) {
		
		CustomLabel sepLabel = new CustomLabel( composite, SWT.NULL, "CustomLabel2ColsAreaWorkingSetName" ); //$NON-NLS-1$
		sepLabel.setText(ResourceHandler.getString("NewWebServiceProviderWizardPage.Type")); //$NON-NLS-1$
		sepLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));
		
		// Read-only, so the user can only pick one of SEP_LABELS.
		sepCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN );
    	sepCombo.setItems(SEP_LABELS);
    	// On a read-only SWT combo, setText only selects an item whose text equals the string
    	// exactly; an unmatched preference leaves nothing selected.
    	sepCombo.setText(bPref);
    	GridData fd = SWTLayoutUtils.createGDFillHorizontal();
   		sepCombo.setLayoutData(fd);
   		sepCombo.addSelectionListener(new SelectionListener() {
            
   			// Only records the index; the WSDL panel is shown or hidden by widgetSelected.
   			public void widgetDefaultSelected(SelectionEvent e) {	
   				iSelection = sepCombo.getSelectionIndex();             
   			}

   			public void widgetSelected(SelectionEvent e) {
   				iSelection = sepCombo.getSelectionIndex();      
   				// The panel appears only for Java with the Eclipse-based Java library editor
   				// enabled; any other choice brings the placeholder back.
   				if (iSelection == 1 && DominoResourcesPlugin.isEclipseBasedJLibEditorEnabled()){
   					unhideAddWSDL();
   				}else{
   					hideAddWSDL();
   				}
   			}      
        });  
	}
	
	/**
	 * Creates the optional WSDL panel, which is hidden until Java is selected.
	 * @param composite
	 */
	protected void createExtendedContributedArea(Composite composite) {
		
		// Lower bound for the shell, which hideAddWSDL and unhideAddWSDL resize with pack().
		getShell().setMinimumSize(440, 120);
		
		parentWSDLComposite = createNewComposite(composite);
		parentWSDLComposite.setLayout(_resizingLayout);

		// Place holder composite to provide when we hide the WSDL panel. The GridLayout
		// in the parent composite does not like a null/empty control to be provided.
		placeHolderComposite = createNewComposite(parentWSDLComposite);

		// Holds the checkbox and, below it, the WSDL source group.
		childWSDLComposite = createNewComposite(parentWSDLComposite);
		
		addWSDLCheckBox(childWSDLComposite);
		_addDataSourceContainerComposite = createNewComposite(childWSDLComposite);
		createWSDLUIPanel(_addDataSourceContainerComposite);
		
		// The panel starts hidden, and its controls stay disabled until the checkbox is ticked.
		_resizingLayout.topControl = placeHolderComposite;
		disableControls(_addDataSourceContainerComposite);
		
		parentWSDLComposite.layout(); // to ensure that size works correctly when we remove something;

	}

	private void createWSDLUIPanel(Composite panel){

		// Layout data for URLText, spanning the group's last two columns so it lines up with the
		// file field and the Browse button.
		GridData groupGridData = new GridData(GridData.FILL_HORIZONTAL);
		groupGridData.horizontalSpan = 2;
		
		optionsGroup = new Group(panel, SWT.NONE);
		optionsGroup.setText(ResourceHandler.getString("NewWebServiceConsumerWizardPage.GetWebservicedescriptionfrom")); //$NON-NLS-1$
        
		GridData optionsLayoutData = new GridData(GridData.FILL_BOTH);
		optionsLayoutData.horizontalSpan = 2;
	    optionsLayoutData.verticalSpan = 4;
	    optionsLayoutData.verticalIndent = 5;
		optionsGroup.setLayoutData(optionsLayoutData);

		// Three columns: radio, file field and Browse on the first row; radio and a two-column URL
		// field on the second.
		optionsGroup.setLayout(createGroupBoxLayout(3));

		radioFile = new Button(optionsGroup, SWT.RADIO);
		String radioFileLabel =  ResourceHandler.getString("NewWebServiceConsumerWizardPage.LocalWSDLfile"); //$NON-NLS-1$
		radioFile.setText(radioFileLabel);
		radioFile.setFont(panel.getFont());

		importText = new CustomText(optionsGroup, SWT.BORDER,"import.editbox"); //$NON-NLS-1$
		importText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL |GridData.VERTICAL_ALIGN_CENTER));
		// Only keeps sFileText in step with the field; validatePage reads the widget again, so the
		// page does not rely on this listener.
		importText.addSelectionListener(new SelectionAdapter() { 
			public void widgetSelected(SelectionEvent evt) { 
				sFileText = importText.getText();
			} 
		}); 

		buttonBrowse = new Button(optionsGroup, SWT.PUSH); 

		String browseLabel =  ResourceHandler.getString("NewWebServiceConsumerWizardPage.Browse"); //$NON-NLS-1$
		SWTACCUtils.setToolTipAndAccessibleName(buttonBrowse, browseLabel);
		buttonBrowse.setText(browseLabel);
		buttonBrowse.setFont(panel.getFont());
		buttonBrowse.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));
		// Opens a chooser filtered to .wsdl. Cancelling returns null and leaves the field as it
		// is; a choice fills the field and revalidates.
		buttonBrowse.addSelectionListener(new SelectionAdapter() { 
			public void widgetSelected(SelectionEvent evt) { 
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setText(ResourceHandler.getString("NewWebServiceConsumerWizardPage.OpenWSDLfile")); //$NON-NLS-1$
				String[] filterExt = {"*.wsdl"}; //$NON-NLS-1$
				fd.setFilterExtensions(filterExt);
				
				String[] filterNames = {ResourceHandler.getString("NewWebServiceConsumerWizardPage.WebServiceDefinitionLanguagefile")}; //$NON-NLS-1$
				fd.setFilterNames(filterNames);
				String selected = fd.open();
				if (selected != null) {
					importText.setText(selected);
					updateStatus(validatePage());
				}
			} 
		});
        
		radioURL = new CustomRadioButton(optionsGroup, SWT.RADIO,"URL.button"); //$NON-NLS-1$
		// SWT sends a selection event to the radio losing selection as well as to the one gaining
		// it. This one listener therefore runs on every switch between URL and file and flips both
		// flags together, so radioFile needs no listener of its own.
		radioURL.addSelectionListener(new SelectionAdapter() { 
			public void widgetSelected(SelectionEvent evt) { 
				setURL(!bURLSet);
				setFile(!bFileSet);
			} 
		});
		String radioURLLabel = ResourceHandler.getString("NewWebServiceConsumerWizardPage.URLthatpointstoaWSDLfile"); //$NON-NLS-1$
		radioURL.setText(radioURLLabel);
		radioURL.setFont(panel.getFont());
		
		URLText = new CustomText(optionsGroup, SWT.BORDER, "URL.editbox"); //$NON-NLS-1$
		URLText.setLayoutData(groupGridData);
		URLText.addSelectionListener(new SelectionAdapter() { 
			public void widgetSelected(SelectionEvent evt) { 
				sURLText = URLText.getText();
			} 
		}); 

		// Initial state is file mode: the file radio is on and the URL field is off.
		radioURL.setSelection(bURLSet);
		radioFile.setSelection(bFileSet);
		URLText.setEnabled(false);   
	}

	/**
	 * Enables the URL field. It also sets Browse, but callers run setFile next, so Browse ends up
	 * following file mode.
	 */
	void setURL(boolean bValue) {
		bURLSet = bValue;
	
		URLText.setEnabled(bURLSet);
		buttonBrowse.setEnabled(bURLSet);
	}

	/**
	 * Enables the file field and Browse only in file mode; it runs after setURL, so its Browse
	 * setting wins.
	 */
	void setFile(boolean bValue) {
		bFileSet = bValue;
		
		importText.setEnabled(bFileSet);
		buttonBrowse.setEnabled(bFileSet);
	}
	
    protected GridLayout createGroupBoxLayout(int numcolumns)
    { 
    	GridLayout gridLayout = new GridLayout(numcolumns, false);
    	gridLayout.horizontalSpacing = 10;
        gridLayout.verticalSpacing = 7;
        gridLayout.marginHeight = 10;
        gridLayout.marginWidth = 7;
        return gridLayout;

   }
	/**
	 * Ticking the box enables the source group and sets addWSDL; unticking disables the group and
	 * clears the flag.
	 */
	private void addWSDLCheckBox(Composite panel){
		_addWSDLCheckBox = new CustomCheckBox(panel, SWT.NONE, "NewWSProviderPage.WSDL.Checkbox"); //$NON-NLS-1$
		_addWSDLCheckBox.setText(ResourceHandler.getString("NewWebServiceProviderWizardPage.SpecifyWSDLforWebService")); //$NON-NLS-1$
		GridData dataSourceGD = SWTLayoutUtils.createGDFillHorizontal();
		dataSourceGD.horizontalSpan = 2;
		_addWSDLCheckBox.setLayoutData(dataSourceGD);
		_addWSDLCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if(_addWSDLCheckBox.getSelection()){
					//show the wsdl/url ui panel
					addWSDL = true;
					enableControls(_addDataSourceContainerComposite );
				}else{
					addWSDL = false;
					disableControls(_addDataSourceContainerComposite);
				}
			}
		});
	}	
	
	   /**
	    * Walks the container tree enabling leaf controls; Combo is a Composite in SWT, so it is
	    * enabled directly rather than descended into.
	    */
	   protected void enableControls(Composite container) {
	        optionsGroup.setEnabled(true);
            
	        Control[] children = container.getChildren();
	        for (int i = 0; i < children.length; i++) {
	        	if (children[i] instanceof Composite && !(children[i] instanceof Combo)) {
	            	Composite childContainer = (Composite)children[i];
	                enableControls(childContainer);
	            } else {
	            	children[i].setEnabled(true);
	          }
	        }
            // The recursion just enabled both fields, so the radio state is reapplied to disable
            // the inactive one; setFile runs last and decides Browse.
            setURL(bURLSet);
            setFile(bFileSet);
	    }

	/**
	 * Puts the placeholder back on top; the deep layout and pack shrink the shell to the smaller
	 * content.
	 */
	private void hideAddWSDL(){
		_resizingLayout.topControl = placeHolderComposite;
		parentWSDLComposite.layout(true, true);
		getShell().pack();
	}
	
	private void unhideAddWSDL(){
		_resizingLayout.topControl = childWSDLComposite;
		parentWSDLComposite.layout(true, true);
		getShell().pack();
	}
	
	/**
	 * Returns true whether the element is created now, deferred to a job, or refused; failures are
	 * reported through dialogs.
	 */
	protected boolean doPerformDialogOperation(IProgressMonitor progressMonitor) throws CoreException {
		if (!designerProject.isProjectAccessible()){
			LWPDMessageDialog.openError(null, ProductUtil.getProductName(), ResourceHandler.getString("NewClassicElementWizardPage.Youdonothaveaccesstothisapplicati")); //$NON-NLS-1$
			// No access: report it and end the wizard without creating anything.
			return true;
		}
		// Two work units: one here and one inside createAndOpenWSProvider after the IPC call.
		progressMonitor.beginTask(StringUtil.format(ResourceHandler.getString("NewFormWizardPage.Creating0"),getElementNameString()), 2); //$NON-NLS-1$
		progressMonitor.worked(1);
		// we need to perform this creation in the UI thread.
		BusyIndicator.showWhile( Display.getCurrent(),
			new Runnable(){   
				public void run(){
					//check whether a wsdl file is specified, if so only then check for the validity of the wsdl file
					if(getNonNLSLanguageType().equalsIgnoreCase("Java") && addWSDL){    //$NON-NLS-1$
						// Defaults to the local file; the URL branch replaces it with the
						// downloaded temp file.
						filePath = sFileText;
						// URL mode: the download and the creation run after this method has
						// already returned true.
						if(bURLSet){
							String jobName = (StringUtil
									.format(
											ResourceHandler
													.getString("NewWebServiceConsumerWizardPage.FetchingWSDLfromtheURL0"), new Object[] { sWSDLText }));//$NON-NLS-1$
							Job createWSProviderJob = new Job(jobName) {
								protected IStatus run(IProgressMonitor progressMonitor) {
									try {
										// Runs off the UI thread. An empty result or a URL or IO
										// failure clears bURLSet, which the follow-up UIJob reads
										// to pick the error path.
										filePath = NsfUtil.createTempWsdlFileFromUrl(sURLText);	
										if(StringUtil.isEmpty(filePath)){
											bURLSet=false;
										}
									} catch (MalformedURLException e) {
										setMessageAsync(e.getLocalizedMessage());
										bURLSet=false;								
									} 
									catch (IOException e) {
										setMessageAsync(e.getLocalizedMessage());
										bURLSet=false;								
									}
									// Failures travel through bURLSet and the page message, not
									// the job status, so the listener below always runs the
									// follow-up.
									return Status.OK_STATUS;
								}
							};
							
							// launch a UIJob which will be fired when the above job completes.
							
							createWSProviderJob.addJobChangeListener(new JobChangeAdapter() {
								// Called when the download job ends; schedules UI-thread work
								// because validation, dialogs and element creation touch widgets.
								public void done(IJobChangeEvent event) {
									UIJob createWsProviderUIJob = new UIJob(ResourceHandler
											.getString("NewWebServiceProviderWizardPage.CreatingWebserviceprovider")) {  //$NON-NLS-1$
										public IStatus runInUIThread(IProgressMonitor monitor) {
											if (bURLSet) {
												boolean valid = checkIfWSDLIsValid();
												if (valid) {
													createAndOpenWSProvider(progressMonitor);
												} else {// need to show error page and return 
													LWPDMessageDialog.openError(page.getActivePart().getSite().getShell(), ProductUtil.getProductShortName(), invalidWSDLText);
												}
											} else {
												// The download failed or returned nothing; the error
												// names the WSDL text the user entered.
												String info = ResourceHandler
																.getString("NewWebServiceConsumerWizardPage.NoWSDLwasreturnedfromtheURL")//$NON-NLS-1$
														+ sWSDLText;
												LWPDMessageDialog.openError(page.getActivePart().getSite().getShell(), ProductUtil.getProductShortName(), info);
											}
											return Status.OK_STATUS;
										}
									};// end of createWsProviderUIJob
									createWsProviderUIJob.setUser(false);
									createWsProviderUIJob.schedule();
								}// end of done
							});// end of job change listener
							// A user job, so progress is visible while the URL is fetched.
							createWSProviderJob.setUser(true);
							createWSProviderJob.schedule();
						}else{
							// user has selected local wsdl
							boolean valid = checkIfWSDLIsValid();
							// Local file: validated synchronously inside the busy indicator, and
							// the provider is created right away on success.
							if(valid){	//if valid, open java wsprovider
								createAndOpenWSProvider(progressMonitor);
							}else{
								//need to show error page and return
								LWPDMessageDialog.openError(page.getActivePart().getSite().getShell(), ProductUtil.getProductShortName(), invalidWSDLText);
								return;
							}
						}
					}else{
						createAndOpenWSProvider(progressMonitor);
					}
				}//end of run method
		});
		
		return true;
	}

	/**
	 * Creates the element through an IPC round trip, keeps its note ID from the reply, refreshes
	 * the element container and, for Java with the Eclipse editor, opens the element in a UIJob.
	 */
	private void createAndOpenWSProvider(IProgressMonitor progressMonitor){
		// Fixed language name, not the localized label, so the request does not depend on the UI
		// language.
		final String createScript = getNonNLSLanguageType();
		final boolean createNewWSProviderWithEclipseEditor = DominoResourcesPlugin.isEclipseBasedJLibEditorEnabled();
		// One-slot array so the anonymous handler can pass the parsed note ID back; it stays 0
		// when the reply has none.
		final int[] notesIdStore = new int[1];
		try{
			new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLElement applicationElement = null;
					XMLText requestXmlText = new XMLText("request"); //$NON-NLS-1$
					
					applicationElement = requestXmlText.addChild("designElementList"); //$NON-NLS-1$
					applicationElement.addAttr("pViewDesc", designerProject.getViewDesc()); //$NON-NLS-1$
					applicationElement.addAttr("pDesignSubprogram", designerProject.getDesignSubprogram()); //$NON-NLS-1$
					applicationElement.addAttr("actionState", "New"); //$NON-NLS-1$ //$NON-NLS-2$			
					applicationElement.addAttr("elementType", "78"); //$NON-NLS-1$ //$NON-NLS-2$

					// an alias is appended to the name separated by "|"
					if(StringUtil.isEmpty(aliasString)){
						// An empty alias sends the name alone; otherwise the else branch joins
						// them, so name "Orders" with alias "ord" is sent as "Orders|ord".
						applicationElement.addAttr("elementName", elementNameString); //$NON-NLS-1$
					}else{
						applicationElement.addAttr("elementName", elementNameString + "|" + aliasString); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					applicationElement.addAttr("createScript", createScript); //$NON-NLS-1$
					applicationElement.addAttr("elementComment", commentString); //$NON-NLS-1$
					applicationElement.addAttr("prefUseEclipseEditors", createNewWSProviderWithEclipseEditor?"1":"0"); //$NON-NLS-1$ //$NON-NLS-2$

					return requestXmlText.toString();
				}

				protected Object processXmlResponse(IPCResponse ipcResponse) throws IPCException {
					try {
						XMLTextBuilder xmlBuilder = new XMLTextBuilder(ipcResponse.getResponse(), null, false);
						XMLText xmlText = xmlBuilder.getXMLText();
						XMLElement newElement = xmlText.getChild("newElement"); //$NON-NLS-1$
						if (newElement != null) {
							Map attrMap = newElement.getAttrMap();
							if (attrMap != null) {
								String newNotesId = (String)attrMap.get("notesid"); //$NON-NLS-1$
								if (StringUtil.isNotEmpty(newNotesId)) {
									// The note ID arrives as hex text, so "20FA" becomes 8442.
									notesIdStore[0] = Integer.parseInt(newNotesId, 0x10);
								}
							}
						}
					}catch( SAXException saxEx){
						if(DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()){
							DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(NewWebServiceProviderWizardPage.this, "processXmlResponse", saxEx, "XML Exception processing IPC response when creating {0}", new Object[] {getElementName()} ); //$NON-NLS-1$ //$NON-NLS-2$
						}
				  	}catch( IOException ioEx){
				  		if(DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()){
					  			DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(NewWebServiceProviderWizardPage.this, "processXmlResponse", ioEx, "XML Exception processing IPC response when creating {0}", new Object[] {getElementName()} ); //$NON-NLS-1$ //$NON-NLS-2$
				  		}
				  	}catch (ParserConfigurationException decEx){
				  		if(DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()){
				  			DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(NewWebServiceProviderWizardPage.this, "processXmlResponse", decEx, "XML Exception processing IPC response when creating {0}", new Object[] {getElementName()} ); //$NON-NLS-1$ //$NON-NLS-2$
				  		}
				  	}
					return Boolean.TRUE;
				}
			}.performIPCSendUIOperation();
		}catch(IPCException ipcEx){
			// An IPC failure is only logged; the method still goes on to refresh and possibly open
			// the element, with note ID 0.
			if(DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()){
	  			DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(NewWebServiceProviderWizardPage.this, "doPerformDialogOperation", ipcEx, "IPC Exception encountered when creating {0}", new Object[] {getElementName()} ); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		progressMonitor.worked(1);
		// Deep refresh so the new element's resource is visible before the editor job looks it up.
		IContainer container = designerProject.getEfsContainer(metaDescriptor);
		if( container != null && container.exists() ){
			try{
				container.refreshLocal(IResource.DEPTH_INFINITE, null);
			}catch( CoreException ce ){
				ce.printStackTrace();
			}
		}
		
		// check for eclipse editor
		if (createNewWSProviderWithEclipseEditor && iSelection==1){ 
			// Runs only for Java, and only when the Eclipse editor preference was on when the
			// request was built.
			UIJob openEditorJob = new UIJob(ResourceHandler.getString("NewWebServiceProviderWizardPage.OpenWebServiceProvider")) { //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor progressMonitor) {
					IDesignElement element = null;
					// The key combines the element type's design ID with the note ID from the
					// reply; a lookup that finds nothing skips opening.
					NIndexKey key = new NIndexKey( NsfUtil.getNotesDesignID( metaDescriptor ), notesIdStore[0]);
				    element = designerProject.getDesignElement( key );
				    if(element!=null){
				    	progressMonitor.setTaskName(ResourceHandler.getString("NewJavaLibWizardPage.Openingfileforediting")); //$NON-NLS-1$
						// Open the file for editing
						IDesignTimeModelController controller = metaDescriptor.getDesignTimeModelController();
						// With a WSDL path recorded, the new provider is flagged to be built from
						// that location before its editor opens.
						if (controller instanceof DesignTimeModelWebServices && StringUtil.isNotEmpty(filePath)) {
							NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(element);
							((NotesJavaWSProvider)notesDesignElement).setCreateWithWSDL(true);
							((NotesJavaWSProvider)notesDesignElement).setWsdlLocation(filePath);
						}
						controller.openDesignElement(designerProject, element);
				    }    
					return Status.OK_STATUS;
				}
			};
			openEditorJob.setSystem(false);
			openEditorJob.setUser(false);
			// The project scheduling rule keeps this job from running alongside other jobs that
			// hold that project's rule.
			openEditorJob.setRule(designerProject.getProject());
			openEditorJob.schedule();
		}

	
	}

	/**
	 * Tests filePath by running the WSDL import through ProDesUtilDis in a scratch folder under
	 * the temp directory. Returns false and sets invalidWSDLText on an exception or an error or
	 * warning status, and true otherwise.
	 */
	protected boolean checkIfWSDLIsValid(){
		  String os = System.getProperty("java.io.tmpdir");
		  File workdir = null;
		  workdir = new File(os, "wkdir");
		  // The mkdir result is ignored, so an existing folder is reused.
		  workdir.mkdir();
		 
		ProDesUtilDis pro = new ProDesUtilDis();
		Params params1 = new Params();
		params1.put("eOperation", "importfromwsdl");
		params1.put("sWorkDir", workdir.getAbsolutePath());
		// Builds "1,0,,,,,,,": "1", a comma, "0", a comma, then six more commas.
		String design = new String();
		design += (true) ? "1" : "0"; // Attribute var	
		design += ",";
		String service = "0";
		design += service;
		design += ",";
		for(int i = 0; i < 6; i++) {
			design += ",";
		}
		params1.put("sEncodedDesign", design ); 
		params1.put("sWSDLPath", filePath);
		params1.put("sNamespaceMapPath", null );
		
		Params ret1 = null;
		try {
			ret1 = pro.dispatch(params1);
		} catch (Exception e) {
		    ResourcesLoggerUtil.logExceptionError("","importWSDL", e );
			invalidWSDLText = ResourceHandler.getString("NewWebServiceProviderWizardPage.AnerroroccurredwhileimportingtheW")+": "+e.getLocalizedMessage();//$NON-NLS-1$
			// The scratch folder is deleted before each return.
			NsfUtil.deleteRecursively(workdir, true);
			return false;
		}
		String status = ret1.get("eStatus");
		// Warnings count as failures as well, compared case-insensitively; a null status passes.
		if (status != null && (status.equalsIgnoreCase("error")|| status.equalsIgnoreCase("warning"))) {
			invalidWSDLText = ResourceHandler.getString("NewWebServiceProviderWizardPage.AnerroroccurredwhileimportingtheW")+": "+ret1.get("sStatusText");//$NON-NLS-1$	
			NsfUtil.deleteRecursively(workdir, true);
			return false;
		}
		NsfUtil.deleteRecursively(workdir, true);
		return true;
	}

	/**
	 * Maps iSelection to the fixed language name used in requests; any index other than 1,
	 * including -1, yields LotusScript.
	 */
	private String getNonNLSLanguageType(){
		switch(iSelection){
		case 0:
			return "LotusScript";//$NON-NLS-1$
		case 1:
			return "Java";//$NON-NLS-1$
		default:
			return "LotusScript";//$NON-NLS-1$
		}
	}
	
	/**
	 * Returns null when the page is valid, otherwise the message, which is also shown on the page.
	 * Each call refreshes the cached name, comment, alias and WSDL fields that the finish step
	 * reads.
	 */
	public String validatePage() {
		String sMessage = null;

		elementNameString = getElementName();
		
		commentString = super.getElementComment();
		aliasString = super.getElementAlias();
		
		// Base validation runs first, and only when there is a name; an error there ends the
		// check.
		if(StringUtil.isNotEmpty(elementNameString)){
			//Check the name from the super class
			sMessage = super.validatePage();
			if (sMessage != null) {
				setMessage(sMessage);
				return sMessage;
			}
		}

		// Uses the combo index directly rather than iSelection; WSDL input is checked only for
		// Java with the checkbox ticked.
		if(sepCombo.getSelectionIndex()==1 && _addWSDLCheckBox.getSelection()){
			
			// get values at this point
			sURLText = URLText.getText();
			sFileText = importText.getText();
			
			if(bURLSet){
				sWSDLText = sURLText;
			}else{
				sWSDLText = sFileText;
			}
			
			// With an empty name the WSDL checks are skipped, and the base validation at the end
			// reports the name.
			if(StringUtil.isNotEmpty(elementNameString)){//means where not error messages when above check of super.validatepage() is completed
				//show meaningful messages prompting the user for required wsdl URL, file etc..
				String warningText = ResourceHandler.getString("NewWebServiceConsumerWizardPage.WSDLFileorURLLocationdoesnotexist"); //$NON-NLS-1$
				if(StringUtil.isEmpty(sWSDLText)){
					setDirty(true);
					setMessage(warningText);
					setDirty(false);
					return warningText;
				}
				
				// is it a valid file?
				else if(StringUtil.isNotEmpty(sWSDLText) && !bURLSet){
					// File mode accepts only an existing regular file, so a directory fails.
					File f = new File(sWSDLText);
					if (f.exists() && f.isFile()) {
						setMessage(ResourceHandler.getString("NewWebServiceProviderWizardPage.CreateanewWebserviceprovider")); //$NON-NLS-1$
					}else{
						setDirty(true);
						setMessage(warningText);
						setDirty(false);
						return warningText;
					}
				//means its a valid provided URL
				}else if(StringUtil.isNotEmpty(sWSDLText) && bURLSet){
					// user has specified a URL form where wsdl file
					// may be retrieved
						try {
							new URL(sWSDLText);
							setMessage(ResourceHandler.getString("NewWebServiceProviderWizardPage.CreateanewWebserviceprovider")); //$NON-NLS-1$
						} catch (MalformedURLException e) {
							// java.net.URL rejected the text. If it parses as a URI with no
							// scheme, such as "server/service.wsdl", the missing-protocol message
							// is shown; otherwise the URL exception's own message is used.
							try {
								URI uri = new URI(sWSDLText);
								String protocol = uri.getScheme();
								if (StringUtil.isEmpty(protocol)) {
									warningText = ResourceHandler.getString("NewWebServiceProviderWizardPage.InvalidURLProtocolhasnotbeenprovi"); //$NON-NLS-1$
									setMessage(warningText);
									return warningText;
								}
							} catch (URISyntaxException ue) {
								// ignore
								// No protocol specified so parent exception applies
							}
							warningText = e.getLocalizedMessage();
							setMessage(warningText);
							return warningText;							
						}
				}
			}
		}else{
			setMessage(ResourceHandler.getString("NewWebServiceProviderWizardPage.CreateanewWebserviceprovider")); //$NON-NLS-1$
		}
		
		// Every WSDL check passed or was skipped, so the base rules decide the result.
		return super.validatePage();
	}
	
}
