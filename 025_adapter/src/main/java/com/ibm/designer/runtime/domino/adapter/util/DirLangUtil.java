/*
 * Tells whether a language code names a right-to-left script by case-insensitive comparison with a
 * fixed set of codes, and holds attribute names for text direction.
 */
package com.ibm.designer.runtime.domino.adapter.util;

public class DirLangUtil {

	public static final String DIR = "dir";
	public static final String RTL = "rtl";

	public static final String LANG = "lang";
	protected static final String LANG_ARABIC = "ar";
	protected static final String LANG_HEBREW = "he";
	protected static final String LANG_HEBREW_ALT = "iw";
	protected static final String LANG_URDU  = "ur";
	protected static final String LANG_PERSIAN  = "fa";

	/**
	 * Only whole codes match, so "AR" gives true but "ar-EG" gives false; null throws
	 * NullPointerException.
	 */
	public static boolean isLanguageRtl(String lang) {
		return  (lang.compareToIgnoreCase(LANG_ARABIC)==0 ||
				 lang.compareToIgnoreCase(LANG_URDU)==0 || 
				 lang.compareToIgnoreCase(LANG_PERSIAN)==0 ||
				 lang.compareToIgnoreCase(LANG_HEBREW)==0 ||
				 lang.compareToIgnoreCase(LANG_HEBREW_ALT)==0);
	}
}
