/*
 * An element that gives a text region for context information and takes the offset where content
 * assist started.
 */
package com.ibm.designer.domino.lscript.model;

import org.eclipse.jface.text.Region;

public interface ILSContextualInfoElement {

	Region getContextInformationRegion();
	
	void setContentAssistDocumentOffset(int offset);
}
