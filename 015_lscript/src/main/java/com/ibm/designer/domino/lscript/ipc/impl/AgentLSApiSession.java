package com.ibm.designer.domino.lscript.ipc.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesLotusScriptAgent;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.Debug;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.ipc.CompileNoteResults;
import com.ibm.designer.domino.lscript.ipc.IPCHelper;
import com.ibm.designer.domino.lscript.ipc.LSApiSession;
import com.ibm.designer.domino.lscript.preferences.LSEditorPreferences;
import com.ibm.designer.domino.lscript.utils.Util;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * LotusScript IPC session that deals with agent contents.
 *
 */
public class AgentLSApiSession extends LSApiSession {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Constructor
	 *
	 * @param element  Element that this session is for.
	 */
	
	public AgentLSApiSession(NotesLotusScriptAgent element)
	{
		super(element);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Begin special processing for this subclass
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	//! Save contents back to database
	/*!
		Saves the agent properties, refreshes the EFS and saves the script contents
		inside a workspace operation run by the progress service.
		
		@param contents script content being saved
		@param saveInErrorField whether contents are saved even if they have errors
		@return Compile results
		@exception IPCException
	*/
	@Override
	public CompileNoteResults saveContents(final String contents , final boolean saveInErrorField)
		throws IPCException 
	{
		// A one-element array lets the anonymous operation hand its result back. It starts as
		// empty results, so the caller gets empty results rather than null when script contents
		// are not saved.
		final CompileNoteResults result[] = new CompileNoteResults[] {new CompileNoteResults()};

		// While it runs, the operation holds the rule from NsfUtil.getSerializedIpcRule(), so this
		// save cannot run alongside other work that holds the same rule.
		IRunnableWithProgress runnable =
			new WorkspaceModifyOperation(NsfUtil.getSerializedIpcRule()) {
				// Left empty, so the base class does nothing when the progress service moves this
				// operation to another thread.
				@Override
				public void threadChange(Thread thread) {
				}

				protected void execute(IProgressMonitor monitor)
					throws CoreException, java.lang.reflect.InvocationTargetException, InterruptedException
				{
					IProgressMonitor workMonitor = monitor != null ? monitor : new NullProgressMonitor();
					// Each enabled step below reports one unit of work. done() in the finally
					// block closes the task whatever was reported.
					workMonitor.beginTask(ResourceHandler.getString("AgentLSApiSession.SavingLotusScript"), 4);
					try {
						// Agent properties are saved first, then the EFS is refreshed, then the
						// script contents are saved. Each step is gated by a static flag, and
						// every flag is true here.
						if (_saveAgentProperties) {
							workMonitor.subTask( ResourceHandler.getString("AgentLSApiSession.Agentproperties") );
							saveAgentProperties();
							workMonitor.worked(1);
						}
						if (_refreshEFS) {
							getDesignElement().refreshEfs(workMonitor);
							workMonitor.worked(1);
						}
						if (_saveScriptContents) {
							workMonitor.subTask(ResourceHandler.getString("AgentLSApiSession.Agentcontents"));
							result[0] = saveContents2(contents, saveInErrorField);
							workMonitor.worked(1);
						}
						
					} catch (Exception ex) {
						
						// log the failure for diagnosis
						if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() )
							DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(
								this.getClass(), "saveContents", ex.getMessage() );
							
						// Any failure is wrapped in an InvocationTargetException so it can leave
						// execute(). The caller below unwraps it to recover the original
						// exception.
						throw new java.lang.reflect.InvocationTargetException(ex, ex.getMessage());
	
					} finally {
						workMonitor.done();
					}
	
				}
	
			};
		
		try {
			// The save runs forked and cannot be cancelled. run() returns only after the operation
			// has finished, so result[0] is final once it returns.
			PlatformUI.getWorkbench().getProgressService().run(true, false, runnable);
		} catch (Exception e) {
			Throwable t = e;
			// An IPCException raised inside the operation is rethrown unchanged. Any other cause,
			// including an interruption, is wrapped in a new IPCException.
			if (e instanceof java.lang.reflect.InvocationTargetException) {
				t = ((java.lang.reflect.InvocationTargetException)e).getCause();
			}
			throw (t instanceof IPCException ? (IPCException) t : new IPCException(t));
		}
	
		return result[0];
	}
	
