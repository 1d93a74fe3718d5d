package com.ibm.designer.domino.lscript.ipc.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;
import com.ibm.designer.domino.ide.resources.properties.AbstractDesEleProperties;
import com.ibm.designer.domino.ide.resources.properties.ScriptLibBasicProperties;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.ipc.CompileNoteResults;
import com.ibm.designer.domino.lscript.ipc.LSApiSession;
import com.ibm.workplace.notes.ipc.xml.util.Util;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;

/**
 * Implementation of the ILSapi for Script Libraries
 *
 */
public class ScriptLibLSApiSession extends LSApiSession{	
	/**
	 * Every use below checks this for null, so a session without basic properties skips all
	 * comment handling but still loads and saves.
	 */
	private ScriptLibBasicProperties basicProperties;
	

	/**
	 * Creates the session for the given script library and keeps its basic properties.
	 */
	public ScriptLibLSApiSession(NotesScriptLib scriptLibrary) {
		super(scriptLibrary);
	    // getAdapter returns this same instance, so a comment edited through the adapter is the
	    // one that saving later reads.
	    basicProperties= scriptLibrary.getPropertyProvider().getBasicProperties();
	}
	
	/* (non-Javadoc)
	 * 	 * &lt;br&gt; Takes care of creating the Script Object nodes as required by a script library.<br>
	 * By default we have two Sections
	 *  1. The Initialize Section
	 *  2. The Terminate Section
	 *
	 */
	@Override
	public ScriptObjectNode[] createStandardSections(ITextManager textManager, IFile file) {
		 // Array order is Initialize, then Terminate. Each call builds new nodes.
		 ArrayList<ScriptObjectNode>  list= new ArrayList<ScriptObjectNode>();
		 list.add(new ScriptObjectNode(textManager,file,Constants.SectionType.INITIALIZE, "Initialize"));
         list.add(new ScriptObjectNode(textManager,file,Constants.SectionType.TERMINATE, "Terminate"));
         return list.toArray(new ScriptObjectNode[]{});
	}
	
	/**
	 * Logic to load comments for a Script Library.
	 * The decoded comment is stored in the basic properties.
	 */
	@Override
	protected void loadComments(String comment) {
	    // A null or empty comment leaves any edited comment unchanged. A non-empty comment is
	    // XML-decoded before it is stored.
	    if (StringUtil.isNotEmpty(comment)){
            if (basicProperties!= null)	basicProperties.setEditedComment(Util.XMLDecode(comment));
        }
	}
	/**
	 * Used to implement when the user saves the Script Library Editor.
	 * Adds the edited comment from the basic properties, if any.
	 */
	@Override
	protected void contributeToSaveParams(ArrayList<String[]> params) {
		  // The "comments" entry is added only when an edited comment exists.
		  if (basicProperties != null && basicProperties.getEditedComment() != null) 
          	params.add(new String[] {"comments",basicProperties.getEditedComment()}); //$NON-NLS-1$
	}
	
	/**
	 * Sets the edited comment on the Design Element before saving.
	 */
	@Override
    protected void onSaveContents(CompileNoteResults results)
    throws IPCException {
		if (basicProperties != null) {
			// A failure to set the comment is logged and swallowed, so the save still goes on.
			try {
				if (basicProperties.getEditedComment() != null) {
					getDesignElement().setComment(basicProperties.getEditedComment());
				}
			} catch (NsfException e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.error(e, "Error while setting the comments", new Object[0]); //$NON-NLS-1$
				}
			}			
		}
		// Runs after the comment is set, and also when setting it failed.
		super.onSaveContents(results);
   }
	
	
	@Override
	public String getTitle() {
		return ResourceHandler.getString("ScriptLibLSApiSession.ScriptLibrary"); //$NON-NLS-1$
	}
	
	  @Override
	  public Object getAdapter(Class adapterClass) {
		// Matches only this exact class, not subclasses of it.
		if (adapterClass == AbstractDesEleProperties.class) {
			return basicProperties;
		}
		return super.getAdapter(adapterClass);
	}
	

}
