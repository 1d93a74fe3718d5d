/*
 * Lets the user walk folders under a server, or on disk, and pick one. The current location lives
 * in _currentPath as a single string: a server name alone, a server followed by "!!" and a
 * backslash-joined folder path (srv!!mail\archive), or a disk path holding ":" and "\".
 * Double-clicking a row extends that string, and the back button cuts it back. After each move the
 * table input is reset to the new path and the label is refreshed. _currentSel holds the chosen
 * folder title, which decides whether the dialog validates. ServerPath then builds the result from
 * both fields.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomTable;
import com.ibm.commons.swt.controls.custom.CustomTableColumn;
import com.ibm.commons.swt.data.dialog.LWPDNoTitleAreaDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.application.dialogs.ApplicationDialogsPlugin;
import com.ibm.designer.domino.application.dialogs.open.FolderContentProvider;
import com.ibm.designer.domino.application.dialogs.open.OADApplicationRowInfo;
import com.ibm.designer.domino.team.ResourceHandler;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Dialog for browsing to and selecting a folder, starting
 * from the given server or disk path.
 */
public class FolderBrowseDialog extends LWPDNoTitleAreaDialog {

	private String _server;
	private CustomButton _backButton;
	private TableViewer _appTable;
	private String _currentPath = ""; //$NON-NLS-1$
	private String _currentServer = ""; //$NON-NLS-1$
	private CLabel _currentPathLabel;
	private String _currentSel = ""; //$NON-NLS-1$

	/**
	 * All three start at the server name, so the first listing is the server root and the back
	 * button starts disabled.
	 */
	public FolderBrowseDialog(Shell shell, String serverName) {
		super(shell);
		_server = serverName;
		_currentServer = serverName;
		_currentPath = serverName;
	}
	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Point getInitialSize() {
		// Keeps the computed width but fixes the starting height at 400 pixels; the dialog stays
		// resizable.
		Point o = super.getInitialSize();
		return new Point(o.x, 400);
	}

	@Override
	protected String getDialogTitle() {
		return ResourceHandler.getString("FolderBrowseDialog.SelectFolder"); //$NON-NLS-1$
	}

