package com.ibm.designer.domino.navigator.workingset.ui;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels the applications listed in the working set dialog: title, file name and server (Local for
 * a local database), in the columns of CreateDesignerWorkingSetDialog.
 */
public class WorkingSetLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0 && element instanceof IProject) {
			return NavigatorPlugin.getImage("navigatorIcons/Database_App.png"); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * A project that is no application shows its name in the title column and nothing else.
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (!(element instanceof IProject)) {
			return columnIndex == 0 ? super.getText(element) : ""; //$NON-NLS-1$
		}
		IProject project = (IProject) element;
		IDominoDesignerProject dp = null;
		try {
			dp = DominoResourcesPlugin.getDominoDesignerProject(project);
		} catch (NsfException e) {
			// not an application
		}
		if (dp == null) {
			return columnIndex == 0 ? project.getName() : ""; //$NON-NLS-1$
		}
		switch (columnIndex) {
		case 0:
			return StringUtil.isEmpty(dp.getDatabaseTitle()) ? project.getName() : dp.getDatabaseTitle();
		case 1:
			return StringUtil.getNonNullString(dp.getDatabaseName());
		case 2:
			return StringUtil.isEmpty(dp.getServerName()) ? ResourceHandler.getString("ApplicationProperties.Local") //$NON-NLS-1$
					: dp.getServerName();
		default:
			return ""; //$NON-NLS-1$
		}
	}

	public String getText(Object element) {
		return getColumnText(element, 0);
	}
}
