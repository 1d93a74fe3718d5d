/*
 * Orders working sets by name using the default-locale Collator, so names sort by locale rules
 * rather than by raw character codes.
 */
package com.ibm.designer.domino.navigator.actions.workingset;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.ui.IWorkingSet;

public class DesignerWorkingSetComparator implements Comparator<IWorkingSet> {
	private Collator _collator = Collator.getInstance();
	
	public DesignerWorkingSetComparator () {
	}
	
	public int compare (IWorkingSet leftWorkingSet, IWorkingSet rightWorkingSet) {
		String leftName = leftWorkingSet.getName() ;
		String rightName = rightWorkingSet.getName();
		return _collator.compare(leftName, rightName);
	}

}
