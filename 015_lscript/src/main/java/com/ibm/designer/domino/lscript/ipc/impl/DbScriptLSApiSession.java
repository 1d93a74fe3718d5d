package com.ibm.designer.domino.lscript.ipc.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDBScript;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.proxies.FormulaDialogIPC;
import com.ibm.designer.domino.ide.resources.proxies.FormulaDialogIPCModel;
import com.ibm.designer.domino.ide.resources.proxies.FormulaDialogIPCResponseHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.ipc.CompileNoteResults;
import com.ibm.designer.domino.lscript.ipc.IPCHelper;
import com.ibm.designer.domino.lscript.ipc.LSApiSession;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * A LotusScript session for the database script design element. It reads formula items before
 * loading the script and writes them back during save processing.
 */
public class DbScriptLSApiSession extends LSApiSession 
{
	// Formula items that were found for this DbScript
	protected FormulaItemInfo _formulaItemInfo;
	// Formula items that will be written on next save
	protected HashMap<String,String> _formulaItemsToWrite;
	
	/**
	 * A field stays null when the formula dialog IPC returned no items of that kind.
	 */
	public class FormulaItemInfo {
		public HashMap<String,String> formulas;
		public HashMap<String,String> errors;
	}

	/**
	 * Constructor
	 * @param element Element that this session is for.
	 */
	public DbScriptLSApiSession(NotesDBScript element)
	{
		super(element);
	}
	
