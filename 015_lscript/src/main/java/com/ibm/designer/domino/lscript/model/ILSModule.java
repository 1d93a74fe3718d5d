/*
 * A script module in the model that is tied to a design element and a text manager. It can be
 * attached to and detached from an editor and rebuilt with updateModel. It can also be queried for
 * section contents, section comments, includes and node labels within a symbol scope.
 */
package com.ibm.designer.domino.lscript.model;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;

import org.eclipse.ui.IEditorPart;

public interface ILSModule extends ILSContainer {
	
	String getQualifiedName();
	
	NotesDesignElement getDesignElement();
	
	String getSectionComments(ILSElement lsElement);
	
	void connectEditor(IEditorPart editor);
	
	void disconnectEditor();
	
	boolean isOptionPublic();
	
	void updateModel();
	
	String locateNode(SymbolScope sc, String label);
	
	public String[] getIncludes();
	public String getSectionContents(Constants.SectionType sectionType);
	
	ITextManager getTextManager();

}
