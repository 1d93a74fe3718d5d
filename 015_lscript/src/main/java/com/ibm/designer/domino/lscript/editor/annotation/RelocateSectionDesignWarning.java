/*
 * A quick-fix marker model for a member that sits in the wrong section; its message, position and
 * fixes all come from the outline node it wraps. getText fills the member's name into a localized
 * message, and getPosition copies the node's range. computeQuickAssisProposals offers two
 * RelocateSectionProposal fixes, one built with true and one with false.
 */
package com.ibm.designer.domino.lscript.editor.annotation;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.quickfix.IQuickFixMarkerModel;
import com.ibm.designer.domino.lscript.editor.quickfix.RelocateSectionProposal;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Warning on a member (sub, function, class, ...) written in a section where it does not belong;
 * its quick fixes move it to a section of its own.
 */
public class RelocateSectionDesignWarning implements IQuickFixMarkerModel {

	private final IDocument document;
	private final IRegion region;
	private final ScriptEditorOutlineNode outlineNode;

	public RelocateSectionDesignWarning(IDocument document, IRegion region, ScriptEditorOutlineNode outlineNode) {
		this.document = document;
		this.region = region;
		this.outlineNode = outlineNode;
	}

	public String getText() {
		return StringUtil.format(ResourceHandler.getString("RelocateSectionDesignWarning.0shouldbemovedtoitsownsection"), //$NON-NLS-1$
				new Object[] { outlineNode.getName() });
	}

	public Position getPosition() {
		// A new Position with the node's offset and length is returned, so a caller that moves it
		// leaves the node's own unchanged; null passes through when the node has no position.
		Position p = outlineNode.getPosition(false);
		return p == null ? null : new Position(p.getOffset(), p.getLength());
	}

	public Image getImage() {
		// Without a running workbench there are no shared images to ask, so the result is null.
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK) : null;
	}

	public ICompletionProposal[] computeQuickAssisProposals() {
		// A new pair of proposals is built on each call, both for the same outline node.
		return new ICompletionProposal[] { new RelocateSectionProposal(outlineNode, true), new RelocateSectionProposal(outlineNode, false) };
	}

	public ScriptEditorOutlineNode getOutlineNode() {
		return outlineNode;
	}
}