	//! Save contents back to database
	/*!
		Builds the save parameters and sends the contents via IPC
		
		@param newContents script content being saved
		@param fSaveContentsWithErrors whether contents are saved even if they have errors
		@return Compile results
		@exception IPCException
	*/
	public CompileNoteResults saveContents2(String newContents, boolean fSaveContentsWithErrors)
		throws IPCException 
	{
		final CompileNoteResults results = new CompileNoteResults();
		// If Debug.writeOnlyOriginalScriptContents is set and a first load was recorded, the
		// editor text is ignored and the originally loaded script is written back. Otherwise
		// newContents is sent.
		final String contents = Debug.writeOnlyOriginalScriptContents
				&& getContentsOfFirstLoad() != null ? getContentsOfFirstLoad() : newContents;
		Debug.traceDebug(Debug.writeOnlyOriginalScriptContents,
				"LSEE is writing only the originally loaded script contents. Changes in editor are being ignored during this save.");
		// Obtain the save parms, including any contributed ones
	    ArrayList<String[]> parms = new ArrayList<String[]>();
	    // Each parameter is a name/value pair, and booleans are sent as "true" or "false". Further
	    // pairs may be appended before the request is built.
	    parms.add(new String[] {"SaveContentsWithErrors", Boolean.toString(fSaveContentsWithErrors)});
	    parms.add(new String[] {"RemoveObjOnSaveWithError", Boolean.toString(LSEditorPreferences.getInstance().removeObjOnSavingWithErrors())});
	    parms.add(new String[] {"pAgentSel", getNotesLotusScriptAgent().getAgentSelectableObject()});
	    contributeToSaveParams(parms);

		// Each row of the resulting String[][] is one {name, value} pair.
		final String xmlRequest = createXMLRequest("SaveContents", parms.toArray(new String[0][0]));

	    if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled())
	    {
	    	DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(
	    			"LSApiSession.saveContents[REQUEST-XML]:\n[" + xmlRequest.toString() + "]");
	    	DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(
	    			"LSApiSession.saveContents[REQUEST-DATA]:\n[" + new String(getNullTerminatedBytes(contents)) + "]");
	    }

