/*
 * Builds a checkbox list of the workbench's working sets. Checked rows form an aggregate working
 * set, and highlighted rows are the selection that Edit and Remove act on. Setters called before
 * open choose a mode, and the mode sets the title, message, saved-size keys and widgets. Full mode
 * has New/Edit/Remove buttons, light mode drops them, and Add-to-Working-Set mode hides sets that
 * already hold the current project and adds a field for a new set's name. Callers give the
 * starting aggregate before the contents are built, and a selection listener keeps the selection
 * array current. On OK the checked rows become a new aggregate, newly checked sets are recorded as
 * recent in the navigator, and the shell size is stored so the caller can then read the aggregate,
 * the selection or the new name.
 */
package com.ibm.designer.domino.navigator.workingset.ui;

import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.product.ProductUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.IWorkingSetSelectionDialog;
import org.eclipse.ui.internal.AggregateWorkingSet;
import org.eclipse.ui.model.WorkbenchViewerSorter;

/**
 * Dialog of navigator working sets. The dialog allows the user to select navigator working sets and to create,
 * edit and remove working sets.
 */
public class SelectDesignerWorkingSetDlg extends LWPDCommonDialog
        implements IWorkingSetSelectionDialog {

    /**
     * These are size hints for the list table only. The table's layout data grabs both directions,
     * so the grid still grows it to fill the dialog.
     */
    private static final int SIZING_SELECTION_WIDGET_HEIGHT = 200;
    private static final int SIZING_SELECTION_WIDGET_WIDTH = 50;

    private ILabelProvider _labelProvider = null;
    private IStructuredContentProvider _contentProvider = null;
    private CheckboxTableViewer _listViewer = null;

    private Button _newButton = null;
    private Button _detailsButton = null;
    private Button _removeButton = null;

    /**
     * Holds the highlighted working sets and is refreshed by the viewer's selection listener. It
     * stays null until the first selection change, and getSelection returns it as is.
     */
    private IWorkingSet[] _result = null;
    /**
     * Holds the ids of the manager's working sets when the dialog was built, plus ids of sets
     * created here. It is null if the manager reported no array, and in that case no filter is
     * installed.
     */
    private Set<String> _workingSetIds = null;
    private IWorkingSetManager _workingSetManager = null;
    private DDNavigator _navigator = null;
    /**
     * Holds the starting aggregate whose components are checked when the list is built; okPressed
     * later replaces it with the aggregate computed from the checked rows.
     */
    private IWorkingSet _aggregateWorkingSet = null;
    private boolean _lightVersion = false;  // light mode: no New/Edit/Remove buttons
    private boolean _addToWSVersion = false;    // Add to Working Set dialog
    /**
     * Each mode has its own pair of preference keys for the saved shell size, so each mode reopens
     * at its own last size.
     */
    private String _shellWidthKey = "select.ws.dialog.width";
    private String _shellHeightKey = "select.ws.dialog.height";
    private String _lightShellWidthKey = "select.ws.dialog.width.light";
    private String _lightShellHeightKey = "select.ws.dialog.heigh.lightt";
    private String _addShellWidthKey = "select.ws.dialog.width.add";
    private String _addShellHeightKey = "select.ws.dialog.height.add";
    /**
     * In Add-to-Working-Set mode this object is compared by identity (==) with each working set's
     * elements.
     */
    private IAdaptable _currentProject = null;
    private String _nameOfWorkingSetToAdd = ""; // relevant only for AddToWS
    /**
     * Hides working sets whose non-null id is not in _workingSetIds. Sets with a null id, and any
     * element that is not a working set, stay visible. The filter is installed only when
     * _workingSetIds is non-null.
     */
    private class WSFilter extends ViewerFilter {
        @Override
        public boolean select(Viewer viewer, Object parentElement, Object element) {
            if (element instanceof IWorkingSet) {
                final String id = ((IWorkingSet)element).getId();
                if (id != null) {
                    return _workingSetIds.contains(id);
                }
            }
            return true;
        }
    }


    /**
     * Creates a working set selection dialog.
     * 
     * @param parentShell the parent shell
     * @param workingSetManager the working set manager
     * @param navigator the current navigator (which has the latest working set info)
     */
    public SelectDesignerWorkingSetDlg(Shell parentShell, IWorkingSetManager workingSetManager,
										DDNavigator navigator) {
        super(parentShell);
        _contentProvider = new ArrayContentProvider();
        _labelProvider = new DesignerWorkingSetLabelProvider();
        _navigator = navigator;
        _workingSetManager = workingSetManager;
        
        // Reads the id of every working set once. The set drops duplicate ids, and a null id is
        // stored as a single null entry.
        if (workingSetManager.getWorkingSets() != null) {
	        //Prepare a hash table with the current working sets ids
	        final IWorkingSet[] allWorkingSets = workingSetManager.getWorkingSets();
	        final String[] allWorkingSetIds = new String[allWorkingSets.length];
	        for (int i=0; i<allWorkingSets.length; i++) {
	            allWorkingSetIds[i] = allWorkingSets[i].getId();
	        }
	        _workingSetIds = new HashSet<String>();
	        for (int i=0; i<allWorkingSetIds.length; i++) {
	            _workingSetIds.add(allWorkingSetIds[i]);
	        }
        }
        
        // Adds resize and maximize to the inherited shell style so the user can change the
        // remembered size.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    @Override
	protected Point getInitialSize() {
    	
    	int res_w;
    	int res_h;

    	// Add-to-Working-Set mode is tested first, so a dialog with both mode flags set uses the
    	// add keys.
    	if (_addToWSVersion) {
    		res_w = DominoPreferenceManager.getInstance().getPreferenceStore().getInt(_addShellWidthKey);
    		res_h = DominoPreferenceManager.getInstance().getPreferenceStore().getInt(_addShellHeightKey);
    	}
    	else if (_lightVersion) {
    		res_w = DominoPreferenceManager.getInstance().getPreferenceStore().getInt(_lightShellWidthKey);
    		res_h = DominoPreferenceManager.getInstance().getPreferenceStore().getInt(_lightShellHeightKey);
    	}
    	else {
    		res_w = DominoPreferenceManager.getInstance().getPreferenceStore().getInt(_shellWidthKey);
    		res_h = DominoPreferenceManager.getInstance().getPreferenceStore().getInt(_shellHeightKey);
    	}

		// An integer preference that was never stored reads as 0, so a zero width means no size
		// was saved and the default computed size is used. For example, a stored 600 by 450 opens
		// the shell at 600 x 450.
		if (res_w==0)
			return super.getInitialSize();
		else
			return new Point(res_w, res_h);
	}
    
    /* (non-Javadoc)
     * @see com.ibm.commons.swt.data.dialog.LWPDCommonDialog#fillClientArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void fillClientArea(Composite composite) {
    	final Shell shell = getShell();
    	// Sets a floor of 400 x 400 pixels for resizing the shell.
    	shell.setMinimumSize(400, 400);
		UIUtils.setInfoHelp(composite,	 "com.ibm.designer.domino.ui.doc.designerWorkingSets");

		// Assumes the inherited composite already carries a GridLayout; everything added below is
		// stacked in a single column.
		final GridLayout layout = (GridLayout) composite.getLayout();

		layout.numColumns = 1;

		if (!_addToWSVersion)
			setMessage(StringUtil.removeMnemonics(ResourceHandler.getString(
				"SelectDesignerWorkingSetDlg.SelectDesignerWorkingSetDlg.0"))
				, IMessageProvider.INFORMATION);
		else
			setMessage(StringUtil.removeMnemonics(ResourceHandler.getString(
					"SelectDesignerWorkingSetDlg.Selectthecheckboxfortheworkingset"))
					, IMessageProvider.INFORMATION);

		//Project list
    	if (_addToWSVersion) {
    		final Label l = new Label(composite, SWT.NONE);
    		l.setText(ResourceHandler.getString("SelectDesignerWorkingSetDlg.Addtoexistingworkingset"));
    	}
        // SWT.CHECK gives each row a checkbox, and CheckboxTableViewer maps those checks to
        // working-set elements.
        final Table table = new Table(composite, SWT.CHECK|SWT.BORDER);
        _listViewer = new CheckboxTableViewer(table);
        final GridData listData =
            new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL);
        listData.heightHint = SIZING_SELECTION_WIDGET_HEIGHT;
        listData.widthHint = SIZING_SELECTION_WIDGET_WIDTH;
        _listViewer.getTable().setLayoutData(listData);
        _listViewer.getTable().setFont(composite.getFont());

        _listViewer.setLabelProvider(_labelProvider);
        _listViewer.setContentProvider(_contentProvider);
        // Rows are sorted by the workbench sorter, so table indices follow sorted order, not the
        // manager's order.
        _listViewer.setSorter(new WorkbenchViewerSorter());
        
        //Only show the working sets whose ids are known to the dialog
        if (_workingSetIds != null)
        	_listViewer.addFilter(new WSFilter());

        _listViewer.addCheckStateListener(new ICheckStateListener() {
            @Override
			public void checkStateChanged(CheckStateChangedEvent event) 
            {
            	
            }
        });
       // Every selection change copies the highlighted working sets into _result. getSelection,
       // the Edit and Remove handlers and validateDialog all read that array.
       _listViewer.addSelectionChangedListener(new ISelectionChangedListener() {
        	   @Override
			public void selectionChanged(SelectionChangedEvent event) {
        		   final List l = getSelectedWorkingSets();
        		   _result= (IWorkingSet [])l.toArray(new IWorkingSet[l.size()]);
        	   }
       });

        // The input is the manager's full array of working sets; the filter then hides any set
        // whose id the dialog did not know.
        _listViewer.setInput(Arrays.asList(_workingSetManager.getWorkingSets()));
        // Casts the stored aggregate and checks its components, so setAggregateWorkingSet must
        // have been given an aggregate before the contents are built.
        _listViewer.setCheckedElements(((AggregateWorkingSet)_aggregateWorkingSet).getComponents());

        if (_addToWSVersion) {
            // clear to begin with, since the default may *or may not* be to have things checked

	        //For each workingset check if the current project is part of that working set
	        //Keep a list with the indices to remove from the listViewer
	        final ArrayList wsIndices = new ArrayList();
	        // Indices refer to the table's current rows, which are already sorted and filtered.
	        // The project is matched by identity, so an equal but distinct object does not count
	        // as a member.
	        for (int k=0; k< _listViewer.getTable().getItemCount(); k++) {
	            _listViewer.setChecked(_listViewer.getElementAt(k), false);
	            IWorkingSet ws = (IWorkingSet)_listViewer.getElementAt(k);
	            for (int p=0; p < ws.getElements().length; p++) {
	        		if (_currentProject == ws.getElements()[p]) {
	        			wsIndices.add(Integer.valueOf(k));
	        			break;
	        		}
	            }
	        }
	        //Remove values from listViewer
	        final int wsIndicesArr[] = new int[ wsIndices.size()];
	        for (int p=0; p < wsIndices.size(); p++) {
	            wsIndicesArr[p] = ((Integer)wsIndices.get(p)).intValue();
	        }
	        // Removes the recorded rows straight from the SWT table by index, so sets already
	        // holding the current project are not offered. For example, if rows 1 and 3 contain
	        // the project, int[]{1,3} is passed and both rows disappear in one call.
	        _listViewer.getTable().remove(wsIndicesArr);

        }
        
        
        
		//New worksets widgets for "Add To Workingset" mode
        if (_addToWSVersion) {
    		// Builds a two-column row for the new working set's label and name field. okPressed
    		// reads the field's text, and validateDialog checks it for uniqueness.
    		Composite addToWSComposite = new Composite(composite, SWT.NONE);
    		final GridLayout glr = new GridLayout();
    		glr.numColumns = 2;
    		glr.marginWidth = 0;
    		glr.marginHeight = 0;
    		glr.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
    		glr.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
    		addToWSComposite.setLayout(glr);

    		GridData gdData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
    				| GridData.VERTICAL_ALIGN_CENTER);
    		addToWSComposite.setLayoutData(gdData);
    		addToWSComposite.setFont(composite.getFont());

    		final Label label2 = new Label(addToWSComposite, SWT.NONE);
    		label2.setText(ResourceHandler.getString("SelectDesignerWorkingSetDlg.Addtonewworkingset"));
    		gdData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
    		label2.setLayoutData(gdData);

    		// The field stays null outside Add-to-Working-Set mode, which is why validateDialog
    		// tests it for null before use.
    		_workingSetName = new CustomText(addToWSComposite, SWT.BORDER,
						   "CustomTextNewWS");
    		gdData = new GridData(GridData.FILL_HORIZONTAL);
    		_workingSetName.setLayoutData(gdData);
        }
        
        //Create additional buttons unless in light mode
        if (!_lightVersion) {
        
	        //Button composite
	        final Composite buttonComposite = new Composite(composite, SWT.NONE);
	        // Three equal columns keep New, Edit and Remove side by side; setButtonDimensionHint
	        // then gives all three one common width.
	        final GridLayout glayout = new GridLayout();
	        glayout.numColumns = 3;
	        glayout.makeColumnsEqualWidth = true;
	        glayout.marginWidth = 0;
	        glayout.marginHeight = 0;
	        glayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
	        glayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
	        buttonComposite.setLayout(glayout);
	
	        final GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
	        buttonComposite.setLayoutData(gd);
	        buttonComposite.setFont(composite.getFont());
	
	        _newButton = new Button(buttonComposite, SWT.PUSH);
	        _newButton.setText(ResourceHandler.getString("SelectDesignerWorkingSetDlg.NewWorkingSet.1"));
	        _newButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
	        _newButton.addSelectionListener(new SelectionAdapter() {
	            @Override
				public void widgetSelected(SelectionEvent e) {
	                launchNewWorkingSetDialog();
	            }
	        });
	
	        _detailsButton = new Button(buttonComposite, SWT.PUSH);
	        _detailsButton.setText(ResourceHandler.getString("SelectDesignerWorkingSetDlg.EditWorkingSet"));
	        _detailsButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
	        _detailsButton.addSelectionListener(new SelectionAdapter() {
	            @Override
				public void widgetSelected(SelectionEvent e) {
	                launchEditWorkingSetDialog();
	            }
	        });
	
	        _removeButton = new Button(buttonComposite, SWT.PUSH);
	        _removeButton.setText(ResourceHandler.getString("SelectDesignerWorkingSetDlg.RemoveWorkingSet"));
	        _removeButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
	        _removeButton.addSelectionListener(new SelectionAdapter() {
	            @Override
				public void widgetSelected(SelectionEvent e) {
	            	DominoPreferenceManager dprefs = DominoPreferenceManager.getInstance();
	            	// The confirmation prompt appears only when this preference is true. Its
	            	// default is false, so with no stored value the selection is removed without
	            	// asking.
	            	boolean promptOutput = dprefs.getBooleanValue("domino.prefs.keys.remove.workingset.prompt", false);
	            	
	            	boolean invokeDelete = true;
	            	if (promptOutput) {
	            		// need to lookup the active window
	            		IWorkbenchWindow targetWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	            		// With no active workbench window, the first workbench window supplies the
	            		// parent shell for the question.
	            		if (targetWindow == null) targetWindow = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	            		Shell shell = targetWindow.getActivePage().getActivePart().getSite().getShell();

	            		String msg = "";
	            		// The wording depends on how many sets are highlighted. More than one uses
	            		// a general message, exactly one names that set, and none returns without
	            		// prompting or removing anything.
	            		if (getSelection() != null && getSelection().length > 1) {
	            			msg = ResourceHandler.getString("SelectDesignerWorkingSetDlg.Areyousureyouwanttoremovetheselec");
	            		}
	            		else if (getSelection() != null && getSelection().length == 1) {
	            			msg = StringUtil.format(ResourceHandler.getString("SelectDesignerWorkingSetDlg.Areyousureyouwanttoremoveworkings"),
	    							new Object [] {getSelection()[0].getName()});
	            		}
	            		else
	            			return;
	            		MessageDialogWithToggle dialog = null;
	            		dialog = MessageDialogWithToggle.openYesNoQuestion(
	            				shell, 
	            				ProductUtil.getProductName(), 
	            				msg, 
	            				ResourceHandler.getString("DesignerViewCloseHandler.Alwaysshowviewprompts"), 
	            				false, null, null);
	            		// The toggle is read after the modal question closes. On Yes the
	            		// preference is stored as the inverse of the toggle, so ticking the box
	            		// turns the prompt off for later removals. A No answer leaves the
	            		// preference unchanged and removes nothing.
	            		boolean toggleState = dialog.getToggleState();
	            		invokeDelete = (dialog.getReturnCode() == IDialogConstants.YES_ID) ? true : false;
	            		
	            		if (invokeDelete) {
	            			// set to the appropriately desired "remove work working set question state"
	            			dprefs.setValue("domino.prefs.keys.remove.workingset.prompt", Boolean.toString( (!toggleState) ) );  // this is boolean logic, so it is a little strange
	            		}
	            	}
	            	// Removes each highlighted set from the manager and rebuilds the list input
	            	// from the manager after each removal, so removed sets vanish from the table.
	            	// The loop walks the selection array captured before it started.
	            	if (invokeDelete) {
	            		IWorkingSet []selection = getSelection();
	            		if ((selection != null) && (selection.length >0)) {
	            			for (int i=0; i< selection.length; i++) {
	            				_workingSetManager.removeWorkingSet(selection[i]);
	            				_listViewer.setInput(Arrays.asList(_workingSetManager.getWorkingSets()));
	            			}
	            		}
	            		
	            	}
	            	
	            }
	        });
	
	        // The widest button's preferred width becomes the width hint of all three buttons.
	        setButtonDimensionHint(new Button[] { _removeButton, _detailsButton, _newButton });
	        
	        // select the first working set by default
            try {
                // getItem(0) throws IllegalArgumentException when the table has no rows, so an
                // empty list simply leaves nothing selected. Selecting the first row also fires
                // the selection listener, which fills _result.
                TableItem item = _listViewer.getTable().getItem(0);
                if (item != null) {
                    _listViewer.setSelection(new StructuredSelection(item.getData()));
                }
            }catch (IllegalArgumentException e) {
                
            }
        }        
        
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
	protected void okPressed() {
        // Turns the checked rows into the result aggregate, which also records newly checked sets
        // as recent in the navigator. This must run before super.okPressed closes the dialog and
        // its widgets are gone.
        _aggregateWorkingSet = getCheckedAggregateWorkingSet();
        Point p = getShell().getSize();
        int width = p.x;
        int height = p.y;
        if (_addToWSVersion) {
	        // The new-set name is read while the text widget still exists. The shell size is saved
	        // under the current mode's keys so getInitialSize can restore it next time.
	        _nameOfWorkingSetToAdd = _workingSetName.getText();
	    	DominoPreferenceManager.getInstance().getPreferenceStore().setValue(_addShellWidthKey, width);
	    	DominoPreferenceManager.getInstance().getPreferenceStore().setValue(_addShellHeightKey, height);
        }
        else if (_lightVersion) {
	    	DominoPreferenceManager.getInstance().getPreferenceStore().setValue(_lightShellWidthKey, width);
	    	DominoPreferenceManager.getInstance().getPreferenceStore().setValue(_lightShellHeightKey, height);
        }
        else {
	    	DominoPreferenceManager.getInstance().getPreferenceStore().setValue(_shellWidthKey, width);
	    	DominoPreferenceManager.getInstance().getPreferenceStore().setValue(_shellHeightKey, height);
        }
          super.okPressed();
    }

    @Override
    public int open() {

        final int r = super.open();

        return r;
    }

    /**
     * Open a dialog to create a new working set
     */
    private void launchNewWorkingSetDialog() {

        // Opens the create dialog with the same manager and navigator. On OK, the input is
        // reloaded from the manager and the new set is highlighted.
        final CreateDesignerWorkingSetDialog newWorkingSetDialog =
            new CreateDesignerWorkingSetDialog(getShell(), _workingSetManager, _navigator);
        if (newWorkingSetDialog.open() == Window.OK) {
	        final IWorkingSet newSet = newWorkingSetDialog.getWorkingSet();
	        // The new set's id is added so the filter does not hide it. A set with a null or empty
	        // id is not recorded, and a null-id set is shown by the filter anyway.
	        if (newSet != null && StringUtil.isNotEmpty(newSet.getId())) {
	            if (_workingSetIds == null)
	                _workingSetIds = new HashSet<String>();
	            if (!(_workingSetIds.contains(newSet.getId())))
	                _workingSetIds.add(newSet.getId());
	        }
	        _listViewer.setInput(Arrays.asList(_workingSetManager.getWorkingSets()));

	        setSelection(new IWorkingSet[] { newWorkingSetDialog.getWorkingSet() });
        }
    }

    /**
     * Edits only the first highlighted set, passing its name to the create dialog. Nothing happens
     * when there is no selection.
     */
    private void launchEditWorkingSetDialog() {
        final IWorkingSet[] wsToEdit = getSelection();
        if (wsToEdit == null || wsToEdit.length < 1) {
            return;
        }
        final CreateDesignerWorkingSetDialog editWorkingSetDialog =
            new CreateDesignerWorkingSetDialog(getShell(), _workingSetManager, _navigator, wsToEdit[0].getName());
        if (editWorkingSetDialog.open() == Window.OK) {
	        // Reads the edited row's check state before setInput rebuilds the rows, then reapplies
	        // it to the set the edit dialog returns. This way editing does not change which sets
	        // are checked.
	        final boolean wasChecked = _listViewer.getChecked(wsToEdit[0]);
	        _listViewer.setInput(Arrays.asList(_workingSetManager.getWorkingSets()));
	        setSelection(new IWorkingSet[] { editWorkingSetDialog.getWorkingSet() });
	        _listViewer.setChecked(editWorkingSetDialog.getWorkingSet(), wasChecked);
	        // If the checked sets yield an aggregate with at least one element, the navigator
	        // switches at once to a fresh aggregate of the checked sets. Each call to
	        // getCheckedAggregateWorkingSet builds a new aggregate and may add recent working
	        // sets.
	        final IWorkingSet currentCheckedAggregate = getCheckedAggregateWorkingSet();
	        if (currentCheckedAggregate != null && currentCheckedAggregate.getElements() != null && currentCheckedAggregate.getElements().length > 0) {
	            _navigator.setWorkingSet(getCheckedAggregateWorkingSet());
	        }
        }
    }

    /**
     * List of selected working sets. 
     * 
     * @return the list of selected working sets
     */
    private List getSelectedWorkingSets() {
        // Returns the highlighted elements as a List, or null when the viewer's selection is not
        // structured.
        final ISelection newSelection = _listViewer.getSelection();
        if (newSelection instanceof IStructuredSelection)
            return ((IStructuredSelection) newSelection).toList();
        return null;
    }


    /**
     * Get the Aggregate working set that is the result of the selection of the user
     * in the dialog (the checked element)
     * 
     * @return the created AggregateWorkingSet
     */

    private IWorkingSet getCheckedAggregateWorkingSet() {

        // Each checked set that is not a component of the navigator's current aggregate is added
        // to the navigator's recent working sets, and every checked set goes into a new aggregate.
        // For example, if the navigator shows A and B and the user checks B and C, only C is added
        // as recent and the result aggregates B and C. With nothing checked or no navigator, an
        // empty aggregate with the same name is returned.
        IWorkingSet w = null;
        Object[] myObject = _listViewer.getCheckedElements();
        if (myObject != null && myObject.length > 0 && _navigator != null) {
            final List s = new ArrayList();
            //Return an aggregate working set made up of the checked working sets!
            final IWorkingSet oldWorkingSet = _navigator.getWorkingSet();
            boolean found;

            /** keep track of workingsets that don't appear in the specified working set's components */
            IWorkingSet[] components = null;
            // If the navigator's current working set is not an aggregate, components stays null
            // and every checked set counts as new.
            if (oldWorkingSet != null && oldWorkingSet instanceof AggregateWorkingSet)
                components = ((AggregateWorkingSet) oldWorkingSet).getComponents();

            for (int i = 0; i < myObject.length; i++) {
                found = false;
                if (components != null)
                    for (int k = 0; k < components.length; k++) {
                        if (components[k].equals((IWorkingSet) myObject[i])) {
                            found = true;
                            break;
                        }
                    }
                if (found == false)
                    _navigator.addRecentWorkingSet((IWorkingSet) myObject[i]);
                s.add(myObject[i]);
            }

            //Aggregate working set
            w = new AggregateWorkingSet("designer navigator aggregate working set", //$NON-NLS-1$
                "designer navigator aggregate working set",
                (IWorkingSet[]) s.toArray(new IWorkingSet[s.size()]));
        }

        else
            //Return the "all" working set
            w =
                new AggregateWorkingSet("designer navigator aggregate working set", //$NON-NLS-1$
                "designer navigator aggregate working set", new IWorkingSet[0]);
        return w;

    }

    /* 
     * @see org.eclipse.ui.dialogs.IWorkingSetSelectionDialog
     */
    @Override
	public IWorkingSet[] getSelection() {
        // Returns the array kept by the selection listener rather than querying the viewer; it is
        // null before any selection change.
        return _result;
    }

    /**
     * Returns the aggregate working set made up of the working sets checked when the dialog was closed.
     */
	public IWorkingSet getAggregateWorkingSet() {
        // Before OK this returns whatever setAggregateWorkingSet stored, or null if nothing was
        // stored.
        return _aggregateWorkingSet;

    }

    /*
     * @see org.eclipse.ui.dialogs.IWorkingSetSelectionDialog#setSelection(org.eclipse.ui.IWorkingSet[])
     */
    @Override
	public void setSelection(IWorkingSet[] workingSets) {
        // Ignored before the list exists, or when given null or an empty array. Otherwise it
        // highlights the sets, which fires the selection listener and updates _result.
        if (_listViewer != null) {
            if (workingSets != null && workingSets.length > 0) {
                _listViewer.setSelection(new StructuredSelection(workingSets));
            }
        }
    }

    /*
     * Sets the aggregate working set whose components are checked in the list.
     */
	public void setAggregateWorkingSet(IWorkingSet aggregateWorkingSet) {

        // Non-aggregate sets are ignored and leave the previous value in place. Called before the
        // contents exist, it only stores the value, which fillClientArea later uses to check the
        // rows; called afterwards, it rechecks the list at once.
        if (aggregateWorkingSet != null && aggregateWorkingSet.isAggregateWorkingSet()) {

            _aggregateWorkingSet = aggregateWorkingSet;
            if (_listViewer != null) {
                final IWorkingSet[] currentComponentsToCheck = ((AggregateWorkingSet) _aggregateWorkingSet).getComponents();
                _listViewer.setCheckedElements(currentComponentsToCheck);
            }
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
	protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The mode flag must already be set when the shell is configured, because the title is
        // chosen once here.
        if (_addToWSVersion)
            newShell.setText(ResourceHandler.getString("SelectDesignerWorkingSetDlg.AddtoWorkingSet"));
        else
            newShell.setText(ResourceHandler.getString("SelectDesignerWorkingSetDlg.SelectWorkingSet"));
     }

    /* (non-Javadoc)
     * @see com.ibm.commons.swt.data.dialog.LWPDCommonDialog#validateDialog()
     */
    @Override
	protected void validateDialog() {
		
        // do not disable Details/Remove buttons if this instance of the dialog is being used in light mode
        if (!_lightVersion) {
			// Unless in light mode, Edit and Remove are enabled only when at least one set is
			// highlighted and none of them carries the recent working set name. A match disables
			// both and returns at once, skipping the name check and the base validation below.
			if (getSelection() != null && getSelection().length >= 1) {
				for (int i = 0; i < getSelection().length; i++) {
					if (StringUtil.equals(getSelection()[i].getName(), DDViewer.getRecentWorkingSetName())) {
						_removeButton.setEnabled(false);
						_detailsButton.setEnabled(false);
						return;
					}
				}

				_removeButton.setEnabled(true);
				_detailsButton.setEnabled(true);
				super.validateDialog();
			} else {
				_removeButton.setEnabled(false);
				_detailsButton.setEnabled(false);
			}
        }
        
        // add an additonal check for uniqueness of the new workingSet name in AddToWorkingSet mode
        if (_addToWSVersion && _workingSetName != null && !_workingSetName.isDisposed()) {
        	
        	// The typed name is compared with the label of every set returned by
        	// getAllWorkingSets. A match marks the dialog invalid with the already-exists message
        	// and returns before the base validation.
        	final String wsName = _workingSetName.getText();
        	
        	if ((_workingSetManager != null) && (_workingSetManager.getAllWorkingSets() != null)) {
            	for (IWorkingSet checkWS : _workingSetManager.getAllWorkingSets()) {
            		if (StringUtil.equals(checkWS.getLabel(), wsName)) {
                        invalidateDialog(CreateDesignerWorkingSetDialog.WS_NAME_ALREADY_EXISTS);
                        return;
            		}
            	}
        	}
        	
        }
        
        super.validateDialog();
        
    }

    /* (non-Javadoc)
     * @see com.ibm.commons.swt.data.dialog.LWPDCommonDialog#performDialogOperation(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected boolean performDialogOperation(IProgressMonitor progressMonitor) {
    	
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.commons.swt.data.dialog.LWPDCommonDialog#needsProgressMonitor()
     */
    @Override
    protected boolean needsProgressMonitor() {
        return false;
    }

    
    /**
     * Set the horizontal dimension hint for each of the given buttons to
     * be the same. It increases the horizontal one if necessary, but it doesn't
     * decrease it.
     * @param buttons
     */
    private void setButtonDimensionHint(Button[] buttons) {
    	// Each button's width hint is its preferred width, but never less than 61 horizontal
    	// dialog units. When a wider button is found, the index restarts at -1 so every earlier
    	// button gets the new maximum. For preferred widths 80, 100 and 90, the first button is
    	// set to 80, the second finds 100 and restarts, and the final pass leaves all three at
    	// 100; buttons without GridData are skipped.
    	Assert.isNotNull(buttons);
    	int maxWidth = 0;
    	int newWidth = 0;
    	for (int i = 0; i < buttons.length; i++) {
    		Object gd = buttons[i].getLayoutData();
    		if (gd instanceof GridData) {
    			newWidth = getButtonWidthHint(buttons[i]);
    			newWidth = Math.max(newWidth, maxWidth);
    			if (maxWidth < newWidth) {
    				// wider button found: apply the new width to all buttons again
    				maxWidth = newWidth;
    				i = -1;
    			}
    			((GridData) gd).widthHint = maxWidth;
    			((GridData)gd).horizontalAlignment = GridData.FILL;
    		}
    	}
    }

    /**
     * Return a width hint for the button width
     * to be at least as wide as the minimum button width
     * @param b
     * @return int
     */
    private int getButtonWidthHint(Button b) {
    	// Applies the dialog font before measuring so computeSize reports the width in the font
    	// the button is shown with.
    	b.setFont(JFaceResources.getDialogFont());
    	int widthHint = convertHorizontalDLUsToPixels(61);
    	return Math.max(widthHint, b.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    }
    
    /**
     * Sets the is light mode property
     * @param isLightMode
     */
    public void setIsLightMode(boolean isLightMode) {
    	// The flag is read while building the contents, the size and the validation, so it must be
    	// set before open.
    	_lightVersion = isLightMode;
    }
    
    /**
     * Sets the is AddToWS mode property
     * @param isAddToWSMode
     */
    public void setIsAddToWSMode(boolean isAddToWSMode) {
    	// Must be set before open. When both flags are set, add mode chooses the title, message
    	// and size keys, while the light flag alone decides whether the buttons are created.
    	_addToWSVersion = isAddToWSMode;
    }
    
    /**
     * Sets the current project used for determining which working sets to enable
     * @param currentProject
     */
    public void setCurrentProject(IAdaptable currentProject) {
    	// Used only in Add-to-Working-Set mode, where sets holding this exact object are removed
    	// from the list.
    	_currentProject = currentProject;
    }
    
    /**
     * returns name of new workingset to add; relevant only in Add To Working Set mode.
     */
    public String getNameOfWorkingSetToAdd() {
    	// Stays empty unless OK was pressed in Add-to-Working-Set mode, in which case it holds the
    	// text typed into the name field.
    	return _nameOfWorkingSetToAdd;
    }
    
    /**
     * The name field for a new working set is created only in Add-to-Working-Set mode and is null
     * otherwise.
     */
    CustomText _workingSetName = null;
    
}
