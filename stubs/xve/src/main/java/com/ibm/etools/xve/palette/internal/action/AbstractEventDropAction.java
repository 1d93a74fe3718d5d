// Stand-in for the XML visual editor's drop actions: what the editor's drop target hands a drop to.
package com.ibm.etools.xve.palette.internal.action;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.ui.IEditorPart;

/**
 * A drop onto a page editor; the editor calls drop, the subclass does the work in doDrop.
 */
public abstract class AbstractEventDropAction {

	public AbstractEventDropAction() {
	}

	/** @return whether the drop was handled */
	public boolean drop(DropTargetEvent event, IEditorPart editor) {
		return doDrop(event, editor);
	}

	protected abstract boolean doDrop(DropTargetEvent event, IEditorPart editor);
}
