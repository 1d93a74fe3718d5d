/*
 * Base for team commands that can run as a command handler or as a workbench window action
 * delegate. On selectionChanged it finds the first project in the selection, keeps it, and for
 * Domino designer projects also the designer project, then enables the action only if
 * MenuEnablementTester accepts the selection under the property from getPropertyName. run forwards
 * to doExecute; execute, doExecute, performOperation and the other protected hooks here are empty
 * or fixed defaults.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class AbstractTeamHandler extends AbstractHandler implements IWorkbenchWindowActionDelegate {
	/**
	 * Set by processSelectedProject; null until a selection holding a project is processed.
	 */
	IProject selectedProject = null;
	/**
	 * Non-null only when the selected project is a Domino designer project and its lookup threw no
	 * NsfException.
	 */
	protected IDominoDesignerProject desProject = null;
	
	MenuEnablementTester tester = new MenuEnablementTester();
	
    public void dispose() {
	}

    public IProject getSourceProject() {
	    return selectedProject;
    }
    /**
     * Returns the same project as getSourceProject, so source and destination match unless
     * overridden.
     */
    public IProject getDestinationProject() {
	    return selectedProject;
    }

    protected void aboutToStart() {}

    
    public Shell getShell() {
    	// Display.getCurrent() is null off the UI thread, so this must be called from the UI
    	// thread.
    	return Display.getCurrent().getActiveShell();
    }

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		return null;
	}
	
	protected boolean needsProjectRefresh() {
		return false;
	}
	
	    
	protected String getTaskName() {
		return ResourceHandler.getString("AbstractTeamHandler.Performingsync");
	}

	protected IStatus performOperation(IResource resource, IProgressMonitor monitor) {
		// Default operation does nothing and reports cancellation.
		return Status.CANCEL_STATUS;
	}
	
    protected void processSelectedProject(ISelection selection) {
    	// Both fields are cleared first so a selection without a project leaves them null.
    	selectedProject = null;
    	desProject = null;
    	if (selection instanceof StructuredSelection) {
    		StructuredSelection structured = (StructuredSelection) selection;
    		IProject project = null;
    		List<Object> list = structured.toList();
    		// The first element that is a project or adapts to one wins; for [unadaptable file,
    		// project A, project B] the result is A.
    		for (Object object : list) {
				if( object instanceof IProject ) {
					project = (IProject) object;
					break;
				} else if (object instanceof IAdaptable) {
					project = ((IAdaptable)object).getAdapter(IProject.class);
					if( project != null ) {
						break;
					}
				}
			}
    		if( project != null ) {
    			selectedProject = project;
    		}
			if( DominoResourcesPlugin.isDominoDesignerProject(project) ) {
				try {
					desProject = DominoResourcesPlugin.getDominoDesignerProject(selectedProject);
				} catch( NsfException e ) {
					e.printStackTrace();
				}
			}
    	}
	}

	public void doExecute() {}

	public void run(IAction action) {
		doExecute();
	}
    
    public String getPropertyName() {
    		return "nsfTIMenuEnabled";
    }
    
	public void selectionChanged(IAction action, ISelection selection) {
		processSelectedProject(selection);
		// Disabled first so only a passing enablement test turns the action on.
		action.setEnabled(false);
		if( tester.test(selection, getPropertyName(), null, null) ) {
			action.setEnabled(true);
		}
	}

	public void init(IWorkbenchWindow window) {}
    
}
