/*
 * Accepts Notes database files (.nsf or .ntf) dropped from the file system onto the navigator and
 * opens each one as a designer project. validateDrop screens the paths by operation, existence and
 * extension. performDrop then hands each path to performOpenApplication, which asks the Notes
 * client over IPC whether the database may be edited. It then registers the database through a
 * second IPC request and, when that yields database details, starts project creation in
 * DominoResourcesPlugin. dragOver only scrolls the viewer.
 */
package com.ibm.designer.domino.navigator.internal;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.TextUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.NsfDbInfo;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.File;
import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class DesignerNavDropAdapter extends ViewerDropAdapter {
	
	public DesignerNavDropAdapter( Viewer viewer) {
		super(viewer);
	}
	
	/**
	 * Every path is attempted in turn, and the drop reports success even when a database cannot be
	 * opened; a payload that is not a String[] is accepted and ignored.
	 */
	public boolean performDrop(Object data) {
		if (data instanceof String[]) {
			String[] files = (String[]) data;
			for (String file : files) {
				performOpenApplication(file, getViewer().getControl().getDisplay());
			}
			return true;
		}       
		return true;
	}

	/**
	 * Only copy and move are allowed. With file-transfer data, every path must exist and end in
	 * .nsf or .ntf, compared in lower case, so "Mail.NSF" passes while one "notes.txt" rejects the
	 * whole drop. Transfer types other than files, or data that does not convert to String[], are
	 * let through.
	 */
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// check if we allow the file or files to be imported
		if (operation == DND.DROP_COPY || operation == DND.DROP_MOVE) {        		
			FileTransfer fileTransfer = FileTransfer.getInstance();
			if (fileTransfer.isSupportedType(transferType)) {
				Object data = fileTransfer.nativeToJava(transferType);
				if (data instanceof String[]) {
					String[] files = (String[]) data;
					for (String file : files) {
						// Ensure that the file exists.
						if (!new File(file).exists()) {
							return false;
						}
	
						// Make sure the file type is OK
						if (!(file.toLowerCase().endsWith(".nsf")) && //$NON-NLS-1$
					        !(file.toLowerCase().endsWith(".ntf"))) { //$NON-NLS-1$
							return false;
						}                
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns false only when canEditDb refuses the path; a failed registration still returns true
	 * without creating a project. The path is unescaped before it goes into the registration
	 * request.
	 */
	private boolean performOpenApplication(final String dbPath, final Display display){
		
		boolean success=true;
		
		if (canEditDb("", dbPath)) { //$NON-NLS-1$
		
			NsfDbInfo info = addToNotesWorkspace(replaceCharacterCodes(dbPath));
			if(info != null){
				// When the project-creation job ends, a runnable is queued on the display thread
				// that resolves the designer project of every workspace project through
				// DominoResourcesPlugin, ignoring NsfException.
				DominoResourcesPlugin.createDominoDesignerProject(info, new JobChangeAdapter(){
					public void done(IJobChangeEvent event) {
						super.done(event);
						if(display != null){
							display.asyncExec(
								new Runnable() {
									public void run() {
											IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
											if (root != null) {											
												IProject[] projects = root.getProjects();
												for(int i=0; i<projects.length; i++){
													IProject prj = projects[i];
													try {
														DominoDesignerProject project = (DominoDesignerProject) DominoResourcesPlugin.getDominoDesignerProject( prj );
													} catch (NsfException e) {
													}
												}
											}
									}		
								}	
							);							
						}
					}
				});
			}
		}else{
			success=false;
		}
		return success;		
	}
	
	
	/**
	 * Sends an openDlgIPCRequest with action OpenDirectoryOrDb for the file on the local server
	 * and turns the reply into an NsfDbInfo. Returns null when the reply cannot be parsed, reports
	 * an error or lacks a DBInfo element, or when the IPC call throws; exceptions are printed, not
	 * rethrown.
	 */
	private NsfDbInfo addToNotesWorkspace( final String fileName ){
		
		AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {			
			protected String createXmlRequest() {
				XMLText xml = null; 
				XMLElement tmpListElement = null;
				xml = new XMLText("request"); //$NON-NLS-1$
				tmpListElement =  xml.addChild("openDlgIPCRequest"); //$NON-NLS-1$
				tmpListElement.addAttr("actionState", "OpenDirectoryOrDb"); //$NON-NLS-1$  //$NON-NLS-2$
				tmpListElement.addAttr("serverName", "Local"); //$NON-NLS-1$  //$NON-NLS-2$				
				tmpListElement.addAttr("dbName", fileName ); //$NON-NLS-1$
				return xml.toString();
			}
			
			protected Object processXmlResponse( IPCResponse response) throws IPCException {					
				NsfDbInfo info = null;
				String path="", title="", dbName="", replicaId="", serverName=""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				try {
					XMLTextBuilder respFile = new XMLTextBuilder(response.getResponse(),"UTF-8",false); //$NON-NLS-1$
					XMLText responseXml = respFile.getXMLText();
					if ( responseXml == null ){
						return info;
					}
					// A non-null error attribute on ErrorList means the request was refused, so no
					// NsfDbInfo is built.
					XMLElement errors = responseXml.getChild( "ErrorList" ); //$NON-NLS-1$
					HashMap errorMap = errors.getAttrMap();
					String error = (String) errorMap.get("error"); //$NON-NLS-1$
					if(error==null){
						XMLElement dbInfoElement = responseXml.getChild("DBInfo"); //$NON-NLS-1$
						if (dbInfoElement!=null){
							// Each DBInfo attribute is passed through replaceCharacterCodes before
							// use.
							HashMap dbMap = dbInfoElement.getAttrMap();
							dbName = (String)dbMap.get("name"); //$NON-NLS-1$
							dbName = replaceCharacterCodes(dbName);

							serverName = (String)dbMap.get("server"); //$NON-NLS-1$
							serverName = replaceCharacterCodes(serverName);

							title = (String)dbMap.get("title"); //$NON-NLS-1$
							title = replaceCharacterCodes(title);

							path = (String)dbMap.get("path"); //$NON-NLS-1$
							path = replaceCharacterCodes(path);

							replicaId = (String)dbMap.get("replicaId"); //$NON-NLS-1$
							replicaId = replaceCharacterCodes(replicaId);

							// The constructor takes server, name, title, replica id, then path,
							// which differs from the order the attributes are read above.
							info = new NsfDbInfo(serverName, dbName, title, replicaId, path);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return info;
			}					
		};
		NsfDbInfo info = null;
		try {
			info = (NsfDbInfo) ipcHandler.performIPCSendUIOperation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;		
	}
	
	/**
	 * Only non-empty input goes through TextUtil.fromXMLString; anything else is returned
	 * unchanged.
	 */
	private String replaceCharacterCodes(String pStrng){  
		String strTemp = pStrng;
		if(StringUtil.isNotEmpty(strTemp)){
			strTemp = TextUtil.fromXMLString(strTemp);
		}
	  return strTemp;
	}
	
	
	
	/**
	 * Returns false without any IPC when the Notes runtime is not initialized. Otherwise it sends
	 * a designElementList request with action canEditDbWithError and treats every result except
	 * the string "false" as editable, so the empty initial result, left when the IPC call throws,
	 * also counts as editable. Start and end are recorded through perfTrace.
	 */
	public boolean canEditDb(String pServer, String pDb) {
		// if we're not initialized, no way to canEdit
		if (DominoResourcesPlugin.getDefault().isNotesInited() == false)
			return false;
			
		ResourcesLoggerUtil.perfTrace("NotesDBManager", "canEditDb", "BEGIN canEditDb for db {0}, server {1}", new Object[] { pDb, pServer }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		final String thisDb = pDb;
		final String thisServer = pServer;

		String result = ""; //$NON-NLS-1$
		try {
			AbstractIPCHandler ipcHandler = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {
					XMLText xml = null;
					XMLElement requestElement = null;
					
					xml = new XMLText("request"); //$NON-NLS-1$
					requestElement =  xml.addChild("designElementList"); //$NON-NLS-1$
					requestElement.addAttr("serverName", thisServer); //$NON-NLS-1$
					requestElement.addAttr("dbName", thisDb); //$NON-NLS-1$
					requestElement.addAttr("actionState", "canEditDbWithError"); //$NON-NLS-1$ //$NON-NLS-2$
					return xml.toString();
				}

				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {					
					String canEdit = "false"; //$NON-NLS-1$
					
					try {						
						XMLTextBuilder respFile = new XMLTextBuilder(response.getResponse(),"UTF-8",false); //$NON-NLS-1$
						XMLText responseXml = respFile.getXMLText();
						if ( responseXml == null ){
							return canEdit;
						}

						// Unlike addToNotesWorkspace, the error attribute is read from the root
						// element of the reply; its absence means the database can be edited.
						HashMap errorMap = responseXml.getAttrMap();

						String error = (String) errorMap.get("error"); //$NON-NLS-1$
						if(error==null){
							return "true"; //$NON-NLS-1$
						} else {
							String errorString = (String)errorMap.get("statusmsg"); //$NON-NLS-1$
							if ( !StringUtil.isEmpty(errorString) ) {
								if (StringUtil.equals("3516", error)){ //$NON-NLS-1$
								} 
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Errors in the reply and parse failures both end here with "false".
					return canEdit;
				}
					
			};
			result = (String)ipcHandler.performIPCSendUIOperation();
		} catch (IPCException e) {
			e.printStackTrace();
		}
				
		ResourcesLoggerUtil.perfTrace("NotesDBManager", "canEditDb", "END canEditDb for db {0}, server {1}", new Object[] { pDb, pServer }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
		return !StringUtil.equals("false", result); //$NON-NLS-1$
    }
	
	@Override
	public void dragOver(DropTargetEvent event) {
		// The pointer position of each drag-over event is passed to adjustScroll.
		adjustScroll(new Point(event.x, event.y));
	}

	/**
	 * Scrolling is delegated to DDViewer; for any other viewer the call does nothing.
	 */
	public void adjustScroll(Point p) {
		if (getViewer() instanceof DDViewer) {
			((DDViewer) getViewer()).adjustScrollForDragEvent( p );
		}
	}
}
