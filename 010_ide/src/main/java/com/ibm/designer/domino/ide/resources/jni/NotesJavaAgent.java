/*
 * Models a Java agent design element, adding agent properties and release of a native agent
 * selection object to the Java project handling. The selection object string is inherited state;
 * reads and release go through selObjSynchronizer, and a release sends an IPC request and then
 * clears both the object and the cached property provider. Cleanup comes through cleanDiskFiles or
 * dispose, and both end in releaseSelectableObject. Before each save, a commit job registered via
 * setCommitJob runs ahead of the inherited saveNote. When sources are empty, a template
 * JavaAgent.java is written to the source root.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.commons.log.LogMgr;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.AgentProperties;
import com.ibm.designer.domino.ide.resources.properties.AgentPropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.ISupportsAgentProperties;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;

public class NotesJavaAgent extends  NotesJavaProject implements ISupportsAgentProperties {
	private String clazz="NotesJavaAgent"; //$NON-NLS-1$
	
	/**
	 * Lock guarding reads and release of pAgentSelectableObject; it is separate from the instance
	 * monitor taken by the synchronized methods.
	 */
	private Object selObjSynchronizer = new Object();
	
	private AgentPropertyProvider propertyProvider = null;
	/**
	 * Optional job set through setCommitJob; saveNote runs it before every save, and it stays
	 * registered until it is replaced.
	 */
	private Runnable saveDocSelQueryJob=null;
	
	public NotesJavaAgent(IDominoDesignerProject project,IPath notesPath) {
		super(project, "metamodel.agents",notesPath); //$NON-NLS-1$
	}

	
	protected void assertCreateSupported() throws NsfException {		
	}
	
	protected boolean needsEfsRefreshOnCreate(){
		return true;
	}
	
	protected int getCreateCommandID() {
		return CommandConstants.DB_CMD_CREATE_ASSISTANT;
	}
	
	/**
	 * A null comment or an element that doesn't exist yet is ignored; otherwise the $Comment item
	 * is set, and the cached resource value object is updated as well when it is a file entry.
	 */
	public synchronized void setComment(String comment) throws NsfException  {
		if (comment != null) {
			if (exists()) {
				setStringItemProperty("$Comment",comment); //$NON-NLS-1$
				DesigntimeFileSystem.NResource metadata = getResourceValueObject();
				if (metadata instanceof DesigntimeFileSystem.NFile) {
				  ((DesigntimeFileSystem.NFile)metadata).setComment(comment);
				}
			}
		}
	}
	
	public void initialize() throws NsfException {
		super.initialize();
	}
	
	public AgentPropertyProvider getAgentPropertyProvider() {
		// Created lazily and reused; releaseSelectableObject sets it back to null, so the next
		// call builds a new provider.
		if (propertyProvider==null){
			propertyProvider = new AgentPropertyProvider(project, this);
		}
		return propertyProvider;
	}

	public synchronized void cleanDiskFiles() {
		super.cleanDiskFiles();
		// With no selection object there is nothing to release; releaseSelectableObject repeats
		// the same check itself.
		if (StringUtil.isEmpty(pAgentSelectableObject)){
			return;
		}
		releaseSelectableObject();
	}
	
	protected void releaseSelectableObject(){
		if (StringUtil.isEmpty(pAgentSelectableObject)){
			return;
		}
		synchronized (selObjSynchronizer) {
			try {
				// The request names the selection object and asks for the
				// releaseCAgentNewSelection action; the response is ignored, and the call runs on
				// the current thread.
				new AbstractIPCHandler(){

					protected String createXmlRequest() {
						String ssid = null;
						String x = null;
						XMLText request = new XMLText("request"); //$NON-NLS-1$
						XMLElement scriptContent = request.addChild("scriptContent"); //$NON-NLS-1$
						scriptContent.addAttr("pObject", pAgentSelectableObject); //$NON-NLS-1$
						scriptContent.addAttr("actionState", "releaseCAgentNewSelection"); //$NON-NLS-1$ //$NON-NLS-2$
						return request.toString();
					}
					
					protected Object processXmlResponse(IPCResponse xmlResponse) throws IPCException {
						
						return null;
					}
				}.performIPCSendExtOperationInSameThread();
				
				// Cleared only after the IPC call returns; on an IPCException both fields keep
				// their values, so a later release will try again.
				propertyProvider = null;
				pAgentSelectableObject = null;
			} catch(IPCException e){
				e.printStackTrace();
				ResourcesLoggerUtil.logExceptionError(clazz, "cleanDiskFiles", e);
			}
		}
	}	
	
	



	
	protected void intializeSourceContent() {
		ResourcesLoggerUtil.logInfo(clazz, "extractJarsFromNote", ResourceHandler.getString("NotesJavaAgent.SourcesareemptycreatingUntitledja")); //$NON-NLS-1$ //$NON-NLS-2$
		// The template is written as JavaAgent.java in the source root in UTF-8, replacing any
		// file of that name; an IOException is logged, and the stream is closed in every case.
		File f = new File (getSrcRootLocation().toOSString(),"JavaAgent.java"); //$NON-NLS-1$
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			fos.write(baseFileContent.getBytes("UTF-8")); //$NON-NLS-1$
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			ResourcesLoggerUtil.logExceptionError( clazz, "extractJarsFromNote", e); //$NON-NLS-1$
		} finally {
			StreamUtil.close(fos);
		}
	} 
	
	/**
	 * Template for a new agent: a JavaAgent class extending AgentBase with an empty NotesMain
	 * body, using CRLF line endings.
	 */
	private String baseFileContent = "import lotus.domino.*;\r\n" + //$NON-NLS-1$
			"\r\n" + //$NON-NLS-1$
			"public class JavaAgent extends AgentBase {\r\n" + //$NON-NLS-1$
			"\r\n" + //$NON-NLS-1$
			"    public void NotesMain() {\r\n" + //$NON-NLS-1$
			"\r\n" + //$NON-NLS-1$
			"      try {\r\n" + //$NON-NLS-1$
			"          Session session = getSession();\r\n" + //$NON-NLS-1$
			"          AgentContext agentContext = session.getAgentContext();\r\n" + //$NON-NLS-1$
			"\r\n" + //$NON-NLS-1$
			"          // (Your code goes here)\r\n" + //$NON-NLS-1$
			"\r\n" + //$NON-NLS-1$
			"      } catch(Exception e) {\r\n" + //$NON-NLS-1$
			"          e.printStackTrace();\r\n" + //$NON-NLS-1$
			"       }\r\n" + //$NON-NLS-1$
			"   }\r\n" + //$NON-NLS-1$
			"}"; //$NON-NLS-1$

	public void doSave() {
		//nothing expected behavior. 
	}

	
	public String getAgentSelectableObject() {
		synchronized (selObjSynchronizer) {
			return pAgentSelectableObject;
		}
	}
	
	public AgentProperties getAgentProperties() {
		return getAgentPropertyProvider().getJAgentProperties();
	}

	public NotesDesignElement getDesignElement() {
		return this;
	}
	
	public LogMgr getLog(){
		return DesignerLoggerAdapter.JAVALIB_LOG;
	}
	
	
	public synchronized String saveNote() {
		// Runs the registered commit job synchronously, so it finishes before the inherited save
		// starts.
		if (saveDocSelQueryJob!=null){
			saveDocSelQueryJob.run();
		}
		return super.saveNote();
	}
	
	public void addAgentPropertiesEventListener(IAgentPropertiesEventListener listener) {
		//no java properties listeners
		
	}
	public void removeAgentPropertiesEventListener(IAgentPropertiesEventListener listener) {
		//no java properties listeners
	}

	/**
	 * True for a NotesJavaAgent itself or for AgentProperties that report a Java agent; null or
	 * any other object gives false.
	 */
	public static boolean isJavaAgentRelatedModel(Object model){
		if (model==null){
			return false;
		}
		if ( (model instanceof NotesJavaAgent)){
			return true;
		}
		if ( (model instanceof AgentProperties) ) {
			return ((AgentProperties) model).isJavaAgent();
		}
		return false;
	}

	public void setCommitJob(Runnable job) {
		saveDocSelQueryJob = job;
	}


	public void dispose() {
		releaseSelectableObject();
	}


	
}
