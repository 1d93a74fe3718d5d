/*
 * Opens or refreshes templated files such as images and stylesheets through the native client over
 * IPC. Each public method first shows the template warning and returns true whether or not the
 * user goes on. When the user goes on, the method looks up the element's NotesDesignElement and
 * sends an XML request. The request holds the project's view descriptor, the note ID, the element
 * name, a resource type from an overridable getter and an action state. A reply of exactly
 * "<response/>\n" counts as success and sends a property-change notification. Open also passes the
 * design subprogram; refresh also reloads the element's EFS content first. Subclasses change only
 * the resourceType values.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import org.eclipse.core.runtime.CoreException;

/**
 * This class is common for images, stylesheets, etc. Managing templated files in the native UI..
 */
public class TemplatedFileDesignTimeModel extends TemplatedDesignTimeModelController {

	public boolean openWithDesignElement(ICommonDesignerProject designerProject,
			IDesignElement designElement) {
		// When the user declines the template warning, true is still returned and nothing is sent.
		boolean doOpen = NavigatorUtil.doTemplateWarning(designerProject, designElement);
		if(!doOpen) {
			return true;
		}
		NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement(designElement.getFile());
		// The project is cast to IDominoDesignerProject and, inside the request, to
		// DominoDesignerProject, so only Domino projects can be passed here.
		openWithFile((IDominoDesignerProject)designerProject, nEle,designElement);
		return true;
	}
	
	private void openWithFile(final IDominoDesignerProject desPrj, final NotesDesignElement nEle, final IDesignElement elem){
		try{
			// The anonymous handler captures the final parameters: createXmlRequest builds the
			// request, and processXmlResponse handles the native reply.
			AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {
				protected Object processXmlResponse(IPCResponse xmlResponse)
				  throws IPCException
				{
					String response = xmlResponse.getResponse();
					// Any reply other than the empty response element is treated as failure, and
					// its text is appended to the localized error message shown to the user.
					if(!response.equals("<response/>\n") ) { 
						String errorMessage = null;
						errorMessage = ResourceHandler.getString(
						"DesignTimeModelFiles.ErroropeningdocumentwithExternalE") + response; //$NON-NLS-1$ 
						LWPDMessageDialog.openError(
							null, ResourceHandler.getString("DesignTimeModelFiles.Error.1"),  errorMessage);//$NON-NLS-1$ //$NON-NLS-1$ 
					} else {
						// On success, listeners are told the element needs a refresh, because the
						// native editor may change the file.
						CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desPrj, elem, "needsRefresh");
					}
					return null;
				}
				
				protected String createXmlRequest() {
					XMLText xmlRequest = null;
					XMLElement dominoDesignerProjectList = null;
					xmlRequest = new XMLText("request");
					dominoDesignerProjectList = xmlRequest.addChild("designElementList"); //$NON-NLS-1$
					dominoDesignerProjectList.addAttr("pViewDesc", ((DominoDesignerProject)desPrj).getViewDesc()); //$NON-NLS-1$
					// The numeric note ID is turned into a string by concatenation, since
					// attributes take text.
					dominoDesignerProjectList.addAttr("noteId", nEle.getNoteId()+""); //$NON-NLS-1$ //$NON-NLS-2$
					dominoDesignerProjectList.addAttr("elementName", nEle.getMetaModel().getName()); //$NON-NLS-1$ 
					dominoDesignerProjectList.addAttr("resourceType", getOpenResourceType()); //$NON-NLS-1$ 
					dominoDesignerProjectList.addAttr("actionState", "openWith");
					dominoDesignerProjectList.addAttr("pDesignSubprogram", desPrj.getDesignSubprogram()); //$NON-NLS-1$
					return xmlRequest.toString();
				}
			};
			// Any exception from sending is printed and swallowed, so openWithDesignElement still
			// returns true.
			ipcHandler.performIPCSendUIOperation();
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	public boolean refreshDesignElement(ICommonDesignerProject designerProject, IDesignElement designElement) {
		boolean doOpen = NavigatorUtil.doTemplateWarning(designerProject, designElement);
		if(!doOpen) {
			return true;
		}
		NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement(designElement.getFile());
		refreshFileInNativeEditor((IDominoDesignerProject)designerProject, nEle,designElement);
		return true;
	}
	
	private void refreshFileInNativeEditor(final IDominoDesignerProject desPrj, final NotesDesignElement nEle, final IDesignElement elem){
		try{
			AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {
				protected Object processXmlResponse(IPCResponse xmlResponse)
				  throws IPCException
				{
					// The reply is read through the handler's own getResponse, and a non-empty
					// reply is ignored without a message.
					if (this.getResponse().equals("<response/>\n") ) { 
						DesignElementIPC.clearSelectableObject();
						try {
							// EFS refresh failures are only printed; the Modified notification
							// below is still sent.
							nEle.refreshEfs(null);
						} catch (CoreException e1) {
							e1.printStackTrace();
						} catch (NsfException e1) {
							e1.printStackTrace();
						}
						CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desPrj, elem, "Modified");
				}
					return null;
				}
				
				protected String createXmlRequest() {
					XMLText xmlRequest = null;
					XMLElement dominoDesignerProjectList = null;
					xmlRequest = new XMLText("request");
					dominoDesignerProjectList = xmlRequest.addChild("designElementList"); //$NON-NLS-1$
					dominoDesignerProjectList.addAttr("pViewDesc", ((DominoDesignerProject)desPrj).getViewDesc()); //$NON-NLS-1$
					dominoDesignerProjectList.addAttr("noteId", nEle.getNoteId()+""); //$NON-NLS-1$ //$NON-NLS-2$
					dominoDesignerProjectList.addAttr("elementName", nEle.getMetaModel().getName()); //$NON-NLS-1$ 
					dominoDesignerProjectList.addAttr("resourceType", getRefreshResourceType()); //$NON-NLS-1$ 
					// Unlike the open request, the refresh request carries no pDesignSubprogram
					// attribute.
					dominoDesignerProjectList.addAttr("actionState", "refreshSharedResource");
					return xmlRequest.toString();
				}
			};
			ipcHandler.performIPCSendUIOperation();
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	/**
	 * The resourceType for refresh requests, e.g. "refreshFile"; subclasses override it to name
	 * their own type.
	 */
	protected String getRefreshResourceType() {
		return "refreshFile";
	}

	protected String getOpenResourceType() {
		return "openFile";
	}

}
