/*
 * Agent property provider built on the script library provider. It creates one AgentProperties
 * from the inherited project and element, and the Java and LotusScript getters both return that
 * same object.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

public class AgentPropertyProvider extends ScriptLibPropertyProvider {

	private AgentProperties properties= null;
	public AgentPropertyProvider(IDominoDesignerProject desPrjName,	NotesDesignElement nEle ) {
		super(desPrjName, nEle);
		properties = new AgentProperties( _desProject, _desElement );		
	}


	
	public AgentProperties getJAgentProperties(){
		return properties;
	}

	public AgentProperties getLotusScriptAgentProperties(){
		return properties;
	}
	
}
