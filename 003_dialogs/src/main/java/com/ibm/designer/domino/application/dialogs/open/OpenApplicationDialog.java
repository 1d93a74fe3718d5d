/*
 * Lets the user pick a Notes application from the local data directory, a server, or a file system
 * folder, then opens it as a Designer project, bookmarks it for a working set, or hands back its
 * path, depending on the mode. The left pane lists servers filtered by the search text. Choosing a
 * server runs _serverConnector, which sets _currentPath and _currentServer and reloads the center
 * table. _currentPath is a server name, optionally followed by "!!" and a backslash-separated
 * folder path, or a file system path; it drives the table input, the back button and the path
 * label. Table selection fills the file name field, and typing in that field selects matching
 * rows. The Open action either descends into a folder row or calls performOpenApplication for each
 * target, then saves sizes and options to preferences and static fields that the next dialog
 * instance reads.
 */
package com.ibm.designer.domino.application.dialogs.open;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomCheckBox;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomTable;
import com.ibm.commons.swt.controls.custom.CustomTableColumn;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.swt.data.dialog.TitleAreaComposite;
import com.ibm.commons.swt.layouts.ResizingStackLayout;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.application.dialogs.ApplicationDialogsPlugin;
import com.ibm.designer.domino.application.dialogs.ResourceHandler;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.NsfDbInfo;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.napi.NotesAPIException;
import com.ibm.designer.domino.napi.NotesSession;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class OpenApplicationDialog extends LWPDCommonDialog {

	/**
	 * Key under which setFileNameText stores a Boolean on _fileNameText. The Boolean records
	 * whether the field's text came from a server folder row. The file name modify listener and
	 * validateDialog read it, so a folder title in the field does not enable Open.
	 */
	private static final String DATA_FOLDER = "data_folder";
	private CustomText _serverText;
	private CustomText _fileNameText;
	private CustomText _newWSText;
	private TableViewer _serverTable;
	private TableViewer _appTable;
	private CheckboxTableViewer _wsList;

	private CustomButton _searchButton;
	private CustomButton _backButton;
	private CustomButton _browseButton;
	protected Button _okButton;
	private CustomButton _cancelButton;
	private CustomButton _aboutButton;
	/**
	 * Internal key for the local data directory. It is used as table input, as a server list
	 * element and as the initial _currentServer. _translatedLocal is the text shown to the user in
	 * its place.
	 */
	private final String _local = "Local";
	public static final String _translatedLocal = ResourceHandler.getString("OpenApplicationDialog.Local");
	/**
	 * Location shown in the application table, for example "Srv", "Srv!!mail\\archive" or
	 * "C:\\data". _currentServer holds only the part before "!!".
	 */
	private String _currentPath = "";
	private String _currentServer = "";
	private String _title = ResourceHandler.getString("OpenApplicationDialog.OpenApplication");
	private String _wsTitle = ResourceHandler.getString("OpenApplicationDialog.AddApplication");
	private String _selectTitle = ResourceHandler.getString("OpenApplicationDialog.SelectApplication");
	private String _titleColumnText = ResourceHandler.getString("OpenApplicationDialog.Title");
	private String _fileNameColumnText = ResourceHandler.getString("OpenApplicationDialog.Filename");
	/**
	 * Server name captured by the search button, Enter or a mouse click, and read later by
	 * _serverConnector when the connect job runs. _returnPath is set only in RETURN_PATH_MODE.
	 */
	private String _serverToSearch = "";
	private String _returnPath = "";
	/**
	 * Whether _serverConnector moves focus to the application table after loading. The search
	 * button sets it to true; a mouse click in the server list sets it to false.
	 */
	private boolean _focusOnAppTableChange = false;
	/**
	 * Lets the first focus gain on the server field keep the hint text that create() just set.
	 * Every later focus gain on the hint clears it so the user can type.
	 */
	private boolean _forceGhostText = true;
	private CLabel _currentPathLabel;
	/**
	 * Filter on the server table whose comparison text follows the server field, except when the
	 * field shows the hint.
	 */
	private OADServerListFilter _serverFilter = new OADServerListFilter("");
	private CustomCheckBox _wsCheckBox;
	/**
	 * Names of the working sets taken once at construction. It stays null if the manager returns
	 * no array. It is the input of _wsList, so the checked elements read later are these name
	 * strings.
	 */
	private Set<String> _workingSetIds = null;
	/**
	 * Providers for the working set check list, built in the constructor before any widget exists.
	 */
	private IStructuredContentProvider _contentProvider = null;
	private ILabelProvider _labelProvider = null;
	IWorkingSetManager _manager = null;
	CustomComposite _stackComp;
	CustomComposite _emptyComp;
	CustomComposite _wsComp;
	protected CustomComposite _clientArea;
	protected CustomComposite _centerComp;

	SashForm _serverSash;

	ResizingStackLayout _stacker;
	String _ghostText = ResourceHandler.getString("OpenApplicationDialog.Typetofilterorsearch");

	/**
	 * Projects opened by the last Open action. The list is cleared at the start of each operation
	 * and filled later, on the UI thread, when the project creation job finishes.
	 */
	protected ArrayList<IProject> _openedProjects = new ArrayList<IProject>();
	
	JobChangeAdapter _jobChange = null;

	/**
	 * Static, so the last column sort chosen in any instance is restored by the next dialog. -1
	 * means no sort has been chosen yet.
	 */
	private static OpenApplicationDialogSorter _curSorter = null;
	private static int _curColumn = -1;
	private static int _curDirection = -1;

	/**
	 * Used both as the shell's minimum size and as the initial size when no size preference is
	 * stored.
	 */
	private final int _defaultShellWidth = 675;
	private final int _defaultShellHeight = 550;

	/**
	 * Static width share of the server pane, taken from the sash weights when preferences are
	 * saved. On restore it is treated as a share of 1000; -1 means nothing was saved yet.
	 */
	private static int _serverSashWidth = -1;

	/**
	 * Modes passed to the three-argument constructor. They change the title, the table's
	 * multi-selection, whether the working set area exists, and what performOpenApplication does.
	 */
	public static final int NORMAL_MODE = 0;
	public static final int WORKING_SET_ADD_APPLICATION_MODE = 1;
	public static final int RETURN_PATH_MODE = 2;

	/**
	 * Checked working set names, copied from _wsList during performDialogOperation. The copy is
	 * needed because performWorkingSetAddOperation reads them later, from a job callback, after
	 * the widgets may be gone.
	 */
	private Object[] workingSetsSelected = null;
	private int _mode = NORMAL_MODE;
	private JobChangeAdapter _externalBookmarkAddedListener = null;
	/**
	 * Navigator view found in the active page, or null when that view is not open. Null makes the
	 * working set code fall back to the workbench manager.
	 */
	private IWorkingSetUpdater _navigator;
	private static final String WP_DD_NAVIGATOR_ID = "com.ibm.designer.domino.navigator";
	/**
	 * New working set name and checkbox state, captured during the Open action for later use by
	 * performWorkingSetAddOperation and saveUserPreferences.
	 */
	private String workingSetName = null;
	private boolean workingSetsEnabled = false;

	/**
	 * Requires an active workbench window and page, because it looks up the navigator view through
	 * them.
	 */
	public OpenApplicationDialog(Shell parentShell)
	{
		super(parentShell);
		
		_contentProvider = new ArrayContentProvider();

		// Working sets show their name; anything else, such as the name strings in _workingSetIds,
		// shows its toString value.
		_labelProvider = new LabelProvider() {
			public String getText(Object element) {
				if (element instanceof IWorkingSet)
					return ((IWorkingSet) element).getName();
				return element.toString();
			}
		};
		_manager = PlatformUI.getWorkbench().getWorkingSetManager();
		if (_manager.getWorkingSets() != null) {
			IWorkingSet[] workingSets = _manager.getWorkingSets();
			String[] names = new String[workingSets.length];
			for (int i = 0; i < workingSets.length; i++)
				names[i] = workingSets[i].getName();
			// Only names are kept. Later they are turned back into working sets with
			// getWorkingSet(name).
			_workingSetIds = new HashSet<String>();
			for (int i = 0; i < names.length; i++)
				_workingSetIds.add(names[i]);
		}
		// get a handle on the navigator view
		_navigator = (IWorkingSetUpdater) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.findView(WP_DD_NAVIGATOR_ID);

		// make the shell application modal, resizable and maximizable
		setShellStyle((getShellStyle() & ~SWT.PRIMARY_MODAL) | SWT.RESIZE | SWT.MAX
				| SWT.APPLICATION_MODAL);
	}

	/**
	 * Creates the dialog in the given mode
	 * 
	 * @param parentShell
	 * @param mode
	 * @param listener
	 *            listener added to the bookmark job in
	 *            WORKING_SET_ADD_APPLICATION_MODE
	 */

	public OpenApplicationDialog(Shell parentShell, int mode,
			JobChangeAdapter listener) {
		// Delegates first so providers, the navigator and the shell style are set up. The mode
		// must be in place before create(), because configureShell and createCenter both read
		// _mode.
		this(parentShell);
		
		_mode = mode;
		_externalBookmarkAddedListener = listener;
	}

	/**
	 * Job to update server list view after filter has been added to view after
	 * text modify
	 */

	private Job _filterServerJob = new UIJob("Filter servers in open application dialog") { //$NON-NLS-1$

		// refresh(false) reapplies _serverFilter without relabeling rows. The disposal check
		// matters because the job may run after the dialog has closed.
		public IStatus runInUIThread(IProgressMonitor monitor) {
			if (_serverTable != null
					&& !_serverTable.getTable().isDisposed())
				_serverTable.refresh(false);
			return Status.OK_STATUS;
		}
	};

	/**
	 * Runnable to connect to server and lookup applications available
	 */

	Runnable _serverConnector = new Runnable() {

		// Runs on the UI thread under a busy cursor. Empty input is ignored, so a pending search
		// for "" leaves the table unchanged.
		public void run() {

			if (!StringUtil.isEmpty(_serverToSearch)) {
				// Maps any case of "local" onto the exact _local key, so the sorter, the label
				// code and the table input all see the canonical value.
				if (StringUtil.equalsIgnoreCase(_local, _serverToSearch))
					_serverToSearch = _local;
				_currentPath = _serverToSearch;
				// Splits the server from a folder path. For "Srv!!mail", _currentServer becomes
				// "Srv" and _currentPath stays "Srv!!mail"; without "!!", both hold the whole
				// text.
				if (StringUtil.indexOfIgnoreCase(_currentPath, "!!") != -1)
					if (!StringUtil.isEmpty(_currentPath)) {
						_currentServer = _currentPath.substring(0, _currentPath
								.indexOf("!!"));
					}
					else
						_currentServer = _currentPath;
				else
					_currentServer = _currentPath;
				// Hands the location to the table's content provider. After that, the first row is
				// selected and its filename copied to the field, because elementName is null.
				_appTable.setInput(_serverToSearch);
				setAppTableSelection(null, _focusOnAppTableChange, false);
				updateCurrentPathLabel();
			}
		}
	};

	/**
	 * Job to execute serverConnector runnable while showing a busy cursor
	 */

	private Job _connectServerJob = new UIJob("Connect to server in open application dialog") { //$NON-NLS-1$
		// BusyIndicator shows the wait cursor while the connector runs synchronously on the UI
		// thread.
		public IStatus runInUIThread(IProgressMonitor monitor) {
			BusyIndicator.showWhile(getDisplay(), _serverConnector);
			return Status.OK_STATUS;
		}
	};

	/**
	 * Filters the working set check list. A working set element passes only when its id is in
	 * _workingSetIds; every other element, including plain name strings, passes.
	 */
	private class WSFilter extends ViewerFilter {

		public boolean select(Viewer viewer, Object parentElement,
				Object element) {
			if (element instanceof IWorkingSet) {
				String wsId = ((IWorkingSet) element).getId();
				if (wsId != null)
					return _workingSetIds.contains(wsId);
			}

			return true;
		}
	}

	/**
	 * Custom Sorter for the dialog.
	 * Sort by row type, then by title or filename
	 * 
	 */

	private class OpenApplicationDialogSorter extends ViewerSorter {

		/**
		 * Column indexes passed to the table label provider's getColumnText: 0 is the title and 1
		 * is the trimmed filename.
		 */
		public static final int TITLE_COL = 0;
		public static final int FILENAME_COL = 1;

		private int _direction = SWT.DOWN;
		private int _column = TITLE_COL;

		/**
		 * Creates a new sorter that will sort via the parameter passed in.
		 * 
		 * @param direction
		 *            The direction in which the Sorter will sort.
		 * @param column
		 *            The column by which the Sorter will sort.
		 */
		public OpenApplicationDialogSorter(int direction, int column) {
			super();
			_direction = direction;
			_column = column;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer,
		 *      java.lang.Object, java.lang.Object)
		 */
		public int compare(Viewer viewer, Object e1, Object e2) {
			// Rows are grouped by type first, whatever the direction, so types keep their order
			// when the user reverses the sort. Within a type, the displayed column text is
			// compared ignoring case: with SWT.UP "alpha" comes before "Beta", and with SWT.DOWN
			// the arguments are swapped. Any other pair, or a missing text, falls back to
			// ViewerSorter.
			if (e1 instanceof OADApplicationRowInfo
					&& e2 instanceof OADApplicationRowInfo
					&& _appTable != null) {
				OADApplicationRowInfo selRow1 = (OADApplicationRowInfo) e1;
				OADApplicationRowInfo selRow2 = (OADApplicationRowInfo) e2;
				if (selRow1.getType() != selRow2.getType()) {
					// order by type first
					return selRow1.getType() < selRow2.getType() ? -1 : 1;
				}

				// Uses the table's own label provider, so the filename column is sorted by the
				// trimmed path the user sees, not by the full filename.
				ITableLabelProvider _iLbl = (ITableLabelProvider) _appTable
						.getLabelProvider();

				String title1 = _iLbl.getColumnText(e1, _column);
				String title2 = _iLbl.getColumnText(e2, _column);

				if (title1 != null && title2 != null)
					if (_direction == SWT.DOWN)
						return StringUtil.compareToIgnoreCase(title2, title1);
					else
						return StringUtil.compareToIgnoreCase(title1, title2);
			}
			// Let super class handle it if not castable to OADApplicationRowInfo
			// or there is no table or column text
			return super.compare(viewer, e1, e2);
		}
	}

	/**
	 * Inserts a jface TitleImage based dialog here if needed for the styling
	 * 
	 * @param parent
	 */

	protected void createTop(Composite _parent) {

	}

	/**
	 * Creates the client area
	 * 
	 * @param parent
	 */

	@Override
	protected void fillClientArea(Composite _parent) {

		// set the minimum size

		getShell().setMinimumSize(_defaultShellWidth, _defaultShellHeight);
		// A two-column grid. The first cell holds the server and application sash; createRightSide
		// adds the button column as the second cell.
		_clientArea = new CustomComposite(_parent, SWT.NONE, "CustomCompositeOpenApplicationDialog"); //$NON-NLS-1$
		_clientArea.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		_clientArea.setLayoutData(SWTLayoutUtils.createGDFill());
		Composite top = new CustomComposite(_clientArea, SWT.NONE,
				"CustomCompositeOpenApplicationDialog1"); //$NON-NLS-1$
		top.setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
		top.setLayoutData(SWTLayoutUtils.createGDFill());
		// Hook for subclasses to add content above the sash. It does nothing here.
		createTop(top);
		_serverSash = new SashForm(top, SWT.NONE);
		GridData gd = SWTLayoutUtils.createGDFill();
		_serverSash.setLayoutData(gd);
		// Creation order fixes the sash order: the server pane becomes weight 0 and the center
		// pane weight 1.
		createLeftSide(_serverSash);
		createCenter(_serverSash);

		// Restores the saved server pane share, clamped to 100..500 out of 1000. For example, a
		// saved 620 becomes weights {500, 500} and a saved 50 becomes {100, 900}. With no saved
		// value, the split is 28:72.
		if (_serverSashWidth != -1) {
			_serverSashWidth = (_serverSashWidth > 500) ? 500 : _serverSashWidth;
			_serverSashWidth = (_serverSashWidth < 100) ? 100 : _serverSashWidth;

			_serverSash.setWeights(new int[] { _serverSashWidth, 1000
					- _serverSashWidth });
		} else
			_serverSash.setWeights(new int[] { 28, 72 });

		// The button column is created after the sash, so it lands in the second grid column of
		// _clientArea.
		createRightSide(_clientArea);
		// Alt+I / Alt+S focuses the server field, Alt+F the file name field
		final Listener keyFilter = new Listener() {

					// The listener is a display-wide KeyDown filter, so it fires whichever control
					// has focus. asyncExec moves focus after the current key event finishes. The
					// disposal checks skip the focus change if the dialog closed in between.
					public void handleEvent(Event event) {
						if ((StringUtil.equals(event.character, 'i') || StringUtil
								.equals(event.character, 'I'))
								|| StringUtil.equals(event.character, 's')
								|| StringUtil.equals(event.character, 'S'))
							if (event.stateMask == SWT.ALT) {
								Display.getCurrent().asyncExec(new Runnable() {

									public void run() {
										if (!_serverText.isDisposed())
											_serverText.setFocus();
									}
								});
							}
						if ((StringUtil.equals(event.character, 'f') || StringUtil
								.equals(event.character, 'F')))
							if (event.stateMask == SWT.ALT) {
								Display.getCurrent().asyncExec(new Runnable() {

									public void run() {
										if (!_fileNameText.isDisposed()) {
											_fileNameText.setFocus();
											_fileNameText.selectAll();
										}

									}
								});
							}
					}
				};
		// The filter is registered on the Display, not the shell. It therefore has to be removed
		// when the shell is disposed, or it would outlive the dialog.
		final Display display = getShell().getDisplay();
		display.addFilter(SWT.KeyDown, keyFilter);
		getShell().addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				if (!display.isDisposed())
					display.removeFilter(SWT.KeyDown, keyFilter);
			}
		});

		// Packs before selecting, so the server list has its items; the first server, which the
		// sorter keeps as local, is selected.
		_parent.pack();
		_serverTable.getTable().select(0);
	}
	
	@Override
	public void create() {
		// Runs after all widgets exist. Setting the hint text after super.create lets the modify
		// listener see the hint and gray it rather than filter by it.
		super.create();
		setAppTableSelection(null, false, false);
		_serverText.setText(_ghostText);
	}

	/**
	 * Processes the "OK" selection after Open button is selected. This may be
	 * adding an application to Domino Designer projects or creating a new
	 * Domino Designer project for a server-based application
	 * 
	 */

	@Override
	protected boolean performDialogOperation(IProgressMonitor monitor) {
		// result false means a folder row was entered and nothing was opened. success becomes
		// false only when an open fails, and it is the method's return value except on folder
		// navigation.
		boolean result = true;
		boolean success = true;
		toggleBusyCursor(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell(), true);
		try {
			// Copies working set choices out of the widgets now. Later steps, including the
			// project creation callback, run after the dialog may have closed.
			if (_wsList != null && !_wsList.getControl().isDisposed())
			workingSetsSelected = _wsList.getCheckedElements();
			if (_newWSText != null && !_newWSText.isDisposed())
			workingSetName = _newWSText
					.getText();
			workingSetsEnabled = false;
			if (_wsCheckBox != null && !_wsCheckBox.isDisposed())
			workingSetsEnabled = _wsCheckBox.getSelection();
			setReturnCode(OK);

			// check what kind of row was selected
			OADApplicationRowInfo selectedRowInfo = null;
			// Only the first selected row decides whether this is folder navigation.
			if (_appTable.getTable().getSelectionCount() > 0)
				selectedRowInfo = (OADApplicationRowInfo) (_appTable.getTable()
						.getSelection())[0].getData();
			// A server folder is appended with "!!" the first time and with a backslash after
			// that. For example, "Srv" plus "mail" gives "Srv!!mail", and then "archive" gives
			// "Srv!!mail\\archive". The reload is deferred with asyncExec, and false is returned
			// without opening anything.
			if (selectedRowInfo != null
					&& selectedRowInfo.getType() == OADApplicationRowInfo.FOLDER_TYPE) {
				result = false;
				// clicked on the server so go to the server's root directory
				if (_currentPath.indexOf("!!") != -1)
					_currentPath += "\\" + selectedRowInfo.getTitle(); //$NON-NLS-1$
				else
					_currentPath += "!!" + selectedRowInfo.getTitle(); //$NON-NLS-1$
				// reload the application list
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						_appTable.setInput(_currentPath);
						setAppTableSelection(null, true, false);
					}
				});
				return result;
			} else if (selectedRowInfo != null
					&& selectedRowInfo.getType() == OADApplicationRowInfo.OS_FOLDER_TYPE) {
				// An OS folder is appended after a single backslash. "C:\\" plus "data" gives
				// "C:\\data", and "C:\\data" plus "sub" gives "C:\\data\\sub". The first row is
				// then selected without moving focus.
				result = false;
				// clicked on a folder so go into the folder
				if (!_currentPath.endsWith("\\")) { //$NON-NLS-1$
					_currentPath += "\\"; //$NON-NLS-1$
				}
				_currentPath += selectedRowInfo.getTitle();
				// reload the application list
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						_appTable.setInput(_currentPath);
						setAppTableSelection(null, false, false);
					}
				});
				return result;
			}
			String command = ""; //$NON-NLS-1$
			_openedProjects.clear();
			// Nothing is opened when the file name field is blank. With rows selected, each
			// selected row's filename is opened in order and the loop stops at the first failure.
			// With no selection, the typed text is opened instead.
			if (!StringUtil.equals(_fileNameText.getText().trim(), "")) { //$NON-NLS-1$
				if (_appTable.getTable().getSelectionCount() != 0) {
					for (int i = 0; i < _appTable.getTable()
							.getSelectionCount(); i++) {
						if (!performOpenApplication(
								((OADApplicationRowInfo) (_appTable.getTable()
										.getSelection())[i].getData())
										.getFilename(), getShell().getDisplay())) {
							success = false;
							break;
						}
					}

				} else {
					if (!performOpenApplication(_fileNameText.getText().trim(),
							getShell().getDisplay()))
						success = false;
				}
			}
		} finally {
			// Preferences are saved only when every open succeeded. During folder navigation
			// result is false, so the save happens without releasing resources.
			if (success) {
				saveUserPreferences(result);
			}

			toggleBusyCursor(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), false);
		}

		return success;
	}

	@Override
	protected TitleAreaComposite createTitleAreaComposite(
			Composite _parentComposite) {
		// Returning null leaves the dialog without a title area.
		return null;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// A local variable shadows the field; the default branch reads the field through this.
		String _title = ""; //$NON-NLS-1$
		switch (_mode) {
		case WORKING_SET_ADD_APPLICATION_MODE:
			_title = _wsTitle;
			break;
		case RETURN_PATH_MODE:
			_title = _selectTitle;
			break;
		default:
			_title = this._title;
		break;
		}
		shell.setText(_title);
	}

	/**
	 * Creates the change server area of the dialog
	 * 
	 *
	 */

	private void createLeftSide(Composite _parent) {

		// Two columns: the server text and search button share the first row, and the label and
		// server table span both columns.
		CustomComposite principleComp = new CustomComposite(_parent, SWT.NONE,
				"CustomCompositeOpenApplicationDialogLeftSide"); //$NON-NLS-1$
		GridLayout gl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
		gl.horizontalSpacing = 0;
		gl.marginBottom = 10;
		gl.verticalSpacing = 2;

		principleComp.setLayout(gl);
		GridData gd = SWTLayoutUtils.createGDFill();
		gd.grabExcessHorizontalSpace = false;
		principleComp.setLayoutData(gd);
		Label serverLabel = new Label(principleComp, SWT.NONE);

		serverLabel.setText(ResourceHandler
				.getString("OpenApplicationDialog.Server")); //$NON-NLS-1$
		GridData labelData = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		labelData.horizontalSpan = 2;
		serverLabel.setLayoutData(labelData);

		_serverText = new CustomText(principleComp, SWT.BORDER, "CustomTextOpenApplicationDialogSearchText"); //$NON-NLS-1$
		_serverText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The traverse listener handles Enter, Tab and the arrow keys before default traversal.
		// Setting doit to false stops the default button or focus movement from also acting.
		_serverText.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Enter takes the first filtered server's text into the field, runs a search and
				// moves focus to the results. When the filter leaves no rows, the typed text
				// itself is searched.
				if (e.character == SWT.CR) {
					if (_serverTable.getTable().getItemCount() > 0) {
						_serverTable.getTable().select(0);
						_serverText.setText(_serverTable.getTable()
								.getItem(0).getText());
					}
					_searchButton.notifyListeners(SWT.Selection, null);
					if (_appTable.getTable().getItemCount() > 0) {
						_appTable.getTable().setFocus();
					}
					e.doit = false;
				} else if (e.character == SWT.TAB) {

					// Tab with an empty field or the hint goes straight to the application table.
					// Otherwise, when the filter leaves any servers, it goes to the first of them.
					if (StringUtil.isEmpty(_serverText.getText())
							|| StringUtil.equals(_ghostText, _serverText
									.getText())) {
						_serverText.setText(_ghostText);
						_appTable.getTable().select(0);
						_appTable.getTable().setFocus();
						e.doit = false;
						return;
					}
					if (_serverTable.getTable().getItemCount() > 0) {
						_serverTable.getTable().setSelection(0);
						_serverTable.getTable().setFocus();
						e.doit = false;
					}
				}

				// The arrow keys move into the server list, selecting the first item on Down or
				// the last item on Up. Focus moves there even when the list is empty.
				if (e.keyCode == SWT.ARROW_DOWN) {
					if (_serverTable.getTable().getItemCount() > 0) {
						_serverTable.getTable().setSelection(0); // first item
						_serverTable.getTable().notifyListeners(SWT.Selection, null);
					}
					_serverTable.getTable().setFocus();
					return;
				} else if (e.keyCode == SWT.ARROW_UP) {
					_serverTable.getTable().setSelection(new int[0]); // deselect
					// table
					_serverTable.getTable().setFocus();
					if (_serverTable.getTable().getItemCount() > 0) {
						_serverTable.getTable().setSelection(
								_serverTable.getTable().getItemCount() - 1); // last
						// item
						_serverTable.getTable().notifyListeners(SWT.Selection, null);
					}
					return;
				}

			}

		});
		// Enter here repeats the search steps of the traverse listener for the key event path.
		_serverText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR) {
					if (_serverTable.getTable().getItemCount() > 0) {
						_serverText.setText(_serverTable.getTable().getItem(0)
								.getText());
					}
					_searchButton.notifyListeners(SWT.Selection, null);
					if (_appTable.getTable().getItemCount() > 0) {
						_appTable.getTable().setFocus();
					}
				}
				// Any other key clears the hint before the typed character is inserted, so the
				// character replaces the hint instead of being appended to it.
				if (e.character != SWT.CR && e.character != SWT.TAB)
					if (StringUtil.equals(_ghostText, _serverText.getText()))
						_serverText.setText(""); //$NON-NLS-1$
			}

		});
		// Gray marks the hint and black marks real input. Only real input updates the filter. A
		// running filter job is cancelled so the refresh runs once, with the latest text.
		_serverText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent der) {
				String filterText = _serverText.getText();
				if (!StringUtil.equals(_ghostText, filterText)) {
					_serverText.setForeground(getShell().getDisplay()
							.getSystemColor(SWT.COLOR_BLACK));
					_serverFilter.setComparisonText(filterText);
					if (_filterServerJob.getState() == _filterServerJob.RUNNING)
						_filterServerJob.cancel();
					_filterServerJob.schedule();
				} else {
					_serverText.setForeground(getShell().getDisplay()
							.getSystemColor(SWT.COLOR_GRAY));
				}
			}

		});
		_serverText.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (StringUtil.equals(_serverText.getText(), _ghostText)) {
					_serverText.setText(""); //$NON-NLS-1$
				}
			}
		});
		// When focus leaves an empty field, the hint comes back. When focus arrives on real text,
		// that text is selected so typing replaces it.
		_serverText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent fe) {
				if (StringUtil.equals(_serverText.getText(), "")) //$NON-NLS-1$
					_serverText.setText(_ghostText);
			}

			public void focusGained(FocusEvent fe) {
				if (StringUtil.equals(_serverText.getText(), _ghostText)) {
					if (_forceGhostText) {
						_serverText.setText(_ghostText);
						_forceGhostText = false;
					} else
						_serverText.setText(""); //$NON-NLS-1$
				} else
					_serverText.selectAll();
			}
		});

		_searchButton = new CustomButton(principleComp, SWT.PUSH, "CustomTextOpenApplicationDialogSearch"); //$NON-NLS-1$
		_searchButton.setImage(ApplicationDialogsPlugin
				.getImage("search_14.png")); //$NON-NLS-1$
		_searchButton.setToolTipText(ResourceHandler
				.getString("OpenApplicationDialog.Search")); //$NON-NLS-1$

		_searchButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR) {
					_searchButton.notifyListeners(SWT.Selection, null);
					_appTable.getTable().setFocus();
					if (_appTable.getTable().getItemCount() > 0) {
						_appTable.getTable().setSelection(0);
					}
				}
			}
		});
		// Ignores an empty field or the hint. A running connect job is cancelled before
		// rescheduling, so only the newest server is loaded.
		_searchButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						if (!StringUtil.isEmpty(_serverText.getText())
								&& !StringUtil.equals(_serverText.getText(),
										_ghostText)) {
							_serverToSearch = _serverText.getText();
							if (_connectServerJob.getState() == _connectServerJob
									.RUNNING)
								_connectServerJob.cancel();
							_focusOnAppTableChange = true;
							_connectServerJob.schedule();
						}
					}

				});

		_serverTable = new TableViewer(principleComp, SWT.BORDER);

		SWTUtils.setControlId(_serverTable.getTable(),"oad.server.table");
		_serverTable.setContentProvider(new OADServerListContentProvider());
		// Elements are server name strings. The local key gets a Notes image and a translated
		// label, and its tooltip names the data directory; any other server shows its own name.
		_serverTable.setLabelProvider(new CellLabelProvider() {
			public Image getColumnImage(Object element) {
				if (StringUtil.equals((String) element, _local))
					return ApplicationDialogsPlugin
							.getImage("notes32b16p.png"); //$NON-NLS-1$
				else
					return ApplicationDialogsPlugin.getImage("server_16.png"); //$NON-NLS-1$
			}

			public String getColumnText(Object element) {
				if (!(element instanceof String)
						|| !StringUtil.equals(element, _local))
					return (String) element;
				return _translatedLocal;
			}

			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				cell.setText(getColumnText(element));
				cell.setImage(getColumnImage(element));
			}
			@Override
			public String getToolTipText(Object element) {
				return StringUtil.equals(_local, (String) element)?ResourceHandler.getString("OpenApplicationDialog.NotesDataDirectory"):(String)element;
			}
		});
		ColumnViewerToolTipSupport.enableFor(_serverTable, ToolTip.NO_RECREATE);
	    
		// A single column that takes the whole table width. The small height and width hints let
		// the grid fill decide the size, rather than the number of servers.
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(100, 1, false));
        _serverTable.getTable().setLayout(layout);
		GridData tableGd = new GridData(GridData.FILL, GridData.FILL,
				true, true);
		tableGd.heightHint = convertHeightInCharsToPixels(1);
		tableGd.widthHint = convertHeightInCharsToPixels(7);
		tableGd.horizontalSpan = 2;
		tableGd.verticalAlignment = SWT.FILL;
		_serverTable.getTable().setLayoutData(tableGd);
		_serverTable.getTable().setHeaderVisible(false);
		
		TableColumn serverColumn = new TableColumn(_serverTable
				.getTable(), SWT.H_SCROLL | SWT.LEAD);
		_serverTable.addFilter(_serverFilter);

		_serverTable.getTable().addMouseListener(new MouseAdapter() {

					// Loads the clicked server. A connect job that is running or waiting to run is
					// cancelled first. Focus stays in the server list.
					public void mouseUp(MouseEvent ev) {
						if (ev.widget instanceof Table) {
							Table ct = (Table) ev.widget;
							TableItem item = ct.getItem(new Point(ev.x, ev.y));
							if (item != null) {
								_serverToSearch = StringUtil.getNonNullString(item
										.getText());
								if (_connectServerJob.getState() == _connectServerJob
										.RUNNING
										|| _connectServerJob.getState() == _connectServerJob.SLEEPING)
									_connectServerJob.cancel();
								_focusOnAppTableChange = false;
								_connectServerJob.schedule();

							}
						}

					}
				});
		_serverTable.getTable().addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Enter or Tab copies the selected server into the field and runs a search. With
				// nothing selected, or with the hint selected, the key is simply swallowed.
				if (e.character == SWT.CR || e.character == SWT.TAB) {
					String selectedServer = (String) ((StructuredSelection) _serverTable
							.getSelection()).getFirstElement();
					if (StringUtil.isEmpty(selectedServer)
							|| StringUtil.equals(selectedServer, _ghostText)) {
						e.doit = false;
						return;
					}
					_serverText.setText(selectedServer);
					_searchButton.notifyListeners(SWT.Selection, null);
					if (_appTable.getTable().getItemCount() > 0) {
						_appTable.getTable().setFocus();
					}
					e.doit = false;
				}
			}
		});
		// The local key always sorts first; other names sort ignoring case.
		_serverTable.setSorter(new ViewerSorter() {
			@Override
			public int compare(Viewer viewer, Object e1,
					Object e2) {
				if(StringUtil.equals(e1, _local))
					return -1;
				if(StringUtil.equals(e2, _local))
					return 1;
				return StringUtil.compareToIgnoreCase((String) e1,
						(String) e2);
			}
		});
		// Empty input; the content provider decides which servers appear.
		_serverTable.setInput(""); //$NON-NLS-1$
		_serverTable.getTable().select(0);
		serverColumn.pack();
		_serverTable.getTable().layout();
		_serverTable.getTable().pack();
	}

	protected void createCenter(Composite _parent) {
		// The stack layout later switches the working set area between a full panel and an empty
		// one.
		_stacker = new ResizingStackLayout();
		_stacker.marginWidth = 0;
		_stacker.marginHeight = 0;
		CustomComposite appComp = new CustomComposite(_parent, SWT.NONE,
				"CustomCompositeOpenApplicationDialogRightSide"); //$NON-NLS-1$
		_centerComp = appComp;
		GridLayout gl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1);
		gl.marginWidth = 0;

		gl.marginBottom = 10;
		gl.marginLeft = 2;
		gl.verticalSpacing = 2;
		appComp.setLayout(gl);
		GridData gd = SWTLayoutUtils.createGDFill();
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = false;
		appComp.setLayoutData(gd);
		Label label = new Label(appComp, SWT.NONE);
		label.setText(ResourceHandler.getString("OpenApplicationDialog.Application")); //$NON-NLS-1$
		CustomComposite backBar = new CustomComposite(appComp, SWT.NONE, "CustomCompositeOpenApplicationBackButton"); //$NON-NLS-1$
		backBar.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		backBar
				.setLayoutData(SWTLayoutUtils
						.createGDFillHorizontal());
		_backButton = new CustomButton(backBar, SWT.PUSH, "CustomButtonOpenApplicationDialogbackButton"); //$NON-NLS-1$
		_backButton.setImage(ApplicationDialogsPlugin.getImage("openapplication.png")); //$NON-NLS-1$
		_backButton.setToolTipText(ResourceHandler.getString("OpenApplicationDialog.Gouponelevel")); //$NON-NLS-1$
		_backButton.addSelectionListener(new SelectionAdapter() {

			// Inside a server, this climbs one level. "Srv!!mail\\archive" becomes "Srv!!mail"
			// with "archive" remembered, and "Srv!!mail" becomes "Srv" with "mail" remembered.
			public void widgetSelected(SelectionEvent e) {
				String _oldParent = null;
				if (_currentPath.indexOf("!!") != -1)
					// reopening a server so that database is selected in app
					// table view
					if (_currentPath.indexOf("\\") != -1) {

						_oldParent = _currentPath.substring(StringUtil
								.lastIndexOfIgnoreCase(_currentPath, "\\") + 1); //$NON-NLS-1$

						_currentPath = _currentPath.substring(0, StringUtil
								.lastIndexOfIgnoreCase(_currentPath, "\\")); //$NON-NLS-1$
					} else {
						_oldParent = _currentPath.substring(_currentPath
								.indexOf("!!") + 2);
						_currentPath = _currentServer;
					}
				// For a file system path containing a drive colon and a backslash, any trailing
				// backslash is dropped first, then the last segment. "C:\\data\\sub" becomes
				// "C:\\data", and "C:\\data" becomes "C:", which is turned back into "C:\\".
				if (_currentPath.indexOf(":") != -1
						&& _currentPath.indexOf("\\") != -1) {
					int lastDirectoryIdx = _currentPath.lastIndexOf("\\");
					// strip a trailing separator first
					if (lastDirectoryIdx == _currentPath.length() - 1) {
						_currentPath = _currentPath.substring(0,
								lastDirectoryIdx);
						lastDirectoryIdx = _currentPath.lastIndexOf("\\");
					}
					if (lastDirectoryIdx > -1) {
						_oldParent = _currentPath
								.substring(lastDirectoryIdx + 1);
						_currentPath = _currentPath.substring(0,
								lastDirectoryIdx);
					}
					// windows drive
					if (_currentPath.indexOf(":") == (_currentPath.length() - 1)) {
						_currentPath = _currentPath + "\\";
					}
				}

				// Reloads the parent and reselects the folder just left, matching only folder
				// rows, then focuses the table.
				_appTable.setInput(_currentPath);
				updateCurrentPathLabel();
				setAppTableSelection(_oldParent, true, true);
			}
		});
		// Disabled until updateCurrentPathLabel finds a parent to go back to.
		_backButton.setEnabled(false);
		// Shortens from the left at backslash boundaries. It counts how many characters the
		// default shortening dropped. If that is more than 4, it skips whole leading segments. For
		// "Srv\mail\archive\x.nsf" (22 chars), a default result 10 characters shorter gives
		// "...\archive\x.nsf". If no separator is left, it cuts the raw text instead.
		_currentPathLabel = new CLabel(backBar, SWT.LEFT) {
			@Override
			protected String shortenText(GC gc, String text, int width) {
				String newText = super.shortenText(gc, text, width);
				int index = StringUtil.replace(newText, "...", "").length();
				index = text.length() - index;
				if (index > 4) {
					String remaining = StringUtil.replace(text, "\\\\", "");
					index = index - 4;
					int pos = StringUtil.indexOfIgnoreCase(remaining, "\\");
					while (pos <= index) {
						if (pos == -1)
							return "..." + text.substring(index);
						remaining = remaining.substring(pos + 1);
						index = index - pos;
						pos = StringUtil.indexOfIgnoreCase(remaining, "\\");
					}
					return "..." + remaining.substring(pos);
				}
				return newText;
			}
		};
		SWTUtils.setControlId(_currentPathLabel, "OADCurrentPathLabel");
		_currentPathLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		CustomComposite _tableComp = new CustomComposite(appComp, SWT.NONE,
				"CustomCompositeOADAppTable"); //$NON-NLS-1$

		// Multi-selection is allowed only when adding applications to a working set.
		CustomTable appTable = new CustomTable(_tableComp, SWT.FULL_SELECTION
				| SWT.BORDER | (_mode == WORKING_SET_ADD_APPLICATION_MODE ? SWT.MULTI : SWT.NONE), "oad.apps.table.id");
		appTable.setHeaderVisible(true);
		appTable.setLinesVisible(true);
		CustomTableColumn titleColumn = new CustomTableColumn(appTable, SWT.LEFT, "oad.apps.table.col1");
		titleColumn.setText(_titleColumnText);
		CustomTableColumn fileNameColumn = new CustomTableColumn(appTable, SWT.LEFT, "oad.apps.table.col2");
		fileNameColumn.setText(_fileNameColumnText);
		TableColumnLayout tClayout = new TableColumnLayout();
		_tableComp.setLayout(tClayout);
		GridData tabledata = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabledata.heightHint = convertHeightInCharsToPixels(1);
		_tableComp.setLayoutData(tabledata);

		tClayout.setColumnData(titleColumn, new ColumnWeightData(50));

		tClayout.setColumnData(fileNameColumn, new ColumnWeightData(50));

		// Every refresh, including those caused by sorting or new input, selects the first row.
		// Code that wants a different row must select it after the refresh.
		_appTable = new TableViewer(appTable) {
			public void refresh(Object element, boolean updateLabels, boolean reveal)
			{
				super.refresh(element, updateLabels, reveal);
				if (getTable().getItemCount()>0)
					getTable().select(0);
			}
		};
		_appTable.setContentProvider(new OADApplicationTableContentProvider());
		
		// Provide the label provider to the table view
		_appTable.setLabelProvider(new ITableLabelProvider() {

					// Images appear only in the title column, chosen by row type; any other type
					// gets none.
					public Image getColumnImage(Object element, int columnIndex) {
						Image image = null;
						if (element instanceof OADApplicationRowInfo
								&& columnIndex == 0) {
							switch (((OADApplicationRowInfo) element).getType()) {
							case OADApplicationRowInfo.DB_TYPE:
								image = ApplicationDialogsPlugin
										.getImage("database_16.png"); //$NON-NLS-1$
								break;
							case OADApplicationRowInfo.TEMPLATE_TYPE:
								image = ApplicationDialogsPlugin
										.getImage("template_16.png"); //$NON-NLS-1$
								break;
							case OADApplicationRowInfo.FOLDER_TYPE:
								image = ApplicationDialogsPlugin
										.getImage("folder16.gif"); //$NON-NLS-1$
								break;
							case OADApplicationRowInfo.OS_FOLDER_TYPE:
								image = ApplicationDialogsPlugin
										.getImage("folder16.gif"); //$NON-NLS-1$
								break;
							}
						}
						return image;

					}

					// The filename column shows the path trimmed relative to the current location.
					// Unknown columns and non-row elements are blank.
					public String getColumnText(Object element, int columnIndex) {
						String text = ""; //$NON-NLS-1$
						if (element instanceof OADApplicationRowInfo) {
							OADApplicationRowInfo row = ((OADApplicationRowInfo) element);
							switch (columnIndex) {
							case 0:
								text = row.getTitle();
								break;
							case 1:
								text = row.getFilenamePathTrimmed(_currentPath, _currentServer);
								break;
							}
						}
						return text;
					}

					// No listeners are kept, and isLabelProperty returns false, so property
					// changes never trigger relabeling.
					public void addListener(ILabelProviderListener listener) {
					}

					public void dispose() {
					}

					public boolean isLabelProperty(Object element,
							String property) {
						return false;
					}

					public void removeListener(ILabelProviderListener listener) {
					}
				});

		_appTable.addSelectionChangedListener(new ISelectionChangedListener() {

					public void selectionChanged(SelectionChangedEvent arg0) {
						if (_appTable.getTable().getSelection().length > 0) {
							OADApplicationRowInfo info = (OADApplicationRowInfo) _appTable
									.getTable().getSelection()[0].getData();
							// Only a single selection updates the file name field. A FOLDER_TYPE row
							// puts its title there and marks it as a folder.
							if (_appTable.getTable().getSelection().length == 1)
							if (info.getType() != OADApplicationRowInfo.FOLDER_TYPE)
								setFileNameText(info.getFilename(), false);
							else {
								setFileNameText(info.getTitle(), true);
							}
						}

						// The path label is refreshed on every selection change, even when more
						// than one row is selected.
						updateCurrentPathLabel();
					}
				});
		_appTable.addDoubleClickListener(new IDoubleClickListener() {

			// A double click acts like pressing Open.
			public void doubleClick(DoubleClickEvent event) {
				_okButton.notifyListeners(SWT.Selection, null);

			}
		});
		SelectionAdapter _selAdapter = new SelectionAdapter() {

			// Clicking the current sort column flips its direction; clicking another column starts
			// ascending. The result is also stored in the static fields, so the next dialog opens
			// with the same sort.
			public void widgetSelected(SelectionEvent event) {
				CustomTableColumn currentColumn = (CustomTableColumn) _appTable
						.getTable().getSortColumn();
				CustomTableColumn newColumn = (CustomTableColumn) event.getSource();
				int dir = _appTable.getTable().getSortDirection();

				if (currentColumn == newColumn) {
					dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;

				} else {
					// sort as UP for the very 1st time
					dir = SWT.UP;
					_appTable.getTable().setSortColumn(newColumn);
				}
				_appTable.getTable().setSortDirection(dir);
				int column = 0;
				// The column stays TITLE_COL unless the header text is recognized as the filename
				// header.
				if (newColumn.getText() == _titleColumnText)
					column = OpenApplicationDialogSorter.TITLE_COL;
				else if (newColumn.getText() == _fileNameColumnText)
					column = OpenApplicationDialogSorter.FILENAME_COL;
				
				OpenApplicationDialogSorter sorter = new OpenApplicationDialogSorter(
						dir, column);
				_curSorter = sorter;
				_curColumn = column;
				_curDirection = dir;
				_appTable.setSorter(sorter);
			}
		};
		titleColumn.addSelectionListener(_selAdapter);		
		fileNameColumn.addSelectionListener(_selAdapter);

		// A non-null static sorter means an earlier dialog chose a sort. A new sorter bound to
		// this table is built from the saved column and direction. Otherwise the default is
		// ascending by title.
		if (_curSorter != null) {
			_curSorter = new OpenApplicationDialogSorter(_curDirection,
					_curColumn);
			_appTable.setSorter(_curSorter);
			if (_curDirection != -1 && _curColumn != -1) {
				switch (_curColumn) {
				case 0:
					_appTable.getTable().setSortColumn(titleColumn);
					break;
				case 1:
					_appTable.getTable().setSortColumn(fileNameColumn);
					break;
				}
				_appTable.getTable().setSortDirection(_curDirection);
			}

		} else {
			_appTable.setSorter(new OpenApplicationDialogSorter(SWT.UP,
					OpenApplicationDialogSorter.TITLE_COL));
			_appTable.getTable().setSortColumn(titleColumn);
			_appTable.getTable().setSortDirection(SWT.UP);
		}

		// The dialog always starts in the local data directory, whatever server was used last
		// time.
		_currentServer = _currentPath = _local;
		updateCurrentPathLabel();
		_appTable.setInput(_local);

		CustomComposite fileComp = new CustomComposite(appComp, SWT.NONE, "CustomCompositeOpenApplicationFileName"); //$NON-NLS-1$
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_END);
		gridData2.horizontalSpan = 2;
		fileComp.setLayout(layout);
		fileComp.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		CustomLabel _fileNameTextLabel = new CustomLabel(fileComp, SWT.NONE, "CustomTextOpenApplicationDialogFileNameLabel");
		_fileNameTextLabel
				.setText(ResourceHandler.getString("OpenApplicationDialog.Filename.1")); //$NON-NLS-1$
		// Vetoes any traversal event delivered to the label.
		_fileNameTextLabel.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				e.doit = false;
			}
		});
		_fileNameText = new CustomText(fileComp, SWT.BORDER, "CustomTextOpenApplicationDialogFileNameText"); //$NON-NLS-1$
		GridData fileNameTextGridData = SWTLayoutUtils.createGDFillHorizontal();
		fileNameTextGridData.horizontalIndent = 30;
		_fileNameText.setLayoutData(fileNameTextGridData);

		// Enter moves focus to the table, then runs Open.
		_fileNameText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR) {
					_appTable.getTable().setFocus();
					_okButton.notifyListeners(SWT.Selection, null);
				}
			}
		});
		_fileNameText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent tme) {
				String fileText = _fileNameText.getText();
				// Typing clears any row selection. Open prefers selected rows, so this makes the
				// typed text, not a stale selection, the thing opened. Programmatic updates happen
				// while the field is not focused, so they keep the selection.
				if (_fileNameText.isFocusControl()) {
					_appTable.getTable().deselectAll();
				}
				// A single "*" selects the first row. Otherwise the text becomes an anchored
				// regex: "mail*.nsf" is split into "mail" and ".nsf" and gives \Qmail\E.*\Q.nsf\E.
				// "ma*" gives \Qma\E.*, because hasEnding restores the trailing wildcard that
				// split drops. The first row whose whole filename or title matches,
				// case-sensitively, is selected.
				if (StringUtil.indexOfIgnoreCase(fileText, "*") != -1) {
					if (StringUtil.equals(fileText, "*")) {
						_appTable.getTable().setSelection(0);
						return;
					}
					String[] fileParts = fileText.split("[*]");
					boolean hasEnding = fileText.charAt(fileText
							.length() - 1) == ('*');
					String filterText = "";
					for (int i = 0; i < fileParts.length; i++) {
						filterText += Pattern.quote(fileParts[i]);
						if (i < fileParts.length - 1 || hasEnding)
							filterText += ".*";
					}
					Pattern fileRegEx = Pattern
							.compile(filterText);
					OADApplicationRowInfo info = null;
					for (int i = 0; i < _appTable.getTable().getItemCount(); i++) {
						info = (OADApplicationRowInfo) _appTable.getTable()
								.getItem(i).getData();
						if (fileRegEx.matcher(info.getFilename()).matches()) {
							_appTable.getTable().setSelection(i);
							return;
						}
						if (fileRegEx.matcher(info.getTitle()).matches()) {
							_appTable.getTable().setSelection(i);
							return;
						}
					}
					return;
				}
				// The first pass looks for an exact match ignoring case, after removing one
				// trailing backslash. It compares the title, or for non server-folder rows the
				// trimmed filename.
				if (!StringUtil.isEmpty(fileText)) {
					String matchText = fileText;
					if (fileText.charAt(fileText.length() - 1) == '\\')
						matchText = fileText
								.substring(0, fileText.length() - 1);
					OADApplicationRowInfo info = null;
					for (int i = 0; i < _appTable.getTable().getItemCount(); i++) {
						info = (OADApplicationRowInfo) _appTable.getTable()
								.getItem(i).getData();
						if (StringUtil.equalsIgnoreCase(info.getTitle(),
								matchText)
								|| (info.getType() != OADApplicationRowInfo.FOLDER_TYPE && StringUtil
										.equalsIgnoreCase(info
												.getFilenamePathTrimmed(
														_currentPath,
														_currentServer),
												matchText))) {
							
							// When the field text came from a server folder row, only folder rows
							// may take the selection, so a database with the same title cannot
							// steal it.
							Boolean folder= (Boolean)_fileNameText.getData(DATA_FOLDER);
							if((folder == null || !folder)
									|| info.getType()==OADApplicationRowInfo.FOLDER_TYPE){
							_appTable.getTable().setSelection(i);
							return;
							}
						}
					}
					// The second pass selects the first row whose title, or whose trimmed filename
					// for non-folder rows, starts with the text as typed.
					for (int i = 0; i < _appTable.getTable().getItemCount(); i++) {
						info = (OADApplicationRowInfo) _appTable.getTable()
								.getItem(i).getData();
						if (StringUtil.startsWithIgnoreCase(info.getTitle(),
								fileText)
								|| (info.getType() != OADApplicationRowInfo.FOLDER_TYPE && StringUtil
										.startsWithIgnoreCase(info
												.getFilenamePathTrimmed(
														_currentPath,
														_currentServer),
												fileText))) {
							_appTable.getTable().setSelection(i);
							return;
						}
					}
				}
			}
		});
		_fileNameText.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent arg0) {

			}

			@Override
			public void focusGained(FocusEvent arg0) {
				_fileNameText.selectAll();
			}

		});
		_browseButton = new CustomButton(fileComp, SWT.PUSH, "CustomButtonOpenApplicationDialogBackButton");
		_browseButton.setText(ResourceHandler
				.getString("OpenApplicationDialog.Browse")); //$NON-NLS-1$
		_browseButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// An empty or null path means no choice. Otherwise the XML-escaped path
						// goes into the field and the view returns to the local location.
						String path = launchFileBrowser();
						if (!StringUtil.isEmpty(path)) {
							String filePath = convertFromXML(path);
							setFileNameText(filePath, false);
							_serverTable.getTable().select(0);
							_appTable.setInput(_local);
							// Setting "" first makes the modify listener reset the server filter
							// to match everything. Setting only the hint would leave the old
							// filter in place.
							_serverText.setText(""); //$NON-NLS-1$
							_serverText.setText(_ghostText);
							_currentServer = _currentPath = _local;
							updateCurrentPathLabel();
						}

					}

				});
		// The working set options exist only in normal mode. In the other modes _wsCheckBox,
		// _wsList and _newWSText stay null.
		if (_mode != WORKING_SET_ADD_APPLICATION_MODE && _mode != RETURN_PATH_MODE) {
			_wsCheckBox = new CustomCheckBox(appComp, SWT.NONE, "CustomCheckBoxOpenApplicationDialogWSCheck");
			_wsCheckBox
					.setText(ResourceHandler
							.getString("OpenApplicationDialog.Showworkingsetoptions")); //$NON-NLS-1$
			_wsCheckBox.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
			_wsCheckBox.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent arg0) {
					showWorkingSetArea(_wsCheckBox.getSelection());
					// Reapplies the current row selection after the area is relaid out.
					_appTable.getTable().setSelection(
							_appTable.getTable().getSelectionIndex());
					workingSetsEnabled = _wsCheckBox.getSelection();
				}
			});
	
			// The stack starts zero chars high; showWorkingSetArea gives it height when the
			// options are shown.
			_stackComp = new CustomComposite(appComp, SWT.NONE, "CustomCompositeOpenApplcationDialogWSStack1"); //$NON-NLS-1$
			_stackComp.setLayout(_stacker);
			GridData stackData = new GridData(GridData.FILL_HORIZONTAL);
			stackData.heightHint = convertHeightInCharsToPixels(0);
			_stackComp.setLayoutData(stackData);
			_wsComp = new CustomComposite(_stackComp, SWT.NONE, "CustomCompositeOpenApplcationDialogWS"); //$NON-NLS-1$
			GridLayout wsLayout = new GridLayout(1, false);
			wsLayout.marginWidth = 0;
			wsLayout.marginHeight = 0;
			GridData wsData = new GridData(GridData.FILL_BOTH);
			_wsComp.setLayout(wsLayout);
			_wsComp.setLayoutData(wsData);
			CustomLabel addToWSlabel = new CustomLabel(_wsComp, SWT.NONE, "OpenApplicationDialogAddToWSLabel");
			addToWSlabel
					.setText(ResourceHandler
							.getString("OpenApplicationDialog.Addtoexistingworkingset")); //$NON-NLS-1$
	
			CustomTable checkList = new CustomTable(_wsComp,
					SWT.CHECK | SWT.BORDER, "oad.ws.table.id");
			GridData listData = new GridData(GridData.FILL_BOTH);
			listData.heightHint = convertHeightInCharsToPixels(1);
			checkList.setLayoutData(listData);
	
			_wsList = new CheckboxTableViewer(checkList);
	
			_wsList.addFilter(new WSFilter());
	
			_wsList.setContentProvider(_contentProvider);
			_wsList.setLabelProvider(_labelProvider);
			_wsList.setInput(_workingSetIds);
	
			CustomComposite newWSComp = new CustomComposite(_wsComp, SWT.NONE, "CustomCompositeOpenApplicationNewWS"); //$NON-NLS-1$
			GridLayout newWSlayout = new GridLayout(2, false);
			newWSlayout.marginWidth = 0;
			newWSlayout.marginHeight = 0;
			GridData newWSGD = new GridData(GridData.FILL_HORIZONTAL);
			newWSGD.horizontalSpan = 2;
			newWSComp.setLayout(newWSlayout);
			newWSComp.setLayoutData(newWSGD);
			CustomLabel newWSlabel = new CustomLabel(newWSComp, SWT.NONE, "OpenApplicationDialogNewWSLabel");
			newWSlabel
					.setText(ResourceHandler
							.getString("OpenApplicationDialog.Addtonewworkingset")); //$NON-NLS-1$
	
			_newWSText = new CustomText(newWSComp, SWT.BORDER, "CustomTextOpenApplicationNewWS"); //$NON-NLS-1$
			GridData newWSTextData = SWTLayoutUtils
					.createGDFillHorizontal();
			newWSTextData.horizontalIndent = 30;
			_newWSText.setLayoutData(newWSTextData);
			_newWSText.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.character == SWT.CR) {
						_okButton.notifyListeners(SWT.Selection, null);
	
					}
				}
			});
			_emptyComp = new CustomComposite(_stackComp, SWT.NONE, "CustomCompositeOpenApplcationDialogWSStack2"); //$NON-NLS-1$
			GridData emptyData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
			_emptyComp.setLayoutData(emptyData);
			_stacker.topControl = _emptyComp;
	
			// An unset preference ("") or "true" shows the area. Notifying the checkbox runs its
			// listener, which updates the stack and workingSetsEnabled too.
			String prefValue = DominoPreferenceManager.getInstance().getValue(
					"domino.prefs.keys.oad.ws.area.showing", false); //$NON-NLS-1$
			if (StringUtil.equals("", prefValue) || StringUtil.equals("true", prefValue)) { //$NON-NLS-1$ //$NON-NLS-2$
				_wsCheckBox.setSelection(true);
				_wsCheckBox.notifyListeners(SWT.Selection, null);
			}
		}
	}

	/**
	 * The flag is stored before the text changes because the modify listener fired by setText
	 * reads it.
	 */
	private void setFileNameText(String text, boolean folder) {
		_fileNameText.setData(DATA_FOLDER,new Boolean(folder));
		_fileNameText.setText(text);
	}

	/**
	 * Creates the open, cancel and about buttons on the right side
	 * 
	 * @param _parent
	 */

	protected void createRightSide(Composite _parent) {
		CustomComposite rightPart = new CustomComposite(_parent, SWT.NONE,
				"CustomCompositeOpenApplicationDialogRightSide"); //$NON-NLS-1$
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		rightPart.setLayout(gl);
		GridData rightPartData = SWTLayoutUtils.createGDFillVerticalNoGrab();
		rightPartData.verticalAlignment = SWT.BEGINNING;
		rightPartData.horizontalAlignment = SWT.END;
		rightPartData.grabExcessHorizontalSpace = false;
		rightPart.setLayoutData(rightPartData);
		GridData buttonData = new GridData();
		buttonData.grabExcessHorizontalSpace = false;
		buttonData.horizontalAlignment = SWT.FILL;
		// The default Open button; the base dialog's OK handling leads into
		// performDialogOperation.
		_okButton = createButton(rightPart, IDialogConstants.OK_ID, ResourceHandler.getString("OpenApplicationDialog.Open"), true);
		SWTUtils.setControlIdFromAttribute(_okButton,"CustomButtonOpenApplicationDialogOpenButton");
		_okButton.setLayoutData(buttonData);
		GridLayout layout = (GridLayout) rightPart.getLayout();
		layout.numColumns = 1;
		_cancelButton = new CustomButton(rightPart, SWT.PUSH, "CustomButtonOpenApplicationDialogCancelButton");
		_cancelButton.setLayoutData(GridDataFactory.copyData(buttonData));
		_cancelButton.setText(ResourceHandler
				.getString("OpenApplicationDialog.Cancel"));
		_cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setReturnCode(CANCEL);
				// While a server connection is running, synthetic key events are posted to the
				// display. Otherwise the shell is hidden and preferences are saved with resources
				// released. In both cases the dialog is then cancelled.
				if (_connectServerJob.getState() == _connectServerJob.RUNNING) {
					fireControlBreak(e);

				} else {
					getShell().setVisible(false);
					saveUserPreferences(true);
				}
				cancelPressed();

			}
		});
		_aboutButton = new CustomButton(rightPart, SWT.PUSH, "CustomButtonOpenApplicationDialogAboutButton");
		_aboutButton.setLayoutData(GridDataFactory.copyData(buttonData));
		_aboutButton.setText(ResourceHandler.getString("OpenApplicationDialog.About"));
		_aboutButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The About button shows the policy of the first selected row.
				showPolicy();
			}
		});
	}

	/**
	 * A new GridData is set each time, 10 chars high when shown and 0 when hidden. The parent is
	 * laid out with all descendants so the tables resize.
	 */
	private void showWorkingSetArea(boolean enable) {
		GridData _stackData = new GridData(GridData.FILL_HORIZONTAL);
		if (enable) {
			_stacker.topControl = _wsComp;
			_stackData.heightHint = convertHeightInCharsToPixels(10);
		} else {
			_stacker.topControl = _emptyComp;
			_stackData.heightHint = convertHeightInCharsToPixels(0);
		}
		_stackComp.setLayoutData(_stackData);
		_stackComp.getParent().layout(true, true);
	}

	/**
	 * Updates the label illustrating current server or path if browsing outside
	 * of the notes data directory
	 */

	private void updateCurrentPathLabel() {
		// For a server path, "!!" becomes a backslash and the local key is translated:
		// "Local!!mail" is shown as the translated local name, a backslash and "mail", with back
		// enabled. Otherwise back is enabled only for an existing file system path that has an
		// existing parent.
		String pathToDisplay = "";
		String currentPath = _currentPath;
		if (currentPath != null) {
			int idx = currentPath.indexOf("!!");
			if (idx != -1) {
				if (StringUtil.equalsIgnoreCase(currentPath.substring(0, idx),
						_local))
					currentPath = StringUtil.replaceFirst(currentPath, _local,
							_translatedLocal);
				currentPath = currentPath.replace("!!", "\\");
				_backButton.setEnabled(true);
			} else {
				if (StringUtil.equalsIgnoreCase(currentPath, _local))
					currentPath = _translatedLocal;
				_backButton.setEnabled(false);
				if (_currentPath.indexOf(":") != -1) {
					File file = new File(_currentPath);
					if (file.exists() && file.getParentFile() != null
							&& file.getParentFile().exists())
						_backButton.setEnabled(true);
				}
			}

			pathToDisplay = pathToDisplay + currentPath;
			// Ampersands are doubled so CLabel shows them literally rather than as mnemonics.
			String newName = StringUtil.replace(pathToDisplay, "&", "&&");//$NON-NLS-1$
			_currentPathLabel.setText(newName);
			_currentPathLabel.setToolTipText(newName);
			_currentPathLabel.getParent().redraw();
		}
	}

	private void showPolicy() {
		// Acts on the first selected row. The edit check is passed "" for the local location. The
		// request names the server and database, and any failure is printed, not shown.
		if (_appTable.getTable().getSelectionCount() > 0) {
			try {

				String dbFilePath = ((OADApplicationRowInfo) _appTable.getTable()
						.getSelection()[0].getData()).getFilename();
				final String db = dbFilePath;
				if (DominoResourcesPlugin.canEditDbWithError(StringUtil.equals(_local, _currentServer)?"":_currentServer, dbFilePath)) {
					new AbstractIPCHandler(){
						
						protected String createXmlRequest() {
							XMLText rootelement = null;
							XMLElement actionElement = null;
							rootelement = new XMLText("request");
							actionElement = rootelement
									.addChild("openDlgIPCRequest");
							actionElement.addAttr("actionState",
									"ShowDBPolicy");
							
							actionElement.addAttr("serverName",
									_currentServer);
							actionElement.addAttr("dbName",
									db);
							return rootelement.toString();
						}


						protected Object processXmlResponse(IPCResponse response) throws IPCException {
							return null;
						}
						
					}.performIPCSendUIOperation();
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the saved shell size as the initial size
	 */

	protected Point getInitialSize() {
		// Uses the stored size when both dimensions are saved, else the defaults.
		return getShellSize();
	}

	/**
	 * Returns a point representing the shell size
	 */

	private Point getShellSize() {
		// Both preferences must be present; if either is empty, the default size is used.
		String widthPref = DominoPreferenceManager.getInstance().getValue("domino.prefs.keys.oad.shell.width", false); //$NON-NLS-1$
		String heightPref = DominoPreferenceManager.getInstance().getValue("domino.prefs.keys.oad.shell.height", false); //$NON-NLS-1$
		int width = -1;
		int height = -1;
		if (!StringUtil.isEmpty(widthPref))
			width = Integer.parseInt(widthPref);
		if (!StringUtil.isEmpty(heightPref))
			height = Integer.parseInt(heightPref);
		if (width != -1 && height != -1)
			return new Point(width, height);
		return new Point(_defaultShellWidth, _defaultShellHeight);
	}

	/**
	 * Removed the button bar
	 */

	protected Control createButtonBar(Composite parent) {

		// No standard button bar; createRightSide builds the buttons instead.
		return null;
	}

	/**
	 * No progress is needed
	 */

	protected boolean needsProgressMonitor() {
		return false;
	}

	/**
	 * Checks to see if the open button should be enabled
	 */

	protected void validateDialog() {
		// Open and About are enabled when a row is selected, or when the field has text that did
		// not come from a server folder row.
		if (_appTable.getTable().getSelectionCount() != 0) {
			_okButton.setEnabled(true);
			_aboutButton.setEnabled(true);
		} else if (StringUtil.isNotEmpty(_fileNameText.getText().trim())) {
			Boolean folder= (Boolean)_fileNameText.getData(DATA_FOLDER);
			boolean enabled = folder==null || !folder;
			_okButton.setEnabled(enabled);
			_aboutButton.setEnabled(enabled);
		} else {
			_okButton.setEnabled(false);
			_aboutButton.setEnabled(false);
		}
	}

	/**
	 * Opens the given application, or stores its path in RETURN_PATH_MODE
	 */

	private boolean performOpenApplication(String fileToOpen, Display display) {
		// In RETURN_PATH_MODE only the path is recorded, for example "\\\\Srv\\mail.nsf" in Java
		// notation. In working set mode, or when a set is checked or named, the navigator's
		// working set prompt is turned off.
		boolean result = true;

		if (_mode == RETURN_PATH_MODE) {
			_returnPath = "\\\\" + _currentServer + "\\" + fileToOpen;
			return result;
		} else if (_mode == WORKING_SET_ADD_APPLICATION_MODE
				|| (workingSetsSelected != null && workingSetsSelected.length > 0)
				|| StringUtil.isNotEmpty(_newWSText.getText().trim())) {
			overrideWSPrefs();
		}
		if (StringUtil.isNotEmpty(fileToOpen)) {
			// An existing directory is not opened. The table moves into it and false is returned,
			// which stops the caller's loop.
			File dirPath = new File(fileToOpen);
			if (dirPath.exists() && dirPath.isDirectory()) {
				_appTable.setInput(fileToOpen);
				_backButton.setEnabled(false);
				setFileNameText(fileToOpen, true);

				_currentPath = fileToOpen;
				_currentPathLabel.setText(fileToOpen);
				setAppTableSelection(null, false, false);
				return false;
			}
			// Reads the data directory through a Notes session and recycles the session in every
			// case.
			NotesSession session = null;
			String dataDir = null;
			try {
				session = new NotesSession();
				dataDir = session.getDataDirectory();

			} finally {
				if (session != null) {
					try {
						session.recycle();
					} catch (NotesAPIException e) {
						e.printStackTrace();
					}
				}
			}
			// make paths inside the data directory relative to it
			if (fileToOpen.toLowerCase().startsWith(dataDir.toLowerCase())) {
				int startIndex = (dataDir.endsWith("\\"))?0:1;
				fileToOpen = fileToOpen
				.substring(dataDir.length()+startIndex);
			}
		}
		// Fails when the edit check fails or the workspace add returns null. The local location is
		// passed to the edit check as "".
		if (DominoResourcesPlugin
				.canEditDbWithError(StringUtil.equals(_local, _currentServer)?"":_currentServer, fileToOpen)) {
			NsfDbInfo info = DominoResourcesPlugin.addToNotesWorkspace(
					_currentServer, convertFromXML(fileToOpen));
			if (info != null) {
				if (this._mode == NORMAL_MODE) {
					// In normal mode a project is created. When its job finishes, the UI thread
					// scans the workspace for the project whose NSF path equals info's full path,
					// adds it to the chosen working sets and records it in _openedProjects.
					DominoResourcesPlugin.createDominoDesignerProject(info,
							new JobChangeAdapter() {
						public void done(IJobChangeEvent e) {
							super.done(e);
							if (display != null)
								display.asyncExec(new Runnable() {
									public void run() {
										IWorkspaceRoot root = ResourcesPlugin
										.getWorkspace().getRoot();
										if (root != null) {
											IProject[] projects = root
											.getProjects();
											for (int i = 0; i < projects.length; i++) {
												try {
													DominoDesignerProject project = (DominoDesignerProject) DominoResourcesPlugin
													.getDominoDesignerProject(projects[i]);

													if (project != null) {
														if (StringUtil.equals(project.getNsfPath(), info.getFullPath()))
														{
															performWorkingSetAddOperation(project
																	.getProject());
															_openedProjects
															.add(project
																	.getProject());
														}
													}
												} catch (NsfException e) {
													// can't get nsf path
												}
											}
										}
									}
								});
						}
					});
				} else if (this._mode == WORKING_SET_ADD_APPLICATION_MODE) {
					// In working set mode a bookmark is added, and any listener given to the
					// constructor is attached to the bookmark job.
					if (_externalBookmarkAddedListener != null)
					{
						DominoResourcesPlugin.addBookmarkForDesignerProject(info)
								.addJobChangeListener(_externalBookmarkAddedListener);
					}
					else
						DominoResourcesPlugin
						.addBookmarkForDesignerProject(info);
				}

			}
			else
				result = false;
		} else
			result = false;


		return result;
	}

	/**
	 * Returns the chosen path, "" when there is no response or an exception occurs, and null when
	 * the response reports an error with a status message. Callers treat null or "" as "no choice".
	 */
	private String launchFileBrowser() {
		String directory = "";
		try {
			// Sends a LaunchFileBrowse request and parses the UTF-8 XML reply. The path comes from
			// the DirectoryList element's path attribute when it has no error attribute.
			directory = (String) new AbstractIPCHandler()
			{
				protected String createXmlRequest() {
					XMLText rootelement = null;
					XMLElement actionElement = null;
					rootelement = new XMLText("request");
					actionElement = rootelement
							.addChild("openDlgIPCRequest");
					actionElement.addAttr("actionState",
							"LaunchFileBrowse");					
					return rootelement.toString();
				}
					
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					String path="";
					XMLText xmlText = null;

					try {
						xmlText = (new XMLTextBuilder(
								response.getResponse(), "UTF-8", false)
						.getXMLText());
						if (xmlText == null)
							return path;

						XMLElement filePath = xmlText
						.getChild("DirectoryList");
						HashMap attributes = filePath
						.getAttrMap();
						String errorStr = (String) attributes
						.get("error");
						if (errorStr == null) {

							path = (String) attributes
							.get("path");
						} else {
							String statusMsg = (String) attributes
							.get("statusmsg");
							if (!StringUtil.isEmpty(statusMsg)) {
								return null;
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
					return path;
				}
			}.performIPCSendUIOperation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return directory;
	}

	protected void performWorkingSetAddOperation(IProject project) {
		// Each checked name is looked up and recorded as recent, through the navigator when it is
		// open. The project is then added to all of them in one call.
		IWorkingSet[] sets = null;
		sets = new IWorkingSet[workingSetsSelected == null ? 0
				: workingSetsSelected.length];
		for (int i = 0; i < workingSetsSelected.length; i++) {

			IWorkingSet workingSet = _manager
			.getWorkingSet((String) workingSetsSelected[i]);
			sets[i] = workingSet;
			if (_navigator != null)
				_navigator.addRecentWorkingSet(workingSet);
			else
				_manager.addRecentWorkingSet(workingSet);
		}
		if (sets.length != 0)
			_manager.addToWorkingSets(project, sets);
		// Stays true only when sets were chosen, the navigator exists, and it reported no change
		// for any of them. In that case a final forced notification is sent for the first set.
		boolean changeWSPerspective = false;
		if (sets.length > 0)
			changeWSPerspective = true;
		for (int j = 0; j < sets.length; j++) {

			if (_navigator != null) {
				if (_navigator.fireWorkingSetChanged(sets[j]))
					changeWSPerspective = false;
			} else
				changeWSPerspective = false;
		}
		// A new name that matches no existing working set creates a set holding just this project.
		// That takes over the final notification.
		if (workingSetName != null && !StringUtil.isEmpty(workingSetName.trim()) && _manager.getWorkingSet(workingSetName.trim()) == null)
		{
			IWorkingSet newWS = _manager.createWorkingSet(workingSetName.trim(),
					new IAdaptable[] {project});
			_manager.addWorkingSet(newWS);
			if (_navigator != null) {
				_navigator.addRecentWorkingSet(newWS);
				_navigator.fireWorkingSetChanged(newWS, true);
			} else
				_manager.addRecentWorkingSet(newWS);
			changeWSPerspective = false;
		}
		if (changeWSPerspective)
			_navigator.fireWorkingSetChanged(sets[0], true);
	}

	protected void saveUserPreferences(boolean killResources) {
		// save preferences
		// save size of shell
		DominoPreferenceManager.getInstance().setValue("domino.prefs.keys.oad.ws.area.showing", (workingSetsEnabled) ? "true" : "false"); //$NON-NLS-1$
		// Tells the other side the dialog closed, and only when killResources is true; folder
		// navigation passes false.
		if (killResources)
			releaseResources();
		if (getShell() != null) {
			int width = getShell().getSize().x;
			int height = getShell().getSize().y;
			DominoPreferenceManager.getInstance().setValue("domino.prefs.keys.oad.shell.width", String.valueOf(width)); //$NON-NLS-1$
			DominoPreferenceManager.getInstance().setValue("domino.prefs.keys.oad.shell.height", String.valueOf(height)); //$NON-NLS-1$
		}
		// Keeps the server pane weight statically for the next dialog, which clamps it on restore.
		if (_serverSash != null)
			_serverSashWidth = _serverSash.getWeights()[0];
	}

	/**
	 * Selects the row titled elementName, or, when looksForFolder is set, only a server or OS
	 * folder row with that title. If none matches, or elementName is null, the first row is
	 * selected and its filename written to the field. An empty table leaves both untouched; focus
	 * is applied in every case when asked.
	 */
	private void setAppTableSelection(String elementName, boolean focus,
			boolean looksForFolder) {
		boolean found = false;
		if (_appTable.getTable().getItemCount() > 0) {

			if (elementName != null) {
				// select existing element if found
				Object[] elements = ((IStructuredContentProvider) _appTable
						.getContentProvider()).getElements(_appTable.getInput());
				if (elements != null) {
					for (Object element : elements) {
						if (element instanceof OADApplicationRowInfo) {
							OADApplicationRowInfo rowInfo = (OADApplicationRowInfo) element;
							if ((!looksForFolder || (looksForFolder && (rowInfo
									.getType() == OADApplicationRowInfo.OS_FOLDER_TYPE || rowInfo
									.getType() == OADApplicationRowInfo.FOLDER_TYPE)))
									&& StringUtil.equals(rowInfo.getTitle(),
											elementName)) {
								_appTable.setSelection(
										new StructuredSelection(element), true);
								found = true;
								break;
							}
						}
					}
				}
			}

			if (!found) {
				_appTable.getTable().select(0);
				_appTable.getTable().setSelection(0);
				setFileNameText(
						((OADApplicationRowInfo) _appTable.getTable()
								.getSelection()[0].getData()).getFilename(),
								false);
			}
		}

		if (focus)
			_appTable.getTable().setFocus();
	}

	/**
	 * Sends an OpenAppDialogClosed request; the reply is ignored and failures are printed.
	 */
	private void releaseResources() {
		try {
			new AbstractIPCHandler()
			{
				protected String createXmlRequest() {
					XMLText rootelement = null;
					XMLElement actionElement = null;
					rootelement = new XMLText("request");
					actionElement = rootelement
							.addChild("openDlgIPCRequest");
					actionElement.addAttr("actionState",
							"OpenAppDialogClosed");					
					return rootelement.toString();
				}
					
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					return null;
				}
			}.performIPCSendUIOperation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int open() {
		int returnOpen = 1;
		returnOpen = super.open();
		return returnOpen;
	}

	public String getSelectedFilePath() {
		// Empty unless an Open in RETURN_PATH_MODE stored a path.
		return _returnPath;
	}

	/**
	 * Posts, through Display.post, a key-down with code 0x40000, a Break key press and release,
	 * then the key-up for 0x40000. This is the order the cancel button uses while a connection is
	 * running.
	 */
	private void fireControlBreak(SelectionEvent e) {
		Event ctrlBreak = new Event();
		ctrlBreak.type = SWT.KeyDown;
		ctrlBreak.keyCode = 0x40000;
		e.display.post(ctrlBreak);
		int keyCode = SWT.BREAK;
		Event ev = new Event();
		ev.keyCode = keyCode;
		ev.type = SWT.KeyDown;
		e.display.post(ev);

		ev = new Event();
		ev.type = SWT.KeyUp;
		ev.keyCode = keyCode;
		e.display.post(ev);

		ctrlBreak = new Event();
		ctrlBreak.type = SWT.KeyUp;
		ctrlBreak.keyCode = 0x40000;
		e.display.post(ctrlBreak);
	}

	private void overrideWSPrefs() {
		// Does nothing when the navigator view is not open.
		if (_navigator != null)
			_navigator.overridePromptForWkSet(true);
	}

	/**
	 * Replaces the five standard XML entities in this order. Because "&amp;" is handled first,
	 * "&amp;lt;" ends up as "<".
	 */
	private String convertFromXML(String souce) {
		souce = souce.replaceAll("&amp;", "&");
		souce = souce.replaceAll("&apos;", "'");
		souce = souce.replaceAll("&gt;", ">");
		souce = souce.replaceAll("&lt;", "<");
		souce = souce.replaceAll("&quot;", "\"");
		return souce;
	}

	private void toggleBusyCursor(Shell shell, boolean busy) {
		// A null cursor restores the shell's default cursor.
		if (!busy)
			shell.setCursor(null);
		else
			shell.setCursor(shell.getDisplay().getSystemCursor(
					SWT.CURSOR_WAIT));
	}

}
