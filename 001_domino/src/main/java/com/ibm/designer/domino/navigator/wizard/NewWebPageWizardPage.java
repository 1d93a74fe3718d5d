/*
 * Collects the name, comment, target application and an optional data source for a new XPage,
 * creates the .xsp design element and opens it in an editor. setUpPanelExtraData parses the XPages
 * meta model's default content into a DOM and wraps its view node in panel data for the data
 * source panel to edit; it must run before createContributedArea builds that panel. validatePage
 * copies widget values into fields. openContentStream then returns either the edited DOM, when a
 * data source was requested, or the default content. doPerformDialogOperation creates the file and
 * schedules a UI job that applies the comment and opens the editor.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomCheckBox;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.layouts.ResizingStackLayout;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLException;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementRenameHandler;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.complex.IComplexPanel;
import com.ibm.designer.domino.xsp.data.AddDataSourcePanelComposite;
import com.ibm.designer.domino.xsp.internal.editors.complex.panels.IComplexPanelUpdater;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wizard to allow creation of a new XSP Page in the Navigator.
 *
 */
public class NewWebPageWizardPage extends AbstractNewDesignElementWizardPage {
	
	/**
	 * Set by doPerformDialogOperation and read later by the scheduled open job.
	 */
	private IFile newXspFile = null;
	/**
	 * Panel data shared with the data source panel and updated when another application is chosen.
	 * Stays null when the default content could not be parsed.
	 */
	private IPanelExtraData _data = null;
	/**
	 * View node of the parsed default content. openContentStream serializes its owner document
	 * when a data source was requested.
	 */
	private Element _viewElement = null;
	
	private final String STR_LABEL = ResourceHandler.getString("NewWebPageWizardPage.YoumustlinkbindthecontrolsonanXPa"); //$NON-NLS-1$
	private final String STR_LABEL_INSTRCTN = ResourceHandler.getString("NewWebPageWizardPage.NewWebPageWizardinstructionslabel"); //$NON-NLS-1$

	private CustomCheckBox _addDataSourceCheckBox = null;
	/**
	 * Index of the last application accepted in the combo, used to restore the selection when a
	 * newly chosen application cannot be edited.
	 */
	private int _appComboSelectionIndex;
	private CustomComposite _instructionsTextComposite = null;
	private CustomComposite _addDataSourceContainerComposite = null;
	/**
	 * Stack layout that shows either the instructions or the data source panel, switched by the
	 * check box.
	 */
	private ResizingStackLayout _resizingLayout = new ResizingStackLayout();
	private CustomLabel _instructionsLabel = null;
    
	/**
	 * Comment and check box state captured by validatePage. The open job and openContentStream
	 * read these fields rather than the widgets.
	 */
	private String _comment = null;
	private boolean _addDataSource = false;
    
	private AddDataSourcePanelComposite _addDataSourceUIComposite = null;
	
