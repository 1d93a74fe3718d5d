/*
 * Supplies an ImportResourceTypes array to a structured viewer as its elements; any other input
 * yields null, and it keeps no state.
 */
package com.ibm.designer.domino.javalib.actions;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class FileTypeContentProvider implements IStructuredContentProvider  {
	
	public Object[] getElements(Object element) {
		if(element instanceof ImportResourceTypes[])
			return (ImportResourceTypes[]) element;
		return null;
	}
	
	public void dispose() {}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
