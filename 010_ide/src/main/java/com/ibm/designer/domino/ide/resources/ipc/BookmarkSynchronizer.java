/*
 * Listens for IPC events that name a database and removes the matching file-system project from
 * the workspace. The event payload is parsed as XML, and its NSFName, Server and IsRemote
 * attributes are turned into the server and path used to build the project's EFS URI. When that
 * project exists, a system workspace job deletes it.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class BookmarkSynchronizer implements IpcListener {

	/**
	 * Single shared listener, created lazily by getInstance.
	 */
	private static BookmarkSynchronizer instance;
	
	private BookmarkSynchronizer() {
	}
	
	/**
	 * Synchronized, so concurrent first calls still create one instance.
	 */
	public synchronized static BookmarkSynchronizer getInstance() {
		if(instance == null) {
			instance = new BookmarkSynchronizer();
		}
		return instance;
	}
	
	public void handleEvent(IpcEvent event) {
		String dbName = null;
		try{
			byte[] data = (byte[])event.data;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			XMLText xmlText = new XMLTextBuilder(bais, false).getXMLText();
			if(xmlText != null){
				HashMap hashMap = xmlText.getAttrMap();

				dbName = (String) hashMap.get("NSFName"); //$NON-NLS-1$
				String serverName = (String) hashMap.get("Server"); //$NON-NLS-1$
				// Only the exact value "Y" counts as remote; a missing attribute means local.
				boolean isRepl = StringUtil.equals((String)hashMap.get("IsRemote"), "Y")? true:false; //$NON-NLS-1$ //$NON-NLS-2$
				String dbPath = dbName;
				if(isRepl){
					// For remote databases only the part after the last "!!" is kept as the path:
					// "srv!!apps/x.nsf" becomes "apps/x.nsf". A name without "!!" is used whole.
					int ind = dbPath.lastIndexOf("!!"); //$NON-NLS-1$

					if (ind != -1) {
						dbPath = dbPath.substring(ind+2);
					}
				}else{
					// Local databases are looked up under the fixed server name "Local".
					serverName = "Local"; //$NON-NLS-1$
				}
				
				final IProject project = NsfUtil.getEfsProject(NsfUtil.createProjectEfsUri(serverName, dbPath));
				if(project != null && project.exists()) {
					WorkspaceJob job = new WorkspaceJob(ResourceHandler.getString("BookmarkSynchronizer.Clearbookmark")) { //$NON-NLS-1$
						public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
							// With Eclipse's delete(deleteContent, force, monitor), passing false,
							// false removes the project from the workspace but leaves its
							// contents.
							project.delete(false, false, monitor);
							return Status.OK_STATUS;
						}
					};
					// Locking on the project keeps other jobs that hold the project from running
					// alongside the delete; setSystem hides the job from the user.
					job.setRule(project);
					job.setSystem(true);
					job.schedule();
				}
			}
		}catch (Exception e) {
			// dbName is logged, and it is null if the failure came before the attribute was read.
			DesignerLoggerAdapter.EFS_LOG.error(e, ResourceHandler.getLoggingString("err.BookmarkSynchronizer.Errordeletingtheprojectforthedata"), new Object[]{dbName}); //$NON-NLS-1$
			e.printStackTrace();
		}
	}

}