		IPCHelper.XMLResponseProcessor proc = new IPCHelper.XMLResponseProcessor(){
		
		public void processXmlReponse(XMLText xmlResponse) throws IPCException 
		{
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled())
		    	DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(
		    			"LSApiSession.saveContents[RESPONSE]:\n[" + xmlResponse.toString() + "]");
			
			// Loop through XML child elements
			for (Iterator i=xmlResponse.getChildren(); i.hasNext(); ) {
				XMLElement subelement = (XMLElement)i.next();
				// Every response element is recorded in results before the special-exception check
				// runs on it.
				results.addElement(subelement);
			    checkForAndThrowSpecialIPCExceptions("LSApiSession.saveContents()", false, subelement);	    
			}
			// The timestamp update and onSaveContents happen only when the response carries no
			// errors. A save with errors leaves both untouched.
			if (!results.hasErrors()){
				updateTimeStamp(xmlResponse);
				onSaveContents(results);
			} 
			
		}	  
	  };

	  new CheckedIPC(){
			protected IPCResponse callIPC() throws IPCException 
			{
				// The script travels as a null-terminated byte buffer beside the XML request.
				return IPCHelper.sendIPCMessageByte(xmlRequest, getNullTerminatedBytes(contents), proc);
			}
			
		}.send();
		
		// The response processor fills results while send() runs.
		return results;
	}

	protected void onSaveContents(CompileNoteResults results)  throws IPCException 
	{
		trace("onSaveContents", "======== [START] ========");
		super.onSaveContents(results);
		trace("onSaveContents", "======== [END] ========");
	}
	
	// //////////////////////////////////////////////////////////////////////////////////////////////
	// End special processing for this subclass
	// //////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Loads the contents of the LotusScript editor with <em>note field data</em>
	 * obtained via IPC.
	 * <br><br>
	 * Before that, the <em>note meta-data</em> for this agent is loaded by calling
	 * through to the {@link NotesLotusScriptAgent#initializeProperties()} method.
	 * Errors there are logged and shown, but loading goes on.
	 */
	@Override
	public InputStream loadContents() throws IPCException
	{
		try{
			// Failing to load the agent properties does not stop the script from loading. The
			// error is logged and shown, and loading continues.
			getNotesLotusScriptAgent().initializeProperties();
		}
		catch (Exception ex){			
			String msg = ex.getMessage();
			// Falls back to a stock message when the exception carries no text.
			if (StringUtil.isEmpty(msg)) { 
				msg = ResourceHandler.getString("AgentLSApiSession.Anerrormessagewasnotprovidedbythe");
			}
			
			// log the error
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(
					getClass(), "loadContents", ex, msg );
			
			MessageDialog.openError(
				null,
				ResourceHandler.getString("AgentLSApiSession.ErrorLoadingAgentProperties"),
				msg);
		}

		return loadContents2();
	}
	
	/**
	 * do the actual field loading
	 */
	public InputStream loadContents2() throws IPCException
	{
	    // Loads are serialized per project
		synchronized (getDominoDesignerProject())
		{		
		    String xmlRequest = createXMLRequest(
		    		"LoadContents", 
		    		new String[][] {{"pAgentSel", getNotesLotusScriptAgent().getAgentSelectableObject()}});
		    	
		  	// Create an anonymous class that will process the XML response
		  	IPCHelper.XMLResponseProcessor proc = new IPCHelper.XMLResponseProcessor(){
		  
		  		public void processXmlReponse(XMLText xmlResponse) throws IPCException 
		  		{
					// Loop through XML child elements
					for (Iterator i=xmlResponse.getChildren(); i.hasNext(); ) {
						XMLElement subelement = (XMLElement)i.next();
						// Look for Comments 
						if("comments".equalsIgnoreCase(subelement.getName()))
						{
							// Matching on the element name ignores case. The text passed to
							// loadComments comes from that element's "comments" attribute.
							loadComments((String) subelement.getAttrMap().get("comments"));								
						}
					}
		  		}
		  	};	  	
		  	
		  	IPCResponse ipcResponse = new CheckedIPC(){
		
				protected IPCResponse callIPC() throws IPCException 
				{
					// A load request carries no data buffer.
					return IPCHelper.sendIPCMessageByte(xmlRequest, null, proc);
				}
		  		
		  	}.send();
		  	
		  	byte[] dataBuffer; 
		  	
		  	// Returns null when there is no response or the response holds no data, so callers
		  	// must handle null.
		  	if (ipcResponse != null
		  	  	&& (dataBuffer = ipcResponse.getDataBuffer()) != null)
		  	{
		  		if (Debug.writeOnlyOriginalScriptContents)
		  			setContentsOfFirstLoad(Util.UTF8BytesToString(dataBuffer));
		  		return new ByteArrayInputStream(dataBuffer);
		  	}
		  	
			return null;
		}
	}
	
	@Override
	public void dispose() {
		// release the agent properties
		getNotesLotusScriptAgent().releaseProperties();
		super.dispose();
	}
	
	/**
	 * save the agent properties for this agent
	 *
	 * @exception IPCException
	 */
	protected void saveAgentProperties() throws IPCException
	{
		trace("saveAgentProperties", "======== [START] ========");
		
		try {
			// Only AgentPropertiesIPCException is caught. Its IPC response goes through the
			// special-exception check, and any other exception propagates.
			getNotesLotusScriptAgent().doSave();

		} catch (NotesLotusScriptAgent.AgentPropertiesIPCException ipcex) {
			checkForAndThrowSpecialIPCExceptions(
				"AgentLSApiSession.saveAgentProperties()",
				true,
				ipcex.getIPCResponse() );
		}
		
		trace("saveAgentProperties", "======== [END] ========");
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 	Overrides
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	//! Create the standard sections
	/*!
		Agents have the Initialize and Terminate sections
		
		@param textEditor containing text manager
		@param backingFile resource for file
		@return array of standard sections created
	*/
	@Override
	public ScriptObjectNode[] createStandardSections(
		ITextManager textEditor, IFile backingFile)
	{
		List nodes = new ArrayList();
		nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.INITIALIZE, "Initialize"));
		nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.TERMINATE, "Terminate"));
        
        return (ScriptObjectNode[])nodes.toArray(new ScriptObjectNode[0]);
	}

	@Override
	public NotesDesignElement getDesignElement()
	{
		return super.getDesignElement();
	}
	
	//! Get a user friendly name to display in the editor part
	@Override
	public String getTitle() {
		return ResourceHandler.getString("AgentLSApiSession.Agent");
	}
	
	//! Adapt to the agent design element
	@Override
	public Object getAdapter(Class adapter)
	{
		// Both the generic and the agent-specific design element class resolve to the same agent.
		// Every other adapter type yields null.
		if (adapter == NotesDesignElement.class) {
			return this.getNotesLotusScriptAgent();
		} else if (adapter == NotesLotusScriptAgent.class) {
			return this.getNotesLotusScriptAgent();
		} else {
			return null;
		}
	}

	private void trace(final String where, final String comment)
	{
		// Failures while building or writing trace text are caught and reported, so tracing never
		// breaks the operation being traced.
		try {
			if (_enableTracing) {
				StringBuilder sb = new StringBuilder()	
					.append('[').append(this.getNotesLotusScriptAgent().getName()).append(']')
					.append(" NoteID=").append(this.getNotesLotusScriptAgent().getNoteId() )
					.append(" TID=").append( Thread.currentThread().getId())
					.append(" pAgentSel=").append( this.getNotesLotusScriptAgent().getAgentSelectableObject() )
					.append(" AgentLSApiSession.").append(where).append("(): ")
					.append(comment);
				
				String text = sb.toString();
	
				// Enabled trace output always goes to standard output. It goes to the log only
				// when _traceToLogAsWell is also set.
				System.out.println(text);
	
				if(_traceToLogAsWell)
	    		{	    		
		    		DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(text);  	   	
	    		}   
			}
				
		} catch (Exception ex) {

			String text = "AgentLSApiSession." + where + "(): " + comment + " <Exception while tracing output.>\n";

			System.out.println(text);
			ex.printStackTrace();

			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(
				this.getClass(), "trace", ex, text );

		}
	}
	
	private NotesLotusScriptAgent getNotesLotusScriptAgent() {
		return (NotesLotusScriptAgent) this.getDesignElement();
	}
	
	// To help with debugging: 
	private boolean _enableTracing = false,
	                _traceToLogAsWell = false;

	/**
	 * These flags are static, so they apply to every agent session. Each one gates one step of
	 * saveContents.
	 */
	private static boolean	_saveAgentProperties = true,
		_refreshEFS = true,
		_saveScriptContents = true;

}
