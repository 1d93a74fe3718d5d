package com.ibm.designer.domino.lscript.usused;

/**
 * LSElement defines the base operations for hover help,
 * auto completion and other editing needs.
 */
abstract class LSElement {
	public LSElement() {
	}

	/**
	 * These defaults return empty strings or do nothing until a subclass overrides them.
	 */
	public String getHoverHelp() {
		return "";
	}

	public void getContentProposals() {
	}

	public String getAttributeValue() {
		return "";
	}
}
