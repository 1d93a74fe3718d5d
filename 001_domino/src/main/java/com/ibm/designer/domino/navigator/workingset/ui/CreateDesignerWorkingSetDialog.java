/*
 * A dialog for creating or editing a working set: the user types a name and ticks Domino designer
 * projects in a sortable checkbox table. The constructors read the workspace projects into the
 * table input. fillClientArea builds the name field, the table and the buttons, and in edit mode
 * it pre-checks the set's projects. Name edits and check changes call validateDialog, which uses
 * validateFields, and the bCreated flag keeps validation off until the UI is built. okPressed
 * replaces any old set with a new one built from the checked projects and saves the shell size
 * that getInitialSize reads back; the chosen sort is kept in static fields across dialog
 * instances.
 */
package com.ibm.designer.domino.navigator.workingset.ui;

import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomTable;
import com.ibm.commons.swt.controls.custom.CustomTableColumn;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.application.dialogs.open.OpenApplicationDialog;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.product.ProductUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;

public class CreateDesignerWorkingSetDialog extends LWPDCommonDialog {
	
	/**
	 * Orders rows by the text that WorkingSetLabelProvider shows in one column, ignoring case;
	 * SWT.DOWN reverses the order and anything else is ascending. When either element is not an
	 * IProject, the label provider is another type, or either text is null, it falls back to the
	 * default ViewerSorter comparison.
	 */
	private class CreateWSDialogSorter extends ViewerSorter{
		
		/**
		 * Column indexes passed to getColumnText; they follow the order in which createTableViewer
		 * creates the title, file and server columns.
		 */
		public static final int TITLE_COL=0;
		public static final int FILENAME_COL=1;
		public static final int SERVER_COL = 2; 
		
		/**
		 * Expected to be SWT.UP or SWT.DOWN; any value other than SWT.DOWN, including -1, sorts
		 * ascending.
		 */
		private int _direction;
		private int _column;
		
		public CreateWSDialogSorter(int direction, int column){
			_direction = direction;
			_column = column;
		}
		
		/**
		 * Example: with column 0 and SWT.UP, the titles "beta" and "Alpha" compare positive, so
		 * "Alpha" comes first; with SWT.DOWN the arguments are swapped and "beta" comes first.
		 */
		public int compare(Viewer viewer, Object e1, Object e2) {
			
			if(e1 instanceof IProject && e2 instanceof IProject){
				// Reads the enclosing dialog's _table, so the sorter cannot be used before
				// createTableViewer has assigned it.
				if(_table != null && _table.getLabelProvider() instanceof WorkingSetLabelProvider){
					String prop1, prop2;
					prop1 = ((WorkingSetLabelProvider)_table.getLabelProvider()).getColumnText(e1, _column);
					prop2 = ((WorkingSetLabelProvider)_table.getLabelProvider()).getColumnText(e2, _column);
					if(prop1 != null && prop2 != null){
						if(_direction == SWT.DOWN){
							return StringUtil.compareToIgnoreCase(prop2, prop1);
						} else {
							// by default use ascending order
							return StringUtil.compareToIgnoreCase(prop1, prop2);							
						}
					}
				} 
			}  
			return super.compare(viewer, e1, e2);
		}

	}
	
