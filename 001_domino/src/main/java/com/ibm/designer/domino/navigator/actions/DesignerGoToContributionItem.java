/*
 * Builds the Go To menu entries at display time. It sorts the registry's meta model list by go-to
 * title, ignoring ampersands and case. It then adds one DesignListGoToAction for each descriptor
 * that is visible and accepted by every registered navigator filter.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.api.NavigatorFilterRegistry;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.actions.CompoundContributionItem;

public class DesignerGoToContributionItem extends CompoundContributionItem {

	protected IContributionItem[] getContributionItems() {
		ArrayList metaModels = MetaModelRegistry.metaModelIdList;
		// The sort works in place on the registry's shared static list, so its order stays changed
		// after this call.
		Collections.sort(metaModels,
				new Comparator<IMetaModelDescriptor>() {

					public int compare(IMetaModelDescriptor m1, IMetaModelDescriptor m2) {
						// A null first descriptor compares equal to anything, and a non-null first
						// descriptor ranks after a null second one.
						if (null == m1) return 0;
						if (null == m2) return 1;
						String gotoString1 = m1.getGotoMenuTitle();
						String gotoString2 = m2.getGotoMenuTitle();

						String strip1 = ""; //$NON-NLS-1$
						String strip2 = ""; //$NON-NLS-1$
						
						// Ampersand mnemonic markers are removed before comparing; for example,
						// "&Forms" and "Frame&sets" compare as "Forms" and "Framesets". A null
						// title compares as an empty string, which places it first.
						if (gotoString1 != null) strip1 = gotoString1.replaceAll("&",  ""); //$NON-NLS-1$ //$NON-NLS-2$
						if (gotoString2 != null) strip2 = gotoString2.replaceAll("&",  ""); //$NON-NLS-1$ //$NON-NLS-2$       
						return StringUtil.compareToIgnoreCase(strip1, strip2);
					}
				}
		);

		List<IContributionItem> list = new ArrayList<IContributionItem>(metaModels.size());
		List filters = NavigatorFilterRegistry.getInstance().getFilters();
		for (int i = 0; i < metaModels.size(); i++) {
				boolean visible = true;
				// Hidden descriptors are skipped without consulting the filters.
				if (((IMetaModelDescriptor)metaModels.get(i)).isVisible()) {				
					if (filters != null) {
						for (Iterator iter = filters.iterator(); iter.hasNext();) {
							// Filters are called with null viewer and parent, and the first
							// rejection hides the entry.
							if (!((ViewerFilter)iter.next()).select(null, null, metaModels.get(i))) {
								visible = false;
								break;
							}
						}
					}
				
					if (visible) {
						DesignListGoToAction action = new DesignListGoToAction((IMetaModelDescriptor) metaModels.get(i));
						list.add(new  ActionContributionItem(action));
					}
				}
		}
		return list.toArray(new IContributionItem[list.size()]);
	}

}
