/*
 * Contract for navigator filters: a disable switch, the perspectives they apply to, and a hook
 * that filters a window's menus.
 */
package com.ibm.designer.domino.navigator.api;

import java.util.List;

import org.eclipse.ui.IWorkbenchWindow;

public interface IDesignerPerspectiveNavigatorFilter {
	
	public void setDisabled(boolean isFilterDisabled);
		
	public List<String> getPerspectivesToFilterOn();
	
	public void filterMenus(IWorkbenchWindow window, boolean isFilterEnabled);

}
