// Stand-in for the commons SWT library: a tree viewer that tells which top-level rows its filters let through.
package com.ibm.commons.swt.viewers;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;

public class FilterableTreeViewer extends TreeViewer {

	public FilterableTreeViewer(Tree tree) {
		super(tree);
	}

	/** The top-level elements that pass the filters, in the order shown. */
	public Object[] getFilteredItems() {
		return getSortedChildren(getInput());
	}
}
