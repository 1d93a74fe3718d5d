/*
 * Builds the property section that hosts an AgentDocumentSelectionPanel and turns a workbench
 * selection into an agent properties model. getPropertyPanel creates and stores the panel, so it
 * must run before extraction or refresh use it. Each extraction passes the model, or null, to the
 * panel.
 */
package com.ibm.designer.domino.ui.panel.agent;

import com.ibm.designer.domino.ide.resources.properties.ISupportsAgentProperties;
import com.ibm.designer.domino.ui.panel.BaseJavaSection;
import com.ibm.designer.domino.ui.panel.BasePanel;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Details section for agents Document Selection specification.
 */
public class AgentDocumentSelectionSection extends BaseJavaSection {

	private AgentDocumentSelectionPanel _panel;

	protected BasePanel getPropertyPanel(Composite parent, int style) {
		AgentDocumentSelectionPanel panel = new AgentDocumentSelectionPanel(parent, style);
		_panel = panel;
		return panel;
	}

	/*
	 * Returns the ISupportsAgentProperties from an IJavaElement or another
	 * model in the selection
	 */
	protected Object extractModelFromSelection(ISelection selection_) {

		if (selection_ == null)
			return null;

		Object model = null;
		// The cast expects every non-null selection to be a StructuredSelection, and only its
		// first element is used.
		Object selected = ((StructuredSelection) selection_).getFirstElement();

		if (selected instanceof ISupportsAgentProperties)
			model = selected;
		 else if (selected instanceof IJavaElement)
			model = extractJavaElementFromSelection((IJavaElement) selected);
		 else if (selected instanceof IResource)
			model = extractJavaElementFromSelection((IResource)selected);

        // if no agent related model available abort.
		if (!( model instanceof ISupportsAgentProperties))
			model = null;

		// A non-agent selection still reaches the panel, as null.
		_panel.setModel(model);
		return model;
	}

	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
	}

	public void refresh() {
		super.refresh();
		// Runs after the base refresh so the panel's enabled state follows the agent's current
		// trigger and target.
		_panel.updateContents();
	}
	
	protected String getMetaModelId() {
		return "metamodel.agents"; //$NON-NLS-1$
	}
	
}
