package com.ibm.designer.domino.ide.font.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Static entry points that choose an IFontUtil and delegate to it. The default utility is chosen
 * on every platform, including inside the MAC branch, so the platform constants never change the
 * result.
 */
public class PlatformFontFactory {
	/****************************************************************************/

	final static public String WIN_32 ="win32";
	final static public String MAC ="";	
	final static public String LINUX ="";

	/**
	 * The SWT windowing system name, read once when the class loads.
	 */
	final static public String PLATFORM = SWT.getPlatform();
  
	public static Font getBoldFontByFaceName(String faceName){
		Font boldFont = null;
		IFontUtil util = DefaultFontUtil.getInstance();
		if (PLATFORM.equals(MAC)){
			// the default utility is used on every platform
		}
		// getInstance always returns an instance. If util were null, the result would stay null
		// rather than throw.
		if (util != null) 
			boldFont = util.getBoldFontByFaceName(faceName);
		return boldFont;
	}
	/**
	 * Height adjustment and fallback fonts are handled by the chosen utility, not here.
	 */
	public static Font getBoldFontByFaceName(String faceName, int height, int compareValue){
		Font boldFont = null;
		IFontUtil util = DefaultFontUtil.getInstance();
		if (PLATFORM.equals(MAC)){
			// the default utility is used on every platform
		}
		if (util != null) 
			boldFont = util.getBoldFontByFaceName(faceName, height, compareValue);
		return boldFont;
	}
	public static Font getFontByFaceName(String faceName){
		Font font = null;
		IFontUtil util = DefaultFontUtil.getInstance();
		if (PLATFORM.equals(MAC)){
			// the default utility is used on every platform
		}
		if (util != null) 
			font = util.getFontByFaceName(faceName);
		return font;
	}
	public static Font getFontByFaceName(String faceName, int height, int compareValue){
		Font font = null;
		IFontUtil util = DefaultFontUtil.getInstance();
		if (PLATFORM.equals(MAC)){
			// the default utility is used on every platform
		}
		if (util != null) 
			font = util.getFontByFaceName(faceName, height, compareValue);
		return font;
	}
	public static Font getItalicFontByFaceName(String faceName){
		Font italicFont = null;
		IFontUtil util = DefaultFontUtil.getInstance();
		if (PLATFORM.equals(MAC)){
			// the default utility is used on every platform
		}
		if (util != null) 
			italicFont = util.getItalicFontByFaceName(faceName);
		return italicFont;
	}
	public static Font getItalicFontByFaceName(String faceName, int height, int compareValue){
		Font italicFont = null;
		IFontUtil util = DefaultFontUtil.getInstance();
		if (PLATFORM.equals(MAC)){
			// the default utility is used on every platform
		}
		if (util != null) 
			italicFont = util.getItalicFontByFaceName(faceName, height, compareValue);
		return italicFont;
	}
	/****************************************************************************/

} // end of class
