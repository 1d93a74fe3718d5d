/*
 * Shows a dialog where the user picks a WSDL source, either a local file path or a URL, then
 * checks the entry and passes the resulting file path to the editor's controller for import. The
 * radio buttons flip the shared flags bURLSet and bFileSet. These flags decide which text field
 * validateDialog reads and which branch performDialogOperation takes. The modify listeners copy
 * field text into sFileText and sURLText and set isModified, and validation only disables Import
 * until that flag is set. For a URL, the WSDL is first downloaded to a temporary file in a
 * background job, and the import then runs in a UI job once that job is done.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.editor.CustomJavaEditor;
import com.ibm.designer.domino.product.ProductUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * 
 * Import WSDL file from local disk or a URL
 *
 */
@SuppressWarnings("restriction")
public class ImportWsdlDialog extends LWPDCommonDialog
{

    //UI Widgets
	private CustomText 	importText 		  		= null;
	/**
	 * URL entry field; it is disabled at creation because the dialog opens in local-file mode.
	 */
	private CustomText 	URLText				  	= null;
	/**
	 * Only radioURL gets a listener, and that listener switches both modes at once.
	 */
	private Button	 	radioURL 			  	= null;
	private Button		radioFile			  	= null;
	/**
	 * Opens a file chooser; the radio listener leaves it enabled only in file mode.
	 */
	private Button 	    buttonBrowse 			= null;

	// status flags
	protected boolean 	bURLSet 				= false;
	/**
	 * The URL radio listener keeps bURLSet and bFileSet opposite to each other; bURLSet also
	 * serves as the success flag of the URL download in performDialogOperation.
	 */
	protected boolean 	bFileSet 				= true;
	/**
	 * Latest text of the URL and file fields, refreshed by their modify listeners and again in
	 * validateDialog.
	 */
	protected String 	sURLText 				= "";
	protected String 	sFileText 			    = "";
	/**
	 * The location being validated, taken from whichever field the active mode selects.
	 */
	private String 		sWSDLText 			    = "";
	/**
	 * Stays false until the user edits a field or picks a file, which keeps Import disabled on a
	 * fresh dialog.
	 */
	private boolean 	isModified    			= false;	
	
