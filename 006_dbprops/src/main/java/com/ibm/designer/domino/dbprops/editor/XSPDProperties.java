/*
 * Reads and writes the localization settings of an XPages application through the `Properties`
 * object handed to the constructor. Every setter writes straight into that shared object, so
 * changes are visible to whoever owns it. Flag getters reduce stored values to "1" or "0".
 * Supported locales are kept as one comma-separated string and turned into sorted lists for
 * merging and removal.
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.xsp.application.XspPropertyConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class XSPDProperties extends DBDesignPropertiesBean implements
		XspPropertyConstants {

	private Properties ourProps = null;

	public static final String LOCALIZE_FILES = "xsp.localize";
	public static final String STOP_LOCALIZE_FILES = "xsp.stoplocalize";
	public static final String STOP_EMPTY_LOCALIZE_FILES = "xsp.stopemptylocalizefiles";
	public static final String DEFAULT_LOCALE = "xsp.defaultLocale";
	public static final String SUPPORTED_LOCALES = "xsp.supportedLocales";
	public static final String SOURCE_LOCALE = "xsp.sourceLocale";
	public static final String LOCALIZE_XPTEXT = "xsp.localizeComputedFieldInlineText";

	public XSPDProperties(Properties ourProps) {
		this.ourProps = ourProps;
	}

	public String getLocalizeFiles() {
		String localize = ourProps.getProperty(LOCALIZE_FILES);
		// A missing key or any value other than "1" reads as "0".
		return (localize != null && localize.equalsIgnoreCase("1")) ? "1" : "0";
	}

	public boolean isLocalizeFilesEnabled() {
		return "1".equals(getLocalizeFiles());
	}

	public void setLocalizeFiles(String value) {
		ourProps.setProperty(LOCALIZE_FILES, value);
	}

	public String getStopLocalizeFiles() {
		String stop = ourProps.getProperty(STOP_LOCALIZE_FILES);
		return ((stop != null && stop.equalsIgnoreCase("1")) ? "1" : "0");
	}

	public void setStopLocalizeFiles(String value) {
		ourProps.setProperty(STOP_LOCALIZE_FILES, value);
	}

	public String getStopEmptyLocalizeFiles() {
		String stop = ourProps.getProperty(STOP_EMPTY_LOCALIZE_FILES);
		// A stored value decides the result even if it is not "1", so "yes" reads as "0"; the
		// xsp.localize fallback applies only when the key is absent.
		if (null != stop) {
			return ((stop != null && stop.equalsIgnoreCase("1")) ? "1" : "0");
		}
		// The stop empty should be set if localize files is not defined in xsp.properties
		return (null == ourProps.getProperty(LOCALIZE_FILES)) ? "1" : "0";
	}

	public void setStopEmptyLocalizeFiles(String value) {
		ourProps.setProperty(STOP_EMPTY_LOCALIZE_FILES, value);
	}

	public String getDefaultLocale() {
		return ourProps.getProperty(DEFAULT_LOCALE);
	}

	public void setDefaultLocale(String value) {
		// Null or empty removes the key instead of storing "", so `getDefaultLocale` then returns
		// null.
		if (null == value || value.length() == 0) {
			ourProps.remove(DEFAULT_LOCALE);
		} else {
			ourProps.setProperty(DEFAULT_LOCALE, value);
		}
	}

	public String getSourceLocale() {
		return ourProps.getProperty(SOURCE_LOCALE);
	}

	public void setSourceLocale(String value) {
		if (null == value || value.length() == 0) {
			ourProps.remove(SOURCE_LOCALE);
		} else {
			ourProps.setProperty(SOURCE_LOCALE, value);
		}
	}

	@Override
	protected void fillProperties(Map<String, String> properties) {
	}

	/**
	 * Returns null, not an empty list, when the property is missing or empty, because `toList`
	 * does so.
	 */
	public List<String> getSupportedLocalesList() {
		return toList(getSupportedLocales());
	}

	public String getSupportedLocales() {
		return ourProps.getProperty(SUPPORTED_LOCALES);
	}

	public void setSupportedLocales(String value) {
		ourProps.setProperty(SUPPORTED_LOCALES, value);
	}

	/**
	 * Mutates the caller's list by removing locales already stored. Example: stored "fr,de,de" and
	 * passed [de, it] sorts to [de, de, fr], dedupes to [de, fr], trims the argument to [it], and
	 * writes "de,fr,it".
	 */
	public void addSupportedLocales(List<String> supportedLocales) {
		if (null == supportedLocales || supportedLocales.isEmpty()) {
			return;
		}
		List<String> tmp = getSupportedLocalesList();
		if (tmp != null && !tmp.isEmpty()) {
			Collections.sort(tmp);
			// First clean up duplicate entries
			String last = tmp.get(0);
			for (int i = 1; i < tmp.size(); i++) {
				String locale = tmp.get(i);
				if (last.equals(locale)) {
					// Sorting makes equal entries adjacent, so one pass finds them all; `i--`
					// re-examines the element that shifted into the removed slot.
					tmp.remove(i--);
				}
				last = locale;
			}
			// Then, remove already supported locales from the passed list
			supportedLocales.removeAll(tmp);
			// Finally, add new supported locales to the list of existing
			// supported locales
			tmp.addAll(supportedLocales);
		} else {
			// With nothing stored, the caller's own list is sorted in place and written.
			tmp = supportedLocales;
		}
		// Sort for consistent list of locales in xsp.properties
		Collections.sort(tmp);
		setSupportedLocales(toString(tmp));
	}

	public void removeSupportedLocale(String locale) {
		List<String> tmp = getSupportedLocalesList();
		// Only the first matching entry is removed, and the property is rewritten only when
		// something was removed.
		if (tmp != null && tmp.remove(locale)) {
			setSupportedLocales(toString(tmp));
		}
	}

	/**
	 * Joins entries with commas, skipping empty ones; a null list yields null.
	 */
	private String toString(List<String> list) {
		if (null == list) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0, len = list.size(); i < len; i++) {
			String str = list.get(i);
			if (str.length() == 0) {
				continue;
			}
			if (i > 0) {
				b.append(',');
			}
			b.append(str);
		}
		return b.toString();
	}

	private List<String> toList(String str) {
		if (null == str || str.length() == 0) {
			return null;
		}
		// `split` drops trailing empty parts, and the loop skips inner ones, so "en,,fr," becomes
		// [en, fr].
		String[] parts = str.split(",");
		List<String> list = new ArrayList<String>(parts.length);
		for (String part : parts) {
			if (part.length() == 0) {
				continue;
			}
			list.add(part);
		}
		return list;
	}

	private String unusedSelectedLocale;

	public String getUnusedSelectedLocale() {
		return unusedSelectedLocale;
	}

	public void setUnusedSelectedLocale(String unusedSelectedLocale) {
		this.unusedSelectedLocale = unusedSelectedLocale;
	}

	public String getLocalizeComputedField() {
		String localizeComputedField;
		List<String> tmp = getSupportedLocalesList();
		if (null == tmp || tmp.isEmpty()) {
			localizeComputedField = "0";  // Default to 0 if no supported locales are defined
		} else {
			localizeComputedField = "1";  // Default to 1 if supported locales have already been defined
		}
		// A stored value always wins; otherwise the default is "1" only when at least one
		// supported locale exists.
		return ourProps.getProperty(LOCALIZE_XPTEXT, localizeComputedField);
	}

	public void setLocalizeComputedField(String value) {
		ourProps.setProperty(LOCALIZE_XPTEXT, value);
	}

}
