/*
 * Navigator controller for wiring property elements, which hold WSDL text. It routes menu action
 * IDs to opening in a component broker editor, a creation wizard, native merge over IPC, import,
 * export, replace and signing. New elements start from getDefaultContent, an empty WSDL
 * definitions skeleton. Merging sends the note IDs of all selected elements in one request and, on
 * an empty response, reports each element as Modified. Every action is also passed on to the
 * superclass.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class DesignTimeModelWiringProperties extends TemplatedFileDesignTimeModel
{
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionDesc, ICommonDesignerProject designerProject, IDesignElement[] designElements)
	{
		// The action tests are separate if statements rather than an else chain. Because the IDs
		// differ, only one matches, and the superclass actionSelected then runs for every ID.
		if( actionDesc.getID().equals("wiringprop.open") ) {
			IDesignElement designElement = null;
			if(designElements != null){
				for( int i = 0; i < designElements.length; i++ ) {
					designElement = designElements[i];
					openDesignElement(designerProject, designElement);	
				}
			}
		}
		
		if( actionDesc.getID().equals("wiringprop.new") ) {
			// The wizard receives the project and this controller's meta-model descriptor as its
			// selection, with its own shell icon.
			LWPDOnePageDialog dlg = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWSDLWizard", new StructuredSelection(new Object[]{designerProject,getMetaModelDescriptor()}), shell) {
				@Override
				protected void configureShell(Shell newShell) {
					super.configureShell(newShell);
					newShell.setImage(NavigatorPlugin.getImage("domdes.gif"));
				}
			};
			dlg.open();
		}
		
		if( actionDesc.getID().equals("wiringprop.merge") ) {
			// A null selection is skipped. The merge reads the first element, so the array must
			// hold at least one.
			if (designElements != null)
				mergeWSDLDesignElement(designerProject, designElements);
		}
		
		if( actionDesc.getID().equals("wiringprop.openwithext") ) {
			IDesignElement designElement = null;
			if(designElements != null){
				for( int i = 0; i < designElements.length; i++ ) {
					designElement = designElements[i];
					openWithDesignElement(designerProject, designElement);	
				}
			}
		}

		if( actionDesc.getID().equals("wiringprop.import") ) {
			// Import uses no selected elements; it takes only the project and the action ID.
			DesignElementIPC.makeImportRequest((IDominoDesignerProject) designerProject, "wiringprop.import");		
		}
		
		if( actionDesc.getID().equals("wiringprop.export") ) {
			if(designElements != null){
				// All selected elements are exported in one call, using the project's view
				// descriptor and the resource export command.
				DesignElementIPC.exportDesignElement(((DominoDesignerProject)designerProject).getViewDesc(), CommandConstants.RESOURCE_CMD_EXPORT, designElements);
			}
		} 
		
		if( actionDesc.getID().equals("wiringprop.replace") ) {
			if(designElements != null){
				for( int i = 0; i < designElements.length; i++ ) {
				IDesignElement desElem = designElements[i];
				// Replace refreshes each selected element separately through the inherited
				// refreshDesignElement.
				refreshDesignElement(designerProject, desElem);	
				}
			}			
		}
		
		if( actionDesc.getID().equals("wiringprop.sign") ) {
			if(designElements != null){
				DesignElementUtil.signElements(designElements);
			}			
		}
		super.actionSelected(shell, actionDesc, designerProject, designElements);
	}

	/**
	 * Returns a WSDL definitions element with a name, a target namespace and namespace
	 * declarations, each on its own line, and no child elements. println adds the platform line
	 * separator after the closing tag, and getBytes() encodes with the platform default charset.
	 */
	public InputStream getDefaultContent() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		
		StringBuffer sb = new StringBuffer("<definitions name=\"Property Broker WSDL\"");
		sb.append("\n");
		sb.append("targetNamespace=\"http://com.yourcompany.propertybroker\"");
		sb.append("\n");
		sb.append("xmlns=\"http://schemas.xmlsoap.org/wsdl/\"");
		sb.append("\n");
		sb.append("xmlns:portlet=\"http://www.ibm.com/wps/c2a\"");
		sb.append("\n");
		sb.append("xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"");
		sb.append("\n");
		sb.append("xmlns:tns=\"http://com.yourcompany.propertybroker\"");
		sb.append("\n");
		sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		sb.append("\n");
		sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		sb.append("\n");
		sb.append("</definitions>");		
		
		pw.println(sb.toString());
		return new ByteArrayInputStream(sw.toString().getBytes());
	}
	
	public boolean supportsFileExtension(){
		return true;
	}
	
	public ImageDescriptor getImageDescriptor(IDesignElement element){
		// Every element gets the same broker icon; the superclass icon is used only when that
		// image cannot be loaded.
		ImageDescriptor img = NavigatorPlugin.getImageDescriptor("navigatorIcons/brokerChild.png");
		if( img != null )
			return img;
		else
			return super.getImageDescriptor(element);
	}
	
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		// Unlike the web service table, this one has no language-type or language column. It has
		// seven fixed columns, plus a lock column when design locking is allowed.
		if (adapter == IDesignTableDescriptor.class) {
			return new NCommonDesignTableDescriptor() {
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					ArrayList<IDesignColumnDescriptor> desCols = new ArrayList<IDesignColumnDescriptor>();					
					desCols.add(defaultCol);
					desCols.add(aliasCol);
					desCols.add(modifiedDateCol);
					desCols.add(modifiedByCol);
					if(desProject.isDesignLockingAllowed())
						desCols.add(lockCol);
					desCols.add(norefreshCol);
					desCols.add(inheritsdesignCol);
					desCols.add(commentCol);
					return desCols.toArray(new IDesignColumnDescriptor[desCols.size()]);
				}
			};
		} else if (adapter == ILoader.class) {
			return NDesignTableDataLoader.getInstance();
		}
		return super.getAdapter(adapter);
	}

	public boolean openDesignElement(ICommonDesignerProject designerProject, IDesignElement designElement) {
		// The page comes from the active workbench window, and the element opens in the component
		// broker editor with the export icon.
		IWorkbenchPage activePage = NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		Image image = NavigatorPlugin.getImage("exportNotes.gif");
		String editorId = "com.ibm.workplace.designer.ide.component.ComponentBrokerEditor";
		// Declining the template warning returns true without opening. A PartInitException is
		// printed and gives false.
		if (!NavigatorUtil.doTemplateWarning(designerProject, designElement)) return true;
		try{
			return DesignElementUtil.openDesignElement(designerProject, designElement, activePage, image, editorId);
		}catch (PartInitException pie){
			pie.printStackTrace();
			return false;
		}
	}
	
	@Override
	public boolean showFileExtension() {
		return true;
	}	
	
	public boolean mergeWSDLDesignElement(ICommonDesignerProject designerProject, IDesignElement[] designElement) {
		// The template warning is checked against the first element only, and declining it returns
		// true with no merge. The method returns true whatever the IPC outcome.
		if( !NavigatorUtil.doTemplateWarning(designerProject, designElement[0]) )
			return true;
				
		IDominoDesignerProject desPrj = (IDominoDesignerProject) designerProject;
		mergeWSDLInNativeEditor(desPrj, designElement);
		
		return true;		
	}
	
	private void mergeWSDLInNativeEditor(final IDominoDesignerProject desPrj, final IDesignElement[] elem) {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {
				protected String createXmlRequest() {
					XMLText xml = null;
					XMLElement element = null;
					xml = new XMLText("request");
					element = xml.addChild("designElementList");
					element.addAttr("pViewDesc", ((DominoDesignerProject)desPrj).getViewDesc());
					
					NotesDesignElement nDesEle=null;
				    // Note IDs are joined with commas, and elements with no native element are
				    // skipped. Skipping the last element leaves a trailing comma, e.g. IDs 10 and
				    // 20 plus a missing third give "10,20,", which the check below trims to
				    // "10,20".
				    String itemIds = "";
					if (elem != null) {
						for(int i=0; i < elem.length;i++)
						{
							nDesEle=DominoResourcesPlugin.getNotesDesignElement(elem[i].getFile());
							if (nDesEle != null)
							{
								itemIds+=nDesEle.getNoteId();
								if(i < elem.length-1)						
									itemIds += ",";
							}
						}
					}
					if (itemIds.endsWith(","))
						itemIds = itemIds.substring(0, itemIds.length() - 1);
					element.addAttr("itemList", itemIds);
					element.addAttr("actionState", "mergeWSDL");
					
					return xml.toString();
				}
				
				protected Object processXmlResponse(IPCResponse resp) throws IPCException {					
					// Only this exact empty response, including its newline, counts as success and
					// notifies each element as Modified. Any other response sends no notification,
					// and null is returned either way.
					if(getResponse().equals("<response/>\n") && elem != null){
						for(int i=0; i < elem.length;i++)
						{
							CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desPrj, elem[i],
							"Modified");
						}
					}					
					return null;
				}
			};
			
			handler.performIPCSendUIOperation();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fixed open-resource type identifier for wiring property elements.
	 */
	protected String getOpenResourceType(){
		return "openWiringProp";
	}
	
	public boolean supportsComment(){
		return true;
	}
	@Override
	public boolean supportsAlias() {
		return true;
	}
}
