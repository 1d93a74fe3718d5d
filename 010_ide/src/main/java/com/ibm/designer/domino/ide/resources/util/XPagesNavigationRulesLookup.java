/*
 * Supplies XPages navigation rule choices through the base design-element lookup, handing it the
 * prepender, and rewrites each returned code into a page path that begins with a slash.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

public class XPagesNavigationRulesLookup extends DesignElementLookup {

	public XPagesNavigationRulesLookup(IDominoDesignerProject dominoProject, XPagesNavigationRulePrepender prepender){
	    super(dominoProject,"metamodel.xpages",null,true,null, null, prepender, null);
	}
	@Override
	public String getCode(int index) {
		String code = super.getCode(index);
		// The two special navigation codes pass through untouched; any other code gains a leading
		// slash, so "home.xsp" becomes "/home.xsp", while a null or empty code becomes "".
		if(!StringUtil.equals(code, XPagesNavigationRulePrepender.HOME_PAGE) && !StringUtil.equals(code, XPagesNavigationRulePrepender.PREVIOUS_PAGE)){
			if(StringUtil.isNotEmpty(code)){
				if(code.charAt(0)!='/'){
					code = new StringBuilder(String.valueOf('/')).append(code).toString();
				}
			} else {
				code = "";
			}
		}
		return code;
	}
}
