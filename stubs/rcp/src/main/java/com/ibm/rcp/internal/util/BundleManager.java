// Stand-in for the client host's bundle utility: starts a bundle of the running platform by its name.
package com.ibm.rcp.internal.util;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

public class BundleManager {
	public static void start(String symbolicName) throws BundleException {
		Bundle bundle = Platform.getBundle(symbolicName);
		if (bundle == null) {
			throw new BundleException("Bundle not installed: " + symbolicName); //$NON-NLS-1$
		}
		bundle.start(Bundle.START_TRANSIENT);
	}
}
