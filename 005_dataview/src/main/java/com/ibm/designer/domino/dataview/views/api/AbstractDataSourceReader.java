package com.ibm.designer.domino.dataview.views.api;

import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import org.w3c.dom.Element;

/**
 * 
 * Any contributed data source reader should extend this abstract class
 * <p>
 * The control picker will call these methods to get the schema tree contents
 * </p>
 *
 */
public abstract class AbstractDataSourceReader {
	/**
	 * Called to allow the extension to provide the tree content for the data source
	 * @param dataSourceNode
	 * 			Page datasource node
	 * @param project
	 * 			Project to which the page belongs
	 * @return Tree Content provider for the datasource bound to the page
	 */
	public abstract SchemaTreeContent  getTreeContentProvider(Element dataSourceNode,IDominoDesignerProject project);
	
	/**
	 * Returns null when either argument is null. Otherwise it follows DOM getAttribute, which
	 * gives an empty string, not null, for an absent attribute.
	 */
	protected String getAttributeValue(Element dataSourceNode, String attrName) {
        return (dataSourceNode!=null && attrName!=null) ? dataSourceNode.getAttribute(attrName):null;
    }	
}
