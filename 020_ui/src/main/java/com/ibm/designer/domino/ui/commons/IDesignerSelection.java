/*
 * Declares an adaptable selection that reports its designer project and the underlying selected
 * object.
 */
package com.ibm.designer.domino.ui.commons;

import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.core.runtime.IAdaptable;

public interface IDesignerSelection extends IAdaptable {
	public ICommonDesignerProject getDesignerProject();
	public Object getSelectionObject();
}
