/*
 * Supplies a base wizard page that collects a name, optional alias and comment, and a target
 * application for a new design element. It validates the input on every edit and creates the
 * element as a workspace file from a background UI job. createControl builds the nested composite,
 * and that composite calls createWizardDialogArea, which builds the common fields, then the
 * subclass area, then the application combo. Each edit runs validatePage and then updateStatus.
 * validatePage caches the name, location and file name that doPerformDialogOperation later reads,
 * so validation must have run before performDialogOperation is called.
 */
package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomCombo;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.dialog.WizardPageExt;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ui.commons.DesignElementCreationUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.progress.UIJob;

/**
 * Subclasses supply the content stream, the contributed controls, the file extension and the file
 * name. Alias, comment and element validation are active only when a subclass sets metaDescriptor.
 */
public abstract class AbstractNewDesignElementWizardPage extends WizardPageExt
{
	protected CustomText _elementNameText;
	protected CustomText _elementAliasText;
	protected CustomText _elementCommentText;
	protected CustomText _elementNameAliasText;
	/**
	 * Holds the text after the first '|' of the combined name and alias. It is rewritten by every
	 * getElementName call and stays null until the first one.
	 */
	protected String alias = null;
	protected ISelection _selection;
	protected CustomCombo _appCombo;
	protected CustomText _locationText;
	private boolean _openEditor;
	private boolean _showLocation = false;
	private boolean _saveProjects = false;
	private boolean _showComponentOnly = true;
	/**
	 * Runs parallel to the combo items: combo index i maps to _projects.get(i). Only projects that
	 * resolve to a designer project are added, which keeps the two aligned.
	 */
	private ArrayList<IProject> _projects = null;
		
	/**
	 * Holds the first message passed to the one-argument setMessage. updateStatus shows it as
	 * information whenever validation passes.
	 */
	protected String messageString;
	/**
	 * Together with locationString and fileNameString, refreshed by validatePage and read when the
	 * file is created.
	 */
	protected String elementNameString;
	protected String elementCommentString;
	protected String fileNameString;
	protected String locationString;
	protected String defaultLocation;
	protected String fullDefaultLocation;
	protected String userDefLocation;
	@SuppressWarnings("unused")
	
	protected boolean isInWorkspace = true;
	
	/**
	 * A label takes one column, and each input control spans the remaining LAYOUT_COLUMNS-1
	 * columns.
	 */
	protected int LAYOUT_COLUMNS = 2;
	
	protected static final int MAX_COMMENT_LENGTH = 255; //Master Max Comment length including blanks
	protected static final int MAX_CHARACTERS = 127;	
		
	protected SelectionListener componentSelectionListener;
	
	/**
	 * Allocated only when setSaveProjects(true) was called before initProjects. It maps project
	 * names to projects.
	 */
	protected Map<String,IProject> projectsMap;
	/**
	 * Updated on combo selection and by getDefaultLocation. While it is null, validatePage skips
	 * all checks and reports the page as valid.
	 */
	protected IDominoDesignerProject designerProject;
	
	/**
	 * Set by initProjects when the workspace has no projects. When set, createWizardDialogArea
	 * disables the controls instead of initializing them.
	 */
	protected boolean disableControls = false;
	/**
	 * Becomes true at the end of initialize, so updateStatus marks the page dirty only for changes
	 * made after the initial fill.
	 */
	protected boolean bInitialized = false;
 
	protected IValidator validator = null;

	/** The help context of the page, set by the subclasses. */
	protected String helpContext = null;

	protected String getInfoHelp() {
		return helpContext;
	}
	
	private boolean _showDescription = true;
	private boolean _showOpenEditorCheckbox = false;

	/**
	 * When null, the alias and comment fields are not created and validatePage performs no element
	 * checks.
	 */
	protected IMetaModelDescriptor metaDescriptor = null;
	/**
	 * Filled by performDialogOperation on the UI thread before the creation job is scheduled.
	 */
	protected IWorkbenchPage page = null;
	
