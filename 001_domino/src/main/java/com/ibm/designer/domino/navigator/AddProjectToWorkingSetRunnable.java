package com.ibm.designer.domino.navigator;

import com.ibm.commons.swt.data.dialog.TitleAreaMessageDialogWithToggle;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.rcp.personality.DesignerWorkbenchWindowAdvisor;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.AggregateWorkingSet;
import org.eclipse.ui.internal.WorkingSet;

/**
 * After a project is added, decides whether to offer adding it to the active working set. It then
 * adds it or fires a working-set change.
 */
class AddProjectToWorkingSetRunnable implements Runnable {
	final DDViewerDesignerProjectListener outer;
	private final ICommonDesignerProject designerProject;
	
	AddProjectToWorkingSetRunnable(DDViewerDesignerProjectListener outer, ICommonDesignerProject designerProject) {
		this.outer = outer;
		this.designerProject = designerProject;
	}
	
	public void run() {
		// Both flags are reset on every run. The dialog's button listener sets them, and the
		// reopen loop below reads them.
		outer.viewer._selectWSButtonPressed = false;
		outer.viewer._selectWSDlgOKPressed = false;

		if (outer.viewer.navigator != null) {
			IWorkingSet currentWkSet = outer.viewer.navigator.getWorkingSet();

			// if no WkSet is selected, no need to prompt - the user
			// will see the added project

			if (currentWkSet == null) {
				return;
			}
			// An aggregate whose only component is OTHER_WS_ID needs no prompt either.
			if (currentWkSet instanceof AggregateWorkingSet) {
				IWorkingSet[] arrComp = ((AggregateWorkingSet) currentWkSet)
				.getComponents();

				if (arrComp != null
						&& arrComp.length == 1
						&& StringUtil.equals(arrComp[0].getId(),
								DesignerWorkbenchWindowAdvisor.OTHER_WS_ID)) {
					// the only active wkset is other, no sense to prompt
					return;
				}
			}

			// if the desingerProject is in the active wkset - no need to do anything
			boolean bExists = false;
			boolean bAddedToWkSet = false;
			// Membership is tested with equals against the project resource, and the first match
			// ends the scan.
			for (int j = 0; j < currentWkSet.getElements().length; j++) {
				IAdaptable oProjectElement = currentWkSet.getElements()[j];
				if (oProjectElement != null
						&& oProjectElement.equals(designerProject.getProject())) {
					bExists = true;
					break;
				}
			}
			DominoPreferenceManager dpm = DominoPreferenceManager.getInstance();

			// if the project is not in the active wkset, look for it in all other wksets
			if (!bExists && !outer.viewer._promptAddWkSetException) {
				IWorkingSet[] wSets = outer.viewer.navigator.getWsManager()
						.getWorkingSets();
				if (wSets != null) {

					// get elements from each ws
					for (int k = 0; k < wSets.length; k++) {
						if (wSets[k].getElements() != null) {
							for (int l = 0; l < wSets[k].getElements().length; l++) {
								IAdaptable oProjectElement = wSets[k].getElements()[l];
								if (oProjectElement != null
										&& oProjectElement.equals(designerProject
												.getProject())) {

									bAddedToWkSet = true;
									// The project is already in another working set. A change is
									// fired for that set, the search stops at the first match, and
									// no prompt follows.
									outer.viewer.fireWorkingSetChanged(wSets[k], true);
									break;
								}
							}
						}
						if (bAddedToWkSet) {
							break;
						}
					}// endfor iterating over wksets
				}// endif wSets!=null
			}

			// if not added to any wkset, and the end-user opts to add the prj to CurWS
			if (!bAddedToWkSet && !bExists && !outer.viewer._promptAddWkSetException) {

				// if the user opts before to always add the project or
				// always DO NOT add project to active wkset, we take the preference
				String sAddToWS;
				String sPromptAddToWS = dpm.getValue(
						"domino.prefs.keys.addto.workingset.prompt", false); //$NON-NLS-1$
				String sDialogMessageTitle = ""; //$NON-NLS-1$
				IWorkingSet theWkSetToAddTo = null;
				// For an aggregate, the target is its first component, and only if that is a
				// WorkingSet. Otherwise the target stays null.
				if (currentWkSet instanceof AggregateWorkingSet) {
					IWorkingSet[] arrComp = ((AggregateWorkingSet) currentWkSet)
					.getComponents();
					if (arrComp.length > 0 && arrComp[0] instanceof WorkingSet) {
						theWkSetToAddTo = (WorkingSet) arrComp[0];
					}
				} else {
					// get the name
					theWkSetToAddTo = currentWkSet;
				}
				if (theWkSetToAddTo == null) {
					// no set to add the project to: same as not adding it
					outer.viewer.fireWorkingSetChanged(null, false);
					return;
				}

				// A stored prompt value other than empty or "true" means prompting is off, so the
				// stored add-on-open choice decides.
				if (!StringUtil.equals("", sPromptAddToWS) //$NON-NLS-1$
						&& !StringUtil.equals("true", sPromptAddToWS)) { //$NON-NLS-1$

					// no prompt, take the stored add-on-open preference
					sAddToWS = dpm.getValue("domino.prefs.keys.wkset.addonopen", false); //$NON-NLS-1$
				} else {

					// prompt the user
					IWorkbenchWindow window = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();

					// If there is no active window, the first workbench window is used.
					if (window == null) {
						window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
					}

					Shell shell = window.getActivePage().getActivePart()
							.getSite().getShell();

					sDialogMessageTitle = StringUtil.format(
							ResourceHandler.getString("DDViewer.Doyouwanttoaddthisapplicationtoth"), //$NON-NLS-1$
							new Object[] { theWkSetToAddTo.getName() });

					TitleAreaMessageDialogWithToggle dlg = new AddToWorkingSetDialog(this,
							shell, sDialogMessageTitle, ResourceHandler
							.getString("DDViewer.Workingsetsaredisplayed"), //$NON-NLS-1$
							ResourceHandler.getString(
									"DDViewer.Donotaskmeagainturnoffworkingsets"), //$NON-NLS-1$
							4, designerProject);
					dlg.open();

					// Using the working-set button closes the dialog. It reopens until that action
					// reports OK or the dialog is closed without the button.
					while (outer.viewer._selectWSButtonPressed
							&& !outer.viewer._selectWSDlgOKPressed) {
						// the dialog closed for the working set selection,
						// reopen it
						outer.viewer._selectWSButtonPressed = false;
						outer.viewer._selectWSDlgOKPressed = false;

						dlg.open();
					}

					// A checked toggle stops future prompts and also turns auto-add off.
					int open_not_add = dlg.getToggleState() ? 0 : 1; // 0: stop prompting
					// 1: keep prompting

					int button_id = dlg.getReturnCode();

					// add only if the dialog returned code 2 and the
					// working set button was not used
					sAddToWS = (button_id == 2)
					&& !outer.viewer._selectWSButtonPressed ? "true" //$NON-NLS-1$
							: "false"; //$NON-NLS-1$

					dpm.setValue(
							"domino.prefs.keys.addto.workingset.prompt", ( open_not_add != 0 ? //$NON-NLS-1$
									"true" : "false")); //$NON-NLS-1$ //$NON-NLS-2$
					if (open_not_add == 0) {
						// unselect the auto-add always 
						dpm.setValue("domino.prefs.keys.wkset.addonopen", //$NON-NLS-1$
								"false"); //$NON-NLS-1$
					}

				}// endif 1st time user

				// if we should add
				if (StringUtil.equals("", sAddToWS) //$NON-NLS-1$
						|| StringUtil.equals("true", sAddToWS)) { //$NON-NLS-1$

					// Copies the current elements into an array one longer and appends the
					// project. For example, 3 elements give a 4-slot array with the project at
					// index 3.
					IAdaptable[] arrNewPrjElemens = new IAdaptable[theWkSetToAddTo
					                                               .getElements().length + 1];

					for (int k = 0; k < theWkSetToAddTo.getElements().length; k++) {
						arrNewPrjElemens[k] = theWkSetToAddTo.getElements()[k];
					}
					arrNewPrjElemens[arrNewPrjElemens.length - 1] = designerProject.getProject();

					theWkSetToAddTo.setElements(arrNewPrjElemens);
					// An aggregate gets the change fired on itself with false. A plain set gets
					// true.
					outer.viewer.
					fireWorkingSetChanged(currentWkSet, !(currentWkSet instanceof AggregateWorkingSet));
				} else if (!outer.viewer._selectWSButtonPressed) {
					// if the user selected the ws-button, no change event is fired here
					outer.viewer.fireWorkingSetChanged(null, false);
				}
			}
		}
	}
}
