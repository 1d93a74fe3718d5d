/*
 * Sets navigator filter defaults for the Domino perspective. Each top-level metamodel category and
 * its direct children get a key that defaults to true, so DesignerNavigatorCustomizableFilter
 * shows them, except the DB2 access views and XSP config ids. Only the
 * com.ibm.designer.domino.perspective key receives defaults here.
 */
package com.ibm.designer.domino.navigator.api;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.preferences.AbstractDominoPreferenceInitializer;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

/**
 * This class will set preferences for the navigator
 *
 */
public class NavigatorPreferenceInitializer extends AbstractDominoPreferenceInitializer {

	public NavigatorPreferenceInitializer(){
		
	}
	
	@Override
	public void initializeDefaultPreferences() {
		IMetaModelCategory mmCatList[] = MetaModelRegistry.getInstance().getChildren();
		if (null != mmCatList){
			for (IMetaModelCategory mmCat:mmCatList){
				setDefault(mmCat);
				if (mmCat.getChildren() != null){
					IMetaModelCategory[] childCat = mmCat.getChildren();
					for (IMetaModelCategory childM : childCat){
						setDefault(childM);
					}
				}
			}
		}
	}
	
	private void setDefault(IMetaModelCategory mmCat){
		String id = mmCat.getID();
		boolean isDb2AccessViews = StringUtil.equals(id, "metamodel.db2accessviews");
		boolean isXspConfig = StringUtil.equals(id, "metamodel.xspconfig");
		// For example, id metamodel.xspconfig defaults to false and any other id defaults to true.
		prefMgr.setDefault(prefMgr.getNavigatorPerspectiveFilterKey("com.ibm.designer.domino.perspective", id), !isDb2AccessViews && !isXspConfig); //$NON-NLS-1$
	}

}