		private Text		       _workingSetName 		  = null;
		private	CheckboxTableViewer	_table 				  = null;
		private	IStructuredContentProvider _tableContentProvider 	  = null;
		private	IWorkingSet		  _workingSet 			  = null;
		private	IWorkingSetManager _manager				= null;
		/**
		 * Snapshot of the workspace projects taken just before the Add Application dialog opens;
		 * the fresh list is compared with it afterwards to find the projects that were added.
		 */
		private IProject[] _oldProjects					= null;
		/**
		 * Table input: the workspace projects read at construction and read again by Add
		 * Application; it stays null if the workspace root is null.
		 */
		private IProject[] _projects					= null;
		private String	   _title						= null;
		private String	   _oldWorkingSetName			= null;
		/**
		 * Stays false until fillClientArea finishes. Before that, validateFields returns null,
		 * because setting the name text in edit mode fires the modify listener before
		 * existingSetNames is built.
		 */
		private boolean	   bCreated						= false;
		/**
		 * Non-empty labels of every working set known when the dialog was built; used for the
		 * duplicate-name check.
		 */
		private HashSet<String> existingSetNames;
		private boolean    editMode						= false;
		Composite		   _parent						= null;
		// Sorted table static variables, to remember setting between close/open dialog
		private static  CreateWSDialogSorter _curSorter = null;
		private static  int					 _curColumn	= -1;
		private static  int					 _curDirection	=-1;
		/**
		 * Header texts for the three columns; the sort listener also compares against these to map
		 * a clicked column to its index.
		 */
		private final String _titleColText = ResourceHandler.getString("CreateDesignerWorkingSetDialog.Title");
		private final String _fileNameColText = ResourceHandler.getString("CreateDesignerWorkingSetDialog.Filename");
		private final String _serverColText = ResourceHandler.getString("CreateDesignerWorkingSetDialog.Server");
		private DDNavigator			_navigator;

		/**
		 * Preference keys for the dialog size; okPressed writes them and getInitialSize reads
		 * them.
		 */
		private String _shellWidthKey = "create.ws.dialog.width";
		private String _shellHeightKey = "create.ws.dialog.height";
	
		/**
		 * Create mode: reads the workspace projects as table input, sets the new-set title and
		 * makes the shell resizable and maximizable.
		 */
		public CreateDesignerWorkingSetDialog(Shell parentShell, IWorkingSetManager wsManager, DDNavigator navigator) {
			super(parentShell);
			_manager = wsManager;
			IWorkspaceRoot workspaceRoot= ResourcesPlugin.getWorkspace().getRoot();
			if (workspaceRoot != null) {	
				_projects=workspaceRoot.getProjects();
			}
			_title = ResourceHandler.getString("CreateDesignerWorkingSetDialog.0NewWorkingSet");
		    _navigator =  navigator;
		    int shellStyle = getShellStyle()|SWT.RESIZE | SWT.MAX;
			setShellStyle(shellStyle);
		}
		
		/**
		 * Edit mode: looks up the named set through the manager; if no set has that name,
		 * _workingSet stays null and no name or checks are prefilled, although editMode is still
		 * true.
		 */
		public CreateDesignerWorkingSetDialog(Shell parentShell, IWorkingSetManager wsManager, DDNavigator navigator, String workingSetName) {
			this(parentShell, wsManager, navigator);
			_workingSet = wsManager.getWorkingSet(workingSetName);
			_title = ResourceHandler.getString("CreateDesignerWorkingSetDialog.CreateDesignerWorkingSetDialog.11");
			editMode = true;
			_navigator =  navigator;
		}
		 @Override
		protected Point getInitialSize() {
			// A width of 0 is the preference store default for an unset int, so the superclass
			// size is used until OK has saved a size; height is only read back when width is
			// nonzero.
			int width = DominoPreferenceManager.getInstance().getPreferenceStore().getInt(_shellWidthKey);
			int height = DominoPreferenceManager.getInstance().getPreferenceStore().getInt(_shellHeightKey);
			if (width == 0) {
				return super.getInitialSize();
			}
			return new Point(width, height);
		 
		 }
	
		      
		/**
		 * The table must exist before edit-mode rows can be checked, and bCreated is set only
		 * after existingSetNames is filled, so validation never sees a null set.
		 */
		protected void fillClientArea(Composite parent) {
			getShell().setMinimumSize(300, 400);
			UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.designerWorkingSets");
			CustomComposite area = new CustomComposite(parent, SWT.NONE, "CustomCompositeCreateDesignerWorkingSetDialog");
			GridLayout workigSetNameLayout = new GridLayout();
			workigSetNameLayout.marginWidth = 0;
			workigSetNameLayout.marginHeight = 0;
			area.setLayout(workigSetNameLayout);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
			area.setLayoutData(gd);
			              
			CustomComposite wsname = new CustomComposite(area, SWT.NONE, "CustomComposite2ColsArea");
			GridLayout wsnameLayout = new GridLayout(2,false);
			wsnameLayout.marginWidth = 0;
			wsnameLayout.marginHeight = 0;
			wsname.setLayout(wsnameLayout);
			GridData wsnameGd = new GridData(GridData.FILL_HORIZONTAL);
			wsname.setLayoutData(wsnameGd);
			
			CustomLabel labelName = new CustomLabel(wsname, SWT.NONE, "CustomLabel2ColsAreaWorkingSetName");
			labelName.setText(ResourceHandler.getString("CreateDesignerWorkingSetDialog.CreateDesignerWorkingSetDialog.2"));
			GridData lGd = new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_BEGINNING);
			labelName.setLayoutData(lGd);
			
