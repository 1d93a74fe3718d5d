/*
 * Collects a server name, a database file path and a DASIE check box setting for a new
 * application. The server combo is filled from OADServerListContentProvider and sorted so the
 * plain "Local" entry comes first, and that entry is then shown under its localized label. Each
 * edit to the combo or the path field runs checkValidLocation, and its message (or null) goes
 * through an error reporter that sets the page's error text and completion state. isPageComplete
 * and canFlipToNextPage rerun the same check. Browse opens a local directory dialog or a server
 * folder dialog, and the chosen folder replaces the directory part of the path while the file name
 * part stays.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.application.dialogs.open.OADServerListContentProvider;
import com.ibm.designer.domino.team.ResourceHandler;
import com.ibm.designer.domino.team.util.SyncUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalListener2;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.dialogs.IDEResourceInfoUtils;
import org.eclipse.ui.internal.ide.filesystem.FileSystemConfiguration;
import org.eclipse.ui.internal.ide.filesystem.FileSystemSupportRegistry;

public class NewNsfWizardPage extends WizardPage {

	private static String BROWSE_LABEL= ResourceHandler.getString("NewNsfWizardPage.Browse");//$NON-NLS-1$
	private static String MSG_APP_NAME_NEEDED = ResourceHandler.getString("NewNsfWizardPage.Applicationfilenamemustbespecifie"); // $NON-LOC-1$ // $NON-TRANS-1$
	private static String MSG_INVALID_SERVER = ResourceHandler.getString("NewNsfWizardPage.Theservernameisinvalid"); // $NON-LOC-1$ // $NON-TRANS-1$
	
	private Label locationLabel;

	private Text locationPathField;

	private Button useDASIEButton;

	private Button browseButton;
	
	private Combo serverLabels;
	
	/**
	 * Sorted server list, with index 0 swapped for _local when it was "Local"; it also feeds the
	 * content proposals.
	 */
	private String[] servernames;
	
	/**
	 * Folder returned by the server folder dialog; it is written only by the Browse handler.
	 */
	private String serverPath;

	/**
	 * _pureLocal is the untranslated entry as it appears in the provider's list, while _local is
	 * the label shown in the combo. The checks and the Browse handler compare the combo text
	 * against _local.
	 */
	public static final String _pureLocal="Local";
	
	public static final String _local= ResourceHandler.getString("NewNsfWizardPage.Local"); //$NON-NLS-1$

	/**
	 * Create a new wizard page instance.
	 * 
	 * @param pageName
	 *            the name of the page
	 */
	protected NewNsfWizardPage(String pageName) {
		super(pageName);
		// The page starts incomplete until createControl validates it.
		setPageComplete(false);
		setTitle(ResourceHandler.getString("NewNsfWizardPage.Application")); //$NON-NLS-1$
		setDescription(ResourceHandler.getString("NewNsfWizardPage.Createanewlocalnotesapplication")); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(1));
		container.setLayoutData(SWTLayoutUtils.createGDFill());
		createNsfNameGroup(container);
		// The server group must exist before the path group and before validation, because
		// checkValidLocation reads both serverLabels and locationPathField.
		createContents(container, true);
		setPageComplete(validatePage());
		// validatePage has just set an error for the empty field, and clearing it here lets the
		// first view show no error while the page stays incomplete.
		setErrorMessage(null);
		setMessage(null);

		setControl(container);
		Dialog.applyDialogFont(container);		
		// This runs after both groups have added their labels, so the Server and Filename labels
		// are aligned together.
		SWTLayoutUtils.alignControls(leftSideLabels);
	}

	/**
	 * Each call builds a new reporter. If warn is set, the text shows as information and the error
	 * is cleared; otherwise it becomes the error message. Both callers in this file pass false.
	 */
	private IErrorReporter getErrorReporter() {
		return new IErrorReporter() {
			public void reportError(String errorString, boolean warn) {
				if (warn) {
					NewNsfWizardPage.this.setMessage(errorString,
							IMessageProvider.INFORMATION);
					NewNsfWizardPage.this.setErrorMessage(null);
				} else {
					NewNsfWizardPage.this.setErrorMessage(errorString);
				}
				// The page is complete only when no error was reported and validatePage passes;
				// validatePage also clears any leftover messages.
				boolean valid = errorString == null;
				if (valid) {
					valid = validatePage();
				}
				NewNsfWizardPage.this.setPageComplete(valid);
			}
		};
	}

	/**
	 * Returns whether this page's controls currently all contain valid values.
	 * 
	 * @return <code>true</code> if all controls are valid, and
	 *         <code>false</code> if at least one is invalid
	 */
	protected boolean validatePage() {
		IDEWorkbenchPlugin.getPluginWorkspace();

		String locationFieldContents = checkValidLocation();
		if (locationFieldContents != null) {
			setErrorMessage(locationFieldContents);
			return false;
		}

		setErrorMessage(null);
		setMessage(null);
		return true;
	}
	/**
	 *	Get the data directory, or the platform location if none is set.
	 * 
	 */
	private IPath getDataDirectoryLocation(){
		// An empty or null data directory falls back to the workspace location.
		String path = SyncUtil.getDataDirectory();
		if(StringUtil.isNotEmpty(path)){
			return new Path(path);
		}
		return Platform.getLocation();
	}
	
	public String checkValidLocation() {
		String serverName=getServerName();
		// Browse is re-enabled at the start of every check and disabled only while the server name
		// contains "!". For example, "srv!x" returns MSG_INVALID_SERVER before the path is looked
		// at.
		if (browseButton!=null && !browseButton.isDisposed()) browseButton.setEnabled(true);
		if (StringUtil.isNotEmpty(serverName)&&serverName.indexOf("!")!=-1) {
			if (browseButton!=null && !browseButton.isDisposed()) browseButton.setEnabled(false);
			return MSG_INVALID_SERVER;
		}
		
		String fieldContents = locationPathField.getText();
		// Both the whole text and the part after the last backslash must be non-empty. For
		// example, "data\" gives an empty database name and fails here.
		if (fieldContents.length() == 0||StringUtil.isEmpty(getDbName())) {
			return MSG_APP_NAME_NEEDED;
		}

		// This is null only when no default file system configuration is registered.
		URI newPath = getProjectLocationURI();
		if (newPath == null) {
			return ResourceHandler.getString("NewNsfWizardPage.Invalidlocationpath"); // $NON-LOC-1$ // $NON-TRANS-1$
		}

		final IPath path = new Path(fieldContents);
		// Any server other than the exact _local label requires a relative path. For example,
		// "apps\x.nsf" passes, while "/apps/x.nsf" is absolute and is rejected.
		if (!StringUtil.equals(getServerName(), _local) && path.isAbsolute()) { 
			return ResourceHandler.getString("NewNsfWizardPage.Remotepathnamesmustberelativetoth"); // $NON-LOC-1$ // $NON-TRANS-1$
		}
		if (!path.isValidPath(path.toString())) {
			return ResourceHandler.getString("NewNsfWizardPage.Invalidfilename"); // $NON-LOC-1$ // $NON-TRANS-1$
		}
		if (path.isEmpty()) {
			return MSG_APP_NAME_NEEDED; // $NON-LOC-1$ // $NON-TRANS-1$
		}
		return null;
	}
	
	/**
	 * The raw field text is turned into a URI by the contributor of the default file system
	 * configuration.
	 */
	public URI getProjectLocationURI() {
		FileSystemConfiguration configuration= FileSystemSupportRegistry.getInstance().getDefaultConfiguration();
		if (configuration == null) {
			return null;
		}
		return configuration.getContributor().getURI(locationPathField.getText());
	}

	private final void createNsfNameGroup(Composite parent) {
		Composite nsfNameGroup = new Composite(parent, SWT.NONE);
		nsfNameGroup.setLayout(SWTLayoutUtils
				.createLayoutNoMarginDefaultSpacing(2));
		nsfNameGroup.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		Label label = new Label(nsfNameGroup, SWT.NONE);
		label.setText(ResourceHandler.getString("NewNsfWizardPage.Server")); //$NON-NLS-1$
		label.setFont(parent.getFont());
		leftSideLabels.add(label);
		
		OADServerListContentProvider serverlisttp = new OADServerListContentProvider();
		// The provider is asked with a null input, and its result is cast to String[].
		servernames = (String[])serverlisttp.getElements(null);
		// An exact "Local" sorts ahead of everything else; the other names are ordered
		// case-insensitively.
		Arrays.sort(servernames, new Comparator<String>() {
			public int compare(String o1, String o2) {
				if (StringUtil.equals(o1, _pureLocal)) return -1;
				if (StringUtil.equals(o2, _pureLocal)) return 1;
				return StringUtil.compareToIgnoreCase(o1, o2);
			}
		});
		// The check ignores case, so "LOCAL" in first place is also replaced.
		if (StringUtil.equalsIgnoreCase(_pureLocal, servernames[0])) {
			//replace Local
			servernames[0]=_local;
		}
		serverLabels = new Combo(nsfNameGroup, SWT.DROP_DOWN| SWT.BORDER);
		GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
		serverLabels.setLayoutData(data2);
		serverLabels.setFont(parent.getFont());
		serverLabels.setItems(servernames);
		// The combo starts on the local label whether or not that entry is in the list.
		serverLabels.setText(_local);
		serverLabels.setFocus();
		serverLabels.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Every change to the server text revalidates the page and updates Browse's
				// enablement.
				getErrorReporter().reportError(checkValidLocation(), false);
			}
		});
	    // Content proposals for the server names
		SimpleContentProposalProvider proposalProvider = new SimpleContentProposalProvider(servernames);
		proposalProvider.setFiltering(true);
		ContentProposalAdapter adapter = new ContentProposalAdapter(serverLabels, 
				new ComboContentAdapter(), proposalProvider, null, null);
		// Keystrokes keep reaching the combo while the popup is open, so typing continues to
		// filter the proposals.
		adapter.setPropagateKeys(true);
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
		adapter.addContentProposalListener(new IContentProposalListener2() {
			public void proposalPopupClosed(ContentProposalAdapter adapter) {
			}

			public void proposalPopupOpened(ContentProposalAdapter adapter) {
				// hide the combo's own list while the proposal popup is open
				serverLabels.setListVisible(false);
			}
		});
		
	}

	/**
	 * Create the layout section for this page
	 * 
	 * @param workArea
	 *            the parent to create the contents in
	 * @param useDefaults
	 *            indicates whether the default location shoudl be used
	 */
	private void createContents(Composite workArea, boolean useDefaults) {
		int colSpan = 3;

		Composite fileSelectionArea = new Composite(workArea, SWT.NONE);
		fileSelectionArea.setLayout(SWTLayoutUtils
				.createLayoutNoMarginDefaultSpacing(colSpan));

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		fileSelectionArea.setLayoutData(data);

		locationLabel = new Label(fileSelectionArea, SWT.NONE);
		locationLabel.setText(ResourceHandler.getString("NewNsfWizardPage.Filename")); //$NON-NLS-1$
		leftSideLabels.add(locationLabel);

		// location entry field
		locationPathField = new Text(fileSelectionArea, SWT.BORDER);
		GridData locationPathData = new GridData(GridData.FILL_HORIZONTAL);
		locationPathField.setLayoutData(locationPathData);
		locationPathField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				getErrorReporter().reportError(checkValidLocation(), false);
			}
		});


		browseButton = new Button(fileSelectionArea, SWT.PUSH);
		browseButton.setText(BROWSE_LABEL);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The match ignores case here, whereas checkValidLocation compares with exact
				// equality.
				if (StringUtil.equalsIgnoreCase(serverLabels.getText(), _local))
					handleLocationBrowseButtonPressed();
				else {
					FolderBrowseDialog dlg = new FolderBrowseDialog(getShell(), serverLabels.getText());
					if (dlg.open() == Dialog.OK) {
						// The chosen server folder becomes the directory part of the path field.
						serverPath = dlg.ServerPath();
						updateLocationField(serverPath);
					}
				}
			}
		});
		
		useDASIEButton = new Button(fileSelectionArea, SWT.CHECK);
		useDASIEButton.setText(ResourceHandler.getString("NewNsfWizardPage.DASIE")); //$NON-NLS-1$
		// The box starts unchecked; projectUsesDASIE reports its state.
		useDASIEButton.setSelection(false);
	}
	
	public String getDbName() {
		String path=locationPathField.getText();
		int slash=path.lastIndexOf("\\");
		if (slash!=-1)
			return path.substring(slash+1);
		return path;
	}
	
	public boolean projectUsesDASIE() {
		return useDASIEButton.getSelection();
	}
	public String getServerName() {
		return (serverLabels.getText());
	}
	
	/**
	 * For example, "apps\x" becomes "apps\x.nsf", while "x.ntf" stays as it is. An empty path
	 * stays empty because isMissingExtension returns false for it.
	 */
	public String getDbPath() {
		String dbPath=getPathFromLocationField();
		if (isMissingExtension(dbPath)) {
			dbPath=dbPath+".nsf";
		}
		return dbPath;
	}
	
	/**
	 * Matching is case-sensitive, so "X.NSF" counts as missing and getDbPath would return
	 * "X.NSF.nsf".
	 */
	private boolean isMissingExtension(String Path) {
		if (StringUtil.isNotEmpty(Path)) {
			if (!Path.endsWith(".nsf")&&
				!Path.endsWith(".ntf")&&
				!Path.endsWith(".ns3")&&
				!Path.endsWith(".ns4")&&
				!Path.endsWith(".ns5")){
				return true;
			}
		}
		return false;
	}

	/**
	 * This is initialized at its declaration, so it exists before createControl's helpers add
	 * labels to it.
	 */
	private List<Control> leftSideLabels = new ArrayList<Control>();
	private void updateLocationField(String selectedName)
	{
		String oldPath=locationPathField.getText();
		// Only the file name after the last backslash is kept. For example, field "old\a.nsf" with
		// selection "C:\data" gives "C:\data\a.nsf", and an empty field gives "C:\data\".
		int slash=oldPath.lastIndexOf("\\");
		if (slash!=-1)
			oldPath=oldPath.substring(slash+1);
		locationPathField.setText(selectedName+"\\"+oldPath);
		locationPathField.setFocus();
	}
	
	/**
	 * Open an appropriate directory browser
	 */
	private void handleLocationBrowseButtonPressed() {
		Object selectedFileSystem = null;
		String selectedDirectory = null;
		
		// The dialog starts in the field's directory when that directory exists; otherwise it
		// starts in the data directory.
		String dirFromField = getDirFromLocationField();

		if (!StringUtil.isEmpty(dirFromField)) {
			IFileInfo fileInfo = IDEResourceInfoUtils.getFileInfo(dirFromField);
			if (fileInfo != null && fileInfo.exists()) {
				selectedDirectory =  dirFromField;
			}
		}

		if (StringUtil.isEmpty(selectedDirectory)) {
			selectedDirectory = getDataDirectoryLocation().toString();
		}
		
		DirectoryDialog dialog = new DirectoryDialog(locationPathField
				.getShell());
		dialog
				.setMessage(IDEWorkbenchMessages.ProjectLocationSelectionDialog_directoryLabel);
		dialog.setFilterPath(selectedDirectory);
		// The dialog returns null on cancel, and the field is then left unchanged.
		String directoryName = dialog.open();

		if (directoryName != null) {
			updateLocationField(directoryName);
		}
	}

	/**
	 * @return the directory from the locationField.
	 */
	private String getDirFromLocationField() {
		
		String directoryName = getPathFromLocationField();
		
		// With no backslash, such as "a/b.nsf", the result is "" and the dialog falls back to the
		// data directory.
		int lastSeparator = directoryName.lastIndexOf("\\"); //$NON-NLS-1$
		
		if(lastSeparator != -1)
			return directoryName.substring(0, lastSeparator);
		
		return "";
	}

	/**
	 * @return the path in the locationField.
	 */
	private String getPathFromLocationField() {
		// The field holds a file path, not a URI: "#", "?", "%" and a leading "C:" stay as typed.
		return locationPathField.getText();
	}

	/**
	 * Returns <code>true</code> if the entered location is valid.
	 * 
	 * @return <code>true</code> if this page is complete
	 */
	public boolean canFlipToNextPage() {
		// The result is recomputed rather than read from the stored completion flag. This also
		// updates Browse's enablement as a side effect.
		String errorMessage = checkValidLocation();
		if (errorMessage == null) {
			return true;
		}
		return false;
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		// Completion is recomputed from the current widget text on every query.
		String errorMessage = checkValidLocation();
		if (errorMessage == null) {
			return true;
		}
		return false;
	}
}
