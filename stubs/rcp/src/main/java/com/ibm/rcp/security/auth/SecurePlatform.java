// Stand-in for the client host's secure platform: holds the one login context of this client.
package com.ibm.rcp.security.auth;

import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.workplace.notes.security.login.NotesLoginContextService;

public class SecurePlatform {
	private static final NotesLoginContextService LOGIN_CONTEXT = new NotesLoginContextService();
	/** Whether the platform asks for login (the stand-in's login needs no password either way). */
	private static boolean enabled;

	public static ILoginContextService getLoginContext() {
		return LOGIN_CONTEXT;
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}
}
