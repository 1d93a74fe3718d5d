// Stand-in for the XPages editor's property panels: the node, page and project a panel works on.
package com.ibm.designer.domino.xsp.api.panels;

import org.eclipse.ui.IWorkbenchPart;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;

public class PanelExtraData implements IPanelExtraData {

	private Node node;
	private Document document;
	private DesignerProject designerProject;
	private IWorkbenchPart workbenchPart;
	private IWorkbenchPart hostWorkbenchPart;

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public DesignerProject getDesignerProject() {
		return designerProject;
	}

	public void setDesignerProject(DesignerProject designerProject) {
		this.designerProject = designerProject;
	}

	public IWorkbenchPart getWorkbenchPart() {
		return workbenchPart;
	}

	public void setWorkbenchPart(IWorkbenchPart workbenchPart) {
		this.workbenchPart = workbenchPart;
	}

	public IWorkbenchPart getHostWorkbenchPart() {
		return hostWorkbenchPart;
	}

	public void setHostWorkbenchPart(IWorkbenchPart hostWorkbenchPart) {
		this.hostWorkbenchPart = hostWorkbenchPart;
	}
}
