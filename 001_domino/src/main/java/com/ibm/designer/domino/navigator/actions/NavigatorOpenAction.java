/*
 * Navigator "open" action that sends selected items to editors. A project as the first item opens
 * the design editor with its element list. Otherwise each item is handled in turn: the
 * application-properties descriptor opens database.properties when it exists, other descriptors
 * ask their controller and fall back to the design editor filtered to that category, and design
 * elements, bare or in a ResourceWrapper, go to their model's controller or else the workbench
 * editor for the file.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.WCDesignEditorInput;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

class NavigatorOpenAction extends DesignerNavigatorAction {
	NavigatorOpenAction(String commandID, String label, boolean requiresSelection) {
		super(commandID, label, requiresSelection);
	}

	public void init(DDViewer viewer) {
		super.init(viewer);
	}

	protected void runWithSelection(DDViewer viewer, ICommonDesignerProject desProj, Object[] selection) {
		// An empty selection does nothing.
		if (selection.length <= 0)
			return;
		try
		{
			// Only index 0 is tested for a project; when it is one, the other items are ignored.
			if ((selection[0] instanceof ICommonDesignerProject)) {
				WCDesignEditorInput input = viewer.getWCDesignEditorInput(desProj);
				input.enableDesignElementList();
				EclipseUtils.openFileInEditor(input, "com.ibm.designer.domino.ui.editors.designEditor", true);
			} else {
				// Items are handled one by one, and continue ends the work for an item once an
				// editor path has been taken.
				for (int i = 0; i < selection.length; i++) {
					if ((selection[i] instanceof IMetaModelDescriptor)) {
						IMetaModelDescriptor descriptor = (IMetaModelDescriptor) selection[i];
						// When database.properties does not exist, control falls through to the
						// descriptor's controller like any other model.
						if ("metamodel.applicationproperties".equals(descriptor.getID())) {
							FileEditorInput fileInput = new FileEditorInput(desProj.getProject().getFile("database.properties"));
							if (fileInput.getFile().exists()) {
								EclipseUtils.openFileInEditor(fileInput, "com.ibm.domino.designer.DBPropEditor", true);
								continue;
							}
						}
						IDesignTimeModelController controller = ((IMetaModelDescriptor) selection[i]).getDesignTimeModelController();

						// Fall back to the generic design element list when the controller has no own editor
						if (!controller.openDesign(desProj, true, true)) {
							WCDesignEditorInput input = viewer.getWCDesignEditorInput(desProj);
							input.setCategoryModel(descriptor);
							EclipseUtils.openFileInEditor(input, "com.ibm.designer.domino.ui.editors.designEditor", true);
							continue;
						}
					}
					if ((selection[i] instanceof ResourceWrapper)) {
						// The wrapper is replaced in the caller's array by its design element, so
						// the IDesignElement branch below handles it.
						selection[i] = ((ResourceWrapper) selection[i]).getDesignElement();
					}
					if ((selection[i] instanceof IDesignElement)) {
						try {
							IDesignElement desElem = (IDesignElement) selection[i];
							// The controller comes from the registry entry for the element's own
							// metamodel ID, not from any selected descriptor.
							IMetaModelDescriptor md = MetaModelRegistry.getInstance().lookupModel(desElem.getMetaModelID());
							IDesignTimeModelController controller = md.getDesignTimeModelController();
							// The project is obtained again through the viewer's editor input
							// adapter. A false result means the controller opened nothing itself.
							if (!controller.openDesignElement((ICommonDesignerProject) viewer.getWCDesignEditorInput(desProj).getAdapter(ICommonDesignerProject.class), (IDesignElement) selection[i]))
							{
								// IDE.getEditorDescriptor chooses the workbench editor for the
								// file; the decorated input makes the tab show the controller's
								// name.
								IEditorDescriptor editorDes = IDE.getEditorDescriptor(((IDesignElement) selection[i]).getFile());
								EclipseUtils.getWorkbenchPage().openEditor(new DecoratedFileEditorInput(this, ((IDesignElement) selection[i]).getFile(), controller)
								, editorDes.getId());
							}
						}
						catch (PartInitException e) {
							// A PartInitException is reported for that item only, and the loop
							// goes on with the remaining items.
							LWPDMessageDialog.openError(getShell(), ResourceHandler.getString("NavigatorActionFactory.Error"), e.getMessage());
						}
					}
				}
			}
		}
		catch (RuntimeException e)
		{
			// Any other runtime failure ends the whole loop and is shown in one error dialog.
			MessageDialog.openError(getShell(), ResourceHandler.getString("NavigatorActionFactory.NavigatorActionFactory.18"), e.getMessage());
		}
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		// Only the first element decides enablement; for example, a descriptor followed by
		// anything else still enables the action.
		Object firstElement = selection.getFirstElement();

		if (((firstElement instanceof IMetaModelDescriptor)) || ((firstElement instanceof IDesignElement)) || ((firstElement instanceof ResourceWrapper))) {
			// Only an unwrapped IDesignElement is tested for the "metamodel.javajar" ID, which
			// disables the action.
			if (((firstElement instanceof IDesignElement)) && (StringUtil.equals("metamodel.javajar", ((IDesignElement) firstElement).getMetaModelID()))) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Empty, so a run without a selection has no effect.
	 */
	protected void run(ICommonDesignerProject commonDesignerProject) {
	}
}
