package com.ibm.designer.domino.dataview.views;

import com.ibm.commons.swt.controls.CTreeCombo;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xsd.SchemaTreeContent;

/**
 * IPathSerializer implementation for the #{} EL syntax
 * 
 *
 */
public class DataPaletteELSerializer implements CTreeCombo.IPathSerializer {

	private String _var = null;

	/**
	 * accepts the var that got selected;
	 * this is in scope for the Data Field being dropped
	 */
	public DataPaletteELSerializer(String var) {
		_var = var;
	}
	/**
	 * inRec can be an array of nodes (the first one is used) or a single node.
	 * 		For an ItemNode the #{var.FieldName} type binding is returned,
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

			SchemaTreeContent.ItemNode itemNode = (SchemaTreeContent.ItemNode) rec;
			String docField = parseItemNode(itemNode);
			// A var without a dot gets "." before a name path and nothing before a bracket path.
			// With var "doc", path "a.b" gives "#{doc.a.b}" and path "['x y']" gives "#{doc['x
			// y']}". A var that already contains a dot is joined to the path as it is.
			if( _var  != null && _var.length() > 0 ) {

				if ( _var.indexOf(".")  == -1) {
				
					if( StringUtil.isNotEmpty(docField) ) {
						if ('[' != docField.charAt(0))
							docField = _var + "." + docField;
						else
							docField = _var + docField;
					} else
						docField = _var + "." + docField;
				} else
					docField = _var + docField;
			}
			return ("#{" + docField + "}");
		}
		return "";
	}

	/**
	 * Walks from the item up through its parents and inserts each name at the front, so the path
	 * reads from the root down. Parent "a" and child "b" give "a.b".
	 */
	private String parseItemNode(SchemaTreeContent.ItemNode item) {
		StringBuffer buf = new StringBuffer();
		
		Object node = item;
		while(node != null) {
			if( node instanceof SchemaTreeContent.ItemNode ) {
				String s = ((SchemaTreeContent.ItemNode)node).getItemName();
				if(!StringUtil.isEmpty(s)){
					
					boolean isIdentifier = isJavaIdentifier(s);
					if(buf.length()>0 && buf.charAt(0)!='['){
						buf.insert(0, ".");
					}
					if(!isIdentifier){
						
						// A name that is not a Java identifier is written in bracket form as
						// ['name'] instead of being joined with a dot.
						buf.insert(0, ']');
						buf.insert(0, '\'');
					}
					
					buf.insert(0, s);
					
					if(!isIdentifier){
						buf.insert(0, '\'');
						buf.insert(0, '[');
					}
						
				}
				
			}
			node = ((SchemaTreeContent.Node)node).getParent();
		}
		
		return buf.toString();
	}
	
	/**
	 * Returns true for an empty string; the only caller never passes one.
	 */
	private boolean isJavaIdentifier(String s){
		
		if (StringUtil.isNotEmpty(s)){
			
			if(!Character.isJavaIdentifierStart(s.charAt(0))){
				return false;
			}

			for(int i=1;i<s.length();i++){
				if(!Character.isJavaIdentifierPart(s.charAt(i))){
					return false;
				}
			}
		}
		
		return true;
	}
	
}
