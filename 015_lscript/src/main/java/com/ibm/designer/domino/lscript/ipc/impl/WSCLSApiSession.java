package com.ibm.designer.domino.lscript.ipc.impl;

import com.ibm.designer.domino.ide.resources.jni.NotesWSConsumer;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.ipc.LSApiSession;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;

/**
 * Implementation of the ILSSession extension for Web Service Consumers.
 * 
 * This implementation of ilsApiSession has to handle creation of the initial script object node structure
 */
public class WSCLSApiSession extends LSApiSession {
	
	/**
	 * Default Constructor for the session.
	 */
	public WSCLSApiSession(NotesWSConsumer consumer) {
		// Keeps no properties, so comment loading and the save parameters are left to the base
		// class.
		super(consumer);
	}
	
	
	/* (non-Javadoc)
	 * &lt;br&gt; Takes care of creating the Script Object nodes as required by a lotus WS Consumer.<br>
	 * By default we have two Sections
	 *  1. The Initialize Section
	 *  2. The Terminate
	 *
	 */
	@Override
	public ScriptObjectNode[] createStandardSections(ITextManager textManager, IFile file) {
		 // These are the same two sections as for a script library, in the order Initialize, then
		 // Terminate. Each call builds new nodes.
		 ArrayList<ScriptObjectNode>  list= new ArrayList<ScriptObjectNode>();
		 list.add(new ScriptObjectNode(textManager,file,Constants.SectionType.INITIALIZE, "Initialize"));
         list.add(new ScriptObjectNode(textManager,file,Constants.SectionType.TERMINATE, "Terminate"));
         return list.toArray(new ScriptObjectNode[]{});
	}
	
	
	@Override
	public String getTitle() {
		// The title is looked up by resource key.
		return ResourceHandler.getString("WSCLSApiSession.WebServiceConsumer"); //$NON-NLS-1$
	}
	
	
}
