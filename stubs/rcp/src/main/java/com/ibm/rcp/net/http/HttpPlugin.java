// Stand-in for the client host's HTTP settings plug-in: proxy settings kept as preferences and handed to the JVM.
package com.ibm.rcp.net.http;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

public class HttpPlugin {
	public static final String PLUGIN_ID = "com.ibm.rcp.net.http"; //$NON-NLS-1$

	private static final PreferenceUtility UTILITY = new PreferenceUtility();

	public static PreferenceUtility getPreferenceUtility() {
		return UTILITY;
	}

	/** The HTTP settings ("http.nonProxyHosts", "http.manualProxyEnabled", ...); the JVM's HTTP stack reads the same keys. */
	public static class PreferenceUtility {
		private IEclipsePreferences node() {
			return InstanceScope.INSTANCE.getNode(PLUGIN_ID);
		}

		public String getPreferenceString(String key, String def) {
			return node().get(key, System.getProperty(key, def));
		}

		public boolean getPreferenceBoolean(String key, boolean def) {
			return Boolean.valueOf(getPreferenceString(key, String.valueOf(def))).booleanValue();
		}

		public void setPreference(String key, String value) {
			if (value == null) {
				node().remove(key);
				System.clearProperty(key);
			} else {
				node().put(key, value);
				System.setProperty(key, value);
			}
		}
	}
}
