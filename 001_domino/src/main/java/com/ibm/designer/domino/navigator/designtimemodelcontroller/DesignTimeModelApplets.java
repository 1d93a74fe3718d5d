/*
 * Controls how applet design elements behave in the navigator. It maps action IDs to creating,
 * refreshing, exporting and signing applets. Opening an applet does the same as refreshing it:
 * after an optional template warning, it sends an IPC request to the native editor. When the
 * editor replies with an empty response, the element's EFS copy is refreshed and project listeners
 * are told the element was modified. It also supplies the applet icon and the columns of the
 * design table.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.commons.iloader.node.ILoader;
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
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class DesignTimeModelApplets extends TemplatedDesignTimeModelController 
{
  public boolean supportsFileExtension() {
    return false;
  }
  
  /**
   * Each action ID is tested by its own independent if rather than else-if. "applet.new" is
   * matched ignoring case, and the other IDs are matched exactly. A null element array skips
   * replace, export and sign.
   */
  public void actionSelected(Shell shell_p, IDesignTimeModelController.IActionDescriptor actn_p, ICommonDesignerProject desPrj_p, IDesignElement[] iDesElems_p) {
	if( "applet.new".equalsIgnoreCase(actn_p.getID())){
		try {
			NsfResourceManager nsfMgr = NsfResourceManager.getNsfResourceManager();
			// The new element is created with the type ID of this controller's metamodel, so it is
			// created as an applet. Failures are only printed.
			nsfMgr.createNDesignElement(null,(IDominoDesignerProject) desPrj_p, getMetaModelDescriptor().getID(), null);
	    }catch(NsfException e) {
	      e.printStackTrace();
	    }
    }
	
	if(actn_p.getID().equals("applet.replace")) {
		if(iDesElems_p!=null){
			for(int i=0; i<iDesElems_p.length;i++){
				refreshDesignElement(desPrj_p,iDesElems_p[i]);
			}
		}
	}
	
	if(actn_p.getID().equals("applet.export")) {
		if(iDesElems_p!=null){
	        DesignElementIPC.exportDesignElement( ((DominoDesignerProject) desPrj_p).getViewDesc(), CommandConstants.RESOURCE_CMD_EXPORT, iDesElems_p);
	    }
    }

	if(actn_p.getID().equals("deselt.sign")) {
		if(iDesElems_p!=null){
          DesignElementUtil.signElements(iDesElems_p);
        }  
	}
	
  }
  
  public boolean supportsAlias() {
	return true;	    
  }
  
  public boolean openDesignElement(ICommonDesignerProject desPrj_p, IDesignElement desElem_p) {
	refreshDesignElement(desPrj_p,desElem_p);
	return true;
  }
	
  public boolean refreshDesignElement(ICommonDesignerProject desPrj_p, IDesignElement desElem_p) {
	// If the template warning returns false, the method returns true without sending any refresh.
	if(!NavigatorUtil.doTemplateWarning(desPrj_p, desElem_p)){
		return true;
	}
	// The native element is looked up from the element's backing file, and it supplies the note ID
	// and name for the IPC request.
	NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement(desElem_p.getFile());
	refreshAppletInNativeEditor((IDominoDesignerProject)desPrj_p, nEle, desElem_p);
	return true;
   }
  
  /**
   * The IPC handler is an anonymous subclass that captures the project, the native element and the
   * navigator element. Building the request and handling the reply both run inside
   * performIPCSendUIOperation.
   */
  private void refreshAppletInNativeEditor(final IDominoDesignerProject desPrj, final NotesDesignElement nEle, final IDesignElement elem) {
	AbstractIPCHandler ipch = new AbstractIPCHandler() {
	 protected String createXmlRequest() {
	      XMLText request = null;
	      XMLElement parent = null;
	      // The request is a single designElementList node whose attributes name the view, the
	      // note, the element, and the refreshApplet / refreshSharedResource operation.
	      XMLText rval = request = new XMLText("request"); //$NON-NLS-1$
	      parent = request.addChild("designElementList"); //$NON-NLS-1$
	      parent.addAttr( "pViewDesc", ((DominoDesignerProject)desPrj).getViewDesc()); //$NON-NLS-1$ //$NON-NLS-2$
	      parent.addAttr( "noteId", nEle.getNoteId() + ""); //$NON-NLS-1$ //$NON-NLS-2$
	      parent.addAttr( "elementName", nEle.getMetaModel().getName()); //$NON-NLS-1$
	      parent.addAttr( "resourceType", "refreshApplet"); 
	      parent.addAttr( "actionState", "refreshSharedResource"); 
	      return rval.toString();
	}
	protected Object processXmlResponse(IPCResponse result) throws IPCException {
	    	String pResp = getResponse();  
	        // Only this exact string, including the trailing newline, counts as success. Any other
	        // reply, such as one with content or without the newline, leaves the element
	        // untouched.
	        if(pResp.equals("<response/>\n")){ //$NON-NLS-1$
	        	try {
					// A failure while refreshing the EFS copy is printed and does not stop the
					// "Modified" notification below.
					nEle.refreshEfs(null);
				}catch(CoreException ce) {
					ce.printStackTrace();
				}catch(NsfException nsfe) {
					nsfe.printStackTrace();
				}
				CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desPrj, elem,  "Modified"); //$NON-NLS-1$
	        }
	        // The handler always returns null, so the caller gets no result back from the reply.
	        return null;
	    }
      };
	  try {
		   // Any exception from the IPC round trip is printed and swallowed, so
		   // refreshDesignElement still returns true.
		   ipch.performIPCSendUIOperation();
	  }catch(Exception e){
	    e.printStackTrace();
	  }
   
  }
  
     public ImageDescriptor getImageDescriptor(IDesignElement ele_p) {
		// The superclass icon is used only when the plugin cannot supply this image.
		ImageDescriptor imageDescriptor = NavigatorPlugin.getImageDescriptor("navigatorIcons/appletchild.png");
		 if (imageDescriptor != null) {
			 return imageDescriptor;
		 }
		 //if file is not present return the default image descriptor
		 return super.getImageDescriptor(ele_p);
	}
     
  public Object getAdapter(Class adapter_p) {
    
      // Builds the design-table columns in display order. The lock column is added only when the
      // project allows design locking, and the language column only when the project is
      // multilingual.
      if (adapter_p==IDesignTableDescriptor.class) {      
        return new NCommonDesignTableDescriptor() {          
          public IDesignColumnDescriptor[] getColumnDescriptors() {
            ArrayList selectedItems = new ArrayList();
            selectedItems.add(defaultCol);
            selectedItems.add(aliasCol);
            selectedItems.add(modifiedDateCol);
            selectedItems.add(modifiedByCol);
            if(desProject.isDesignLockingAllowed()){
               selectedItems.add(lockCol);
            } 
            selectedItems.add(norefreshCol);
            selectedItems.add(inheritsdesignCol);
            selectedItems.add(hideNoteCol);
            selectedItems.add(hideWebCol);
            if(desProject.isMultiLingual()) {
                selectedItems.add(languageCol);
            }
            selectedItems.add(commentCol);
            return (IDesignColumnDescriptor[]) selectedItems.toArray(new IDesignColumnDescriptor[selectedItems.size()]);
          }
        };
      } else if (adapter_p==ILoader.class) {
        // The table loader comes from NDesignTableDataLoader.getInstance rather than being created
        // for each call.
        return NDesignTableDataLoader.getInstance();
      }
      return super.getAdapter(adapter_p);
  }

}
