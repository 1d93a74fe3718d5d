/*
 * Serves script streams under the provider ID "Style Sheets".
 */
package com.ibm.designer.domino.ide.resources.ipc;

public class CssStreamProvider extends ScriptStreamProvider {
	public String getProviderId() {
		return "Style Sheets"; //$NON-NLS-1$
	}
}
