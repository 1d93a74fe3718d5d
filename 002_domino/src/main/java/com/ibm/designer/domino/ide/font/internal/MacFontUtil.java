package com.ibm.designer.domino.ide.font.internal;

import org.eclipse.swt.graphics.Font;

/**
 * Font utilities for Mac; no fonts are provided.
 *
 */
public class MacFontUtil implements IFontUtil {
	/****************************************************************************/

	//-- variables
	private static MacFontUtil _this = null;
  
	//-- Constructor
	private MacFontUtil() {
	}
	
	/**
	 * Creates the one shared instance on first use. This method is the only way to obtain it.
	 */
	public static MacFontUtil getInstance() {
		if(_this == null)
			_this = new MacFontUtil();
		return _this;
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getFontByFaceName(java.lang.String)
	 */
	public Font getFontByFaceName(String faceName){
		// Every method in this class returns null without reading its arguments, so callers must
		// cope with getting no font.
		return null;	    	
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getBoldFontByFaceName(java.lang.String)
	 */
	public Font getBoldFontByFaceName(String faceName){
		return null;	    	
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getItalicFontByFaceName(java.lang.String)
	 */
	public Font getItalicFontByFaceName(String faceName){
		return null;	    	
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getFontByFaceName(java.lang.String, int, int)
	 */
	public Font getFontByFaceName(String faceName, int height, int compareValue){
		// height and compareValue are ignored too, so no system-height adjustment takes place.
		return null;	    	
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getBoldFontByFaceName(java.lang.String, int, int)
	 */
	public Font getBoldFontByFaceName(String faceName, int height, int compareValue){
		return null;	    	
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getItalicFontByFaceName(java.lang.String, int, int)
	 */
	public Font getItalicFontByFaceName(String faceName, int height, int compareValue){
		return null;	    	
	}
	/****************************************************************************/

} // end of class
