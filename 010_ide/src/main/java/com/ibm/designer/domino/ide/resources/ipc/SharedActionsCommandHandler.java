/*
 * Sends shared-action commands for a Domino designer project to a host process over IPC: open,
 * create, delete, and fetch or free a shared-action descriptor. Each operation builds an anonymous
 * AbstractIPCHandler whose request is one sharedActionElement carrying the project's view
 * descriptor, design subprogram and an actionState attribute naming the operation. Replies are
 * parsed only where a result is needed, such as the descriptor string or the deletedAny flag.
 * After a create, the handler refreshes the shared-actions container so the new element appears in
 * the workspace. Failures are printed and mapped to null, false or a cancel status instead of
 * being thrown.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesChildAction;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesParentAction;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.IOException;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;
import org.xml.sax.SAXException;

public class SharedActionsCommandHandler {

	/**
	 * Resolves the selected element to its parent action set. A parent action is used as is, and a
	 * child action is replaced by its parent. Anything else, or a null element, leaves naps null,
	 * so the request carries no noteId. The project is cast, so it must be an
	 * IDominoDesignerProject.
	 */
	public static void createNewSharedAction(
			ICommonDesignerProject designerProject, IDesignElement designElement, String name) {

		NotesParentAction naps = null;
		if (null != designElement) {
		    NotesDesignElement nde = DominoResourcesPlugin.getNotesDesignElement(designElement);
		    if(nde instanceof NotesParentAction){
				naps = (NotesParentAction) nde; 
			}

		    if(nde instanceof NotesChildAction) {
		    	naps = ((NotesChildAction) nde).getNotesParentAction();
		    }
		}
		SharedActionsCommandHandler.createSharedAction(
				(IDominoDesignerProject) designerProject, naps, false, name);
	}	

	/**
	 * Passing createANote as true makes createSharedAction send createSANote=Y in place of a
	 * noteId. This asks for a new shared-action note rather than an entry in an existing set.
	 */
	public static void createNewActionNote( ICommonDesignerProject project ) {
		SharedActionsCommandHandler.createSharedAction(
				(IDominoDesignerProject) project, null, true, null);
	}

	/**
	 * Returns true once the job is scheduled, not once the editor opens. It returns false only if
	 * building or scheduling the job throws. The outcome of the IPC send itself is never reported
	 * to the caller.
	 */
	public static boolean openSharedActionEditor(
			final IDominoDesignerProject project, final NotesChildAction action) {
		try {			
			// A null action only changes the job title to the fallback text.
			String jobName = StringUtil.format(ResourceHandler.getString("SharedActionsCommandHandler.Openingsharedaction0"), action != null ? action.getName() : ResourceHandler.getString("SharedActionsCommandHandler.unknown")); //$NON-NLS-1$ //$NON-NLS-2$
			UIJob j= new UIJob(jobName) {
				
				public IStatus runInUIThread(IProgressMonitor arg0) {
					try {
						AbstractIPCHandler handler = new AbstractIPCHandler() {
	
							@Override
							protected String createXmlRequest() {
								String returnVal = null;
					            String pViewDesc = null;
					            String pDesignSubprogram = null;
					             
					             //write data to request	 
					            XMLText xmlText = new XMLText("request");
					            XMLElement xmlElement = xmlText.addChild("sharedActionElement");
					            xmlElement.addAttr("pViewDesc", project.getViewDesc());
					            xmlElement.addAttr("pDesignSubprogram", project.getDesignSubprogram());
					            // noteId and shareID together name the child action to open. The
					            // numbers are sent as text through string concatenation.
					            xmlElement.addAttr("noteId", action.getNoteId()+"");
					            xmlElement.addAttr("shareID", action.getSharedActionId()+"");
					            xmlElement.addAttr("actionState", "Open");
					            
					            returnVal = xmlText.toString();
								return returnVal;
							}
	
							@Override
							protected Object processXmlResponse(
									IPCResponse response) throws IPCException {					
								
								return null;
	
							}
							
						};
						// The send runs synchronously on the UI thread, so the UI waits for the
						// host's reply. An IPCException turns into CANCEL_STATUS, and any other
						// outcome gives OK_STATUS.
						handler.performIPCSendOperationInSameThread();
					} catch (IPCException e) {
						e.printStackTrace();
						return Status.CANCEL_STATUS;					
					}
					return Status.OK_STATUS;
				}
				
			};
			// A system job is hidden from the progress views. The scheduling rule lets the job
			// manager order this job against other jobs that use the same rule.
			j.setSystem(true);
			j.setRule(NsfUtil.getSerializedIpcRule());
			j.schedule();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();		
	    }
		return false;
	}

	/**
	 * Sends a getSharedActions request in the calling thread. It returns the psActionDesc text
	 * from the reply, or null if there is no match, parsing fails, or anything throws.
	 */
	public static String getSharedActionDescriptor(
			final IDominoDesignerProject designerProject) {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {

				@Override
				protected String createXmlRequest() {
					String returnVal = null;
		            String pViewDesc = null;
		            String pDesignSubprogram = null;
		             
		             //write data to request	 
		            XMLText xmlText = new XMLText("request");
		            XMLElement xmlElement = xmlText.addChild("sharedActionElement");
		            xmlElement.addAttr("pViewDesc", designerProject.getViewDesc());
		            xmlElement.addAttr("pDesignSubprogram", designerProject.getDesignSubprogram());
		            xmlElement.addAttr("actionState", "getSharedActions");
		            returnVal = xmlText.toString();
					return returnVal;
				}

				@Override
				protected Object processXmlResponse(
						IPCResponse response) throws IPCException {
					
					//handle response
					XMLText xmlResponeText = null;
					try {
						xmlResponeText = new XMLTextBuilder(response.getResponse(), null, false).getXMLText();
						if (xmlResponeText != null) {
							Iterator listIterator = xmlResponeText.getChildren();
							while(listIterator.hasNext()){	
								XMLElement xmlResponseElement = (XMLElement) listIterator.next();				
								// Children are scanned in order and the first sharedActionDesc
								// wins, while other element names are skipped. If that element
								// lacks psActionDesc, the method yields null.
								if (xmlResponseElement.getName().equals("sharedActionDesc"))
									return (String) xmlResponseElement.getAttrMap().get("psActionDesc");
							}
						}
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}		
					return null;
				}
				
			};
			Object retInfo = handler.performIPCSendOperationInSameThread();
			// When no match is found, the handler returns null, and the instanceof check sends
			// that case to the final null return.
			if (retInfo instanceof String)
				return (String) retInfo;	
		} catch (Exception e) {
			e.printStackTrace();		
	    }
		return null;
	}

	/**
	 * Sends actionState Free with the same project attributes as the descriptor request. The reply
	 * is ignored, and errors are only printed.
	 */
	public static void releaseSharedActionDescriptor(final IDominoDesignerProject designerProject) {
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {

				@Override
				protected String createXmlRequest() {
					String returnVal = null;
		            String pViewDesc = null;
		            String pDesignSubprogram = null;
		             
		             //write data to request	 
		            XMLText xmlText = new XMLText("request");
		            XMLElement xmlElement = xmlText.addChild("sharedActionElement");
		            xmlElement.addAttr("pViewDesc", designerProject.getViewDesc());
		            xmlElement.addAttr("pDesignSubprogram", designerProject.getDesignSubprogram());
		            xmlElement.addAttr("actionState", "Free");
		            returnVal = xmlText.toString();
					return returnVal;
				}

				@Override
				protected Object processXmlResponse(
						IPCResponse response) throws IPCException {					
					return null;

				}
				
			};
			handler.performIPCSendOperationInSameThread();						
		} catch (Exception e) {
			e.printStackTrace();		
	    }
	}
	
	/**
	 * Returns true when the send finishes without an exception, whatever the reply says. With
	 * createANote set, createSANote=Y is sent and naps is ignored. Otherwise a non-null naps adds
	 * its note id to target an existing set, and a null naps adds neither attribute.
	 */
	public static boolean createSharedAction(
			final IDominoDesignerProject designerProject,
			final NotesParentAction naps, final boolean createANote, final String elementName) {
	
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {

				@Override
				protected String createXmlRequest() {
					String returnVal = null;
		            String pViewDesc = null;
		            String pDesignSubprogram = null;
		             
		             //write data to request	 
		            XMLText xmlText = new XMLText("request");
		            XMLElement imlElement = xmlText.addChild("sharedActionElement");
		            imlElement.addAttr("pViewDesc", designerProject.getViewDesc());
		            imlElement.addAttr("pDesignSubprogram", designerProject.getDesignSubprogram());
		            if (createANote)
		                imlElement.addAttr("createSANote", "Y");
		            else 
		                if (naps != null)
		                	imlElement.addAttr("noteId", naps.getNoteId()+"");
		            // createNewActionNote passes null as elementName.
		            imlElement.addAttr("elementName", elementName );
		            imlElement.addAttr("actionState", "New");
		            returnVal = xmlText.toString();
					return returnVal;
				}

				@Override
				protected Object processXmlResponse(
						IPCResponse response) throws IPCException {					
					
					// The shared-actions EFS container is refreshed to full depth so the element
					// just created by the host shows up in the project. A refresh failure is
					// printed and does not change the true result.
					IMetaModelDescriptor saModelDesc = MetaModelRegistry.getInstance().lookupModel("metamodel.sharedactions");					
				    try {
				    	designerProject.getEfsContainer(saModelDesc).refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
					} catch (CoreException e) {
						e.printStackTrace();
					}
					return null;

				}
				
			};
			handler.performIPCSendOperationInSameThread();
			return true;
		} catch (Exception e) {
			e.printStackTrace();		
	    }
		return false;
	}
	
	/**
	 * With deleteAll set, asks for the whole action set of the child's parent note to be deleted.
	 * Otherwise it sends one actionEntry naming that note and the child's share id. Returns the
	 * host's deletedAny flag, and false on any failure.
	 */
	public static boolean deleteSharedAction(
			final IDominoDesignerProject designerProject,
			final NotesChildAction childAction, final boolean deleteAll) {
	
		try {
			AbstractIPCHandler handler = new AbstractIPCHandler() {

				@Override
				protected String createXmlRequest() {
					String returnVal = null;
					// The note id sent is always the parent's, for both the set-level and the
					// entry-level delete.
					NotesParentAction naps = childAction.getNotesParentAction();					
				         
		             //write data to request	 
		            XMLText xmlText = new XMLText("request");
		            XMLElement xmlElement = xmlText.addChild("sharedActionElement");
		            xmlElement.addAttr("pViewDesc", designerProject.getViewDesc());
		            xmlElement.addAttr("pDesignSubprogram", designerProject.getDesignSubprogram());
		            xmlElement.addAttr("noteId", naps.getNoteId()+"");
		            // selCount is always 1, because the request names a single selection.
		            xmlElement.addAttr("selCount", "1");
		            if (deleteAll) 
		            {
		                xmlElement.addAttr("deleteActionSet", "Y");
		            }
		            else
		            {
		                XMLElement xmlActionEntry = new XMLText("actionEntry");
		                xmlElement.addChild(xmlActionEntry);
	                    xmlActionEntry.addAttr("noteId", naps.getNoteId()+"");
	                    xmlActionEntry.addAttr("shareId", childAction.getSharedActionId()+"");	                
		            }
		            xmlElement.addAttr("actionState", "Delete");
		            returnVal = xmlText.toString();
					return returnVal;
				}

				@Override
				protected Object processXmlResponse(
						IPCResponse response) throws IPCException {
					
					try {
			            XMLTextBuilder respTxtBulder = new XMLTextBuilder(response.getResponse(), null, false);
			            XMLText xmlRespTxt = respTxtBulder.getXMLText();
			            if (xmlRespTxt != null)
			            {
			                // The new Boolean(String) constructor is true only for "true" in any
			                // letter case. So a missing Delete element, a missing deletedAny
			                // attribute or any other text all lead to false.
			                XMLElement xmlResponse = xmlRespTxt.getChild("Delete");
			                if (xmlResponse != null)
			                {
			                    String val = (String)xmlResponse.getAttrMap().get("deletedAny");
			                    return new Boolean(val);
			                }
			            }
			        }
			        catch (Exception npx)
			        {
			            npx.printStackTrace();
			        }
					return Boolean.FALSE;
				}
				
			};
			Object retInfo = handler.performIPCSendOperationInSameThread();
			if (retInfo instanceof Boolean)
				return ((Boolean) retInfo).booleanValue();

		} catch (Exception e) {
			e.printStackTrace();		
	    }
		return false;
	}
}
