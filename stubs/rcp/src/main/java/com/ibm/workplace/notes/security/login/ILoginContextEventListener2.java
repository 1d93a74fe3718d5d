// Stand-in for the client's login: a login listener that is also asked before a logout or ID switch.
package com.ibm.workplace.notes.security.login;

import com.ibm.rcp.security.auth.events.ILoginContextEventListener;

public interface ILoginContextEventListener2 extends ILoginContextEventListener {
	void handlePreLogoutCheck(LoginContextEvent2 event);
}
