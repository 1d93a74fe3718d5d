/*
 * Handles navigator actions and table display for image design elements. actionSelected turns each
 * action ID into work: open, refresh and "open with" each build an anonymous IPC handler that
 * sends an XML request naming the project's view descriptor, the element's note id and its
 * meta-model name. Each handler then reacts to the reply text by showing an error or by notifying
 * listeners through CommonProjectSynchronizer. Export and signing are passed to helper classes,
 * and creation goes through the NsfResourceManager. getAdapter supplies the column layout and the
 * shared data loader used by the design table.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.NsfResourceManager;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelImages extends TemplatedDesignTimeModelController {
	
	@Override
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor descriptor,ICommonDesignerProject project, IDesignElement[] elements) {
		
		// Each action ID gets its own independent if, so only the block whose string matches runs.
		// A null element array skips every block that needs elements.
		if(descriptor.getID().equals("image.open") && elements!=null){ //$NON-NLS-1$
			for(int i =0; i< elements.length; i++){
				openDesignElement(project, elements[i]);
			}
		}
		
		if(descriptor.getID().equals("image.refresh") && elements!=null){ //$NON-NLS-1$
			for(int i =0; i< elements.length; i++){
				refreshDesignElement(project, elements[i]);
			}
		}
		
		// Creation needs no selection, so elements are not checked here. The new element's type
		// comes from this controller's meta-model descriptor ID.
		if(descriptor.getID().equals("image.new")){ //$NON-NLS-1$
			try {
				NsfResourceManager manager = NsfResourceManager.getNsfResourceManager();
				// A creation failure is reported to the user and the method stops there.
				manager.createNDesignElement(null, (IDominoDesignerProject)project, getMetaModelDescriptor().getID(), null);
			} catch (NsfException e) {
				// Only NsfException is caught here; the dialog shows the exception's own message
				// under the shared error title.
				e.printStackTrace();
				LWPDMessageDialog.openError(shell, ResourceHandler.getString("DesignTimeModelImages.Error.1"), e.getMessage()); //$NON-NLS-1$
				return;
			}
		}
		
		// The whole selection is exported in one call. The project must be a
		// DominoDesignerProject, or the cast throws before the export starts.
		if(descriptor.getID().equals("image.export") && elements!=null){ //$NON-NLS-1$
        	DesignElementIPC.exportDesignElement(((DominoDesignerProject) project).getViewDesc(), CommandConstants.RESOURCE_CMD_EXPORT, elements);
		}
		
		if(descriptor.getID().equals("image.openwithext") && elements!=null){ //$NON-NLS-1$
			for(int i =0; i< elements.length; i++){
				openWithDesignElement(project, elements[i]);
			}
		}
		
		if(descriptor.getID().equals("deselt.sign") && elements!=null){ //$NON-NLS-1$
			DesignElementUtil.signElements(elements);
		}
	    // The superclass is called for every action ID, including those already handled above. The
	    // one case that skips it is a failed image creation.
	    super.actionSelected(shell, descriptor, project, elements);
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.IDesignTimeModelController#getImageDescriptor(com.ibm.designer.prj.resources.commons.IDesignElement)
	 */
	@Override
	public ImageDescriptor getImageDescriptor(IDesignElement desElem) {
		// If the plugin has no descriptor for this icon path, the superclass icon is used instead.
		ImageDescriptor descriptor = NavigatorPlugin.getImageDescriptor("navigatorIcons/imageChild.png");
		if( descriptor != null){
			return descriptor;
		}
		return super.getImageDescriptor(desElem);
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.navigator.designtimemodelcontroller.TemplatedDesignTimeModelController#supportsAlias()
	 */
	@Override
	public boolean supportsAlias() {
		return true;
	}

	protected String[] getSupportedFileExtensions() {
		// These are matched as lowercase extensions.
		return new String[] {"jpg", "bmp", "gif", "jpeg", "png"};
	}

	public boolean showFileExtension() {
		return true;
	}

	public boolean supportsFileExtension() {
		return false;
	}

	/**
	 * A new table descriptor is built on each request. The ILoader request returns a shared
	 * singleton, and any other type goes to the superclass.
	 */
	@Override
	public Object getAdapter(Class adapterType) {
		if(adapterType == IDesignTableDescriptor.class){
			return new NCommonDesignTableDescriptor(){
				@Override
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					List list = new ArrayList();
					list.add(defaultCol);
					list.add(aliasCol);
					list.add(modifiedDateCol);
					list.add(modifiedByCol);
					list.add(sizeCol);
					// Columns are added in display order, and only two of them are conditional. A
					// project without design locking and without multiple languages gets 10
					// columns, and a project with both gets 12. The size column appears here but
					// not in the navigator, outline or page tables.
					if(desProject.isDesignLockingAllowed()){
						list.add(lockCol);
					}
					list.add(norefreshCol);
					list.add(inheritsdesignCol);
					list.add(hideNoteCol);
					list.add(hideWebCol);
					if(desProject.isMultiLingual()){
						list.add(languageCol);
					}
					list.add(commentCol);
					return (IDesignColumnDescriptor[]) list.toArray(new IDesignColumnDescriptor[list.size()]);
				};
			};
		}else if(adapterType == ILoader.class){
			return NDesignTableDataLoader.getInstance();
		}
	    return super.getAdapter(adapterType);
    }

	/* (non-Javadoc)
	 * @see com.ibm.designer.prj.resources.commons.IDesignTimeModelController#openDesignElement(com.ibm.designer.prj.resources.commons.ICommonDesignerProject, com.ibm.designer.prj.resources.commons.IDesignElement)
	 */
	@Override
	public boolean openDesignElement(ICommonDesignerProject desProj, IDesignElement desElem) {
		// If the template warning is declined, nothing is opened but true is still returned. Every
		// path of this method returns true.
		if(!NavigatorUtil.doTemplateWarning(desProj, desElem)) return true;
		NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement(desElem.getFile());
		// This requires the project to be an IDominoDesignerProject, and it uses the
		// NotesDesignElement found for the element's file.
		openImageInNativeEditor((IDominoDesignerProject)desProj, nEle, desElem);
		return true;
	}
	
	private void openImageInNativeEditor(IDominoDesignerProject desPrj, NotesDesignElement nEle, IDesignElement elem) {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler(){
				protected String createXmlRequest() {
					XMLText xmlTxt = null;
					XMLElement designElementList = null;
					xmlTxt = new XMLText("request");
					designElementList = xmlTxt.addChild("designElementList");
					designElementList.addAttr("pViewDesc", ((DominoDesignerProject)desPrj).getViewDesc());
					// The numeric note id becomes an attribute string through concatenation with
					// an empty string.
					designElementList.addAttr("noteId",""+nEle.getNoteId());
					designElementList.addAttr("elementName", nEle.getMetaModel().getName());
					designElementList.addAttr("actionState", "Open");
					return xmlTxt.toString();
				}
				
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					String msg = ""; //$NON-NLS-1$
					// Success is recognised only by this exact reply text, including the trailing
					// newline. Any other reply is treated as an error and appended to the
					// localized message.
					if(!response.getResponse().equals("<response/>\n")){
						msg = ResourceHandler.getString("DesignTimeModelImages.ErroropeningdocumentwithExternalE") + response.getResponse(); //$NON-NLS-1$
						LWPDMessageDialog.openError(null, ResourceHandler.getString("DesignTimeModelImages.Error.1"), msg); //$NON-NLS-1$
					}else {
						//notify listeners that the design element needs a refresh
						CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desPrj, elem, "needsRefresh"); //$NON-NLS-1$
					}
					return null;
				}};
			// Any exception from building or sending the request is printed and swallowed, so
			// openDesignElement still returns true.
			handler.performIPCSendUIOperation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This follows the same guard, lookup and cast steps as openDesignElement, but sends a refresh
	 * request instead.
	 */
	public boolean refreshDesignElement(ICommonDesignerProject desProj, IDesignElement desElem) {
		if(!NavigatorUtil.doTemplateWarning(desProj, desElem)) return true;
		NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement(desElem.getFile());
		refreshImageInNativeEditor((IDominoDesignerProject)desProj, nEle, desElem);
		return true;
	}
	
	private void refreshImageInNativeEditor(IDominoDesignerProject desPrj, NotesDesignElement nEle, IDesignElement elem) {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler(){
				protected String createXmlRequest() {
					XMLText xmlTxt = null;
					XMLElement designElementList = null;
					
					xmlTxt = new XMLText("request");
					designElementList = xmlTxt.addChild("designElementList");
					designElementList.addAttr("pViewDesc", ((DominoDesignerProject)desPrj).getViewDesc());
					designElementList.addAttr("noteId",""+nEle.getNoteId());
					designElementList.addAttr("elementName", nEle.getMetaModel().getName());
					designElementList.addAttr("resourceType", "refreshImage");
					designElementList.addAttr("actionState", "refreshSharedResource");
					return xmlTxt.toString();
				}
				
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					// This check reads the handler's getResponse() rather than the response
					// parameter. A reply other than the empty response is ignored, with no error
					// dialog.
					if(getResponse().equals("<response/>\n")){
						// The selectable object is cleared before the element's EFS copy is
						// refreshed. The "Modified" notification is sent even if refreshEfs
						// throws, because both exceptions are only printed.
						DesignElementIPC.clearSelectableObject();
						try {
							nEle.refreshEfs(null);
						} catch (CoreException e) {
							e.printStackTrace();
						} catch(NsfException e){
							e.printStackTrace();
						}
						//notify listeners that the design element was modified
						CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desPrj, elem, "Modified"); //$NON-NLS-1$
                    }
					return null;
				}
			};
			
			handler.performIPCSendUIOperation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * This uses the same guard and lookup as openDesignElement, but the request asks the native
	 * side to open the image with another program.
	 */
	public boolean openWithDesignElement(ICommonDesignerProject desProj, IDesignElement desElem) {
		if(!NavigatorUtil.doTemplateWarning(desProj, desElem)) return true;
		NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement(desElem.getFile());
		openWithImage((IDominoDesignerProject)desProj, nEle, desElem);
		return true;
	}
	
	private void openWithImage(IDominoDesignerProject desPrj, NotesDesignElement nEle, IDesignElement elem) {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler(){
				protected String createXmlRequest() {
					XMLText xmlTxt = null;
					XMLElement designElementList = null;
					xmlTxt = new XMLText("request");
					designElementList = xmlTxt.addChild("designElementList");
					designElementList.addAttr("pViewDesc", ((DominoDesignerProject)desPrj).getViewDesc());
					designElementList.addAttr("noteId",""+nEle.getNoteId());
					designElementList.addAttr("elementName", nEle.getMetaModel().getName());
					designElementList.addAttr("resourceType", "openImage");
					designElementList.addAttr("actionState", "openWith");
					// Unlike the plain open request, this one also carries the project's design
					// subprogram.
					designElementList.addAttr("pDesignSubprogram", desPrj.getDesignSubprogram());
					return xmlTxt.toString();
				}
				
				protected Object processXmlResponse(IPCResponse response) throws IPCException {
					String msg = ""; //$NON-NLS-1$
					if(!response.getResponse().equals("<response/>\n")){
						msg = ResourceHandler.getString("DesignTimeModelImages.ErroropeningdocumentwithExternalE") + response.getResponse(); //$NON-NLS-1$
						LWPDMessageDialog.openError(null, ResourceHandler.getString("DesignTimeModelImages.Error.1"), msg); //$NON-NLS-1$
					}else {
						//notify listeners that the design element needs a refresh
						CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desPrj, elem, "needsRefresh"); //$NON-NLS-1$
					}
					return null;
				}};
			handler.performIPCSendUIOperation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
