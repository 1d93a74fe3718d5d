/*
 * A placeholder proposal for when quick assist finds nothing: it shows a localized message, apply
 * does nothing, and every other getter returns null.
 */
package com.ibm.designer.domino.lscript.editor.quickfix;

import com.ibm.designer.domino.lscript.ResourceHandler;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * The single proposal shown when quick assist finds nothing to fix; applying it changes nothing.
 */
public class NoQuickFixProposal implements ICompletionProposal {

	public void apply(IDocument document) {
	}

	/**
	 * In JFace a null selection means the caret and selection stay where they are after apply.
	 */
	public Point getSelection(IDocument document) {
		return null;
	}

	public String getAdditionalProposalInfo() {
		return null;
	}

	public String getDisplayString() {
		return ResourceHandler.getString("NoQuickFixProposal.Noquickfixesavailable"); //$NON-NLS-1$
	}

	public Image getImage() {
		return null;
	}

	public IContextInformation getContextInformation() {
		return null;
	}
}
