package com.ibm.designer.domino.lscript.lsdoc;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.rcp.net.http.HttpPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public abstract class AbstractHelpBaseDocGenerator implements ILSDocGenerator
{
	public static final String DOMINO_DOC_PLUGIN_ID = "com.ibm.designer.domino.main.doc"; //$NON-NLS-1$

	protected static Bundle getDocBundle()
	{
		return  Platform.getBundle(DOMINO_DOC_PLUGIN_ID);
	}

	/**
	 * Only new_dit_cs_help.xml (compared case-insensitively) is looked up per locale. Every other
	 * entry comes from the bundle root. Returns null without the doc bundle.
	 */
	protected static URL getDocEntry( String entryName )
	{
		if ( StringUtil.equalsIgnoreCase( entryName, "new_dit_cs_help.xml" ) ) //$NON-NLS-1$
			return getLocalizedDocEntry( entryName );

		Bundle docBundle = getDocBundle();
		if( docBundle != null ) {
			return docBundle.getResource( entryName );
		}
		return null;
	}

	/**
	 * Example: for the locale de_DE_EURO, it tries /nl/de_DE_EURO/x, /nl/de_DE/x, /nl/de/x, then
	 * x. Returns null if none exists.
	 */
	private static URL getLocalizedDocEntry( String entryName )
	{
		// Look up nl/<locale>/<entry> for the default locale. If it is missing, shorten
		// the locale one '_' segment at a time, and finally try the entry without a
		// locale directory.
		String doc = null;
		String locale = Locale.getDefault().toString();
		URL url = null;

		Bundle docBundle = getDocBundle();
		if( docBundle == null ) {
			return null;
		}

		while (url == null)
		{

			// first try the current locale.
			doc = "/nl/" + locale + "/" + entryName; //$NON-NLS-1$ //$NON-NLS-2$
			// A null locale marks the last attempt, which uses the bare entry name.
			if (locale == null)
				doc = entryName;

			url = docBundle.getResource( doc );
			if( url == null && locale == null ) {
				return url;
			}

			// if no file, try cutting the language code back by one ...
			if (url == null)
			{
				int lastIndex = locale.lastIndexOf('_');
				if (lastIndex > 0)
					locale = locale.substring(0, lastIndex);
				else
					locale = null;
			}
		}
		return url;
	}

	/**
	 * Returns the URL only if a stream can actually be opened on it, otherwise null.
	 */
	public URL resolveHelpUrl( String entryName )
	{
		URL url = LSEditor.resolveHelpUrl( DOMINO_DOC_PLUGIN_ID + "/" + entryName );  //$NON-NLS-1$
		if( url == null ) {
			return null;
		}

		String oldProxyHosts = HttpPlugin.getPreferenceUtility().getPreferenceString("http.nonProxyHosts","127.0.0.1|localhost"); //$NON-NLS-1$ //$NON-NLS-2$
		boolean isManualProxy = HttpPlugin.getPreferenceUtility().getPreferenceBoolean("http.manualProxyEnabled", false); //$NON-NLS-1$
		boolean zeroDotZeroDotOneAdded = false;
		
		if( isManualProxy && (StringUtil.isEmpty(oldProxyHosts) ||
			oldProxyHosts.toLowerCase().indexOf("localhost") == -1 || //$NON-NLS-1$ 
			oldProxyHosts.indexOf("127.0.0.1") == -1 )){ //$NON-NLS-1$
			StringBuffer newProxyHosts = null;
			String browserNonProxyHosts = oldProxyHosts;
			zeroDotZeroDotOneAdded = true;
			
			if( StringUtil.isNotEmpty(browserNonProxyHosts)) {
				newProxyHosts = new StringBuffer(browserNonProxyHosts);
				if( browserNonProxyHosts.toLowerCase().indexOf("localhost") == -1 ) { //$NON-NLS-1$
					newProxyHosts.append("|localhost"); //$NON-NLS-1$
				}
				if( browserNonProxyHosts.indexOf("127.0.0.1") == -1 ) { //$NON-NLS-1$
					newProxyHosts.append("|127.0.0.1"); //$NON-NLS-1$
				}
				
			}else {			
				newProxyHosts = new StringBuffer("127.0.0.1|localhost"); //$NON-NLS-1$
			}
			
			HttpPlugin.getPreferenceUtility().setPreference("http.nonProxyHosts", newProxyHosts.toString()); //$NON-NLS-1$
		}
		
		
		InputStream stream = null;
		boolean valid = false;
		try {
			// Open the URL to check that it can actually be reached.
			stream = url.openStream();			
			valid = true;
		} catch (IOException e) {
		} finally {
			StreamUtil.close( stream );
			// The original value is restored here, whether or not the open succeeded.
			if (zeroDotZeroDotOneAdded) {
				HttpPlugin.getPreferenceUtility().setPreference("http.nonProxyHosts", oldProxyHosts); //$NON-NLS-1$				
			}
		}
		
		return valid ? url : null;
	}
}
