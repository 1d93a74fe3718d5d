/*
 * Placeholder property section. It lays the parent out as one column and adds a single label whose
 * text is read from ResourceHandler under the key DesignElementProperties.Comingsoon. setInput
 * only passes the part and selection on to the superclass.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class DesignElementProperties extends AbstractPropertySection {
	public void createControls(final Composite parent, final TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);
		// Set after super.createControls, so the parent uses this one-column grid for the label.
		parent.setLayout(new GridLayout(1, true));
		Label l = new Label(parent, SWT.NONE);
		l.setText(ResourceHandler.getString("DesignElementProperties.Comingsoon"));	
	}
	 
	public void setInput(IWorkbenchPart part, ISelection sel) {
		super.setInput(part, sel);
	}
}