	/**    
	 * @param selection
	 */
	public NewWebPageWizardPage(ISelection selection) {
		super("webPage.wizardPage", selection,true,false); //$NON-NLS-1$
		
		setTitle(ResourceHandler.getString("NewWebPageWizardPage.0NewXPage")); //$NON-NLS-1$
		setMessage(ResourceHandler.getString("NewWebPageWizardPage.Createanew0XPage")); //$NON-NLS-1$
		helpContext = "com.ibm.designer.domino.ui.doc.designerWebPages"; //$NON-NLS-1$
		setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/xpagesLarge.png")); //$NON-NLS-1$
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.xpages"); //$NON-NLS-1$
	}
    
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage#createWizardDialogArea(com.ibm.commons.swt.controls.custom.CustomComposite)
	 */
	@Override
	protected void createWizardDialogArea(CustomComposite c) {
		createCommonArea(c);
		
		//add application combo
		if (bShowComponentOnly()) {
			createCommentText(c);
			createApplicationCombo(c);
			// An application is accepted only when its canEditNotesDb check returns an empty
			// string. Otherwise an error is shown, the previous index is restored and the panel
			// data is left unchanged.
			_appCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					//Cache the previous selection in case of opening a DB that can't be edited.
					//If it isn't editable then revert to the cached selection.
					int previousAppCombo = _appComboSelectionIndex;
				 	PanelExtraData d = null;
					final IDominoDesignerProject projectLocal = getProject();
					boolean canEditNotesdb =  StringUtil.isEmpty(projectLocal.canEditNotesDb());
					if (canEditNotesdb){
						_appComboSelectionIndex = _appCombo.getSelectionIndex();
					} else {
						LWPDMessageDialog.openError(getShell(),
								ResourceHandler.getString("NewWebPageWizardPage.Error"),
								ResourceHandler.getString("NewWebPageWizardPage.Couldnotopenselectedapplication"));
						_appCombo.select(previousAppCombo);
					return;
					}
					//now update the data.
					if (_data == null) {
						// Without parsed panel data there is no data source panel state to update.
						return;
					}
					d = (PanelExtraData)_data;
					d.setDesignerProject((DesignerProject)projectLocal);
					// Only panels that implement the updater interface are refreshed for the newly
					// chosen project.
					IComplexPanel c = _addDataSourceUIComposite.getCurrentPanel();
					if(c instanceof IComplexPanelUpdater){
						((IComplexPanelUpdater)c).updatePanel(_data);	
					}
				}
			});
		}
		
		// Must come before createContributedArea, because the data source panel is built with
		// _data.
		setUpPanelExtraData(c);
		createContributedArea(c);
		if(disableControls) {
			disableControls(c);
		} else {
			initialize();
		}
		
		// Gives the comment, name and application fields a common 320-pixel width hint when they
		// use grid layout data.
		if(_elementCommentText.getLayoutData() instanceof GridData){
			((GridData) _elementCommentText.getLayoutData()).widthHint = 320;
		}
		if(_elementNameText.getLayoutData() instanceof GridData){
			((GridData) _elementNameText.getLayoutData()).widthHint = 320;
		}
		if(_appCombo.getLayoutData() instanceof GridData){
			((GridData) _appCombo.getLayoutData()).widthHint = 320;
		}
    }
    
	/**
	 * Builds the data source panel around _data, which is null if the default content did not
	 * parse.
	 */
	private void createAddDataSourceUI(Composite container) {
		_addDataSourceUIComposite = new AddDataSourcePanelComposite(container, _data);
	}

	/**
	 * If the meta model is missing or its content is not valid XML, _data and _viewElement stay
	 * null, and openContentStream falls back to the default content.
	 */
	private void setUpPanelExtraData(Composite c) {
		
		InputStream inputStream = null;
		Document document = null;
		if (metaDescriptor != null) {
			inputStream = metaDescriptor.getDesignTimeModelController().getDefaultContent();
		}
		
		if (inputStream != null) {
			try {
				document = DOMUtil.createDocument(inputStream);
			}
			catch (XMLException e) {
				if( DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled() ) {
					DesignerLoggerAdapter.NAVIGATOR_LOG.warnp(this,"setUpPanelExtraData",  //$NON-NLS-1$
							e, ResourceHandler.getLoggingString("info.NewWebPageWizardPage.FailedtocreateXMLforXPage0"),  //$NON-NLS-1$
								new Object[] {
									getElementName()
								});
				}
			}
			finally {
				// The stream is closed whether or not parsing succeeded; a failed close is only
				// logged.
				try {
					inputStream.close();
				}
				catch (IOException e) {
					if( DesignerLoggerAdapter.NAVIGATOR_LOG.isInfoEnabled() ) {
						DesignerLoggerAdapter.NAVIGATOR_LOG.infop(this,"setUpPanelExtraData", e,   //$NON-NLS-1$
								ResourceHandler.getLoggingString("info.NewWebPageWizardPage.FailedtocloseInputStreamfor0"),  //$NON-NLS-1$
									new Object[] {
										getElementName()
									});
					}
				}
			}
		}
		
		// Panel data is created only from a parsed document. Its view node becomes the element the
		// data source panel edits.
		if (document != null) {
			_viewElement = FormModelUtil.getViewNode(document);
			// The same active part serves as both the host and the workbench part of the panel
			// data.
			_data = new PanelExtraData();
			((PanelExtraData)_data).setNode(_viewElement);
			((PanelExtraData)_data).setDocument(_viewElement.getOwnerDocument());
			((PanelExtraData)_data).setHostWorkbenchPart(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart());
			((PanelExtraData)_data).setWorkbenchPart(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart());
			getDefaultLocation();
			((PanelExtraData)_data).setDesignerProject((DesignerProject)getProject());
			
		}
	}
	
	@Override
    protected String getFileExtension() {
        return ".xsp"; //$NON-NLS-1$
    }
    
	protected InputStream openContentStream() {
		//without a data source, use the default content
		if (_viewElement != null && _addDataSource) {
			ByteStreamCache b = new ByteStreamCache();
			try {
				FormModelUtil.formatNode(_viewElement, null);
				DOMUtil.serialize(b.getOutputStream(), _viewElement.getOwnerDocument(), false, true);
				return b.getInputStream();
			}
			catch (XMLException e) {
				// On a save failure the warning is logged and the code falls through to the
				// default content, so the page is still created, without the data source.
				if( DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled() ) {
					DesignerLoggerAdapter.NAVIGATOR_LOG.warnp(this,"openContentStream", e,   //$NON-NLS-1$
							ResourceHandler.getLoggingString("warn.NewWebPageWizardPage.FailedtosaveXMLfor0"), //$NON-NLS-1$
						new Object[] {
							getElementName()
						});
				}
			}
		}
		InputStream inputStream = null;
		if(metaDescriptor != null) {
			inputStream = metaDescriptor.getDesignTimeModelController().getDefaultContent();
		} else {
			// Empty content is used when no XPages meta model was found.
			inputStream = new ByteArrayInputStream("".getBytes()); //$NON-NLS-1$
		}
		return inputStream;
    }
    
    @Override
	protected String getFileName() {    	
    	// Always appends the extension: "home" gives "home.xsp".
    	return getElementNameString() + getFileExtension();
    }
    
    @Override
    protected boolean doPerformDialogOperation(IProgressMonitor monitor) throws CoreException, NsfException {   
    	// Two units are declared, but monitor.done below closes the task, because the editor work
    	// happens later in a UI job.
    	monitor.beginTask(StringUtil.format(ResourceHandler
                .getString("NewFormWizardPage.Creating0"), //$NON-NLS-1$
                new Object[] { getElementNameString() }), 2);
        
    	// metaDescriptor must be non-null here, because its ID is read without a check.
    	newXspFile = DominoResourcesPlugin.getDefault().getNsfResourceManager().createNotesFile(
                getFileName(), designerProject, metaDescriptor.getID(), openContentStream(), monitor);
        
        // Now need to open the new file for edit
        if (newXspFile != null) {     
        	// Applying the comment and opening the editor run on the UI thread after this method
        	// has returned.
        	UIJob openJob = new UIJob(ResourceHandler.getString("NewWebPageWizardPage.Openingxsppage")) { //$NON-NLS-1$

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
						IDesignElement designElement = null;
						try {
							designElement = DominoResourcesPlugin.getDesignElement(newXspFile);
							
							// The comment is sent through a rename operation only when one was
							// entered. Failures here are logged, and the editor is still opened.
							if(!StringUtil.isEmpty(_comment)){
								DesignElementRenameHandler deRenameHandler;						
								deRenameHandler = new DesignElementRenameHandler(designElement, "2", _comment); //$NON-NLS-1$
								deRenameHandler.performIPCSendUIOperation();
							}
						} catch (IPCException e) {
							if(DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled()){
				              DesignerLoggerAdapter.NAVIGATOR_LOG.warnp(this, "doPerformDialogOperation", e, //$NON-NLS-1$ 
				                  ResourceHandler.getLoggingString("info.NewWebPageWizardPage.FailedtomodifycommentforXPage0"), //$NON-NLS-1$
				                  new Object[]{newXspFile.getName()});
	            	}
						}catch (CoreException e) {
			                if(DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled()){
			    				DesignerLoggerAdapter.NAVIGATOR_LOG.warnp(this, "doPerformDialogOperation", e, //$NON-NLS-1$ 
			                            ResourceHandler.getLoggingString("info.NewWebPageWizardPage.FailedtocreateDesignElementforXPa"), //$NON-NLS-1$
			                            new Object[]{newXspFile.getName()});
			            	}
						}

						if (newXspFile != null) {             
				            // Now Open the Editor	            
				            try {	                
					                 if (metaDescriptor != null) {
						                IDominoDesignerProject prjLocal = DominoResourcesPlugin
										         .getDominoDesignerProject(newXspFile.getProject());	
						                // The meta model controller gets the first chance to open
						                // the element. The XFaces multi-page editor is used only
						                // when the controller returns false.
						                if (!(metaDescriptor
										         .getDesignTimeModelController()
										         .openDesignElement(prjLocal, designElement))) {
											IDE.openEditor(EclipseUtils.getWorkbenchPage(), newXspFile, 
						                         "com.ibm.workplace.designer.xfaces.editor.XFacesMultiPageEditor"); //$NON-NLS-1$
						                }
					                }
				            } catch (PartInitException e) {
				                if(DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()){
				    				DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "doPerformDialogOperation", e, //$NON-NLS-1$
				                            ResourceHandler.getLoggingString("err.NewWebPageWizardPage.FailedtoopenXPage0"), //$NON-NLS-1$
				                            new Object[]{newXspFile.getName()});
				            	}
			                } catch (NsfException e) {
				                if(DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()){
				    				DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "doPerformDialogOperation", e, //$NON-NLS-1$
				                            ResourceHandler.getLoggingString("err.NewWebPageWizardPage.FailedtoopenXPage0"), //$NON-NLS-1$
				                            new Object[]{newXspFile.getName()});
				            	}
							}
			        }
					// The job reports OK in every case; the errors above are only logged.
					return Status.OK_STATUS;
				}        		
        	};	
        	// Marked as neither a system nor a user job, so it shows in progress views but opens
        	// no progress dialog.
        	openJob.setSystem(false);
        	openJob.setUser(false);
        	// With the project as its scheduling rule, the job does not run at the same time as
        	// other jobs holding a conflicting rule on that project.
        	openJob.setRule(this.newXspFile.getProject());
        	openJob.schedule();
        }
        // Returns true once the create call has returned, whether or not a file was created or
        // later opened.
        monitor.done();
        return true;
	}
    
    /**
     * Builds a string of 50 underscores, adding one per loop pass as i counts down from 50 to 1.
     */
    private String getXPNameExclusion(){
    	int i = 50;
    	 String underscore = "";//$NON-NLS-1$
    	while (i > 0 ){
    		i--;
    		underscore = underscore.concat("_"); //$NON-NLS-1$
    	}
    	return underscore;
    }	
	
    
	@Override
	protected void createContributedArea(Composite container) {
		// The check box sits above a stack that holds the instructions and the data source panel,
		// and the instructions are shown first.
		addAddDataSourceCheckBox(container);
		Composite stackComposite = createNewComposite(container);
		stackComposite.setLayout(_resizingLayout);
		_instructionsTextComposite = createNewComposite(stackComposite);
		createCustomWrapLabel(_instructionsTextComposite, _instructionsLabel, STR_LABEL, STR_LABEL_INSTRCTN);
		_addDataSourceContainerComposite = createNewComposite(stackComposite);
		createAddDataSourceUI(_addDataSourceContainerComposite);

		_resizingLayout.topControl = _instructionsTextComposite;
		stackComposite.layout();
	}
	
	private void addAddDataSourceCheckBox(Composite container) {
		_addDataSourceCheckBox = new CustomCheckBox(container,
				SWT.NONE, "NewXPageDialog.AddDataSource.Checkbox"); //$NON-NLS-1$
		_addDataSourceCheckBox.setText(ResourceHandler.getString("NewWebPageWizardPage.Adddatasourcetothepage")); //$NON-NLS-1$
		GridData gd = SWTLayoutUtils.createGDFillHorizontal();
		gd.horizontalSpan = 2;
		_addDataSourceCheckBox.setLayoutData(gd);
		_addDataSourceCheckBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {				
				if(_addDataSourceCheckBox.getSelection()) {
					unhideAddDataSource();
				} else {
					hideAddDataSource();
				}				
			}
		});
	}

	/**
	 * Unchecking shows the instructions again and resets the data source panel, which discards
	 * earlier choices. The shell is then laid out again and packed to fit.
	 */
	private void hideAddDataSource() {
		_resizingLayout.topControl = _instructionsTextComposite;
		_addDataSourceUIComposite.resetUI();
		getShell().layout(true, true);
		getShell().pack();
	}

	/**
	 * Checking brings the data source panel to the top and resizes the shell to fit it.
	 */
	private void unhideAddDataSource() {
		_resizingLayout.topControl = _addDataSourceContainerComposite;
		getShell().layout(true, true);
		getShell().pack();
	}
	
	@Override
	public String validatePage() {

		// Captures the current widget values into the fields used by getFileName,
		// openContentStream and the open job.
		_comment = super.getElementComment();
		elementNameString = getElementName();
		locationString = getLocation();
		fileNameString = getFileName();
		
		_addDataSource = _addDataSourceCheckBox.getSelection();
		
		ArrayList<String> invalidStrarray = new ArrayList<String>();
		invalidStrarray.add(getXPNameExclusion());
		// A name containing 50 underscores in a row is rejected before the inherited checks run. A
		// name with 49 in a row goes on to super.validatePage.
		if (elementNameString.contains(getXPNameExclusion())){
			return ResourceHandler.getString("NewWebPageWizardPage.Namemustcontainlessthan50undersco");
		}else{
			return super.validatePage();
		}		
	}	
	
	
}
