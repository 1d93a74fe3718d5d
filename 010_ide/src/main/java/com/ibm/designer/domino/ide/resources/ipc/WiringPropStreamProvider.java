/*
 * A CssStreamProvider that differs only by reporting the provider id "Wiring Properties".
 */
package com.ibm.designer.domino.ide.resources.ipc;

public class WiringPropStreamProvider extends CssStreamProvider {

	public WiringPropStreamProvider() {
		super();
	}

	@Override
	public String getProviderId() {
		return "Wiring Properties"; //$NON-NLS-1$
	}

}
