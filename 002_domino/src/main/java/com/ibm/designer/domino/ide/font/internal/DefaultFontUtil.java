/*
 * Resolves fonts for IFontUtil callers in two ways. The one-argument lookups treat the face name
 * as a key in the shared JFace font registry and fall back to the registry's default font entry in
 * the same style. The three-argument forms read the current display's system font height and may
 * replace the requested height with it. They then build a FontData in the requested style, obtain
 * the Font from FontUtil, and again fall back to the JFace default font. A single lazily created
 * instance is handed out through getInstance.
 */
package com.ibm.designer.domino.ide.font.internal;

import com.ibm.commons.swt.util.FontUtil;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Default implementation of the font utilities
 *
 */
public class DefaultFontUtil implements IFontUtil {
	/****************************************************************************/

	//-- variables
	private static DefaultFontUtil _this = null;
  
	//-- Constructor
	private DefaultFontUtil() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the
	 * constructor is private, so this is the only way to get one.
	 */
	public static DefaultFontUtil getInstance() {
		if(_this == null)
			_this = new DefaultFontUtil();
		return _this;
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getFontByFaceName(java.lang.String)
	 */
	public Font getFontByFaceName(String faceName){
	    FontRegistry fontRegistry = JFaceResources.getFontRegistry();
	    if (fontRegistry != null) {
	    	// faceName is used as a symbolic registry key, not matched against installed font
	    	// faces; a null result falls through to the registry's default font.
	    	Font font = fontRegistry.get(faceName);
	    	if (font == null){
	    		font = fontRegistry.get(JFaceResources.DEFAULT_FONT);
	    	}
	    	return font;
	    }
	    else	    	
	    	return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getBoldFontByFaceName(java.lang.String)
	 */
	public Font getBoldFontByFaceName(String faceName){
	    FontRegistry fontRegistry = JFaceResources.getFontRegistry();
	    if (fontRegistry != null) {
	    	// Same lookup as getFontByFaceName but through getBold, so both the requested key and
	    	// the fallback come back in bold.
	    	Font font = fontRegistry.getBold(faceName);
	    	if (font == null){
	    		font = fontRegistry.getBold(JFaceResources.DEFAULT_FONT);
	    	}
	    	return font;
	    }
	    else	    	
	    	return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getItalicFontByFaceName(java.lang.String)
	 */
	public Font getItalicFontByFaceName(String faceName){
	    FontRegistry fontRegistry = JFaceResources.getFontRegistry();
	    if (fontRegistry != null) {
	    	Font font = fontRegistry.getItalic(faceName);
	    	if (font == null){
	    		font = fontRegistry.getItalic(JFaceResources.DEFAULT_FONT);
	    	}
	    	return font;
	    }	    	
	    else	    	
	    	return null;
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getFontByFaceName(java.lang.String, int, int)
	 */
	public Font getFontByFaceName(String faceName, int height, int compareValue){
		//	get system font
		Font systemFont = Display.getCurrent().getSystemFont();
		// Display.getCurrent() returns null on a thread without a display, so this method has to
		// run on the UI thread.
		FontData[] systemFontDataArray = null;
		// Stays 0 when there is no system font, and the adjustment below is then skipped, so the
		// requested height is used as given.
		int systemHeight = 0;
		if (systemFont != null) {
			systemFontDataArray = systemFont.getFontData();
			// Only the first FontData entry of the system font is read for its height.
			systemHeight = systemFontDataArray[0].getHeight();
		}
		
		//adjust font size if appropriate
	    if (systemFont != null) {
	        int difference = systemHeight - height;
	        if (difference > 0) {
	            // Height is raised to the system height only when the request is smaller by more
	            // than compareValue. With system height 9 and compareValue 2, a request of 6
	            // becomes 9, a request of 8 stays 8, and 12 stays 12.
	            if (difference > compareValue){
	                height = systemHeight;	            	
	            }
	        }
	    }
	    
		// The style constant is the only thing that differs between this method and its bold and
		// italic counterparts below.
		FontData codeFont = new FontData(faceName,height, SWT.NORMAL);
		
	    Font font = FontUtil.getFont(codeFont);
	    // If FontUtil yields no font, the shared JFace FontRegistry supplies the JFace default font.
	    if (font == null) {
	    	FontRegistry fontRegistry = JFaceResources.getFontRegistry();
	    	font = fontRegistry.get(JFaceResources.DEFAULT_FONT);
	    }
	    return font;
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getBoldFontByFaceName(java.lang.String, int, int)
	 */
	public Font getBoldFontByFaceName(String faceName, int height, int compareValue){
		//	get system font
		Font systemFont = Display.getCurrent().getSystemFont();
		FontData[] systemFontDataArray = null;
		int systemHeight = 0;
		if (systemFont != null) {
			systemFontDataArray = systemFont.getFontData();
			systemHeight = systemFontDataArray[0].getHeight();
		}
		
		//adjust font size if appropriate
	    if (systemFont != null) {
	        int difference = systemHeight - height;
	        if (difference > 0) {
	            if (difference > compareValue){
	                height = systemHeight;	            	
	            }
	        }
	    }
	    
		FontData codeFont = new FontData(faceName,height, SWT.BOLD);
		
	    Font font = FontUtil.getFont(codeFont);
	    if (font == null) {
	    	FontRegistry fontRegistry = JFaceResources.getFontRegistry();
	    	// The fallback is the bold variant of the JFace default font, matching the requested
	    	// style.
	    	font = fontRegistry.getBold(JFaceResources.DEFAULT_FONT);
	    }
	    return font;
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ide.font.internal.IFontUtil#getItalicFontByFaceName(java.lang.String, int, int)
	 */
	public Font getItalicFontByFaceName(String faceName, int height, int compareValue){
		//	get system font
		Font systemFont = Display.getCurrent().getSystemFont();
		FontData[] systemFontDataArray = null;
		int systemHeight = 0;
		if (systemFont != null) {
			systemFontDataArray = systemFont.getFontData();
			systemHeight = systemFontDataArray[0].getHeight();
		}
		
		//adjust font size if appropriate
	    if (systemFont != null) {
	        int difference = systemHeight - height;
	        if (difference > 0) {
	            if (difference > compareValue){
	                height = systemHeight;	            	
	            }
	        }
	    }
	    
		FontData codeFont = new FontData(faceName,height, SWT.ITALIC);
		
	    Font font = FontUtil.getFont(codeFont);
	    if (font == null) {
	    	FontRegistry fontRegistry = JFaceResources.getFontRegistry();
	    	// The italic variant of the default font is the fallback, matching the SWT.ITALIC
	    	// request above.
	    	font = fontRegistry.getItalic(JFaceResources.DEFAULT_FONT);
	    }
	    return font;
	}
	/****************************************************************************/

} // end of class
