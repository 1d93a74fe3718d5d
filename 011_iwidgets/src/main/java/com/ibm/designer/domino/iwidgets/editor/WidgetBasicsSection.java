/*
 * Property section that creates a WidgetBasicsPanel on request and updates that panel's contents
 * after each section refresh.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.BasePropertySection;

import org.eclipse.swt.widgets.Composite;

public class WidgetBasicsSection extends BasePropertySection{
	private WidgetBasicsPanel panel;
	
	public WidgetBasicsSection() {}

	@Override
	protected BasePanel getPropertyPanel(Composite parent, int style) {
		 panel =  new WidgetBasicsPanel(parent, style);
		return panel;
	}
	
	 public void refresh() {
	        super.refresh();
	        // panel is set only in getPropertyPanel, so refresh relies on that call having
	        // happened first.
	        panel.updateContents();
	    }
	 
	
}
