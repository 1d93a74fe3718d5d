/*
 * Picks the path serializer for a dropped data node from its binding type: an EL binding gets an
 * EL serializer over the node's variable. Any other binding type gets an XPath serializer built
 * from the variable and the tree type. modifyNodes returns null.
 */
package com.ibm.designer.domino.dataview.views.internal.contributors;

import com.ibm.commons.swt.controls.CTreeCombo;
import com.ibm.designer.domino.dataview.views.DataPaletteELSerializer;
import com.ibm.designer.domino.dataview.views.DataPaletteXPathSerializer;
import com.ibm.designer.domino.dataview.views.api.AbstractDataDropElementBuilder;
import com.ibm.designer.domino.dataview.views.api.IDesignerDataNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DefaultDataElementBuilder extends AbstractDataDropElementBuilder  {

	public DefaultDataElementBuilder() {
	}

	@Override
	public CTreeCombo.IPathSerializer getSerializer(IDesignerDataNode dataNode) {
		if( dataNode==null ){
			return null;
		}
		String var = dataNode.getVar();
		String bindingType = dataNode.getBindingType();
		int treeType = dataNode.getTreeType();
		// Calling equalsIgnoreCase on the literal means a null binding type falls through to the
		// XPath default instead of throwing.
		if("com.ibm.designer.domino.scripting.el".equalsIgnoreCase(bindingType)){
			return new DataPaletteELSerializer(var);			
		}else if("com.ibm.workplace.designer.ide.xpath.editor".equalsIgnoreCase(bindingType)){						
			return new DataPaletteXPathSerializer(var,treeType);			
		}
		return new DataPaletteXPathSerializer(var,treeType);
	}

	@Override
	public Element[] modifyNodes(Document doc, Element controlNode,
			Element[] newNodes, IDesignerDataNode dataNode) {
		return null;
	}
	

}
