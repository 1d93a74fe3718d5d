/*
 * Opens the working-set selection dialog, seeded with the current working set wrapped as an
 * aggregate, and applies the user's choice when OK is pressed. In filter mode the chosen aggregate
 * becomes the action group's filter, and the viewer's MRU state follows whether the recent set was
 * picked. In add mode the project is appended to each chosen set, and a newly named set holding
 * only the project can be created. The mode setters must be called before run;
 * setIsAddToWSAction(true) also turns on light mode, and setIsLightAction(true) turns add mode
 * off. getResult reports afterwards whether OK was pressed.
 */
package com.ibm.designer.domino.navigator.actions.workingset;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.workingset.ui.SelectDesignerWorkingSetDlg;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.AggregateWorkingSet;

/**
 * This action causes the workingset dialog to open for this view
 */
public class SelectDesignerWorkingSetAction extends Action {

	private Shell _shell= null;
	private DesignerWorkingSetFilterActionGroup actionGroup= null;
	private DDNavigator _navigator= null;
	/**
	 * Both flags are handed to the dialog as its modes and also choose which branch runs after OK.
	 */
	private boolean _lightAction= false;
	private boolean _addToWorkingSetAction= false;
	private boolean _alwaysShowWSOnAdd= false;
	private boolean _okPressed= false;	// did the user pressed OK button?
	
	/**
	 * Used only in add mode; the filter constructor leaves it null.
	 */
	IAdaptable _project= null;
	
	/**
	 * Create the SelectDesignerWorkingSetAction for the given filter action group
	 * @param parent 
	 * @param shell
	 * @param navigator
	 */
	public SelectDesignerWorkingSetAction(DesignerWorkingSetFilterActionGroup parent, Shell shell, DDNavigator navigator) {
		super(ResourceHandler.getString("SelectDesignerWorkingSetAction.SelectDesignerWorkingSetAction.0")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("SelectDesignerWorkingSetAction.SelectDesignerWorkingSetAction.1")); //$NON-NLS-1$
		_shell= shell;
		actionGroup= parent;
		_navigator= navigator;
	}

	/**
	 * Create the SelectDesignerWorkingSetAction that adds the given project to a working set
	 * @param shell
	 * @param navigator
	 * @param project
	 */
	public SelectDesignerWorkingSetAction(Shell shell, DDNavigator navigator, IAdaptable project) {
		super(ResourceHandler.getString("SelectDesignerWorkingSetAction.AddtoWorkingSet")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("SelectDesignerWorkingSetAction.Addprojecttoaworkingset")); //$NON-NLS-1$
		_shell= shell;
		_navigator= navigator;
		_project= project;
	}

	
	/**
	 * @see Action#run
	 */
	public void run() {
		IWorkingSetManager manager= PlatformUI.getWorkbench().getWorkingSetManager();
		IWorkingSet current= null;
		// The action group's set takes priority, and the navigator's set is used only when there
		// is no group.
		if (actionGroup != null) {
			current= actionGroup.getWorkingSet();
		}
		else if (_navigator != null) {
			current= _navigator.getWorkingSet();
		}
		
		SelectDesignerWorkingSetDlg dlg= new SelectDesignerWorkingSetDlg(_shell, manager, _navigator);
		dlg.setIsLightMode(_lightAction);
		dlg.setIsAddToWSMode(_addToWorkingSetAction);
		if (_addToWorkingSetAction == true) {
			dlg.setCurrentProject(_project);
		}
		// The dialog always receives an aggregate: null becomes an empty aggregate, a plain set
		// becomes a one-member aggregate, and an existing aggregate is passed unchanged.
		if (current == null) {
			IWorkingSet[] workingSets = new IWorkingSet[0];
			current= new AggregateWorkingSet("designer navigator aggregate working set", "designer navigator aggregate working set", workingSets); //$NON-NLS-2$ //$NON-NLS-2$
		}
		else if (!(current instanceof AggregateWorkingSet)) {
			IWorkingSet[] additional= new IWorkingSet[1];
			additional[0]= current;
			current= new AggregateWorkingSet("designer navigator aggregate working set", "designer navigator aggregate working set", additional); //$NON-NLS-2$ //$NON-NLS-2$
		}
			
		dlg.setAggregateWorkingSet(current);

		// Nothing is applied without a navigator, and in that case getResult stays false even if
		// OK was pressed.
		if (dlg.open() == Window.OK && _navigator != null) {
			_okPressed= true;
			if (_addToWorkingSetAction) {
				IWorkingSet aset= dlg.getAggregateWorkingSet();
				IWorkingSet[] workingSets = ((AggregateWorkingSet)aset).getComponents();
				if (workingSets != null) {
					
					for (int j= 0; j < workingSets.length; j++) {
						addProjectToWorkingSet(workingSets[j]);
					}
					// A non-empty name asks for a new set. It is created holding only the project,
					// registered, and marked recent, and it is shown in the viewer only when
					// always-show is on.
					if(!StringUtil.equals(dlg.getNameOfWorkingSetToAdd(), "")) //$NON-NLS-1$
					{
						IWorkingSet ws = _navigator.getWsManager().createWorkingSet(dlg.getNameOfWorkingSetToAdd(), new IAdaptable[] {_project});
						_navigator.getWsManager().addWorkingSet(ws);
						_navigator.getWsManager().addRecentWorkingSet(ws);
						if (_alwaysShowWSOnAdd) {
							_navigator.getDesignerProjectViewer().fireWorkingSetChanged(ws, true);
						}
					}
				}
			}
			else {
				IWorkingSet aset= dlg.getAggregateWorkingSet();
				if (aset != null) {
					actionGroup.setWorkingSet(aset);
					AggregateWorkingSet ws= (AggregateWorkingSet)aset;
					IWorkingSet[] workingSets = ws.getComponents();
					// Components are checked in order. Each one that does not match is shown
					// before the loop moves on, and reaching the recent set enables MRU and stops.
					// For [A, Recent, B], A is shown and B is skipped; for [A, B], MRU is turned
					// off at B and then B is shown.
					for (int i= 0; i < workingSets.length; i++) {
						if (StringUtil.equals(workingSets[i].getName(), DDViewer.getRecentWorkingSetName())) {
							_navigator.getDesignerProjectViewer().setMruEnabled(true);
							break;
						}
						else {
							if (i == workingSets.length - 1) {
								_navigator.getDesignerProjectViewer().setMruEnabled(false);
							}
							_navigator.getDesignerProjectViewer().fireWorkingSetChanged(workingSets[i], true);
						}
					}
				}
				else {
					// A null aggregate clears the filter and switches MRU off.
					actionGroup.setWorkingSet(null);	// reset filter
					_navigator.getDesignerProjectViewer().setMruEnabled(false);
				}
			}
		}
	}
	
