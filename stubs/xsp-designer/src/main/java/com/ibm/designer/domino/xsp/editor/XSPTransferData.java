// Stand-in for the XPages editor's drag and drop: the transfer data of a drop, with the page node under the cursor.
package com.ibm.designer.domino.xsp.editor;

import org.eclipse.swt.dnd.TransferData;
import org.w3c.dom.Node;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

public class XSPTransferData extends TransferData {

	private final Node object;
	private final IDominoDesignerProject designerProject;

	public XSPTransferData(Node object, IDominoDesignerProject designerProject) {
		this.object = object;
		this.designerProject = designerProject;
	}

	/** The node the drop would land on. */
	public Node getObject() {
		return object;
	}

	public IDominoDesignerProject getDesignerProject() {
		return designerProject;
	}
}
