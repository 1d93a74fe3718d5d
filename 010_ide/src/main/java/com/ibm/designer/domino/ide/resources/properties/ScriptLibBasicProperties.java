/*
 * Basic properties for a script library, reading its name and comment from the first element in
 * nEle. setComment writes the comment to the element and, for a NotesScriptLib, also to the
 * library's edited comment. A separate editedComment field holds a pending comment, seeded from
 * getComment on first read.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.Map;

public class ScriptLibBasicProperties extends AbstractDesEleProperties {

	
	public ScriptLibBasicProperties(IDominoDesignerProject desProject, NotesDesignElement element) {
		super(desProject, element);
	}

	public String getName(){
		return nEle[0].getName();
	}

	public String getComment(){
		return nEle[0].getComment();
	}

	/**
	 * If the element write fails, the error is printed and the edited comment is still updated.
	 */
	public void setComment(String comment){
		try{
			nEle[0].setComment(comment);
		}catch(NsfException e){
			e.printStackTrace();
		}

		if(nEle[0] instanceof NotesScriptLib){
			((NotesScriptLib)nEle[0]).setEditedComment(comment);
		}
	}
	
	private String editedComment;
	
	/**
	 * Fetches the comment only while no edited value has been set.
	 */
	public String getEditedComment() {
		if(editedComment == null) editedComment = getComment();
		return editedComment;
	}

	public void setEditedComment(String editedComment) {
		this.editedComment = editedComment;
	}
	
	@Override
	protected void fillProperties(Map<String, ?> data) {
		
	}

	@Override
	protected String[] getPropertyIds() {
		return null;
	}
}
