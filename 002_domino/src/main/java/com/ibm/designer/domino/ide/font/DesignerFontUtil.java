/*
 * Public entry point for getting plain, bold or italic SWT fonts by face name. Every method
 * forwards its arguments unchanged to the matching static method of PlatformFontFactory, which in
 * the shown code always asks the DefaultFontUtil singleton. The one-argument forms look the name
 * up in the JFace font registry. The three-argument forms build a font of the given height, raised
 * to the system font height when the request is too small.
 */
package com.ibm.designer.domino.ide.font;

import com.ibm.designer.domino.ide.font.internal.PlatformFontFactory;

import org.eclipse.swt.graphics.Font;

/**
 * Allows the retrieval of common fonts in the Domino Designer.
 *
 */
public class DesignerFontUtil {
	/**
	 * Lower-case face names for callers to pass as faceName; the methods in this class do not read
	 * them.
	 */
	public static final String FONT_NAME_TAHOMA ="tahoma";
	public static final String FONT_NAME_ARIAL ="arial";
	public static final String FONT_NAME_COURIER ="courier";
	public static final String FONT_NAME_COURIER_NEW ="courier new";
	public static final String FONT_NAME_SERIF ="serif";
	public static final String FONT_NAME_TIMES_NEW_ROMAN ="times new roman";
	    
		public static Font getBoldFontByFaceName(String faceName){
			return PlatformFontFactory.getBoldFontByFaceName(faceName);
		}
			
		public static Font getBoldFontByFaceName(String faceName, int height, int compareValue){
			return PlatformFontFactory.getBoldFontByFaceName(faceName, height, compareValue);
		}

		public static Font getFontByFaceName(String faceName){
			return PlatformFontFactory.getFontByFaceName(faceName);
		}

		public static Font getFontByFaceName(String faceName, int height, int compareValue){
			return PlatformFontFactory.getFontByFaceName(faceName, height, compareValue);
		}

		public static Font getItalicFontByFaceName(String faceName){
			return PlatformFontFactory.getItalicFontByFaceName(faceName);
		}

		public static Font getItalicFontByFaceName(String faceName, int height, int compareValue){
			return PlatformFontFactory.getItalicFontByFaceName(faceName, height, compareValue);
		}
		
}
