package com.ibm.designer.domino.navigator;

import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

class DDViewer$2$2$1$1 extends SelectionAdapter {
	final DDViewer$2$2$1 dialog;
	private final ICommonDesignerProject designerProject;
	DDViewer$2$2$1$1(DDViewer$2$2$1 dialog, ICommonDesignerProject designerProject) {
		this.dialog = dialog;
		this.designerProject = designerProject;
	}
	public void widgetSelected(SelectionEvent e) {
		// asyncExec defers the close and the action until after this selection event returns.
		Display.getCurrent().asyncExec(new DDViewer$2$2$1$1$1(this, designerProject));
	}
}
