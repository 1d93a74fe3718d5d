/*
 * Handles application-level menu items for the Domino project selected in the navigator.
 * selectionChanged records the project whenever the selection is a project and creates the delete
 * helper once. run dispatches on the action id. Most ids send a numeric process command over IPC
 * against the project's database object. Delete drives a DeleteResourceAction on the navigator
 * viewer, and the properties and signing ids call ApplicationActionUtil. Nothing happens without a
 * dispatcher service, and ids not listed are ignored.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.domino.ui.commons.DesignerUISelection;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This class handle the action on the application itself.
 */
public class DesignerApplicationAction implements IWorkbenchWindowActionDelegate,INotesActionConstants{
	/**
	 * The last selected project; it changes only when a project is selected and otherwise keeps
	 * its old value.
	 */
	private IDominoDesignerProject desProject;
	private IWorkbenchWindow window;
	/**
	 * Created once in selectionChanged and reused for every delete.
	 */
	private DeleteResourceAction deleteAction;
	/**
	 * Looked up from the navigator view on the first delete and cached after that.
	 */
	private DDViewer designerViewer;

	public DesignerApplicationAction() {
		super();
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		// A null window is ignored, so any window set earlier stays in place.
		if(window != null){
			this.window = window;
		}
	}

	public void run(IAction action) {
		
		// Without a dispatcher service, every id is ignored, including delete and the properties
		// and signing items.
		if(DominoResourcesPlugin.getDefault().getDispatcherService() != null){
			if(action.getId().equals("com.ibm.designer.domino.navigator.actions.openacl")){
				executeCommand(1074135042);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.makeoffline")){
				executeCommand(1610743990);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.refreshdesign")){
				executeCommand(1610760693);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.replacedesign")){
				executeCommand(1610760694);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.designsynopsis")){
				executeCommand(1610760695);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.newcopy")){
				executeCommand(1074135063);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.publish")){
				executeCommand(1610612812);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.delete")){
				// The steps run in this order: find the viewer, initialise the delete action with
				// it, switch it to application mode, select the project, then run. deleteAction
				// exists only after selectionChanged has run.
				if(deleteAction !=null){
					if(designerViewer == null && window != null){
						IWorkbenchPage page = window.getActivePage();
						if(page !=null){
							IViewPart part = page.findView("com.ibm.designer.domino.navigator");
							if(part !=null){
								designerViewer = part.getAdapter(DDViewer.class);
							}
						}
					}
					if(designerViewer !=null){
						deleteAction.init(designerViewer);
					}
					deleteAction.setApplicationDelete(true);
					// Wrapping the project in a selection makes the whole application the delete
					// target.
					deleteAction.selectionChanged(new StructuredSelection(desProject));
					deleteAction.run();
				}
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.archive")){
				executeCommand(1074135076);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.replicate")){
				executeCommand(1610612796);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.reploptions")){
				executeCommand(1074135046);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.replhistory")){
				executeCommand(1074135053);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.replschedule")){
				executeCommand(1610743991);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.newreplica")){
				executeCommand(1610612760);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.findreplica")){
				executeCommand(1610612811);
			}
			else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.appprop")){
				ApplicationActionUtil.ApplicationOpenAppProps(desProject);
			}else if(action.getId().equals("com.ibm.designer.domino.navigator.actions.appsign")){
				ApplicationActionUtil.ApplicationSign(desProject);
			}
		

		
		}
	}

	/**
	 * The id is sent as its decimal string against the project's database object; if no project is
	 * recorded, nothing is sent.
	 */
	private void executeCommand(int command_id){
		if(desProject !=null){
			DesignElementIPC.makeProcessCommandRequest(desProject.getDatabaseSelectableObject(),String.valueOf(command_id));
		}
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		// The project check below always sets the final enabled state, whatever this line did.
		if(!(selection instanceof IStructuredSelection)){
			action.setEnabled(false);
		}
		if(deleteAction == null){
			deleteAction = new DeleteResourceAction();
		}
		if (DesignerUIResource.isProjectSelected(selection)) {
			DesignerUISelection sel = DesignerUIResource.getDesignerSelection(selection, true);
			desProject = sel.getProject();
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
		}
	}
	
	/**
	 * Give other code access to the window set by init and the project recorded by
	 * selectionChanged.
	 */
	public IWorkbenchWindow getWindow(){
		return window;
	}
	
	public IDominoDesignerProject getDesProject(){
		return desProject;
	}

}
