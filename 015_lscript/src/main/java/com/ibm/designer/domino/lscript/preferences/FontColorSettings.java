/*
 * Parses a semicolon-separated settings string of name=value pairs into an editor font and
 * per-category colors and styles, and answers lookups with defaults when a setting is absent. The
 * constructor fills the fields once. The font getters fill a missing family or size from the
 * workbench theme's text font on first use and keep it. The color and style getters fall back to
 * built-in defaults per category name without storing them. Theme lookups need a running
 * workbench.
 */
package com.ibm.designer.domino.lscript.preferences;

import com.ibm.commons.swt.util.ColorUtil;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;

public class FontColorSettings implements PreferenceConstants{
	private String	fontFamily;
	private String	fontSize;
	/**
	 * Maps a category name to its color text. Style numbers are kept in textStyleMap because a
	 * value may have no style part.
	 */
	private HashMap<String, String>	textColorsMap = new HashMap<String, String>();
	private HashMap<String, Integer>textStyleMap = new HashMap<String, Integer>();

	/**
	 * For "fontSize=12;keywords=c 1", fontSize becomes "12", keywords maps to color "c" and style
	 * 1. Null or empty settings leave everything unset, so defaults apply.
	 */
	public FontColorSettings(String settings) {
		super();
		if (!StringUtil.isEmpty(settings)) {
			StringTokenizer st = new StringTokenizer(settings, ";");
			while (st.hasMoreTokens()) {
				String[] colorString = parseToken(st.nextToken(), "=");
				// Entries without exactly one name and one value, such as "a", "a=" or "a=b=c",
				// are skipped.
				if (colorString == null) {
					continue;
				} 
				
				if ("fontFamily".equals(colorString[0])) {
					fontFamily = colorString[1];
					continue;
				} else if ("fontSize".equals(colorString[0])) {
					fontSize = colorString[1];
					continue;
				}
				
				String[] colorDecltion = parseToken(colorString[1], " ");
				// A value that is not two space-separated parts, such as "c" or "c 1 2", is stored
				// whole as the color and gets no style.
				if (colorDecltion == null) {
					textColorsMap.put(colorString[0], colorString[1]);
					continue;
				}
				textColorsMap.put(colorString[0], colorDecltion[0]);
				// A non-numeric style such as "c x" is ignored, so the color stays set and the
				// style falls back to its default.
				try {
					textStyleMap.put(colorString[0], Integer.valueOf(colorDecltion[1]));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns null unless the token splits into exactly two parts. Runs of delimiters count as
	 * one, so "a==b" still gives a and b.
	 */
	private String[] parseToken(String token, String del) {
		StringTokenizer st = new StringTokenizer(token, del);
		if (st.countTokens() != 2) {
			return null;
		}
		return new String[] {st.nextToken(), st.nextToken()};
	}
	
	/**
	 * Only this method replaces a stored size that is not a number with the default; the field
	 * keeps the bad text, and getFontSizeText returns it.
	 */
	public FontData getFontData() {
		if (fontFamily == null) {
			fontFamily = getDefaultFontFamily();
		}
		
		int i_fontSize;
		if (fontSize == null) {
			fontSize = getDefaultFontSize();
		}
		try {
			i_fontSize = Integer.valueOf(fontSize);
		} catch (Exception e) {
			i_fontSize = Integer.valueOf(getDefaultFontSize());
		}
		FontData fontData = new FontData(fontFamily, i_fontSize, SWT.NORMAL);
		return fontData;
				
	}
	
	/**
	 * Uses the height of the first FontData of the theme text font, or "10" when there is none.
	 */
	public String getDefaultFontSize() {
		Font textFont = getTextFontFromCurrentTheme();
		if (textFont != null) {
			FontData[] fontDatas= textFont.getFontData();
			if (fontDatas != null && fontDatas.length > 0) {
				return String.valueOf(fontDatas[0].getHeight());
			}
		}
		return "10";
	}
	
	public String getDefaultFontFamily() {
		Font textFont = getTextFontFromCurrentTheme(); 
		if (textFont != null) {
			FontData[] fontDatas= textFont.getFontData();
			if (fontDatas != null && fontDatas.length > 0) {
				return fontDatas[0].getName();
			}
		}
		return "Tahoma";
	}

	/**
	 * Reads JFaceResources.TEXT_FONT from the current workbench theme's font registry.
	 */
	private Font getTextFontFromCurrentTheme() {
		ITheme theme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
		FontRegistry fontRegistry = theme.getFontRegistry();
		Font textFont= fontRegistry.get(JFaceResources.TEXT_FONT);
		return textFont;
	}
	
	public String getFontFamily() {
		if (fontFamily == null) {
			fontFamily = getDefaultFontFamily(); 
		}
		return fontFamily;
	}
	
	public String getFontSizeText() {
		if (fontSize == null) {
			fontSize = getDefaultFontSize();
		}
		return fontSize;
	}
	
	
	public String getColorValue(String name) {
		String value = textColorsMap.get(name);
		if (value == null) {
			value = getDefaultColor(name);
		}
		return value;
	}
	
	/**
	 * Values from settings take precedence over defaults. Names with no default of their own, such
	 * as formulaText, get SWT.NORMAL.
	 */
	public int getStyleValue(String name) {
		Integer styleVal = textStyleMap.get(name);
		if (styleVal == null) {
			styleVal = getDefaultStyle(name);
		}
		return styleVal.intValue();
	}
	private int getDefaultStyle(String name) {
		if ("normalText".equals(name)) {
			return SWT.NORMAL;
		} 
		else if ("identifiers".equals(name)) {
			return SWT.NORMAL;
		} else if ("keywords".equals(name)) {
			return SWT.BOLD;
		} else if ("comments".equals(name)) {
			return SWT.BOLD;
		} else if ("multilineComments".equals(name)) {
			return SWT.BOLD;
		} else if ("constants".equals(name)) {
			return SWT.ITALIC;
		} else if ("directives".equals(name)) {
			// SWT.BOLD and SWT.ITALIC are separate bits, so adding them gives the same value as
			// combining them with OR.
			return SWT.BOLD + SWT.ITALIC;
		}
		return SWT.NORMAL;
	}

	private String getDefaultColor(String name) {
		if ("normalText".equals(name)) {
			return ColorUtil.rgbToString(Constants.Colors.DefaultNormalTextColor);
		} 
		else if ("identifiers".equals(name)) {
			return ColorUtil.rgbToString(Constants.Colors.DefaultNormalTextColor);
		} else if ("keywords".equals(name)) {
			return ColorUtil.rgbToString(Constants.Colors.DefaultKeywordColor);
		} else if ("comments".equals(name)) {
			return ColorUtil.rgbToString(Constants.Colors.DefaultCommentColor);
		} else if ("multilineComments".equals(name)) {
			return ColorUtil.rgbToString(Constants.Colors.DefaultCommentColor);
		} else if ("constants".equals(name)) {
			return ColorUtil.rgbToString(Constants.Colors.DefaultConstantColor);
		} else if ("directives".equals(name)) {
			return ColorUtil.rgbToString(Constants.Colors.DefaultDirectiveColor);
		} 
		else if ("formulaText".equals(name)) {
			return ColorUtil.rgbToString(Constants.Colors.DefaultFormulaTextColor);
		}
		// Unknown names yield null, so getColorValue can return null.
		return null;
	}
	
}
