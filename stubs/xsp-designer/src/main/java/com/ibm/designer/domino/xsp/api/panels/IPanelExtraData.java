// Stand-in for the XPages editor's property panels: what a panel is told about the node it edits.
package com.ibm.designer.domino.xsp.api.panels;

import org.eclipse.ui.IWorkbenchPart;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;

public interface IPanelExtraData {

	public Node getNode();

	public Document getDocument();

	public DesignerProject getDesignerProject();

	public IWorkbenchPart getWorkbenchPart();

	public IWorkbenchPart getHostWorkbenchPart();
}