	/**
	 * Kept so validateDialog can disable it directly while nothing has been entered.
	 */
	private Button 		importButton			= null;
	protected CustomJavaEditor _editor;
	private String 				defaultMessage = ResourceHandler.getString("ImportWsdlDialog.YoucanimporttheWSDLfileeitherbybr"); //$NON-NLS-1$
	/**
	 * Path handed to the controller: the typed file path, or the temporary file written from the
	 * URL.
	 */
	private String wsdlPath;
	/**
	 * @param parentShell
	 */
	public ImportWsdlDialog(Shell parentShell,CustomJavaEditor editor) {
		super(parentShell);
		_editor = editor;
	}
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ResourceHandler.getString("ImportWsdlDialog.ImportWSDL")); //$NON-NLS-1$
	}
	protected int getShellStyle() {
	    // Adds SWT.RESIZE to the parent style so the user can resize the dialog.
	    return super.getShellStyle() | SWT.RESIZE;
	}
	/**
	 * Builds three rows in the three-column grid from createContainerLayout: a label spanning all
	 * columns; then the file radio, file field and Browse button; then the URL radio with the URL
	 * field spanning the last two columns.
	 */
	private void createColumnsArea(Composite parent)
	{
		initializeDialogUnits(dialogArea);
		setMessage(defaultMessage);	
		Label label = new Label(parent, SWT.NONE);
		label.setText(ResourceHandler.getString("ImportWsdlDialog.ImportWebservicedescriptionfrom")); //$NON-NLS-1$
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
	    gridData.horizontalSpan=3;
	    label.setLayoutData(gridData);
	    	      
	    //Radio button for local file
  		radioFile = new Button(parent, SWT.RADIO);
  		String checkAltText=ResourceHandler.getString("NewWebServiceConsumerWizardPage.LocalWSDLfile"); //$NON-NLS-1$
  		radioFile.setText(checkAltText);
  		radioFile.setFont(dialogArea.getFont());
  		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
  	
    	   	    	    
  		radioFile.setLayoutData(gridData);
  	    
  	    //The link field for the text
      	importText = new CustomText(parent,SWT.BORDER,"import.editbox");   	 //$NON-NLS-1$
   		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
      	
      	importText.setLayoutData(gridData);
      	// Copies the text on every change and marks the dialog as edited, so validateDialog starts
      	// checking the entry.
      	importText.addModifyListener(new ModifyListener() {
      		public void modifyText(ModifyEvent e) {
      	            sFileText=importText.getText();
      	            isModified = true;
      		}
  		});    	
  	
		buttonBrowse = new Button( parent, SWT.PUSH );	
		String buttonBrowseToolTip=ResourceHandler.getString("ImportWsdlDialog.Browse"); //$NON-NLS-1$
		SWTACCUtils.setToolTipAndAccessibleName(buttonBrowse,buttonBrowseToolTip);
		
		String buttonBrowseText=ResourceHandler.getString("ImportWsdlDialog.Browse.1"); //$NON-NLS-1$
		buttonBrowse.setText(buttonBrowseText);
		buttonBrowse.setFont(dialogArea.getFont());
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		
		buttonBrowse.setLayoutData(gridData);
		buttonBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { 
				
				FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
				fileDialog.setText(ResourceHandler.getString("NewWebServiceConsumerWizardPage.OpenWSDLfile")); //$NON-NLS-1$
				fileDialog.setFilterExtensions(new String[] { "*.wsdl" }); //$NON-NLS-1$
				fileDialog.setFilterNames(new String[] { ResourceHandler.getString("ImportWsdlDialog.WebServiceDefinitionLanguagefile") }); //$NON-NLS-1$
				// open returns null when the user cancels, in which case the field keeps its
				// current text.
				String selected = fileDialog.open();				
				if (selected != null) {
					importText.setText(selected);	
					isModified = true;
				}
			}
		});

		//Radio button for URL
		radioURL = new Button(parent, SWT.RADIO);
		// SWT sends a selection event to a radio button both when it becomes selected and when it
		// loses selection, so this listener runs on every mode change and flips both flags.
		radioURL.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				setURL(!bURLSet);
				// setFile runs second, so the Browse button ends up following the file mode rather
				// than the URL mode.
				setFile(!bFileSet);
			}
		});
  		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		radioURL.setLayoutData(gridData);
		String checkAltQueryText=ResourceHandler.getString("ImportWsdlDialog.URLthatpointstoaWSDLfile"); //$NON-NLS-1$
		radioURL.setText(checkAltQueryText);
		radioURL.setFont(dialogArea.getFont());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
      	URLText = new CustomText(parent,SWT.BORDER,"URL.editbox"); //$NON-NLS-1$
      	URLText.setLayoutData(gridData);
      	
      	URLText.addModifyListener(new ModifyListener() {
      		public void modifyText(ModifyEvent e) {
  	        	sURLText=URLText.getText();
  	        	isModified = true;
  			}
  		});
   		
 		// Starts in file mode: the file radio is selected and the URL radio is not.
 		radioURL.setSelection(bURLSet);
 		radioFile.setSelection(bFileSet);

      	// Matches the URL mode being off at start; the file field and Browse button stay enabled.
      	URLText.setEnabled(false);

	};
	
	protected GridLayout createGroupBoxLayout(int nbColumns) {
		return new GridLayout(nbColumns, false);
	}
	protected Layout createContainerLayout() {
		// Three columns: radio button, entry field, Browse button.
		return createGroupBoxLayout(3);
	}

	protected GridData createGroupBoxGridData() {
		GridData gridData = new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.BEGINNING, false, false);
		gridData.minimumWidth = -1;
		return gridData;
	}

	
		   
	/**Adjust Selection on URL radio button
	 */
	void setURL( boolean bURLSel ) {
	
	      // Browse is enabled here along with the URL field, but the radio listener calls setFile
	      // right after, which sets Browse's final state.
	      bURLSet = bURLSel;
	      URLText.setEnabled( bURLSel );
	      buttonBrowse.setEnabled(bURLSel);
	}
	  
	/**Adjust Selection on file radio button
	 */
	void setFile(boolean bFileSel ) {
	
	      bFileSet = bFileSel;
		  importText.setEnabled(bFileSel);
		buttonBrowse.setEnabled(bFileSel);
	}
	/**
	 * The message is not used; only the OK button's enabled state changes, and nothing happens
	 * before the button bar exists.
	 */
	protected void setValid(boolean valid, String message) {
		Button buttonOK = getButton(IDialogConstants.OK_ID);
		if (buttonOK == null) {
			return;
		}
		buttonOK.setEnabled(valid);

	}
	protected void validateDialog() {
		// Until a field has been edited, the only action is disabling Import, so a fresh dialog
		// shows no error.
		if (isModified) {
	            
	    	// Rereads both fields instead of relying on the copies made by the listeners.
	    	sURLText=URLText.getText();
			sFileText=importText.getText();
	    	if(bURLSet) {
	    		sWSDLText=sURLText;
	    	} else {
	    		sWSDLText=sFileText;
	    	}
	            
	    	String sError=ResourceHandler.getString("ImportWsdlDialog.ERRORWSDLFileorURLLocationdoesnot"); //$NON-NLS-1$
	            // proceed only if string entered for either field
	    	if(StringUtil.isEmpty(sWSDLText)) {
	    		setDirty(true);
	    		invalidateDialog(sError);
	    		setDirty(false);
	    		return;
	    	}
	    	// In file mode the path must name an existing regular file; a folder path exists but
	    	// fails isFile.
	    	if ( (StringUtil.isNotEmpty(sWSDLText)) &&  (!bURLSet)) {
	    		File file = new File(sWSDLText);
	    		if(!file.exists() || !file.isFile()) {
	    			setDirty(true);
	    			invalidateDialog(sError);
	    			setDirty(false);
	    			return;
	    		}
	    	} else if ( (StringUtil.isNotEmpty(sWSDLText)) &&  (bURLSet)) {
	    		try {
	    			// Only the URL syntax is checked here; whether anything can be fetched is
	    			// found out later by the download job.
	    			new URL(sWSDLText);
				} catch (MalformedURLException e) {
					setErrorMessage(StringUtil.format(ResourceHandler.getString("ImportWsdlDialog.URLisinvalid0"),sWSDLText));
					return;//do not enable the ok button.
				}			
	    	}			

			// Reached only when the active entry passes its check.
			super.validateDialog();
		} else{
			importButton.setEnabled(false);
		}

	}
	/**
	 * This method handles creating a button in the dialog's button bar.
	 * We override this so that the Import button is the dialog's
	 * default button.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		importButton = createButton(parent, IDialogConstants.OK_ID, ResourceHandler.getString("ImportWsdlDialog.Import"), true); //$NON-NLS-1$
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	protected void fillClientArea(Composite composite) {
		createColumnsArea(composite);
		applyDialogFont(composite);
	}
	protected boolean needsProgressMonitor() {
		// No progress monitor is requested; the URL case reports progress through its own user job
		// instead.
		return false;
	}
	protected boolean performDialogOperation(IProgressMonitor monitor) {
		// Defaults to the typed file path; the URL branch replaces it with the temporary file path
		// once the download finishes.
		this.wsdlPath = this.sFileText;
		
		// The method returns true right after scheduling the job, before the download or the
		// import has run.
		if(bURLSet) {//get the WSDL File from the URL
			Job job = new Job(
								StringUtil.format(ResourceHandler.getString("NewWebServiceConsumerWizardPage.FetchingWSDLfromtheURL0"), 
										this.sURLText)) { //$NON-NLS-1$
				protected  IStatus	 run(IProgressMonitor monitor) {
					try {
						// Runs in the background job; an empty result means no file was written,
						// and bURLSet is cleared so the follow-up UI job shows an error instead of
						// importing.
						wsdlPath = NsfUtil.createTempWsdlFileFromUrl(sURLText);
						if(StringUtil.isEmpty(wsdlPath)) {// no file was created from the URL
							bURLSet = false;
						}
					} catch (MalformedURLException e) {
						// MalformedURLException must be caught before IOException because it is a
						// subclass; the message update is posted to the display thread because SWT
						// widgets may only be touched there.
						Display.getDefault().asyncExec(() -> setMessage(e.getLocalizedMessage()));
						bURLSet = false;
					} catch (IOException e) {
						Display.getDefault().asyncExec(() -> setMessage(e.getLocalizedMessage()));
						bURLSet = false; 
					}
					
					// OK is returned even on failure; the result reaches the listener through
					// bURLSet.
					return Status.OK_STATUS;
				}
			};
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
	        	    	// The import and any error dialog are moved into a UIJob so they run on
	        	    	// the display thread.
	        	    	UIJob ui = new UIJob(ResourceHandler.getString("ImportWsdlDialog.ImportingWSDL")) { //$NON-NLS-1$
							public IStatus runInUIThread(IProgressMonitor monitor) {
								if(bURLSet) {//was valid
									importWSDL(monitor);
								} else {
									String message=ResourceHandler.getString("NewWebServiceConsumerWizardPage.NoWSDLwasreturnedfromtheURL")+sURLText; //$NON-NLS-1$
									// The message is the resource text followed directly by the
									// URL, shown over the editor's shell.
									LWPDMessageDialog.openError(_editor.getSite().getShell(), ProductUtil.getProductShortName(), message);
								}
								return Status.OK_STATUS;
							}
						};
	        	        ui.setUser(false);
	        	        ui.schedule();
					}
				});
			
			job.setUser(true);
			job.schedule();

		} else {
			// File mode imports at once with the typed path, which validateDialog has already
			// checked to be an existing file.
			importWSDL(monitor);
		}
		return true;
	}
	private void importWSDL(IProgressMonitor monitor) {
	
		// Referenced Java editors are closed before importing; exceptions from the controller are
		// only printed as stack traces.
		this._editor.closeReferencedJavaEditors(false);
		try {			
			this._editor.getEditorController().importWsdl(wsdlPath);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		};
	}

}