	/**
	 * Defaults to opening the editor and showing the description.
	 */
	public AbstractNewDesignElementWizardPage(String pageName, ISelection selection)
	{
		this(pageName,selection,true,true);
	}
	
	public AbstractNewDesignElementWizardPage(String pageName, ISelection selection, boolean bOpenEditor)
	{
		this(pageName,selection,bOpenEditor,true);
	}
	
	public AbstractNewDesignElementWizardPage(String pageName, ISelection selection, boolean bOpenEditor,boolean bShowDescription)
	{
		super(pageName);
		this._selection = selection;
		
		setOpenEditor( bOpenEditor );
		setShowDescription( bShowDescription);
	}
	
	/**
	 * Sub-classes call this to actually create the resource
	 */
	public boolean performDialogOperation(final IProgressMonitor monitor) throws CoreException
	{ 		
		// A non-null current display means the call is already on the UI thread. Otherwise
		// syncExec blocks until the UI thread has fetched the workbench page.
		if(Display.getCurrent()!=null)
		{
			page = EclipseUtils.getWorkbenchPage();  
		}
		else
		{
			Display.getDefault().syncExec(new Runnable() {
	
				public void run() {
					page = EclipseUtils.getWorkbenchPage();  
				}
				
			});
		}
		// Creation runs later on the UI thread, so this method returns true as soon as the job is
		// scheduled. The outcome is reported only through the job's status.
		UIJob job = new UIJob(ResourceHandler.getString("AbstractNewDesignElementWizardPage.Createnewdesignelement")){ //$NON-NLS-1$

			@Override
			public IStatus runInUIThread( IProgressMonitor monitor) 			
			{
				try
				{
					// The flag stays set only while creation runs, and the finally block clears it
					// even when creation throws.
					NsfUtil.setDontChangeNemSelection( true );
					// A false result falls through to the generic error status after the finally
					// block.
					if( doPerformDialogOperation( monitor ) ) {
						return Status.OK_STATUS;
					}
				}
				catch( Exception e )
				{
					e.printStackTrace();
					return new Status( IStatus.ERROR, "com.ibm.designer.domino.ui.commons", ResourceHandler.getString("AbstractNewDesignElementWizardPage.Errorcreatingdesignelement"), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
				finally
				{
					NsfUtil.setDontChangeNemSelection( false );
				}
				return new Status( IStatus.ERROR, "com.ibm.designer.domino.ui.commons", ResourceHandler.getString("AbstractNewDesignElementWizardPage.Errorcreatingdesignelement.1")); //$NON-NLS-2$
			}
			
		};
		// A system job is not shown to the user in the progress views.
		job.setSystem( true );
		// Jobs sharing this rule never run concurrently, so element creations are serialized with
		// other work that uses the rule.
		job.setRule( NsfUtil.getSerializedIpcRule() );
		job.schedule();
		return true;
	}

	protected boolean doPerformDialogOperation(IProgressMonitor monitor) throws CoreException, NsfException {
		// The total matches getProgressMonitorSteps: one step for creation plus one when the
		// editor is opened.
		monitor.beginTask(StringUtil.format( ResourceHandler.getString("AbstractNewDesignElementWizardPage.Creating0"), fileNameString), getProgressMonitorSteps()); //$NON-NLS-1$
		// The path is resolved against the workspace root, so its first segment names a project.
		final IResource resource = ResourcesPlugin.getWorkspace().getRoot().
									findMember( new Path( locationString ) );
		// The target must exist and be a project or folder. Otherwise the CoreException propagates
		// to the job's catch block and becomes an error status.
		if( resource == null || !resource.exists() || !( resource instanceof IContainer ) )
        	throwCoreException( StringUtil.format( ResourceHandler.getString("AbstractNewDesignElementWizardPage.Location0doesnotexist"), locationString ) ); //$NON-NLS-1$
		final IContainer container = (IContainer) resource;
		// Only a handle is obtained here; the file is written by createDesignElement.
		final IFile file = container.getFile(new Path(fileNameString));
		// On failure, neither subclass hook runs and the editor is not opened.
		if( !DesignElementCreationUtil.createDesignElement( file, openContentStream(), monitor ) ){ 
			return false;
		}

		// The additional-work hook runs before the properties hook, and both run only after the
		// file exists.
		doAdditionalCreationWork(monitor);
		
		doSaveProperties(file);
		
		monitor.worked(1);
		
		if (bOpenEditor()) {
			openNewFile(monitor, file);
		}
		return true;
	}
	/**
	 * Posts a runnable asynchronously to the shell's display and counts the second monitor step.
	 * Nothing happens when editor opening is off.
	 */
	protected void openNewFile(IProgressMonitor monitor, final IFile file) {
		if (bOpenEditor()) {
			monitor.setTaskName(ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.monitor.opening.for.edit")); //$NON-NLS-1$
			getShell().getDisplay().asyncExec(new Runnable() {
                public void run() {
                }
            });
			monitor.worked(1);
		}
	}
	
	/**
	 * For example, with editor opening on there are 2 steps (create, open); with it off there is
	 * 1.
	 */
	protected int getProgressMonitorSteps() {
		return bOpenEditor() ? 2 : 1;
	}

	/**
	 * Hook that runs after the file is created; it does nothing by default.
	 */
	protected void doAdditionalCreationWork(IProgressMonitor monitor) {
		
	}
	protected void doSaveProperties(IFile file) {

	}
	/**
	 * Wraps the message in an ERROR status with code 0 and no cause.
	 */
	protected void throwCoreException(String message) throws CoreException {
		IStatus status =
		new Status(IStatus.ERROR, "com.ibm.workplace.designer.ide.resources", 0, message, null); 
		throw new CoreException(status);
	}
	/**
	 * Sub-classes must return an input stream to be used when the new design element is created.
	 */
	protected abstract InputStream openContentStream(); 
	/**
	 * First passes each top-level child of the shell to findFinishButton, then builds the page
	 * content and attaches the help context and listeners to the root composite.
	 */
	public void createControl(Composite parent) {
		
		Control[] controls = getContainer().getShell().getChildren();
		for (int  i=0; i<controls.length; i++)
			findFinishButton(controls[i]);
		Composite composite = new Composite(parent, SWT.NULL);  
		composite.setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
		composite.setLayoutData(SWTLayoutUtils.createGDFill());
		NewDesignElementCustomComposite groupComposite = 
			new NewDesignElementCustomComposite(composite, SWT.NULL,"CustomCompositeNewDesignElementWizardPage"); //$NON-NLS-1$ 
		groupComposite.createGroupArea();
		setControl(composite);
		loadInfoHelp(getInfoHelp());
		hookListenerToControl(composite);
	}
	
    /**
     * Takes its layout data and layout from the outer page's factory methods, so subclasses can
     * change the grid without replacing this class.
     */
    public class NewDesignElementCustomComposite extends CustomComposite {
    	public NewDesignElementCustomComposite(Composite composite, int style,String strCustomComposite_ID)
    	{
    		super(composite,style,strCustomComposite_ID);
    	}
    	
        protected void createGroupArea() { 
            setLayoutData(AbstractNewDesignElementWizardPage.this.createCustomCompositeData());
            setLayout(AbstractNewDesignElementWizardPage.this.createCustomCompositeLayout());
    		createWizardDialogArea(this); 
    		layout(); 
        }
    }
    
	/**
	 * The application combo is created after the other areas, and its initProjects call may set
	 * disableControls, so the check below must follow it. When the controls are disabled,
	 * initialize is skipped, so no default location or focus is set.
	 */
	protected void createWizardDialogArea(CustomComposite composite) {
		
		createCommonArea(composite); 		
		createContributedArea(composite);
		
		if(bShowComponentOnly())
			createApplicationCombo(composite);
		
		if (disableControls) 
			disableControls(composite); 
		else
			initialize();
	}

	protected GridData createCustomCompositeData()
	{
		return SWTLayoutUtils.createGDFill();
	}
	
	protected GridLayout createCustomCompositeLayout()
	{
		return SWTLayoutUtils.createLayoutDefaultSpacing(LAYOUT_COLUMNS);
	}

	/**
	 * Returns a two-column composite with 4 pixels of horizontal spacing that spans two columns of
	 * its parent.
	 */
	protected CustomComposite createNewComposite(Composite parent) {
		// created composite ,sets its grid layout and layout data.
		CustomComposite customComposite = new CustomComposite(parent,SWT.NONE, "composite.id"); //$NON-NLS-1$
		GridLayout layout = SWTLayoutUtils.createLayoutNoMarginNoSpacing(2);
		layout.horizontalSpacing = 4;
		customComposite.setLayout(layout);
		GridData gdata = SWTLayoutUtils.createGDFill();
		gdata.horizontalSpan = 2;
		customComposite.setLayoutData(gdata);
		return customComposite;
	}
	/**
	 * The 400-pixel width hint lets SWT.WRAP break the text at that width across two parent
	 * columns.
	 */
	protected void createCustomWrapLabel(Composite parent,CustomLabel label,String labelText,String strControl_ID){		
		label = new CustomLabel(parent, SWT.WRAP, strControl_ID);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		label.setText(labelText);
		gd.widthHint = 400;
		label.setLayoutData(gd);
	}	

	protected abstract void createContributedArea(Composite composite);
	
	/**
	 * Fields that are not created stay null, and getElementName and getElementComment then treat
	 * them as absent.
	 */
	protected void createCommonArea(Composite composite) {
		createElementText(composite); 
		if (supportsAlias())
			createAliasText(composite); 
		if (supportsComment())
			createCommentText(composite); 
	}
	
	protected boolean supportsAlias() {
		if (metaDescriptor != null) {
			return metaDescriptor.getDesignTimeModelController().supportsAlias(); 
		} else {
			return false;
		}
	}
	
	protected boolean supportsComment() {
		if (metaDescriptor != null) {
			return metaDescriptor.getDesignTimeModelController().supportsComment(); 
		} else {
			return false;
		}
	}
	
	/**
	 * Every keystroke revalidates the page, so the message and the page-complete state always
	 * follow the current text.
	 */
	protected void createElementText(Composite composite) { 
		
		CustomLabel label = new CustomLabel(composite, SWT.NONE,"CustomLabelCreateElementText"); //$NON-NLS-1$
		label.setText(getElementText());
		_elementNameText = new CustomText(composite, SWT.SINGLE | SWT.BORDER, "CustomTextElementNameText"); //$NON-NLS-1$
		GridData gdata = SWTLayoutUtils.createGDFillHorizontal();
		gdata.horizontalSpan = LAYOUT_COLUMNS-1;
		_elementNameText.setLayoutData(gdata);		
		_elementNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateStatus(validatePage());
			}
		});
		composite.layout();
	}
	