	/**
	 * Create the client area for the dialog.
	 * 
	 * @param parent The parent composite to contain the client area
	 */
	@Override
	protected void fillClientArea(Composite parent) {

		_bSetFocusControl = false;

		parent.setLayout(new GridLayout(1, true));

		initializeDialogUnits(parent);

		Composite currentPathlabelComp = new Composite(parent, SWT.NONE);
		GridLayout ll = new GridLayout();
		ll.numColumns = 2;
		currentPathlabelComp.setLayout(ll);
		currentPathlabelComp.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));

		Label pathLabel = new Label(currentPathlabelComp, SWT.NONE);
		pathLabel.setText(ResourceHandler.getString("FolderBrowseDialog.Server")); //$NON-NLS-1$

		_currentPathLabel = new CLabel(currentPathlabelComp, SWT.LEFT) {
			@Override
			protected String shortenText(GC gc, String text, int width) {
				// CLabel elides the middle of the text. This override instead drops whole leading
				// segments at backslashes and puts "..." in front, unless four or fewer characters
				// were cut.
				String shortText = super.shortenText(gc, text, width);
				int textShorted = StringUtil.replace(shortText, "...", "").length(); //$NON-NLS-1$ //$NON-NLS-2$
				int trimChars = text.length() - textShorted;

				if (trimChars <= 4) {
					return shortText;
				}

				// Example: if 7 characters were cut from ab\cdefgh\ij, trimChars drops to 3. The
				// separator at 2 removes "ab\" and leaves 1. The next separator at 6 stops the
				// loop, so the result is ...\ij.
				String textWithoutEscSeq = StringUtil.replace(text, "\\\\", ""); //$NON-NLS-1$ //$NON-NLS-2$
				trimChars -= 4;
				int i = StringUtil.indexOfIgnoreCase(textWithoutEscSeq, "\\"); //$NON-NLS-1$
				while (i <= trimChars) {

					// With no separator left, the text is cut at the remaining trimChars count
					// instead.
					if (i == -1) {
						return "..." + text.substring(trimChars); //$NON-NLS-1$
					}

					textWithoutEscSeq = textWithoutEscSeq.substring(i + 1);
					trimChars = trimChars - i;
					i = StringUtil.indexOfIgnoreCase(textWithoutEscSeq, "\\"); //$NON-NLS-1$
				}

				return "..." + textWithoutEscSeq.substring(i); //$NON-NLS-1$

			}
		};
		_currentPathLabel.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		_currentPathLabel.setText(_server);

		CustomComposite innerTable2 = new CustomComposite(parent, SWT.NONE,
				"CustomCompositeFolderBackButton"); //$NON-NLS-1$
		innerTable2.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		GridData gd = SWTLayoutUtils.createGDFillHorizontal();
		innerTable2.setLayoutData(gd);

		_backButton = new CustomButton(innerTable2, SWT.PUSH, "CustomButtonOpenApplicationDialogbackButton"); //$NON-NLS-1$
		_backButton.setImage(ApplicationDialogsPlugin.getImage("openapplication.png")); //$NON-NLS-1$
		_backButton
				.setToolTipText(ResourceHandler.getString("FolderBrowseDialog.Gouponelevel")); //$NON-NLS-1$
		_backButton.setEnabled(false);
		_backButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				String selectApp = null;
				// Server paths step up one folder: srv!!mail\archive becomes srv!!mail with
				// "archive" reselected. srv!!mail becomes the bare server with "mail" reselected.
				if (_currentPath.indexOf("!!") != -1) { //$NON-NLS-1$
					if (_currentPath.indexOf("\\") != -1) { //$NON-NLS-1$
						selectApp = _currentPath.substring(StringUtil.lastIndexOfIgnoreCase(_currentPath,"\\") + 1); //$NON-NLS-1$
						_currentPath = _currentPath.substring(0,StringUtil.lastIndexOfIgnoreCase(_currentPath,"\\")); //$NON-NLS-1$
					} else {
						selectApp = _currentPath.substring(_currentPath.indexOf("!!") + 2); //$NON-NLS-1$
						_currentPath = _currentServer;
					}
				}

				// Disk paths step up one level: C:\data\proj becomes C:\data, then C:. The
				// backslash is put back, giving C:\, because a bare drive letter is not its root.
				// From C:\ the trailing separator is stripped and re-added, so the path stays C:\.
				if (_currentPath.indexOf(":") != -1 && _currentPath.indexOf("\\") != -1) //$NON-NLS-1$ //$NON-NLS-2$
				{
					int index = _currentPath.lastIndexOf("\\"); //$NON-NLS-1$
					// strip a trailing separator before stepping up
					if (index == _currentPath.length() - 1)
					{
						_currentPath = _currentPath.substring(0, index);
						index = _currentPath.lastIndexOf("\\");
					}

					if(index > -1) {
						selectApp = _currentPath.substring(index + 1);
						_currentPath = _currentPath.substring(0, index);
					}
					if(_currentPath.indexOf(":") == _currentPath.length() -1) {
						_currentPath += "\\"; //$NON-NLS-1$
					}
				}

				_appTable.setInput(_currentPath);
				updateCurrentPathLabel();
				// The folder just left is reselected, so going back keeps the user's place in the
				// parent listing.
				setAppTableSelection(selectApp, true);
			}
		});
		
		CustomComposite innerTable = new CustomComposite(parent, SWT.NONE,
				"CustomCompositeOADAppTable"); //$NON-NLS-1$
		final CustomTable table = new CustomTable(innerTable, SWT.BORDER
				| SWT.FULL_SELECTION, "oad.apps.table.id"); //$NON-NLS-1$
		table.setLinesVisible(true);
		table.setFocus();
		CustomTableColumn col0 = new CustomTableColumn(table, SWT.LEFT, "oad.apps.table.col1"); //$NON-NLS-1$

		final TableColumnLayout layout = new TableColumnLayout();
		innerTable.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = convertHeightInCharsToPixels(1);
		innerTable.setLayoutData(gridData);

		layout.setColumnData(col0, new ColumnWeightData(50));

		// After every refresh the first row is selected when there is one, so the table never
		// shows an empty selection after an input change.
		_appTable = new TableViewer(table) {
			@Override
			public void refresh(final Object element, final boolean updateLabels, boolean updatePeer)
			{
				super.refresh(element, updateLabels, updatePeer);
				Table table = getTable();
				if (table.getItemCount() > 0)
				{
					table.select(0);
				}
			}
		};

		_appTable.setContentProvider(new FolderContentProvider());

		_appTable.setLabelProvider(new ITableLabelProvider() {

			public Image getColumnImage(Object element, int columnIndex) {
				if (!(element instanceof OADApplicationRowInfo)) {
					return null;
				}
				Image image = null;
				switch (columnIndex) {
				case 0:
					image = ApplicationDialogsPlugin
							.getImage("folder16.gif"); //$NON-NLS-1$
					break;
				default:
					image = null;
				}
				return image;
			}

			public String getColumnText(Object element, int columnIndex) {
				String columnText = ""; //$NON-NLS-1$
				if (!(element instanceof OADApplicationRowInfo)) {
					return columnText;
				}
				OADApplicationRowInfo selectedApp = (OADApplicationRowInfo) element;
				switch (columnIndex) {
				case 0:
					columnText = selectedApp.getTitle();
					break;
				default:				
				}

				return columnText;
			}

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}

		});

		_appTable
				.addSelectionChangedListener(new ISelectionChangedListener() {

					// Only the first selected row is looked at, and _currentSel changes only when
					// exactly one row is selected.
					public void selectionChanged(SelectionChangedEvent event) {

						if (_appTable.getTable().getSelection().length > 0) {
							OADApplicationRowInfo selectedApp = (OADApplicationRowInfo) _appTable.getTable().getSelection()[0].getData();

							// Only FOLDER_TYPE rows can be chosen. Any other single selection clears
							// _currentSel and so invalidates the dialog.
							if (_appTable.getTable().getSelection().length == 1) {
								if (selectedApp.getType() == OADApplicationRowInfo.FOLDER_TYPE) {
									_currentSel = selectedApp.getTitle();
								} else {
									_currentSel = ""; //$NON-NLS-1$
								}
							}
						}
					}
				});

		_appTable.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				performDrillOperation();
			}

		});

		_appTable.setInput(_server);
		setAppTableSelection(null, true);
	}
	/**
	 * The row type decides the separator. FOLDER_TYPE uses "!!" for the first level under the
	 * server and "\" below it. OS_FOLDER_TYPE always uses "\", never doubled.
	 */
	private void performDrillOperation(){
		OADApplicationRowInfo tmp = null;
		if (_appTable.getTable().getSelectionCount() > 0) {
			tmp = (OADApplicationRowInfo) _appTable.getTable().getSelection()[0].getData();
		}

		if (tmp != null
				&& tmp.getType() == OADApplicationRowInfo.FOLDER_TYPE) {

			if (_currentPath.indexOf("!!") != -1) { //$NON-NLS-1$
				_currentPath = _currentPath + "\\" + tmp.getTitle(); //$NON-NLS-1$
			} else {
				_currentPath = _currentPath + "!!" + tmp.getTitle(); //$NON-NLS-1$
			}
			Runnable runnable = new Runnable() {
				public void run() {
					_appTable.setInput(_currentPath);
					setAppTableSelection(null, true);
				}
			};

			// Reloading is posted to run later, after the double-click event finishes, while the
			// label updates at once from the new path.
			Display.getCurrent().asyncExec(runnable);
			updateCurrentPathLabel();
		} else if (tmp != null
				&& tmp.getType() == OADApplicationRowInfo.OS_FOLDER_TYPE) {

			// OS_FOLDER_TYPE rows extend a disk path, adding a separator only when the path lacks one.
			if (!_currentPath.endsWith("\\")) { //$NON-NLS-1$
				_currentPath = _currentPath + "\\";
			}
			_currentPath = _currentPath + tmp.getTitle();
			Runnable runnable = new Runnable() {
				public void run() {
					_appTable.setInput(_currentPath);
					// Disk folders reload without moving focus to the table, unlike server
					// folders.
					setAppTableSelection(null, false);
				}
			};

			Display.getCurrent().asyncExec(runnable);
			updateCurrentPathLabel();
		}
	}
	/**
	 * Shows "!!" as "\" and enables back inside a server. For a disk path it enables back only
	 * when the directory and its parent both exist, which leaves it disabled at a drive root.
	 * serverAlias stays empty, so the label is just the path.
	 */
	private void updateCurrentPathLabel() {
		String serverAlias = ""; //$NON-NLS-1$
		String pathToDisplay = _currentPath;
		if (pathToDisplay != null) {
			if (pathToDisplay.indexOf("!!") != -1) { //$NON-NLS-1$
				pathToDisplay = pathToDisplay.replace("!!", "\\"); //$NON-NLS-1$ //$NON-NLS-2$
				_backButton.setEnabled(true);
			} else {
				_backButton.setEnabled(false);

				   if(_currentPath.indexOf(":") != -1){
					File directory = new File(_currentPath);
					if(directory.exists()){
						if(directory.getParentFile()!= null && directory.getParentFile().exists()){
							_backButton.setEnabled(true);
						} 
					}
						 
					} 
			}

			String newLabel = serverAlias + pathToDisplay;
			_currentPathLabel.setText(newLabel);
			_currentPathLabel.setToolTipText(newLabel);
			_currentPathLabel.getParent().redraw();
		}
	}
	/**
	 * Clears _currentSel first. Selecting a matching row through the viewer notifies the selection
	 * listener, which fills _currentSel. The fallback uses Table.select, which raises no event, so
	 * it reads the first row's title directly whatever its type. An empty table leaves _currentSel
	 * empty.
	 */
	private void setAppTableSelection(String selectApp, boolean setFocus) {
		boolean selectedApp = false;
		_currentSel = ""; //$NON-NLS-1$
		if (_appTable.getTable().getItemCount() > 0) {
			if (selectApp != null) {
				Object[] elements = ((IStructuredContentProvider) _appTable
						.getContentProvider()).getElements(_appTable.getInput());
				if (elements != null) {
					for (Object tmp : elements) {
						if (tmp instanceof OADApplicationRowInfo) {
							OADApplicationRowInfo row = (OADApplicationRowInfo) tmp;
							if (StringUtil
									.equals(row.getTitle(), selectApp)) {
								_appTable.setSelection(new StructuredSelection(tmp), true);
								selectedApp = true;
								break;
							}
						}
					}
				}
			}

			if (!selectedApp) {
				_appTable.getTable().select(0);
				_appTable.getTable().setSelection(0);
				_currentSel = ((OADApplicationRowInfo)_appTable.getTable().getSelection()[0].getData()).getTitle();
			}
		}
		if (setFocus) {
			_appTable.getTable().setFocus();
		}
	}
	@Override
	protected void validateDialog() {
		// An empty _currentSel blocks OK with an empty message; otherwise the base class
		// validation decides.
		if (StringUtil.isNotEmpty(_currentSel)) {
			super.validateDialog();
		} else {
			invalidateDialog(""); //$NON-NLS-1$
		}

	}
	@Override
	protected boolean performDialogOperation(IProgressMonitor paramIProgressMonitor)
	{
		// Nothing runs on OK; callers read the choice through ServerPath afterwards.
		return true;
	}
	/**
	 * Returns the folder path inside the server plus the selection. With _currentPath
	 * srv!!mail\archive and _currentSel old, it gives mail\archive\old. At the server root or on
	 * disk, with no "!!", it returns only the selected title.
	 */
	public String ServerPath(){
		String serverPath = _currentSel;

		String DirPath = _currentPath;
		 
				int index = DirPath.indexOf("!!"); //$NON-NLS-1$
				if(index != -1) {
					serverPath = DirPath.substring(index + 2,DirPath.length()) + "\\" + _currentSel; //$NON-NLS-1$
				}
		return serverPath;
	}
	
}
