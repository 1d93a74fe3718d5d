/*
 * Navigator controller for web service provider design elements. It maps menu action IDs to a
 * creation wizard, to native sign and WSDL-export IPC requests, or to WSDL extraction into an
 * Eclipse editor. actionSelected sends each selected element to localOpenDesignElement, which
 * routes sign and export through webServicesAction. Opening goes either to the Eclipse Java web
 * service editor or to the native editor. Opening a "jws" element created from a WSDL chains three
 * jobs: the opening job, a save that clears the created-from-WSDL flag, then a forced second save.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.IWsdlHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.panel.IPropertyPanelHost;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.progress.UIJob;

public class DesignTimeModelWebServices extends ClassicDesignTimeModelController {
	@Override
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionId, ICommonDesignerProject designerProject,
			IDesignElement designElementArray[]) {
		// Action IDs are matched exactly here, and an unknown ID does nothing. The wizard receives
		// the project and this controller's meta-model descriptor as its selection.
		if( actionId.getID().equals("webservice.new") ) {
			LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWebServiceProviderWizard", new StructuredSelection(new Object[]{designerProject,getMetaModelDescriptor()}), shell) {
				@Override
				protected void configureShell(Shell newShell) {
					super.configureShell(newShell);
					newShell.setImage(NavigatorPlugin.getImage("designer16.gif"));
				}
			};
			dlg.open();
		}else if( actionId.getID().equals("webservice.sign") ) {
			// Each element is signed and, when the request succeeds, reported as "Modified" so
			// listeners refresh. A null array or a non-Domino project does nothing.
			if (designerProject instanceof IDominoDesignerProject && designElementArray !=null){
				for (int i = 0; i < designElementArray.length; i++) {
					if (localOpenDesignElement(designerProject, designElementArray[i], "webservice.sign"))
						CommonProjectSynchronizer.notifyDesignElementPropertyChanged(designerProject,designElementArray[i],"Modified");										
				}
			}
		}else if( actionId.getID().equals("wsdl.export") ) {
			// Export and show ignore each element's result and send no change notification.
			if (designerProject instanceof IDominoDesignerProject && designElementArray !=null){
				for (int i = 0; i < designElementArray.length; i++) {
					localOpenDesignElement(designerProject, designElementArray[i], "wsdl.export");
				}
			}
		}else if( actionId.getID().equals("wsdl.show") ) {
			if (designerProject instanceof IDominoDesignerProject && designElementArray !=null){
				for (int i = 0; i < designElementArray.length; i++) {
					localOpenDesignElement(designerProject, designElementArray[i], "wsdl.show");
				}
			}
		}
	}
	
	/**
	 * True only when the resource has a parent whose name equals projectName, ignoring case. A
	 * resource with no parent, such as the workspace root, gives false.
	 */
	protected boolean checkParent(String projectName, IResource res){
		if (res.getParent() != null){
			return res.getParent().getName().equalsIgnoreCase(projectName);
		}
		return false;
	}
	
	/**
	 * Picks the icon from the file extension, compared ignoring case: no extension and "lws" share
	 * one icon, and "jws" gets another. A null element or file, any other extension, or an image
	 * that cannot be loaded falls back to the superclass icon.
	 */
	public ImageDescriptor getImageDescriptor(IDesignElement element){
		ImageDescriptor img = null;

		if (element != null && element.getFile() != null){
			String fileExtension = element.getFile().getFileExtension();
			if (fileExtension == null){
				img = NavigatorPlugin.getImageDescriptor("navigatorIcons/WebProvider_LotusS_Child.png");
			}else{
				if (fileExtension.equalsIgnoreCase("jws")){
					img = NavigatorPlugin.getImageDescriptor("navigatorIcons/WebProvider_JavaS_Child.png");
				}else if (fileExtension.equalsIgnoreCase("lws")){
					img = NavigatorPlugin.getImageDescriptor("navigatorIcons/WebProvider_LotusS_Child.png");
				}
			}
		}
		if( img != null )
			return img;
		else
			return super.getImageDescriptor(element);
	}
	
	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		// Columns are rebuilt on each call, in display order. The lock column appears only when
		// the project allows design locking, and the language column only for multilingual
		// projects, so a plain project gets eight columns and one with both gets ten.
		if (adapter == IDesignTableDescriptor.class) {
			return new NCommonDesignTableDescriptor() {				
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					ArrayList<IDesignColumnDescriptor> desCols = new ArrayList<IDesignColumnDescriptor>();					
					desCols.add(defaultCol);
					desCols.add(aliasCol);					
					desCols.add(languagetypeCol);
					desCols.add(modifiedDateCol);
					desCols.add(modifiedByCol);
					if(desProject.isDesignLockingAllowed())
						desCols.add(lockCol);
					desCols.add(norefreshCol);
					desCols.add(inheritsdesignCol);
					
					if(desProject.isMultiLingual())
						desCols.add(languageCol);
					desCols.add(commentCol);
					return desCols.toArray(new IDesignColumnDescriptor[desCols.size()]);
				}
			};
		} else if (adapter == ILoader.class) {
			// The shared loader instance fills the table rows; any other adapter type goes to the
			// superclass.
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}
	
	/**
	 * Sign and export go to the native side over IPC. Show extracts the WSDL to disk and opens it
	 * in the WSDL editor as "<name>.wsdl". The method returns false only when a sign or export
	 * request fails, and true otherwise, even when nothing was opened.
	 */
	public boolean localOpenDesignElement(ICommonDesignerProject designerProject, IDesignElement designElement, String actionType) {
		NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement(designElement.getFile());
		// Action names are compared ignoring case here, unlike in actionSelected. An unknown name
		// falls through to return true.
		if ( actionType.equalsIgnoreCase("webservice.sign"))
			return webServicesAction(designerProject, nEle, actionType);
		else if(actionType.equalsIgnoreCase("wsdl.export")){
			return webServicesAction(designerProject, nEle, actionType);
		}else if( actionType.equalsIgnoreCase("wsdl.show")){
			// Only native elements that can produce a WSDL are handled, and a null extracted file
			// opens nothing. The editor input is named after the element with ".wsdl" appended,
			// e.g. "Quote" becomes "Quote.wsdl".
			if( nEle instanceof IWsdlHandler ) {
				File file = ((IWsdlHandler) nEle).extractWsdlToDisk();
				if( file != null )
					NsfUtil.openEditor( file,"org.eclipse.wst.wsdl.ui.internal.WSDLEditor", nEle.getName() +".wsdl");
			}
		}
		return true;
	}
	/**
	 * Sends one native IPC request with the project view descriptor, the action name and the note
	 * ID. The response is ignored. An IPCException is printed and the method returns false;
	 * otherwise it returns true.
	 */
	private boolean webServicesAction(ICommonDesignerProject designerProject, final NotesDesignElement nEle,final String sActionType) {
		// The cast relies on the caller having checked the project type, as actionSelected does
		// before calling.
		final IDominoDesignerProject dp = (IDominoDesignerProject) designerProject;
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				// Builds a request with one designElementList child carrying the view descriptor,
				// the action name and the note ID as a decimal string, e.g. note ID 2310 becomes
				// noteId="2310".
				protected String createXmlRequest() {
					XMLText xml = null;
					XMLElement element = null;
					xml = new XMLText("request");
					element = xml.addChild("designElementList");
					element.addAttr("pViewDesc", dp.getViewDesc());
					element.addAttr("actionState",sActionType);
					element.addAttr("noteId", Integer.toString(nEle.getNoteId()));
					return xml.toString();
				}

				protected Object processXmlResponse(IPCResponse resp) throws IPCException {
					return true;
				}
			};
			// Sends the request through the handler's UI send operation; only an IPCException is
			// caught here.
			handler.performIPCSendUIOperation();
		} catch (IPCException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	public boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement designElement) {
		// The workbench, the active window and the active page must all exist. If any is missing,
		// nothing opens and false is returned.
		if (NavigatorPlugin.getDefault().getWorkbench() == null || NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow() == null
				|| NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage() == null)
			return false;
		return openDesignElement(designerProject, designElement, NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}
	public boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement designElement, IWorkbenchPage page) {
		try{
			// Declining the template warning counts as handled, so true is returned without
			// opening anything.
			if (!NavigatorUtil.doTemplateWarning(designerProject, designElement)) return true;
			boolean isEclipseIcon = DominoResourcesPlugin.isEclipseBasedJLibEditorEnabled();
			IResource res = designElement.getResource();
	
			// This "jws" test is case-sensitive, unlike the icon lookup. With the Eclipse-based
			// editor enabled, the open is scheduled as a job and true returns before it finishes.
			// Otherwise the superclass opens the element without the given page.
			if ((res != null) && (res.getFileExtension() != null) && (res.getFileExtension().equals("jws"))){
				if (isEclipseIcon){
					openJavaWebservice(designElement, page, designerProject);
					return true;
				}else{
					return super.openDesignElement(designerProject, designElement);
				}
			}
			// Every other element, including "lws" ones, opens in the native editor through its
			// open URI. A null URI gives false.
			NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement(designElement.getResource());
			String uri = nEle.getNotesOpenUri();
			if(uri == null){
				return false;
			}
			NsfUtil.openNotesEditor(designerProject, uri);
	        return true;
		}catch (NsfException nse){
			nse.printStackTrace();
			return false;
		}
    }
	
	/**
	 * The method opens the Java web service editor that is based on Eclipse technology.
	 * @param designElement The element selected to be opened.
	 * @param page The workbench page parent.
	 */
	public void openJavaWebservice(IDesignElement designElement, IWorkbenchPage page, final ICommonDesignerProject designerProject){
		// The job is scheduled first. The save chain below is attached only for Java web service
		// providers still flagged as created from a WSDL.
		final OpenJavaElementJob job =  new OpenJavaElementJob(ResourceHandler.getString("DesignTimeModelWebServices.OpeningJavaWebServicesProviderEdi"), designElement, page, designerProject);
		job.schedule();
		final NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement(designElement);
		if (nEle instanceof NotesJavaWSProvider){
			if (((NotesJavaWSProvider)nEle).isCreateWithWSDL()){
				// Now, add a listener on the launching job, and when it completes, run the real save operation.
				job.addJobChangeListener(new JobChangeAdapter() {
					public void done(IJobChangeEvent event) {
						
						// The editor is read when the opening job finishes, so both saves act on
						// whichever editor is current at that moment.
						final IEditorPart editor = EclipseUtils.getCurrentEditor();
		        		UIJob saveJob = new UIJob(ResourceHandler.getString("DesignTimeModelWebServices.ProcessingWebserviceproviderafter")) {
		        			@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
		        				// The first save runs, then the created-from-WSDL flag is cleared
		        				// so later opens skip this chain.
		        				editor.doSave(monitor);
		        				((NotesJavaWSProvider)nEle).setCreateWithWSDL(false);
		        				editor.setFocus();
		        				return Status.OK_STATUS;
		        			}
		        		};
		        		// Both save jobs take the workspace root as their scheduling rule, so they
		        		// never run alongside other jobs holding a conflicting workspace rule.
		        		// setUser(false) keeps them from being treated as user-initiated jobs.
		        		saveJob.setRule(ResourcesPlugin.getWorkspace().getRoot());
		        		saveJob.setUser(false);
		        		saveJob.schedule();
		        		
	        			// The second save is chained to the end of the first, so the two never
	        			// overlap.
	        			saveJob.addJobChangeListener(new JobChangeAdapter() {
	        				public void done(IJobChangeEvent event) {
	        					super.done(event);
	        		    		UIJob secondSaveJob = new UIJob(ResourceHandler.getString("DesignTimeModelWebServices.ProcessingWebserviceproviderafter")) {
	        		    			public IStatus runInUIThread(IProgressMonitor monitor) {
	        		    				((IPropertyPanelHost) editor).setDirty(true);
	        		    				editor.doSave(monitor);
	        		    				editor.setFocus();
	        		    				return Status.OK_STATUS;
	        		    			}
	        		    		};
	        		    		secondSaveJob.setRule(ResourcesPlugin.getWorkspace().getRoot());
	        		    		secondSaveJob.setUser(false);
	        		    		secondSaveJob.schedule();
	        		    		
	        				}
	        			});
					}
				});
			}
		}
	}
	
	public boolean supportsComment(){
		return true;
	}
	@Override
	public boolean supportsAlias() {
		return true;
	}
}
