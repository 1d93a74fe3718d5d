/*
 * Supplies the basic-properties panel and model for an application, built on
 * AbstractAppPropSection's project lookup.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.application.AppPropBasicPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class AppPropBasicSection extends AbstractAppPropSection {
	protected BasePanel getPropertyPanel(Composite parent, int style) {
		return new AppPropBasicPanel(parent, style);
	}
	
	/**
	 * Yields null when no Domino project can be resolved from the selection. Otherwise it returns
	 * the basic group from the project's application property provider.
	 */
	protected Object extractModelFromSelection(ISelection selection) {
		IDominoDesignerProject iDesignerProject = extractDesProjectSelection(selection);
		if (iDesignerProject!=null) {
			return iDesignerProject.getApplicationPropertyProvider().getBasicProperties();
		}
		return null;
	}
}
