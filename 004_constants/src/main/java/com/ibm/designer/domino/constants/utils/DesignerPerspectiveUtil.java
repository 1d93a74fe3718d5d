package com.ibm.designer.domino.constants.utils;

import com.ibm.commons.util.StringUtil;

/**
 * Utillity class for determing if a perspective is a Designer perspective
 */
public class DesignerPerspectiveUtil {

	//Allow support for Designer perspective and add-ons/modules perspective extensions
	public static boolean isDesignerPerspective(String currentPerspectiveId) {
		// Null or empty IDs skip both checks and return false.
		if (StringUtil.isNotEmpty(currentPerspectiveId)) {
			// the default Domino Designer Perspective
			if (StringUtil.equals("com.ibm.designer.domino.perspective", currentPerspectiveId)) { //$NON-NLS-1$
				// This ID also begins with the prefix checked below, so either test alone returns
				// true for it.
				return true;
			} else {
				// otherwise, check to see if module perspective extensions applicable -- module prefix is com.ibm.designer.domino.
				if (currentPerspectiveId.startsWith("com.ibm.designer.domino.")) { //$NON-NLS-1$
					return true;
				}
			}
		}
		
		return false;
	}

}
