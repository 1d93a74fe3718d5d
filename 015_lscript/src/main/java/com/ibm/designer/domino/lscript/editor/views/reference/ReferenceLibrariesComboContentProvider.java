/*
 * Supplies the entries of the reference-library combo. If the viewer input is an
 * ILotusScriptObject array, that array is shown as is; otherwise the six fixed library names below
 * are offered. The chosen name becomes the tree content provider's input, where two of these names
 * are matched by equals to pick a local source instead of an IPC request.
 */
package com.ibm.designer.domino.lscript.editor.views.reference;

import com.ibm.designer.domino.lscript.ipc.legacy.ILotusScriptObject;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ReferenceLibrariesComboContentProvider implements
		IStructuredContentProvider {
	public static final String REF_LS_LANGUAGE = "LotusScript Language"; //$NON-NLS-1$
	public static final String REF_DOMINO_CLASSES = "Domino: Classes"; //$NON-NLS-1$
	public static final String REF_DOMINO_CONSTANTS = "Domino: Constants"; //$NON-NLS-1$
	public static final String REF_DOMINO_SUBS = "Domino: Subs and Functions"; //$NON-NLS-1$
	public static final String REF_DOMINO_VARS = "Domino: Variables"; //$NON-NLS-1$
	public static final String REF_OLE = "OLE"; //$NON-NLS-1$

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof ILotusScriptObject[]) {
			return (ILotusScriptObject[]) inputElement;
		}

		// Any other input, null included, yields a fresh array of the six names in this display
		// order.
		return new String[] { REF_LS_LANGUAGE, REF_DOMINO_CLASSES,
				REF_DOMINO_CONSTANTS, REF_DOMINO_SUBS, REF_DOMINO_VARS, REF_OLE };
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}
}
