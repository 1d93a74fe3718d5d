/*
 * Tailors view-data dropping for full-text search results through two protected checks that match
 * on display name. shouldUseSuper singles out the "Status" node and its direct children.
 * resetDataNode redirects a dropped "FTResult" node to its "Hit" child.
 */
package com.ibm.designer.domino.dataview.views.internal.contributors;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xsd.SchemaTreeContent;

public class FTSearchDataElementBuilder extends ViewDataElementBuilder {

	public FTSearchDataElementBuilder() {
	}
	
	protected boolean shouldUseSuper(SchemaTreeContent.Node node) {
		if(StringUtil.equals(node.getDisplayName(),"Status")){
			return true;
		}
		if(node.getParent()!=null &&  StringUtil.equals(node.getParent().getDisplayName(),"Status")){
			return true;
		}
		
		return false;
	}
	
	protected boolean resetDataNode(SchemaTreeContent.Node node) {
		if(StringUtil.equals(node.getDisplayName(),"FTResult")){
			int childrenCount=node.getChildCount();
			if(childrenCount>0){
				int childIndex;
				for (childIndex=0;childIndex<childrenCount;childIndex++){
				   // Only the first child named "Hit" becomes the drop data on the inherited
				   // _dataNode. An FTResult with no such child, or with no children at all, still
				   // returns true with the drop data untouched.
				   if(StringUtil.equals(node.getChild(childIndex).getDisplayName(),"Hit")){
				      this._dataNode.setDropData(new SchemaTreeContent.Node[]{node.getChild(childIndex)});
				      return true;
				      }
				   }
				return true;
					
			}
			return true;
		}
		return false;
	}
	
}
