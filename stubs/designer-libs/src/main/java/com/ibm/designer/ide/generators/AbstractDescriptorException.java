// Stand-in for the descriptor generator library (com.ibm.designer.ide.generators).
package com.ibm.designer.ide.generators;

import java.text.MessageFormat;

/**
 * A descriptor could not be read, generated or written.
 */
public class AbstractDescriptorException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbstractDescriptorException(Throwable cause) {
		super(cause != null ? cause.getMessage() : null, cause);
	}

	/**
	 * The message is a MessageFormat pattern filled with the parameters, e.g. "error in {0}".
	 */
	public AbstractDescriptorException(Throwable cause, String message, Object... params) {
		super(params != null && params.length > 0 && message != null ? MessageFormat.format(message, params) : message, cause);
	}
}
