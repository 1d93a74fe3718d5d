/*
 * Supplies the index-properties panel and model for an application, built on
 * AbstractAppPropSection's project lookup.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.application.AppPropIndexPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class AppPropIndexSection extends AbstractAppPropSection {
	protected BasePanel getPropertyPanel(Composite parent, int style) {
		return new AppPropIndexPanel(parent, style);
	}
	
	/**
	 * Yields null when no Domino project resolves. Otherwise it returns the index group from the
	 * project's application property provider.
	 */
	protected Object extractModelFromSelection(ISelection selection) {
		IDominoDesignerProject iDesignerProject = extractDesProjectSelection(selection);
		if (iDesignerProject!=null) {
			return iDesignerProject.getApplicationPropertyProvider().getIndexProperties();
		}
		return null;
	}
}
