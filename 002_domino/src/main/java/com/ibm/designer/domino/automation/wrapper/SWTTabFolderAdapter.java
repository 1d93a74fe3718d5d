/*
 * Presents a TabFolder as a node whose children are its TabItems. Once the folder is disposed it
 * returns null, even though hasChildren always answers true.
 */
package com.ibm.designer.domino.automation.wrapper;

import org.eclipse.swt.widgets.TabFolder;

/**
 * Adapter for SWT TabFolder
 */
public class SWTTabFolderAdapter  extends SWTControlAdapter {
	@Override
	public boolean hasChildren(Object element) {
		return true;		
	}
	@Override
	public Object[] getChildren(Object element) {
		TabFolder folder = (TabFolder)element;
		if(!folder.isDisposed()) {					
			return folder.getItems();
		}	
		return null;
	}
	@Override
	public void redraw(Object element) {
		TabFolder client = (TabFolder)element;
		client.redraw();
	}
}
