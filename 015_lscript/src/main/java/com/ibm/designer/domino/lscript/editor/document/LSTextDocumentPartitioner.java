package com.ibm.designer.domino.lscript.editor.document;

import org.eclipse.jface.text.rules.FastPartitioner;

/**
 * Partitioner used for formula text.
 */
public class LSTextDocumentPartitioner extends FastPartitioner {

	/**
	 * Create a new simple text partitioner.
	 */
	public LSTextDocumentPartitioner() {
		// examine it as if it were text
		super(new SimpleScanner(ScriptObjectDocument.PartitionTypes.LS_FORMULA_TEXT),
				ScriptObjectDocument.PartitionTypes.toArray());
	}
	
	/*
	 * True when a document is attached and it holds all managing position
	 * categories.
	 */
	public boolean isConnected() {
		// No document is attached, so nothing can be connected.
		if (fDocument == null) {
			return false;
		}
		
		// If any category is missing from the document, this partitioner's positions are not kept
		// there.
		String[] categories= getManagingPositionCategories();
		
		// With no categories there is nothing to check, so the partitioner counts as connected.
		if (categories != null) {
			for (String category : categories) {
				if (!fDocument.containsPositionCategory(category)) {
					return false;
				}
			}
			return true;
		}

		return true;
	}
}
