/*
 * Navigator controller for web service consumer design elements. It handles the new, sign, export
 * and show-WSDL menu actions, picks tree icons, supplies design table columns and opens elements
 * in editors. actionSelected dispatches on the action ID. Sign and export run through
 * localOpenDesignElement into webServicesAction, which sends an IPC request naming the view, note
 * ID and action. Show extracts the WSDL to disk and opens it. Opening goes through the two
 * openDesignElement overloads, and Java library consumers are opened by a scheduled job.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.IWsdlHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public class DesignTimeModelWSConsumer extends ClassicDesignTimeModelController {
	/**
	 * Sent as the loadWSDL attribute of every sign or export request, passed through
	 * StringUtil.getNonNullString so a null value still produces an attribute.
	 */
	private String _fileName=null;
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionDescriptor,
			ICommonDesignerProject project, IDesignElement[] selectedDesignElements) {
		
		// Action IDs are compared here with exact case, while localOpenDesignElement compares its
		// action types ignoring case.
		if (actionDescriptor.getID().equals("webservicec.new")){ //$NON-NLS-1$
			// The wizard receives the project, the meta model descriptor and this controller as
			// its selection, so it can reach all three.
			LWPDOnePageDialog lwpdop = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWebServiceConsumerWizard",new StructuredSelection(new Object[]{project,getMetaModelDescriptor(),this}),shell) {
				protected void configureShell(Shell newShell) {
					super.configureShell(newShell);
					newShell.setImage(NavigatorPlugin.getImage("designer16.gif")); //$NON-NLS-1$
				}		
			};
			lwpdop.open();
			// The return value of open() is ignored, so listeners are told the project design data
			// changed whatever the dialog outcome.
			CommonProjectSynchronizer.notifyProjectDesignDataUpdated(project);
		}else if (actionDescriptor.getID().equals("webservicec.sign")){ //$NON-NLS-1$
			// The instanceof check guards the cast to IDominoDesignerProject inside
			// webServicesAction.
			if (project instanceof IDominoDesignerProject && selectedDesignElements != null){
				for(int i=0; i<selectedDesignElements.length; i++){
					if (localOpenDesignElement(project, selectedDesignElements[i], "webservice.sign")) { //$NON-NLS-1$
						// The Modified notification is sent only for elements whose IPC sign call
						// did not throw.
						CommonProjectSynchronizer.notifyDesignElementPropertyChanged(project, selectedDesignElements[i], "Modified"); //$NON-NLS-1$
					}
				}
				return;
			}
			
			
			
		}
		else if (actionDescriptor.getID().equals("wsdl.export")){ //$NON-NLS-1$
			if (project instanceof IDominoDesignerProject && selectedDesignElements != null){
				for(int i=0; i<selectedDesignElements.length; i++){
					// The export result is ignored, so a failed IPC call for one element does not
					// stop the rest.
					localOpenDesignElement(project, selectedDesignElements[i], "wsdl.export"); //$NON-NLS-1$
				}
			return;
			}
		
		}
		else if (actionDescriptor.getID().equals("wsdl.show")){ //$NON-NLS-1$
			if (project instanceof IDominoDesignerProject && selectedDesignElements != null){
				for(int i=0; i<selectedDesignElements.length; i++){
					localOpenDesignElement(project, selectedDesignElements[i], "wsdl.show"); //$NON-NLS-1$
				}
			return;
			}
	}

	}
	
	public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
		ImageDescriptor descriptor = null;
		if(designElement != null) {
			// Only the javalib and lswsc extensions get their own child icons, and any other
			// element falls back to the superclass icon.
			if(designElement.getFile()!= null) {
				String resourceName = designElement.getFile().getFileExtension();
				if (resourceName.equalsIgnoreCase("javalib")) //$NON-NLS-1$
					descriptor =NavigatorPlugin.getImageDescriptor("navigatorIcons/WebConsumer_JavaS_Child.png"); //$NON-NLS-1$
				else if (resourceName.equalsIgnoreCase("lswsc")) //$NON-NLS-1$
					descriptor =NavigatorPlugin.getImageDescriptor("navigatorIcons/WebConsumer_LotusS_Child.png"); //$NON-NLS-1$
				
			}
		} 
		if (descriptor!=null) return descriptor;
		return super.getImageDescriptor(designElement);
	}

	public Object getAdapter(Class adapter) {
		// Special adapters
		if(adapter == IDesignTableDescriptor.class) {
			// The order in which columns are added is the column order of the design table.
			return new NCommonDesignTableDescriptor(){

				public IDesignColumnDescriptor [] getColumnDescriptors() {
					ArrayList list = new ArrayList();
					  list.add(defaultCol);
					  list.add(languagetypeCol);
					  list.add(modifiedDateCol);
					  list.add(modifiedByCol);
					  // The lock column appears only when the project allows design locking, and
					  // the language column only when it is multilingual.
					  if (desProject.isDesignLockingAllowed())
					  		 list.add(lockCol);
					  list.add(norefreshCol);
					  list.add(inheritsdesignCol);
					  if (desProject.isMultiLingual())
						  list.add(languageCol);
					  
					  list.add(commentCol);
					  
					
					return (IDesignColumnDescriptor[]) list.toArray(new IDesignColumnDescriptor[list.size()]);
				}
				
			};
			
			
		}
		// The shared loader instance is returned, not a new one per call.
		if(adapter == ILoader.class) {
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);

	}
	/**
	 * Action types are matched ignoring case. Sign and export go to the client over IPC; show
	 * opens the extracted WSDL. An element that is not an IWsdlHandler, or yields no file, is
	 * skipped silently. Returns false when the sign or export IPC call fails, otherwise true.
	 */
	private boolean localOpenDesignElement(ICommonDesignerProject project,IDesignElement designElement,final String sActionType)
	{
		// The selected element's file is resolved to its Notes design element, which supplies the
		// note ID and WSDL access.
		NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement(designElement.getFile());
		if (sActionType.equalsIgnoreCase("webservice.sign")) //$NON-NLS-1$
		{
			return webServicesAction(project,nEle,sActionType);
		}
		else if (sActionType.equalsIgnoreCase("wsdl.export"))//$NON-NLS-1$
		{
			return webServicesAction(project,nEle,sActionType);
		}
		else if (sActionType.equalsIgnoreCase("wsdl.show"))//$NON-NLS-1$
		{
			// A null result fails instanceof too, so such elements are skipped without opening
			// anything.
			if( nEle instanceof IWsdlHandler){
							
				File wsdlFile = ((IWsdlHandler) nEle).extractWsdlToDisk();
					
				if( wsdlFile != null){
					// The editor is opened with the WST WSDL editor ID and titled with the element
					// name plus ".wsdl".
					NsfUtil.openEditor( wsdlFile, "org.eclipse.wst.wsdl.ui.internal.WSDLEditor", nEle.getName()+".wsdl"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	
				
				
		// Show and any unrecognised action type always report true.
		return true;
	}
			
	private boolean webServicesAction(final ICommonDesignerProject project,final NotesDesignElement nEle,final String sActionType)
	{
		final IDominoDesignerProject dp = (IDominoDesignerProject)project;
		 
		try {
		// The anonymous handler builds its request in createXmlRequest, and
		// performIPCSendUIOperation sends it to the client.
		new AbstractIPCHandler() {
	

						protected String createXmlRequest() {
							XMLElement child=null;XMLText ret=null;
							// A request element holds one designElementList child carrying the
							// pViewDesc, loadWSDL, actionState and noteId attributes.
							ret = new XMLText("request"); //$NON-NLS-1$
							child = ret.addChild("designElementList"); //$NON-NLS-1$
							child.addAttr("pViewDesc", dp.getViewDesc()); //$NON-NLS-1$
							child.addAttr("loadWSDL", StringUtil.getNonNullString(_fileName)); //$NON-NLS-1$

							//For actionState--Type of actions to be performed.. 
							child.addAttr("actionState", sActionType); //$NON-NLS-1$
							// For example, a note ID of 2310 is sent as the attribute value
							// "2310".
							child.addAttr("noteId", Integer.toString(nEle.getNoteId())); //$NON-NLS-1$
						
						
							return ret.toString();
							
						}

					
						// The response content is not examined, so only an IPCException makes the
						// action count as failed.
						protected Object processXmlResponse(IPCResponse response) throws IPCException {
							return true;
						}
			}.performIPCSendUIOperation();
		} catch (IPCException e) {
			// IPC failures are printed and reported to the caller as false.
			e.printStackTrace();
			return false;
		}
			
			

		return true;
		
	}
	
	
	public boolean openDesignElement(ICommonDesignerProject project,
			IDesignElement designElement) {
		// All three of workbench, active window and active page must exist, otherwise nothing
		// opens and false is returned.
		if (NavigatorPlugin.getDefault().getWorkbench() != null && NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow() != null && NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage() != null)
			return openDesignElement(project, designElement, NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage());
		return false;
	}
	
	public boolean openDesignElement(ICommonDesignerProject project, IDesignElement designElement, IWorkbenchPage page) {
		// When the template warning returns false, the element is not opened, yet true is still
		// returned.
		if (!NavigatorUtil.doTemplateWarning(project, designElement)) {
			return true;
		}
		
		boolean setEclipseJLib = DominoResourcesPlugin.isEclipseBasedJLibEditorEnabled();
		String resourceName = designElement.getResource().getFileExtension();
		// Only Java library consumers use the Eclipse-based editor, and only when that editor is
		// enabled. LotusScript consumers and disabled cases go to the superclass.
		if(resourceName.equals("javalib") && setEclipseJLib) { //$NON-NLS-1$
			openJavaWSConsumer(designElement.getResource(),  page, designElement, project);
			return true;
		}
		// The page argument is not passed on, because the superclass two-argument overload is
		// called.
		return super.openDesignElement(project, designElement);


	}
	
	public void openJavaWSConsumer(IResource res, IWorkbenchPage page,IDesignElement de, ICommonDesignerProject p) {
		// The job runs asynchronously, so the caller's true return means the open was scheduled,
		// not that the editor is already showing.
		OpenJavaElementJob job = new OpenJavaElementJob(ResourceHandler.getString("DesignTimeModelWSConsumer.OpeningJavaWebServiceConsumerEdit"), de, page, p); //$NON-NLS-1$
		job.schedule();
	}
	
}
