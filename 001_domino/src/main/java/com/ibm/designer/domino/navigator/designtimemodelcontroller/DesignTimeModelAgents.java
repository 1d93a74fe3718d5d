/*
 * Manages agents in the navigator: it dispatches action IDs for opening, a new-agent wizard,
 * enabling, disabling and signing, picks an icon from the agent file's extension, and supplies
 * design-table columns. Opening goes through the two-argument openDesignElement, which finds the
 * active workbench page and hands it to the three-argument form. That form first tries an Eclipse
 * editor: the Java agent editor for .ja files, or the LotusScript editor for LotusScript agents,
 * each only when DominoResourcesPlugin reports it enabled. Otherwise it asks Notes to open the
 * agent's open URI.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesLotusScriptAgent;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.rcp.editors.NotesEditorUtils;
import com.ibm.designer.domino.ui.commons.extensions.DesignerFileEditorInput;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

public class DesignTimeModelAgents extends ClassicDesignTimeModelController {
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor action, ICommonDesignerProject designerProject,
			IDesignElement[] designElements) {
		// Unlike the other IDs, agent.open is matched case-sensitively, and each element opens in
		// turn with its result ignored.
		if (action.getID().equals("agent.open")) {
			if( designElements != null ) {
				for( int iLoop=0; iLoop<designElements.length;iLoop++){
					openDesignElement(designerProject, designElements[iLoop]);
				}
			}
		}
		if ("agent.new".equalsIgnoreCase(action.getID())) {
			// The wizard receives only the project and the metamodel descriptor, so a selected
			// element has no effect on it.
			LWPDOnePageDialog wiz = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewAgentWizard", new StructuredSelection(new Object[] { designerProject, getMetaModelDescriptor() }), shell) {
				protected void configureShell(Shell newShell) {
					super.configureShell(newShell);
					newShell.setImage(NavigatorPlugin.getImage("designer16.gif"));
				}
			};
			wiz.open();
		}
		if ("agent.enable".equalsIgnoreCase(action.getID())) {
			if( designElements != null ) {
				// Each selected element is resolved to its Notes counterpart so that the whole
				// selection goes into one request.
				NotesDesignElement ndElement[] = new NotesDesignElement[designElements.length];
				for( int iLoop=0; iLoop<designElements.length;iLoop++){
					ndElement[iLoop] = DominoResourcesPlugin.getNotesDesignElement(designElements[iLoop]);
				}
				// The first element supplies the project and receives the refresh, so at least one
				// element must be selected. The quoted command string is the only thing that
				// separates enable from disable.
				DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest(ndElement[0].getDesignerProject(),ndElement), "1610760944"); //$NON-NLS-1$
				// Schedules a refresh through the first element only, after the command request
				// has been made.
				ndElement[0].scheduleRefreshJob(true);
			}
		}
		if ("agent.disable".equalsIgnoreCase(action.getID())) {
			if( designElements != null ) {
				NotesDesignElement ndElement[] = new NotesDesignElement[designElements.length];
				for( int iLoop=0; iLoop<designElements.length;iLoop++){
					ndElement[iLoop] = DominoResourcesPlugin.getNotesDesignElement(designElements[iLoop]);
				}
				// Works the same as enable and differs only in the command string sent.
				DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest(ndElement[0].getDesignerProject(),ndElement), "1610760945"); //$NON-NLS-1$
				ndElement[0].scheduleRefreshJob(true);
			}
		}
		if ("agent.sign".equalsIgnoreCase(action.getID())) {
			if( designElements != null ) {
				// Signing goes through DesignElementUtil for the whole selection rather than
				// through the command requests above.
				DesignElementUtil.signElements(designElements);
			}
		}
	}
	
	private void enableDisableAgents(final ICommonDesignerProject designerProject , final IDesignElement designElement,final boolean state) {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler(){
				protected String createXmlRequest() {    
					NotesDesignElement ndElement= DominoResourcesPlugin.getNotesDesignElement(designElement);
					XMLElement idList[]=null;
					XMLText   xmlRequest=null;
					xmlRequest= new XMLText("request"); //$NON-NLS-1$
					XMLElement element =xmlRequest.addChild("designElementList"); //$NON-NLS-1$
					element.addAttr("pViewDesc", ((IDominoDesignerProject)designerProject).getViewDesc()); //$NON-NLS-1$
					element.addAttr("noteId", (ndElement).getNoteId()+""); //$NON-NLS-1$ //$NON-NLS-2$
					
					element.addAttr("actionState", "agentAction");
					if(state == true)
						element.addAttr("enableAgent","Y"); //$NON-NLS-1$
					return xmlRequest.toString();
				}

				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					
					return null;
				}
			};
			handler.performIPCSendUIOperation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void signAgent(final ICommonDesignerProject designerProject , final IDesignElement designElement) {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler(){
				protected String createXmlRequest() {    
					NotesDesignElement ndElement= DominoResourcesPlugin.getNotesDesignElement(designElement);
					XMLElement idList[]=null;
					XMLText   xmlRequest=null;
					xmlRequest= new XMLText("request"); //$NON-NLS-1$
					XMLElement element =xmlRequest.addChild("designElementList"); //$NON-NLS-1$
					element.addAttr("pViewDesc", ((IDominoDesignerProject)designerProject).getViewDesc()); //$NON-NLS-1$
					element.addAttr("noteId", (ndElement).getNoteId()+""); //$NON-NLS-1$ //$NON-NLS-2$
					
					element.addAttr("actionState", "agentAction");
					element.addAttr("enableAgent","Sign"); //$NON-NLS-1$
					return xmlRequest.toString();
				}

				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					CommonProjectSynchronizer.notifyDesignElementPropertyChanged(designerProject, designElement, null);
					return null;
				}
			};
			handler.performIPCSendUIOperation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
		
		// Without an element or a file, the superclass picks the icon, and otherwise the file
		// extension decides it.
		if ((designElement != null) && (designElement.getFile() != null)) {
			String ext = designElement.getFile().getFileExtension();
			// Extensions not matched below keep this events icon. For example, lsa gives the
			// LotusScript agent icon, while an extension such as txt stays on the default.
			ImageDescriptor dsc = NavigatorPlugin
					.getImageDescriptor("navigatorIcons/eventsChild.png");

			if (StringUtil.equals(ext, "lsa")) {
				dsc = NavigatorPlugin
						.getImageDescriptor("navigatorIcons/ls_agent_12x12.png");
			} else if (StringUtil.equals(ext, "ja")) {
				dsc = NavigatorPlugin
						.getImageDescriptor("navigatorIcons/java_agent_12x12.png");
			} else if (StringUtil.equals(ext, "fa")) {
				dsc = NavigatorPlugin
						.getImageDescriptor("navigatorIcons/formula_agent_12x12.png");
			} else if (StringUtil.equals(ext, "aa")) {
				dsc = NavigatorPlugin
						.getImageDescriptor("navigatorIcons/simple_action_agent_12x12.png");
			} else if (StringUtil.equals(ext, "ija")) {
				dsc = NavigatorPlugin
						.getImageDescriptor("navigatorIcons/imported_agent_12x12.png");
			}
			return dsc;
		}
		return super.getImageDescriptor(designElement);
	}
	
	public Object getAdapter(Class adapter) {
		if (adapter == IDesignTableDescriptor.class) {
			return new NCommonDesignTableDescriptor() {
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					// Column order follows the list. Lock appears only when design locking is
					// allowed, language appears only for multilingual projects, and comment is
					// always last.
					List list = new ArrayList();					
					list.add(enableDisableCol);
					list.add(aliasCol);
					list.add(languagetypeCol);
					list.add(modifiedDateCol);
					list.add(modifiedByCol);
					if (desProject.isDesignLockingAllowed()){
						list.add(lockCol);
					}
					list.add(privateCol);
					list.add(triggerCol);
					list.add(norefreshCol);
					list.add(inheritsdesignCol);				
					list.add(hideNoteCol);
					list.add(hideWebCol);
					if(desProject.isMultiLingual()) {
						list.add(languageCol);
					}
					list.add(commentCol);
					return (IDesignColumnDescriptor[]) list.toArray(new IDesignColumnDescriptor[list.size()]);
				}
			};
		} else if (adapter == ILoader.class) {
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}
	
	/**
	 * Returns true when an editor or job was started or when the template warning ends the open.
	 * Returns false when nothing could be opened, the agent is a hidden LotusScript agent, or an
	 * NsfException occurred.
	 */
	public boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement designElement, IWorkbenchPage workbenchPage) {		
		try {
			// Check warning for design element resource
			if( NavigatorUtil.doTemplateWarning(designerProject, designElement) == false )
				return true;
			
			// The LotusScript branch and the Notes fallback below both use this resolved Notes
			// element.
			NotesDesignElement ndElement = DominoResourcesPlugin.getNotesDesignElement(designElement.getResource());
			
			// log when the element claims to be a LotusScript agent but is not one
			if (ndElement.toString().contains("NotesLotusScriptAgent") && !(ndElement instanceof NotesLotusScriptAgent)) {
				// This only logs, and only when error logging is on, so opening continues either
				// way.
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this.getClass(), "openDesignElement",
							ResourceHandler.getString("DesignTimeModelAgents.CouldnotlaunchLSEEonAgentnClass0i"),
							new Object[] { ndElement.toString() });
				}
			}
			

			// A .ja file opens in the Eclipse Java agent editor only when that editor is enabled;
			// otherwise it falls through to Notes.
			if( designElement.getResource().getFileExtension().equals( "ja" ) ){
				if (DominoResourcesPlugin.isEclipseBasedJLibEditorEnabled()) {
					// The job is only scheduled, so true is returned before the editor has opened.
					openJavaAgent(designerProject, designElement, workbenchPage);
					return true;
				}
			} else {
				if(ndElement instanceof NotesLotusScriptAgent) {
					// Hidden LotusScript agents are not opened at all.
					if (isDesignElementHidden(designElement))
						return false;
					
					// Only .lsa files use the LotusScript editor directly. Other LotusScript
					// agents reach it only when an editor for the file is already open.
					boolean isLSA = ndElement.getResource().getFileExtension().equals("lsa");
					if (DominoResourcesPlugin.isEclipseBasedLotusScriptEditorEnabled() && isLSA) {
						// If the LotusScript editor cannot open, the classic Notes path is tried,
						// and true is returned whatever that path gives.
						if (!openLSEEEditor(designElement, workbenchPage, designerProject))
							super.openDesignElement(designerProject, designElement);
						return true;
					} else if (EclipseUtils.findEditor(new FileEditorInput(designElement.getFile())) != null){
						// On failure this branch falls through to the Notes URI below.
						if (openLSEEEditor(designElement, workbenchPage, designerProject))
							return true;
					}
				}
			}
			// For imported or other classes of agents open via Notes
			String notesOpenUri = ndElement.getNotesOpenUri();
			// No URI means Notes has nothing to open, so the method returns false.
			if (notesOpenUri == null)
				return false;
			NsfUtil.openNotesEditor(designerProject, notesOpenUri);
			return true;
		} catch (NsfException e) {
			// Errors are printed and reported as false.
			e.printStackTrace();
			return false;
		}
	}

	public boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement designElement) {
        // Each link of the workbench, window and page chain is checked, so with no active page
        // nothing opens and false is returned.
        if (NavigatorPlugin.getDefault().getWorkbench() !=null 
        	&& NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow() !=null 
            && NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage() !=null ) {
        	IWorkbenchPage workbenchPage = NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
        	return openDesignElement(designerProject, designElement, workbenchPage);
        }
        
        return false;
    }
  
	/**
	 * Schedules a job that opens the Java agent editor.
	 */
	public void openJavaAgent(final ICommonDesignerProject designerProject, final IDesignElement designElement, final IWorkbenchPage workbenchPage) {

	    // Opening happens in a job, so this method returns right after scheduling, and the job
	    // label comes from the resource bundle.
	    final OpenJavaElementJob openJavaElementJob = new OpenJavaElementJob( ResourceHandler.getString("DesignTimeModelAgents.OpeningJavaAgentEditor"), designElement, workbenchPage, designerProject);
	    openJavaElementJob.schedule();

    }


	/**
	 * If the Eclipse based LotusScript editor is enabled, activates an already open editor
	 * for the agent or opens it in com.ibm.designer.domino.scripting.lsscript.editor.
	 */
	private boolean openLSEEEditor(IDesignElement designElement,
			IWorkbenchPage workbenchPage, ICommonDesignerProject designerProject) {
		// Returns false when the plugin reports the Eclipse LotusScript editor as disabled, so
		// callers use Notes instead.
		if (!useNewLSEditor())
			return false;

		// An editor already showing this element is brought to the front instead of opening a
		// second one.
		IEditorPart activeEditor = NotesEditorUtils
				.getEditorPartForDesignElement(DominoResourcesPlugin
						.getNotesDesignElement(designElement));
		if (activeEditor != null) {
			// Activates the editor on the page returned by EclipseUtils rather than on the page
			// passed in.
			EclipseUtils.getWorkbenchPage().activate(activeEditor);
			return true;
		}
		// Otherwise opens a new editor on the agent file through the four-argument overload.
		return openLSEEEditor(new DesignerFileEditorInput(designElement.getFile()),
				workbenchPage, designerProject,designElement);
	}

	
    /**
     * Returns false when the Eclipse LotusScript editor is disabled or not registered, when the
     * page has no window, or when opening throws; the exception is logged. Callers fall back to
     * Notes only on false.
     */
    public boolean openLSEEEditor(final IEditorInput input, final IWorkbenchPage workbenchPage, final ICommonDesignerProject designerProject, final IDesignElement designElement) {
		if (!useNewLSEditor())
			return false;

		// The editor ID is checked against the registry before use, since the platform may not
		// provide that editor.
		String eId = "com.ibm.designer.domino.scripting.lsscript.editor";
		// if current platform does not support the lsse editor return.
		if (!EclipseUtils.isEditorRegistered(eId))
			return false;
		
		// Without a workbench window, nothing is attempted and false is returned.
		if( workbenchPage.getWorkbenchWindow() != null ) {
			try {
				// The result of DesignElementUtil.openDesignElement is passed straight back to
				// callers.
				return DesignElementUtil.openDesignElement(designerProject, designElement, workbenchPage, null, eId);
			} catch (PartInitException e) {
				NavigatorLoggerUtil.logExceptionError(DesignTimeModelAgents.class.getName(), "openLSEEEditor", e);
			}
		}
        return false;
    }
	
	
	private boolean useNewLSEditor() {
		// Read from the plugin on every call and not cached, so a change to that setting applies
		// to the next open.
		return DominoResourcesPlugin.isEclipseBasedLotusScriptEditorEnabled();
	}
	
	/**
	 * Both return true, matching the alias and comment columns that getAdapter lists.
	 */
	public boolean supportsComment(){
		return true;
	}
	public boolean supportsAlias(){
		return true;
	}
}
