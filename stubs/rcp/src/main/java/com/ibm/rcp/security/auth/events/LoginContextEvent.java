// Stand-in for the client host's platform login: the event sent to login listeners.
package com.ibm.rcp.security.auth.events;

import java.util.EventObject;

public class LoginContextEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public static final int LOGIN = 1;
	public static final int LOGOUT = 2;

	public int type;

	public LoginContextEvent(Object source, int type) {
		super(source);
		this.type = type;
	}
}
