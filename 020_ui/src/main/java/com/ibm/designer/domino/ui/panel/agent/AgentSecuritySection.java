/*
 * Property section for agent security: it creates an AgentSecurityPanel, resolves the current
 * selection to an agent properties model, and on each refresh has the panel re-apply that model
 * through updateContents.
 */
package com.ibm.designer.domino.ui.panel.agent;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ide.resources.properties.ISupportsAgentProperties;
import com.ibm.designer.domino.ui.panel.BaseJavaSection;
import com.ibm.designer.domino.ui.panel.BasePanel;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class AgentSecuritySection extends BaseJavaSection {
    private AgentSecurityPanel panel;

    protected BasePanel getPropertyPanel(Composite parent, int style) {
        panel = new AgentSecurityPanel(parent, style);
        return panel;
    }

    /**
     * Agents that expose ISupportsAgentProperties return their properties at once. Otherwise the
     * Java agent, Java element and resource checks run in order, and a later match overwrites an
     * earlier one. Only a resulting NotesJavaAgent yields properties. A null selection, or no
     * match, returns a bare Object instead of null.
     */
    protected Object extractModelFromSelection(ISelection selection) {
        Object model = null;
        if (selection != null) {
            Object selectedElement = ((StructuredSelection) selection).getFirstElement();
			if(selectedElement instanceof ISupportsAgentProperties)
			{
				return ((ISupportsAgentProperties)selectedElement).getAgentProperties();
			}
			
            if (selectedElement instanceof NotesJavaAgent)
                model = (NotesJavaAgent) selectedElement;
            if (selectedElement instanceof IJavaElement) {
                model = extractJavaElementFromSelection((IJavaElement) selectedElement);
            }
            if (selectedElement instanceof IResource) {
                model = extractJavaElementFromSelection((IResource) selectedElement);
            }
            if (model instanceof NotesJavaAgent) {
                NotesJavaAgent agent = (NotesJavaAgent) model;
                return agent.getAgentPropertyProvider().getJAgentProperties();
            }
        }
        return new Object();
    }

    public void refresh() {
        super.refresh();
        // Runs after the superclass refresh so the panel reads the newly set model; it uses the
        // panel created in getPropertyPanel.
        panel.updateContents();
    }

    protected String getMetaModelId() {
        return "metamodel.agents"; //$NON-NLS-1$
    }
}
