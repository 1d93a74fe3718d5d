/*
 * Sends design-lock requests for selected Domino design elements and decides when the lock action
 * is enabled. run() turns the structured selection into an array for runWithSelection. That method
 * resolves each entry (one of four special categories, a design element, or a workspace resource)
 * to its Domino project and Notes design element. For each element found it calls
 * performLockOperation, refreshes the element, and announces a "lockedByMe" property change.
 * updateSelection returns false when the first element's project does not allow design locking;
 * otherwise it returns true as soon as one selected element qualifies as unlocked.
 * performLockOperation sends an XML request over IPC with the view description, subprogram, note
 * id and a "doDesignLock" action state.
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

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DesignerLockAction extends DesignerNavigatorAction {

	
	public DesignerLockAction() {
		super(true);
	}
   
	/**
	 * Chooses the enablement test in updateSelection: in navigator mode the Notes design element
	 * is asked whether it is locked, otherwise the "designLock" property of the design element is
	 * read.
	 */
	private boolean isNavigatorAction = false;

	public void setNavigatorAction(boolean isNavigatorAction) {
		this.isNavigatorAction = isNavigatorAction;
	}    
	
	/**
	 * The designProject parameter is not read here. The project comes from getDesignerProject()
	 * for special categories, or from the selected resource's project. Entries that end with no
	 * Notes design element are skipped.
	 */
	protected void runWithSelection(DDViewer designProjectViewer,
			ICommonDesignerProject designProject,Object[] elts) {
		
		if(elts != null) {
			for(int i=0; i<elts.length; i++) {
				IDominoDesignerProject domProject = null;
				IDesignElement desEle = null;
				NotesDesignElement domEle = null;
				Object sel = elts[i];
				if(sel instanceof IMetaModelCategory) {
					String mmc = ((IMetaModelCategory)sel).getID();						
				
					// Only these four category IDs map to a single special design element; any
					// other category ID leaves domEle null and the entry is skipped.
					if( StringUtil.equals(mmc, "metamodel.aboutdocument") || 
							StringUtil.equals(mmc, "metamodel.usingdocument") ||
							StringUtil.equals(mmc, "metamodel.databasescript") ||
							StringUtil.equals(mmc, "metamodel.icon")) {
						
						domProject = (IDominoDesignerProject)getDesignerProject();
						domEle = DominoResourcesPlugin.getSpecialNotesDesignElement(domProject, mmc);
						desEle = DominoResourcesPlugin.getDesignElement1(domEle.getResource());
					}
				}
				if(sel instanceof IDesignElement) {					
					desEle = (IDesignElement)sel;
					// Replaces the selection entry with its backing resource so the next block
					// resolves the project and Notes element from it.
					sel = ((IDesignElement)sel).getResource();
				}
				if(sel instanceof IResource) {
					IProject proj = ((IResource)sel).getProject();
					try {
						domProject = DominoResourcesPlugin.getDominoDesignerProject(proj);
						domEle = DominoResourcesPlugin.getNotesDesignElement((IResource)sel);
						desEle = DominoResourcesPlugin.getDesignElement1((IResource)sel);
					} catch (NsfException e) {						
						e.printStackTrace();
					}					
				}	
				if(domEle != null) {
					// The lock result is not checked; the refresh and the property notification
					// below happen whether or not the lock succeeded.
					performLockOperation(domProject.getDesignSubprogram(),domProject.getViewDesc(),domEle.getNoteId());
					try {
						// A failed refresh is only printed, so the property-change notification
						// below still fires.
						domEle.refreshEfs(null);
					} catch (Exception e1) {						
						e1.printStackTrace();
					}
					CommonProjectSynchronizer.notifyDesignElementPropertyChanged(domProject, desEle, 
					    "lockedByMe");
				}
			}
		}
	}	
		
	public void run() {
		// An empty selection does nothing.
		if( getStructuredSelection().isEmpty() )
			return;
		try {
			
			Object[] elts = getStructuredSelection().toArray();
			// Passes null as the project; runWithSelection derives the project from each element
			// instead.
			runWithSelection(designProjectViewer,null,elts);
			
		} catch( RuntimeException e ) {
			// Pop up a message box
			MessageDialog.openError( getShell(), ResourceHandler.getString( "DesignerNavigatorAction.Error" ), StringUtil.format( ResourceHandler.getString( "DesignerNavigatorAction.RuntimeException0" ), new Object[] { e.getMessage() } ) );
		}
	}

	/**
	 * Does nothing; all locking goes through the selection-based run().
	 */
	public void run(ICommonDesignerProject artifactProject) {
		//do nothing.
	}

	public boolean isVisible() {
		return true;
	}
	
	/**
	 * The locking-allowed check uses only the project of the first selected object and applies it
	 * to the whole selection. Any single qualifying object then enables the action.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		if( selection != null && selection.size() > 0 ) {
			Object objs[] = selection.toArray();
			IProject prj = null;
			if(objs[0] instanceof IResource) {
				prj = ((IResource)objs[0]).getProject();
			} else if(objs[0] instanceof IDesignElement) {
				prj = ((IDesignElement)objs[0]).getResource().getProject();
			} else if(objs[0] instanceof IMetaModelCategory) {
				String mmid = ((IMetaModelCategory)objs[0]).getID();
				// A category other than the special ones disables the action outright.
				if(!isSpecialCategory(mmid))
					return false;
				else if(designProjectViewer != null){
					ICommonDesignerProject compProject = (ICommonDesignerProject)designProjectViewer.getAdapter(ICommonDesignerProject.class);
					prj = compProject.getProject();
				}
			}	
			try {
				if(prj != null) {
					IDominoDesignerProject domPrj = DominoResourcesPlugin.getDominoDesignerProject(prj);
					if(!domPrj.isDesignLockingAllowed()) {
						return false;
					}
				}
			} catch (NsfException e1) {				
				// A failed project lookup is only printed and the scan of the selection goes on.
				e1.printStackTrace();
			}
			for(int i=0; i < objs.length; i++) {
				if( objs[i] instanceof IResource){
					// Resources are swapped for their design elements so the instanceof checks
					// below see them.
					objs[i] = DominoResourcesPlugin.getDesignElement1((IResource)objs[i]);
				}	
				if(isNavigatorAction) {
					if( objs[i] instanceof IMetaModelCategory) {
						String mmc = ((IMetaModelCategory)objs[i]).getID();						
						
						if(isSpecialCategory(mmc)) {
							NotesSpecialDesignElement de = DominoResourcesPlugin.getSpecialNotesDesignElement((IDominoDesignerProject)getDesignerProject(), mmc);
							// A special element enables the action only if it exists and is not
							// locked.
							if(de.exists() && !de.isLocked()) {
								return true;
							}
						}
					}
				}						
		
				if(objs[i] instanceof IDesignElement) {
					IDesignElement idesign = (IDesignElement) objs[i];
					if(isNavigatorAction) {
						if(!DominoResourcesPlugin.getNotesDesignElement(idesign).isLocked()) 
							return true;
					}
					else if(idesign != null) {						
						// For a shared-action child, the parent action's design element is used,
						// so the lock property read below is the parent's.
						if(StringUtil.equals(idesign.getMetaModelID(), "metamodel.sharedactions")) {
							NotesDesignElement ddDes = DominoResourcesPlugin.getNotesDesignElement(idesign);
							if(ddDes instanceof NotesChildAction) {
								NotesParentAction action = ((NotesChildAction)ddDes).getNotesParentAction();								
								if(action != null && action.getResource() != null) {
									IDesignElement parentAction = DominoResourcesPlugin.getDesignElement1(action.getResource());
									idesign = parentAction;
								}	
							}
						}
						String lockVal = idesign.getProperty("designLock");
						
						// Example: designLock "N" returns true; "Y" or an empty or absent value
						// does not enable and the scan moves to the next object.
						if(!StringUtil.isEmpty(lockVal) && !lockVal.equals("Y")) {
							return true;
						}	
					}
				}							
			}			
		}
		// Reached when the selection is null or empty, or when no object qualified.
		return false;
	}

	protected boolean isBeingEdited(NotesDesignElement designElement) {
		// True only when the transient property NATIVE_EDITOR_OPEN is exactly "Y".
		if(StringUtil.equals(designElement.getTransientProp("NATIVE_EDITOR_OPEN"), "Y")) { //$NON-NLS-1$
			return true;}
		else
			return false;
	}
	
	/**
	 * Returns true only when Notes is initialised and the IPC result's string form is "true". If
	 * Notes is not initialised, no request is sent and false is returned.
	 */
	public Object performLockOperation(final String pSubProgram,final String viewDesc,final int noteId) {
		Object retVal = null;
        
        if(DominoResourcesPlugin.getDefault().isNotesInited()) {
			try {
				AbstractIPCHandler handler = new AbstractIPCHandler() {
		          
					protected String createXmlRequest() {      						
				    	  // Builds a "request" root with one "designElementList" child carrying
				    	  // four attributes. Example: noteId 2310 is sent as "2310".
				    	  XMLText requestXMLText = new XMLText("request");
				    	  XMLElement designElementArray = requestXMLText.addChild("designElementList");
				      	  designElementArray.addAttr("pViewDesc", viewDesc);
				    	  designElementArray.addAttr("pDesignSubprogram",pSubProgram);
				    	  designElementArray.addAttr("noteId", Integer.toString(noteId));
				    	  designElementArray.addAttr("actionState", "doDesignLock");
				    	  return requestXMLText.toString();
				      }
				
					protected Object processXmlResponse(IPCResponse response) throws IPCException {      						
				    	  String retSt = ""; //$NON-NLS-1$
						ArrayList<Object> deXMLValues = new ArrayList<>();					  
			    		  try {
							XMLTextBuilder docBuilder = new XMLTextBuilder(response.getResponse(),null,false);
							XMLText doc = docBuilder.getXMLText();
							if (doc != null) {
								XMLElement el = doc.getChild("doDesignLock");
								if(el != null) {
									// The "doDesignLock" attribute of the response's
									// "doDesignLock" child is returned as is; its string form is
									// compared at the end of performLockOperation.
									return el.getAttrMap().get("doDesignLock");
								}	
							}
			    		  } catch (Exception e) {
							e.printStackTrace();
			    		  }
				    	  if(StringUtil.equals(retSt, "Success"))
				    		  return true;
				    	  else return false;				    	  
				    
				      }					
					
				};
		       // An IPCException is printed and leaves retVal null, which yields false below.
		       retVal = handler.performIPCSendUIOperation();	        
			} catch (IPCException e) {
				e.printStackTrace();
			}     
        }
		
		// Example: a result of "true" or Boolean.TRUE gives true; null, "false" or any other value
		// gives false.
		if(retVal != null && StringUtil.equals(retVal.toString(), "true")) return true;
		else return false;
	}
}
