/*
 * Decides whether an object counts as a designer project: it passes if it is one, if it is an
 * IProject that converts to one, or if it is a structured selection containing such an element.
 */
package com.ibm.designer.domino.ui.panel.application;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.StructuredSelection;

public class BaseAppPropFilter implements IFilter {
	public BaseAppPropFilter() {
		// noop
	}

	public boolean select(Object object) {
		if (object instanceof IProject) {
			try {
				// If conversion throws, the stack trace is printed and the object stays an
				// IProject, so the tests below fail and false is returned.
				object = DominoResourcesPlugin
						.getDominoDesignerProject((IProject) object);
			} catch (NsfException ex) {
				ex.printStackTrace();
			}
		}
		if (object instanceof IDominoDesignerProject) {
			return true;
		}
		if (object instanceof StructuredSelection) {
			IDominoDesignerProject ddProject = getDesPrjFromSelection((StructuredSelection) object);
			if (ddProject != null) {
				return true;
			}
		}
		return false;
	}

	private IDominoDesignerProject getDesPrjFromSelection(
			StructuredSelection strSelection) {
		// Returns the first element that is, or converts to, a designer project, and stops
		// searching there. An empty selection or no match returns null.
		Iterator<?> it = strSelection.iterator();
		IDominoDesignerProject ddProject = null;
		IDominoDesignerProject desPrjAdapter = null;
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof IProject) {
				try {
					obj = DominoResourcesPlugin
							.getDominoDesignerProject((IProject) obj);
				} catch (NsfException ex) {
					ex.printStackTrace();
				}
			}
			if (obj instanceof IDominoDesignerProject) {
				desPrjAdapter = (IDominoDesignerProject) obj;
				break;
			}
		}
		if (desPrjAdapter != null) {
			ddProject = desPrjAdapter;
		}
		return ddProject;

	}
}