	protected void createAliasText(Composite composite) { 
		CustomLabel label = new CustomLabel(composite, SWT.NONE,"CustomLabelCreateElementAliasText"); //$NON-NLS-1$
		label.setText(getAliasText());
		_elementAliasText = new CustomText(composite, SWT.SINGLE | SWT.BORDER, "CustomTextElementAliasText");
		GridData gdata = SWTLayoutUtils.createGDFillHorizontal();
		gdata.horizontalSpan = LAYOUT_COLUMNS-1;
		_elementAliasText.setLayoutData(gdata);		
		_elementAliasText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateStatus(validatePage());
			}
		});
		composite.layout();
	}
	
	protected void createCommentText(Composite composite) { 
		CustomLabel label = new CustomLabel(composite, SWT.NONE,"CustomLabelCreateElementCommentText"); //$NON-NLS-1$
		label.setText(getCommentText());
		_elementCommentText = new CustomText(composite, SWT.SINGLE | SWT.BORDER, "CustomTextElementCommentText");
		GridData gdata = SWTLayoutUtils.createGDFillHorizontal();
		gdata.horizontalSpan = LAYOUT_COLUMNS-1;
		_elementCommentText.setLayoutData(gdata);		
		_elementCommentText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateStatus(validatePage());
			}
		});
		composite.layout();
	}
	
	/**
	 * The second listener keeps designerProject in step with the selected combo entry.
	 * initProjects then fills the entries.
	 */
	protected void createApplicationCombo(Composite composite)
	{
		CustomLabel label = new CustomLabel(composite, SWT.NULL,"CustomLabelCreateApplicationCombo"); //$NON-NLS-1$
		label.setText(ResourceHandler
						.getString("AbstractNewDesignElementWizardPage.Application")); //$NON-NLS-1$
			
		_appCombo = new CustomCombo(composite, SWT.DROP_DOWN
				| SWT.READ_ONLY, "CustomComboCreateApplicationCombo");
		GridData gdata = SWTLayoutUtils.createGDFillHorizontal();
		gdata.horizontalSpan = LAYOUT_COLUMNS-1;
		_appCombo.setLayoutData(gdata);		
		_appCombo.addSelectionListener( getComponentSelectionListener() );
		_appCombo.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				designerProject = getProject();
			}
		});
		initProjects();
	}
	
	/**
	 * Created once and cached, so the same listener instance is reused. Subclasses change it by
	 * overriding createComponentSelectionListener.
	 */
	protected SelectionListener getComponentSelectionListener()
	{
		if(componentSelectionListener==null)
		{
			componentSelectionListener = createComponentSelectionListener();
		}
		return componentSelectionListener;
	}
	
	protected SelectionListener createComponentSelectionListener()
	{
		return new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event){
				updateStatus(validatePage());
				 
				projectChanged();
			}
		};
	}
	 
	/**
	 * Maps the combo selection to its designer project. The result is null when nothing is
	 * selected or when the lookup throws.
	 */
	protected IDominoDesignerProject getProject()
	{	
		IProject project = null;		
		IDominoDesignerProject designerProject = null;

		if(project==null)
			project = getSelectedComponent();
		
		if(project!=null)
		{
			try {
				designerProject = DominoResourcesPlugin.getDominoDesignerProject(project);
			} catch (NsfException e) {			
				e.printStackTrace();
			}
		}
		
		return designerProject;
	}
	/**
	 * Relies on _projects being index-aligned with the combo; index -1 means no selection.
	 */
	protected IProject getSelectedComponent()
	{
		int index = _appCombo.getSelectionIndex();
		if(index>-1){
			 return _projects.get(index);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Adds one combo entry, "title : path", for each workspace project that resolves to a designer
	 * project. Projects whose lookup throws are skipped in both the combo and _projects.
	 * projectsMap, when enabled, receives every project.
	 */
	protected void initProjects()
	{
		IWorkspaceRoot workSpaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IProject[] projects = null;
		_projects = new ArrayList<IProject>();		
		if (workSpaceRoot != null) {
			projects = workSpaceRoot.getProjects();			
		}
		if (projects != null) 
		{
			// Uses the same flag that guards the put below, so the map exists whenever it is
			// written to.
			if(_saveProjects)
			{
				projectsMap = new HashMap<String,IProject>();
			}
			for (int i = 0, length = projects.length; i < length; i++) {									
				if(_appCombo!=null)
				{
					try {
						IDominoDesignerProject nsfProject = DominoResourcesPlugin.getDominoDesignerProject(projects[i]);
						_appCombo.add(StringUtil.format("{0} : {1}", nsfProject.getDatabaseTitle(), nsfProject.getNsfPath())); //$NON-NLS-1$							
						_projects.add(projects[i]);
						
					} catch (Exception e) {}
				}					
				if(bSaveProjects())
				{
					projectsMap.put(projects[i].getName(), projects[i] );
				}
		
			}			
		}
		// Only a workspace with no projects at all produces the error, marks the page incomplete
		// and disables the controls.
		this.setPageComplete(true);
		if (projects == null || projects.length == 0) {
			this.setDirty(true);
			setMessage(getNoComponentErrorMessage(), IMessageProvider.ERROR);
			disableControls = true;
			this.setPageComplete(false);
		}
	}

	protected String getElementText()
	{
		return ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.name.label"); //$NON-NLS-1$
	}
	
	protected String getAliasText()
	{
		return ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.alias.label"); //$NON-NLS-1$
	}
	
	protected String getCommentText()
	{
		return ResourceHandler.getString("AbstractNewDesignElementWizardPage.DesignElementWizard.comment.label"); //$NON-NLS-1$
	}
	
	/**
	 * Returns null when valid. For example, a 256-character comment exceeds MAX_COMMENT_LENGTH and
	 * returns the length error. Otherwise the selected application must be non-null and
	 * accessible.
	 */
	protected String validateCommonFields()
	{
		elementCommentString = getElementComment();

		if( elementCommentString != null && elementCommentString.length() > MAX_COMMENT_LENGTH)
    			return ResourceHandler.getString("AbstractNewDesignElementWizardPage.Commentlengthistoolarge"); //$NON-NLS-1$
		
    	if(designerProject != null && designerProject.isProjectAccessible())
    		return null;
    	else
    		return ResourceHandler.getString("AbstractNewDesignElementWizardPage.Thisapplicationisnotopen"); //$NON-NLS-1$
	}
	
	/**
	 * Sub-classes should override to validate perform their own validations
	 * prior calling this method
	 */
	public String validatePage()
	{
    	elementNameString = getElementName();
    	locationString = getLocation();
    	
    	fileNameString = getFileName();
    	
    	if( designerProject != null && metaDescriptor != null ) { 
    		
    		String error = validateCommonFields();
    		if( error != null )
    			return error;
    	    		
    		// Passes the descriptor's container path to validateElement together with the combined
    		// name and alias.
    		IContainer eFSContainer = designerProject.getEfsContainer(metaDescriptor);
    			
    		return DesignElementUtil.validateElement(getFullName(),
    												metaDescriptor.getID(),
    												eFSContainer.getFullPath(),
    												getFileName(),
    												false,
    												designerProject,
    												null);
    	}
    	
    	return null;
	}
	
	/**
	 * Joins the name and alias with '|'. For example, name "Main" and alias "home" give
	 * "Main|home". An empty alias or an empty name returns the name alone.
	 */
	public String getFullName() {
		if(alias.equals("")){
			return elementNameString;
		}else if (elementNameString.equals("")){
			return elementNameString;
		}else{
			return elementNameString+'|'+alias;
		}
	}

	protected String getComment() {
		return elementCommentString;
	}
	
	protected boolean bShowLocation()
	{
		return _showLocation;
	}
	
	protected void setSaveProjects(boolean bSaveProjects){
		this._saveProjects = bSaveProjects;
	}
	
	protected boolean bShowComponentOnly()
	{
		return _showComponentOnly;
	}
	
	protected boolean bSaveProjects(){		
		return _saveProjects;
	}	
	
	protected void setShowLocation( boolean bShow )
	{
		_showLocation = bShow;
	}
	
	/**
	 * Showing the application only also hides the location, so the two modes are mutually
	 * exclusive.
	 */
	protected void setShowComponentOnly( boolean bShow )
	{
		if(bShow)
		{
			setShowLocation(false);
		}
		_showComponentOnly = bShow;
	}
	
	/**
	 * getDefaultLocation is called even when the location is hidden, because it also selects the
	 * project in the combo.
	 */
	protected void initLocationText()
	{
		// Only in location mode are the default, the user-defined location and the text field set.
		fullDefaultLocation = getDefaultLocation();
		if( bShowLocation() )
		{						
			if( fullDefaultLocation != null 
					&& _locationText != null )
				_locationText.setText( fullDefaultLocation );
			defaultLocation = fullDefaultLocation;
			userDefLocation = defaultLocation;
		}
		
	}
	
	/**
	 * Resolves the first selected element to a project: directly, through an IFile's project, or
	 * through an IProject adapter. A match is selected in the combo and announced through
	 * projectChanged. Without a match, the first combo entry is selected.
	 */
	protected String getDefaultLocation()
	{
		if ( _selection != null && 
				!_selection.isEmpty() &&
				_selection instanceof IStructuredSelection ) {
			IStructuredSelection ss = (IStructuredSelection)_selection;
			Object obj = ss.getFirstElement();
			
			IProject object = null;
			if( obj instanceof IProject )
				object = (IProject)obj;
			else if( obj instanceof IFile )
				object = (((IFile)obj).getProject() );
			else if( obj instanceof IAdaptable ){
				
					object = ((IAdaptable)obj).getAdapter( IProject.class );					

			}
			if( object != null ){
				
					if( bShowLocation()
									|| _appCombo != null )
					{					
						selectComponent( object );
						designerProject = getProject();					
						projectChanged();
					}									
										
					// The default getDesignElementLocation returns an empty string, so subclasses
					// override it to supply a real path.
					return getDesignElementLocation();
			}
		}
		
		int itemCount=0;
		
		if( bShowLocation() ||
			_appCombo != null )
		{
			itemCount = _appCombo.getItemCount();
			if( itemCount > 0 ){
				_appCombo.select( 0 );
	
				designerProject = getProject();				
				return getDesignElementLocation();
			}
		}
		
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Returns false only when the selected element resolves to a designer project that is not
	 * accessible. An empty selection, an unresolvable selection or a failed lookup all return
	 * true.
	 */
	protected boolean isSelectedPrjOK(){
		IProject selectedProject = null;
		IDominoDesignerProject designerProject = null;
		if ( _selection != null && 
				!_selection.isEmpty() &&
				_selection instanceof IStructuredSelection )
		{
			IStructuredSelection ss = (IStructuredSelection)_selection;
			Object obj = ss.getFirstElement();
			
			if( obj instanceof IProject ){
				selectedProject = (IProject)obj;
			}
			else if( obj instanceof IFile ){
				selectedProject = ((IFile)obj).getProject();
			}
			else if( obj instanceof IAdaptable ){
					selectedProject = ((IAdaptable)obj).getAdapter( IProject.class );
			}
			if( selectedProject != null ){
					try {
						designerProject = DominoResourcesPlugin.getDominoDesignerProject(selectedProject);
					} catch (NsfException e) {}
					if(designerProject!=null)
					{				
						return designerProject.isProjectAccessible();
					}
			}
		}
		return true;
	}
	
	protected String getDesignElementLocation()
	{
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * A project missing from _projects gives index -1, and SWT's Combo.select ignores an
	 * out-of-range index, so the selection is left unchanged.
	 */
	protected void selectComponent( IProject project )
	{	
		int index = _projects.indexOf(project);
		_appCombo.select(index);
	}
	
	/**
	 * Appends the alias field's text after a '|' and splits on '|'. The first part becomes the
	 * name and the rest the alias, with each part trimmed. For example, name "A|b" and alias "c"
	 * give name "A" and alias "b|c". String.split drops trailing empty parts, so "A|" yields the
	 * name "A" and an empty alias.
	 */
	public String getElementName() {
		String fullName = _elementNameText != null? _elementNameText.getText().trim() : null;
		if (_elementAliasText != null){
			String aliasName = _elementAliasText.getText().trim();
			fullName += "|" + aliasName;
		}
		String[] parts = fullName.split("\\|");
		String name = "";
		alias = "";
		if (parts.length > 0) {
			name = parts[0].trim();
			if (parts.length > 1) {
				alias = parts[1].trim();
				for (int i=2; i < parts.length; i++){
					alias += "|" + parts[i].trim();
				}
			}
		}
		return name;
	}
	
	public String getElementNameString(){
		return elementNameString;
	}
	
	/**
	 * Computes the alias on first use; this also refreshes elementNameString as a side effect.
	 */
	public String getElementAlias(){
		if (alias == null){
			elementNameString = getElementName();
		}
		return alias;
	}
		
	public String getElementComment() {
		return _elementCommentText != null? _elementCommentText.getText() : null;
	}
	
	/**
	 * Clears the name, fills the location and selects a project, then focuses the name field. The
	 * stored message is shown only inside a WizardDialog. bInitialized is set last so these steps
	 * do not mark the page dirty.
	 */
	protected void initialize()
	{		
		_elementNameText.setText(""); //$NON-NLS-1$
		initLocationText();
		setInitialFocus();
		if (getContainer() instanceof WizardDialog)
			updateStatus(messageString);  
		bInitialized = true;
	}
	
	protected void setInitialFocus()
	{
		_elementNameText.setFocus();
	}
	
	protected abstract String getFileExtension();
	
	protected abstract String getFileName();
	
	/**
	 * A null message means valid: the stored information message is shown and the page is
	 * complete. Any other message is shown as an error and blocks completion.
	 */
	protected void updateStatus(String message) {
		if (getContainer() instanceof WizardDialog && bInitialized)
			this.setDirty(true);

		if (message != null) {
			setMessage(message, IMessageProvider.ERROR);
		} else {
			setMessage(messageString, IMessageProvider.INFORMATION);
		}
		setPageComplete(message == null);
	}
	
	/**
	 * Only the first message is kept as messageString and the page description. Later calls change
	 * just the displayed message.
	 */
	public void setMessage(String newMessage) {
		super.setMessage(newMessage);
		if (messageString == null) {
			messageString = newMessage;
			setDescription(messageString); 
		}
	}

	protected boolean bOpenEditor() {
		return _openEditor;
	}
	
	protected void setOpenEditor( boolean bOpenEditor )
	{
		_openEditor = bOpenEditor;
	}
	
	public void setShowOpenEditorCheckbox(boolean show) {
		_showOpenEditorCheckbox = show;
	}

	protected void projectChanged()
	{
	}
	
	/**
	 * Recurses into child composites and disables each leaf. A Combo is disabled directly rather
	 * than recursed into, even though it is a Composite, and the containers themselves stay
	 * enabled.
	 */
	protected void disableControls(Composite container){		
		Control[] child =  container.getChildren();
		for(int i=0; i<child.length; i++){
			if (child[i] instanceof Composite && !(child[i] instanceof Combo))
				disableControls((Composite)child[i]);
			else
				child[i].setEnabled(false);			
		}
	}
	
	protected String getNoComponentErrorMessage(){
		return ResourceHandler.getString("AbstractNewDesignElementWizardPage.Atleastonecomponentmustexistinthe"); //$NON-NLS-1$
	}

	protected boolean bShowDescription() {
		return _showDescription;
	}

	protected void setShowDescription( boolean bShowDescription )
	{
		_showDescription = bShowDescription;
	}
	
	/**
	 * validatePage stores this value in locationString, and doPerformDialogOperation resolves it
	 * from the workspace root.
	 */
	protected  java.lang.String getLocation(){
		return "Resources/Files";
	}
}
