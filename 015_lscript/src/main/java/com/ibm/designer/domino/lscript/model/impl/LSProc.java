/*
 * Models a procedure for code completion and serves as its own context information. Completion
 * text and cursor position come from the inherited keyword-and-procedure helpers. The context
 * popup is offered only when arguments exist; it is placed at the offset set by the content
 * assistant and shows the argument string.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.model.ILSContextualInfoElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.Map;

import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationExtension;

public class LSProc extends	AbstractLSElement implements IContextInformation, IContextInformationExtension, ILSContextualInfoElement {
	/**
	 * Document offset of the completion. It stays 0 until setContentAssistDocumentOffset is called
	 * and is used as both the region start and the context position.
	 */
	private int contentAssistOffset = 0;
	
	public LSProc(XMLElement element, Map<String, String> namespaceMap)
	{
		super(element, namespaceMap);
	}

	public Region getContextInformationRegion()
	{
		// Building the replacement string fills the inherited region as a side effect; if it is
		// still null afterwards, no region is returned.
		if(contextualInformationRegion == null)
			getReplacementString();
		if(contextualInformationRegion == null)
			return null;
		return new Region(contentAssistOffset, contextualInformationRegion.getLength());
	}

	public void setContentAssistDocumentOffset(int contentAssistOffset) 
	{
		this.contentAssistOffset = contentAssistOffset;
	}
	
	protected String getImagePath() 
	{
		
		// Any data type other than Void, including a missing one, gets the function icon.
		if(!StringUtil.equalsIgnoreCase(getAttribute("dataType", false), "Void" ))			
			return "icons/function.png";
		else
			return "icons/subroutine.png";
	}
	
	public boolean displayEmptyArguments()
	{
		return true;
	}

	public String getReplacementString()
	{
		return super.getReplacementStringLSKeywordAndLSProc();
	}

	public IContextInformation getContextInformation() {
		if(arguments == null || arguments.size() == 0)
			return null;
		else
			return this;	
	}
	
	public String getContextDisplayString() {
		return getDisplayString(true).getString();
	}

	public int getContextInformationPosition() {
		return contentAssistOffset;
	}

	public int getCursorPositionAfterReplacement(int nReplacementOffset) {
		return super.getPosAfterReplaceLSKeywordAndLSProc(nReplacementOffset);
	}

	public String getInformationDisplayString() {
		if(arguments == null)
			return "";
		else if(arguments.isEmpty())
			return "";
		else
			return getArgumentString();
	}
	public boolean isDestructor() {
		return "delete".equalsIgnoreCase(getName(false));
	}

	public boolean isConstructor() {
		return "new".equalsIgnoreCase(getName(false));
	}


}
