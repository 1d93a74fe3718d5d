/*
 * An action that re-sorts the designer navigator by one criterion. While a busy cursor is shown,
 * run first tells each open DesignEditor to sort the same way and then applies the criterion to
 * the navigator's comparator, creating one if the navigator has none.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.DesignEditor;
import com.ibm.designer.domino.navigator.DesignerNavResourceComparator;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action to force the sorting of the Navigator
 */
public class SortNavigatorAction extends Action {

	private DDNavigator _navigator = null;
	/**
	 * Replaced by the constructor argument, so the initial 1 never reaches run.
	 */
	private int _sortCriteria = 1;

	/**
	 * Constructor for SortNavigatorAction.
	 * Criteria: 1 = file name, 3 = date, 4 = title, 5 = server.
	 */
	public SortNavigatorAction(DDNavigator navigator, int sortCriteria) {
		// Any criteria other than TITLE, NAME or SERVER, including DATE, gets the "By Date" label.
		super(
			sortCriteria == DesignerNavResourceComparator.TITLE
				? ResourceHandler.getString(
						"SortNavigatorAction.ByTitle")
				: sortCriteria == DesignerNavResourceComparator.NAME
				? ResourceHandler.getString(
						"SortNavigatorAction.ByFileName")
				: sortCriteria == DesignerNavResourceComparator.SERVER
				? ResourceHandler.getString(
						"SortNavigatorAction.ByServer")
				: ResourceHandler.getString(
						"SortNavigatorAction.ByDate"));

		_navigator = navigator;
		_sortCriteria = sortCriteria;
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {

		final IWorkbenchWindow wWindow =
			PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Without an active workbench window the action does nothing.
		if (wWindow != null) {
			BusyIndicator
				.showWhile(wWindow.getShell().getDisplay(), new Runnable() {
				public void run() {
					IEditorReference[] editors =
						wWindow.getActivePage().getEditorReferences();
					if (editors != null) {
						for (int i = 0; i < editors.length; i++) {
							// getEditor(false) does not restore editors that have not been created
							// yet, so only editors already instantiated are synced.
							if (editors[i] != null
								&& editors[i].getEditor(
									false) instanceof DesignEditor)
								((DesignEditor) editors[i].getEditor(false))
									.syncSortingWithNavigator(
									_sortCriteria);
						}
					}
					DesignerNavResourceComparator comparator =
						_navigator.getComparator();

					// The first sort creates a comparator; later sorts change the criteria of the
					// existing one.
					if (comparator == null)
						_navigator.setComparator(
							new DesignerNavResourceComparator(_sortCriteria));
					else {
						comparator.setCriteria(_sortCriteria);
						// The comparator is set on the navigator again after its criteria change
						// instead of only being changed in place.
						_navigator.setComparator(comparator);
					}
				}
			});
		}

	}

}
