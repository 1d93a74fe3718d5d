/*
 * Provides the wizard page that creates a web service consumer design element from a WSDL, taken
 * either from a local file or from a URL, in LotusScript or Java. createContributedArea builds the
 * language combo and the two source radio choices, and their text fields rerun validatePage on
 * each edit. validatePage copies the chosen location into sWSDLText, which
 * doPerformDialogOperation reads later. For a URL, a background job first downloads the WSDL to a
 * temporary file and a follow-up UI job creates the element; for a file, creation runs at once.
 * createAndOpenWSC makes the element and opens it in an editor only when Java is chosen.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.progress.UIJob;

public class NewWebServiceConsumerWizardPage extends NewClassicElementWizardPage {
	private CustomText importText = null;
	
	private CustomText URLText = null;
	
	private Button radioURL = null;
	
	private Button radioFile = null;
	
	private Button buttonBrowse = null;
	
	/**
	 * Language choice; its selection index is mirrored into iSelection, in the same order as
	 * SEP_LABELS.
	 */
	private Combo sepCombo = null;
	
	/**
	 * Kept opposite to bFileSet by the radio listener; the page starts in file mode. bURLSet is
	 * also cleared when the URL download fails, which tells the follow-up UI job not to create the
	 * element.
	 */
	private boolean bURLSet = false;
	
	private boolean bFileSet = true;
	
	/**
	 * Holds the typed URL until the download job replaces it with the path of the downloaded
	 * temporary file.
	 */
	private String sURLText = "";
	
	private String sFileText = "";
	
	/**
	 * Location picked by the latest validatePage call, from the URL or file field depending on
	 * bURLSet.
	 */
	private String sWSDLText = "";
	
	/**
	 * Index into SEP_LABELS; 0 selects LotusScript and 1 selects Java.
	 */
	private int iSelection = 0;
	
	private String commentString = null;
	
	private static String[] SEP_LABELS = {
		ResourceHandler.getString("NewWebServiceConsumerWizardPage.LotusScript"),
		ResourceHandler.getString("NewWebServiceConsumerWizardPage.Java") };
	
	/**
	 * Stored language label from preferences, a string, used to preselect the combo.
	 */
	private String bPref;
	
	public NewWebServiceConsumerWizardPage(ISelection selection) {
		super("field.wizardPage", selection, true, false);
		setTitle(ResourceHandler.getString("NewWebServiceConsumerWizardPage.NewWebServiceConsumer"));
		setMessage(ResourceHandler.getString("NewWebServiceConsumerWizardPage.CreateanewWebserviceconsumer"));
		helpContext = "com.ibm.designer.domino.ui.doc.designerWSConsumer";
		setImageDescriptor(NavigatorPlugin
				.getImageDescriptor("wizards/wsConsumerLarge.png")); //$NON-NLS-1$
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel(
				"metamodel.webserviceconsumers"); //$NON-NLS-1$
		_selection 	= selection;
		bPref = DominoPreferenceManager.getInstance().getValue("domino.prefs.keys.wsconsumer.lang", false);
		// Matching ignores case; if nothing matches, including a null preference, iSelection stays
		// 0. A preference equal to the second label gives 1.
		for (int i = 0; i < SEP_LABELS.length; i ++) {
			if (SEP_LABELS[i].equalsIgnoreCase(bPref)) {
				iSelection = i;
			}
		}
	}
	
	protected String getFileExtension() {
		return ".wsc";
	}
	
	protected boolean supportsComment() {
		return true;
	}
	
	protected void createContributedArea(final Composite composite) {
		
		CustomLabel separatorLabel = new CustomLabel(composite, SWT.NULL, "CustomLabel2ColsAreaWorkingSetName");
		separatorLabel.setText(ResourceHandler.getString("NewWebServiceConsumerWizardPage.Type"));
		separatorLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));
				
		sepCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);

		sepCombo.setItems(SEP_LABELS);
		// On a read-only combo the text is applied only when it equals an item, so an unmatched
		// preference leaves no item shown while iSelection is still 0.
		sepCombo.setText(bPref);
			
		GridData gd = SWTLayoutUtils.createGDFillHorizontal();

		sepCombo.setLayoutData(gd);
		sepCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				iSelection = sepCombo.getSelectionIndex();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				iSelection = sepCombo.getSelectionIndex();
			}
		});
		
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.horizontalSpan = 2;
		
		Group grp = new Group(composite, SWT.NULL);
		grp.setText(ResourceHandler.getString("NewWebServiceConsumerWizardPage.GetWebservicedescriptionfrom"));
		GridData grdata = createGroupBoxGridData();
		grdata.horizontalSpan = 2;
		grp.setLayoutData(grdata);
		// Three columns: radio button, text field, browse button.
		grp.setLayout(createGroupBoxLayout(3));

		radioFile = new Button(grp, SWT.RADIO);
		String buttonLabel = ResourceHandler.getString("NewWebServiceConsumerWizardPage.LocalWSDLfile");
		radioFile.setText(buttonLabel);
		radioFile.setFont(composite.getFont());

		importText = new CustomText(grp, SWT.BORDER, "import.editbox");
		// Each keystroke revalidates, so the error message and page completion track the field.
		importText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateStatus(validatePage());
			}
		});
		importText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
		// validatePage rereads the field itself, so sFileText does not depend on this listener.
		importText.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sFileText = importText.getText();				
			}
		});

		buttonBrowse = new Button(grp, SWT.PUSH);
		String buttonLabel1 = ResourceHandler.getString("NewWebServiceConsumerWizardPage.Browse");
	    SWTACCUtils.setToolTipAndAccessibleName(
					buttonBrowse, buttonLabel1);
		buttonBrowse.setText(buttonLabel1);
		buttonBrowse.setFont(composite.getFont());
		buttonBrowse.setLayoutData(new GridData (GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));
		buttonBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setText(ResourceHandler.getString("NewWebServiceConsumerWizardPage.OpenWSDLfile"));
				String[] filterExt = { "*.wsdl" };
				fd.setFilterExtensions(filterExt);
				String[] filterNames = { ResourceHandler.getString("NewWebServiceConsumerWizardPage.WebServiceDefinitionLanguagefile") };
				fd.setFilterNames(filterNames);
				// Cancel returns null and leaves the field as it was; a chosen path set into
				// importText fires its modify listener and so revalidates.
				String selected = fd.open();
				if (selected != null) {
					importText.setText(selected);
				}
			}
		});
		
		radioURL = new CustomRadioButton(grp, SWT.RADIO, "URL.button");
		// SWT also sends a selection event to the radio button losing selection, so this single
		// listener flips both modes whichever radio is clicked. setFile runs second, so the browse
		// button ends up enabled exactly in file mode.
		radioURL.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setURL(!bURLSet);
				setFile(!bFileSet);
			}
		});
		String buttonLabel2 = ResourceHandler.getString("NewWebServiceConsumerWizardPage.URLthatpointstoaWSDLfile");
		radioURL.setText(buttonLabel2);
		radioURL.setFont(composite.getFont());

		URLText = new CustomText(grp, SWT.BORDER, "URL.editbox");
		URLText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateStatus(validatePage());
			}
		});
		// Spans two columns so the URL field covers the space of the file field and browse button.
		URLText.setLayoutData(gd1);
		URLText.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				sURLText = URLText.getText();
			}
		});
				
		   
		// Initial state is file mode, with the URL field disabled to match.
		radioURL.setSelection(bURLSet);
		radioFile.setSelection(bFileSet);

		URLText.setEnabled(false);
	}

	void setURL(boolean b) {
		bURLSet = b;
		URLText.setEnabled(b);
		buttonBrowse.setEnabled(b);
	}

	void setFile(boolean b) {
		bFileSet = b;
		importText.setEnabled(b);
		buttonBrowse.setEnabled(b);
	}
	
	protected GridLayout createGroupBoxLayout(int numcol) {
		GridLayout layout = new GridLayout(numcol, false);
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 7;
		layout.marginHeight = 10;
		layout.marginWidth = 7;
		return layout;
	}
	
	protected GridData createGroupBoxGridData() {
		GridData grdata = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		grdata.minimumWidth = -1;
		return grdata;
	}
	
	public String validatePage() {
		String errString = null;
		elementNameString = getElementName();
		commentString = super.getElementComment();
		// Name errors from the base class win and are returned before any WSDL check.
		if (StringUtil.isNotEmpty(elementNameString)) {
			errString = super.validatePage();
			if(errString != null){
			    setMessage(errString);
			  	return errString;
		    }						
		}	
		
		// Both fields are reread from the widgets so the stored strings match what is on screen.
		sURLText = URLText.getText();
		sFileText = importText.getText(); 
		if (bURLSet) {
			sWSDLText = sURLText;
		}
		else {
			sWSDLText = sFileText;			
		}
		// WSDL checks run only once a name is typed, so an empty name shows the default message
		// instead of a WSDL error.
		if (StringUtil.isNotEmpty(elementNameString)) {
			String errString1 = ResourceHandler.getString("NewWebServiceConsumerWizardPage.WSDLFileorURLLocationdoesnotexist");
			// check url location is given and then whether url and file exists or not
			if(StringUtil.isEmpty(sWSDLText)) {
				setDirty(true);
				setMessage(errString1);
				setDirty(false);
				return errString1;
			}
			else {
				// File mode needs an existing regular file; a path naming a folder fails isFile
				// and gives the same error as a missing file.
				if (StringUtil.isNotEmpty(sWSDLText) && !bURLSet) {
					File fl = new File(sWSDLText);
					if (!fl.exists() || !fl.isFile()) {
						setDirty(true);
						setMessage(errString1);
						setDirty(false);
						return errString1;						
					}else {
						setMessage(ResourceHandler.getString("NewWebServiceConsumerWizardPage.CreateanewWebserviceconsumer"));
					}
				} else if (StringUtil.isNotEmpty(sWSDLText) && bURLSet) {
					try {
						// Only the syntax is checked and nothing is fetched here; text without a
						// known protocol prefix such as http: throws MalformedURLException.
						new URL(sWSDLText);
						setMessage(ResourceHandler.getString("NewWebServiceConsumerWizardPage.CreateanewWebserviceconsumer"));
					} catch (MalformedURLException e) {
						String errstring = StringUtil.format(ResourceHandler.getString("NewWebServiceConsumerWizardPage.InvalidURL0"), new Object[] { sWSDLText } );
			            setErrorMessage(errstring);
			            return errstring; // Invalid Entry
					}
				}
			}
		}
		else {
			setMessage(ResourceHandler.getString("NewWebServiceConsumerWizardPage.CreateanewWebserviceconsumer"));
		}
		// With no local error, the page result is whatever the base class validation returns.
		return super.validatePage();
	}
	
	/**
	 * In URL mode the method returns true at once, before the download ends; creation then happens
	 * in a later UI job. In file mode the element is created before returning.
	 */
	protected boolean doPerformDialogOperation(final IProgressMonitor monitor) throws CoreException {
		if (bURLSet) {
			Job job = new Job(StringUtil.format(ResourceHandler.getString("NewWebServiceConsumerWizardPage.FetchingWSDLfromtheURL0"),
														new Object[] { sWSDLText } )) {
				protected IStatus run(IProgressMonitor monitor1) {
					try {
						// The temporary file path replaces the URL in sURLText, which
						// createAndOpenWSC passes on; an empty path counts as failure.
						sURLText = NsfUtil.createTempWsdlFileFromUrl(sWSDLText);
						if(StringUtil.isEmpty(sURLText)) {
							bURLSet = false;
						}
					} catch (MalformedURLException e) {
						bURLSet = false;
						setMessageAsync(e.getLocalizedMessage());
					} catch (IOException e) {
						bURLSet = false;
						setMessageAsync(e.getLocalizedMessage());
					}
					// Always reports OK; success or failure is passed on through bURLSet, not
					// through the job status.
					return Status.OK_STATUS;
				}
			};
			job.addJobChangeListener(new JobChangeAdapter() {
				// Runs when the download job finishes, whatever the outcome, and hands creation or
				// the error dialog to a UI job, since both touch widgets.
				public void done(IJobChangeEvent event) {
					UIJob job1 = new UIJob(ResourceHandler.getString("NewWebServiceConsumerWizardPage.CreatingWebserviceconsumer")) {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							try {
								if (bURLSet) {	
									createAndOpenWSC();
								}
								else { 
								String noreturnmsg = ResourceHandler.getString("NewWebServiceConsumerWizardPage.NoWSDLwasreturnedfromtheURL") +
															sWSDLText;				
								LWPDMessageDialog.openError(page.getActivePart().getSite().getShell(), ProductUtil.getProductShortName(), noreturnmsg);	
								}	
							} catch (CoreException e) {
								e.printStackTrace();
							} 
							return Status.OK_STATUS;
						}
					};
					job1.setUser(false);
					job1.schedule();
				}
			});
		    // A user job, so its progress is shown to the user while the WSDL downloads.
		    job.setUser(true);
		    job.schedule();
		}
		else {			
			createAndOpenWSC();
		}
		return true;

	}
	
	
	private void createAndOpenWSC() throws CoreException {
		// The list carries the created element out of the Runnable, since an anonymous class
		// cannot assign a local variable.
		final ArrayList list = new ArrayList();
		final String type = getNonNLSLanguageType();		
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable()
		{
			public void run() 
			{
				// In URL mode sURLText already holds the downloaded file path, so both modes pass
				// a local file location.
				NotesDesignElement elem = NsfResourceManager.getNsfResourceManager().createWsConsumer(designerProject, elementNameString,  bURLSet ? sURLText : sFileText, type, commentString);
				list.add(elem);
			}
		});
		// The list always gets one entry once the runnable has run, but that entry may be null,
		// which the UI job checks.
		if (list.size() > 0) {
			final NotesDesignElement retElement = (NotesDesignElement)list.get(0);
			UIJob job1 = new UIJob(ResourceHandler.getString("NewWebServiceConsumerWizardPage.OpeningWebserviceconsumer")) {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					if (retElement != null && retElement.getResource() != null) {
						// Only case 1, Java, opens the new element in an editor; LotusScript or
						// any other index opens nothing.
						switch (iSelection) {
							case 1:
								{
									IDesignTimeModelController dtmc = metaDescriptor.getDesignTimeModelController();
									IDesignElement delem = DominoResourcesPlugin.getDesignElement1(retElement.getResource());
									if (delem != null) {
										dtmc.openDesignElement(designerProject, delem);																
									}
								}							
								break;
						}
					}
					return Status.OK_STATUS;
				}	
			};
			job1.setUser(false);
			// The project rule keeps this job from running at the same time as other jobs holding
			// a rule on the same project.
			job1.setRule(designerProject.getProject());
			job1.schedule();		
		}
	}
	
	/**
	 * Maps the combo index to a language name independent of the displayed label: 1 gives Java,
	 * and 0, -1 or any other value gives LotusScript.
	 */
	private String getNonNLSLanguageType() {
		String lang = "LotusScript";
		switch (iSelection) {
			case 0:				
				lang = "LotusScript";
				break;
			case 1:
				lang = "Java";
				break;
		}
		return lang;
	}
}
