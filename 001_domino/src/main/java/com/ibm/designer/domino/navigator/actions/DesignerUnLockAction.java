/*
 * Releases design locks on selected design elements over the Notes IPC channel. runWithSelection
 * turns each selected object into a Notes design element. The about document, using document,
 * database script and icon categories go through the project's special elements, and resources and
 * design elements go through their resource. For each element it sends a doDesignUnLock request
 * built by performUnLockOperation, refreshes the element's file-system view and broadcasts a
 * "lockedByMe" property change. updateSelection enables the action only when the project allows
 * design locking and some selected item is locked. setNavigatorAction chooses whether that check
 * reads live Notes lock state or the cached designLock property.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesChildAction;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesParentAction;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DesignerUnLockAction extends DesignerNavigatorAction{

	public DesignerUnLockAction(){
		super(true);
	}


	protected void runWithSelection(DDViewer viewer, ICommonDesignerProject designerProject,  Object[] elements) {
		if(elements != null){
			for(int counter=0;counter<elements.length;counter++){
				IDominoDesignerProject dominoProj = null;
				IDesignElement designEle = null;
				NotesDesignElement nele = null;
				Object element = elements[counter];
				// A category node only maps to an element for the four special categories; any
				// other category leaves nele null, so it is skipped.
				if(element instanceof IMetaModelCategory) {
					String elementName = ((IMetaModelCategory)element).getID();
					if(StringUtil.equals(elementName, "metamodel.aboutdocument") || StringUtil.equals(elementName, "metamodel.usingdocument")   //$NON-NLS-1$ //$NON-NLS-2$
							|| StringUtil.equals(elementName, "metamodel.databasescript") || StringUtil.equals(elementName, "metamodel.icon")) { //$NON-NLS-1$ //$NON-NLS-2$
						// Special elements are looked up in the action's own project, not through
						// the selected category node.
						dominoProj = (IDominoDesignerProject) getDesignerProject();
						nele = DominoResourcesPlugin.getSpecialNotesDesignElement(dominoProj,elementName);
						designEle = DominoResourcesPlugin.getDesignElement1(nele.getResource());
					}
				}
				// Design elements are reduced to their resource so the same lookup below serves
				// both kinds.
				if(element instanceof IDesignElement){
					element = ((IDesignElement) element).getResource();
				}
				if (element instanceof IResource){
					IProject proj = ((IResource) element).getProject();
					// If the project lookup throws NsfException, the trace is printed and nele
					// stays null, so no unlock request is sent for this element.
					try {
						dominoProj = DominoResourcesPlugin.getDominoDesignerProject(proj);
						nele= DominoResourcesPlugin.getNotesDesignElement((IResource) element);
						designEle =DominoResourcesPlugin.getDesignElement1((IResource)element);
					} catch (NsfException e) {
						e.printStackTrace();
					}
				} 

	

				if(nele != null){
					// The request addresses the element by the project's design subprogram and
					// view descriptor plus the element's note id.
					performUnLockOperation(dominoProj.getDesignSubprogram(),dominoProj.getViewDesc(),nele.getNoteId());
					try {
						// Refresh failures are only printed, so the property notification below
						// still goes out.
						nele.refreshEfs(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent after the unlock and refresh so that listeners re-read the element's
					// lockedByMe state.
					CommonProjectSynchronizer.notifyDesignElementPropertyChanged( dominoProj, designEle, "lockedByMe");
				}
			}
		}
	}




	@Override
	public void run(ICommonDesignerProject designerProject) {
		
	}


	public void run() {
		// An empty selection does nothing; otherwise the whole selection goes to runWithSelection
		// with a null project, which is resolved per element there.
		if ( getStructuredSelection().isEmpty() ) return;

		try {   

			Object[] elements = getStructuredSelection().toArray();
			runWithSelection(this.designProjectViewer,  null, elements );
		} catch (RuntimeException exception) {
			MessageDialog.openError( getShell(), ResourceHandler.getString( "DesignerNavigatorAction.Error" ), 
			   StringUtil.format( ResourceHandler.getString("DesignerNavigatorAction.RuntimeException0"),
							  exception.getMessage()) );
		}		
	}

	/**
	 * When true, updateSelection asks the Notes elements for their live lock state, special
	 * category elements included. When false, which is the default, it reads the designLock
	 * property of design elements and ignores category nodes in the lock loop.
	 */
	private boolean isNavigatorAction = false;
	public void setNavigatorAction(boolean b){
		this.isNavigatorAction = b;
	}

	public boolean isVisible() {
		return true;
	}


	protected boolean updateSelection(IStructuredSelection selection) {
		if(selection == null || selection.size() <=0){
			return false;
		}
		Object[] elements = selection.toArray();
		IProject proj = null;
		// The project comes from the first selected item only. A category node must be one of the
		// special ones, and its project is taken from the viewer, so with no viewer proj stays
		// null and the locking check below is skipped.
		if(elements[0] instanceof IResource){
			proj = ((IResource)elements[0]).getProject();
		}else if(elements[0] instanceof IDesignElement){
			proj = ((IDesignElement)elements[0]).getResource().getProject();
		}else if(elements[0] instanceof IMetaModelCategory)
		{
			if(!isSpecialCategory(((IMetaModelCategory)elements[0]).getID()))
				return false;
			if ( designProjectViewer != null )
			{
				ICommonDesignerProject commonProject = (ICommonDesignerProject)designProjectViewer.getAdapter( ICommonDesignerProject.class );
				proj = commonProject.getProject();
			} 
		}
		// If design locking is not allowed for the project, "Unlock" is disabled
		try {
			// If the project lookup fails, the trace is printed and checking continues as if
			// locking were allowed.
			if(proj != null && !DominoResourcesPlugin.getDominoDesignerProject(proj).isDesignLockingAllowed()) {
				return false;
			}
		} catch (NsfException e1) {
			e1.printStackTrace();
		}
		for(int counter=0;counter<elements.length;counter++){
			if(elements[counter] instanceof IResource){
				// Resources are replaced in the array by their design elements so the checks below
				// deal only with design elements and category nodes.
				elements[counter] = DominoResourcesPlugin.getDesignElement1((IResource)elements[counter]);
			}
			// The loop returns true on the first locked item found, so one locked item among many
			// enables the action.
			if(isNavigatorAction && elements[counter] instanceof IMetaModelCategory){
				String elementName = ((IMetaModelCategory)elements[counter]).getID();
				if(isSpecialCategory(elementName)){
					NotesSpecialDesignElement nEle = DominoResourcesPlugin.getSpecialNotesDesignElement((IDominoDesignerProject) getDesignerProject(), elementName);
					if(nEle.exists()) {
						if(nEle.isLocked())
							return true;						
					}
				}
			}
		 
			if(elements[counter] instanceof IDesignElement){
				IDesignElement element = (IDesignElement)elements[counter];
				if(isNavigatorAction){
					NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(element);
					if(notesDesignElement.isLocked()){
						return true;
					}
				}else{
					if(element == null){
						continue;
					}
					// For a child of a shared action, the lock property is read from the parent
					// action's design element when the parent and its resource both exist.
					if(StringUtil.equals(element.getMetaModelID(), "metamodel.sharedactions")){//$NON-NLS-1$
						NotesDesignElement ele = DominoResourcesPlugin.getNotesDesignElement(element);
						if(ele instanceof NotesChildAction){
							NotesParentAction parentAction = ((NotesChildAction)ele).getNotesParentAction();
							if(parentAction != null){
								IResource parentRes = parentAction.getResource();
								if(parentRes != null){
									element = DominoResourcesPlugin.getDesignElement1(parentRes);
								}
							}
						}
					}
					String designLock = element.getProperty("designLock");//$NON-NLS-1$
					// Only the exact value "Y" counts as locked; an empty or any other value
					// leaves this element unlocked for the check.
					if(!StringUtil.isEmpty(designLock) && designLock.equals("Y")){//$NON-NLS-1$
						return true;
					}	
				}	
			}
		
		}
		// Reached when no selected item is locked, including a selection made up only of null or
		// non-design items.
		return false;
	}

	protected boolean isBeingEdited(NotesDesignElement nele) {
		// True only when the transient NATIVE_EDITOR_OPEN property is exactly "Y"; a missing
		// property gives false.
		if(StringUtil.equals(nele.getTransientProp( "NATIVE_EDITOR_OPEN" ), "Y"))//$NON-NLS-1$ //$NON-NLS-2$
			return true;
		return false;
	}


	public Object performUnLockOperation(final String designSubprogram,final String viewDesc,final int noteId) {
		// No request is sent unless Notes has been initialised; in every case the method returns
		// null, so callers get no unlock result from it.
		if (DominoResourcesPlugin.getDefault().isNotesInited()) {
			final AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {

				protected String createXmlRequest() {
					XMLText txt = null;
					XMLElement child = null;
					XMLElement child2 = null;
					String responseXML = "";//$NON-NLS-1$
					// The request is one designElementList child under a request root, for example
					// pViewDesc, pDesignSubprogram, noteId="42" and actionState="doDesignUnLock".
					txt = new XMLText("request"); //$NON-NLS-1$

					child = txt.addChild("designElementList"); //$NON-NLS-1$
					child.addAttr( "pViewDesc", viewDesc ); //$NON-NLS-1$
			  		child.addAttr("pDesignSubprogram", designSubprogram); //$NON-NLS-1$
			 		child.addAttr( "noteId", Integer.toString( noteId ) ); //$NON-NLS-1$
					child.addAttr("actionState", "doDesignUnLock"); //$NON-NLS-1$ //$NON-NLS-2$
					responseXML = txt.toString();	//XML STring Created
 					return responseXML;
				}

				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					String designUnLock="";//$NON-NLS-1$
					ArrayList designElementResults = new ArrayList();
					boolean success = false;
					XMLTextBuilder xmltextBuilder=null;
					try{
						//Now Convert the XML string into XML DomTree
						xmltextBuilder = new XMLTextBuilder(response.getResponse(),null,false);
						XMLText s = xmltextBuilder.getXMLText();
						if(s!= null){
							// Has a Valid XML response. Now extract the information from the ResponseString							
							for(Iterator iter = s.getChildren();iter.hasNext();){
								XMLElement ch = (XMLElement)iter.next();
								String responseStatus = (String)ch.getAttrMap().get("doDesignUnLock"); //$NON-NLS-1$
						 		designUnLock = responseStatus;
							}//EOF: For Loop
						}//EOF: If
					}
					catch(Exception ex){
						// A parse failure is only logged; designUnLock stays empty, so the result
						// is false.
						System.out.println("Error in getting design element metadata : "+ex.getMessage());//$NON-NLS-1$
					} 
					// Only the exact text "Success" yields true; the Boolean becomes the handler's
					// processed result.
					if(StringUtil.equals(designUnLock,"Success"))//$NON-NLS-1$
						success = true;
					
					return new Boolean(success);					
				}
			};
			try {
				// IPC failures are printed, not thrown, so runWithSelection goes on to refresh and
				// notify either way.
				ipcHandler.performIPCSendUIOperation();
			} catch (IPCException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}



}
