/*
 * Turns a workbench-window menu item into one of the navigator's "create design element" actions,
 * chosen by the menu item's id. On the first selection change, createDelegateAction maps that id
 * to a fixed factory method, or to a contributed metamodel whose id matches. It then registers a
 * project listener that re-checks enablement whenever the delegate's project is added, created or
 * closed. When the delegate needs an open database, the item is enabled only while that project is
 * accessible and open. Running schedules a system UI job under the serialized IPC rule. That job
 * schedules a second UI job, which calls the delegate and shows any runtime exception in an error
 * dialog.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.progress.UIJob;

public class DefaultCreateDesignAction extends Action implements
		IWorkbenchWindowActionDelegate {
	
	/**
	 * Reacts only to events for the project the delegate currently targets, compared by identity,
	 * and applies the same accessible-and-open test that selectionChanged uses.
	 */
	private static class NewMenuProjectAdapter extends DesignerProjectAdapter {

		/**
		 * Captured once at construction; menuAction is the workbench action whose enabled state
		 * this listener changes.
		 */
		private DesignerNavigatorAction delegate;
		private IAction menuAction;
		
		public NewMenuProjectAdapter(DesignerNavigatorAction delegate,
				IAction menuAction) {
			super();
			this.delegate = delegate;
			this.menuAction = menuAction;
		}

		public void designerProjectAdded(ICommonDesignerProject imp) {
			super.designerProjectAdded(imp);
			if ((delegate != null) && (delegate.getDesignerProject() == imp)) {
				updateEnablement(imp);
			}
		}

		/**
		 * When the delegate does not need an open database, enablement is left unchanged, so
		 * whatever selectionChanged last set stays in effect. The cast expects a Domino designer
		 * project.
		 */
		private void updateEnablement(ICommonDesignerProject imp) {
			boolean enabled = (((IDominoDesignerProject)imp).isProjectAccessible() && imp.getProject().isOpen());
			if (delegate.isOpenDbRequired()) {
				menuAction.setEnabled(enabled);
			}
		}

		public void designerProjectCreated(ICommonDesignerProject imp,
				IMetaModelDescriptor srcMM, boolean addToRecent,
				IDesignElement design) {
			super.designerProjectCreated(imp, srcMM, addToRecent, design);
			if ((delegate != null) && (delegate.getDesignerProject() == imp)) {
				updateEnablement(imp);
			}
		}

		/**
		 * After a close the project's isOpen test is false, so an item that needs an open database
		 * is disabled.
		 */
		@Override
		public void designerProjectClosed(ICommonDesignerProject imp) {
			super.designerProjectClosed(imp);
			if ((delegate != null) && (delegate.getDesignerProject() == imp)) {
				updateEnablement(imp);
			}
		}
				
	};

	/**
	 * Created lazily from the action id on the first selectionChanged and kept from then on;
	 * projectAdapter is also created only once.
	 */
	private DesignerNavigatorAction delegate;
	private NewMenuProjectAdapter projectAdapter;
	private IWorkbenchWindow window;

	/**
	 * A null action or an empty id leaves delegate null. Known ids are handled by the fixed
	 * branches; any other id is compared with each contributed metamodel's id, and the first match
	 * wins. With no match delegate stays null, and selectionChanged logs that as an error.
	 */
	protected void createDelegateAction(IAction action) {
		if (action == null) {
			return;
		}
		String actionID = action.getId();
		if (StringUtil.isEmpty(actionID)) {
			return;
		}
		if (actionID.equals("com.ibm.designer.domino.navigator.actions.newAgent")) {
			delegate = NavigatorActionFactory.createNewAgentAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newApplet")) {
			delegate = NavigatorActionFactory.createNewAppletAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newCompApp")) {
			delegate = NavigatorActionFactory.createNewCompAppAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newWidget")) {
			delegate = NavigatorActionFactory.createNewWidgetAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newCustomControl")) {
			delegate = NavigatorActionFactory.createNewCControlAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newDataConn")) {
			delegate = NavigatorActionFactory.createNewDataConnectionAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newDAV")) {
			delegate = NavigatorActionFactory.createNewDAVAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newFile")) {
			delegate = NavigatorActionFactory.createNewFileAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newForm")) {
			delegate = NavigatorActionFactory.createNewFormAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newFolder")) {
			delegate = NavigatorActionFactory.createNewFolderAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newFrameset")) {
			delegate = NavigatorActionFactory.createNewFramesetAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newImageRes")) {
			delegate = NavigatorActionFactory.createNewImageAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newNavigator")) {
			delegate = NavigatorActionFactory.createNewNavigatorAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newOutline")) {
			delegate = NavigatorActionFactory.createNewOutlineAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newPage")) {
			delegate = NavigatorActionFactory.createNewPageAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newScriptLibrary")) {
			delegate = NavigatorActionFactory.createNewScriptLibraryAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newSharedColumn")) {
			delegate = NavigatorActionFactory.createNewColumnAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newSharedAction")) {
			delegate = NavigatorActionFactory.createNewActionAction2();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newSharedField")) {
			delegate = NavigatorActionFactory.createNewFieldAction();		
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newStyleSheet")) {
			delegate = NavigatorActionFactory.createNewCSSAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newSubform")) {
			delegate = NavigatorActionFactory.createNewSubformAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newThemes")) {
			delegate = NavigatorActionFactory.createNewStyleKitAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newView")) {
			delegate = NavigatorActionFactory.createNewViewAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newWebServiceProvider")) {
			delegate = NavigatorActionFactory.createNewWebServicesProviderAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newWebServicesConsumer")) {
			delegate = NavigatorActionFactory.createNewWebServicesConsumerAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newWiringProperties")) {
			delegate = NavigatorActionFactory.createNewWiringPropsAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newXPages")) {
			delegate = NavigatorActionFactory.createNewWebPageAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newJavaFile")) {
			delegate = NavigatorActionFactory.createNewJavaClassAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newJavaInterface")) {
			delegate = NavigatorActionFactory.createNewJavaInterfaceAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newJavaEnum")) {
			delegate = NavigatorActionFactory.createNewJavaEnumAction();
		} else if (actionID.equals("com.ibm.designer.domino.navigator.actions.newJavaJar")) {
			delegate = NavigatorActionFactory.createNewJavaJarAction();
		} else {
			// Reached for any id not in the fixed list, so contributed metamodels cannot override
			// a built-in id.
			MetaModelRegistry reg = MetaModelRegistry.getInstance();
			if (reg.hasContributedMMs()) {
				IMetaModelDescriptor[] mms = reg.getContributedMMs();
				for (int i = 0; i < mms.length; i++) {
					if (actionID.equals(mms[i].getID())) {
						delegate = NavigatorActionFactory.createNewCustomFileAction(mms[i]);
						return;
					}
				}
			}
		}
	}

	/**
	 * Removes the listener that selectionChanged registered; if selectionChanged never registered
	 * one, there is nothing to remove.
	 */
	public void dispose() {
		if (projectAdapter != null) {
			CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(projectAdapter);
		}
	}

	/**
	 * The window supplies the parent shell for the error dialog shown in run.
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * The outer job holds the serialized IPC rule, so it waits behind other jobs that use the same
	 * rule. It does not call the delegate itself; it schedules an inner job without a rule. Both
	 * are UI jobs on the display thread, so the inner one starts only after the outer one has
	 * returned.
	 */
	public void run(final IAction action) {
		UIJob uiJob = new UIJob(StringUtil.format(ResourceHandler
				.getString("DesignerNavigatorAction.Runningaction0"),
				new Object[] { getText() })) {
			public IStatus runInUIThread(final IProgressMonitor monitor) {
				UIJob uiJob = new UIJob(
						StringUtil
								.format(
										ResourceHandler
												.getString("DesignerNavigatorAction.Runningaction0"),
										new Object[] { getText() })) {
					public IStatus runInUIThread(
							final IProgressMonitor monitor) {

						try {

							// Only RuntimeException is caught, and its message is inserted into
							// the localized error text. Both jobs report OK whatever happens.
							runInternal(action);
						} catch (RuntimeException e) {

							MessageDialog
									.openError(window.getShell(),
											ResourceHandler
													.getString("DefaultCreateDesignAction.Error"),
											StringUtil
													.format(
															ResourceHandler
																	.getString("DesignerNavigatorAction.RuntimeException0"),
															new Object[] { e
																	.getMessage() }));
						}
						return Status.OK_STATUS;

					}
				};
				// Marking the inner job as a system job, not a user job, keeps it out of the
				// progress dialogs.
				uiJob.setUser(false);
				uiJob.setSystem(true);

				uiJob.schedule();
				return Status.OK_STATUS;

			}

		};
		uiJob.setSystem(true);
		uiJob.setRule(NsfUtil.getSerializedIpcRule());
		uiJob.schedule();

	}

	/**
	 * Runs the delegate against its current project, so selectionChanged must have created the
	 * delegate first.
	 */
	public void runInternal(IAction action) {
		delegate.run(delegate.getDesignerProject());
	}

	/**
	 * The order matters: build the delegate, register the listener once, then evaluate the
	 * selection, because both later steps need the delegate.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (delegate == null) {
			createDelegateAction(action);
		}
		
		if (delegate == null) {
			DesignerLoggerAdapter.NAVIGATOR_LOG
					.error(ResourceHandler
							.getLoggingString("err.DefaultCreateDesignAction.CouldnotcreateFileNewmenuitemfor0"),
							new Object[] { action.getId() });
			return;
		}
		// Registered only on the first pass, so repeated selection changes never add duplicate
		// listeners; the adapter stays bound to the first action it was given.
		if (projectAdapter == null) {
			projectAdapter = new NewMenuProjectAdapter(delegate, action);
			CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(projectAdapter);
		}
		
		// A selection that is not structured disables the item without passing anything to the
		// delegate.
		if (!(selection instanceof IStructuredSelection)) {
			action.setEnabled(false);
			return;
		}
		IStructuredSelection sel = (IStructuredSelection) selection;
		delegate.updateSelection(sel);
		if (sel.isEmpty()) {
			delegate.selectionChanged(action, sel);
		}
		ICommonDesignerProject imp = delegate.getDesignerProject();
		boolean enabled = true;
		
		// For example, if the delegate needs an open database and the project is closed, the item
		// is disabled. If it does not need one, the item is enabled even when the project is null.
		if (delegate.isOpenDbRequired()) {
			if ((imp == null) || !(((IDominoDesignerProject)imp).isProjectAccessible()) || !imp.getProject().isOpen()) {
				enabled = false;
			}
		}
		action.setEnabled(enabled);
	}

}
