/*
 * Implements a navigator toolbar action that expands or collapses every node of the designer
 * viewer at once, with the direction fixed when the action is built. The constructor picks the
 * label, tooltip and icon from that flag. When run, the action passes the viewer and the current
 * selection to runWithSelection, which ignores both project and selection. It then calls expandAll
 * or collapseAll under a busy cursor. Any RuntimeException from that path is reported in an error
 * dialog.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This action expands or collapses all the nav components in the
 * navigator, regardless of the selection.
 */
public class ExpandCollapseNavComponentsAction extends DesignerNavigatorAction {
	/**
	 * The expand and collapse instances both carry this one id, so the id alone cannot tell them
	 * apart.
	 */
	public static String EXPAND_ALL_ACTION_ID =
			"com.ibm.workplace.designer.ide.navigator.expandall";
	 private boolean                 _expand                          = true;
	 /**
	  * Creates a new expand collapse AllAction.
	  * 
	  * @param expand
	  *            true if this is an expand action or false if it is a collapse
	  */
	 public ExpandCollapseNavComponentsAction(boolean expand) {
		// The label key ending in .1 is used for expand and .2 for collapse, and the tooltip keys
		// below follow the same order with .3 and .4.
		super(EXPAND_ALL_ACTION_ID, expand ?
				 ResourceHandler.getString("ExpandCollapseNavComponentsAction.ExpandCollapseNavComponentsAction.1") : //$NON-NLS-1$
				 ResourceHandler.getString("ExpandCollapseNavComponentsAction.ExpandCollapseNavComponentsAction.2"), false,false); //$NON-NLS-1$
		 setId(EXPAND_ALL_ACTION_ID);
	     _expand = expand;
	     if (_expand) {
	    	 setToolTipText(ResourceHandler.getString("ExpandCollapseNavComponentsAction.ExpandCollapseNavComponentsAction.3")); //$NON-NLS-1$
	     }else {
	    	 setToolTipText(ResourceHandler.getString("ExpandCollapseNavComponentsAction.ExpandCollapseNavComponentsAction.4")); //$NON-NLS-1$
	     }
	     if (_expand) {
	    	 setImageDescriptor(NavigatorPlugin.getImageDescriptor("expandAll.gif")); //$NON-NLS-1$
	     }else {
	    	 setImageDescriptor(NavigatorPlugin.getImageDescriptor("collapseAll.gif")); //$NON-NLS-1$
	     }
	 }

	 
	 /**
	  * The project and selected objects are accepted but never read, so the whole tree is affected
	  * whatever is selected.
	  */
	 @Override
	 protected void runWithSelection(final DDViewer viewer,
				final ICommonDesignerProject  designProject,
				final Object[] selectedObjects) {
		 IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		 // With no active workbench window there is no display to show the busy cursor on, and
		 // nothing is expanded or collapsed.
		 if (window != null) {
			 // showWhile runs the Runnable synchronously on the calling thread, so the viewer call
			 // finishes before run returns.
			 BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
				 public void run() {
					 if (_expand) {
						 viewer.expandAll();
					 }else {
						 viewer.collapseAll();
					 }
				 }
			});
		 }
	 }
	 
	@Override
	public boolean needsSelection() {
		// Reports that no selection is needed, because the action works on the whole viewer.
		return false;
	}

	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		// Accepts every selection, including an empty one.
		return true;
	}

	@Override
	public void run(ICommonDesignerProject project) {
		// do nothing
	}
	@Override
	 public void run() {
		
		if (getStructuredSelection().isEmpty()) {
            runWithSelection(designProjectViewer, null, null);
		}
		// A RuntimeException raised while expanding or collapsing is caught here and turned into
		// an error dialog with the exception message.
		try {
			Object selectedObjects[] = getStructuredSelection().toArray();
			runWithSelection(designProjectViewer, null, selectedObjects);
		}catch (RuntimeException e) {
			MessageDialog.openError(getShell(), ResourceHandler.getString("DesignerNavigatorAction.Error"), //$NON-NLS-1$
					StringUtil.format(ResourceHandler.getString("DesignerNavigatorAction.RuntimeException0"),new Object[] {e.getMessage()})); //$NON-NLS-1$
		}
	 }
}
