/*
 * Presents a CTabFolder as a node whose children are its tab items, so a traversal can pass from
 * the folder to each CTabItem.
 */
package com.ibm.designer.domino.automation.wrapper;

import org.eclipse.swt.custom.CTabFolder;

/**
 * Adapter for SWT CTabFolder
 */
public class SWTCTabFolderAdapter  extends SWTControlAdapter {
	@Override
	public boolean hasChildren(Object element) {
		return true;		
	}
	@Override
	public Object[] getChildren(Object element) {
		CTabFolder folder = (CTabFolder)element;
		if(!folder.isDisposed()) {					
			return folder.getItems();
		}	
		// A disposed folder yields null rather than an empty array, even though hasChildren still
		// reports true.
		return null;
	}
	@Override
	public void redraw(Object element) {
		CTabFolder client = (CTabFolder)element;
		client.redraw();
	}
	@Override
	public GenerationData getGenerationData(Object element) {
		return super.getGenerationData(element);			
	}
}
