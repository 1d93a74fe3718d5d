/*
 * Package-private string IDs shared in this package: a client one and a server one.
 */
package com.ibm.designer.domino.design.js;

interface IScriptLibConstants {
	public static final String NEW_CLIENT_SCRIPT_ID = "scriptLib.client.new";  //$NON-NLS-1$
	public static final String NEW_SERVER_SCRIPT_ID = "scriptLib.server.new";  //$NON-NLS-1$
}
