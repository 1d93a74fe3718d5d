/*
 * Workbench action that opens the new-widget wizard from a view. On each selection change,
 * isValidSelection decides whether the action is enabled and records the designer project found in
 * the selection. Later, run reads that project through getDesignerProject and passes it, together
 * with the widget model category, to the wizard dialog. Calling update registers the action as the
 * global handler for its ID.
 */
package com.ibm.designer.domino.iwidgets.actions;

import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class NewIWidgetAction  extends BaseSelectionListenerAction implements IViewActionDelegate {
	
	/**
	 * ID under which update registers this action as the global action handler.
	 */
	String globalID = "com.ibm.designer.domino.iwidget.new"; //$NON-NLS-1$
	protected DDViewer designProjectViewer;
	/**
	 * Written while isValidSelection scans a selection and kept across later selections.
	 */
	protected ICommonDesignerProject designerProject;
	
	public NewIWidgetAction() {
		// Created with a null label text.
		super( null );
	}
	
	@Override
	protected boolean updateSelection(IStructuredSelection structuredselection) {
		return isValidSelection(structuredselection);
	}
	
	public String getGlobalId() {
		return globalID;
	}
	
	/**
	 * An empty selection is invalid. Otherwise each element must be a model descriptor, model
	 * category, designer project or design element, and the first other object makes the result
	 * false. An IProject that resolves to a designer project returns true at once. For example,
	 * [designer project, category] gives true and records the project, while [category, plain
	 * string] gives false.
	 */
	public boolean isValidSelection( IStructuredSelection ss ) {
		if (ss.isEmpty())
			return false;
		Object[] objs = ss.toArray();
		boolean found = true;
		for (int i=0; i<objs.length; i+=1) {
			if (objs[i] instanceof ICommonDesignerProject)
				designerProject = (ICommonDesignerProject) objs[i];
			else if (objs[i] instanceof IProject)
			{
				try {
					// On failure designerProject is cleared, so an earlier value cannot make this
					// return true.
					designerProject = DominoResourcesPlugin.getDominoDesignerProject((IProject)objs[i]);
				}
				catch (NsfException e) {
					e.printStackTrace();
					designerProject = null;
				}
				if(designerProject != null)
					return true;
			}
			else if (objs[i] instanceof IDesignElement) {
				// A design element with no backing file or project leaves the earlier recorded
				// project in place; only a resolution error clears it.
				IFile file = ((IDesignElement)objs[i]).getFile();
				if (file != null) {
					IProject prj = file.getProject();
					if (prj != null) {
						try {
							designerProject = DominoResourcesPlugin.getDominoDesignerProject(prj);
						}
						catch (NsfException e) {
							e.printStackTrace();
							designerProject = null;
						}
					}
				}
			}
			// This check runs for every element, including those handled above, so an IProject
			// that did not resolve ends the loop with false.
			if (!(objs[i] instanceof IMetaModelDescriptor) && !(objs[i] instanceof IMetaModelCategory) && !(objs[i] instanceof ICommonDesignerProject) && !(objs[i] instanceof IDesignElement)) {
				found = false;
				break;
			}
		}
		return found;
	}
	
	public boolean needsSelection() {
		return true;
	}
	
	public void update(IActionBars actionBars, IWorkbenchPart part) {
	    actionBars.setGlobalActionHandler( getGlobalId(), this );        
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection)
			updateSelection((IStructuredSelection)selection);
	}
	
	public boolean isVisible() {
		return true;
	}
	
	/**
	 * A viewer, when present, takes priority over the recorded project. With neither, a
	 * NullPointerException carrying a localized message is thrown, so run stops before the dialog
	 * opens.
	 */
	protected ICommonDesignerProject getDesignerProject() {
		if (designProjectViewer != null)
			return (ICommonDesignerProject) designProjectViewer.getAdapter(ICommonDesignerProject.class);
		else
		{
			if(designerProject != null)
				return designerProject;
			else
				throw new NullPointerException(ResourceHandler.getString("DesignDomainAction.error.message.1")); //$NON-NLS-1$
		}
		
	}
	
	protected Shell getShell() {
		// Uses the shell of the active part in the active window.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite().getShell();
	}

	public void init(IViewPart view) {

	}
	
	public void run(IAction action) {
		// Unlike the new action in the model class, which passes a descriptor, this passes the
		// category looked up by model ID as the second selection element.
		IMetaModelCategory widgetCategory = MetaModelRegistry.getInstance().lookupCategory("metamodel.iwidgets"); //$NON-NLS-1$
		LWPDOnePageDialog dlg = new LWPDOnePageDialog( 
				"com.ibm.designer.domino.iwidgets.wizard.NewIWidgetWizard", 
				new StructuredSelection(new Object[] { getDesignerProject() , widgetCategory }),
				getShell());
		dlg.open();
	}
}