			_workingSetName = new CustomText(wsname, SWT.BORDER, "CustomText2ColsArea");
			_workingSetName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Each keystroke re-runs validation, so the OK state follows the name as it is typed.
			_workingSetName.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateDialog();
				}
			});
			// Set focus on Name field by default
			_workingSetName.setFocus();
			
			CustomLabel labelWorkingSetContent = new CustomLabel(area, SWT.WRAP, "CustomLabelWorkingSetContent");
			labelWorkingSetContent.setText(ResourceHandler.getString("CreateDesignerWorkingSetDialog.CreateDesignerWorkingSetDialog.3"));
			GridData lgGD = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
			labelWorkingSetContent.setLayoutData(lgGD);
			
			createTableViewer(area);
			createButtons(area);
			
			// If a workingset is being edited, draw table and check items(with projects being set);
			if (_workingSet != null) {
				// Edit mode: show the current name and check each IProject in the set; other
				// element types are ignored, and projects the content provider left out of the
				// table stay unchecked.
				_oldWorkingSetName=_workingSet.getName();
				_workingSetName.setText(_oldWorkingSetName);
				IAdaptable[] _dbs = _workingSet.getElements();
				
				if (_dbs != null && _dbs.length > 0) {
					for(int i =0; i< _dbs.length; i++) {
						if (_dbs[i] instanceof IProject) {
							_table.setChecked(_dbs[i], true);
						}
					}
				}			
			}
			
			Dialog.applyDialogFont(area);
			//populate set of existing working set names
			IWorkingSet[] workingSets = getWorkbench().getWorkingSetManager().getWorkingSets();
			// The current set's own name ends up here too, which is why validateFields exempts
			// _oldWorkingSetName.
			existingSetNames = new HashSet<String>();
			for (int i=0; i<workingSets.length; i++){
				String workingSetName = workingSets[i].getLabel();
				if (StringUtil.isNotEmpty(workingSetName)){
					existingSetNames.add(workingSetName);
				}
			}
			// Mark object as being created, so validateDialog can be used without error.
			bCreated = true;
			if (editMode){
				setMessage(StringUtil.format(ResourceHandler.getString("CreateDesignerWorkingSetDialog.EditLotusDesignerworkingset"), new Object[]{ProductUtil.getProductShortName()}), IMessageProvider.INFORMATION);
				setDirty(true);
			} else {
				setMessage(StringUtil.format(ResourceHandler.getString("CreateDesignerWorkingSetDialog.CreateDesignerWorkingSetDialog.1"), new Object[]{ProductUtil.getProductShortName()}), IMessageProvider.INFORMATION);
			}
			_parent = parent;
			
		}
		/**
		 * Lays out Select All, Deselect All and Add Application in one three-column row. The first
		 * two call validateDialog themselves because setting checks from code does not notify
		 * check-state listeners.
		 */
		private void createButtons(CustomComposite parent) {
			Composite buttonArea = new Composite(parent, SWT.NULL);
			GridLayout fillLayout = new GridLayout(3, false);
			fillLayout.marginWidth = 0;
			fillLayout.marginHeight = 0;
			buttonArea .setLayout(fillLayout);
			GridData gdData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			buttonArea.setLayoutData(gdData );
			
			Button buttonSelectAll = new Button(buttonArea , SWT.PUSH);
			buttonSelectAll.setText(ResourceHandler.getString("CreateDesignerWorkingSetDialog.CreateDesignerWorkingSetDialog.4")	);
			buttonSelectAll.setToolTipText(ResourceHandler.getString("CreateDesignerWorkingSetDialog.CreateDesignerWorkingSetDialog.5")	);
			buttonSelectAll.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					// Checks exactly the rows the content provider gives for the current input,
					// which are the filtered designer projects.
					_table.setCheckedElements(_tableContentProvider.getElements(_table.getInput()));
					validateDialog();
				}
			});
			GridData gd =new GridData();
			buttonSelectAll.setLayoutData(gd);
			setButtonDimensionHint(buttonSelectAll);
			
			Button buttonDeSelect = new Button(buttonArea , SWT.PUSH);
			buttonDeSelect.setText(ResourceHandler.getString("CreateDesignerWorkingSetDialog.CreateDesignerWorkingSetDialog.6"));
			buttonDeSelect.setToolTipText(ResourceHandler.getString("CreateDesignerWorkingSetDialog.CreateDesignerWorkingSetDialog.7"));
			buttonDeSelect.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					_table.setCheckedElements(new Object[]{});
					validateDialog();
				}
			});
			buttonDeSelect.setLayoutData(new GridData());
			setButtonDimensionHint(buttonDeSelect);
			
			Button buttonAdd = new Button(buttonArea, SWT.PUSH);
			buttonAdd.setText(ResourceHandler.getString("CreateDesignerWorkingSetDialog.AddApplication"));
			buttonAdd.setToolTipText(ResourceHandler.getString("CreateDesignerWorkingSetDialog.Addanapplicationthatisnotinthewor"));
			
			buttonAdd.addSelectionListener(new SelectionAdapter() {
				
				// Reads the project list again and snapshots it, then opens the open-application
				// dialog with a job listener. When the job is done, the table is rebuilt on the UI
				// thread, and each project missing from the snapshot has its row checked by
				// matching its database title.
				public void widgetSelected(SelectionEvent selectionEvent) {
					
					// Reading the list again before the snapshot means only projects added after
					// this point count as new.
					IWorkspaceRoot workspaceRoot= ResourcesPlugin.getWorkspace().getRoot();
					if (workspaceRoot != null) {	
						_projects=workspaceRoot.getProjects();
					}
					_oldProjects = _projects;
					//open a dialog to get application - add it to workspace if not already in it
					OpenApplicationDialog openAppDialog = new OpenApplicationDialog(getShell(), 1,
					    // After closing the dialog,
							new JobChangeAdapter(){
								public void done(IJobChangeEvent event) {
									// check if an item has been added
								    // Runnable to be called from dialog thread
									if (selectionEvent != null && selectionEvent.display != null){
										// done() may run off the UI thread, so the table work is
										// posted to the display; with no display on the event,
										// nothing is refreshed.
										selectionEvent.display.asyncExec(
				                                new Runnable() {
				                                	public void run(){
														IWorkspaceRoot workspaceRoot= ResourcesPlugin.getWorkspace().getRoot();
														if (workspaceRoot != null) {	
															_projects=workspaceRoot.getProjects();
														}
						
														_table.setInput(_projects);
														//Check if an item was added
														ArrayList<IProject> newProjects= new ArrayList<IProject>(Arrays.asList(_projects));
														ArrayList<IProject> oldProjects = new ArrayList<IProject>(Arrays.asList(_oldProjects));
														
														for(int j=0;  j< _projects.length; j++) {															
															if (!oldProjects.contains(newProjects.get(j))) {
																// the newly added item is checked by default
																String dbTitle = "";
			
																// Any failure to get the designer project or its
																// title leaves dbTitle empty, and then only rows
																// whose first column is empty would match.
																try {
																	DominoDesignerProject designerProj = (DominoDesignerProject) (DominoResourcesPlugin.getDominoDesignerProject(newProjects.get(j)));
																	dbTitle = designerProj.getDatabaseTitle();
																} catch (Exception e) {
																	dbTitle = "";
																}
																// get the matching entry
																for (int k = 0; k < _table.getTable().getItemCount(); k++) {
																	// Matches on the title text in column 0, so every
																	// row that shares the new project's title gets
																	// checked.
																	String itemToUpdate = _table.getTable().getItem(k).getText(0);
			
																	if (StringUtil.equals(itemToUpdate, dbTitle)) {
																		_table.getTable().getItem(k).setChecked(true);
																	}
			
																}
															} // end check if element is in list
														}// end for all elements
														
														_navigator.getDesignerProjectViewer().overridePromptForWkSet(false);
				                                	}
				                                   });
			
									}// end if valid selection event
			                   
		
								}
							}
					);
					openAppDialog.open();
				}
				});
			
			buttonAdd.setLayoutData(new GridData());
			setButtonDimensionHint(buttonAdd);
		}
		
		/**
		 * Builds a three-column check table with equal weights, wraps it in the viewer, restores
		 * the saved sort and sets the workspace projects as input.
		 */
		private void createTableViewer(CustomComposite parent) {
			CustomComposite tableComposite = new CustomComposite(parent, SWT.NONE, "CompositeCreateDesignerWorkingSetDialogTable");
	
			CustomTable table = new CustomTable(tableComposite, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION, "projects.table.id");
			
			CustomTableColumn col1 = new CustomTableColumn(table, SWT.LEFT, "title.col.id");
			col1.setText(_titleColText);
			CustomTableColumn col2 = new CustomTableColumn(table, SWT.LEFT, "file.col.id");
			col2.setText(_fileNameColText);
			CustomTableColumn col3 = new CustomTableColumn(table, SWT.LEFT, "server.col.id");
			col3.setText(_serverColText);
			
			SelectionListener listener = new SelectionListener(){
	
				public void widgetDefaultSelected(SelectionEvent e) {
					// nothing needed here
				}
	
				// Clicking the current sort column flips its direction; clicking another column
				// sorts it ascending. Example: title ascending, click Title to get descending,
				// then click Server to get server ascending.
				public void widgetSelected(SelectionEvent e) {
					// The event source is the selected column
					int dir;
					int col; 
					CustomTableColumn curColumn  = (CustomTableColumn)_table.getTable().getSortColumn();
					CustomTableColumn newColumn = (CustomTableColumn)e.getSource();
					dir = _table.getTable().getSortDirection();
					if(curColumn == newColumn){
						dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
			        } else {
			        	// if another column is selected change column, use default direction
			            dir = SWT.UP;
			            _table.getTable().setSortColumn(newColumn);
			        }
			        _table.getTable().setSortDirection(dir);
			        
			        // Get the string corresponding to the selected column
			        col = CreateWSDialogSorter.TITLE_COL; // default; should never happen
			        // The index is chosen by comparing the header text with the stored header
			        // strings; if none matches, it stays TITLE_COL.
			        if(newColumn.getText() == _titleColText)
			        	col = CreateWSDialogSorter.TITLE_COL;
			        else if(newColumn.getText() == _fileNameColText)
			        	col = CreateWSDialogSorter.FILENAME_COL;
			        else if(newColumn.getText() == _serverColText)
			        	col = CreateWSDialogSorter.SERVER_COL;
					// Remember sort between composite resets
			        _curSorter = new CreateWSDialogSorter(dir, col);
			        // Saved in the static fields so the next dialog can rebuild the same sorter.
			        _curColumn = col;
			        _curDirection = dir;
					
					_table.setSorter(_curSorter);
					
					
				}
	
			};
			col1.addSelectionListener(listener);
			col2.addSelectionListener(listener);
			col3.addSelectionListener(listener);
			
			// Define the table layout
			TableColumnLayout columnlayout = new TableColumnLayout();
			tableComposite.setLayout(columnlayout);
			GridData gdTable = new GridData(GridData.FILL_BOTH);
			gdTable .heightHint = convertHeightInCharsToPixels(15);
			tableComposite.setLayoutData(gdTable);
			
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			columnlayout.setColumnData(col1, new ColumnWeightData(33));
			columnlayout.setColumnData(col2, new ColumnWeightData(33));
			columnlayout.setColumnData(col3, new ColumnWeightData(33));			
			_table = new CheckboxTableViewer(table);
			
			_table.setLabelProvider(new WorkingSetLabelProvider());
	        
	        // Keep from dialog to dialog
	        if (_curSorter != null){
	        	// Reuse previous setting if any
	        	_curSorter = new CreateWSDialogSorter(_curDirection, _curColumn);
	        	// The static sorter is set only by the column listener, which also sets both saved
	        	// values. The sorter is rebuilt from those values, and the header arrow is
	        	// restored only when both are known.
	        	_table.setSorter(_curSorter);
	        	// in addition change display direction arrow
		        if (_curDirection != -1 && _curColumn != -1){
		        	switch (_curColumn){
		        		case CreateWSDialogSorter.TITLE_COL:
		        			_table.getTable().setSortColumn(col1);
		        			break;
		        		case CreateWSDialogSorter.FILENAME_COL:
		        			_table.getTable().setSortColumn(col2);
		        			break;
		        		case CreateWSDialogSorter.SERVER_COL:
		        			_table.getTable().setSortColumn(col3);
		        			break;
		        	}
			        _table.getTable().setSortDirection(_curDirection);
		        }
	        } else {
	            // Default sorting
	            _table.setSorter(new CreateWSDialogSorter(SWT.UP, 0));
	            // First use in a session: sort by title, ascending.
	            _table.getTable().setSortColumn(col1);
	            _table.getTable().setSortDirection(SWT.UP);
	        }
	        
			// Support for content delivery through a table provider.
			_tableContentProvider = new DesignerComponentContentProvider();
			// Hash lookup speeds up finding rows by element, as setChecked and setGrayed do; it
			// depends on equals and hashCode staying consistent for the projects.
			_table.setContentProvider(_tableContentProvider);
			_table.setUseHashlookup(true);
			_table.setInput(_projects);
			_table.addCheckStateListener(new ICheckStateListener() {
				public void checkStateChanged(CheckStateChangedEvent event) {
					handleCheckStateChange(event);
				}
			});
		}
	
		/**
		 * No work is done under a progress monitor; the working set is built in okPressed.
		 */
		protected boolean performDialogOperation(IProgressMonitor monitor) {
			return true;
		}
	
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(_title );
		}

		 protected void validateDialog() {
		  	 
		     // A non-empty message from validateFields marks the dialog invalid with that text;
		     // otherwise the superclass validation runs.
		     String warningText = validateFields();
		     if (StringUtil.isNotEmpty(warningText))
		     {
		       invalidateDialog(warningText);
		     }
		     else
		     {
		    	super.validateDialog();
		     }
		 }
		 
		 public static String WS_NAME_ALREADY_EXISTS = ResourceHandler.getString("CreateDesignerWorkingSetDialog.Aworkingsetwiththisnamealreadyexi");		 
		 /**
		  * Returns null while the UI is not built or when the name is valid. Otherwise it returns
		  * a message for an empty name, a name already used by another set, or the reserved
		  * recent-set name from DDViewer. Checks are case-sensitive; for example, editing "Mail"
		  * and keeping "Mail" passes, but "mail" would not match an existing "Mail".
		  */
		 private String validateFields()
		 {
			 if (bCreated)
			 {
				 //	Get the working set name without leading or trailing spaces (whitespaces).
				 String name = trimString((StringUtil.getNonNullString(_workingSetName.getText())).trim());
				 // String.trim removes characters up to U+0020, and trimString also strips Unicode
				 // space separators, so a name made only of no-break spaces counts as empty.
				 if (StringUtil.isEmpty(name))
				 {
					 return ResourceHandler.getString("CreateDesignerWorkingSetDialog.CreateDesignerWorkingSetDialog.9") ;
				 } 
				 //compare with existing names
				 else if (existingSetNames.contains(name) && (!StringUtil.equals(_oldWorkingSetName, name))){
					 return WS_NAME_ALREADY_EXISTS;
				 }
				 //compare with reserved recent name
				 String recentWorkingSet = DDViewer.getRecentWorkingSetName();
				 if (StringUtil.equals(recentWorkingSet, name))
				 {
					 // This is the recent workingset name which is reserved, please enter a new one
					 return ResourceHandler.getString("CreateDesignerWorkingSetDialog.Thatnameisreservedpleaseenteranew");
				 }
			 }
			 return null;
		 }
		 
		 private String trimString(String in){
			 	int len = in.length();
			 	int begin = 0;
			 	
			 	while(begin < len && Character.isSpaceChar(in.charAt(begin)))
			 		begin++;
			 	
			 	while(begin < len && Character.isSpaceChar(in.charAt(len-1)))
			 		len--;
			 
			 	if(len > begin)
			 		return in.substring(begin,len);
			 	return "";
		 }
		 
		 
		 /**
		  * Runs under a busy cursor: clears the grayed look of the toggled row, then revalidates.
		  * The cast assumes rows are IAdaptable, which IProject is.
		  */
		 void handleCheckStateChange(final CheckStateChangedEvent event) {
			BusyIndicator.showWhile(getShell().getDisplay(), new Runnable(){
				public void run() {
					Object elem = event.getElement();
					IAdaptable dbe = (IAdaptable) elem;
					
					_table.setGrayed(dbe, false);
			
					validateDialog();
				}
			});
		}	
	
		 /**
		  * Replaces rather than edits: any set the dialog opened with is removed, and a new one is
		  * created under the field text as typed, holding the checked projects. It is then
		  * registered with the manager and the navigator's recent list before the size is saved
		  * and the dialog closes.
		  */
		 protected void okPressed() {
			 
			 IAdaptable[] dbes = new IAdaptable[_table.getCheckedElements().length];
			 IProject[] _projs = new IProject[_table.getCheckedElements().length];
			 // The copy into IProject[] needs every checked element to be an IProject, which holds
			 // while the table input is the project array.
			 System.arraycopy(_table.getCheckedElements(),0, _projs, 0, _table.getCheckedElements().length); // length is the same
			 for (int i = 0; i < dbes.length; i++) {
				 // getProject on a project returns the project itself, so dbes holds the same
				 // projects as _projs.
				 dbes[i]= (_projs[i]).getProject();
			 }
			 
			 if(_workingSet != null)
			 {
				 // Replace the existing working set
				 _manager.removeWorkingSet(_workingSet);
				 _workingSet = null;
			 }
			 _workingSet = _manager.createWorkingSet(_workingSetName.getText(), dbes);
			 // Tags the new set with the id of the platform's resource working set page.
			 _workingSet.setId("org.eclipse.ui.resourceWorkingSetPage");
			 
			 _manager.addWorkingSet(_workingSet);
			 if (_navigator != null)
			 {
				 // The working set has been created, update the workspace working set for the navigator
				 _navigator.addRecentWorkingSet(_workingSet);
			 }

			// Store current dialog size
			int newWidth = getShell().getSize().x;
			// The size is saved only on OK, so cancelling keeps the previously stored size.
			int newHeight = getShell().getSize().y;
			DominoPreferenceManager.getInstance().getPreferenceStore().setValue(_shellWidthKey, newWidth);
			DominoPreferenceManager.getInstance().getPreferenceStore().setValue(_shellHeightKey, newHeight);

			super.okPressed();
			 return;
		 }
	
		   public IWorkingSet getWorkingSet(){
			    return _workingSet;
		   }
		   
		   protected boolean needsProgressMonitor(){
			   return false ;
		   }

			/**
			 * Only GridData is adjusted, so callers must set the layout data before calling; the
			 * button then fills its cell at the computed width.
			 */
			private void setButtonDimensionHint(Button button) {
				// Can only change the width hint if it's a grid data layout
					Assert.isNotNull(button);
				Object gd = button.getLayoutData();
				if (gd instanceof GridData) {
					((GridData) gd).widthHint = getButtonWidthHint(button);
					((GridData) gd).horizontalAlignment = GridData.FILL;
				}

			}

			/**
			 * Example: if 61 horizontal dialog units convert to 90 pixels and the label needs 70,
			 * the hint is 90; a longer label needing 120 gives 120.
			 */
			private int getButtonWidthHint(Button button) {
				button.setFont(JFaceResources.getDialogFont());
				int widthHint = convertHorizontalDLUsToPixels(61); 
				return Math.max(widthHint, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
			}
}