	public void setIsLightAction(boolean f) {
		_lightAction= f;
		
		if (_lightAction) { _addToWorkingSetAction= false; }
	}
	
	public void setIsAddToWSAction(boolean f) {
		_addToWorkingSetAction= f;
		
		if (_addToWorkingSetAction) { _lightAction= true; }
	}
	
	public void setAlwaysShowOnAdd(boolean flag) {
		_alwaysShowWSOnAdd= flag;
	}
	
	/**
	 * Adds the current project to the selected working set.
	 * @param selectedWS the working set in which the project should be added.
	 */
	private void addProjectToWorkingSet(IWorkingSet selectedWS) {
		IWorkingSet viewerWorkingSet= null, navigatorWS= null;
		boolean found= false;
		navigatorWS= _navigator.getWorkingSet();
		IWorkingSet[] workingSets;
		// The navigator's current set is flattened to its components, so the check below works the
		// same for an aggregate and a single set.
		if (navigatorWS instanceof AggregateWorkingSet) {
			workingSets= ((AggregateWorkingSet)navigatorWS).getComponents();
		}
		else {
			workingSets= new IWorkingSet[1];
			workingSets[0]= navigatorWS;
		}
		
		// Check if the selected working set is currently shown in the viewer or not.
		for (int j= 0; j < workingSets.length; j++) {
			// Sets are compared by identity, not by name.
			if (workingSets[j] == selectedWS) {
				found= true;
				viewerWorkingSet= workingSets[j];
				break;
			}
		}
		if (!found) {
			viewerWorkingSet= null;
			// If the set is not currently shown, it is looked up by identity among all sets in the
			// navigator's manager.
			workingSets= _navigator.getWsManager().getWorkingSets();
			for (int j= 0; j < workingSets.length; j++) {
				if (workingSets[j] == selectedWS) {
					viewerWorkingSet= workingSets[j];
					break;
				}
			}
		}
		// The new array is one slot longer than the selected set, and the project takes the last
		// slot; a set with 2 elements becomes 3, with the project at index 2.
		IAdaptable[] elements= new IAdaptable[selectedWS.getElements().length+1];
		for (int j= 0; j < viewerWorkingSet.getElements().length; j++) {
			elements[j]= viewerWorkingSet.getElements()[j];
		}
		elements[elements.length-1]= _project;
		viewerWorkingSet.setElements(elements);
		// The second argument is true when the set is already shown or always-show is on, and
		// false otherwise.
		if (found || _alwaysShowWSOnAdd) {
			_navigator.getDesignerProjectViewer().fireWorkingSetChanged(viewerWorkingSet, true);
		}
		else {
			_navigator.getDesignerProjectViewer().fireWorkingSetChanged(viewerWorkingSet, false);
		}
	}
	
	public boolean getResult() { return _okPressed; }
}
