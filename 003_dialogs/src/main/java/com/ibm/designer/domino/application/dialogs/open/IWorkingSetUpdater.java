/*
 * Declares operations for announcing working-set changes, recording recently used working sets and
 * overriding whether a working set is prompted for.
 */
package com.ibm.designer.domino.application.dialogs.open;

import org.eclipse.ui.IWorkingSet;

public interface IWorkingSetUpdater {
    public boolean fireWorkingSetChanged(IWorkingSet set);
    
	public void overridePromptForWkSet(boolean val);
	
	public void addRecentWorkingSet(IWorkingSet set);
	
	public void fireWorkingSetChanged(IWorkingSet set, boolean bEvenIfNotInWorkingSets) ;
}
