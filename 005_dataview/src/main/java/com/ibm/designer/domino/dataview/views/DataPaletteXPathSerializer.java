package com.ibm.designer.domino.dataview.views;

import com.ibm.commons.swt.controls.CTreeCombo;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.commons.xsdutil.xsd.XSDConcreteComponentWrapper;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDComponent;

/**
 * IPathSerializer implementation for the #{xpath:} syntax
 * 
 *
 */
public class DataPaletteXPathSerializer implements CTreeCombo.IPathSerializer {

	private String _var = null;
	private int _type = 0;

	/**
	 * accepts the var that got selected;
	 * this is in scope for the Data Field being dropped
	 */
	public DataPaletteXPathSerializer(String var, int type) {
		_var = var;
		_type = type;
	}
	/**
	 * inRec can be an array of nodes (the first one is used) or a single node.
	 * 		For an ItemNode the #{xpath:var:path} type binding is returned,
	 * 		using the var that we are buffering locally in this class;
	 * 		anything else gives an empty string.
	 * 
	 * @param inRec
	 * @see com.ibm.commons.swt.controls.CTreeCombo.IPathSerializer#getValue(java.lang.Object)
	 */
	public String getValue(Object inRec) {

		Object rec = inRec;
		if( rec instanceof SchemaTreeContent.Node[] ) {
			SchemaTreeContent.Node[] l_Res = (SchemaTreeContent.Node[])inRec;
			if( l_Res.length > 0 )
				rec = l_Res[0];
		}

		if (rec instanceof SchemaTreeContent.ItemNode) {

			SchemaTreeContent.ItemNode itemNode = (SchemaTreeContent.ItemNode)rec;

			String docField = parseItemNode(itemNode);

			// A var without ":" gets ":" as a separator. With var "doc" and path "/a/b" the result
			// is "#{xpath:doc:/a/b}".
			if( _var  != null && _var.length() > 0 ) {

				if (_var.indexOf(":") == -1)
					docField = _var + ":" + docField;
				else
					docField = _var + docField;
			}

			return ("#{xpath:" + docField + "}");
		}
		return "";
	}

	/**
	 * Walks up the parents of the item node and joins their names with "/",
	 * prefixing attribute items with "@".
	 * Type 1 prepends "//", type 0 prepends "/"; an empty path becomes ".".
	 */
	private String parseItemNode(SchemaTreeContent.ItemNode item) {
		StringBuffer buf = new StringBuffer();
		
		Object node = item;
		while(node != null) {
			if( node instanceof SchemaTreeContent.ItemNode ) {
				SchemaTreeContent.ItemNode itemNode = (SchemaTreeContent.ItemNode)node;
				if(!StringUtil.isEmpty(itemNode.getItemName())) {
					if(buf.length() > 0) {
						buf.insert(0, "/");
					}					
					buf.insert(0, itemNode.getItemName());
					
					// Note: we assume the first associated item defines the type
					XSDConcreteComponentWrapper component = itemNode.getItem(0);
					if(component instanceof XSDConcreteComponentWrapper) {
						XSDComponent concreteComponent = component.getComponent();
						if(concreteComponent instanceof XSDAttributeDeclaration || (concreteComponent instanceof XSDAttributeGroupDefinition)) {
							// Inserted after the name, so "@" marks only this step, as in "a/@id".
							buf.insert(0, "@");
						}
					}
				}				
			}
			node = ((SchemaTreeContent.Node)node).getParent();
		}
		
		// Any other type adds no leading slash.
		if(_type == 1) {
			buf.insert(0, "//");
		}else if(_type == 0) {
			buf.insert(0, "/");
		}
		
		String retval = buf.toString();
		// Type 0 or 1 always leaves a slash in the buffer, so "." appears only for other types
		// when no names were found.
		if(StringUtil.isEmpty(retval)) {
			retval = ".";
		}
		
		return retval;
		
	}

}
