/*
 * Hosts AgentBasicPanel as a property section: it turns the current selection into the panel's
 * model and re-runs the panel's updateContents after each refresh. LotusScript agents yield their
 * agent properties directly. Java agents, Java elements and resources are first resolved to a Java
 * agent, then to its Java agent properties.
 */
package com.ibm.designer.domino.ui.panel.agent;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ide.resources.jni.NotesLotusScriptAgent;
import com.ibm.designer.domino.ui.panel.BaseJavaSection;
import com.ibm.designer.domino.ui.panel.BasePanel;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

/**
 *
 * The Section by which the Agent Basic Panel is set.
 *
 */
public class AgentBasicSection extends BaseJavaSection {
	/**
	 * Set by getPropertyPanel; refresh relies on that call having happened first.
	 */
	private AgentBasicPanel panel;

	/**
	 * Creates the panel in which the properties are set.
	 */
	protected BasePanel getPropertyPanel(Composite parent, int style) {
		panel = new AgentBasicPanel(parent, style);
		return panel;
	}

	/**
	 * Extracts the model used to populate the AgentBasicPanel properties from the selection.
	 */
	protected Object extractModelFromSelection(ISelection selection) {
		Object model = null;
		if (selection != null) {
			// Assumes the selection is a StructuredSelection and looks only at its first element.
			Object obj = ((StructuredSelection) selection).getFirstElement();

			if (obj instanceof NotesLotusScriptAgent) {
				return ((NotesLotusScriptAgent) obj).getAgentProperties();
			} else if (obj instanceof NotesJavaAgent) {
				model = (NotesJavaAgent) obj;
			}

			// These later checks replace any model found above, so a Java element or resource is
			// always resolved afresh.
			if (obj instanceof IJavaElement) {
				model = extractJavaElementFromSelection((IJavaElement) obj);
			}

			if (obj instanceof IResource) {
				model = extractJavaElementFromSelection((IResource) obj);
			}

			if (model instanceof NotesJavaAgent) {
				model = ((NotesJavaAgent) model).getAgentPropertyProvider().getJAgentProperties();
				return model;
			}
		}
		// A null selection, or one that resolves to no Java agent, yields a plain Object instead
		// of agent properties.
		return new Object();
	}

	public void refresh() {
		super.refresh();
		// The base refresh runs first, then the panel recomputes its lookups and enabled states
		// from the model.
		panel.updateContents();
	}

	protected String getMetaModelId() {
		return "metamodel.agents"; //$NON-NLS-1$
	}

}
