/*
 * Unchecked exception with no message or cause of its own.
 */
package com.ibm.designer.domino.ide.resources;

public class HiddenDesignException extends RuntimeException {

	private static final long serialVersionUID = -5579004539384344790L;

}
