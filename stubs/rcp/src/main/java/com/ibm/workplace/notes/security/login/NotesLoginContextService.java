// Stand-in for the client's login service: the user is the local user; login, logout and ID switch notify the listeners.
package com.ibm.workplace.notes.security.login;

import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.service.ILoginContextService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotesLoginContextService implements ILoginContextService {

	private final List<ILoginContextEventListener> listeners = new CopyOnWriteArrayList<ILoginContextEventListener>();

	public void addListener(ILoginContextEventListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ILoginContextEventListener listener) {
		listeners.remove(listener);
	}

	/** Logs the local user in (no password: the stand-in has no ID file) and tells the listeners. */
	public void login() {
		LoginContextEvent event = new LoginContextEvent(this, LoginContextEvent.LOGIN);
		for (ILoginContextEventListener l : listeners) {
			l.handleLogin(event);
		}
	}

	/**
	 * Asks every {@link ILoginContextEventListener2} first; when one vetoes (doit = false) nothing
	 * happens and false is returned. Otherwise the listeners are told of the logout.
	 */
	public boolean logout() {
		LoginContextEvent2 check = new LoginContextEvent2(this);
		for (ILoginContextEventListener l : listeners) {
			if (l instanceof ILoginContextEventListener2) {
				((ILoginContextEventListener2) l).handlePreLogoutCheck(check);
				if (!check.doit) {
					return false;
				}
			}
		}
		LoginContextEvent event = new LoginContextEvent(this, LoginContextEvent.LOGOUT);
		for (ILoginContextEventListener l : listeners) {
			l.handleLogout(event);
		}
		return true;
	}

	/** An ID switch: a logout that the listeners may veto, then a login. */
	public boolean switchId() {
		if (!logout()) {
			return false;
		}
		login();
		return true;
	}
}
