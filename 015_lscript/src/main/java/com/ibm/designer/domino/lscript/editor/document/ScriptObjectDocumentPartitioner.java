package com.ibm.designer.domino.lscript.editor.document;

import org.eclipse.jface.text.rules.FastPartitioner;

/**
 * Partitioner subclass for the text manager.
 * 
 * This is the code that handles actually breaking up the document into smaller
 * pieces for syntax coloring. Each of the partitions has its own color. The
 * scanner class handles how the document gets organized into sections.
 * 
 */
public class ScriptObjectDocumentPartitioner extends FastPartitioner {

	/**
	 * Construct the scanner, we use fast partitioning.
	 */
	public ScriptObjectDocumentPartitioner() {
		// Each partitioner gets its own scanner instance. Content types follow
		// PartitionTypes.toArray.
		super(new ScriptObjectDocumentPartitionScanner(),
				ScriptObjectDocument.PartitionTypes.toArray());
	}
	
	/*
	 * True when a document is attached and it holds all managing position
	 * categories.
	 */
	public boolean isConnected() {
		// No document has been attached to this partitioner.
		if (fDocument == null) {
			return false;
		}
		
		// If any category is missing from the document, this partitioner's positions are not kept
		// there. A null list counts as connected.
		String[] categories= getManagingPositionCategories();
		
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
