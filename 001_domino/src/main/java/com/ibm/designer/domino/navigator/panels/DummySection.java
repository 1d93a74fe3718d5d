/*
 * Placeholder property section. It gives the parent a one-column grid layout and adds one label
 * whose text comes from ResourceHandler under the key DummySection.Comingsoon. No input handling
 * is added.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class DummySection extends AbstractPropertySection {
	@Override
	public void createControls(final Composite parent, final TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);
		Composite parentPane = parent;
		parentPane.setLayout(new GridLayout(1, true));
		Label l = new Label(parentPane, SWT.NONE);
		l.setText(ResourceHandler.getString("DummySection.Comingsoon"));
	}
}
