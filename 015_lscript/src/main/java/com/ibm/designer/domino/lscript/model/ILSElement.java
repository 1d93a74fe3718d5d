package com.ibm.designer.domino.lscript.model;

import com.ibm.designer.domino.lscript.ipc.ILSApiSession;

import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;

public interface ILSElement {
	
	/**
	 * Attribute names used when storing an element and its symbol scope on a marker.
	 */
	public static final String MARKER_ATTRIBUTE = "lsElement"; //$NON-NLS-1$
	public static final String MARKER_SYMBOL_SCOPE = "symbolScope"; //$NON-NLS-1$

	String getName();
	/**
	 * GroupLSElements sorts and keys children by getName(false).
	 */
	String getName(final boolean fullyQualified);
	String getLSDoc(ILSApiSession lsApiSession);
	Image getImage();
	boolean isPublicMember();
	String getDisplayString();
	String getReplacementString();
	IContextInformation getContextInformation();
	String getAdditionalProposalInfo(ILSApiSession lsApiSession);
	String getOwnerModule();
	/**
	 * GroupLSElements sets this on every grouped element when given its container.
	 */
	void setContainerElement(ILSElement element);
	ILSElement getContainerElement();
	
	/**
     * Returns the offset within the document that should be used to position
     * the cursor after applying this proposal.
     * 
     * @param offset
     *            the offset of the document start at the time when
     *            <code>apply</code> is called.
     * @return offset within the document that will be selected after applying
     *            this proposal, harmless if not valid.
     */
    int getCursorPositionAfterReplacement(int offset);
}
