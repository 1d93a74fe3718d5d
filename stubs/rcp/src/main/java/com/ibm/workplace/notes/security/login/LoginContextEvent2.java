// Stand-in for the client's login: the event sent before a logout or ID switch; a listener vetoes it with doit = false.
package com.ibm.workplace.notes.security.login;

import com.ibm.rcp.security.auth.events.LoginContextEvent;

public class LoginContextEvent2 extends LoginContextEvent {
	private static final long serialVersionUID = 1L;

	public static final int PRE_LOGOUT = 3;

	public boolean doit = true;

	public LoginContextEvent2(Object source) {
		super(source, PRE_LOGOUT);
	}
}
