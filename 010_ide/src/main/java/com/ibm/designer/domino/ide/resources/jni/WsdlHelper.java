/*
 * Reads web-service data attached to a note by running BaseNotesMethod callbacks through the
 * project's notes monitor and reading each callback's result after the call. One method checks
 * whether the note carries the web-service jar attachment. The other saves that attachment under
 * the plugin's state location, extracts it, keeps only the default WSDL entry renamed after the
 * project and element, and returns that file. Each callback opens the note by id, then recycles it
 * and releases the database in finally blocks. Each caller turns a missing, mistyped or failed
 * result into false or null.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.BaseNotesMethod;
import com.ibm.designer.domino.ide.resources.util.IDEHelper;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.design.FileAccess;

import java.io.File;

public class WsdlHelper {
	private static final String WEBSERVICE_JAR = "%%webserviceresource%%.jar"; //$NON-NLS-1$
	/**
	 * The only extracted entry that is kept; it is renamed to the per-project WSDL file.
	 */
	private static final String WSDL_FILE_DEFAULT = "lotus_domino_ws_WSDL"; //$NON-NLS-1$
	
	public static boolean doesElementContainWsdl(NotesDesignElement element) {
		boolean doesContain = false;

		IDominoDesignerProject project = element.getDesignerProject();
		// Final so the anonymous callback can read it.
		final int noteID = element.getNoteId();

		final BaseNotesMethod getWsAttachmentMethod = new BaseNotesMethod(element.getDesignerProject()
				.getProjectEfsPath(), false) {
			@Override
			public void execute() throws Exception {
				try {
					NotesDatabase ndb = requestNotesDatabase();
					NotesNote agentNote = null;
					try {
						agentNote = ndb.openNote(noteID, 0);
						boolean wsdlExists = FileAccess.findFile(agentNote, WEBSERVICE_JAR);
						// A Boolean is stored only when openNote and findFile both complete.
						setResult(new Boolean(wsdlExists));
					} finally {
						if (agentNote != null) {
							agentNote.recycle();
						}
					}
				} finally {
					releaseNotesDatabase();
				}
			}
		};

		try {
			// Runs the callback's execute; its result is read only after this returns.
			project.getNotesMonitor().callNotesMethod(getWsAttachmentMethod);
			Object result = getWsAttachmentMethod.getResult();
			// A null or non-Boolean result, for example when setResult was never reached, counts
			// as no WSDL.
			if (!(result instanceof Boolean)) {
				return false;
			}
			doesContain = (Boolean) result;
		} catch (Exception e) {
			// Any failure is logged and reported as false.
			doesContain = false;
			ResourcesLoggerUtil.logExceptionError("WSDLHelper", "updateSelection", e);	 //$NON-NLS-1$ //$NON-NLS-2$
		}
		return doesContain;
	}
	
	/**
	 * Extracts the wsdl file from web service from a webservice agent.
	 * 
	 * @param element
	 * @return the wsdlfile
	 */
	public static synchronized File extractWsdlToDisk(NotesDesignElement element) {
		final IDominoDesignerProject project = element.getDesignerProject();
		final int noteID = element.getNoteId();
		// For example, an element named Orders in project Sales ends up as Sales-Orders.wsdl in
		// the state directory.
		final String wsdlFiletitle = element.getName() + ".wsdl"; //$NON-NLS-1$

		final BaseNotesMethod getWsAttachmentMethod = new BaseNotesMethod(element.getDesignerProject()
				.getProjectEfsPath(), false) {
			@Override
			public void execute() throws Exception {
				try {
					NotesDatabase ndb = requestNotesDatabase();
					NotesNote agentNote = null;
					try {
						DominoResourcesPlugin plugin = DominoResourcesPlugin.getDefault();
						File workspaceDir = plugin.getStateLocation().toFile();
						// Temporary jar under a fixed name in the plugin state directory, deleted
						// after extraction.
						File wsAttachment = new File(workspaceDir, "webserviceresource.jar"); //$NON-NLS-1$
						agentNote = ndb.openNote(noteID, 0);
						try {
							// A failed save is ignored; whether the jar file exists afterwards
							// decides what follows.
							FileAccess.saveAttachment(agentNote, WEBSERVICE_JAR,
									wsAttachment.getAbsolutePath());
						} catch (Exception e) {}
						
						if (wsAttachment.exists()) {
							// its a valid wsdl atatchment
							File extractDir = new File(workspaceDir, "wsdlextract"); //$NON-NLS-1$
							// Created before extraction so extractJar has a target directory.
							extractDir.mkdirs();
							IDEHelper.extractJar(wsAttachment.getAbsolutePath(), extractDir
									.getAbsolutePath());
							wsAttachment.delete();
							// now get the wsdl file and rename it to the agent
							File wsdlFile = new File(workspaceDir, project.getProject().getName() + "-" + wsdlFiletitle); //$NON-NLS-1$
							// An older copy is removed first so the rename below does not meet an
							// existing file.
							if (wsdlFile.exists()) {
								wsdlFile.delete();
							}
							// delete everything else extracted from the jar
							File[] wspaceDirContents = extractDir.listFiles();
							// Keeps only the default WSDL entry by moving it out to the workspace
							// directory; every other entry is deleted.
							for (int i = 0; i < wspaceDirContents.length; i++) {
								if (wspaceDirContents[i].getName().equals(
										WSDL_FILE_DEFAULT)) {
									wspaceDirContents[i].renameTo(wsdlFile);
								} else {
									wspaceDirContents[i].delete();
								}
							}
							// Set only when the rename produced the file; the file is made
							// read-only and scheduled for deletion when the JVM exits.
							if (wsdlFile.exists()) {
								wsdlFile.setReadOnly();
								wsdlFile.deleteOnExit();
								setResult(wsdlFile);

							}
						}
					} finally {
						if (agentNote != null) {
							agentNote.recycle();
						}
					}
				} finally {
					releaseNotesDatabase();
				}
			}
		};

		try {
			project.getNotesMonitor().callNotesMethod(getWsAttachmentMethod);
			Object result = getWsAttachmentMethod.getResult();
			// Null when no WSDL entry was found, the attachment was missing, or the callback
			// stopped early.
			if (!(result instanceof File)) {
				return null;
			}
			return (File) result;
		} catch (Exception e) {
			// Failures are logged and the method falls through to return null.
			ResourcesLoggerUtil.logExceptionError("WSDLHelper", "updateSelection", e);	 //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