	@Override
	public ScriptObjectNode[] createStandardSections( final ITextManager textEditor, final IFile backingFile )
	{
		// The database event sections come first, followed by Initialize and Terminate.
		List nodes = new ArrayList(); 

	    nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.POSTOPEN, "Postopen"));
	    nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.POSTDOCUMENTDELETE, "Postdocumentdelete"));
	    nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.QUERYCLOSE, "Queryclose"));
	    nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.QUERYDOCUMENTDELETE, "Querydocumentdelete"));
	    nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.QUERYDOCUMENTUNDELETE, "Querydocumentundelete"));
	    nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.QUERYDRAGDROP, "Querydragdrop"));
	    nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.POSTDRAGDROP, "Postdragdrop"));
	    nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.QUERYDROPTOARCHIVE, "Querydroptoarchive"));
	    nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.POSTDROPTOARCHIVE, "Postdroptoarchive"));

		nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.INITIALIZE, 	"Initialize"));
		nodes.add(new ScriptObjectNode(textEditor, backingFile, Constants.SectionType.TERMINATE, 	"Terminate"));

	    return (ScriptObjectNode[])nodes.toArray(new ScriptObjectNode[0]);
	}
	
	@Override
	public String getTitle()
	{
		return "";
	}
	
    /**
	 * Does basically the same as LSApiSession.loadContents except it first reads the
	 * formula items via the formula dialog IPC.
	 * 
	 */
    @Override
    public InputStream loadContents()
    	throws IPCException
    {
    	// Formula items are read before the script contents, so getLastReadFormulaItems() reflects
    	// this load.
    	_formulaItemInfo = readFormulaItemsViaIPC();
    	
    	if (_formulaItemInfo.errors != null && _formulaItemInfo.errors.size() > 0) 
    	{
    		boolean foundProblems = false;
    		String message = ResourceHandler.getString("DbScriptLSApiSession.Errorswereencounteredloadingthefo");
    		for (String key : _formulaItemInfo.errors.keySet()) 
    		{
    			String value = _formulaItemInfo.errors.get(key);
    			
    			// Error 546 is skipped
    			if (value.startsWith("546:"))
    				continue;
    			
                foundProblems = true;
    			message += key + ": " + value + "\n";
    		}
    		
    		if (foundProblems && DesignerLoggerAdapter.LS_EDITOR_LOG.isWarnEnabled())
    			DesignerLoggerAdapter.LS_EDITOR_LOG.warnp(this, "loadContents", message);
    	}
    	
    	// Load the script contents
    	return super.loadContents();
    }
    
    /**
	 * Creates the database script design element and returns its note id
	 */
	@Override
	protected String createMissingDesignElement() throws IPCException
	{
	    // "0" is returned when the response carries neither a noteid nor an error attribute.
	    final String result[] = new String[] {"0"};
		// Every occurrence of "LSEditor" in the generated request text is replaced with
		// "scriptContent".
		final String xmlRequest = createXMLRequest("CreateDatabaseScript", null).replace("LSEditor", "scriptContent");
		
	    if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled())
	    	DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(xmlRequest);
	    	
	
		  IPCHelper.XMLResponseProcessor proc = new IPCHelper.XMLResponseProcessor(){
		  
		  	public void processXmlReponse(XMLText xmlResponse) throws IPCException 
	  		{
		  		try {
		  		
		  			String data = xmlResponse.getContent();
	
		  			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled())
		  				DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(data);
		  			
		  			// A noteid attribute takes precedence over an error attribute.
		  			if (xmlResponse.getAttrMap().containsKey("noteid")) 
		  			{
						String id = (String)xmlResponse.getAttrMap().get("noteid");
						// Metadata is refreshed only for a non-empty id other than "0". The id is
						// returned either way.
						if (  StringUtil.isNotEmpty( id )
						   && StringUtil.equals(id, "0") == false )
						{
							NotesDesignElement dbScript = DominoResourcesPlugin.getSpecialNotesDesignElement( 
									getDominoDesignerProject(), "metamodel.databasescript");
			    			if (	dbScript != null )
			    				dbScript.refreshMetadata();
						}
						  
		  				// extract the note id returned by Domino 
		  				result[0] = id;
		  				
		  			} else if (xmlResponse.getAttrMap().containsKey("error")) {
		  				
		  				String error = (String)xmlResponse.getAttrMap().get("error");
		  				String statusMessage = (String)xmlResponse.getAttrMap().get("statusmsg");
	
		  				// The exception message has the form "Error <error> - <statusmsg>".
		  				throw new IPCException("Error "+error + " - " +statusMessage);
		  			}
	  			
	  			} catch (IPCException ex) {
	  				// An IPCException passes through unchanged. Any other exception is rewrapped
	  				// with its message only.
	  				throw ex;
	  			} catch (Exception ex) {
	  				throw new IPCException( ex.getMessage() );
	  			}
	  		}
		  };
		  
		  new CheckedIPC(){
		
				protected IPCResponse callIPC() throws IPCException 
				{
					// send an empty data buffer
					return IPCHelper.sendIPCMessageByte(xmlRequest, new byte[0], proc);
				}
				
			}.send();
	
		return result[0];
	}
	


	/**
	 * Does basically the same as LSApiSession.onSaveContents except it first writes the
	 * formula items via the formula dialog IPC.
	 */	
	@Override
	protected void onSaveContents(CompileNoteResults results) throws IPCException
	{
		// Formula items are written before the superclass handles the saved results.
		writeFormulaItemsViaIPC();
		super.onSaveContents(results);
	}
	
	/**
	 * @return formula dialog IPC model for this database script
	 */
	public FormulaDialogIPC.ISupportsFormulaDialogIPC getFormulaDialogIPCModel()
	{
		// A new model is built on every call.
		return new FormulaDialogIPCModel( getDominoDesignerProject(), getDesignElement() );
	}

	/**
	 * Retrieves the form item formulas for this Database Script
	 * @return the formulas and errors that were read
	 */
	public FormulaItemInfo readFormulaItemsViaIPC()
	{
		FormulaItemInfo result = new FormulaItemInfo();
		
		FormulaDialogIPCModel ipcModel = new FormulaDialogIPCModel( getDominoDesignerProject(), getDesignElement() );

    	final boolean DELETE_ALL = false;
    	
    	if (DELETE_ALL)
    		FormulaDialogIPC.deleteAllDBScriptNoteItems(ipcModel);
		
		FormulaDialogIPCResponseHandler handler = 
			FormulaDialogIPC.readFormulaItemsFromNote(
					ipcModel,
					FormulaDialogIPC.getDBScriptEventItemNames(),
					true);
		
		// Process returned formula items
		if (null != handler.formulaItems) 
		{
			// This is a shallow copy, so the result does not share its map with the handler.
			result.formulas = (HashMap<String,String>)handler.formulaItems.clone();
		}

		// Process error items
		if (null != handler.errorItems) 
		{
			result.errors = (HashMap<String,String>)handler.errorItems.clone();
		}
		
		return result;
	}
	
	/**
	 * Writes the form item formulas for this Database Script
	 * @return HashMap<String,String> of any errors returned by the formula dialog IPC
	 */
	public HashMap<String,String> writeFormulaItemsViaIPC()
	{
		FormulaDialogIPCResponseHandler handler = 
			FormulaDialogIPC.writeFormulaItemsToNote(
					getFormulaDialogIPCModel(),
					_formulaItemsToWrite,
					true);
		
		String s = handler.getResponse();

	    if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled())
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(s);

		return handler.errorItems;
	}
	
	/**
	 * Returns the formula items that were found for this object in the last
	 * readFormulaItemsViaIPC()
	 */
	public FormulaItemInfo getLastReadFormulaItems() {
		return _formulaItemInfo;
	}
	
	/**
	 * Sets the formula items that will be written on next save.
	 * @param rootNode root node holding the formula nodes
	 */
	public void setFormulaItemsToWriteOnSave( RootScriptObjectNode rootNode )
	{
		// Each call replaces the pending set, discarding items from any earlier call.
		_formulaItemsToWrite = new HashMap<String,String>();
		
		for( ScriptObjectNode node : rootNode.getFormulaNodes() )
		{
			// The item name is derived from the formula node's name.
			String itemName = FormulaDialogIPC.getDBScriptEventItemName(node.getName());
			String itemContents = node.getContents();
			
		    // Empty formula nodes are skipped.
		    boolean hasContents = itemContents.length() > 0;
		    if (!hasContents)
		    	continue;
			
			// If two nodes map to the same item name, the later node wins.
			_formulaItemsToWrite.put(itemName, itemContents);
		}
	}
}
