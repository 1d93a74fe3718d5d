/*
 * Defines a named permission on top of BasicPermission, which matches names by dotted hierarchy
 * with an optional trailing wildcard.
 */
package com.ibm.designer.runtime.domino.adapter.security;

import java.security.BasicPermission;

public class AdminPermission extends BasicPermission {
	private static final long serialVersionUID = 1L;
	public static final String DEBUG		= "AdminPermission.debug";

	public AdminPermission(String name) {
		super(name);
	}

	/**
	 * BasicPermission ignores the actions string, so only the name decides which checks this
	 * permission satisfies.
	 */
	public AdminPermission(String name, String actions) {
		super(name,actions);
	}
}
