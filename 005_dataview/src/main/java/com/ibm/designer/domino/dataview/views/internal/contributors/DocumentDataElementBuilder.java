/*
 * Supplies an XPath path serializer for document data nodes whatever their binding type, built
 * from the node's variable and tree type. A null node gives null, and modifyNodes returns null.
 */
package com.ibm.designer.domino.dataview.views.internal.contributors;

import com.ibm.commons.swt.controls.CTreeCombo;
import com.ibm.designer.domino.dataview.views.DataPaletteXPathSerializer;
import com.ibm.designer.domino.dataview.views.api.AbstractDataDropElementBuilder;
import com.ibm.designer.domino.dataview.views.api.IDesignerDataNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocumentDataElementBuilder extends AbstractDataDropElementBuilder {
	
	public DocumentDataElementBuilder() {
	}

	public CTreeCombo.IPathSerializer getSerializer(IDesignerDataNode dataNode) {
		if( dataNode==null ){
			return null;
		}
		String var=dataNode.getVar();
	
		return new DataPaletteXPathSerializer(var,dataNode.getTreeType());
		
	}
	public Element[] modifyNodes(Document doc, Element controlNode,
			Element[] newNodes, IDesignerDataNode dataNode) {
		return null;
	}
}
