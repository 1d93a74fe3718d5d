/*
 * Quick-diff reference provider that is always enabled but returns no reference document and no
 * id; a document can only be stored and read back through its accessors.
 */
package com.ibm.designer.domino.lscript.editor.quickdiff;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.quickdiff.IQuickDiffReferenceProvider;

public class LSQuickDiffReferenceProvider implements
		IQuickDiffReferenceProvider {
	/**
	 * getReference does not read this field; only the accessors below use it.
	 */
	public IDocument _referenceDocument;

	public LSQuickDiffReferenceProvider() {}

	public void set_referenceDocument(IDocument document) {
		_referenceDocument = document;
	}
	
	public IDocument get_referenceDocument() {
		return _referenceDocument;
	}
	
	public IDocument getReference(IProgressMonitor monitor) throws CoreException {
		return null;
	}

	public void setActiveEditor(ITextEditor editor) {

	}

	public String getId() {
		return null;
	}

	public void setId(String id) {

	}

	public boolean isEnabled() {
		return true;
	}

	public void dispose() {

	}

}
