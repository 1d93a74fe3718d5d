package com.ibm.designer.domino.lscript.utils;

import com.ibm.commons.util.AbstractException;

/**
 * Simple class to communicate that an exception occurred.
 */
public class MissingAttributeException extends AbstractException {
	private static final long serialVersionUID = -4506812700041095076L;

	/**
	 * Default constructor.
	 * 
	 * @param error
	 */
	public MissingAttributeException(Throwable error) {
		// Wraps any cause, including failed object creation, not only absent attributes.
		super(error);
	}
	
	public MissingAttributeException(Throwable error, String message) {
		super(error, message);
	}

}
