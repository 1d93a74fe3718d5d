/*
 * Shows an agent's basic properties in a property-sheet section. getPropertyPanel creates the
 * AgentBasicPanel and keeps it. extractModelFromSelection turns the first selected element into
 * that agent's properties object, which becomes the panel's model. refresh then has the panel
 * reload, so getPropertyPanel must have run before refresh is called.
 */
package com.ibm.designer.domino.javalib.proppanel;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ui.panel.BaseJavaSection;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.agent.AgentBasicPanel;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class AgentBasicSection extends BaseJavaSection {
	
	private AgentBasicPanel panel;

	@Override
	protected BasePanel getPropertyPanel(Composite parent, int style) {
		// Kept in a field because refresh reaches the panel through it.
		panel = new AgentBasicPanel(parent, style);
		return panel;
	}

	@Override
	protected Object extractModelFromSelection(ISelection selection) {
		
		Object agent = null;
		if (selection != null) {
			// Any non-null selection is cast to StructuredSelection, and only its first element is
			// looked at.
			Object sel = ((StructuredSelection) selection).getFirstElement();
			if (sel instanceof NotesJavaAgent) {
				agent = (NotesJavaAgent)sel;
			}
			// The checks are not exclusive. An element matching more than one type ends with the
			// result of the last check it matches.
			if (sel instanceof IJavaElement) {
				agent =  extractJavaElementFromSelection((IJavaElement)sel);
			}
			if (sel instanceof IResource) {
				agent = extractJavaElementFromSelection((IResource)sel);
			}

			if (agent instanceof NotesJavaAgent) {
				NotesJavaAgent resource = (NotesJavaAgent)agent;
				return resource.getAgentPropertyProvider().getJAgentProperties();
			}
		}
		// A plain Object, not null, is returned when nothing resolves to an agent, including when
		// the selection is null.
		return new Object();
	}

	@Override
	public void refresh() {
		super.refresh();
		// Runs after the base refresh. It uses the panel created in getPropertyPanel.
		panel.updateContents();
	}

	@Override
	protected String getMetaModelId() {
		return "metamodel.agents";
	}
}
