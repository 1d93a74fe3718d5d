// Stand-in for the client host's platform login: a listener on login and logout.
package com.ibm.rcp.security.auth.events;

public interface ILoginContextEventListener {
	void handleLogin(LoginContextEvent event);

	void handleLogout(LoginContextEvent event);
}
