// Stand-in for the XPages editor's Events view (the host editor's, not rebuilt): a plain view the perspectives place.
package com.ibm.designer.domino.xsp.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class EventsView extends ViewPart {

	private Label label;

	public void createPartControl(Composite parent) {
		label = new Label(parent, SWT.WRAP);
		label.setText("The events of a page's controls are edited in the page source."); //$NON-NLS-1$
	}

	public void setFocus() {
		label.setFocus();
	}
}
