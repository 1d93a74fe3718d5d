package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.icu.SortOrder;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;

/**
 * DesignElement filter based on the Link/Notes property
 */
public class DesignElementFilterNotes implements IDesignElementFilter {

	/**
	 * An element is rejected when hideNotes is "Y" in any case; any other value keeps it.
	 */
	public boolean accept(IDesignElement designElement) {
		String hideAttr = designElement.getProperty("hideNotes"); //$NON-NLS-1$
		//Determine if this element can be shown via a link
		return !StringUtil.equalsIgnoreCase("Y", hideAttr); //$NON-NLS-1$
	}

	/**
	 * A non-null order makes the alias lookup sort by name and skip its default case-insensitive
	 * sort.
	 */
	public SortOrder getSortOrder() {
		return SortOrder.ASCENDING; //by default, always sort in ascending order		
	}

}
